/*
 * Shows the edited image whose path arrives in the "imgPath" extra in a zoomable PhotoView, with
 * three buttons: share, shoot again and close. initData fills the share-target list and finds the
 * PhotoView. afterInit then needs that PhotoView to load the file. Sharing builds a chooser
 * limited to installed send targets whose package or activity name contains one of the listed
 * fragments. The built intent list is kept in a field and cleared in onDestroy.
 */
package com.evvenix.tourism.external.StickerCamera;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.base.HttpActivity;
import com.evvenix.tourism.external.glide.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class TuComponentListActivity extends HttpActivity implements View.OnClickListener {
    private PhotoView photoView;
    private String imagePath;
    private List<LabeledIntent> shareIntents;
    /**
     * Lower-case name fragments, matched with contains() against lower-cased package and activity
     * names.
     */
    private List<String> shareTargets = new ArrayList<>();

    @Override
    public void initData() {
        shareTargets.add("com.tencent.wblog");
        shareTargets.add("com.qzone");
        shareTargets.add("com.tencent.mm");
        shareTargets.add("com.sina.weibo");
        shareTargets.add("tencent.mobileqq");
        shareTargets.add("mms");

        photoView = (PhotoView) findViewById(R.id.iv_img);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_camera).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void afterInit() {
        // If photoView is null, imagePath is never read, so the share button later does nothing.
        if (photoView != null) {
            imagePath = getIntent().getStringExtra("imgPath");
            if (!TextUtils.isEmpty(imagePath)) {
                ImageLoader.getInstance().load(appContext, "file://" + imagePath, photoView);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.tucomponent_activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_share) {
            if (!TextUtils.isEmpty(imagePath))
                shareImage(Uri.fromFile(new File(imagePath)));

        } else if (v.getId() == R.id.iv_camera) {
            // Starts a fresh camera flow and finishes this screen, so the result screen does not
            // remain under the camera.
            new StickerCameraDelegate().open(this);
            finish();

        } else if (v.getId() == R.id.iv_close) {
            finish();
        }
    }

    private void shareImage(Uri uri) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        boolean isHandleShare = false;
        shareIntents = null;
        if (shareIntents == null || !shareIntents.isEmpty()) {
            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);
            // With no resolvers, isHandleShare stays false, and the method returns before
            // remove(0) is reached.
            if (!resInfo.isEmpty()) {
                shareIntents = new ArrayList<>();
                for (ResolveInfo info : resInfo) {
                    if (info.loadLabel(getPackageManager()).toString().contains("收藏") ||
                            info.activityInfo.loadLabel(getPackageManager()).toString().contains("收藏")) {
                        continue;
                    }
                    for (String shareName : shareTargets) {
                        String packageName = info.activityInfo.packageName.toLowerCase();
                        String activityName = info.activityInfo.name.toLowerCase();
                        if (packageName.contains(shareName) || activityName.contains(shareName)) {
                            isHandleShare = true;
                            final Intent share = new Intent(Intent.ACTION_SEND);
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            share.setType("image/*");
                            share.addCategory(Intent.CATEGORY_DEFAULT);
                            share.setPackage(info.activityInfo.packageName);
                            share.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                            share.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                            shareIntents.add(new LabeledIntent(share, info.activityInfo.packageName, info.loadLabel(getPackageManager()), info.icon));
                            // Stops at the first matching fragment, so an activity that matches
                            // several fragments is added only once.
                            break;
                        }
                    }
                }
            }
        }
        // 没有可分享的应用时直接返回
        if (!isHandleShare) return;
        // isHandleShare is true only after at least one add, so remove(0) always has an element.
        final Intent title = Intent.createChooser(shareIntents.remove(0), "选择分享");
        title.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntents.toArray(new LabeledIntent[shareIntents.size()]));
        try {
            startActivity(title);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "找不到该分享应用组件", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareIntents != null) {
            shareIntents.clear();
            shareIntents = null;
        }
    }
}
