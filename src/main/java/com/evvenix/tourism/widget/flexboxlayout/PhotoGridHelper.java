/*
 * Manages a FlexboxLayout grid of photo thumbnails that ends in an add button. A picked photo is
 * compressed first. On success its view is inserted just before the add button, tagged with its
 * PhotoItem, and the listener is told the compressed path. Each item stores the hash of that path
 * in dateTaken as its id. updatePhotoState finds the item by that hash, ends its pending look and
 * may swap in the upload result's name and id. A hierarchy listener hides the add button once the
 * grid is full.
 */
package com.evvenix.tourism.widget.flexboxlayout;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.LoggerSingleton;
import com.evvenix.tourism.R;
import com.evvenix.tourism.bean.UploadFileBean;
import com.evvenix.tourism.external.glide.ImageLoader;
import com.evvenix.tourism.external.photomultiselect.PhotoItem;
import com.evvenix.tourism.util.compress.ImageCompressor;
import com.evvenix.tourism.widget.progressbar.ProgressWheel;

import java.io.File;

public class PhotoGridHelper {

    public interface PhotoChangeListener {

        void onPhotoAdded(String path);

        void onPhotoRemoved(long id);
    }


    private FlexboxLayout flexboxLayout;
    private ImageView addButton;
    private int itemSize;
    private int spacing;
    private FlexboxLayout.LayoutParams addButtonParams;
    private RelativeLayout.LayoutParams imageParams;
    private View.OnClickListener addClickListener;
    /**
     * Default photo limit, which can be changed with setMaxCount.
     */
    private int maxCount = 5;

    private PhotoChangeListener listener;

    public PhotoGridHelper(@NonNull FlexboxLayout flexboxLayout) {
        this.flexboxLayout = flexboxLayout;
        initViews();
    }

    public FlexboxLayout getFlexboxLayout() {
        return flexboxLayout;
    }

    public void setListener(PhotoChangeListener listener) {
        this.listener = listener;
    }

    public void setAddClickListener(View.OnClickListener addClickListener) {
        this.addClickListener = addClickListener;
        if (addButton != null) {
            addButton.setOnClickListener(addClickListener);
        }
    }

    public void setMaxCount(int photoMaxCount) {
        maxCount = photoMaxCount;
    }

    private void initViews() {
        // Each item is a 70dp square, and the 8dp spacing is used as the bottom margin.
        itemSize = DisplayUtil.dpToPx(AppContext.getInstance(), 70f);
        spacing = DisplayUtil.dpToPx(AppContext.getInstance(), 8f);
        // The add button is added first and photos are always inserted at childCount - 1, so it
        // stays the last child.
        flexboxLayout.addView(getAddButton());
        // The listener is installed after the add button is added, so that first add does not
        // change its visibility.
        flexboxLayout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                updateVisibility();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                updateVisibility();
            }

