/*
 * Configures and drives the in-app upgrade and patch module. Host code sets the public static
 * fields first. Then init copies them into the shared BetaGlobal.config, checks resource ids,
 * loads the saved ResBean, passes listeners to UpgradeController.Holder and schedules a delayed
 * start task. The code treats an empty config.apkMd5 as not yet initialized. checkUpgrade waits on
 * that value before it asks UpgradeController.Holder for a check. getUpgradeManager lazily builds
 * a DownloadTask from the saved gray strategy, and onUpgrade moves stored rows when the database
 * schema passes version 10.
 */
package com.tencent.bugly.beta;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.bugly.BaseModule;
import com.tencent.bugly.core.DownloadTaskFactory;
import com.tencent.bugly.core.EventDispatcher;
import com.tencent.bugly.core.HotfixLoader;
import com.tencent.bugly.core.BuglyLog;
import com.tencent.bugly.core.ModuleMonitor;
import com.tencent.bugly.core.SystemUtil;
import com.tencent.bugly.ModuleOptions;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.download.TaskObserver;
import com.tencent.bugly.beta.patch.PatchListener;
import com.tencent.bugly.beta.global.BetaGlobal;
import com.tencent.bugly.beta.global.DialogRunnable;
import com.tencent.bugly.beta.global.DisplayUtils;
import com.tencent.bugly.beta.global.ResBean;
import com.tencent.bugly.beta.tinker.TinkerManager;
import com.tencent.bugly.beta.ui.LifecycleListener;
import com.tencent.bugly.beta.upgrade.BetaGrayStrategy;
import com.tencent.bugly.beta.upgrade.UpgradeController;
import com.tencent.bugly.beta.upgrade.UpgradeDialogListener;
import com.tencent.bugly.beta.upgrade.UpgradeInfoListener;
import com.tencent.bugly.beta.utils.BetaUtils;
import com.tencent.bugly.crashreport.common.info.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The static fields below are settings, and init reads them only once. A change made after init
 * has succeeded does not reach BetaGlobal.config, because later init calls stop at the apkMd5
 * check.
 */
