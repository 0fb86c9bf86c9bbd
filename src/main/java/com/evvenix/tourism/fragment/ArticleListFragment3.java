/*
 * Lists articles from one fixed channel, page by page, with an optional category filter chosen
 * from a popup. Tapping an article opens it in a web view with sharing. loadData posts a request
 * built from the current category and page and maps each response entry into an ArticleBean. It
 * also rebuilds the popup's category list from the same response, then signals the base class
 * through sendListMessage. getValueFor opens the popup, and picking an entry goes through
 * setCategory, which refreshes the list so loadData runs again with the new filter. The category
 * string, the streets list and the lazily created popup are the state shared across these steps.
 */
package com.evvenix.tourism.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.http.HttpMethods;
import com.evvenix.tourism.http.RequestParams;
import com.evvenix.tourism.activity.WebActivity;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.ArticleBean;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.LeYouListBean;
import com.evvenix.tourism.bean.StreetBean;
import com.evvenix.tourism.error.LoadingObserver;
import com.evvenix.tourism.util.AppUtils;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ArticleListFragment3 extends BaseListFragment<ArticleBean> {

    private StreetBean street;

    /**
     * Stays -1 until onCreate reads the type from the arguments; Bundle.getInt yields 0 when the
     * key is absent.
     */
    private int type = -1;


    private AbsCommonAdapter<ArticleBean> articleAdapter;

    public static Fragment newInstance(int type, BaseBean bean) {
        ArticleListFragment3 f = new ArticleListFragment3();
        Bundle bdl = new Bundle();
        bdl.putInt("type", type);
        if (bean != null)
            bdl.putSerializable("bean", bean);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        Bundle bundle = getArguments();

        // A null arguments Bundle leaves the type at -1, street at null and the category empty.
        if (bundle != null) {

            type = bundle.getInt("type");

            street = (StreetBean) bundle.getSerializable("bean");

            if (street != null && !TextUtils.isEmpty(street.getLabel())) {
                // The initial filter comes from the passed street, so a label "abc" becomes
                // "abc-1". Without a street or label the category stays empty, and loadData then
                // sends no category.
                category = street.getLabel() + "-1";
            }

        }

    }

    @Override
    public void initViews() {


    }

    @Override
    public void initData() {

        // The streets list starts empty, so showStreetPopup shows nothing until a response has
        // filled it.
        streets = new ArrayList<>();

    }

    @Override
    public void initEvents() {


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                // The click position runs one ahead of the adapter index, so position 1 reads item
                // 0; a null item is ignored.
                ArticleBean bean = articleAdapter.getItem(position - 1);
                if (bean != null) {

                    // The URL built from the article id serves both as the page to open and as the
                    // share link. It is passed along with the cover image, the id as text, the
                    // title and a share label from resources.
                    WebActivity.start(context, AppUtils.buildUrlForId(bean.getId()), false,
                            true, AppUtils.buildShareParams(context, bean.getCoverFoto(), AppUtils.buildUrlForId(bean.getId()),
                                    bean.getId() + "", bean.getTitle(), AppUtils.getStringRes(R.string.txt_share_wz)));
                    return;

                }

            }
        });

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {

        return inflater.inflate(R.layout.common_pull_listview,
                container, false);
    }

    @Override
    public View createHeaderView() {
        return null;
    }

    @Override
    protected View createFooterView() {
        return null;
    }

    @Override
    public ListAdapter createAdapter(List<ArticleBean> mData) {
        // The cover is 120 dp wide and 0.67 of that high, truncated to an int, so a width of 120
        // px gives a height of 80 px.
        int sW = DisplayUtil.dpToPx(context, 120);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sW, (int) (sW * 0.67));

        articleAdapter = new AbsCommonAdapter<ArticleBean>(context,
                R.layout.article_list_item, appContext) {

            @Override
            public void convert(ViewHolder helper, ArticleBean item, int position) {

                convertArticle(helper, item, position);

            }

            public void convertArticle(ViewHolder helper, ArticleBean item,
                                       int position) {
                TextView txtTitle = (TextView) helper.getView(R.id.tv_title);
                TextView txtDigest = (TextView) helper.getView(R.id.tv_desc);
                TextView txtnum = (TextView) helper.getView(R.id.tv_num);
                ImageView img = (ImageView) helper.getViewWithParams(R.id.iv_pic, params);
                // The count text view is hidden on every article row.
                txtnum.setVisibility(View.GONE);
                txtTitle.setText(item.getTitle());
                String content = item.getContent();
                content = CommonUtils.mUtils.isEmptys(content) ? "暂无描述" : content;
                // The digest is capped at 100 characters plus "...", so a 150-character summary
                // shows its first 100 characters followed by the ellipsis.
                if (content.length() > 100)
                    content = content.substring(0, 100) + "...";
                txtDigest.setText(content);
                String url = item.getCoverFoto();
                // A row without a cover URL is explicitly given the default drawable instead of a
                // loaded image.
                if (!CommonUtils.mUtils.isEmptys(url))
                    ImageDisplayHelper.displayImage(url, img, imageOptions);
                else
                    img.setImageResource(R.drawable.default_big);
            }
        };


        return articleAdapter;
    }

    @Override
    public boolean canLoadMore() {
        return true;
    }

    @Override
    public void loadData(final Handler handler, int nextPage, final int successCode,
                         final List<ArticleBean> data) {

        // Pages are numbered from 1, so a request for page 0 or a negative page is sent as page 1.
        nextPage = nextPage <= 0 ? 1 : nextPage;


        RequestParams requestParams = new RequestParams();

        // The category is sent only when non-empty, while the channel and a page size of 20 are
        // always sent.
        if (!TextUtils.isEmpty(category))
            requestParams.params.put("category", category);

        requestParams.params.put("channel", "zhao-gong-lve");
        requestParams.params.put("pageNumber", nextPage);
        requestParams.params.put("pageSize", 20);
        requestParams.attachData();

        HttpMethods.getInstance().getArticleList(requestParams.toRequestBody())
                .subscribe(new LoadingObserver<LeYouListBean>(getContext(), false) {
                    @Override
                    public void onNext(LeYouListBean response) {
                        super.onNext(response);


                        // Each entry's summary becomes the article content and its image URL
                        // becomes the cover.
                        List<LeYouListBean.WebArticleListBean.ContentBean> res = response.getWebArticleList().getList();

                        if (res != null && res.size() > 0) {

                            // The list is cleared only when the response has at least one entry,
                            // so an empty page leaves the previous contents of data in place.
                            data.clear();

                            for (LeYouListBean.WebArticleListBean.ContentBean member : res) {
                                ArticleBean b = new ArticleBean();
                                b.setId(member.getId());
                                b.setTitle(member.getTitle());
                                b.setContent(member.getSummary());
                                b.setCoverFoto(member.getImgUrl());
                                data.add(b);
                            }

                        }

                        // The category list is replaced only when the response carries a non-empty
                        // tree map. The "all" entry is re-inserted at index 0 each time, so it
                        // always comes first. The popup's ArrayAdapter wraps this same list
                        // object, so refilling it changes what the popup lists.
                        if (response.getTreeCode2NameMap4List() != null && response.getTreeCode2NameMap4List().size() > 0) {
                            streets.clear();
                            for (LeYouListBean.TreeBean b : response.getTreeCode2NameMap4List()) {
                                StreetBean streetBean = new StreetBean();
                                streetBean.setName(b.getTreeName());
                                streetBean.setLabel(b.getTreeCode());
                                streets.add(streetBean);
                            }

                            streets.add(0, getAllStreet());

                        }

                        // The raw response entries, which may be null, are what gets passed here,
                        // not the mapped data list.
                        sendListMessage(res, successCode);

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed request sends null with the same success code, the same value
                        // onNext sends when the response list is missing.
                        sendListMessage(null, successCode);
                    }
                });


    }

    @Override
    public void setListData(List<ArticleBean> data, boolean isLoadMore) {
        articleAdapter.addData(data, isLoadMore);
    }

    @Override
    public void onLoadFinished(boolean noData) {
        articleAdapter.clearData(noData);
    }

    /**
     * Matched against each popup row's id to colour it red. It starts at -1, which is also the id
     * of the "all" entry, so that entry is drawn red.
     */
    private int selectedStreetId = -1;

    private List<StreetBean> streets = null;

    private ListPopupWindow popupWindow;

    /**
     * The current filter. setCategory compares against it to skip a refresh when the chosen label
     * is unchanged.
     */
    private String category = "";

    @Override
    public Object getValueFor(View view) {


        // Opening the popup is a side effect here; the returned value comes unchanged from the
        // base class.
        showStreetPopup(view);

        return super.getValueFor(view);


    }

    public boolean showStreetPopup(View anchor) {
        if (streets != null && streets.size() > 0) {
            ensurePopup();
            showPopup(anchor, popupWindow);
            return true;
        }
        return false;
    }

    private StreetBean allStreet = null;

    public StreetBean getAllStreet() {

        // A single "all" instance is created lazily with id -1 and no label, and the same object
        // is reused on every rebuild of the list.
        if (allStreet == null) {
            allStreet = new StreetBean();
            allStreet.setId(-1);
            allStreet.setName("全部");
        }


        return allStreet;
    }

    private void ensurePopup() {
        // The popup is built once, on first show, and is given no text view, so the txtStreet
        // branches in createStreetPopup do nothing for it.
        if (popupWindow == null)
            popupWindow = createStreetPopup(streets, null);
    }

    /**
     * Message 11 prepends the "all" entry to a non-empty list. Any message then dismisses the
     * dialog and returns false, leaving the message marked as not handled.
     */
    private Handler streetsHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 11:

                    if (streets != null && streets.size() > 0)
                        streets.add(0, getAllStreet());

                    break;

            }

            dismissDialog();

            return false;
        }
    });

    private void showPopup(View anchor, final ListPopupWindow mPopupWindow) {
        mPopupWindow.setAnchorView(anchor);
        mPopupWindow.show();

        // ListPopupWindow creates its list view only when shown, which is why the styling follows
        // show().
        ListView mListView = mPopupWindow.getListView();
        if (mListView != null) {
            mListView.setHeaderDividersEnabled(true);
            mListView.setDivider(resources.getDrawable(R.drawable.divider));
            mListView.setDividerHeight(1);
            android.view.ViewGroup.LayoutParams l = mListView.getLayoutParams();
            // The list height is set to half the screen height, so a 1920 px screen gives 960 px.
            l.height = (int) (appContext.screenHeight * 0.5);
        }

    }

    private ListPopupWindow createStreetPopup(final List<StreetBean> streets, final TextView txtStreet) {

        final int padding = DisplayUtil.dpToPx(context, 10);
        final ListPopupWindow mPopupWindow = new ListPopupWindow(context);
        mPopupWindow.setAnimationStyle(R.style.Popup_Animation_Alpha);
        mPopupWindow
                .setBackgroundDrawable(getResources().getDrawable(R.color.transparent_aa));
        mPopupWindow
                .setAdapter(new ArrayAdapter<StreetBean>(context, android.R.layout.simple_expandable_list_item_1, android.R.id.text1, streets) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {

                        TextView txt;
                        if (convertView == null) {
                            // Each row's text view is inflated and styled once, then stored as the
                            // view's tag and reused for recycled rows.
                            txt = (TextView) layoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false);

                            txt.setBackgroundResource(R.drawable.list_item_sel);
                            txt.setPadding(padding, padding, padding, padding);
                            txt.setGravity(Gravity.CENTER);
                            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                            convertView = txt;
                            convertView.setTag(txt);
                        } else {
                            txt = (TextView) convertView.getTag();
                        }

                        StreetBean street = streets.get(position);
                        txt.setText(street.getName());

                        // The selected row is drawn in opaque red and every other row in opaque
                        // black.
                        if (selectedStreetId == street.getId())
                            txt.setTextColor(0xffff0000);
                        else
                            txt.setTextColor(0xff000000);

                        return convertView;
                    }

                });
        mPopupWindow.setModal(true);
        mPopupWindow.setDropDownAlwaysVisible(false);
        mPopupWindow.setWidth(ListPopupWindow.MATCH_PARENT);
        mPopupWindow.setHeight(ListPopupWindow.MATCH_PARENT);
        // Shifts the popup left by one full screen width from its anchor.
        mPopupWindow.setHorizontalOffset(-appContext.screenWidth);
        mPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Picking an entry closes the popup and applies that entry's label as the new
                // category; the "all" entry has no label set here.
                StreetBean street = (StreetBean) streets.get(position);
                if (street != null) {

                    if (txtStreet != null)
                        txtStreet.setText(street.getName());

                    mPopupWindow.dismiss();

                    setCategory(street.getLabel());

                }
            }
        });

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (txtStreet != null)
                    txtStreet.setSelected(false);

            }
        });

        return mPopupWindow;
    }

    public void setCategory(String category) {
        // TextUtils.equals tolerates nulls, so picking the current label again does nothing. Any
        // new label triggers a manual pull-to-refresh, and the next load reads the updated
        // category.
        if (!TextUtils.equals(this.category, category)) {
            this.category = category;
            listView.pull2RefreshManually();
        }
    }


}
