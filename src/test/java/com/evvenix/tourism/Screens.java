/*
 * Drives the app under Robolectric the way a user and the system would. launch() resets
 * process-wide singletons and starts MainActivity by its launcher Intent; start and next turn an
 * Intent that an activity asked for into the running Activity. Every wait goes through waitUntil,
 * which advances the main looper's clock and sleeps so background HTTP threads can deliver. texts
 * and find-by-text walk the view tree depth-first and skip views that are not VISIBLE, so
 * assertions see what a user would. All members are static and keep no state; nextIntent,
 * dialogView and waitToShow fail with an assertion instead of returning null.
 */
package com.evvenix.tourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.tourism.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Test support: starts the app as the launcher does and reads what the screen shows. */
public final class Screens {
	/**
	 * Only static helpers, so no instances.
	 */
	private Screens() {
	}

	/** Grants the permissions the app asks for at start and launches MainActivity by the launcher Intent. */
	public static ActivityController<MainActivity> launch() {
		// each test is a fresh start of the app, as a new process would be: the screens earlier tests left open
		// keep their local receivers in LocalBroadcastManager's process-wide instance, and ApiClient keeps the
		// first AppContext (and its HTTP cache), so both start anew
		startAnew(android.support.v4.content.LocalBroadcastManager.class, "mInstance");
		startAnew(com.evvenix.tourism.util.ApiClient.class, "instance");
		// Granted before setup(), so the permissions already hold when the activity's lifecycle
		// runs.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
				"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.CAMERA");
		// The package manager resolves the launcher Intent for the app's own package, so
		// MainActivity receives the same action and category a launcher tap delivers.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup() runs the full start-up (create, start, postCreate, resume, visible) before
		// returning the controller.
		return Robolectric.buildActivity(MainActivity.class, launcher).setup();
	}

	/** Saves a phone login (login type 3003) for the member, as the app keeps it, so the next start restores it. */
	public static void savePhoneLogin(int memberId, String nickname) {
		// Only the member's id and nickname are set. The UserInfo is written with fastjson as the
		// JSON that a later launch restores, after the login type.
		com.evvenix.tourism.bean.Member member = new com.evvenix.tourism.bean.Member();
		member.setId(memberId);
		member.setNickname(nickname);
		com.evvenix.tourism.bean.UserInfo user = new com.evvenix.tourism.bean.UserInfo();
		user.setMember(member);
		CacheStore.getInstance().saveLoginType(RuntimeEnvironment.getApplication(), 3003);
		CacheStore.getInstance().saveJson(RuntimeEnvironment.getApplication(), com.alibaba.fastjson.JSON.toJSONString(user));
	}

	/**
	 * Nulls a static field by reflection; set(null, …) works only because the field is static. A
	 * missing field becomes an AssertionError, so the test fails at once.
	 */
	private static void startAnew(Class<?> type, String singleton) {
		try {
			java.lang.reflect.Field field = type.getDeclaredField(singleton);
			field.setAccessible(true);
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs the main looper, its clock moving 20 ms a round so that delayed posts come due, and lets background HTTP
	 * finish, until the condition holds; false on timeout.
	 */
	public static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) {
		// Wall-clock deadline; the looper's own clock only moves through idleMainLooper.
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			// Advancing the main looper by 20 ms runs posts that are due, including delayed ones.
			// The real 20 ms sleep gives HTTP threads time to finish, so a 1500 ms timeout allows
			// at most about 75 rounds.
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			if (condition.getAsBoolean()) return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early with false.
				return false;
			}
		}
		// One last round after the deadline catches a condition that turned true during the final
		// sleep. This also makes waitUntil(() -> false, n) a plain pause of n ms that still runs
		// the looper.
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		return condition.getAsBoolean();
	}

	/** {@link #waitUntil(BooleanSupplier, long)} for up to 20 s. */
	public static boolean waitUntil(BooleanSupplier condition) {
		return waitUntil(condition, 20000);
	}

	/** Waits until the activity shows all the texts; fails with what it shows. */
	public static void waitToShow(Activity activity, String... texts) {
		// The failure message is built from what the activity shows at the moment of failure, so
		// it lists the texts actually present.
		assertTrue(texts(activity) + " lacks some of " + Arrays.asList(texts),
				waitUntil(() -> texts(activity).containsAll(Arrays.asList(texts))));
	}

	/** Creates and sets up the Activity the Intent names, as the system starts it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> startController(Intent intent) {
		try {
			// The class is loaded from the name in the Intent's component, and a name with no
			// class behind it is an AssertionError.
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static <T extends Activity> T start(Intent intent) {
		return Screens.<T>startController(intent).get();
	}

	/** The Intent of the Activity that {@code from} asked to start (waited for if not yet asked). */
	public static Intent nextIntent(Activity from) {
		// The one-element array lets the lambda store what it read. getNextStartedActivity removes
		// the Intent it returns, so each started activity can be read only once.
		Intent[] intent = {Shadows.shadowOf(from).getNextStartedActivity()};
		if (intent[0] == null) waitUntil(() -> (intent[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull("an Activity was started", intent[0]);
		return intent[0];
	}

	/** Starts the Activity that {@code from} asked to start, as the system would. */
	public static <T extends Activity> T next(Activity from) {
		return start(nextIntent(from));
	}

	/** {@link #next(Activity)}, asserting which Activity it is. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = nextIntent(from);
		// Class names are compared before starting, so a wrong screen fails showing both names.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return start(intent);
	}

	/** The decor view of the shown dialog fragment with the tag (waited for). */
	public static View dialogView(FragmentActivity activity, String tag) {
		// Waits only for the fragment to be added; its dialog is then expected to exist.
		assertTrue("dialog " + tag, waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null));
		return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
	}

	/** The text of the latest toast (the app's own toast view or a plain one), or null. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) return null;
		// The app's custom toast view has a message TextView; a toast without it falls back to its
		// plain text.
		TextView message = toast.getView() == null ? null : toast.getView().findViewById(R.id.new_data_toast_message);
		return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The body of the page or image at the URL, as text; an answer other than 200 fails. */
	public static String fetch(String url) throws java.io.IOException {
		java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		// The status is asserted before the body is read, with the URL as the message. Any non-200
		// answer fails here.
		assertEquals(url, 200, http.getResponseCode());
		try (java.io.InputStream in = http.getInputStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	/** Drags a finger down the view, as a pull to refresh does. */
	public static void pullDown(View view) {
		// All events share down time t. Moves run from y 140 to 1100 in steps of 40, which is 25
		// moves. Then the finger lifts at 1100, a 1000-pixel drag from y 100.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 140; y <= 1100; y += 40) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 100, 1100, 0));
	}

	/** The list row (the ListView's child) under the view that shows the text. */
	public static View rowOf(View view, String text) {
		View row = find(view, text);
		assertNotNull(text + " not in " + texts(view), row);
		while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
		return row;
	}

	/** Taps the list row under the view that shows the text. */
	public static void clickRow(View view, String text) {
		View row = rowOf(view, text);
		ListView list = (ListView) row.getParent();
		// The position comes from the row view, and the id from the adapter, matching what a real
		// tap passes to the item click listener.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	public static View rowOf(Activity activity, String text) {
		return rowOf(activity.getWindow().getDecorView(), text);
	}

	public static void clickRow(Activity activity, String text) {
		clickRow(activity.getWindow().getDecorView(), text);
	}

	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	public static boolean shows(Activity activity, String text) {
		return texts(activity).contains(text);
	}

	/** The texts of the shown TextViews under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is GONE or INVISIBLE hides its whole subtree. Preorder puts a parent's text
		// before its children's.
		if (view.getVisibility() != View.VISIBLE) return;
		// Empty texts are skipped. An EditText counts by its typed text, never its hint.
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
		// contentEquals compares characters, so styled text matches too. The first match in
		// preorder wins.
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

	/** The first view of the type under the view, or null. */
	public static <T extends View> T find(View view, Class<T> type) {
		// Unlike find by text, this ignores visibility, and the root itself may be the match.
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Draws the activity's window into a PNG file. */
	public static void png(Activity activity, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The decor must already be laid out; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}
}
