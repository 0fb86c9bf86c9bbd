/*
 * A plain serializable holder: each setter stores its value as given and each getter returns it,
 * with no checks and no copies. getUrl is the only getter that derives its value. Unset references
 * stay null and unset numbers stay 0, so readers must treat null and 0 as not given. For the
 * object to be serialized, every field must have a serializable type; the present ones are String,
 * byte[], String[], Integer and primitives, and a new field has to follow that rule.
 */
package com.evvenix.tourism.external.shareSDK;

import java.io.Serializable;

/**
 * Content of one share, filled by the screen through ShareManager.ShareCallback. ShareHelper
 * reads id, type, title, text, url, shareType, imageUrl and imagePath from it, and ShareActivity
 * the preview size and the picture named by shareType; the other properties are carried for the
 * screens that set and read them.
 */
public class ShareParams implements Serializable {

	/**
	 * An explicit serialVersionUID stops Java from computing one from the class shape, so adding
	 * or removing fields does not by itself make an already serialized form unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/** Id of the shared item, sent with the share record. */
	private String id;
	/** Record type of the share; -1 records nothing. */
	private int type;
	/** Where the picture comes from: 1 a URL or local path, 2 imageData, 3 imageResId, 4 a local path. */
	private int shareType;
	/**
	 * Title and text are the main content ShareHelper reads, and both stay null if the screen sets
	 * neither.
	 */
	private String title;
	private String text;
	private String url;
	/**
	 * Fallback link that getUrl returns while url is null.
	 */
	private String titleUrl;
	private String imageUrl;
	private String imagePath;
	/**
	 * Raw picture bytes for shareType 2. The array is kept as given, so changes the caller makes
	 * to it later show up in the share, and the bytes travel with the object whenever it is
	 * serialized.
	 */
	private byte[] imageData;
	/**
	 * Resource id for shareType 3; 0 when unset, which is never a valid Android resource id.
	 */
	private int imageResId;
	/** Size of the picture preview, in pixels. */
	private int width;
	/**
	 * Height goes with width, and both are 0 until set.
	 */
	private int height;
	private String date;
	private String site;
	private String siteName;
	private String siteUrl;
	private String siteId;
	private String sitePicUrl;
	private String comment;
	private String content;
	private String description;
	private String subtitle;
	private String shareTitle;
	private String shareText;
	private String shareUrl;
	private String shareImage;
	private String shareImageUrl;
	private String shortText;
	private String shortImageUrl;
	private String fallbackImageUrl;
	private byte[] fallbackImage;
	private String linkUrl;
	private String picUrl;
	private String targetUrl;
	private String webPath;
	private String webpageUrl;
	private String website;
	private String appName;
	private String callbackUrl;
	private String extraInfo;
	private String image;
	private String thumbUrl;
	private String thumbPath;
	private byte[] thumbData;
	private int thumbResId;
	private int thumbnail;
	private String thumbnailPath;
	private String wechatText;
	private String weiboText;
	private String momentsTitle;
	private String momentsText;
	private String momentsUrl;
	private String wxImageUrl;
	private String qqImageUrl;
	private String defaultWxImageUrl;
	private String defaultQqImageUrl;
	private String musicUrl;
	private String videoUrl;
	private String filePath;
	private String sharedFilePath;
	private String sharedVideoUrl;
	/**
	 * Several picture locations in one array; it is null when unset, not an empty array.
	 */
	private String[] imageArray;
	/**
	 * These are plain doubles, so 0.0 is both the default and a real coordinate, and an unset
	 * location cannot be told apart from one at 0, 0.
	 */
	private double latitude;
	private double longitude;
	private double locationLatitude;
	private double locationLongitude;
	private String venueName;
	private String venueDescription;
	/**
	 * An Integer, so null can mean no platform was chosen, unlike the int fields whose default 0
	 * is also a usable value.
	 */
	private Integer platform;
	private int shareMode;
	private int shareScene;
	private int textSize;
	private int color;
	private int backgroundColor;
	private int radius;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	/**
	 * A new object has type 0, so a screen that wants nothing recorded has to set -1 explicitly.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public int getShareType() {
		return shareType;
	}

	/**
	 * The value only selects the source of the picture. The matching field, such as imageData for
	 * 2 or imageResId for 3, must be set as well.
	 */
	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** The link; the screens that set only titleUrl share that one. */
	public String getUrl() {
		// With url null and titleUrl set, this returns titleUrl. With both set it returns url, and
		// with both null it returns null. getTitleUrl still returns titleUrl alone.
		return url != null ? url : titleUrl;
	}

