// Stand-in for TuSDK's TuFragmentActivity: the activity a component's fragment is presented in (declared in the manifest).
package org.lasque.tusdk.impl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class TuFragmentActivity extends FragmentActivity {
	private static TuFragment pending;

	/** Starts a TuFragmentActivity from {@code from} showing {@code fragment}. */
	public static void present(Activity from, TuFragment fragment) {
		pending = fragment;
		from.startActivity(new Intent(from, TuFragmentActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, pending).commit();
			pending = null;
		}
	}
}
