/*
 * Runs the activity's location action only with the fine location permission, using
 * PermissionsDispatcher's helpers. If the permission is held, the action runs at once. Otherwise
 * the activity either shows a rationale dialog whose request object asks on proceed, or asks
 * directly. The system's answer reaches onRequestPermissionsResult through the activity, is
 * matched by request code, and either runs the action or shows a denial message.
 */
package de.fenvonia.flinkster.booking;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ProposalTimeframeActivityPermissionsDispatcher {
  private static final String[] PERMISSION_ACTONLOCATIONPERMISSIONGRANTED = new String[] {
      "android.permission.ACCESS_FINE_LOCATION"};
  /**
   * Answers with any other request code fall to the default case and are ignored.
   */
  private static final int REQUEST_ACTONLOCATIONPERMISSIONGRANTED = 1;

  private ProposalTimeframeActivityPermissionsDispatcher() {
  }

  static void actOnLocationPermissionGrantedWithPermissionCheck(ProposalTimeframeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ACTONLOCATIONPERMISSIONGRANTED)) {
      target.actOnLocationPermissionGranted();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ACTONLOCATIONPERMISSIONGRANTED)) {
        target.showExplainDialog(new ProposalTimeframeActivityActOnLocationPermissionGrantedPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_ACTONLOCATIONPERMISSIONGRANTED, REQUEST_ACTONLOCATIONPERMISSIONGRANTED);
      }
    }
  }

  static void onRequestPermissionsResult(ProposalTimeframeActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ACTONLOCATIONPERMISSIONGRANTED:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.actOnLocationPermissionGranted();
        } else {
          // A denial with no rationale to show means the user blocked further prompts, so the
          // never-ask callback runs instead of the plain denial one.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ACTONLOCATIONPERMISSIONGRANTED)) {
            target.showNeverAskForLocation();
          } else {
            target.showDeniedForLocation();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class ProposalTimeframeActivityActOnLocationPermissionGrantedPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale dialog does not keep a finished activity alive; proceed
     * does nothing once it is collected.
     */
    private final WeakReference<ProposalTimeframeActivity> weakTarget;

    private ProposalTimeframeActivityActOnLocationPermissionGrantedPermissionRequest(ProposalTimeframeActivity target) {
      this.weakTarget = new WeakReference<ProposalTimeframeActivity>(target);
    }

    @Override
    public void proceed() {
      ProposalTimeframeActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_ACTONLOCATIONPERMISSIONGRANTED, REQUEST_ACTONLOCATIONPERMISSIONGRANTED);
    }
  }
}
