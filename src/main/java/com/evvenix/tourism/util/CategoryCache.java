/*
 * An enum singleton that keeps in-memory lists of categories, areas, activity categories and
 * article categories, refreshes them through ApiClient, and persists them through CacheStore. The
 * Check methods compare the stored cache time with now and request fresh data only when the gap
 * exceeds one. Each request hands its list and a message code to the client, and the handler
 * serializes that list to JSON and saves it when a message with that code arrives. getLocalCache
 * turns either a supplied JSON string or, if that is empty, an asset file into a typed list.
 */
package com.evvenix.tourism.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.tourism.CacheStore;
import com.evvenix.tourism.bean.ArticleCategory;
import com.evvenix.tourism.bean.Categorytype;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public enum CategoryCache {
	mUtils;

	/**
	 * These list instances are passed to the client to be filled in place, so requests clear them
	 * rather than replace them.
	 */
	private List<Categorytype> areas;
	private List<Categorytype> categories;
	private List<Categorytype> events;
	private List<ArticleCategory> youCategories;
	/**
	 * Set by every request method and read by the handler when saving, so the context from the
	 * latest request is the one used.
	 */
	private Context context;

	public CategoryCache getInstance() {
		return mUtils;
	}

	private CategoryCache() {
		areas = new ArrayList<Categorytype>();
		categories = new ArrayList<Categorytype>();
		events = new ArrayList<Categorytype>();
		youCategories = new ArrayList<ArticleCategory>();
	}

	/**
	 * Refreshes only when getGapCount returns more than 1: a gap of 1 skips the request, while a
	 * gap of 2 triggers it.
	 */
	public void CheckCategoryCacheTime(ApiClient client, Context context) {
		long time = CacheStore.getInstance().getCategoryCacheTime(context);
		long gap = CommonUtils.mUtils.getGapCount(time,
				System.currentTimeMillis());
		if (gap > 1) {
			requestCategory(client, context);
		}
	}

	public void CheckAreaCacheTime(ApiClient client, Context context) {
		long time = CacheStore.getInstance().getAreaCacheTime(context);
		long gap = CommonUtils.mUtils.getGapCount(time,
				System.currentTimeMillis());
		if (gap > 1) {
			requestArea(client, context);
		}
	}

	public void CheckEventCacheTime(ApiClient client, Context context) {
		long time = CacheStore.getInstance().getEventCacheTime(context);
		long gap = CommonUtils.mUtils.getGapCount(time,
				System.currentTimeMillis());
		if (gap > 1) {
			requestEvents(client, context);
		}
	}

	/**
	 * The message codes 15 to 18 match the codes passed by the four request methods, which pick
	 * the list to serialize and the CacheStore slot to write.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 15:
				String catetoryjson = JSONArray.toJSONString(categories, true);
				CacheStore.getInstance().saveCategoryCache(context, catetoryjson);
				CacheStore.getInstance().saveCategoryCacheTime(context,
						System.currentTimeMillis());
				break;
			case 16:
				String areajson = JSONArray.toJSONString(areas, true);
				CacheStore.getInstance().saveAreaCache(context, areajson);
				CacheStore.getInstance().saveAreaCacheTime(context,
						System.currentTimeMillis());
				break;
			case 17:
				String eventjson = JSONArray.toJSONString(events, true);
				CacheStore.getInstance().saveEventCache(context, eventjson);
				CacheStore.getInstance().saveEventCacheTime(context,
						System.currentTimeMillis());
				break;
			// Saves only a non-empty list and, unlike the other codes, writes no cache timestamp.
			case 18:
				if (youCategories != null && youCategories.size() > 0) {
					String youCategoriesjson = JSONArray.toJSONString(
							youCategories, true);
					CacheStore.getInstance().saveYouCategoryCache(context,
							youCategoriesjson);
				}
				break;
			}
			return false;
		}
	});

	public void requestCategory(ApiClient client, Context context) {
		this.context = context;
		// The list is emptied before it is handed to the client, so the handler serializes only
		// what this request fills in.
		categories.clear();
		client.getCategories(handler, this.categories, null, Categorytype.class,
				15);
	}

	public void requestArea(ApiClient client, Context context) {
		this.context = context;
		areas.clear();
		client.getAreas(handler, this.areas, null, Categorytype.class, 16);
	}

	public void requestEvents(ApiClient client, Context context) {
		this.context = context;
		events.clear();
		client.getActivityCategories(handler, this.events, null,
				Categorytype.class, 17);
	}

	/**
	 * Unlike the other requests, this one does not clear its list first.
	 */
	public void requestYouCategotyData(ApiClient client, Context context) {
		this.context = context;
		client.getArticleCategories(handler, this.youCategories, null,
				ArticleCategory.class, 18);
	}

	/**
	 * If json is empty, the asset file is parsed instead, and onLoaded fires only on that path
	 * with a non-empty result. If json is supplied, onDone fires even when the parsed list is
	 * empty. An empty list returns null on both paths.
	 */
	public <T> List<T> getLocalCache(Context context, Class<T> clazz,
			String filename, String json, LocalCacheCallback<T> callback)
			throws IOException {
		if (CommonUtils.mUtils.isEmptys(json)) {
			InputStream inputStream = context.getResources().getAssets()
					.open(filename);
			String back = FileUtils.mUtils.InputStreamToString(inputStream);
			List<T> result = JSONArray.parseArray(back, clazz);
			if (result != null && result.size() > 0) {
				if (callback != null) {
					callback.onLoaded(result);
				}
				return result;
			} else {
				return null;
			}
		} else {
			List<T> result = JSONArray.parseArray(json, clazz);
			if (callback != null) {
				callback.onDone();
			}
			if (result != null && result.size() > 0) {
				return result;
			} else {
				return null;
			}
		}
	}

	/**
	 * Same as the other overload, but it takes the array stored under key in a top-level JSON
	 * object. A null object or a missing key yields null.
	 */
	public <T> List<T> getLocalCache(Context context, Class<T> clazz,
			String filename, String json, String key,
			LocalCacheCallback<T> callback) throws IOException {
		if (CommonUtils.mUtils.isEmptys(json)) {
			InputStream inputStream = context.getResources().getAssets()
					.open(filename);
			String back = FileUtils.mUtils.InputStreamToString(inputStream);
			JSONObject backobj = JSONObject.parseObject(back);
			JSONArray dataarray = null;
			if (backobj != null) {
				dataarray = backobj.getJSONArray(key);
			}
			List<T> result = null;
			if (dataarray != null) {
				result = JSONArray.parseArray(dataarray.toJSONString(), clazz);
			}
			if (result != null && result.size() > 0) {
				if (callback != null) {
					callback.onLoaded(result);
				}
				return result;
			} else {
				return null;
			}
		} else {
			JSONObject backobj = JSONObject.parseObject(json);
			JSONArray dataarray = null;
			if (backobj != null) {
				dataarray = backobj.getJSONArray(key);
			}
			List<T> result = null;
			if (dataarray != null) {
				result = JSONArray.parseArray(dataarray.toJSONString(), clazz);
			}
			if (callback != null) {
				callback.onDone();
			}
			if (result != null && result.size() > 0) {
				return result;
			} else {
				return null;
			}
		}
	}

	/**
	 * onLoaded reports data read from the asset fallback, while onDone signals that the supplied
	 * JSON was used.
	 */
	public interface LocalCacheCallback<T> {
		public abstract void onLoaded(List<T> list);

		public abstract void onDone();
	}

}
