// Stand-in for TuSDK's TuAlbumMultipleComponent: picks one image with the device's picker (ACTION_GET_CONTENT)
// and hands it to the delegate; a cancelled or unreadable pick just closes.
package org.lasque.tusdk.impl.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

import java.io.IOException;
import java.io.InputStream;

public class TuAlbumMultipleComponent extends TuSdkComponent {

	public TuAlbumMultipleComponent(Activity activity, TuSdkComponentDelegate delegate) {
		super(activity, delegate);
	}

	@Override
	public void showComponent() {
		AlbumFragment fragment = new AlbumFragment();
		fragment.component = this;
		new TuSdkHelperComponent(activity).presentModalNavigationActivity(fragment, true);
	}

	public static class AlbumFragment extends TuFragment {
		TuAlbumMultipleComponent component;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 0);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			TuSdkResult result = new TuSdkResult();
			if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
				try (InputStream in = getContext().getContentResolver().openInputStream(data.getData())) {
					result.image = BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					// unreadable: the album just closes
				}
			}
			if (result.image != null) {
				component.finish(result, null, this);
			} else {
				dismissActivityWithAnim();
			}
		}
	}
}
