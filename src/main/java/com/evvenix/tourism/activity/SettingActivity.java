/*
 * Drives the settings screen. Two switches store push and no-picture preferences in CacheStore.
 * The push switch sends a local broadcast, and the no-picture switch copies its value into the
 * static AppContext.noPictureMode. On entry, an AsyncTask measures AppConfig.cacheDir and reports
 * the formatted size through cacheHandler. A worker thread clears WebView, file, image and
 * ShareSDK caches and then posts message 0 back. Row taps go through ItemClickListener. cacheSize
 * is shared state: the async result sets it, and the clear-cache tap reads it to decide whether to
 * clear.
 */
package com.evvenix.tourism.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.CacheStore;
import com.evvenix.tourism.R;
import com.evvenix.tourism.constant.AppConfig;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.AppUtils;
import com.evvenix.tourism.util.FileUtils;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.AbSlidingButton;
import com.evvenix.tourism.widget.LoadingDialog;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

/**
 * @name：SettingActivity
 * @describe：关于设置的Activity
 */
@SuppressWarnings("unchecked")
public class SettingActivity extends BaseActivity {


    private AbSlidingButton pushSwitch; // 是否接收推送开关
    private AbSlidingButton noPicSwitch; // 不加载图片开关
    private RelativeLayout cacheLayout; // 清理缓存布局
    private RelativeLayout versionUpdateLayout; // 版本更新布局
    private RelativeLayout feedbackLayout; // 意见反馈布局
    private RelativeLayout aboutLayout; // 关于我们布局
    private ImageButton backButton;
    private TextView titleText;
    private TextView cacheSizeText;
    private TextView versionText;
    private long cacheSize = 0l;// 缓存大小

