package com.evvenix.tourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.evvenix.tourism.activity.ActionBarTwo_FragmentActivity;
import com.evvenix.tourism.activity.CouponDetailActivity;
import com.evvenix.tourism.activity.FragmentManagerActivity_Btn;
import com.evvenix.tourism.activity.FragmentManagerActivity_Btn_three;
import com.evvenix.tourism.activity.FragmentManagerActivity_txt;
import com.evvenix.tourism.activity.GPZDetailActivity;
import com.evvenix.tourism.activity.MainActivity;
import com.evvenix.tourism.activity.ProduceDetailActivity;
import com.evvenix.tourism.activity.UrlWebActivity;
import com.evvenix.tourism.bean.ActivityBean;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.bean.OrderBean;
import com.evvenix.tourism.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** J44-J50 coupons, goods, events, game activities, orders and payment; J55-J57 my collections, shops, comments. */
@RunWith(RobolectricTestRunner.class)
public class DealTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
	}

	/** Logs the member in as a saved phone login and starts the app, which restores it. */
	private static void loginAndLaunch(int memberId, String nickname) {
		Screens.savePhoneLogin(memberId, nickname);
		Screens.launch();
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Runs the main looper with its clock moving (the screens post their requests with a delay) and lets
	 * background HTTP finish, until the condition holds; false on timeout.
	 */
	private static boolean waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
	}

	/** Starts the Activity the given one asks to start next. */
	private static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		Intent[] intent = new Intent[1];
		waitUntil(() -> (intent[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull("an Activity was started", intent[0]);
		assertEquals(expected.getName(), intent[0].getComponent().getClassName());
		return start(expected, intent[0]);
	}

	private static Intent withBean(Class<?> cls, int type, com.evvenix.tourism.bean.BaseBean bean) {
		BundleBean bundle = new BundleBean();
		bundle.setType(type);
		bundle.setmBean(bean);
		return new Intent(AppContext.getInstance(), cls).putExtra("bean", bundle);
	}

	private static List<String> texts(Activity activity) {
		return Screens.texts(activity.getWindow().getDecorView());
	}

	private static boolean shows(Activity activity, String text) {
		return texts(activity).contains(text);
	}

	private static void waitFor(Activity activity, String text) {
		assertTrue(text + " in " + texts(activity), waitUntil(() -> shows(activity, text)));
	}

	private static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null || toast.getView() == null ? null : String.join("", Screens.texts(toast.getView()));
	}

	private static void waitForToast(String text) {
		assertTrue(text + " toast, last: " + toast() + " of " + ShadowToast.shownToastCount(), waitUntil(() -> text.equals(toast())));
		ShadowToast.reset();
	}

	private static View dialogView(FragmentActivity activity, String tag) {
		assertTrue(waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null));
		return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
	}

	private static JsonObject lastOrder() throws Exception {
		JsonArray orders = server.table("deal_orders");
		return orders.get(orders.size() - 1).getAsJsonObject();
	}

	@Test
	public void couponDetailCollectsAndGetsAFreeCouponOnce() throws Exception {
		loginAndLaunch(42, "海风");
		CouponDetailActivity coupon = start(CouponDetailActivity.class,
				new Intent(AppContext.getInstance(), CouponDetailActivity.class).putExtra("id", 701));
		waitFor(coupon, "免费获取");
		assertTrue(texts(coupon).containsAll(java.util.Arrays.asList("海景咖啡免费体验券", "曾厝垵海景咖啡", "免费")));

		coupon.findViewById(R.id.common_right_two).performClick();
		waitForToast("收藏成功!");
		coupon.findViewById(R.id.common_right_two).performClick();
		waitForToast("已收藏，请不要重复收藏！");

		coupon.findViewById(R.id.btn_state).performClick();
		View dialog = dialogView(coupon, "custom-tag");
		assertTrue(Screens.texts(dialog).contains("优惠券获取成功"));
		JsonObject order = lastOrder();
		assertEquals("42", order.get("memberId").getAsString());
		assertEquals("701", order.get("ticketId").getAsString());
		Screens.find(dialog, "去看看").performClick();
		FragmentManagerActivity_txt detail = next(coupon, FragmentManagerActivity_txt.class);
		waitFor(detail, "二维码验证");
		assertTrue(shows(detail, "海景咖啡免费体验券"));

		coupon.findViewById(R.id.btn_state).performClick();
		waitForToast("已经获取过了！");
	}

	@Test
	public void goodsDetailCollectsAndOpensTheOrderFormOrTheOutsideShop() throws Exception {
		loginAndLaunch(42, "海风");
		Commonbean listed = new Commonbean();
		listed.setId(801);
		ProduceDetailActivity goods = start(ProduceDetailActivity.class,
				new Intent(AppContext.getInstance(), ProduceDetailActivity.class).putExtra("bean", listed));
		waitFor(goods, "八市沙茶面馆");
		assertTrue(shows(goods, "手工馅饼礼盒"));
		goods.findViewById(R.id.common_right_two).performClick();
		waitForToast("收藏成功");

		goods.findViewById(R.id.tv_buy).performClick();
		FragmentManagerActivity_Btn form = next(goods, FragmentManagerActivity_Btn.class);
		waitFor(form, "手工馅饼礼盒");

		listed.setId(802);
		ProduceDetailActivity outside = start(ProduceDetailActivity.class,
				new Intent(AppContext.getInstance(), ProduceDetailActivity.class).putExtra("bean", listed));
		waitFor(outside, "鼓浪屿明信片套装");
		outside.findViewById(R.id.tv_buy).performClick();
		Intent browser = Shadows.shadowOf(outside).getNextStartedActivity();
		assertEquals("http://shop.example/goods/802", browser.getDataString());
	}

	@Test
	public void orderFormPlacesAPaidOrderThatStaysUnpaid() throws Exception {
		loginAndLaunch(42, "海风");
		CouponDetailActivity coupon = start(CouponDetailActivity.class,
				new Intent(AppContext.getInstance(), CouponDetailActivity.class).putExtra("id", 702));
		waitFor(coupon, "八市沙茶面馆");
		coupon.findViewById(R.id.btn_state).performClick();
		FragmentManagerActivity_Btn form = next(coupon, FragmentManagerActivity_Btn.class);
		waitFor(form, "沙茶面双人套餐代金券");
		form.findViewById(R.id.tv_add).performClick();
		form.findViewById(R.id.btn_commit).performClick();

		FragmentManagerActivity_Btn pay = next(form, FragmentManagerActivity_Btn.class);
		JsonObject order = lastOrder();
		assertEquals("702", order.get("ticketId").getAsString());
		assertEquals("79.8", order.get("orderTotal").getAsString());
		waitFor(pay, "待付款");
		assertTrue(shows(pay, "沙茶面双人套餐代金券"));
		Screens.find(pay.getWindow().getDecorView(), "确认支付").performClick();
		waitForToast("支付未完成，订单未支付");
		assertEquals("0", order.get("payStatus").getAsString());
	}

	@Test
	public void eventDetailCollectsAndSignsUpOnlyWhileOpen() throws Exception {
		loginAndLaunch(42, "海风");
		ActivityBean listed = new ActivityBean();
		listed.setId(901);
		FragmentManagerActivity_Btn_three event = start(FragmentManagerActivity_Btn_three.class,
				withBean(FragmentManagerActivity_Btn_three.class, 1, listed));
		waitFor(event, "免费报名");
		assertTrue(shows(event, "环岛路音乐广场"));

		event.findViewById(R.id.common_right_two).performClick();
		waitForToast("收藏成功");
		event.findViewById(R.id.btn_state).performClick();
		View dialog = dialogView(event, "tc-tag");
		assertTrue(Screens.texts(dialog).contains("活动报名成功"));
		Screens.find(dialog, "去看看").performClick();
		FragmentManagerActivity_txt order = next(event, FragmentManagerActivity_txt.class);
		waitFor(order, "环岛路晨跑打卡");

		listed.setId(903);
		FragmentManagerActivity_Btn_three ended = start(FragmentManagerActivity_Btn_three.class,
				withBean(FragmentManagerActivity_Btn_three.class, 1, listed));
		waitFor(ended, "活动报名未开始或已结束");
		assertFalse(ended.findViewById(R.id.btn_state).isEnabled());
	}

	@Test
	public void eventApplicationFormSignsUpOnce() throws Exception {
		loginAndLaunch(42, "海风");
		ActivityBean listed = new ActivityBean();
		listed.setId(902);
		ActionBarTwo_FragmentActivity detail = start(ActionBarTwo_FragmentActivity.class,
				withBean(ActionBarTwo_FragmentActivity.class, 1, listed));
		waitFor(detail, "沙茶面制作课");
		detail.findViewById(R.id.tv_apply).performClick();
		ActionBarTwo_FragmentActivity apply = next(detail, ActionBarTwo_FragmentActivity.class);
		((android.widget.EditText) apply.findViewById(R.id.edt_name)).setText("海风");
		((android.widget.EditText) apply.findViewById(R.id.edt_phone)).setText("13859205678");
		apply.findViewById(R.id.btn_commit).performClick();
		waitForToast("报名成功");
		((android.widget.EditText) apply.findViewById(R.id.edt_name)).setText("海风");
		((android.widget.EditText) apply.findViewById(R.id.edt_phone)).setText("13859205678");
		apply.findViewById(R.id.btn_commit).performClick();
		waitForToast("已经报名过了！");
	}

	@Test
	public void gameActivityOpensTheGameForTheMember() throws Exception {
		loginAndLaunch(42, "海风");
		ActivityBean listed = new ActivityBean();
		listed.setId(951);
		FragmentManagerActivity_Btn game = start(FragmentManagerActivity_Btn.class,
				withBean(FragmentManagerActivity_Btn.class, 5, listed));
		waitFor(game, "海岛寻宝大转盘");
		assertTrue(shows(game, "转盘抽奖，咖啡券天天送。"));
		game.findViewById(R.id.tv_go).performClick();
		Intent web = Shadows.shadowOf(game).getNextStartedActivity();
		assertEquals(UrlWebActivity.class.getName(), web.getComponent().getClassName());
		String url = ((BundleBean) web.getSerializableExtra("bean")).getUrl();
		assertTrue(url, url.contains("gamepreview?activitieId=951&shopId=601&memberId=42"));
	}

	/** The Me page of the logged-in member 41, opened from the home page. */
	private static FragmentManagerActivity_txt me() throws Exception {
		Screens.savePhoneLogin(41, "阿青");
		MainActivity main = Screens.launch().get();
		main.findViewById(R.id.iv_user).performClick();
		return next(main, FragmentManagerActivity_txt.class);
	}

	/** Taps the list row that shows the text, as a user does. */
	private static void tapRow(Activity activity, String text) {
		View row = Screens.find(activity.getWindow().getDecorView(), text);
		View list = row;
		while (!(list instanceof ListView)) list = (View) list.getParent();
		ListView listView = (ListView) list;
		int position = listView.getPositionForView(row);
		listView.performItemClick(row, position, listView.getItemIdAtPosition(position));
	}

	/** Clicks the swipe-revealed delete button of the list row that shows the text. */
	private static void deleteRow(Activity activity, String text) {
		View row = Screens.find(activity.getWindow().getDecorView(), text);
		while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
		row.findViewById(R.id.linLay_delete).performClick();
	}

	@Test
	public void myOrdersListByTypeAndOpenTheOrderToPay() throws Exception {
		FragmentManagerActivity_txt me = me();
		me.findViewById(R.id.tv_order).performClick();
		FragmentManagerActivity_txt types = next(me, FragmentManagerActivity_txt.class);
		tapRow(types, "商品订单");
		Activity goodsOrders = next(types, com.evvenix.tourism.activity.ViewPagerActivityManager.class);
		waitFor(goodsOrders, "手工馅饼礼盒");
		tapRow(goodsOrders, "手工馅饼礼盒");
		FragmentManagerActivity_txt order = next(goodsOrders, FragmentManagerActivity_txt.class);
		waitFor(order, "去付款");
		assertTrue(shows(order, "八市沙茶面馆"));
		order.findViewById(R.id.btn_state).performClick();
		FragmentManagerActivity_Btn pay = next(order, FragmentManagerActivity_Btn.class);
		waitFor(pay, "待付款");
	}

	@Test
	public void myCollectionsOpenAndDeleteACoupon() throws Exception {
		FragmentManagerActivity_txt me = me();
		me.findViewById(R.id.tv_collect).performClick();
		Activity collections = next(me, com.evvenix.tourism.activity.MyCollectActivity.class);
		waitFor(collections, "沙茶面双人套餐代金券");
		tapRow(collections, "沙茶面双人套餐代金券");
		Intent detail = Shadows.shadowOf(collections).getNextStartedActivity();
		assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(702, detail.getIntExtra("id", 0));

		JsonArray collects = server.table("deal_collects");
		JsonElement kept = collects.get(0);
		try {
			deleteRow(collections, "沙茶面双人套餐代金券");
			waitForToast("删除成功");
			assertFalse(shows(collections, "沙茶面双人套餐代金券"));
			assertFalse(collects.contains(kept));
		} finally {
			if (!collects.contains(kept)) collects.add(kept);
		}
	}

	@Test
	public void myFollowedShopsOpenAndUnfollowAShop() throws Exception {
		FragmentManagerActivity_txt me = me();
		me.findViewById(R.id.tv_collect_shop).performClick();
		Activity shops = next(me, com.evvenix.tourism.activity.MyFocusFragmentActivity.class);
		waitFor(shops, "八市沙茶面馆");
		assertTrue(shows(shops, "曾厝垵海景咖啡"));
		tapRow(shops, "八市沙茶面馆");
		Intent shop = Shadows.shadowOf(shops).getNextStartedActivity();
		assertEquals(GPZDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(602, ((Commonbean) shop.getSerializableExtra("bean")).getId());

		JsonArray follows = server.table("shop_follows");
		JsonElement kept = follows.get(1);
		try {
			deleteRow(shops, "八市沙茶面馆");
			waitForToast("取消关注成功");
			assertFalse(shows(shops, "八市沙茶面馆"));
		} finally {
			if (!follows.contains(kept)) follows.add(kept);
		}
	}

	@Test
	public void myCommentsListShopAndDestinationComments() throws Exception {
		FragmentManagerActivity_txt me = me();
		me.findViewById(R.id.linLay_comment).performClick();
		Activity comments = next(me, com.evvenix.tourism.activity.MyComment_ViewPagerActivity.class);
		waitFor(comments, "汤头浓郁，排队也值得");
		tapRow(comments, "汤头浓郁，排队也值得");
		Intent shop = Shadows.shadowOf(comments).getNextStartedActivity();
		assertEquals(GPZDetailActivity.class.getName(), shop.getComponent().getClassName());

		Screens.find(comments.getWindow().getDecorView(), "目的地评论").performClick();
		waitFor(comments, "清晨沿海边骑行，风景最好");
	}
}
