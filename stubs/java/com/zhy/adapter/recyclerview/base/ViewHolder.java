// Stand-in for base-rvadapter 3.x's ViewHolder: finds (and keeps) the item's child views and sets them.
package com.zhy.adapter.recyclerview.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class ViewHolder extends RecyclerView.ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<>();

	/**
	 * This stub's constructor takes only the item view, while the library's ViewHolder constructor
	 * also takes a Context.
	 */
	public ViewHolder(View itemView) {
		super(itemView);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView textView = getView(viewId);
		textView.setText(text);
		return this;
	}

	public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}
}
