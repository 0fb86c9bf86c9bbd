/*
 * Shows the signed-in user's profile screen, with avatar, nickname and phone, plus entry points to
 * collections, orders, messages, comments, coins and settings. The view is inflated once and then
 * reused. initViews picks the logged-in or logged-out header from the shared app state, and
 * initData registers a local broadcast receiver and, when logged in, starts a delayed refresh.
 * Pull-to-refresh and the login and update broadcasts call loadMemberInfo. Its reply reaches the
 * handler as message 11 and goes to onLoginSuccess, which redraws the profile, saves it and, once
 * per fragment, replays the stored login type through checkLoginType.
 */
package com.evvenix.tourism.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

import com.evvenix.tourism.CacheStore;
import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.FragmentManagerActivity_txt;
import com.evvenix.tourism.activity.MyCollectActivity;
import com.evvenix.tourism.activity.MyComment_ViewPagerActivity;
import com.evvenix.tourism.activity.MyFocusFragmentActivity;
import com.evvenix.tourism.activity.MyIntegralShopActivity;
import com.evvenix.tourism.activity.MyPersonMessageActivity;
import com.evvenix.tourism.activity.PersonDetailActivity;
import com.evvenix.tourism.activity.SettingActivity;
import com.evvenix.tourism.activity.ViewPagerActivityManager;
import com.evvenix.tourism.base.BaseFragment2;
import com.evvenix.tourism.bean.Member;
import com.evvenix.tourism.bean.UserInfo;
import com.evvenix.tourism.external.pullview.AbPullToRefreshView;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.LoginHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.util.ViewFinder;
import com.evvenix.tourism.widget.LoadingDialog;
import com.evvenix.tourism.widget.RoundedWebImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的
 */
public class MyFragment extends BaseFragment2 implements AbPullToRefreshView.OnHeaderRefreshListener{
	 
	private RoundedWebImageView headImage;
	private TextView nicknameText;
	private TextView shopCollectText;
	private TextView collectText;
	private TextView orderText;
	private TextView lotteryText;
	private TextView messageText;
	private TextView inviteText;//推荐朋友
	private LinearLayout  enjoyLayout;
	private LinearLayout commentLayout;
	private LinearLayout coinLayout;
	private RelativeLayout topLayout;
	private AbPullToRefreshView refreshView = null;
	private TextView phoneText;
	private TextView loginText;

