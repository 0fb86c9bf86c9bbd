// Stand-in for Mob's SMSSDK: "sends" a random 4-digit code, keeps it for the device side and checks the
// submitted one. Test hook: getSentCode(country, phone) is the code last sent to that number.
// Answers reach the registered EventHandlers on the main thread: RESULT_COMPLETE with data Boolean.FALSE
// (code sent) or a map of "country"/"phone" (code right), else RESULT_ERROR with a Throwable whose
// message is the JSON error ({"status":468,"detail":...}).
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class SMSSDK {
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;

	private static final List<EventHandler> handlers = new ArrayList<>();
	private static final HashMap<String, String> sentCodes = new HashMap<>();
	private static final Random random = new Random();

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterAllEventHandler() {
		handlers.clear();
	}

	public static void getVerificationCode(String country, String phone) {
		sentCodes.put(country + " " + phone, String.format(Locale.US, "%04d", random.nextInt(10000)));
		answer(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		String sent = sentCodes.get(country + " " + phone);
		if (sent != null && sent.equals(code)) {
			HashMap<String, Object> data = new HashMap<>();
			data.put("country", country);
			data.put("phone", phone);
			answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
		} else {
			answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
					new Throwable("{\"status\":468,\"detail\":\"验证码错误\"}"));
		}
	}

	/** Test hook: the code last sent to this number, or null. */
	public static String getSentCode(String country, String phone) {
		return sentCodes.get(country + " " + phone);
	}

	private static void answer(final int event, final int result, final Object data) {
		final List<EventHandler> targets = new ArrayList<>(handlers);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (EventHandler handler : targets) {
					handler.afterEvent(event, result, data);
				}
			}
		});
	}
}
