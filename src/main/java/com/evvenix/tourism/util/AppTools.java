/*
 * Stateless helpers reached through the single enum constant tools. They wrap system services and
 * intents, compute a great-circle distance, filter text input and install listeners on the update
 * agent. The two update methods share the agent's one listener slot.
 * umengUpdateForceListenerConfig fills it and umengUpdateListenerConfig clears it, so the forced
 * listener stays in place for every later check until it is cleared.
 */
package com.evvenix.tourism.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Assorted app tools: process name, network receiver, dialer and browser intents, avatars,
 * distances, input helpers and the update-check listener.
 */
public enum AppTools {
	tools;

	public interface UpdateListener {
		void onForceUpdate();
	}

	/** Name of the process with the given pid, or null when it is not running. */
	public String getAppProcessName(int pid, Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningAppProcesses may return null, which is handled below and also gives a null
		// result.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return null;
	}

	/** A receiver for connectivity changes that tells the user when the network is gone. */
	public BroadcastReceiver registerNetBroadcast(Context context, final AppContext app) {
		// Only builds the receiver; the caller must register it for connectivity changes and
		// unregister it later.
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				// No active network and a network that exists but is not connected both count as
				// offline; a restored connection shows nothing.
				if (info == null || !info.isConnected()) {
					// The toast uses app rather than the receiving context.
					MessageUtils.Utils.showTxt(app, R.string.net_error_tip);
				}
			}
		};
	}

	public String getPackageName(Context context) {
		return context.getPackageName();
	}

	/** Opens the dialer with the number filled in. */
	public Intent makePhone(String number) {
		// ACTION_DIAL only opens the dialer and does not place the call; the caller starts the
		// returned intent.
		return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
	}

	public void toBrowser(Context context, String url) {
		// If no app can handle the address, startActivity throws ActivityNotFoundException to the
		// caller.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void setHeadPic(String url, ImageView view) {
		ImageDisplayHelper.loadAvatar(url, view, false);
	}

	/** Straight-line distance in kilometres between two positions, with two decimals. */
	public String getRange(double lat1, double lng1, double lat2, double lng2) {
		// Haversine formula with an earth radius of 6378.137 km. For example, two points on the
		// equator one degree of longitude apart give b = 0.017453 rad and s = 0.017453, and
		// 0.017453 × 6378.137 ≈ 111.32 is returned as "111.32".
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return new DecimalFormat("0.00").format(s * 6378.137);
	}

	/** Focuses the field and shows the soft keyboard for it. */
	public void inputEditText(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** Input filters that keep emoji out of a field. */
	public InputFilter[] InputFilterEdt() {
		InputFilter emojiFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Any surrogate char, as used by every character outside the Basic Multilingual
				// Plane, rejects the whole inserted text by returning an empty string. Returning
				// null keeps the input unchanged.
				for (int i = start; i < end; i++) {
					if (Character.isSurrogate(source.charAt(i))) {
						return "";
					}
				}
				return null;
			}
		};
		return new InputFilter[]{emojiFilter};
	}

	public void copy(String text, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip has no label.
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	public void setTxtThru(TextView textView) {
		// The OR keeps paint flags already set, such as underline.
		textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}

	/** Lets the update agent use its own dialogs again. */
	public void umengUpdateListenerConfig() {
		UmengUpdateAgent.setUpdateListener(null);
	}

	/** Reports the end of a user-started update check, and says so when there is no update. */
	public void umengUpdateForceListenerConfig(final Context context, final UpdateListener listener) {
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Runs for every status, before the no-update toast, and listener must not be
				// null.
				listener.onForceUpdate();
				if (updateStatus == UpdateStatus.No) {
					MessageUtils.Utils.showTxt(context, "已是最新版本");
				}
			}
		});
	}
}
