package com.evvenix.tourism;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.tourism.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test support: starts the app as the launcher does and reads what the screen shows. */
public final class Screens {
	private Screens() {
	}

	/** Grants the permissions the app asks for at start and launches MainActivity by the launcher Intent. */
	public static ActivityController<MainActivity> launch() {
		// each test is a fresh start of the app, as a new process would be: the screens earlier tests left open
		// keep their local receivers in LocalBroadcastManager's process-wide instance, and ApiClient keeps the
		// first AppContext (and its HTTP cache), so both start anew
		startAnew(android.support.v4.content.LocalBroadcastManager.class, "mInstance");
		startAnew(com.evvenix.tourism.util.ApiClient.class, "instance");
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
				"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.CAMERA");
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup();
	}

	/** Saves a phone login (login type 3003) for the member, as the app keeps it, so the next start restores it. */
	public static void savePhoneLogin(int memberId, String nickname) {
		com.evvenix.tourism.bean.Member member = new com.evvenix.tourism.bean.Member();
		member.setId(memberId);
		member.setNickname(nickname);
		com.evvenix.tourism.bean.UserInfo user = new com.evvenix.tourism.bean.UserInfo();
		user.setMember(member);
		CacheStore.getInstance().saveLoginType(RuntimeEnvironment.getApplication(), 3003);
		CacheStore.getInstance().saveJson(RuntimeEnvironment.getApplication(), com.alibaba.fastjson.JSON.toJSONString(user));
	}

	private static void startAnew(Class<?> type, String singleton) {
		try {
			java.lang.reflect.Field field = type.getDeclaredField(singleton);
			field.setAccessible(true);
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper (and lets background HTTP finish) until the condition holds; false on timeout. */
	public static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		ShadowLooper.idleMainLooper();
		return condition.getAsBoolean();
	}

	/** The texts of the shown TextViews under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
		}
	}

	/** The shown view whose text is the given text, or null. */
	public static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) return null;
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Draws the activity's window into a PNG file. */
	public static void png(Activity activity, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}
}
