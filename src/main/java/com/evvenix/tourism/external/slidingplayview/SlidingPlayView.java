/*
 * Drives a carousel defined in a caller-supplied layout: it looks up the frame container, the
 * AbSlidingPlayView and a progress bar by id. On construction the carousel is sized to screen
 * width at a 2:1 ratio, given its play interval and one placeholder page. setPhotos replaces the
 * pages with one image per non-empty photo URL, loaded through ImageDisplayHelper with the shared
 * display options, then restarts playback and hides the progress bar. Methods other than the
 * getters dereference the looked-up views, so the root view must contain these ids.
 */
package com.evvenix.tourism.external.slidingplayview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.R;
import com.evvenix.tourism.bean.ShopPhotos;

import java.util.List;

public class SlidingPlayView {
	/** The display options. */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.default_big)
		.showImageOnLoading(R.drawable.default_big)
		.showImageForEmptyUri(R.drawable.default_big)
		.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100))
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	
	
	//全局变量
	private Context context;
	private View  rootView;//这个类使用的根视图  
	
    //ImageView操作
	protected LayoutInflater inflater;
	private FrameLayout frameLayout;
	
	private int playViewHeight = 180;//高度
	/**
	 * Handed to the carousel's setDuration in initViews as its play interval.
	 */
	private int playDuration = 8000;//播放间隔

	private AppContext appContext;//全局Context
	
	//轮播View
    private AbSlidingPlayView slidingPlayView;
    private ProgressBar progressBar;
	
	public SlidingPlayView(View rootView,AppContext appContext,Context context) {
		this.rootView = rootView;
		this.appContext = appContext;
		this.context = context;
		inflater = LayoutInflater.from(context);
		initViews();
	}
	
	private void initViews(){ 
		// For example a screenWidth of 1080 gives a 1080 by 540 carousel.
		LinearLayout.LayoutParams layoutParamsFW = new LinearLayout.LayoutParams(AppContext.screenWidth, AppContext.screenWidth/2);
		// With a null root every view field stays null, and later calls that use them require a
		// non-null root.
		if(rootView != null){
			frameLayout = (FrameLayout)rootView.findViewById(R.id.fmLay_parent);
			slidingPlayView = (AbSlidingPlayView)rootView.findViewById(R.id.mAbSlidingPlayView);
			progressBar = (ProgressBar) rootView.findViewById(R.id.bar);
			progressBar.setVisibility(View.VISIBLE);//显示进度条
			
			slidingPlayView.setLayoutParams(layoutParamsFW);
	        slidingPlayView.setDuration(playDuration);
	        // This placeholder shows default_big until setPhotos removes all pages.
	        slidingPlayView.addView(createImageView());			
		}
	}
	
	/**
	 * 功能描述：添加一个图片.
	 *
	 * @param image the 图片
	 */
	public void addImage(String image) {
		// The new view already shows the placeholder, and displayOptions use the same drawable
		// while loading, on failure and for an empty URI.
		ImageView imageView = createImageView();
		ImageDisplayHelper.displayImage(image,imageView,displayOptions);
		slidingPlayView.addView(imageView);
	}
	
	private ImageView createImageView() {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.default_big);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(AppContext.screenWidth, AppContext.screenWidth/2));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}
	
	/**
	 * 功能描述：获取容器.
	 *
	 * @return the media container
	 */
	public FrameLayout getFrameLayout() {
		return frameLayout;
	}
	
	/**
	 * 设置全局图片
	 * @param photos
	 */
	public void setPhotos(List<ShopPhotos> photos,String lxhyname){
		if(photos !=null){
			int listSize = photos.size();
			// A null or empty list leaves the current pages, such as the placeholder, in place,
			// but the progress bar is still hidden below.
			if(listSize>0){
				slidingPlayView.removeAllViews();
				for(int index = 0; index<listSize;index++){
					String FOTO = photos.get(index).getFoto();
					// Entries with an empty photo value are skipped, so if all are empty the
					// carousel ends with no pages.
					if(!CommonUtils.mUtils.isEmptys(FOTO)){
						addImage(CommonUtils.mUtils.getLXQ_YHJURL(FOTO,lxhyname));
					}
				}
				if(slidingPlayView != null){
					// Stopping first means playback restarts over the newly added page set.
					slidingPlayView.stopPlay();
					slidingPlayView.startPlay();
				}
			}
		}
		hideProgressBar();
	}
	
	/**
	 * 隐藏进度条
	 */
	public void hideProgressBar() {
		progressBar.setVisibility(View.GONE);//隐藏进度条
	}
	
	
	/**
	 * 停止轮播.
	 */
	public void stopAutoPlay(){
		if(slidingPlayView != null){
            slidingPlayView.stopPlay();
		}		
	}
	
	//按屏幕宽度设置轮播View的大小（宽:高 = 2:1）
	public void setScreenWidth(int width) {
		// For example a width of 720 gives 720 by 360.
		slidingPlayView.setLayoutParams(new LinearLayout.LayoutParams(width, width/2));
	}
	
	//设置轮播View的高度
	public void setPlayViewHeight(int height) {
		this.playViewHeight = height;
		updateHeight(height);
	}
	
	/**
	 * 修改新的高度.
	 * @param height
	 */
	private void updateHeight(int height) {
		// Only the height changes; the width stays at the screen width.
		LinearLayout.LayoutParams layoutParamsFW = new LinearLayout.LayoutParams(AppContext.screenWidth, height);
		slidingPlayView.setLayoutParams(layoutParamsFW);
	}

	public AbSlidingPlayView getSlidingPlayView() {
		return slidingPlayView;
	}
	
}
