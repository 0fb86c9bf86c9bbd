/*
 * Shows a shop's recommended content in four sections (yx events, tc events, coupons and goods),
 * each backed by a ViewStub that is inflated only when its list has items. The fragment is built
 * through newInstance, which packs a type and an optional bean into its arguments; onCreate reads
 * them back. The first bean delivered to onBeanReceived is stored and triggers one shop request a
 * little later. The result arrives as a Message on the fragment's handler, which either fills the
 * sections or shows an error text. Tab labels, the "more" rows and the more layouts all route
 * through jumpToShop, which opens the shop screen with a numeric type code.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.CouponDetailActivity;
import com.evvenix.tourism.activity.FragmentManagerActivity_Btn;
import com.evvenix.tourism.activity.FragmentManagerActivity_Btn_three;
import com.evvenix.tourism.activity.ProduceDetailActivity;
import com.evvenix.tourism.activity.ShopFragmentActivity;
import com.evvenix.tourism.adapter.RecomendedCouponsListAdapter;
import com.evvenix.tourism.adapter.RecomendedGoodsListAdapter;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.ActivityBean;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.bean.CouponBean;
import com.evvenix.tourism.bean.Recommended;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.EmptyViewHelper;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.AbsGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * The rootView, resources, context, inflater and requestManager fields used below come from
 * BaseFragment.
 */
public class RecommendedFragment extends BaseFragment{
    private TextView tvZtEvent, tvTcEvent, tvCoupon, tvGoods;
    private ViewStub stubYxEvents, stubTcEvents, stubCoupons, stubGoods;
    private RecomendedGoodsListAdapter goodsAdapter;
    private RecomendedCouponsListAdapter couponsAdapter;
    private int type;
    private Recommended recommended;
    private View yxEventsView, tcEventsView, couponsView, goodsView;
    /**
     * Each flag records that its stub has been inflated. A ViewStub leaves the hierarchy after its
     * first inflate(), so later calls must reveal the stored view instead of inflating again.
     */
    private boolean yxEventsInflated, tcEventsInflated, couponsInflated, goodsInflated;
    private EmptyViewHelper stateController;
    /**
     * Set by the first onBeanReceived call, so only one recommended request is ever sent per
     * fragment instance.
     */
    private boolean requested;
    private AbsGridView goodsGrid, couponGrid;
    private RelativeLayout layoutGoodsMore, layoutCouponMore;
    private TabClickListener clickListener;


