/*
 * Walks the user through cropping a list of photos one at a time and returns the cropped copies.
 * initData takes a CropConfig from the saved state or the launch intent and drops empty files,
 * then afterInit shows the first page. Each page is a CropFragment that gets its photo path
 * shortly after it is attached. A tap on the crop button asks that fragment to convert, and
 * onCropped then saves the bitmap on a pool thread and moves to the next page. Each save adds to
 * croppedItems and messages the handler, which finishes with RESULT_OK and the list under "data"
 * once every photo is saved.
 */
package com.evvenix.tourism.external.photomultiselect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.evvenix.tourism.base.base.BaseActivity;
import com.evvenix.tourism.base.base.listener.Consumer;
import com.evvenix.tourism.base.base.listener.ViewConverter;
import com.evvenix.tourism.external.titlebar.TitleBarSimple;
import com.evvenix.tourism.util.FileUtils;
import com.evvenix.tourism.util.ImageUtils;
import com.evvenix.tourism.util.ThreadPoolManager;
import com.evvenix.tourism.widget.MessageHandler;
import com.evvenix.tourism.widget.ToastUtils;
import com.evvenix.tourism.R;

import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoCropAcrivity extends BaseActivity implements View.OnClickListener,CropCallback{

    private TextView countText;
    private TextView cropButton;
    /**
     * Time of the last accepted crop tap in epoch milliseconds, used for the 800 ms debounce in
     * onClick.
     */
    private long lastClickTime = 0;
    private List<PhotoItem> items = null;
    /**
     * Filled from pool threads in saveCroppedBitmap; the handler compares its size with totalCount
     * to decide when every save is done.
     */
    private List<PhotoItem> croppedItems = null;
    /**
     * Set from the config's ratio X and Y values, not from pixel sizes.
     */
    private int cropWidth = 0;
    private int cropHeight = 0;
    private Fragment currentFragment;
    private int currentIndex = 0;
    /**
     * Photo count after filterEmptyFiles; zero blocks cropping and makes the button show the
     * damaged-image toast.
     */
    private int totalCount = 0;
    private CropConfig cropData;

    @Override
    public int getLayoutId() {
        return R.layout.photopick_activity_crop;
    }

    @Override
    public void initData() {
        // Extras are read only on a fresh start; after recreation cropData comes back from the
        // saved state under the same "bean" key.
        Intent intent = getIntent();
        if (savedState != null) {
            cropData = (CropConfig)savedState.getSerializable("bean");
        } else if(intent != null) {
            cropData = (CropConfig)intent.getSerializableExtra("bean");
        }
        if (cropData != null){
            items = cropData.getPhotos();
            filterEmptyFiles(items);
            // Counted after filtering, so the page counter and the finish check ignore dropped
            // files.
            totalCount = items.size();
            cropWidth = cropData.getRatioX();
            cropHeight = cropData.getRatioY();
        }
        new TitleBarSimple(this,"图片裁剪");
    }

    //过滤大小为0的文件
    private void filterEmptyFiles(List<PhotoItem> photos) {
        Iterator<PhotoItem> it = photos.iterator();
        while (it.hasNext()) {
            PhotoItem photo = it.next();
            // File(URI) accepts only absolute file: URIs, so photo.uri must be in that form;
            // File.length() is 0 for a missing file, so missing photos are dropped as well.
            File f = new File(URI.create(photo.uri));
            if (f.length() <= 0) {
                it.remove();
            }
        }
    }

    @Override
    public void initViews() {
        this.croppedItems = new ArrayList<>();
        countText = (TextView)findViewById(R.id.tv_crop_num);
        cropButton = (TextView)findViewById(R.id.tv_crop);
    }

    @Override
    public void initListeners() {
        cropButton.setOnClickListener(this);
    }

    @Override
    public void afterInit() {
        if (totalCount >0){
            showPage(currentIndex);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only cropData is written here; currentIndex and croppedItems are not.
        if ((cropData != null) && (outState != null)) {
            this.savedState = outState;
            outState.putSerializable("bean", cropData);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null)
            cropData = (CropConfig)savedInstanceState.getSerializable("bean");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_crop){
            if (totalCount > 0) {
                long current = System.currentTimeMillis();
                // A tap within 800 ms of the last accepted one is refused with a toast. For taps
                // at 1000 and 1500 ms the second is refused, and since the stored time is not
                // updated, a tap at 1900 ms is accepted.
                if (current - lastClickTime > 800) {
                    lastClickTime = current;
                    if(currentFragment instanceof ViewConverter){
                        ((ViewConverter)currentFragment).convert(v,null);
                    }
                }else {
                    ToastUtils.showMessage(context,"点击太快了，休息一下");
                }
            }else {
                ToastUtils.showMessage(context,"图片已损坏，无法裁剪");
            }
        }
    }

    @Override
    public void onCropped(Bitmap bitmap,String orgPath) {
        // Before the image has loaded there is nothing to save; the page stays for another tap.
        if (bitmap == null) {
            return;
        }
        // Saving runs in the background while the next page is shown at once, so croppedItems
        // fills in the order the saves complete.
        saveCroppedBitmap(bitmap,handler);
        if (currentIndex  < totalCount -1){
            currentIndex ++;
            showPage(currentIndex);
        }else {
            //最后一张图片已裁剪完毕
            showProgress("截图保存中....");
        }
    }

    //更新页码
    public void updateCounter(int index){
        // The index is zero-based, so index 0 of 3 photos shows "1/3".
        countText.setText(String.format("%1$d/%2$d", index + 1, totalCount));
    }

    public void showPage(int index){
        // A new fragment for every page; the replace in attachFragment discards the previous one.
        currentFragment = CropFragment.newInstance(cropData);
        attachFragment(currentFragment,cropData.getPhotos().get(index).uri);
        //更新页码
        updateCounter(index);
    }

    private void attachFragment(final Fragment fragment, final String path) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            // The path is handed over 100 ms after the commit, giving the asynchronous transaction
            // time to attach the fragment before accept runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (fragment instanceof Consumer){
                        ((Consumer)fragment).accept(path);
                    }
                }
            }, 100);
        }
    }

    protected MessageHandler handler = new MessageHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each finished save sends what 0; only the message that sees croppedItems reach
            // totalCount returns the list, and earlier messages do nothing.
            if (msg.what == 0 && (croppedItems.size() == totalCount)) {
                dismissLoading();
                Intent intent = new Intent();
                intent.putExtra("data", (Serializable) croppedItems);
                setResult(RESULT_OK, intent);
                finish();
            }
            return false;
        }
    });

    //存储裁剪后的图片
    public void saveCroppedBitmap(final Bitmap bitmap, final MessageHandler handler){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null){
                    // Each run writes a new file named by getFileUUIDName plus "_crop.jpg" under
                    // CropImg in the app's cache directory.
                    File destFile = FileUtils.mUtils.CreatFile(context.getCacheDir().getPath()+"/CropImg");
                    String fileName = ImageUtils.mUtils.getFileUUIDName()+"_crop.jpg";
                    String path = FileUtils.mUtils.savePhotoToSDCard(destFile.getAbsolutePath(),fileName,bitmap,true).getAbsolutePath();
                    croppedItems.add(new PhotoItem(path));
                    handler.sendMessage(0);
                }
            }
        });
    }
}
