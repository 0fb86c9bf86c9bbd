/*
 * Builds a shop's home tab: contact rows, comment and branch counts, a strip of photo thumbnails
 * and a list of friend links, all driven by a Commonbean. The bean first comes from the fragment
 * arguments. It can later be replaced by onBeanReceived, which acts once and also requests photos,
 * or by a local broadcast carrying an updated bean, and each path ends in updateInfo to refresh
 * the text views. The photo request hands the shared photos list to requestManager with code 1001,
 * and messageHandler reads that list back when a matching message arrives, to draw thumbnails or
 * hide the photo row. Row clicks open the shop screen with a type code, the dialer, the map or a
 * browser.
 */
package com.evvenix.tourism.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.ShopFragmentActivity;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.bean.FriendLink;
import com.evvenix.tourism.bean.ShopPhotos;
import com.evvenix.tourism.constant.PlatformIcon;
import com.evvenix.tourism.external.map.MapFragmentActivity;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.util.ViewHolder;
import com.evvenix.tourism.widget.AbsListView;
import com.evvenix.tourism.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ValidFragment")
public class ShopHomeFragment extends BaseFragment {
    private TextView tvPhone;
    private TextView tvAddress;
    private TextView tvDesc;
    private TextView tvCommentNum;
    private TextView tvPicNum;
    private TextView tvShopNum;
    private RelativeLayout picRow;
    private RelativeLayout allShopRow;
    private RelativeLayout commentRow;
    private AbsListView listView;
    private List<FriendLink> friendLinks;
    private AbsCommonAdapter<FriendLink> adapter;
    private RelativeLayout addressRow;
    private LinearLayout picContainer;


    private int type = -1;
    private Commonbean bean;
    private boolean loaded;

    /**
     * Shared between requestPhotos, which clears it before each request, and messageHandler, which
     * reads it when code 1001 arrives; the field itself is never reassigned.
     */
    private List<ShopPhotos> photos = new ArrayList<ShopPhotos>();


    public static ShopHomeFragment newInstance(int type, BaseBean bean) {
        ShopHomeFragment fragment = new ShopHomeFragment();
        Bundle data = new Bundle();
        data.putInt("type", type);
        if (bean != null)
            data.putSerializable("bean", bean);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");
        bean = (Commonbean) getArguments().getSerializable("bean");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation, view binding, listeners and receiver registration happen only on the first
        // call, so the receiver is registered once per instance and unregistered in onDestroy.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.gpz_detail_home, container, false);
            initData();
            // bindViews must precede setListeners because it assigns every row and text field that
            // setListeners dereferences.
            bindViews();
            setListeners();
            initBroadcast();
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }


