// Stand-in for TuSDK's TuSdkComponent: a component that hands its result to a delegate.
package org.lasque.tusdk.modules.components;

import android.app.Activity;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

public abstract class TuSdkComponent {
	protected final Activity activity;
	private final TuSdkComponentDelegate delegate;
	private boolean autoDismissWhenCompleted;

	public interface TuSdkComponentDelegate {
		void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment);
	}

	protected TuSdkComponent(Activity activity, TuSdkComponentDelegate delegate) {
		this.activity = activity;
		this.delegate = delegate;
	}

	public TuSdkComponent setAutoDismissWhenCompleted(boolean autoDismiss) {
		autoDismissWhenCompleted = autoDismiss;
		return this;
	}

	public abstract void showComponent();

	/** Hands the result (null when cancelled or failed) to the delegate, then closes the fragment's screen if asked to. */
	protected void finish(TuSdkResult result, Error error, TuFragment fragment) {
		delegate.onComponentFinished(result, error, fragment);
		if (autoDismissWhenCompleted) {
			fragment.dismissActivityWithAnim();
		}
	}
}
