/*
 * Runs the app's social and member screens end to end under Robolectric against one stub server
 * for the whole class, whose JSON tables the tests read and sometimes change to check what reached
 * the server. Most tests log a member in through openMe or startAs and move between activities
 * with the Screens helpers. They then assert on visible texts, toasts, dialogs, started intents
 * and table rows. Tests that change shared rows restore them in finally blocks, because the tables
 * outlive each test. The shake tests drive the accelerometer and Bluetooth LE shadows directly
 * with made-up events.
 */
package com.evvenix.tourism;

import static com.evvenix.tourism.Screens.dialogView;
import static com.evvenix.tourism.Screens.next;
import static com.evvenix.tourism.Screens.rowOf;
import static com.evvenix.tourism.Screens.shows;
import static com.evvenix.tourism.Screens.start;
import static com.evvenix.tourism.Screens.toast;
import static com.evvenix.tourism.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.widget.TextView;
import com.evvenix.tourism.activity.FragmentManagerActivity_txt;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.bean.OrderBean;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;
import java.util.UUID;
import android.widget.EditText;
import android.widget.ListView;

import com.evvenix.tourism.activity.ChatActivity;
import com.evvenix.tourism.activity.MemberDetailActivity;
import com.evvenix.tourism.activity.MessageManager_ContactActivity;
import com.evvenix.tourism.activity.MyCoinFragmentActivity;
import com.evvenix.tourism.activity.MyRankingActivity;
import com.evvenix.tourism.activity.MyPersonMessageActivity;
import com.evvenix.tourism.activity.ShareAppWebActivity;
import com.evvenix.tourism.external.shareSDK.ShareActivity;
import com.evvenix.tourism.external.web.StringWebActivity;
import com.evvenix.tourism.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qzone.QZone;

