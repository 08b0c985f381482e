/*
 * Immutable pair fixed by the constructor; ChapterCards reads the title through getTitle to label
 * each chapter card.
 */
package app.chapters;

/**
 * One chapter of a book: its title and its first printed page.
 */
public class ChapterInfo {
    private final String title;
    private final int startPage;

    public ChapterInfo(String title, int startPage) {
        this.title = title;
        this.startPage = startPage;
    }

    public String getTitle() {
        return title;
    }
}
