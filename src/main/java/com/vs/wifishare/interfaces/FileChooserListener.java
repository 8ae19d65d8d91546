/*
 * Callback pair reporting each FileDetail being selected or unselected.
 */
package com.vs.wifishare.interfaces;

import com.vs.wifishare.model.FileDetail;

public interface FileChooserListener {
    void onOtherFileSelected(FileDetail fileDetail);

    void onOtherFileUnselected(FileDetail fileDetail);
}
