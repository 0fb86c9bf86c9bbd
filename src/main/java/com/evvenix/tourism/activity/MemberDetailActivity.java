/*
 * Shows one member's profile and their list of records: initData reads the member id from the
 * launching Intent and builds the pull-to-refresh list with a profile header, and initViews
 * triggers the first refresh shortly afterwards. onRefresh and onLoadMore both request the same
 * member endpoint with different page numbers and result codes. The shared handler binds the
 * returned member into the header, fills or appends list rows, and tracks currentPage. The chat
 * button and list-item clicks then open other screens using memberId and the clicked row's type
 * and object id.
 */
package com.evvenix.tourism.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.adapter.MemberListViewAdapter;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.bean.ActivityBean;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.bean.GoldRecord;
import com.evvenix.tourism.bean.Member;
import com.evvenix.tourism.bean.ShakeBean;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.LoginHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.util.ImageUtils;
import com.evvenix.tourism.widget.LoadingDialog;
import com.evvenix.tourism.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>
 * Title: MemberDetailActivity.java
 * </p>
 * <p>
 * Description: 会员详情
 * </p>
 */
public class MemberDetailActivity extends BaseActivity implements
				SingleLayoutListView.OnRefreshListener, SingleLayoutListView.OnLoadListener {
	/** 适配器 **/
	private MemberListViewAdapter adapter;
	/** ListView控件 **/
	private SingleLayoutListView listView;
	/** 昵称 - 控件 **/
	private TextView nickNameText;
	/** 性别 - 控件 **/
	private TextView sexText;
	/** 积分 - 控件 **/
	private TextView coinText;
	/** 经验 - 控件 **/
	private TextView experienceText;
	/** 头像 - 控件 **/
	private ImageView headImage;
	/** 会员id **/
	private int memberId;
	/** 当前页码 **/
	public int currentPage = 0;

	@Override
	public void initLayout() {
		setContentView(R.layout.common_pull_listview);
	}

	@Override
	public void initEvents() {
		addTitleBar(R.layout.common_title_two);
		ImageButton left_one = (ImageButton) findViewById(R.id.common_left_one),
						right_one = (ImageButton) findViewById(R.id.common_right_one);
		left_one.setImageResource(R.drawable.ic_arrow_left);
		right_one.setImageResource(R.drawable.ic_messages);
		TextView title = (TextView) findViewById(R.id.common_title);
		title.setText("会员详情");

		left_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		right_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 聊天
				if(!LoginHelper.mHelp.isLogin(appContext, activity))return;
				// No chat is opened with oneself: the button does nothing when this profile is the
				// logged-in member's own.
				if(memberId == appContext.userInfo.getMember().getId())return;
				Intent intent = new Intent(activity, ChatActivity.class);
				intent.putExtra("senderId", appContext.userInfo.getMember().getId());
				intent.putExtra("receiverId", memberId);
				// The chat title is taken from the header's nickname text, so it is only filled
				// once bindMember has run.
				intent.putExtra("name", nickNameText.getText().toString());
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		loadingDialog = new LoadingDialog(activity);

		memberId = getIntent().getIntExtra("id", 0);

		initListView();
	}

	/**
	 * 初始化列表控件
	 */
	private void initListView() {
		listView = (SingleLayoutListView) findViewById(R.id.mListView);
		// 创建头控件
		listView.addHeaderView(createHeaderView(), null, false);
		adapter = new MemberListViewAdapter(activity, appContext);
		adapter.setType(2);
		// Only pull-to-refresh is enabled; load-more is switched off even though onLoadMore is
		// wired below.
		listView.setCanLoadMore(false);
		listView.setCanRefresh(true);
		// 是否自动加载更多
		listView.setAutoLoadMore(appContext.autoLoadMore);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
	}

	/**
	 * 创建列表头控件
	 * @return 头控件
	 */
	private View createHeaderView() {
		View headerView = inflater.inflate(R.layout.lay_member_detail_head,
						null);

		nickNameText = (TextView) headerView.findViewById(R.id.tv_nickName);
		sexText = (TextView) headerView.findViewById(R.id.tv_sex);
		coinText = (TextView) headerView.findViewById(R.id.tv_coin);
		experienceText = (TextView) headerView
						.findViewById(R.id.tv_experience);
		headImage = (ImageView) headerView.findViewById(R.id.iv_head);

		// 设置头控件 - 布局参数
		int px = ImageUtils.mUtils.dipToPx(activity, 110);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						px));
		return headerView;
	}

	@Override
	public void initAdapter() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
				// The click position is shifted back by two to index the adapter; one of those
				// rows is the header added in initListView. For example, a tap at position 2 reads
				// adapter item 0.
				ShakeBean bean = (ShakeBean) adapter.getItem(position - 2);
				Intent intent = null;
				// Chooses a detail screen from the record type: shop detail, product detail,
				// event, or coupon. Types 4 and 20, and any type not listed, leave intent null, so
				// the click does nothing.
				switch (bean.getType()) {
				case 1:
				case 23:
				case 28:
				case 33:
				case 34:
					intent = new Intent(activity, GPZDetailActivity.class);
					Commonbean shop = new Commonbean();
					shop.setId(bean.getObjId());
					shop.setShopName(bean.getObjName());
					intent.putExtra("bean", shop);
					break;

				case 2:
				case 21:
					intent = new Intent(activity, ProduceDetailActivity.class);
					intent.putExtra("id", bean.getObjId());
					break;
				case 3:
				case 24:
				case 38:
					intent = new Intent(activity, ActionBarTwo_FragmentActivity.class);
					BundleBean info = new BundleBean();
					ActivityBean activityBean = new ActivityBean();
					activityBean.setId(bean.getObjId());
					info.setType(1);
					info.setmBean(activityBean);
					intent.putExtra("bean", info);
					break;
				case 4:
				case 20:
					break;
				case 5:
				case 22:
				case 11:
					intent = new Intent(activity, CouponDetailActivity.class);
					intent.putExtra("id", bean.getObjId());
					break;
				}
				if (intent != null)
					startActivity(intent);
			}
		});
	}

	@Override
	public void initViews() {
		// A 50 ms delay triggers the first refresh after the views are set up; it goes through
		// onRefresh like a manual pull.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.pull2RefreshManually();// 自动刷新一次
			}
		}, 50);
	}

	/**
	 * 构建请求参数
	 * @param index 页码
	 * @return 请求参数
	 */
	private List<NameValuePair> buildParams(int index) {
		// Builds a member id, page number and a fixed page size of 10. Example: after one
		// successful load-more, currentPage is 1, so the next load-more sends pageNo=2.
		List<NameValuePair> params = new ArrayList<NameValuePair>(3);
		params.add(new BasicNameValuePair("memberId", memberId + ""));// 会员ID
		params.add(new BasicNameValuePair("pageNo", index + ""));
		params.add(new BasicNameValuePair("pageSize", "10"));
		return params;
	}

	@Override
	public void onLoadMore() {
		httpHelper.getMemberAction(handler, buildParams(currentPage + 1),
						GoldRecord.class, 202);
	}

	@Override
	public void onRefresh() {
		// Refresh always asks for page 0 and tags its reply with code 201, which the handler uses
		// to replace the list rather than append.
		httpHelper.getMemberAction(handler, buildParams(0), GoldRecord.class,
						201);
	}

	/**
	 * Every reply from the member requests ends here on the main thread: codes 201 and 202 carry a
	 * parsed result, while 10, 12, 13 and 14 only select a toast. Whatever the code, both the
	 * refresh and load-more indicators are stopped.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String toastStr = null;
			switch (msg.what) {
			case 201:// 刷新成功
				GoldRecord fbean = (GoldRecord) msg.obj;
				bindMember(fbean.getMember());
				if (adapter != null) {
					if (fbean.getList() != null
									&& fbean.getList().size() > 0) {
						// false replaces the current rows with page 0, and currentPage goes back
						// to 0 so the next load-more asks for page 1.
						adapter.addData(fbean.getList(), false);
						currentPage = 0;
					} else {
						// An empty or missing list re-enters this handler as code 13 to show the
						// no-data toast; the rows already shown are kept.
						handler.sendEmptyMessage(13);
					}
				}
				break;
			case 202:// 加载更多成功
				GoldRecord fbean2 = (GoldRecord) msg.obj;
				bindMember(fbean2.getMember());
				if (fbean2.getList() != null && fbean2.getList().size() > 0) {
					// true appends the page, and currentPage only advances once rows have actually
					// arrived.
					adapter.addData(fbean2.getList(), true);
					currentPage++;
				} else {
					handler.sendEmptyMessage(13);
				}
				break;
			case 12:// 请求失败
				// arg1 holds the request code; only a failed refresh clears the list, while a
				// failed load-more keeps the rows already loaded.
				if(msg.arg1 == 201){
					adapter.clearData(true);
				}
				toastStr = resources.getString(R.string.request_fail);
				break;
			case 14:// json解析失败
				toastStr = resources.getString(R.string.request_json_fail);
				break;
			case 10:// 网络请求失败
				toastStr = resources.getString(R.string.request_net_fail);
				break;
			case 13: // 无数据
				toastStr = resources.getString(R.string.request_null);
				break;
			}

			if (listView != null) {
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}

			if (toastStr != null)
				MessageUtils.Utils.showTxt(activity, toastStr);
			// Returns false so the message is not marked as consumed by this callback.
			return false;
		}
	});

	/**
	 * 绑定会员信息
	 * @param member 会员
	 */
	private void bindMember(Member member) {
		// A null member leaves the header as it was.
		if (member != null) {
			nickNameText.setText(member.getNickname());// 昵称
			String sex = member.getSex();// 性别
			sexText.setText(CommonUtils.mUtils.getSex(sex));
			String coin = member.getScore();
			// An empty score is shown as 0 instead of leaving the placeholder blank.
			if (TextUtils.isEmpty(coin)) {
				coin = "0";
			}
			coinText.setText(getString(R.string.txt_gold_coin, coin));
			String experience = member.getEmpiricValue();
			// Experience is skipped when empty or the literal text "null", keeping whatever the
			// header showed before.
			if (!TextUtils.isEmpty(experience)
							&& !experience.equalsIgnoreCase("null")) {
				experienceText.setText(getString(R.string.txt_experience,
								experience));
			}
			// 头像
			String headPic = member.getHeadPic();
			AppTools.tools.setHeadPic(headPic, headImage);
		}
	}
}