/** Share, chat, message box, member profile, shake, invitations, wins, points, tracking, ranking, coin and check-in records, contacts, share the app. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	/**
	 * Shared by every test and started once, so table changes made by one test are seen by later
	 * ones unless that test undoes them.
	 */
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Runs before any test, so table and row can assume server is already set.
		server = StubServer.start();
	}

	/** Logs in as the member, launches the app and opens 我的 from the home page's user icon. */
	private static Activity openMe(int memberId, String nickname) throws Exception {
		// The login must be saved before launch so the app starts already signed in as this
		// member.
		Screens.savePhoneLogin(memberId, nickname);
		Activity main = Screens.launch().get();
		main.findViewById(R.id.iv_user).performClick();
		Activity me = next(main);
		// The screen fills in after it starts, so this waits for the message entry; callers can
		// then click tv_message without waiting again.
		assertTrue(waitUntil(() -> me.findViewById(R.id.tv_message) != null));
		return me;
	}

	/**
	 * Turns the checked IOException into an unchecked one, so the lambdas passed to waitUntil can
	 * call this and a failure still ends the test.
	 */
	private static JsonArray table(String name) {
		try {
			return server.table(name);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Linear scan matching the integer id field; returns null when no row matches, so a caller
	 * that chains get(...) fails with a NullPointerException on an unknown id.
	 */
	private static JsonObject row(String table, int id) {
		for (JsonElement e : table(table)) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
		}
		return null;
	}

	@Test
	public void messageBoxListsConversationsAndLongPressDeletesOne() throws Exception {
		Activity me = openMe(21, "阿海");
		me.findViewById(R.id.tv_message).performClick();
		MyPersonMessageActivity box = next(me);
		assertTrue(waitUntil(() -> shows(box, "鼓浪屿海鲜大排档")));
		List<String> texts = Screens.texts(box.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("小美", "这张优惠券给你", "今晚还有位子吗？")));
		// Only conversations that include member 21 may appear; a dialog between two other members
		// must be filtered out.
		assertFalse("another pair's conversation is not listed", texts.contains("阿姨好"));

		ListView list = box.findViewById(R.id.mListView);
		int merchantRow = 2; // below the pull header: 小美 (newest), then the shop
		// Calls the listener directly instead of simulating a long press, so no row view is
		// needed; position and id are both the raw list position.
		list.getOnItemLongClickListener().onItemLongClick(list, null, merchantRow, merchantRow);
		View dialog = dialogView(box, "custom-tag");
		assertTrue(Screens.texts(dialog).contains("是否要删除聊天记录"));
		// Confirming the delete dialog sends the request; the toast below shows the server
		// replied.
		Screens.find(dialog, "是").performClick();

		assertTrue(waitUntil(() -> "删除成功！".equals(toast())));
		assertFalse(shows(box, "鼓浪屿海鲜大排档"));
		// Deleting is per member: the dialog row stays in the table and member 21 is added to its
		// deletedBy list.
		assertTrue(row("social_dialogs", 2).getAsJsonArray("deletedBy").toString().contains("21"));
	}

	@Test
	public void chatShowsHistorySendsAMessageAndOpensALinkPreviewToShare() throws Exception {
		Activity me = openMe(21, "阿海");
		me.findViewById(R.id.tv_message).performClick();
		MyPersonMessageActivity box = next(me);
		assertTrue(waitUntil(() -> shows(box, "小美")));
		ListView list = box.findViewById(R.id.mListView);
		// Position 1 is the first row after the pull header, which is the newest conversation.
		list.performItemClick(null, 1, 1);
		ChatActivity chat = next(box);
		assertTrue(waitUntil(() -> shows(chat, "好呀，几点出发？")));
		List<String> texts = Screens.texts(chat.getWindow().getDecorView());
		assertTrue(texts.contains("小美"));
		assertTrue("oldest on top: " + texts, texts.indexOf("周末一起去曾厝垵吗？") < texts.indexOf("好呀，几点出发？"));
		// Marking the history as read happens after the screen loads it, so the test polls the
		// server row rather than checking once.
		assertTrue("the history is marked read", waitUntil(() -> row("social_messages", 3).get("isRead").getAsBoolean()));

		((EditText) chat.findViewById(R.id.edt_input_chat)).setText("明天九点见");
		chat.findViewById(R.id.tv_send_chat).performClick();
		// All three checks are polled together: stored on the server, shown in the chat, and the
		// send-failure marker not visible.
		assertTrue(waitUntil(() -> table("social_messages").toString().contains("明天九点见")
				&& shows(chat, "明天九点见") && chat.findViewById(R.id.msg_fail_chat).getVisibility() != View.VISIBLE));

		// the link message opens its preview page, which can be shared
		View link = null;
		// Message views sit inside the chat list, so the link bubble is found among all touchable
		// views; if several match, the last one wins.
		for (View v : chat.getWindow().getDecorView().getTouchables()) {
			if (v.getId() == R.id.tv_left_msg_chat && ((android.widget.TextView) v).getText().toString().contains("查看链接")) link = v;
		}
		assertNotNull(link);
		link.performClick();
		StringWebActivity preview = next(chat);
		assertTrue(shows(preview, "优惠券预览"));
		// Fetches the URL the WebView last loaded and checks the served page itself, because the
		// shadow WebView renders nothing.
		String page = Screens.fetch(Shadows.shadowOf(Screens.find(preview.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
		assertTrue(page, page.contains("沙茶面双人套餐代金券") && page.contains("¥39.9"));
		preview.findViewById(R.id.common_right_one).performClick();
		AlertDialog platforms = (AlertDialog) ShadowDialog.getLatestDialog();
		platforms.getListView().performItemClick(null, 4, 4); // QQ空间
		ShareActivity share = next(preview);
		assertTrue(shows(share, "分享至QQ空间"));

		// Remembers the action count so only actions recorded after the share are searched.
		int before = server.actions.size();
		// Forces the next share on this platform to succeed; the finally block clears it so other
		// tests get the normal behaviour.
		Platform.setTestShareResult(QZone.NAME, true);
		try {
			share.findViewById(R.id.common_right_one).performClick();
			assertTrue(waitUntil(share::isFinishing));
		} finally {
			Platform.setTestShareResult(QZone.NAME, null);
		}
		// Passes when any new action has memberId 21 and code 6.
		assertTrue("the share earns credits", waitUntil(() -> server.actions.subList(before, server.actions.size()).stream()
				.anyMatch(a -> "21".equals(a.get("memberId")) && "6".equals(a.get("code")))));
	}

	@Test
	public void memberProfileShowsTheMemberAndTheirActionsAndMessagesThem() throws Exception {
		Activity me = openMe(21, "阿海");
		me.findViewById(R.id.tv_message).performClick();
		MyPersonMessageActivity box = next(me);
		assertTrue(waitUntil(() -> shows(box, "小美")));
		View avatar = null;
		for (View v : box.getWindow().getDecorView().getTouchables()) {
			// The avatar == null check keeps the first matching avatar in touchable order, which
			// is the top conversation's.
			if (v.getId() == R.id.iv_head_msg && avatar == null) avatar = v;
		}
		// Throws a NullPointerException if no avatar was found.
		avatar.performClick();
		MemberDetailActivity profile = next(box);
		assertTrue(waitUntil(() -> shows(profile, "收藏优惠劵 沙茶面双人套餐代金券")));
		List<String> texts = Screens.texts(profile.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("小美", "女", "150金币", "经验值：420")));
		assertTrue("newest action first", texts.indexOf("收藏优惠劵 沙茶面双人套餐代金券") < texts.indexOf("浏览铺子 鼓浪屿海鲜大排档"));

		profile.findViewById(R.id.common_right_one).performClick();
		// Reads the intent the profile asked to start instead of starting it, so the chat screen
		// is never created.
		Intent chat = Shadows.shadowOf(profile).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat must be addressed to member 22, the member whose profile is open.
		assertEquals(22, chat.getIntExtra("receiverId", 0));
		assertEquals("小美", chat.getStringExtra("name"));
	}

	@Test
	public void openingMeLogsTheVisitWhichTheMembersProfileThenShows() throws Exception {
		// Counted before opening 我的 so the wait below can tell when a new visit log row has been
		// added.
		int before = table("social_memlog").size();
		openMe(23, "大伟");
		assertTrue(waitUntil(() -> table("social_memlog").size() > before));
		// Takes the last row as the newest log entry.
		JsonObject log = table("social_memlog").get(table("social_memlog").size() - 1).getAsJsonObject();
		assertEquals(23, log.get("memberId").getAsInt());
		assertEquals("会员登录", log.get("descr").getAsString());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberDetailActivity.class).putExtra("id", 23);
		MemberDetailActivity profile = start(intent);
		assertTrue(waitUntil(() -> shows(profile, "会员登录 -D")));
	}

	@Test
	public void shakeSendsTheBeaconsHeardAndShowsTheirPage() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// Permissions, the LE feature flag and an enabled adapter are all set first, so the shake
		// screen can scan. An accelerometer is registered too, so it has a sensor to listen to.
		Shadows.shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
		Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		Shadows.shadowOf(bluetooth).setEnabled(true);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

		Activity me = openMe(21, "阿海");
		me.findViewById(R.id.common_right_one).performClick();
		Activity shake = next(me);

		// nothing heard nearby
		shakeThePhone(sensors);
		// No scan result is delivered for this shake, so the screen ends with its no-result toast.
		assertTrue(waitUntil(() -> "无搜索结果，请请重新再试一次".equals(toast())));

		// one known beacon heard: its page is offered and opens in the web view
		shakeThePhone(sensors);
		// Takes the first scan callback registered with the LE scanner, which exists only because
		// the shake above started a scan.
		ScanCallback scan = Shadows.shadowOf(bluetooth.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
		scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, beacon(bluetooth, 10001, 1));
		assertTrue(waitUntil(() -> shows(shake, "曾厝垵导览") && shows(shake, "附近的美食与民宿")));
		shake.findViewById(R.id.linlay_video).performClick();
		Intent web = Shadows.shadowOf(shake).getNextStartedActivity();
		// The beacon's page URL must be the server's base URL plus the image path.
		assertEquals(server.baseUrl() + "img/note.png", web.getStringExtra("params-url"));

		// away from the beacon again: nothing heard this time
		ShadowToast.reset();
		shakeThePhone(sensors);
		assertTrue(waitUntil(() -> "无搜索结果，请请重新再试一次".equals(toast())));
	}

	@Test
	public void shakeWithBluetoothOffAsksOnceAndNotAgainAfterTheUserDeclines() throws Exception {
		// With Bluetooth off, opening the shake screen should start the system enable prompt.
		Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		Activity me = openMe(21, "阿海");
		me.findViewById(R.id.common_right_one).performClick();
		// A controller is used so the test can drive pause and resume around the returned result.
		ActivityController<Activity> controller = Screens.startController(Screens.nextIntent(me));
		Activity shake = controller.get();
		Intent prompt = Screens.nextIntent(shake);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.getAction());
		// Pausing, delivering the cancelled result and then resuming mimics coming back from the
		// system prompt; resume is where a second prompt would be started.
		controller.pause();
		Shadows.shadowOf(shake).receiveResult(prompt, Activity.RESULT_CANCELED, null);
		controller.resume();
		assertNull("asked again after the user declined", Shadows.shadowOf(shake).getNextStartedActivity());
	}

	@Test
	public void shareTheAppPageSharesTheDownloadLink() throws Exception {
		BundleBean bean = new BundleBean();
		bean.setTitle("推荐给好友");
		// The bean carries only a title, which the page shows in its header.
		Activity page = start(new Intent(RuntimeEnvironment.getApplication(), ShareAppWebActivity.class).putExtra("bean", bean));
		assertTrue(shows(page, "推荐给好友"));
		page.findViewById(R.id.common_right_one).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 6, 6); // 短信
		// The share editor is prefilled with text holding the app download link.
		ShareActivity share = next(page);
		assertTrue(((EditText) share.findViewById(R.id.et_content)).getText().toString()
				.contains("链接地址：http://wap.app.example/wap/shop/appdownload"));
	}

	private static void shakeThePhone(SensorManager sensors) throws InterruptedException {
		Thread.sleep(1100); // shakes count at most once a second
		// The event has a large first component next to the third one; no other component is set.
		SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				new float[]{25f, 0f, 9.8f}).build();
		Shadows.shadowOf(sensors).sendSensorEventToListeners(event);
		// Runs the main looper so work posted by the sensor listener finishes before the caller
		// asserts.
		ShadowLooper.idleMainLooper();
	}

	/** An iBeacon advertisement with the given major and minor, as the scanner reports it. */
	private static ScanResult beacon(BluetoothAdapter bluetooth, int major, int minor) {
		// Thirty bytes: the 9-byte header at offset 0, then 20 bytes from offset 9, then one last
		// byte at index 29.
		byte[] record = new byte[30];
		byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
		System.arraycopy(head, 0, record, 0, head.length);
		UUID uuid = UUID.fromString("FDA50693-A4E2-4FB1-AFCF-C6EB07647825");
		// The 20-byte window holds the UUID as two big-endian longs (16 bytes), then major and
		// minor as two shorts. Major 10001 is written as 0x27 0x11, and values over 65535 keep
		// only their low 16 bits.
		java.nio.ByteBuffer.wrap(record, 9, 20).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits())
				.putShort((short) major).putShort((short) minor);
		record[29] = (byte) -59;
		// parseFromBytes is not public, so it is called through reflection to get a ScanRecord
		// exactly as the scanner would build it.
		ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
				ReflectionHelpers.ClassParameter.from(byte[].class, record));
		// The result carries a fixed device address, an RSSI of -60 and a timestamp of 0.
		return new ScanResult(bluetooth.getRemoteDevice("00:11:22:33:44:55"), scanRecord, -60, 0);
	}

	@Test
	public void inviteFriendsToAnOrderAndSeeTheResults() throws Exception {
		// Launching first sets up the app as the logged-in member before the invite screen is
		// started directly.
		Screens.savePhoneLogin(21, "阿海");
		Screens.launch();
		OrderBean order = new OrderBean();
		// The order detail id picks which order's invite list the screen loads.
		order.setOrderDetailId("801");
		BundleBean bean = new BundleBean();
		bean.setType(1);
		bean.setmBean(order);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentManagerActivity_txt.class).putExtra("bean", bean);
		FragmentManagerActivity_txt invite = start(intent);
		assertTrue(waitUntil(() -> shows(invite, "陈阿姨")));
		assertTrue(shows(invite, "邀请他人") && shows(invite, "已邀请"));

		// Invites created by this test are added after this count; the finally block removes every
		// row past it.
		int before = table("social_invites").size();
		try {
			inviteButtonOf(invite, "阿海").performClick();
			// Inviting oneself is refused in the app with an instant toast, so no wait is needed.
			assertEquals("无法邀请自己!", toast());
			inviteButtonOf(invite, "小美").performClick();
			assertTrue(waitUntil(() -> "邀请成功".equals(toast())));
			assertEquals("已邀请", ((TextView) inviteButtonOf(invite, "小美")).getText().toString());

			Screens.find(invite.getWindow().getDecorView(), "邀请结果").performClick();
			FragmentManagerActivity_txt results = next(invite);
			assertTrue(waitUntil(() -> shows(results, "小美")));
			// The results screen shows each invitee's answer in that row's invite slot.
			assertEquals("同意", ((TextView) inviteButtonOf(results, "陈阿姨")).getText().toString());
			assertEquals("未受理", ((TextView) inviteButtonOf(results, "小美")).getText().toString());
		} finally {
			while (table("social_invites").size() > before) table("social_invites").remove(before);
		}
	}

	/** The invite button of the member's row. */
	private static View inviteButtonOf(Activity activity, String nickname) {
		// Finds the row by its nickname text and then searches the text's parent, so the button
		// must share that parent or null is returned.
		View name = Screens.find(activity.getWindow().getDecorView(), nickname);
		return ((View) name.getParent()).findViewById(R.id.tv_invite);
	}

	@Test
	public void invitationsIReceivedCanBeAcceptedOrDeleted() throws Exception {
		// Member 22 is the one who received these invitations.
		Activity me = openMe(22, "小美");
		me.findViewById(R.id.tv_invite).performClick();
		Activity list = next(me);
		assertTrue(waitUntil(() -> shows(list, "环岛路自行车租赁")));
		assertTrue(shows(list, "好友帮忙") && shows(list, "大伟") && shows(list, "中秋博饼大会"));
		try {
			rowOf(list, "中秋博饼大会").findViewById(R.id.tv_invite_help).performClick();
			assertTrue(waitUntil(() -> "帮忙成功".equals(toast())));
			assertFalse(shows(list, "中秋博饼大会"));
			// Helping sets the invite's result to 1; deleting below sets it to 2.
			assertEquals(1, row("social_invites", 3).get("result").getAsInt());

			rowOf(list, "环岛路自行车租赁").findViewById(R.id.linLay_delete).performClick();
			assertTrue(waitUntil(() -> "删除成功".equals(toast())));
			assertFalse(shows(list, "环岛路自行车租赁"));
			assertEquals(2, row("social_invites", 4).get("result").getAsInt());
		} finally {
			// Both invites are reset to 0 even if an assertion failed, so later tests see them as
			// pending again.
			row("social_invites", 3).addProperty("result", 0);
			row("social_invites", 4).addProperty("result", 0);
		}
	}

	@Test
	public void winningRecordsListTheGamesWonAndTheirPrizes() throws Exception {
		Activity me = openMe(21, "阿海");
		me.findViewById(R.id.tv_lottery_record).performClick();
		Activity records = next(me);
		assertTrue(waitUntil(() -> shows(records, "国庆大转盘")));
		assertTrue(shows(records, "中奖记录") && shows(records, "概率游戏") && shows(records, "积分游戏"));
		// The records screen leaves out a game whose prizes are all low.
		assertFalse("a game with only low prizes is not listed", shows(records, "刮刮乐"));
		assertTrue(Screens.texts(rowOf(records, "国庆大转盘")).contains("中奖数量：2"));

		rowOf(records, "国庆大转盘").performClick();
		// The row's direct parent is the ListView, so an item click can be sent for that row.
		ListView list = (ListView) rowOf(records, "国庆大转盘").getParent();
		// Sends position 1 with id 0 to open the detail screen for this game.
		list.performItemClick(rowOf(records, "国庆大转盘"), 1, 0);
		Activity detail = next(records);
		assertTrue(waitUntil(() -> shows(detail, "兑换码：A1002")));
		List<String> texts = Screens.texts(detail.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("中奖记录详情", "国庆大转盘", "转一转赢好礼",
				"鼓浪屿海鲜大排档", "兑换码：A1001", "一：双人海鲜套餐", "三：饮料一杯", "兑奖", "已兑奖")));
	}

	@Test
	public void pointsShopListsGiftsOnOfferAndTheDailyTasks() throws Exception {
		Activity me = openMe(21, "阿海");
		me.findViewById(R.id.linLay_coin).performClick();
		Activity shop = next(me);
		assertTrue(waitUntil(() -> shows(shop, "鼓浪屿船票")));
		assertTrue(shows(shop, "我的积分") && shows(shop, "厦门明信片一套") && shows(shop, "景区纪念徽章"));
		assertFalse(shows(shop, "下架的旧礼品"));

		// The gift name is a text inside its item; the loop climbs to the nearest parent with a
		// click listener.
		View gift = Screens.find(shop.getWindow().getDecorView(), "鼓浪屿船票");
		while (!gift.hasOnClickListeners()) gift = (View) gift.getParent();
		gift.performClick();
		android.support.v4.app.FragmentActivity exchange = next(shop);
		assertTrue(shows(exchange, "500金币") && shows(exchange, "每人限兑一张"));
		Screens.find(exchange.getWindow().getDecorView(), "立即兑换").performClick();
		// Exchanging only shows a notice dialog found by its tag; nothing is sent to the server.
		View notice = dialogView(exchange, "jf_tag");
		assertTrue(Screens.texts(notice).contains("请到思明区旅游局进行商品兑换，更多功能敬请期待！"));

		// The get-coins entry opens the daily tasks screen.
		shop.findViewById(R.id.relay_get_coin).performClick();
		Activity tasks = next(shop);
		assertTrue(waitUntil(() -> shows(tasks, "每日登录")));
		assertTrue(shows(tasks, "每日任务") && shows(tasks, "铺子签到"));
	}

	@Test
	public void rankingShowsMyPlaceAndTheMembersByScore() {
		Activity ranking = startAs(21, "阿海", new Intent(RuntimeEnvironment.getApplication(), MyRankingActivity.class));
		assertTrue(waitUntil(() -> shows(ranking, "当前排名：第2名")));
		// Each ranking row shows rank, nickname and coins in that order.
		assertEquals(Arrays.asList("1", "陈阿姨", "980金币"), Screens.texts(rowOf(ranking, "陈阿姨")));
		assertEquals(Arrays.asList("3", "小美", "150金币"), Screens.texts(rowOf(ranking, "小美")));
	}

	@Test
	public void myCoinsAndCheckInsListTheMembersCheckIns() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCoinFragmentActivity.class);
		Activity coins = startAs(22, "小美", intent.putExtra("type", 1));
		assertTrue(waitUntil(() -> shows(coins, "中山路沙茶面")));
		assertEquals(Arrays.asList("店铺签到", "5金币", "中山路沙茶面", "2024-09-28"), Screens.texts(rowOf(coins, "中山路沙茶面")));
		assertTrue(shows(coins, "150金币") && shows(coins, "鼓浪屿海鲜大排档"));
		Activity signs = start(intent.putExtra("type", 2));
		assertTrue(waitUntil(() -> shows(signs, "鼓浪屿海鲜大排档")));
		assertEquals(Arrays.asList("中山路沙茶面", "2024-09-28"), Screens.texts(rowOf(signs, "中山路沙茶面")));
	}

	@Test
	public void contactsListNearbyPeopleAndFollowedShops() {
		Activity contacts = startAs(41, "阿青", new Intent(RuntimeEnvironment.getApplication(), MessageManager_ContactActivity.class));
		// Waits until all four nearby members are shown before switching tabs.
		Screens.waitToShow(contacts, "陈阿姨", "阿海", "小美", "大伟");
		Screens.find(contacts.getWindow().getDecorView(), "关注的店铺").performClick();
		Screens.waitToShow(contacts, "曾厝垵海景咖啡");
	}

	/** Logs in as the member, launches the app and starts the screen by the Intent. */
	private static Activity startAs(int memberId, String nickname, Intent intent) {
		// Login is saved and the app launched before the screen starts, so it loads this member's
		// data.
		Screens.savePhoneLogin(memberId, nickname);
		Screens.launch();
		return start(intent);
	}
}