    /**
     * Runs on the looper of the thread that created the activity, so the clearing thread can
     * update views through it. what 0 means clearing finished, and what 1 carries the formatted
     * size in obj.
     */
    private Handler cacheHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 清理缓存
                    cacheSizeText.setText("0K");
                    MessageUtils.Utils.showTxt(activity, "清理缓存成功！");
                    dismissLoadingDialog();
                    break;
                case 1:// 展示缓存大小
                    cacheSizeText.setText(msg.obj + "");
                    break;
            }
            return false;
        }
    });

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void initEvents() {
        addTitleBar(R.layout.common_title_one);
        backButton = (ImageButton) findViewById(R.id.common_left_one);
        backButton.setImageResource(R.drawable.ic_arrow_left);
        titleText = (TextView) findViewById(R.id.common_title);
        titleText.setText("设置");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage("检查更新......");
        pushSwitch = (AbSlidingButton) findViewById(R.id.sliBtn_xxts);
        noPicSwitch = (AbSlidingButton) findViewById(R.id.sliBtn_noPic);
        pushSwitch.setImageResource(R.drawable.btn_bottom, R.drawable.btn_frame,
                R.drawable.btn_mask, R.drawable.btn_unpressed,
                R.drawable.btn_pressed);
        noPicSwitch.setImageResource(R.drawable.btn_bottom, R.drawable.btn_frame,
                R.drawable.btn_mask, R.drawable.btn_unpressed,
                R.drawable.btn_unpressed);
        cacheLayout = (RelativeLayout) findViewById(R.id.relay_cache);
        aboutLayout = (RelativeLayout) findViewById(R.id.relay_about);
        feedbackLayout = (RelativeLayout) findViewById(R.id.relay_feedback);
        versionUpdateLayout = (RelativeLayout) findViewById(R.id.relay_version_update);
        cacheSizeText = (TextView) findViewById(R.id.tv_filesize);
        versionText = (TextView) findViewById(R.id.tv_version);
        versionText.setText(getString(R.string.version_name, AppUtils.getAppVersionName(activity)));
        boolean openPush = CacheStore.getInstance().isPushRunning(activity);
        boolean noPictures = CacheStore.getInstance().isNoPictureMode(activity);
        // Initial states are set here, before initAdapter attaches the listeners. Restoring them
        // therefore neither re-saves the values nor sends the push broadcast.
        pushSwitch.setChecked(openPush);
        noPicSwitch.setChecked(noPictures);
    }

    @Override
    public void initAdapter() {
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                logger.info("mXxtsBtn---" + isChecked);
                CacheStore.getInstance().savePushRunning(activity, isChecked);
                // Sent through LocalBroadcastManager, so only receivers registered with it in this
                // process get the action and its boolean "push" extra.
                final String action = "com.zmy.lysm.action.push.running";
                Intent intent = new Intent(action);
                intent.putExtra("push", isChecked);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
        });
        noPicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                logger.info("mNoPicBtn---" + isChecked);
                CacheStore.getInstance().saveNoPictureMode(activity, isChecked);
                // The static field lets other code read the mode without going back to CacheStore.
                AppContext.noPictureMode = isChecked;
            }
        });
        ItemClickListener itemClickListener = new ItemClickListener();
        cacheLayout.setOnClickListener(itemClickListener);
        aboutLayout.setOnClickListener(itemClickListener);
        feedbackLayout.setOnClickListener(itemClickListener);
        versionUpdateLayout.setOnClickListener(itemClickListener);
    }

    @Override
    public void initViews() {
        // doInBackground runs off the UI thread, and onPostExecute runs on it. The (Void[]) cast
        // only works because execute passes a Void[] array. If getDirSize returns 0 or less,
        // cacheSize keeps its earlier value, 0 on first entry. The formatted text is then
        // delivered as message 1.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                return calcCacheSize((Void[]) objects);
            }

            @Override
            protected void onPostExecute(Object o) {
                showCacheSize((Long) o);
            }

            protected Long calcCacheSize(Void... unused) {
                return FileUtils.mUtils.getDirSize(new File(AppConfig.cacheDir));
            }

            protected void showCacheSize(Long result) {
                super.onPostExecute(result);
                if (result > 0)
                    cacheSize = result;
                final String _cacheSize = FileUtils.mUtils.getFileSize(cacheSize);
                final Message msg = cacheHandler.obtainMessage();
                msg.obj = _cacheSize;
                msg.what = 1;
                cacheHandler.sendMessage(msg);
            }

        }.execute(new Void[0]);
    }

    /**
     * 清理缓存
     */
    private void clearCache() {
        // The dialog is reused from the update check, so its message is replaced before showing
        // it.
        if (null != loadingDialog) {
            loadingDialog.setMessage("清理中...");
            loadingDialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Context.deleteDatabase removes these named databases. The current time is then
                // used as the cutoff, so everything under the files and cache directories last
                // modified before now is removed. The image loader and ShareSDK disk caches are
                // cleared after that. Message 0 tells the UI thread the work is done.
                deleteDatabase("webview.db");
                deleteDatabase("webview.db-shm");
                deleteDatabase("webview.db-wal");
                deleteDatabase("webviewCache.db");
                deleteDatabase("webviewCache.db-shm");
                deleteDatabase("webviewCache.db-wal");
                deleteOldFiles(getFilesDir(), System.currentTimeMillis());
                deleteOldFiles(getCacheDir(), System.currentTimeMillis());
                ImageDisplayHelper.getImageLoader().clearDiskCache();
                ShareSDK.deleteCache();
                cacheHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Subdirectories are handled first, so they are empty by the time their own delete runs.
     * Deletes that fail are not counted. A directory holding two old files and an old subdirectory
     * with one file returns 1 + 1 + 2 = 4. An exception stops only the directory being scanned,
     * and the count so far is returned.
     */
    private int deleteOldFiles(File cacheDir, long currentTime) {
        int dd = 0;
        if (cacheDir != null && cacheDir.isDirectory()) {
            try {
                for (File child : cacheDir.listFiles()) {
                    if (child.isDirectory()) {
                        dd += deleteOldFiles(child, currentTime);
                    }
                    if (child.lastModified() < currentTime) {
                        if (child.delete()) {
                            dd++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dd;
    }

    /**
     * The dialog shown by the version-update tap is dismissed from the listener's onForceUpdate.
     * The listener is registered before forceUpdate starts the Umeng check.
     */
    public void checkUpdate() {// 检查更新
        AppTools.tools.umengUpdateForceListenerConfig(activity, new AppTools.UpdateListener() {
            @Override
            public void onForceUpdate() {
                dismissLoadingDialog();
            }
        });
        UmengUpdateAgent.forceUpdate(activity);
    }

    class ItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // intent stays null for the clear-cache and update cases, so only the about row (type
            // 1) and feedback row (type 2) start an activity.
            Intent intent = null;
            switch (view.getId()) {
                case R.id.relay_cache:// 清理缓存
                    if (cacheSize > 0l)
                        clearCache();
                    else MessageUtils.Utils.showTxt(activity, "暂无缓存！");
                    break;
                case R.id.relay_about:// 我们的介绍
                    intent = new Intent(activity, Person_AboutOrFeedBackActivity.class);
                    intent.putExtra("title", "关于我们");
                    intent.putExtra("type", 1);
                    break;
                case R.id.relay_feedback:
                    intent = new Intent(activity, Person_AboutOrFeedBackActivity.class);
                    intent.putExtra("title", "意见反馈");
                    intent.putExtra("type", 2);
                    break;
                case R.id.relay_version_update:
                    loadingDialog.show();
                    checkUpdate();
                    break;
            }
            if (intent != null) startActivity(intent);
        }
    }

}
