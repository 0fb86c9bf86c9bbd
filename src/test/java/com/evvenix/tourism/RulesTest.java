/*
 * Checks the rules the screens depend on, without driving a screen. It covers how ApiClient turns
 * an HTTP answer into a Handler message (what, arg1, arg2, obj), when a saved login is restored,
 * how HttpMethods.transform and LoadingObserver treat server codes and failures, when shop
 * categories are refetched, how cities sort by letter, and how image sizes and list times are
 * written. A private HttpServer answers every path with whatever status and body the test last put
 * in two volatile fields. clientOfAnswers points a new ApiClient at that server, and answer()
 * sends one request and returns the first message its Handler receives.
 */
package com.evvenix.tourism;

import static com.evvenix.tourism.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evvenix.tourism.bean.Categorytype;
import com.evvenix.tourism.bean.CityBean;
import com.evvenix.tourism.bean.HttpBean;
import com.evvenix.tourism.bean.Result;
import com.evvenix.tourism.error.ApiErrorException;
import com.evvenix.tourism.external.letterview.SortKeyComparator;
import com.evvenix.tourism.http.HttpMethods;
import com.evvenix.tourism.server.StubServer;
import com.evvenix.tourism.util.ApiClient;
import com.evvenix.tourism.util.CategoryCache;
import com.evvenix.tourism.util.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import cn.sharesdk.tencent.qzone.QZone;
import io.reactivex.Observable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/** The rules the screens rest on: how answers reach a screen's Handler, the saved login, the caches and the letter lists. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * Kept long so that products such as 40 * DAY (3,456,000,000) do not overflow an int.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	/** A server of this test's own that answers every path with the status and body a test sets. */
	private static HttpServer answers;
	/**
	 * Written on the test thread and read on the server's handler thread, hence volatile; answer()
	 * sets both before each request.
	 */
	private static volatile int status;
	private static volatile String body;
	/**
	 * Gives each GET a new "call" value (1, 2, 3 …) so that no two requests share a URL.
	 */
	private static final AtomicInteger call = new AtomicInteger();

	@BeforeClass
	public static void startServers() throws Exception {
		StubServer.start();
		// Port 0 lets the system pick a free port; clientOfAnswers reads the chosen one back
		// through getAddress().
		answers = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		answers.createContext("/", ex -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// A zero length, as for the empty 500 bodies, makes the JDK server send a chunked
			// response, and closing the exchange then ends it with no bytes.
			ex.sendResponseHeaders(status, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		answers.start();
	}

	/** An ApiClient whose URLs lead to this test's own server. */
	private static ApiClient clientOfAnswers() {
		String stand = System.getProperty("tourism.server");
		// The base URL is changed only around the constructor call and restored in finally, so the
		// app's other clients keep pointing at the StubServer.
		System.setProperty("tourism.server", "http://127.0.0.1:" + answers.getAddress().getPort() + "/");
		try {
			return new ApiClient(AppContext.getInstance());
		} finally {
			System.setProperty("tourism.server", stand);
		}
	}

	/** The message the request sends to its Handler when the server answers with the status and body. */
	private static Message answer(int httpStatus, String json, Consumer<Handler> request) {
		status = httpStatus;
		body = json;
		List<Message> got = new ArrayList<>();
		// The Handler runs on the main looper, the same one the screens use, so messages reach it
		// as they would reach a screen.
		request.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept because the looper recycles the original Message once
				// handleMessage returns, which would clear what, arg1, arg2 and obj.
				got.add(Message.obtain(msg));
			}
		});
		// Waits up to 10 seconds; only the first message is returned, so any later message from
		// the same request is not checked.
		assertTrue("the handler hears back", waitUntil(() -> !got.isEmpty(), 10000));
		return got.get(0);
	}

	/** GET parameters of their own for each call, so that no answer comes from the HTTP cache. */
	private static List<NameValuePair> params() {
		return new ArrayList<>(Collections.singletonList(new BasicNameValuePair("call", "" + call.incrementAndGet())));
	}

	@Test
	public void aListAnswerFillsTheListOrSaysItIsEmptyOrFailed() {
		ApiClient client = clientOfAnswers();
		List<Categorytype> list = new ArrayList<>();
		// The same list and the same request code 5 serve all four answers, so the empty answer
		// can be seen clearing the rows the first answer added.
		Consumer<Handler> shops = h -> client.getShops(h, list, params(), Categorytype.class, 5);

		// Two rows parse into two Categorytype items in server order, and the message's what is
		// the request code that was passed, 5.
		Message filled = answer(200, "{\"list\":[{\"name\":\"美食\"},{\"name\":\"购物\"}]}", shops);
		assertEquals(5, filled.what);
		assertEquals(Arrays.asList("美食", "购物"), Arrays.asList(list.get(0).getName(), list.get(1).getName()));

		// an empty page empties the list the screen shows and names the request in arg1
		Message empty = answer(200, "{\"list\":[]}", shops);
		assertEquals(13, empty.what);
		assertEquals(5, empty.arg1);
		assertTrue(list.isEmpty());

		// A 200 whose body is not JSON fails like a 500 does: what 10, with arg1 still naming
		// request 5.
		Message unreadable = answer(200, "<html>busy</html>", shops);
		assertEquals(10, unreadable.what);
		assertEquals(5, unreadable.arg1);

		assertEquals(10, answer(500, "", shops).what);
	}

	@Test
	public void aStatusAnswerBecomesTheMessageTheScreensSwitchOn() {
		ApiClient client = clientOfAnswers();
		// Paired by index: isSuccessed -4 gives 418, 0 gives 410, 7 gives 417, and so on; arg1
		// carries request code 6 and arg2 the raw value.
		int[] codes = {-4, -3, -2, -1, 0, 1, 2, 3, 7};
		int[] messages = {418, 416, 415, 414, 410, 411, 412, 413, 417};
		for (int i = 0; i < codes.length; i++) {
			Message msg = answer(200, "{\"isSuccessed\":" + codes[i] + "}", h -> client.addCollectGoods(h, params(), 6));
			assertEquals("isSuccessed " + codes[i], messages[i], msg.what);
			assertEquals(6, msg.arg1);
			assertEquals(codes[i], msg.arg2);
		}
		// baseAction reads retCode instead of isSuccessed
		assertEquals(411, answer(200, "{\"isSuccessed\":0,\"retCode\":1}", h -> client.baseAction(h, params(), 6)).what);
		// A body that is not JSON gives what 10, with arg2 set to -100 instead of a status value.
		Message notJson = answer(200, "ok", h -> client.addCollectGoods(h, params(), 6));
		assertEquals(10, notJson.what);
		assertEquals(-100, notJson.arg2);

		// yes/no answers: 8 for true, 9 for false and for a body that is not JSON
		assertEquals(8, answer(200, "{\"isSuccessed\":true}", h -> client.sendFeedback(h, params())).what);
		assertEquals(9, answer(200, "{\"isSuccessed\":false}", h -> client.sendFeedback(h, params())).what);
		assertEquals(9, answer(200, "<html></html>", h -> client.sendFeedback(h, params())).what);

		// a detail: the bean in obj, or 12 with obj -10 when the answer is not one
		Message detail = answer(200, "{\"name\":\"鼓浪屿\"}", h -> client.getShopDetail(h, params(), Categorytype.class, 7));
		assertEquals(7, detail.what);
		assertEquals("鼓浪屿", ((Categorytype) detail.obj).getName());
		Message noDetail = answer(200, "busy", h -> client.getShopDetail(h, params(), Categorytype.class, 7));
		assertEquals(12, noDetail.what);
		assertEquals(-10, noDetail.obj);
		assertEquals(10, answer(500, "", h -> client.getShopDetail(h, params(), Categorytype.class, 7)).what);
	}

	@Test
	public void aSavedLoginIsRestoredOnlyWithItsDataAndItsSignedInPlatform() {
		CacheStore store = CacheStore.getInstance();
		Screens.savePhoneLogin(7, "小林");
		// Empty login data beside a saved phone login means nothing is restored: loggedIn stays
		// false and userInfo null.
		store.saveJson(RuntimeEnvironment.getApplication(), "");
		Screens.launch();
		assertFalse("a phone login without its data", AppContext.getInstance().loggedIn);
		assertNull(AppContext.getInstance().userInfo);

		Screens.savePhoneLogin(7, "小林");
		// With the login type set to 3001, which the assertion treats as a QQ login, the login is
		// restored only once the QZone platform's store holds a nickname.
		store.saveLoginType(RuntimeEnvironment.getApplication(), 3001);
		Screens.launch();
		assertFalse("a QQ login that QQ no longer knows", AppContext.getInstance().loggedIn);

		new QZone().getDb().put("nickname", "小林");
		Screens.launch();
		assertTrue(AppContext.getInstance().loggedIn);
		assertEquals(7, AppContext.getInstance().userInfo.getMember().getId());
	}

	/** The Result the article api's Gson converter makes of the JSON. */
	private static Result<HttpBean> result(String json) {
		// The anonymous TypeToken subclass keeps the generic type Result<HttpBean>, which a plain
		// class literal would lose.
		return new Gson().fromJson(json, new TypeToken<Result<HttpBean>>() {
		}.getType());
	}

	@Test
	public void articleAnswersPassTheirBodyOrFailWithTheServersCode() {
		List<Object> got = new ArrayList<>();
		Result<HttpBean> refused = result("{\"code\":401,\"detail\":\"签名错误\"}");
		// Both onNext and onError add to got, so whichever fires first is the first element; code
		// 401 arrives as an ApiErrorException carrying the server's code and detail.
		HttpMethods.getInstance().transform(Observable.just(refused)).subscribe(got::add, got::add);
		assertTrue(waitUntil(() -> !got.isEmpty()));
		ApiErrorException error = (ApiErrorException) got.get(0);
		assertEquals(401, error.getCode());
		assertEquals("签名错误", error.getErrorMessage());

		got.clear();
		Result<HttpBean> bodiless = result("{\"code\":200,\"detail\":\"成功\"}");
		HttpMethods.getInstance().transform(Observable.just(bodiless)).subscribe(got::add, got::add);
		assertTrue(waitUntil(() -> !got.isEmpty()));
		// A success code with no body still reaches onNext, with an HttpBean instance rather than
		// null.
		assertEquals("a body-less success reaches onNext", HttpBean.class, got.get(0).getClass());
	}

	@Test
	public void imageSizesAreWrittenInAsciiDigitsWhateverTheLocale() {
		java.util.Locale before = java.util.Locale.getDefault();
		// The "nu-arab" extension makes locale-aware number formatting use Arabic-Indic digits, so
		// the expected "300w" and "200h" show that the size is written with ASCII digits; the
		// default locale is restored in finally.
		java.util.Locale.setDefault(java.util.Locale.forLanguageTag("ar-u-nu-arab"));
		try {
			assertEquals("@1e_300w_200h_1c_0i_2o_90Q_1x.jpg", com.evvenix.tourism.external.glide.ImageUrlBuilder.getInstance()
					.buildUrl("", 300, 200, true, "jpg"));
		} finally {
			java.util.Locale.setDefault(before);
		}
	}

	@Test
	public void aFailedAnswerEndsTheLoadingAndOnlyTheServersCode1001SaysTheLoginExpired() {
		// Each pair holds a failure and the toast it should raise: a JSON parse error, and a
		// ResultException with the server's code 1001.
		for (Object[] failure : new Object[][]{{new com.google.gson.JsonParseException("{"), "解析错误"},
				{new com.evvenix.tourism.error.ResultException(1001, "过期"), "您的登录状态已过期，请重新登录"}}) {
			com.evvenix.tourism.error.LoadingObserver<HttpBean> observer =
					new com.evvenix.tourism.error.LoadingObserver<HttpBean>(RuntimeEnvironment.getApplication(), true) {};
			HttpMethods.getInstance().transform(Observable.<Result<HttpBean>>error((Throwable) failure[0])).subscribe(observer);
			assertTrue(waitUntil(() -> failure[1].equals(Screens.toast())));
			// After either failure the loading dialog the observer showed must be dismissed.
			assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void shopCategoriesAreFetchedAgainOnlyWhenTheCacheIsOverTwoDaysOld() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		CacheStore store = CacheStore.getInstance();
		ApiClient client = new ApiClient(AppContext.getInstance());
		// 1.5 days old is under the two-day limit: for 1.5 seconds the saved time must stay the
		// same and the cache stay empty.
		long fresh = System.currentTimeMillis() - DAY * 3 / 2;
		store.saveCategoryCacheTime(app, fresh);
		CategoryCache.mUtils.CheckCategoryCacheTime(client, app);
		assertFalse(waitUntil(() -> store.getCategoryCacheTime(app) != fresh, 1500));
		assertEquals("", store.getCategoryCache(app));

		// 3 days old is over the limit, so the categories are fetched again: the saved time moves
		// to within the last day and the cache now holds rows with "name".
		store.saveCategoryCacheTime(app, System.currentTimeMillis() - DAY * 3);
		CategoryCache.mUtils.CheckCategoryCacheTime(client, app);
		assertTrue(waitUntil(() -> store.getCategoryCacheTime(app) > System.currentTimeMillis() - DAY));
		assertTrue(store.getCategoryCache(app).contains("name"));
	}

	@Test
	public void cityLettersComeFromThePinyinAndSortHotThenAToZThenOthers() {
		List<CityBean> cities = ApiClient.getInstance(AppContext.getInstance()).loadCityList(RuntimeEnvironment.getApplication(), null, 0);
		CityBean other = new CityBean();
		other.setKey("#");
		CityBean hot = new CityBean();
		hot.setKey("热门");
		cities.add(0, other);
		cities.add(hot);
		// The comparator puts "热门" first and "#" last with A to Z between them; Collections.sort
		// is stable, so the two "S" cities keep the order loadCityList gave them.
		Collections.sort(cities, new SortKeyComparator());
		List<String> keys = new ArrayList<>();
		for (CityBean city : cities) keys.add(city.getSortKey());
		assertEquals(Arrays.asList("热门", "B", "C", "F", "G", "H", "Q", "S", "S", "X", "Z", "#"), keys);
		// Index 1 is the first "B" city and index 9 the single "X" city in the sorted list.
		assertEquals("北京市", cities.get(1).getCityname());
		assertEquals("厦门市", cities.get(9).getCityname());
	}

	@Test
	public void listTimesReadAsHowLongAgo() {
		long now = System.currentTimeMillis();
		CommonUtils utils = CommonUtils.mUtils;
		// Each time sits just past a boundary: 30 seconds reads as just now, 5 minutes plus one
		// second as minutes, 3 hours plus one second as hours, 2 days plus one second as days, and
		// 40 days falls back to formatDate. The extra second keeps each value on the same side of
		// its boundary while the test runs.
		assertEquals("刚刚", utils.friendly_time("" + (now - 30 * 1000L)));
		assertEquals("5分钟前", utils.friendly_time("" + (now - 5 * 60 * 1000L - 1000)));
		assertEquals("3小时前", utils.friendly_time("" + (now - 3 * 60 * 60 * 1000L - 1000)));
		assertEquals("2天前", utils.friendly_time("" + (now - 2 * DAY - 1000)));
		assertEquals(utils.formatDate(now - 40 * DAY), utils.friendly_time("" + (now - 40 * DAY)));
	}
}
