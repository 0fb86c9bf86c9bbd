package com.evvenix.tourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evvenix.tourism.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/** J58 liked destinations and detail, J59 destination comments, J60 shops by category, J61 map, J62 photo picker, J63 photo gallery. */
@RunWith(RobolectricTestRunner.class)
public class PlaceTest {
	private static StubServer server;
	private static com.google.gson.JsonArray likes;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
		likes = server.table("place_likes");
	}

	/** Like Screens.waitUntil, but lets the app's delayed posts come due (the looper clock moves 50 ms a round). */
	private static boolean until(java.util.function.BooleanSupplier condition) {
		return Screens.waitUntil(() -> {
			org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			return condition.getAsBoolean();
		}, 10000);
	}

	private static boolean shows(Activity activity, String text) {
		return Screens.texts(activity.getWindow().getDecorView()).contains(text);
	}

	/** Starts the Activity the given one asked for last, as the system would. */
	@SuppressWarnings("unchecked")
	private static <A extends Activity> A next(Activity from) throws Exception {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<A>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
	}

	/** Me → 我喜欢的 → the member's liked destinations → the first one's detail. */
	private static Activity openLikedDestination(int memberId, String nickname, String title) throws Exception {
		Screens.savePhoneLogin(memberId, nickname);
		Activity main = Screens.launch().get();
		main.findViewById(R.id.iv_user).performClick();
		Activity me = next(main);
		me.findViewById(R.id.linLay_enjoy).performClick();
		Activity liked = next(me);
		assertTrue(until(() -> shows(liked, title)));
		ListView list = liked.findViewById(R.id.mListView);
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof com.evvenix.tourism.bean.DestinationDetailBean
					&& title.equals(((com.evvenix.tourism.bean.DestinationDetailBean) item).getTitle())) {
				list.performItemClick(list.getChildAt(i), i, i);
				break;
			}
		}
		return next(liked);
	}

	@Test
	public void likedDestinationsOpenTheDetailAndTheHeartTogglesTheLike() throws Exception {
		Activity detail = openLikedDestination(58, "阿海", "鼓浪屿");
		assertTrue(until(() -> shows(detail, "钢琴博物馆值得一看")));
		List<String> texts = Screens.texts(detail.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("鼓浪屿", "3条评论", "2人喜欢",
				"万国建筑博览，钢琴之岛", "厦门市思明区鼓浪屿", "轮渡码头乘渡轮", "全天开放", "早上人少，傍晚日落很美")));

		View heart = detail.findViewById(R.id.iv_enjoy);
		String like = "{\"memberId\":58,\"destinationId\":301}";
		heart.performClick();
		assertTrue("a tap on the red heart cancels the like", until(() -> !likes.toString().contains(like)));
		heart.performClick();
		assertTrue("a second tap likes it again", until(() -> likes.toString().contains(like)));
	}
}
