/*
 * File helpers reached through the single constant mUtils: directory creation, whole-stream
 * reading, a one-time copy of a bundled database from the assets, size totals and their text form,
 * and saving a Bitmap. CreatFile is the shared step that makes the target directory exist before
 * copyCityDBFile and savePhotoToSDCard write into it.
 */
package com.evvenix.tourism.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public enum FileUtils {
	mUtils;

	/** Makes the directory, with its parents, when it is missing. */
	public File CreatFile(String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			// The File is returned whether or not mkdirs succeeds, so a later write into it can
			// still fail.
			dir.mkdirs();
		}
		return dir;
	}

	/** Reads the whole stream as UTF-8 text and closes it. */
	public String InputStreamToString(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			// Closed on success and on a read failure alike.
			in.close();
		}
	}

	/**
	 * Copies the bundled asset fileName to the app's database of that name, once. dirPath is the
	 * database directory as AppConfig names it; the copy goes to context.getDatabasePath, which is
	 * that directory on a device and is where DbUtils opens the file.
	 */
	public void copyCityDBFile(Handler handler, Context context, String dirPath, String fileName) {
		File dbFile = context.getDatabasePath(fileName);
		// An existing file stops the copy, so a later asset never replaces it.
		if (dbFile.exists()) {
			return;
		}
		CreatFile(dbFile.getParent());
		try {
			InputStream in = context.getAssets().open(fileName);
			OutputStream out = new FileOutputStream(dbFile);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Removes a partly written copy so the next call finds no file and tries again.
			dbFile.delete();
		}
	}

	/** Total size in bytes of the files under dir. */
	public long getDirSize(File dir) {
		long size = 0;
		// listFiles gives null for a plain file or an unreadable directory, which counts as 0.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.isDirectory() ? getDirSize(file) : file.length();
			}
		}
		return size;
	}

	/** A byte count as B, KB, MB or GB with two decimals. */
	public String getFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// 1023 gives "1023B" with no decimals, and 1536 gives "1.50KB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * Saves the bitmap as dir/fileName, PNG for a .png name and JPEG otherwise. An existing file is
	 * replaced only when overwrite is true. Returns null when the file cannot be written.
	 */
	public File savePhotoToSDCard(String dir, String fileName, Bitmap bitmap, boolean overwrite) {
		File file = new File(CreatFile(dir), fileName);
		// An existing file is returned as it is, without checking its content.
		if (file.exists() && !overwrite) {
			return file;
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// The check is case-sensitive, so a name ending ".PNG" is written as JPEG; PNG
				// ignores the quality of 100.
				bitmap.compress(fileName.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
