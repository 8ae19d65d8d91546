/*
 * Lists history tab categories as plain constants with no data or behaviour.
 */
package com.vs.wifishare.view.history;

public enum HistoryTabFragmentType {
    IMAGES,
    VIDEOS,
    MEDIA,
    OTHERS,
    DOCUMENT, OTHER
}
