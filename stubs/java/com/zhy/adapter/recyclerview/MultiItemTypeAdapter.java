// Stand-in for base-rvadapter 3.x's MultiItemTypeAdapter: a RecyclerView adapter over a list that reports item
// clicks and long clicks to its OnItemClickListener.
package com.zhy.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Unlike the library's concrete class, this stub is abstract and has no item view delegates, so
 * subclasses must create and bind their own holders.
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

	protected Context mContext;
	protected List<T> mDatas;
	protected OnItemClickListener mOnItemClickListener;

	public MultiItemTypeAdapter(Context context, List<T> datas) {
		mContext = context;
		mDatas = datas;
	}

	protected void setListener(final ViewHolder viewHolder) {
		viewHolder.itemView.setOnClickListener(v -> {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(v, viewHolder, viewHolder.getAdapterPosition());
			}
		});
		viewHolder.itemView.setOnLongClickListener(v -> mOnItemClickListener != null
				&& mOnItemClickListener.onItemLongClick(v, viewHolder, viewHolder.getAdapterPosition()));
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {

		void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

		boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
	}
}
