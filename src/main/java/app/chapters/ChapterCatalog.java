/*
 * Static lookup tables for a nine-chapter book. Chapter titles and start pages are held in
 * parallel arrays, and switch-based maps take ids of the form "Chp_NN" to a keybook name, a
 * neighbouring chapter or a page offset. Each lookup is a static method that returns a sentinel
 * ("", "none" or 0) for a non-null id it does not know. The only instance method, getChapters,
 * pairs the two arrays into ChapterInfo objects in index order. As a result, index i of that list,
 * of both arrays and of pageOffsetAt all refer to the same chapter.
 */
package app.chapters;

import android.content.Context;

import java.util.ArrayList;

public class ChapterCatalog {
    /**
     * Titles are in reading order, and index i must match chapterStartPages[i] and
     * pageOffsetAt(i). Adding or removing a chapter here means changing both arrays and every
     * switch below.
     */
    public static final String[] chapterTitles = new String[]{
            "\u0628\u0627\u06c1\u06cc\u0648\u0644\u0648\u062c\u06cc \u06a9\u0627 \u062a\u0639\u0627\u0631\u0641",
            "\u0628\u0627\u06c1\u06cc\u0648\u0644\u0648\u062c\u06cc\u06a9\u0644 \u067e\u0631\u0627\u0628\u0644\u0645 \u06a9\u0648 \u062d\u0644 \u06a9\u0631\u0646\u0627",
            "\u0628\u0627\u06c1\u06cc\u0648\u0688\u0627\u06c1\u06cc\u0648\u0631\u0633\u0679\u06cc",
            "\u0633\u06cc\u0644\u0632 \u0627\u0648\u0631 \u0679\u0634\u0648\u0632",
            "\u0633\u06cc\u0644 \u0633\u0627\u06c1\u06cc\u06a9\u0644",
            "\u0627\u06cc\u0646\u0632\u0627\u06c1\u0645\u0632",
            "\u0628\u0627\u06c1\u06cc\u0648\u0627\u0646\u0631\u062c\u06cc\u0679\u06a9\u0633",
            "\u0632\u0646\u062f\u06af\u06cc \u06a9\u06d2 \u0627\u0641\u0639\u0627\u0644",
            "\u0679\u0631\u0627\u0646\u0633\u067e\u0648\u0631\u0679"
    };

    /**
     * Holds one start page per title. Each value is exactly 6 less than the matching
     * pageOffsetOf/pageOffsetAt result; for example, index 1 starts at 23 and its offset is 29.
     */
    public static final int[] chapterStartPages = new int[]{
            1, 23, 38, 63, 105, 128, 141, 168, 205
    };
    /**
     * The field is static, so each construction replaces the one value shared by all instances.
     */
    private static Context context;

    public ChapterCatalog(Context context) {
        this.context = context;
    }

    /**
     * Appends "_keybook" for the ids Chp_01 through Chp_10, so "Chp_03" gives "Chp_03_keybook".
     * Any other id falls through to "". A null id throws NullPointerException, because a String
     * switch calls hashCode on it.
     */
    public static String getKeybookName(String chapter) {
        String keybookName = "";
        switch (chapter) {
            case "Chp_01":
                keybookName = "Chp_01_keybook";
                break;

            case "Chp_02":
                keybookName = "Chp_02_keybook";
                break;

            case "Chp_03":
                keybookName = "Chp_03_keybook";
                break;

            case "Chp_04":
                keybookName = "Chp_04_keybook";
                break;

            case "Chp_05":
                keybookName = "Chp_05_keybook";
                break;

            case "Chp_06":
                keybookName = "Chp_06_keybook";
                break;

            case "Chp_07":
                keybookName = "Chp_07_keybook";
                break;

            case "Chp_08":
                keybookName = "Chp_08_keybook";
                break;

            case "Chp_09":
                keybookName = "Chp_09_keybook";
                break;

            case "Chp_10":
                keybookName = "Chp_10_keybook";
                break;

        }
        return keybookName;
    }

