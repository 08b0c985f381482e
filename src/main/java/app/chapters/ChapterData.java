/*
 * Holds a fixed table of ten English chapter titles, their start pages and ten drawable resource
 * ids. Lookups map a position to a page and a "Chp_NN" key to the next or previous key, with
 * "none" at either end and "" for unknown keys. getChapters pairs each title with pageStarts at
 * the same position.
 */
package app.chapters;

import android.content.Context;

import com.draterel.BIOLOGY.classIX.R;

import java.util.ArrayList;

public class ChapterData {
    private static final int[] icons;
    private static Context context;

    /**
     * Parallel to titles by position. Both pageForIndex and getChapters read their pages from
     * here.
     */
    public static final int[] pageStarts = {1, 18, 31, 50, 78, 96, 107, 126, 157, 190};

    static {
        // Filled once in the static initializer, with one id per chapter in the same order as
        // titles.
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

    /**
     * The "\n" in the second title puts a line break into that title's displayed text.
     */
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

    public ChapterData(Context c) {
        context = c;
    }



    /**
     * Returns pageStarts[index] for 0 through 9, so index 4 gives 78. Any other index falls
     * through to 0 instead of throwing.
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
     * "Chp_10" gives "none", and any key outside "Chp_01" to "Chp_10" gives "".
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
     * "Chp_01" gives "none", and unknown keys give "".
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
     * Creates a new list on each call by pairing titles[i] with pageStarts[i].
     */
    public ArrayList<ChapterInfo> getChapters() {
        ArrayList<ChapterInfo> chapterList = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            chapterList.add(new ChapterInfo(titles[i],  pageStarts[i]));
        }
        return chapterList;
    }
}
