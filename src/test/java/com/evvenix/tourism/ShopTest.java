/*
 * Robolectric tests for the search screens, the QR scanner and the shop pages, run against a
 * StubServer started once for the class. Each test starts its activities through Screens and
 * follows the intents they fire with next or nextIntent, polling with waitUntil because the
 * screens load over HTTP. Some tests change the server's own tables (follows, sign-ins, comments)
 * and the sign-in test removes its rows afterwards. The shop search needs a location fix, which
 * giveLocationFix supplies. The QR-code save test registers its own MediaStore provider, Gallery,
 * and reads back the row the app inserts.
 */
package com.evvenix.tourism;

import static com.evvenix.tourism.Screens.clickRow;
import static com.evvenix.tourism.Screens.next;
import static com.evvenix.tourism.Screens.nextIntent;
import static com.evvenix.tourism.Screens.shows;
import static com.evvenix.tourism.Screens.start;
import static com.evvenix.tourism.Screens.texts;
import static com.evvenix.tourism.Screens.toast;
import static com.evvenix.tourism.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.tourism.activity.FragmentManagerActivity_Btn_three;
import com.evvenix.tourism.activity.FragmentManagerActivity_txt;
import com.evvenix.tourism.activity.GPZDetailActivity;
import com.evvenix.tourism.activity.MainActivity;
import com.evvenix.tourism.activity.SearchActivity;
import com.evvenix.tourism.activity.SearchActivity_SearchBar;
import com.evvenix.tourism.activity.SearchResulActivity;
import com.evvenix.tourism.bean.ArticleBean;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.external.web.CommonGpsWebDetailActivity;
import com.evvenix.tourism.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/** Search and scan; shops. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/**
	 * Shared by every test; the sign-in test edits its "shop_signs" table and cleans it up again,
	 * while other tests' comments and follows stay on the server.
	 */
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
	}

	/** The device knows where it is (the shop search waits for a fix). */
	private static void giveLocationFix() {
		// The permission is granted before the fix is simulated, so the location manager hands the
		// fix to listeners that need it.
		Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
				"android.permission.ACCESS_FINE_LOCATION");
		android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		fix.setLatitude(24.4475);
		fix.setLongitude(118.0687);
		fix.setTime(System.currentTimeMillis());
		// The fix is simulated with a fixed latitude and longitude and the current time.
		Shadows.shadowOf((android.location.LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	private static Commonbean shopRow(int id, String name) {
		Commonbean shop = new Commonbean();
		shop.setId(id);
		shop.setShopName(name);
		return shop;
	}

	/** GPZDetailActivity as a shop list row opens it. */
	private static GPZDetailActivity openShop(int id, String name) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GPZDetailActivity.class);
		// The extras match what a shop list row sends: type 301 and the row's bean, which holds
		// only id and shop name.
		intent.putExtra("type", 301);
		intent.putExtra("bean", shopRow(id, name));
		GPZDetailActivity shop = start(intent);
		// Either follow label appears only after the shop's data has come from the server, so this
		// wait marks the page as loaded.
		assertTrue(waitUntil(() -> shows(shop, "未关注") || shows(shop, "已关注"), 10000));
		return shop;
	}

	/** Whether a toast with the text was shown (the app's toasts use their own view). */
	private static boolean toasted(String text) {
		// Toasts without their own view are skipped; the text is searched in the custom view of
		// each shown toast.
		return Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts().stream()
				.anyMatch(t -> t.getView() != null && Screens.texts(t.getView()).contains(text));
	}

	private static void search(Activity activity, String keyword) {
		((TextView) activity.findViewById(R.id.edt_input)).setText(keyword);
		// The keyword is set first because the right-hand button reads the input when it is
		// clicked.
		activity.findViewById(R.id.common_right_one).performClick();
	}

	@Test
	public void searchHubOpensShopSearchKeepsHistoryAndClearsIt() {
		MainActivity main = Screens.launch().get();
		// The search icon may not exist right after launch, so it is polled for up to 5 seconds
		// before being clicked.
		assertTrue(waitUntil(() -> main.findViewById(R.id.tv_search) != null, 5000));
		main.findViewById(R.id.tv_search).performClick();
		FragmentManagerActivity_txt hub = next(main, FragmentManagerActivity_txt.class);
		assertTrue(texts(hub).containsAll(java.util.Arrays.asList("景点攻略", "店铺")));
		clickRow((ListView) hub.findViewById(R.id.mListView), "店铺");

		SearchActivity search = next(hub, SearchActivity.class);
		assertEquals("搜索店铺", ((TextView) search.findViewById(R.id.edt_input)).getHint().toString());
		// A keyword of only spaces does not search; it toasts instead.
		search(search, "  ");
		assertEquals("请输入搜索内容", toast());
		GridView hot = search.findViewById(R.id.mGridView);
		assertTrue(waitUntil(() -> Screens.find(hot, "鼓浪屿") != null, 5000));
		// The grid row's position comes from the view that holds the hot word, and
		// performItemClick is passed a null view with that position.
		int first = hot.getPositionForView(Screens.find(hot, "鼓浪屿"));
		hot.performItemClick(null, first, first);
		assertEquals("the first hot word searches", "鼓浪屿", nextIntent(search).getStringExtra("string"));

		search(search, "鼓浪屿");
		Intent result = nextIntent(search);
		assertEquals(SearchResulActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("鼓浪屿", result.getStringExtra("string"));
		ListView history = search.findViewById(R.id.mListView);
		// Two rows: the keyword just searched and the clear-history row, which is clicked as a row
		// further down.
		assertTrue(waitUntil(() -> history.getCount() == 2, 5000));
		assertTrue(Screens.texts(history.getAdapter().getView(0, null, history)).contains("鼓浪屿"));

		clickRow(history, "鼓浪屿");
		assertEquals("a history row searches again", "鼓浪屿", nextIntent(search).getStringExtra("string"));
		clickRow(history, "清除历史记录");
		// Clearing leaves the adapter with no rows at all, the clear row included.
		assertEquals(0, history.getAdapter().getCount());
	}

	@Test
	public void shopSearchListsMatchingShopsOpensOneAndSearchesAgain() {
		giveLocationFix();
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchResulActivity.class);
		intent.putExtra("string", "鼓浪屿");
		intent.putExtra("type", 0);
		SearchResulActivity result = start(intent);
		// Only shops whose names match the keyword are listed; a shop without it must be absent.
		assertTrue(waitUntil(() -> shows(result, "鼓浪屿馅饼老店"), 10000));
		assertTrue(shows(result, "鼓浪屿海景咖啡馆"));
		assertFalse(shows(result, "中山路沙茶面"));

		clickRow((ListView) result.findViewById(R.id.mListView), "鼓浪屿海景咖啡馆");
		Intent shop = nextIntent(result);
		assertEquals(GPZDetailActivity.class.getName(), shop.getComponent().getClassName());
		// The intent carries the clicked row's Commonbean, here the shop with id 501.
		assertEquals(501, ((Commonbean) shop.getSerializableExtra("bean")).getId());

		// Searching again from the result screen replaces the list rather than adding to it.
		search(result, "沙茶面");
		assertTrue(waitUntil(() -> shows(result, "中山路沙茶面"), 10000));
		assertFalse(shows(result, "鼓浪屿馅饼老店"));
	}

	@Test
	public void hotEventsSearchListsTheMatchingShops() {
		giveLocationFix();
		Activity hot = start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.evvenix.tourism.activity.RobActivity.class));
		// The right-hand button of this screen opens the shared SearchActivity, whose search leads
		// to the same result screen.
		hot.findViewById(R.id.common_right_one).performClick();
		SearchActivity search = next(hot, SearchActivity.class);
		search(search, "鼓浪屿");
		SearchResulActivity result = next(search, SearchResulActivity.class);
		assertTrue(texts(result).toString(), waitUntil(() -> shows(result, "鼓浪屿馅饼老店"), 10000));
		assertFalse(shows(result, "中山路沙茶面"));
	}

	@Test
	public void guideSearchOpensInAppOrWebDetail() {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchActivity_SearchBar.class);
		// Type 1 makes the bar search guides rather than shops.
		intent.putExtra("type", 1);
		intent.putExtra("string", "鼓浪屿");
		SearchActivity_SearchBar bar = start(intent);
		assertTrue(waitUntil(() -> shows(bar, "鼓浪屿美食地图"), 10000));
		assertTrue(shows(bar, "鼓浪屿一日游攻略"));
		assertFalse(shows(bar, "曾厝垵文艺漫步"));

		ListView list = bar.findViewById(R.id.mListView);
		// One result opens the in-app detail with article 601 wrapped in a BundleBean; the other
		// opens a web page under the server's base URL ending in /602.
		clickRow(list, "鼓浪屿一日游攻略");
		Intent detail = nextIntent(bar);
		assertEquals(FragmentManagerActivity_Btn_three.class.getName(), detail.getComponent().getClassName());
		assertEquals(601, ((ArticleBean) ((BundleBean) detail.getSerializableExtra("bean")).getmBean()).getArticleId());

		clickRow(list, "鼓浪屿美食地图");
		Intent web = nextIntent(bar);
		assertEquals(CommonGpsWebDetailActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url"), web.getStringExtra("url").startsWith(server.baseUrl()));
		assertTrue(web.getStringExtra("url").endsWith("/602"));
	}

	@Test
	public void guideDetailShowsTheArticleItsShopsAndMap() {
		// The detail bean is built by hand, as a guide list row would pass it, with the article's
		// id, category and coordinates for the map.
		BundleBean bean = new BundleBean();
		bean.setType(2);
		bean.setTitle("详情");
		ArticleBean article = new ArticleBean();
		article.setArticleId(601);
		article.setTitle("鼓浪屿一日游攻略");
		article.setCate(1);
		article.setLatitude("24.4475");
		article.setLongitude("118.0687");
		bean.setmBean(article);
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FragmentManagerActivity_Btn_three.class);
		intent.putExtra("bean", bean);
		FragmentManagerActivity_Btn_three detail = start(intent);
		assertTrue(waitUntil(() -> shows(detail, "鼓浪屿馅饼老店"), 10000));
		assertTrue(texts(detail).containsAll(java.util.Arrays.asList("鼓浪屿一日游攻略", "鼓浪屿海景咖啡馆")));
		android.webkit.WebView web = detail.findViewById(R.id.webView);
		// The WebView must load the article page for id 601 under the server's base URL.
		assertEquals(server.baseUrl() + "web/article/manualArticleDetail/601?isDownload=0",
				Shadows.shadowOf(web).getLastLoadedUrl());

		// The right-hand button opens the map, which shows the article's title in a popup window
		// once its marker is set.
		detail.findViewById(R.id.common_right_one).performClick();
		Activity map = next(detail, com.evvenix.tourism.external.map.MapFragmentActivity.class);
		assertTrue(waitUntil(() -> Shadows.shadowOf(map.getApplication()).getLatestPopupWindow() != null
				&& texts(Shadows.shadowOf(map.getApplication()).getLatestPopupWindow().getContentView()).contains("鼓浪屿一日游攻略")));
		// The shops near the guide are listed in the detail, and a row opens that shop, here id
		// 502.
		clickRow((ListView) detail.findViewById(R.id.mListView), "鼓浪屿馅饼老店");
		Intent shop = nextIntent(detail);
		assertEquals(GPZDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(502, ((Commonbean) shop.getSerializableExtra("bean")).getId());
	}

	@Test
	public void scanningAQrCodeShowsItsText() throws Exception {
		MainActivity main = Screens.launch().get();
		assertTrue(waitUntil(() -> main.findViewById(R.id.iv_code) != null, 5000));
		main.findViewById(R.id.iv_code).performClick();
		com.tallalix.zxing.activity.CaptureActivity capture = next(main, com.tallalix.zxing.activity.CaptureActivity.class);
		android.view.SurfaceView surface = Screens.find(capture.getWindow().getDecorView(), android.view.SurfaceView.class);
		android.view.SurfaceHolder holder = surface.getHolder();
		// Calling surfaceCreated on each registered callback by hand lets the capture screen open
		// its camera, which is then read from its private "camera" field.
		for (android.view.SurfaceHolder.Callback c : Shadows.shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(holder);
		}
		android.hardware.Camera camera = org.robolectric.util.ReflectionHelpers.getField(capture, "camera");
		android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
		// An NV21 frame holds width*height luma bytes plus half that again for chroma, e.g.
		// 640x480 gives 460,800 bytes; this one carries no code.
		Shadows.shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		// The condition never holds, so this only lets 300 ms pass for the frame to be decoded.
		waitUntil(() -> false, 300);
		assertFalse("a frame without a code is not a result", capture.isFinishing());

		Shadows.shadowOf(camera).invokePreviewCallback(frame("http://example.com/tour?id=42", size.width, size.height));
		// A frame with a code finishes the capture screen and opens a screen showing the decoded
		// text with its result image visible.
		assertTrue(waitUntil(capture::isFinishing, 5000));
		Activity shown = next(capture, com.tallalix.zxing.activity.CommonQrcodeActivity.class);
		assertTrue(shows(shown, "http://example.com/tour?id=42"));
		assertEquals(View.VISIBLE, shown.findViewById(R.id.result_image).getVisibility());
	}

	/** A camera preview frame (NV21) showing the QR code of the text on a white ground. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// The code fills three quarters of the shorter edge; for 640x480 the side is 360 and,
		// below, left is 140 and top is 60.
		int side = Math.min(width, height) * 3 / 4;
		com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
				.encode(text, com.google.zxing.BarcodeFormat.QR_CODE, side, side);
		byte[] frame = new byte[width * height * 3 / 2];
		// 128 is neutral chroma, so the frame has no colour; the loop then overwrites every luma
		// byte.
		java.util.Arrays.fill(frame, (byte) 128);
		int left = (width - side) / 2, top = (height - side) / 2;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				boolean dark = x >= left && x < left + side && y >= top && y < top + side && code.get(x - left, y - top);
				// 16 and 235 are the video-range black and white luma levels; outside the centred
				// square every pixel is white.
				frame[y * width + x] = (byte) (dark ? 16 : 235);
			}
		}
		return frame;
	}

	@Test
	public void shopPageShowsTheShopItsPicksAndVisitors() {
		GPZDetailActivity shop = openShop(501, "鼓浪屿海景咖啡馆");
		assertTrue(texts(shop).containsAll(java.util.Arrays.asList("鼓浪屿海景咖啡馆", "未关注", "0592-2061234",
				"思明区龙头路88号")));
		// The picture count is set after the shop's pictures arrive, so it is polled until it
		// reads "3".
		assertTrue(waitUntil(() -> ((TextView) shop.findViewById(R.id.tv_picNum)).getText().toString().equals("3"), 5000));

		android.support.v4.view.ViewPager pager = shop.findViewById(R.id.pager);
		// Page 1 of the pager lists the shop's goods and offers, page 2 its visitors; each loads
		// when it is shown.
		pager.setCurrentItem(1);
		assertTrue(waitUntil(() -> shows(shop, "招牌手冲咖啡"), 10000));
		assertTrue(texts(shop).containsAll(java.util.Arrays.asList("咖啡满50减10", "集章换咖啡")));
		pager.setCurrentItem(2);
		assertTrue(waitUntil(() -> shows(shop, "阿芳"), 10000));
		assertTrue(shows(shop, "小林"));
	}

	@Test
	public void followingAndUnfollowingAShopNeedsALoginAndChangesTheCount() throws Exception {
		GPZDetailActivity guest = openShop(503, "中山路沙茶面");
		// Without a login, following opens the login screen instead of calling the server.
		guest.findViewById(R.id.tv_focus).performClick();
		assertEquals(com.evvenix.tourism.activity.LoginActivity.class.getName(), nextIntent(guest).getComponent().getClassName());

		Screens.savePhoneLogin(7, "小林");
		// Launching after saving the login restores it in AppContext before the shop page is
		// opened.
		Screens.launch();
		GPZDetailActivity shop = openShop(503, "中山路沙茶面");
		TextView count = shop.findViewById(R.id.tv_focusNum);
		// The follower count goes from 8 to 9 on follow and back to 8 on unfollow, both after the
		// toast.
		assertTrue(count.getText().toString(), count.getText().toString().contains("8"));
		shop.findViewById(R.id.tv_focus).performClick();
		assertTrue(waitUntil(() -> shows(shop, "已关注"), 5000));
		assertTrue(toasted("关注成功！"));
		assertTrue(count.getText().toString().contains("9"));

		shop.findViewById(R.id.tv_focus).performClick();
		assertTrue(waitUntil(() -> shows(shop, "未关注"), 5000));
		assertTrue(toasted("取消关注成功"));
		assertTrue(count.getText().toString().contains("8"));

		GPZDetailActivity followed = openShop(502, "鼓浪屿馅饼老店");
		// Shop 502 is already followed by this member on the server, so its page opens showing the
		// followed state.
		assertTrue("the server's follow state is shown", shows(followed, "已关注"));
	}

	@Test
	public void checkingInEarnsCoinsOncePerDay() throws Exception {
		Screens.savePhoneLogin(7, "小林");
		Screens.launch();
		GPZDetailActivity shop = openShop(502, "鼓浪屿馅饼老店");
		try {
			shop.findViewById(R.id.tv_sign).performClick();
			// The first sign-in shows a SignDialogFragment whose dialog holds "+5"; it is polled
			// because the fragment is added after the server answers.
			assertTrue(waitUntil(() -> shop.getSupportFragmentManager().getFragments().stream()
					.anyMatch(f -> f instanceof com.evvenix.tourism.fragment.SignDialogFragment), 5000));
			android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) shop.getSupportFragmentManager()
					.getFragments().stream().filter(f -> f instanceof com.evvenix.tourism.fragment.SignDialogFragment).findFirst().get();
			assertTrue(Screens.texts(dialog.getDialog().getWindow().getDecorView()).contains("+5"));

			shop.findViewById(R.id.tv_sign).performClick();
			// A second sign-in on the same day only toasts.
			assertTrue(waitUntil(() -> toasted("已经签到过！"), 5000));
		} finally {
			// Member 7's sign-ins are removed so that the test can pass again; the loop runs
			// backwards so that removing a row does not shift rows still to be checked.
			synchronized (server.table("shop_signs")) {
				for (int i = server.table("shop_signs").size() - 1; i >= 0; i--) {
					if ("7".equals(server.table("shop_signs").get(i).getAsJsonObject().get("memberId").getAsString())) {
						server.table("shop_signs").remove(i);
					}
				}
			}
		}
	}

	@Test
	public void commentingOnAShopAddsItToTheShopsComments() throws Exception {
		Screens.savePhoneLogin(7, "小林");
		Screens.launch();
		GPZDetailActivity shop = openShop(501, "鼓浪屿海景咖啡馆");
		shop.findViewById(R.id.tv_comment).performClick();
		View popup = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		TextView input = popup.findViewById(R.id.edt_input);
		input.setText("不错");
		// A two-character comment is refused with a toast asking for at least 4 characters.
		popup.findViewById(R.id.tv_comment).performClick();
		assertEquals("长度不少于4！！", toast());

		input.setText("日落时分的露台最美");
		((android.widget.CheckBox) popup.findViewById(R.id.cbox_good)).setChecked(true);
		popup.findViewById(R.id.tv_comment).performClick();
		assertTrue(waitUntil(() -> toasted("评论成功！"), 5000));
		com.google.gson.JsonObject stored = server.table("shop_comments").get(server.table("shop_comments").size() - 1).getAsJsonObject();
		assertEquals("日落时分的露台最美", stored.get("content").getAsString());
		assertEquals(1, stored.get("hited").getAsInt());

		shop.findViewById(R.id.relay_comment).performClick();
		Intent comments = nextIntent(shop);
		// The comments row opens the shared list screen with type 7, which is started directly
		// here.
		assertEquals(7, comments.getIntExtra("type", -1));
		Activity list = start(comments);
		assertTrue(waitUntil(() -> shows(list, "日落时分的露台最美"), 10000));
		assertTrue(texts(list).containsAll(java.util.Arrays.asList("用户评论", "露台看日落太美了", "咖啡一般，景色满分")));
		// Comments sent from the list screen's own popup appear in that list.
		list.findViewById(R.id.common_right_one).performClick();
		View listPopup = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((TextView) listPopup.findViewById(R.id.edt_input)).setText("傍晚再来一次也值得");
		listPopup.findViewById(R.id.tv_comment).performClick();
		assertTrue(waitUntil(() -> shows(list, "傍晚再来一次也值得"), 10000));
	}

	@Test
	public void shopQrCodeHoldsTheShareLinkAndIsSavedToTheGallery() throws Exception {
		GPZDetailActivity shop = openShop(501, "鼓浪屿海景咖啡馆");
		shop.findViewById(R.id.common_right_two).performClick();
		Activity qr = next(shop);
		assertTrue(shows(qr, "店铺二维码"));
		android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable)
				((android.widget.ImageView) qr.findViewById(R.id.ic_pic)).getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The QR bitmap's pixels are decoded with ZXing, and the text must end with the share path
		// for shop 501.
		String text = new com.google.zxing.MultiFormatReader().decode(new com.google.zxing.BinaryBitmap(
				new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(
						bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		assertTrue(text, text.endsWith("share/shop?shopId=501"));

		// Registered under the MediaStore authority, so the app's gallery insert reaches this
		// provider.
		Gallery gallery = Robolectric.setupContentProvider(Gallery.class, android.provider.MediaStore.AUTHORITY);
		// Storage is marked mounted so that the app's save can write its file.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		qr.findViewById(R.id.tv_save).performClick();
		assertTrue(waitUntil(() -> shows(qr, "查看保存的图片"), 10000));
		assertTrue(toasted("保存成功"));
		// The saved path is the second line of tv_path's text.
		String path = ((TextView) qr.findViewById(R.id.tv_path)).getText().toString().split("\n")[1];
		assertTrue(path, new java.io.File(path).isFile());
		// The first row inserted into the gallery names the same file in its DATA column.
		assertEquals("the gallery knows the saved file", path, gallery.added.get(0).getAsString(android.provider.MediaStore.Images.Media.DATA));
		Screens.find(qr.getWindow().getDecorView(), "查看保存的图片").performClick();
		assertEquals(Intent.ACTION_VIEW, nextIntent(qr).getAction());
	}

	/**
	 * The device's gallery as it answers an app that targets API 28 (legacy storage: a row may name its file);
	 * Robolectric's own media provider answers as for a newer app.
	 */
	public static class Gallery extends android.content.ContentProvider {
		/**
		 * Every inserted row, in order; the test reads the first one.
		 */
		final List<android.content.ContentValues> added = new java.util.ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			added.add(values);
			// Gives each row an id equal to its place in the list, 1 for the first.
			return android.content.ContentUris.withAppendedId(uri, added.size());
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			// No query, type, delete or update is answered: each returns null or 0.
			return null;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void shopCouponsOpenedBeforeTheShopArrivesStayOpen() {
		// Type 1 is opened without a shop bean.
		Activity coupons = start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				com.evvenix.tourism.activity.ShopFragmentActivity.class).putExtra("type", 1));
		// Half a second passes for any later step to run; the coupon title must still show
		// afterwards.
		waitUntil(() -> false, 500);
		assertTrue(shows(coupons, "优惠券"));
	}

	@Test
	public void shopSubPagesListTheShopsItems() {
		// Each pair is a ShopFragmentActivity type and a text that page must show for shop 501.
		String[][] pages = {{"1", "咖啡满50减10"}, {"2", "招牌手冲咖啡"}, {"4", "百年老别墅改建，露台可看日落。"},
				{"5", "集章换咖啡"}, {"6", "露台日落音乐会"}, {"9", "鼓浪屿馅饼老店龙头路店"}, {"10", "夏季新品上市"}};
		Commonbean bean = shopRow(501, "鼓浪屿海景咖啡馆");
		bean.setShopIntro("百年老别墅改建，露台可看日落。");
		bean.setContent("百年老别墅改建，露台可看日落。");
		for (String[] page : pages) {
			Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
					com.evvenix.tourism.activity.ShopFragmentActivity.class);
			intent.putExtra("type", Integer.parseInt(page[0]));
			intent.putExtra("bean", bean);
			Activity sub = start(intent);
			assertTrue("type " + page[0] + ": " + texts(sub), waitUntil(() -> shows(sub, page[1]), 10000));
		}
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				com.evvenix.tourism.activity.ShopFragmentActivity.class);
		intent.putExtra("type", 6);
		intent.putExtra("bean", bean);
		Activity events = start(intent);
		waitUntil(() -> shows(events, "露台日落音乐会"), 10000);
		// The event page lists only running events, so the ended one must be absent once the
		// running one has loaded.
		assertFalse("only running events", shows(events, "春季咖啡品鉴会"));

		// The same intent is reused with only the type changed, so it still carries the shop bean.
		intent.putExtra("type", 2);
		Activity goods = start(intent);
		assertTrue(waitUntil(() -> shows(goods, "招牌手冲咖啡"), 10000));
		clickRow(goods, "招牌手冲咖啡");
		Activity detail = next(goods, com.evvenix.tourism.activity.ProduceDetailActivity.class);
		// The detail opened from the row must show both the shop's name and the goods'
		// description.
		assertTrue("the row opens that same goods", waitUntil(() -> shows(detail, "鼓浪屿海景咖啡馆")
				&& texts(detail).stream().anyMatch(t -> t.contains("当季单品豆现磨手冲")), 10000));
	}
}
