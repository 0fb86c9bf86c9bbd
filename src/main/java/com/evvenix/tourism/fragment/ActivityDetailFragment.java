/*
 * Shows the details of one event: the event bean passed in the arguments is used to request the
 * full record and its photo list, which then fill the title, phone, address, HTML description,
 * registration countdown and a photo slideshow. Both requests report back to the same Handler by
 * message code: 11 carries the refreshed bean and 18 means the shopPhotos list handed to the photo
 * request is ready to display. Codes 10, 12, 13 and 14 show a toast instead. The share callback
 * and the click listeners all read the event field when they fire, so they see whichever copy
 * arrived last.
 */
package com.evvenix.tourism.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.ActionBarTwo_FragmentActivity;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.ActivityBean;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.bean.ShopPhotos;
import com.evvenix.tourism.external.shareSDK.ShareManager;
import com.evvenix.tourism.external.shareSDK.ShareParams;
import com.evvenix.tourism.external.slidingplayview.SlidingPlayView;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.LoginHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.LoadingDialog;
import com.evvenix.tourism.widget.MarqueTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ValidFragment")
public class ActivityDetailFragment extends BaseFragment implements ActionBarTwo_FragmentActivity.OnShareListener {

    private TextView timeText, phoneText, addressText, descText, applyButton;
    private MarqueTextView titleText;

    private int type;
    private boolean loaded = false;

