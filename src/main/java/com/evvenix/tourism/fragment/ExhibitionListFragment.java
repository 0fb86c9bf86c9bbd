/*
 * Lists exhibition or conference articles page by page, with pull-to-refresh and load-more, and
 * opens a tapped item in WebActivity. loadPage asks HttpMethods for one page of 20, choosing the
 * category from the "type-search" argument, and turns the response into ExhibitionBean items.
 * postResult then turns the outcome into a handler message. The handler replaces or appends the
 * list, clears it, or shows a tip. The inherited index field holds the page number and is shared
 * by the refresh, load-more and error paths, while the mark 201 or 202 travels from the request to
 * the handler.
 */
package com.evvenix.tourism.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.error.LoadingObserver;
import com.evvenix.tourism.http.HttpMethods;
import com.evvenix.tourism.http.RequestParams;
import com.evvenix.tourism.activity.WebActivity;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.ExhibitionBean;
import com.evvenix.tourism.bean.LeYouListBean;
import com.evvenix.tourism.util.AppUtils;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.util.ViewHolder;
import com.evvenix.tourism.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

public class ExhibitionListFragment extends BaseFragment implements SingleLayoutListView.OnRefreshListener, SingleLayoutListView.OnLoadListener {


    private SingleLayoutListView listView;
    private AbsCommonAdapter adapter;
    private List<ExhibitionBean> exhibitions;
    private boolean loaded;
    /**
     * Read from the "type-search" argument. It must be set before any load, since loadPage calls
     * equals on it.
     */
    private String searchType = null;

