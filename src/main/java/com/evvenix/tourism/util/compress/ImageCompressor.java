/*
 * Builder for shrinking one photo. with makes an instance, and load, quality and listener set its
 * fields. compress runs compressFile on ThreadPoolManager's pool, then posts the file or the
 * failure through a Handler on the main looper. compressFile decodes with quality as inSampleSize
 * and saves through FileUtils.savePhotoToSDCard under a new name each time.
 */
package com.evvenix.tourism.util.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.evvenix.tourism.util.FileUtils;
import com.evvenix.tourism.util.ImageUtils;
import com.evvenix.tourism.util.ThreadPoolManager;

import java.io.File;
import java.io.IOException;

/**
 * Shrinks a photo for upload off the main thread: the file is decoded at 1/quality of its size
 * and written as a JPEG under the app's cache directory. The listener is called on the main
 * thread.
 */
public class ImageCompressor {

	public interface ImageCompressListener {
		void onSuccess(File file);

		void onError(Throwable e);
	}

	private final Context context;
	private String path;
	/**
	 * Used as inSampleSize. 1 keeps full size and 2 halves each side, so a 4000×3000 photo decodes
	 * as 2000×1500; the decoder rounds other values down to a power of two.
	 */
	private int quality = 1;
	private ImageCompressListener listener;

	private ImageCompressor(Context context) {
		this.context = context;
	}

	public static ImageCompressor with(Context context) {
		return new ImageCompressor(context);
	}

	public ImageCompressor load(String path) {
		this.path = path;
		return this;
	}

	public ImageCompressor quality(int quality) {
		this.quality = quality;
		return this;
	}

	public ImageCompressor listener(ImageCompressListener listener) {
		this.listener = listener;
		return this;
	}

	public void compress() {
		// Made on the calling thread but bound to the main looper, so the callbacks reach the main
		// thread whoever calls compress.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					final File file = compressFile();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// listener must be set before compress, since it is called without a
							// check.
							listener.onSuccess(file);
						}
					});
				} catch (final IOException e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onError(e);
						}
					});
				}
			}
		});
	}

	private File compressFile() throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = quality;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// decodeFile returns null for a missing or unreadable image, which becomes an IOException
		// and reaches onError.
		if (bitmap == null) {
			throw new IOException("cannot decode " + path);
		}
		String dir = context.getCacheDir().getPath() + "/compress";
		// overwrite is true, but each name comes from getFileUUIDName, so each call writes a new
		// file.
		File file = FileUtils.mUtils.savePhotoToSDCard(dir, ImageUtils.mUtils.getFileUUIDName() + ".jpg", bitmap, true);
		// The bitmap is already written, so its pixels are released before returning.
		bitmap.recycle();
		if (file == null) {
			throw new IOException("cannot write " + path);
		}
		return file;
	}
}
