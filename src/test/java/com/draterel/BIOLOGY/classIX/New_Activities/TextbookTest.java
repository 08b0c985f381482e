/*
 * Exercises the chapter list end to end against a local BookServer that serves chapter pages from
 * a temporary folder. The tests cover downloading a chapter into app storage, opening it again
 * offline from storage, ad failures, download errors, Urdu page order, resume, and the key-book
 * button's sequence of steps. The static helpers move through screens the way the framework would:
 * openChapterList sets the language and starts home, follow builds whatever screen was started
 * last, and clickCard taps a chapter card by its tag. AppTestSupport.setOnline controls
 * connectivity, and waitFor holds the test until background download work has shown its result.
 */
package com.draterel.BIOLOGY.classIX.New_Activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.draterel.BIOLOGY.classIX.AppTestSupport;
import com.draterel.BIOLOGY.classIX.R;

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
import java.util.Arrays;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.chapters.ChapterCatalog;
import app.chapters.PromotionDialog;
import app.chapters.PurchaseDialog;
import bookserver.BookServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Chapter list jobs: download or open a chapter (English, Urdu), resume, the key-book button. */
@RunWith(RobolectricTestRunner.class)
public class TextbookTest {

    /**
     * A fresh folder for each test holds only the files the server serves; the app writes its
     * copies under getExternalFilesDir instead.
     */
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    /** Home (in the given language, "" or "ur"), Start, the chapter list. */
    static ChapterActivity openChapterList(String lang) {
        // The language must be written before home starts so that home and the chapter list pick
        // it up; the tests use "" for English.
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit().putString("app_lang", lang).commit();
        ParentActivity home = AppTestSupport.startHome();
        home.findViewById(R.id.button_start).performClick();
        idle();
        // The cast fails if Start opened anything other than the chapter list.
        return (ChapterActivity) follow(home);
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Builds the screen that {@code from} started last. */
    static Activity follow(Activity from) {
        // Robolectric returns and removes the most recent start, so each started screen is
        // followed at most once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        try {
            // The class named in the intent is loaded and built with setup, which runs create,
            // start and resume with the same intent the app sent.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static PagesActivity clickCard(ChapterActivity list, int index) {
        // Cards carry their chapter index, counted from 0, as an Integer tag.
        list.findViewById(R.id.container).findViewWithTag(index).performClick();
        idle();
        return (PagesActivity) follow(list);
    }

    static File bookDir(String lang, String chapter) {
        // The layout the app uses for downloaded textbook chapters:
        // Biology_<language>/Book/<chapter> under the app's external downloads directory.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Biology_" + lang + "/Book/" + chapter);
    }

    /** Stores {@code count} pages of a chapter as the downloader names them, numbered from {@code first}. */
    static void store(String lang, String chapter, int first, int count) throws IOException {
        File dir = bookDir(lang, chapter);
        // mkdirs returns false for a directory that already exists, so calling store twice for the
        // same chapter fails.
        assertTrue(dir.mkdirs());
        // The files are empty and serve only as names; for example, first 34 and count 4 create
        // pages 034 to 037.
        for (int n = first; n < first + count; n++) {
            assertTrue(new File(dir, String.format("Textbook_math10_page_%03d.jpg", n)).createNewFile());
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static ViewPager pager(Activity a) {
        return a.findViewById(R.id.viewPager);
    }

    /** The TextView showing {@code text} under {@code view}, or null. */
    static TextView find(View view, String text) {
        // Depth-first search that returns the first match in child order; the loop condition ends
        // at once for views that are not ViewGroups.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void englishChapterDownloadsOnceThenOpensFromStorage() throws Exception {
        AppTestSupport.writeChapter(root.getRoot(), "Textbook_EM", "Chp_02", 3);
        BookServer server = AppTestSupport.serve(root.getRoot());
        AppTestSupport.setOnline(true);
        ChapterActivity list = openChapterList("");
        // Tag 1 is Chp_02; the download runs behind a ProgressDialog.
        list.findViewById(R.id.container).findViewWithTag(1).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // The download finishes off the main thread, so the test waits until the chapter screen's
        // start has been recorded.
        AppTestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        String[] names = bookDir("English", "Chp_02").list();
        Arrays.sort(names);
        // The served pages are stored under the downloader's names, here numbered 022 to 024, and
        // the reader then shows 22 on its first item.
        assertEquals(Arrays.asList("Textbook_math10_page_022.jpg", "Textbook_math10_page_023.jpg", "Textbook_math10_page_024.jpg"), Arrays.asList(names));
        PagesActivity pages = (PagesActivity) follow(list);
        assertEquals("Solving A Biological \n Problem", text(pages, R.id.subjectName));
        assertEquals("22", text(pages, R.id.page_number));
        assertEquals(3, pager(pages).getAdapter().getCount());
        assertEquals(0, pager(pages).getCurrentItem());

        // With the server stopped and the device offline, the second open can only come from
        // storage.
        server.stop();
        AppTestSupport.setOnline(false);
        ChapterActivity again = openChapterList("");
        pages = clickCard(again, 1);
        assertEquals(3, pager(pages).getAdapter().getCount());
        // Exactly one screen starts per card tap.
        assertNull("opened twice", shadowOf(again).getNextStartedActivity());
    }

    /** An interstitial that fails to show still lets the chapter open, after a download or from storage, and back leave. */
    @Test
    public void adsThatFailToShowStillOpenTheChapterAndLeave() throws Exception {
        AppTestSupport.writeChapter(root.getRoot(), "Textbook_EM", "Chp_02", 3);
        BookServer server = AppTestSupport.serve(root.getRoot());
        AppTestSupport.setOnline(true);
        ChapterActivity list = openChapterList("");
        idle();
        assertNotNull(list.interstitialAd);
        // The next interstitial show fails, and the chapter must still open by way of that
        // failure.
        InterstitialAd.failNextShowForTest();
        list.findViewById(R.id.container).findViewWithTag(1).performClick();
        AppTestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals("Chp_02", shadowOf(list).getNextStartedActivity().getStringExtra("name"));
        server.stop();

        ChapterActivity again = openChapterList("");
        idle();
        InterstitialAd.failNextShowForTest();
        assertEquals(3, pager(clickCard(again, 1)).getAdapter().getCount());

        ChapterActivity leaving = openChapterList("");
        idle();
        assertNotNull(leaving.backPressAd);
        InterstitialAd.failNextShowForTest();
        leaving.onBackPressed();
        idle();
        assertTrue(leaving.isFinishing());
        // After the failed show, back still finishes the screen and the back-press ad reference is
        // cleared.
        assertNull(leaving.backPressAd);
    }

    /** A page that can't be decoded ends the download with the error, and the next chapter's download counts from zero. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFailedPageEndsTheDownloadAndTheNextOneCountsAfresh() throws Exception {
        for (String chapter : new String[]{"Chp_01", "Chp_02"}) {
            AppTestSupport.writeChapter(root.getRoot(), "Textbook_EM", chapter, 2);
            // Each chapter gets a third page that is not an image; NATIVE graphics mode makes
            // these bytes go through real image decoding.
            Files.write(new File(root.getRoot(), "api/Class_9/Biology/Textbook_EM/" + chapter + "/page_03.jpg").toPath(), "no image".getBytes());
        }
        AppTestSupport.serve(root.getRoot());
        AppTestSupport.setOnline(true);
        ChapterActivity list = openChapterList("");
        for (int card = 0; card <= 1; card++) {
            list.findViewById(R.id.container).findViewWithTag(card).performClick();
            File stored = bookDir("English", "Chp_0" + (card + 1));
            // Waits until both good pages are stored and the progress dialog is gone; the sleep
            // and the idle then let the posted error toast arrive.
            AppTestSupport.waitFor(() -> stored.list() != null && stored.list().length == 2 && !ShadowDialog.getLatestDialog().isShowing());
            Thread.sleep(300);
            idle();
            // The second card shows the same error after only two stored pages, just as the first
            // did.
            assertEquals("Internet Connection is week. Please retry again.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(list).getNextStartedActivity());
        }
    }

    @Test
    public void chapterWithNothingStoredOfflineOrFailingShowsTheError() throws Exception {
        BookServer server = AppTestSupport.serve(root.getRoot());
        AppTestSupport.setOnline(false);
        ChapterActivity list = openChapterList("");
        // Offline with nothing stored, an error dialog appears instead of a download.
        list.findViewById(R.id.container).findViewWithTag(0).performClick();
        idle();
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Internet Connection Error"));
        assertNull(shadowOf(list).getNextStartedActivity());

        AppTestSupport.setOnline(true);
        // Online, but the server has no files for this chapter, so the download fails with a toast
        // and closes its progress dialog.
        list.findViewById(R.id.container).findViewWithTag(0).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Internet Connection is week. Please retry again.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(list).getNextStartedActivity());
        server.stop();
    }

    @Test
    public void urduChapterDownloadsUnderBiologyUrduAndCountsDown() throws Exception {
        // The server folder is Chp_1, while the app stores the chapter as Chp_01.
        AppTestSupport.writeChapter(root.getRoot(), "Textbook_UM", "Chp_1", 3);
        BookServer server = AppTestSupport.serve(root.getRoot());
        AppTestSupport.setOnline(true);
        ChapterActivity list = openChapterList("ur");
        list.findViewById(R.id.container).findViewWithTag(0).performClick();
        AppTestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(3, bookDir("Urdu", "Chp_01").list().length);
        assertFalse(bookDir("English", "Chp_01").exists());
        PagesActivity pages = (PagesActivity) follow(list);
        assertEquals(ChapterCatalog.chapterTitles[0], text(pages, R.id.subjectName));
        // Urdu pages open on the last pager item and count down: item 2 shows 1, item 1 shows 2,
        // and item 0 shows 3.
        assertEquals(2, pager(pages).getCurrentItem());
        assertEquals("1", text(pages, R.id.page_number));
        pager(pages).setCurrentItem(1);
        assertEquals("2", text(pages, R.id.page_number));
        pager(pages).setCurrentItem(0);
        assertEquals("3", text(pages, R.id.page_number));
        // Reaching item 0, the last page in reading order, shows the last-page alert; going back
        // to item 2 shows no new dialog.
        Dialog last = ShadowDialog.getLatestDialog();
        assertNotNull(find(last.getWindow().getDecorView(), "Last Page Alert!"));
        pager(pages).setCurrentItem(2);
        assertSame(last, ShadowDialog.getLatestDialog());
        server.stop();

        AppTestSupport.setOnline(false);
        ChapterActivity again = openChapterList("ur");
        assertEquals(3, pager(clickCard(again, 0)).getAdapter().getCount());
        assertNull("opened twice", shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void resumeReopensTheSavedChapterAtTheSavedPage() throws Exception {
        AppTestSupport.setOnline(false);
        ChapterActivity list = openChapterList("");
        list.findViewById(R.id.resumee).performClick();
        // Before any chapter has been opened, resume has nothing saved.
        assertEquals("No Download item available!!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        // Chp_03 is card 2, with pages 34 to 37; item 2 therefore shows 36.
        store("English", "Chp_03", 34, 4);
        PagesActivity pages = clickCard(list, 2);
        pager(pages).setCurrentItem(2);
        assertEquals("36", text(pages, R.id.page_number));
        // Back from the reader starts a new chapter list, which is followed so that resume reads
        // the chapter and page that were saved.
        pages.findViewById(R.id.btnback).performClick();
        idle();
        list = (ChapterActivity) follow(pages);
        list.findViewById(R.id.resumee).performClick();
        idle();
        // peek leaves the intent in place so that follow can still build the screen from it.
        Intent resume = shadowOf(list).peekNextStartedActivity();
        assertTrue(resume.getBooleanExtra("isresume", false));
        pages = (PagesActivity) follow(list);
        assertEquals("Chp_03", pages.getIntent().getStringExtra("name"));
        assertEquals(2, pager(pages).getCurrentItem());
        assertEquals("36", text(pages, R.id.page_number));
    }

    @Test
    public void keyBookButtonGoesAdThenPurchaseThenPromotionThenKeyBookList() {
        ChapterActivity list = openChapterList("");
        View keyBook = list.findViewById(R.id.btnKeybook);
        keyBook.performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PurchaseDialog);
        assertNull(shadowOf(list).getNextStartedActivity());
        keyBook.performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromotionDialog);
        assertNull(shadowOf(list).getNextStartedActivity());
        // From the third press on, the key-book list opens, but only after the main looper runs;
        // nothing has started before the idle.
        keyBook.performClick();
        assertNull(shadowOf(list).peekNextStartedActivity());
        idle();
        assertEquals(KeybookMainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        keyBook.performClick();
        idle();
        assertEquals(KeybookMainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