    private ActivityBean event;
    private List<ShopPhotos> shopPhotos = new ArrayList<ShopPhotos>();
    private SlidingPlayView slidingPlayView;

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that constructs the
     * fragment, and every request reply is handled on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            String text = null;
            switch (msg.what) {
                case 11:
                    // Replacing the field makes the phone tap, apply button and share card use the
                    // server copy from now on.
                    event = (ActivityBean) msg.obj;
                    bindActivity(event);
                    break;
                case 10:
                    text = "可能网络有异常";
                    break;
                case 12:
                    text = "操作失败,请重试!";
                    break;
                case 14:
                    text = "解析数据异常！";
                    break;
                case 13:
                    // Code 13 means an empty result; when arg1 is 18 it came from the photo
                    // request, so the slideshow frame is hidden instead of showing a toast.
                    if (msg.arg1 == 18)
                        slidingPlayView.getFrameLayout().setVisibility(View.GONE);
                    else
                        text = "尚无数据！";
                    break;
                case 18:
                    showPhotos();
                    break;

                default:
                    break;
            }
            // Runs for every message, success or error, so any reply closes the loading dialog.
            dismissLoadingDialog();
            if (text != null) {
                MessageUtils.Utils.showTxt(context, text);
            }
            return false;
        }
    });


    /**
     * Stores type and bean in the argument Bundle so they survive fragment recreation; a null bean
     * is simply not stored, and event then stays null in onCreate.
     */
    public static ActivityDetailFragment newInstance(int type, BaseBean bean) {
        ActivityDetailFragment fragment = new ActivityDetailFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        if (bean != null)
            args.putSerializable("bean", bean);
        fragment.setArguments(args);
        return fragment;
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");
        // event starts as the bean from the arguments and is replaced by the server copy when
        // message 11 arrives.
        event = (ActivityBean) getArguments().getSerializable("bean");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so share setup, view lookup, listeners and loading happen
        // only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.lay_activity_detail, container, false);
            initShare();
            initViews();
            setListeners();
            loadData();
        }
        // A cached view may still be attached to its old container, and a View can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * The callback fills params only when a share is actually made, so it reads the current event;
     * with a null event the params are left untouched.
     */
    public void initShare() {
        shareHelper = ShareManager.getInstance();
        shareHelper.setShareCallback(new ShareManager.ShareCallback() {

            @Override
            public void onShare(Context context, ShareParams params) {
                if (event != null) {
                    String imgPath = CommonUtils.mUtils.getLXQ_YHJURL(event.getPoster(), event.getShopId());
                    String urlLink = CommonUtils.mUtils.getHTTP_LXQ_Share_xxhd(event.getId() + "", event.getShopId());
                    params.setShareType(1);
                    params.setId(event.getId() + "");
                    params.setType(24);
                    // The same pixel size is used for width and height, giving a square thumbnail.
                    int targetWidth = DisplayUtil.dpToPx(ActivityDetailFragment.this.context, 120.0F);
                    params.setWidth(targetWidth);
                    params.setHeight(targetWidth);
                    params.setTitle(event.getTitle());
                    params.setText(resources.getString(R.string.txt_share_ww, "活动"));
                    params.setDate(CommonUtils.mUtils.formatDate(new Date()));
                    params.setImagePath(null);
                    params.setSiteName(resources.getString(R.string.app_name));
                    params.setTitleUrl(null);
                    params.setUrl(urlLink);
                    params.setSiteUrl(urlLink);
                    params.setImageUrl(imgPath);
                    params.setFallbackImageUrl(imgPath);
                    // The short image URL and short text copy values set just above, so these two
                    // lines must stay after setImageUrl and setText.
                    params.setShortImageUrl(params.getImageUrl());
                    params.setShortText(params.getText());
                }
            }
        });
    }

    public void initViews() {
        progressDialog = new LoadingDialog(context);

        titleText = (MarqueTextView) rootView.findViewById(R.id.tv_title);
        timeText = (TextView) rootView.findViewById(R.id.tv_times);
        descText = (TextView) rootView.findViewById(R.id.tv_desc);
        phoneText = (TextView) rootView.findViewById(R.id.tv_phone);
        addressText = (TextView) rootView.findViewById(R.id.tv_address);
        applyButton = (TextView) rootView.findViewById(R.id.tv_apply);
        // Needs rootView already inflated, so initViews must follow the inflate call.
        slidingPlayView = new SlidingPlayView(rootView, app, context);
        slidingPlayView.setScreenWidth(app.screenWidth);
    }

    public void setListeners() {
        phoneText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads event without a null check, so this tap fails when the fragment was
                // created without a bean.
                if (CommonUtils.mUtils.isEmptys(event.getTelephone())) {
                    MessageUtils.Utils.showTxt(context, "暂无联系电话");
                    return;
                }
                Intent intent = AppTools.tools.makePhone(event.getTelephone());
                startActivity(intent);
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens unless the login check passes and an event is present; the next
                // screen gets a BundleBean of type 2 wrapping the current event.
                if (LoginHelper.mHelp.isLogin(app, context) && event != null) {
                    Intent intent = new Intent(context, ActionBarTwo_FragmentActivity.class);
                    BundleBean bean = new BundleBean();
                    bean.setType(2);
                    bean.setmBean(event);
                    intent.putExtra("bean", bean);
                    startActivity(intent);
                }
            }
        });
    }

    public void loadData() {
        // The detail request is posted 50 ms later through the handler, while the photo request
        // below starts at once; the dialog is shown even when event is null.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                progressDialog.show();
                if (event != null)
                    requestManager.getActivityDetail(handler, buildParams(), ActivityBean.class, 11);
            }
        }, 50);

        /** 获取相册*/
        if (event != null)
            requestManager.getActivityPics(handler, shopPhotos, buildParams(), ShopPhotos.class, 18);
    }

    /**
     * Sends the event id as a single eventId pair, e.g. id 42 becomes "42"; event must be non-null
     * here.
     */
    private List<NameValuePair> buildParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("eventId", event.getId() + ""));
        return params;
    }

    private void bindActivity(ActivityBean activity) {
        titleText.setText(activity.getTitle());
        String phone = activity.getTelephone();
        // Disabling the view stops its click listener from firing while no number is known.
        if (CommonUtils.mUtils.isEmptys(phone)) {
            phoneText.setText("暂无联系电话");
            phoneText.setEnabled(false);
        } else {
            phoneText.setEnabled(true);
            phoneText.setText(phone);
        }

        String address = activity.getPlace();
        if (CommonUtils.mUtils.isEmptys(address)) {
            addressText.setText("暂无联系地址");
            addressText.setEnabled(false);
        } else {
            addressText.setEnabled(true);
            addressText.setText(address);
        }
        // The details field is treated as HTML, so tags in it are rendered rather than shown as
        // text.
        descText.setText(Html.fromHtml(activity.getDetails()));

        // Both endTime and nowTime come from the server record and must parse as longs, so the
        // countdown uses the server clock. For example, endTime 5000 and nowTime 2000 give a
        // countdown from dateDiff(2000, 5000, "all") and an enabled button; if endTime is less
        // than or equal to nowTime, the event shows as expired and the apply button is disabled.
        if (!CommonUtils.mUtils.isEmptys(activity.getEndTime())) {
            String timeText2 = null;
            long endTime = Long.parseLong(activity.getEndTime());
            long curTime = Long.parseLong(activity.getNowTime());
            if (endTime > curTime) {
                timeText2 = "<font color='#000000'>离报名结束还有：</font>" + CommonUtils.mUtils.dateDiff(curTime, endTime, "all");
                applyButton.setEnabled(true);
            } else {
                timeText2 = "活动已过期";
                applyButton.setEnabled(false);
                applyButton.setTextColor(resources.getColor(R.color.black));
            }
            timeText.setText(Html.fromHtml(timeText2));
        } else {
            timeText.setText("暂无具体时间");
        }
        // Records the view of this event under position 3 with its title and id.
        int postionId = 3;
        postBrowseRecord(null, postionId, activity.getTitle(), activity.getId());
    }

    /**
     * Clears earlier images before adding, so a repeated message 18 does not duplicate slides;
     * empty paths are skipped, and each URL is built with the event's shop id.
     */
    private void showPhotos() {
        int size = shopPhotos.size();
        if (size > 0) {
            slidingPlayView.getSlidingPlayView().removeAllViews();
            for (int i = 0; i < size; i++) {
                String path = shopPhotos.get(i).getFoto();
                if (!CommonUtils.mUtils.isEmptys(path)) {
                    slidingPlayView.addImage(CommonUtils.mUtils.getLXQ_YHJURL(path, event.getShopId()));
                }
            }
            if (slidingPlayView != null) {
                slidingPlayView.stopAutoPlay();
                slidingPlayView.getSlidingPlayView().startPlay();
            }

        }
        // Runs even when the list is empty, so the spinner never stays up after a reply.
        slidingPlayView.hideProgressBar();
    }

    @Override
    public void share() {
        // The activity's decor view is the anchor for the share panel, so the fragment must be
        // attached when this runs.
        View parent = getActivity().getWindow().getDecorView();
        shareHelper.showShare(context, parent);
    }

    @Override
    public void onDestroy() {
        // Stops auto-play so the slideshow does not keep cycling after the fragment is gone.
        super.onDestroy();
        if (slidingPlayView != null)
            slidingPlayView.stopAutoPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same page name, so each visible period is
        // tracked once.
        MobclickAgent.onPageEnd("Activity_Detail_Fragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Activity_Detail_Fragment");
    }
}