    /**
     * The bean is optional, but onCreate casts it back to Commonbean. A caller must therefore pass
     * a Commonbean or null, or onCreate fails with a ClassCastException.
     */
    public static RecommendedFragment newInstance(int type, BaseBean bean) {
        RecommendedFragment fragment = new RecommendedFragment();
        Bundle b = new Bundle();
        if (bean != null)
            b.putSerializable("bean", bean);
        b.putInt("type", type);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is assumed non-null, which holds when the fragment is created through
        // newInstance.
        type = getArguments().getInt("type");
        bean = (Commonbean) getArguments().getSerializable("bean");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, so the views, stubs and listeners are
        // set up once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.gpz_detail_recommended, container, false);
            this.onPreInit();
            initViews();
            initClickListeners();
            this.onPostInit();
        }
        // A view can have only one parent, so the kept root is detached from any earlier container
        // before it is returned. Otherwise attaching it again would throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);
        return rootView;
    }

    public void initViews() {
        tvZtEvent = (TextView) rootView.findViewById(R.id.tv_ztEvent);
        tvTcEvent = (TextView) rootView.findViewById(R.id.tv_tcEvent);
        tvCoupon = (TextView) rootView.findViewById(R.id.tv_coupon);
        tvGoods = (TextView) rootView.findViewById(R.id.tv_goods);

        // Each tab label starts with a count of "0" until showRecommended writes the server's
        // counts.
        tvZtEvent.setText(resources.getString(R.string.txt_gpz_yxhd, "0"));
        tvGoods.setText(resources.getString(R.string.txt_gpz_goods, "0"));
        tvTcEvent.setText(resources.getString(R.string.txt_gpz_tchd, "0"));
        tvCoupon.setText(resources.getString(R.string.txt_gpz_yhd, "0"));

        stubYxEvents = (ViewStub) rootView.findViewById(R.id.vs_yxactivitys);
        stubTcEvents = (ViewStub) rootView.findViewById(R.id.vs_tcactivitys);
        stubCoupons = (ViewStub) rootView.findViewById(R.id.vs_coupons);
        stubGoods = (ViewStub) rootView.findViewById(R.id.vs_goods);
        // 空页面帮助助手
        stateController = new EmptyViewHelper(
                (ListView) rootView.findViewById(R.id.linLay_parent), context);


    }



    /**
     * The same listener instance is later attached to the coupon and goods more layouts in
     * showCoupons and showGoods. This method must therefore run before any response is shown, or
     * those layouts get a null listener.
     */
    public void initClickListeners() {
        clickListener = new TabClickListener();
        tvZtEvent.setOnClickListener(clickListener);
        tvTcEvent.setOnClickListener(clickListener);
        tvCoupon.setOnClickListener(clickListener);
        tvGoods.setOnClickListener(clickListener);
    }

    public void onPreInit() {

    }

    public void onPostInit() {

    }
    /**
     * Needs bean to be set, which onBeanReceived does first. On success, requestManager delivers
     * the parsed Recommended to handler with what 11; the other codes handled there cover
     * failures.
     */
    private void requestRecommended() {
        List<org.apache.http.NameValuePair> list = new ArrayList<org.apache.http.NameValuePair>();
        list.add(new BasicNameValuePair("shopId", bean.getId() + ""));
        requestManager.getShopRecommended(handler, list, Recommended.class,
                11);
    }

    @Override
    public void onBeanReceived(BaseBean mBean) {
        // Later beans are ignored once requested is true. The request runs 100 ms after the first
        // bean, posted on the same handler that receives the response.
        if (!requested) {
            bean = (Commonbean) mBean;
            requested = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestRecommended();
                }
            }, 100);
        }
    }

    /**
     * Each section is shown only when its list has items. Once
     * any section is shown, hasData stays true, and refreshStateView then hides the empty view.
     * All four tab labels are then replaced with the counts from the server.
     */
    private void showRecommended(Recommended recommended) {
        // With a null response, no section is shown and the labels keep their previous text, but
        // refreshStateView still runs, so the empty message appears unless an earlier call set
        // hasData.
        if (recommended != null) {
            if (CommonUtils.mUtils.hasItems(recommended.getGoodsList())) {
                hasData = true;
                showGoods();
                // showGoods runs first because it creates goodsAdapter; calling addData before it
                // would hit a null adapter. The coupon block below follows the same order.
                goodsAdapter.addData(recommended.getGoodsList(), false);
            }
            if (CommonUtils.mUtils.hasItems(recommended.getShopTicketList())) {
                hasData = true;
                showCoupons();
                couponsAdapter.addData(recommended.getShopTicketList(), false);
            }
            if (CommonUtils.mUtils.hasItems(recommended.getEventList())) {
                hasData = true;
                showTcEvents(recommended.getEventList());
            }
            if (CommonUtils.mUtils.hasItems(recommended.getShopThematicList())) {
                hasData = true;
                showYxEvents(recommended.getShopThematicList());
            }

            // The counts from the server fill the format argument of each label string, replacing
            // the initial "0".
            tvZtEvent.setText(resources.getString(R.string.txt_gpz_yxhd, recommended.getShopThematicCount()));
            tvGoods.setText(resources.getString(R.string.txt_gpz_goods, recommended.getGoodsCount()));
            tvTcEvent.setText(resources.getString(R.string.txt_gpz_tchd, recommended.getEventCount()));
            tvCoupon.setText(resources.getString(R.string.txt_gpz_yhd, recommended.getShopTicketCount()));

        }
        refreshStateView();
    }

    /**
     * The container for the items is looked up after inflation because it lives inside the stub's
     * layout.
     */
    private void showYxEvents(List<ActivityBean> datas) {
        if(!yxEventsInflated) {
            yxEventsInflated = true;
            yxEventsView = stubYxEvents.inflate();
        } else {
            yxEventsView.setVisibility(View.VISIBLE);
        }
        LinearLayout layoutContainer = (LinearLayout) rootView.findViewById(R.id.linLay_yxhd);
        fillZtActivityItems(layoutContainer, datas);
    }


    private void showTcEvents(List<ActivityBean> datas) {
        if(!tcEventsInflated) {
            tcEventsInflated = true;
            tcEventsView = stubTcEvents.inflate();
        } else {
            tcEventsView.setVisibility(View.VISIBLE);
        }
        LinearLayout layoutContainer = (LinearLayout) rootView.findViewById(R.id.linLay_tchd);
        fillTcEventItems(layoutContainer, datas);
    }

    /**
     * Adds at most two tc event rows to layoutParent. For example, five events give two rows plus
     * a more row, while one event gives a single row and no more row.
     */
    private void fillTcEventItems(ViewGroup layoutParent, List<ActivityBean> datas) {
        int pxSize = DisplayUtil.dpToPx(context, 66f);
        // One 66 dp square LayoutParams instance is created and assigned to every row's image.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pxSize, pxSize);
        int viewSize = datas.size();
        viewSize = viewSize > 2 ? 2 : viewSize;
        for (int i = 0; i < viewSize; i++) {
            final ActivityBean activityBean = datas.get(i);
            // Inflating with a null root means the item layout's own root layout params are
            // dropped; addView later applies the parent's default params.
            View otherView = inflater.inflate(R.layout.tcevent_list_item, null);
            ImageView ivPic = (ImageView) otherView.findViewById(R.id.iv_pic);
            ivPic.setLayoutParams(lp);
            TextView tvTitle = (TextView) otherView.findViewById(R.id.tv_name);
            TextView tvShopName = (TextView) otherView.findViewById(R.id.tv_shopName);
            tvShopName.setVisibility(View.GONE);
            TextView tvMemberNum = (TextView) otherView.findViewById(R.id.tv_joinNum);
            TextView tvState = (TextView) otherView.findViewById(R.id.tv_state);
            TextView tvViews = (TextView) otherView.findViewById(R.id.tv_browse);

            ImageDisplayHelper.displayImage(CommonUtils.mUtils.getLXQ_YHJURL(activityBean.getPoster(),activityBean.getShopId()), ivPic);
            tvTitle.setText(activityBean.getTitle());
            tvMemberNum.setText(activityBean.getJoins()+"人");
            // getType 0 shows a free label, 2 shows the invite-number text with getPeopleSum, and
            // 1 shows the fee in yuan. Any other value leaves the state text as the layout defines
            // it.
            if(activityBean.getGetType() == 0)
                tvState.setText("免费");
            else if(activityBean.getGetType() == 2)
                tvState.setText(resources.getString(R.string.txt_order_invite_number, "" + activityBean.getPeopleSum()));
            else if(activityBean.getGetType() == 1)
                tvState.setText(resources.getString(R.string.home_txt_yuan, activityBean.getFee()));
            tvViews.setText(resources.getString(R.string.txt_tcevent_browse, activityBean.getHotValue()));
            otherView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives the event as a BundleBean with type 1 and the
                    // event title.
                    BundleBean bb = createBundleBean();
                    bb.setmBean(activityBean);
                    bb.setTitle(activityBean.getTitle());
                    bb.setType(1);
                    openActivityWithBean(
                            FragmentManagerActivity_Btn_three.class, bb);
                }
            });
            layoutParent.addView(otherView);
        }
        // The more row appears whenever the cap of two was reached, so exactly two events still
        // get one. Its tap uses code 6, the same code the tc tab sends.
        if(viewSize >= 2) {
            View moreView = inflater.inflate(R.layout.lay_gpz_bottom_more, null);
            TextView tvTitle = (TextView) moreView.findViewById(R.id.tv_title);
            tvTitle.setText("更多同城活动");
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToShop(6);
                }
            });
            layoutParent.addView(moreView);
        }

    }

    /**
     * Same layout rules as fillTcEventItems (two-row cap, shared 66 dp image params, more row at
     * two or more), but the rows show a description and member count. A tap goes through
     * openActivityDetail.
     */
    private void fillZtActivityItems(ViewGroup layoutParent, List<ActivityBean> datas) {
        // activity view params for ImageView
        int pxSize = DisplayUtil.dpToPx(context, 66f);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pxSize, pxSize);
        int viewSize = datas.size();
        viewSize = viewSize > 2 ? 2 : viewSize;
        for (int i = 0; i < viewSize; i++) {
            final ActivityBean activityBean = datas.get(i);
            View otherView = inflater.inflate(R.layout.lay_list_ztactivity_item, null);
            ImageView ivPic = (ImageView) otherView.findViewById(R.id.iv_pic);
            ivPic.setLayoutParams(lp);
            TextView tvTitle = (TextView) otherView.findViewById(R.id.tv_title);
            TextView tvDesc = (TextView) otherView.findViewById(R.id.tv_desc);
            TextView tvShopName = (TextView) otherView.findViewById(R.id.tv_shopName);
            tvShopName.setVisibility(View.GONE);
            TextView tvMemberNum = (TextView) otherView.findViewById(R.id.tv_joinNum);

            // Unlike the tc rows, this image comes from getPic through getLXQ_SJURL and loadImage
            // rather than getPoster and displayImage.
            ImageDisplayHelper.loadImage(CommonUtils.mUtils.getLXQ_SJURL(activityBean.getPic(), activityBean.getShopId()), ivPic);
            tvTitle.setText(activityBean.getTitle());
            String desforcl = activityBean.getIntroduction();
            // When isEmptys reports no introduction, a fixed placeholder text is shown instead.
            if(CommonUtils.mUtils.isEmptys(desforcl))
                desforcl = "暂无描述";
            tvDesc.setText(desforcl.trim());
            tvMemberNum.setText(activityBean.getMembers()+"人");
            otherView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivityDetail(activityBean);
                }
            });
            layoutParent.addView(otherView);
        }
        // The more row here opens the shop screen with code 5, the same code the zt tab label
        // sends.
        if(viewSize >= 2) {
            View moreView = inflater.inflate(R.layout.lay_gpz_bottom_more, null);
            TextView tvTitle = (TextView) moreView.findViewById(R.id.tv_title);
            tvTitle.setText("更多游戏活动");
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToShop(5);
                }
            });
            layoutParent.addView(moreView);
        }
    }

    /**
     * Each call builds a fresh adapter and rebinds the grid, so any coupons added before are
     * discarded. The more layout shares the tab listener, which maps relay_yhqzq to code 1 like
     * the coupon tab.
     */
    private void showCoupons(){
        if(!couponsInflated) {
            couponsInflated = true;
            couponsView = stubCoupons.inflate();
        } else {
            couponsView.setVisibility(View.VISIBLE);
        }
        couponGrid=(AbsGridView)rootView.findViewById(R.id.gridv_yhq);
        layoutCouponMore = (RelativeLayout) rootView.findViewById(R.id.relay_yhqzq);
        couponsAdapter=new RecomendedCouponsListAdapter(context);
        couponsAdapter.setType(2);
        couponGrid.setAdapter(couponsAdapter);
        layoutCouponMore.setOnClickListener(clickListener);
        couponGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(context,CouponDetailActivity.class);
                // The adapter item is cast to CouponBean, and only its coupon id travels to
                // CouponDetailActivity under the key "id".
                intent.putExtra("id",((CouponBean)couponsAdapter.getItem(position)).getCouponid());
                startActivity(intent);
            }
        });
    }

    /**
     * Mirrors showCoupons. It builds a new goods adapter with type 3 on every call, and its more
     * layout maps to code 2 through the shared tab listener.
     */
    private void showGoods() {
        if(!goodsInflated) {
            goodsInflated = true;
            goodsView = stubGoods.inflate();
        } else {
            goodsView.setVisibility(View.VISIBLE);
        }
        goodsGrid=(AbsGridView)rootView.findViewById(R.id.gridv_sp);
        layoutGoodsMore = (RelativeLayout) rootView.findViewById(R.id.relay_spzq);
        goodsAdapter=new RecomendedGoodsListAdapter(context);
        goodsAdapter.setType(3);
        goodsGrid.setAdapter(goodsAdapter);
        layoutGoodsMore.setOnClickListener(clickListener);
        goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Commonbean commonbean = (Commonbean) goodsAdapter.getItem(position);
                // A non-empty outer link opens in the browser; otherwise the product detail screen
                // gets the whole bean. A null item is ignored.
                if (commonbean == null) {
                    return;
                }
                if(!CommonUtils.mUtils.isEmptys(commonbean.getOutLinkerUrl())) {
                    AppTools.tools.toBrowser(context, commonbean.getOutLinkerUrl());
                }
                else {
                    Intent intent = new Intent(context,ProduceDetailActivity.class);
                    // The same item is fetched again by position, so the detail screen gets the
                    // bean already checked above.
                    intent.putExtra("bean", (Commonbean)goodsAdapter.getItem(position));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * hasData is only ever set to true in this class. The empty view therefore stays hidden once
     * any section has been shown, and the fixed message appears only when every list in the
     * response was empty or the response was null.
     */
    private synchronized void refreshStateView() {
        if(hasData)
            stateController.hideEmptyView();
        else stateController.showMessage("商家暂无数据");
    }

    /**
     * Maps each clicked view to a shop screen code: 5 for the zt tab, 6 for the tc tab, 1 for the
     * coupon tab and its more layout, and 2 for the goods tab and its more layout. Any other id
     * yields -1, which is still passed on.
     */
    private class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int type;
            switch (v.getId()) {
                case R.id.tv_ztEvent:
                    type = 5;
                    break;
                case R.id.tv_tcEvent:
                    type = 6;
                    break;
                case R.id.relay_yhqzq:
                case R.id.tv_coupon:
                    type = 1;
                    break;
                case R.id.relay_spzq:
                case R.id.tv_goods:
                    type = 2;
                    break;
                default:
                    type = -1;
                    break;
            }
            jumpToShop(type);
        }

    }

    /**
     * The bundle carries the code under "type" and the current bean when one is set. This matches
     * the keys newInstance writes.
     */
    private void jumpToShop(int type) {
        Bundle bundle = createBundle();
        bundle.putInt("type", type);
        if(bean != null)
            bundle.putSerializable("bean", bean);
        openActivity(ShopFragmentActivity.class, bundle);
    }

    @Override
    public void onPause() {
        // onPageEnd here pairs with onPageStart in onResume, so each visible period is reported
        // under the same page name.
        super.onPause();
        // umeng event
        MobclickAgent.onPageEnd("GPZActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        // umeng event
        MobclickAgent.onPageStart("GPZActivity");
    }

    /**
     * Holds the shop bean from the arguments, replaced by the first bean given to onBeanReceived.
     * requestRecommended reads its id.
     */
    private Commonbean bean = null;
    public int pageStatus = 0;
    /**
     * Starts false and is raised by showRecommended whenever a section has items; refreshStateView
     * reads it.
     */
    private boolean hasData = false;
    /**
     * The callback runs on the thread whose Looper the Handler was bound to when the fragment was
     * constructed. Code 11 carries the parsed result. Codes 10, 12, 13 and 14 each map to a fixed
     * error text, and other codes are ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            String str = null;
            switch (msg.what) {
                case 11:
                    // The response is kept in the recommended field before the sections are drawn
                    // from it.
                    recommended = (Recommended) msg.obj;
                    showRecommended(recommended);
                    break;

                case 12:
                    str = "可能数据有异常";
                    break;
                case 14:
                    str = "解析数据异常！";
                    break;
                case 10:
                    str = "可能网络有异常";
                    break;

                case 13:
                    str = "已经到底了！";
                    break;
                default:
                    break;
            }
            // An error text goes both to the empty-view helper, in place of the content, and to a
            // short on-screen message.
            if (str != null) {
                stateController.showMessage(str);
                MessageUtils.Utils.showTxt(context, str);
            }
            // Returning false means the Handler's own handleMessage still runs after this
            // callback.
            return false;
        }
    });

}
