// Stand-in for TuSDK's TuSdkHelperComponent: presents a component fragment from an activity.
package org.lasque.tusdk.modules.components;

import android.app.Activity;

import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.activity.TuFragmentActivity;

public class TuSdkHelperComponent {
	private final Activity activity;

	public TuSdkHelperComponent(Activity activity) {
		this.activity = activity;
	}

	/** Shows the fragment in a new TuFragmentActivity (the stand-in has no transition animations). */
	public void presentModalNavigationActivity(TuFragment fragment, boolean filpAction) {
		TuFragmentActivity.present(activity, fragment);
	}
}
