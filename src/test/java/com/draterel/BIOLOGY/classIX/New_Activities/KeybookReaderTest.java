/*
 * Drives the key-book reader, KeybookPagesActivity, under Robolectric. Each test first opens the
 * key-book list, stores chapters of three pages each in a temporary folder, and then opens a card,
 * so the reader starts from the list the way a user reaches it. swipeTo moves the ViewPager and
 * drains the main looper; the assertions then read the title, page number, pager size and any
 * dialog. shownDialog and press work on the latest Robolectric dialog, so each alert must be
 * checked before another dialog replaces it.
 */
package com.draterel.BIOLOGY.classIX.New_Activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.draterel.BIOLOGY.classIX.AppTestSupport;
import com.draterel.BIOLOGY.classIX.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.book.AppPrefs;
import app.chapters.AlternateChapterData;

import static android.os.Looper.getMainLooper;
import static com.draterel.BIOLOGY.classIX.New_Activities.KeybookListTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Key-book reader: pages, neighbour chapters, alerts, the textbook button, back. */
@RunWith(RobolectricTestRunner.class)
public class KeybookReaderTest {
    /**
     * Gives each test its own root folder for the stored chapter pages.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The list with the given stored chapters, then the reader of one of them. */
    private KeybookPagesActivity openReader(String lang, int card, String... chapters) throws Exception {
        // Goes online before the list opens. The chapters are stored after the list exists because
        // store takes the list activity, and the card index then picks among them: card 1 opens
        // the second chapter in these tests.
        AppTestSupport.setOnline(true);
        KeybookMainActivity list = KeybookListTest.openKeybookList();
        for (String chapter : chapters) KeybookListTest.store(tmp.getRoot(), list, lang, "Keybook", chapter, 3);
        return KeybookListTest.openCard(list, card);
    }