	/**
	 * Guards checkLoginType so it runs only after the first successful profile load of this
	 * fragment instance; later refreshes only redraw and save.
	 */
	private boolean loginInitDone=false;
	
	 
	public static MyFragment newInstance() {
		return new MyFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept across view re-creation, so inflation, listener wiring and initData run
		// only on the first call; later calls reuse the same tree and register the receiver again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_my, container, false);
			initViews();
			setClickListeners();
			initData();
		} else {
			registerLoginReceiver();
		}
		// A view can have only one parent, so a reused rootView must be detached from its old
		// container before it is returned, or adding it again would throw.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void initViews() {
		// initRefreshView and the ViewFinder lookups need rootView, so this runs only after
		// inflation. The closing branch needs both loggedIn and a non-null userInfo before it
		// reads the member.
		loadingDialog=new LoadingDialog(context);
		initRefreshView();
		headImage = ViewFinder.findView(rootView, R.id.iv_head_p);
		nicknameText = ViewFinder.findView(rootView, R.id.tv_nickname_p);
		shopCollectText = ViewFinder.findView(rootView, R.id.tv_collect_shop);
		collectText = ViewFinder.findView(rootView, R.id.tv_collect);
		orderText = ViewFinder.findView(rootView, R.id.tv_order);
		lotteryText = ViewFinder.findView(rootView, R.id.tv_lottery_record);
		messageText = ViewFinder.findView(rootView, R.id.tv_message);
		inviteText = ViewFinder.findView(rootView, R.id.tv_invite);
		enjoyLayout = ViewFinder.findView(rootView, R.id.linLay_enjoy);
		commentLayout = ViewFinder.findView(rootView, R.id.linLay_comment);
		coinLayout = ViewFinder.findView(rootView, R.id.linLay_coin);
		phoneText=ViewFinder.findView(rootView, R.id.tv_phone_p);
		loginText=ViewFinder.findView(rootView, R.id.tv_login);
		topLayout = ViewFinder.findView(rootView, R.id.relay_top);
		// 设置个人信息
		if (appContext.loggedIn && appContext.userInfo != null) {
			showMemberInfo(appContext.userInfo.getMember());
			showLoggedInState();
		}else{
			showLoggedOutState();
		}
	}

	private void initRefreshView() {
		refreshView = (AbPullToRefreshView) rootView.findViewById(R.id.mPullRefreshView);
		// Only the header pull is wired, so the sole refresh path is onHeaderRefresh.
		refreshView.setLoadMoreEnable(false);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progressbar_bg));
	}

	public void setClickListeners() {
		// One listener serves every profile entry, so they all share its login gate. Settings gets
		// its own listener below and opens even when logged out.
		MyFragment.ViewClickListener clickListener = new MyFragment.ViewClickListener();
		headImage.setOnClickListener(clickListener);
		loginText.setOnClickListener(clickListener);//登陆
		topLayout.setOnClickListener(clickListener);//个人信息
		shopCollectText.setOnClickListener(clickListener);//收藏商铺
		collectText.setOnClickListener(clickListener);//收藏玩耍
		orderText.setOnClickListener(clickListener);//我的订单
		messageText.setOnClickListener(clickListener);//我的消息
		inviteText.setOnClickListener(clickListener);//推荐朋友
		lotteryText.setOnClickListener(clickListener);//中奖记录
		coinLayout.setOnClickListener(clickListener);//冒币
		enjoyLayout.setOnClickListener(clickListener);//浏览游玩历史
		commentLayout.setOnClickListener(clickListener);//评论
		rootView.findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigateTo(SettingActivity.class);
			}
		});
	}

	public void initData() {
		registerLoginReceiver();
		loadUserInfoDelayed();
	}

	private void loadUserInfoDelayed() {
		if (appContext.loggedIn) {
			// The 100 ms delay lets the just-built view settle before the browse record is sent
			// and the pull view is put into its refreshing state. Nothing is posted when logged
			// out.
			handler.postDelayed(()-> {
				sendBrowseRecord(null, 50, "", appContext.userInfo.getMember().getId());
				refreshView.headerRefreshing();
			}, 100);
		}
	}

	public void onLoginSuccess(UserInfo user) {
		// The member is written into the existing appContext.userInfo rather than replacing it,
		// and the updated object is what saveLoginJson persists.
		Member member=user.getMember();
		showMemberInfo(member);
		appContext.userInfo.setMember(member);
		LoginHelper.mHelp.saveLoginJson(context, appContext.userInfo);
		if(!loginInitDone){//防止多次初始化
			loginInitDone=true;
			checkLoginType();
		}
	}
	


	private void checkLoginType() {
		// Replays the stored login type. Type 0 cancels the login, 3003 repeats the
		// account-and-password login, and any other type is looked up as a sharing platform. A
		// missing platform or an empty stored user name also cancels.
		int loginType= CacheStore.getInstance().getLoginType(context);
		logger.info("login_type--:"+loginType);
		if(loginType==0){
			LoginHelper.mHelp.cancelLogin(appContext);
			return;
		}
		if(loginType==3003){// 账号密码登录
			List<NameValuePair> parame=new ArrayList<NameValuePair>();
			// The account field falls back from phone to nickname to email. For example, a member
			// with an empty phone and nickname "abc" is sent as phone=abc.
			String phone= appContext.userInfo.getMember().getPhone();
			if(CommonUtils.mUtils.isEmptys(phone)){
				phone= appContext.userInfo.getMember().getNickname();
				if(CommonUtils.mUtils.isEmptys(phone))
					phone= appContext.userInfo.getMember().getEmail();
			}
			parame.add(new BasicNameValuePair("phone",phone ));
			parame.add(new BasicNameValuePair("password", appContext.userInfo.getMember().getPassword()));
			parame.add(new BasicNameValuePair("longitude", Double.toString(appContext.currentLongitude)));
			parame.add(new BasicNameValuePair("latitude", Double.toString(appContext.currentLatitude)));
			 // Sent with a null handler and request code 17, so this reply does not come back
			 // through this fragment's handler.
			 httpRequestManager.login(null, parame, 17);
			return;
		}
		Platform pform= LoginHelper.mHelp.getPLPlatform(context,loginType);
		if (pform != null) {
			if(CommonUtils.mUtils.isEmptys(pform.getDb().getUserName())){
				LoginHelper.mHelp.cancelLogin(appContext);
				return;
			}
			List<NameValuePair> parm = buildPlatformParams(pform);
			// Also sent with a null handler, under request code 11.
			httpRequestManager.thirdPartyLogin(null, parm, UserInfo.class, 11);
		} else {
			LoginHelper.mHelp.cancelLogin(appContext);
		}
	}
	
	private List<NameValuePair> buildPlatformParams(Platform plform) {
		PlatformDb db = plform.getDb();
		List<NameValuePair> parme = new ArrayList<NameValuePair>();
		parme.add(new BasicNameValuePair("uid", db.getUserId()));
		parme.add(new BasicNameValuePair("nickname", db.getUserName()));
		parme.add(new BasicNameValuePair("longitude", Double.toString(appContext.currentLongitude)));
		parme.add(new BasicNameValuePair("latitude", Double.toString(appContext.currentLatitude)));
		String logo=null;
		// The login type is read again from CacheStore rather than passed in, so it matches the
		// value checkLoginType just tested.
		int loginType= CacheStore.getInstance().getLoginType(context);
		if(loginType== 3001){//获取更大的头像
			String iconQQ= db.get("iconQQ");
			// Type 3001 builds the logo from the stored "iconQQ" value through CommonUtils.sub
			// with "140" appended. Every other type uses the platform's own user icon.
			logo=CommonUtils.mUtils.sub(iconQQ)+"140";
		}else{
			logo=db.getUserIcon();
		}
		parme.add(new BasicNameValuePair("logo", logo));
		String gender = db.getUserGender();
		if (TextUtils.isEmpty(gender))
			gender = "n";
		parme.add(new BasicNameValuePair("gender", gender));
		if(loginType== 3002)
			parme.add(new BasicNameValuePair("city", db.get("location")));
		// Maps the stored login type to the server's thirdType: 3001 gives 2, 3002 gives 1, 3004
		// gives 3, and anything else gives -1. For example, type 3002 sends thirdType=1 and also
		// adds a city parameter.
		int thirdType=-1;
		if(loginType== 3001)
			thirdType=2;
		else if(loginType== 3002)
			thirdType=1;
		else if(loginType== 3004)
			thirdType=3;
		parme.add(new BasicNameValuePair("thirdType", thirdType+""));
		parme.add(new BasicNameValuePair("clientType","0"));
		return parme;
	}
	
	/**
	 * Messages 10, 12, 13 and 14 show an error tip, and 11 carries a UserInfo to onLoginSuccess.
	 * Whatever the code, the loading dialog is dismissed and the header refresh is finished, so no
	 * spinner is left running. Returning false lets the Handler's own handleMessage also see the
	 * message.
	 */
	private Handler handler = new Handler(msg->{
		String tips = null;
		switch (msg.what) {
			case 10: tips = "可能网络有异常！"; break;
			case 11: onLoginSuccess((UserInfo) msg.obj); break;
			case 12: tips = "操作失败，请重试！";break;
			case 13: tips = "尚无数据！"; break;
			case 14: tips = "解析数据异常！"; break;
		}
		dismissLoading();
		if (tips != null)
			MessageUtils.Utils.showTxt(context, tips);
		if (refreshView != null)
			refreshView.onHeaderRefreshFinish();
		return false;
	});

	private void showMemberInfo(Member member) {
		String path=member.getHeadPic();
		AppTools.tools.setHeadPic(path, headImage);
		nicknameText.setText(member.getNickname());
		String phone=member.getPhone();
		if(CommonUtils.mUtils.isEmptys(phone))
			phone="暂无电话";
		phoneText.setText(phone);
	}

	/**
	 * Logout clears the profile. An info update reloads it. A login also switches to the logged-in
	 * header and sends a browse record, which reads appContext.userInfo at that moment.
	 */
	private BroadcastReceiver loginReceiver= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if (action.equals("com.zmy.lysm.action.login.cancel")) {
				onLogout();
			}else if(action.equals("com.zmy.lysm.action.updat.info")){
				loadMemberInfo();
			}
			else if (action.equals("com.zmy.lysm.action.login")) {
				showLoggedInState();
				loadMemberInfo();
				sendBrowseRecord(null, 50, "", appContext.userInfo.getMember().getId());
			} 
		}
	};

	/**
	 * Registered from initData on the first view creation, and again by each later onCreateView
	 * that reuses rootView; unregistered in onDestroyView.
	 */
	private void registerLoginReceiver() {
		IntentFilter it = new IntentFilter();
		it.addAction("com.zmy.lysm.action.login");
		it.addAction("com.zmy.lysm.action.login.cancel");
		it.addAction("com.zmy.lysm.action.updat.info");
		LocalBroadcastManager.getInstance(context).registerReceiver(loginReceiver, it);
	}

	private void loadMemberInfo() {
		// The 50 ms delayed request shows the loading dialog. The handler's message 11 then routes
		// the reply to onLoginSuccess, and any error code shows a tip. Both paths close the
		// dialog. Nothing is sent when logged out.
		if (appContext.loggedIn) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadingDialog.show();
					List<NameValuePair> pa = new ArrayList<NameValuePair>();
					pa.add(new BasicNameValuePair("memberId", appContext.userInfo.getMember().getId() + ""));
					httpRequestManager.getMyDetail(handler, pa, UserInfo.class, 11);
				}
			}, 50);

		}
	}

	public void onLogout() {
		showLoggedOutState();
		headImage.setImageResource(R.drawable.ic_my_head);
		nicknameText.setText("昵称");
		// Clears the shared login state for the whole app. Code that reads appContext.userInfo
		// afterwards must first check loggedIn.
		appContext.loggedIn=false;
		appContext.userInfo=null;
	}
	
	private void showLoggedInState() {
		loginText.setVisibility(View.GONE);
		nicknameText.setVisibility(View.VISIBLE);
		phoneText.setVisibility(View.VISIBLE);
	}

	private void showLoggedOutState() {
		nicknameText.setVisibility(View.GONE);
		phoneText.setVisibility(View.GONE);
		loginText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroyView() {
		// Pairs with registerLoginReceiver. Since each reused onCreateView registers again, this
		// unregister keeps the receiver from staying registered after the view is gone.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(loginReceiver);
		super.onDestroyView();
	}

	class ViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Returns without navigating whenever LoginHelper reports the user as not logged in.
			if (!LoginHelper.mHelp.isLogin(appContext,context))
				return;
			Intent intent;
			switch (v.getId()) {
				case R.id.linLay_coin:
					intent = new Intent(context,MyIntegralShopActivity.class);
					// The coin screen receives the member's score under the "coin" extra.
					intent.putExtra("coin", appContext.userInfo.getMember().getScore());
					startActivity(intent);
					break;
				case R.id.linLay_comment:
					navigateTo( MyComment_ViewPagerActivity.class);
					break;
				case R.id.linLay_enjoy :
					navigateTo( FragmentManagerActivity_txt.class, 32);
					break;
				case R.id.relay_top:
					navigateTo(PersonDetailActivity.class);
					break;
				case R.id.tv_invite:
					navigateTo(FragmentManagerActivity_txt.class,7);
					break;
				case R.id.tv_lottery_record:// 中奖记录
					navigateTo(ViewPagerActivityManager.class, 4, "中奖记录");
					break;
				case R.id.tv_order:// 我的订单
					navigateTo( FragmentManagerActivity_txt.class, 35);
					break;
				case R.id.tv_message:
					navigateTo(MyPersonMessageActivity.class);
					break;
				case R.id.tv_collect://我的收藏
					navigateTo(MyCollectActivity.class);
					break;
				case R.id.tv_collect_shop:// 收藏商铺                
					navigateTo(MyFocusFragmentActivity.class);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// When logged out, no request is sent and so no handler message arrives, so the header has
		// to be finished here or it would keep spinning.
		if (appContext.loggedIn)
			loadMemberInfo();
		else
			refreshView.onHeaderRefreshFinish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// umeng
		MobclickAgent.onPageEnd("MainActivity");
	}

	/**
	 * Page timing is started here and ended in onPause under the same page name, so each visible
	 * period is counted as one page view.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// umeng
		MobclickAgent.onPageStart("MainActivity");
	}
}
