/*
 * Shows a caller-supplied Dialog inside a DialogFragment and forwards cancel events to an optional
 * listener. When no dialog was set, it builds one empty alert dialog instead and keeps it for
 * reuse.
 */
package app.errors;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.common.base.Preconditions;

/**
 * A fragment to display an error dialog.
 */
public class ErrorDialogFragment extends DialogFragment {

  private Dialog dialog;
  private DialogInterface.OnCancelListener cancelListener;
  private Dialog defaultDialog;

    public static ErrorDialogFragment newInstance(Dialog dialog,
                                                  DialogInterface.OnCancelListener listener) {
        ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();

        // A null dialog throws at once with this message, rather than failing later when the
        // fragment is shown.
        Dialog checkedDialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
        // Clears the dialog's own cancel and dismiss listeners, so cancelling reaches the caller
        // only through this fragment's onCancel.
        checkedDialog.setOnCancelListener(null);
        checkedDialog.setOnDismissListener(null);
        errorDialogFragment.dialog = checkedDialog;
        // With a null listener the field stays null, and onCancel then does nothing.
        if (listener != null) {
            errorDialogFragment.cancelListener = listener;
        }
        return errorDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            // No dialog was supplied; fall back to an empty alert dialog.
            setShowsDialog(false);
            // The default dialog is made once and returned again on later calls. If the fragment
            // has no context, checkNotNull throws.
            if (defaultDialog == null) {
                defaultDialog = new AlertDialog.Builder(Preconditions.checkNotNull(getContext())).create();
            }
            return defaultDialog;
        }
        return dialog;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
    }


    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Without a listener, cancelling the dialog triggers no callback from this fragment.
        if (cancelListener != null) {
            cancelListener.onCancel(dialogInterface);
        }
    }

}