    private static void swipeTo(KeybookPagesActivity reader, int item) {
        ((ViewPager) reader.findViewById(R.id.viewPagerKBUrdu)).setCurrentItem(item);
        // Idling the main looper runs the work the page change posts, such as joining a neighbour
        // chapter or showing an alert, before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Collects, depth first, the text of every TextView under a view, each followed by a space.
     * Buttons are TextViews, so a dialog's title, message and button labels all land in one
     * string.
     */
    private static String words(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(words(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    static String shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns the dialog's text only while it is still showing, and an empty string when there
        // is no dialog or it was dismissed, so comparing with the empty string proves no alert is
        // up.
        return d != null && d.isShowing() ? words(d.getWindow().getDecorView()) : "";
    }

    private static void press(String label) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the label, ignoring case, so every
        // button whose text holds the label is clicked, not only an exact match.
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (v instanceof Button) v.performClick();
    }

    @Test
    public void titleAndPageNumberFollowThePageAcrossJoinedChapters() throws Exception {
        // Three chapters of three pages each; card 1 opens the middle one, which is shown at item
        // 0 as page 18.
        KeybookPagesActivity reader = openReader("English", 1, "Chp_01", "Chp_02", "Chp_03");
        ViewPager pager = reader.findViewById(R.id.viewPagerKBUrdu);
        assertEquals("Solving A Biological \n Problem", text(reader, R.id.subjectName));
        assertEquals("18", text(reader, R.id.page_number));
        swipeTo(reader, 1);
        assertEquals("19", text(reader, R.id.page_number));
        swipeTo(reader, 2);
        // Reaching item 2, the last of three, appends the next chapter's three pages (3 + 3 = 6),
        // and no alert appears because a neighbour exists.
        assertEquals("the next chapter joins at the last page", 6, pager.getAdapter().getCount());
        assertEquals("", shownDialog());
        swipeTo(reader, 3);
        assertEquals("Biodiversity", text(reader, R.id.subjectName));
        // Moving off and back onto item 0 prepends the previous chapter (6 + 3 = 9 items), and the
        // shown item moves from 0 to 3 so the same page stays on screen.
        swipeTo(reader, 1);
        swipeTo(reader, 0);
        assertEquals("the previous chapter joins at the first page", 9, pager.getAdapter().getCount());
        assertEquals(3, pager.getCurrentItem());
        assertEquals("Solving A Biological \n Problem", text(reader, R.id.subjectName));
        assertEquals("18", text(reader, R.id.page_number));
        // Item 2 is now the last page of the first chapter, one before page 18. Item 6 is the
        // third chapter's first page, three items after page 18 at item 3, so it reads 21.
        swipeTo(reader, 2);
        assertEquals("Introduction To Biology", text(reader, R.id.subjectName));
        assertEquals("17", text(reader, R.id.page_number));
        swipeTo(reader, 6);
        assertEquals("Biodiversity", text(reader, R.id.subjectName));
        assertEquals("21", text(reader, R.id.page_number));
    }

    /** Opened without its bundle, the chapter opens from its name and Edit takes the page shown. */
    @Test
    public void openedWithoutItsBundleTheChapterOpensAndEditsThePageShown() throws Exception {
        // Builds the reader by hand so the "bundle" extra can be removed from the intent the list
        // sent; the reader must still load the chapter's three pages from the rest of the intent.
        AppTestSupport.setOnline(true);
        KeybookMainActivity list = KeybookListTest.openKeybookList();
        KeybookListTest.store(tmp.getRoot(), list, "English", "Keybook", "Chp_01", 3);
        KeybookListTest.clickCard(list, 0);
        // Waits until the list has started an activity, since the click need not start it at once.
        AppTestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent started = shadowOf(list).getNextStartedActivity();
        started.removeExtra("bundle");
        KeybookPagesActivity reader = Robolectric.buildActivity(KeybookPagesActivity.class, started).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(3, ((ViewPager) reader.findViewById(R.id.viewPagerKBUrdu)).getAdapter().getCount());
        reader.findViewById(R.id.share_image).performClick();
        // Edit (share_image) starts the editor for a result, carrying the index of the shown page:
        // 0 here, as nothing was swiped.
        assertEquals(0, shadowOf(reader).getNextStartedActivityForResult().intent.getIntExtra("page", -1));
    }

    @Test
    public void alertsAtTheEndsOfAChapterWithoutStoredNeighbours() throws Exception {
        // Only the middle chapter is stored, so neither end has a neighbour to join and the alerts
        // appear instead.
        KeybookPagesActivity reader = openReader("English", 1, "Chp_02");
        swipeTo(reader, 1);
        swipeTo(reader, 0);
        assertTrue(shownDialog().contains("First Page Alert!"));
        // No closes the alert and leaves the reader open; Yes on the last-page alert starts
        // ChapterActivity instead.
        press("No");
        assertEquals("", shownDialog());
        swipeTo(reader, 2);
        assertTrue(shownDialog().contains("Last Page Alert!"));
        press("Yes");
        assertEquals(ChapterActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backSavesThePlaceAndReturnsToTheList() throws Exception {
        KeybookPagesActivity reader = openReader("English", 1, "Chp_02");
        swipeTo(reader, 1);
        // In the English reader the textbook button shows a not-available toast and starts
        // nothing.
        reader.findViewById(R.id.textBook).performClick();
        assertEquals("Biology EM Keybook is not available!!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reader).getNextStartedActivity());
        reader.findViewById(R.id.btnback).performClick();
        AppPrefs prefs = new AppPrefs(reader);
        // Back stores the shown item (1) and the chapter index (1, from card 1), then starts the
        // list and finishes.
        assertEquals(1, prefs.getInt("pageNumber"));
        assertEquals(1, prefs.getInt("chapNumber"));
        assertEquals(KeybookMainActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reader.isFinishing());
    }

    @Test
    public void urduReaderUsesUrduTitlesAndItsTextbookButtonOpensTheChapterList() throws Exception {
        // Switches to Urdu before the list opens, so the reader takes Urdu titles and numbering:
        // card 0 shows page 5 at item 0 and page 6 at item 1. Here the textbook button opens
        // ChapterActivity rather than showing a toast.
        KeybookListTest.setUrdu();
        KeybookPagesActivity reader = openReader("Urdu", 0, "Chp_01");
        assertEquals(AlternateChapterData.titles[0], text(reader, R.id.subjectName));
        assertEquals("5", text(reader, R.id.page_number));
        swipeTo(reader, 1);
        assertEquals("6", text(reader, R.id.page_number));
        reader.findViewById(R.id.textBook).performClick();
        assertEquals(ChapterActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }
}
