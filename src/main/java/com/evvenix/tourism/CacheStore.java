/*
 * Reads and writes the app's cached values in one private SharedPreferences file. Every getter
 * supplies a default when its key was never written: "" for JSON, 0 for times and the login type,
 * and a fixed default for each switch. Writes go through apply, which updates the in-memory values
 * at once and saves to disk in the background, so a read right after a save already sees the new
 * value.
 */
package com.evvenix.tourism;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences cache: login type and login JSON, the category, area, event and
 * article-category JSON caches with their save times, the GPZ list and the settings switches.
 */
public class CacheStore {

	/**
	 * Name of the preferences file; changing it leaves every user with an empty cache.
	 */
	private static final String NAME = "tourism_cache";

	private static CacheStore instance;

	private CacheStore() {
	}

	public static synchronized CacheStore getInstance() {
		if (instance == null) {
			instance = new CacheStore();
		}
		return instance;
	}

	/**
	 * Looked up on every call instead of being kept in a field, so the class holds no Context.
	 * Android hands back the same SharedPreferences object for the same name.
	 */
	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Each put opens its own editor, so saving a cache and saving its time are two separate
	 * writes.
	 */
	private void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	private void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).apply();
	}

	/**
	 * 0 means not logged in.
	 */
	public int getLoginType(Context context) {
		return prefs(context).getInt("loginType", 0);
	}

	public void saveLoginType(Context context, int type) {
		prefs(context).edit().putInt("loginType", type).apply();
	}

	/** The cached login (UserInfo) JSON. */
	public String getJson(Context context) {
		return prefs(context).getString("json", "");
	}

	public void saveJson(Context context, String json) {
		putString(context, "json", json);
	}

	public void saveTerminate(Context context, int terminate) {
		prefs(context).edit().putInt("terminate", terminate).apply();
	}

	/**
	 * Defaults to true, so push counts as running until false is saved.
	 */
	public boolean isPushRunning(Context context) {
		return prefs(context).getBoolean("pushRunning", true);
	}

	public void savePushRunning(Context context, boolean running) {
		prefs(context).edit().putBoolean("pushRunning", running).apply();
	}

	/**
	 * Stored under the key "netWorkState" and false until saved.
	 */
	public boolean isNoPictureMode(Context context) {
		return prefs(context).getBoolean("netWorkState", false);
	}

	public void saveNoPictureMode(Context context, boolean state) {
		prefs(context).edit().putBoolean("netWorkState", state).apply();
	}

	/**
	 * The category, area and event caches each keep their JSON and their save time under separate
	 * keys. Each is written by its own call, so a caller must save both to keep them in step.
	 */
	public String getCategoryCache(Context context) {
		return prefs(context).getString("categoryCache", "");
	}

	public void saveCategoryCache(Context context, String json) {
		putString(context, "categoryCache", json);
	}

	public long getCategoryCacheTime(Context context) {
		return prefs(context).getLong("categoryCacheTime", 0);
	}

	public void saveCategoryCacheTime(Context context, long time) {
		putLong(context, "categoryCacheTime", time);
	}

	public String getAreaCache(Context context) {
		return prefs(context).getString("areaCache", "");
	}

	public void saveAreaCache(Context context, String json) {
		putString(context, "areaCache", json);
	}

	public long getAreaCacheTime(Context context) {
		return prefs(context).getLong("areaCacheTime", 0);
	}

	public void saveAreaCacheTime(Context context, long time) {
		putLong(context, "areaCacheTime", time);
	}

	public String getEventCache(Context context) {
		return prefs(context).getString("eventCache", "");
	}

	public void saveEventCache(Context context, String json) {
		putString(context, "eventCache", json);
	}

	public long getEventCacheTime(Context context) {
		return prefs(context).getLong("eventCacheTime", 0);
	}

	public void saveEventCacheTime(Context context, long time) {
		putLong(context, "eventCacheTime", time);
	}

	public String getYouCategoryCache(Context context) {
		return prefs(context).getString("youCategoryCache", "");
	}

	public void saveYouCategoryCache(Context context, String json) {
		putString(context, "youCategoryCache", json);
	}

	public String getGpzList(Context context) {
		return prefs(context).getString("gpzList", "");
	}

	public void saveGpzList(Context context, String json) {
		putString(context, "gpzList", json);
	}
}
