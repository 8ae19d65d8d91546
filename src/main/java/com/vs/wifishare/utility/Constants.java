/*
 * Holds the fixed strings and numbers the app shares: server paths, UI labels, fragment tags,
 * bundle keys, transfer codes, folder names, durations and request codes, plus two enums. Most are
 * plain literals. NSD_SERVICE_NAME, MODEL_NAME, HOTSPOT_NAME and ESHARE_FOLDER_PATH are computed
 * once, from the device model and the external storage path, when the class first loads.
 * ReceiverOsType maps each platform to a short marker string and back, and TransferStatus names
 * the states of a transfer.
 */
package com.vs.wifishare.utility;

import android.os.Build;
import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

public class Constants {

    public static final String BASE_URL = "http://wifishare.example/appData/";
    public static final String GET_APP_VERSION_URL = "appData.json";

    public static final String NO_NATIVE_PLAYER_EVENT_VALUE = "No native player/viewer found, Default to native share";

    public static final String ABOUT_US = "About Us";
    public static final String TERMS_OF_USE = "Terms of Use";

    public static final String SHARE_HEADING = "Share EasyShare App via";
    public static final String SHARE_BODY = "Share\u0915\u0930\u094B (Transfer files at lightning fast speed) " + "http://wifishare.example/download.html";
    public static final String PLAY_STORE_APP_BASE_URL = "http://play.google.com/store/apps/details?id=";

    public static final String VIDEO_LIST_FRAGMENT_TAG = "VideoAudioListFragment";
    public static final String IMAGE_GRID_FRAGMENT_TAG = "ImageGridFragment";
    public static final String FILE_CHOOSER_FRAGMENT_TAG = "FileChooserFragment";

    public static final String PAGE_TITLE_KEY = "pageTitle";
    public static final String DIALOG_TITLE_KEY = "DIALOG_TITLE_KEY";
    public static final String DIALOG_MESSAGE_KEY = "DIALOG_MESSAGE_KEY";

    public static final String STORAGE_TYPE_KEY = "STORAGE";
    public static final String FILE_TYPE_KEY = "fileType";
    public static final String IMAGE_FILE_OBJECT_KEY = "imageFileObjectKey";
    public static final String FILE_OBJECT_KEY = "fileObject";
    public static final String EXTERNAL = "EXTERNAL";
    public static final String INTERNAL = "INTERNAL";

    public static final String IMAGE_TAB_NAME = "Images";
    public static final String VIDEO_TAB_NAME = "Videos";
    public static final String MEDIA_TAB_NAME = "Audio";
    public static final String FILE_TAB_NAME = "File";
    public static final String HISTORY_TAB_NAME = "History";
    public static final String OTHERS_TAB_NAME = "Others";
    public static final String APK_TAB_NAME = "Apk";
    /**
     * Holds the same text as OTHERS_TAB_NAME, so either one yields the label Others.
     */
    public static final String OTHER_TAB_NAME = "Others";

    public static final String FILE = "File";
    public static final String AUDIO = "Audio";
    public static final String VIDEO = "Video";
    public static final String DOCUMENT = "Document";
    public static final String OTHER = "Other";


    public static final String NAVIGATION_FROM = "homeHistory";
    public static final int MIN_RANDOM_PORT = 8000;
    public static final int MAX_RANDOM_PORT = 32000;


    /**
     * Computed at class load as the model name with ANDROID's value appended. Referencing
     * ReceiverOsType here makes that enum load first.
     */
    static public final String NSD_SERVICE_NAME = Build.MODEL + ReceiverOsType.ANDROID.getValue();
    static public final String MODEL_NAME = Build.MODEL;

    /**
     * Written in the DNS-SD form of underscore name, underscore protocol and trailing dot, which
     * is the form NsdManager service types take.
     */
    static public final String NSD_SERVICE_TYPE = "_EShare._tcp.";

    public static final int REQUEST_PICK_FILE = 1;
    public static final boolean DEBUG = false;
    /**
     * FILE_CONFIRMATION, COMPLETE_CONFIRMATION and FILE_RECEIVE_DENIED differ only in their last
     * character, so any change must keep all three distinct.
     */
    public static final String FILE_CONFIRMATION = "31";
    public static final String COMPLETE_CONFIRMATION = "32";
    public static final String FILE_RECEIVE_DENIED = "33";
    public static final int FILE_CHUNK_COUNT = 5;
    public static final String ESHARE_LOG_FILE_NAME = "Wifi_log.txt";
    public static final String ESHARE_FOLDER_NAME = "ShareKaro-files";
    public static final String PDF_FOLDER_NAME = "PDF Files";
    public static final String ZIP_FOLDER_NAME = "ZIP Files";
    public static final String DOC_FOLDER_NAME = "DOC Files";
    public static final String TEXT_FOLDER_NAME = "TEXT Files";

    /**
     * Same text as NAVIGATION_FROM, so a value stored under either constant matches the other.
     */
    public static final String HOME_HISTORY = "homeHistory";
    public static final String APK_EXTENSION = ".apk";
    public static final String GOOGLE_AUTH_KEY = "YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com";
    public static final int REQUEST_CODE_GOOGLE_LOGIN = 104;

    public static final int SPLASH_DURATION = 100;
    public static final int BUTTONS_ANIMATION_DURATION = 500;
    public static final int PROGRESS_ANIMATION_DURATION = 2000;

    public static final String TAB_NAME = "tabName";
    public static final String TAB_HISTORY = "tabHistory";

    /**
     * Read from the external storage root when Constants loads and not refreshed later. For a root
     * of /storage/emulated/0 it gives /storage/emulated/0/ShareKaro-files.
     */
    public static final String ESHARE_FOLDER_PATH = Environment.getExternalStorageDirectory().getPath()
            + "/" + ESHARE_FOLDER_NAME;

    /**
     * Model name followed by a fixed suffix, built once at class load.
     */
    public static final String HOTSPOT_NAME = Build.MODEL  + "_wifishare_";

    public enum ReceiverOsType {

        IOS("##1"),
        ANDROID("##2"),
        MAC("##3"),
        WIN("##4"),
        OTHER("##5");

        private String value;
        /**
         * Reverse lookup filled by the static block below, which runs after every constant exists.
         * getEnumFromValue("##3") gives MAC, and an unknown or null string gives null.
         */
        private static Map<String, ReceiverOsType> map = new HashMap<>();

        private ReceiverOsType(String s) {
            value = s;
        }

        static {
            for (ReceiverOsType receiverOsType : ReceiverOsType.values()) {
                map.put(receiverOsType.getValue(), receiverOsType);
            }
        }

        public String getValue() {
            return value;
        }

        public static ReceiverOsType getEnumFromValue(String value) {
            return map.get(value);
        }

    }

    /**
     * Pairs an in-progress, a finished and a failed state for each direction, sending and
     * receiving.
     */
    public enum TransferStatus {

        SENDING,
        RECEIVING,
        SENT,
        RECEIVED,
        SENDING_FAILED,
        RECEIVING_FAILED
    }

}
