/*
 * Checks page annotation in PaintWorkActivity using helpers from ValuesJoinTest: paidUser,
 * storePages (which writes solid-colour page images and returns their files), openTextbook,
 * openEditor, stroke, and rgb and assertColor for pixel checks. Tests that read pixels run in
 * native graphics mode so that drawing yields real colours. render draws the drawing view with its
 * background into a bitmap, rowsOf measures a stroke's thickness at one column, and near compares
 * colours channel by channel. Saved files are read back from disk to confirm what was or was not
 * written.
 */
package com.draterel.BIOLOGY.classIX.New_Activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.draterel.BIOLOGY.classIX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.draterel.BIOLOGY.classIX.New_Activities.ValuesJoinTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Annotating a page in PaintWorkActivity. */
@RunWith(RobolectricTestRunner.class)
public class PaintWorkTest {

    /**
     * Colours here are 24-bit RGB with no alpha, matching near, which compares only the red, green
     * and blue bytes.
     */
    private static final int BLACK = 0x000000;
    // The highlighter's green at alpha 40% over the red page.
    private static final int HIGHLIGHT = 0x78840C;

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void annotatePageFromPagesScreen() throws Exception {
        // Two red pages of Chp_01; the editor opens from the pages screen's edit button, with the
        // page as the drawing's background.
        paidUser();
        List<File> files = storePages("English", "Book", "Chp_01", 2, RED);
        PagesActivity textbook = openTextbook(0);
        PaintWorkActivity paint = openEditor(textbook, R.id.share_image);
        View drawing = paint.findViewById(R.id.drawing1);
        Bitmap background = ((BitmapDrawable) drawing.getBackground()).getBitmap();
        assertColor(RED, rgb(background, 30, 40), 30);

        paint.findViewById(R.id.menu_item_pen).performClick();
        // The pen stroke is checked at 30% of the height and the highlighter at 60%, both at
        // mid-width.
        stroke(paint, 0.3f);
        paint.findViewById(R.id.menu_item_highlighter).performClick();
        stroke(paint, 0.6f);
        int x = drawing.getWidth() / 2;
        int penY = (int) (drawing.getHeight() * 0.3f);
        int highlightY = (int) (drawing.getHeight() * 0.6f);
        Bitmap shown = render(drawing);
        assertColor(BLACK, rgb(shown, x, penY), 10);
        // At mid-width the pen is 3 rows thick and the highlighter 25, measured by walking up and
        // down from the centre row.
        assertEquals(3, rowsOf(shown, x, penY, BLACK));
        assertColor(HIGHLIGHT, rgb(shown, x, highlightY), 10);
        assertEquals(25, rowsOf(shown, x, highlightY, HIGHLIGHT));

        // Undo removes only the last stroke, the highlight, leaving red where it was and the pen
        // line untouched; redo brings the highlight back.
        paint.findViewById(R.id.menu_item_undo).performClick();
        shown = render(drawing);
        assertColor(RED, rgb(shown, x, highlightY), 10);
        assertColor(BLACK, rgb(shown, x, penY), 10);
        paint.findViewById(R.id.menu_item_reundo).performClick();
        assertColor(HIGHLIGHT, rgb(render(drawing), x, highlightY), 10);

        paint.findViewById(R.id.save).performClick();
        byte[] saved = Files.readAllBytes(files.get(0).toPath());
        // The file starts with 0xFF 0xD8, the JPEG start marker, so the page is written as JPEG;
        // the looser tolerances below allow for its lossy compression.
        assertEquals((byte) 0xFF, saved[0]);
        assertEquals((byte) 0xD8, saved[1]);
        Bitmap page = BitmapFactory.decodeFile(files.get(0).getPath());
        // The page is saved at the drawing view's width. The red sampled at a tenth of the height
        // shows the page outside the strokes is kept.
        assertEquals(drawing.getWidth(), page.getWidth());
        assertColor(BLACK, rgb(page, x, penY), 40);
        assertColor(HIGHLIGHT, rgb(page, x, highlightY), 20);
        assertColor(RED, rgb(page, x, drawing.getHeight() / 10), 20);
        assertEquals("Page Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(hasInk(textbook, R.id.viewPager));
        assertTrue(paint.isFinishing());
    }

    /** With the previous chapter joined in front, Edit and Save take the page on screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editAfterAJoinSavesThePageOnScreen() throws Exception {
        paidUser();
        // Chp_01 has 3 blue pages and Chp_02 has 5 red; card 1 opens Chp_02, and going to item 1
        // then 0 joins Chp_01 in front (3 + 5 = 8).
        storePages("English", "Book", "Chp_01", 3, BLUE);
        List<File> files = storePages("English", "Book", "Chp_02", 5, RED);
        byte[] lastPage = Files.readAllBytes(files.get(4).toPath());
        PagesActivity textbook = openTextbook(1);
        ViewPager pager = textbook.findViewById(R.id.viewPager);
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(0, false);
        assertEquals(8, pager.getAdapter().getCount());
        // Item 4 is 4 - 3 = 1 into Chp_02, so the save must hit its second file. files.get(4),
        // which the unshifted index would name, must stay byte for byte the same.
        pager.setCurrentItem(4, false);

        PaintWorkActivity paint = openEditor(textbook, R.id.share_image);
        stroke(paint, 0.5f);
        paint.findViewById(R.id.save).performClick();

        Bitmap page = BitmapFactory.decodeFile(files.get(1).getPath());
        assertColor(BLACK, rgb(page, page.getWidth() / 2, (int) (page.getHeight() * 0.5f)), 40);
        assertArrayEquals(lastPage, Files.readAllBytes(files.get(4).toPath()));
        assertTrue(hasInk(textbook, R.id.viewPager));
    }

    /** A page that can't be read or written is reported; the editor opens and stays open with the drawing. */
    @Test
    public void unreadableAndUnwritablePageIsReportedAndTheEditorStays() throws Exception {
        paidUser();
        List<File> files = storePages("English", "Book", "Chp_01", 2, RED);
        PagesActivity textbook = openTextbook(0);
        // Replacing the first page file with a directory makes both the read on open and the write
        // on save fail; each failure is reported by toast and the editor stays open.
        assertTrue(files.get(0).delete() && files.get(0).mkdir());
        PaintWorkActivity paint = openEditor(textbook, R.id.share_image);
        assertEquals("Error./........,", ShadowToast.getTextOfLatestToast());
        stroke(paint, 0.5f);
        paint.findViewById(R.id.save).performClick();
        assertEquals("Page not saved", ShadowToast.getTextOfLatestToast());
        assertFalse(paint.isFinishing());
    }

    @Test
    public void backClosesWithoutSavingAndStorageIsAskedOnlyWhenNotGranted() throws Exception {
        paidUser();
        List<File> files = storePages("English", "Book", "Chp_01", 2, RED);
        byte[] before = Files.readAllBytes(files.get(0).toPath());
        PagesActivity textbook = openTextbook(0);
        PaintWorkActivity paint = openEditor(textbook, R.id.share_image);
        ShadowActivity.PermissionsRequest asked = shadowOf(paint).getLastRequestedPermission();
        // Without the storage permission, opening the editor asks for WRITE_EXTERNAL_STORAGE with
        // request code 112; once the permission is granted, the next editor asks nothing.
        assertEquals(112, asked.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);

        stroke(paint, 0.5f);
        // Back finishes without writing: the file keeps its bytes and no Page Saved toast appears.
        paint.findViewById(R.id.btnback1).performClick();
        assertTrue(paint.isFinishing());
        assertArrayEquals(before, Files.readAllBytes(files.get(0).toPath()));
        assertNotEquals("Page Saved", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        PaintWorkActivity granted = openEditor(textbook, R.id.share_image);
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveFromKeyBookViewWritesThePageAndReachesNoOtherScreen() throws Exception {
        paidUser();
        storePages("English", "Book", "Chp_01", 2, RED);
        // The key book's own Chp_01 pages are blue, distinct from the red textbook pages, so the
        // save can be seen to land on the key-book file.
        List<File> keyFiles = storePages("English", "Keybook", "Chp_01", 2, BLUE);
        byte[] before = Files.readAllBytes(keyFiles.get(0).toPath());
        PagesActivity textbook = openTextbook(0);
        textbook.findViewById(R.id.keyBook).performClick();
        KeyBookActivity keyBook = next(textbook);

        // This time the editor opens from the key-book screen's edit_image button, not from the
        // pages screen.
        PaintWorkActivity paint = openEditor(keyBook, R.id.edit_image);
        stroke(paint, 0.5f);
        paint.findViewById(R.id.save).performClick();

        assertEquals("Page Saved", ShadowToast.getTextOfLatestToast());
        // The key-book file changes, the key-book screen stays open, and the textbook pager shows
        // no ink, so the save reached no other screen.
        assertFalse(java.util.Arrays.equals(before, Files.readAllBytes(keyFiles.get(0).toPath())));
        assertTrue(paint.isFinishing());
        assertFalse(keyBook.isFinishing());
        assertFalse(hasInk(textbook, R.id.viewPager));
    }

    private static Bitmap render(View view) {
        // Drawing the view into an ARGB_8888 bitmap of its own size captures the background page
        // and the strokes together, as the user sees them.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** How many rows around (x, y) have the colour {@code rgb}: the stroke's width there. */
    private static int rowsOf(Bitmap image, int x, int y, int rgb) {
        // Walks up and down from (x, y) while pixels stay near rgb, stopping at the image edges; a
        // centre row with one matching row above and one below gives 3.
        int top = y;
        int bottom = y;
        while (top > 0 && near(rgb, rgb(image, x, top - 1))) top--;
        while (bottom < image.getHeight() - 1 && near(rgb, rgb(image, x, bottom + 1))) bottom++;
        return bottom - top + 1;
    }

    private static boolean near(int expected, int actual) {
        // Shifts 0, 8 and 16 pick out blue, green and red; the alpha byte is never compared, and
        // any channel off by more than 10 fails.
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs(((expected >> shift) & 0xff) - ((actual >> shift) & 0xff)) > 10) return false;
        }
        return true;
    }
}
