// Stand-in for permissions.dispatcher.PermissionUtils (PermissionsDispatcher), written from the project's
// hand-written *PermissionsDispatcher classes.
package permissions.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public final class PermissionUtils {

	private PermissionUtils() {
	}

	public static boolean hasSelfPermissions(Context context, String... permissions) {
		for (String permission : permissions) {
			// Every permission is checked against the device, while PermissionsDispatcher skips
			// permissions that the device's API level lacks and treats them as granted, so such a
			// permission fails here.
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when every result is a grant; an empty result (the request was cancelled) is no grant.
	 */
	public static boolean verifyPermissions(int... grantResults) {
		if (grantResults.length == 0) {
			return false;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
		for (String permission : permissions) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
				return true;
			}
		}
		return false;
	}

	public static boolean shouldShowRequestPermissionRationale(Fragment fragment, String... permissions) {
		for (String permission : permissions) {
			if (fragment.shouldShowRequestPermissionRationale(permission)) {
				return true;
			}
		}
		return false;
	}
}
