/*
 * Callback that receives a page number with the path of its file.
 */
package app.book;

public interface ResultListener {
    void onResult(int page, String filePath);
}