public class BetaModule extends BaseModule {
    /**
     * These three tips start with built-in defaults. init replaces them with string resources only
     * when the default locale is Locale.US or Locale.ENGLISH, and keeps them for any other locale.
     */
    public static String latestVersionTip = "你已经是最新版了";
    public static String checkFailedTip = "检查新版本失败，请稍后重试";
    public static String checkingTip = "正在检查，请稍候...";
    /**
     * This tip and the other empty ones below are filled only on the English-locale path in init.
     * For any other locale they stay empty.
     */
    public static String downloadingTip = "";
    public static String clickToViewTip = "";
    public static String clickToRetryTip = "";
    public static String clickToInstallTip = "";
    public static String clickToContinueTip = "";
    public static String downloadSuccessTip = "";
    public static String networkTipsConfirmText = "";
    public static String haveNewVersionTip = "";
    public static String downloadErrorTip = "";
    public static String networkTipsMessage = "你已切换到移动网络，是否继续当前下载？";
    public static String networkTipsTitle = "";
    public static String upgradeVersionLabel = "";
    public static String networkTipsCancelText = "";
    public static String upgradeFileSizeLabel = "";
    public static String upgradeUpdateTimeLabel = "";
    public static String upgradeButtonText = "";
    public static String upgradeFeatureLabel = "";
    public static String upgradeInstallButtonText = "";
    public static String upgradeRetryButtonText = "";
    /**
     * If this is empty, init fills it with the context's package name. init then runs only in the
     * process whose name equals this value, so it picks the one process that sets up the module.
     */
    public static String packageName = null;
    /**
     * Cache used by getUpgradeManager. It stays null until a saved gray strategy with upgradeInfo
     * exists.
     */
    private static DownloadTask upgradeManager;
    /**
     * init copies this value into config only when it is not negative. The automatic path of
     * checkUpgrade compares the milliseconds since the saved strategy's timestamp with
     * config.upgradeCheckPeriod.
     */
    public static long upgradeCheckPeriod = 0;
    /**
     * 延时初始化
     */
    public static long initDelay = 3 * 1000;
    /**
     * An id of 0 means unset. A non-zero id reaches config only if getDrawable succeeds for it;
     * otherwise the failure is logged and config keeps its own value.
     */
    public static int smallIconId = 0;
    public static boolean showInterruptedStrategy = true;
    public static int largeIconId = 0;
    public static int defaultBannerId = 0;
    /**
     * 升级对话框回调接口
     */
    public static UpgradeDialogListener upgradeDialogListener = null;
    /**
     * storageDir
     */
    public static File storageDir = null;
    public static TaskObserver upgradeStateListener = null;
    public static UpgradeInfoListener upgradeInfoListener = null;
    /**
     * init adds each non-null entry to config's lists. Entries are added, not swapped in, so
     * whatever config already holds is kept.
     */
    public static List<Class<? extends Activity>> canShowUpgradeActs = Collections.synchronizedList(new ArrayList<Class<? extends Activity>>());
    public static List<Class<? extends Activity>> canNotShowUpgradeActs = Collections.synchronizedList(new ArrayList<Class<? extends Activity>>());
    /**
     * Only the instance init(Context, boolean, ModuleOptions) checks this flag. A direct call to
     * the static init(Context, boolean) ignores it.
     */
    public static boolean initEnabled = true;
    /**
     * A layout id of 0 means unset. A non-zero id is checked by opening it with getLayout before
     * config takes it.
     */
    public static int upgradeDialogLayoutId = 0;
    public static LifecycleListener<UpgradeInfoHolder> upgradeDialogLifecycleListener = null;
    public static int tipsDialogLayoutId = 0;
    /**
     * 使能热修复
     * note:仅初始化有效
     */
    public static boolean enableHotfix = false;
    public static boolean enableNotification = true;
    public static boolean canAutoDownloadPatch = true;
    public static boolean autoDownloadOnWifi = false;
    public static boolean canAutoPatch = true;
    public static PatchListener patchListener = null;
    /**
     * init copies this value unchanged, so the MIN_VALUE default reaches config unless the host
     * sets another value.
     */
    public static int minVersionCode = Integer.MIN_VALUE;
    public static String appChannel = null;
    public static String betaChannel = null;
    public static boolean canNotifyUserRestart = false;
    public static boolean patchRestartOnScreenOff = true;
    public static boolean enableAutoRestart = false;
    /**
     * init copies its non-null names into config.soBlackList after the patch options.
     */
    public static List<String> soBlackList = Collections.synchronizedList(new ArrayList<String>());
    public static boolean autoInstallApk = true;
    public static boolean autoUpgradeOnWifi = false;
    public static boolean canShowApkInfo = true;
    public static boolean autoCheckUpgrade = true;
    public static String upgradeContinueButtonText = "";
    public static String upgradeCancelButtonText = "";
    /**
     * Eagerly created singleton. getStrategy and init both use its moduleId.
     */
    public static BetaModule instance = new BetaModule();

    /**
     * Writes the module id, version and name onto the shared instance on every call, then returns
     * that same object rather than a new one.
     */
    public static BetaModule getStrategy() {
        instance.moduleId = 1002;
        instance.moduleVersion = "1.3.5";
        instance.moduleName = "";
        return instance;
    }

