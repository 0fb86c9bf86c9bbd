/*
 * Shows a paged list of articles for one of three article kinds, chosen by an int argument that
 * onCreate reads into articleType. The list base class drives loading. loadData builds a request
 * body for the page, maps each server item into an ArticleBean, and reports back through
 * sendListMessage. setListData and onLoadFinished then hand the results to the adapter made in
 * createAdapter. Tapping a row opens the article's page in WebActivity, with share parameters
 * built from the same bean. listAdapter is shared by the click handler, data delivery and
 * createAdapter, so createAdapter must run before the others.
 */
package com.evvenix.tourism.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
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
import com.evvenix.tourism.error.LoadingObserver;
import com.evvenix.tourism.util.AppUtils;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.ViewHolder;

import java.util.List;

/**
 * @desc 文章列表
 */
public class ArticleListFragment extends BaseListFragment<ArticleBean> {
    /**
     * Chooses the channel and category sent in loadData. Values 1 and 2 pick their own pairs, and
     * any other value falls to the travel-service branch. That includes the default 0 when no
     * arguments were set.
     */
    private int articleType;
    /**
     * Assigned in createAdapter. The click listener, setListData and onLoadFinished all read it,
     * so they rely on the adapter already existing.
     */
    private AbsCommonAdapter<ArticleBean> listAdapter;

    /**
     * The type is stored under the key "id", which onCreate reads back into articleType.
     */
    public static Fragment newInstance(int type, BaseBean bean) {
        ArticleListFragment mFragment = new ArticleListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", type);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, articleType stays 0, which loadData sends down the travel-service
        // branch.
        if (bundle != null) {
            articleType = bundle.getInt("id");
        }
    }

    @Override
    public void initEvents() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The list view position counts one row ahead of the adapter, so a tap on position
                // 1 reads adapter item 0.
                ArticleBean bean = (ArticleBean) listAdapter.getItem(position - 1);
                if (bean != null) {
                    // The article URL is built twice from the same id: once as the page to open
                    // and once as the share link. The id is also turned into a string to serve as
                    // the share id.
                    WebActivity.start(context,
                            AppUtils.buildUrlForId(bean.getId()), false, true,
                            AppUtils.buildShareParams(context, bean.getCoverFoto(),
                                    AppUtils.buildUrlForId(bean.getId()), bean.getId() + "",
                                    bean.getTitle(), AppUtils.getStringRes(R.string.txt_share_wz)));
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.common_pull_listview, container,
                false);
    }

    @Override
    public void initViews() {
    }

    @Override
    public ListAdapter createAdapter(List<ArticleBean> list) {
        // Thumbnails are 120 dp wide and about two thirds as tall. For example, at a density
        // giving a 240 px width, the height is (int)(240 * 0.67) = 160 px.
        int pic_width = DisplayUtil.dpToPx(context, 120);
        // Declared final so the anonymous adapter can reuse this one params object for every row's
        // image view.
        final RelativeLayout.LayoutParams rl_pic = new RelativeLayout.LayoutParams(
                pic_width, (int) (pic_width * 0.67));
        listAdapter = new AbsCommonAdapter<ArticleBean>(context,
                R.layout.article_list_item, appContext) {

            @Override
            public void convert(ViewHolder holder, ArticleBean data,
                                int position) {
                bind(holder, data, position);
            }

            public void bind(ViewHolder holder, ArticleBean data, int position) {
                TextView tv_title = holder.getView(R.id.tv_title);
                TextView tv_desc = holder.getView(R.id.tv_desc);
                TextView tv_num = holder.getView(R.id.tv_num);
                ImageView iv_pic = holder.getViewWithParams(R.id.iv_pic,
                        rl_pic);

                // The count view in the shared row layout is hidden for articles.
                tv_num.setVisibility(View.GONE);
                tv_title.setText(data.getTitle());
                String tmp = data.getContent();
                // Empty content falls back to a fixed placeholder text, so the description line is
                // never blank.
                if (CommonUtils.mUtils.isEmptys(tmp)) {
                    tmp = "暂无描述";
                }
                // Descriptions longer than 100 characters are cut to their first 100 and given an
                // ellipsis. A 150-character summary therefore shows as 100 characters plus "...".
                tv_desc.setText(tmp.length() > 100 ? tmp.substring(0, 100) + "..." : tmp);
                String url = data.getCoverFoto();
                // Rows without a cover URL get the default image, which also replaces any picture
                // left over in a recycled row view.
                if (!CommonUtils.mUtils.isEmptys(url)) {
                    ImageDisplayHelper.displayImage(url, iv_pic,
                            imageOptions);
                } else {
                    iv_pic.setImageResource(R.drawable.default_big);
                }
            }
        };
        return listAdapter;
    }

    @Override
    public boolean canLoadMore() {
        return true;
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
    public void loadData(Handler h, final int pageNum, final int successCode,
                         final List<ArticleBean> list) {
        // Page numbers below 1, such as 0, are sent as page 1.
        int page = pageNum > 0 ? pageNum : 1;
        RequestParams params = new RequestParams();
        if (articleType == 1) {
            // 1历史文化
            params.data.put("channel", "li-shi-wen-hua");
        } else if (articleType == 2) {
            // 2旅游公告
            params.data.put("category", "lv-you-gong-gao");
            params.data.put("channel", "gong-gong-fu-wu");
        } else {
            // 旅游服务
            params.data.put("category", "lv-you-fu-wu");
            params.data.put("channel", "gong-gong-fu-wu");
        }
        params.data.put("pageNumber", page);
        params.data.put("pageSize", 20);
        params.attachData();
        // The request completes asynchronously, and its result reaches the list only through
        // sendListMessage in the callbacks below.
        HttpMethods.getInstance().getArticleList(params.toRequestBody())
                .subscribe(new LoadingObserver<LeYouListBean>(getContext(), false) {
                    @Override
                    public void onNext(LeYouListBean leYouListBean) {
                        super.onNext(leYouListBean);
                        List<LeYouListBean.WebArticleListBean.ContentBean> content = leYouListBean.getWebArticleList().getList();
                        // list is cleared and refilled only when the server returned items. An
                        // empty or null page leaves the earlier contents of list in place.
                        if (content != null && content.size() > 0) {
                            list.clear();
                            for (LeYouListBean.WebArticleListBean.ContentBean item : content) {
                                ArticleBean bean = new ArticleBean();
                                bean.setId(item.getId());
                                bean.setTitle(item.getTitle());
                                bean.setContent(item.getSummary());
                                bean.setCoverFoto(item.getImgUrl());
                                list.add(bean);
                            }
                        }
                        // The raw server list is passed on rather than the mapped beans. A null or
                        // empty content therefore still reports successCode, with no items.
                        sendListMessage(content, successCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failure reports null under the same successCode, so the base class
                        // gets a result for every request.
                        sendListMessage(null, successCode);
                    }
                });
    }

    @Override
    public void setListData(List<ArticleBean> list, boolean append) {
        // Forwards the items and the append flag unchanged to the adapter.
        listAdapter.addData(list, append);
    }

    @Override
    public void onLoadFinished(boolean noData) {
        // noData is passed straight through to the adapter's clearData.
        listAdapter.clearData(noData);
    }
}
