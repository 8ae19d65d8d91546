/*
 * Static helpers shared across the app for fragment transactions, peer avatar tiles, size and time
 * formatting, stored user fields, media and installed-app listings, Wi-Fi and hotspot state,
 * location checks and log files. The media and APK loaders query on a new thread, build their
 * adapter there, and hand it to the RecyclerView or GridView through runOnUiThread, so the context
 * they get must be an Activity. Hotspot state lives in EShareApplication.
 * createHotspotWithUsername stores the reservation and an on flag when the local-only hotspot
 * starts, and clears both on stop or failure. isHotspotOn, getHotspotName, getHotspotPassword and
 * turnOffHotspot read or close that same state. Starting a hotspot first checks location through
 * checkIfLocationEnabled and otherwise falls back to showEnableLocationDialog.
 */
package com.vs.wifishare.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.vs.wifishare.R;
import com.vs.wifishare.adapter.ApkGridAdapter;
import com.vs.wifishare.adapter.FolderAdapter;
import com.vs.wifishare.common.EShareApplication;
import com.vs.wifishare.model.FileDetail;
import com.vs.wifishare.model.ImageFolder;
import com.vs.wifishare.model.PeerListItem;
import com.vs.wifishare.view.home.HomeActivity;
import com.vs.wifishare.view.picker.BrowserActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * Has no fields and only static methods, so it keeps no state of its own; shared state is read
 * from EShareApplication and SharedPreferencesUtility.
 */
public class Utility {