    // "none" marks the first chapter, "" an unknown one
    public static String previousChapter(String currentChapter) {
        // Matching is exact and case-sensitive, so "chp_01" or "Chp_1" also leaves the default "".
        String prevChapter = "";
        switch (currentChapter) {
            case "Chp_01":
                prevChapter = "none";
                break;
            case "Chp_02":
                prevChapter = "Chp_01";
                break;
            case "Chp_03":
                prevChapter = "Chp_02";
                break;
            case "Chp_04":
                prevChapter = "Chp_03";
                break;
            case "Chp_05":
                prevChapter = "Chp_04";
                break;
            case "Chp_06":
                prevChapter = "Chp_05";
                break;
            case "Chp_07":
                prevChapter = "Chp_06";
                break;
            case "Chp_08":
                prevChapter = "Chp_07";
                break;
            case "Chp_09":
                prevChapter = "Chp_08";
                break;

        }
        return prevChapter;
    }

    // "none" marks the last chapter, "" an unknown one
    public static String nextChapter(String currentChapter) {
        // Mirrors previousChapter. Walking forward from Chp_01 reaches "none" after eight steps,
        // at Chp_09.
        String nextChapter = "";
        switch (currentChapter) {

            case "Chp_01":
                nextChapter = "Chp_02";
                break;
            case "Chp_02":
                nextChapter = "Chp_03";
                break;
            case "Chp_03":
                nextChapter = "Chp_04";
                break;
            case "Chp_04":
                nextChapter = "Chp_05";
                break;
            case "Chp_05":
                nextChapter = "Chp_06";
                break;
            case "Chp_06":
                nextChapter = "Chp_07";
                break;
            case "Chp_07":
                nextChapter = "Chp_08";
                break;
            case "Chp_08":
                nextChapter = "Chp_09";
                break;
            case "Chp_09":
                nextChapter = "none";
                break;


        }
        return nextChapter;
    }

    /**
     * The offset is the chapter's start page plus 6; for example, "Chp_05" gives 105 + 6 = 111.
     * Ids with no case return 0.
     */
    public static int pageOffsetOf(String chp) {
        int chpOffset = 0;
        switch (chp) {

            case "Chp_01":
                chpOffset = 7;
                break;
            case "Chp_02":
                chpOffset = 29;
                break;
            case "Chp_03":
                chpOffset = 44;
                break;
            case "Chp_04":
                chpOffset = 69;
                break;
            case "Chp_05":
                chpOffset = 111;
                break;
            case "Chp_06":
                chpOffset = 134;
                break;
            case "Chp_07":
                chpOffset = 147;
                break;
            case "Chp_08":
                chpOffset = 174;
                break;
            case "Chp_09":
                chpOffset = 211;
                break;


        }
        return chpOffset;
    }

    /**
     * Uses the same table as pageOffsetOf but keyed by a zero-based index, so pageOffsetAt(4)
     * equals pageOffsetOf("Chp_05") = 111. Indexes outside 0–8 return 0.
     */
    public static int pageOffsetAt(int chp) {
        int chpOffset = 0;
        switch (chp) {

            case 0:
                chpOffset = 7;
                break;
            case 1:
                chpOffset = 29;
                break;
            case 2:
                chpOffset = 44;
                break;
            case 3:
                chpOffset = 69;
                break;
            case 4:
                chpOffset = 111;
                break;
            case 5:
                chpOffset = 134;
                break;
            case 6:
                chpOffset = 147;
                break;
            case 7:
                chpOffset = 174;
                break;
            case 8:
                chpOffset = 211;
                break;


        }
        return chpOffset;
    }

    /**
     * Builds a new list on every call and reads both arrays at the same index. If
     * chapterStartPages were shorter than chapterTitles, the loop would throw
     * ArrayIndexOutOfBoundsException.
     */
    public ArrayList<ChapterInfo> getChapters() {
        ArrayList<ChapterInfo> list = new ArrayList<>();

        for (int i = 0; i < chapterTitles.length; i++) {
            list.add(new ChapterInfo(chapterTitles[i], chapterStartPages[i]));
        }
        return list;
    }
}
