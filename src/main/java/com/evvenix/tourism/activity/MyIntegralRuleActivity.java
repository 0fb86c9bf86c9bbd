/*
 * Shows a pull-to-refresh list of integral rules under the title "每日任务"; the list can refresh but
 * has load-more turned off. initData creates the rankingList, builds the list view and adapter,
 * and then a RuleHandler that holds those same objects. onRefresh hands that handler and that list
 * to httpHelper.getIntegralRules with result code 201. When the handler gets a message, it reads
 * the shared list into the adapter, stops the list's spinners and shows a text notice for error
 * codes. initViews uses the handler created in initData, so initData must have run first.
 */
package com.evvenix.tourism.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.adapter.IntegralRuleListAdapter;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.bean.RankingBean;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.SingleLayoutListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyIntegralRuleActivity extends BaseActivity implements SingleLayoutListView.OnRefreshListener {

	private IntegralRuleListAdapter adapter;
	/**
	 * Passed by reference to both the request and the handler, so the handler reads whatever the
	 * request put into this same list.
	 */
	private ArrayList<RankingBean> rankingList;
	private SingleLayoutListView listView;
	
	/**
	 * Stays null until initData, so initViews would throw if it ran before initData.
	 */
	private RuleHandler handler = null;

	@Override
	public void initLayout() {
		setContentView(R.layout.common_pull_listview);
	}

	@Override
	public void initEvents() {
		addTitleBar(R.layout.common_title_one);
		ImageButton leftImageButton = (ImageButton) findViewById(R.id.common_left_one);
		leftImageButton.setImageResource(R.drawable.ic_arrow_left);
		TextView title = (TextView) findViewById(R.id.common_title);
		title.setText("每日任务");
		leftImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		rankingList = new ArrayList<RankingBean>();
		initListView();
		// Runs after initListView so the handler captures a non-null adapter and listView; built
		// any earlier, it would store nulls and skip every adapter update.
		handler = new RuleHandler(activity, adapter, listView, rankingList);
	}

	private void initListView() {
		// 初始化列表
		listView = (SingleLayoutListView) findViewById(R.id.mListView);
		adapter = new IntegralRuleListAdapter(activity);
		//设置属性
		listView.setCanLoadMore(false);
		listView.setCanRefresh(true);
		listView.setAutoLoadMore(false);
		listView.setAdapter(adapter);
	}
	@Override
	public void initAdapter() {
		listView.setOnRefreshListener(this);
	}

	/**
	 * Starts the first refresh 100 ms after setup. The refresh listener set in initAdapter then
	 * routes it to onRefresh.
	 */
	@Override
	public void initViews() {
		//手动刷新数据
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.pull2RefreshManually();
			}
		}, 100);
	}

	/**
	 * Sends null params and code 201, so every result is handled as a fresh load.
	 */
	@Override
	public void onRefresh() {
		// 查询
		httpHelper.getIntegralRules(handler, rankingList, null, RankingBean.class, 201);
	}
	
	/**
	 * 下面是数据处理Handler
	 */
	static class RuleHandler extends Handler {

		/**
		 * The handler is static and holds the activity only weakly, so pending messages do not
		 * keep the activity alive; get() returns null once it has been collected.
		 */
		WeakReference<FragmentActivity> activityRef;
		/**
		 * Set to 0 by code 201 and raised by one for each code 202.
		 */
		public int pageIndex = 0;
		private IntegralRuleListAdapter adapter = null;
		private List<RankingBean> dataList = null;
		private SingleLayoutListView listView;

		public RuleHandler(FragmentActivity activity,
				IntegralRuleListAdapter adapter, SingleLayoutListView listView,
				List<RankingBean> dataList) {
			activityRef = new WeakReference<FragmentActivity>(activity);
			this.adapter = adapter;
			this.listView = listView;
			this.dataList = dataList;
		}

		public void handleMessage(Message msg) {
			int code = msg.what;

			String message = null;
			switch (code) {
			case 201: // 首次加载数据和下使刷新
				if (adapter != null)
					adapter.addData(dataList, false);
				pageIndex = 0;
				break;

			case 202: // 加载数据
				if (adapter != null)
					adapter.addData(dataList, true);
				++pageIndex;
				break;
			case 13:
				// arg1 carries the request code; an empty result on a refresh (201) clears the
				// list.
				if (msg.arg1 == 201) {
					adapter.clearData(true);
				}
				message = "已经到底了！";
				break;
			case 14:
				message = "解析数据异常！";
				break;
			case 10:
				message = "可能网络有异常";
				break;
			case 12:
				message = "操作失败，请重试！";
				break;
			}

			// Both completion calls run for every message, so whichever spinner is showing stops,
			// on errors too.
			if (listView != null) {
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}
			if (message != null) {
				MessageUtils.Utils.showTxt(activityRef.get(), message);
			}
		}
	}
}
