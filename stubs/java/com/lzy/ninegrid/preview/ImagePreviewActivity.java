// Stand-in for NineGridView's ImagePreviewActivity: pages through the "IMAGE_INFO" pictures from "CURRENT_ITEM"
// on, zoomable, with a "n/total" counter and the optional "CONTENT" caption; a tap closes it.
package com.lzy.ninegrid.preview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImagePreviewActivity extends Activity {

	public static final String IMAGE_INFO = "IMAGE_INFO";
	public static final String CURRENT_ITEM = "CURRENT_ITEM";
	public static final String CONTENT = "CONTENT";

	private List<ImageInfo> imageInfo;
	private TextView tvPager;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageInfo = (List<ImageInfo>) getIntent().getSerializableExtra(IMAGE_INFO);
		int currentItem = getIntent().getIntExtra(CURRENT_ITEM, 0);
		String content = getIntent().getStringExtra(CONTENT);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);

		ViewPager viewPager = new ViewPager(this);
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPosition(position);
			}
		});
		root.addView(viewPager, new FrameLayout.LayoutParams(-1, -1));

		tvPager = new TextView(this);
		tvPager.setTextColor(Color.WHITE);
		tvPager.setPadding(padding, padding, padding, padding);
		root.addView(tvPager, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

		if (content != null) {
			TextView tvContent = new TextView(this);
			tvContent.setTextColor(Color.WHITE);
			tvContent.setBackgroundColor(0x80000000);
			tvContent.setPadding(padding, padding, padding, padding);
			tvContent.setText(content);
			root.addView(tvContent, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
		}
		setContentView(root);

		viewPager.setCurrentItem(currentItem);
		showPosition(currentItem);
	}

	private void showPosition(int position) {
		tvPager.setText((position + 1) + "/" + imageInfo.size());
	}

	@Override
	protected void onDestroy() {
		NineGridView.getImageLoader().cancelLoad(this);
		super.onDestroy();
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageInfo.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * The thumbnail's place and size in ImageInfo are not read, so pages open without the zoom
		 * from the thumbnail that NineGridView's preview plays.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageInfo info = imageInfo.get(position);
			FrameLayout page = new FrameLayout(ImagePreviewActivity.this);
			PhotoView photoView = new PhotoView(ImagePreviewActivity.this);
			photoView.setOnViewTapListener((view, x, y) -> finish());
			ProgressBar progressBar = new ProgressBar(ImagePreviewActivity.this);
			page.addView(photoView, new FrameLayout.LayoutParams(-1, -1));
			page.addView(progressBar, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));

			NineGridView.ImageLoader imageLoader = NineGridView.getImageLoader();
			Bitmap cached = imageLoader.getCacheImage(info.thumbnailUrl);
			if (cached != null) {
				photoView.setImageBitmap(cached);
			}
			imageLoader.onDisplayImage(ImagePreviewActivity.this, photoView, info.bigImageUrl, progressBar);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
