/*
 * Checks ChapterUrls' URL builders, and BookFinder's listing of page files under the app's
 * external Downloads directory by language folder, book kind and chapter key.
 */
package app.book;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.chapters.ValueHolder;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BookRulesTest {

    @Test
    public void chapterUrlsPadEveryBookButTheUrduTextbook() {
        for (int i = 0; i < 10; i++) {
            // Three books use the zero-padded key, so index 0 gives Chp_01 and index 9 gives
            // Chp_10; the Urdu textbook uses Chp_1 to Chp_10.
            String padded = String.format("Chp_%02d", i + 1) + ChapterUrls.querySuffix;
            assertEquals(ChapterUrls.textbookEmBaseUrl + padded, ChapterUrls.getTextbookEmChapterUrl(i));
            assertEquals(ChapterUrls.keybookEmBaseUrl + padded, ChapterUrls.getKeybookEmChapterUrl(i));
            assertEquals(ChapterUrls.keybookUmBaseUrl + padded, ChapterUrls.getKeybookUmChapterUrl(i));
            assertEquals(ChapterUrls.textbookUmBaseUrl + "Chp_" + (i + 1) + ChapterUrls.querySuffix, ChapterUrls.getTextbookUmChapterUrl(i));
        }
        // Indexes just outside 0..9 give an empty string rather than a URL.
        for (int id : new int[]{-1, 10}) {
            assertEquals("", ChapterUrls.getTextbookEmChapterUrl(id));
            assertEquals("", ChapterUrls.getTextbookUmChapterUrl(id));
            assertEquals("", ChapterUrls.getKeybookEmChapterUrl(id));
            assertEquals("", ChapterUrls.getKeybookUmChapterUrl(id));
        }
    }

    private static File write(Context c, String folder, String name) throws Exception {
        File dir = new File(c.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // createNewFile returns false for an existing file, so writing the same name twice would
        // fail the test.
        assertTrue(file.createNewFile());
        return file;
    }

    private static List<String> values(ArrayList<ValueHolder> list) {
        List<String> out = new ArrayList<>();
        for (ValueHolder holder : list) out.add(holder.getValue());
        return out;
    }

    @Test
    public void bookFinderReadsTheChosenLanguagesFolderInPageOrder() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // Pages are created out of order (100, 009, 010), yet the listing below must come back in
        // page order.
        File p100 = write(c, "Biology_English/Book/Chp_01", "T_page_100.jpg");
        File p009 = write(c, "Biology_English/Book/Chp_01", "T_page_009.jpg");
        File p010 = write(c, "Biology_English/Book/Chp_01", "T_page_010.jpg");
        File urdu = write(c, "Biology_Urdu/Book/Chp_01", "T_page_007.jpg");
        write(c, "Biology_English/Keybook/Chp_01", "Textbook_math10_page_002.jpg");
        File k1 = write(c, "Biology_English/Keybook/Chp_01", "Textbook_math10_page_001.jpg");
        BookFinder finder = new BookFinder(c);

        // Subject-book entries are absolute paths.
        assertEquals(Arrays.asList(p009.toString(), p010.toString(), p100.toString()), values(finder.listSubjectBooks("Chp_01")));
        // Key-book entries are bare names without .jpg, and 001 comes before 002 although 002 was
        // written first.
        assertEquals(Arrays.asList("Textbook_math10_page_001", "Textbook_math10_page_002"), values(finder.listKeyBooks("Chp_01")));
        // listSubjectKeyBooks reads the same key-book folder but returns full paths.
        assertEquals(k1.toString(), finder.listSubjectKeyBooks("Chp_01").get(0).getValue());
        // A chapter folder that does not exist gives an empty list, not an error.
        assertTrue(finder.listSubjectBooks("Chp_02").isEmpty());

        // The same finder is reused after the setting changes, so the language is read on each
        // call, not when the finder is built. With no setting, the English folders are read.
        c.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putString("app_lang", "ur").commit();
        assertEquals(Arrays.asList(urdu.toString()), values(finder.listSubjectBooks("Chp_01")));
        // No Urdu key-book folder was written, so this listing is empty.
        assertTrue(finder.listKeyBooks("Chp_01").isEmpty());
    }
}
