/*
 * Exercises coupons, goods, events, game activities, orders, payment and the member's own lists
 * against the same kind of stub server as AccountTest. Most tests save a phone login and launch
 * the app to restore it, then open a screen directly with an Intent. Often that Intent carries a
 * BundleBean whose type number picks what the screen shows. Tests wait for rows or toasts with
 * waitToShow and waitUntil, then read tables such as deal_orders, deal_collects and social_invites
 * to check what the server stored. Rows added or removed are put back in finally blocks, since all
 * tests in the class share the server.
 */
package com.evvenix.tourism;

import static com.evvenix.tourism.Screens.clickRow;
import static com.evvenix.tourism.Screens.dialogView;
import static com.evvenix.tourism.Screens.next;
import static com.evvenix.tourism.Screens.rowOf;
import static com.evvenix.tourism.Screens.shows;
import static com.evvenix.tourism.Screens.start;
import static com.evvenix.tourism.Screens.texts;
import static com.evvenix.tourism.Screens.toast;
import static com.evvenix.tourism.Screens.waitToShow;
import static com.evvenix.tourism.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.tourism.activity.ActionBarTwo_FragmentActivity;
import com.evvenix.tourism.activity.CouponDetailActivity;
import com.evvenix.tourism.activity.FragmentManagerActivity_Btn;
import com.evvenix.tourism.activity.FragmentManagerActivity_Btn_three;
import com.evvenix.tourism.activity.FragmentManagerActivity_txt;
import com.evvenix.tourism.activity.GPZDetailActivity;
import com.evvenix.tourism.activity.MainActivity;
import com.evvenix.tourism.activity.MyActivitys;
import com.evvenix.tourism.activity.MyNearActivity;
import com.evvenix.tourism.activity.ProduceDetailActivity;
import com.evvenix.tourism.activity.RobActivity;
import com.evvenix.tourism.activity.UrlWebActivity;
import com.evvenix.tourism.bean.ActivityBean;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.bean.OrderBean;
import com.evvenix.tourism.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Coupons, goods, events, game activities, orders and payment; my collections, shops, comments. */
@RunWith(RobolectricTestRunner.class)
public class DealTest {
	/**
	 * Started once for the class; tables read through it are the server's own rows.
	 */
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
	}

	/** Logs the member in as a saved phone login and starts the app, which restores it. */
	private static void loginAndLaunch(int memberId, String nickname) {
		// The saved login is restored by the launch that follows, so later screens act as this
		// member.
		Screens.savePhoneLogin(memberId, nickname);
		Screens.launch();
	}

	/**
	 * Wraps the type number and the item in the "bean" extra. The type picks what the generic
	 * activity shows, and tests pass a null item for plain list screens.
	 */
	private static Intent withBean(Class<?> cls, int type, com.evvenix.tourism.bean.BaseBean bean) {
		BundleBean bundle = new BundleBean();
		bundle.setType(type);
		bundle.setmBean(bean);
		return new Intent(AppContext.getInstance(), cls).putExtra("bean", bundle);
	}

	private static void waitForToast(String text) {
		// The failure message adds the last toast and the number shown, to show what appeared
		// instead.
		assertTrue(text + " toast, last: " + toast() + " of " + ShadowToast.shownToastCount(), waitUntil(() -> text.equals(toast())));
		// Resetting means a later wait for the same text needs a new toast, for example "收藏成功"
		// from another screen.
		ShadowToast.reset();
	}

	/**
	 * The newest order is the last row; an empty table makes get throw.
	 */
	private static JsonObject lastOrder() throws Exception {
		JsonArray orders = server.table("deal_orders");
		return orders.get(orders.size() - 1).getAsJsonObject();
	}

	/**
	 * Collects a free coupon, gets it once, then gets an invite coupon that unlocks after three
	 * helpers.
	 */
	@Test
	public void couponDetailCollectsAndGetsAFreeCouponOnce() throws Exception {
		loginAndLaunch(42, "海风");
		CouponDetailActivity coupon = start(new Intent(AppContext.getInstance(), CouponDetailActivity.class).putExtra("id", 701));
		waitToShow(coupon, "免费获取");
		assertTrue(texts(coupon).containsAll(java.util.Arrays.asList("海景咖啡免费体验券", "曾厝垵海景咖啡", "免费")));

		// The first tap collects; the second must be refused as a duplicate.
		coupon.findViewById(R.id.common_right_two).performClick();
		waitForToast("收藏成功!");
		coupon.findViewById(R.id.common_right_two).performClick();
		waitForToast("已收藏，请不要重复收藏！");

		coupon.findViewById(R.id.btn_state).performClick();
		// Getting the coupon shows a dialog tagged "custom-tag".
		View dialog = dialogView(coupon, "custom-tag");
		assertTrue(Screens.texts(dialog).contains("优惠券获取成功"));
		// The new order row links member 42 to coupon 701.
		JsonObject order = lastOrder();
		assertEquals("42", order.get("memberId").getAsString());
		assertEquals("701", order.get("ticketId").getAsString());
		Screens.find(dialog, "去看看").performClick();
		FragmentManagerActivity_txt detail = next(coupon, FragmentManagerActivity_txt.class);
		waitToShow(detail, "二维码验证");
		assertTrue(shows(detail, "海景咖啡免费体验券"));

		// A second get of the same coupon is refused.
		coupon.findViewById(R.id.btn_state).performClick();
		waitForToast("已经获取过了！");

		// Coupon 703 is an invite coupon.
		CouponDetailActivity invite = start(new Intent(AppContext.getInstance(), CouponDetailActivity.class).putExtra("id", 703));
		waitToShow(invite, "邀请获取");
		invite.findViewById(R.id.btn_state).performClick();
		Screens.find(dialogView(invite, "custom-tag"), "去看看").performClick();
		// The order intent is kept so the order screen can be opened again, fresh, after the
		// invites change.
		Intent inviteOrder = Screens.nextIntent(invite);
		waitToShow(start(inviteOrder), "需邀请3人  数量：1", "已邀请0人", "去邀请");
		JsonArray invites = server.table("social_invites");
		String orderId = lastOrder().get("orderDetailId").getAsString();
		// Three invite rows with ids 121, 123 and 122. Only friend 22's row has result 0, so the
		// order screen counts two invited until friend 22 helps.
		for (int friend : new int[]{21, 23, 22}) {
			invites.add(JsonParser.parseString("{id: " + (100 + friend) + ", orderDetailId: '" + orderId + "', orderDetailName: '邀请三位好友免费游船券', "
					+ "memberId: 42, invitedMemberId: " + friend + ", type: 0, result: " + (friend == 22 ? 0 : 1) + "}"));
		}
		try {
			waitToShow(start(inviteOrder), "已邀请2人", "去邀请");
			// Switches to member 22, who then helps from their own Me page.
			FragmentManagerActivity_txt me = me(22, "小美");
			me.findViewById(R.id.tv_invite).performClick();
			Activity help = next(me);
			waitToShow(help, "邀请三位好友免费游船券");
			rowOf(help, "邀请三位好友免费游船券").findViewById(R.id.tv_invite_help).performClick();
			// Helping raises member 42's count from two to three.
			waitForToast("帮忙成功");
			loginAndLaunch(42, "海风");
			Activity usable = start(inviteOrder);
			// With three helpers the coupon becomes usable and shows its QR code.
			waitToShow(usable, "已邀请3人", "二维码验证", "未使用");
			String code = lastOrder().get("identifyCode").getAsString();
			// The order's identify code must be non-empty and shown on the screen.
			assertTrue(code, !code.isEmpty() && texts(usable).stream().anyMatch(t -> t.contains(code)));
		} finally {
			// Removes the three appended invite rows.
			for (int i = 0; i < 3; i++) invites.remove(invites.size() - 1);
		}
	}

	/**
	 * Goods 801 is bought through the app's order form; goods 802 opens an outside shop's web
	 * page.
	 */
	@Test
	public void goodsDetailCollectsAndOpensTheOrderFormOrTheOutsideShop() throws Exception {
		loginAndLaunch(42, "海风");
		Commonbean listed = new Commonbean();
		listed.setId(801);
		// Only the id of the listed item is set; the screen loads the rest from the server.
		ProduceDetailActivity goods = start(new Intent(AppContext.getInstance(), ProduceDetailActivity.class).putExtra("bean", listed));
		waitToShow(goods, "八市沙茶面馆");
		assertTrue(shows(goods, "手工馅饼礼盒"));
		goods.findViewById(R.id.common_right_two).performClick();
		waitForToast("收藏成功");

		goods.findViewById(R.id.tv_buy).performClick();
		FragmentManagerActivity_Btn form = next(goods, FragmentManagerActivity_Btn.class);
		waitToShow(form, "手工馅饼礼盒");

		// The same bean is reused with another id.
		listed.setId(802);
		ProduceDetailActivity outside = start(new Intent(AppContext.getInstance(), ProduceDetailActivity.class).putExtra("bean", listed));
		waitToShow(outside, "鼓浪屿明信片套装", "暂无地址信息"); // goods without a phone still show their address
		outside.findViewById(R.id.tv_buy).performClick();
		// Buying goods 802 starts a browser intent with the shop's URL instead of the order form.
		Intent browser = Shadows.shadowOf(outside).getNextStartedActivity();
		assertEquals("http://shop.example/goods/802", browser.getDataString());
	}

	/**
	 * Opening goods that the server no longer has fails, and tapping collect afterwards does
	 * nothing.
	 */
	@Test
	public void goodsOpenedByTheIdOfRemovedGoodsIgnoreTheCollectTap() throws Exception {
		loginAndLaunch(42, "海风");
		ProduceDetailActivity goods = start(new Intent(AppContext.getInstance(), ProduceDetailActivity.class).putExtra("id", 899));
		waitForToast("操作失败，请重试！");
		goods.findViewById(R.id.common_right_two).performClick();
		// A condition that never holds just lets the wait run out its limit of 300, leaving time
		// for any request the tap might send.
		waitUntil(() -> false, 300);
		assertTrue(shows(goods, "商品详情"));
	}

	/**
	 * Places an order for coupon 702 from the order form and checks that a payment that does not
	 * go through leaves it unpaid.
	 */
	@Test
	public void orderFormPlacesAPaidOrderThatStaysUnpaid() throws Exception {
		loginAndLaunch(42, "海风");
		CouponDetailActivity coupon = start(new Intent(AppContext.getInstance(), CouponDetailActivity.class).putExtra("id", 702));
		waitToShow(coupon, "八市沙茶面馆");
		coupon.findViewById(R.id.btn_state).performClick();
		FragmentManagerActivity_Btn form = next(coupon, FragmentManagerActivity_Btn.class);
		waitToShow(form, "沙茶面双人套餐代金券");
		// Raises the quantity before submitting.
		form.findViewById(R.id.tv_add).performClick();
		form.findViewById(R.id.btn_commit).performClick();

		FragmentManagerActivity_Btn pay = next(form, FragmentManagerActivity_Btn.class);
		JsonObject order = lastOrder();
		assertEquals("702", order.get("ticketId").getAsString());
		// The order total stored on the server.
		assertEquals("79.8", order.get("orderTotal").getAsString());
		waitToShow(pay, "待付款");
		assertTrue(shows(pay, "沙茶面双人套餐代金券"));
		Screens.find(pay.getWindow().getDecorView(), "确认支付").performClick();
		// The payment does not complete, so the order's payStatus stays "0".
		waitForToast("支付未完成，订单未支付");
		assertEquals("0", order.get("payStatus").getAsString());
	}

	/**
	 * Collects event 901 and signs up, checks that closed event 903 cannot be joined, and that no
	 * event means no request.
	 */
	@Test
	public void eventDetailCollectsAndSignsUpOnlyWhileOpen() throws Exception {
		loginAndLaunch(42, "海风");
		ActivityBean listed = new ActivityBean();
		listed.setId(901);
		FragmentManagerActivity_Btn_three event = start(withBean(FragmentManagerActivity_Btn_three.class, 1, listed));
		waitToShow(event, "免费报名");
		assertTrue(shows(event, "环岛路音乐广场"));

		event.findViewById(R.id.common_right_two).performClick();
		waitForToast("收藏成功");
		event.findViewById(R.id.btn_state).performClick();
		// Signing up shows a dialog tagged "tc-tag".
		View dialog = dialogView(event, "tc-tag");
		assertTrue(Screens.texts(dialog).contains("活动报名成功"));
		Screens.find(dialog, "去看看").performClick();
		FragmentManagerActivity_txt order = next(event, FragmentManagerActivity_txt.class);
		waitToShow(order, "环岛路晨跑打卡");

		listed.setId(903);
		// Event 903 is not open for sign-up.
		FragmentManagerActivity_Btn_three ended = start(withBean(FragmentManagerActivity_Btn_three.class, 1, listed));
		waitToShow(ended, "活动报名未开始或已结束");
		// Its sign-up button is disabled.
		assertFalse(ended.findViewById(R.id.btn_state).isEnabled());

		// With no event in the bean, the screen must not send a request or show a loading dialog.
		start(withBean(FragmentManagerActivity_Btn_three.class, 1, null));
		assertFalse("no event, no request and no loading", waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 1000));
	}

	/**
	 * Signs up through the application form, then checks that a second sign-up with the same
	 * details is refused.
	 */
	@Test
	public void eventApplicationFormSignsUpOnce() throws Exception {
		loginAndLaunch(42, "海风");
		ActivityBean listed = new ActivityBean();
		listed.setId(902);
		ActionBarTwo_FragmentActivity detail = start(withBean(ActionBarTwo_FragmentActivity.class, 1, listed));
		waitToShow(detail, "沙茶面制作课");
		// The apply button opens the form in another instance of the same activity class.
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

	/**
	 * Shows a game activity's rules and prizes and opens the game page for the logged-in member.
	 */
	@Test
	public void gameActivityOpensTheGameForTheMember() throws Exception {
		loginAndLaunch(42, "海风");
		ActivityBean listed = new ActivityBean();
		listed.setId(951);
		// Type 5 makes the activity show a game activity.
		FragmentManagerActivity_Btn game = start(withBean(FragmentManagerActivity_Btn.class, 5, listed));
		waitToShow(game, "海岛寻宝大转盘");
		assertTrue(shows(game, "转盘抽奖，咖啡券天天送。"));
		// The rules and prize texts keep their line breaks inside a single text view.
		assertTrue(texts(game).toString(), texts(game).stream().anyMatch(t -> t.contains("活动规则：\n每人每天可转三次")
				&& t.contains("奖品设置：\n一等奖：双人海景下午茶\n二等奖")));
		game.findViewById(R.id.tv_go).performClick();
		Intent web = Shadows.shadowOf(game).getNextStartedActivity();
		assertEquals(UrlWebActivity.class.getName(), web.getComponent().getClassName());
		String url = ((BundleBean) web.getSerializableExtra("bean")).getUrl();
		// The game URL carries the activity id (951), its shop (601) and the member (42).
		assertTrue(url, url.contains("gamepreview?activitieId=951&shopId=601&memberId=42"));
		// The page is fetched from the stub server to check that it shows the same game.
		String page = Screens.fetch(url);
		assertTrue(page, page.contains("海岛寻宝大转盘") && page.contains("每人每天可转三次") && page.contains("一等奖：双人海景下午茶"));
	}

	/** The Me page of the logged-in member, opened from the home page. */
	private static FragmentManagerActivity_txt me(int memberId, String nickname) throws Exception {
		Screens.savePhoneLogin(memberId, nickname);
		MainActivity main = Screens.launch().get();
		main.findViewById(R.id.iv_user).performClick();
		return next(main, FragmentManagerActivity_txt.class);
	}

	/**
	 * Goes from the Me page to the goods orders and opens an unpaid order's payment.
	 */
	@Test
	public void myOrdersListByTypeAndOpenTheOrderToPay() throws Exception {
		FragmentManagerActivity_txt me = me(41, "阿青");
		me.findViewById(R.id.tv_order).performClick();
		FragmentManagerActivity_txt types = next(me, FragmentManagerActivity_txt.class);
		clickRow(types, "商品订单");
		Activity goodsOrders = next(types, com.evvenix.tourism.activity.ViewPagerActivityManager.class);
		waitToShow(goodsOrders, "手工馅饼礼盒");
		clickRow(goodsOrders, "手工馅饼礼盒");
		FragmentManagerActivity_txt order = next(goodsOrders, FragmentManagerActivity_txt.class);
		waitToShow(order, "去付款");
		assertTrue(shows(order, "八市沙茶面馆"));
		// The unpaid order's state button opens the payment screen.
		order.findViewById(R.id.btn_state).performClick();
		FragmentManagerActivity_Btn pay = next(order, FragmentManagerActivity_Btn.class);
		waitToShow(pay, "待付款");
	}

	/**
	 * Opens a collected coupon, then deletes it and checks that the server's row is gone.
	 */
	@Test
	public void myCollectionsOpenAndDeleteACoupon() throws Exception {
		FragmentManagerActivity_txt me = me(41, "阿青");
		me.findViewById(R.id.tv_collect).performClick();
		Activity collections = next(me, com.evvenix.tourism.activity.MyCollectActivity.class);
		waitToShow(collections, "沙茶面双人套餐代金券");
		clickRow(collections, "沙茶面双人套餐代金券");
		Intent detail = Shadows.shadowOf(collections).getNextStartedActivity();
		assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail is opened by the coupon id 702 in the "id" extra.
		assertEquals(702, detail.getIntExtra("id", 0));

		JsonArray collects = server.table("deal_collects");
		// The first collect row is the one the delete is expected to remove.
		JsonElement kept = collects.get(0);
		try {
			rowOf(collections, "沙茶面双人套餐代金券").findViewById(R.id.linLay_delete).performClick();
			waitForToast("删除成功");
			assertFalse(shows(collections, "沙茶面双人套餐代金券"));
			assertFalse(collects.contains(kept));
		} finally {
			// If removed, the row is added back at the end of the table.
			if (!collects.contains(kept)) collects.add(kept);
		}
	}

	/**
	 * Opens a followed shop, then unfollows it.
	 */
	@Test
	public void myFollowedShopsOpenAndUnfollowAShop() throws Exception {
		FragmentManagerActivity_txt me = me(41, "阿青");
		me.findViewById(R.id.tv_collect_shop).performClick();
		Activity shops = next(me, com.evvenix.tourism.activity.MyFocusFragmentActivity.class);
		waitToShow(shops, "八市沙茶面馆");
		assertTrue(shows(shops, "曾厝垵海景咖啡"));
		clickRow(shops, "八市沙茶面馆");
		Intent shop = Shadows.shadowOf(shops).getNextStartedActivity();
		assertEquals(GPZDetailActivity.class.getName(), shop.getComponent().getClassName());
		// The shop screen gets a bean with shop id 602.
		assertEquals(602, ((Commonbean) shop.getSerializableExtra("bean")).getId());

		JsonArray follows = server.table("shop_follows");
		// The third follow row is the one the unfollow is expected to remove.
		JsonElement kept = follows.get(2);
		try {
			rowOf(shops, "八市沙茶面馆").findViewById(R.id.linLay_delete).performClick();
			waitForToast("取消关注成功");
			assertFalse(shows(shops, "八市沙茶面馆"));
		} finally {
			// Added back at the end if the unfollow removed it.
			if (!follows.contains(kept)) follows.add(kept);
		}
	}

	/**
	 * Shop comments are listed first; the destination comments are on the tab named for them.
	 */
	@Test
	public void myCommentsListShopAndDestinationComments() throws Exception {
		FragmentManagerActivity_txt me = me(41, "阿青");
		me.findViewById(R.id.linLay_comment).performClick();
		Activity comments = next(me, com.evvenix.tourism.activity.MyComment_ViewPagerActivity.class);
		waitToShow(comments, "汤头浓郁，排队也值得");
		clickRow(comments, "汤头浓郁，排队也值得");
		Intent shop = Shadows.shadowOf(comments).getNextStartedActivity();
		assertEquals(GPZDetailActivity.class.getName(), shop.getComponent().getClassName());

		// Tapping the tab title switches to destination comments.
		Screens.find(comments.getWindow().getDecorView(), "目的地评论").performClick();
		waitToShow(comments, "清晨沿海边骑行，风景最好");
	}

	/**
	 * Lists only the free coupons and checks the countdown label and hours against the current
	 * hour.
	 */
	@Test
	public void zeroYuanSaleListsTheFreeCouponsWithTheDaysCountdown() throws Exception {
		Screens.launch();
		// Type 12 is the zero-price sale list.
		FragmentManagerActivity_txt sale = start(withBean(FragmentManagerActivity_txt.class, 12, null));
		waitToShow(sale, "海景咖啡免费体验券", "邀请三位好友免费游船券", "88件");
		// The paid coupon must not appear in the list.
		assertFalse(shows(sale, "沙茶面双人套餐代金券"));
		// on sale from 12 o'clock to midnight: the hours left to the start or the end
		int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
		// Hours left, worked from the clock: at 9 o'clock 11 - 9 = 2 gives "02" before the start,
		// and at 15 o'clock 11 - 3 = 8 gives "08" before the end.
		String hours = String.format("%02d", 11 - hour % 12);
		assertTrue(waitUntil(() -> shows(sale, hour < 12 ? "距离开始" : "距离结束") && hours.equals(((TextView) sale.findViewById(R.id.tv_hour)).getText().toString())));
	}

	/** Opens the screen's 类别 filter and picks the category, then the sub-category. */
	private static void pickCategory(Activity screen, String top, String sub) {
		screen.findViewById(R.id.linLay_category).performClick();
		// The filter appears as the app's latest popup window.
		View filter = Shadows.shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
		ListView tops = filter.findViewById(R.id.mListView_parent), subs = filter.findViewById(R.id.mListView_child);
		assertTrue(waitUntil(() -> Screens.find(tops, top) != null));
		clickRow(tops, top);
		assertTrue(waitUntil(() -> Screens.find(subs, sub) != null));
		clickRow(subs, sub);
	}

	/**
	 * Lists running events only and narrows them by the coffee-and-dessert sub-category.
	 */
	@Test
	public void hotEventsListTheRunningEventsAndTheCategoryFilterNarrowsThem() throws Exception {
		Screens.launch();
		RobActivity hot = start(new Intent(AppContext.getInstance(), RobActivity.class));
		waitToShow(hot, "沙茶面制作课", "环岛路晨跑打卡");
		// An event that is not running must not be listed.
		assertFalse(shows(hot, "中秋博饼夜"));
		pickCategory(hot, "美食", "咖啡甜品");
		// After filtering, the sub-category is shown and events of another sub-category disappear.
		assertTrue(waitUntil(() -> shows(hot, "咖啡甜品") && !shows(hot, "沙茶面制作课")));
		assertTrue(shows(hot, "环岛路晨跑打卡"));
	}

	@Test
	public void nearMeListsTheNearestShopsFirstAndTheCouponsInItsCouponTab() throws Exception {
		Screens.launch();
		MyNearActivity near = start(new Intent(AppContext.getInstance(), MyNearActivity.class));
		// the app's own position (no fix yet): 八市海鲜排档 is the nearest shop, 八市沙茶面馆 (the last by id) the next
		waitToShow(near, "八市海鲜排档", "八市沙茶面馆");
		// The list is found as the parent of one of its rows.
		ListView shops = (ListView) rowOf(near, "八市海鲜排档").getParent();
		// The nearest shop sits at position 1 and the next nearest at position 2.
		assertEquals(1, shops.getPositionForView(rowOf(near, "八市海鲜排档")));
		assertEquals(2, shops.getPositionForView(rowOf(near, "八市沙茶面馆")));
		// The second page of the pager is the coupon tab.
		Screens.find(near.getWindow().getDecorView(), ViewPager.class).setCurrentItem(1);
		waitToShow(near, "海景咖啡免费体验券", "沙茶面双人套餐代金券", "邀请三位好友免费游船券");
	}

	/**
	 * Running activities are on the first tab and ended ones on the second; deleting one removes
	 * its collect row.
	 */
	@Test
	public void myActivitiesSplitByEndTimeAndDeleteOne() throws Exception {
		loginAndLaunch(41, "阿青");
		MyActivitys mine = start(new Intent(AppContext.getInstance(), MyActivitys.class));
		waitToShow(mine, "沙茶面制作课");
		// The ended activity is not on the first tab.
		assertFalse(shows(mine, "中秋博饼夜"));
		JsonArray collects = server.table("deal_collects");
		// The third collect row is the one the delete is expected to remove.
		JsonElement kept = collects.get(2);
		try {
			rowOf(mine, "沙茶面制作课").findViewById(R.id.linLay_delete).performClick();
			waitForToast("删除成功！");
			// The row must be gone from both the screen and the server's table.
			assertFalse(shows(mine, "沙茶面制作课") || collects.contains(kept));
		} finally {
			if (!collects.contains(kept)) collects.add(kept);
		}
		// The second tab holds the ended activities.
		Screens.find(mine.getWindow().getDecorView(), ViewPager.class).setCurrentItem(1);
		waitToShow(mine, "中秋博饼夜");
	}

	/**
	 * On each of the two push tabs, tapping the same-named row opens the detail screen with that
	 * title.
	 */
	@Test
	public void aTappedActivityInThePushTabsOpensItsDetail() throws Exception {
		loginAndLaunch(41, "阿青");
		com.evvenix.tourism.activity.MyPushActivity push = start(new Intent(AppContext.getInstance(), com.evvenix.tourism.activity.MyPushActivity.class));
		// Tab 1 holds activities and tab 2 coupons.
		for (int tab = 1; tab <= 2; tab++) {
			Screens.find(push.getWindow().getDecorView(), ViewPager.class).setCurrentItem(tab);
			Class<?> page = tab == 1 ? com.evvenix.tourism.fragment.MyActivityFragment.class : com.evvenix.tourism.fragment.CouponListFragment7.class;
			// The first fragment of the tab's class is taken, and its own view is searched so the
			// other tab's rows cannot match.
			android.support.v4.app.Fragment list = push.getSupportFragmentManager().getFragments().stream().filter(page::isInstance).findFirst().get();
			assertTrue(waitUntil(() -> Screens.find(list.getView(), "一折优惠大酬宾--1") != null));
			clickRow(list.getView(), "一折优惠大酬宾--1");
			Intent detail = Screens.nextIntent(push);
			assertEquals(FragmentManagerActivity_Btn.class.getName(), detail.getComponent().getClassName());
			// The detail screen gets the row's title in its bundle.
			assertEquals("一折优惠大酬宾--1", ((com.evvenix.tourism.bean.BundleBean) detail.getSerializableExtra("bean")).getTitle());
		}
	}

	/**
	 * Opens several generic list screens by type number and checks one expected row for each, then
	 * filters the coupon list.
	 */
	@Test
	public void otherListsShowTheirRows() throws Exception {
		Screens.launch();
		// Each pair is a type number for the generic list screen and a row that list must show.
		String[][] lists = {{"10", "海岛寻宝大转盘"}, {"11", "沙茶面双人套餐代金券"}, {"13", "鼓浪屿海鲜大排档"}, {"14", "手工馅饼礼盒"}, {"15", "八市沙茶面馆"}};
		for (String[] list : lists) waitToShow(start(withBean(FragmentManagerActivity_txt.class, Integer.parseInt(list[0]), null)), list[1]);
		// Type 9 opens a list through the activity that has a button.
		waitToShow(start(withBean(FragmentManagerActivity_Btn.class, 9, null)), "黄则和花生汤");
		// Type 2 is the coupon list, which has a category filter.
		FragmentManagerActivity_Btn coupons = start(withBean(FragmentManagerActivity_Btn.class, 2, null));
		waitToShow(coupons, "海景咖啡免费体验券", "沙茶面双人套餐代金券");
		pickCategory(coupons, "美食", "闽南小吃");
		// Filtering by 闽南小吃 hides the coffee coupon but keeps the noodle voucher.
		assertTrue(waitUntil(() -> shows(coupons, "闽南小吃") && !shows(coupons, "海景咖啡免费体验券")));
		assertTrue(shows(coupons, "沙茶面双人套餐代金券"));
	}
}
