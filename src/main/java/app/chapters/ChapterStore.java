/*
 * Holds the fixed chapter table (titles, start pages, drawable ids) along with key-based page and
 * navigation lookups. It also keeps three static lists that callers fill through setters and read
 * through getters. Because those lists are static, every caller shares them, and they stay null
 * until their setter runs. Lookups return 0 or "" for unknown keys and "none" past either end of
 * the chapter range.
 */
package app.chapters;

import android.content.Context;

import com.draterel.BIOLOGY.classIX.R;

import java.util.ArrayList;

public class ChapterStore {
    private static final int[] icons;
    private static Context context;

    /**
     * Parallel to titles. getChapterPage, pageForIndex and getChapters all give the same page for
     * a given chapter.
     */
    public static final int[] pageStarts = {1, 22, 34, 57, 109, 133, 143, 177, 220, 273};

    static {
        icons = new int[]{
                R.drawable.u1,
                R.drawable.u2,
                R.drawable.u3,
                R.drawable.u4,
                R.drawable.u5,
                R.drawable.u6,
                R.drawable.u7,
                R.drawable.u8,
                R.drawable.u9,
                R.drawable.u10,

        };

    }

    public static final String[] titles = {
            "Introduction To Biology",
            "Solving A Biological \n Problem",
            "Biodiversity",
            "Cells And Tissues",
            "Cell Cycle",
            "Enzymes",
            "Bioenergetics",
            "Nutrition",
            "Transport",
            "Glossary"};

    /**
     * Null until setSubsections is called. The setter stores the caller's list directly, so later
     * changes to that list show up here.
     */
    public static ArrayList<ValueHolder> subsections;
    public static ArrayList<ChapterInfo> chapters;
    /**
     * Holds one list for all chapters. A later setSections call replaces it, whatever chapter name
     * is passed.
     */
    public static ArrayList<ValueHolder> sections;
    public ChapterStore(Context c) {
        context = c;
    }

    /**
     * Returns the key unchanged for "Chp_01" to "Chp_09", maps "Chp_10" to "ct0", and returns ""
     * for anything else.
     */
    public static String normalizeChapter(String chapterName) {
        String normalizedChapterName = "";
        switch (chapterName){
            case "Chp_01":
                normalizedChapterName = "Chp_01";
                break;
            case "Chp_02":
                normalizedChapterName = "Chp_02";
                break;
            case "Chp_03":
                normalizedChapterName = "Chp_03";
                break;
            case "Chp_04":
                normalizedChapterName = "Chp_04";
                break;
            case "Chp_05":
                normalizedChapterName = "Chp_05";
                break;
            case "Chp_06":
                normalizedChapterName = "Chp_06";
                break;
            case "Chp_07":
                normalizedChapterName = "Chp_07";
                break;
            case "Chp_08":
                normalizedChapterName = "Chp_08";
                break;
            case "Chp_09":
                normalizedChapterName = "Chp_09";
                break;
            case "Chp_10":
                normalizedChapterName = "ct0";
                break;
        }
        return normalizedChapterName;
    }

    /**
     * Same as pageStarts[index] for 0 through 9. For example 4 gives 109, and out-of-range indices
     * give 0.
     */
    public static int pageForIndex(int index) {
        int page = 0;
        switch (index) {
            case 0:
                page = pageStarts[0];
                break;
            case 1:
                page = pageStarts[1];
                break;
            case 2:
                page = pageStarts[2];
                break;
            case 3:
                page = pageStarts[3];
                break;
            case 4:
                page = pageStarts[4];
                break;
            case 5:
                page = pageStarts[5];
                break;
            case 6:
                page = pageStarts[6];
                break;
            case 7:
                page = pageStarts[7];
                break;
            case 8:
                page = pageStarts[8];
                break;
            case 9:
                page = pageStarts[9];
                break;


        }
        return page;
    }

    /**
     * Keyed form of pageStarts: "Chp_05" gives 109 = pageStarts[4]. Unknown keys give 0, and null
     * throws NullPointerException.
     */
    public static int getChapterPage(String chapterName){
        int pageNumber = 0;
        switch (chapterName){
            case "Chp_01":
                pageNumber = 1;
                break;
            case "Chp_02":
                pageNumber = 22;
                break;
            case "Chp_03":
                pageNumber = 34;
                break;
            case "Chp_04":
                pageNumber = 57;
                break;
            case "Chp_05":
                pageNumber = 109;
                break;
            case "Chp_06":
                pageNumber = 133;
                break;
            case "Chp_07":
                pageNumber = 143;
                break;
            case "Chp_08":
                pageNumber = 177;
                break;
            case "Chp_09":
                pageNumber = 220;
                break;
            case "Chp_10":
                pageNumber = 273;
                break;
        }
        return pageNumber;
    }

    /**
     * Returns the shared list as last stored, or null if setSubsections has never run.
     */
    public static ArrayList<ValueHolder> getSubsections(){
        return subsections;
    }

    /**
     * "Chp_10" gives "none", and unmatched keys give "".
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
     * "Chp_01" gives "none", and unmatched keys give "".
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
     * The chp argument does not choose a list. The result is whatever setSections stored last, or
     * null.
     */
    public static ArrayList<ValueHolder> getSections(String chp) {
        return sections;
    }
    /**
     * chapterName is not stored, so the list applies to every chapter key.
     */
    public static void setSections(ArrayList<ValueHolder> sectionList, String chapterName){
        sections = sectionList;
    }
    /**
     * Replaces the shared chapters list. getChapters does not read it and still builds its result
     * from the arrays.
     */
    public static void setChapters(ArrayList<ChapterInfo> chapterInfoList){
        chapters = chapterInfoList;
    }

    public static void setSubsections(ArrayList<ValueHolder> subsectionList){
        subsections = subsectionList;
    }

    /**
     * Builds a new list from titles and pageStarts on each call.
     */
    public ArrayList<ChapterInfo> getChapters() {
        ArrayList<ChapterInfo> chapterList = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            chapterList.add(new ChapterInfo(titles[i],  pageStarts[i]));
        }
        return chapterList;
    }
}
