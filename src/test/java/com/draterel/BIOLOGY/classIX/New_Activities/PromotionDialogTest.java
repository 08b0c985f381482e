/*
 * Drives the key-book promotion dialog on the chapter list under Robolectric and checks what its
 * buttons do, depending on three things: whether the device is online, the app language stored as
 * "app_lang" in the "Settings" preferences, and the screen name stored as "Class" in
 * "MySharedPref". Each test reaches the dialog through openPromotion. That helper walks from home
 * through Start and two key-book presses, and leaves the chapter screen in the chapters field for
 * the assertions. setUp zeroes the static ParentActivity.panelState before every test so that no
 * value carries over from an earlier test.
 */
package com.draterel.BIOLOGY.classIX.New_Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.draterel.BIOLOGY.classIX.AppTestSupport;
import com.draterel.BIOLOGY.classIX.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.chapters.PromotionDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The key-book promotion dialog, reached by the chapter list's second key-book press. */
@RunWith(RobolectricTestRunner.class)
public class PromotionDialogTest {

    /**
     * Expected toast after Close or No Thanks in English; it is compared exactly, so any change to
     * the app's wording must be matched here.
     */
    private static final String NOT_AVAILABLE = "Biology EM KeyBook is not available!!!";

    /**
     * Set by openPromotion, and every call replaces it with a newly built chapter screen, so
     * assertions always read the screen behind the latest dialog.
     */
    private ChapterActivity chapters;

    @Before
    public void setUp() {
        ParentActivity.panelState = 0;
    }

    @Test
    public void promotionOpensTheStoreOnlineAndToastsOffline() {
        // The offline press comes first and the same dialog is then reused online; this proves the
        // offline press neither dismissed the dialog nor finished the screen.
        AppTestSupport.setOnline(false);
        Dialog promotion = openPromotion();
        promotion.findViewById(R.id.btn_promotion).performClick();
        assertEquals(chapters.getString(R.string.internetnotconnected), ShadowToast.getTextOfLatestToast());
        assertTrue(promotion.isShowing());
        assertFalse(chapters.isFinishing());
        assertNull(shadowOf(chapters).getNextStartedActivity());

        AppTestSupport.setOnline(true);
        promotion.findViewById(R.id.btn_promotion).performClick();
        // getNextStartedActivity removes the intent it returns, so this reads the one store launch
        // made by the single online press.
        Intent store = shadowOf(chapters).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.keybooks", store.getDataString());
        // One online press both dismisses the dialog and finishes the chapter screen that showed
        // it.
        assertFalse(promotion.isShowing());
        assertTrue(chapters.isFinishing());
    }

    @Test
    public void inEnglishCloseAndNoThanksCloseWithANotice() {
        for (int button : new int[]{R.id.btn_close, R.id.btn_nothanks}) {
            Dialog promotion = openPromotion();
            // Cleared for each button so that the toast checked below comes from this click, not
            // from the previous pass or from the purchase dialog.
            ShadowToast.reset();
            promotion.findViewById(button).performClick();
            assertFalse(promotion.isShowing());
            assertEquals(NOT_AVAILABLE, ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(chapters).getNextStartedActivity());
        }
    }

    @Test
    public void inUrduCloseAndNoThanksFromTheChapterListOpenTheKeyBookList() {
        setLanguage("ur");
        for (int button : new int[]{R.id.btn_close, R.id.btn_nothanks}) {
            Dialog promotion = openPromotion();
            ShadowToast.reset();
            promotion.findViewById(button).performClick();
            assertFalse(promotion.isShowing());
            // In Urdu the button shows no toast at all; null means nothing was added after the
            // reset.
            assertNull(ShadowToast.getTextOfLatestToast());
            assertEquals(KeybookMainActivity.class.getName(), shadowOf(chapters).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void inUrduFromTheKeyBookItClosesAndFromElsewhereItStays() {
        setLanguage("ur");
        // Opened and dismissed once only so that chapters holds a built screen; the dialogs below
        // are constructed directly on it, after the "Class" value for each pass has been written.
        openPromotion().dismiss();
        for (String origin : new String[]{"KeybookActivity", "PagesActivity"}) {
            RuntimeEnvironment.getApplication().getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).edit().putString("Class", origin).commit();
            for (int button : new int[]{R.id.btn_close, R.id.btn_nothanks}) {
                PromotionDialog promotion = new PromotionDialog(chapters);
                promotion.show();
                promotion.findViewById(button).performClick();
                // From KeybookActivity the button dismisses the dialog; from PagesActivity the
                // dialog stays up. In neither case does a screen start.
                assertEquals(origin.equals("PagesActivity"), promotion.isShowing());
                assertNull(shadowOf(chapters).getNextStartedActivity());
            }
        }
    }

    private static void setLanguage(String lang) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putString("app_lang", lang).commit();
    }

    /** Home, Start, then the key-book button twice: the first press ends in the purchase dialog, the second shows the promotion. */
    private Dialog openPromotion() {
        ParentActivity home = AppTestSupport.startHome();
        home.findViewById(R.id.button_start).performClick();
        // Runs the work posted by the Start click, so the chapter screen's intent is recorded
        // before it is read.
        shadowOf(getMainLooper()).idle();
        chapters = Robolectric.buildActivity(ChapterActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        chapters.findViewById(R.id.btnKeybook).performClick();
        shadowOf(getMainLooper()).idle();
        // The first key-book press ends in the purchase dialog, which must be closed so that the
        // second press's dialog is the latest one.
        ShadowDialog.getLatestDialog().dismiss();
        chapters.findViewById(R.id.btnKeybook).performClick();
        Dialog promotion = ShadowDialog.getLatestDialog();
        assertTrue(promotion instanceof PromotionDialog && promotion.isShowing());
        return promotion;
    }
}
