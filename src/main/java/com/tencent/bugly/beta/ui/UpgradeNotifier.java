/*
 * Shows and updates the system notifications for an upgrade: id 1000 tracks the APK download and
 * id 1001 offers the new version. The single, eagerly built instance registers a DownloadReceiver
 * for a package-specific action, and both notifications broadcast that action with a "request"
 * extra of 1 or 2 when tapped. showDownloadProgress must run before refreshNotification, because
 * it stores the task and creates the builder that refreshes reuse. showInstallPrompt shares that
 * builder, so settings it does not overwrite, such as an icon when none is configured, carry over
 * from earlier calls.
 */
package com.tencent.bugly.beta.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;

import com.tencent.bugly.beta.BetaModule;
import com.tencent.bugly.beta.download.DownloadReceiver;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.global.BetaGlobal;
import com.tencent.bugly.beta.global.DisplayUtils;
import com.tencent.bugly.common.BuglyLog;
import com.tencent.bugly.common.UpgradeRecord;

import java.util.Locale;

public class UpgradeNotifier {

    /**
     * Built when the class loads, so BetaGlobal.BetaConfig.applicationContext must already be set,
     * or the constructor fails on getPackageName.
     */
    public static UpgradeNotifier instance = new UpgradeNotifier();
    private Context context;
    private NotificationManager notificationManager;
    private Notification notification;
    private NotificationCompat.Builder builder;
    /**
     * Byte count at the last notification update, used to throttle refreshes.
     */
    private long lastProgress;
    /**
     * Copied from the task's show-notification setting; while false, refreshNotification does
     * nothing.
     */
    private boolean enabled = true;

    public BaseUpgradeFragment dialogFragment;

    public UpgradeRecord upgradeRecord;

    public DownloadTask downloadTask;

    /**
     * Package name plus ".beta.DOWNLOAD_NOTIFY"; both notification intents and the receiver filter
     * registered below use it.
     */
    public String downloadAction;

