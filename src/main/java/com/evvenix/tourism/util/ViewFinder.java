/*
 * Finds a child view by id and returns it as the caller's type through an unchecked cast.
 */
package com.evvenix.tourism.util;

import android.view.View;

public class ViewFinder {

	@SuppressWarnings("unchecked")
	public static final <E extends View> E findView(View parent, int id) {

		try {
			return (E) parent.findViewById(id);
		} catch (ClassCastException ex) {
			throw ex;

		}

	}

}
