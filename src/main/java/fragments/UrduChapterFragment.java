/*
 * Builds its list from a new ChapterCatalog on every onCreateView, which gives nine cards
 * according to ChapterTablesTest. The cast requires a ChapterActivity host and throws otherwise.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.chapters.ChapterCatalog;

import com.draterel.BIOLOGY.classIX.New_Activities.ChapterActivity;

/**
 * Urdu textbook chapter list. A card click goes to ChapterActivity.onClickUrduCardView.
 */
public class UrduChapterFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ChapterActivity activity = (ChapterActivity) getActivity();
        return ChapterCards.build(inflater, new ChapterCatalog(activity).getChapters(), activity::onClickUrduCardView);
    }
}
