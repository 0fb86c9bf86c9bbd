/*
 * Viewer for the photos of one event, fetched from the server by the id in the intent rather than
 * passed in. The activity and PhotoRequestPagerAdapter share one photos list. initViews clears the
 * list and starts getActivityPics with it; when messageHandler gets code 18, onPhotosLoaded sets
 * totalCount, refreshes the pager and selects page 0. The adapter makes one PhotoFragment per
 * photo and reports the 1-based position through ResultCallback to onResult, which rewrites the
 * "current/total" label. It also pushes each selected page's image URL into that page's fragment.
 */
package com.evvenix.tourism.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.R;
import com.evvenix.tourism.bean.ShopPhotos;
import com.evvenix.tourism.fragment.PhotoFragment;
import com.evvenix.tourism.widget.HackyViewPager;
import com.evvenix.tourism.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PhotoRequestActiviy extends BaseActivity implements ResultCallback {

	private HackyViewPager viewPager;
	private PhotoRequestPagerAdapter pagerAdapter;
	private TextView indexText;
	/**
	 * The same list object is given to the adapter, so getCount follows it after
	 * notifyDataSetChanged.
	 */
	private List<ShopPhotos> photos;
	private int eventId, totalCount;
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

	@Override
	public void initData() {
		loadingDialog = new LoadingDialog(activity);
		photos = new ArrayList<ShopPhotos>();
		// Defaults to 0 when the intent has no "id" extra; it is the only request parameter.
		eventId = getIntent().getIntExtra("id", 0);
		viewPager = (HackyViewPager) findViewById(R.id.mHackyViewPager);
		pagerAdapter = new PhotoRequestPagerAdapter(activity, getSupportFragmentManager(), viewPager, photos);
		viewPager.setAdapter(pagerAdapter);

		indexText = (TextView) findViewById(R.id.tv_showCurrentIndext);
		indexBuilder.delete(0, indexBuilder.toString().length());
		// The label shows 0/0 until the photos arrive.
		indexBuilder.append(0).append("/").append(0);
		indexText.setText(indexBuilder.toString());

	}

	@Override
	public void initAdapter() {}

	@Override
	public void initViews() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The loading dialog stays up until messageHandler receives a reply, which always
				// dismisses it.
				loadingDialog.show();
				// Cleared so each load starts from an empty list; this list is handed to the
				// request and read by onPhotosLoaded when code 18 arrives.
				photos.clear();
				httpHelper.getActivityPics(messageHandler, photos, buildRequestParams(), ShopPhotos.class,
						18);

			}
		}, 50);
	}

	// 构建请求参数
	private List<NameValuePair> buildRequestParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>(1);
		params.add(new BasicNameValuePair("eventId", eventId + ""));
		return params;
	}

	/***************************************以下回调部分*********************************/
	@Override
	public void onResult(int position) { //View改变时及改变一下index
		indexBuilder.delete(0, indexBuilder.toString().length());
		// Callers pass the 1-based index, so position 2 out of 7 photos reads 2/7.
		indexBuilder.append(position).append("/").append(totalCount);
		indexText.setText(indexBuilder.toString());
	}

	private void onPhotosLoaded() {
		totalCount = photos.size();
		// totalCount is set first so the label from onResult(1) shows the new total, e.g. 1/7.
		// onPageSelected(0) then repeats that label and gives the first fragment its URL, since
		// the pager reports no selection for the page it already shows.
		pagerAdapter.notifyDataSetChanged(); // 刷新ViewPager
		onResult(1);
		pagerAdapter.onPageSelected(0);
	}

	private Handler messageHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			String errMsg = null;
			switch (msg.what) {
			// 18 is the code passed to getActivityPics in initViews.
			case 18:
				onPhotosLoaded();
				break;
			case 10:
				errMsg = "可能网络有异常";
				break;
			case 12:
				errMsg = "操作失败,请重试!";
				break;
			case 13://无数据
				errMsg = "尚无数据！";
				break;
			case 14:// 解析有异常
				errMsg = "解析数据异常！";
				break;
			}
			// Every reply, success or error, closes the loading dialog; an error text is shown
			// only for codes 10, 12, 13 and 14.
			dismissLoadingDialog();
			if (errMsg != null) {
				MessageUtils.Utils.showTxt(activity, errMsg);
			}
			return false;
		}
	});

	class PhotoRequestPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

		private BaseFragment currentFragment;
		private Context context;
		private List<ShopPhotos> photos;
		/**
		 * Position-to-fragment map, filled by getItem and read in onPageSelected.
		 */
		private SparseArray<BaseFragment> fragments = new SparseArray<>();

		public PhotoRequestPagerAdapter(Context context, FragmentManager fm, ViewPager viewPager, List<ShopPhotos> photos) {
			super(fm);
			this.context = context;
			this.photos = photos;
			viewPager.setOnPageChangeListener(this);
		}

		@Override
		public Fragment getItem(int position) {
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
				if (position < fragments.size()) {
					// Removes the entry only when position is below the number of stored entries.
					fragments.remove(position);// 移除该位置存储的fragment
				}
			}
		}

		// ViewPager.OnPageChangeListener
		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if (context instanceof ResultCallback) {
				((ResultCallback) context).onResult(position + 1);// 更新Index
			}
			ShopPhotos shopPhoto = photos.get(position);
			// The URL is built from the photo's image name and shop id, then handed directly to
			// the fragment stored for this position.
			String url = CommonUtils.mUtils.getLXQ_YHJURL(shopPhoto.getFoto(), shopPhoto.getShopId());
			log("url---:" + url);
			fragments.get(position).onShownWith(url);
		}

	}
}
