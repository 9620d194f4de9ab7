/*
 * Gates the fragment's location-granted handler behind the fine-location runtime permission, using
 * the PermissionsDispatcher helpers. The check method calls the handler at once if the permission
 * is held. Otherwise it stores a pending request in a static field and asks for the permission,
 * either directly or through the fragment's explain dialog. The fragment must forward its
 * permission result to onRequestPermissionsResult. On success that runs the pending request; on
 * failure it shows a denied or never-ask message; in both cases it then clears the field.
 */
package de.fenvonia.flinkster.main;

import com.google.android.gms.maps.GoogleMap;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class SearchMapFragmentPermissionsDispatcher {
  private static final String[] PERMISSION_ACTONLOCATIONPERMISSIONGRANTED = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  /**
   * Only this code is handled in onRequestPermissionsResult; any other code falls through the
   * switch and leaves the pending request in place.
   */
  private static final int REQUEST_ACTONLOCATIONPERMISSIONGRANTED = 2;

  /**
   * Shared by all calls, so a second check before the answer replaces the first request and only
   * the latest map is acted on.
   */
  private static GrantableRequest PENDING_ACTONLOCATIONPERMISSIONGRANTED;

  private SearchMapFragmentPermissionsDispatcher() {
  }

  static void actOnLocationPermissionGrantedWithPermissionCheck(SearchMapFragment target,
      GoogleMap map) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_ACTONLOCATIONPERMISSIONGRANTED)) {
      target.actOnLocationPermissionGranted(map);
    } else {
      PENDING_ACTONLOCATIONPERMISSIONGRANTED = new SearchMapFragmentActOnLocationPermissionGrantedPermissionRequest(target, map);
      // True when the user denied earlier without blocking further prompts; the dialog gets the
      // pending request so it can call proceed to ask.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ACTONLOCATIONPERMISSIONGRANTED)) {
        target.showExplainDialog(PENDING_ACTONLOCATIONPERMISSIONGRANTED);
      } else {
        target.requestPermissions(PERMISSION_ACTONLOCATIONPERMISSIONGRANTED, REQUEST_ACTONLOCATIONPERMISSIONGRANTED);
      }
    }
  }

  static void onRequestPermissionsResult(SearchMapFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ACTONLOCATIONPERMISSIONGRANTED:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_ACTONLOCATIONPERMISSIONGRANTED != null) PENDING_ACTONLOCATIONPERMISSIONGRANTED.grant();
        } else {
          // After a denial, a false rationale means the system will not prompt again, so the
          // never-ask message is shown instead.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ACTONLOCATIONPERMISSIONGRANTED)) {
            target.showNeverAskForLocation();
          } else {
            target.showDeniedForLocation();
          }
        }
        // Cleared whatever the outcome, so a later result cannot grant a stale request.
        PENDING_ACTONLOCATIONPERMISSIONGRANTED = null;
    }
  }

  private static final class SearchMapFragmentActOnLocationPermissionGrantedPermissionRequest implements GrantableRequest {
    private final WeakReference<SearchMapFragment> weakTarget;

    private final GoogleMap map;

    /**
     * Holds the fragment weakly, so a fragment destroyed before the answer is not kept alive;
     * proceed and grant then do nothing.
     */
    private SearchMapFragmentActOnLocationPermissionGrantedPermissionRequest(
        SearchMapFragment target, GoogleMap map) {
      this.weakTarget = new WeakReference<SearchMapFragment>(target);
      this.map = map;
    }

    @Override
    public void proceed() {
      SearchMapFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(SearchMapFragmentPermissionsDispatcher.PERMISSION_ACTONLOCATIONPERMISSIONGRANTED, REQUEST_ACTONLOCATIONPERMISSIONGRANTED);
    }

    @Override
    public void grant() {
      SearchMapFragment target = weakTarget.get();
      if (target == null) return;
      target.actOnLocationPermissionGranted(map);
    }
  }
}
