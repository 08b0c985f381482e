/*
 * Feeds a ViewPager from a list of ValueHolders. instantiateItem turns each value into a file,
 * decodes it into the page layout's image and adds that view to the container, and destroyItem
 * removes it again. The three list methods change the list in place. getItemPosition then makes
 * every change redraw all live pages.
 */
package adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.chapters.ValueHolder;

import com.draterel.BIOLOGY.classIX.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows one page image per ValueHolder. A value is either an absolute file path or a bare name
 * stored as chapterDir/<name>.jpg. The adapter works on the list that its caller hands it, so the
 * joined pages stand in the caller's list at the pager's positions, and an edited holder is drawn
 * again after refresh().
 */
public class PageAdapter extends PagerAdapter {
    private final Context context;
    private final int itemLayout;
    private final ArrayList<ValueHolder> pages;
    private final File chapterDir;

    /**
     * The list is kept as given, not copied, so edits made through this adapter also change the
     * caller's list.
     */
    public PageAdapter(Context context, int itemLayout, ArrayList<ValueHolder> pages, File chapterDir, String chapterName) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.pages = pages;
        this.chapterDir = chapterDir;
    }

    @Override
    public int getCount() {
        // Read from the live list on every call, so the count follows prepends and appends at
        // once.
        return pages.size();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** Replaces all pages; the caller calls refresh(). */
    public void reloadPages(ArrayList<ValueHolder> newPages) {
        // newPages must not be this adapter's own list, because clear would empty it before the
        // copy.
        pages.clear();
        pages.addAll(newPages);
    }

    /** Puts the given (previous chapter's) pages in front; the caller calls refresh(). */
    public void prependPages(ArrayList<ValueHolder> previousPages) {
        // Pages already shown move up by previousPages.size(). This method does not move the
        // pager's current item, so the same index now shows a different page unless the caller
        // moves it.
        pages.addAll(0, previousPages);
    }

    /** Adds the given (next chapter's) pages at the end and notifies the pager. */
    public void appendPages(ArrayList<ValueHolder> nextPages) {
        pages.addAll(nextPages);
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with the container as parent so it gets fitting layout params, but not
        // attached; addView below attaches it once the image is set.
        View view = LayoutInflater.from(context).inflate(itemLayout, container, false);
        String value = pages.get(position).getValue();
        File file = new File(value);
        if (!file.isAbsolute()) {
            // A bare name such as "Textbook_math10_page_001" becomes
            // chapterDir/Textbook_math10_page_001.jpg, while an absolute path is used as it is.
            file = new File(chapterDir, value + ".jpg");
        }
        ImageView imageView = view.findViewById(R.id.page_image);
        // decodeFile returns null for a missing or unreadable file, which leaves the image empty
        // instead of failing.
        imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so comparing identity is
        // enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged.
        // This is needed because a prepend shifts every position: after 12 pages go in front, the
        // view at position 0 belongs at 12.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
