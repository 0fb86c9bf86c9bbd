/*
 * Each manager holds one screen's callback and its open platform dialog. showShare opens the list,
 * the chosen row index selects the ShareHelper method, and release drops both. The callback is
 * read only at the moment the user picks, so it must be set before then.
 */
package com.evvenix.tourism.external.shareSDK;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Share front end of one screen: shows the list of platforms, asks the screen's ShareCallback to
 * fill a fresh ShareParams for the chosen one, and hands it to ShareHelper, which opens
 * ShareActivity for that platform.
 */
public class ShareManager {

	/**
	 * Fills the content of a share when the user has picked a platform.
	 */
	public interface ShareCallback {
		void onShare(Context context, ShareParams params);
	}

	private static final String[] PLATFORM_NAMES = {"微信好友", "微信朋友圈", "微信收藏", "QQ好友", "QQ空间", "新浪微博", "短信"};

	private ShareCallback callback;
	private AlertDialog dialog;

	private ShareManager() {
	}

	/**
	 * A new manager for the calling screen, so screens do not share their callbacks.
	 */
	public static ShareManager getInstance() {
		// Every call returns a new object, so keep the returned one for setShareCallback and
		// release.
		return new ShareManager();
	}

	public void setShareCallback(ShareCallback callback) {
		this.callback = callback;
	}

	/**
	 * Shows the platforms as a dialog over the screen, so the anchor view is not needed to place
	 * it and may be null.
	 */
	public void showShare(final Context context, View anchor) {
		// Each call replaces the field, so release closes only the dialog shown last.
		dialog = new AlertDialog.Builder(context)
				.setTitle("分享到")
				.setItems(PLATFORM_NAMES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						share(context, which);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	private void share(Context context, int which) {
		// A fresh params object for each pick, so nothing from an earlier share carries over; with
		// no callback it is passed on empty.
		ShareParams params = new ShareParams();
		if (callback != null) {
			callback.onShare(context, params);
		}
		ShareHelper helper = new ShareHelper(context, params, new ShareParams2());
		// which is the row index in PLATFORM_NAMES, so these cases must follow that array's order.
		// Index 6 and any other value go to short message.
		switch (which) {
		case 0:
			helper.shareToWechat();
			break;
		case 1:
			helper.shareToWechatMoments();
			break;
		case 2:
			helper.shareToWechatFavorite();
			break;
		case 3:
			helper.shareToQQ();
			break;
		case 4:
			helper.shareToQZone();
			break;
		case 5:
			helper.shareToSinaWeibo();
			break;
		default:
			helper.shareToShortMessage();
			break;
		}
	}

	/**
	 * Drops the screen's callback and closes the platform list if it is still shown.
	 */
	public void release() {
		callback = null;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
