// Stand-in for ShareSDK's PlatformDb: a platform's signed-in account, kept in SharedPreferences.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;

public class PlatformDb {
	private final SharedPreferences prefs;

	PlatformDb(String platformName) {
		prefs = MobSDK.getContext().getSharedPreferences("cn_sharesdk_db_" + platformName, Context.MODE_PRIVATE);
	}

	public String get(String key) {
		return prefs.getString(key, null);
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public String getUserId() {
		return get("userID");
	}

	public String getUserName() {
		return get("nickname");
	}

	public String getUserIcon() {
		return get("icon");
	}

	public String getUserGender() {
		return get("gender");
	}

	public boolean isValid() {
		return get("token") != null;
	}

	void removeAccount() {
		prefs.edit().clear().apply();
	}
}
