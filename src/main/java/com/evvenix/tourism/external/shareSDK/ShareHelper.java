/*
 * Fills one reusable ShareParams2 from a ShareParams source and opens ShareActivity with it. Each
 * shareTo method clears the bag, copies title, text and link under the keys that platform reads,
 * lets prepareShareContent add image fields by share type, stamps the platform name, then calls
 * startShareActivity. All calls write into the same shareParams object passed to the constructor,
 * so each one overwrites the previous call's content.
 */
package com.evvenix.tourism.external.shareSDK;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.evvenix.tourism.util.CommonUtils;

import java.io.File;

/**
 * 分享的辅助类。<br>
 * 主要是与分享sdk对接，把分享的各种鸟数据设置到sdk中、同时开启分享界面。
 */
public class ShareHelper {
	private ShareParams shareData;// 分享的数据
	/**
	 * Mutated in place by every shareTo call and then sent whole to ShareActivity as the "bean"
	 * extra.
	 */
	private ShareParams2 shareParams;
	private Context context;
	
	/**
	 * 
	 * @param context
	 * @param shareData 通用的属性值。
	 * @param params 分享api需要的各种参数
	 */
	public ShareHelper(Context context,ShareParams shareData,ShareParams2 params) {
		this.shareData = shareData;
		this.shareParams = params;
		this.context = context;
	}
	
	/**
	 * 分享到新浪微博
	 */
	public void shareToSinaWeibo() {

		// Clearing first drops keys left by an earlier share, for example a "url" from a Wechat
		// share, and resets platformName.
		shareParams.clear();
		shareParams.setText(shareData.getText());
		shareParams.setTitleUrl(shareData.getUrl());
		prepareShareContent(shareData);

		// The platform is set after prepareShareContent so that it is the last key written before
		// the activity starts.
		shareParams.setPlatform(SinaWeibo.NAME);
		startShareActivity(context, shareData);
	}

	/**
	 * 分享到qq空间
	 */
	public void shareToQZone() {
		shareParams.clear();
		shareParams.setTitle(shareData.getTitle());
		shareParams.setTitleUrl(shareData.getUrl());
		shareParams.setText(shareData.getText());
		prepareShareContent(shareData);
		shareParams.setPlatform(QZone.NAME);
		startShareActivity(context,shareData);
	}
	
	/**
	 * 分享到微信好友。
	 */
	public void shareToWechat(){
		shareParams.clear();
		shareParams.setTitle(shareData.getTitle());
		shareParams.setText(shareData.getText());
		shareParams.setUrl(shareData.getUrl());
		prepareShareContent(shareData);
		shareParams.setPlatform(Wechat.NAME);
		startShareActivity(context,shareData);
	}
	
	/**
	 * 分享到QQ好友 
	 */
	public void shareToQQ(){
		shareParams.clear();
		shareParams.setTitle(shareData.getTitle());
		shareParams.setText(shareData.getText());
		shareParams.setTitleUrl(shareData.getUrl());
		prepareShareContent(shareData);
		shareParams.setPlatform(QQ.NAME);
		// Stores false under "isShareTencentWeibo", a key only the QQ share writes.
		shareParams.setShareTencentWeibo(false);
		startShareActivity(context,shareData);
	}

	/**
	 * 分享到微信朋友圈。
	 */
	public void shareToWechatMoments() {
		shareParams.clear();
		shareParams.setTitle(shareData.getTitle());
		shareParams.setText(shareData.getText());
		prepareShareContent(shareData);
		shareParams.setUrl(shareData.getUrl());
		shareParams.setPlatform(WechatMoments.NAME);
		startShareActivity(context,shareData);
	}
	
	/**
	 * 分享到微信收藏。
	 */
	public void shareToWechatFavorite() {
		shareParams.clear();
		shareParams.setTitle(shareData.getTitle());
		shareParams.setText(shareData.getText());
		prepareShareContent(shareData);
		shareParams.setUrl(shareData.getUrl());
		shareParams.setPlatform(WechatFavorite.NAME);
		startShareActivity(context,shareData);
	}
	
	/**
	 *  分享到短信
	 */
	public void shareToShortMessage(){
		shareParams.clear();
		shareParams.setTitle(shareData.getTitle());
		shareParams.setTitleUrl(shareData.getUrl());
		shareParams.setText(shareData.getText());
		prepareShareContent(shareData);
		shareParams.setPlatform(ShortMessage.NAME);
		startShareActivity(context,shareData);
	}
	
	/**
	 * 开启分享界面
	 * @param context
	 * @param data
	 */
	public void startShareActivity(Context context,ShareParams data){
		Intent intent = new Intent();
		intent.setClass(context, ShareActivity.class);
		intent.putExtra("id", data.getId());
		intent.putExtra("type", data.getType());
		// The params bean is attached only when present; id, type and name are always sent.
		if(shareParams != null)
			intent.putExtra("bean", shareParams);
		// An empty title is replaced with "未知", so the activity always receives a non-empty name.
		intent.putExtra("name", CommonUtils.mUtils.isEmptys(data.getTitle())?"未知":data.getTitle());
		context.startActivity(intent);
	}
	
	
	/**
	 * 获得文件的路径，如果没有缓存，就返回null。
	 * @param imageUrl
	 * @return
	 */
	private String getLocalImagePath(String imageUrl){
		// Looks up the Universal Image Loader disk cache for an already downloaded copy; no
		// download happens here.
		File file = DiskCacheUtils.findInCache(imageUrl, ImageLoader.getInstance().getDiskCache());
		return file!= null ?file.getAbsolutePath():null;
	}
	
	/**
	 * 准备分享的信息。包括图片路径、链接图片。
	 * @param shareData
	 */
	private void prepareShareContent(ShareParams shareData)
	{
		// Keeps a link to the source data inside the bean so ShareActivity can read it.
		shareParams.setShareData(shareData);
		// 根据分享类型设置图片
		switch (shareData.getShareType()) {
		case 1:// 网络图片
			String imageUrl = shareData.getImageUrl();
			// An empty URL leaves all image fields unset.
			if(!TextUtils.isEmpty(imageUrl)){
				shareParams.setImageUrl(imageUrl);
				// If the image is not cached, this is null: setImagePath then ignores it, while
				// platformName becomes null.
				String localImagePath = getLocalImagePath(imageUrl);
				shareParams.setPlatformName(localImagePath);
				shareParams.setImagePath(localImagePath);
			}
			break;
		case 4:// 本地图片
			// For a local image, the given path goes into both platformName and imagePath, and no
			// URL is set.
			shareParams.setPlatformName(shareData.getImagePath());
			shareParams.setImagePath(shareData.getImagePath());
			break;
		// Any other share type adds no image fields.
		default:
			break;
		}
	}
}
