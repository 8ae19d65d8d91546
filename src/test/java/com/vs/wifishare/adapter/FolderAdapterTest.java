/*
 * Counts the threads named Picasso-Dispatcher before and after building FolderAdapter and
 * CommonListAdapter twice each. The check shows that adapters built again share their image
 * loaders instead of each starting a new one.
 */
package com.vs.wifishare.adapter;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.vs.wifishare.model.ImageFolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FolderAdapterTest {

    /**
     * Picasso names its dispatcher thread this way, so this count stands for the loaders alive in
     * the process.
     */
    private static long imageLoaders() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().equals("Picasso-Dispatcher")).count();
    }

    @Test
    public void folderAndFileListsOpenedAgainReuseTheirImageLoader() {
        Context app = RuntimeEnvironment.getApplication();
        long before = imageLoaders();
        for (int i = 0; i < 2; i++) {
            new FolderAdapter(null, null, app, new ArrayList<ImageFolder>());
            new CommonListAdapter(null, app, "Video", new ImageFolder("Movies", new ArrayList<>(), 0), null);
        }
        // At most one loader each, built the first time either list is shown.
        assertTrue(imageLoaders() - before <= 2);
    }
}
