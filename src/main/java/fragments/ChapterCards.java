/*
 * Shared by the four chapter fragments, which differ only in the chapter source and click handler
 * they pass in. A ScrollView takes a single child, so one vertical LinearLayout is its child and
 * every card goes into that list.
 */
package fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.chapters.ChapterInfo;

import com.draterel.BIOLOGY.classIX.R;

import java.util.ArrayList;

/**
 * Builds the scrolling chapter list the four chapter fragments show: one card per chapter,
 * tagged with its Integer index, with the title in R.id.unit_name.
 */
class ChapterCards {
    /**
     * Indexed by chapter position: chapter i gets the icon at index i, so more than ten chapters
     * would throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] icons = {
            R.drawable.u1, R.drawable.u2, R.drawable.u3, R.drawable.u4, R.drawable.u5,
            R.drawable.u6, R.drawable.u7, R.drawable.u8, R.drawable.u9, R.drawable.u10};

    static View build(LayoutInflater inflater, ArrayList<ChapterInfo> chapters, View.OnClickListener onCardClick) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        for (int i = 0; i < chapters.size(); i++) {
            // Inflated with the list as parent so its layout params suit a LinearLayout, but not
            // attached; addView below adds it once it is filled.
            View card = inflater.inflate(R.layout.chapter_card, list, false);
            ((ImageView) card.findViewById(R.id.unit_icon)).setImageResource(icons[i]);
            ((TextView) card.findViewById(R.id.unit_name)).setText(chapters.get(i).getTitle());
            // The click listener receives the card view, and this tag tells it which chapter was
            // tapped; the third card carries 2.
            card.setTag(Integer.valueOf(i));
            card.setOnClickListener(onCardClick);
            list.addView(card);
        }
        return scrollView;
    }
}
