package com.vs.wifishare.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.vs.wifishare.R;
import com.vs.wifishare.utility.Constants;

/**
 * A yes/no alert that reports the answer to its ButtonClickListener. Shown with the platform
 * FragmentManager (Activity.getFragmentManager()).
 */
public class ConfirmationDialogFragment extends DialogFragment {

    /**
     * Kept in a field, not in the arguments, because a listener cannot be put in a Bundle. A
     * dialog re-created by the system therefore has no listener.
     */
    private ButtonClickListener mButtonClickListener;

    public interface ButtonClickListener {
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }

    public static ConfirmationDialogFragment getInstance(String title, String message, ButtonClickListener buttonClickListener) {
        ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.DIALOG_TITLE_KEY, title);
        bundle.putString(Constants.DIALOG_MESSAGE_KEY, message);
        fragment.setArguments(bundle);
        fragment.mButtonClickListener = buttonClickListener;
        // The caller waits for one of the two answers, so the dialog cannot be cancelled
        // with back or an outside tap.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(Constants.DIALOG_TITLE_KEY))
                .setMessage(getArguments().getString(Constants.DIALOG_MESSAGE_KEY))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismiss();
                        if (mButtonClickListener != null) {
                            mButtonClickListener.onPositiveButtonClick();
                        }
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismiss();
                        if (mButtonClickListener != null) {
                            mButtonClickListener.onNegativeButtonClick();
                        }
                    }
                })
                .create();
    }
}
