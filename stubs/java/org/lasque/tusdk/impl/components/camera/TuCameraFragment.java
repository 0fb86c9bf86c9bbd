// Stand-in for TuSDK's TuCameraFragment: a "拍照" button that takes a picture with the device's camera app
// (ACTION_IMAGE_CAPTURE, its "data" bitmap) and an "相册" button that asks for the album, reported to the delegate.
package org.lasque.tusdk.impl.components.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

public class TuCameraFragment extends TuFragment {
	private TuCameraFragmentDelegate delegate;

	public interface TuCameraFragmentDelegate {
		void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result);

		boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result);

		void onTuAlbumDemand(TuCameraFragment fragment);

		void onComponentError(TuFragment fragment, TuSdkResult result, Error error);
	}

	public void setDelegate(TuCameraFragmentDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout bar = new LinearLayout(getContext());
		bar.setGravity(Gravity.CENTER);
		Button capture = new Button(getContext());
		capture.setText("拍照");
		capture.setOnClickListener(v -> {
			try {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
			} catch (ActivityNotFoundException e) {
				delegate.onComponentError(this, null, new Error("no camera app"));
			}
		});
		Button album = new Button(getContext());
		album.setText("相册");
		album.setOnClickListener(v -> delegate.onTuAlbumDemand(this));
		bar.addView(capture);
		bar.addView(album);
		return bar;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			TuSdkResult result = new TuSdkResult();
			// Without EXTRA_OUTPUT, the camera app puts only a small thumbnail bitmap in the
			// "data" extra, so this stub's result holds that thumbnail rather than a full-size
			// capture.
			result.image = (Bitmap) data.getExtras().get("data");
			if (!delegate.onTuCameraFragmentCapturedAsync(this, result)) {
				delegate.onTuCameraFragmentCaptured(this, result);
			}
		}
	}
}
