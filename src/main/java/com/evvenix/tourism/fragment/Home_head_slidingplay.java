/*
 * Builds the home page header, an auto-playing banner of advertising articles above shortcut tiles
 * that each open a section of the app. initData binds every tile and the banner and configures the
 * banner's size, loader, animation and timing. initListener then attaches click handling to those
 * same views, so it depends on initData having run first. initAdapter requests the first page of
 * articles for the home advertising channel and, on success, fills imageUrls and contentList in
 * the same order, so a clicked banner position indexes the matching article. onClick routes each
 * tile to its screen through a BundleBean or a plain Intent.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.FragmentManagerActivity_Btn;
import com.evvenix.tourism.activity.FragmentManagerActivity_txt;
import com.evvenix.tourism.activity.TravelCEActivity;
import com.evvenix.tourism.activity.WebActivity;
import com.evvenix.tourism.base.BaseViewFragment;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.bean.LeYouListBean;
import com.evvenix.tourism.error.LoadingObserver;
import com.evvenix.tourism.external.webview.VRWebviewActivity;
import com.evvenix.tourism.http.HttpMethods;
import com.evvenix.tourism.http.RequestParams;
import com.evvenix.tourism.util.AppUtils;
import com.evvenix.tourism.util.BannerImageLoader;
import com.evvenix.tourism.util.MessageUtils;
import com.coorchice.library.SuperTextView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class Home_head_slidingplay extends BaseViewFragment implements View.OnClickListener {

    private SuperTextView locationView, hotelView, foodsView, shoppingView, historyView, travelView, serviceView, travelExhibitionView, vrView;
    private SuperTextView noteView;

    private Banner banner;

    private int halfScreenWidth;

    /**
     * Holds the articles behind the banner slides, in slide order. It starts empty, is replaced
     * wholesale by each successful load, and OnBannerClick reads it by slide position.
     */
    private List<LeYouListBean.WebArticleListBean.ContentBean> contentList = null;

    float downX = 0, downY = 0, lastX = 0, lastY = 0;

    /**
     * Image address per slide, rebuilt from contentList on every load so the two lists stay the
     * same length and order.
     */
    private List<String> imageUrls = new ArrayList<>();

    // Hides the loading indicator and shows an error hint for known failure codes
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String message = null;
            switch (msg.what) {
                case 10:
                    message = "可能网络异常，请重试！";
                    break;
                case 12:
                    message = "操作失败，请重试！";
                    break;
                case 14:
                    message = "解析数据异常！";
                    break;
                default:
                    break;
            }
            dismissLoadingDialog();
            if (message != null)
                MessageUtils.Utils.showTxt(context, message);
            return false;
        }
    });

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.home_head_slidingplay, container, false);
    }

    @Override
    public void initData() {

        // Starts empty so contentList is never null, even before the article request returns.
        contentList = new ArrayList<>();

        locationView = (SuperTextView) rootView.findViewById(R.id.linLay_location);
        hotelView = (SuperTextView) rootView.findViewById(R.id.linLay_hotel);
        foodsView = (SuperTextView) rootView.findViewById(R.id.linLay_foods);
        shoppingView = (SuperTextView) rootView.findViewById(R.id.linLay_shopping);
        historyView = (SuperTextView) rootView.findViewById(R.id.linLay_history);
        travelView = (SuperTextView) rootView.findViewById(R.id.linLay_travel);
        serviceView = (SuperTextView) rootView.findViewById(R.id.linLay_service);
        travelExhibitionView = (SuperTextView) rootView.findViewById(R.id.drawTravel_exh);
        vrView = (SuperTextView) rootView.findViewById(R.id.drawTv_VR);
        noteView = (SuperTextView) rootView.findViewById(R.id.drawTv_note);
        banner = rootView.findViewById(R.id.banner);

        // Height is half the display width, giving a 2:1 banner; on a 1080-pixel-wide screen it is
        // 540 pixels tall.
        banner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels / 2));
        banner.setBannerStyle(1);

        banner.setImageLoader(new BannerImageLoader());

        banner.setBannerAnimation(Transformer.DepthPage);

        banner.isAutoPlay(true);

        // Slides advance every 3000 ms, that is every three seconds, while auto-play is on.
        banner.setDelayTime(3000);

        banner.setIndicatorGravity(6);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        locationView.setOnClickListener(this);
        hotelView.setOnClickListener(this);
        foodsView.setOnClickListener(this);
        shoppingView.setOnClickListener(this);
        historyView.setOnClickListener(this);
        travelView.setOnClickListener(this);
        serviceView.setOnClickListener(this);
        travelExhibitionView.setOnClickListener(this);
        vrView.setOnClickListener(this);
        noteView.setOnClickListener(this);

        // Derived from app.screenWidth rather than display metrics, and exposed through
        // getHalfScreenWidth.
        halfScreenWidth = app.screenWidth / 2;

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

                // Slide positions line up with contentList because imageUrls is built from it in
                // order. The article page and its share data both use the URL built from the
                // article id, plus the article's image, title and the share label string.
                LeYouListBean.WebArticleListBean.ContentBean bean = contentList.get(position);
                WebActivity.start(context, AppUtils.buildUrlForId(bean.getId()), false, true,
                        AppUtils.buildShareParams(context, bean.getImgUrl(),
                                AppUtils.buildUrlForId(bean.getId()),
                                "" + bean.getId(), bean.getTitle(), AppUtils.getStringRes(R.string.txt_share_wz)));

            }
        });

    }

    @Override
    public void initAdapter() {
        // Asks for page 1 with 10 items in the guang-gao category on the shou-ye channel, so at
        // most ten slides are requested.
        RequestParams requestParams = new RequestParams();
        requestParams.data.put("category", "guang-gao");
        requestParams.data.put("channel", "shou-ye");
        requestParams.data.put("pageNumber", 1);
        requestParams.data.put("pageSize", 10);
        requestParams.attachData();

        // super.onNext is called first, then the banner is refilled from the response.
        HttpMethods.getInstance().getArticleList(requestParams.toRequestBody()).subscribe(new LoadingObserver<LeYouListBean>(getContext()) {
            @Override
            public void onNext(LeYouListBean bean) {
                super.onNext(bean);

                // Only a response with a non-null list replaces the slides; otherwise the previous
                // slides and articles are kept. An empty list still goes through and leaves the
                // banner with no images.
                if (bean != null && bean.getWebArticleList().getList() != null) {

                    // Clearing first keeps slides from accumulating if the request runs again.
                    imageUrls.clear();
                    contentList = bean.getWebArticleList().getList();
                    for (int i = 0; i < contentList.size(); i++) {
                        imageUrls.add(contentList.get(i).getImgUrl());
                    }

                    // Images are set before start() so playback begins with the new slide set.
                    banner.setImages(imageUrls);
                    banner.start();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {

        // Each click gets its own BundleBean. The four category tiles set title and category type
        // from ArticleListFragment2.TourCategory with screen type 17. History and note create a
        // fresh bean again and use types 33 and 43.
        BundleBean params = createBundleBean();

        switch (v.getId()) {
            case R.id.linLay_location:
                params.setTitle(ArticleListFragment2.TourCategory.TYPE_PLAY.getTitle());
                params.setOther_type(ArticleListFragment2.TourCategory.TYPE_PLAY.getType());
                params.setType(17);
                openActivityWithBean(FragmentManagerActivity_Btn.class, params);
                break;
            case R.id.linLay_hotel:
                params.setTitle(ArticleListFragment2.TourCategory.TYPE_HOTEL.getTitle());
                params.setOther_type(ArticleListFragment2.TourCategory.TYPE_HOTEL.getType());
                params.setType(17);
                openActivityWithBean(FragmentManagerActivity_Btn.class, params);
                break;
            case R.id.linLay_foods:
                params.setTitle(ArticleListFragment2.TourCategory.TYPE_FOOD.getTitle());
                params.setOther_type(ArticleListFragment2.TourCategory.TYPE_FOOD.getType());
                params.setType(17);
                openActivityWithBean(FragmentManagerActivity_Btn.class, params);
                break;
            case R.id.linLay_shopping:
                params.setTitle(ArticleListFragment2.TourCategory.TYPE_SHOPPING.getTitle());
                params.setOther_type(ArticleListFragment2.TourCategory.TYPE_SHOPPING.getType());
                params.setType(17);
                openActivityWithBean(FragmentManagerActivity_Btn.class, params);
                break;
            case R.id.linLay_travel:
                // These tiles pass a screen code and an optional title straight to
                // openActivityWithTitle instead of building a bundle.
                openActivityWithTitle(FragmentManagerActivity_Btn.class, 16, null, null);
                break;
            case R.id.linLay_history:
                params = createBundleBean();
                params.setType(33);
                params.setOther_type(1);
                openActivityWithBean(FragmentManagerActivity_txt.class, params);
                break;
            case R.id.linLay_service:
                openActivityWithTitle(FragmentManagerActivity_Btn.class, 11, "公告服务", null);
                break;
            case R.id.drawTravel_exh:
                // The exhibition and VR tiles start their activities directly with an Intent.
                startActivity(new Intent(context, TravelCEActivity.class));
                break;
            case R.id.drawTv_VR:
                Intent intent = new Intent(context, VRWebviewActivity.class);
                // The panorama page address is passed in the "params-url" extra.
                intent.putExtra("params-url", "http://panorama.example/zhuanti/siming/");
                startActivity(intent);
                break;
            case R.id.drawTv_note:
                params = createBundleBean();
                params.setType(43);
                params.setOther_type(1);
                openActivityWithBean(FragmentManagerActivity_txt.class, params);
                break;
            default:
                break;
        }

    }

    public int getHalfScreenWidth() {
        return halfScreenWidth;
    }

    /**
     * Only forwards to the base class; results from the activities started here get no handling of
     * their own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