    private UpgradeNotifier() {
        this.context = BetaGlobal.BetaConfig.applicationContext;
        this.downloadAction = this.context.getPackageName() + ".beta.DOWNLOAD_NOTIFY";
        DownloadReceiver downloadReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter(downloadAction);
        context.registerReceiver(downloadReceiver, intentFilter);

        this.notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showDownloadProgress(DownloadTask task) {
        this.downloadTask = task;
        // Starting the baseline at the current size means refreshes wait for 300 KB more data
        // unless the task's status forces an update.
        this.lastProgress = downloadTask.getCurrentSize();
        enabled = task.isShowNotification();

        if (!enabled || !BetaGlobal.BetaConfig.notificationEnabled) {
            return;
        }

        // Clears any earlier progress notification before a fresh one is posted under the same id.
        notificationManager.cancel(1000);
        Intent intent = new Intent(downloadAction);
        intent.putExtra("request", 1);

        if (builder == null) {
            builder = new NotificationCompat.Builder(context);
        }

        // Percent from bytes, with a guard for a zero total: 512000 of 2048000 gives 25, and
        // multiplying first in long keeps the precision.
        int progress = (int) (downloadTask.getTotalSize() != 0L
                ? downloadTask.getCurrentSize() * 100L / downloadTask.getTotalSize() : 0L);
        // Request code 1 keeps this PendingIntent apart from the install prompt's code 2, and
        // FLAG_CANCEL_CURRENT replaces any earlier one so the new extras apply.
        builder.setTicker(BetaModule.downloadingTip + BetaGlobal.BetaConfig.appName)
                .setContentTitle(BetaGlobal.BetaConfig.appName)
                .setContentText(String.format(Locale.getDefault(), "%s %d%%", BetaModule.downloadingTip, progress))
                .setContentIntent(PendingIntent.getBroadcast(context, 1, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT))
                .setAutoCancel(false);


        // The icon falls back from the configured resource to the host activity's application
        // icon; with neither, this call sets no small icon.
        if (BetaGlobal.BetaConfig.notificationIconRes > 0) {
            builder.setSmallIcon(BetaGlobal.BetaConfig.notificationIconRes);
        } else if (BetaGlobal.BetaConfig.hostActivity != null
                && BetaGlobal.BetaConfig.hostActivity.applicationInfo != null) {
            builder.setSmallIcon(BetaGlobal.BetaConfig.hostActivity.applicationInfo.icon);
        }
        try {
            // The banner resource becomes the large icon when it loads; a missing resource is only
            // logged.
            if (BetaGlobal.BetaConfig.bannerResId > 0
                    && context.getResources().getDrawable(BetaGlobal.BetaConfig.bannerResId) != null) {
                builder.setLargeIcon(DisplayUtils.toBitmap(
                        context.getResources().getDrawable(BetaGlobal.BetaConfig.bannerResId)));
            }
        } catch (Resources.NotFoundException e) {
            BuglyLog.warn(UpgradeNotifier.class, "[initNotify] " + e.getMessage());
        }

        notification = builder.build();

        notificationManager.notify(1000, notification);
    }

    public void refreshNotification() {
        // Depends on showDownloadProgress having set downloadTask and builder; the same enabled
        // checks return early in the cases where that method did.
        if (!enabled || downloadTask == null) {
            return;
        }
        if (!BetaGlobal.BetaConfig.notificationEnabled) {
            return;
        }
        // update after every 300 KB or on a status change
        if (downloadTask.getCurrentSize() - lastProgress > 300 * 1024
                || downloadTask.getStatus() == 1 || downloadTask.getStatus() == 5
                || downloadTask.getStatus() == 3) {
            this.lastProgress = downloadTask.getCurrentSize();
            // refresh notification
            if (downloadTask.getStatus() == 1) {
                builder.setAutoCancel(true).setContentText(BetaModule.clickToInstallTip)
                        .setContentTitle(String.format("%s %s", BetaGlobal.BetaConfig.appName,
                                BetaModule.downloadSuccessTip));
            } else if (downloadTask.getStatus() == 5) {
                builder.setAutoCancel(false).setContentText(BetaModule.clickToRetryTip)
                        .setContentTitle(String.format("%s %s", BetaGlobal.BetaConfig.appName,
                                BetaModule.downloadErrorTip));
            } else if (downloadTask.getStatus() == 2) {
                int progress = (int) (downloadTask.getTotalSize() != 0L
                        ? downloadTask.getCurrentSize() * 100L / downloadTask.getTotalSize() : 0L);
                builder.setContentTitle(BetaGlobal.BetaConfig.appName).setContentText(String
                        .format(Locale.getDefault(), "%s %d%%", BetaModule.downloadingTip, progress))
                        .setAutoCancel(false);
            } else if (downloadTask.getStatus() == 3) {
                int progress = (int) (downloadTask.getTotalSize() != 0L
                        ? downloadTask.getCurrentSize() * 100L / downloadTask.getTotalSize() : 0L);
                builder.setContentTitle(BetaGlobal.BetaConfig.appName).setContentText(String
                        .format(Locale.getDefault(), "%s %d%%", BetaModule.clickToContinueTip, progress))
                        .setAutoCancel(false);
            }
            notification = builder.build();
            notificationManager.notify(1000, notification);
        }
    }

    /**
     * Stores the record and fragment in public fields, then posts the version offer under id 1001,
     * replacing any earlier one.
     */
    public synchronized void showInstallPrompt(UpgradeRecord ur, BaseUpgradeFragment fragment) {
        upgradeRecord = ur;
        dialogFragment = fragment;

        notificationManager.cancel(1001);

        Intent intent = new Intent(downloadAction);
        intent.putExtra("request", 2);

        if (builder == null) {
            builder = new NotificationCompat.Builder(context);
        }

        // The content text joins the APK name and version code with a dot, for example "app.42".
        builder.setTicker(BetaGlobal.BetaConfig.appName + BetaModule.haveNewVersionTip)
                .setContentTitle(String.format("%s %s", BetaGlobal.BetaConfig.appName, BetaModule.haveNewVersionTip))
                .setContentIntent(PendingIntent.getBroadcast(context, 2, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT))
                .setAutoCancel(true).setContentText(String.format("%s.%s", upgradeRecord.apkInfo.name,
                        upgradeRecord.apkInfo.versionCode));

        // Uses the same icon choice as showDownloadProgress.
        if (BetaGlobal.BetaConfig.notificationIconRes > 0) {
            builder.setSmallIcon(BetaGlobal.BetaConfig.notificationIconRes);
        } else if (BetaGlobal.BetaConfig.hostActivity != null
                && BetaGlobal.BetaConfig.hostActivity.applicationInfo != null) {
            builder.setSmallIcon(BetaGlobal.BetaConfig.hostActivity.applicationInfo.icon);
        }

        if (BetaGlobal.BetaConfig.bannerResId > 0
                && context.getResources().getDrawable(BetaGlobal.BetaConfig.bannerResId) != null) {
            builder.setLargeIcon(DisplayUtils.toBitmap(
                    context.getResources().getDrawable(BetaGlobal.BetaConfig.bannerResId)));
        }

        notification = builder.build();

        notificationManager.notify(1001, notification);
    }
}
