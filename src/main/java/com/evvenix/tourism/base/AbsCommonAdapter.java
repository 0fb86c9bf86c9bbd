/*
 * Keeps the rows in its own list and draws each one by asking a subclass to fill a reused row
 * view. addData and clearData change the list. getView fetches a row holder for the position and
 * passes it, with that row's item, to convert.
 */
package com.evvenix.tourism.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of T: every row is the layout layoutId, bound by convert through a
 * ViewHolder. Rows are taken from getItem, so a subclass that overrides getItem and getCount
 * supplies its own rows.
 */
public abstract class AbsCommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	private final int layoutId;
	/**
	 * Final and never null; only addData and clearData change its contents.
	 */
	private final List<T> mDatas = new ArrayList<T>();

	public AbsCommonAdapter(Context context, int layoutId) {
		this.mContext = context;
		this.layoutId = layoutId;
	}

	public AbsCommonAdapter(Context context, int layoutId, AppContext app) {
		this(context, layoutId);
	}

	/**
	 * Called for every row drawn, reused rows included, so it must set every view that the row
	 * shows.
	 */
	public abstract void convert(ViewHolder holder, T item, int position);

	/** Appends the list, or replaces the rows with it when append is false. */
	public void addData(List<T> list, boolean append) {
		if (!append) {
			mDatas.clear();
		}
		mDatas.addAll(list);
		notifyDataSetChanged();
	}

	/** Drops every row; the list is redrawn when notify is true. */
	public void clearData(boolean notify) {
		// With notify false the list view is not told of the change, so the caller must call
		// notifyDataSetChanged before the list next draws.
		mDatas.clear();
		if (notify) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}
}
