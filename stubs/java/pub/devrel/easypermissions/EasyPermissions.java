// Stand-in for EasyPermissions 0.4.x (pub.devrel:easypermissions): runtime permission checks and requests from an
// Activity or support Fragment (with the rationale shown first where Android asks for one), results handed to
// PermissionCallbacks, and the @AfterPermissionGranted method run again once all are granted.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EasyPermissions {

	private static final String TAG = "EasyPermissions";

	public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

		void onPermissionsGranted(int requestCode, List<String> perms);

		void onPermissionsDenied(int requestCode, List<String> perms);
	}

	public static boolean hasPermissions(Context context, String... perms) {
		for (String perm : perms) {
			if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/** object is the Activity or support Fragment asking; it implements PermissionCallbacks. */
	public static void requestPermissions(final Object object, String rationale, final int requestCode, final String... perms) {
		// Any caller that is not an Activity is cast to a support Fragment further down, so a
		// framework Fragment or any other object fails with a ClassCastException. The library
		// checks the caller first and also accepts a framework Fragment.
		boolean shouldShowRationale = false;
		for (String perm : perms) {
			shouldShowRationale |= shouldShowRequestPermissionRationale(object, perm);
		}
		if (!shouldShowRationale) {
			executePermissionsRequest(object, perms, requestCode);
			return;
		}
		new AlertDialog.Builder(getActivity(object))
				.setMessage(rationale)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> executePermissionsRequest(object, perms, requestCode))
				.setNegativeButton(android.R.string.cancel, (dialog, which) ->
						((PermissionCallbacks) object).onPermissionsDenied(requestCode, Arrays.asList(perms)))
				.show();
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
		List<String> granted = new ArrayList<>();
		List<String> denied = new ArrayList<>();
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permissions[i]);
			} else {
				denied.add(permissions[i]);
			}
		}
		// Each receiver is cast to PermissionCallbacks without a check, so a receiver that does
		// not implement it throws here. The library skips the callbacks for such a receiver.
		for (Object object : receivers) {
			if (!granted.isEmpty()) {
				((PermissionCallbacks) object).onPermissionsGranted(requestCode, granted);
			}
			if (!denied.isEmpty()) {
				((PermissionCallbacks) object).onPermissionsDenied(requestCode, denied);
			}
			if (!granted.isEmpty() && denied.isEmpty()) {
				runAnnotatedMethods(object, requestCode);
			}
		}
	}

	/**
	 * When a denied permission may no longer be asked for ("never ask again"), shows rationale with a button that
	 * opens the app's settings screen, and returns true.
	 */
	public static boolean checkDeniedPermissionsNeverAskAgain(Object object, String rationale, int positiveButton,
			int negativeButton, List<String> deniedPerms) {
		for (String perm : deniedPerms) {
			if (!shouldShowRequestPermissionRationale(object, perm)) {
				final Activity activity = getActivity(object);
				new AlertDialog.Builder(activity)
						.setMessage(rationale)
						.setPositiveButton(positiveButton, (dialog, which) -> activity.startActivity(
								new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
										Uri.fromParts("package", activity.getPackageName(), null))))
						.setNegativeButton(negativeButton, null)
						.show();
				return true;
			}
		}
		return false;
	}

	private static void runAnnotatedMethods(Object object, int requestCode) {
		for (Method method : object.getClass().getDeclaredMethods()) {
			AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
			if (annotation != null && annotation.value() == requestCode) {
				try {
					method.setAccessible(true);
					method.invoke(object);
				} catch (IllegalAccessException | InvocationTargetException e) {
					Log.e(TAG, "runDefaultMethod", e);
				}
			}
		}
	}

	private static Activity getActivity(Object object) {
		return object instanceof Activity ? (Activity) object : ((Fragment) object).getActivity();
	}

	private static boolean shouldShowRequestPermissionRationale(Object object, String perm) {
		return object instanceof Activity
				? ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, perm)
				: ((Fragment) object).shouldShowRequestPermissionRationale(perm);
	}

	private static void executePermissionsRequest(Object object, String[] perms, int requestCode) {
		if (object instanceof Activity) {
			ActivityCompat.requestPermissions((Activity) object, perms, requestCode);
		} else {
			((Fragment) object).requestPermissions(perms, requestCode);
		}
	}
}
