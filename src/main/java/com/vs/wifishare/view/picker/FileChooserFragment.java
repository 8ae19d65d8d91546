/*
 * Browses the device file system as a list and lets the user mark files as picked. The root
 * depends on the "STORAGE" argument. fill lists one directory and builds Item rows, directories
 * first, then files, each group sorted, and installs a new adapter. A click on a row either calls
 * fill again for a directory or toggles a file through onFileClick, which reports each change to
 * the host through FileChooserListener. The host activity must implement FileChooserListener and
 * must also be a BrowserActivity, because its mPathList decides which file rows start out
 * selected.
 */
package com.vs.wifishare.view.picker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.vs.wifishare.R;
import com.vs.wifishare.adapter.FileArrayAdapter;
import com.vs.wifishare.interfaces.FileChooserListener;
import com.vs.wifishare.model.FileDetail;
import com.vs.wifishare.model.Item;

import java.io.File;
import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileChooserFragment extends Fragment {

    private File currentDir;
    private FileArrayAdapter adapter;
    private FileChooserListener fileChooserListener;
    private String mStorageType;
    private ListView mListView;

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // FileChooserListener.
        fileChooserListener = (FileChooserListener) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The fragment must have arguments, or this line throws NullPointerException. If the
        // "STORAGE" key is absent, mStorageType stays null and the equals call in onCreateView
        // throws instead.
        mStorageType = getArguments().getString("STORAGE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_file_chooser, container, false);
        mListView = view.findViewById(R.id.lv_files);

        // Only the exact, case-sensitive string "EXTERNAL" picks the sdcard root. Any other value
        // starts at the storage root.
        if (mStorageType.equals("EXTERNAL")) {
            currentDir = new File("/sdcard/");
        } else {
            currentDir = new File("/storage/");
        }
        fill(currentDir);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Item item = adapter.getItem(position);
                if (item != null) {
                    if (item.isFile()) {
                        onFileClick(item, view);
                    } else {
                        // Entering a directory rebuilds the whole list for the new path. This
                        // includes the ".." row, whose path is the parent directory.
                        currentDir = new File(item.getPath());
                        fill(currentDir);
                    }
                }
            }
        });
        return view;
    }

    private void fill(File directory) {
        // listFiles returns null for a path it cannot list. The for loop then throws, the empty
        // catch below swallows the error, and the list shows at most the ".." row.
        File[] entries = directory.listFiles();
        List<Item> directoryItems = new ArrayList<Item>();
        List<Item> fileItems = new ArrayList<Item>();
        // Files already picked are built selected, so they show the tick and a tap unpicks them.
        List<String> picked = ((BrowserActivity) getActivity()).mPathList;
        try {
            for (File entry : entries) {
                Date lastModDate = new Date(entry.lastModified());
                DateFormat dateFormat = DateFormat.getDateTimeInstance();
                String modifiedDate = dateFormat.format(lastModDate);
                if (entry.isDirectory()) {

                    File[] children = entry.listFiles();
                    int childCount = 0;
                    if (children != null) {
                        childCount = children.length;
                    } else childCount = 0;
                    // The label is the count of direct children, with a word added, for example 0
                    // gives "0 item" and 5 gives "5 items". An unreadable directory counts as 0.
                    String itemCountText = String.valueOf(childCount);
                    if (childCount == 0) itemCountText = itemCountText + " item";
                    else itemCountText = itemCountText + " items";

                    // Directory rows are never selected. The final false marks them as non-files,
                    // so onItemClick navigates into them instead of toggling them.
                    directoryItems.add(new Item(entry.getName(), itemCountText, modifiedDate, entry.getAbsolutePath(),
                            "directory_icon", false, false));
                } else {
                    // The size label is the raw byte count, for example 2048 gives "2048 Byte". A
                    // file row starts selected when the host's picked list contains its absolute
                    // path.
                    fileItems.add(new Item(entry.getName(), entry.length() + " Byte", modifiedDate, entry.getAbsolutePath(),
                            "file_icon", picked != null && picked.contains(entry.getAbsolutePath()), true));
                }
            }
        } catch (Exception e) {
        }
        // Each group is sorted by Item's own ordering before the two are joined, so every
        // directory stays above every file.
        Collections.sort(directoryItems);
        Collections.sort(fileItems);
        directoryItems.addAll(fileItems);
        // File drops the trailing slash, so the two starting roots have the names "sdcard" and
        // "storage". Any directory with either name, in any case, gets no ".." row, so the user
        // cannot climb above it.
        if (!directory.getName().equalsIgnoreCase("sdcard") && !directory.getName().equalsIgnoreCase("storage"))
            directoryItems.add(0, new Item("..", "Parent Directory", "", directory.getParent(), "directory_up", false, false));

        // A new adapter is built on every navigation; the selection flags come from the picked paths.
        adapter = new FileArrayAdapter(getActivity(), R.layout.file_view, directoryItems);
        mListView.setAdapter(adapter);
    }

    /**
     * Toggles one file row. It flips the item's flag, swaps the tick image on the tapped row's
     * view, and reports a FileDetail that holds only the name and path, with both numeric fields
     * set to 0.
     */
    private void onFileClick(Item item, View view) {

        ImageView imageView = view.findViewById(R.id.iv_selection);

        FileDetail fileDetail = new FileDetail(item.getName(), item.getPath(), 0L, 0L);

        // The flag on the Item is what the next tap reads. The drawable only mirrors it, so the
        // two must change together.
        if (item.isSelected()) {
            item.setSelected(false);
            imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.image_selector_background));

            fileChooserListener.onOtherFileUnselected(fileDetail);

        } else {
            item.setSelected(true);
            imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.selection_white_tick_icon));

            fileChooserListener.onOtherFileSelected(fileDetail);

        }
    }
}
