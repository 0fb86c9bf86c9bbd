/*
 * Abstract base for the app's activities that drives setup through a fixed sequence of subclass
 * hooks and supplies shared helpers. onCreate stores the saved Bundle, resources and display
 * metrics, then init calls initLayout, pushes the activity onto ActivityStack, fills the shared
 * helper fields, runs initEvents, initData, initAdapter and initViews in that order, and finally
 * attaches a cancel listener to any loading dialog set so far. onDestroy dismisses that dialog,
 * releases the share helper and hands the activity back to ActivityStack. Other methods start
 * activities with a BundleBean under the key "bean", style tab strips, show popups, send tracking
 * and log requests when logged in, and switch fragments.
 */
package com.evvenix.tourism.base;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.ActivityStack;
import com.evvenix.tourism.constant.ActionType;
import com.evvenix.tourism.constant.AppConfig;
import com.evvenix.tourism.external.crouton.CroutonView;
import com.evvenix.tourism.external.shareSDK.ShareManager;
import com.evvenix.tourism.listener.TextCallback;
import com.evvenix.tourism.util.ApiClient;
import com.evvenix.tourism.util.CommonLogger;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.KeyboardHelper;
import com.evvenix.tourism.util.LoggerSingleton;
import com.evvenix.tourism.R;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.widget.LoadingDialog;
import com.evvenix.tourism.widget.PagerSlidingTabIcoStrip;
import com.evvenix.tourism.widget.PagerSlidingTabStrip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Activity基类
 */
