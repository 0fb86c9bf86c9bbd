/*
 * Shows one street as a cover image in a list header, followed by a paged list of articles
 * matching the street's category and optional label. newInstance puts the type and bean into the
 * arguments, and onCreate reads them back. loadData posts a request body through HttpMethods and
 * converts each returned ContentBean into an ArticleBean for the adapter. Tapping an article opens
 * WebActivity with share parameters, and the header's travel button opens a detail page for the
 * street.
 */
package com.evvenix.tourism.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.FragmentManagerActivity_Btn;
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
import com.evvenix.tourism.http.HttpMethods;
import com.evvenix.tourism.http.RequestParams;

import java.util.List;

public class StreetDetailFragment extends BaseListFragment<ArticleBean> implements View.OnClickListener {

    /**
     * Read from the arguments but not otherwise used in this class.
     */
    private int type = -1;
    /**
     * Null when newInstance was given a null bean. initViews checks for that, but loadData and
     * onClick read it directly, so they expect a bean was passed.
     */
    StreetBean street = null;
    /**
     * Set in initHeaderViews when the header is created, and then read by initViews.
     */
    private ImageView coverView;

    /**
     * The bean goes under "bean" only when non-null; putSerializable requires BaseBean to be
     * Serializable.
     */
    public static Fragment newInstance(int type, BaseBean bean) {
        Fragment fragment = new StreetDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        if (bean != null)
            bundle.putSerializable("bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
            // The cast assumes the bean is a StreetBean; any other BaseBean subtype throws
            // ClassCastException here.
            street = (StreetBean) bundle.getSerializable("bean");
        }
    }

