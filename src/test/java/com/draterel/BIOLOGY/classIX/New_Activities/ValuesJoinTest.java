/*
 * Checks that values written by one screen are read back under the same name by another: the
 * purchase flag, the app language, downloaded page files and edited page images. These values are
 * followed through the textbook reader, the key-book list, the key-book reader and the paint
 * editor. Pages are real one-colour JPEGs written with ImageIO, so textbook pages, key-book pages
 * and pen ink can be told apart by pixel colour. The static helpers are shared with PaintWorkTest;
 * next always idles the main looper and discards older starts, so each call follows only the
 * newest screen.
 */
package com.draterel.BIOLOGY.classIX.New_Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.chapters.PromotionDialog;
import bookserver.BookServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Values written under one name are read under the same name, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class ValuesJoinTest {

    /**
     * Fill colours for stored pages: textbook pages use RED and key-book pages use BLUE, so a
     * sampled pixel shows which shelf an image came from.
     */
    static final int RED = 0xC83214;
    static final int BLUE = 0x2878C8;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void promotionShowsOnTheSecondKeyBookVisit() throws Exception {
        paidUser();
        storePages("English", "Book", "Chp_01", 2, RED);
        storePages("English", "Keybook", "Chp_01", 2, BLUE);
        PagesActivity textbook = openTextbook(0);

        // On the first key-book visit no promotion shows; on the second visit exactly one does.
        textbook.findViewById(R.id.keyBook).performClick();
        KeyBookActivity first = next(textbook);
        assertEquals(0, promotionsShown());
        first.findViewById(R.id.btnback).performClick();

        textbook.findViewById(R.id.keyBook).performClick();
        next(textbook);
        assertEquals(1, promotionsShown());
    }

    @Test
    public void paidUsersUrduKeyBookClickAddsNoAd() throws Exception {
        paidUser();
        urdu();
        storePages("Urdu", "Keybook", "Chp_01", 2, BLUE);
        ChapterActivity chapters = chapterList();
        chapters.findViewById(R.id.btnKeybook).performClick();
        KeybookMainActivity keyBooks = next(chapters);

        clickCard(keyBooks, 0);
        KeybookPagesActivity reader = next(keyBooks);
        assertEquals(2, reader.<ViewPager>findViewById(R.id.viewPagerKBUrdu).getAdapter().getCount());
        // For a paid user the key-book list's ad container stays empty, and the chapter list it
        // came from has no interstitial loaded.
        assertEquals(0, keyBooks.adContainer.getChildCount());
        assertNull(ChapterActivity.getInstance().interstitialAd);
    }

    @Test
    public void keyBookChapterDownloadedOnceOpensOfflineNextTime() throws Exception {
        paidUser();
        urdu();
        storePages("Urdu", "Book", "Chp_01", 2, RED);
        File root = tmp.newFolder();
        // Only the key book is served, from the Keybook_UM folder; the textbook pages come from
        // storage.
        AppTestSupport.writeChapter(root, "Keybook_UM", "Chp_01", 3);
        BookServer server = AppTestSupport.serve(root);
        AppTestSupport.setOnline(true);
        PagesActivity textbook = openTextbook(0);
        textbook.findViewById(R.id.keyBook).performClick();
        KeyBookActivity first = next(textbook);
        // The key-book reader fills its pager only after the download, so the test waits until all
        // three pages are there.
        AppTestSupport.waitFor(() -> pageCount(first, R.id.viewPager) == 3);
        first.findViewById(R.id.btnback).performClick();
        server.stop();

        AppTestSupport.setOnline(false);
        textbook.findViewById(R.id.keyBook).performClick();
        KeyBookActivity second = next(textbook);
        // Offline, with the chapter already stored, the reader stays open and shows the three
        // stored pages.
        assertFalse(second.isFinishing());
        assertEquals(3, pageCount(second, R.id.viewPager));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editSavedInKeyBookReaderUpdatesThatReaderOnly() throws Exception {
        paidUser();
        storePages("English", "Book", "Chp_01", 2, RED);
        storePages("English", "Keybook", "Chp_01", 2, BLUE);
        PagesActivity textbook = openTextbook(0);
        textbook.findViewById(R.id.btnback).performClick();
        ChapterActivity chapters = next(textbook);
        chapters.findViewById(R.id.btnKeybook).performClick();
        KeybookMainActivity keyBooks = next(chapters);
        clickCard(keyBooks, 0);
        KeybookPagesActivity reader = next(keyBooks);
        // Before any edit, the key-book pages have no near-black pixels.
        assertFalse(hasInk(reader, R.id.viewPagerKBUrdu));

        PaintWorkActivity paint = openEditor(reader, R.id.share_image);
        stroke(paint, 0.5f);
        paint.findViewById(R.id.save).performClick();

        assertTrue(hasInk(reader, R.id.viewPagerKBUrdu));
        assertFalse(hasInk(textbook, R.id.viewPager));
        // The textbook page, sampled at (30,40), is still RED within 30 per channel, so the edit
        // did not reach the textbook's file.
        assertColor(RED, rgb(pageImages(textbook, R.id.viewPager).get(0), 30, 40), 30);
    }

    // ---- shared with PaintWorkTest ----

    static void paidUser() {
        RuntimeEnvironment.getApplication().getSharedPreferences("removeAdsPref", 0).edit().putBoolean("isPurchased", true).commit();
    }

    static void urdu() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit().putString("app_lang", "ur").commit();
    }

    /** Puts {@code n} one-colour JPEG pages where the app keeps a downloaded chapter. */
    static List<File> storePages(String language, String shelf, String chapter, int n, int rgb) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "Biology_" + language + "/" + shelf + "/" + chapter);
        // Also accepts an existing folder, so the same chapter can be stored again within a test.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        List<File> files = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            // Each 60 by 80 image is filled completely, so any pixel can be sampled, for example
            // (30,40).
            BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new java.awt.Color(rgb));
            g.fillRect(0, 0, 60, 80);
            g.dispose();
            // Named as the downloader names pages, numbered from 001; for example, n = 2 gives
            // pages 001 and 002.
            File file = new File(dir, String.format("Textbook_math10_page_%03d.jpg", i));
            ImageIO.write(image, "jpg", file);
            files.add(file);
        }
        return files;
    }

    static ChapterActivity chapterList() throws Exception {
        ParentActivity home = AppTestSupport.startHome();
        home.findViewById(R.id.button_start).performClick();
        return next(home);
    }

    static PagesActivity openTextbook(int chapter) throws Exception {
        ChapterActivity chapters = chapterList();
        clickCard(chapters, chapter);
        return next(chapters);
    }

    static void clickCard(Activity activity, int index) {
        // Searches the whole window rather than one container, so it works on both the chapter
        // list and the key-book list.
        activity.getWindow().getDecorView().findViewWithTag(index).performClick();
    }

    /** Opens the screen started last (from any screen) as the framework would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        // Idle first, so that starts posted to the looper are recorded before they are read.
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // Each call removes one more recorded start; once the loop ends, nothing older is left to
        // confuse a later next.
        while (shadowOf(from).getNextStartedActivity() != null) {
            // older starts are not followed
        }
        // The cast is unchecked; a wrong screen type fails at the caller's assignment.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the edit button and opens the editor; a start for a result (request code 0 or more) names the opener as its caller. */
    static PaintWorkActivity openEditor(Activity opener, int editButton) {
        opener.findViewById(editButton).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(opener).getNextStartedActivityForResult();
        assertNotNull("editor not started", started);
        ActivityController<PaintWorkActivity> editor = Robolectric.buildActivity(PaintWorkActivity.class, started.intent);
        // The controller is not set up yet, so the calling activity is in place before the
        // editor's create runs.
        if (started.requestCode >= 0) {
            shadowOf(editor.get()).setCallingActivity(new ComponentName(opener, opener.getClass()));
        }
        // Discards any plain starts the click also recorded.
        while (shadowOf(opener).getNextStartedActivity() != null) {
            // the start is followed above
        }
        return editor.setup().get();
    }

    /** Drags a finger across the drawing, left to right, at {@code height} (a fraction) plus half a pixel. */
    static void stroke(PaintWorkActivity paint, float height) {
        View drawing = paint.findViewById(R.id.drawing1);
        // The y position is cut to a whole pixel and then moved to its centre; for example, a
        // height of 800 at 0.5 gives 400.5.
        float y = (int) (drawing.getHeight() * height) + 0.5f;
        float left = drawing.getWidth() * 0.2f;
        float right = drawing.getWidth() * 0.8f;
        // Down at 20% of the width, a move to the middle, and up at 80%, with event times of 0, 10
        // and 20.
        drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left, y, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (left + right) / 2, y, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, right, y, 0));
    }

    static int pageCount(Activity reader, int pager) {
        ViewPager viewPager = reader.findViewById(pager);
        // Returns 0 while the pager or its adapter is missing, so waitFor can check before the
        // reader has filled in.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    /** The page bitmaps the reader's pager shows now. */
    static List<Bitmap> pageImages(Activity reader, int pager) {
        List<Bitmap> images = new ArrayList<>();
        ViewGroup viewPager = reader.findViewById(pager);
        // Reads only the pager's current children, the pages it has laid out, not every page in
        // the adapter.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            ImageView page = viewPager.getChildAt(i).findViewById(R.id.page_image);
            images.add(((BitmapDrawable) page.getDrawable()).getBitmap());
        }
        return images;
    }

    /** True when a page the reader shows has pen ink (near-black pixels) on it. */
    static boolean hasInk(Activity reader, int pager) {
        for (Bitmap image : pageImages(reader, pager)) {
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int c = image.getPixel(x, y);
                    // Counts a pixel as ink when red, green and blue are all below 60.
                    if (((c >> 16) & 0xff) < 60 && ((c >> 8) & 0xff) < 60 && (c & 0xff) < 60) return true;
                }
            }
        }
        return false;
    }

    static int rgb(Bitmap image, int x, int y) {
        // Drops alpha so the result compares directly with RED and BLUE.
        return image.getPixel(x, y) & 0xffffff;
    }

    /** Fails unless each channel of {@code actual} is within {@code tolerance} of {@code expected}. */
    static void assertColor(int expected, int actual, int tolerance) {
        // Shifts of 0, 8 and 16 compare the blue, green and red channels in turn.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(String.format("expected #%06x, got #%06x", expected, actual),
                    Math.abs(((expected >> shift) & 0xff) - ((actual >> shift) & 0xff)) <= tolerance);
        }
    }

    static long promotionsShown() {
        long count = 0;
        // getShownDialogs lists every dialog shown so far; only those still on screen are counted.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof PromotionDialog && dialog.isShowing()) count++;
        }
        return count;
    }
}
