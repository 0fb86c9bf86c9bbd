/*
 * Full-screen viewer for a list of shop photos passed in the intent under "list", opening at the
 * index given in "int". PhotoLocalPagerAdapter makes one PhotoFragment per photo. On each page
 * selection it reports the 1-based position back to this activity through ResultCallback and hands
 * the page's fragment its image URL. onResult rewrites the "current/total" label, and initViews
 * jumps to the starting page after a short delay.
 */
package com.evvenix.tourism.activity;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.listener.TextCallback;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.R;
import com.evvenix.tourism.bean.ShopPhotos;
import com.evvenix.tourism.fragment.PhotoFragment;
import com.evvenix.tourism.widget.HackyViewPager;

import java.util.List;

public class PhotoLocalDateActiviy extends BaseActivity implements ResultCallback {

	private HackyViewPager viewPager;
	private PhotoLocalPagerAdapter pagerAdapter;
	private TextView indexText;
	private int currentPosition, totalCount;
	private StringBuilder indexBuilder = new StringBuilder();

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_photo);
	}

	@Override
	public void initEvents() {
		// 标题栏
		View bar = addTitleBar(R.layout.common_title_one);
		bar.setBackgroundColor(resources.getColor(R.color.black));
		ImageButton leftBtn = (ImageButton) findViewById(R.id.common_left_one);
		TextView title = (TextView) findViewById(R.id.common_title);
		title.setVisibility(View.GONE);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		// The list extra is required, since its size is read right away to fix totalCount for the
		// label.
		List<ShopPhotos> photos = (List<ShopPhotos>) getIntent().getSerializableExtra("list");
		currentPosition = getIntent().getIntExtra("int", 0);
		totalCount = photos.size();
		viewPager = (HackyViewPager) findViewById(R.id.mHackyViewPager);
		pagerAdapter = new PhotoLocalPagerAdapter(activity, getSupportFragmentManager(), viewPager, photos);
		viewPager.setAdapter(pagerAdapter);

		indexText = (TextView) findViewById(R.id.tv_showCurrentIndext);
		indexBuilder.delete(0, indexBuilder.toString().length());
		// With 5 photos and "int" = 2, the label starts as 3/5.
		indexBuilder.append(currentPosition + 1).append("/").append(totalCount);
		indexText.setText(indexBuilder.toString());

	}

	@Override
	public void initViews() {
		// 延迟跳转到传入的位置
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// onPageSelected is also called directly because a start index of 0 is already the
				// showing page, so only this call loads its image and label. The URL reaches a
				// fragment only after getItem has stored it for that position.
				viewPager.setCurrentItem(currentPosition);
				pagerAdapter.onPageSelected(currentPosition);
			}
		}, 100);
	}

	@Override
	public void initAdapter() {}

	class PhotoLocalPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

		private BaseFragment currentFragment;
		private Context context;
		private List<ShopPhotos> photos;
		/**
		 * Maps each position to the fragment made by getItem, so onPageSelected can find the
		 * fragment for the page being shown.
		 */
		private SparseArray<BaseFragment> fragments = null;

		public PhotoLocalPagerAdapter(Context context, FragmentManager fm, ViewPager mViewPager, List<ShopPhotos> photos) {
			super(fm);
			this.context = context;
			this.photos = photos;
			fragments = new SparseArray<>();
			mViewPager.setOnPageChangeListener(this);
		}

		@Override
		public Fragment getItem(int position) {
			// A fresh fragment is made on each request and recorded under its position, replacing
			// any earlier entry there.
			currentFragment = new PhotoFragment();
			fragments.put(position, currentFragment);

			return currentFragment;
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			if (fragments != null && fragments.size() > 0) {
				// Removes the entry only when position is below the number of stored entries.
				if (position < fragments.size()) {
					fragments.remove(position);// 移除该位置存储的fragment
				}
			}
		}

		// ViewPager.OnPageChangeListener
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The 1-based index goes to the activity only when the context is a ResultCallback,
			// which this activity is.
			if (context instanceof ResultCallback) {
				((ResultCallback) context).onResult(position + 1);// 更新Index
			}

			ShopPhotos shopPhoto = photos.get(position);
			// The URL is built from the photo's image name and shop id. A fragment that is missing
			// or is not a TextCallback gets no URL.
			String url = CommonUtils.mUtils.getLXQ_SJURL(shopPhoto.getFoto(), shopPhoto.getShopId());
			if(fragments.size() >0){
				if(fragments.get(position) instanceof TextCallback){
					((TextCallback)fragments.get(position)).onShownWith(url);
				}
			}
		}

	}

	/** 自定义ResultCallback回调函数 */
	@Override
	public void onResult(int num) {
		indexBuilder.delete(0, indexBuilder.toString().length());
		indexBuilder.append(num).append("/").append(totalCount);
		indexText.setText(indexBuilder.toString());
	}

}
