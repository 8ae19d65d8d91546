/*
 * Binds file-browser entries, both files and directories, into list rows, reusing recycled row
 * views. Each row gets an icon looked up by name, plus name, size and date text. Only files show a
 * selection mark, drawn from each item's selected flag.
 */
package com.vs.wifishare.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vs.wifishare.R;
import com.vs.wifishare.model.Item;

import java.util.List;

public class FileArrayAdapter extends ArrayAdapter<Item> {
    private Context context;
    private int layoutResourceId;
    private List<Item> items;

    /**
     * Class constructor.
     *
     * @param context    - activity context.
     * @param layoutResourceId - layout resource id of a row showing file/directory details.
     * @param objects    - Item object contains file/directory details.
     */
    public FileArrayAdapter(final Context context, final int layoutResourceId, final List<Item> objects) {
        super(context, layoutResourceId, objects);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.items = objects;
    }

    @Override
    public Item getItem(final int index) {
        // Reads from the list given to the constructor, which is the same list handed to the
        // superclass.
        return this.items.get(index);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Reuses the recycled row when one is passed in; otherwise it inflates a new row with no
        // parent.
        View view = convertView;

        // In case of using convertView, make sure to initialize it if it is null
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(layoutResourceId, null);
        }

        final Item item = items.get(position);
        // A null item returns the view untouched, which for a recycled row means the previous
        // entry's content.
        if (item != null) {
            final TextView textViewFileName = view.findViewById(R.id.TextView01);
            final TextView textViewFileSize = view.findViewById(R.id.TextView02);
            final TextView textViewDate = view.findViewById(R.id.TextViewDate);
            final ImageView imageView = view.findViewById(R.id.fd_Icon1);
            final ImageView ivSelection = view.findViewById(R.id.iv_selection);

            // Directories hide the mark. Files show a tick or an empty selector from their flag,
            // set on every call because row views are reused.
            if (item.isFile()) {
                ivSelection.setVisibility(View.VISIBLE);
                if (item.isSelected()) {
                    ivSelection.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.selection_white_tick_icon));
                } else {
                    ivSelection.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.image_selector_background));
                }
            } else {
                ivSelection.setVisibility(View.GONE);
            }

            // The icon is resolved by name, so an image "folder" becomes "drawable/folder" in this
            // package. The name must exist, since getIdentifier returns 0 for an unknown name and
            // getDrawable then throws.
            final String resourceDrawableName = "drawable/" + item.getImage();
            final int imageResource = context.getResources().getIdentifier(resourceDrawableName, null, context.getPackageName());
            final Drawable image = context.getResources().getDrawable(imageResource);
            imageView.setImageDrawable(image);

            // The text views are null-checked, so a layout may leave any of them out. The icon and
            // selection views have no such check and must be present.
            if (textViewFileName != null) {
                textViewFileName.setText(item.getName());
            }

            if (textViewFileSize != null) {
                textViewFileSize.setText(item.getData());
            }

            if (textViewDate != null) {
                textViewDate.setText(item.getDate());
            }
        }
        return view;
    }
}
