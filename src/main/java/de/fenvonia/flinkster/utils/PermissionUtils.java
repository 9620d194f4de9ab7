/*
 * Reports through ContextCompat whether a given runtime permission is currently granted to the
 * app.
 */
package de.fenvonia.flinkster.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class PermissionUtils {

    private PermissionUtils(){

    }
    public static boolean isGranted(Activity activity, String permission){
        int permissionCheck = ContextCompat.checkSelfPermission(activity,permission);
        return  permissionCheck==PackageManager.PERMISSION_GRANTED;
    }
}
