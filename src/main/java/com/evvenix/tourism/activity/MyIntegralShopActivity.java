/*
 * Shows the user's integral shop. A header shows the coin count from the "coin" intent extra and
 * the member's head picture, with shop items below it in rows. A refresh asks
 * httpHelper.getIntegralMall for page 0 with code 201, and load-more asks for page pageNo + 1 with
 * code 202. Both requests fill the shared rankingList and report back to the inline handler. That
 * handler copies the list into shopAdapter, updates pageNo, stops both spinners and shows a notice
 * on error codes. Tapping the coin area opens MyIntegralRuleActivity.
 */
package com.evvenix.tourism.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.adapter.MyIntegralShopAdapter;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.bean.RankingBean;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.MultiItemRowListAdapter;
import com.evvenix.tourism.widget.RoundedWebImageView;
import com.evvenix.tourism.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 积分商城
 */
public class MyIntegralShopActivity extends BaseActivity implements
		SingleLayoutListView.OnRefreshListener, SingleLayoutListView.OnLoadListener {

	private SingleLayoutListView listView;
	private List<RankingBean> rankingList;
	/**
	 * Index of the last page loaded. It only moves on a successful result, so a failed load-more
	 * asks for the same page again. For example, after a refresh pageNo is 0 and load-more asks
	 * for page 1; success sets it to 1, and the next load-more asks for page 2.
	 */
	protected int pageNo = 0;
	private TextView coinText;
	private RoundedWebImageView headImage;
	//领取金币区域
	private RelativeLayout coinLayout;
	private MyIntegralShopAdapter shopAdapter;

	@Override
	public void initLayout() {
		setContentView(R.layout.common_pull_listview);
	}

	@Override
	public void initEvents() {
		//初始化标题栏
		addTitleBar(R.layout.common_title_two_txt);
		ImageButton leftImageButton = (ImageButton) findViewById(R.id.common_left_one);
		leftImageButton.setImageResource(R.drawable.ic_arrow_left);
		TextView rightTextView = (TextView) findViewById(R.id.common_right_one);
		rightTextView.setVisibility(View.INVISIBLE);
		rightTextView.setText("使用说明");
		TextView title = (TextView) findViewById(R.id.common_title);
		title.setText("我的积分");
		leftImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		rightTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
	}
	@Override
	public void initData() {
		rankingList = new ArrayList<RankingBean>();
		//初始化列表
		initListView();
	}

	/**
	 *初始化列表
	 */
	private void initListView() {
		// 初始化列表
		listView = (SingleLayoutListView) findViewById(R.id.mListView);
		listView.setDivider(null);
		listView.setSelector(android.R.color.transparent);
		// Added before setAdapter, which older ListView versions require; the false flag makes the
		// header unselectable.
		listView.addHeaderView(createHeadView(), null, false);
		shopAdapter = new MyIntegralShopAdapter(activity);
		int margin_medium = (int) getResources().getDimension(
				R.dimen.spacing);
		int showViewItemCount = getResources()
				.getInteger(R.integer.items_per_row);
		// Groups shopAdapter's items into rows of items_per_row, spaced by the spacing dimension;
		// the handler still updates shopAdapter directly.
		MultiItemRowListAdapter adapter = new MultiItemRowListAdapter(
				activity, shopAdapter,
				showViewItemCount,
				margin_medium);
		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
		// Follows the app-wide auto-load setting instead of a fixed value.
		listView.setAutoLoadMore(appContext.autoLoadMore);
		listView.setAdapter(adapter);
	}

	/**
	 * 配置头部信息
	 */
	private View createHeadView() {
		View view = inflater.inflate(R.layout.lay_integral_shop_head, null);
		//领取金币
		coinLayout = (RelativeLayout) view.findViewById(R.id.relay_get_coin);
		coinText = (TextView) view.findViewById(R.id.tv_gold_coin);
		String coinStr = getIntent().getStringExtra("coin");
		coinText.setText(coinStr);
		headImage = (RoundedWebImageView) view.findViewById(R.id.iv_pic);
		// Assumes a logged-in member. The header image comes from userInfo.
		String pic = appContext.userInfo.getMember().getHeadPic();
		AppTools.tools.setHeadPic(pic, headImage);
		return view;
	}
	

	@Override
	public void initAdapter() {
		//设置刷新监听
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		// coinLayout is assigned in createHeadView during initData, so this must run after
		// initData.
		coinLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(MyIntegralRuleActivity.class);
			}
		});
	}

	@Override
	public void initViews() {
		//手动刷新
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.pull2RefreshManually();
			}
		}, 100);
	}

	@Override
	public void onLoadMore() {
		httpHelper.getIntegralMall(handler, rankingList,
				buildParams(pageNo + 1), RankingBean.class,
				202);
	}

	@Override
	public void onRefresh() {
		httpHelper.getIntegralMall(handler, rankingList,
				buildParams(0), RankingBean.class,
				201);		
	}

	/** 创建http请求参数
	 * @param page 页码
	 */
	private List<NameValuePair> buildParams(int page) {
		List<NameValuePair> nameValuePairs= new ArrayList<NameValuePair>();
		// The page number is sent as text, and every page holds 10 items.
		nameValuePairs.add(new BasicNameValuePair("pageNo", ""+page));
		nameValuePairs.add(new BasicNameValuePair("pageSize", "10"));
		return nameValuePairs;
	}

	/**
	 * 数据处理Handler
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		// Returning false lets the Handler's own handleMessage run after this callback.
		public boolean handleMessage(Message msg) {
			int code = msg.what;
			String message = null;
			switch (code) {
			case 201: // 首次加载数据和下使刷新
				if (shopAdapter != null)
					shopAdapter.addData(rankingList, false);
				// A refresh resets paging, so the next load-more asks for page 1.
				pageNo = 0;
				break;

			case 202: // 加载数据
				if (shopAdapter != null)
					shopAdapter.addData(rankingList, true);
				++pageNo;
				break;
			case 13:
				// arg1 holds the code of the request; an empty refresh clears the shop list, while
				// an empty load-more keeps what is shown.
				if (msg.arg1 == 201) {
					shopAdapter.clearData(true);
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
				message = "可能网络有异常";
				break;
			}

			// Both spinners are stopped on every message, whichever request it answers.
			if (listView != null) {
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}
			if (message != null) {
				MessageUtils.Utils.showTxt(activity, message);
			}

			return false;
		}
	});


}
