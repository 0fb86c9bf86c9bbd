/*
 * Builds a file Uri for a new camera capture in the camera/ZJSApp folder under the app's external
 * cache. The name is IMG_ plus a timestamp to the second, with a .jpg extension. Returns null when
 * the subdirectory cannot be made; the image file itself is not created here.
 */
package com.evvenix.tourism.external.photomultiselect;

import android.net.Uri;
import android.util.Log;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraImageFile {
    public static Uri createImageUri(AppContext context) {
        String folder = context.getExternalCacheDir().getPath() + "/camera";
        File cameraFolder = FileUtils.mUtils.CreatFile(folder);
        String cameraFolderPath = cameraFolder.getAbsolutePath();
        File temp = new File(cameraFolderPath, "ZJSApp");
        if (!temp.exists()) {
            if (!temp.mkdirs()) {
                Log.d("ZJSApp", "failed to create directory");
                return null;
            }
        }

        // The timestamp has one-second resolution, so two captures within the same second get the
        // same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        return Uri.fromFile(new File(temp.getPath() + File.separator + "IMG_" + timeStamp + ".jpg"));
    }
}