    /**
     * Exactly one of the two branches below runs, chosen by isManual. Both flags are passed on to
     * UpgradeController.Holder and to the DialogRunnables unchanged.
     */
    public static void checkUpgrade(final boolean isManual, final boolean isSilence) {
        try {
            if (TextUtils.isEmpty(BetaGlobal.config.apkMd5)) {
                // On the main thread the method does not block while the module is uninitialized.
                // It hands a DialogRunnable of kind 19 with the same flags to EventDispatcher and
                // returns.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    EventDispatcher.getInstance().dispatch(new DialogRunnable(19, isManual, isSilence));
                    return;
                }
                // On any other thread it waits on the config monitor until apkMd5 is set. wait
                // returns only after some other code calls notify on BetaGlobal.config, so without
                // that the thread stays blocked.
                synchronized (BetaGlobal.config) {
                    while (TextUtils.isEmpty(BetaGlobal.config.apkMd5)) {
                        try {
                            BetaGlobal.config.wait();
                        } catch (InterruptedException e) {
                            // An interrupt is only logged. The loop then checks apkMd5 again and
                            // goes back to waiting, so an interrupt does not end the wait.
                            BuglyLog.e("wait error");
                        }
                    }
                }
            }
            // After the wait, apkMd5 is normally set. The empty check is kept as a guard before
            // the saved strategy is read.
            if (!isManual) {
                if (TextUtils.isEmpty(BetaGlobal.config.apkMd5)) {
                    BuglyLog.e("[beta] BetaModule is uninitialized");
                } else {
                    BetaGrayStrategy strategy = DisplayUtils.load("", BetaGrayStrategy.CREATOR);
                    // A full check (three-argument call, mode 0) runs in any of these cases: no
                    // saved strategy, no upgradeInfo, a strategy older than the period, or
                    // upgradeType 3. For example, with the default period 0 a strategy saved 5000
                    // ms ago gives 5000 > 0, so the full check runs. Otherwise the five-argument
                    // call runs with null and an empty string.
                    if (strategy == null || strategy.upgradeInfo == null || System.currentTimeMillis() - strategy.timestamp > BetaGlobal.config.upgradeCheckPeriod || strategy.upgradeInfo.upgradeType == 3) {
                        UpgradeController.Holder.checkUpgrade(isManual, isSilence, 0);
                    } else {
                        UpgradeController.Holder.checkUpgrade(isManual, isSilence, 0, null, "");
                    }
                }
            }
            // The manual path asks for a check with mode 1, then gives immediate feedback. With a
            // listener set, a DialogRunnable of kind 18 carries status 2 when the module is
            // initialized and -1 when it is not. Without a listener, a kind-5 runnable carries
            // checkingTip or checkFailedTip.
            if (isManual) {
                if (TextUtils.isEmpty(BetaGlobal.config.apkMd5)) {
                    BuglyLog.e("[beta] BetaModule is uninitialized");
                    if (upgradeInfoListener != null) {
                        BetaUtils.post(new DialogRunnable(18, upgradeInfoListener, -1, isManual));
                    } else {
                        BetaUtils.post(new DialogRunnable(5, checkFailedTip));
                    }
                } else {
                    UpgradeController.Holder.checkUpgrade(isManual, isSilence, 1);
                    if (upgradeInfoListener != null) {
                        BetaUtils.post(new DialogRunnable(18, upgradeInfoListener, 2, isManual));
                    } else {
                        BetaUtils.post(new DialogRunnable(5, checkingTip));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the check is swallowed here. Its stack trace is printed only when
            // BuglyLog does not class it as ignorable.
            if (!BuglyLog.isIgnorable(e)) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Records the module's version as an app extra on every call, then delegates to the static
     * init only when initEnabled is true.
     */
    @Override
    public synchronized void init(Context context, boolean isDebug, ModuleOptions options) {
        AppInfo.getInstance().setExtra("", "1.3.5");
        if (initEnabled) {
            init(context, isDebug);
        }
    }

    /**
     * Synchronized on the class, so two threads cannot copy settings into config at the same time.
     */
    public static synchronized void init(Context context, boolean isDebug) {
        BuglyLog.i("Beta init start....");
        // The init counter is raised here. It is lowered again only at the end of the path that
        // finishes initialization.
        ModuleMonitor.getInstance().updateState(instance.moduleId, ++BetaGlobal.initCount);
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        BuglyLog.i("Beta will init at: %s", packageName);
        String process = AppInfo.getInstance().processName;
        BuglyLog.i("current process: %s", process);
        // In any process whose name differs from packageName, the method does nothing more and
        // returns quietly.
        if (TextUtils.equals(packageName, process)) {
            BetaGlobal config = BetaGlobal.config;
            // Runs only while config.apkMd5 is empty. Once it is set, a repeated call falls
            // through to the warning at the end and copies nothing.
            if (TextUtils.isEmpty(config.apkMd5)) {
                BuglyLog.i("current upgrade sdk version:1.3.5");
                config.isDebug = isDebug;
                // A negative value is rejected with a warning, and config keeps the value it
                // already had.
                if (upgradeCheckPeriod < 0) {
                    BuglyLog.w("upgradeCheckPeriod cannot be negative");
                } else {
                    config.upgradeCheckPeriod = upgradeCheckPeriod;
                    BuglyLog.i("setted upgradeCheckPeriod: %d", Long.valueOf(upgradeCheckPeriod));
                }
                if (initDelay < 0) {
                    BuglyLog.w("initDelay cannot be negative");
                } else {
                    config.initDelay = initDelay;
                    BuglyLog.i("setted initDelay: %d", Long.valueOf(initDelay));
                }
                if (smallIconId != 0) {
                    try {
                        // getDrawable throws for an id that does not exist. The catch then logs
                        // the error and leaves config.smallIconId unchanged; the same pattern
                        // covers the two icon ids below.
                        if (context.getResources().getDrawable(smallIconId) != null) {
                            config.smallIconId = smallIconId;
                            BuglyLog.i("setted smallIconId: %d", Integer.valueOf(smallIconId));
                        }
                    } catch (Exception e) {
                        BuglyLog.e("smallIconId is not available:\n %s", e.toString());
                    }
                }
                if (largeIconId != 0) {
                    try {
                        if (context.getResources().getDrawable(largeIconId) != null) {
                            config.largeIconId = largeIconId;
                            BuglyLog.i("setted largeIconId: %d", Integer.valueOf(largeIconId));
                        }
                    } catch (Exception e) {
                        BuglyLog.e("largeIconId is not available:\n %s", e.toString());
                    }
                }
                if (defaultBannerId != 0) {
                    try {
                        if (context.getResources().getDrawable(defaultBannerId) != null) {
                            config.defaultBannerId = defaultBannerId;
                            BuglyLog.i("setted defaultBannerId: %d", Integer.valueOf(defaultBannerId));
                        }
                    } catch (Exception e) {
                        BuglyLog.e("defaultBannerId is not available:\n %s", e.toString());
                    }
                }
                if (upgradeDialogLayoutId != 0) {
                    try {
                        // Opening the layout proves the id refers to a layout resource. The parser
                        // is closed right after the check because only the check is needed.
                        XmlResourceParser layout = context.getResources().getLayout(upgradeDialogLayoutId);
                        if (layout != null) {
                            config.upgradeDialogLayoutId = upgradeDialogLayoutId;
                            BuglyLog.i("setted upgradeDialogLayoutId: %d", Integer.valueOf(upgradeDialogLayoutId));
                            layout.close();
                        }
                    } catch (Exception e) {
                        BuglyLog.e("upgradeDialogLayoutId is not available:\n %s", e.toString());
                    }
                }
                if (tipsDialogLayoutId != 0) {
                    try {
                        XmlResourceParser layout2 = context.getResources().getLayout(tipsDialogLayoutId);
                        if (layout2 != null) {
                            config.tipsDialogLayoutId = tipsDialogLayoutId;
                            BuglyLog.i("setted tipsDialogLayoutId: %d", Integer.valueOf(tipsDialogLayoutId));
                            layout2.close();
                        }
                    } catch (Exception e) {
                        BuglyLog.e("tipsDialogLayoutId is not available:\n %s", e.toString());
                    }
                }
                if (upgradeDialogLifecycleListener != null) {
                    try {
                        config.upgradeDialogLifecycleListener = upgradeDialogLifecycleListener;
                        BuglyLog.i("setted upgradeDialogLifecycleListener:%s" + upgradeDialogLifecycleListener);
                    } catch (Exception e) {
                        BuglyLog.e("upgradeDialogLifecycleListener is not available:\n %", e.toString());
                    }
                }
                // Each non-null class in the host's list is appended to config's list; null
                // entries are skipped.
                if (!(canShowUpgradeActs == null || canShowUpgradeActs.isEmpty())) {
                    for (Class<? extends Activity> act : canShowUpgradeActs) {
                        if (act != null) {
                            config.canShowUpgradeActs.add(act);
                        }
                    }
                    BuglyLog.i("setted canShowUpgradeActs: %s", config.canShowUpgradeActs);
                }
                if (!(canNotShowUpgradeActs == null || canNotShowUpgradeActs.isEmpty())) {
                    for (Class<? extends Activity> act2 : canNotShowUpgradeActs) {
                        if (act2 != null) {
                            config.canNotShowUpgradeActs.add(act2);
                        }
                    }
                    BuglyLog.i("setted canNotShowUpgradeActs: %s", config.canNotShowUpgradeActs);
                }
                // These flags are copied whatever their value, so every initializing call
                // overwrites config's values with the current static fields.
                config.autoCheckUpgrade = autoCheckUpgrade;
                BuglyLog.i("autoCheckUpgrade %s", config.autoCheckUpgrade ? "is opened" : "is closed");
                config.autoInstallApk = autoInstallApk;
                BuglyLog.i("autoInstallApk %s", config.autoInstallApk ? "is opened" : "is closed");
                config.autoUpgradeOnWifi = autoUpgradeOnWifi;
                BuglyLog.i("", config.autoUpgradeOnWifi ? "is opened" : "is closed");
                config.showInterruptedStrategy = showInterruptedStrategy;
                BuglyLog.i("showInterruptedStrategy %s", config.showInterruptedStrategy ? "is opened" : "is closed");
                BuglyLog.i("", upgradeDialogListener != null ? "is opened" : "is closed");
                // The directory is created if it is missing. If it neither exists nor can be
                // created, the path is logged and config keeps its own storageDir.
                if (storageDir != null) {
                    if (storageDir.exists() || storageDir.mkdirs()) {
                        config.storageDir = storageDir;
                        BuglyLog.i("setted storageDir: %s", storageDir.getAbsolutePath());
                    } else {
                        BuglyLog.i("storageDir is not exists: %s", storageDir.getAbsolutePath());
                    }
                }
                // The default factory is used only when config has none, so a factory already
                // placed on config takes priority.
                if (config.downloadFactory == null) {
                    config.downloadFactory = DownloadTaskFactory.DEFAULT;
                }
                // appVersion falls back to AppInfo's version only when config has none.
                if (TextUtils.isEmpty(config.appVersion)) {
                    config.appVersion = AppInfo.getInstance().getAppVersion();
                }
                config.enableNotification = enableNotification;
                BuglyLog.i("enableNotification %s", "" + enableNotification);
                config.autoDownloadOnWifi = autoDownloadOnWifi;
                BuglyLog.i("autoDownloadOnWifi %s", "" + autoDownloadOnWifi);
                config.canShowApkInfo = canShowApkInfo;
                BuglyLog.i("canShowApkInfo %s", "" + canShowApkInfo);
                config.canAutoPatch = canAutoPatch;
                BuglyLog.i("canAutoPatch %s", "" + canAutoPatch);
                config.patchListener = patchListener;
                // appChannel is copied even when null, while betaChannel below is copied only when
                // it is non-null.
                config.appChannel = appChannel;
                config.minVersionCode = minVersionCode;
                config.canNotifyUserRestart = canNotifyUserRestart;
                BuglyLog.i("canNotifyUserRestart %s", "" + canNotifyUserRestart);
                config.canAutoDownloadPatch = canAutoDownloadPatch;
                BuglyLog.i("canAutoDownloadPatch %s", "" + canAutoDownloadPatch);
                config.enableHotfix = enableHotfix;
                BuglyLog.i("enableHotfix %s", "" + enableHotfix);
                TinkerManager.setRestartOnScreenOff(patchRestartOnScreenOff);
                BuglyLog.i("setPatchRestartOnScreenOff %s", "" + patchRestartOnScreenOff);
                if (!(soBlackList == null || soBlackList.isEmpty())) {
                    for (String name : soBlackList) {
                        if (name != null) {
                            config.soBlackList.add(name);
                        }
                    }
                    BuglyLog.i("setted soBlackList: %s", config.soBlackList);
                }
                if (betaChannel != null) {
                    config.betaChannel = betaChannel;
                    BuglyLog.i("Beta channel %s", betaChannel);
                }
                // config.init runs after every setting has been copied, so it sees the final
                // values.
                config.init(context);
                // Restores the saved ResBean. If nothing is saved, an empty ResBean is used so
                // ResBean.instance is never null after init.
                ResBean.instance = DisplayUtils.load("", ResBean.CREATOR);
                if (ResBean.instance == null) {
                    ResBean.instance = new ResBean();
                }
                UpgradeController.Holder.upgradeDialogListener = upgradeDialogListener;
                UpgradeController.Holder.upgradeInfoListener = upgradeInfoListener;
                UpgradeController.Holder.upgradeStateListener = upgradeStateListener;
                // The state listener is attached only if getUpgradeManager can build a task. That
                // needs a saved strategy with upgradeInfo; with none, no observer is added here.
                if (!(getUpgradeManager() == null || upgradeStateListener == null)) {
                    getUpgradeManager().addObserver(UpgradeController.Holder.upgradeStateListener);
                }
                // Hotfix loading runs during init only, which matches the field note that
                // enableHotfix only counts at initialization.
                if (enableHotfix) {
                    BuglyLog.i("enableHotfix %s", "1");
                    SystemUtil.setProperty("", "1");
                    HotfixLoader.load(context);
                }
                Resources res = context.getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                // The resources' configuration locale is set to the JVM default. English tips are
                // then read from string resources, and updateConfiguration below applies the
                // locale change to these Resources.
                conf.locale = Locale.getDefault();
                if (conf.locale.equals(Locale.US) || conf.locale.equals(Locale.ENGLISH)) {
                    latestVersionTip = context.getResources().getString(R.string.strToastYourAreTheLatestVersion);
                    checkFailedTip = context.getResources().getString(R.string.strToastCheckUpgradeError);
                    checkingTip = context.getResources().getString(R.string.strToastCheckingUpgrade);
                    downloadingTip = context.getResources().getString(R.string.strNotificationDownloading);
                    clickToViewTip = context.getResources().getString(R.string.strNotificationClickToView);
                    clickToInstallTip = context.getResources().getString(R.string.strNotificationClickToInstall);
                    clickToContinueTip = context.getResources().getString(R.string.strNotificationClickToContinue);
                    clickToRetryTip = context.getResources().getString(R.string.strNotificationClickToRetry);
                    downloadSuccessTip = context.getResources().getString(R.string.strNotificationDownloadSucc);
                    downloadErrorTip = context.getResources().getString(R.string.strNotificationDownloadError);
                    haveNewVersionTip = context.getResources().getString(R.string.strNotificationHaveNewVersion);
                    networkTipsMessage = context.getResources().getString(R.string.strNetworkTipsMessage);
                    networkTipsTitle = context.getResources().getString(R.string.strNetworkTipsTitle);
                    networkTipsConfirmText = context.getResources().getString(R.string.strNetworkTipsConfirmBtn);
                    networkTipsCancelText = context.getResources().getString(R.string.strNetworkTipsCancelBtn);
                    upgradeVersionLabel = context.getResources().getString(R.string.strUpgradeDialogVersionLabel);
                    upgradeFileSizeLabel = context.getResources().getString(R.string.strUpgradeDialogFileSizeLabel);
                    upgradeUpdateTimeLabel = context.getResources().getString(R.string.strUpgradeDialogUpdateTimeLabel);
                    upgradeFeatureLabel = context.getResources().getString(R.string.strUpgradeDialogFeatureLabel);
                    upgradeButtonText = context.getResources().getString(R.string.strUpgradeDialogUpgradeBtn);
                    upgradeInstallButtonText = context.getResources().getString(R.string.strUpgradeDialogInstallBtn);
                    upgradeRetryButtonText = context.getResources().getString(R.string.strUpgradeDialogRetryBtn);
                    upgradeContinueButtonText = context.getResources().getString(R.string.strUpgradeDialogContinueBtn);
                    upgradeCancelButtonText = context.getResources().getString(R.string.strUpgradeDialogCancelBtn);
                }
                res.updateConfiguration(conf, dm);
                // The start task, a DialogRunnable of kind 1, runs after config.initDelay
                // milliseconds; with the default initDelay that is 3000 ms.
                EventDispatcher.getInstance().dispatch(new DialogRunnable(1), config.initDelay);
                // Lowered only on this finishing path. The wrong-process path and the
                // already-initialized path return with the counter still raised.
                ModuleMonitor.getInstance().updateState(instance.moduleId, --BetaGlobal.initCount);
                BuglyLog.i("Beta init finished...");
                return;
            }
            BuglyLog.w("Beta has been initialized [apkMD5 : %s]", config.apkMd5);
        }
    }

    @Override
    public String[] getFilePaths() {
        // Returns a new three-element array on each call.
        return new String[]{"", "", ""};
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps through schema versions one at a time, and only the step from version 10 does any
        // work. For example, old 9 and new 12 visit 9, 10 and 11, and only 10 runs the migration.
        while (oldVersion < newVersion) {
            if (oldVersion == 10) {
                try {
                    StringBuilder tableBuilder = new StringBuilder();
                    tableBuilder.setLength(0);
                    // Built with IF NOT EXISTS, so running it again on an existing table does not
                    // fail.
                    tableBuilder.append(" CREATE TABLE  IF NOT EXISTS ").append("");
                    tableBuilder.append(" ( ").append("").append(" ").append("integer").append(" , ").append("").append(" ").append("text").append(" , ").append("").append(" ").append("int");
                    tableBuilder.append(" , ").append("").append(" ").append("blob").append(",primary key(").append("").append(",").append("").append(" )) ");
                    BuglyLog.d("create %s", tableBuilder.toString());
                    db.execSQL(tableBuilder.toString());
                } catch (Throwable tx) {
                    if (!BuglyLog.isIgnorable(tx)) {
                        ThrowableExtension.printStackTrace(tx);
                    }
                }
                // 建表失败时仍尝试迁移旧数据
                Cursor cursor = null;
                try {
                    // Reads every row of the source table. A null cursor returns from the whole
                    // method, which also ends any later version steps.
                    cursor = db.query("", null, "", null, null, null, null);
                    if (cursor == null) {
                        return;
                    }
                    while (cursor.moveToNext()) {
                        ContentValues newCv = new ContentValues();
                        // This column is copied only when its value is greater than zero;
                        // otherwise the row is written without it.
                        if (cursor.getLong(cursor.getColumnIndex("")) > 0) {
                            newCv.put("", Long.valueOf(cursor.getLong(cursor.getColumnIndex(""))));
                        }
                        newCv.put("", Long.valueOf(cursor.getLong(cursor.getColumnIndex(""))));
                        newCv.put("", cursor.getString(cursor.getColumnIndex("")));
                        newCv.put("", cursor.getBlob(cursor.getColumnIndex("")));
                        // replace inserts the row, or overwrites a row that has the same primary
                        // key, so rows that collide end as a single row.
                        db.replace("", null, newCv);
                    }
                } catch (Throwable globalTx) {
                    if (!BuglyLog.isIgnorable(globalTx)) {
                        ThrowableExtension.printStackTrace(globalTx);
                    }
                } finally {
                    // The cursor is closed on every path, including a failure partway through the
                    // rows.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            oldVersion++;
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Builds the task only once a saved strategy with upgradeInfo exists. Until then it reloads
     * the strategy on every call and stores it on UpgradeController.Holder.grayStrategy as a side
     * effect.
     */
    public static DownloadTask getUpgradeManager() {
        if (upgradeManager == null) {
            UpgradeController.Holder.grayStrategy = DisplayUtils.load("", BetaGrayStrategy.CREATOR);
            if (UpgradeController.Holder.grayStrategy != null && UpgradeController.Holder.grayStrategy.upgradeInfo != null) {
                // Needs a non-null apkInfo and config.downloadDir. It uses the saved apk url and
                // md5, with the download directory as the target path.
                upgradeManager = BetaGlobal.config.downloadFactory.create(UpgradeController.Holder.grayStrategy.upgradeInfo.apkInfo.url, BetaGlobal.config.downloadDir.getAbsolutePath(), null, UpgradeController.Holder.grayStrategy.upgradeInfo.apkInfo.md5);
                UpgradeController.Holder.downloadTask = upgradeManager;
            }
        }
        // Returns Holder.downloadTask rather than the cached field. If other code replaces
        // Holder.downloadTask, callers get that task.
        return UpgradeController.Holder.downloadTask;
    }
}
