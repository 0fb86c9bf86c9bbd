/*
 * Maps a View plus an untyped data object to an untyped result.
 */
package com.evvenix.tourism.base.base.listener;

import android.view.View;

public interface ViewConverter {
    Object convert(View view, Object data);
}
