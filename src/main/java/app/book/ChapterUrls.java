/*
 * Builds download URLs for book chapters and holds the shared names used for saved pages. Each
 * getter maps a zero-based id from 0 to 9 onto chapters 1 to 10 by joining a base URL, a chapter
 * segment and the shared query suffix; any other id returns an empty string. The fields are
 * public, static and non-final, so any code may reassign them, and URLs built afterwards use the
 * new values.
 */
package app.book;

import android.os.Environment;

public class ChapterUrls {

    public static String folderName = ".Textbookmath10";
    /**
     * Evaluated once at class initialization from the external storage root and folderName; a
     * later change to folderName leaves it as it was.
     */
    public static String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderName + "/";

    /**
     * Both page downloaders prefix every saved image name with this, as in filePrefix +
     * "_page_007.jpg".
     */
    public static String filePrefix = "Textbook_math10";

    /**
     * The four base URLs are built from this value when the class is initialized; assigning it
     * later does not change them.
     */
    public static String domain = "books.example";
    public static String textbookEmBaseUrl = "https://" + domain + "/api/Class_9/Biology/Textbook_EM/";
    public static String keybookEmBaseUrl = "https://" + domain + "/api/Class_9/Biology/Keybook_EM/";


    public static String textbookUmBaseUrl = "https://" + domain + "/api/Class_9/Biology/Textbook_UM/";
    public static String keybookUmBaseUrl = "https://" + domain + "/api/Class_9/Biology/Keybook_UM/";

    /**
     * Appended after the chapter segment of every URL returned below.
     */
    public static String querySuffix = "/?all=yes&c=API_KEY_PLACEHOLDER";


    /**
     * Unlike the other three getters, chapter segments here are not zero-padded: id 0 gives
     * "Chp_1" and id 9 gives "Chp_10".
     */
    public static String getTextbookUmChapterUrl(int id) {
        if (id == 0) {
            return textbookUmBaseUrl + "Chp_1" + querySuffix;

        } else if (id == 1) {
            return textbookUmBaseUrl + "Chp_2" + querySuffix;
        } else if (id == 2) {
            return textbookUmBaseUrl + "Chp_3" + querySuffix;
        } else if (id == 3) {
            return textbookUmBaseUrl + "Chp_4" + querySuffix;
        } else if (id == 4) {
            return textbookUmBaseUrl + "Chp_5" + querySuffix;
        } else if (id == 5) {
            return textbookUmBaseUrl + "Chp_6" + querySuffix;
        } else if (id == 6) {
            return textbookUmBaseUrl + "Chp_7" + querySuffix;
        } else if (id == 7) {
            return textbookUmBaseUrl + "Chp_8" + querySuffix;
        } else if (id == 8) {
            return textbookUmBaseUrl + "Chp_9" + querySuffix;
        } else if (id == 9) {
            return textbookUmBaseUrl + "Chp_10" + querySuffix;
        }
        // Negative ids and ids above 9 fall through to an empty string rather than throwing.
        return "";
    }


    /**
     * Example: id 2 returns textbookEmBaseUrl + "Chp_03" + querySuffix; ids below 9 use a
     * two-digit padded number.
     */
    public static String getTextbookEmChapterUrl(int id) {
        if (id == 0) {
            return textbookEmBaseUrl + "Chp_01" + querySuffix;

        } else if (id == 1) {
            return textbookEmBaseUrl + "Chp_02" + querySuffix;
        } else if (id == 2) {
            return textbookEmBaseUrl + "Chp_03" + querySuffix;
        } else if (id == 3) {
            return textbookEmBaseUrl + "Chp_04" + querySuffix;
        } else if (id == 4) {
            return textbookEmBaseUrl + "Chp_05" + querySuffix;
        } else if (id == 5) {
            return textbookEmBaseUrl + "Chp_06" + querySuffix;
        } else if (id == 6) {
            return textbookEmBaseUrl + "Chp_07" + querySuffix;
        } else if (id == 7) {
            return textbookEmBaseUrl + "Chp_08" + querySuffix;
        } else if (id == 8) {
            return textbookEmBaseUrl + "Chp_09" + querySuffix;
        } else if (id == 9) {
            return textbookEmBaseUrl + "Chp_10" + querySuffix;
        }
        return "";
    }

    /**
     * Same mapping as getTextbookEmChapterUrl over the English keybook base, e.g. id 9 gives
     * "Chp_10".
     */
    public static String getKeybookEmChapterUrl(int id) {
        if (id == 0) {
            return keybookEmBaseUrl + "Chp_01" + querySuffix;

        } else if (id == 1) {
            return keybookEmBaseUrl + "Chp_02" + querySuffix;
        } else if (id == 2) {
            return keybookEmBaseUrl + "Chp_03" + querySuffix;
        } else if (id == 3) {
            return keybookEmBaseUrl + "Chp_04" + querySuffix;
        } else if (id == 4) {
            return keybookEmBaseUrl + "Chp_05" + querySuffix;
        } else if (id == 5) {
            return keybookEmBaseUrl + "Chp_06" + querySuffix;
        } else if (id == 6) {
            return keybookEmBaseUrl + "Chp_07" + querySuffix;
        } else if (id == 7) {
            return keybookEmBaseUrl + "Chp_08" + querySuffix;
        } else if (id == 8) {
            return keybookEmBaseUrl + "Chp_09" + querySuffix;
        } else if (id == 9) {
            return keybookEmBaseUrl + "Chp_10" + querySuffix;
        }
        return "";
    }

    /**
     * Same mapping over the Urdu keybook base, padded like the English getters.
     */
    public static String getKeybookUmChapterUrl(int id) {
        if (id == 0) {
            return keybookUmBaseUrl + "Chp_01" + querySuffix;

        } else if (id == 1) {
            return keybookUmBaseUrl + "Chp_02" + querySuffix;
        } else if (id == 2) {
            return keybookUmBaseUrl + "Chp_03" + querySuffix;
        } else if (id == 3) {
            return keybookUmBaseUrl + "Chp_04" + querySuffix;
        } else if (id == 4) {
            return keybookUmBaseUrl + "Chp_05" + querySuffix;
        } else if (id == 5) {
            return keybookUmBaseUrl + "Chp_06" + querySuffix;
        } else if (id == 6) {
            return keybookUmBaseUrl + "Chp_07" + querySuffix;
        } else if (id == 7) {
            return keybookUmBaseUrl + "Chp_08" + querySuffix;
        } else if (id == 8) {
            return keybookUmBaseUrl + "Chp_09" + querySuffix;
        } else if (id == 9) {
            return keybookUmBaseUrl + "Chp_10" + querySuffix;
        }
        return "";
    }

}