    /**
     * Every message dismisses the loading dialog and ends both list indicators, whatever its code.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String tips = null;
            switch (msg.what) {
                case 10:
                    tips = "可能网络有异常";
                    break;
                // Code 12 ends the indicators without showing a tip.
                case 12:
                    break;
                case 14:
                    tips = "解析数据异常！";
                    break;
                case 13:
                    // Only an empty refresh (13 with arg1 201) clears the list; an empty load-more
                    // keeps the items already shown.
                    if (msg.arg1 == 201) {
                        adapter.clearData(true);
                    }
                    tips = "已经到底了！";
                    break;
                case 201:
                    if (adapter != null) {
                        adapter.addData(exhibitions, false);
                    }
                    // After refresh data arrives, index is set back to 1, so the next load-more
                    // asks for page 2.
                    index = 1;
                    break;
                case 202:
                    if (adapter != null) {
                        adapter.addData(exhibitions, true);
                    }
                    break;
                case 410:
                    tips = "删除失败，请稍后重试！";
                    break;
            }
            dismissLoadingDialog();
            if (listView != null) {
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
            }
            if (tips != null) {
                MessageUtils.Utils.showTxt(context, tips);
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.common_pull_listview, null);
            initArguments();
            initData();
            setItemClickListener();
            initOthers();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void initArguments() {
        // Must run before loadPage, which reads searchType.
        searchType = getArguments().getString("type-search");
    }

    public void initData() {
        exhibitions = new ArrayList<>();
        initListView();
    }

    private void initListView() {
        listView = rootView.findViewById(R.id.mListView);
        // Each row shows the title and cover image. When CommonUtils reports the URL as empty, the
        // default_big drawable is shown instead.
        adapter = new AbsCommonAdapter(context, R.layout.list_item_exhibition) {

            @Override
            public void convert(ViewHolder holder, Object item, int position) {
                bindItem(holder, (ExhibitionBean) item, position);
            }

            public void bindItem(final ViewHolder holder, final ExhibitionBean bean, final int position) {
                final  TextView tv_title = holder.getView(R.id.tv_title);
                final  ImageView iv_pic = holder.getView(R.id.iv_pic);
                tv_title.setText(bean.getTitle());

                String url = bean.getCoverFoto();
                if (!CommonUtils.mUtils.isEmptys(url)) {
                    ImageDisplayHelper.displayImage(url, iv_pic);
                } else {
                    iv_pic.setImageResource(R.drawable.default_big);
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setCanLoadMore(true);
        listView.setCanRefresh(true);
        // Load-more here is always manual, unlike lists that follow the app-wide setting.
        listView.setAutoLoadMore(false);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
    }

    public void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one before lookup, so list position 1 maps
                // to adapter item 0. A null item opens nothing.
                ExhibitionBean bean = (ExhibitionBean) adapter.getItem(position - 1);
                if (bean != null) {
                    // The URL from buildUrlForId serves both as the page to open and as the share
                    // link, along with the cover, the id as text, the title and the share string
                    // resource.
                    WebActivity.start(context, AppUtils.buildUrlForId(bean.getId()), false, true,
                            AppUtils.buildShareParams(context, bean.getCoverFoto(), AppUtils.buildUrlForId(bean.getId()), bean.getId() + "", bean.getTitle(), AppUtils.getStringRes(R.string.txt_share_wz)));
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Load more moves to the next page and sends mark 202, which appends.
        index++;
        loadPage(202);
    }

    @Override
    public void onRefresh() {
        // Refresh goes back to page 1 and sends mark 201, which replaces the list; the handler then
        // sets index back to 1.
        index = 1;
        loadPage(201);
    }

    private void loadPage(final int page) {
        RequestParams mRequestParams = new RequestParams();
        // "exhibi" selects the "zhan-lan" category; any other value selects "hui-yi".
        if (searchType.equals("exhibi")) {
            mRequestParams.params.put("category", "zhan-lan");
        } else {
            mRequestParams.params.put("category", "hui-yi");
        }
        mRequestParams.params.put("channel", "hui-zhan-zhuan-qu");
        // pageNumber comes from the shared index, which onRefresh or onLoadMore sets before the
        // call; pageSize is fixed at 20.
        mRequestParams.params.put("pageNumber", index);
        mRequestParams.params.put("pageSize",20);
        // attachData runs after every parameter has been put and before the request body is built
        // from them.
        mRequestParams.attachData();

        HttpMethods.getInstance().getArticleList(mRequestParams.toRequestBody()).subscribe(new LoadingObserver<LeYouListBean>(getContext(), false) {
            @Override
            public void onNext(LeYouListBean localServiceBeanList) {
                super.onNext(localServiceBeanList);
                List<LeYouListBean.WebArticleListBean.ContentBean> content = localServiceBeanList.getWebArticleList().getList();
                // exhibitions holds only this page, so an empty page reaches postResult as empty.
                exhibitions.clear();
                // Null or empty content leaves the list empty, which postResult reports as code
                // 13.
                if (content != null && content.size() > 0) {
                    for (LeYouListBean.WebArticleListBean.ContentBean contentBean : content) {
                        ExhibitionBean exhibition = new ExhibitionBean();
                        exhibition.setId(contentBean.getId());
                        exhibition.setTitle(contentBean.getTitle());
                        exhibition.setCoverFoto(contentBean.getImgUrl());
                        exhibitions.add(exhibition);
                    }
                }
                postResult(exhibitions, page);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed load-more steps index back so the next one asks for the same page
                // again. For example, index 3 fails and drops to 2, and the next load-more raises
                // it to 3 again. A failed refresh leaves index at 1.
                if (page == 202) {
                    index--;
                }
                // A null list makes postResult send code 10, with the mark in arg1.
                postResult(null, page);
            }
        });
    }

    @Override
    public void onShown() {
        super.onShown();
        if (!loaded) {
            loaded = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Pulls to refresh once after 50 ms, the first time onShown runs.
                    listView.pull2RefreshManually();
                }
            }, 50);
        }
    }

    public void postResult(List data, int mark) {
        // obtainMessage takes a pooled Message. A new one is built only when handler is null, and
        // in that case nothing is sent.
        Message msg = handler != null ? handler.obtainMessage() : new Message();
        if (data != null) {
            // Example: 5 items with mark 202 give what 202; 0 items with mark 201 give what 13 and
            // arg1 201.
            if (data.size() > 0) {
                msg.what = mark;
            } else {
                msg.what = 13;
                msg.arg1 = mark;
            }
        } else {
            msg.arg1 = mark;
            msg.what = 10;
        }
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    public void initOthers() {

    }
}
