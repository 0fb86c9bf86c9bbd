/*
 * Scans QR codes from the camera preview. The camera opens in onResume, first asking for the
 * CAMERA permission if it is missing. The preview starts once both the camera and the
 * SurfaceView's surface exist, whichever comes second. A preview frame goes to a HandlerThread
 * only when no decode is in flight; a failed decode clears that flag so the next frame is taken. A
 * hit posts the text and a PNG thumbnail back to the main thread, where showResult runs once,
 * releases the camera and hands everything to CommonQrcodeActivity.
 */
package com.tallalix.zxing.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.util.MessageUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 扫一扫：相机预览的每一帧交给 zxing 识别，识别出的文字和二维码图片交给 CommonQrcodeActivity 显示。
 * Frames are decoded one at a time on a worker thread; frames that arrive meanwhile are dropped.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * This request code is matched in onRequestPermissionsResult to pick out the camera request.
	 */
	private static final int REQUEST_CAMERA = 1;

	private SurfaceView surfaceView;
	/**
	 * Set by the surface callbacks; startPreview does nothing until it is true.
	 */
	private boolean hasSurface = false;
	private Camera camera;
	/**
	 * Read whenever the camera opens; every frame is decoded with these dimensions.
	 */
	private Camera.Size previewSize;

	private final MultiFormatReader reader = new MultiFormatReader();
	private final Handler mainHandler = new Handler();
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Written by the main thread and the decode thread, hence volatile. It is true from the moment
	 * a frame is posted until decode gives up on that frame.
	 */
	private volatile boolean decoding = false;
	/**
	 * Set only on the main thread. Once true, frames are ignored and showResult does nothing
	 * further.
	 */
	private boolean finished = false;

	@Override
	public void initLayout() {
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		surfaceView = new SurfaceView(this);
		root.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		TextView hint = new TextView(this);
		hint.setText("将二维码放入取景框内，即可自动扫描");
		hint.setTextColor(Color.WHITE);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
		hint.setPadding(padding, padding, padding, padding);
		root.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);
	}

	@Override
	public void initEvents() {
		initTitle("扫一扫");
	}

	@Override
	public void initData() {
		// Because the callback is registered here, surfaceCreated may arrive before or after
		// openCamera; startPreview handles either order.
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initAdapter() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh decode thread is created on every resume, because onPause quits the previous
		// one.
		decodeThread = new HandlerThread("qrcode-decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		// A frame handed to the thread quit in onPause was never decoded.
		decoding = false;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQUEST_CAMERA) {
			return;
		}
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			MessageUtils.Utils.showTxt(this, "没有相机权限，无法扫描");
			finish();
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		// The camera is closed first, so no frame is handed to the decode thread after it quits.
		decodeThread.quit();
		super.onPause();
	}

	private void openCamera() {
		// Guards against opening twice, since both onResume and the permission result call this
		// method.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			// The camera is missing or held by another app.
			camera = null;
		}
		if (camera == null) {
			MessageUtils.Utils.showTxt(this, "无法打开相机");
			finish();
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		// Continuous focus is set only when the device lists it; otherwise the default focus mode
		// stays.
		if (parameters.getSupportedFocusModes() != null
				&& parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(parameters);
		}
		previewSize = camera.getParameters().getPreviewSize();
		// The activity is shown upright, while the sensor delivers landscape frames.
		camera.setDisplayOrientation(90);
		startPreview();
	}

	/**
	 * The preview runs once both the camera is open and the surface exists.
	 */
	private void startPreview() {
		if (camera == null || !hasSurface) {
			return;
		}
		try {
			// If setting the display fails, the preview is never started and no frames arrive.
			camera.setPreviewDisplay(surfaceView.getHolder());
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	private void closeCamera() {
		if (camera != null) {
			// The preview callback is removed before release, so onPreviewFrame is not called for
			// a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared, so startPreview will not run again until a new surface is
		// created.
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// Frames that arrive during a decode are dropped rather than queued, so at most one frame
		// buffer waits for the decoder.
		if (decoding || finished || data == null) {
			return;
		}
		decoding = true;
		// The size is captured together with the frame and passed to the decode thread.
		final int width = previewSize.width;
		final int height = previewSize.height;
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				decode(data, width, height);
			}
		});
	}

	/**
	 * Runs on the decode thread. The whole frame is searched; a QR code is found in any rotation.
	 */
	private void decode(byte[] data, int width, int height) {
		// The crop covers the whole frame and no mirroring is applied. The data is read in the
		// sensor's landscape order, which setDisplayOrientation does not change.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		Result result = null;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// No code in this frame.
		} finally {
			// reset runs on every path, so the reader, which is reused on this one thread, starts
			// clean for the next frame.
			reader.reset();
		}
		if (result == null) {
			// Clearing the flag lets the next frame in. On success the flag stays set, so no
			// further frame is decoded.
			decoding = false;
			return;
		}
		final String text = result.getText();
		// The thumbnail PNG is built here on the decode thread rather than on the main thread.
		final byte[] image = thumbnailPng(source);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				showResult(text, image);
			}
		});
	}

	private static byte[] thumbnailPng(PlanarYUVLuminanceSource source) {
		// renderThumbnail returns downscaled greyscale ARGB pixels, and the getThumbnail methods
		// report the matching dimensions.
		int[] pixels = source.renderThumbnail();
		int width = source.getThumbnailWidth();
		int height = source.getThumbnailHeight();
		Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// Only the PNG bytes leave this method, so the bitmap is freed right after compressing.
		bitmap.recycle();
		return out.toByteArray();
	}

	private void showResult(String text, byte[] image) {
		// A second posted result is ignored; finished is never reset within this activity.
		if (finished) {
			return;
		}
		finished = true;
		closeCamera();
		// The result image spans the screen less the 30dp margins CommonQrcodeActivity puts on
		// each side.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		Intent intent = new Intent(this, CommonQrcodeActivity.class);
		intent.putExtra("result", text);
		intent.putExtra("barcode_bitmap", image);
		// Example: a screen 1080 px wide at density 3 gives a 90 px margin and a width of 900.
		intent.putExtra("width", getResources().getDisplayMetrics().widthPixels - 2 * margin);
		startActivity(intent);
		finish();
	}
}
