/*
 * Exercises PagesActivity, the textbook pager, through helpers from TextbookTest. store puts a
 * chapter's pages on disk (its last argument is the page count), openChapterList and clickCard
 * open a chapter from the chapter list, and show moves the pager and checks the title and number.
 * The tests cover joining neighbour chapters at either end, the alerts when no neighbour is
 * stored, back, the key-book button with its ad and purchase steps, the edit button, and sharing a
 * screenshot through MediaStore.
 */
package com.draterel.BIOLOGY.classIX.New_Activities;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.draterel.BIOLOGY.classIX.R;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

import app.book.AppPrefs;
import app.chapters.ChapterCatalog;
import app.chapters.PurchaseDialog;

import static com.draterel.BIOLOGY.classIX.New_Activities.TextbookTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The pages screen: page title and number, neighbour chapters, alerts, back, key book, share. */
@RunWith(RobolectricTestRunner.class)
public class PagesScreenTest {

    /**
     * Moves the pager without idling the looper, so it relies on the join, title and page number
     * updating inside setCurrentItem itself. The item index leads each message to show which step
     * failed.
     */
    private static void show(PagesActivity pages, int item, String title, String number) {
        pager(pages).setCurrentItem(item);
        assertEquals(item + ": title", title, text(pages, R.id.subjectName));
        assertEquals(item + ": page", number, text(pages, R.id.page_number));
    }

    @Test
    public void pagesFollowTheShownPageJoinThePreviousChapterAndBackSaves() throws Exception {
        // Chp_05 has 24 pages and Chp_06 has 10; card 5 opens Chp_06 at page 133.
        store("English", "Chp_05", 109, 24);
        store("English", "Chp_06", 133, 10);
        PagesActivity pages = clickCard(openChapterList(""), 5);
        assertEquals("Enzymes", text(pages, R.id.subjectName));
        assertEquals("133", text(pages, R.id.page_number));
        show(pages, 1, "Enzymes", "134");
        // Kept to prove that reaching item 0 with a previous chapter stored joins that chapter
        // without opening a new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        show(pages, 0, "Enzymes", "133");
        // The 24 pages of Chp_05 go in front (24 + 10 = 34), and the shown item moves from 0 to
        // 24, which is still page 133.
        assertEquals(34, pager(pages).getAdapter().getCount());
        assertEquals(24, pager(pages).getCurrentItem());
        assertSame(before, ShadowDialog.getLatestDialog());
        // Item 20 now lies in Chp_05: 109 + 20 = 129.
        show(pages, 20, "Cell Cycle", "129");

        // Back saves chapter 4 and page 20 for the joined chapter shown, then starts the chapter
        // list and finishes.
        pages.findViewById(R.id.btnback).performClick();
        idle();
        AppPrefs prefs = new AppPrefs(pages);
        assertEquals(4, prefs.getInt("chapNumber"));
        assertEquals(20, prefs.getInt("pageNumber"));
        assertEquals(ChapterActivity.class.getName(), shadowOf(pages).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pages.isFinishing());
    }

