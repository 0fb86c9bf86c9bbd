/*
 * Callback through which CropFragment hands the cropped bitmap to its host activity; the fragment
 * passes null as the path.
 */
package com.evvenix.tourism.external.photomultiselect;

import android.graphics.Bitmap;

public interface CropCallback {
    void onCropped(Bitmap bitmap, String path);
}
