/*
 * Runs a share-composer screen: it reads a serialized share bean from the launching intent, fills
 * an editable text box and an image preview, and on "send" hands the edited parameters to
 * ShareTask for the selected ShareSDK platform. The shared parameter map, the imagePath field and
 * the preview frame's visibility together decide what gets sent; dropping the preview removes the
 * image keys so the share falls back to text. Platform results come back through the
 * PlatformActionListener callbacks, are posted as Messages via UIHandler, and handleMessage turns
 * them into status-bar notifications, share tracking for logged-in users and finishing the screen.
 * showShareData writes titleText, which is only assigned in initEvents, so it relies on initEvents
 * having run first.
 */
package com.evvenix.tourism.external.shareSDK;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.constant.ActionType;
import com.evvenix.tourism.util.BitmapUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.ImageUtils;
import com.evvenix.tourism.util.FileUtils;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.LoadingDialog;
import com.evvenix.tourism.R;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.util.HashMap;

public class ShareActivity extends BaseActivity implements Handler.Callback, TextWatcher, View.OnClickListener, PlatformActionListener {
	ImageView cancelImageView;

	

	EditText contentEdit;
	TextView targetText;
	TextView countText;


	private ImageButton 	leftButton;
	private TextView 		rightText;
	private TextView        titleText;
	
	/**
	 * Resolved in showShareData from the map's "platform" key; sending, the Moments text-only
	 * check and listener registration all use this instance.
	 */
	private Platform		platform;
	private ShareParams2 	shareBean;
	/**
	 * The bean's own map, edited in place: image keys are removed when the preview is dropped,
	 * "imagePath" is added on send and "text" in share, and the same map is later passed to
	 * ShareTask as data.
	 */
	private HashMap<String, Object> shareParams;

	/**
	 * Title and small icon for showNotification, set once in setupViews through
	 * setNotificationInfo.
	 */
	private String 			notificationText;

	private String 			shareId;
	private int 			notificationIcon;
	/**
	 * A non-null value is what makes share consider an image share type; every path that hides the
	 * preview also resets it to null.
	 */
	private String 			imagePath;
	
	View phoneFrame;
	ImageView picView;
	
