/*
 * Shows one zoomable picture in a PhotoView, loading its bitmap through Universal Image Loader the
 * first time onShownWith is called. A tag set on the view ties each load to its URL, so only the
 * bitmap for that URL is applied. The EmptyViewHelper overlay is hidden when a load finishes, or
 * switched to a failure tip on error.
 */
package com.evvenix.tourism.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.util.EmptyViewHelper;
import com.evvenix.tourism.util.ImageDisplayHelper;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片显示Fragment
 */
public class PhotoFragment extends BaseFragment {

	/**
	 * Shared by all instances. The default_big drawable is shown while loading, on failure and for
	 * an empty URI. Bitmaps fade in over 100 ms, are cached in memory and on disk, and use
	 * RGB_565, two bytes per pixel instead of four.
	 */
	private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.default_big)
			.showImageOnLoading(R.drawable.default_big)
			.showImageForEmptyUri(R.drawable.default_big)
			.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100))
			.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
			.cacheOnDisk(true)
			.cacheInMemory(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	private PhotoView photoView;
	private boolean loaded = false;
	private String imageUrl = null;

	private EmptyViewHelper loadingHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			// Views are inflated and set up only once. A reused rootView is detached from its old
			// parent before it is returned.
			rootView = inflater.inflate(R.layout.lay_photo_item, container, false);
			initParams();
			initView();
			initListener();
			initEvent();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void initParams() {

	}

	public void initView() {
		photoView = (PhotoView) rootView.findViewById(R.id.iv_photo);
		// The helper is built over the whole root view and is used later by the load callbacks.
		loadingHelper = new EmptyViewHelper(rootView, context);
	}

	public void initListener() {
	}

	public void initEvent() {
	}

	@Override
	public void onShownWith(String url) {
		// The loaded flag lets only the first call load an image. Later calls, even with a
		// different URL, are ignored.
		if (!loaded) {
			loaded = true;
			displayImage(url, photoView);
		}
	}

	private void displayImage(String url, final PhotoView imageView) {
		imageView.setTag(url);

		// loadImage only hands the bitmap to the listener and does not bind it to a view, so the
		// listener sets it on the PhotoView itself.
		ImageDisplayHelper.getImageLoader().loadImage(url, displayOptions,
				new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
						// The overlay is hidden for every finished load, even one whose URI no
						// longer matches the tag.
						loadingHelper.hideEmptyView();
						super.onLoadingComplete(uri, view, loadedImage);
						// 只显示与当前标记一致的图片
						if (uri.equals(imageView.getTag())) {
							imageView.setImageBitmap(loadedImage);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							com.nostra13.universalimageloader.core.assist.FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						// On failure the tip turns opaque white with an image-load-failed message
						// and the progress indicator is hidden. hideEmptyView is not called on
						// this path.
						loadingHelper.setTipColor(0xffffffff);
						loadingHelper.setTipText("图片加载失败！");
						loadingHelper.hideProgress();
					}
				});
	}

}
