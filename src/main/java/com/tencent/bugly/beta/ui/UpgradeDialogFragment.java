/*
 * Shows the upgrade prompt and keeps it in step with a download task. onCreate reads the layout
 * id, lifecycle listener and style. onCreateView finds or builds the feature and info text views.
 * bindData attaches an UpgradeRecord and DownloadTask and registers taskObserver. refreshContent
 * fills the title, banner, feature text, apk info and buttons, and setupButton picks the positive
 * button from the task status. The observer is removed in onPause and added again in onResume.
 * upgradeType 2 hides cancel and ignores back. Each lifecycle callback forwards to the configured
 * listener with a new UpgradeInfoHolder, or null when no record is bound.
 */
package com.tencent.bugly.beta.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bugly.beta.BetaModule;
import com.tencent.bugly.beta.UpgradeInfoHolder;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.download.TaskObserver;
import com.tencent.bugly.beta.download.TaskObserverImpl;
import com.tencent.bugly.beta.global.BetaGlobal;
import com.tencent.bugly.beta.global.DialogClickListener;
import com.tencent.bugly.beta.global.DialogRunnable;
import com.tencent.bugly.beta.global.DisplayUtils;
import com.tencent.bugly.beta.global.ResBean;
import com.tencent.bugly.beta.global.ThreadPool;
import com.tencent.bugly.beta.utils.HandlerUtils;
import com.tencent.bugly.core.BuglyLog;
import com.tencent.bugly.core.UpgradeRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpgradeDialogFragment extends BaseDialogFragment {

    protected TextView featureView;

    protected TextView infoView;

    protected Bitmap bannerBitmap = null;

    public BitmapDrawable bannerDrawable;

    public DownloadTask task;

    public UpgradeRecord upgradeInfo;

    /**
     * One shared instance is created when the class is loaded.
     */
    public static UpgradeDialogFragment instance;

    static {
        instance = new UpgradeDialogFragment();
    }

    /**
     * Cleared under synchronized(this) in onDestroyView. refreshContent is synchronized on the
     * same object, so clearing and replacing it never interleave.
     */
    private LoadingPreDrawListener preDrawListener = null;

    /**
     * Run on back for non-type-2 upgrades, before the activity is closed.
     */
    public Runnable dismissAction;
    public Runnable cancelAction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View r = super.onCreateView(inflater, container, savedInstanceState);

        // Views are found by tag. A missing tag leaves the field null, and refreshContent's later
        // setText throws and is caught there.
        if (layoutId != 0) {

            featureView = (TextView)r.findViewWithTag("beta_upgrade_feature");
            infoView = (TextView)r.findViewWithTag("beta_upgrade_info");

        } else {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            LinearLayout linearLayout = new LinearLayout(context);

            // 垂直方向
            linearLayout.setLayoutParams(params);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // infoView exists only when showApkInfo is set. refreshContent writes to it under the
            // same flag.
            if (BetaGlobal.BetaConfig.showApkInfo) {

                infoView = new TextView(context);
                infoView.setLayoutParams(params);
                infoView.setTextColor(Color.parseColor(""));
                infoView.setTextSize(14);
                infoView.setTag("beta_upgrade_info");
                infoView.setLineSpacing(15, 1.0f);

                linearLayout.addView(infoView);
            }

            // This local shadows the base titleView. It is a fixed feature label, not the title
            // that refreshContent sets.
            TextView titleView = new TextView(context);
            titleView.setLayoutParams(params);
            titleView.setTextColor(Color.parseColor(""));
            titleView.setTextSize(14);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setText(String.valueOf(BetaModule.upgradeFeatureLabel) + ": ");
            titleView.setPadding(0, DisplayUtils.dip2px(context, 8), 0, 0);

            linearLayout.addView(titleView);

            featureView = new TextView(context);
            featureView.setLayoutParams(params);
            featureView.setTextColor(Color.parseColor(""));
            featureView.setTextSize(14);
            featureView.setTag("beta_upgrade_feature");
            // Capped at 200 dp; refreshContent also cuts the text to 500 characters.
            featureView.setMaxHeight(DisplayUtils.dip2px(context, 200));
            featureView.setLineSpacing(15, 1.0f);

            linearLayout.addView(featureView);

            this.container.addView(linearLayout);
        }

        // The holder is null when no record has been bound yet.
        if (lifecycleListener != null) {
            lifecycleListener.onCreate(getActivity(), r, upgradeInfo != null ? new UpgradeInfoHolder(upgradeInfo) : null);
        }

        return r;
    }

    @Override
    public void onDestroyView() {
        // Any exception, including one from the listener, is swallowed, so teardown never fails.
        try {
            super.onDestroyView();

            featureView = null;
            infoView = null;

            synchronized (this) {
                preDrawListener = null;
            }

            // Detaches the drawable from the destroyed view.
            if (bannerDrawable != null) {
                bannerDrawable.setCallback(null);
            }

            if (lifecycleListener != null) {
                lifecycleListener.onDestroy(context, rootView, upgradeInfo != null ? new UpgradeInfoHolder(upgradeInfo) : null);
            }
        } catch (Exception e) {

        }
    }

    public LifecycleListener lifecycleListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read on every creation, so config changes made later apply to the next fragment created.
        layoutId = BetaGlobal.BetaConfig.upgradeDialogLayoutId;

        lifecycleListener = BetaGlobal.BetaConfig.upgradeDialogLifecycleListener;

        try {

            // 如果style无法解析，默认使用0
            this.style = Integer.parseInt(ResBean.instance.getValue("VAL_style"));

        } catch (Exception e) {

            BuglyLog.i(e.getMessage());

            this.style = 0;

        }

    }

    /**
     * Created once per fragment; setupButton reuses these on every refresh.
     */
    View.OnClickListener confirmClickListener = new DialogClickListener(4, this);

    View.OnClickListener progressClickListener = new DialogClickListener(5, this);

    View.OnClickListener cancelClickListener = new DialogClickListener(6, this);

    TaskObserver taskObserver = new TaskObserverImpl(2, this);

    public void setupButton(DownloadTask task) {

        String positiveString = "";

        View.OnClickListener positiveListener = null;

        // A status not listed leaves the text empty and the listener null. Only status 2 uses the
        // progress listener.
        switch (task.getStatus()) {

            case 0:
            case 4:

                positiveString = BetaModule.upgradeButtonText;
                positiveListener = confirmClickListener;
                break;
            case 1:

                positiveString = BetaModule.upgradeInstallButtonText;
                positiveListener = confirmClickListener;
                break;
            case 2:

                // Computed in float: 5242880 saved of 20971520 total gives 25.0. A total of 0
                // yields NaN or infinity rather than an exception.
                positiveString = String.format(Locale.getDefault(), "", (float)task.getSavedLength() / (float)task.getTotalLength() * 100);

                positiveListener = progressClickListener;
                break;
            case 3:

                positiveString = BetaModule.upgradeContinueButtonText;
                positiveListener = confirmClickListener;
                break;
            case 5:

                positiveString = BetaModule.upgradeRetryButtonText;
                positiveListener = confirmClickListener;
                break;
            default:
                break;
        }

        // Type 2 gets only the positive button, so there is no cancel.
        if (upgradeInfo.upgradeType != 2) {
            addButtons(BetaModule.upgradeCancelButtonText, cancelClickListener, positiveString, positiveListener);
        } else {
            addButtons(null, null, positiveString, positiveListener);
        }
    }

    public synchronized void refreshContent() {

        try {

            // Does nothing until the view, record and task all exist, so an onResume before
            // bindData leaves the view unfilled.
            if (rootView == null || upgradeInfo == null || task == null) {
                return;
            }

            if (layoutId == 0) { // 默认布局

                // The banner falls back from the loaded bitmap to the configured default resource,
                // then to null.
                if (style != 0) { // 背景图样式

                    bannerBitmap = DisplayUtils.loadBitmap(context, 0);

                    bannerDrawable = null;

                    Bitmap bitmap;

                    if (bannerBitmap != null) {

                        bitmap = bannerBitmap;

                    } else if (BetaGlobal.BetaConfig.defaultBannerResId != 0) {

                        bitmap = DisplayUtils.loadBitmap(context, 1, BetaGlobal.BetaConfig.defaultBannerResId);

                    } else {

                        bitmap = null;
                    }

                    // The old listener is removed before the new one is added, so repeated
                    // refreshes do not stack pre-draw listeners.
                    titleView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);

                    preDrawListener = new LoadingPreDrawListener(1, this, (TextView)titleView, bitmap, style);

                    titleView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);

                } else {

                    // Style 0 uses a fixed 42 dp plain title.
                    titleView.setHeight(DisplayUtils.dip2px(context, 42));
                    titleView.setText(upgradeInfo.title);
                }

            } else {

                titleView.setText(upgradeInfo.title);

                // A custom layout gets its banner only if the base class found a bannerView.
                if (bannerView != null) {

                    bannerView.setAdjustViewBounds(true);

                    if (style != 0) {

                        bannerBitmap = DisplayUtils.loadBitmap(context, 0);

                        bannerDrawable = null;

                        Bitmap bitmap;

                        if (bannerBitmap != null) {

                            bitmap = bannerBitmap;

                        } else if (BetaGlobal.BetaConfig.defaultBannerResId != 0) {

                            bitmap = DisplayUtils.loadBitmap(context, 1, BetaGlobal.BetaConfig.defaultBannerResId);

                        } else {

                            bitmap = null;
                        }

                        bannerView.setImageBitmap(bitmap);
                    }
                }
            }

            // An 800-character feature text shows its first 500 characters.
            featureView.setText(upgradeInfo.newFeature.length() > 500 ? upgradeInfo.newFeature.substring(0, 500) : upgradeInfo.newFeature);

            if (BetaGlobal.BetaConfig.showApkInfo) {
                StringBuilder builder = new StringBuilder();

                builder.append(BetaModule.upgradeVersionLabel + ": ");
                builder.append(upgradeInfo.version.versionName);
                builder.append("\n");

                builder.append(BetaModule.upgradeFileSizeLabel + ": ");

                float size = upgradeInfo.apk.size;

                // 3145728 bytes gives M = 3.0, 2048 bytes gives K = 2.0, and anything under 1024
                // is shown as raw bytes.
                if (size >= 1024 * 1024) {

                    float M = size / (1024 * 1024);
                    builder.append(String.format(Locale.getDefault(), "", M));
                    builder.append("");

                } else if (size >= 1024) {

                    float K = size / 1024;
                    builder.append(String.format(Locale.getDefault(), "", K));
                    builder.append("");

                } else {

                    builder.append(String.format(Locale.getDefault(), "", size));
                    builder.append("");

                }

                builder.append("\n");

                // publishTime is treated as epoch milliseconds and formatted with a fixed pattern
                // and locale.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

                builder.append(BetaModule.upgradeUpdateTimeLabel + ": ");
                builder.append(simpleDateFormat.format(new Date(upgradeInfo.publishTime)));

                infoView.setText(builder);
            }

            // Buttons are rebuilt on each refresh so they follow the current task status.
            setupButton(task);

        } catch (Exception e) {

            if (layoutId != 0) {
                BuglyLog.w("please confirm your argument: [Beta.upgradeDialogLayoutId] is correct");
            }

            if (!BuglyLog.isExpected(e)) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
   }

    public synchronized void bindData(UpgradeRecord upgradeInfo, DownloadTask downloadTask) {
        this.upgradeInfo = upgradeInfo;
        this.task = downloadTask;

        // downloadTask must be non-null, or this line throws.
        this.task.addObserver(taskObserver);

        HandlerUtils.post(new DialogRunnable(7, this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // For type 2, back is still consumed but does nothing, so the prompt cannot be
            // dismissed this way.
            if (upgradeInfo.upgradeType != 2) {

                if (dismissAction != null) {
                    dismissAction.run();
                }

                closeActivity();
            }

            return true;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The observer is detached while paused, so task updates stop reaching this fragment.
        if (taskObserver != null) {
            if (task != null) {
                task.removeObserver(taskObserver);
            }
        }
        if (lifecycleListener != null) {
            UpgradeInfoHolder upgradeInfoHolder;
            if (this.upgradeInfo != null) {
                upgradeInfoHolder = new UpgradeInfoHolder(this.upgradeInfo);
            } else {
                upgradeInfoHolder = null;
            }
            lifecycleListener.onPause(context, rootView, upgradeInfoHolder);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (taskObserver != null) {
            if (task != null) {
                task.addObserver(taskObserver);
            }
        }

        // Refreshing on every resume picks up any status change missed while paused.
        refreshContent();

        if (style != 0) {
            // When the style needs a banner that has not loaded, the same DialogRunnable kind that
            // bindData posts runs on ThreadPool instead of the handler.
            if (bannerBitmap == null) {
                ThreadPool.instance.execute(new DialogRunnable(7, this));
            }
        }
        if (lifecycleListener != null) {
            UpgradeInfoHolder upgradeInfoHolder;
            if (this.upgradeInfo != null) {
                upgradeInfoHolder = new UpgradeInfoHolder(this.upgradeInfo);
            } else {
                upgradeInfoHolder = null;
            }
            lifecycleListener.onResume(context, rootView, upgradeInfoHolder);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (lifecycleListener != null) {
            UpgradeInfoHolder upgradeInfoHolder;
            if (this.upgradeInfo != null) {
                upgradeInfoHolder = new UpgradeInfoHolder(this.upgradeInfo);
            } else {
                upgradeInfoHolder = null;
            }
            lifecycleListener.onStart(context, rootView, upgradeInfoHolder);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (lifecycleListener != null) {
            UpgradeInfoHolder upgradeInfoHolder;
            if (this.upgradeInfo != null) {
                upgradeInfoHolder = new UpgradeInfoHolder(this.upgradeInfo);
            } else {
                upgradeInfoHolder = null;
            }
            lifecycleListener.onStop(context, rootView, upgradeInfoHolder);
        }
    }


}
