/*
 * Names tracking events and their details. Each constant carries a lowercase snake_case string
 * that getValue returns, and the comment groups sort the constants by screen, file details,
 * failure, duration, user and picker type.
 */
package com.vs.wifishare.utility;

public enum TrackerEventType {

    //Home screen events
    SEND_BUTTON_CLICKED("send_button_clicked"),
    CANCEL_PICKER("cancel_picker"),
    SEND_FROM_PICKER("send_from_picker"),
    SELECTED_DEVICE("selected_device"),
    /**
     * Some strings differ from their constant names. PAIRED_DEVICE_NAME and PAIRED_DEVICE_TYPE
     * give selected_device_name and selected_device_type, and HISTORY_PICKER_SCREEN gives
     * history_from_picker, so look up an event by its value rather than its name.
     */
    PAIRED_DEVICE_NAME("selected_device_name"),
    PAIRED_DEVICE_TYPE("selected_device_type"),
    CANCEL_ON_DEVICE_SELECTION("cancel_on_device_selection"),
    SEND_SUCCESS_FILE("send_success_file"),
    SEND_FAILURE_FILE("send_failure_file"),
    RECEIVE_BUTTON_CLICKED("receive_button_clicked"),
    RECEIVE_SUCCESS_FILE("receive_success_file"),
    RECEIVE_FAILURE_FILE("receive_failure_file"),
    RECEIVE_CANCEL("receive_cancel"),
    SEND_CANCEL("send_cancel"),
    HISTORY_HOME_SCREEN("history_home_screen"),
    HISTORY_NAVIGATION_DRAWER("history_navigation_drawer"),
    HISTORY_PICKER_SCREEN("history_from_picker"),
    HISTORY_RESULT_SCREEN("history_result_screen"),
    HOME_SCREEN_FROM_RESULT_SCREEN("home_screen_from_result_screen"),
    TOC("toc"),
    ABOUT_US("about_us"),
    APP_NATIVE_SHARE_NAVIGATION_DRAWER("app_native_share_navigation_drawer"),
    APP_NATIVE_SHARE_HOME_SCREEN("app_native_share_home_screen"),
    APP_NATIVE_SHARE_RESULT_SCREEN("app_native_share_result_screen"),
    FACEBOOK_NAVIGATION_DRAWER("facebook_navigation_drawer"),
    FACEBOOK_RESULT_SCREEN("facebook_result_screen"),
    RATE_US_NAVIGATION_DRAWER("rate_us_navigation_drawer"),
    RATE_US_RESULT_SCREEN("rate_us_result_screen"),
    APP_WHATSAPP_SHARE("app_whatsapp_share"),

    //File share info events
    IMAGE_VIEWER("image_viewer"),
    MUSIC_PLAYER("music_player"),
    VIDEO_PLAYER("video_player"),
    DOCUMENT_VIEWER("document_viewer"),
    NATIVE_SHARE("native_share"),
    FILE_NAME("file_name"),
    FILE_SIZE("file_size"),
    FILE_COUNT("file_count"),

    //activity
    PICKER_INFO("picker_info"),

    //Failure Reason
    FAILURE_REASON("failure_reason"),

    //Transfer Duration
    TRANSFER_DURATION("transfer_duration"),

    //USER
    USER_ID("user_id"),
    FULL_NAME("full_name"),
    EMAIL_ID("email_id"),
    FILE_INDEX("file_index"),
    SEND_SUCCESS_ALL_FILES("send_success_all_files"),
    RECEIVE_SUCCESS_ALL_FILES("receive_success_all_files"),

    INFO("info"),

    //Picker Type
    IMAGE_PICKER("image_picker"),
    VIDEO_PICKER("video_picker"),
    MEDIA_PICKER("media_picker"),
    APK_PICKER("apk_picker");


    /**
     * There is no reverse lookup from string to constant, unlike ReceiverOsType in Constants, so
     * finding a match needs a loop over values().
     */
    private String value;

    TrackerEventType(String value) {
        this.value = value;
    }

    /**
     * Returns the string fixed in the constructor, since the field is private and only the
     * constructor assigns it.
     */
    public String getValue() {
        return value;
    }

}
