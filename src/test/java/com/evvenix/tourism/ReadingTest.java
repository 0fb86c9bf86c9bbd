package com.evvenix.tourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.evvenix.tourism.activity.TitleWebActivity;
import com.evvenix.tourism.activity.WebActivity;
import com.evvenix.tourism.listener.WebJsBridge;
import com.evvenix.tourism.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** J3 article pages, J5–J13 the reading lists opened from the home page. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
	}

	/** Starts the activity the given one started last, with its Intent. */
	private static Activity next(Activity from) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks the home view with the id and starts the screen it opens. */
	private static Activity fromHome(int id) {
		Activity home = Screens.launch().get();
		home.findViewById(id).performClick();
		return next(home);
	}

	private static List<String> texts(Activity activity) {
		return Screens.texts(activity.getWindow().getDecorView());
	}

	/** Runs the main looper, its clock moving on with the wait (the screens post delayed first loads). */
	private static boolean waitUntil(BooleanSupplier condition) {
		return Screens.waitUntil(() -> {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			return condition.getAsBoolean();
		}, 10000);
	}

	/** Waits until the activity shows all the texts; fails with what it shows. */
	private static void showsAll(Activity activity, String... texts) {
		if (!waitUntil(() -> texts(activity).containsAll(Arrays.asList(texts)))) {
			throw new AssertionError(texts(activity) + " lacks some of " + Arrays.asList(texts));
		}
	}

	/** Clicks the list row that shows the text. */
	private static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Screens.find(list.getChildAt(i), text) != null) {
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError(text + " not in " + Screens.texts(list));
	}

	private static String articleUrl(int id) {
		return server.baseUrl() + "app/wap/open/app/article/detail/" + id;
	}

	@Test
	public void foodListShowsTheFoodChannelAndOpensAnArticle() {
		Activity list = fromHome(R.id.linLay_foods);
		showsAll(list, "吃美食", "八市海鲜大排档", "沙茶面老字号", "一碗浓香的闽南沙茶面");
		assertFalse(texts(list).contains("鼓浪屿半日游"));

		clickRow(list.findViewById(R.id.mListView), "沙茶面老字号");
		Intent page = Shadows.shadowOf(list).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(articleUrl(202), page.getStringExtra("web_url"));
	}

	@Test
	public void articlePageLoadsFromTheServerAndItsScriptOpensRoutePages() throws Exception {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WebActivity.class);
		intent.putExtra("web_url", articleUrl(111));
		intent.putExtra("showDialogLoad", true);
		WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView web = find(page.getWindow().getDecorView(), WebView.class);
		assertEquals(articleUrl(111), Shadows.shadowOf(web).getLastLoadedUrl());
		try (InputStream in = new URL(articleUrl(111)).openStream()) {
			assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("国庆假期景区预约公告"));
		}

		WebJsBridge bridge = (WebJsBridge) Shadows.shadowOf(web).getJavascriptInterface(WebJsBridge.PHONE);
		bridge.forwardMap(server.baseUrl() + "map?to=gulangyu");
		Intent route = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(TitleWebActivity.class.getName(), route.getComponent().getClassName());
		assertEquals(server.baseUrl() + "map?to=gulangyu", route.getStringExtra("web_url"));
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
