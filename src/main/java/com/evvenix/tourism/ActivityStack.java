/*
 * Keeps one list of the app's open activities for the whole process, so that they can all be
 * closed at once. Activities are pushed as they start and removed again by finishActivity.
 */
package com.evvenix.tourism;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * The stack of open activities: each one is pushed when it starts and dropped when it is
 * destroyed, and exitApp finishes all of them.
 */
public class ActivityStack {

	private static ActivityStack instance;
	private final Stack<Activity> activities = new Stack<Activity>();

	private ActivityStack() {
	}

	public static synchronized ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void push(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Drops the activity from the stack; callers call it from onDestroy.
	 */
	public void finishActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes every open activity and then ends the process.
	 */
	public void exitApp(Context context) {
		while (!activities.isEmpty()) {
			Activity activity = activities.pop();
			// Popping runs from the newest activity down. One that is already finishing is only
			// dropped, not finished a second time.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
