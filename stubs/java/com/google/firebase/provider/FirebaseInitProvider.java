// Stand-in for Firebase's init provider (not served here): declared in the manifest, the system
// creates it when the app starts and it keeps the application context for the Firebase stand-ins
// (FirebaseRemoteConfig.setDefaultsAsync reads the app's resources through it). Robolectric does
// not create manifest providers by itself: a test creates it with Robolectric.setupContentProvider.
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class FirebaseInitProvider extends ContentProvider {
    private static volatile Context sApplicationContext;

    /** The application context, or null if the provider has not been created. */
    public static Context applicationContext() {
        return sApplicationContext;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context != null) {
            sApplicationContext = context.getApplicationContext();
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
