/*
 * Builds its view again on each onCreateView from a new ChapterStore, so the list reflects the
 * chapters at that moment. The cast requires the host to be a ChapterActivity; any other host
 * throws ClassCastException.
 */
package fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.chapters.ChapterStore;

import com.draterel.BIOLOGY.classIX.New_Activities.ChapterActivity;

/**
 * English textbook chapter list (platform Fragment: ChapterActivity adds it through
 * getFragmentManager()). A card click goes to ChapterActivity.onClickCardView.
 */
public class DefaultChapterFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ChapterActivity activity = (ChapterActivity) getActivity();
        return ChapterCards.build(inflater, new ChapterStore(activity).getChapters(), activity::onClickCardView);
    }
}
