package com.vs.wifishare.utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionsUtility {

    public final static int REQUEST_CODE_STORAGE_PERMISSION = 1;
    public static final int REQUEST_CODE_ACCOUNT_PERMISSION = 111;

    /**
     * This method is used to check storage and location permissions from System
     *
     * @param context Activity context on which we call this method. Must be `this`
     */
    public static boolean checkStoragePermission(Context context) {
        // Returns true only when both storage write and fine location are granted. Either one
        // denied gives false.
        final int writeExternalPermission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final int locationPermission = ContextCompat.checkSelfPermission(context,  android.Manifest.permission.ACCESS_FINE_LOCATION);

        return (writeExternalPermission == PackageManager.PERMISSION_GRANTED && locationPermission == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * This method is used to request external storage and location permissions from System
     *
     * @param activity Activity context on which we call this method. Must be `this`
     */
    public static void requestStoragePermission(Activity activity) {
        // The answer arrives in onRequestPermissionsResult with REQUEST_CODE_STORAGE_PERMISSION.
        // Results come in the same order as this array.
        ActivityCompat.requestPermissions(
                activity,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_CODE_STORAGE_PERMISSION);
    }

}