            // With maxCount 5, five photos plus the button make six children, so the free count is
            // 0 and the button is hidden. Removing one photo makes it 1 and shows the button
            // again.
            private void updateVisibility() {
                if (getPhotoCount() <= 0) {
                    addButton.setVisibility(View.GONE);
                } else {
                    addButton.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    public View getAddButton() {
        if (addButton == null) {
            addButton = new ImageView(AppContext.getInstance());
            addButton.setLayoutParams(getAddButtonParams());
            addButton.setScaleType(ImageView.ScaleType.CENTER);
            addButton.setImageResource(R.drawable.ic_picture_add);
            addButton.setBackgroundResource(R.drawable.bg_shap_steoke_green_sel);
        }
        return addButton;
    }

    /**
     * One lazily created LayoutParams instance, with a 16dp left margin and a spacing bottom
     * margin, is shared by the add button and every photo view.
     */
    private FlexboxLayout.LayoutParams getAddButtonParams() {
        if (addButtonParams == null) {
            int marginLeft = DisplayUtil.dpToPx(AppContext.getInstance(), 16f);
            addButtonParams = new FlexboxLayout.LayoutParams(itemSize, itemSize);
            addButtonParams.setMargins(marginLeft, 0, 0, spacing);
        }
        return addButtonParams;
    }

    public int getPhotoCount() {
        // Returns free slots, not photos: maxCount plus the add button minus all children. Two
        // photos with maxCount 5 give 5 + 1 - 3 = 3.
        return maxCount + 1 - flexboxLayout.getChildCount();
    }

    public void addPhoto(final PhotoItem photo) {
        if (photo == null) {
            return;
        }

        // The path component of the photo's uri string is the file that gets compressed.
        photo.path = Uri.parse(photo.uri).getPath();
        ImageCompressor.with(AppContext.getInstance())
                .load(photo.path)
                .quality(3)
                .listener(new ImageCompressor.ImageCompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        if (file == null) {
                            return;
                        }
                        // displayName becomes the compressed file path. createPhotoView hashes it
                        // for the id, and the same path goes to the listener, so a later
                        // updatePhotoState with that path finds this item.
                        photo.displayName = file.getPath();
                        flexboxLayout.addView(createPhotoView(photo), flexboxLayout.getChildCount() - 1);
                        if (listener != null) {
                            listener.onPhotoAdded(file.getPath());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure no view is added and the listener is not called.
                        LoggerSingleton.getInstance().error("------压缩图片失败------");
                    }
                })
                .compress();
    }


    /**
     * 创建图片
     */
    public View createPhotoView(@NonNull PhotoItem photo) {
        photo.setChecked(true);
        // The id is the hash of the compressed path, which updatePhotoState matches later.
        photo.dateTaken = photo.displayName.hashCode();
        View view = LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.all_item_pic, null);

        // 2. 设置布局
        view.setLayoutParams(getAddButtonParams());
        view.setTag(photo);

        ImageView iv = (ImageView) view.findViewById(R.id.iv_pic);
        // The image is dimmed to 100 of 255 while the spinner shows, and updatePhotoState restores
        // it to 255.
        setImageAlphaCompat(iv, 100);
        ImageView ivDel = (ImageView) view.findViewById(R.id.iv_del);
        // The delete button carries its item view so the click handler can find what to remove.
        ivDel.setTag(view);
        ProgressWheel wheel = (ProgressWheel) view.findViewById(R.id.mProgressWheel);
        wheel.setVisibility(View.VISIBLE);

        iv.setLayoutParams(getImageParams());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // 3. 加载图片
        ImageLoader.getInstance().load(AppContext.getInstance(), photo.uri, iv);

        // 4. 设置删除事件
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View photoView = (View) v.getTag();
                // The index is looked up at click time because positions shift as photos are added
                // or removed.
                int index = flexboxLayout.indexOfChild(photoView);
                flexboxLayout.removeViewAt(index);

                PhotoItem photo = (PhotoItem) photoView.getTag();
                if (photo != null && listener != null) {
                    // The reported id is the path hash, or the upload result's id if
                    // updatePhotoState has replaced it.
                    listener.onPhotoRemoved(photo.dateTaken);
                }
            }
        });

        return view;
    }


    public RelativeLayout.LayoutParams getImageParams() {
        if (imageParams == null) {
            imageParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
        }
        return imageParams;
    }

    /**
     * 更新图片状态
     */
    public void updatePhotoState(String path, UploadFileBean bean, boolean result) {
        // The last child, the add button, is skipped.
        int count = flexboxLayout.getChildCount() - 1;
        int photoId = path.hashCode();
        for (int i = 0; i < count; i++) {
            View itemView = flexboxLayout.getChildAt(i);
            PhotoItem photo = (PhotoItem) itemView.getTag();
            if (photo == null) {
                continue;
            }
            // Only the first item whose id equals the path hash is updated.
            if (photo.dateTaken == photoId) {
                photo.setChecked(false);
                if (bean != null) {
                    // With an upload result, the item takes its name and id. Without one, it keeps
                    // the path hash id.
                    photo.uri = bean.getName();
                    photo.dateTaken = bean.getId();
                }
                ImageView iv = (ImageView) itemView.findViewById(R.id.iv_pic);
                TextView tvUpFail = (TextView) itemView.findViewById(R.id.tv_upload_fail);
                // The failure label is shown only when result is false.
                tvUpFail.setVisibility(result ? View.GONE : View.VISIBLE);
                setImageAlphaCompat(iv, 255);
                ProgressWheel wheel = (ProgressWheel) itemView.findViewById(R.id.mProgressWheel);
                wheel.setVisibility(View.GONE);
                break;
            }
        }
    }


    @TargetApi(16)
    public static void setImageAlphaCompat(ImageView imageView, int value) {
        // Before API 16, ImageView.setAlpha(int) takes the same 0 to 255 range that setImageAlpha
        // takes later.
        if (Build.VERSION.SDK_INT < 16) {
            imageView.setAlpha(value);
        } else {
            imageView.setImageAlpha(value);
        }
    }
}
