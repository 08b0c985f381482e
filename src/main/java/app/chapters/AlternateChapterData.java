/*
 * Holds a fixed table of ten chapter titles, written as Unicode escapes, with their start pages.
 * Static lookups map a position or a key from "Chp_01" to "Chp_10" to a page, or to the
 * neighbouring chapter key. Unmatched keys give "" or 0, and moving past either end gives "none".
 * pageForIndex uses its own list of page numbers, not pageStarts. getChapters pairs each title
 * with pageStarts at the same position.
 */
package app.chapters;

import android.content.Context;

import java.util.ArrayList;

public class AlternateChapterData {
    /**
     * Static, so every constructor call replaces the value for all instances.
     */
    private static Context context;

    /**
     * Parallel to titles by position, and the same numbers as getChapterPage: "Chp_01" is 5, which
     * is pageStarts[0].
     */
    public static final int[] pageStarts = {5, 30, 47, 80, 130, 154, 167, 187, 228, 272};

    /**
     * Must have no more entries than pageStarts, because getChapters indexes both arrays with the
     * same i.
     */
    public static final String[] titles = {
            "\u0628\u0627\u06c1\u06cc\u0648\u0644\u0648\u062c\u06cc \u06a9\u0627 \u062a\u0639\u0627\u0631\u0641",
            "\u0628\u0627\u06c1\u06cc\u0648\u0644\u0648\u062c\u06cc\u06a9\u0644 \u067e\u0631\u0627\u0628\u0644\u0645 \u06a9\u0648 \u062d\u0644 \u06a9\u0631\u0646\u0627",
            "\u0628\u0627\u06c1\u06cc\u0648\u0688\u0627\u06c1\u06cc\u0648\u0631\u0633\u0679\u06cc",
            "\u0633\u06cc\u0644\u0632 \u0627\u0648\u0631 \u0679\u0634\u0648\u0632",
            "\u0633\u06cc\u0644 \u0633\u0627\u06c1\u06cc\u06a9\u0644",
            "\u0627\u06cc\u0646\u0632\u0627\u06c1\u0645\u0632",
            "\u0628\u0627\u06c1\u06cc\u0648\u0627\u0646\u0631\u062c\u06cc\u0679\u06a9\u0633",
            "\u0632\u0646\u062f\u06af\u06cc \u06a9\u06d2 \u0627\u0641\u0639\u0627\u0644",
            "\u0679\u0631\u0627\u0646\u0633\u067e\u0648\u0631\u0679",
            "\u06af\u0644\u0648\u0633\u0631\u06cc"};

    public AlternateChapterData(Context c) {
        context = c;
    }
    /**
     * Pages come from this switch, not from pageStarts. For example index 0 gives 7, where
     * pageStarts[0] is 5, and index 3 gives 69. Only 0 through 8 are covered, so 9, negative or
     * larger indices return 0.
     */
    public static int pageForIndex(int index) {
        int page = 0;
        switch (index) {
            case 0:
                page = 7;
                break;
            case 1:
                page = 29;
                break;
            case 2:
                page = 44;
                break;
            case 3:
                page = 69;
                break;
            case 4:
                page = 111;
                break;
            case 5:
                page = 134;
                break;
            case 6:
                page = 147;
                break;
            case 7:
                page = 174;
                break;
            case 8:
                page = 211;
                break;
        }
        return page;
    }
    /**
     * Matches pageStarts by chapter number, so "Chp_04" gives 80 = pageStarts[3]. Any other key
     * returns 0, and a null key throws NullPointerException from the string switch.
     */
    public static int getChapterPage(String chapterName){
        int pageNumber = 0;
        switch (chapterName){
            case "Chp_01":
                pageNumber = 5;
                break;
            case "Chp_02":
                pageNumber = 30;
                break;
            case "Chp_03":
                pageNumber = 47;
                break;
            case "Chp_04":
                pageNumber = 80;
                break;
            case "Chp_05":
                pageNumber = 130;
                break;
            case "Chp_06":
                pageNumber = 154;
                break;
            case "Chp_07":
                pageNumber = 167;
                break;
            case "Chp_08":
                pageNumber = 187;
                break;
            case "Chp_09":
                pageNumber = 228;
                break;
            case "Chp_10":
                pageNumber = 272;
                break;
        }
        return pageNumber;
    }
    /**
     * "Chp_10" leads to "none", and an unrecognised key gives "". Callers need to tell these two
     * results apart.
     */
    public static String nextChapter(String currentChapter) {
        String chapterName = "";
        switch (currentChapter){
            case "Chp_01":
                chapterName = "Chp_02";
                break;
            case "Chp_02":
                chapterName = "Chp_03";
                break;
            case "Chp_03":
                chapterName = "Chp_04";
                break;
            case "Chp_04":
                chapterName = "Chp_05";
                break;
            case "Chp_05":
                chapterName = "Chp_06";
                break;
            case "Chp_06":
                chapterName = "Chp_07";
                break;
            case "Chp_07":
                chapterName = "Chp_08";
                break;
            case "Chp_08":
                chapterName = "Chp_09";
                break;
            case "Chp_09":
                chapterName = "Chp_10";
                break;
            case "Chp_10":
                chapterName = "none";
                break;
        }
        return chapterName;
    }
    /**
     * Mirror of nextChapter: "Chp_01" gives "none", and an unknown key gives "".
     */
    public static String previousChapter(String currentChapter){
        String chapterName = "";
        switch (currentChapter){
            case "Chp_01":
                chapterName = "none";
                break;
            case "Chp_02":
                chapterName = "Chp_01";
                break;
            case "Chp_03":
                chapterName = "Chp_02";
                break;
            case "Chp_04":
                chapterName = "Chp_03";
                break;
            case "Chp_05":
                chapterName = "Chp_04";
                break;
            case "Chp_06":
                chapterName = "Chp_05";
                break;
            case "Chp_07":
                chapterName = "Chp_06";
                break;
            case "Chp_08":
                chapterName = "Chp_07";
                break;
            case "Chp_09":
                chapterName = "Chp_08";
                break;
            case "Chp_10":
                chapterName = "Chp_09";
                break;
        }
        return chapterName;
    }

    /**
     * Builds a new list on each call, so callers may change it without touching the static arrays.
     */
    public ArrayList<ChapterInfo> getChapters() {
        ArrayList<ChapterInfo> chapterList = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            chapterList.add(new ChapterInfo(titles[i],  pageStarts[i]));
        }
        return chapterList;
    }
}
