/*
 * Lists downloaded page files for a category so a caller can show them in order. Each method reads
 * the app_lang setting to choose the English or Urdu folder under the app's Downloads directory,
 * wraps each file in a ValueHolder, sorts the list with a string comparator and returns it. The
 * list and the File array live in fields that each call replaces, so they hold the latest call's
 * results.
 */
package app.book;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.chapters.ValueHolder;
import app.util.FileNames;

public class BookFinder {
    private Context context;
    /**
     * Replaced by a fresh list on each list call; the returned list is this same object, so a
     * later call leaves lists already returned unchanged.
     */
    ArrayList<ValueHolder> bookPages;

    ArrayList<String> unusedNames = new ArrayList<String>();

    /**
     * Holds the directory listing from the most recent call that found a directory.
     */
    File[] files;
    private int pageIndex = 0;

    public BookFinder(Context context) {
        this.context = context;
    }

    /**
     * Lists the Book folder of the chosen language; each value is the file's full path.
     */
    public ArrayList<ValueHolder> listSubjectBooks(String category) {
        Log.d("book", "getFromSubjectFolder: Fetch Category -> " + category);
        this.bookPages = new ArrayList<ValueHolder>();

        File list = null;
        SharedPreferences sp = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        String appDefaultLanguage = sp.getString("app_lang", "");

        // Only an empty app_lang picks the English folder and only "ur" picks the Urdu one.
        if (appDefaultLanguage.equals("")) {
            list = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Biology_English" + File.separator + "Book" + File.separator + category);
        } else if (appDefaultLanguage.equals("ur")) {
            list = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Biology_Urdu" + File.separator + "Book" + File.separator + category);
        }


        Log.d("book", "getFromSubjectFolder: Full File path name -> " + list.getAbsolutePath());
        // When the path is not a directory the list is returned empty.
        if (list.isDirectory()) {
            files = list.listFiles();
            int limit = files.length;
            for (int i = 0; i < limit; i++) {
                ValueHolder pageNameHolder = new ValueHolder();

                Log.d("book", " filepathget +" + files[i]);
                // Concatenating with "" calls File.toString, which yields the path the File was
                // built from.
                pageNameHolder.setValue(files[i] + "");
                bookPages.add(pageNameHolder);
                // Sorting after each add keeps the list ordered, with the same result as one sort
                // at the end. With the zero-padded page names the downloaders write, string order
                // matches page order, e.g. "_page_009.jpg" sorts before "_page_010.jpg".
                Collections.sort(bookPages, new BookFinder.PageNameComparator());
            }
        } else {
            Log.d("book", " directory getFrom not visible");
        }
        return bookPages;
    }

    /**
     * Reads the Keybook folder and stores names reformatted by FileNames.formatFileName instead
     * of full paths.
     */
    public ArrayList<ValueHolder> listKeyBooks(String category) {

        Log.d("book", "getFromKBFolder: Fetch Category -> " + category);
        this.bookPages = new ArrayList<ValueHolder>();

        File list = null;
        SharedPreferences sp = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        String appDefaultLanguage = sp.getString("app_lang", "");

        if (appDefaultLanguage.equals("")) {
            list = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Biology_English" + File.separator + "Keybook" + File.separator + category);
        } else if (appDefaultLanguage.equals("ur")) {
            list = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Biology_Urdu" + File.separator + "Keybook" + File.separator + category);
        }


        Log.d("book", "getFromKBFolder: Full File path name -> " + list.getAbsolutePath());
        if (list.isDirectory()) {
            files = list.listFiles();
            int limit = files.length;
            for (int i = 0; i < limit; i++) {
                ValueHolder pageNameHolder = new ValueHolder();

                Log.d("book", " filepathget +" + files[i].getAbsolutePath());

                // Only the file name, not its path, is passed in.
                pageNameHolder.setValue(FileNames.formatFileName(files[i].getName()));
                bookPages.add(pageNameHolder);
                Collections.sort(bookPages, new BookFinder.ChapterNameComparator());
            }
        } else {
            Log.d("book", " directory getFrom not visible");
        }
        return bookPages;
    }

    /**
     * Same Keybook folder as listKeyBooks, but each value is the full path instead of a formatted
     * name.
     */
    public ArrayList<ValueHolder> listSubjectKeyBooks(String category) {
        Log.d("book", "getFromSubjectKeyBookFolder: Fetch Category -> " + category);
        this.bookPages = new ArrayList<ValueHolder>();

        File list = null;
        SharedPreferences sp = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        String appDefaultLanguage = sp.getString("app_lang", "");

        if (appDefaultLanguage.equals("")) {
            list = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Biology_English" + File.separator + "Keybook" + File.separator + category);
        } else if (appDefaultLanguage.equals("ur")) {
            list = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Biology_Urdu" + File.separator + "Keybook" + File.separator + category);
        }


        Log.d("book", "getFromSubjectKeyBookFolder: Full File path name -> " + list.getAbsolutePath());
        if (list.isDirectory()) {
            files = list.listFiles();
            int limit = files.length;
            for (int i = 0; i < limit; i++) {
                ValueHolder pageNameHolder = new ValueHolder();

                Log.d("book", " filepathget +" + files[i].getAbsolutePath());
                pageNameHolder.setValue(files[i] + "");
                bookPages.add(pageNameHolder);
                Collections.sort(bookPages, new BookFinder.ChapterNameComparator());
            }
        } else {
            Log.d("book", " directory getFrom not visible");
        }
        return bookPages;
    }


    /**
     * Orders holders by plain String.compareTo on their values, which is case-sensitive and
     * compares character by character.
     */
    public class ChapterNameComparator implements Comparator<ValueHolder> {
        @Override
        public int compare(ValueHolder o1, ValueHolder o2) {
            Log.d("book", "compare: o1 get data -> " + o1.getValue() + "o2 get data -> " + o2.getValue());
            // Both values must be at least 21 characters long; a shorter value makes substring
            // throw StringIndexOutOfBoundsException before any result is returned.
            Log.d("book", "compare: o1 data number -> " + o1.getValue().substring(21) + "o2  data number  -> " + o2.getValue().substring(21));
            return o1.getValue().compareTo(o2.getValue());
        }
    }


    /**
     * Compares exactly as ChapterNameComparator does; listSubjectBooks uses this one.
     */
    public class PageNameComparator implements Comparator<ValueHolder> {
        @Override
        public int compare(ValueHolder o1, ValueHolder o2) {
            Log.d("book", "compare: o1 get data -> " + o1.getValue() + "o2 get data -> " + o2.getValue());
            Log.d("book", "compare: o1 data number -> " + o1.getValue().substring(21) + "o2  data number  -> " + o2.getValue().substring(21));
            return o1.getValue().compareTo(o2.getValue());
        }
    }
}