    @Test
    public void endPagesWithNoNeighbourStoredShowTheAlerts() throws Exception {
        // Only Chp_02 is stored, so both ends show alerts. No on the last-page alert dismisses it;
        // Yes on the first-page alert leaves for the chapter list.
        store("English", "Chp_02", 22, 3);
        PagesActivity pages = clickCard(openChapterList(""), 1);
        pager(pages).setCurrentItem(2);
        Dialog last = ShadowDialog.getLatestDialog();
        assertNotNull(find(last.getWindow().getDecorView(), "Last Page Alert!"));
        find(last.getWindow().getDecorView(), "No").performClick();
        assertFalse(last.isShowing());
        pager(pages).setCurrentItem(0);
        Dialog first = ShadowDialog.getLatestDialog();
        assertNotNull(find(first.getWindow().getDecorView(), "First Page Alert!"));
        find(first.getWindow().getDecorView(), "Yes").performClick();
        assertEquals(ChapterActivity.class.getName(), shadowOf(pages).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keyBookTapsGoAdThenPurchaseThenKeyBookOfTheShownChapter() throws Exception {
        store("English", "Chp_03", 34, 3);
        PagesActivity pages = clickCard(openChapterList(""), 2);
        pager(pages).setCurrentItem(1);
        // First tap: after the looper runs, a PurchaseDialog is the latest dialog and nothing has
        // been started.
        pages.findViewById(R.id.keyBook).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PurchaseDialog);
        assertNull(shadowOf(pages).getNextStartedActivity());
        // Second tap starts KeyBookActivity at once, with the chapter's name and its zero-based
        // index (Chp_03 is 2).
        pages.findViewById(R.id.keyBook).performClick();
        Intent key = shadowOf(pages).getNextStartedActivity();
        assertEquals(KeyBookActivity.class.getName(), key.getComponent().getClassName());
        assertEquals("Chp_03", key.getStringExtra("name"));
        assertEquals(2, key.getIntExtra("chap_Number", -1));
        // Third tap starts nothing until the looper runs, then opens the same chapter's key book.
        pages.findViewById(R.id.keyBook).performClick();
        assertNull(shadowOf(pages).peekNextStartedActivity());
        idle();
        assertEquals("Chp_03", shadowOf(pages).getNextStartedActivity().getStringExtra("name"));
    }

    @Test
    public void keyBookAndBackGoOnWhenTheInterstitialFailsToShow() throws Exception {
        store("English", "Chp_03", 34, 3);
        PagesActivity pages = clickCard(openChapterList(""), 2);
        assertNotNull(ChapterActivity.getInstance().interstitialAd);
        // adStep is set directly and the next interstitial show is forced to fail, so the tap must
        // still reach the key book once the looper runs.
        pages.adStep = 3;
        InterstitialAd.failNextShowForTest();
        pages.findViewById(R.id.keyBook).performClick();
        idle();
        assertEquals("Chp_03", shadowOf(pages).getNextStartedActivity().getStringExtra("name"));

        assertNotNull(ChapterActivity.getInstance().backPressAd);
        // The same holds for back: a failed back-press interstitial must not stop the activity
        // from finishing.
        InterstitialAd.failNextShowForTest();
        pages.onBackPressed();
        idle();
        assertTrue(pages.isFinishing());
    }

    /** Opened without its bundle, the chapter opens from its name and Edit takes the page shown. */
    @Test
    public void openedWithoutItsBundleTheChapterOpensAndEditsThePageShown() throws Exception {
        store("English", "Chp_01", 1, 3);
        ChapterActivity list = openChapterList("");
        // Chapter cards inside R.id.container are found by an integer tag; tag 0 is the Chp_01
        // card.
        list.findViewById(R.id.container).findViewWithTag(0).performClick();
        idle();
        Intent started = shadowOf(list).getNextStartedActivity();
        // Removing the bundle makes the pages screen load the chapter from the rest of the intent,
        // and the three stored pages must still appear.
        started.removeExtra("bundle");
        PagesActivity pages = Robolectric.buildActivity(PagesActivity.class, started).setup().get();
        idle();
        assertEquals(3, pager(pages).getAdapter().getCount());
        pages.findViewById(R.id.share_image).performClick();
        // Edit is started for a result carrying the shown item, 0.
        assertEquals(0, shadowOf(pages).getNextStartedActivityForResult().intent.getIntExtra("page", -1));
    }

    @Test
    public void shareSendsTheShownPageAreaWithTheStoreLink() throws Exception {
        store("English", "Chp_01", 1, 2);
        PagesActivity pages = clickCard(openChapterList(""), 0);
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // The test expects the screenshot insert to get MediaStore row 1, and it routes that row's
        // output stream into a buffer so the written image can be decoded and measured.
        Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        shadowOf(pages.getContentResolver()).registerOutputStream(row, stored);
        // paint2 is the share button. The asserts require a screenshot of constScreenShotShare at
        // its exact size, an ACTION_SEND inside a chooser that carries the store link and the
        // image uri, and paint2 left disabled afterwards.
        pages.findViewById(R.id.paint2).performClick();
        Intent chooser = shadowOf(pages).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.draterel.BIOLOGY.classIX"));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(row, image);
        Bitmap shot = BitmapFactory.decodeByteArray(stored.toByteArray(), 0, stored.size());
        View area = pages.findViewById(R.id.constScreenShotShare);
        assertEquals(area.getWidth(), shot.getWidth());
        assertEquals(area.getHeight(), shot.getHeight());
        assertFalse(pages.findViewById(R.id.paint2).isEnabled());
    }

    /** Page numbers with both neighbours joined: English counts up, Urdu counts down. */
    @Test
    public void pageNumbersStayTrueAfterBothNeighboursAreJoined() throws Exception {
        // English: Chp_05 has 24 pages, Chp_06 has 10 and Chp_07 has 2; card 5 opens Chp_06.
        store("English", "Chp_05", 109, 24);
        store("English", "Chp_06", 133, 10);
        store("English", "Chp_07", 143, 2);
        PagesActivity pages = clickCard(openChapterList(""), 5);
        show(pages, 1, "Enzymes", "134");
        show(pages, 0, "Enzymes", "133");
        // Item 33 is the last of 24 + 10 items, page 133 + 9 = 142. Reaching it appends Chp_07's
        // two pages, giving 34 + 2 = 36.
        show(pages, 33, "Enzymes", "142");
        assertEquals(36, pager(pages).getAdapter().getCount());
        show(pages, 34, "Bioenergetics", "143");
        show(pages, 35, "Bioenergetics", "144");
        // Item 30 is 6 into Chp_06 (133 + 6 = 139); item 23 is Chp_05's last page (109 + 23 =
        // 132).
        show(pages, 30, "Enzymes", "139");
        show(pages, 23, "Cell Cycle", "132");

        // Urdu: item 0 is a chapter's last page; the next chapter joins in front, the previous one
        // at the end.
        store("Urdu", "Chp_01", 7, 22);
        // Card 1 opens Chp_02's 15 pages at item 14, shown as page 23; the numbers rise toward
        // item 0, which is 37.
        store("Urdu", "Chp_02", 29, 15);
        store("Urdu", "Chp_03", 44, 3);
        pages = clickCard(openChapterList("ur"), 1);
        String[] t = ChapterCatalog.chapterTitles;
        assertEquals(14, pager(pages).getCurrentItem());
        assertEquals("23", text(pages, R.id.page_number));
        show(pages, 13, t[1], "24");
        show(pages, 0, t[1], "37");
        // Reaching item 0 prepends Chp_03's three pages (15 + 3 = 18), and the shown page moves to
        // item 3; items 2 down to 0 read 38 to 40.
        assertEquals(18, pager(pages).getAdapter().getCount());
        assertEquals(3, pager(pages).getCurrentItem());
        show(pages, 2, t[2], "38");
        show(pages, 0, t[2], "40");
        show(pages, 17, t[1], "23");
        // Item 17, the last, appends Chp_01's 22 pages (18 + 22 = 40), which count down from 22 at
        // item 18 to 1 at item 39.
        assertEquals(40, pager(pages).getAdapter().getCount());
        show(pages, 18, t[0], "22");
        show(pages, 39, t[0], "1");
        // Item 10 is 7 items past item 3's page 37, so it reads 30.
        show(pages, 10, t[1], "30");
    }

    @Test
    public void urduReaderKeyBookAndBackTakeTheJoinedNextChapter() throws Exception {
        store("Urdu", "Chp_02", 29, 15);
        store("Urdu", "Chp_03", 44, 3);
        PagesActivity pages = clickCard(openChapterList("ur"), 1);
        // As in the test above, reaching item 0 puts Chp_03 in front, so item 1 is its middle
        // page, 39.
        show(pages, 13, ChapterCatalog.chapterTitles[1], "24");
        show(pages, 0, ChapterCatalog.chapterTitles[1], "37");
        show(pages, 1, ChapterCatalog.chapterTitles[2], "39");
        // As above, the first tap starts nothing. The second starts the key book for the joined
        // chapter Chp_03, index 2, not for the opened Chp_02.
        pages.findViewById(R.id.keyBook).performClick();
        idle();
        pages.findViewById(R.id.keyBook).performClick();
        Intent key = shadowOf(pages).getNextStartedActivity();
        assertEquals("Chp_03", key.getStringExtra("name"));
        assertEquals(2, key.getIntExtra("chap_Number", -1));
        // Back likewise saves the joined chapter 2, with 1 as the page.
        pages.findViewById(R.id.btnback).performClick();
        AppPrefs prefs = new AppPrefs(pages);
        assertEquals(2, prefs.getInt("chapNumber"));
        assertEquals(1, prefs.getInt("pageNumber"));
    }
}
