/*
 * Shows a placeholder from R.layout.empty, with a tip text and a progress bar, beside a ListView
 * or inside a container. Each constructor inflates it, adds it to the parent and starts in the
 * loading state; later calls switch between spinner, message and icon. Every other method uses the
 * views that an attach method set, so one must have run first.
 */
package com.evvenix.tourism.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.tourism.R;

/**
 * 加载数据时的界面显示助手
 * 
 * 
 */
public class EmptyViewHelper {
	private View emptyView;
	private TextView tipView;
	private Context context;
	private ListView listView;
	private View containerView;
	private ProgressBar progressBar;
	private LayoutInflater inflater ;

	/**
	 * 构造函数
	 * 
	 * @param listview
	 * @param ctx
	 */
	public EmptyViewHelper(ListView listview, Context ctx) {
		this.listView = listview;
		this.context = ctx;
		inflater = LayoutInflater.from(context);
		attachToListView();
	}

	/**
	 * 构造函数
	 * 
	 */
	public EmptyViewHelper(View containerView, Context ctx) {
		this.containerView = containerView;
		this.context = ctx;
		inflater = LayoutInflater.from(context);
		attachToContainer(containerView);
	}

	@SuppressLint("InlinedApi")
	public void attachToListView() {
		this.emptyView =  inflater.inflate(R.layout.empty, null);
		this.tipView = (TextView)emptyView.findViewById(R.id.tv_empty);
		this.progressBar = (ProgressBar)emptyView.findViewById(R.id.bar_empty);
		// Starts hidden because setEmptyView hands its visibility to the ListView, which shows it
		// only while the adapter is empty.
		emptyView.setVisibility(View.GONE);
		// The placeholder is added as a sibling of the list, so the list must already sit in a
		// ViewGroup; MATCH_PARENT lets it fill that parent.
		ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		((ViewGroup)this.listView.getParent()).addView(emptyView,lparams);
		this.listView.setEmptyView(emptyView);
		// Sets the loading text and spinner; whether the placeholder is seen is left to the list.
		this.showLoading();
	}

	/**
	 * 设置空View容器，此方法会自动创建空view，并加到当前容器.
	 * 
	 * @param container
	 *            ：容器View，如LinearLayout, RelateLayout, FrameLayout
	 */
	public void attachToContainer(View container) {
		// Calling an attach method again inflates a second placeholder and points the fields at
		// it; the first stays in its parent.
		this.emptyView =  inflater.inflate(R.layout.empty, null);
		this.tipView = (TextView)emptyView.findViewById(R.id.tv_empty);
		this.progressBar = (ProgressBar)emptyView.findViewById(R.id.bar_empty);
		// Unlike the list variant, this placeholder stays visible until hideEmptyView; container
		// must be a ViewGroup.
		ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		((ViewGroup) container).addView(emptyView, lparams);
		
		this.showLoading();
	}

	/**
	 * 隐藏进度条
	 */
	public void hideProgress(){
		this.progressBar.setVisibility(View.GONE);
	}

	/**
	 * 显示进度条
	 */
	public void showProgress(){
		this.progressBar.setVisibility(View.VISIBLE);
	}
	/**
	 * 显示提示内容
	 * 
	 * @param msg
	 *            : 提示信息
	 */
	public void showMessage(String msg) {
		// Only the spinner is hidden; an icon set earlier stays.
		this.progressBar.setVisibility(View.GONE);
		this.setTipText(msg);
	}
	
	/**
	 * 显示提示内容和图标
	 * 
	 * @param msg
	 *            : 提示信息
	 * @param imgRc
	 *            ：图标资源
	 */
	public void showMessageWithIcon(String msg, int imgRc) {
		this.setTipText(msg);
		// Non-positive ids clear the icon.
		if (imgRc >0) {
			this.setTipIcon(imgRc);
		} else {
			this.setTipIcon(0);
		}	
		this.hideProgress();
	}
	
	public void setTipIcon(int icon) {
		// The icon sits above the text at its intrinsic size; 0 removes it.
		this.tipView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
	}

	public void showLoading() {
		this.tipView.setText("加载数据中......");
		this.setTipIcon(0);
		this.showProgress();
	}

	/**
	 * 设置提示信息的字体颜色
	 * 
	 * @param color
	 *            ：颜色
	 */
	public void setTipColor(int color) {
		this.tipView.setTextColor(color);
	}
	
	public void setTipText(String tip) {
		this.tipView.setText(tip);
	}

	/**
	 * 隐藏空view
	 */
	public void hideEmptyView() {
		// Hides the whole placeholder; nothing here shows it again, though a ListView may for the
		// list variant.
		this.emptyView.setVisibility(View.GONE);
	}

	/**
	 * 添加提示信息的点击事件
	 * 
	 * @param listener
	 *            ：点击监听器
	 */
	public void setTipClickListener(View.OnClickListener listener) {
		// A null listener leaves any earlier listener in place instead of clearing it.
		if(listener!=null){
			this.tipView.setOnClickListener(listener);
		}
	}
}
