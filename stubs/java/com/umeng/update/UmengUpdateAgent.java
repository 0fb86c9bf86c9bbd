// Stand-in for Umeng's auto-update agent: a check asks the stand-in backend (system property tourism.server, path
// api/check_app_update) for the latest published version and compares its versionCode with the installed one. A set
// listener hears UpdateStatus.Yes with the version and its notes, or UpdateStatus.No, or UpdateStatus.Timeout when
// no answer came (with tourism.server unset no check is made); a newer version shows a plain prompt, listener or not.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(final Context context) {
		final UmengUpdateListener heard = listener;
		final String server = System.getProperty("tourism.server");
		if (server == null) {
			answered(context, heard, UpdateStatus.Timeout, null);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				UpdateResponse latest = null;
				int status = UpdateStatus.Timeout;
				try (InputStream in = new URL(server + "api/check_app_update").openStream()) {
					JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
					int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					latest = new UpdateResponse(answer.optString("version"), answer.optString("updateLog"));
					status = answer.optInt("versionCode") > installed ? UpdateStatus.Yes : UpdateStatus.No;
				} catch (Exception e) {
					// no answer: Timeout
				}
				answered(context, heard, status, latest);
			}
		}).start();
	}

	/** On the main thread: tells the listener, and shows the prompt for a newer version. */
	private static void answered(final Context context, final UmengUpdateListener heard, final int status, final UpdateResponse latest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (heard != null) {
					heard.onUpdateReturned(status, latest);
				}
				if (status == UpdateStatus.Yes) {
					new AlertDialog.Builder(context).setTitle("发现新版本：" + latest.version)
							.setMessage(latest.updateLog).setPositiveButton("知道了", null).show();
				}
			}
		});
	}

	public static void forceUpdate(Context context) {
		update(context);
	}
}
