/*
 * Drives the app's account screens under Robolectric against a stub server started once for the
 * class. It covers phone and QQ login, registration and password reset with SMS codes, the My
 * page, profile edits, logout, settings, feedback, complaints and version checks. Each test clicks
 * through real activities and waits with Screens.waitUntil for a toast or visible text, since
 * answers arrive asynchronously. It then reads the server's tables to check what was stored.
 * Screens opened through next and openMy are kept in started and destroyed after every test, and
 * rows a test edits are put back in finally blocks because every test shares the server.
 */
package com.evvenix.tourism;

import static com.evvenix.tourism.Screens.pullDown;
import static com.evvenix.tourism.Screens.shows;
import static com.evvenix.tourism.Screens.toast;
import static com.evvenix.tourism.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.evvenix.tourism.activity.LoginActivity;
import com.evvenix.tourism.activity.MainActivity;
import com.evvenix.tourism.constant.AppConfig;
import com.evvenix.tourism.server.StubServer;
import com.evvenix.tourism.util.CommonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qzone.QZone;
import cn.smssdk.SMSSDK;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account, profile and settings; complaints. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Shared by all tests in the class; table(...) hands back the rows the server answers from, so
	 * edits made here change later answers.
	 */
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// One server for the whole class, so any row a test changes must be restored before the
		// test ends.
		server = StubServer.start();
	}

	/** The activities a test started, closed after it (their receivers and SMS handlers live in static registries). */
	private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

	/**
	 * Runs after every test, pass or fail, so no activity outlives the test that opened it.
	 */
	@After
	public void closeActivities() {
		// Walks backwards so the newest screen is torn down first (for example login, then My,
		// then Main), and passes each one through pause and stop before destroy so its normal
		// teardown callbacks run.
		for (int i = started.size() - 1; i >= 0; i--) started.get(i).pause().stop().destroy();
		// Emptying the list keeps the next test's cleanup from destroying the same controllers
		// again.
		started.clear();
	}

	/** Screens.next, the activity kept to be closed after the test. */
	private static Activity next(Activity from) {
		// Builds the activity from the intent the previous screen just fired, through a controller
		// so it can be closed after the test.
		ActivityController<Activity> controller = Screens.startController(Screens.nextIntent(from));
		started.add(controller);
		return controller.get();
	}

	/** Home → avatar icon → the "My" page. */
	private static Activity openMy() {
		// The home screen is registered too, so it is destroyed along with whatever opens from it.
		ActivityController<MainActivity> controller = Screens.launch();
		started.add(controller);
		MainActivity main = controller.get();
		// The click only fires an intent; next() is what actually starts the My page.
		main.findViewById(R.id.iv_user).performClick();
		return next(main);
	}

	/**
	 * Replaces the field's whole text in one call instead of sending key events.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Tries a wrong password, then an unknown account, then the right pair, and checks that the My
	 * page shows the member afterwards.
	 */
	@Test
	public void phoneLoginFromMyPageShowsTheMember() {
		Activity my = openMy();
		assertTrue(shows(my, "登录/注册"));
		my.findViewById(R.id.tv_login).performClick();
		Activity login = next(my);
		assertTrue(login instanceof LoginActivity);

		// A known account with a wrong password must produce the wrong-password toast.
		type(login, R.id.edt_account, "13800000007");
		type(login, R.id.edt_password, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(waitUntil(() -> "登录失败，密码错误!".equals(toast())));
		// The password field still holds "wrong"; only the account changes, to one the server does
		// not have.
		type(login, R.id.edt_account, "13800000099");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(waitUntil(() -> "登录失败，用户不存在!".equals(toast())));

		// The correct phone and password for member 7.
		type(login, R.id.edt_account, "13800000007");
		type(login, R.id.edt_password, "xiaolin7");
		login.findViewById(R.id.btn_login).performClick();
		// A successful login finishes the login screen rather than moving on to another one.
		assertTrue(waitUntil(login::isFinishing));
		// The login screen hands result code 411 back to the page that opened it.
		assertEquals(411, Shadows.shadowOf(login).getResultCode());
		assertEquals(7, AppContext.getInstance().userInfo.getMember().getId());
		// A phone login stores 3003 as the login type; the QQ test below expects 3001.
		assertEquals(3003, CacheStore.getInstance().getLoginType(login));
		// The failure message lists every text on the My page plus the last toast, to show what
		// was displayed instead.
		assertTrue(Screens.texts(my.getWindow().getDecorView()) + " " + toast(), waitUntil(() -> shows(my, "小林") && shows(my, "13800000007")));
		// Once a member is shown, the login/register entry is hidden.
		assertEquals(View.GONE, my.findViewById(R.id.tv_login).getVisibility());
	}

	/**
	 * Checks that Weibo with no configured test account cancels, then signs in through QQ as the
	 * linked member.
	 */
	@Test
	public void qqLoginSignsInTheLinkedMemberAndUnsetWeiboCancels() {
		Activity my = openMy();
		my.findViewById(R.id.tv_login).performClick();
		Activity login = next(my);

		// No test account is set for the Weibo platform, so authorisation ends with the cancelled
		// toast.
		login.findViewById(R.id.btn_sina).performClick();
		assertTrue(waitUntil(() -> "授权已取消".equals(toast())));

		// Profile fields the QQ platform returns; both icon URLs point at the stub server.
		HashMap<String, Object> qq = new HashMap<>();
		qq.put("userID", "qq-openid-0009");
		qq.put("nickname", "海风");
		qq.put("icon", server.baseUrl() + "img/avatar_lin.png");
		qq.put("iconQQ", server.baseUrl() + "qzapp/0009/40");
		qq.put("gender", "m");
		// While this test account is set, the QZone platform answers with these values instead of
		// a real login.
		Platform.setTestAccount(QZone.NAME, qq);
		try {
			login.findViewById(R.id.btn_qq).performClick();
			assertTrue(waitUntil(login::isFinishing));
		} finally {
			// Cleared in finally so a failed assertion cannot leave later tests logging in through
			// this account.
			Platform.setTestAccount(QZone.NAME, null);
		}
		assertEquals(411, Shadows.shadowOf(login).getResultCode());
		assertEquals(9, AppContext.getInstance().userInfo.getMember().getId());
		// The stored avatar is the iconQQ URL with its size segment changed: ".../qzapp/0009/40"
		// becomes ".../qzapp/0009/140".
		assertEquals(server.baseUrl() + "qzapp/0009/140", AppContext.getInstance().userInfo.getUrl());
		assertEquals(3001, CacheStore.getInstance().getLoginType(login));
		// The My page shows the QQ nickname and the no-phone placeholder text.
		assertTrue(waitUntil(() -> shows(my, "海风") && shows(my, "暂无电话")));
	}

	/**
	 * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
	 */
	private static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Scans the members table in order and returns the first row whose phone matches. Rows without
	 * a phone are skipped, and null is returned when nothing matches. The row returned is the
	 * server's own object, so changing it changes what the server answers.
	 */
	private static JsonObject member(String phone) throws Exception {
		for (JsonElement e : server.table("members")) {
			JsonObject m = e.getAsJsonObject();
			if (m.has("phone") && phone.equals(m.get("phone").getAsString())) return m;
		}
		return null;
	}

	/**
	 * Walks all four registration steps, with a rejection checked at each step before the valid
	 * input.
	 */
	@Test
	public void registerWithPhoneAndSmsCodeCreatesTheAccount() throws Exception {
		Activity my = openMy();
		my.findViewById(R.id.tv_login).performClick();
		Activity login = next(my);
		login.findViewById(R.id.tv_register).performClick();
		Activity register = next(login);
		assertTrue(shows(register, "注册"));

		// The first step refuses a phone number that already has an account.
		type(register, R.id.edt_account, "13800000007");
		register.findViewById(R.id.btn_next_one).performClick();
		assertTrue(waitUntil(() -> "帐号已存在!".equals(toast())));

		String phone = "13700000021";
		type(register, R.id.edt_account, phone);
		register.findViewById(R.id.btn_next_one).performClick();
		// An unused number moves the screen on to the second panel, the SMS code step.
		assertTrue(waitUntil(() -> visible(register, R.id.linLay_forget_two)));

		register.findViewById(R.id.btn_getCode).performClick();
		// SMSSDK records the code it sends under country code "86" and the phone number, so the
		// test can read it back.
		assertTrue(waitUntil(() -> SMSSDK.getSentCode("86", phone) != null));
		// Prefixing "x" turns the real code into a wrong one.
		type(register, R.id.edt_code, "x" + SMSSDK.getSentCode("86", phone));
		register.findViewById(R.id.btn_next_two).performClick();
		assertTrue(waitUntil(() -> "！验证码错误".equals(toast())));
		type(register, R.id.edt_code, SMSSDK.getSentCode("86", phone));
		register.findViewById(R.id.btn_next_two).performClick();
		assertTrue(waitUntil(() -> visible(register, R.id.linLay_forget_three)));

		type(register, R.id.edt_password, "lvxing21");
		type(register, R.id.edt_repassword, "lvxing21");
		register.findViewById(R.id.btn_next_three).performClick();
		// Success both shows a toast and switches to the fourth panel.
		assertTrue(waitUntil(() -> "注册成功!".equals(toast()) && visible(register, R.id.linLay_forget_four)));
		assertTrue(shows(register, "帐号注册成功，赶紧去登录吧！"));
		// The server keeps the password as the MD5 string CommonUtils makes from the plain text,
		// not the text itself.
		assertEquals(CommonUtils.mUtils.string2MD5("lvxing21"), member(phone).get("password").getAsString());
	}

	/**
	 * Resets a member's password through the same four-step form, checking the unknown-account and
	 * mismatched-entry cases on the way.
	 */
	@Test
	public void forgottenPasswordIsResetAfterTheSmsCode() throws Exception {
		Activity my = openMy();
		my.findViewById(R.id.tv_login).performClick();
		Activity login = next(my);
		login.findViewById(R.id.tv_forgetPassword).performClick();
		Activity reset = next(login);
		assertTrue(shows(reset, "找回密码"));

		// No member has this number, so the first step is refused.
		type(reset, R.id.edt_account, "13700000099");
		reset.findViewById(R.id.btn_next_one).performClick();
		assertTrue(waitUntil(() -> "帐号不存在!".equals(toast())));

		String phone = "13900000008";
		// The stored hash is saved first so finally can put it back.
		String before = member(phone).get("password").getAsString();
		try {
			type(reset, R.id.edt_account, phone);
			reset.findViewById(R.id.btn_next_one).performClick();
			assertTrue(waitUntil(() -> visible(reset, R.id.linLay_forget_two)));
			// The prompt masks the middle of the number: 13900000008 is shown as 139****0008.
			assertTrue(shows(reset, "验证码已发送至手机139****0008"));
			reset.findViewById(R.id.btn_getCode).performClick();
			assertTrue(waitUntil(() -> SMSSDK.getSentCode("86", phone) != null));
			type(reset, R.id.edt_code, SMSSDK.getSentCode("86", phone));
			reset.findViewById(R.id.btn_next_two).performClick();
			assertTrue(waitUntil(() -> visible(reset, R.id.linLay_forget_three)));

			type(reset, R.id.edt_password, "amei999");
			// The two entries differ by one character, which must be refused before anything is
			// sent.
			type(reset, R.id.edt_repassword, "amei998");
			reset.findViewById(R.id.btn_next_three).performClick();
			assertTrue(waitUntil(() -> "密码两次输入不一样".equals(toast())));
			type(reset, R.id.edt_repassword, "amei999");
			reset.findViewById(R.id.btn_next_three).performClick();
			// The success toast and the fourth panel must both appear.
			assertTrue(waitUntil(() -> "密码修改成功!".equals(toast()) && visible(reset, R.id.linLay_forget_four)));
			assertTrue(shows(reset, "帐号139****0008的密码已重置成功"));
			assertEquals(CommonUtils.mUtils.string2MD5("amei999"), member(phone).get("password").getAsString());
		} finally {
			// Puts back the old hash so later tests can still log in as this member.
			member(phone).addProperty("password", before);
		}
	}

	@Test
	public void myPageShowsTheSavedMemberFromTheServerAndPullReloadsIt() throws Exception {
		// Saves a login for member 7 so the My page restores it without going through the login
		// screen.
		Screens.savePhoneLogin(7, "小林");
		Activity my = openMy();
		assertTrue(waitUntil(() -> shows(my, "小林") && shows(my, "13800000007")));

		// Renames the server's row to check that a pull-to-refresh fetches fresh data instead of
		// reusing the first answer.
		JsonObject member = member("13800000007");
		member.addProperty("nickname", "小林在路上");
		try {
			org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(200)); // past the 100 ms the app keeps a GET answer
			// Drags the pull-to-refresh view down to trigger a reload.
			pullDown(my.findViewById(R.id.mPullRefreshView));
			assertTrue(waitUntil(() -> shows(my, "小林在路上")));
		} finally {
			// Restores the nickname the other tests expect for member 7.
			member.addProperty("nickname", "小林");
		}
	}

	/** Logs in as member 10 and opens the profile from the My page. */
	private static Activity openProfile() {
		// Member 10's saved login is restored when the app launches.
		Screens.savePhoneLogin(10, "小周");
		Activity my = openMy();
		my.findViewById(R.id.relay_top).performClick();
		Activity profile = next(my);
		// The phone number appears only after the member's data has loaded, so the profile is
		// ready to edit.
		assertTrue(waitUntil(() -> shows(profile, "13600000010")));
		return profile;
	}

	/**
	 * Changes the nickname through a dialog, then picks, crops and uploads an avatar, checking the
	 * server row after each step.
	 */
	@Test
	public void profileEditsNicknameAndUploadsACroppedAvatar() throws Exception {
		Activity profile = openProfile();
		JsonObject member = member("13600000010");
		try {
			profile.findViewById(R.id.relay_nickName).performClick();
			// The nickname editor is the most recently shown dialog.
			View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
			((EditText) dialog.findViewById(R.id.edt_input)).setText(" 周游天下 ");
			dialog.findViewById(R.id.btn_commit).performClick();
			// Leading and trailing spaces are dropped: " 周游天下 " is saved and shown as "周游天下".
			assertTrue(waitUntil(() -> "提交成功！".equals(toast()) && shows(profile, "周游天下")));
			assertEquals("周游天下", member.get("nickname").getAsString());
			assertEquals("the stored member has the new nickname", "周游天下", AppContext.instance.userInfo.getMember().getNickname());

			// A blank 200×200 PNG in the cache directory serves as the picked image.
			File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
			try (OutputStream os = new FileOutputStream(picked)) {
				Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
			}
			profile.findViewById(R.id.relay_head).performClick();
			// In the photo-source dialog, the option with id tv_sex_m is the one that starts the
			// gallery pick, as the action checked below shows.
			ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_sex_m).performClick();
			Intent pick = Shadows.shadowOf(profile).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			// Robolectric does not run a gallery, so the picked file's URI is delivered to the
			// profile as an OK result.
			Shadows.shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

			// The profile answers the pick by starting the crop screen.
			Activity clip = next(profile);
			clip.findViewById(R.id.ok).performClick();
			// Confirming the crop finishes with result code 3.
			assertEquals(3, Shadows.shadowOf(clip).getResultCode());
			// The crop result is passed back by hand, since Robolectric does not deliver it to the
			// profile on its own.
			Shadows.shadowOf(profile).receiveResult(clip.getIntent(), 3, Shadows.shadowOf(clip).getResultIntent());
			// After upload, the server stores the avatar path for member 10.
			assertTrue(waitUntil(() -> "提交成功！".equals(toast()) && member.get("headPic").getAsString().equals("account/headpic/10.jpg")));
		} finally {
			member.addProperty("nickname", "小周");
			// Clears the avatar path so later tests see member 10 without one.
			member.addProperty("headPic", "");
		}
	}

	/**
	 * Builds the row's view from the adapter and fires the list's item click directly, so the
	 * click listener runs without a laid-out list.
	 */
	private static void clickItem(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/**
	 * Picks a city once from the list shown at open, then again after switching province, and
	 * checks each saved value.
	 */
	@Test
	public void residenceCityIsPickedFromCityDbAndSaved() throws Exception {
		Activity profile = openProfile();
		JsonObject member = member("13600000010");
		try {
			profile.findViewById(R.id.relay_location).performClick();
			Activity first = next(profile);
			// When the picker opens it shows a province and its cities without any tap.
			assertTrue(waitUntil(() -> shows(first, "福建省") && shows(first, "厦门市")));
			clickItem(first.findViewById(R.id.mLv_city), 0); // a city of the province shown at open
			assertTrue(waitUntil(first::isFinishing));
			// The saved value is the province and the city joined by one space.
			assertEquals("福建省 厦门市", member.get("cityCode").getAsString());

			profile.findViewById(R.id.relay_location).performClick();
			Activity city = next(profile);
			ListView provinces = city.findViewById(R.id.mLv_province);
			ListView cities = city.findViewById(R.id.mLv_city);
			assertTrue(waitUntil(() -> shows(city, "厦门市")));
			// The second province in the list; its cities replace the first province's.
			clickItem(provinces, 1);
			assertTrue(waitUntil(() -> shows(city, "海淀区")));
			// The fourth city of that province.
			clickItem(cities, 3);
			assertTrue(waitUntil(city::isFinishing));
			// Unlike the first pick, this picker finishes with result code 203 for the profile.
			assertEquals(203, Shadows.shadowOf(city).getResultCode());
			// The result is delivered by hand so the profile can update its city text.
			Shadows.shadowOf(profile).receiveResult(city.getIntent(), 203, Shadows.shadowOf(city).getResultIntent());
			assertTrue(shows(profile, "北京市 海淀区"));
			assertEquals("北京市 海淀区", member.get("cityCode").getAsString());
		} finally {
			// Empties the city again for later tests.
			member.addProperty("cityCode", "");
		}
	}

	/**
	 * Checks that tapping the located city returns it with its own area code, and that the
	 * residence picker stays open on start.
	 */
	@Test
	public void theLocatedCityIsPickedWithItsOwnCodeAndTheResidencePickerOpensBeforeTheCityDataIsCopied() throws Exception {
		// A location fix is built and its private city field set by reflection.
		com.baidu.location.BDLocation fix = new com.baidu.location.BDLocation();
		java.lang.reflect.Field city = fix.getClass().getDeclaredField("city");
		city.setAccessible(true);
		city.set(fix, "福州市");
		// The city picker reads the app's last fix for its location row.
		AppContext.getInstance().lastLocation = fix;
		try {
			ActivityController<Activity> picker = Screens.startController(new Intent(AppContext.getInstance(), com.evvenix.tourism.activity.CitySelActivity.class));
			started.add(picker);
			Activity cities = picker.get();
			// Tapping the location row picks the located city and finishes at once.
			cities.findViewById(R.id.tv_location).performClick();
			// The pick comes back with result code 888 and the city name in the "city" extra.
			assertEquals(888, Shadows.shadowOf(cities).getResultCode());
			assertEquals("福州市", Shadows.shadowOf(cities).getResultIntent().getStringExtra("city"));
			// The app-wide code becomes 350000, the one the app gives 福州市.
			assertEquals("350000", AppContext.cityCode);
		} finally {
			// Puts back 361000 so later tests start from the same code.
			AppContext.cityCode = "361000";
		}

		// Opened directly, with no pick made before.
		ActivityController<Activity> residence = Screens.startController(new Intent(AppContext.getInstance(), com.evvenix.tourism.activity.CitiyActivity.class));
		started.add(residence);
		// The residence picker must stay open rather than finish itself at start.
		assertFalse(residence.get().isFinishing());
	}

	/**
	 * Tries to bind a number that another member already has, then a free one, and checks the
	 * server and the app's stored member.
	 */
	@Test
	public void phoneIsBoundAfterTheSmsCodeUnlessAnotherMemberHasIt() throws Exception {
		Activity profile = openProfile();
		JsonObject member = member("13600000010");
		try {
			profile.findViewById(R.id.relay_phone).performClick();
			Activity edit = next(profile);

			// This number belongs to member 13900000008's row, which the reset test also uses.
			String taken = "13900000008";
			type(edit, R.id.edt_input, taken);
			edit.findViewById(R.id.btn_getCode).performClick();
			// Once the code is sent, the get-code button is disabled.
			assertTrue(waitUntil(() -> SMSSDK.getSentCode("86", taken) != null && !edit.findViewById(R.id.btn_getCode).isEnabled()));
			type(edit, R.id.edt_code, SMSSDK.getSentCode("86", taken));
			edit.findViewById(R.id.btn_commit).performClick();
			// The code is right, but the number is taken, so the commit fails.
			assertTrue(waitUntil(() -> "提交失败，请稍后重试！".equals(toast())));

			String phone = "13600000026";
			// Spaces typed in the number are dropped: "136 0000 0026" sends the code to
			// 13600000026, as the next line checks.
			type(edit, R.id.edt_input, "136 0000 0026");
			edit.findViewById(R.id.btn_getCode).performClick();
			assertTrue(waitUntil(() -> SMSSDK.getSentCode("86", phone) != null));
			type(edit, R.id.edt_code, SMSSDK.getSentCode("86", phone));
			edit.findViewById(R.id.btn_commit).performClick();
			assertTrue(waitUntil(edit::isFinishing));
			// A successful bind finishes the editor with result code 202.
			assertEquals(202, Shadows.shadowOf(edit).getResultCode());
			assertEquals(phone, member.get("phone").getAsString());
			assertEquals(phone, AppContext.getInstance().userInfo.getMember().getPhone());
			// Delivered by hand so the profile shows the new number.
			Shadows.shadowOf(profile).receiveResult(edit.getIntent(), 202, Shadows.shadowOf(edit).getResultIntent());
			assertTrue(shows(profile, phone));
		} finally {
			// Restores member 10's original number, which openProfile waits for.
			member.addProperty("phone", "13600000010");
		}
	}

	/**
	 * Refuses a mismatched pair first, then saves the matching one.
	 */
	@Test
	public void passwordIsChangedWhenBothEntriesMatch() throws Exception {
		Activity profile = openProfile();
		JsonObject member = member("13600000010");
		String before = member.get("password").getAsString();
		try {
			profile.findViewById(R.id.relay_setPassWord).performClick();
			Activity change = next(profile);
			assertTrue(shows(change, "修改密码"));
			type(change, R.id.edt_newPwd, "zhou2024");
			// The second entry differs from the first in the last digit.
			type(change, R.id.edt_reNewPwd, "zhou2025");
			change.findViewById(R.id.tv_commit).performClick();
			assertTrue(waitUntil(() -> "两次密码输入不一样！".equals(toast())));

			type(change, R.id.edt_reNewPwd, "zhou2024");
			change.findViewById(R.id.tv_commit).performClick();
			// Success shows both a toast and text on the screen itself.
			assertTrue(waitUntil(() -> "密码修改成功!".equals(toast()) && shows(change, "密码修改成功！")));
			// The new password is saved as its MD5 string.
			assertEquals(CommonUtils.mUtils.string2MD5("zhou2024"), member.get("password").getAsString());
		} finally {
			// Restores the old hash so later logins as member 10 still work.
			member.addProperty("password", before);
		}
	}

	/**
	 * Logs out from the profile and checks that nothing of the saved login is left.
	 */
	@Test
	public void logoutClearsTheSavedLoginAndMyPageAsksToLogIn() {
		Screens.savePhoneLogin(10, "小周");
		Activity my = openMy();
		assertTrue(waitUntil(() -> shows(my, "13600000010")));
		my.findViewById(R.id.relay_top).performClick();
		Activity profile = next(my);
		assertTrue(waitUntil(() -> shows(profile, "13600000010")));

		// The logout button finishes the profile screen straight away, without waiting for an
		// answer.
		profile.findViewById(R.id.btn_cancel).performClick();
		assertTrue(profile.isFinishing());
		assertTrue(waitUntil(() -> shows(my, "登录/注册") && !shows(my, "小周")));
		// The app's logged-in flag is false and the stored login type is reset to 0.
		assertEquals(false, AppContext.getInstance().loggedIn);
		assertEquals(0, CacheStore.getInstance().getLoginType(my));
		// With nobody logged in, the orders entry opens the login screen instead.
		my.findViewById(R.id.tv_order).performClick();
		assertTrue(next(my) instanceof LoginActivity);
	}

	/** My page (logged out) → 设置. */
	private static Activity openSettings() {
		Activity my = openMy();
		my.findViewById(R.id.tv_setting).performClick();
		return next(my);
	}

	/**
	 * Checks the cache size shown, the version name, the push and no-picture switches, and
	 * clearing the cache.
	 */
	@Test
	public void settingsSwitchesAreSavedAndCacheIsCleared() throws Exception {
		// A 4096-byte file makes sure the cache size shown is not zero.
		File cached = new File(AppConfig.cacheDir, "page.tmp");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[4096]);
		Activity settings = openSettings();
		TextView size = settings.findViewById(R.id.tv_filesize);
		// "0K" is what the screen shows for an empty cache.
		assertTrue(waitUntil(() -> size.getText().length() > 0 && !"0K".contentEquals(size.getText())));
		// The version name expected is the one the package manager reports for the app.
		String version = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
		assertTrue(shows(settings, "当前版本：" + version));

		// Records the push extra of every broadcast sent on the app's push action.
		List<Boolean> pushBroadcasts = new ArrayList<>();
		LocalBroadcastManager.getInstance(settings).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The default is true, so a broadcast without the extra would be recorded as true
				// and fail the check.
				pushBroadcasts.add(intent.getBooleanExtra("push", true));
			}
		}, new IntentFilter("com.zmy.lysm.action.push.running"));
		CompoundButton push = settings.findViewById(R.id.sliBtn_xxts);
		// Push starts switched on.
		assertTrue(push.isChecked());
		push.performClick();
		// The setting is saved as soon as the switch is tapped.
		assertEquals(false, CacheStore.getInstance().isPushRunning(settings));
		// Exactly one broadcast, carrying false, must follow.
		assertTrue(waitUntil(() -> pushBroadcasts.equals(Collections.singletonList(false))));

		try {
			settings.findViewById(R.id.sliBtn_noPic).performClick();
			// The switch sets both the saved setting and the static flag.
			assertTrue(CacheStore.getInstance().isNoPictureMode(settings));
			assertTrue(AppContext.noPictureMode);
		} finally {
			// The static flag is reset here because it outlives this test.
			AppContext.noPictureMode = false;
		}

		settings.findViewById(R.id.relay_cache).performClick();
		// Clearing the cache shows a toast and sets the size back to "0K".
		assertTrue(waitUntil(() -> "清理缓存成功！".equals(toast()) && "0K".contentEquals(size.getText())));
	}

	@Test
	public void aboutUsShowsTheAppPage() {
		Activity settings = openSettings();
		settings.findViewById(R.id.relay_about).performClick();
		Activity about = next(settings);
		// The about page must show all three texts.
		assertTrue(Screens.texts(about.getWindow().getDecorView()).containsAll(Arrays.asList("关于我们", "旅游", "吃喝玩乐，旅游资讯，一手掌握。")));
	}

	/**
	 * Checks that a malformed contact is refused and that a valid one stores the feedback.
	 */
	@Test
	public void feedbackIsSentWithAValidContact() throws Exception {
		Activity settings = openSettings();
		settings.findViewById(R.id.relay_feedback).performClick();
		Activity feedback = next(settings);
		assertTrue(shows(feedback, "意见反馈"));

		type(feedback, R.id.edt_content, "希望增加更多景点的语音讲解");
		// "12345" is not an accepted contact format.
		type(feedback, R.id.edt_contact, "12345");
		feedback.findViewById(R.id.btn_commit).performClick();
		assertTrue(waitUntil(() -> "联系方式格式错误！".equals(toast())));

		// An email address is accepted.
		type(feedback, R.id.edt_contact, "traveler@example.com");
		feedback.findViewById(R.id.btn_commit).performClick();
		assertTrue(waitUntil(() -> "感谢您提的意见！".equals(toast())));
		// After sending, the content field is emptied.
		assertEquals("", ((EditText) feedback.findViewById(R.id.edt_content)).getText().toString());
		JsonArray board = server.table("account_feedback");
		// The newest row is at the end of the table.
		JsonObject saved = board.get(board.size() - 1).getAsJsonObject();
		assertEquals("希望增加更多景点的语音讲解", saved.get("content").getAsString());
		assertEquals("traveler@example.com", saved.get("contact").getAsString());
		// Feedback from the settings page is stored with question type "5".
		assertEquals("5", saved.get("questionType").getAsString());
	}

	@Test
	public void aComplaintIsKeptUnderTheMember() throws Exception {
		Screens.savePhoneLogin(59, "小鹭");
		// Launching restores member 59's saved login before the form opens.
		started.add(Screens.launch());
		com.evvenix.tourism.bean.BundleBean bean = new com.evvenix.tourism.bean.BundleBean();
		// Type 39 makes the generic fragment activity show the complaint form.
		bean.setType(39);
		ActivityController<Activity> controller = Screens.startController(new Intent(RuntimeEnvironment.getApplication(),
				com.evvenix.tourism.activity.FragmentManagerActivity_txt.class).putExtra("bean", bean));
		started.add(controller);
		Activity form = controller.get();
		assertTrue(shows(form, "投诉反馈"));
		type(form, R.id.edt_content, "景区门口排队太久");
		type(form, R.id.edt_contact, "13800000059");
		// The title bar's right button submits the complaint.
		form.findViewById(R.id.common_right_one).performClick();
		assertTrue(waitUntil(() -> "提交成功，感谢您的反馈!".equals(toast())));
		JsonArray board = server.table("account_feedback");
		JsonObject saved = board.get(board.size() - 1).getAsJsonObject();
		assertEquals("景区门口排队太久", saved.get("content").getAsString());
		// The stored complaint carries the logged-in member's id.
		assertEquals("59", saved.get("memberId").getAsString());
	}

	/**
	 * With no newer version the check says up to date; once one is published, opening settings and
	 * tapping the check both show the update prompt.
	 */
	@Test
	public void versionUpdateSaysUpToDateUnlessANewerVersionIsPublished() throws Exception {
		Activity settings = openSettings();
		settings.findViewById(R.id.relay_version_update).performClick();
		// The default versions table holds nothing newer than the app.
		assertTrue(waitUntil(() -> "已是最新版本".equals(toast())));

		JsonArray versions = server.table("account_versions");
		// Appends a newer release (versionCode 2, "1.1") with its update log.
		versions.add(JsonParser.parseString("{versionCode: 2, version: '1.1', updateLog: '新增景点语音讲解'}"));
		try {
			// Opening settings again runs the version check by itself at start.
			Activity newer = openSettings();
			assertTrue("the start prompts", waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
			assertTrue(Screens.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
					.containsAll(Arrays.asList("发现新版本：1.1", "新增景点语音讲解")));
			// Clears the recorded toasts so an older up-to-date toast cannot satisfy the check
			// below.
			ShadowToast.reset();
			// Kept to tell the start prompt apart from the one the tap shows.
			android.app.AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
			newer.findViewById(R.id.relay_version_update).performClick();
			// The latest dialog just after the tap is the loading one; the check is done once it
			// closes.
			android.app.Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(waitUntil(() -> !loading.isShowing()));
			assertFalse("已是最新版本".equals(toast()));
			assertTrue("版本更新 prompts", waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != atStart
					&& Screens.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("发现新版本：1.1")));
		} finally {
			// Removes the appended release so the other tests see no newer version.
			versions.remove(versions.size() - 1);
		}
	}
}
