/*
 * Robolectric tests of the place screens, run against a stub server started once for the class:
 * liked destinations and their detail, destination and travel-note comments, shops by category and
 * area, the place map with navigation, a topic's map, the photo gallery, picker, sticker preview
 * and crop. Most tests reach a destination through the Me page with openLikedDestination, then
 * check what the screens show and the rows they change in the server's tables. Test photos are
 * copied from the server's seed images into the app's cache directory. MediaImages stands in for
 * the device's images provider so the picker and camera flow read and write a real SQLite table.
 */
package com.evvenix.tourism;

import static com.evvenix.tourism.Screens.clickRow;
import static com.evvenix.tourism.Screens.next;
import static com.evvenix.tourism.Screens.shows;
import static com.evvenix.tourism.Screens.start;
import static com.evvenix.tourism.Screens.toast;
import static com.evvenix.tourism.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.tourism.activity.FragmentManagerActivity_txt;
import com.evvenix.tourism.activity.GPZDetailActivity;
import com.evvenix.tourism.activity.PhotoLocalDateActiviy;
import com.evvenix.tourism.activity.TravelCommentListActivity;
import com.evvenix.tourism.external.map.Destination_Map;
import com.evvenix.tourism.bean.ShopPhotos;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.external.map.MapFragmentActivity;
import com.baidu.mapapi.map.Marker;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.bean.CommentBean;
import com.evvenix.tourism.bean.DestinationDetailBean;
import com.evvenix.tourism.external.StickerCamera.TuComponentListActivity;
import com.evvenix.tourism.external.photomultiselect.CropConfig;
import com.evvenix.tourism.external.photomultiselect.PhotoCropAcrivity;
import com.evvenix.tourism.external.photomultiselect.PhotoItem;
import com.evvenix.tourism.external.photomultiselect.PhotoPickActivity;
import com.evvenix.tourism.server.StubServer;
import com.evvenix.tourism.widget.flexboxlayout.FlexboxLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.preview.ImagePreviewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Liked destinations and detail, destination comments, shops by category, map, photo picker, photo gallery, sticker preview, crop, a topic's map, travel-note comments. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class PlaceTest {
	private static StubServer server;
	/**
	 * Live server tables of destination likes and comments. Tests read them to see what the app
	 * sent.
	 */
	private static JsonArray likes, comments;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
		likes = server.table("place_likes");
		comments = server.table("place_comments");
	}

	/** Me → 我喜欢的 → the member's liked destinations → the detail of the one with the title. */
	private static Activity openLikedDestination(int memberId, String nickname, String title) throws Exception {
		// Saving the login before launch makes the Me page and the liked list belong to this
		// member.
		Screens.savePhoneLogin(memberId, nickname);
		Activity main = Screens.launch().get();
		main.findViewById(R.id.iv_user).performClick();
		Activity me = next(main);
		me.findViewById(R.id.linLay_enjoy).performClick();
		Activity liked = next(me);
		assertTrue(waitUntil(() -> shows(liked, title)));
		ListView list = liked.findViewById(R.id.mListView);
		// Only DestinationDetailBean items with the exact title are clicked, so rows of any other
		// type are skipped. The loop stops at the first match.
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof DestinationDetailBean && title.equals(((DestinationDetailBean) item).getTitle())) {
				list.performItemClick(list.getChildAt(i), i, i);
				break;
			}
		}
		// The detail screen started by that click.
		return next(liked);
	}

	@Test
	public void likedDestinationsOpenTheDetailAndTheHeartTogglesTheLike() throws Exception {
		Activity detail = openLikedDestination(58, "阿海", "鼓浪屿");
		assertTrue(waitUntil(() -> shows(detail, "钢琴博物馆值得一看") && shows(detail, "3条评论")));
		List<String> texts = Screens.texts(detail.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("鼓浪屿", "3条评论", "2人喜欢",
				"万国建筑博览，钢琴之岛", "厦门市思明区鼓浪屿", "轮渡码头乘渡轮", "全天开放", "早上人少，傍晚日落很美")));
		detail.findViewById(R.id.linLay_more).performClick();
		// "更多" opens a web page whose URL arrives in the "url" extra. It is built from the server
		// base URL and the destination id.
		String page = Screens.nextIntent(detail).getStringExtra("url");
		assertEquals(server.baseUrl() + "destination/detail/301", page);
		assertTrue(Screens.fetch(page).contains("轮渡码头乘渡轮"));

		View heart = detail.findViewById(R.id.iv_enjoy);
		// The like row is found by substring, so it must serialize with exactly these two fields,
		// in this order.
		String like = "{\"memberId\":58,\"destinationId\":301}";
		heart.performClick();
		// The heart starts red for a liked destination, so the first tap removes the row and the
		// second adds it back.
		assertTrue("a tap on the red heart cancels the like", waitUntil(() -> !likes.toString().contains(like)));
		heart.performClick();
		assertTrue("a second tap likes it again", waitUntil(() -> likes.toString().contains(like)));
	}

	@Test
	public void nearbyFoodListsTheDistrictsShopsAndTheAreaFilterChangesThem() throws Exception {
		Activity detail = openLikedDestination(58, "阿海", "环岛路");
		detail.findViewById(R.id.tv_moment).performClick();
		// The kinds popup shows four entries once loaded. Picking "美食" opens the shop list for the
		// destination's district.
		ListView kinds = Screens.find(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
		assertTrue(waitUntil(() -> kinds.getChildCount() == 4));
		clickRow(kinds, "美食");
		Activity shops = next(detail);
		assertTrue(waitUntil(() -> shows(shops, "黄则和花生汤") && shows(shops, "八市海鲜排档")));
		List<String> texts = Screens.texts(shops.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("美食", "思明区")));
		// Only food shops of the district (思明区) are listed, which the absence of a hotel and of a
		// shop from another district shows.
		assertTrue("hotels and other districts are left out", !texts.contains("鹭江宾馆") && !texts.contains("湖里沙茶面"));

		shops.findViewById(R.id.linLay_location).performClick();
		// The area filter is a popup with districts on the left and their streets on the right.
		// Streets load after a district is picked.
		View filter = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView districts = filter.findViewById(R.id.mListView_parent);
		assertTrue(waitUntil(() -> districts.getChildCount() > 2));
		clickRow(districts, "湖里区");
		ListView streets = filter.findViewById(R.id.mListView_child);
		assertTrue(waitUntil(() -> Screens.find(streets, "湖里街道") != null));
		// Picking "全部" under 湖里区 lists that whole district's shops and changes the area label to
		// it.
		clickRow(streets, "全部");
		assertTrue(waitUntil(() -> shows(shops, "湖里沙茶面") && !shows(shops, "黄则和花生汤")));
		assertTrue(shows(shops, "湖里区"));

		clickRow(shops.findViewById(R.id.mListView), "湖里沙茶面");
		Intent shop = Shadows.shadowOf(shops).getNextStartedActivity();
		assertEquals(GPZDetailActivity.class.getName(), shop.getComponent().getClassName());
		// The shop's id reaches GPZDetailActivity in a Commonbean under "bean".
		assertEquals(404, ((Commonbean) shop.getSerializableExtra("bean")).getId());
	}

	@Test
	public void theAddressOpensTheMapOnThePlaceAndNavigationStartsTheMapApp() throws Exception {
		android.location.LocationManager gps = (android.location.LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE);
		android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		here.setLatitude(24.4798);
		here.setLongitude(118.0894);
		here.setTime(System.currentTimeMillis());
		Shadows.shadowOf(gps).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		// A known GPS position is set before the detail opens, so the app's own position is this
		// point.
		Shadows.shadowOf(gps).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
		Activity detail = openLikedDestination(58, "阿海", "环岛路");
		assertTrue(waitUntil(() -> shows(detail, "厦门市思明区环岛南路")));
		// the map's own fix comes from the GPS a moment after it opens
		Shadows.shadowOf(gps).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, null);
		detail.findViewById(R.id.tv_address).performClick();
		MapFragmentActivity map = next(detail);
		assertTrue(waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
		Shadows.shadowOf(gps).simulateLocation(here);
		// Latitudes are compared exactly here because the map target is set from the same doubles.
		// The assertions below use a 1e-9 tolerance.
		assertTrue(waitUntil(() -> map.getBaiduMap().getMapStatus().target.latitude == 24.4365));
		Marker marker = (Marker) map.getBaiduMap().getOverlays().get(0);
		assertEquals(24.4365, marker.getPosition().latitude, 1e-9);
		assertEquals(118.1162, marker.getPosition().longitude, 1e-9);
		assertEquals("the first fix centres the map on the place", 118.1162, map.getBaiduMap().getMapStatus().target.longitude, 1e-9);
		View card = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		List<String> texts = Screens.texts(card);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("环岛路", "开放时间：全天开放")));
		// The card shows the distance from the simulated position to the place with two decimals,
		// and it must fall between 5 and 6 km.
		assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("距您5\\.\\d\\dkm")));

		map.findViewById(R.id.locate_button).performClick();
		Shadows.shadowOf(gps).simulateLocation(here);
		// The locate button makes the next fix centre the map on the device position instead of
		// the place.
		assertTrue("the locate button centres the map on me", waitUntil(() -> map.getBaiduMap().getMapStatus().target.latitude == 24.4798));

		card.findViewById(R.id.Navigation).performClick();
		// With no map app installed, navigation only shows this toast.
		assertEquals("没有安装第三方地图！", toast());
		// a Baidu Maps install, which MapUtils asks the package manager about
		android.content.pm.PackageInfo baidu = new android.content.pm.PackageInfo();
		baidu.packageName = "com.baidu.BaiduMap";
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
		card.findViewById(R.id.Navigation).performClick();
		// Once the package is installed, navigation starts it with a driving-direction URI built
		// from the place's coordinates and title.
		Intent navigate = Shadows.shadowOf(map).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", navigate.getPackage());
		assertEquals("baidumap://map/direction?mode=driving&&destination=latlng:24.4365,118.1162|name:环岛路",
				navigate.getData().toString());
	}

	@Test
	public void theGalleryOpensAtTheTappedPhotoAndCountsThePagesWhenSwiped() throws Exception {
		ArrayList<ShopPhotos> photos = new ArrayList<>();
		for (String name : new String[]{"img/banner1.png", "img/banner2.png", "img/banner3.png"}) {
			ShopPhotos photo = new ShopPhotos();
			photo.setFoto(name);
			// All three photos share shop 501, so each URL becomes base URL +
			// "pictures/lxq/shop/501/" + the photo name.
			photo.setShopId("501");
			photos.add(photo);
		}
		Screens.launch();
		Activity gallery = start(new Intent(RuntimeEnvironment.getApplication(), PhotoLocalDateActiviy.class)
				.putExtra("list", photos).putExtra("int", 1));
		android.support.v4.view.ViewPager pager = gallery.findViewById(R.id.mHackyViewPager);
		TextView counter = gallery.findViewById(R.id.tv_showCurrentIndext);
		assertEquals("2/3", counter.getText().toString());
		String hall = server.baseUrl() + "pictures/lxq/shop/501/img/banner2.png";
		assertTrue("it moves to the tapped photo and loads it", waitUntil(() -> pager.getCurrentItem() == 1 && loads(gallery, hall)));
		// PNG files begin with a signature that contains the ASCII letters "PNG", so this checks
		// the server returns image bytes.
		assertTrue(Screens.fetch(hall).contains("PNG"));

		pager.setCurrentItem(2);
		// Paging to index 2 updates the counter to "3/3" and loads the third photo's URL.
		assertTrue(waitUntil(() -> "3/3".equals(counter.getText().toString())
				&& loads(gallery, server.baseUrl() + "pictures/lxq/shop/501/img/banner3.png")));
	}

	@Test
	public void aTopicsMapMarksItsDestinationsAndListsThem() {
		Screens.launch();
		Destination_Map map = start(new Intent(RuntimeEnvironment.getApplication(), Destination_Map.class).putExtra("id", 104));
		// Topic 104 has two destinations, so the map waits for two markers.
		assertTrue(waitUntil(() -> map.getBaiduMap().getOverlays().size() == 2));
		List<String> marked = new ArrayList<>();
		for (Object marker : map.getBaiduMap().getOverlays()) {
			// Each marker carries its destination bean under "info". The order of titles follows
			// the order of the overlays.
			marked.add(((DestinationDetailBean) ((Marker) marker).getExtraInfo().get("info")).getTitle());
		}
		assertEquals(java.util.Arrays.asList("鼓浪屿", "环岛路"), marked);
		assertEquals(24.4512, ((Marker) map.getBaiduMap().getOverlays().get(0)).getPosition().latitude, 1e-9);
		// The destinations are also listed in a popup, with opening hours under each title.
		View rows = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(waitUntil(() -> Screens.texts(rows).containsAll(java.util.Arrays.asList("鼓浪屿", "环岛路", "开放时间：全天开放"))));
	}

	@Test
	public void aTravelNotesCommentsShowAndAPostedOneJoinsThem() {
		Screens.savePhoneLogin(59, "小鹭");
		Screens.launch();
		// The note id is passed as a String extra. Comments of note 251 show with their posters'
		// nicknames.
		Activity list = start(new Intent(RuntimeEnvironment.getApplication(), TravelCommentListActivity.class).putExtra("id", "251"));
		assertTrue(waitUntil(() -> shows(list, "环岛路的日落太美了") && shows(list, "阿美") && shows(list, "求一份骑行路线")));
		assertTrue("another note's comments are left out", !shows(list, "雨天的小巷别有味道"));
		list.findViewById(R.id.tv_right).performClick();
		Activity form = next(list);
		((EditText) form.findViewById(R.id.edt_content)).setText("照着路线骑了一圈");
		form.findViewById(R.id.btn_commit).performClick();
		org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(200)); // past the 100 ms the app keeps a GET answer
		// Submitting finishes the form, and the list then reloads so the new comment appears with
		// the poster's nickname.
		assertTrue(waitUntil(form::isFinishing));
		assertTrue(waitUntil(() -> shows(list, "照着路线骑了一圈") && shows(list, "小鹭")));
	}

	/** Whether a gallery page loads the URL (PhotoFragment tags its PhotoView with the URL it loads). */
	private static boolean loads(Activity gallery, String url) {
		for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) gallery).getSupportFragmentManager().getFragments()) {
			// A fragment whose view is not created yet is skipped by the null check.
			View photo = f.getView() == null ? null : f.getView().findViewById(R.id.iv_photo);
			if (photo != null && url.equals(photo.getTag())) return true;
		}
		return false;
	}

	/** A PNG from the server's seed images, copied where a gallery or camera would have put it. */
	private static File photo(String seed, File target) throws Exception {
		// Creates the folders first so the copy can write under cache subdirectories.
		// REPLACE_EXISTING lets several tests reuse a target path.
		target.getParentFile().mkdirs();
		// The seed image path is relative to the working directory the tests run in.
		java.nio.file.Files.copy(new File("stubs/server/data/img/" + seed).toPath(), target.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return target;
	}

	@Test
	public void postingACommentWithAPhotoUploadsItAndTheDetailShowsTheComment() throws Exception {
		Activity detail = openLikedDestination(59, "小鹭", "南普陀寺");
		assertTrue(waitUntil(() -> shows(detail, "素饼好吃")));
		detail.findViewById(R.id.tv_comment).performClick();
		Activity form = next(detail);
		((EditText) form.findViewById(R.id.edt_content)).setText("寺里的素斋清淡可口");
		FlexboxLayout pics = form.findViewById(R.id.flexbox_layout);
		// The last child of the flexbox is the add tile. Its tap starts the photo picker for the
		// slots left.
		pics.getChildAt(pics.getChildCount() - 1).performClick();

		Intent pick = Shadows.shadowOf(form).getNextStartedActivity();
		assertEquals(PhotoPickActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("four photos may still be added", 4, pick.getIntExtra("EXTRA_MAX", 0));
		File shot = photo("street.png", new File(form.getCacheDir(), "gallery/temple.png"));
		ArrayList<PhotoItem> picked = new ArrayList<>();
		picked.add(new PhotoItem(shot.getPath()));
		// Delivers the picked photo as the picker would, in a "data" list of PhotoItem.
		Shadows.shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", picked));
		// The flexbox then holds the photo tile plus the add tile. The upload is done once the
		// photo's item has a dateTaken above 10000 and its progress wheel is gone.
		assertTrue("the photo is uploaded as soon as it is added", waitUntil(() -> pics.getChildCount() == 2
				&& ((PhotoItem) pics.getChildAt(0).getTag()).dateTaken > 10000
				&& pics.getChildAt(0).findViewById(R.id.mProgressWheel).getVisibility() == View.GONE));

		form.findViewById(R.id.btn_commit).performClick();
		// The toast and the finish come after the server answers the post. The newest comments row
		// must carry the text and the one uploaded picture.
		assertTrue(waitUntil(() -> "评论成功".equals(toast())));
		assertTrue(form.isFinishing());
		JsonObject posted = comments.get(comments.size() - 1).getAsJsonObject();
		assertEquals("寺里的素斋清淡可口", posted.get("content").getAsString());
		assertEquals(1, posted.getAsJsonArray("picsList").size());
		assertTrue("the detail reloads its comments", waitUntil(() -> shows(detail, "寺里的素斋清淡可口") && shows(detail, "2条评论")));
	}

	/** The comment list of 鼓浪屿 (destination 301), as its detail opens it: a type-29 BundleBean. */
	private static Intent commentListOf301() {
		DestinationDetailBean gulangyu = new DestinationDetailBean();
		gulangyu.setId(301);
		BundleBean bean = new BundleBean();
		bean.setType(29);
		bean.setmBean(gulangyu);
		return new Intent(RuntimeEnvironment.getApplication(), FragmentManagerActivity_txt.class).putExtra("bean", bean);
	}

	@Test
	public void theCommentListPreviewsACommentsPhotosAndAnEmptyCommentIsRefused() throws Exception {
		Screens.savePhoneLogin(58, "阿海");
		Screens.launch();
		Activity list = start(commentListOf301());
		assertTrue(waitUntil(() -> shows(list, "岛上很安静，适合慢慢走") && shows(list, "钢琴博物馆值得一看")));
		ListView view = list.findViewById(R.id.mListView);
		for (int i = 0; i < view.getCount(); i++) {
			Object item = view.getItemAtPosition(i);
			// Taps the comment with id 1 by position, passing no view because the handler only
			// needs the position.
			if (item instanceof CommentBean && ((CommentBean) item).getId() == 1) view.performItemClick(null, i, i);
		}
		Intent preview = Shadows.shadowOf(list).getNextStartedActivity();
		assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
		List<ImageInfo> images = (List<ImageInfo>) preview.getSerializableExtra("IMAGE_INFO");
		assertEquals(server.baseUrl() + "pictures/lysm/destination/note.png", images.get(0).bigImageUrl);
		// The preview content joins the poster's nickname and the comment text with a line break.
		assertEquals("小鹭\n岛上很安静，适合慢慢走", preview.getStringExtra("CONTENT"));

		list.findViewById(R.id.common_right_one).performClick();
		Activity form = next(list);
		form.findViewById(R.id.btn_commit).performClick();
		// An empty comment is refused with a toast equal to the field's hint. No screen opens and
		// the form stays.
		assertEquals(((EditText) form.findViewById(R.id.edt_content)).getHint().toString(), toast());
		assertTrue("nothing is sent", Shadows.shadowOf(form).getNextStartedActivity() == null && !form.isFinishing());
	}

	@Test
	public void theCommentListShowsItsTitleAndCommentsAgainAfterARotation() {
		Screens.launch();
		org.robolectric.android.controller.ActivityController<Activity> list = Screens.startController(commentListOf301());
		Screens.waitToShow(list.get(), "全部评论", "评论", "岛上很安静，适合慢慢走");
		// Recreating the activity must bring back the title and the loaded comments.
		list.recreate();
		Screens.waitToShow(list.get(), "全部评论", "评论", "岛上很安静，适合慢慢走");
	}

	@Test
	public void thePickerReturnsTheCheckedGalleryPhotosOrACameraShot() throws Exception {
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		// ROWS is static and read only when the provider is created, so it is cleared and filled
		// before setupContentProvider.
		MediaImages.ROWS.clear();
		// date_added values 3, 2, 1 make a.png the newest, then b.png, then c.png. That order
		// decides what the first checks select.
		MediaImages.add(photo("banner1.png", new File(dir, "DCIM/Camera/a.png")), "Camera", 3);
		MediaImages.add(photo("banner2.png", new File(dir, "DCIM/Camera/b.png")), "Camera", 2);
		MediaImages.add(photo("note.png", new File(dir, "Pictures/Screenshots/c.png")), "Screenshots", 1);
		// The authority "media" is MediaStore's, so the picker's MediaStore queries reach this
		// provider.
		Robolectric.setupContentProvider(MediaImages.class, "media");

		org.robolectric.android.controller.ActivityController<PhotoPickActivity> first = Robolectric.buildActivity(PhotoPickActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PhotoPickActivity.class).putExtra("EXTRA_MAX", 2)).setup();
		Activity picker = first.get();
		GridView grid = picker.findViewById(R.id.gridView);
		// The grid holds a camera tile at position 0 plus one cell for each of the three photos.
		assertTrue("camera tile and the three photos, newest first",
				waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4 && grid.getChildCount() == 4));
		ListView folders = picker.findViewById(R.id.listView);
		assertEquals(3, folders.getAdapter().getCount());
		for (int i = 1; i <= 3; i++) {
			ImageView thumb = grid.getChildAt(i).findViewById(R.id.icon);
			// Each thumbnail must differ in size from the placeholder to count as loaded.
			assertTrue("thumbnail " + i + " shows its photo", waitUntil(() -> showsPicture(thumb, R.drawable.default_z)));
		}

		// Checking three photos with a limit of 2 keeps the first two and refuses the third with a
		// toast.
		for (int i = 1; i <= 3; i++) grid.getChildAt(i).findViewById(R.id.check).performClick();
		assertEquals("最多只能选择2张", ShadowToast.getTextOfLatestToast());
		assertTrue(shows(picker, "完成(2/2)"));
		picker.findViewById(R.id.tv_ok).performClick();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
		// The result lists a.png and b.png in the order they were checked.
		List<PhotoItem> result = (List<PhotoItem>) Shadows.shadowOf(picker).getResultIntent().getSerializableExtra("data");
		assertEquals(java.util.Arrays.asList("a.png", "b.png"), java.util.Arrays.asList(
				new File(result.get(0).uri).getName(), new File(result.get(1).uri).getName()));

		first.pause().stop().destroy(); // closes the picker's loader cursor, as leaving the screen does
		org.robolectric.android.controller.ActivityController<PhotoPickActivity> second = Robolectric.buildActivity(PhotoPickActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PhotoPickActivity.class).putExtra("EXTRA_MAX", 2)).setup();
		Activity again = second.get();
		GridView grid2 = again.findViewById(R.id.gridView);
		assertTrue(waitUntil(() -> grid2.getChildCount() == 4));
		// Tile 0 is the camera. Its intent carries the output uri made by MediaImages.call.
		grid2.getChildAt(0).performClick();
		Intent camera = Shadows.shadowOf(again).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// the camera app writes the shot into the file behind the uri it was given
		try (Cursor c = again.getContentResolver().query(output, new String[]{"_data"}, null, null, null)) {
			c.moveToFirst();
			// Reads that uri's file path back from the provider and writes a known image there, as
			// the camera app would.
			photo("tile.png", new File(c.getString(0)));
		}
		Shadows.shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
		List<PhotoItem> shot = (List<PhotoItem>) Shadows.shadowOf(again).getResultIntent().getSerializableExtra("data");
		assertEquals(1, shot.size());
		// The returned item must point at the written file, which the equal length of the two
		// files shows.
		assertEquals(new File(new File("stubs/server/data/img/tile.png").getPath()).length(), new File(Uri.parse(shot.get(0).uri).getPath()).length());
		second.pause().stop().destroy();
	}

	/** Whether the view shows a loaded picture, not the loader's placeholder (or error) picture. */
	private static boolean showsPicture(ImageView view, int placeholder) {
		Drawable shown = view.getDrawable();
		Drawable stand = view.getResources().getDrawable(placeholder, null);
		// A loaded picture with exactly the placeholder's width and height would count as not
		// shown.
		return shown != null && (shown.getIntrinsicWidth() != stand.getIntrinsicWidth() || shown.getIntrinsicHeight() != stand.getIntrinsicHeight());
	}

	@Test
	public void theStickerPreviewShowsTheEditedPhotoAndSharesItOnEveryTap() throws Exception {
		File edited = photo("banner1.png", new File(RuntimeEnvironment.getApplication().getCacheDir(), "TuSdk/edited.png"));
		ResolveInfo wechat = new ResolveInfo(); // the one installed app that takes a shared image
		wechat.activityInfo = new ActivityInfo();
		wechat.activityInfo.packageName = "com.tencent.mm";
		wechat.activityInfo.name = "com.tencent.mm.ui.tools.ShareImgUI";
		wechat.nonLocalizedLabel = wechat.activityInfo.nonLocalizedLabel = "微信";
		// Registers one resolvable target for sharing an image, so the chooser's inner intent
		// names that package.
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), wechat);
		Activity preview = start(new Intent(RuntimeEnvironment.getApplication(), TuComponentListActivity.class).putExtra("imgPath", edited.getPath()));
		assertTrue(waitUntil(() -> showsPicture(preview.findViewById(R.id.iv_img), R.drawable.default_z)));
		// Both taps must start a chooser, so sharing must work again after the first share.
		for (int tap = 1; tap <= 2; tap++) {
			preview.findViewById(R.id.iv_share).performClick();
			Intent chooser = Shadows.shadowOf(preview).getNextStartedActivity();
			assertEquals("share tap " + tap, Intent.ACTION_CHOOSER, chooser == null ? null : chooser.getAction());
			assertEquals("com.tencent.mm", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
		}
	}

	@Test
	public void theCropPageCropsThePhotoToTheRatioAndSavesIt() throws Exception {
		File shot = photo("note.png", new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery/crop.png"));
		CropConfig config = new CropConfig();
		// The crop ratio and photo list are set by reflection. A 1:1 ratio must give a square
		// saved image.
		ReflectionHelpers.setField(config, "ratioX", 1);
		ReflectionHelpers.setField(config, "ratioY", 1);
		ReflectionHelpers.setField(config, "photos", new ArrayList<>(java.util.Arrays.asList(new PhotoItem(shot.getPath()))));
		Activity crop = start(new Intent(RuntimeEnvironment.getApplication(), PhotoCropAcrivity.class).putExtra("bean", config));
		ImageView view = crop.findViewById(R.id.crop_image);
		assertTrue("the photo, not the placeholder", waitUntil(() -> showsPicture(view, R.drawable.default_big)));
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888))); // lays the frame over it
		crop.findViewById(R.id.tv_crop).performClick();
		assertTrue(waitUntil(crop::isFinishing));
		String saved = ((List<PhotoItem>) Shadows.shadowOf(crop).getResultIntent().getSerializableExtra("data")).get(0).uri;
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		// inJustDecodeBounds reads only the image size into outWidth and outHeight without
		// decoding the pixels.
		BitmapFactory.decodeFile(Uri.parse(saved).getPath(), size);
		assertTrue(saved, saved.contains("/CropImg/") && size.outWidth > 0 && size.outWidth == size.outHeight);
	}

	/** The device's MediaStore images table for the picker: an SQLite table with the columns it reads. */
	public static class MediaImages extends ContentProvider {
		private static final List<Object[]> ROWS = new ArrayList<>();
		private SQLiteDatabase db;

		static void add(File file, String bucket, int dateAdded) {
			// Values in the column order of the INSERT in onCreate. Width and height are always
			// 64.
			ROWS.add(new Object[]{file.getPath(), bucket, file.length(), 64, 64, "image/png", dateAdded});
		}

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database, fresh each time the provider is created.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, _size INTEGER,"
					+ " width INTEGER, height INTEGER, mime_type TEXT, date_added INTEGER)");
			for (Object[] row : ROWS) {
				db.execSQL("INSERT INTO images (_data, bucket_display_name, _size, width, height, mime_type, date_added)"
						+ " VALUES (?, ?, ?, ?, ?, ?, ?)", row);
			}
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Content uris of one image have four path segments, such as external/images/media/5.
			// They are answered by _id. Every other uri runs the caller's selection and sort.
			if (uri.getPathSegments().size() == 4) {
				return db.query("images", projection, "_id=?", new String[]{uri.getLastPathSegment()}, null, null, null);
			}
			return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
		}

		/** MediaStore.scanFile: adds the file to the table and answers its content uri. */
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			ContentValues values = new ContentValues();
			values.put("_data", arg);
			// The bucket is the parent folder's name, so a file in DCIM/Camera falls in "Camera".
			// _size, the dimensions and date_added stay null.
			values.put("bucket_display_name", new File(arg).getParentFile().getName());
			values.put("mime_type", "image/jpeg");
			long id = db.insert("images", null, values);
			android.os.Bundle out = new android.os.Bundle();
			// The answer is the new row's uri under the external images uri, which the picker then
			// passes to the camera.
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
