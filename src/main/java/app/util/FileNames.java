/*
 * Stateless string helper: only the text after the last dot is cut, so "a.b.jpg" gives "a.b", and
 * a name with no dot comes back unchanged.
 */
package app.util;

/**
 * File-name helper for the stored page lists.
 */
public class FileNames {

    /**
     * The file name without its extension: "Textbook_math10_page_007.jpg" gives
     * "Textbook_math10_page_007".
     */
    public static String formatFileName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }
}
