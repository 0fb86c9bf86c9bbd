// Stand-in for TuSDK's TuSdkResult: the image a component hands back.
package org.lasque.tusdk.core;

import android.graphics.Bitmap;

import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;

import java.io.File;

public class TuSdkResult {
	public Bitmap image;
	public ImageSqlInfo imageSqlInfo;
	public File imageFile;
}
