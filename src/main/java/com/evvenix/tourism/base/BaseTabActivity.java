/*
 * Abstract base for activities whose content is a ViewPager of fragment tabs under a sliding tab
 * strip. onCreate stores the saved Bundle, resources and metrics, then init calls initLayout,
 * registers with ActivityStack, fills the helper fields and runs initEvents, initPager, initData,
 * initAdapterState and initViews in that order. initPager finds the pager and strip, builds a
 * TabFragmentAdapter with adapterMode, lets the subclass add pages through initAdapter, then
 * attaches the adapter and styles the strip using shouldExpandTabs. A loading dialog set by the
 * end of init finishes the activity when cancelled, and onDestroy dismisses it and hands the
 * activity back to ActivityStack.
 */
package com.evvenix.tourism.base;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.ActivityStack;
import com.evvenix.tourism.adapter.TabFragmentAdapter;
import com.evvenix.tourism.external.crouton.CroutonView;
import com.evvenix.tourism.util.ApiClient;
import com.evvenix.tourism.util.CommonLogger;
import com.evvenix.tourism.util.LoggerSingleton;
import com.evvenix.tourism.R;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.widget.BanViewPager;
import com.evvenix.tourism.widget.LoadingDialog;
import com.evvenix.tourism.widget.PagerSlidingTabStrip;

import java.io.Serializable;

/**
 * Activity基类(带Tab滑动)
 */
public abstract class BaseTabActivity extends android.support.v7.app.AppCompatActivity {

    protected CommonLogger logger;
    protected LoadingDialog loadingDialog;
    /**
     * Filled in onCreate before init, so initTabStrip can convert dp and sp sizes.
     */
    private DisplayMetrics metrics;// 屏幕的密度

    protected BaseTabActivity activity;
    protected Bundle extras;
    protected AppContext appContext;
    protected ApiClient httpHelper;
    protected ActivityStack activityManager;
    protected LayoutInflater inflater;

    public Resources resources;
    protected BanViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    protected TabFragmentAdapter adapter;
    /**
     * Read when initPager styles the strip, so it must be set before init reaches initPager.
     */
    protected int tabBackground = 0;//Tab的背景
    /**
     * Read only by initPager when building the adapter, so a subclass must set it in a field
     * initializer, initLayout or initEvents; changes made later do not reach the adapter.
     */
    protected int adapterMode = 0; // 适配器Fragment模式

    /**
     * 初始化Activity的主要方法。
     * [1]绑定界面布局(子类)[2]初始化Activity对象[3]初始化数据对象[4]初始化适配器(子类)[5]绑定数据适配器(子类)
     */
    public void init() {
        // initLayout must set a content view containing R.id.pager and R.id.tabs, because
        // initPager looks both up right after initEvents.
        initLayout();
        activityManager = ActivityStack.getInstance();
        activityManager.push(this);

        appContext = (AppContext) getApplicationContext();
        activity = this;
        inflater = LayoutInflater.from(activity);

        httpHelper = ApiClient.getInstance(appContext);
        logger = LoggerSingleton.getInstance();
        initEvents();
        // initPager runs before initData, so initAdapter cannot use data loaded in initData;
        // initAdapterState runs after both.
        initPager();
        initData();
        initAdapterState();
        initViews();
        setLoadingDialog(loadingDialog);
    }

    /**
     * 绑定界面
     */
    public abstract void initLayout();

    /**
     * 添加listener等
     */
    public abstract void initEvents();

    /**
     * 初始化该Acitivity所需要的数据
     */
    public abstract void initData();

    /**
     * 【必须】渲染Layout控件
     */
    public abstract void initViews();

    /**
     * 初始化适配器状态
     */
    public abstract void initAdapterState();

    /**
     * 初始化Tab是否充满屏幕
     */
    public abstract boolean shouldExpandTabs();

    /**
     * 初始化Tab适配器
     */
    protected abstract void initAdapter(TabFragmentAdapter ad);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.extras = savedInstanceState;
        resources = getResources();
        metrics = resources.getDisplayMetrics();
        init();
    }

    /**
     * Without the super call the pager's fragments and view state are not saved, so recreation
     * rebuilds the tabs through init.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用super，不保存状态
    }

    @Override
    protected void onPause() {
        super.onPause();
        CroutonView.clearForActivity(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the window goes away would leak, so it is dismissed here.
        dismissLoadingDialog();
        activityManager.finishActivity(this);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void setLoadingDialog(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
        if (loadingDialog != null) {
            // Here cancelling simply finishes the activity.
            this.loadingDialog.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    protected View addTitleBar(int id) {
        ActionBar bar = getSupportActionBar();
        int display_options = ActionBar.LayoutParams.MATCH_PARENT;
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(display_options, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
        View layout = inflater.inflate(id, null);
        bar.setCustomView(layout, lp);
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setDisplayShowHomeEnabled(false);
        return layout;
    }

    /**
     * 初始化分页器
     */
    protected void initPager() {
        pager = (BanViewPager) findViewById(R.id.pager);
        // Sets a 4dp gap between pages, e.g. 12px at density 3.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // The adapter receives the strip and pager as well as the fragment manager.
        adapter = new TabFragmentAdapter(adapterMode, getSupportFragmentManager(), tabStrip, pager);
        initAdapter(adapter);
        pager.setAdapter(adapter);
        // A limit equal to the page count keeps every tab's fragment alive: with 4 tabs, a limit
        // of 4 covers the 3 other pages from any position.
        pager.setOffscreenPageLimit(adapter.getCount());
        initTabStrip(tabStrip, pager);
    }

    // 初始化TabHost
    protected void initTabStrip(PagerSlidingTabStrip tabStrip, ViewPager pager) {
        tabStrip.setViewPager(pager);
        // Whether tabs fill the width is left to the subclass.
        tabStrip.setShouldExpand(shouldExpandTabs()); // 设置tab是自动填充满屏幕的
        tabStrip.setDividerColor(0);    // 设置Tab间隔线的颜色（传入0表示不显示）
        // The int casts truncate: at density 1.5, 1dp gives 1px and 2dp gives 3px.
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics));   // tab下划线高度
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics)); // tab指示器(选中时下面的那条线)线的高度
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics));    // tab未选中时字体大小
        tabStrip.setIndicatorColor(Color.parseColor("#5DBA09"));    //设置选中文字指示条颜色
        tabStrip.setSelectedTextColor(Color.parseColor("#5DBA09")); //设置tab选中时的字体颜色
        tabStrip.setTabBackground(tabBackground);
        tabStrip.setBackgroundResource(R.color.white);
    }

    /**
     * 从Intent中获取BundleBean
     */
    @SuppressLint("Serializable")
    public BundleBean getBundleBean(Intent intent) {
        // Returns null when no "bean" extra exists; another Serializable type under that key makes
        // the cast throw ClassCastException.
        Serializable objBean = intent.getSerializableExtra("bean");
        return (BundleBean) objBean;
    }
}
