package com.evvenix.tourism.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.O000000o.O000000o.O00000Oo.O00000o0_2;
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
	 * Shared by every PhotoFragment: the same default_big drawable is shown while loading, for an
	 * empty URI and on failure, and bitmaps are decoded as RGB_565, half the memory of ARGB_8888
	 * for a full-screen photo.
	 */
	private static O00000o0_2 displayOptions = new O00000o0_2.O000000o_2()
			.O00000o0(R.drawable.default_big)
			.O000000o(R.drawable.default_big)
			.O00000Oo(R.drawable.default_big)
			.O000000o(new com.O000000o.O000000o.O00000Oo.O00000o0.O00000Oo_2(100))
			.O000000o(com.O000000o.O000000o.O00000Oo.O000000o.O00000o.EXACTLY)
			.O00000Oo(true)
			.O000000o(true)
			.O000000o(Bitmap.Config.RGB_565)
			.O000000o();
	private PhotoView photoView;
	private boolean loaded = false;
	private String imageUrl = null;

	private EmptyViewHelper loadingHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = layoutInflater.inflate(R.layout.lay_photo_item, container, false);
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
		loadingHelper = new EmptyViewHelper(rootView, context);
	}

	public void initListener() {
	}

	public void initEvent() {
	}

	@Override
	public void onTextChanged2(String url) {
		// Loads only for the first URL received; later URLs are ignored for the life of this
		// fragment.
		if (!loaded) {
			loaded = true;
			displayImage(url, photoView);
		}
	}

	private void displayImage(String url, final PhotoView imageView) {
		// The tag records the URL this view expects so a late callback for another URL is not
		// drawn into it.
		imageView.setTag(url);

		ImageDisplayHelper.getImageLoader().O000000o(url, displayOptions,
				new com.O000000o.O000000o.O00000Oo.O00000oo.O0000o0() {

					@Override
					public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
						// The loading view is hidden before the tag check, so it disappears even
						// if the bitmap is not shown.
						loadingHelper.hideEmptyView();
						super.onLoadingComplete(uri, view, loadedImage);
						// 只显示与当前标记一致的图片
						if (uri.equals(imageView.getTag())) {
							imageView.setImageBitmap(loadedImage);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							com.O000000o.O000000o.O00000Oo.O000000o.O00000Oo_2 failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						// Opaque white tip text with the progress hidden, leaving only the failure
						// message.
						loadingHelper.setTipColor(0xffffffff);
						loadingHelper.setTipText("图片加载失败！");
						loadingHelper.hideProgress();
					}
				});
	}

}
