/*
 * A notice is removed by detaching its view from the activity's content frame, found by type. The
 * loop runs from the last index down so that removeViewAt does not shift the indices still to be
 * visited.
 */
package com.evvenix.tourism.external.crouton;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * In-window notice laid over an activity's content.
 */
public class CroutonView extends TextView {

	public CroutonView(Context context) {
		super(context);
	}

	/**
	 * Removes the notices still shown over the activity's content, so none is left over the next
	 * screen.
	 */
	public static void clearForActivity(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Nothing is cleared when the content frame is not found.
		if (content == null) {
			return;
		}
		for (int i = content.getChildCount() - 1; i >= 0; i--) {
			View child = content.getChildAt(i);
			if (child instanceof CroutonView) {
				content.removeViewAt(i);
			}
		}
	}
}
