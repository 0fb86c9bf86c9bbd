/*
 * Base for upgrade UI fragments: onResume and onPause set and clear the resumed flag under the
 * fragment's own lock, so isFragmentResumed reads a consistent value from other threads.
 * Subclasses supply key handling, and closeActivity finishes the host activity only while
 * attached.
 */
package com.tencent.bugly.beta.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

public abstract class BaseUpgradeFragment extends Fragment {

    protected boolean resumed = false;

    public BaseUpgradeFragment() {
    }

    public synchronized boolean isFragmentResumed() {
        return resumed;
    }

    public abstract boolean handleKeyDown(int keyCode, KeyEvent event);

    public synchronized void closeActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        synchronized (this) {
            resumed = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        synchronized (this) {
            resumed = false;
        }
    }
}
