/*
 * Provides a pull-to-refresh list screen whose subclasses fetch pages and render them, while this
 * class owns paging and the handling of results. onCreateView builds the view once and then wires
 * up the list. Refresh and load-more gestures call loadData with a page number and a success code
 * of 201 or 202 on the shared handler. Subclasses report the outcome through sendListMessage. The
 * handler then updates the list or shows a toast, advances or resets page, ends the list's loading
 * state and dismisses the dialog.
 */
package com.evvenix.tourism.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.external.shareSDK.ShareManager;
import com.evvenix.tourism.listener.TextCallback;
import com.evvenix.tourism.listener.ValueProvider;
import com.evvenix.tourism.util.AdapterManager;
import com.evvenix.tourism.util.ApiClient;
import com.evvenix.tourism.util.CommonLogger;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.LoggerSingleton;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.LoadingDialog;
import com.evvenix.tourism.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础的ListFragment，用于显示列表
 */
public abstract class BaseListFragment<T extends BaseBean> extends Fragment
        implements TextCallback, ValueProvider,
        SingleLayoutListView.OnRefreshListener, SingleLayoutListView.OnLoadListener {
    protected View rootView;
    protected CommonLogger logger;
    protected AppContext appContext;
    protected DisplayImageOptions imageOptions;
    protected ApiClient dataManager;
    /**
     * The last page successfully loaded; it starts at 1 and only the handler changes it, setting
     * it to 1 after a refresh and adding 1 after a load-more.
     */
    public int page = 1;
    protected int offset = 0;
    protected SingleLayoutListView listView;
    protected LoadingDialog loadingDialog;
    protected LayoutInflater layoutInflater;
    protected AdapterManager adapterManager;
    /**
     * This one list instance goes to createAdapter and to every loadData call, so a subclass can
     * fill it in place and the adapter reads the same data.
     */
    protected List<T> items = new ArrayList<T>();
    protected Context context;
    protected ShareManager shareHelper;
    protected Resources resources;
    private DisplayMetrics displayMetrics;
    private ListAdapter adapter;
    private Activity activity;
    private boolean refreshing = false;

    /**
     * Runs on the thread that creates the fragment; every message ends the list's refresh and
     * load-more states and closes the dialog, whatever its code.
     */
    protected Handler handler = new Handler(new Handler.Callback() {
        private String toastText;

        @Override
        public boolean handleMessage(Message msg) {
            // 每条消息重新确定提示文字
            toastText = null;
            // Codes 201 and 202 are the success codes passed by onRefresh and onLoadMore; 13 marks
            // an empty result and keeps the original code in arg1.
            switch (msg.what) {
                case 201:
                    if (adapter != null) {
                        // sendListMessage never sets obj, so messages from it re-render the shared
                        // items through setListData rather than onDataReady.
                        if (msg.obj == null) {
                            setListData(items, false);
                        } else {
                            onDataReady(msg.obj, false);
                        }
                    }
                    page = 1;
                    break;

                case 202:
                    if (adapter != null) {
                        if (msg.obj == null) {
                            setListData(items, true);
                        } else {
                            onDataReady(msg.obj, true);
                        }
                    }
                    // The page advances only on a non-empty result. For example, page 3 with
                    // load-more returning an empty list gives code 13 with arg1 202, so page stays
                    // 3 and the next load-more asks for page 4 again.
                    page++;
                    break;

                case 10:
                    toastText = "\u53ef\u80fd\u7f51\u7edc\u6709\u5f02\u5e38";
                    break;

                case 12:
                    toastText = "\u53ef\u80fd\u6570\u636e\u6709\u5f02\u5e38";
                    break;

                case 14:
                    toastText = "\u89e3\u6790\u6570\u636e\u5f02\u5e38\uff01";
                    break;

                case 13:
                    // An empty refresh lets the subclass show an empty state; an empty load-more
                    // shows a toast instead.
                    switch (msg.arg1) {
                        case 201:
                            onLoadFinished(true);
                            break;

                        default:
                            toastText = "\u5df2\u7ecf\u5230\u5e95\u4e86\uff01";
                            break;
                    }
            }
            if (listView != null) {
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
            }
            if (toastText != null)
                MessageUtils.Utils.showTxt(context, toastText);
            dismissDialog();
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * 获取List数据
     */
    public abstract void loadData(Handler handler, int page, int successCode, List<T> temps);

    /**
     * 返回界面中的rootView
     */
    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    /**
     * 创建输出的adapter，用来进行显示
     */
    public abstract ListAdapter createAdapter(List<T> items);

    /**
     * 初始化第一次的初始化数据
     */
    public abstract void initData();

    /**
     * 空的数据
     */
    @Override
    public Object getDefaultValue() {
        return null;
    }

    @Override
    public Object getValueFor(View v) {
        // The ValueProvider lookups all return null here; subclasses override the ones they need.
        return null;
    }

    @Override
    public Object getValueAt(int index) {
        return null;
    }

    /**
     * 根据key返回对应的值，默认为空
     */
    @Override
    public Object getValueByKey(String key) {
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The context, inflater and resources are captured here because onCreate reads resources
        // before anything else sets it.
        this.activity = activity;
        this.context = activity;
        this.layoutInflater = LayoutInflater.from(activity);
        this.resources = this.getResources();
    }

    @Override
    public void onCreate(Bundle bundle) {
        logger = LoggerSingleton.getInstance();
        displayMetrics = resources.getDisplayMetrics();
        appContext = (AppContext) this.activity.getApplicationContext();
        dataManager = ApiClient.getInstance(appContext);
        adapterManager = AdapterManager.mAdapterManager;
        // The helpers above are set before super.onCreate, so they already exist if the superclass
        // calls back into this fragment.
        super.onCreate(bundle);
        // These are shared image settings for subclasses. Corners are rounded by 5 dp converted to
        // pixels, the scale is exact, images are cached in memory and on disk, and RGB_565 keeps
        // bitmap memory low.
        imageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.default_big)
                .showImageOnLoading(R.drawable.default_big)
                .showImageForEmptyUri(R.drawable.default_big).displayer(
                        new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(DisplayUtil.dpToPx(context, 5.0F))).
                        imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).
                        cacheOnDisk(true).
                        cacheInMemory(true).bitmapConfig(
                        Bitmap.Config.RGB_565).build();
    }

    /**
     * 初始化list
     */
    public void initListView() {
        // The view from createView must contain R.id.mListView; otherwise listView is null and the
        // calls below throw.
        listView = (SingleLayoutListView) rootView.findViewById(R.id.mListView);
        View footerView, headerView = createHeaderView();
        // Header and footer are added before setAdapter and are not selectable, since the data
        // argument is null and isSelectable is false.
        if (headerView != null)
            listView.addHeaderView(headerView, null, false);
        footerView = createFooterView();
        if (footerView != null)
            listView.addFooterView(footerView, null, false);
        adapter = createAdapter(items);
        listView.setAdapter(adapter);
        listView.setCanRefresh(true);
        listView.setOnRefreshListener(this);
        if (canLoadMore()) {
            listView.setOnLoadListener(this);
            listView.setCanLoadMore(true);
            // Automatic load-more at the list bottom is enabled only when
            // appContext.autoLoadMore is true. Otherwise the user triggers it manually.
            listView.setAutoLoadMore(appContext.autoLoadMore);
        } else {
            listView.setCanLoadMore(false);
            listView.setAutoLoadMore(false);
        }
    }

    /**
     * 是否可以加载更多数据
     */
    public abstract boolean canLoadMore();

    /**
     * 返回头信息
     */
    public abstract View createHeaderView();

    /**
     * 返回底部的
     */
    protected View createFooterView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once and kept across view recreation, so initData and the other
        // init steps run once per fragment instance. initListView comes before initData so the
        // adapter exists when the first data arrives.
        if (rootView == null) {
            this.rootView = createView(inflater, container);
            initListView();
            initData();
            initEvents();
            initViews();
        }
        final ViewGroup parent = (ViewGroup) rootView.getParent();
        // A kept view may still belong to an old container; it is detached first so the caller can
        // attach it again without an IllegalStateException.
        if (parent != null)
            parent.removeView(rootView);
        return rootView;
    }

    /**
     * 初始化用户交互
     */
    public abstract void initEvents();

    /**
     * 初始化视图
     */
    public abstract void initViews();

    @Override
    public void onDestroy() {
        // The dialog is closed before the fragment is destroyed; the share helper is released and
        // its reference cleared so a second release cannot happen.
        dismissDialog();
        super.onDestroy();
        if (shareHelper != null) {
            shareHelper.release();
            shareHelper = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 关闭请求框
     */
    public void dismissDialog() {
        // Safe to call repeatedly; the handler calls it after every message, even when no dialog
        // was shown.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 读取更多的内容
     */
    @Override
    public void onLoadMore() {
        // This requests the next page, but page is only advanced once the handler receives code
        // 202 with a non-empty list.
        loadData(handler, page + 1, 202, items);
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Always restarts at page 1; the handler resets page to 1 when code 201 comes back.
        loadData(handler, 1, 201, items);
    }

    /**
     * 仅在第一次调用时手动触发下拉刷新
     */
    @Override
    public void onShown() {
        // The refreshing flag is never cleared in this class, so only the first onShown triggers
        // the programmatic pull-to-refresh; this needs initListView to have run.
        if (!refreshing) {
            refreshing = true;
            listView.pull2RefreshManually();
        }
    }

    /**
     * 文本框内容有了变化
     */
    @Override
    public void onShownWith(String text) {
    }

    /**
     * 设置列表数据
     */
    public abstract void setListData(List<T> items, boolean append);

    /**
     * 当数据加载完毕时所需要进行的操作
     */
    public abstract void onLoadFinished(boolean noData);

    /**
     * 展示给用户
     */
    public void onDataReady(Object obj, boolean append) {

    }

    /**
     * 把文本交给messageHelper处理
     */
    protected void showLoading(String text) {
        // This only logs the text when a logger exists; it does not show loadingDialog.
        if (logger != null) {
            logger.infoIfEnabled(text);
        }
    }

    /**
     * 启动新的Activity，从一个Activity上进入新的Activity
     */
    public void openActivity(Class<?> clz) {
        startActivity(new Intent(context, clz));
    }

    /**
     * 启动Activity并传入对应的BundleBean
     */
    public void openActivityWithBundle(Class<?> clz, BundleBean bundle) {
        Intent intent = new Intent(context, clz);
        // The receiving activity must read the bundle under the same key, "bean".
        intent.putExtra("bean", bundle);
        startActivity(intent);
    }

    /**
     * 创建一个新的BundleBean
     */
    public BundleBean newBundle() {
        return new BundleBean();
    }

    /**
     * 打开某一个Activity界面
     */
    public void openDetail(Class<?> clz, int type, String title, BaseBean obj) {
        // Packs the type, title and bean into a new BundleBean and starts clz with it.
        BundleBean bundleBean = newBundle();
        bundleBean.setType(type);
        bundleBean.setTitle(title);
        bundleBean.setmBean(obj);
        openActivityWithBundle(clz, bundleBean);
    }

    /**
     * 根据列表结果向handler发送消息
     */
    public void sendListMessage(List obj, int which) {
        Message msg;
        if (handler != null) {
            msg = handler.obtainMessage();
        } else {
            msg = new Message();
        }
        // A null list sends code 10, which shows the network toast. An empty list sends 13 with
        // the caller's code in arg1. A non-empty list sends the caller's code itself, for example
        // 201 for a refresh that returned five items.
        if (obj != null) {
            if (obj.size() > 0) {
                msg.what = which;
            } else {
                msg.what = 13;
                msg.arg1 = which;
            }
        } else {
            msg.arg1 = which;
            msg.what = 10;
        }
        // Without a handler the message built above is dropped.
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

}
