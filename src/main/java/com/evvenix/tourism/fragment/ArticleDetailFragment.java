/*
 * Shows one article as the header of a pulled list, with a WebView that loads the article page and
 * the shops linked to the article in the list below it. The arguments carry a type and the article
 * bean, and onCreate reads them. The header, the request parameters and the share callback all
 * read the article's id or fields. Each page request returns an ArticleBean: onDataReady shows its
 * title and cover, then either adds its shop list to the adapter or posts an empty-list message to
 * the handler. Action codes passed to getValueAt open the share menu or a map at the article's
 * coordinates.
 */
package com.evvenix.tourism.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.GPZDetailActivity;
import com.evvenix.tourism.adapter.GpzListViewAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.ArticleBean;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.external.map.MapFragmentActivity;
import com.evvenix.tourism.external.shareSDK.ShareManager;
import com.evvenix.tourism.external.shareSDK.ShareParams;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.util.UrlConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ArticleDetailFragment extends BaseListFragment<Commonbean> {
    private int type;
    private ArticleBean article;
    private WebView webView;
    private WebSettings webSettings;
    private TextView titleView;
    private GpzListViewAdapter adapter;
    private ImageView coverView;

    public ArticleDetailFragment() {
        // Stays -1 until onCreate reads the "type" argument.
        this.type = -1;
    }

    /**
     * A null bean leaves the "bean" key out, so article is null after onCreate and the map action
     * only shows the no-data toast.
     */
    public static ArticleDetailFragment newInstance(final int type, final BaseBean bean) {
        final ArticleDetailFragment fragment = new ArticleDetailFragment();
        final Bundle bundle = new Bundle();
        if (bean != null) {
            bundle.putSerializable("bean", bean);
        }
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Needs the arguments Bundle that newInstance sets; getInt gives 0 if "type" is absent.
        this.type = this.getArguments().getInt("type");
        this.article = (ArticleBean) this.getArguments().getSerializable("bean");
    }

    /**
     * Action 11 opens the share menu and then still falls through to the base class. Action 10
     * opens the map only when both coordinates are non-empty; otherwise it toasts and falls
     * through as well.
     */
    @Override
    public Object getValueAt(final int action) {
        if (action == 11) {
            this.showShareMenu();
        } else if (action == 10) {
            if (this.article != null) {
                final String latitude = this.article.getLatitude();
                final String longitude = this.article.getLongitude();
                if (!CommonUtils.mUtils.isEmptys(latitude) && !CommonUtils.mUtils.isEmptys(longitude)) {
                    final Intent intent = new Intent(this.context, MapFragmentActivity.class);
                    final Commonbean commonbean = new Commonbean();
                    commonbean.setLatitude(latitude);
                    commonbean.setLongitude(longitude);
                    commonbean.setShopName(this.article.getTitle());
                    intent.putExtra("bean", commonbean);
                    this.startActivity(intent);
                    // Returning here skips the base class handling for a map that was opened.
                    return false;
                }
            }
            // Reached when article is null or either coordinate is empty.
            MessageUtils.Utils.showTxt(this.context, "暂无没有地图标注数据");
        }
        return super.getValueAt(action);
    }

    @Override
    public void initData() {
        // Registers the share callback before any share action can open the menu.
        this.prepareShare();
    }

    @Override
    public void initEvents() {
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // list positions include the header rows
                final Commonbean commonbean = (Commonbean) adapter.getItem(position - 2);
                // Skips the click when the adapter returns no item for the shifted position.
                if (commonbean != null) {
                    final Intent intent = new Intent(context, GPZDetailActivity.class);
                    // The detail activity is opened with type 301 and the tapped shop bean.
                    intent.putExtra("type", 301);
                    intent.putExtra("bean", commonbean);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initViews() {
    }

    @Override
    public View createView(final LayoutInflater layoutInflater, final ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.common_pull_listview, viewGroup, false);
    }

    @Override
    public boolean canLoadMore() {
        // Always true, so paging never stops on this fragment's say.
        return true;
    }

    @Override
    public View createHeaderView() {
        // The listView is passed as parent only for layout params; false keeps the header
        // unattached so the base class can add it.
        final View header = this.layoutInflater.inflate(R.layout.location_life_detail_head, this.listView, false);
        // Binds the header's views and starts the page load before the header is returned, so
        // titleView and coverView exist when data arrives.
        this.bindHeader(header);
        return header;
    }

    @Override
    public ListAdapter createAdapter(List<Commonbean> list) {
        // The list argument is not used; the adapter starts empty and is filled through addData in
        // setListData and onDataReady.
        adapter = new GpzListViewAdapter(context, 0, appContext);
        return adapter;
    }

    @Override
    public void loadData(Handler handler, int page, int successCode, List<Commonbean> list) {
        // The reply is parsed as ArticleBean and delivered to the handler with successCode.
        dataManager.requestByNameGet(handler, "lysm_manualArticleShopList", this.buildRequestParams(page), ArticleBean.class, "manualArticleDetail", successCode);
    }

    private List<NameValuePair> buildRequestParams(int page) {
        final List<NameValuePair> list = new ArrayList<>();
        // Reads article, so this needs a non-null bean; each page repeats the same article id.
        list.add(new BasicNameValuePair("manualArticleId", "" + this.article.getArticleId()));
        list.add(new BasicNameValuePair("pageNo", "" + page));
        list.add(new BasicNameValuePair("pageSize", "20"));
        // Asks for 20 rows per page with order "0,0".
        list.add(new BasicNameValuePair("order", "0,0"));
        return list;
    }

    @Override
    public void setListData(List<Commonbean> list, boolean append) {
        adapter.addData(list, append);
    }

    @Override
    protected View createFooterView() {
        return null;
    }

    @Override
    public void onLoadFinished(boolean noData) {
        adapter.clearData(noData);
    }


    public void bindHeader(final View view) {
        this.titleView = (TextView) view.findViewById(R.id.tv_title);
        this.setupWebView(view);
        final int mScreenWidth = this.appContext.screenWidth;
        // The cover is as wide as the screen and 0.6 times as tall: for example, a width of 1080
        // px gives a height of 648 px.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mScreenWidth, (int) (mScreenWidth * 0.6));
        this.coverView = (ImageView) view.findViewById(R.id.iv_pic);
        this.coverView.setLayoutParams(layoutParams);
    }

    /**
     * Configures the WebView, with file access and password saving off and JavaScript and DOM
     * storage on. It then loads the article's preview page for this id with "?isDownload=0"
     * appended.
     */
    public void setupWebView(final View view) {
        this.webView = (WebView) view.findViewById(R.id.webView);
        this.webSettings = this.webView.getSettings();
        this.webSettings.setSavePassword(false);
        this.webSettings.setAllowFileAccess(false);
        this.webSettings.setBlockNetworkImage(false);
        this.webSettings.setJavaScriptEnabled(true);
        this.webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.webSettings.setBuiltInZoomControls(true);
        this.webSettings.setDomStorageEnabled(true);
        this.webSettings.setDefaultTextEncodingName("utf-8");
        // Sets the client that refuses link navigation inside the page.
        this.webView.setWebViewClient(new ArticleWebViewClient());
        // The base URL goes through UrlConstants.onServer before the article id is added.
        this.webView.loadUrl(CommonUtils.mUtils.getLYSM_PREVIEW_WEB(UrlConstants.onServer("http://web.travel.example/web/article/manualArticleDetail/"), "" + this.article.getArticleId()) + "?isDownload=0");
    }

    /**
     * Falls back to the default_big drawable when the cover name is empty.
     */
    public void showArticle(final ArticleBean article) {
        this.titleView.setText(article.getTitle());
        final String coverFoto = article.getCoverFoto();
        if (!CommonUtils.mUtils.isEmptys(coverFoto)) {
            ImageDisplayHelper.displayImage(CommonUtils.mUtils.getLYSM_PIC("http://img.travel.example/pictures/lysm/manual/", coverFoto), this.coverView);
        } else {
            this.coverView.setImageResource(R.drawable.default_big);
        }
    }

    @Override
    public void onDataReady(final Object data, final boolean append) {
        if (data != null) {
            final ArticleBean article = (ArticleBean) data;
            if (article != null) {
                this.showArticle(article);
                final List<Commonbean> shopList = article.getShopList();
                if (shopList != null && shopList.size() > 0) {
                    this.adapter.addData(shopList, append);
                } else {
                    // With no shops, a message with what 13 goes to the handler: arg1 is 202 on an
                    // appended page and 201 on a first page.
                    final Message msg = this.handler.obtainMessage();
                    msg.arg1 = (append ? 202 : 201);
                    msg.what = 13;
                    this.handler.sendMessage(msg);
                }
            }
        }
    }

    private void showShareMenu() {
        shareHelper.showShare(context, rootView);
    }

    private void prepareShare() {
        this.shareHelper = ShareManager.getInstance();
        // The callback fills ShareParams only when sharing happens, and leaves them untouched when
        // article is null.
        this.shareHelper.setShareCallback(new ShareManager.ShareCallback() {
            @Override
            public void onShare(final Context context, final ShareParams shareParams) {
                if (ArticleDetailFragment.this.article != null) {
                    final String lysm_PIC = CommonUtils.mUtils.getLYSM_PIC("http://img.travel.example/pictures/lysm/manual/", ArticleDetailFragment.this.article.getCoverFoto());
                    final String lysm_PREVIEW_WEB = CommonUtils.mUtils.getLYSM_PREVIEW_WEB("http://web.travel.example/web/article/manualArticleDetail/", "" + ArticleDetailFragment.this.article.getArticleId());
                    // The thumbnail is 120 dp wide and 0.58 times as tall: if dpToPx gives 240 px,
                    // the height is (int) 139.2 = 139.
                    final int imageSize = DisplayUtil.dpToPx(ArticleDetailFragment.this.context, 120.0f);
                    shareParams.setWidth(imageSize);
                    shareParams.setHeight((int) (imageSize * 0.58));
                    shareParams.setColor(-1);
                    shareParams.setId("" + ArticleDetailFragment.this.article.getArticleId());
                    shareParams.setTitle(ArticleDetailFragment.this.article.getTitle());
                    shareParams.setText(resources.getString(R.string.txt_share_kk_p, "文章"));
                    // The share date is formatted from the current time.
                    shareParams.setDate(CommonUtils.mUtils.formatDate(new Date()));
                    shareParams.setImagePath(null);
                    shareParams.setSite(ArticleDetailFragment.this.resources.getString(R.string.app_name));
                    shareParams.setComment(null);
                    shareParams.setTitleUrl(lysm_PREVIEW_WEB);
                    shareParams.setUrl(lysm_PREVIEW_WEB);
                    shareParams.setShareType(1);
                    shareParams.setImageUrl(lysm_PIC);
                    shareParams.setThumbUrl(lysm_PIC);
                    // These two lines are set last, so they read back getShareUrl and
                    // getShareImage after every other field has been filled.
                    shareParams.setSiteUrl(shareParams.getShareUrl());
                    shareParams.setLinkUrl(shareParams.getShareImage());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Teardown runs only once; webView is nulled afterwards, so a repeated call skips it.
        if (this.webView != null) {
            // Hides the view, then stops loading and clears the cache before destroy, and destroy
            // runs before super.onDestroy.
            this.webView.setVisibility(View.GONE);
            this.webView.stopLoading();
            this.webView.clearCache(true);
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }
        super.onDestroy();
    }

    /**
     * Start and finish callbacks only defer to WebViewClient; the override below keeps taps on
     * links inside the page.
     */
    private class ArticleWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(final WebView webView, final String url, final Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onPageFinished(final WebView webView, final String url) {
            super.onPageFinished(webView, url);
        }

        // links inside the article page are not followed
        @Override
        public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
            return true;
        }
    }
}
