/*
 * Robolectric tests that drive the reading screens against a local stub server. Each test launches
 * the home screen, clicks a tile, follows the activity that click started, and checks the text it
 * shows and the intents it fires. All tests share one StubServer, started once per class. The
 * history test adds rows to the server's shared article list and removes them in a finally block,
 * so the other tests still see the base data. Screens supplies the waiting, finding and navigation
 * helpers, and fromHome and loadMore wrap the two sequences that repeat most.
 */
package com.evvenix.tourism;

import static com.evvenix.tourism.Screens.clickRow;
import static com.evvenix.tourism.Screens.find;
import static com.evvenix.tourism.Screens.next;
import static com.evvenix.tourism.Screens.texts;
import static com.evvenix.tourism.Screens.waitToShow;
import static com.evvenix.tourism.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.mapapi.map.Marker;
import com.evvenix.tourism.activity.FragmentManagerActivity_txt;
import com.evvenix.tourism.activity.TitleWebActivity;
import com.evvenix.tourism.activity.TravelWebInfoActivity;
import com.evvenix.tourism.activity.WebActivity;
import com.evvenix.tourism.bean.StreetBean;
import com.evvenix.tourism.bean.TouristAttraction;
import com.evvenix.tourism.external.map.Article_Map;
import com.evvenix.tourism.external.shareSDK.ShareActivity;
import com.evvenix.tourism.external.shareSDK.ShareParams;
import com.evvenix.tourism.listener.WebJsBridge;
import com.evvenix.tourism.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/** Article pages, the reading lists opened from the home page, guides by category. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once for the class, so the expected URLs built from baseUrl() are fixed for
		// every test in it.
		server = StubServer.start();
	}

	/** Clicks the home view with the id and starts the screen it opens. */
	private static Activity fromHome(int id) {
		// Each call launches a fresh home screen, so the tests don't depend on one another's
		// navigation.
		Activity home = Screens.launch().get();
		home.findViewById(id).performClick();
		// next(home) hands back the activity the click started, typed to whatever the caller
		// assigns it to.
		return next(home);
	}

	/** Scrolls to the end of the list and taps its "加载更多" footer. */
	private static void loadMore(ListView list) {
		// The footer text only appears in the hierarchy once its row is laid out, so each try
		// scrolls one list height and looks again; assertTrue fails if waitUntil gives up. The
		// click then goes to the text's parent view, not to the text itself.
		assertTrue(waitUntil(() -> {
			list.scrollListBy(list.getHeight());
			return Screens.find(list, "加载更多") != null;
		}));
		((View) Screens.find(list, "加载更多").getParent()).performClick();
	}

	private static String articleUrl(int id) {
		// For example, id 202 gives baseUrl() + "app/wap/open/app/article/detail/202", which must
		// match the started intent's extra exactly.
		return server.baseUrl() + "app/wap/open/app/article/detail/" + id;
	}

	@Test
	public void foodListShowsTheFoodChannelAndOpensAnArticle() {
		Activity list = fromHome(R.id.linLay_foods);
		// waitToShow waits for every listed text; the assertFalse then shows that an article from
		// another channel was filtered out.
		waitToShow(list, "吃美食", "八市海鲜大排档", "沙茶面老字号", "一碗浓香的闽南沙茶面");
		assertFalse(texts(list).contains("鼓浪屿半日游"));
		list.findViewById(R.id.common_right_one).performClick();
		// The right-hand title button opens a popup window; the application shadow's latest popup
		// holds the street list, with "全部" at index 0 and the streets after it.
		ListView streets = find(Shadows.shadowOf(list.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
		assertEquals("全部", ((StreetBean) streets.getAdapter().getItem(0)).getName());
		assertEquals("中华街道", ((StreetBean) streets.getAdapter().getItem(1)).getName());

		clickRow(list.findViewById(R.id.mListView), "沙茶面老字号");
		// getNextStartedActivity only reads the recorded intent, so the class and the "web_url"
		// extra are checked without the page opening.
		Intent page = Shadows.shadowOf(list).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(articleUrl(202), page.getStringExtra("web_url"));
	}

	@Test
	public void articlePageLoadsFromTheServerAndItsScriptOpensRoutePages() throws Exception {
		Activity home = Screens.launch().get();
		// The article fragment loads its rows asynchronously, so the test waits for the row before
		// clicking it.
		assertTrue(waitUntil(() -> texts(home).contains("三天两夜玩转鹭岛")));
		clickRow(find(home.findViewById(R.id.fragment_article), ListView.class), "三天两夜玩转鹭岛");
		Activity page = next(home);
		WebView web = find(page.getWindow().getDecorView(), WebView.class);
		assertEquals(articleUrl(114), Shadows.shadowOf(web).getLastLoadedUrl());
		// Reading the URL directly proves the stub serves the article body; the \A delimiter makes
		// the Scanner return the whole stream as one token.
		try (InputStream in = new URL(articleUrl(114)).openStream()) {
			assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("行程、美食与住宿全攻略"));
		}

		// The page registers its script bridge under WebJsBridge.PHONE; calling the bridge methods
		// here stands in for the page's own script.
		WebJsBridge bridge = (WebJsBridge) Shadows.shadowOf(web).getJavascriptInterface(WebJsBridge.PHONE);
		bridge.forwardMap(server.baseUrl() + "map?to=gulangyu");
		Intent route = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(TitleWebActivity.class.getName(), route.getComponent().getClassName());
		assertEquals(server.baseUrl() + "map?to=gulangyu", route.getStringExtra("web_url"));

		// onShareClick shows a dialog that lists the share targets; the test clicks position 4
		// with id 4.
		bridge.onShareClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4); // QQ空间
		ShareActivity share = next(page);
		assertEquals("三天两夜玩转鹭岛", share.getIntent().getStringExtra("name"));
		assertTrue(((EditText) share.findViewById(R.id.et_content)).getText().toString().startsWith("分享一篇旅游好文章给你"));
	}

	@Test
	public void guideListShowsTheGuidesAndTheDistrictMenuNarrowsThem() {
		Activity list = fromHome(R.id.linLay_travel);
		waitToShow(list, "找攻略", "中山路老字号美食攻略", "曾厝垵文艺小店攻略", "沙坡尾艺术西区攻略");
		assertFalse(texts(list).contains("八市海鲜大排档"));

		list.findViewById(R.id.common_right_one).performClick();
		ListView districts = find(Shadows.shadowOf(list.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
		// The district menu has four entries, and index 2 is 曾厝垵; clicking that position reloads
		// the list for it.
		assertEquals(4, districts.getAdapter().getCount());
		assertEquals("曾厝垵", ((StreetBean) districts.getAdapter().getItem(2)).getName());
		districts.performItemClick(null, 2, 2);
		// The test waits for the old row to go first, so the next waitToShow can't pass on the
		// list from before the reload.
		assertTrue(waitUntil(() -> !texts(list).contains("中山路老字号美食攻略")));
		waitToShow(list, "曾厝垵文艺小店攻略");
	}

	@Test
	public void historyListLoadsMorePagesUntilTheEnd() {
		// Twenty extra history articles, ids 901 to 920, go into the server's shared list; added
		// keeps hold of them so the same objects can be removed afterwards.
		List<JsonObject> added = new ArrayList<>();
		for (int i = 1; i <= 20; i++) {
			JsonObject a = new JsonObject();
			a.addProperty("id", 900 + i);
			a.addProperty("title", "闽南古韵" + i);
			a.addProperty("summary", "历史文化");
			a.addProperty("imgUrl", "img/tile.png");
			a.addProperty("category", "li-shi");
			a.addProperty("channel", "li-shi-wen-hua");
			added.add(a);
			server.articles.add(a);
		}
		try {
			Activity list = fromHome(R.id.linLay_history);
			waitToShow(list, "历史文化", "鼓浪屿万国建筑", "南普陀寺的千年香火");
			ListView rows = list.findViewById(R.id.mListView);
			// The row count after the first page is the baseline, so the later checks hold
			// whatever the first page size is.
			int shown = rows.getAdapter().getCount();

			loadMore(rows);
			// The first load-more is expected to add exactly two rows. The second adds none and
			// shows the custom toast in view new_data_toast_message instead.
			assertTrue(waitUntil(() -> rows.getAdapter().getCount() == shown + 2));
			loadMore(rows);
			assertTrue(waitUntil(() -> ShadowToast.showedCustomToast("已经到底了！", R.id.new_data_toast_message)));
			assertEquals(shown + 2, rows.getAdapter().getCount());
		} finally {
			// Runs in finally so a failed assertion doesn't leave the extra articles on the static
			// server for the later tests.
			for (JsonObject a : added) server.articles.remove(a);
		}
	}

	@Test
	public void publicServiceTilesOpenTheServiceNoticeAndMapLists() {
		Activity menu = fromHome(R.id.linLay_service);
		assertTrue(texts(menu).contains("公共服务"));
		GridView tiles = menu.findViewById(R.id.mGridView);
		// Each pair holds a text the list at that tile index must show and an item that only that
		// list has. Tile i opens the list for pair i.
		String[][] lists = {{"旅游服务", "游客服务中心指南"}, {"旅游公告", "景区限流公告"}, {"电子地图", "鼓浪屿导览图"}};
		for (int i = 0; i < lists.length; i++) {
			tiles.performItemClick(null, i, i);
			// The menu stays open under each list, so next(menu) returns the screen started by the
			// click just made.
			Activity list = next(menu);
			waitToShow(list, lists[i]);
			for (String[] other : lists) {
				// The != compares references, which skips only the current pair, since the loop
				// walks the same array objects.
				if (other != lists[i]) assertFalse(texts(list).contains(other[1]));
			}
		}
	}

	@Test
	public void exhibitionZoneShowsExhibitionsThenMeetingsByTab() {
		Activity zone = fromHome(R.id.drawTravel_exh);
		waitToShow(zone, "会展专区", "展览", "会议", "国际茶业博览会");
		assertFalse(texts(zone).contains("海峡旅游合作大会"));
		ListView rows = zone.findViewById(R.id.mListView);
		// The exhibitions tab's second page is empty, so load-more only shows the end-of-list
		// toast and the count stays at shown.
		int shown = rows.getAdapter().getCount();
		loadMore(rows);
		assertTrue("the next page is empty", waitUntil(() -> ShadowToast.showedCustomToast("已经到底了！", R.id.new_data_toast_message)));
		assertEquals(shown, rows.getAdapter().getCount());

		Screens.find(zone.getWindow().getDecorView(), "会议").performClick();
		waitToShow(zone, "海峡旅游合作大会");
		// After switching to the meetings tab, the exhibition title must appear exactly once, so
		// it is not duplicated on screen.
		assertEquals(1, Collections.frequency(texts(zone), "国际茶业博览会"));
	}

	@Test
	public void vrPageLoadsThePanoramaAndTakesTheTitleOfPagesNavigatedTo() throws Exception {
		Activity vr = fromHome(R.id.drawTv_VR);
		WebView web = find(vr.getWindow().getDecorView(), WebView.class);
		String url = Shadows.shadowOf(web).getLastLoadedUrl();
		assertEquals(server.baseUrl() + "zhuanti/siming/", url);
		String title;
		try (InputStream in = new URL(url).openStream()) {
			// The (?s) flag lets . span line breaks, so the whole page is replaced by the text
			// between the title tags.
			title = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().replaceAll("(?s).*<title>(.*)</title>.*", "$1");
		}
		// The shadow WebView doesn't run the page, so the test calls the chrome and view client
		// callbacks itself, in the order a real load fires them.
		Shadows.shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
		Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, url);
		// On the first page the bar keeps "VR全景" instead of the page title and shows no share
		// button.
		assertTrue(texts(vr).contains("VR全景"));
		assertFalse(texts(vr).contains("分享"));

		// Once the view reports it can go back, a new page's title replaces the bar text and the
		// share button appears.
		Shadows.shadowOf(web).setCanGoBack(true);
		Shadows.shadowOf(web).getWebChromeClient().onReceivedTitle(web, "鼓浪屿全景");
		Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, url + "gulangyu");
		assertTrue(texts(vr).containsAll(Arrays.asList("鼓浪屿全景", "分享")));
	}

	@Test
	public void travelNotesListTheNotesChannel() {
		Activity list = fromHome(R.id.drawTv_note);
		waitToShow(list, "看游记", "骑行环岛一日记", "雨中的鼓浪屿");
		// A route article from the home list must not show up in the notes channel.
		assertFalse(texts(list).contains("三天两夜玩转鹭岛"));
	}

	@Test
	public void topicTileListsItsDestinationsAndOpensOne() {
		Activity home = Screens.launch().get();
		assertTrue(waitUntil(() -> texts(home).contains("海岛风情之旅")));
		home.findViewById(R.id.iv_onePic).performClick();
		Activity topic = next(home);
		// "3个目的地" is the topic's destination count, and the assertFalse shows that only this
		// topic's destinations are listed.
		waitToShow(topic, "海岛风情之旅", "鼓浪屿", "大嶝岛", "3个目的地");
		assertFalse(texts(topic).contains("新垵古厝群"));

		clickRow(topic.findViewById(R.id.mListView), "大嶝岛");
		assertEquals(articleUrl(262), Shadows.shadowOf(topic).getNextStartedActivity().getStringExtra("web_url"));
	}

	@Test
	public void guidesByCategoryOpenTheGuidePageItsCodeAndTheMapOfItsShops() throws Exception {
		// The category list is started directly with a BundleBean extra of type 25 rather than
		// from home; Screens.launch() runs first, as in the other direct starts.
		com.evvenix.tourism.bean.BundleBean bean = new com.evvenix.tourism.bean.BundleBean();
		bean.setType(25);
		Screens.launch();
		Activity list = Screens.start(new Intent(RuntimeEnvironment.getApplication(), FragmentManagerActivity_txt.class).putExtra("bean", bean));
		waitToShow(list, "鼓浪屿一日游攻略", "鼓浪屿美食地图", "曾厝垵文艺漫步", "岛上小吃一网打尽。");
		list.findViewById(R.id.common_right_one).performClick();
		View menu = Shadows.shadowOf(list.getApplication()).getLatestPopupWindow().getContentView();
		// The popup's items load asynchronously, so the test waits for "美食推荐" before clicking it.
		assertTrue(waitUntil(() -> find(menu, "美食推荐") != null));
		clickRow(menu, "美食推荐");
		assertTrue(waitUntil(() -> !texts(list).contains("鼓浪屿一日游攻略")));
		waitToShow(list, "鼓浪屿美食地图");

		clickRow(list.findViewById(R.id.mListView), "鼓浪屿美食地图");
		Activity page = next(list);
		String url = Shadows.shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
		assertEquals(server.baseUrl() + "article/detail/602", url);
		assertTrue(Screens.fetch(url).contains("岛上小吃一网打尽。"));
		page.findViewById(R.id.tv_code).performClick();
		// The code button opens a screen that offers "保存二维码".
		waitToShow(next(page), "保存二维码");
		page.findViewById(R.id.tv_gps).performClick();
		Article_Map map = (Article_Map) next(page);
		// The first map overlay is expected to be the shop's Marker, whose extra-info bundle holds
		// its TouristAttraction under "info".
		Marker shop = (Marker) map.getBaiduMap().getOverlays().get(0);
		assertEquals("鼓浪屿馅饼老店", ((TouristAttraction) shop.getExtraInfo().get("info")).getName());

		assertTrue(waitUntil(() -> map.findViewById(R.id.btn_walk) != null));
		map.findViewById(R.id.btn_walk).performClick();
		map.findViewById(R.id.btn_transit).performClick(); // before the walking route comes
		// The two clicks come back to back, so both route searches are in flight. The dialog
		// closing and the transit tab labels show the screen ends on the transit result.
		assertTrue("the late walking route is let go", waitUntil(() -> !map.getLoadingDialog().isShowing()));
		waitToShow(map, "时间优先", "少换乘");
	}

	@Test
	public void aTravelDiaryPageSharesTheDiaryItWasOpenedWith() {
		ShareParams diary = new ShareParams();
		// The same id goes into both the bean and the "id" extra; the share screen must carry it
		// through as its own "id".
		diary.setId("251");
		diary.setTitle("骑行环岛一日记");
		diary.setUrl(server.baseUrl() + "pc/tripdiary/toTripDiaryDetail?tripDiaryId=251");
		Screens.launch();
		Activity page = Screens.start(new Intent(RuntimeEnvironment.getApplication(), TravelWebInfoActivity.class)
				.putExtra("bean", diary).putExtra("id", "251").putExtra("string", diary.getUrl()));
		// The right title button opens the same share dialog as the article bridge, and position 4
		// is picked again.
		page.findViewById(R.id.tv_right).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4); // QQ空间
		ShareActivity share = next(page);
		assertEquals("骑行环岛一日记", share.getIntent().getStringExtra("name"));
		assertEquals("251", share.getIntent().getStringExtra("id"));
	}

	@Test
	public void streetsListLeadsToAStreetAndItsGuides() {
		Activity home = Screens.launch().get();
		assertTrue(waitUntil(() -> texts(home).contains("中山路步行街")));
		home.findViewById(R.id.ll_more).performClick();
		Activity streets = next(home);
		waitToShow(streets, "发现下一站", "中山路步行街", "曾厝垵", "沙坡尾");

		clickRow(streets.findViewById(R.id.mListView), "中山路步行街");
		Activity street = next(streets);
		waitToShow(street, "中山路步行街", "骑楼老街漫步", "局口横街");
		// A street page shows only its own places, not other streets from the list.
		assertFalse(texts(street).contains("曾厝垵"));

		street.findViewById(R.id.tv_travel).performClick();
		Activity guides = next(street);
		waitToShow(guides, "找攻略", "中山路老字号美食攻略");
		assertFalse(texts(guides).contains("曾厝垵文艺小店攻略"));
		// The guide list opened from a street is already narrowed to that street, and its district
		// menu button is INVISIBLE here.
		assertEquals(View.INVISIBLE, guides.findViewById(R.id.common_right_one).getVisibility());
	}
}
