/*
 * Turns bitmaps into PNG bytes and back, decodes image files down to a bounded size, and resolves
 * content Uris to file paths for the camera. decodeFromPath hands decodeBitmap an OptionsDecoder,
 * which decodeBitmap calls twice: first with inJustDecodeBounds to read the size, then with a
 * computed inSampleSize to load a reduced bitmap. That bitmap is drawn onto a new bitmap of the
 * target size through a scale matrix and a saturation filter, copied through a rotation matrix,
 * and recycled in the finally block. captureImage relies on getRealPathFromUri to turn its Uri
 * into the camera's output file.
 */
package com.evvenix.tourism.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片工具
 */
public class BitmapUtil {
	
	 /**
	     * bitmap换成byte[]
	     *
	     */
	    public static byte[] bitmapToBytes(Bitmap bmp) {
	        if (bmp != null) {
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            // PNG is lossless, so the quality value 100 is ignored and alpha is kept.
	            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
	            return baos.toByteArray();
	        }

	        return null;
	    }
	 
	    /**
	     * byte[]换成bitmap
	     */
	    public static Bitmap bytesToBitmap(byte[] b) {
	        // Null or empty arrays return null without calling the decoder.
	        if (b != null && b.length > 0) {
	            return BitmapFactory.decodeByteArray(b, 0, b.length);
	        }
	        return null;
	    }
	
	/**
	 * RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
	 */
	public static Bitmap decodeScaledFromPath(final String path,
			int maxEdgeLimit) {
		return decodeFromPath(path, maxEdgeLimit, true);
	}

	public static Bitmap decodeFromPath(final String path, int maxEdgeLimit,
			boolean isTransToRGB565) {
		// Rotation 0 with proportions kept, so the longer edge of the result equals maxEdgeLimit;
		// the anonymous decoder lets decodeBitmap read the same file twice with different options.
		return decodeBitmap(maxEdgeLimit, 0, true, isTransToRGB565,
				new OptionsDecoder() {
					@Override
					public Bitmap decode(BitmapFactory.Options opts) {
						return BitmapFactory.decodeFile(path, opts);
					}
				});
	}

	/**
	 * Abstracts the image source so decodeBitmap can run its two-pass decode on any input that
	 * accepts BitmapFactory.Options.
	 */
	private static interface OptionsDecoder {
		public Bitmap decode(BitmapFactory.Options opts);
	}

