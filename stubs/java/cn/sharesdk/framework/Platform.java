// Stand-in for ShareSDK's Platform: signs in or shares only as a test has set up, else answers cancel.
// Test hooks: setTestAccount(platformName, user) makes showUser sign in as that user (its entries are
// stored in the PlatformDb: "userID", "nickname", "icon", "gender", plus what the app reads, e.g.
// "iconQQ" for QZone, "location" for SinaWeibo; the same map is what onComplete receives), and
// setTestShareResult(platformName, true/false) makes share complete or fail; unset, both cancel.
// Answers reach the PlatformActionListener on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	private static final HashMap<String, HashMap<String, Object>> testAccounts = new HashMap<>();
	private static final HashMap<String, Boolean> testShareResults = new HashMap<>();

	private final PlatformDb db = new PlatformDb(getName());
	private PlatformActionListener listener;

	/** Test hook: the user that showUser on platform {@code name} signs in as; null removes it. */
	public static void setTestAccount(String name, HashMap<String, Object> user) {
		testAccounts.put(name, user);
	}

	/** Test hook: true makes share on platform {@code name} complete, false fail; null makes it cancel. */
	public static void setTestShareResult(String name, Boolean complete) {
		testShareResults.put(name, complete);
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	public boolean isAuthValid() {
		return db.isValid();
	}

	public void SSOSetting(boolean disable) {
		// there is no client app or web page to choose between
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void showUser(String account) {
		HashMap<String, Object> user = testAccounts.get(getName());
		if (user != null) {
			for (String key : user.keySet()) {
				db.put(key, String.valueOf(user.get(key)));
			}
			db.put("token", UUID.randomUUID().toString());
		}
		answer(ACTION_USER_INFOR, user != null ? Boolean.TRUE : null, user);
	}

	public void share(ShareParams params) {
		answer(ACTION_SHARE, testShareResults.get(getName()), new HashMap<>(params.params));
	}

	public void removeAccount(boolean removeCookie) {
		db.removeAccount();
	}

	private void answer(final int action, final Boolean result, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (result == null) {
					l.onCancel(Platform.this, action);
				} else if (result) {
					l.onComplete(Platform.this, action, res);
				} else {
					l.onError(Platform.this, action, new Throwable(getName() + " share failed"));
				}
			}
		});
	}

	public static class ShareParams {
		private final HashMap<String, Object> params;

		public ShareParams(HashMap<String, Object> params) {
			this.params = params;
		}
	}
}
