/*
 * Shows one tourist destination: a header image sized from the screen width, detail text fetched
 * from the server, the first comments, a collect toggle, and shortcuts to a map, a web article,
 * comments and category lists, plus a share payload. The destination bean arrives in the arguments
 * bundle and is replaced when message 11 is handled, so later clicks, shares and requests read the
 * current destination field. initAdapter installs the share callback, fires the detail and comment
 * requests, and registers a local receiver that reruns both requests. The two handlers turn
 * response codes into UI updates or toasts, and onDestroy unregisters the receiver.
 */
package com.evvenix.tourism.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.ListPopupWindow;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.FragmentManagerActivity_txt;
import com.evvenix.tourism.base.BaseViewFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.bean.CommentBean;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.bean.DestinationDetailBean;
import com.evvenix.tourism.bean.RequestResultBean;
import com.evvenix.tourism.bean.UploadFileBean;
import com.evvenix.tourism.external.glide.ImageLoader;
import com.evvenix.tourism.external.map.MapFragmentActivity;
import com.evvenix.tourism.external.shareSDK.ShareManager;
import com.evvenix.tourism.external.shareSDK.ShareParams;
import com.evvenix.tourism.external.web.CommonWebDetailActivity;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.LoginHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.util.UrlHelper;
import com.evvenix.tourism.widget.RoundedWebImageView;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.preview.ImagePreviewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DestinationDetailFragment extends BaseViewFragment implements
		View.OnClickListener {
	/**
	 * Current destination. It starts as the argument bean and is overwritten by any message 11.
	 * setEnjoyState edits its collected flag in place, so the next tap on the heart toggles from
	 * the new state.
	 */
	private DestinationDetailBean destination;
	/**
	 * List handed to the comment request in requestDetailAndComments and read by both handlers
	 * when message 1001 arrives; it is recreated in initData.
	 */
	private List<CommentBean> comments;
	private TextView commentCountView, likeCountView, addressView, busLineView,
			timeView, introView, commentMoreView, gpsView, momentView,
			commentView;
	private LinearLayout commentLayout, moreLayout;
	private ImageView enjoyView;

	/**
	 * Stores param under "bean" only when it is non-null. onCreate casts it to
	 * DestinationDetailBean, so another BaseBean subtype throws ClassCastException there. A
	 * missing bean leaves destination null, which initData dereferences.
	 */
	public static Fragment newInstance(BaseBean param) {
		Fragment fragment = new DestinationDetailFragment();
		Bundle args = new Bundle();
		if (param != null) {
			args.putSerializable("bean", param);
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			destination = (DestinationDetailBean) bundle.getSerializable("bean");
		}
	}

	@Override
	public void initView() {

	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.destination_detail, container, false);
	}

	@Override
	public void initData() {
		comments = new ArrayList<CommentBean>();

		// Header image keeps the full screen width and a height of 58 percent of it; for example,
		// 1080 px wide gives (int)626.4 = 626 px high.
		int width = AppContext.screenWidth;
		width = (int) (width * 0.58);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				AppContext.screenWidth, width);
		ImageView iv = (ImageView) rootView.findViewById(R.id.iv_pic);
		iv.setLayoutParams(params);
		enjoyView = (ImageView) rootView.findViewById(R.id.iv_enjoy);

		TextView tv = (TextView) rootView.findViewById(R.id.tv_desc);
		tv.setText(destination.getTitle());

		String url = CommonUtils.mUtils.getLYSM_DDESINATION_PIC(destination
				.getPicUrl());
		// An empty URL means there is no picture, so the bundled large default drawable is shown
		// instead of loading anything.
		if (!CommonUtils.mUtils.isEmptys(url))
			ImageDisplayHelper.displayImage(url, iv);
		else
			iv.setImageResource(R.drawable.default_big);

		commentCountView = (TextView) rootView
				.findViewById(R.id.tv_commentCount);
		likeCountView = (TextView) rootView.findViewById(R.id.tv_likeCount);
		introView = (TextView) rootView.findViewById(R.id.tv_intro);
		addressView = (TextView) rootView.findViewById(R.id.tv_address);
		busLineView = (TextView) rootView.findViewById(R.id.tv_busline);
		timeView = (TextView) rootView.findViewById(R.id.tv_time);
		commentMoreView = (TextView) rootView.findViewById(R.id.tv_commentMore);
		// Stays hidden until showComments sees that the server returned a full page of three
		// comments.
		commentMoreView.setVisibility(View.GONE);
		gpsView = (TextView) rootView.findViewById(R.id.tv_gps);
		momentView = (TextView) rootView.findViewById(R.id.tv_moment);
		commentView = (TextView) rootView.findViewById(R.id.tv_comment);
		commentLayout = (LinearLayout) rootView.findViewById(R.id.linlay_comment);
		moreLayout = (LinearLayout) rootView.findViewById(R.id.linLay_more);
	}

	@Override
	public void initListener() {
		commentMoreView.setOnClickListener(this);
		commentView.setOnClickListener(this);
		enjoyView.setOnClickListener(this);
		gpsView.setOnClickListener(this);
		addressView.setOnClickListener(this);
		momentView.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
	}

	@Override
	public void initAdapter() {
		// The share callback is installed first and reads destination only when a share happens.
		// The two requests then run, and the receiver lets later comment broadcasts rerun them.
		setupShareListener();
		requestDetailAndComments();
		registerCommentReceiver();
	}

	/**
	 * Handles the detail request. Code 11 carries the parsed bean in msg.obj and refreshes the
	 * texts and heart icon; codes 10, 12, 13 and 14 each pick a toast text. Every message,
	 * including unknown codes, dismisses the loading dialog.
	 */
	private Handler detailHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String msgError = null;
			switch (msg.what) {
				case 10 : {
					msgError = "可能网络异常，请重试！";
					break;
				}
				case 14 : {
					msgError = "解析数据异常！";
					break;
				}
				case 13 : {
					msgError = "暂无数据！";
					break;
				}
				case 11 : {
					destination = (DestinationDetailBean) msg.obj;
					showDetail(destination);
					break;
				}
				case 12 : {
					msgError = "操作失败，请重试！";
					break;
				}
				case 1001 : {
					if (comments != null && comments.size() > 0) {
						showComments(comments);
					}
					break;
				}
			}
			dismissLoadingDialog();
			if (msgError != null)
				MessageUtils.Utils.showTxt(context, msgError);

			return false;
		}
	});
	/**
	 * Handles the comment list request. Unlike detailHandler, code 13 and an empty list at 1001
	 * render the placeholder row instead of a toast, so an empty result is shown in the comment
	 * section itself.
	 */
	private Handler commentHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			String msgError = null;
			switch (msg.what) {
				case 10 : {
					msgError = "可能网络异常，请重试！";
					break;
				}
				case 14 : {
					msgError = "解析数据异常！";
					break;
				}
				case 13 : {
					showEmptyComments();
					break;
				}
				case 11 : {
					destination = (DestinationDetailBean) msg.obj;
					showDetail(destination);
					break;
				}
				case 12 : {
					msgError = "操作失败，请重试！";
					break;
				}
				case 1001 : {
					if (comments != null && comments.size() > 0) {
						showComments(comments);
					} else {
						showEmptyComments();
					}
					break;
				}

			}
			dismissLoadingDialog();
			if (msgError != null)
				MessageUtils.Utils.showTxt(context, msgError);
			return false;
		}
	});

	/**
	 * Sends two independent requests. The detail goes by GET with result key "destination" and
	 * success code 11 to detailHandler. The first comment page goes to commentHandler with code
	 * 1001.
	 */
	private void requestDetailAndComments() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("destinationId", destination.getId()
				+ ""));
		// memberId is only sent when loggedIn is set, so without it the detail response
		// carries no per-member collected state.
		if (app.loggedIn) {
			params.add(new BasicNameValuePair("memberId", app.getMember()
					.getId()
					+ ""));
		}
		requestManager.requestByNameGet(detailHandler, "lysm_destinationDetail", params,
				DestinationDetailBean.class, "destination",
				11);

		List<NameValuePair> params2 = new ArrayList<NameValuePair>();
		// Page 0 with size 3. Three comments are requested so that a full page signals more exist,
		// but only two are drawn in that case (see addCommentViews).
		params2.add(new BasicNameValuePair("pageNo", "0"));
		params2.add(new BasicNameValuePair("pageSize", "3"));
		params2.add(new BasicNameValuePair("destinationId", destination.getId()
				+ ""));
		params2.add(new BasicNameValuePair("status", "1"));
		params2.add(new BasicNameValuePair("order", "0,0"));
		requestManager.requestByName(commentHandler, "lysm_destCommentList", comments, params2,
				CommentBean.class, "commentList", 1001);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Collect toggle. An empty flag counts as not collected and triggers collect, "1"
			// cancels, and any other number collects. The icon and bean flag change before the
			// request is sent, and that request has no handler, so a failed call is not reflected
			// in the UI. A non-numeric flag makes parseInt throw NumberFormatException.
			case R.id.iv_enjoy : {
				if (destination != null) {
					// Returns without toggling when isLogin reports no logged-in member.
					if (!LoginHelper.mHelp.isLogin(app, context))
						return;

					if (CommonUtils.mUtils
							.isEmptys(destination.getMemberCollected())) {
						setEnjoyState(1);
						collectDestination();
					} else {
						if (Integer.parseInt(destination.getMemberCollected()) == 1) {
							setEnjoyState(0);
							cancelCollect();
						} else {
							setEnjoyState(1);
							collectDestination();
						}
					}
				}
				break;
			}
			case R.id.linLay_more : {

				if (destination != null) {
					// Builds the destination's web page URL from its id and opens it in the shared
					// web detail screen.
					String url = CommonUtils.mUtils
							.getLYSM_DESTINATION_WEB(destination.getId() + "");
					Intent intent = new Intent(context,
							CommonWebDetailActivity.class);
					intent.putExtra("title", "文章详情");
					intent.putExtra("url", url);
					startActivity(intent);
				}

				break;
			}
			// Both the GPS and address labels open the map with a Commonbean copied from the
			// destination; shop hours travel in its intro field.
			case R.id.tv_gps :
			case R.id.tv_address : {
				if (destination != null) {
					Intent intent = new Intent(context,
							MapFragmentActivity.class);
					Commonbean bean = new Commonbean();
					bean.setLatitude(destination.getLatitude() + "");
					bean.setLongitude(destination.getLongitude() + "");
					bean.setShopName(destination.getTitle());
					bean.setPic(destination.getPicUrl());
					bean.setShopIntro(destination.getShopHours());
					intent.putExtra("bean", bean);
					startActivity(intent);
				}
				break;
			}

			case R.id.tv_commentMore : {
				// Opens FragmentManagerActivity_txt with type 29 and the destination. The comment
				// button below uses type 30 and additionally requires login.
				if (destination != null)
					openActivityWithTitle(
							FragmentManagerActivity_txt.class,
							29,
							null,
							destination);
				break;
			}
			case R.id.tv_comment : {
				if (destination != null) {
					if (!LoginHelper.mHelp.isLogin(app, context))
						return;
					openActivityWithTitle(
							FragmentManagerActivity_txt.class,
							30,
							null,
							destination);
				}
				break;
			}
			case R.id.tv_moment : {
				// The popup is built on the first tap and reused afterwards.
				ensureMomentPopup();
				showMomentPopup(v, momentPopup);
				break;
			}
		}
	}

	private void setEnjoyState(int state) {
		// The state is stored as a string so the isEmptys/parseInt checks in onClick and
		// showDetail can read it. A state of 0 selects the normal icon and any other value the
		// pressed one.
		destination.setMemberCollected(state + "");
		enjoyView
				.setImageResource(state == 0
						? R.drawable.ic_shop_enjoy_nor
						: R.drawable.ic_shop_enjoy_pre);
	}

	private void collectDestination() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("destinationId", destination.getId()
				+ ""));
		// Both collect and cancel post destinationId and memberId with a null handler, so no reply
		// is handled here. They depend on the login check in onClick, because app.getMember() is
		// dereferenced.
		params.add(new BasicNameValuePair("memberId", app.getMember().getId()
				+ ""));

		requestManager.requestByNamePost(null, "lysm_collectDestination", params, RequestResultBean.class,
				0);
	}

	private void cancelCollect() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("destinationId", destination.getId()
				+ ""));
		params.add(new BasicNameValuePair("memberId", app.getMember().getId()
				+ ""));

		requestManager.requestByNamePost(null, "lysm_cancleDestination", params, RequestResultBean.class,
				0);
	}

	protected void showDetail(DestinationDetailBean bean) {
		// A null bean, such as a message 11 without obj, leaves the views untouched. Counts are
		// concatenated with unit suffixes, so 5 becomes "5条评论".
		if (bean != null) {
			commentCountView.setText(bean.getCommentCounts() + "条评论");
			likeCountView.setText(bean.getCollectCounts() + "人喜欢");

			addressView.setText(bean.getAddress());
			busLineView.setText(bean.getBusLine());
			timeView.setText(bean.getShopHours());
			introView.setText(bean.getIntro());

			if (CommonUtils.mUtils.isEmptys(bean.getMemberCollected())) {
				enjoyView.setImageResource(R.drawable.ic_shop_enjoy_nor);
			} else {
				int isEnjoy = Integer.parseInt(bean.getMemberCollected());
				enjoyView.setImageResource(isEnjoy == 0
						? R.drawable.ic_shop_enjoy_nor
						: R.drawable.ic_shop_enjoy_pre);
			}
		}
	}

	protected void showComments(List<CommentBean> data) {
		// Must run before addCommentViews, which reads this visibility to decide its cap. Three
		// comments make the link visible and draw two rows; two comments hide the link and show
		// both.
		commentMoreView.setVisibility(data.size() == 3 ? View.VISIBLE : View.GONE);
		addCommentViews(data);
	}

	public void showEmptyComments() {
		// Clears earlier rows first, so a refresh does not stack the placeholder on old entries.
		// It then adds one centred, dark grey 18sp text.
		commentLayout.removeAllViews();
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setText("暂无评论内容");
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setTextColor(Color.DKGRAY);

		commentLayout.addView(tv);
	}

	private void addCommentViews(List<CommentBean> data) {
		// The list is rebuilt from scratch on every call, because the broadcast receiver can
		// trigger repeated refreshes.
		commentLayout.removeAllViews();
		int picSize = DisplayUtil.dpToPx(context, 54);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				picSize, picSize);
		// only two comments are shown while the "more" link is visible
		boolean limited = commentMoreView.getVisibility() == View.VISIBLE;
		int index = 0;
		for (CommentBean comment : data) {
			View convertView = inflater.inflate(R.layout.lay_comment_item,
					commentLayout, false);
			// The row's bean is stored as its tag and read back in the click handler to open the
			// picture preview.
			convertView.setTag(comment);
			TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv2 = (TextView) convertView
					.findViewById(R.id.tv_content);
			TextView tv3 = (TextView) convertView.findViewById(R.id.tv_date);
			RoundedWebImageView iv = (RoundedWebImageView) convertView
					.findViewById(R.id.iv_pic);
			iv.setLayoutParams(params);

			ImageView ivGood = (ImageView) convertView
					.findViewById(R.id.iv_good);
			ivGood.setVisibility(View.GONE);

			AppTools.tools.setHeadPic(comment.getLogo(), iv);
			LinearLayout linLay = (LinearLayout) convertView
					.findViewById(R.id.linlay_pics);
			showCommentPics(linLay, comment.getPicsList());

			tv.setText(comment.getNickname());
			tv2.setText(comment.getContent());
			// postTime is parsed as a long before formatting; a null or non-numeric value throws
			// NumberFormatException.
			tv3.setText(CommonUtils.mUtils.formatDate(Long.parseLong(comment
					.getPostTime())));

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CommentBean commentBean = (CommentBean) v.getTag();
					if (commentBean != null)
						previewCommentPics(commentBean);
				}
			});

			commentLayout.addView(convertView);
			index++;
			if (limited && index == 2) {
				break;
			}
		}
	}

	private void previewCommentPics(CommentBean c) {
		// Does nothing unless the comment has at least one picture. Each picture becomes an
		// ImageInfo whose big and thumbnail URLs are the same server path, and the preview opens
		// at item 0 with the fixed view geometry set below.
		if (c != null && c.getPicsList() != null) {

			List<UploadFileBean> pics = c.getPicsList();
			if (pics.size() > 0) {
				List<ImageInfo> list = new ArrayList<ImageInfo>();
				for (UploadFileBean pic : pics) {

					ImageInfo imageInfo = new ImageInfo();
					imageInfo
							.setBigImageUrl(UrlHelper.picUrl("pictures/lysm/destination/" + pic.getPicName()));
					imageInfo
							.setThumbnailUrl(imageInfo.bigImageUrl);
					list.add(imageInfo);
					imageInfo.imageViewWidth = 500;
					imageInfo.imageViewHeight = 500;
					imageInfo.imageViewX = 132;
					imageInfo.imageViewY = 304;
				}
				Intent intent;
				intent = new Intent(context, ImagePreviewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("IMAGE_INFO",
						(Serializable) list);
				bundle.putInt("CURRENT_ITEM", 0);
				// The caption is nickname, a newline, then content, with either part skipped when
				// empty. If both are empty, no CONTENT extra is put at all.
				StringBuilder content = new StringBuilder();
				String userName = c.getNickname();
				String userContent = c.getContent();
				if (!CommonUtils.mUtils.isEmptys(userName)) {
					content.append(userName);
					content.append("\n");
				}
				if (!CommonUtils.mUtils.isEmptys(userContent)) {
					content.append(userContent);
				}
				if (content.length() > 0) {
					bundle.putString("CONTENT", content
							.toString());
				}

				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	/**
	 * Adds one fixed-size thumbnail per uploaded picture, loaded from the destination picture
	 * folder. An empty or null list leaves the row cleared.
	 */
	private void showCommentPics(LinearLayout lay, List<UploadFileBean> data) {
		lay.removeAllViews();
		if (lay != null && data != null && data.size() > 0) {
			for (UploadFileBean pic : data) {
				ImageView iv = createPicView();
				ImageLoader.getInstance().load(
						context,
						UrlHelper.picUrl("pictures/lysm/destination/" + pic.getPicName()),
						iv);
				lay.addView(iv);
			}
		}
	}

	/**
	 * Evaluated once when the fragment object is constructed, using whatever context is available
	 * at that moment.
	 */
	int thumbSize = DisplayUtil.dpToPx(context, 60);

	/**
	 * Uses the application context, square thumbSize params and center crop; default_z shows until
	 * the loader replaces it.
	 */
	public ImageView createPicView() {
		ImageView iv = new ImageView(AppContext.getInstance());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
		iv.setLayoutParams(params);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageResource(R.drawable.default_z);
		return iv;
	}

	// popupwindow
	private void showMomentPopup(View anchor, ListPopupWindow popup) {
		// ListPopupWindow creates its list view only in show(), so the divider settings come after
		// show. Each call re-applies them to the same popup.
		popup.setAnchorView(anchor);
		popup.show();
		popup.getListView().setDivider(resources.getDrawable(R.drawable.divider));
		popup.getListView().setFooterDividersEnabled(false);
		popup.getListView().setDividerHeight(1);
	}

	// popupwindow
	private ListPopupWindow momentPopup;

	private void ensureMomentPopup() {
		if (momentPopup == null) {
			momentPopup = createMomentPopup(new String[]{"美食", "酒店", "娱乐",
					"购物"}, momentView, 1);
		}
	}

	/**
	 * Builds a modal, full-width (-1 is MATCH_PARENT) drop-down from the given labels. Only type 1
	 * adds a negative horizontal offset of one screen width.
	 */
	private ListPopupWindow createMomentPopup(String[] strings,
			TextView anchor, int type) {
		final ListPopupWindow popup = new ListPopupWindow(context);
		popup.setAnimationStyle(R.style.Popup_Animation_Bottom);
		popup.setAdapter(new ArrayAdapter<String>(context,
				R.layout.destination_moment_dialog, strings));

		popup.setModal(true);
		popup.setDropDownAlwaysVisible(true);
		popup.setWidth(-1);
		popup.setVerticalOffset(-5);
		if (type == 1) {
			popup.setHorizontalOffset(-AppContext.screenWidth);
		}

		popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each of the four rows dismisses the popup and opens FragmentManagerActivity_txt
				// with type 26. Positions 0 to 3 map to other_type 1, 2, 4 and 3, so the third row
				// sends 4 and the fourth sends 3.
				BundleBean bundleBean = createBundleBean();
				popup.dismiss();
				if (position == 0) {
					bundleBean.setTitle("美食");
					bundleBean.setOther_type(1);
					bundleBean.setType(26);
					openActivityWithBean(FragmentManagerActivity_txt.class, bundleBean);
				} else if (position == 1) {
					bundleBean.setTitle("酒店住宿");
					bundleBean.setOther_type(2);
					bundleBean.setType(26);
					openActivityWithBean(FragmentManagerActivity_txt.class, bundleBean);
				} else if (position == 2) {
					bundleBean.setTitle("休闲娱乐");
					bundleBean.setOther_type(4);
					bundleBean.setType(26);
					openActivityWithBean(FragmentManagerActivity_txt.class, bundleBean);
				} else if (position == 3) {
					bundleBean.setOther_type(3);
					bundleBean.setTitle("购物");
					bundleBean.setType(26);
					openActivityWithBean(FragmentManagerActivity_txt.class, bundleBean);
				}

			}
		});
		return popup;
	}

	@Override
	public Object getDefaultValue() {
		initShareView();
		return super.getDefaultValue();
	}

	private void initShareView() {
		shareHelper.showShare(context, rootView);
	}

	private void setupShareListener() {
		shareHelper = ShareManager.getInstance();
		// The callback reads destination when a share happens, so a refreshed detail is used;
		// nothing is set while destination is null.
		shareHelper.setShareCallback(new ShareManager.ShareCallback() {

			@Override
			public void onShare(Context c, ShareParams param) {
				if (destination != null) {
					String pic = CommonUtils.mUtils
							.getLYSM_DDESINATION_PIC(destination.getPicUrl());
					String url = CommonUtils.mUtils
							.getLYSM_DESTINATION_WEB(destination.getId() + "");

					// The share thumbnail uses the same 0.58 aspect as the header; for example,
					// 240 px wide gives (int)139.2 = 139 px high.
					int thumbSize = DisplayUtil.dpToPx(context, 120);
					param.setWidth(thumbSize);
					param.setHeight((int) (thumbSize * 0.58));
					param.setBackgroundColor(Color.WHITE);

					param.setId(destination.getId() + "");
					param.setTitle(destination.getTitle());
					param.setText(resources.getString(
							R.string.txt_share_ww,
							"景点"));
					param.setDate(CommonUtils.mUtils.formatDate(new Date()));
					param.setImagePath(null);
					param.setSite(resources.getString(R.string.app_name));
					param.setComment(null);
					param.setTitleUrl(url);
					param.setSiteUrl(url);

					param.setShareType(1);
					param.setImageUrl(pic);
					param.setThumbUrl(pic);

					// url and shareImage are copied from the titleUrl and imageUrl just set, so
					// the link and image fields all agree.
					param.setUrl(param.getTitleUrl());
					param.setShareImage(param.getImageUrl());
				}
			}
		});
	}

	/**
	 * Any local broadcast with the destination comment action reruns both requests, which
	 * refreshes the counts and the first comments.
	 */
	BroadcastReceiver commentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction()
					.equalsIgnoreCase("com.zmy.lysm.action.dest.comment")) {
				requestDetailAndComments();
			}
		}
	};

	private void registerCommentReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zmy.lysm.action.dest.comment");
		LocalBroadcastManager
				.getInstance(context).registerReceiver(commentReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (commentReceiver != null) {
			LocalBroadcastManager
					.getInstance(context).unregisterReceiver(commentReceiver);
			// Nulled after unregistering, so a second onDestroy skips the unregister call.
			commentReceiver = null;
		}
	}

}
