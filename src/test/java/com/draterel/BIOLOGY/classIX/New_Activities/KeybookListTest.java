/*
 * Tests KeybookMainActivity, the key-book chapter list, and the KeybookPagesActivity reader it
 * opens. The static helpers reach the list the user's way (home, start, the key-book button, then
 * continue in the purchase dialog), lay out stored pages where a download would put them, and
 * click cards by their tag index; KeyBookViewTest reuses store, downloads and text. The tests
 * cover downloading a chapter in English or Urdu and opening it, opening stored pages offline, the
 * error shown when a chapter is neither stored nor reachable, resuming the saved chapter and page,
 * leaving through the back ad even when it fails to show, and a download cut short by a bad page.
 */
package com.draterel.BIOLOGY.classIX.New_Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.draterel.BIOLOGY.classIX.AppTestSupport;
import com.draterel.BIOLOGY.classIX.R;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import app.chapters.AlternateChapterData;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Key-book chapter list: pick a chapter, download it, resume, leave. */
@RunWith(RobolectricTestRunner.class)
public class KeybookListTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Home, Start, the chapter list's key-book button, then "continue" in the purchase dialog. */
    static KeybookMainActivity openKeybookList() {
        ParentActivity home = AppTestSupport.startHome();
        home.findViewById(R.id.button_start).performClick();
        shadowOf(getMainLooper()).idle();
        ChapterActivity chapters = Robolectric.buildActivity(ChapterActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        chapters.findViewById(R.id.btnKeybook).performClick();
        shadowOf(getMainLooper()).idle();
        // The purchase dialog is the latest dialog shown, and its continue button is what lets the
        // chapter list start the key-book list.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnContinue).performClick();
        return Robolectric.buildActivity(KeybookMainActivity.class, shadowOf(chapters).getNextStartedActivity()).setup().get();
    }

    /** Puts page images where an earlier download would have left them. */
    static void store(File tmp, Context c, String lang, String folder, String chapter, int pages) throws IOException {
        // Writes the pages under a separate src book in the served tree, then copies them into the
        // download folder as Textbook_math10_page_001, 002 and so on, numbered from 1.
        AppTestSupport.writeChapter(tmp, "src", chapter, pages);
        File to = downloads(c, lang, folder, chapter);
        to.mkdirs();
        for (int i = 1; i <= pages; i++) {
            Files.copy(new File(tmp, String.format("api/Class_9/Biology/src/%s/page_%02d.jpg", chapter, i)).toPath(),
                    new File(to, String.format("Textbook_math10_page_%03d.jpg", i)).toPath());
        }
    }

    /**
     * Builds the app's external Downloads folder plus Biology_<lang>/<folder>/<chapter>, the same
     * place the download checks below look for pages.
     */
    static File downloads(Context c, String lang, String folder, String chapter) {
        return new File(c.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Biology_" + lang + "/" + folder + "/" + chapter);
    }

    static void clickCard(KeybookMainActivity list, int index) {
        // Each card carries its zero-based index as a tag, which is how a card is picked here.
        list.findViewById(R.id.container).findViewWithTag(index).performClick();
    }

    /** Clicks a chapter card and opens the reader it starts (after any download or ad). */
    static KeybookPagesActivity openCard(KeybookMainActivity list, int index) throws Exception {
        clickCard(list, index);
        // A download or an ad may delay the start, so waitFor keeps the looper running until an
        // intent is queued.
        AppTestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(KeybookPagesActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void setUrdu() {
        // Mode 0 is MODE_PRIVATE; commit makes the language setting visible before the next
        // activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit().putString("app_lang", "ur").commit();
    }

    private void downloadsAndOpens(String book, String lang, int card, String chapter, String title) throws Exception {
        AppTestSupport.writeChapter(tmp.getRoot(), book, chapter, 3);
        AppTestSupport.serve(tmp.getRoot());
        AppTestSupport.setOnline(true);
        KeybookMainActivity list = openKeybookList();
        clickCard(list, card);
        // The progress dialog is up as soon as the card is clicked.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        AppTestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(3, downloads(list, lang, "Keybook", chapter).list().length);
        assertEquals("KeyBook data downloaded successfully", ShadowToast.getTextOfLatestToast());
        // The list finishes itself once it hands over to the reader.
        assertTrue(list.isFinishing());
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(chapter, next.getStringExtra("name"));
        // The chapter number travels in a bundle extra as chapNum, equal to the card index.
        assertEquals(card, next.getBundleExtra("bundle").getInt("chapNum"));
        KeybookPagesActivity reader = Robolectric.buildActivity(KeybookPagesActivity.class, next).setup().get();
        assertEquals(3, ((ViewPager) reader.findViewById(R.id.viewPagerKBUrdu)).getAdapter().getCount());
        assertEquals(title, text(reader, R.id.subjectName));
    }

    @Test
    public void englishCardDownloadsChapterThenOpensReader() throws Exception {
        downloadsAndOpens("Keybook_EM", "English", 0, "Chp_01", "Introduction To Biology");
    }

    @Test
    public void urduCardDownloadsChapterThenOpensReader() throws Exception {
        setUrdu();
        // Card 2 is Chp_03, and its title is AlternateChapterData entry 2.
        downloadsAndOpens("Keybook_UM", "Urdu", 2, "Chp_03", AlternateChapterData.titles[2]);

        // With the network now off, the same card has to open the chapter stored by the download
        // above.
        AppTestSupport.setOnline(false);
        KeybookMainActivity again = openKeybookList();
        clickCard(again, 2);
        shadowOf(getMainLooper()).idle();
        assertEquals("Chp_03", shadowOf(again).getNextStartedActivity().getStringExtra("name"));
        assertNull("the reader opens once", shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void offlineOpensStoredPagesOnceAndErrsWithoutThem() throws Exception {
        AppTestSupport.setOnline(true);
        KeybookMainActivity list = openKeybookList();
        // Stores Chp_02, which card 1 opens; nothing is stored for card 4.
        store(tmp.getRoot(), list, "English", "Keybook", "Chp_02", 3);
        AppTestSupport.setOnline(false);

        // Resume with nothing saved yet shows a toast instead of opening anything.
        list.findViewById(R.id.resumee).performClick();
        assertEquals("No Download item available!!!", ShadowToast.getTextOfLatestToast());

        clickCard(list, 4);
        shadowOf(getMainLooper()).idle();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertTrue(((TextView) error.findViewById(android.R.id.message)).getText().toString().startsWith("Please Check Your Internet Connection"));
        assertNull(shadowOf(list).getNextStartedActivity());

        clickCard(list, 1);
        shadowOf(getMainLooper()).idle();
        assertEquals("Chp_02", shadowOf(list).getNextStartedActivity().getStringExtra("name"));
        // A second read of the queue is null, so the stored chapter started the reader only once.
        assertNull("the reader opens once", shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void resumeReopensSavedChapterAndPage() throws Exception {
        AppTestSupport.setOnline(true);
        KeybookMainActivity list = openKeybookList();
        store(tmp.getRoot(), list, "English", "Keybook", "Chp_02", 3);
        KeybookPagesActivity reader = openCard(list, 1);
        ((ViewPager) reader.findViewById(R.id.viewPagerKBUrdu)).setCurrentItem(1);
        // Going back from the reader starts the list again, and the next line builds it from that
        // intent.
        reader.findViewById(R.id.btnback).performClick();

        KeybookMainActivity again = Robolectric.buildActivity(KeybookMainActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
        again.findViewById(R.id.resumee).performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        // Resume marks its intent with the isresume flag.
        assertTrue(next.getBooleanExtra("isresume", false));
        KeybookPagesActivity resumed = Robolectric.buildActivity(KeybookPagesActivity.class, next).setup().get();
        assertEquals(1, ((ViewPager) resumed.findViewById(R.id.viewPagerKBUrdu)).getCurrentItem());
        assertEquals("Solving A Biological \n Problem", text(resumed, R.id.subjectName));
        // Page index 1 of Chp_02 is shown as page 19.
        assertEquals("19", text(resumed, R.id.page_number));
    }

    @Test
    public void backLeavesAfterTheBackAd() {
        KeybookMainActivity list = openKeybookList();
        // The back ad belongs to ChapterActivity, the screen the list was opened from.
        assertNotNull(ChapterActivity.getInstance().backPressAd);
        list.findViewById(R.id.btnback1).performClick();
        // The click only shows the ad; finishing waits for the ad's callback on the looper.
        assertFalse(list.isFinishing());
        shadowOf(getMainLooper()).idle();
        assertTrue(list.isFinishing());
    }

    @Test
    public void downloadedChapterOpensAndBackLeavesWhenTheInterstitialFailsToShow() throws Exception {
        AppTestSupport.writeChapter(tmp.getRoot(), "Keybook_EM", "Chp_01", 3);
        AppTestSupport.serve(tmp.getRoot());
        AppTestSupport.setOnline(true);
        KeybookMainActivity list = openKeybookList();
        shadowOf(getMainLooper()).idle();
        // The chapter screen's interstitial has loaded by now, so the card click below tries to
        // show it.
        assertNotNull(ChapterActivity.getInstance().interstitialAd);
        // The failed show must still let the download finish and the reader start.
        InterstitialAd.failNextShowForTest();
        clickCard(list, 0);
        AppTestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals("Chp_01", shadowOf(list).getNextStartedActivity().getStringExtra("name"));

        // A fresh list built without an intent, used only to test back.
        KeybookMainActivity leaving = Robolectric.buildActivity(KeybookMainActivity.class).setup().get();
        assertNotNull(ChapterActivity.getInstance().backPressAd);
        InterstitialAd.failNextShowForTest();
        leaving.findViewById(R.id.btnback1).performClick();
        shadowOf(getMainLooper()).idle();
        // The list finishes even when the back ad can't show.
        assertTrue(leaving.isFinishing());
    }

    /** A page that can't be decoded ends the download with the error, and the next chapter's download counts from zero. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFailedPageEndsTheDownloadAndTheNextOneCountsAfresh() throws Exception {
        for (String chapter : new String[]{"Chp_01", "Chp_02"}) {
            AppTestSupport.writeChapter(tmp.getRoot(), "Keybook_EM", chapter, 2);
            Files.write(new File(tmp.getRoot(), "api/Class_9/Biology/Keybook_EM/" + chapter + "/page_03.jpg").toPath(), "no image".getBytes());
        }
        AppTestSupport.serve(tmp.getRoot());
        AppTestSupport.setOnline(true);
        KeybookMainActivity list = openKeybookList();
        for (int card = 0; card <= 1; card++) {
            clickCard(list, card);
            File stored = downloads(list, "English", "Keybook", "Chp_0" + (card + 1));
            // Waits until both good pages are stored and the progress dialog has closed.
            AppTestSupport.waitFor(() -> stored.list() != null && stored.list().length == 2 && !ShadowDialog.getLatestDialog().isShowing());
            // Gives the worker threads time to stop, then runs what they posted, so the toast
            // checked below is the final one.
            Thread.sleep(300);
            shadowOf(getMainLooper()).idle();
            assertEquals("Internet Connection is week. Please retry again.", ShadowToast.getTextOfLatestToast());
            // Nothing opens after a failed download, and the second card fails the same way as the
            // first.
            assertNull(shadowOf(list).getNextStartedActivity());
        }
    }
}