	public void setUrl(String url) {
		// Setting null here sends getUrl back to titleUrl.
		this.url = url;
	}

	public String getTitleUrl() {
		return titleUrl;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		// Stored as given; whether the path exists is not checked here.
		this.imagePath = imagePath;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	public int getImageResId() {
		return imageResId;
	}

	public void setImageResId(int imageResId) {
		this.imageResId = imageResId;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		// Measured in pixels. 0 means not set, and negative values are not rejected here.
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public void setSitePicUrl(String sitePicUrl) {
		this.sitePicUrl = sitePicUrl;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareText() {
		return shareText;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareImage() {
		return shareImage;
	}

	public void setShareImage(String shareImage) {
		this.shareImage = shareImage;
	}

	public void setShareImageUrl(String shareImageUrl) {
		this.shareImageUrl = shareImageUrl;
	}

	public void setShortText(String shortText) {
		this.shortText = shortText;
	}

	public void setShortImageUrl(String shortImageUrl) {
		this.shortImageUrl = shortImageUrl;
	}

	public void setFallbackImageUrl(String fallbackImageUrl) {
		this.fallbackImageUrl = fallbackImageUrl;
	}

	public byte[] getFallbackImage() {
		return fallbackImage;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getWebPath() {
		return webPath;
	}

	public void setWebPath(String webPath) {
		this.webPath = webPath;
	}

	public void setWebpageUrl(String webpageUrl) {
		this.webpageUrl = webpageUrl;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public byte[] getThumbData() {
		return thumbData;
	}

	public void setThumbData(byte[] thumbData) {
		this.thumbData = thumbData;
	}

	public void setThumbResId(int thumbResId) {
		this.thumbResId = thumbResId;
	}

	public void setThumbnail(int thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getWechatText() {
		return wechatText;
	}

	public void setWechatText(String wechatText) {
		this.wechatText = wechatText;
	}

	public String getWeiboText() {
		return weiboText;
	}

	public void setWeiboText(String weiboText) {
		this.weiboText = weiboText;
	}

	public void setMomentsTitle(String momentsTitle) {
		this.momentsTitle = momentsTitle;
	}

	public void setMomentsText(String momentsText) {
		this.momentsText = momentsText;
	}

	public void setMomentsUrl(String momentsUrl) {
		this.momentsUrl = momentsUrl;
	}

	public void setWxImageUrl(String wxImageUrl) {
		this.wxImageUrl = wxImageUrl;
	}

	public void setQqImageUrl(String qqImageUrl) {
		this.qqImageUrl = qqImageUrl;
	}

	public String getDefaultWxImageUrl() {
		return defaultWxImageUrl;
	}

	public String getDefaultQqImageUrl() {
		return defaultQqImageUrl;
	}

	public String getMusicUrl() {
		return musicUrl;
	}

	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setSharedFilePath(String sharedFilePath) {
		this.sharedFilePath = sharedFilePath;
	}

	public void setSharedVideoUrl(String sharedVideoUrl) {
		this.sharedVideoUrl = sharedVideoUrl;
	}

	public String[] getImageArray() {
		return imageArray;
	}

	public void setImageArray(String[] imageArray) {
		// The array is stored as given, so later changes to its elements show up here.
		this.imageArray = imageArray;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLocationLatitude(double locationLatitude) {
		this.locationLatitude = locationLatitude;
	}

	public void setLocationLongitude(double locationLongitude) {
		this.locationLongitude = locationLongitude;
	}

	public String getVenueName() {
		return venueName;
	}

	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}

	public String getVenueDescription() {
		return venueDescription;
	}

	public void setVenueDescription(String venueDescription) {
		this.venueDescription = venueDescription;
	}

	public Integer getPlatform() {
		return platform;
	}

	public void setPlatform(Integer platform) {
		// Code that reads getPlatform into an int must check for null first, or the unboxing
		// throws NullPointerException.
		this.platform = platform;
	}

	public void setShareMode(int shareMode) {
		this.shareMode = shareMode;
	}

	public void setShareScene(int shareScene) {
		this.shareScene = shareScene;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}
}