	@Override
	public void afterTextChanged(Editable s) {

	}

	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}




	

	/**
	 * Requires a non-null "bean" extra, since getShareData is called on it straight away; when
	 * share data is present the preview is sized to its width and height in pixels.
	 */
	private void setupViews() {
		shareId = getIntent().getStringExtra("id");
		shareBean = (ShareParams2) getIntent().getSerializableExtra("bean");
		cancelImageView = (ImageView) findViewById(R.id.btn_cancelimage);
		picView = (ImageView) findViewById(R.id.iv_pic);
		contentEdit = (EditText) findViewById(R.id.et_content);
		targetText = (TextView) findViewById(R.id.tv_target);
		countText = (TextView) findViewById(R.id.tv_live);
		phoneFrame = findViewById(R.id.fl_phoneframe);
		if (shareBean.getShareData() != null) {
			int width = shareBean.getShareData().getWidth();
			int height = shareBean.getShareData().getHeight();
			picView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		}
		// The launcher icon and app name become the icon and title of every share notification.
		setNotificationInfo(R.mipmap.ic_launcher, getResources().getString(R.string.app_name));
		cancelImageView.setOnClickListener(this);
		contentEdit.addTextChangedListener(this);
	}

	/**
	 * Expects setupViews to have run, because it reads shareBean and writes to the views found
	 * there.
	 */
	private void showShareData() {
		// 加载分享需要的数据
		shareParams = shareBean.getParams();
		platform = ShareSDK.getPlatform((String) shareParams.get("platform"));
		boolean printTest = ShareTask.isPlatformAvailable(activity, platform.getName());
		logger.info("boolean--" + printTest);
		Object text = shareParams.get("text");
		// For SMS and Sina Weibo the map must hold a "titleUrl" entry, because toString is called
		// on it directly; the app-name hashtag tail is appended for every platform.
		if (text != null) {
			StringBuilder builder = new StringBuilder(text.toString());
			// 新浪、短信的分享需要加上分享链接的URL地址
			if (platform.getName().equals(ShortMessage.NAME)
					|| platform.getName().equals(SinaWeibo.NAME)) {
				builder.append("链接地址：");
				builder.append(shareParams.get("titleUrl").toString()); 
			}
			builder.append("\n#来自");
			builder.append(getResources().getString(R.string.app_name));
			builder.append("APP##");
			builder.append("悦途假日#");
			contentEdit.setText(builder.toString());
			// Puts the cursor after the generated text so the user types at the end.
			contentEdit.setSelection(builder.toString().length());
		}

		// 加载分享的剩余输入字数
		updateCountText();

		// 加载图片
		if(shareBean.getShareData()!=null){
			register(shareBean.getShareData());
		}


		// Shows the account nickname stored in the platform database, if any, as the share target.
		String nickname = platform.getDb().get("nickname");
		if (nickname != null) {
			targetText.setText(nickname);
		}
		
		// Platforms not listed here, such as SMS, keep the bare prefix as the title.
		String shareToS = "分享至";
		String platformName = platform.getName();
		if (platformName.equals(QZone.NAME)) {
			shareToS += "QQ空间";
		} else if (platformName.equals(TencentWeibo.NAME)) {
			shareToS += "腾讯微博";
		} else if (platformName.equals(SinaWeibo.NAME)) {
			shareToS += "新浪微博";
		} else if (platformName.equals(Wechat.NAME)) {
			shareToS += "微信好友";
		} else if (platformName.equals(WechatMoments.NAME)) {
			shareToS += "微信朋友圈";
		} else if (platformName.equals(QQ.NAME)) {
			shareToS += "QQ";
		}
		
		titleText.setText(shareToS);
	}

	/**
	 * 按分享数据的类型加载预览图片，加载失败时隐藏图片
	 */
	private void register(ShareParams shareData) {
		// Share types 1 to 4 pick the preview source; any other value leaves the preview as laid
		// out. A failed load hides the frame and removes both image keys so no image is sent.
		switch (shareData.getShareType()) {
		case 2: // 图片字节
			Bitmap bmImage = BitmapUtil.bytesToBitmap(shareBean.getShareData()
					.getImageData());
			if (bmImage != null) {
				picView.setImageBitmap(bmImage);
			} else {
				this.setImageVisible(false);
				imagePath = null;
				shareParams.remove("imagePath");
				shareParams.remove("imageUrl");
			}
			break;
		case 1: // 本地路径或网络地址
			imagePath = shareBean.getPlatformName();
			if (imagePath == null) {
				Object imageUrlValue = shareParams.get("imageUrl");
				String imageUrl = imageUrlValue != null ? imageUrlValue.toString() : null;
				if (imageUrl != null ) {
					ImageDisplayHelper.loadImage(imageUrl, picView);
					// After a URL image is shown both keys are removed; on send the displayed
					// picture is captured again from picView and its file path is put back.
					shareParams.remove("imagePath");
					shareParams.remove("imageUrl");
				} else {
					this.setImageVisible(false);
				}
			} else {
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
				if (bitmap != null) {
					picView.setImageBitmap(bitmap);
				} else {
					this.setImageVisible(false);
					imagePath = null;
					shareParams.remove("imagePath");
					shareParams.remove("imageUrl");
				}
			}
			break;
		case 3: // 资源ID
			int resId = shareBean.getShareData().getImageResId();
			if (resId != 0) {
				picView.setImageResource(resId);
			} else {
				this.setImageVisible(false);
				imagePath = null;
				shareParams.remove("imagePath");
				shareParams.remove("imageUrl");
			}
			break;
		case 4: // 本地路径
			imagePath = shareBean.getPlatformName();
			if (imagePath == null) {
				this.setImageVisible(false);
			} else {
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
				if (bitmap != null) {
					picView.setImageBitmap(bitmap);
				} else {
					this.setImageVisible(false);
					imagePath = null;
					shareParams.remove("imagePath");
					shareParams.remove("imageUrl");
				}
			}
			break;
		}
	}

	/**
	 * The frame's visibility is what the send button checks before capturing the preview, so
	 * hiding it also means no image is captured.
	 */
	public void setImageVisible(boolean b) {
		if(b==false){
			phoneFrame.setVisibility(View.GONE);
			cancelImageView.setVisibility(View.GONE);
		}else{
			phoneFrame.setVisibility(View.VISIBLE);
			cancelImageView.setVisibility(View.VISIBLE);
		}
	}

		public void setNotificationInfo(int notificationIcon, String notificationText)
		{
			this.notificationIcon = notificationIcon;
			this.notificationText = notificationText;
		}

		/**
		 * Works out the ShareSDK share type from the image and url entries and starts ShareTask;
		 * an over-long text aborts before anything is sent.
		 */
		public void share(Platform platform, HashMap<String, Object> data)
		{
			int shareType = Platform.SHARE_TEXT;

			platform.SSOSetting(true);

			// Same 140 limit as the counter; exactly 140 characters gives 0 and is still sent, 141
			// gives -1 and is refused.
			int surTxtCount = 140 - contentEdit.length();

			String txt = null;
			if (surTxtCount < 0)
			{
				MessageUtils.Utils.showToast(R.string.toast_too_txtcount, this);
				dismissLoadingDialog();
				return;
			}else{
				txt = contentEdit.getText().toString();
			}

			// Written to the field map, which is the same object the send button passes in as
			// data.
			shareParams.put("text", txt);
			
			platform.getName();
			// Type stays SHARE_TEXT unless imagePath is set. Example: an existing ".png" file with
			// a non-empty "url" gives SHARE_WEBPAGE, without one SHARE_IMAGE, and a path ending in
			// ".gif" gives 9.
			if(imagePath != null)
			{
				String imgPath = String.valueOf(data.get("imagePath"));
				if (imgPath != null && (new File(imgPath)).exists())
				{  
					if (!imgPath.endsWith(".gif")) {
						if(data.containsKey("url") && data.get("url") != null && !TextUtils.isEmpty(data.get("url").toString())) {  
							shareType = Platform.SHARE_WEBPAGE;  
						} else {
							shareType = Platform.SHARE_IMAGE;  
						}
					} else {
						// gif 图片
						shareType = 9;
					}
				}
				else
				{
					// String.valueOf turns a missing key into the text "null", which is why that
					// literal is checked as well as emptiness.
					imgPath = String.valueOf(data.get("imageUrl"));
					if(imgPath != null && !imgPath.equalsIgnoreCase("null") && 
						!TextUtils.isEmpty(imgPath))
					{
						if (!String.valueOf(imgPath).endsWith(".gif")) {
							if(data.containsKey("url") && data.get("url") != null
									&& !TextUtils.isEmpty(data.get("url").toString())){  
								shareType = Platform.SHARE_WEBPAGE;
							} else {
								shareType = Platform.SHARE_IMAGE;
							}
						} else {
							// gif 图片
							shareType = 9;  
						}
					}
				}
			}
			data.put("shareType", shareType);
			// Shows the in-progress notification and schedules its removal after 3000 ms.
			showNotification(3000, getString(com.evvenix.tourism.R.string.sharing));
			// Results from ShareTask arrive in onComplete, onError and onCancel on this activity.
			this.platform.setPlatformActionListener(this);
			new ShareTask().execute(platform, data);
		}

		/**
		 * Removing the image clears the frame, the field and both map keys, so a later send goes
		 * out as text only.
		 */
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btn_cancelimage:
					this.setImageVisible(false);
					imagePath = null;
					shareParams.remove("imagePath");
					shareParams.remove("imageUrl");
					break;
			}
		}

		/**
		 * Message codes: 2 carries a platform result with arg1 1 for complete, 2 for error and 3
		 * for cancel, and 3 is the delayed notification cancel scheduled by showNotification.
		 * Returning false reports the message as not consumed.
		 */
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					// 成功或失败的文字提示
					Toast.makeText(this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					switch (msg.arg1)
					{
						case 1:
							showNotification(3000, getString(com.evvenix.tourism.R.string.share_completed));
							if(appContext.loggedIn){
								// Intent extra "type" defaults to 0, and -1 skips recording;
								// recording only happens for logged-in users, and the screen
								// closes after success either way.
								int recordType = getIntent().getIntExtra("type", 0);
								if(recordType != -1) {
									notifyShareResult(recordType,getIntent().getStringExtra("name"),shareId);
								}
							}
							finish();
							break;
						case 2:
							// Error kinds are told apart by the simple class name of the Throwable
							// placed in msg.obj by onError.
							String expName = msg.obj.getClass().getSimpleName();
							if ("WechatClientNotExistException".equals(expName)
									|| "WechatTimelineNotSupportedException".equals(expName))
							{
								showNotification(2000, getString(com.evvenix.tourism.R.string.wechat_client_inavailable));
							}																				
							else if ("GooglePlusClientNotExistException"
									.equals(expName))
							{
								showNotification(2000, getString(com.evvenix.tourism.R.string.google_plus_client_inavailable));
							}
							else if ("QQClientNotExistException".equals(expName))
							{
								showNotification(2000, getString(com.evvenix.tourism.R.string.qq_client_inavailable));
							}
							else
							{
								showNotification(2000, getString(com.evvenix.tourism.R.string.share_failed));
							}
							break;
						case 3:
							showNotification(2000, getString(com.evvenix.tourism.R.string.share_canceled));
							break;
					}
					break;
				case 3:
					NotificationManager nm = (NotificationManager) msg.obj;
					if (nm != null)
					{
						nm.cancel(msg.arg1);
					}
					break;
			}
			return false;
		}

		// 在状态栏提示分享操作
		private void showNotification(long cancelTime, String text)
		{
			try
			{
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// Fixed id, so each notification replaces the previous one and a delayed cancel
				// removes whichever is showing.
				final int id = 165191050;
				nm.cancel(id);  

				long when = System.currentTimeMillis();
  
				NotificationCompat.Builder builder = new NotificationCompat.Builder(activity)
						.setSmallIcon(notificationIcon)
						.setTicker(text)
						.setWhen(when); 
				// The content intent wraps an empty Intent and auto-cancel is set, so tapping only
				// dismisses the notification.
				PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(), 0);  
				builder.setContentText(text);
				builder.setContentTitle(notificationText);  
				builder.setContentIntent(pi);  
				builder.setAutoCancel(true);  
				Notification notification = builder.build();
				nm.notify(id, notification);

				// A positive delay posts what 3 with the manager and id, which handleMessage uses
				// to cancel the notification.
				if (cancelTime > 0)
				{
					// 延时取消通知
					Message msg = new Message();
					msg.what = 3;
					msg.obj = nm;
					msg.arg1 = id;
					UIHandler.sendMessageDelayed(msg, cancelTime, this);
				}
			}
			catch (Exception e)
			{
				// Notification failures are only printed, so the share itself carries on.
				e.printStackTrace();
			}
		}

		/**
		 * Forwards the result as what 2, arg1 1 through UIHandler so notification and finish run
		 * in handleMessage; arg2 holds the action but is not read there.
		 */
		public void onComplete(Platform platform, int action, HashMap<String, Object> res)
		{
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = platform;
			UIHandler.sendMessage(msg, this);
			dismissLoadingDialog();
		}

		/**
		 * The Throwable is passed as msg.obj so handleMessage can choose a message by its class
		 * name.
		 */
		public void onError(Platform platform, int action, Throwable t)
		{
			t.printStackTrace();
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = 2;
			msg.arg2 = action;
			msg.obj = t;
			UIHandler.sendMessage(msg, this);
			ShareSDK.logDemoEvent(4, platform);
			
			dismissLoadingDialog();
		}

		/**
		 * Reported as what 2, arg1 3, which shows the canceled notification and keeps the screen
		 * open.
		 */
		public void onCancel(Platform platform, int action)
		{
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = 3;
			msg.arg2 = action;
			msg.obj = platform;
			UIHandler.sendMessage(msg, this);
			dismissLoadingDialog();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			updateCountText();
		}
		
		/**
		 * Remaining = 140 minus current length; grey while above zero and red at zero or below,
		 * for example 135 characters shows 5 in grey.
		 */
		private void updateCountText() {
			int count = 140 - contentEdit.length();
			countText.setText("您还可以输入" + String.valueOf(count) + "字");
			countText.setTextColor(count > 0 ? 0xffcfcfcf : 0xffFF0000);
		}

		/**
		 * Sends the share tracking request, writes the action log and then tells other screens via
		 * broadcast.
		 */
		public void notifyShareResult(int type, String name, String id) {
			sendTrackRequest(null, ActionType.ACION_SHARE, id);
			sendActionLog(null, appContext, type, name, id);
			sendSaveBroadcast();
		}

		// 通知其他页面分享记录已保存
		private void sendSaveBroadcast() {
			// Delivered only through LocalBroadcastManager, so receivers must register with it for
			// this action string.
			Intent intent = new Intent("com.zmy.lysm.action.save");
			LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		}

		@Override
		public void initLayout() {
			setContentView(R.layout.activity_share);
		}

		@Override
		public void initData() {
			// setupViews must come first: it loads shareBean and finds the views that
			// showShareData fills.
			setupViews();
			showShareData();
		}

		@Override
		public void initViews() {
			
			
		}

		@Override
		public void initAdapter() {
			
		}

		@Override
		public void initEvents() {
			// Replaces the action bar with a custom bar holding back, title and send controls;
			// titleText is found here.
			ActionBar ab = getSupportActionBar();
			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
			View customNav = LayoutInflater.from(this).inflate(
					R.layout.common_title_two_txt, null);
			
			ab.setCustomView(customNav, lp);
			ab.setDisplayShowCustomEnabled(true);
			ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);  
			ab.setDisplayShowHomeEnabled(false);
			
		
			 leftButton = (ImageButton)findViewById(R.id.common_left_one);
			 leftButton.setImageResource(R.drawable.ic_arrow_left);
			 rightText=(TextView)findViewById(R.id.common_right_one);
			 rightText.setText("发送");
			 titleText=(TextView)findViewById(R.id.common_title);
			 titleText.setText("分享");
			 
			 leftButton.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View view) {
						finish();
					}
				});
			 rightText.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View view) {
						// The dialog is created once and reused across taps; every failure path
						// and each platform callback dismisses it.
						if(loadingDialog == null) loadingDialog =  new LoadingDialog(activity);
						loadingDialog.setMessage("分享中.....");
						loadingDialog.show();
						
						// Captures whatever picView currently shows into a temporary PNG and
						// points imagePath at it; if no bitmap is obtained the earlier imagePath
						// is kept.
						if (phoneFrame.getVisibility() == View.VISIBLE) {
							Bitmap bitmap = ImageUtils.mUtils
									.getImageViewToBitmap(picView);
							
							if (bitmap != null) {
								String path = ImageUtils.mUtils.getTempSDPhotoPath(
										"Camera", appContext)
										.getAbsolutePath();
								imagePath = FileUtils.mUtils
										.savePhotoToSDCard(path,
												"temp_share_pic.png", bitmap, true)
										.getAbsolutePath();
								shareParams.put("imagePath", imagePath);
							}
						} else {
							// A text-only share to WeChat Moments is refused here with a message,
							// before share is called.
							if(platform.getName().equals(WechatMoments.NAME)){
								MessageUtils.Utils.showTxt(ShareActivity.this.activity, "微信朋友圈无法发送纯文字信息");
								dismissLoadingDialog();
								return;
							}
						}
						
						share(platform, shareParams);
					}
				});
			 
		}

}
