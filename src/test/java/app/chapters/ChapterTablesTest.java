/*
 * Checks the static tables of the four chapter classes: the next and previous chains over padded
 * keys, and whether each start-page table agrees with its lookup methods.
 */
package app.chapters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.UnaryOperator;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ChapterTablesTest {

    private static String key(int index) {
        // Index 0 gives Chp_01 and index 9 gives Chp_10.
        return String.format("Chp_%02d", index + 1);
    }

    /** next walks Chp_01 .. the last chapter then "none"; previous walks back; unknown keys give "". */
    private static void walks(int chapters, UnaryOperator<String> next, UnaryOperator<String> previous) {
        for (int i = 0; i < chapters; i++) {
            assertEquals(i + 1 < chapters ? key(i + 1) : "none", next.apply(key(i)));
            assertEquals(i > 0 ? key(i - 1) : "none", previous.apply(key(i)));
        }
        // "Chp_1" lacks the zero padding, so every walker treats it as an unknown key.
        assertEquals("", next.apply("Chp_1"));
        assertEquals("", previous.apply("Chp_1"));
    }

    @Test
    public void nextAndPreviousWalkEachBooksChaptersInOrder() {
        walks(10, ChapterStore::nextChapter, ChapterStore::previousChapter);
        walks(10, ChapterData::nextChapter, ChapterData::previousChapter);
        walks(10, AlternateChapterData::nextChapter, AlternateChapterData::previousChapter);
        // ChapterCatalog has nine chapters, so Chp_09 has no next chapter.
        walks(9, ChapterCatalog::nextChapter, ChapterCatalog::previousChapter);
        // The key-book name is the chapter key with _keybook appended; normalizeChapter leaves an
        // already padded key unchanged.
        assertEquals("Chp_03_keybook", ChapterCatalog.getKeybookName("Chp_03"));
        assertEquals("Chp_07", ChapterStore.normalizeChapter("Chp_07"));
    }

    @Test
    public void startPageTablesAgreeForEveryChapter() {
        for (int i = 0; i < 10; i++) {
            assertEquals(ChapterStore.pageStarts[i], ChapterStore.getChapterPage(key(i)));
            assertEquals(ChapterStore.pageStarts[i], ChapterStore.pageForIndex(i));
            assertEquals(ChapterData.pageStarts[i], ChapterData.pageForIndex(i));
            assertEquals(AlternateChapterData.pageStarts[i], AlternateChapterData.getChapterPage(key(i)));
            // Start pages strictly rise, so each chapter begins after the one before it.
            if (i > 0) assertTrue(ChapterStore.pageStarts[i] > ChapterStore.pageStarts[i - 1]);
        }
        for (int i = 0; i < 9; i++) {
            // ChapterCatalog's offsets run six pages ahead of its start-page table, so an entry of
            // 10 gives 16.
            assertEquals(ChapterCatalog.chapterStartPages[i] + 6, ChapterCatalog.pageOffsetOf(key(i)));
            assertEquals(ChapterCatalog.chapterStartPages[i] + 6, ChapterCatalog.pageOffsetAt(i));
            if (i > 0) assertTrue(ChapterCatalog.chapterStartPages[i] > ChapterCatalog.chapterStartPages[i - 1]);
        }
        // An index one past the last chapter gives 0 rather than throwing.
        assertEquals(0, ChapterStore.pageForIndex(10));
        assertEquals(0, ChapterCatalog.pageOffsetAt(9));
        assertEquals(10, new ChapterStore(RuntimeEnvironment.getApplication()).getChapters().size());
        assertEquals(9, new ChapterCatalog(RuntimeEnvironment.getApplication()).getChapters().size());
        assertEquals(ChapterCatalog.chapterTitles[4], new ChapterCatalog(RuntimeEnvironment.getApplication()).getChapters().get(4).getTitle());
    }
}
