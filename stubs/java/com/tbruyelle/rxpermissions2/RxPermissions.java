// Stand-in for RxPermissions 0.10 (com.github.tbruyelle:rxpermissions): checks the runtime permissions, asks
// for the missing ones through a headless fragment, and emits once whether all of them are granted.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

	private static final String TAG = "RxPermissions";
	private static final int REQUEST_CODE = 42;

	private final FragmentActivity activity;
	private final Fragment fragment;

	public RxPermissions(FragmentActivity activity) {
		this.activity = activity;
		this.fragment = null;
	}

	public RxPermissions(Fragment fragment) {
		this.activity = null;
		this.fragment = fragment;
	}

	public Observable<Boolean> request(String... permissions) {
		FragmentActivity host = activity != null ? activity : fragment.getActivity();
		boolean granted = true;
		for (String permission : permissions) {
			granted &= ContextCompat.checkSelfPermission(host, permission) == PackageManager.PERMISSION_GRANTED;
		}
		// The permission dialog is asked for here, as soon as request is called; RxPermissions
		// waits until the returned Observable is subscribed.
		if (granted) {
			return Observable.just(true);
		}
		FragmentManager manager = activity != null ? activity.getSupportFragmentManager() : fragment.getChildFragmentManager();
		RxPermissionsFragment request = new RxPermissionsFragment();
		Bundle args = new Bundle();
		args.putStringArray("permissions", permissions);
		request.setArguments(args);
		manager.beginTransaction().add(request, TAG).commit();
		return request.result;
	}

	/** Asks for the permissions when it is added and emits the answer. */
	public static class RxPermissionsFragment extends Fragment {

		final PublishSubject<Boolean> result = PublishSubject.create();

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (savedInstanceState == null) {
				requestPermissions(getArguments().getStringArray("permissions"), REQUEST_CODE);
			}
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			boolean granted = grantResults.length > 0;
			for (int grantResult : grantResults) {
				granted &= grantResult == PackageManager.PERMISSION_GRANTED;
			}
			result.onNext(granted);
			result.onComplete();
			// RxPermissions keeps its fragment attached for later requests; this stub removes it
			// after each answer.
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}
}