    /**
     * Swaps out whatever fragment sits in container id without adding a back stack entry.
     * commitAllowingStateLoss lets this run even after the activity has saved its state, at the
     * cost of the change being lost if that saved state is later restored.
     */
    public static void loadFragment(AppCompatActivity activity, int id, Fragment fragment, String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(id, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    //Get RandomPort
    public static int getRandomPort() {
        // Returns MIN_RANDOM_PORT..MAX_RANDOM_PORT (8000..32000), both inclusive. Also used as the
        // numeric suffix of the generated hotspot name.
        return new Random().nextInt(Constants.MAX_RANDOM_PORT - Constants.MIN_RANDOM_PORT + 1) + Constants.MIN_RANDOM_PORT;
    }


    /**
     * Adds the fragment on top of any fragments already in container id rather than replacing
     * them. A plain commit() throws IllegalStateException if the activity has already saved its
     * state, unlike loadFragment.
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, String backStackName, int id, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();
        fragmentTransaction.add(id, fragment);
        // Only with addToBackStack set does Back undo this add. Otherwise the fragment stays until
        // removed explicitly.
        if (addToBackStack)
            fragmentTransaction.addToBackStack(backStackName);
        fragmentTransaction.commit();
    }


    /**
     * popBackStack only enqueues the pop. Because it is enqueued before this transaction is
     * committed, the pop runs first and the replace follows. With an empty back stack the pop has
     * no effect and only the replace happens.
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int id) {
        FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();
        fragmentManager.popBackStack();
        fragmentTransaction.replace(id, fragment);
        fragmentTransaction.commit();
    }


    /**
     * When popBackStack is true, popBackStackImmediate synchronously pops the entry named
     * backStackName and every entry above it (POP_BACK_STACK_INCLUSIVE) before the remove is
     * committed. If no entry has that name, nothing is popped.
     */
    public static void removeFragment(ViewGroup container, FragmentManager fragmentManager, Fragment fragment, String backStackName, boolean popBackStack) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragment);
        if (popBackStack)
            fragmentManager.popBackStackImmediate(backStackName,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentTransaction.commit();


    }

    /**
     * Builds one clickable tile for a peer: an avatar chosen by receiver OS type above a name
     * label, all wired to listener. The tile's view id is set to the peer's port, so tiles can be
     * told apart or found by port. The sizes 140, 200 and the margins are raw pixels, not dp.
     */
    public static void createButton(LinearLayout parentLayout, PeerListItem peerListItem, View.OnClickListener listener) {

        LinearLayout peerView = new LinearLayout(peerListItem.getContext());
        peerView.setOrientation(LinearLayout.VERTICAL);
        peerView.setId(peerListItem.getPort());
        peerView.setGravity(Gravity.CENTER);
        peerView.setClickable(true);
        ImageView imageView = new ImageView(peerListItem.getContext());

        // WIN and MAC share the desktop avatar, and any OS type not listed falls through to the
        // unknown-device image.
        switch (peerListItem.getReceiverOsType()) {

            case ANDROID:
                imageView.setImageResource(R.drawable.avatar_android);
                break;
            case WIN:
            case MAC:
                imageView.setImageResource(R.drawable.avatar_desktop);
                break;
            case IOS:
                imageView.setImageResource(R.drawable.avatar_ios);
                break;
            default:
                imageView.setImageResource(R.drawable.avatar_unknown_device);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(140, 140);
        params.setMargins(10, 10, 10, 10);

        TextView textView = new TextView(peerListItem.getContext());

        textView.setText(peerListItem.getName());
        textView.setGravity(Gravity.CENTER);
        textView.setWidth(200);
        textView.setTextSize(15);
        // Setting both max and min lines to 2 gives every label two lines of height whether the
        // name is short or long.
        textView.setMaxLines(2);
        textView.setMinLines(2);
        textView.setTextColor(ContextCompat.getColor(peerListItem.getContext(), R.color.black));
        textView.setLayoutParams(new LinearLayout.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
        peerView.setOnClickListener(listener);
        peerView.addView(imageView, params);
        peerView.addView(textView);
        // With a null parent the tile is still built and configured but is attached nowhere.
        if (parentLayout != null)
            parentLayout.addView(peerView);


    }

    /**
     * Formatter.formatIpAddress reads the int from WifiInfo as four bytes, lowest byte first, and
     * prints them as dotted IPv4 text. An address of 0 prints as 0.0.0.0.
     */
    public static String getLocalHostAddress(Context context) {
        return Formatter.formatIpAddress(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress());

    }

    /**
     * Returns a new array holding the first length - 1 bytes, so length 5 keeps indexes 0 to 3. If
     * length - 1 exceeds bytes.length, the copy is padded with zero bytes. A length of 0 makes
     * Arrays.copyOf throw NegativeArraySizeException.
     */
    public static byte[] trim(byte[] bytes, int length) {

        return Arrays.copyOf(bytes, length - 1);

    }

    /**
     * Installs a process-wide default handler, so an uncaught exception on any thread runs this
     * code. It prints the trace, starts HomeActivity with the extra error=true, finishes the given
     * activity, and then kills the process. The handler holds the passed activity until another
     * default handler replaces it.
     */
    public static void handleUncaughtException(final AppCompatActivity activity) {

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
                Intent intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("error", true);
                activity.startActivity(intent);
                activity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        });
    }

    /**
     * logcat -d prints the current log buffer and exits, so the read loop ends at the end of that
     * dump. The whole dump plus two extra line breaks is then written to Wifi_log.txt under
     * Constants.ESHARE_FOLDER_PATH.
     */
    private static void writeErrorLogIntoFile() {
        try {
            Process process = Runtime.getRuntime().exec("logcat -d");
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            StringBuilder log = new StringBuilder();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                log.append(line);
                log.append("\n");
            }
            log.append("\n\n");
            java.io.FileWriter fileWriter = null;
            BufferedWriter bufferedWriter = null;
            // mkdirs creates the fixed folder under external storage if it is missing. The log
            // file path itself is built from Constants.ESHARE_FOLDER_PATH.
            File shareFolder = new File(Environment.getExternalStorageDirectory(), "ShareKaro-files");
            if (!shareFolder.exists()) {
                shareFolder.mkdirs();
            }

            String filename = Constants.ESHARE_FOLDER_PATH.concat("/").concat("Wifi_log.txt");

            File logFile = new File(filename);
            try {
                logFile.createNewFile();
                // The true flag opens the file in append mode, so each dump is added after the
                // earlier ones instead of overwriting them.
                fileWriter = new java.io.FileWriter(logFile.getAbsoluteFile(), true);
                bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write(log.toString());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing bufferedWriter flushes its buffer into fileWriter. Each writer is
                // null-checked because either constructor may have failed before it was assigned.
                try {
                    if (bufferedWriter != null)
                        bufferedWriter.close();
                    if (fileWriter != null)
                        fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the unit from the base-1024 logarithm of size, then divides and prints up to two
     * decimals with digit grouping. For 1536 the log is about 1.06, so digitGroups is 1 and
     * 1536/1024 = 1.5, giving "1.5 kB". For 1023 it is group 0, giving "1,023 B". Sizes of 1024^5
     * or more index past "TB" and throw ArrayIndexOutOfBoundsException.
     */
    public static String readableFileSize(long size) {
        // Zero and negative sizes print "0" with no unit, which also keeps log10 away from
        // non-positive input.
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Minutes are whole minutes and seconds are the remainder within that minute: 125000 ms gives
     * 2 minutes and 125 - 120 = 5 seconds, so "02:05". Minutes are not capped at 59, so 3600000 ms
     * prints "60:00".
     */
    public static String getFormattedTime(long millis) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Returns the stored "userEmail" preference when it is non-empty, otherwise "". The preference
     * is read twice, once for the check and once for the value.
     */
    public static String getPrimaryEmailAddress() {
        String email = "";
        if (!SharedPreferencesUtility.getString("userEmail").equals("")) {
            email = SharedPreferencesUtility.getString("userEmail");
        }
        return email;
    }


    /**
     * Same check-then-read pattern as getPrimaryEmailAddress, for the "userName" key.
     */
    public static String getUserFullName() {
        String userFullName = "";
        if (!SharedPreferencesUtility.getString("userName").equals("")) {
            userFullName = SharedPreferencesUtility.getString("userName");
        }
        return userFullName;
    }

    /**
     * Same check-then-read pattern, for the "userId" key.
     */
    public static String getUserId() {
        String userId = "";
        if (!SharedPreferencesUtility.getString("userId").equals("")) {
            userId = SharedPreferencesUtility.getString("userId");
        }
        return userId;
    }

    /**
     * Groups video, image or audio files by parent-folder name and shows one row per folder in
     * recyclerView. A background thread queries uriType, builds a FileDetail per row and a set of
     * folder names, then collects each folder's files into an ImageFolder for a FolderAdapter.
     * uriType is compared by reference with the three EXTERNAL_CONTENT_URI constants, so callers
     * must pass those exact objects.
     */
    public static void getAllFolders(final FragmentManager fragmentManager, final Context context, final Uri uriType, final Fragment fragment, final RecyclerView recyclerView) {

        final ArrayList<ImageFolder> imageFolders = new ArrayList<>();
        final ArrayList<FileDetail> fileDetails = new ArrayList<>();
        // The TreeSet keeps folder names unique and in natural, case-sensitive string order, which
        // becomes the order of the rows.
        final TreeSet<String> imageFolderNameList = new TreeSet<String>();


        new Thread() {
            public void run() {

                ArrayList<FileDetail> imageFileDetailArrayList = null;
                String folderName = "";
                try {
                    String[] projection = {MediaStore.Files.FileColumns.DATA,
                            MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DISPLAY_NAME,
                            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DURATION,
                            MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.SIZE};
                    String sortOrder = null;

                    // Videos and images are sorted newest first by DATE_TAKEN and audio by
                    // DATE_ADDED. _ID DESC orders rows that share the same date.
                    if (uriType == MediaStore.Video.Media.EXTERNAL_CONTENT_URI) {
                        sortOrder = MediaStore.Files.FileColumns.DATE_TAKEN + " DESC,"
                                + MediaStore.Files.FileColumns._ID + " DESC";
                    } else if (uriType == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) {
                        // Query all columns for images
                        projection = null;
                        sortOrder = MediaStore.Files.FileColumns.DATE_TAKEN + " DESC,"
                                + MediaStore.Files.FileColumns._ID + " DESC";
                    } else if (uriType == MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) {
                        sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC,"
                                + MediaStore.Files.FileColumns._ID + " DESC";
                    }

                    // A null cursor skips all the work below, so recyclerView gets no adapter from
                    // this call.
                    Cursor cursor = context.getContentResolver().query(uriType,
                            projection, null, null, sortOrder);

                    if (cursor != null) {

                        cursor.moveToFirst();

                        // moveToPosition on each index visits every row; the earlier moveToFirst
                        // does not change which rows are read.
                        for (int i = 0; i < cursor.getCount(); i++) {
                            cursor.moveToPosition(i);

                            if (uriType == MediaStore.Video.Media.EXTERNAL_CONTENT_URI) {

                                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                                // The second-to-last path segment is the parent folder name: for
                                // /storage/emulated/0/DCIM/Camera/a.mp4 it is "Camera".
                                String[] dataArray = data.split("/");
                                folderName = dataArray[dataArray.length - 2];
                                String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
                                String fileSize = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                                long size = 0;
                                try {
                                    // SIZE may be missing or non-numeric; a null or unparsable
                                    // value is recorded as 0, and DURATION below is handled the
                                    // same way.
                                    size = Long.parseLong(fileSize);
                                } catch (Exception exception) {
                                    size = 0;
                                }
                                String fileDuration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));

                                long duration = 0;
                                try {
                                    duration = Long.parseLong(fileDuration);
                                } catch (Exception exception) {
                                    duration = 0;
                                }

                                FileDetail fileDetail = new FileDetail(fileName, data, duration, size);
                                fileDetails.add(fileDetail);

                            } else if (uriType == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) {

                                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                                String[] dataArray = data.split("/");
                                folderName = dataArray[dataArray.length - 2];
                                String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
                                // Image entries carry no duration or size here, so both are stored
                                // as 0.
                                FileDetail fileDetail = new FileDetail(fileName, data, 0, 0);
                                fileDetails.add(fileDetail);

                            } else if (uriType == MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) {

                                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                                String[] dataArray = data.split("/");
                                folderName = dataArray[dataArray.length - 2];
                                String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));

                                String fileSize = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                                long size = 0;
                                try {
                                    size = Long.parseLong(fileSize);
                                } catch (Exception exception) {
                                    size = 0;
                                }
                                String fileDuration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));

                                long duration = 0;
                                try {
                                    duration = Long.parseLong(fileDuration);
                                } catch (Exception exception) {
                                    duration = 0;
                                }

                                FileDetail fileDetail = new FileDetail(fileName, data, duration, size);
                                fileDetails.add(fileDetail);
                            }
                            // folderName is set in each of the three branches above, so for those
                            // types it holds this row's folder.
                            imageFolderNameList.add(folderName);

                        }

                        cursor.close();


                        // Grouping runs only when at least one file was read. For every folder
                        // name, the full file list is scanned, and the count passed to ImageFolder
                        // is the size of that folder's list.
                        if (fileDetails.size() > 0) {
                            for (String folderPath : imageFolderNameList) {
                                imageFileDetailArrayList = new ArrayList<>();
                                for (FileDetail fileDetail : fileDetails) {
                                    // A folder holds only the files directly in it, matched by the
                                    // name of each file's parent folder.
                                    if (new File(fileDetail.getFilePath()).getParentFile().getName().equals(folderPath)) {
                                        imageFileDetailArrayList.add(fileDetail);
                                    }
                                }
                                imageFolders.add(new ImageFolder(folderPath, imageFileDetailArrayList, imageFileDetailArrayList.size()));
                            }
                        }

                        // The adapter is built on the background thread but attached on the UI
                        // thread, because views may only be touched there.
                        final FolderAdapter folderAdapter = new FolderAdapter(fragment, fragmentManager, context, imageFolders);


                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.setAdapter(folderAdapter);
                                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                            }
                        });


                    }
                } catch (Exception e) {
                    // Any failure, such as a null DATA value or a path with no parent segment,
                    // lands here and ends the load, so no list is shown for that call.
                    Log.d("SRKK", "error" + e.getMessage());
                }

            }
        }.start();


    }

    /**
     * Looks up the media row by exact DATA path and returns null when there is none. kind is a
     * MediaStore.Images.Thumbnails kind such as MINI_KIND.
     */
    public static Bitmap getThumbnail(ContentResolver cr, String path, Uri type, int kind) throws Exception {

        Cursor cursor = cr.query(type, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
        // The path is bound as a selection argument and only _ID is fetched. The cursor is closed
        // on both the found and the not-found paths.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return MediaStore.Images.Thumbnails.getThumbnail(cr, id, kind, null);
        }
        if (cursor != null)
            cursor.close();
        return null;
    }

    /**
     * On a new thread, lists installed apps sorted by display label, keeps those without
     * FLAG_SYSTEM, and wraps each one as a FileDetail with the APK's size on disk. The
     * ApkGridAdapter is then set on gridView on the UI thread, so context must be an Activity.
     */
    public static void getAllApkFile(final Context context, final GridView gridView) {
        final ArrayList<FileDetail> fileDetails = new ArrayList<>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                PackageManager packageManager = context.getPackageManager();
                FileDetail fileDetail;

                // Flag 0 asks PackageManager for no extra metadata; only the label, sourceDir and
                // packageName are read from each entry.
                List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
                Collections.sort(apps, new ApplicationInfo.DisplayNameComparator(packageManager));

                for (ApplicationInfo applicationInfo : apps ) {
                    // Apps carrying FLAG_SYSTEM are skipped, which covers preinstalled apps even
                    // after they have been updated.
                    if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        // loadLabel gives the user-visible app name. File.length on sourceDir
                        // returns 0 if that path cannot be read, so such an app shows a size of 0.
                        String appLabel = applicationInfo.loadLabel(context.getPackageManager()).toString();

                        // File path carries the app label and the APK path separated by "###"
                        fileDetail = new FileDetail(appLabel, appLabel + "###" + applicationInfo.sourceDir, applicationInfo.packageName, new File(applicationInfo.sourceDir).length());
                        fileDetails.add(fileDetail);
                    }
                }

                final ApkGridAdapter apkGridAdapter = new ApkGridAdapter(context, fileDetails);

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gridView.setAdapter(apkGridAdapter);

                    }
                });
            }
        });

        thread.start();

    }


    /**
     * Tints the SearchView's text, hint text, search icon, plate background and close button by
     * looking up their framework ids by name. A full "android:id/..." name needs no type or
     * package arguments in getIdentifier. If any of these views is absent, findViewById returns
     * null and the following call throws NullPointerException.
     */
    public static void setSearchViewColor(Context context, SearchView searchView, int colorTintRes){

        EditText searchText = searchView.findViewById(context.getResources().getIdentifier("android:id/search_src_text", null, null));
        searchText.setTextColor(ContextCompat.getColor(context, colorTintRes));
        searchText.setHintTextColor(ContextCompat.getColor(context, colorTintRes));

        ImageView searchIcon = searchView.findViewById(context.getResources().getIdentifier("android:id/search_button", null, null));
        searchIcon.setColorFilter(ContextCompat.getColor(context, colorTintRes));

        View searchPlate = searchView.findViewById(context.getResources().getIdentifier("android:id/search_plate", null, null));
        // MULTIPLY blends the color into the existing plate background instead of replacing it.
        searchPlate.getBackground().setColorFilter(ContextCompat.getColor(context, colorTintRes), PorterDuff.Mode.MULTIPLY);

        ImageView closeButton = searchView.findViewById(context.getResources().getIdentifier("android:id/search_close_btn", null, null));
        closeButton.setColorFilter(ContextCompat.getColor(context, colorTintRes));

        //SearchView Hint's icon
        try {

            // The hint icon is reachable only through the private mSearchHintIcon field via
            // reflection. If the field is absent, the exception is printed and the tints applied
            // above stay in place.
            Field field = SearchView.class.getDeclaredField("mSearchHintIcon");
            field.setAccessible(true);
            Drawable searchHintIcon = (Drawable) field.get(searchView);
            searchHintIcon.setColorFilter(ContextCompat.getColor(context, colorTintRes), PorterDuff.Mode.MULTIPLY);
            // An alpha of 126 out of 255 draws the hint icon at about half opacity.
            searchHintIcon.setAlpha(126);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static Intent newFacebookIntent(PackageManager pm, String url) {
        Uri uri = Uri.parse(url);
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }


    public static String getCurrentSsid(Context context) {
        String ssid = "";
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

            // The SSID is read only when the active network reports connected. WifiInfo.getSSID
            // usually wraps the name in double quotes, and those quotes are kept in the result.
            // Any exception, including a null active network, leaves the result as "".
            if (networkInfo.isConnected()) {
                final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID())) {
                    ssid = connectionInfo.getSSID();
                }
                connectionInfo.getSupplicantState();
                // Fall back to the BSSID when the SSID is hidden from the app; with no BSSID either
                // (not on Wi-Fi, e.g. mobile data) the SSID reads "", as no Wi-Fi.
                if (ssid.equals("<unknown ssid>")) {
                    ssid = connectionInfo.getBSSID() != null ? connectionInfo.getBSSID() : "";
                }
            }
        } catch (Exception e) {
        }
        return ssid;
    }

    /**
     * Reads versionName of this app's own package through the application instance. A
     * NameNotFoundException or a null versionName gives "".
     */
    public static String getAppVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = EShareApplication.getApplicationInstance().getPackageManager().getPackageInfo(EShareApplication.getApplicationInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = "";

        if (pInfo != null && pInfo.versionName != null) {
            version = pInfo.versionName;
        }

        return version;
    }

    /**
     * Returns true as soon as any network from getAllNetworkInfo is in state CONNECTED, meaning a
     * link is up rather than that a remote host is reachable. A null manager or a null array gives
     * false.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

        }
        return false;
    }

    /**
     * Returns the flag that the hotspot callbacks and turnOffHotspot keep in EShareApplication.
     */
    public static boolean isHotspotOn(Context context) {
        return EShareApplication.getIsHotSpotOn();
    }

    /**
     * The SSID comes from the reservation stored in onStarted. With no reservation held, the
     * result is "".
     */
    public static String getHotspotName(Context context) {
        if (EShareApplication.getHotSpotReservation() != null) {
            return EShareApplication.getHotSpotReservation().getWifiConfiguration().SSID;
        }
        return "";
    }

    /**
     * Reads the pre-shared key from the same stored reservation, or returns "" when none is held.
     */
    public static String getHotspotPassword(Context context) {
        if (EShareApplication.getHotSpotReservation() != null) {
            return EShareApplication.getHotSpotReservation().getWifiConfiguration().preSharedKey;
        }
        return "";
    }

    /**
     * On the first call, with no HOTSPOT_NAME saved, stores userName followed by getRandomPort,
     * for example "user12345"; later calls reuse the saved value. The hotspot work is posted to
     * the UI thread so that dialogs can be shown from it, which requires context to be an
     * Activity.
     */
    public static void createHotspotWithUsername(final Context context, String userName) {
        String hotspotName = "";
        if (SharedPreferencesUtility.getString(Constants.HOTSPOT_NAME).equals("")) {
            hotspotName = userName + getRandomPort();
            SharedPreferencesUtility.saveString(Constants.HOTSPOT_NAME, hotspotName);
        } else {
            hotspotName = SharedPreferencesUtility.getString(Constants.HOTSPOT_NAME);

        }


        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // A local-only hotspot needs location turned on, by GPS or network.
                if (checkIfLocationEnabled(context)) {
                    try {

                        // The application context's WifiManager is used, so the system service is
                        // not obtained through the activity.
                        final WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        // startLocalOnlyHotspot picks its own SSID and password. The callbacks run
                        // on the Handler passed last, which is created on the UI thread's looper
                        // because this code runs inside runOnUiThread.
                        manager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
                            @Override
                            public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
                                super.onStarted(reservation);

                                String hotspotSsid = reservation.getWifiConfiguration().SSID;
                                String hotspotPassword = reservation.getWifiConfiguration().preSharedKey;
                                Log.d("ContentValues", "Wifi Hotspot is on now");

                                // The reservation has to be kept for the hotspot to stay up. It is
                                // stored together with the on flag before the UPDATED_CONNECTION
                                // broadcast, so receivers that read EShareApplication already see
                                // the new state.
                                EShareApplication.setIsHotSpotOn(true);
                                EShareApplication.setHotSpotReservation(reservation);

                                Intent intent = new Intent("UPDATED_CONNECTION").putExtra("Updated", true);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                            }

                            @Override
                            public void onStopped() {
                                super.onStopped();
                                // Stop and failure both clear the flag and the reservation, so the
                                // hotspot getters fall back to false and "".
                                EShareApplication.setIsHotSpotOn(false);
                                EShareApplication.setHotSpotReservation(null);
                                Log.d("ContentValues", "onStopped: ");
                            }

                            @Override
                            public void onFailed(int reason) {
                                super.onFailed(reason);
                                EShareApplication.setIsHotSpotOn(false);
                                EShareApplication.setHotSpotReservation(null);
                                Log.d("ContentValues", "onFailed: ");

                                showHotspotErrorDialog(context);
                            }

                        }, new Handler());

                    } catch (Exception e) {
                        // Exceptions thrown by the start call itself are printed here, for example
                        // a SecurityException without location permission or an
                        // IllegalStateException while a request is already outstanding. No dialog
                        // is shown in this case.
                        e.printStackTrace();
                    }


                } else {
                    Utility.showEnableLocationDialog(context);
                }

            }
        });


    }


    /**
     * Builds a cancelable dialog whose OK button has a null listener, so pressing it only
     * dismisses the dialog. context must be able to host a dialog, such as an Activity.
     */
    public static void showHotspotErrorDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Unable to create Hotspot");
        builder.setMessage("We are unable to start the Hotspot in your device, Please check the Hotspot status in settings, if its on then off it manually and try again.");
        builder.setCancelable(true);
        builder.setNegativeButton("OK", null);
        builder.show();
    }

    /**
     * Checks the GPS and network providers separately, treating an exception from either one as
     * disabled. Only when both are off does it show a dialog whose Settings button opens the
     * system location-source screen.
     */
    public static void showEnableLocationDialog(final Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!gps_enabled && !network_enabled) {

            new AlertDialog.Builder(context)
                    .setTitle("Location Disabled")
                    .setMessage("Please click on Settings to enable the Gps location, its mandatory to create the Hotspot.")
                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The Settings screen is started from the passed context, which as an
                            // Activity needs no FLAG_ACTIVITY_NEW_TASK.
                            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        }
    }

    /**
     * Counts GPS or network location, as showEnableLocationDialog does; only both off returns false.
     */
    public static boolean checkIfLocationEnabled(final Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean location_enabled;
        // If GPS is on, the network provider is not queried. An exception from either call returns
        // false, even if the other provider is on.
        try {
            location_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
            location_enabled = false;
        }

        return location_enabled;
    }

    /**
     * Closing the reservation ends the local-only hotspot, and the shared state is then cleared.
     * The method acts only when the flag is set and a reservation exists, so a second call does
     * nothing.
     */
    public static void turnOffHotspot(Context context) {
        if (EShareApplication.getIsHotSpotOn() && EShareApplication.getHotSpotReservation() != null) {
            EShareApplication.getHotSpotReservation().close();
            EShareApplication.setHotSpotReservation(null);
            EShareApplication.setIsHotSpotOn(false);
        }
    }

    /**
     * Appends log followed by a blank line to TransferTimeLog.txt under
     * Constants.ESHARE_FOLDER_PATH, creating the file if it is absent. I/O errors are printed, and
     * the writers are closed in finally.
     */
    public static void writeTransferTimeLogIntoFile(String log) {
        java.io.FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {

            File shareFolder = new File(Environment.getExternalStorageDirectory(), "ShareKaro-files");
            if (!shareFolder.exists()) {
                shareFolder.mkdirs();
            }

            String filename = Constants.ESHARE_FOLDER_PATH.concat("/").concat("TransferTimeLog.txt");

            File logFile = new File(filename);
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            // Append mode keeps earlier entries and adds each new one at the end of the file.
            fileWriter = new java.io.FileWriter(logFile.getAbsoluteFile(), true);
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(log + "\n\n");

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The buffered writer is closed first so its pending text is flushed into
                // fileWriter before that writer is closed.
                if (bufferedWriter != null)
                    bufferedWriter.close();
                if (fileWriter != null)
                    fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Makes the banner visible, then requests an ad with a default AdRequest that carries no extra
     * targeting.
     */
    public static void showAds(AdView appBarBannerAd) {
        appBarBannerAd.setVisibility(View.VISIBLE);
        AdRequest request = new AdRequest.Builder().build();
        appBarBannerAd.loadAd(request);
    }

}