        return rootView;
    }

    public void bindViews() {
        progressDialog = new LoadingDialog(context);

        tvPhone = (TextView) rootView.findViewById(R.id.tv_phone);
        tvAddress = (TextView) rootView.findViewById(R.id.tv_address);

        tvCommentNum = (TextView) rootView.findViewById(R.id.tv_commentNum);
        tvPicNum = (TextView) rootView.findViewById(R.id.tv_picNum);
        tvShopNum = (TextView) rootView.findViewById(R.id.tv_shopNum);

        tvDesc = (TextView) rootView.findViewById(R.id.tv_desc);

        picRow = (RelativeLayout) rootView.findViewById(R.id.relay_pic);
        allShopRow = (RelativeLayout) rootView.findViewById(R.id.relay_allShop);
        commentRow = (RelativeLayout) rootView.findViewById(R.id.relay_comment);


        addressRow = (RelativeLayout) rootView.findViewById(R.id.relay_address);
        picContainer = (LinearLayout) rootView.findViewById(R.id.linLay_pic);

        initListView();

        // updateInfo also runs here with the bean from the arguments, so contact fields and counts
        // are filled before any update arrives; a null bean leaves the layout's defaults.
        updateInfo();
    }

    private void initListView() {
        friendLinks = new ArrayList<FriendLink>();

        float dp = 20.0F;
        int py = DisplayUtil.dpToPx(context, dp);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, py);


        listView = (AbsListView) rootView.findViewById(R.id.mListView);

        // Each friend link row shows its link name and an icon whose URL ends with the name
        // PlatformIcon returns for the link's site value.
        adapter = new AbsCommonAdapter<FriendLink>(context, R.layout.friendlink_item, app) {


            @Override
            public void convert(ViewHolder helper, FriendLink item, int position) {
                bindItem(helper, item, position);
            }

            public void bindItem(ViewHolder helper, FriendLink item, int position) {
                TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
                ImageView ivPic = (ImageView) helper.getView(R.id.iv_pic);
                int site = item.getSite();
                String image = "http://media.example/images/shop/seo/" + PlatformIcon.getName(site);
                ImageDisplayHelper.displayImage(image, ivPic, ImageDisplayHelper.smallLongOptions);

                String name = item.getLinkName();
                tvTitle.setText(name);
            }
        };

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long id) {
                // The clicked row's URL is handed to AppTools to open in a browser.
                FriendLink item = (FriendLink) adapter.getItem(position);
                String linkUrl = item.getLinkUrl();


                AppTools.tools.toBrowser(context, linkUrl);

            }

        });

    }


    /**
     * Both the broadcast receiver and onBeanReceived call this; when bean is null, nothing is
     * updated.
     */
    private synchronized void updateInfo() {
        // bindViews calls this too, where the null check matters because the arguments may hold no
        // bean.
        if (bean == null)
            return;

        if (CommonUtils.mUtils.isEmptys(bean.getMobile())) {
            tvPhone.setText("暂无联系电话");
            // Here the phone text view itself is disabled rather than a row, since the phone click
            // listener sits on tvPhone.
            tvPhone.setEnabled(false);
        } else {
            tvPhone.setEnabled(true);
            tvPhone.setText(bean.getMobile());
        }


        if (CommonUtils.mUtils.isEmptys(bean.getAddress())) {
            tvAddress.setText("暂无联系地址");
            addressRow.setEnabled(false);
        } else {
            addressRow.setEnabled(true);
            tvAddress.setText(bean.getAddress());
        }

        String commentCounts = bean.getCommentCounts();
        // Empty count strings display as 0; for example, a null comment count shows "0" rather
        // than a blank field.
        if (CommonUtils.mUtils.isEmptys(commentCounts))
            commentCounts = "0";
        tvCommentNum.setText(commentCounts);


        String shopBranchCounts = bean.getShopBranchCounts();
        if (CommonUtils.mUtils.isEmptys(shopBranchCounts))
            shopBranchCounts = "0";
        tvShopNum.setText(shopBranchCounts);
    }

    public void setListeners() {
        tvPhone.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                // The bean is checked for null because a broadcast without a bean extra can
                // replace it with null.
                if (bean == null || CommonUtils.mUtils.isEmptys(bean.getMobile())) {
                    MessageUtils.Utils.showTxt(context, "暂无联系电话");
                } else {
                    Intent intent = AppTools.tools.makePhone(bean.getMobile());
                    startActivity(intent);
                }
            }
        });

        addressRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mapIntent = new Intent(context, MapFragmentActivity.class);
                if (bean != null)
                    mapIntent.putExtra("bean", bean);
                startActivity(mapIntent);
            }
        });


        tvDesc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (bean != null) {
                    Bundle data = new Bundle();
                    // Type 4 and the bean go through openActivity; with no bean the tap does
                    // nothing.
                    data.putInt("type", 4);
                    data.putSerializable("bean", bean);
                    openActivity(ShopFragmentActivity.class, data);

                }
            }
        });

        // One listener instance serves all three rows and picks a type code from the clicked
        // view's id.
        ShopClickListener shopClickListener = new ShopClickListener();

        picRow.setOnClickListener(shopClickListener);

        // 全部分店
        allShopRow.setOnClickListener(shopClickListener);

        commentRow.setOnClickListener(shopClickListener);
    }

    // 接收商户信息更新的广播
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the shop-message update action is handled. The received bean replaces the
            // current one even when the extra is missing, in which case updateInfo returns early.
            if (action == "com.zmy.lysm.action.update.shopmsg") {
                bean = (Commonbean) intent.getSerializableExtra("bean");
                updateInfo();
            }
        }
    };

    class ShopClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Id to type code: photos give 8, all branches give 9 and comments give 7; an
            // unmatched id still starts the activity with -1.
            int type = -1;
            switch (v.getId()) {
                case R.id.relay_pic:
                    type = 8;
                    break;
                case R.id.relay_allShop:
                    type = 9;
                    break;
                case R.id.relay_comment:
                    type = 7;
                    break;

                default:
                    break;
            }
            Intent intent = new Intent(context, ShopFragmentActivity.class);
            intent.putExtra("type", type);
            if (bean != null)
                intent.putExtra("bean", bean);
            startActivity(intent);
        }
    }

    public void initBroadcast() {
        registerUpdateReceiver();// 注册接收显示详情的广播

    }

    private void registerUpdateReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // LocalBroadcastManager keeps delivery inside this app's process, so only local broadcasts
        // with this action reach updateReceiver.
        myIntentFilter.addAction("com.zmy.lysm.action.update.shopmsg");
        // 注册广播：
        LocalBroadcastManager.getInstance(this.context).registerReceiver(
                updateReceiver, myIntentFilter);
    }


    @Override
    public void onBeanReceived(BaseBean bean) {
        // loaded lets only the first delivered bean trigger a photo request; later beans are
        // ignored here, though the broadcast path can still replace the bean.
        if (!loaded) {
            this.bean = (Commonbean) bean;
            loaded = true;
            // requestPhotos reads this.bean for the shop id, so the field must be assigned before
            // it runs.
            requestPhotos();
            updateInfo();
        }
    }


    private void requestPhotos() {
        if (bean != null) {
            // The dialog shown here is dismissed by messageHandler whatever reply code comes back.
            progressDialog.show();
            // Clearing before the request keeps a repeated call from mixing earlier photos with
            // new ones in the shared list.
            photos.clear();
            requestManager.getShopPhotos(messageHandler, photos, buildPhotoParams(), ShopPhotos.class, 1001);

        }
    }


    private List<NameValuePair> buildPhotoParams() {
        List<NameValuePair> parmas = new ArrayList<NameValuePair>();
        parmas.add(new BasicNameValuePair("shopId", bean.getId() + ""));
        // The size parameter is fixed at 20; the strip draws fewer whenever fewer thumbnails fit
        // one row.
        parmas.add(new BasicNameValuePair("size", "20"));
        return parmas;
    }

    private void showPhotos(List<ShopPhotos> photos, int total) {
        // The label shows the full total before it is clamped to what fits on screen.
        tvPicNum.setText(total + "");


        int size = DisplayUtil.dpToPx(context, 60.0F);

        // 按屏幕宽度计算一行能放下的图片数
        int perRow = (int) Math.floor(AppContext.screenWidth / ((size + 3 * 6.0)));

        // One slot is held back from perRow. Example: at density 2, size is 120 px; on a 1080 px
        // wide screen, perRow = floor(1080 / (120 + 18)) = floor(7.83) = 7, so num = 6 and at most
        // 6 thumbnails are drawn.
        int num = perRow - 1;
        log.debug("num--" + num);

        // Effectively total becomes min(num, total); if perRow is 0, num is -1 and the loop draws
        // nothing.
        if (num <= total) {
            total = num;
        }


        // Earlier thumbnails are removed first, so a repeated response does not append a second
        // strip.
        picContainer.removeAllViews();
        for (int i = 0; i < total; i++) {
            ImageView iv = new ImageView(context);


            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Every image but the last gets a 6dp right margin, so the strip has no trailing gap.
            if (i < total - 1)
                params.setMargins(0, 0, DisplayUtil.dpToPx(context, 6.0F), 0);
            iv.setLayoutParams(params);

            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String imgUrl = "";


            // The image URL is built from the photo's file field and the shop id through
            // CommonUtils.
            imgUrl = CommonUtils.mUtils.getLXQ_SJURL(photos.get(i).getFoto(), bean.getId());

            ImageDisplayHelper.displayImage(imgUrl, iv, ImageDisplayHelper.defaultOptions);

            picContainer.addView(iv);
        }


    }

    public void initData() {

    }


    @Override
    public void onPause() {
        super.onPause();
        // Page end here pairs with page start in onResume under the same page name, so analytics
        // times each visible period.
        MobclickAgent.onPageEnd("GPZActivity");
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GPZActivity");
    }

    @Override
    public void onDestroy() {

        // Setting the field to null after unregistering keeps a second onDestroy from
        // unregistering again; it pairs with the single registration in onCreateView.
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(
                    updateReceiver);
            updateReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Reply codes: 10 and 14 show error toasts, 201 hands friendLinks to the adapter, 1001 shows
     * thumbnails or hides the photo row when the list is empty, and 13 with arg1 1001 hides the
     * photo row. The loading dialog is dismissed for every message.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            String errString = null;
            switch (msg.what) {
                case 10:
                    errString = "可能网络有异常";
                    break;
                case 14:
                    errString = "解析数据异常！";
                    break;
                case 201:
                    adapter.addData(friendLinks, false);
                    break;
                case 1001:
                    int size = photos.size();
                    if (size > 0) {
                        // size is the list length, so the photo count shown is how many entries
                        // ended up in photos for this request.
                        showPhotos(photos, size);
                        picRow.setVisibility(View.VISIBLE);
                    } else {
                        picRow.setVisibility(View.GONE);
                    }
                    break;
                case 13:
                    if (msg.arg1 == 1001) {
                        picRow.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            dismissLoadingDialog();
            if (errString != null) {
                MessageUtils.Utils.showTxt(context, errString);
            }
            return false;
        }
    });

}
