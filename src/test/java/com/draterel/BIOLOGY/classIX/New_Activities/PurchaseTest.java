/*
 * Covers the remove-ads purchase started from the home screen, and the purchase dialog's Continue
 * button on home and on the chapter list. The purchase test first lets the billing client report a
 * cancelled flow and checks that ads stay in place. It then pushes a purchase through the private
 * billingClient field and checks that a recreated home screen drops the banner, the interstitial
 * and the purchase animation. logged searches Robolectric's captured log for an exact message
 * under one tag.
 */
package com.draterel.BIOLOGY.classIX.New_Activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.draterel.BIOLOGY.classIX.AppTestSupport;
import com.draterel.BIOLOGY.classIX.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.chapters.PurchaseDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Remove-ads purchase and the purchase dialog's Continue. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Before
    public void setUp() {
        ParentActivity.panelState = 0;
    }

    @Test
    public void purchaseAnswersUnpaidUntilAPurchaseGoesThrough() throws Exception {
        ParentActivity home = AppTestSupport.startHome();
        // Tapping the animation opens the purchase dialog; its purchase button closes the dialog
        // before any billing result arrives.
        home.findViewById(R.id.animation_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PurchaseDialog && dialog.isShowing());
        dialog.findViewById(R.id.btnPurchase).performClick();
        assertFalse(dialog.isShowing());
        // Idling runs the posted billing callback; only after that is the cancellation logged and
        // the purchase state settled.
        shadowOf(getMainLooper()).idle();
        assertTrue(logged("parentActivity", "onPurchasesUpdated: Purchase Canceled"));
        assertFalse(home.isPurchased());
        assertEquals(View.VISIBLE, home.bannerContainer.getVisibility());
        assertNotNull(home.interstitialAd);

        // billingClient is private to ParentActivity, so reflection is used to reach the very
        // client instance that the home screen created.
        Field field = ParentActivity.class.getDeclaredField("billingClient");
        field.setAccessible(true);
        ((BillingClient) field.get(home)).deliverPurchaseForTest(home.getString(R.string.PRODUCT_ID_INAPP));
        shadowOf(getMainLooper()).idle();
        assertEquals("Purchase Complete", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("TAG_INAPP", "response code: 0"));
        // After a completed purchase getInstance returns a different object, which shows that home
        // was recreated; every later assertion targets that new instance.
        ParentActivity recreated = ParentActivity.getInstance();
        assertTrue(recreated != home);
        assertTrue(recreated.isPurchased());
        assertEquals(View.GONE, recreated.findViewById(R.id.animation_view).getVisibility());
        assertEquals(View.GONE, recreated.bannerContainer.getVisibility());
        assertNull(recreated.interstitialAd);
    }

    @Test
    public void continueFromTheChapterListOpensTheKeyBookList() {
        ParentActivity home = AppTestSupport.startHome();
        home.findViewById(R.id.button_start).performClick();
        shadowOf(getMainLooper()).idle();
        ChapterActivity chapters = Robolectric.buildActivity(ChapterActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        chapters.findViewById(R.id.btnKeybook).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PurchaseDialog && dialog.isShowing());
        dialog.findViewById(R.id.btnContinue).performClick();
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(chapters).getNextStartedActivity();
        assertEquals(KeybookMainActivity.class.getName(), next.getComponent().getClassName());
        // Building KeybookMainActivity from the started intent checks that the screen really sets
        // up and inflates its container.
        assertNotNull(Robolectric.buildActivity(KeybookMainActivity.class, next).setup().get().findViewById(R.id.container));
    }

    @Test
    public void continueOnTheHomeScreenOnlyClosesTheDialog() {
        ParentActivity home = AppTestSupport.startHome();
        // Right after startup the home screen shows the purchase dialog on its own, with no tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PurchaseDialog && dialog.isShowing());
        dialog.findViewById(R.id.btnContinue).performClick();
        assertFalse(dialog.isShowing());
        // Continue on home starts nothing and leaves the user unpaid.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isPurchased());
    }

    /**
     * Matches the whole message exactly; a longer message, or the same text under another tag,
     * returns false.
     */
    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) return true;
        }
        return false;
    }
}
