/*
 * Tests KeyBookActivity, the key-book reader for a single chapter. The first test follows the
 * user's path: home, chapter list, a chapter's page reader, then its key-book button, which offers
 * the purchase dialog once, then downloads the served pages, and later reopens at the last page
 * viewed. The other tests build the activity from hand-made intents: one covers a download that
 * ends with the error toast, the other reads stored pages offline (first- and last-page alerts,
 * editing, sharing, saving the position on leaving, a missing chapter, and Urdu).
 */
package com.draterel.BIOLOGY.classIX.New_Activities;

import android.app.ProgressDialog;
import android.content.Intent;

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
import java.nio.file.Files;

import app.book.AppPrefs;
import app.chapters.ChapterCatalog;
import app.chapters.PurchaseDialog;

import static android.os.Looper.getMainLooper;
import static com.draterel.BIOLOGY.classIX.New_Activities.KeybookListTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The key book of one chapter, opened from a textbook page. */
@RunWith(RobolectricTestRunner.class)
public class KeyBookViewTest {
    /**
     * Holds the served folder tree; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static ViewPager pager(KeyBookActivity kb) {
        return kb.findViewById(R.id.viewPager);
    }

    /**
     * Clicks the key-book button, runs the looper, and returns the intent that was started, or
     * null when nothing was started.
     */
    private static Intent tapKeyBook(PagesActivity page) {
        page.findViewById(R.id.keyBook).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void keyBookButtonDownloadsTheChapterAndASecondVisitReopensAtTheSavedPage() throws Exception {
        AppTestSupport.writeChapter(tmp.getRoot(), "Keybook_EM", "Chp_01", 3);
        AppTestSupport.serve(tmp.getRoot());
        AppTestSupport.setOnline(true);
        ParentActivity home = AppTestSupport.startHome();
        home.findViewById(R.id.button_start).performClick();
        shadowOf(getMainLooper()).idle();
        ChapterActivity chapters = Robolectric.buildActivity(ChapterActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Stores four pages under the Book folder of Chp_01 in advance, so the chapter card below
        // can open its page reader.
        KeybookListTest.store(tmp.getRoot(), chapters, "English", "Book", "Chp_01", 4);
        chapters.findViewById(R.id.container).findViewWithTag(0).performClick();
        // Waits as long as the card takes to start its next activity; peek leaves the intent in
        // the queue for the next line.
        AppTestSupport.waitFor(() -> shadowOf(chapters).peekNextStartedActivity() != null);
        PagesActivity page = Robolectric.buildActivity(PagesActivity.class, shadowOf(chapters).getNextStartedActivity()).setup().get();

        assertNull("the first tap offers the purchase", tapKeyBook(page));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PurchaseDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // After the dialog is dismissed, the same button opens the key book.
        Intent open = tapKeyBook(page);
        assertEquals("Chp_01", open.getStringExtra("name"));
        KeyBookActivity kb = Robolectric.buildActivity(KeyBookActivity.class, open).setup().get();
        // getShownDialogs keeps dialogs that have already closed, so this finds the progress
        // dialog even if the download has finished.
        assertTrue("download progress", ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
        // The three pages come from the served Keybook_EM/Chp_01 folder written at the start.
        AppTestSupport.waitFor(() -> pager(kb).getAdapter() != null && pager(kb).getAdapter().getCount() == 3);
        assertEquals(3, KeybookListTest.downloads(kb, "English", "Keybook", "Chp_01").list().length);
        assertEquals("Introduction To Biology", text(kb, R.id.subjectName));

        // Leaves the reader on the third page before going back, so the reopened reader must start
        // there.
        pager(kb).setCurrentItem(2);
        kb.findViewById(R.id.btnback).performClick();
        assertTrue(kb.isFinishing());
        KeyBookActivity again = Robolectric.buildActivity(KeyBookActivity.class, tapKeyBook(page)).setup().get();
        assertEquals(2, pager(again).getCurrentItem());
    }

    /** An empty page list, or a page that can't be decoded, ends the download with the error and opens nothing. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void emptyPageListOrAFailedPageEndsTheDownloadWithTheError() throws Exception {
        AppTestSupport.startHome();
        // Chp_02 is served as an empty folder, so its page list is empty.
        assertTrue(new File(tmp.getRoot(), "api/Class_9/Biology/Keybook_EM/Chp_02").mkdirs());
        AppTestSupport.writeChapter(tmp.getRoot(), "Keybook_EM", "Chp_03", 2);
        // Chp_03 has two real pages and a third file of plain bytes that won't decode as an image.
        Files.write(new File(tmp.getRoot(), "api/Class_9/Biology/Keybook_EM/Chp_03/page_03.jpg").toPath(), "no image".getBytes());
        AppTestSupport.serve(tmp.getRoot());
        AppTestSupport.setOnline(true);
        // The first pass opens Chp_02 with chap_Number 1; the second opens Chp_03 with chap_Number
        // 2.
        for (int chapter = 1; chapter <= 2; chapter++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyBookActivity.class)
                    .putExtra("name", "Chp_0" + (chapter + 1)).putExtra("chap_Number", chapter);
            KeyBookActivity kb = Robolectric.buildActivity(KeyBookActivity.class, intent).setup().get();
            android.app.Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof ProgressDialog);
            // The download ends when the progress dialog closes, whatever the outcome.
            AppTestSupport.waitFor(() -> !progress.isShowing());
            assertEquals("Internet Connection is week. Please retry again.", ShadowToast.getTextOfLatestToast());
            assertNull(pager(kb).getAdapter());
        }
        // Gives the download threads time to stop, then runs what they posted, so the folder check
        // and the toast below see the final state.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        // The two good pages were kept under zero-based names, 000 and 001, and nothing was
        // written for the page that failed.
        assertArrayEquals(new String[]{"Textbook_math10_page_000.jpg", "Textbook_math10_page_001.jpg"},
                java.util.Arrays.stream(KeybookListTest.downloads(RuntimeEnvironment.getApplication(), "English", "Keybook", "Chp_03").list()).sorted().toArray());
        assertEquals("Internet Connection is week. Please retry again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedPagesOfflineAlertsShareEditAndLeaving() throws Exception {
        AppTestSupport.startHome();
        AppTestSupport.setOnline(false);
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Three pages are stored under Keybook/Chp_03, named 001 to 003, so the reader has
        // something to show offline.
        KeybookListTest.store(tmp.getRoot(), app, "English", "Keybook", "Chp_03", 3);
        Intent intent = new Intent(app, KeyBookActivity.class).putExtra("name", "Chp_03").putExtra("chap_Number", 2)
                .putExtra("keybookpageNumber", 0).putExtra("keybookchapter", "");
        KeyBookActivity kb = Robolectric.buildActivity(KeyBookActivity.class, intent).setup().get();
        assertEquals(3, pager(kb).getAdapter().getCount());
        assertEquals("Biodiversity", text(kb, R.id.subjectName));

        pager(kb).setCurrentItem(2);
        // Reaching the last of three pages shows the last-page alert; returning to item 0 later
        // shows the first-page alert.
        assertTrue(KeybookReaderTest.shownDialog().contains("Last Page Alert"));
        ShadowDialog.getLatestDialog().dismiss();
        pager(kb).setCurrentItem(1);
        kb.findViewById(R.id.edit_image).performClick();
        Intent edit = shadowOf(kb).getNextStartedActivity();
        assertEquals(PaintWorkActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the path of a file that exists and the page index 1.
        assertTrue(new File(edit.getStringExtra("filePath")).isFile());
        assertEquals(1, edit.getIntExtra("page", -1));
        pager(kb).setCurrentItem(0);
        assertTrue(KeybookReaderTest.shownDialog().contains("First Page Alert"));

        // The next insert into the content resolver gets id 1, and writes to that image URI go to
        // a byte stream, so sharing can save the page without real media storage.
        shadowOf(kb.getContentResolver()).setNextDatabaseIdForInserts(1);
        shadowOf(kb.getContentResolver()).registerOutputStream(android.net.Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), new java.io.ByteArrayOutputStream());
        kb.findViewById(R.id.sharee).performClick();
        Intent share = shadowOf(kb).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        pager(kb).setCurrentItem(1);
        kb.findViewById(R.id.textBook).performClick();
        assertTrue(kb.isFinishing());
        // Leaving through the textbook button saves page index 1 and the chapter name in AppPrefs.
        assertEquals(1, new AppPrefs(kb).getInt("keybookpageNumber"));
        assertEquals("Chp_03", new AppPrefs(kb).getString("keybookchapter"));

        // The same intent is reused with another chapter; Chp_04 has nothing stored and the
        // network is off, so the activity shows a toast and finishes.
        KeyBookActivity empty = Robolectric.buildActivity(KeyBookActivity.class, intent.putExtra("name", "Chp_04").putExtra("chap_Number", 3)).setup().get();
        assertEquals("Internet is not Available & No item Available", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());

        // Switches app_lang to Urdu, so stored pages are then looked for under Biology_Urdu.
        KeybookListTest.setUrdu();
        KeybookListTest.store(tmp.getRoot(), app, "Urdu", "Keybook", "Chp_02", 2);
        KeyBookActivity urdu = Robolectric.buildActivity(KeyBookActivity.class, intent.putExtra("name", "Chp_02").putExtra("chap_Number", 1)).setup().get();
        assertEquals("stored Urdu pages are read under the chapter's own name", 2, pager(urdu).getAdapter().getCount());
        // The title comes from ChapterCatalog by chapter number, here 1.
        assertEquals(ChapterCatalog.chapterTitles[1], text(urdu, R.id.subjectName));
    }
}
