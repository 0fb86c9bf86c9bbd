/*
 * Shows two rows of article titles that scroll one at a time on the home screen, and opens a
 * matching detail screen when a title is tapped. initData looks up both marquees, initViews
 * attaches their click handlers, and initListeners fetches the first page of articles into the top
 * row. Each row keeps an article list and a view list in the same order, so a tapped position can
 * be used directly as an index into the article list. Bottom-row taps branch on the article type,
 * and several branches attach share data built by buildShareParams.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.FragmentManagerActivity_Btn;
import com.evvenix.tourism.activity.FragmentManagerActivity_Btn_three;
import com.evvenix.tourism.activity.TravelWebInfoActivity;
import com.evvenix.tourism.activity.WebActivity;
import com.evvenix.tourism.base.base.LazyFragment;
import com.evvenix.tourism.bean.ArticleBean;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.bean.DestinationDetailBean;
import com.evvenix.tourism.bean.LeYouListBean;
import com.evvenix.tourism.bean.ResultRoot;
import com.evvenix.tourism.external.http.RequestListenerAdapter;
import com.evvenix.tourism.external.shareSDK.ShareParams;
import com.evvenix.tourism.external.web.CommonGpsWebDetailActivity;
import com.evvenix.tourism.external.web.CommonWebDetailActivity;
import com.evvenix.tourism.http.HttpMethods;
import com.evvenix.tourism.http.RequestParams;
import com.evvenix.tourism.error.LoadingObserver;
import com.evvenix.tourism.util.AppUtils;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.JsonUtil;
import com.dreamlive.upmarqueeview.UPMarqueeView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Home_NewNotice extends LazyFragment {

    /**
     * Upper row; its click handler maps a tapped position to topArticles.
     */
    private UPMarqueeView topMarquee;
    private UPMarqueeView bottomMarquee;
    /**
     * The view lists run parallel to the article lists: entry i is the inflated row for article i,
     * and click positions rely on that order.
     */
    List<View> topViews = new ArrayList<>();
    List<View> bottomViews = new ArrayList<>();
    /**
     * Starts empty and is refilled in place by initListeners, so the top click handler can read it
     * before any data arrives; topCallback replaces it with a newly parsed list instead.
     */
    private List<ArticleBean> topArticles = new ArrayList<>();
    /**
     * Stays null until bottomCallback parses a response, which is why the bottom click handler
     * checks for null before indexing it.
     */
    private List<ArticleBean> bottomArticles;

    @Override
    public void initData() {
        // Both marquees must be found here before initViews runs, because initViews registers
        // listeners on them without checking for null.
        topMarquee = (UPMarqueeView) rootView.findViewById(R.id.upview1);
        bottomMarquee = (UPMarqueeView) rootView.findViewById(R.id.upview2);
    }

    @Override
    public void initViews() {
        // Every top-row item opens WebActivity on a URL built from the article id, and passes
        // share data built from that same URL, the id, the title and the cover photo.
        topMarquee.setOnItemClickListener(new UPMarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {

                // Taps that come before data arrives, or after an empty response, do nothing.
                if (topArticles != null && topArticles.size() > 0) {
                    ArticleBean articleBean = topArticles.get(position);
                    if (articleBean != null) {
                        WebActivity.start(context, AppUtils.buildUrlForId
                                (articleBean.getId()), false,true,
                                AppUtils.buildShareParams(context,articleBean.getCoverFoto(),
                                        AppUtils.buildUrlForId(articleBean.getId()),
                                        articleBean.getId()+"",articleBean.getTitle(),
                                        AppUtils.getStringRes(R.string.txt_share_wz)));
                    }
                }
            }
        });

        // The article's type selects the destination screen; a type outside 0 to 5 matches no
        // case, so the tap opens nothing.
        bottomMarquee.setOnItemClickListener(new UPMarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                if (bottomArticles != null && bottomArticles.size() > 0) {
                    ArticleBean articleBean = bottomArticles.get(position);
                    if (articleBean != null) {

                        switch (articleBean.getType()){
                            case 0://文章
                                // Type 0 opens the common web detail screen on the article page
                                // URL built from the id; that URL and a cover picture URL also go
                                // into the share bundle.
                                Intent intent = new Intent(context, CommonWebDetailActivity.class);
                                intent.putExtra("title", "文章详情");
                                intent.putExtra("type", 1);
                                String picUrl = CommonUtils.mUtils.getLYSM_PIC("http://pic.tourism.example/pictures/lysm/culturenotice/", articleBean.getCoverFoto());
                                String url = CommonUtils.mUtils.getLYSM_PREVIEW_WEB("http://web.tourism.example/web/article/cultureNoticeDetail/", articleBean.getId()+"");
                                intent.putExtra("bean", buildShareParams(articleBean,picUrl,url));
                                intent.putExtra("url", CommonUtils.mUtils.getLYSM_PREVIEW_WEB("http://web.tourism.example/web/article/cultureNoticeDetail/", articleBean.getId()+""));
                                startActivity(intent);
                                break;

                            case 1://景区

                                // Type 1 copies the article's id, title and cover into a
                                // DestinationDetailBean, wraps it in a BundleBean of type 13, and
                                // sends it to the button host activity.
                                BundleBean b = new BundleBean();
                                b.setType(13);
                                b.setTitle(articleBean.getTitle());
                                DestinationDetailBean tBean = new DestinationDetailBean();
                                tBean.setId(articleBean.getId());
                                tBean.setTitle(articleBean.getTitle());
                                tBean.setPicUrl(articleBean.getCoverFoto());
                                b.setmBean(tBean);
                                Intent mIntent = new Intent(context, FragmentManagerActivity_Btn.class);
                                mIntent.putExtra("bean", b);
                                startActivity(mIntent);
                                break;

                            case 2:
                                // Type 2 passes the article itself inside a BundleBean of type 2
                                // to the three-button host activity.
                                BundleBean b2 = new BundleBean();
                                b2.setType(2);
                                b2.setTitle("详情");
                                b2.setmBean(articleBean);
                                Intent mIntent2 = new Intent(context, FragmentManagerActivity_Btn_three.class);
                                mIntent2.putExtra("bean", b2);
                                startActivity(mIntent2);
                                break;

                            case 3:
                                // Type 3 builds its URL from getArticleId rather than getId, and
                                // sends the raw article as the bean without share parameters.
                                Intent intent3 = new Intent(context, CommonGpsWebDetailActivity.class);
                                intent3.putExtra("bean", articleBean);
                                intent3.putExtra("title", "文章详情");
                                intent3.putExtra("url", CommonUtils.mUtils.getLYSM_PREVIEW_WEB("http://web.tourism.example/web/article/manualArticleDetail/", articleBean.getArticleId()+""));
                                startActivity(intent3);
                                break;

                            case 4://地图
                                // Type 4 opens the web detail screen on the electronic map page,
                                // using the article id as the map id query value.
                                Intent intent2 = new Intent(context, CommonWebDetailActivity.class);
                                intent2.putExtra("title", "文章详情");
                                intent2.putExtra("type", 1);
                                String mPicUrl = CommonUtils.mUtils.getLYSM_PIC("http://pic.tourism.example/pictures/lysm/map/", articleBean.getCoverFoto());
                                String mUrl = CommonUtils.mUtils.getLYSM_PREVIEW_WEB("http://web.tourism.example/pc/electronicmap/electronicmapDetail?elecmapId=", articleBean.getId()+"");
                                intent2.putExtra("bean", buildShareParams(articleBean,mPicUrl,mUrl));
                                intent2.putExtra("url", CommonUtils.mUtils.getLYSM_PREVIEW_WEB("http://web.tourism.example/pc/electronicmap/electronicmapDetail?elecmapId=", articleBean.getId()+""));
                                startActivity(intent2);
                                break;

                            case 5:
                                // Type 5 sends the trip diary URL under the extra key string and
                                // the id as a decimal string, along with share data.
                                Intent webIntent = new Intent(context, TravelWebInfoActivity.class);
                                if (articleBean != null) {
                                    String pic = CommonUtils.mUtils.getLYSM_PIC("http://pic.tourism.example/pictures/lysm/trip/", articleBean.getCoverFoto());
                                    String mUrl2 = CommonUtils.mUtils.getLYSM_PREVIEW_WEB("http://web.tourism.example/pc/tripdiary/toTripDiaryDetail?tripDiaryId=", articleBean.getId()+"");
                                    webIntent.putExtra("bean", buildShareParams(articleBean,pic,mUrl2));
                                    webIntent.putExtra("id", articleBean.getId()+"");
                                    webIntent.putExtra("string", CommonUtils.mUtils.getLYSM_PREVIEW_WEB("http://web.tourism.example/pc/tripdiary/toTripDiaryDetail?tripDiaryId=", articleBean.getId()+""));
                                }
                                startActivity(webIntent);
                                break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initListeners() {

        // Asks for page 1 with a page size of 10 in a fixed category and channel; only the top row
        // is filled from this response.
        RequestParams params = new RequestParams();
        params.data.put("category", "lv-xing-gong-gao");
        params.data.put("channel", "shou-ye");
        params.data.put("pageNumber", 1);
        params.data.put("pageSize", 10);
        params.attachData();
        HttpMethods.getInstance().getArticleList(params.toRequestBody()).subscribe(new LoadingObserver<LeYouListBean>(getContext()){
            @Override
            public void onNext(LeYouListBean o) {
                super.onNext(o);

                if (o!=null){
                    // A null or empty list leaves the rows the marquee already shows.
                    if (o.getWebArticleList().getList()!=null&&o.getWebArticleList().getList().size()>0){
                        // Both lists are cleared together, so a repeated load does not stack
                        // duplicate rows and index i still matches in both lists.
                        topArticles.clear();
                        topViews.clear();
                        for (LeYouListBean.WebArticleListBean.ContentBean article : o.getWebArticleList().getList()) {
                            // Only the id, title and summary are copied, and the summary is stored
                            // as the article content.
                            ArticleBean articleBean = new ArticleBean();
                            articleBean.setId(article.getId());
                            articleBean.setTitle(article.getTitle());
                            articleBean.setContent(article.getSummary());
                            topArticles.add(articleBean);
                        }
                        fillViews(topArticles, topViews);
                        topMarquee.setViews(topViews);

                    }
                }
            }
        });

    }

    /**
     * Appends one inflated row per article to views, in list order, and never clears views, so any
     * caller that reuses a list must clear it first. For 3 articles, views grows by 3 and the
     * first new row shows the first title.
     */
    private void fillViews(List<ArticleBean> data, List<View> views) {

        for (ArticleBean articleBean : data) {

            // The row is inflated with no parent, so it stays detached until the marquee adds it.
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_view, null);
            TextView tv1 = (TextView) view.findViewById(R.id.tv1);
            tv1.setText(articleBean.getTitle());
            views.add(view);
        }
    }


    /**
     * Casts the result to ResultRoot and treats resultCode 1 as success. It then parses resultObj
     * as a JSON array of ArticleBean and replaces topArticles with that array.
     */
    RequestListenerAdapter topCallback = new RequestListenerAdapter() {
        @Override
        public void onConnectError(Object result, int inifyTag) {

        }

        @Override
        public void onSuccess(Object result, int inifyTag) {
            if (result != null) {
                ResultRoot mResultRoot = (ResultRoot) result;
                if (mResultRoot != null && mResultRoot.getResultCode() == 1) {
                    String resultObj = mResultRoot.getResultObj();
                    if (!TextUtils.isEmpty(resultObj)) {
                        // The field is reassigned, so the click handler reads the new list from
                        // here on, and fillViews appends the new rows to topViews.
                        topArticles = JsonUtil.
                                parseList(resultObj, ArticleBean.class);
                        if (topArticles != null && topArticles.size() > 0) {
                            fillViews(topArticles, topViews);
                            topMarquee.setViews(topViews);
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(Object result, int inifyTag) {

        }
    };

    /**
     * Handles responses the same way as topCallback but feeds the bottom row; it is the only place
     * in this class that assigns bottomArticles.
     */
    RequestListenerAdapter bottomCallback = new RequestListenerAdapter() {
        @Override
        public void onConnectError(Object result, int inifyTag) {

        }

        @Override
        public void onSuccess(Object result, int inifyTag) {
            if (result != null) {
                ResultRoot mResultRoot = (ResultRoot) result;
                if (mResultRoot != null && mResultRoot.getResultCode() == 1) {
                    String resultObj = mResultRoot.getResultObj();
                    if (!TextUtils.isEmpty(resultObj)) {
                        bottomArticles = JsonUtil.
                                parseList(resultObj, ArticleBean.class);
                        if (bottomArticles != null && bottomArticles.size() > 0) {
                            fillViews(bottomArticles, bottomViews);
                            bottomMarquee.setViews(bottomViews);
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(Object result, int inifyTag) {

        }
    };




    @Override
    public int getLayoutId() {
        return R.layout.home_newnotice;
    }



    /**
     * Builds share metadata from the article id and title plus the given picture and page URLs.
     * url is used as both the link and the title link, and pic as both the image path and the
     * picture URL.
     */
    public ShareParams buildShareParams(ArticleBean articleBean, String pic,String url) {
        ShareParams shareParam = new ShareParams();

        // The share image is 120 dp wide, and its height is 0.67 of the width, truncated: if 120
        // dp comes to 360 px, the height is (int) 241.2 = 241.
        int shareImageWidth = DisplayUtil.dpToPx(context, 120);
        shareParam.setWidth(shareImageWidth);
        shareParam.setHeight((int) (shareImageWidth * 0.67));
        shareParam.setType(-1);
        shareParam.setId((articleBean.getId()+""));
        shareParam.setTitle(articleBean.getTitle());
        // The description comes from a formatted string resource filled with a fixed argument, so
        // it is the same for every article type.
        shareParam.setDescription(getResources().getString(R.string.txt_share_ww, "景点"));
        // The share data is stamped with the current date at build time, not with a date taken
        // from the article.
        String date = CommonUtils.mUtils.formatDate(new Date());
        shareParam.setDate(date);
        shareParam.setImageUrl(null);
        shareParam.setSiteName(getResources().getString(R.string.app_name));
        shareParam.setSiteUrl(null);
        shareParam.setUrl(url);
        shareParam.setTitleUrl(url);
        shareParam.setShareMode(1);
        shareParam.setImagePath(pic);
        shareParam.setPicUrl(pic);
        shareParam.setImageData(shareParam.getFallbackImage());

        shareParam.setWebPath(shareParam.getWebPath());
        return shareParam;
    }

}
