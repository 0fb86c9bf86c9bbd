// Stand-in for TuSDK's TuFragment: a component's screen, shown in a TuFragmentActivity.
package org.lasque.tusdk.impl.activity;

import android.support.v4.app.Fragment;

public class TuFragment extends Fragment {

	public void hubDismissRightNow() {
		// the stand-in components show no progress hub
	}

	public void dismissActivityWithAnim() {
		getActivity().finish();
	}
}
