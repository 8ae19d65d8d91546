/*
 * Builds a one-button alert whose title and message travel in the fragment arguments, so a dialog
 * that the system re-creates shows the same text. Instances should come from getInstance, because
 * onCreateDialog reads both strings from getArguments() and the arguments would be missing
 * otherwise.
 */
package com.vs.wifishare.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.vs.wifishare.utility.Constants;

/**
 * An alert with a title, a message and an OK button. Shown with the platform FragmentManager
 * (Activity.getFragmentManager()).
 */
public class ErrorDialogFragment extends DialogFragment {

    public static ErrorDialogFragment getInstance(String title, String message) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.DIALOG_TITLE_KEY, title);
        bundle.putString(Constants.DIALOG_MESSAGE_KEY, message);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(Constants.DIALOG_TITLE_KEY))
                .setMessage(getArguments().getString(Constants.DIALOG_MESSAGE_KEY))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Dismissing through the fragment lets the fragment manager remove the
                        // fragment along with its dialog.
                        dismiss();
                    }
                })
                .create();
    }
}
