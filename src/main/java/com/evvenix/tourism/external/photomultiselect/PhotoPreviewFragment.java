/*
 * Shows one full-screen zoomable photo and swaps it when the detail activity reports a new
 * selection through onPhotoSelected. The root view is inflated once and kept when the fragment's
 * view is recreated. Before it is returned, it is detached from any earlier parent so it can be
 * added again. initPhotoView must have run before onPhotoSelected is called, since loading draws
 * into photoView.
 */
package com.evvenix.tourism.external.photomultiselect;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.external.glide.ImageLoader;

import uk.co.senab.photoview.PhotoView;

public class PhotoPreviewFragment extends Fragment implements PhotoPickDetailActivity.OnPhotoSelectedListener {
    private View rootView;
    private PhotoView photoView;
    private boolean ready = false;
    private String currentPath = null;

    private int position = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only on the first onCreateView; later calls reuse the same view and the photo
        // already loaded in it.
        if (rootView == null) {
            rootView = inflateRootView(inflater, container);
            initArguments();
            initPhotoView();
            initListeners();
            initData();
        }

        // A kept view may still be attached to its previous container, and Android refuses to add
        // a view that already has a parent.
        ViewGroup vg = (ViewGroup) rootView.getParent();
        if (vg != null) {
            vg.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();

    }

    public void initPhotoView(){
        photoView = (PhotoView) rootView.findViewById(R.id.iv_photo);
        // Sized to the full screen and centered, with FIT_CENTER scaling the whole image to fit
        // inside it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(AppContext.instance.getScreenWidth(), AppContext.instance.getScreenHeight(), Gravity.CENTER);
        photoView.setLayoutParams(lp);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    private void loadPhoto(String path, PhotoView photoView) {
        Context context = getContext();
        ImageLoader.getInstance().load(context, path, photoView);
    }

    public View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.photopick_preview, container, false);
        return view;
    }

    public void initArguments() {

    }

    public void initData() {

    }

    public void initListeners() {

    }

    @Override
    public void onPhotoSelected(String path) {
        // The comparison ignores case, so a repeat of the current path, even in different case,
        // does not reload the image.
        if (currentPath == null || !currentPath.equalsIgnoreCase(path)) {
            currentPath = path;
            loadPhoto(path, photoView);
        }
    }
}
