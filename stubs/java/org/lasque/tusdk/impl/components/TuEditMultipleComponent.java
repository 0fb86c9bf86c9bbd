// Stand-in for TuSDK's TuEditMultipleComponent: shows the image with "取消" and "完成"; done saves it as a JPEG
// (at the option's output quality) under the app's external Pictures dir and hands back its path, cancel hands back null.
package org.lasque.tusdk.impl.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TuEditMultipleComponent extends TuSdkComponent {
	private final TuEditMultipleComponentOption option = new TuEditMultipleComponentOption();
	private Bitmap image;
	private ImageSqlInfo imageSqlInfo;
	private File tempFile;

	public TuEditMultipleComponent(Activity activity, TuSdkComponentDelegate delegate) {
		super(activity, delegate);
	}

	public TuEditMultipleComponentOption componentOption() {
		return option;
	}

	public TuEditMultipleComponent setImage(Bitmap image) {
		this.image = image;
		return this;
	}

	public TuEditMultipleComponent setImageSqlInfo(ImageSqlInfo imageSqlInfo) {
		this.imageSqlInfo = imageSqlInfo;
		return this;
	}

	public TuEditMultipleComponent setTempFilePath(File tempFile) {
		this.tempFile = tempFile;
		return this;
	}

	@Override
	public void showComponent() {
		EditFragment fragment = new EditFragment();
		fragment.component = this;
		new TuSdkHelperComponent(activity).presentModalNavigationActivity(fragment, true);
	}

	/** The image to edit: the bitmap given, else the temp file, else the saved image. */
	private Bitmap input() {
		if (image == null && tempFile != null) {
			return BitmapFactory.decodeFile(tempFile.getPath());
		}
		if (image == null && imageSqlInfo != null) {
			return BitmapFactory.decodeFile(imageSqlInfo.path);
		}
		return image;
	}

	private void save(Bitmap bitmap, EditFragment fragment) {
		File file = new File(fragment.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				"tusdk_" + System.currentTimeMillis() + ".jpg");
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, option.editMultipleOption().getOutputCompress(), out);
		} catch (IOException e) {
			finish(null, new Error(e.getMessage()), fragment);
			return;
		}
		TuSdkResult result = new TuSdkResult();
		result.image = bitmap;
		result.imageFile = file;
		result.imageSqlInfo = new ImageSqlInfo();
		result.imageSqlInfo.path = file.getPath();
		finish(result, null, fragment);
	}

	public static class EditFragment extends TuFragment {
		TuEditMultipleComponent component;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final Bitmap bitmap = component.input();
			LinearLayout root = new LinearLayout(getContext());
			root.setOrientation(LinearLayout.VERTICAL);
			ImageView imageView = new ImageView(getContext());
			imageView.setImageBitmap(bitmap);
			root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			LinearLayout bar = new LinearLayout(getContext());
			Button cancel = new Button(getContext());
			cancel.setText("取消");
			cancel.setOnClickListener(v -> component.finish(null, null, this));
			Button done = new Button(getContext());
			done.setText("完成");
			done.setOnClickListener(v -> component.save(bitmap, this));
			bar.addView(cancel);
			bar.addView(done);
			root.addView(bar);
			return root;
		}
	}
}
