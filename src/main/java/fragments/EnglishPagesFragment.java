/*
 * Builds its view from a new ChapterData each time onCreateView runs. The cast requires a
 * KeybookMainActivity host; any other activity throws ClassCastException.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.chapters.ChapterData;

import com.draterel.BIOLOGY.classIX.New_Activities.KeybookMainActivity;

/**
 * English key-book chapter list. A card click goes to
 * KeybookMainActivity.onClickKBEnglishCardView.
 */
public class EnglishPagesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KeybookMainActivity activity = (KeybookMainActivity) getActivity();
        return ChapterCards.build(inflater, new ChapterData(activity).getChapters(), activity::onClickKBEnglishCardView);
    }
}