    @Override
    public void initEvents() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts two to turn a list row into an adapter index; the header from
                // createHeaderView takes one of the leading rows.
                ArticleBean bean = (ArticleBean) listAdapter.getItem(position - 2);
                // The article URL is built twice, once to load it and once inside the share
                // params, along with the cover image, the id as a String, the title and the share
                // text resource.
                if (bean != null)
                    WebActivity.start(context, AppUtils.buildUrlForId(bean.getId()),
                            false, true, AppUtils.buildShareParams(context,
                                    bean.getCoverFoto(),
                                    AppUtils.buildUrlForId(bean.getId()),
                                    bean.getId() + "",
                                    bean.getTitle(),
                                    AppUtils.getStringRes(R.string.txt_share_wz)));
            }
        });
    }

    @Override
    public void initViews() {
        // When the cover URL is empty, the default_big drawable is shown instead.
        if (street != null) {
            String url = street.getCoverFoto();
            if (!CommonUtils.mUtils.isEmptys(url)) {
                ImageDisplayHelper.displayImage(url, coverView);
            } else {
                coverView.setImageResource(R.drawable.default_big);
            }
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.common_pull_listview, container, false);
    }

    @Override
    protected View createFooterView() {
        return null;
    }

    @Override
    public ListAdapter createAdapter(List<ArticleBean> items) {
        // Thumbnails are 120 dp wide with a height of 0.67 of that width, truncated. Example: at
        // 360 px wide, 360 × 0.67 = 241.2 gives a height of 241 px.
        int _w = DisplayUtil.dpToPx(context, 120.0f);
        final RelativeLayout.LayoutParams _params = new RelativeLayout.LayoutParams(_w, (int) (_w * 0.67));
        listAdapter = new com.evvenix.tourism.base.AbsCommonAdapter<ArticleBean>(context, R.layout.article_list_item, appContext) {
            @Override
            public void convert(ViewHolder viewHolder, ArticleBean data, int position) {
                bindView(viewHolder, data, position);
            }

            // Hides the count view and shows the title. An empty description becomes "暂无描述". Text
            // longer than 100 characters is cut to its first 100 plus "...", so a 150-character
            // summary shows as 103 characters, and one of exactly 100 is left unchanged.
            public void bindView(ViewHolder holder, ArticleBean activityBean, int position) {
                TextView titleView = holder.getView(R.id.tv_title);
                TextView descView = holder.getView(R.id.tv_desc);
                TextView numView = holder.getView(R.id.tv_num);
                ImageView iconView = holder.getViewWithParams(R.id.iv_pic, _params);
                numView.setVisibility(View.GONE);
                titleView.setText(activityBean.getTitle());
                String desc = activityBean.getContent();
                if (CommonUtils.mUtils.isEmptys(desc))
                    desc = "暂无描述";
                if (desc.length() > 100)
                    desc = desc.substring(0, 100) + "...";
                descView.setText(desc);
                String imgUrl = activityBean.getCoverFoto();
                if (!CommonUtils.mUtils.isEmptys(imgUrl)) {
                    ImageDisplayHelper.displayImage(imgUrl, iconView, imageOptions);
                } else {
                    iconView.setImageResource(R.drawable.default_big);
                }
            }
        };
        return listAdapter;
    }

    /**
     * Set in createAdapter, and used by the click handler, setListData and onLoadFinished.
     */
    private AbsCommonAdapter<ArticleBean> listAdapter;

    @Override
    public boolean canLoadMore() {
        return true;
    }

    @Override
    public void loadData(Handler handler, int tag, final int successCode, final List<ArticleBean> dst_list) {
        // A tag of zero or less is treated as page 1: tag 0 gives 1, tag 3 gives 3.
        final int pageNumber = tag > 0 ? tag : 1;
        RequestParams params = new RequestParams();
        // The category is always sent, while the label is sent only when it is non-empty; the page
        // size is fixed at 20.
        params.data.put("category", street.getCategory());
        if (!TextUtils.isEmpty(street.getLabel()))
            params.data.put("label", street.getLabel());
        params.data.put("pageNumber", pageNumber);
        params.data.put("pageSize", 20);
        params.attachData();
        HttpMethods.getInstance().getArticleList(params.toRequestBody())
                .subscribe(new LoadingObserver<LeYouListBean>(getContext(), false) {

                    @Override
                    public void onNext(LeYouListBean searchObj) {
                        super.onNext(searchObj);
                        // getWebArticleList is dereferenced without a check; only the inner list
                        // may be null.
                        List<LeYouListBean.WebArticleListBean.ContentBean> list = searchObj.getWebArticleList().getList();
                        // dst_list is cleared and refilled only when the page has items, so an
                        // empty or null page leaves it as it was; sendListMessage is told either way.
                        if (null != list && list.size() > 0) {
                            dst_list.clear();
                            for (LeYouListBean.WebArticleListBean.ContentBean map : list) {
                                // Maps summary to content and imgUrl to coverFoto; other
                                // ContentBean fields are not copied.
                                ArticleBean activityBean = new ArticleBean();
                                activityBean.setId(map.getId());
                                activityBean.setTitle(map.getTitle());
                                activityBean.setContent(map.getSummary());
                                activityBean.setCoverFoto(map.getImgUrl());
                                dst_list.add(activityBean);
                            }
                        }
                        // Passes the raw response list, not dst_list, along with the success code.
                        sendListMessage(list, successCode);
                    }
                });

    }

    @Override
    public void setListData(List<ArticleBean> dst_list, boolean append) {
        listAdapter.addData(dst_list, append);
    }

    @Override
    public void onLoadFinished(boolean noData) {
        listAdapter.clearData(noData);
    }

    @Override
    public View createHeaderView() {
        // Inflated against listView for its layout params but not attached, since the base class
        // adds it as the header.
        View head = layoutInflater.inflate(R.layout.street_detail_head, listView, false);
        initHeaderViews(head);
        return head;
    }

    public void initHeaderViews(View head) {
        // The cover spans the full screen width at half its height; for example, 1080 px gives 540
        // px.
        int w = AppContext.screenWidth;
        RelativeLayout.LayoutParams _lp = new RelativeLayout.LayoutParams(w, (int) (w * 0.5));
        coverView = (ImageView) head.findViewById(R.id.iv_pic);
        coverView.setLayoutParams(_lp);
        head.findViewById(R.id.tv_travel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_travel:
                // Opens FragmentManagerActivity_Btn with code 16, the street's name as title, and
                // the street bean.
                openDetail(FragmentManagerActivity_Btn.class, 16, street.getName(), street);
                break;
        }
    }

}