public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity {

    protected ApiClient httpHelper;
    protected ActivityStack activityManager;
    protected LayoutInflater inflater;
    /**
     * Holds the Bundle onCreate received, which is null on a fresh start; since
     * onSaveInstanceState writes nothing, it never carries state saved by this class.
     */
    protected Bundle extras;
    /**
     * Holds the most recent popup from showPopupWindow; its dismiss listener sets this back to
     * null.
     */
    protected PopupWindow popupWindow; //弹窗
    protected BaseActivity activity;//当前activity对象
    protected CommonLogger logger;
    protected LoadingDialog loadingDialog;

    protected AppContext appContext;
    /**
     * Filled in onCreate before init runs, so the tab-strip helpers can convert dp and sp values
     * even when called from the hooks.
     */
    private DisplayMetrics metrics;// 屏幕的密度
    public Resources resources;
    /**
     * Stays null unless a subclass assigns it; onDestroy releases and clears it only when set.
     */
    protected ShareManager shareHelper = null;
    /**
     * Background resource passed to both tab strips; it is 0 unless a subclass sets it before
     * calling initTabStrip or initIcoTabStrip.
     */
    protected int tabBackground = 0;//Tab的背景

    /**
     * 初始化Activity的主要方法。
     * [1]绑定界面布局(子类)[2]初始化Activity对象[3]初始化数据对象[4]初始化适配器(子类)[5]绑定数据适配器(子类)
     */
    public void init() {
        // initLayout runs before activity, inflater, appContext, httpHelper and logger are
        // assigned, so it should only bind the layout; addTitleBar needs inflater and belongs in a
        // later hook.
        initLayout();
        activityManager = ActivityStack.getInstance();
        // This push is paired with finishActivity in onDestroy.
        activityManager.push(this);

        appContext = (AppContext) getApplicationContext();
        activity = this;
        inflater = LayoutInflater.from(activity);

        httpHelper = ApiClient.getInstance(appContext);
        logger = LoggerSingleton.getInstance();
        // Because the hooks run in this order, initAdapter can use state built in initData, and
        // initViews can bind adapters created in initAdapter.
        initEvents();
        initData();
        initAdapter();
        initViews();
        // Re-applies whatever loadingDialog a hook assigned, so the cancel listener is attached
        // once init ends; a dialog created later through getLoadingDialog gets no listener.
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
     * 初始化各个适配器
     */
    public abstract void initAdapter();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.extras = savedInstanceState;
        resources = getResources();
        metrics = resources.getDisplayMetrics();
        init();
    }

    /**
     * Without the super call neither the view hierarchy nor fragment state is written to outState,
     * so after recreation the screen is rebuilt by the hooks alone.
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
    	// activity is null when finish is called before init assigns it, for example from
    	// initLayout; in that case the keyboard step is skipped.
    	if (activity != null){
    		KeyboardHelper.getInstance(appContext).hideSoftKeyboard(getWindow().getCurrentFocus());
    	}
    	super.finish();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        dismissLoadingDialog();
        if (shareHelper != null) {
            shareHelper.release();
            shareHelper = null;
        }
        // Hands this instance back to the ActivityStack it was pushed onto in init.
        activityManager.finishActivity(this);
    }

    /**
     * Created lazily with activity as its context, so it must be called after init; later calls
     * return the same instance until setLoadingDialog replaces it.
     */
    public LoadingDialog getLoadingDialog(){
        if (loadingDialog == null){
            loadingDialog = new LoadingDialog(activity);//默认的loadingDialog
        };
        return loadingDialog;
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * When the dialog is cancelled, for example with the back key, it is dismissed and the
     * activity finishes unless it is already finishing, so a cancelled load closes the screen.
     */
    public void setLoadingDialog(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
        if (loadingDialog != null) {
            this.loadingDialog.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (!activity.isFinishing()){
                        dismissLoadingDialog();
                        finish();
                    }
                }
            });
        }
    }

    protected void log(String msg) {
        // logger is assigned in init, so messages logged before then are dropped instead of
        // failing.
        if (logger != null) {
            logger.infoIfEnabled(msg);
        }
    }

    /**
     * 获取屏幕分辨率并保存
     */
    public void initScreenSize() {
        // Writes the size both to the static AppContext fields and through the instance setters,
        // so readers of either see the same values; it uses appContext and logger, so it must run
        // after init.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);  // 获取屏幕分辨率宽高
        AppContext.screenWidth = dm.widthPixels;
        AppContext.screenHeight = dm.heightPixels;

        appContext.setScreenHeight(AppContext.screenHeight);
        appContext.setScreenWidth(AppContext.screenWidth);
        // These longitude and latitude fields receive screen size divided by the configured
        // thumbnail size, not a geographic position.
        appContext.longitude = AppContext.screenWidth / AppConfig.thumbWidth;
        appContext.latitude = AppContext.screenHeight / AppConfig.thumbHeight;
        logger.infoIfEnabled("app.SCREEN_WIDTH--" + AppContext.screenWidth + "--app.SCREEN_HEIGHT=：" + AppContext.screenHeight);
    }

    protected View addTitleBar(int id) {
        // getSupportActionBar returns null when the theme has no action bar, so this needs an
        // action-bar theme.
        ActionBar bar = getSupportActionBar();
        // MATCH_PARENT in both dimensions makes the custom title fill the action bar, centred
        // vertically.
        int display_options = ActionBar.LayoutParams.MATCH_PARENT;
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(display_options, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
        View layout = inflater.inflate(id, null);
        bar.setCustomView(layout, lp);
        bar.setDisplayShowCustomEnabled(true);
        // DISPLAY_SHOW_CUSTOM on its own replaces every other display option, so the default title
        // and home icon are hidden.
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setDisplayShowHomeEnabled(false);
        return layout;
    }

    protected void initTitle(String name){
        // The title views are found through findViewById because the custom view now sits in the
        // window's decor; the layout must define common_title and common_left_one.
        addTitleBar(R.layout.common_title_one);
        TextView title = (TextView)findViewById(R.id.common_title);
        title.setText(name);
        ImageButton ib = (ImageButton)findViewById(R.id.common_left_one);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 初始化TabHost
    protected void initTabStrip(PagerSlidingTabStrip tabStrip, ViewPager pager) {
        tabStrip.setViewPager(pager);
        tabStrip.setShouldExpand(true); // 设置tab是自动填充满屏幕的
        tabStrip.setDividerColor(0);    // 设置Tab间隔线的颜色，传入0表示不显示
        // Sizes are converted with the stored metrics and the int cast truncates: at density 1.5
        // the 1dp underline becomes 1px and the 2dp indicator 3px, and 14sp at scaled density 2.0
        // becomes 28px.
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics));   // tab下划线高度
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics)); // tab指示器(选中时下面的那条线)线的高度
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics));    // tab未选中时字体大小
        tabStrip.setIndicatorColor(Color.parseColor("#5DBA09"));    //设置选中文字指示条颜色
        tabStrip.setSelectedTextColor(Color.parseColor("#5DBA09")); //设置tab选中时的字体颜色
        tabStrip.setTabBackground(tabBackground);
        tabStrip.setBackgroundResource(R.color.white);
    }

    // 初始化TabHost
    protected void initIcoTabStrip(PagerSlidingTabIcoStrip tabStrip, ViewPager pager) {
        // Same styling as initTabStrip, applied to the icon variant of the strip.
        tabStrip.setViewPager(pager);
        tabStrip.setShouldExpand(true); // 设置tab是自动填充满屏幕的
        tabStrip.setDividerColor(0);    // 设置Tab间隔线的颜色，传入0表示不显示
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics));   // tab下划线高度
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics)); // tab指示器(选中时下面的那条线)线的高度
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics));    // tab未选中时字体大小
        tabStrip.setIndicatorColor(Color.parseColor("#5DBA09"));    //设置选中文字指示条颜色
        tabStrip.setSelectedTextColor(Color.parseColor("#5DBA09")); //设置tab选中时的字体颜色
        tabStrip.setTabBackground(tabBackground);
        tabStrip.setBackgroundResource(R.color.white);
    }
    /**
     * 展示多参数Activity
     */
    public void openActivityWithBundle(final Class<?> open, Bundle bundle) {
        Intent intent = new Intent(activity, open);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 展示无参数Activity
     *
     * @param open
     */
    public void openActivity(final Class<?> open) {
        startActivity(new Intent(activity, open));
    }

    /**
     * 展示Activity，带返回值
     *
     * @param open
     */
    public void openActivityForResult(final Class<?> open, int resultCode) {
        // The second argument is the request code that onActivityResult later receives.
        startActivityForResult(new Intent(activity, open), resultCode);
    }

    /**
     * 展示单参数Activity
     */
    @SuppressLint("Serializable")
    public void openActivityWithBean(final Class<?> open, final BundleBean bean) {
        Intent intent = new Intent(activity, open);
        // The key "bean" must match the one getBundleBean reads.
        intent.putExtra("bean", bean);
        startActivity(intent);
    }

    /**
     * 展示单参数Activity
     */
    @SuppressLint("Serializable")
    public void openActivityWithType(final Class<?> open, final int type, final String name, BaseBean bean) {
        // Goes through newBundleBean, which a subclass can override to supply a BundleBean
        // subtype, then packs type, title and bean into it.
        BundleBean bb = newBundleBean();
        bb.setType(type);
        bb.setTitle(name);
        bb.setmBean(bean);
        openActivityWithBean(open, bb);
    }

    public BundleBean newBundleBean() {
        return new BundleBean();
    }

    /**
     * 从Intent中获取BundleBean
     */
    @SuppressLint("Serializable")
    public BundleBean getBundleBean(Intent intent) {
        // Returns null when the intent has no "bean" extra; a different Serializable under that
        // key makes the cast throw ClassCastException.
        Serializable objBean = intent.getSerializableExtra("bean");
        return (BundleBean) objBean;
    }

    /**
     * 注册回调，始终返回true
     */
    public boolean register(cn.smssdk.EventHandler resultListener) {
        cn.smssdk.SMSSDK.registerEventHandler(resultListener);
        return true;
    }

    /**
     * 显示PopupWindow弹窗方法
     *
     * @param contentView 显示的页面
     * @param parent      绑定父控件
     */
    public PopupWindow showPopupWindow(View contentView, View parent) {
        // The popup fills the window over a translucent black background (alpha 0xB0 of 0xFF), is
        // focusable so its fields can take keyboard input, and resizes when the keyboard appears.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(false);
        popupWindow.update();
        // Placed in parent's window, anchored bottom-centre with no offset.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Resetting the field lets code test popupWindow for null once the popup has closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupWindow != null) {
                    popupWindow = null;
                }
            }
        });
        return popupWindow;
    }

    /**
     * 发送trackRequest请求
     */
    public void sendTrackRequest(final Handler mHandler, final ActionType actionType, int objId) {
        // Converts the id to text, so 42 is sent as "42".
        sendTrackRequest(mHandler, actionType, "" + objId);
    }

    /**
     * 发送trackRequest请求
     */
    public void sendTrackRequest(final Handler mHandler, final ActionType actionType, String objId) {
        // No request is sent unless logged in; the call is dropped rather than queued.
        if (appContext.loggedIn) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("memberId", "" + appContext.userInfo.getMember().getId()));
            params.add(new BasicNameValuePair("code", "" + actionType.getType()));
            if (!CommonUtils.mUtils.isEmptys(objId) || !"0".equals(objId)) {
                params.add(new BasicNameValuePair("foreignId", objId));
            }
            // mHandler is handed to ApiClient.baseAction together with the parameters.
            httpHelper.baseAction(mHandler, params, 0);
        }
    }

    /**
     * 发送浏览记录日志
     */
    public void sendBrowseRecord(final Handler mHandler, final int type, final String objName, final int objId) {
        // Does nothing unless logged in; memberId comes from the logged-in user's member record.
        if (appContext.loggedIn) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("objId", "" + objId));
            params.add(new BasicNameValuePair("type", "" + type));
            // descr and actionDesc both take the tabNames text for type, falling back to "浏览了"
            // when type has no entry.
            params.add(new BasicNameValuePair("descr", AppConfig.tabNames.get(type, "浏览了")));
            params.add(new BasicNameValuePair("actionDesc", AppConfig.tabNames.get(type, "浏览了")));
            params.add(new BasicNameValuePair("objName", objName));
            params.add(new BasicNameValuePair("memberId", "" + appContext.userInfo.getMember().getId()));
            // Position comes from appContext's current coordinates, not the screen-derived
            // longitude and latitude set in initScreenSize.
            params.add(new BasicNameValuePair("longitude", "" + appContext.currentLongitude));
            params.add(new BasicNameValuePair("latitude", "" + appContext.currentLatitude));
            //客户端类型
            params.add(new BasicNameValuePair("clientType", "" + 0));
            httpHelper.saveMemlogAction(null, params, 0);
        }
    }

    /**
     * 发送操作日志
     */
    public void sendActionLog(final Handler mHandler, final AppContext appContext, final int type, final String objName, final String objId) {
        // Login state, member and coordinates are read from the appContext argument, which shadows
        // the field, while the request still goes through this activity's httpHelper.
        if (appContext.loggedIn) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("memberId", "" + appContext.userInfo.getMember().getId()));
            params.add(new BasicNameValuePair("objId", "" + objId));
            params.add(new BasicNameValuePair("type", "" + type));
            params.add(new BasicNameValuePair("descr", AppConfig.tabNames.get(type, "浏览了")));
            params.add(new BasicNameValuePair("actionDesc", AppConfig.tabNames.get(type, "浏览了")));
            params.add(new BasicNameValuePair("longitude", "" + appContext.currentLongitude));
            params.add(new BasicNameValuePair("latitude", "" + appContext.currentLatitude));
            params.add(new BasicNameValuePair("objName", objName));
            params.add(new BasicNameValuePair("clientType", 0 +""));
            httpHelper.saveMemlogAction(mHandler, params, 0);
        }
    }



    /**
     * 切换Fragment
     */
    @SuppressLint("NewApi")
    protected void switchFragment(final Fragment newFrag,final Fragment oldFrag){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 判断原来的和新的fragment是否为空，进行相应的隐藏或增加
        if (oldFrag!=null){
            transaction.hide(oldFrag);
        }
        if (newFrag!=null){
            if (!newFrag.isAdded()){
                // Each fragment is added to R.id.container only once; later switches just hide and
                // show it, so its view and state are kept.
                transaction.add(R.id.container, newFrag);
            }
            try {
                transaction.show(newFrag);
                // commitAllowingStateLoss does not throw when state has already been saved; any
                // exception from show or commit is printed, and onShown is still scheduled.
                transaction.commitAllowingStateLoss();
            } catch (Exception e){
                e.printStackTrace();
            }
            // The commit applies asynchronously, so onShown is posted 100 ms later to give the
            // transaction time to run; new Handler binds to the calling thread's looper, so this
            // must be called on the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(newFrag instanceof TextCallback){
                        ((TextCallback)newFrag).onShown();
                    }
                }
            },100);
        }
    }


}
