/*
 * Hosts ErrorDialogFragment in a Robolectric FragmentActivity and covers two paths: one with a
 * dialog and cancel listener passed to newInstance, and one with neither.
 */
package app.errors;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ErrorDialogFragmentTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final FragmentManager fragments = activity.getSupportFragmentManager();

    @Test
    public void showsTheGivenDialogAndPassesCancelToTheListener() {
        Dialog given = new Dialog(activity);
        List<DialogInterface> cancelled = new ArrayList<>();
        ErrorDialogFragment fragment = ErrorDialogFragment.newInstance(given, cancelled::add);
        fragment.show(fragments, "error");
        // show only commits a transaction; running it now creates the dialog, so getDialog can be
        // checked.
        fragments.executePendingTransactions();
        assertSame(given, fragment.getDialog());
        assertTrue(given.isShowing());

        given.cancel();
        // Dialog cancellation is delivered through the main looper, so the queue must be idled
        // before the listener has run.
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList(given), cancelled);
    }

    @Test
    public void withoutADialogFallsBackToOneEmptyAlertDialog() {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        fragment.show(fragments, "error");
        fragments.executePendingTransactions();
        assertNull(fragment.getDialog());
        // Calling onCreateDialog directly reaches the fallback; the second call returning the same
        // object shows that it is created once and kept.
        Dialog fallback = fragment.onCreateDialog(null);
        assertTrue(fallback instanceof AlertDialog);
        assertSame(fallback, fragment.onCreateDialog(null));
    }
}
