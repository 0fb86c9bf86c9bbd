/*
 * Robolectric tests that launch the app against a stub server started once for the class. They
 * check that a saved phone login is restored and reported, that the home page fills from the
 * server and reloads when pulled down, and that the back key opens an exit dialog whose exit
 * button finishes the activity. Requests finish in the background, so every check that depends on
 * the server polls through Screens.waitUntil with a timeout instead of asserting at once.
 */
package com.evvenix.tourism;

import static com.evvenix.tourism.Screens.dialogView;
import static com.evvenix.tourism.Screens.pullDown;
import static com.evvenix.tourism.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.evvenix.tourism.activity.MainActivity;
import com.evvenix.tourism.server.StubServer;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Start, home page, exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Shared by all tests in the class, so a test that adds rows to the server's lists must remove
	 * them again or later tests see them.
	 */
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
	}

	@Test
	public void startRestoresTheSavedPhoneLogin() {
		// The login has to be stored before the launch, because launching is what reads it back
		// into AppContext.
		Screens.savePhoneLogin(7, "小林");

		Screens.launch();

		AppContext app = AppContext.getInstance();
		assertTrue(app.loggedIn);
		assertEquals(7, app.userInfo.getMember().getId());
		// The report goes out in the background, so the server's recorded actions are polled for
		// up to 10 seconds until one carries memberId "7".
		assertTrue("the restored login is reported", Screens.waitUntil(() -> server.actions.stream()
				.anyMatch(a -> "7".equals(a.get("memberId"))), 10000));
	}

	@Test
	public void homeShowsServerDataAndPullToRefreshLoadsItAgain() {
		MainActivity activity = Screens.launch().get();
		// each part of the home page has its own request; all of them are waited for
		Screens.waitToShow(activity, "三天两夜玩转鹭岛", "海岛风情之旅", "中山路步行街", "国庆假期景区预约公告", "海边日出打卡地");
		Banner banner = activity.findViewById(R.id.banner);
		// The banner's first child is read as its ViewPager; a count of 3 ties the pages to the
		// three images the stub serves.
		assertEquals("banner pages the server's images", 3,
				((android.support.v4.view.ViewPager) banner.getChildAt(0)).getAdapter().getCount());

		JsonObject added = new JsonObject();
		added.addProperty("id", 999);
		added.addProperty("title", "新推荐游记");
		added.addProperty("summary", "刚刚发布");
		added.addProperty("imgUrl", "img/note.png");
		added.addProperty("category", "tui-jian-you-ji");
		added.addProperty("channel", "shou-ye");
		// The article is added only after the first load has shown, so it can appear on screen
		// only through the refresh.
		server.articles.add(added);
		try {
			pullDown(activity.findViewById(R.id.mPullRefreshView));
			assertTrue(Screens.waitUntil(() -> shows(activity, "新推荐游记"), 10000));
		} finally {
			// Removed in finally so that a failed wait still leaves the server's article list as
			// the other tests expect it.
			server.articles.remove(added);
		}
	}

	@Test
	public void backShowsTheExitDialogAndExitFinishesTheApp() {
		MainActivity activity = Screens.launch().get();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The dialog is looked up by its tag "custom-tag" rather than as the latest dialog, so its
		// own texts and buttons can be searched.
		View dialog = dialogView(activity, "custom-tag");
		assertTrue(Screens.texts(dialog).containsAll(java.util.Arrays.asList("是否退出", "亲，在逛会儿吧！", "再看看")));

		Screens.find(dialog, "退出").performClick();
		// Finishing can follow the click after a delay, so it is polled for up to 2 seconds before
		// being asserted.
		Screens.waitUntil(activity::isFinishing, 2000);
		assertTrue(activity.isFinishing());
	}
}
