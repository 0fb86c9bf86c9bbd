/*
 * Bitmap and file-path helpers held in the single enum instance mUtils. They cover density
 * conversion, bounded decoding and rotation of image files, and photo paths under the app's
 * external root and DCIM. They also write bitmaps as JPEG, keep a soft-reference cache of decoded
 * album images and capture what a view draws. rotaingImageView(angle, url) decodes through
 * createBitmap before it rotates, and the photo-path methods all get their directory File from
 * FileUtils.CreatFile.
 */
package com.evvenix.tourism.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.constant.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.UUID;

public enum ImageUtils {
    mUtils;
    /**
     * Keys are file paths. Soft references let the garbage collector free a bitmap under memory
     * pressure while its key stays in the map. Entries are never removed, only refreshed by
     * getPhoneAlbum.
     */
    public HashMap<String, SoftReference<Bitmap>> mPhoneAlbumCache = new HashMap<String, SoftReference<Bitmap>>();

    public ImageUtils getInstance() {
        return mUtils;
    }

    public int dipToPx(Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel for positive values: 3 dip at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        int px = (int) (dip * scale + 0.5f);
        return px;
    }

    public int dipToPx(Context context, double dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding for a fractional dip: 1.5 dip at density 2.0 gives 3.0 + 0.5 = 3.5,
        // truncated to 3 px.
        int px = (int) (dip * scale + 0.5);
        return px;
    }

    public Bitmap rotaingImageView(int angle, String url) {
        Bitmap bitmap = null;
        if (url != null && !TextUtils.isEmpty(url)) {
            // The file is decoded against the 720 x 960 bound first, so only the reduced bitmap is
            // rotated. Null or empty paths and undecodable files both give null.
            bitmap = createBitmap(url, 720, 960);
            return bitmap == null ? null : rotaingImageView(angle, bitmap);
        }
        return null;
    }

    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        // The rotation is applied while a new bitmap is drawn from the whole source with filtering
        // on. The source bitmap is left as it is, and an angle of 90 or 270 swaps width and
        // height.
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

    // 压缩图片
    public Bitmap createBitmap(String path, int w, int h) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass decodes only the bounds into outWidth and outHeight and allocates no
            // pixels. For an unreadable file these stay at -1, which takes the scale 0 branch, and
            // the second decode then returns null.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);

            int width = opts.outWidth;
            int height = opts.outHeight;
            double scale;
            // A ratio is computed only when both sides reach the target, and the longer side sets
            // it. Example: 1920 x 1440 with w=720, h=960 is wider than tall, so scale = 1920 / 720
            // = 2.67 and height becomes 540.
            if (width >= w && height >= h) {
                if (width > height) {
                    scale = (double) width / w;
                    height = (int) (height / scale);
                    width = w;
                } else {
                    scale = (double) height / h;
                    width = (int) (width / scale);
                    height = h;
                }
            } else {
                scale = 0.0;
            }

            BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
            // Truncating the ratio and adding 1 gives the subsample factor. A ratio of 2.67
            // becomes 3, and an image below the target gets 1, which decodes it at full size.
            decodeOpts.inSampleSize = (int) scale + 1;
            decodeOpts.inJustDecodeBounds = false;
            decodeOpts.outHeight = height;
            decodeOpts.outWidth = width;
            return BitmapFactory.decodeFile(path, decodeOpts);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The three temp and photo path methods share the directory externalRoot/<package>/<sd> and
     * differ only in file name. One uses the given mid, one a fixed name, image, that repeats on
     * every call, and one a fresh random UUID.
     */
    public String getTempPhotoPath(String sd, String mid, AppContext mc) {
        File root = getTempSDPhotoPath(sd, mc);
        return root.getAbsolutePath() + "/" + mid;
    }

    public String getTempPhotoPath(String sd, AppContext mc) {
        File root = getTempSDPhotoPath(sd, mc);
        return root.getAbsolutePath() + "/image";
    }

    public String getPhotoPath(String sd, AppContext mc) {
        File root = getTempSDPhotoPath(sd, mc);
        return root.getAbsolutePath() + "/" + getFileUUIDName();
    }

    /**
     * Builds the directory path from AppConfig.externalRoot, the app's package name and sd, and
     * returns the File that FileUtils.CreatFile gives for it.
     */
    public File getTempSDPhotoPath(String sd, AppContext mc) {
        String packageStr = AppTools.tools.getPackageName(mc);
        return FileUtils.mUtils.CreatFile(AppConfig.externalRoot + "/" + packageStr + "/" + sd);
    }

    /**
     * Each call returns a new UUID file name inside DCIM/<sd>, so repeated saves do not collide.
     */
    public String getDCIMPhotoPath(String sd) {
        return FileUtils.mUtils.CreatFile(AppConfig.externalRoot + "/DCIM/" + sd)
                .getAbsolutePath() + "/" + getFileUUIDName();
    }

    public String getFileUUIDName() {
        return UUID.randomUUID().toString();
    }

    public String getDCIMDefaultPath() {
        return FileUtils.mUtils.CreatFile(AppConfig.externalRoot + "/DCIM/DzqSPW_Pic/")
                .getAbsolutePath();
    }

    public String saveToLocal(Context context, Bitmap bitmap, String path) {
        // Returns null when external storage is not mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File file = new File(path);
        // An existing file is left untouched and its path is returned as though it had been saved.
        if (!file.exists()) {
            FileOutputStream out;
            try {
                file.createNewFile();
                out = new FileOutputStream(path);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    return path;
                } finally {
                    // This finally block runs after the return above. If flush or close throws,
                    // its return null replaces the path as the method's result.
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e1) {
                        return null;
                    }
                }
            } catch (IOException e) {
                return null;
            }
        }
        return path;
    }

    public Bitmap getPhoneAlbum(final String path) {
        Bitmap bitmap;
        // A cached entry whose bitmap has been cleared falls through, and the file is decoded
        // again, replacing the stale reference.
        if (mPhoneAlbumCache.containsKey(path)) {
            bitmap = mPhoneAlbumCache.get(path).get();
            if (bitmap != null) {
                return bitmap;
            }
        }

        // A null decode result is cached as well, but its reference reads null, so the next call
        // decodes again.
        bitmap = BitmapFactory.decodeFile(path);
        mPhoneAlbumCache.put(path, new SoftReference<Bitmap>(bitmap));
        return bitmap;
    }

    public Bitmap getImageViewToBitmap(ImageView imageView) {
        Bitmap bitmap = null;
        if (imageView != null) {
            imageView.setDrawingCacheEnabled(true); // 打开DrawingCache
            // The drawing cache is copied before it is disabled, because disabling it may release
            // the cached bitmap. A view with nothing drawn (no size) has no cache and gives null.
            Bitmap cache = imageView.getDrawingCache();
            bitmap = cache != null ? Bitmap.createBitmap(cache) : null; // 创建一个DrawingCache的拷贝
            imageView.setDrawingCacheEnabled(false); // 禁用DrawingCache
        }
        return bitmap;
    }

    public static Bitmap getBitmapFromView(View view) {
        // Dropping the old cache makes the next getDrawingCache render the view's current content.
        view.destroyDrawingCache();
        // UNSPECIFIED lets the view measure at the size it wants, and layout at the origin gives
        // it that size. This lets a view that is not attached to a window be captured.
        view.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        // The drawing cache stays enabled, and the returned bitmap is the view's own cache bitmap
        // rather than a copy.
        return view.getDrawingCache(true);
    }
}
