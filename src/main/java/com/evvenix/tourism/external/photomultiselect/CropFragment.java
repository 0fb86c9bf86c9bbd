/*
 * Shows one image in a crop view and returns the cropped result to the host activity. newInstance
 * stores the config in the arguments under "bean", and onCreate reads it back. initData finds the
 * crop view, and initListeners applies the ratio to it, so initListeners must run after initData.
 * accept sets the crop mode and loads the image named by the data's string form. convert crops the
 * image and hands the bitmap to the activity when the activity implements CropCallback.
 */
package com.evvenix.tourism.external.photomultiselect;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.base.LazyFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.external.glide.ImageLoader;
import com.isseiaoki.simplecropview.CropImageView;

public class CropFragment extends LazyFragment {

    private CropConfig cropConfig;

    private CropImageView cropImageView;

    public static Fragment newInstance(BaseBean config) {
        Fragment fragment = new CropFragment();
        Bundle bundle = new Bundle();
        // With a null config the bundle stays empty and cropConfig reads back as null, so ratio
        // and mode are left at the view's defaults.
        if (config != null)
            bundle.putSerializable("bean", config);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            cropConfig = (CropConfig) bundle.getSerializable("bean");
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.photopick_crop_item;
    }

    @Override
    public void initParams() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        cropImageView = (CropImageView) rootView.findViewById(R.id.crop_image);
    }

    @Override
    public void initListeners() {
        if (cropConfig != null) {
            cropImageView.setCustomRatio(cropConfig.getRatioX(), cropConfig.getRatioY());
        }
    }

    @Override
    public void accept(Object data) {
        if (cropConfig != null) {
            int cropMode = cropConfig.getCropMode();
            // Mode 2 gives a circle and 3 a circle inside a square; any other value leaves the
            // view's current mode.
            if (cropMode == 2)
                cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
            else if (cropMode == 3)
                cropImageView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
        }

        // data must not be null; its toString() is passed to the loader as the image path or uri.
        ImageLoader.getInstance().loadFromFragment(this, data.toString(), cropImageView, ImageLoader.thumbnailOptions);

        super.accept(data);
    }

    @Override
    public Object convert(View view, Object data) {
        if (activity instanceof CropCallback) {
            // Cropping happens only when the host implements CropCallback; the path argument is
            // always null here.
            Bitmap bitmap = cropImageView.getCroppedBitmap();
            ((CropCallback) activity).onCropped(bitmap, null);
        }
        return super.convert(view, data);
    }
}