	/**
	 * Takes the smaller of the two rounded edge ratios, then raises it until the sampled pixel
	 * count is at most twice the target area. Example: 4000 and 3000 against 1000 and 750 give
	 * ratios 4 and 4; 12,000,000 / 16 = 750,000 is within the 1,500,000 cap, so 4.
	 */
	private static int calculateInSampleSize(float height, float width,
			float maxHeight, float maxWidth) {
		// A zero target would divide by zero below, so no sampling is applied.
		if (maxHeight == 0 || maxWidth == 0) {
			return 1;
		}
		int inSampleSize = 1;
		if (height > maxHeight || width > maxWidth) {
			int heightRatio = Math.round((float) height / (float) maxHeight);
			int widthRatio = Math.round((float) width / (float) maxWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		final float totalPixels = width * height;
		final float totalReqPixelsCap = (maxWidth * maxHeight) * 2;
		// The area cap catches unbalanced shapes: 4000 and 1000 against 1000 and 100 give min(4,
		// 10) = 4, but 4,000,000 / 16 = 250,000 exceeds 200,000, so the divisor rises to 5.
		while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
			inSampleSize++;
		}
		return inSampleSize;
	}

	/**
	 * Only 90, 180 and 270 rotate; any other value leaves an identity matrix.
	 */
	private static Matrix createRotationMatrix(int degree) {
		Matrix matrix = new Matrix();

		if (degree == 90 || degree == 180 || degree == 270) {
			matrix.postRotate((float) degree);
		}

		return matrix;
	}

	/**
	 * With isKeepProportion the longer edge becomes maxEdgeLimit and the other is scaled to match;
	 * otherwise the output is a maxEdgeLimit square that the image covers and is center-cropped
	 * into.
	 */
	private static Bitmap decodeBitmap(float maxEdgeLimit, int degree,
			boolean isKeepProportion, boolean isTransToRGB565,
			OptionsDecoder decoder) {
		Bitmap sampledSrcBitmap = null, result = null;
		try {
			BitmapFactory.Options loadOptions = new BitmapFactory.Options();
			loadOptions.inJustDecodeBounds = true;

			// Load just the bitmap's size
			sampledSrcBitmap = decoder.decode(loadOptions);
			float srcHeight = loadOptions.outHeight;
			float srcWidth = loadOptions.outWidth;
			// Non-positive bounds mean the first pass could not read the image.
			if (srcHeight <= 0 || srcWidth <= 0 || maxEdgeLimit <= 0) {
				return null;
			}

			float targetHeight, targetWidth;
			if (!isKeepProportion) {
				targetHeight = targetWidth = maxEdgeLimit;
			} else {
				// Example: a 4000x3000 source with limit 1000 takes the width branch and gets a
				// 1000x750 target.
				if (srcHeight > srcWidth) {
					targetWidth = srcWidth * maxEdgeLimit / srcHeight;
					targetHeight = maxEdgeLimit;
				} else if (srcWidth > srcHeight) {
					targetHeight = srcHeight * maxEdgeLimit / srcWidth;
					targetWidth = maxEdgeLimit;
				} else {
					targetHeight = maxEdgeLimit;
					targetWidth = maxEdgeLimit;
				}
			}
			// Width and height go into the height and width parameters; because the helper takes
			// the smaller ratio and multiplies the edges, the order does not change the result.
			loadOptions.inSampleSize = calculateInSampleSize(
					loadOptions.outWidth, loadOptions.outHeight, targetWidth,
					targetHeight);
       
			// After this second pass outWidth and outHeight hold the sampled size, which the scale
			// factors below rely on.
			loadOptions.inJustDecodeBounds = false;

			loadOptions.inPurgeable = true;
			loadOptions.inInputShareable = true;
			loadOptions.inTempStorage = new byte[16 * 1024];

			sampledSrcBitmap = decoder.decode(loadOptions);

			// Nothing else has been allocated yet, so null is returned directly.
			if (sampledSrcBitmap == null) {
				return sampledSrcBitmap;
			}

			Canvas canvas = null;

			Bitmap.Config config = isTransToRGB565 ? Bitmap.Config.RGB_565
					: Bitmap.Config.ARGB_8888;
			result = Bitmap.createBitmap((int) targetWidth, (int) targetHeight,
					config);

			float reScale;
			float dx;
			float dy;

			dx = targetWidth / 2;
			dy = targetHeight / 2;
			// Each factor maps the sampled edge onto the target edge; integer sampling can make
			// them differ slightly.
			reScale = targetWidth / loadOptions.outWidth;
			float heightReScale = targetHeight / loadOptions.outHeight;

			// For the square output the larger factor covers both edges. Example: a 1000x750
			// bitmap into 500x500 uses 0.667, with the pivot at (333, 250).
			if (!isKeepProportion) {
				// 不保持比例时按较大的缩放比例填满目标
				if (reScale < heightReScale) {
					reScale = heightReScale;
				}
				dx = loadOptions.outWidth * reScale / 2;
				dy = loadOptions.outHeight * reScale / 2;
				heightReScale = reScale;
			}

			Matrix matrix = new Matrix();
			// Scaling about (dx, dy) keeps the point placed there fixed.
			matrix.setScale(reScale, heightReScale, dx, dy);

			// 提高饱和度的颜色矩阵
			ColorMatrix cMatrix = new ColorMatrix();
			cMatrix.reset();
			// Saturation above 1 pushes colors away from gray, so every decoded image comes out
			// more vivid than the file.
			cMatrix.setSaturation(1.3f); // 饱和度1.3，颜色更鲜艳
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));

			canvas = new Canvas(result);

			canvas.setMatrix(matrix);
			float left = dx - sampledSrcBitmap.getWidth() / 2.0f;
			float top = dy - sampledSrcBitmap.getHeight() / 2.0f;
			// Continuing the example: left = 333 − 500 − 125 = −292 and top = −125; scaled about
			// (333, 250), the image spans about −84 to 583 across and 0 to 500 down, a centered
			// crop.
			if (!isKeepProportion) {
				if (sampledSrcBitmap.getWidth() > sampledSrcBitmap.getHeight()) {
					left -= ((sampledSrcBitmap.getWidth() - sampledSrcBitmap
							.getHeight()) / 2.0f);
				} else {
					top -= ((sampledSrcBitmap.getHeight() - sampledSrcBitmap
							.getWidth()) / 2.0f);
				}
			}
			canvas.drawBitmap(sampledSrcBitmap, left, top, paint);

			Matrix matrix2 = createRotationMatrix(degree);
			// For 90 and 270 the returned bitmap has width and height swapped.
			result = Bitmap.createBitmap(result, 0, 0, result.getWidth(),
					result.getHeight(), matrix2, true);

			return result;
		} catch (Throwable e) {

			// Throwable also covers OutOfMemoryError; after logging, the method falls through to
			// return null.
			if (e != null) {
				Log.e("exception","BitmapUtil.decodeBitmapFromPath(String path, Activity activity) Exception " + e.getMessage());
			}
		} finally {
			// Releases the sampled source once it exists; the returned bitmap is a separate object
			// drawn from it.
			if (sampledSrcBitmap != null && !sampledSrcBitmap.isRecycled()) {
				sampledSrcBitmap.recycle();
				System.gc();
			}
		}
		return null;
	}
	
	/**
	 * context must be an Activity, because the result comes back through startActivityForResult
	 * with requestCode.
	 */
	public static void captureImage(Context context,int requestCode,Uri imageUri) {
		//照片保存到imageUri对应的文件
		 Uri fileUri =Uri.fromFile(new File(getRealPathFromUri(context, imageUri, null)));
		 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		 // 指定图片输出地址
		 intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		 //启动拍照应用程序
		 Activity activity = (Activity)context;
		 activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Tries imageUri first and the Intent's data Uri only when imageUri is null; returns an empty
	 * string when neither yields a path.
	 */
	public static String getRealPathFromUri(Context context,Uri imageUri,Intent data) {
		String imagePath ="";
		ContentResolver resolver = context.getContentResolver();
		if (imageUri !=null){
			Cursor cursor = resolver.query(imageUri, null, null, null, null);
			// getColumnIndex gives −1 when the provider lacks the DATA column, which skips the
			// read.
			int dataIndex = cursor != null ? cursor.getColumnIndex(MediaStore.Images.Media.DATA) : -1;
			if (cursor !=null && cursor.getCount() >0 && dataIndex >= 0) {
				cursor.moveToFirst();
				 // 获得图片的路径
				imagePath = cursor.getString(dataIndex);
			}
			if (cursor != null) {
				cursor.close();
			}

		}else if (data !=null){
			Uri uri = data.getData();
			if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                // 获得图片的路径
                imagePath = uri.getPath();
                File temp = new File(imagePath);
                // When no file exists at the raw path, the Uri is queried for its DATA column; if
                // that finds nothing, the raw path stays as the result.
                if (!temp.exists()) {
                    Cursor cursor = resolver.query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
                    if (cursor != null) {
                        int img_path_column_index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (img_path_column_index >= 0) {
                            cursor.moveToFirst();
                            imagePath = cursor.getString(img_path_column_index);
                        }
                        cursor.close();
                    }
                }
            }
		}
		return imagePath;
	}
}
