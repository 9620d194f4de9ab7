// Stand-in for com.google.android.gms.common.GooglePlayServicesRepairableException (Google Play services). The app
// only catches it (BookingInfoPlace); no stand-in throws it, as none needs Play services.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
