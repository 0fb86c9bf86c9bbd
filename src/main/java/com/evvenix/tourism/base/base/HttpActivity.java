/*
 * Adds error messages and fragment switching to BaseActivity. onError, handleRequestFailure and
 * handleConnectError each show text through MessageUtils.Utils.showTxt. switchFragment hides one
 * fragment and shows another in a single transaction.
 */
package com.evvenix.tourism.base.base;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.evvenix.tourism.R;
import com.evvenix.tourism.external.titlebar.TitleBar;
import com.evvenix.tourism.listener.TextCallback;
import com.evvenix.tourism.util.MessageUtils;

/**
 * BaseActivity for screens that talk to the server: title bars, a handler for delayed tasks,
 * fragment switching and the messages shown when a request goes wrong.
 */
public abstract class HttpActivity extends BaseActivity {

	protected TitleBar titleBar;
	protected TitleBar titleBarIcon;
	/**
	 * Created along with the activity, so its delayed tasks run on the main thread.
	 */
	protected Handler delayHandler = new Handler();

	public void onError(String message) {
		MessageUtils.Utils.showTxt(this, message);
	}

	public void handleRequestFailure() {
		MessageUtils.Utils.showTxt(this, R.string.request_fail);
	}

	public void handleConnectError() {
		MessageUtils.Utils.showTxt(this, R.string.request_net_fail);
	}

	/**
	 * Hides fromFragment and shows toFragment in containerId (R.id.container when 0 or less),
	 * then tells a TextCallback fragment it is shown, 100 ms after the commit.
	 */
	protected void switchFragment(final Fragment toFragment, Fragment fromFragment, int containerId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (fromFragment != null) {
			ft.hide(fromFragment);
		}
		if (toFragment != null) {
			// A fragment that is already added is only shown, because adding it again would throw.
			if (!toFragment.isAdded()) {
				ft.add(containerId > 0 ? containerId : R.id.container, toFragment);
			}
			ft.show(toFragment).commit();
			// commit only schedules the transaction, so the callback waits 100 ms for the fragment
			// to be shown.
			delayHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (toFragment instanceof TextCallback) {
						((TextCallback) toFragment).onShown();
					}
				}
			}, 100);
		}
	}
}
