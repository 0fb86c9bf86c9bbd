/*
 * Shows the detail of a shop's themed activity, first from the bean passed in the arguments and
 * then from a server request that replaces it. newInstance stores the type and bean in the
 * arguments, and onCreate reads them back. initData binds the views and wires the web-page button,
 * and initListener wires the shop row and the lottery-record link. initAdapter installs the share
 * callback and posts the delayed detail request. The handler receives the result, replaces
 * activityBean and fills the views through showDetail. activityBean is the shared state that every
 * click listener and the share callback read when they run.
 */
package com.evvenix.tourism.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.GPZDetailActivity;
import com.evvenix.tourism.activity.UrlWebActivity;
import com.evvenix.tourism.activity.ViewPagerActivityManager;
import com.evvenix.tourism.base.BaseViewFragment;
import com.evvenix.tourism.bean.ActivityBean;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.external.shareSDK.ShareManager;
import com.evvenix.tourism.external.shareSDK.ShareParams;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.LoginHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.LoadingDialog;
import com.evvenix.tourism.widget.RoundedWebImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 专题详情
 */

public class ActivityDetailFragment2 extends BaseViewFragment {

    private int type;

    private TextView dateText, descText , titleText;
    private RoundedWebImageView picView;
    /**
     * The picture is a fixed square of 110 dp converted to pixels, and initData applies this
     * params object to the picture view.
     */
    private int imageSize = DisplayUtil.dpToPx(context, 110.0F);
    private RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);

    private TextView addressText , rangeText , shopNameText;
    private ImageView phoneButton;
    private TextView introText;
    private ActivityBean activityBean;

    /**
     * The bean is stored only when it is non-null, so onCreate then reads null and the delayed
     * detail request is skipped. onCreate casts the stored value to ActivityBean, so any other
     * BaseBean subtype fails there.
     */
    public static ActivityDetailFragment2 newInstance(int type, BaseBean bean) {
        ActivityDetailFragment2 fragment = new ActivityDetailFragment2();
        Bundle args = new Bundle();
        args.putInt("type", type);
        if (bean != null) {
            args.putSerializable("bean", bean);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Falls back to 1 when the key is absent; with no arguments at all, type stays 0 and
            // activityBean stays null.
            type = args.getInt("type", 1);
            activityBean = (ActivityBean) args.getSerializable("bean") ;
        }
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.yx_activity_detail, viewGroup, false);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        loadingDialog = new LoadingDialog(context);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        dateText = (TextView) rootView.findViewById(R.id.tv_date);
        descText = (TextView) rootView.findViewById(R.id.tv_desc);
        introText = (TextView) rootView.findViewById(R.id.tv_intro);

        picView = (RoundedWebImageView) rootView.findViewById(R.id.iv_pic);
        // Centers the fixed-size picture horizontally inside its RelativeLayout parent.
        imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        picView.setLayoutParams(imageLayoutParams);

        addressText = (TextView) rootView.findViewById(R.id.tv_address);
        rangeText = (TextView) rootView.findViewById(R.id.tv_range);
        shopNameText = (TextView) rootView.findViewById(R.id.tv_shopName);
        phoneButton = (ImageView) rootView.findViewById(R.id.iv_phone);
        // Stays disabled until showDetail finds a telephone number in the loaded data.
        phoneButton.setEnabled(false);

        //跳转H5页面
        TextView tv_go = (TextView)rootView.findViewById(R.id.tv_go);
        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The web page opens only for a logged-in user with a bean present; the preview
                // URL carries the activity id, the shop id and the current member's id, each
                // turned into a string.
                if (LoginHelper.mHelp.isLogin(app, context) && activityBean != null) {
                    Intent intent = new Intent(context, UrlWebActivity.class);
                    BundleBean bb = new BundleBean();
                    String url = CommonUtils.mUtils.getHTTP_LXQ_Preview_(
                            "gamepreview", new String[] { "activitieId", "shopId", "memberId" }, activityBean.getId() + "", activityBean.getShopId() + "", app.userInfo.getMember().getId() + ""
                    );
                    bb.setUrl(url);
                    bb.setmBean(activityBean);
                    // Falls back to a fixed title when the activity has none.
                    if (CommonUtils.mUtils.isEmptys(activityBean.getTitle())){
                        bb.setTitle("专题详情");
                    }else{
                        bb.setTitle(activityBean.getTitle());
                    }
                    intent.putExtra("bean" , bb);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void initListener() {
        //商铺信息
        View shopLayout = rootView.findViewById(R.id.linlay_shopMsg);
        shopLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (activityBean != null){
                    Commonbean commonbean = new Commonbean();
                    // The shop id is parsed from the activity's value, so it must be a plain
                    // integer string or parseInt throws NumberFormatException.
                    commonbean.setId(Integer.parseInt(activityBean.getShopId()));
                    commonbean.setShopName(activityBean.getShopName());
                    Intent intent = new Intent(context ,GPZDetailActivity.class);
                    intent.putExtra("type", 301);
                    intent.putExtra("bean", commonbean);
                    startActivity(intent);
                }
            }
        });

        //中奖记录
        View view = rootView.findViewById(R.id.tv_lottery);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginHelper.mHelp.isLogin(app, context)) {
                    // Opens the pager screen at index 4 with a fixed title, only for a logged-in
                    // user.
                    openActivityWithTitle(ViewPagerActivityManager.class, 4,"中奖记录", null);
                }
            }
        });
    }

    @Override
    public void initAdapter() {
        shareHelper = ShareManager.getInstance();
        // The callback fills the parameters only when a bean is present and otherwise leaves them
        // untouched. The image URL is built from the activity picture and shop id, and the page
        // URL from the activity id.
        shareHelper.setShareCallback(new ShareManager.ShareCallback() {
            @Override
            public void onShare(Context context, ShareParams shareParams) {
                if (activityBean != null) {
                    String img = CommonUtils.mUtils.getLXQ_SJURL(activityBean.getPic(),activityBean.getShopId());
                    String url = CommonUtils.mUtils.getHTTP_LXQ_Share_zthd(activityBean.getId()+"");
                    shareParams.setShareType(1);
                    // The shared image is a 120 dp square converted to pixels.
                    int defalutImageSize = DisplayUtil.dpToPx(ActivityDetailFragment2.this.context, 120.0F);
                    shareParams.setWidth(defalutImageSize);
                    shareParams.setHeight(defalutImageSize);
                    shareParams.setTextSize(20);
                    shareParams.setId(activityBean.getId()+"");
                    shareParams.setTitle(activityBean.getTitle());
                    shareParams.setText(resources.getString(R.string.txt_share_ww, "活动"));
                    shareParams.setDate(CommonUtils.mUtils.formatDate(new Date()));
                    shareParams.setPlatform(null);
                    shareParams.setSite(resources.getString(R.string.app_name));
                    shareParams.setImagePath(null);
                    shareParams.setTitleUrl(url);
                    shareParams.setUrl(url);
                    shareParams.setShareType(1);
                    shareParams.setImageUrl(img);
                    shareParams.setThumbUrl(img);
                    // The site URL and share image copy values set just above, so these two lines
                    // must stay after setTitleUrl and setImageUrl.
                    shareParams.setSiteUrl(shareParams.getTitleUrl());
                    shareParams.setShareImage(shareParams.getImageUrl());
                }
            }
        });
        // The 100 ms delay lets the view setup finish before the dialog shows. With no bean in
        // the arguments there is no id to request, so the request is skipped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activityBean == null) {
                    return;
                }
                loadingDialog.show();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("shopThematicId", activityBean.getId()+""));
                // The handler below expects success under code 201, the same code passed here, and
                // fills the view from the returned ActivityBean.
                requestManager.getThematicDetail(handler, params, ActivityBean.class, 201);
            }
        }, 100L);
    }

    @Override
    public Object getDefaultValue() {
        // Uses the shareHelper assigned in initAdapter, so it relies on initAdapter having run
        // first.
        shareHelper.showShare(context, rootView);//添加分享
        return super.getDefaultValue();
    }

    /**
     * Built when the fragment object is constructed, so it exists before initAdapter posts to it.
     * Every message dismisses the loading dialog, including unknown codes. Returning false lets
     * the Handler's own handleMessage run afterwards.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            String error = null;
            switch (msg.what) {
                case 12:
                    error = "数据异常";
                    break;
                case 201:
                    // From here on, the listeners and the share callback read the server copy
                    // instead of the argument bean.
                    activityBean = (ActivityBean) msg.obj;
                    showDetail(activityBean);
                    break;
                default:
                    break;
            }
            dismissLoadingDialog();
            if (error != null) {
                MessageUtils.Utils.showTxt(context, error);
            }
            return false;
        }
    });

    /**
     * 展示活动详情
     * @param item 数据
     */
    protected void showDetail(ActivityBean item){
        String address = item.getAddress();
        // An empty address is replaced by a fixed placeholder text.
        if (CommonUtils.mUtils.isEmptys(address)) {
            address = "暂无地址信息";
        }
        addressText.setText(address);

        // Distance between the activity's coordinates and the app's current location, shown with a
        // KM suffix.
        String range = AppTools.tools.getRange(item.getLatitude(), item.getLongitude(), app.currentLatitude, app.currentLongitude);
        rangeText.setText(range + "KM");
        // A listener attached by an earlier load stays set, but a disabled view does not deliver
        // clicks.
        if (CommonUtils.mUtils.isEmptys(item.getTelephone())) {
            phoneButton.setEnabled(false);
        } else {
            phoneButton.setEnabled(true);
            phoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field rather than item; after a load both refer to the same
                    // object.
                    if (CommonUtils.mUtils.isEmptys(activityBean.getTelephone())) {
                        MessageUtils.Utils.showTxt(context, "暂无联系电话");
                        return;
                    }
                    Intent intent = AppTools.tools.makePhone(activityBean.getTelephone());
                    startActivity(intent);
                }
            });
        }
        shopNameText.setText(item.getShopName());

        //名称
        titleText.setText(item.getTitle());
        //时间日期
        String beginTime = CommonUtils.mUtils.formatDate(item.getStartTime());
        String endTime = CommonUtils.mUtils.formatDate(item.getEndTime());
        // Joins the two formatted dates with 至, for example start date, then 至, then end date.
        dateText.setText(new StringBuilder(beginTime).append("至").append(endTime).toString());

        //简介
        descText.setText(item.getIntroduction());

        //活动详情
        String introduction = item.getIntroduction();
        //活动规则
        String rule = item.getRule();
        //奖品设置
        String prizeDetail = item.getPrizeDetail();
        // The introduction appears in descText and again as the first of three sections, followed
        // by rules and prizes, each separated by a blank line. A null part is printed as the text
        // null by string concatenation.
        introText.setText("活动详情:\n"+introduction+"\n\n活动规则：\n"+rule+"\n\n奖品设置：\n"+prizeDetail);

        // Without a picture, the view keeps whatever it showed before.
        if (!CommonUtils.mUtils.isEmptys(item.getPic())) {
            String picUrl = CommonUtils.mUtils.getLXQ_SJURL(item.getPic(), item.getShopId());
            ImageDisplayHelper.loadImage(picUrl, picView);
        }
    }

}
