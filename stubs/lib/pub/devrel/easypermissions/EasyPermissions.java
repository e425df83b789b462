// Stand-in for the EasyPermissions library: runtime permission checks and requests on the framework's own Activity calls.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EasyPermissions {

	public interface PermissionCallbacks {
		void onPermissionsGranted(int requestCode, List<String> perms);

		void onPermissionsDenied(int requestCode, List<String> perms);
	}

	/** Below Android 6 every permission from the manifest is held. */
	public static boolean hasPermissions(Context context, String... perms) {
		if (Build.VERSION.SDK_INT < 23) {
			return true;
		}
		for (String perm : perms) {
			if (context.checkPermission(perm, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Asks the system for perms (Android 6 and up); the answer arrives in host.onRequestPermissionsResult. When the
	 * system says a reason should be shown first, rationale is shown in a dialog: OK asks, Cancel
	 * counts as a denial of all perms.
	 */
	public static void requestPermissions(final Activity host, String rationale, final int requestCode, final String... perms) {
		boolean showRationale = false;
		for (String perm : perms) {
			showRationale |= host.shouldShowRequestPermissionRationale(perm);
		}
		if (!showRationale) {
			host.requestPermissions(perms, requestCode);
			return;
		}
		new AlertDialog.Builder(host)
				.setMessage(rationale)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						host.requestPermissions(perms, requestCode);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (host instanceof PermissionCallbacks) {
							((PermissionCallbacks) host).onPermissionsDenied(requestCode, Arrays.asList(perms));
						}
					}
				})
				.show();
	}

	/**
	 * Splits the answer into granted and denied permissions and tells each receiver that is a
	 * PermissionCallbacks. When nothing was denied, each receiver's methods marked
	 * {@code @AfterPermissionGranted(requestCode)} (in its class or a superclass) are run.
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
		List<String> granted = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permissions[i]);
			} else {
				denied.add(permissions[i]);
			}
		}
		for (Object receiver : receivers) {
			if (receiver instanceof PermissionCallbacks) {
				if (!granted.isEmpty()) {
					((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
				}
				if (!denied.isEmpty()) {
					((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
				}
			}
			if (!granted.isEmpty() && denied.isEmpty()) {
				runAnnotatedMethods(receiver, requestCode);
			}
		}
	}

	private static void runAnnotatedMethods(Object receiver, int requestCode) {
		for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
				// A marked method that takes parameters fails inside invoke and comes out wrapped
				// in RuntimeException, while the library checks for parameters first and throws
				// its own RuntimeException.
				if (annotation != null && annotation.value() == requestCode) {
					try {
						method.setAccessible(true);
						method.invoke(receiver);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}
}
