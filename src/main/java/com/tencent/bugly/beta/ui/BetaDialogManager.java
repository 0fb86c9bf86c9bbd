/*
 * Decides whether and when an upgrade fragment may be shown, based on how it was triggered, the
 * top activity and whether the app is in the background. show chooses a path by API level and
 * permission, then hands off to showInternal. showInternal either holds the request back or builds
 * the final show runnable. A held-back request becomes a DialogRunnable posted after delay and
 * stored in waitingTasks or showTasks, keyed by the fragment's hashCode; once a later call passes
 * that check, the entry is removed and its callback cancelled. Despite its name,
 * isInExcludedActivity returns true when the top activity allows the dialog.
 */
package com.tencent.bugly.beta.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.bugly.beta.global.BetaGlobal;
import com.tencent.bugly.beta.global.DialogRunnable;
import com.tencent.bugly.beta.upgrade.UpgradeHolder;
import com.tencent.bugly.beta.utils.HandlerUtils;
import com.tencent.bugly.core.BuglyLog;
import com.tencent.bugly.core.SystemUtil;
import com.tencent.bugly.crashreport.common.info.CrashInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BetaDialogManager {

    /**
     * Handed to the final show runnable along with the task id; nothing in this class reads or
     * writes it directly.
     */
    public static final Map<Integer, BaseUpgradeFragment> dialogs;

    /**
     * At most one repeat task is outstanding: each UpgradeDialogFragment call cancels the previous
     * one before it may post a new one.
     */
    private static DialogRunnable pendingTask;

    static {
        dialogs = new ConcurrentHashMap<>();
    }

    /**
     * 待显示队列
     */
    public static final Map<Integer, DialogRunnable> waitingTasks;

    static {
        // Requests held back because the top activity does not allow the dialog.
        waitingTasks = new ConcurrentHashMap<>();
    }

    /**
     * 显示队列
     */
    public static final Map<Integer, DialogRunnable> showTasks;

    static {
        // Requests held back because the app is in the background and isForce is false.
        showTasks = new ConcurrentHashMap<>();
    }

    /**
     * 显示UpgradeDialog,根据指定的Activity class来过滤是否展示。
     * {Activity.class = include(仅在include的Class中出现), Activity.class = exclude(不在exclude的Class中出现)}
     */
    public synchronized static void show(BaseUpgradeFragment fragment, boolean isManual) {
        // Android 4.0 以下需要获取GET_TASK权限
        if (Build.VERSION.SDK_INT < 14) {
            try {
                ActivityManager am = (ActivityManager) BetaGlobal.BetaConfig.context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    // Called only as a permission probe; the result is discarded, and a
                    // SecurityException sends control to the fallback below. If am is null,
                    // nothing is shown at all.
                    am.getRunningTasks(1);
                    showInternal(fragment, isManual, false, 5000);
                }
            } catch (SecurityException e) {
                // 权限不足
                if (isManual) {
                    // 用户手动调用仍然显示弹窗提醒
                    showInternal(fragment, isManual,true, 0);
                } else {
                    // 用户未提供GET_TASK权限，则显示通知栏提醒
                    BuglyLog.w("无法获取GET_TASK权限，将在通知栏提醒升级，如需弹窗提醒，请在AndroidManifest.xml中添加GET_TASKS权限：\n" +
                            "<uses-permission android:name=\"android.permission.GET_TASKS\" />\n");
                    // The notification path needs both the manager instance and its record;
                    // without them the request is dropped after the warning.
                    if (UpgradeHolder.Manager.instance != null
                            && UpgradeHolder.Manager.instance.record != null) {
                        UpgradeNotifier.instance.showInstallPrompt(UpgradeHolder.Manager.instance.record, fragment);
                    }
                }
            }
        } else {
            // From API 14 no probe is needed: the call is always non-forced and retries every 5000
            // ms.
            showInternal(fragment, isManual, false, 5000);
        }
    }

    /**
     * 显示弹窗
     * @param fragment 要显示的弹窗
     * @param isManual 是否为手动触发，手动触发时忽略被黑名单过滤的Activity
     * @param isForce 是否强制显示，true时忽略对前后台的判别
     * @param delay 过滤页面时的间隔，下次检测是否需要跳过的时间间隔
     */
    public synchronized static void showInternal(BaseUpgradeFragment fragment, boolean isManual,
                                                 boolean isForce, long delay) {

        if (fragment == null) {
            return;
        }

        // A resumed fragment is already on screen, so showing it again is skipped.
        if (fragment.isFragmentResumed()) {
            return;
        }

        // Used as the key in both queues, so repeated calls for the same fragment instance reuse
        // one runnable instead of stacking new ones.
        final int taskId = fragment.hashCode();

        // The activity filter and the repeat task apply only to UpgradeDialogFragment; other
        // fragments go straight to the background check.
        if (fragment instanceof UpgradeDialogFragment) {

            // 删除强制升级任务
            HandlerUtils.removeCallbacks(pendingTask);

            // The removeCallbacks above has just cancelled any earlier repeat task, so each call
            // re-arms it and only the latest one stays pending.
            if (((UpgradeDialogFragment)fragment).upgradeInfo.upgradeType == 2) {
                // 强制更新时，3秒后执行再次弹出任务
                pendingTask = new DialogRunnable(15, fragment, isManual, isForce, delay);
                HandlerUtils.postDelayed(pendingTask, 3000);
            }

            // isInExcludedActivity returning false means the screen is not allowed, so this branch
            // runs only for automatic triggers on such screens; manual calls skip the filter
            // entirely.
            if (!isManual && !isInExcludedActivity()) {

                DialogRunnable runnable = waitingTasks.get(taskId);

                if (runnable == null) {

                    // 待显示队列没有这个弹窗，放队列
                    runnable = new DialogRunnable(11, fragment, isManual, isForce, delay);
                    waitingTasks.put(taskId, runnable);
                }

                // 删除已投递的任务
                HandlerUtils.removeCallbacks(runnable);

                // 延迟后再次检测
                HandlerUtils.postDelayed(runnable, delay);

                // With remove-then-post above, two calls 1000 ms apart with delay 5000 leave a
                // single callback due 6000 ms after the first call, not two.
                return;

            } else {

                // 从待显示任务队列中出队
                DialogRunnable runnable = waitingTasks.remove(taskId);

                HandlerUtils.removeCallbacks(runnable);
            }
        }

        // isForce skips the background check; in show it is true only on the manual
        // SecurityException path.
        if (!isForce && SystemUtil.isAppInBackground(BetaGlobal.BetaConfig.context)) {

            DialogRunnable runnable = showTasks.get(taskId);

            if (runnable == null) {

                // 显示队列没有这个弹窗，放队列
                runnable = new DialogRunnable(11, fragment, isManual, isForce, delay);
                // Same reuse pattern as waitingTasks: one runnable per fragment, with its delay
                // restarted on every call.
                showTasks.put(taskId, runnable);
            }

            // 删除已投递的任务
            HandlerUtils.removeCallbacks(runnable);

            HandlerUtils.postDelayed(runnable, delay);
            return;

        } else {

            // 从显示队列中出队
            DialogRunnable runnable = showTasks.remove(taskId);

            // Passing the check removes the entry from the queue and cancels its pending callback.
            HandlerUtils.removeCallbacks(runnable);
        }

        Runnable show = new DialogRunnable(17, dialogs, taskId, fragment);

        // If the fragment is still attached, its activity is finished before the dialog appears.
        // For a BetaActivity the runnable is stored on it instead of posted; any other activity
        // gets it after 400 ms.
        android.support.v4.app.FragmentActivity activity = fragment.getActivity();

        if (activity != null) {

            if (activity instanceof BetaActivity) {
                ((BetaActivity) activity).pendingRunnable = show;
            } else {
                HandlerUtils.postDelayed(show, 400);
            }
            // 弹窗前先关闭Activity
            activity.finish();

        } else {

            // 无Activity，直接弹窗
            show.run();
        }

    }

    /**
     * 返回最顶端的Activity类名
     */
    public static String getTopActivityName() {

        try {
            String topActivityName = null;

            // From API 14 the name comes from CrashInfo. Older versions read the top task's
            // activity through getRunningTasks(1).
            if (Build.VERSION.SDK_INT >= 14) {
                topActivityName = CrashInfo.getInstance().currentActivityName;
            } else {
                ActivityManager am = (ActivityManager) BetaGlobal.BetaConfig.context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);

                    if (taskList != null && !taskList.isEmpty()) {
                        topActivityName = taskList.get(0).topActivity.getClassName();
                    }
                }
            }

            return topActivityName;

        } catch (SecurityException e) {
            BuglyLog.w("无法获取Activity信息，请在AndroidManifest.xml中添加GET_TASKS权限：\n" +
                    "<uses-permission android:name=\"android.permission.GET_TASKS\" />\n");
        } catch (Exception e) {
            if (!BuglyLog.isExpected(e)) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }

        // Reached on a SecurityException or any other exception, so callers must handle null.
        return null;
    }

    /**
     * 当前Activity是否允许弹窗：设置了include时仅在include的Class中允许，否则不在exclude的Class中允许
     * @return true 允许弹窗， false 不允许弹窗
     */
    public synchronized static boolean isInExcludedActivity() {

        String topActivityName = getTopActivityName();

        // With no usable name, automatic dialogs are treated as not allowed and keep waiting.
        if (topActivityName == null || topActivityName.equals("background") || topActivityName.equals("unknown")) {
            return false;
        }

        String activity = topActivityName;

        Class clazz = null;

        try {
            // Loading the class lets subclasses of listed activities match. If loading fails,
            // clazz stays null and only exact name comparison applies.
            clazz = Class.forName(activity);
        } catch (ClassNotFoundException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        // A non-empty include list takes over and the exclude list is ignored. With include = {A},
        // a top activity that subclasses A is allowed and an unrelated one is not.
        if (!BetaGlobal.BetaConfig.includeActivities.isEmpty()) {

            for (Class<?> aClass : BetaGlobal.BetaConfig.includeActivities) {

                if (TextUtils.equals(aClass.getName(), activity) || (clazz != null && aClass.isAssignableFrom(clazz))) {
                    return true;
                }
            }

            return false;
        }

        if (!BetaGlobal.BetaConfig.excludeActivities.isEmpty()) {

            for (Class<?> aClass : BetaGlobal.BetaConfig.excludeActivities) {

                if (TextUtils.equals(aClass.getName(), activity) || (clazz != null && aClass.isAssignableFrom(clazz))) {
                    return false;
                }
            }

            return true;
        }

        // With both lists empty, every named activity is allowed.
        return true;

    }
}
