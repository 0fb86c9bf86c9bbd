/*
 * Gives list adapters a shared base that captures the context, resources, an inflater and the app
 * object in the constructor, with a logger created on first use. Defaults report zero items and
 * return no view, so a list shows nothing until a subclass supplies data.
 */
package com.evvenix.tourism.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.util.CommonLogger;
import com.evvenix.tourism.util.LoggerSingleton;
import com.evvenix.tourism.bean.BaseBean;

import java.util.List;

public class CommonBaseAdapter extends BaseAdapter {

	protected LayoutInflater mInflater = null;
	protected Context context;
	protected AppContext app;
	protected Resources resources;
	private CommonLogger log;

	public CommonBaseAdapter(Context context) {
		// With this form app stays null.
		this(context, null);
	}
	
	public CommonBaseAdapter(Context context, AppContext app) {
		super();
		this.app = app;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		resources = context.getResources();
	}

	@Override
	public int getCount() {
		return 0;
	}

	/**
	 * Does nothing by default; the given list is ignored.
	 */
	public void addListData(List<BaseBean> responseDatas) {

	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	protected void printl(String s) {
		if (log == null) {
			log = LoggerSingleton.getInstance();
		}
		log.info(s);
	}
	
}
