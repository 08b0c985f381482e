/*
 * Shows one chapter's keybook page images in a swipeable pager, and joins the neighbouring
 * chapters onto either end when their folders are already on disk. onCreate reads the chapter and
 * page from the launching intent and picks English or Urdu tables and folders from the "app_lang"
 * setting. It then builds a PageAdapter over the chapter's sections. The pager listener keeps the
 * title and printed page number in step with the position, prepends or appends neighbours, and
 * warns at a chapter edge that cannot be crossed. prevLoaded and nextLoaded record those joins and
 * steer every offset, including savePageState, which turns the position back into a chapter and
 * page pair in AppPrefs. Side buttons open a page for painting, share a screenshot or open the
 * chapter list, and ads load unless ParentActivity reports a purchase.
 */
package com.draterel.BIOLOGY.classIX.New_Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.draterel.BIOLOGY.classIX.R;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import adapter.PageAdapter;

import app.book.AppPrefs;
import app.book.BookFinder;
import app.book.ResultListener;

import app.chapters.AlternateChapterData;
import app.chapters.ChapterData;
import app.chapters.ChapterStore;
import app.chapters.ValueHolder;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * Implements ResultListener so onResult can replace a page's file path, and exposes this activity
 * through the static instance field.
 */
public class KeybookPagesActivity extends AppCompatActivity implements ResultListener{
    public FrameLayout adContainer;
    public InterstitialAd interstitialAd;
    /**
     * Holds the sections of chapterName as read in onCreate; onPageSelected declares a local of
     * the same name, which hides this field inside the listener.
     */
    ArrayList<ValueHolder> chapterPages;
    private ViewPager viewPager;
    /**
     * Pager position used by the paint button to pick an entry of pages. It is set from pageNumber
     * in onCreate, overwritten by onPageScrolled, and moved to the shifted index after a prepend
     * in onPageSelected.
     */
    int currentPage;
    private ArrayList<ValueHolder> pages;
    private TextView subjectNameView, pageNumberView, shareButtonText;
    private String chapterName = "";
    private boolean isResume = false;
    private Bundle extras = null;
    private int chapterNumber = 0;
    Context activityContext;
    private int pageNumber = 0;
    /**
     * chapterStartPage keeps the printed number of the chapter's first page from pageStarts;
     * pageChangeCount is driven by drag states in onPageScrollStateChanged.
     */
    int chapterStartPage,pageChangeCount;
    /**
     * Last position reported by onPageScrolled, which onPageScrollStateChanged reads.
     */
    int lastPosition;
    PageAdapter pagerAdapter;
    private String currentTitle = "";
    ImageView backButton;
    AppPrefs pageStore;
    /**
     * Set to this in onCreate and cleared in onDestroy only while it still points at this
     * activity, so a newer screen's registration is left in place.
     */
    public static ResultListener instance;
    File keybookDir;
    private TextView shareButton, textBookView;
    String rewardedVideoKey = "rewardedVideo";
    int pageIndex = 0;
    boolean nextPageAdded = false;
    boolean prevPageAdded = false;
    boolean adShown = false;
    /**
     * prevLoaded and nextLoaded turn true when the previous or next chapter's pages are joined to
     * the pager and are never reset, so each side is joined at most once per screen; every
     * position to page-number mapping branches on them.
     */
    boolean prevLoaded = false;
    boolean nextLoaded = false;

    /**
     * Saves the position before leaving, then opens KeybookMainActivity and finishes this screen,
     * so back goes to the main keybook screen.
     */
    @Override
    public void onBackPressed() {
        savePageState();
        Intent mainPage = new Intent(this, KeybookMainActivity.class);
        startActivity(mainPage);
        finish();
    }

    /**
     * Order matters here: the extras decide chapterNumber and pageNumber, the language decides
     * which tables and download folder apply, and only then is the adapter built and the pager
     * positioned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_keybook_pages);
        getSupportActionBar().hide();

        adContainer = findViewById(R.id.adView1);
        activityContext = this;
        shareButton = findViewById(R.id.share_image);

        // Ads load only when ParentActivity reports no purchase; otherwise hideContentIfPurchased
        // collapses the ad container.
        pageStore = new AppPrefs(this);
        if (!ParentActivity.getInstance().isPurchased()) {
            loadBannerAd();
            loadInterstitialAd();
        } else hideContentIfPurchased();

        // name is the chapter name used for sections and folder paths, isresume chooses whether to
        // open at pageNumber, and bundle carries chapNum and pageNum.
        Intent intent = getIntent();
        if (intent != null) {
            chapterName = intent.getStringExtra("name");
            isResume = intent.getBooleanExtra("isresume", false);
            extras = intent.getBundleExtra("bundle");
        }

        Log.d("book", "onCreate: OnResume value -> " + isResume);

        if (extras != null) {
            chapterNumber = extras.getInt("chapNum");
            Log.d("book", "onCreate: chap number in fragment -> " + chapterNumber);
        }
        // Bundle.getInt returns 0 for a missing key, so an absent pageNum opens page 0. Only a
        // missing bundle or a negative value falls back to the language's first page for the
        // chapter index.
        if (extras != null && extras.getInt("pageNum") >= 0) {
            pageNumber = extras.getInt("pageNum");
            Log.d("book", "onCreate: page number in fragment -> " + pageNumber);

        } else {

            // Fallback when the bundle is missing or pageNum is negative: English ("") uses
            // ChapterData and "ur" uses AlternateChapterData, while any other language value
            // leaves pageNumber at 0.
            SharedPreferences prefs = getSharedPreferences("Settings", MODE_PRIVATE);
            String appLang = prefs.getString("app_lang", "");

            if (appLang.equals("")) {
                pageNumber = ChapterData.pageForIndex(chapterNumber);
            } else if (appLang.equals("ur")) {
                pageNumber = AlternateChapterData.pageForIndex(chapterNumber);
            }
            currentTitle = this.chapterName;

        }

        Log.d("book", "onCreate: Fragment page and chap number outer side -> " + currentTitle + " AND " + pageNumber);
        Log.d("book", "onCreate: IsResume Value is -> " + isResume);

        instance = this;
        shareButtonText = findViewById(R.id.paint2);
        subjectNameView = findViewById(R.id.subjectName);
        pageNumberView = findViewById(R.id.page_number);
        backButton = findViewById(R.id.btnback);
        textBookView = findViewById(R.id.textBook);

        // English and Urdu differ in title table, pageStarts table and the Biology_English or
        // Biology_Urdu download root, while both take sections from ChapterStore.
        SharedPreferences prefs = getSharedPreferences("Settings", MODE_PRIVATE);
        String appLang = prefs.getString("app_lang", "");

        if (appLang.equals("")) {
            // titles and pageStarts are indexed by chapterNumber, so chapNum must be a valid index
            // into these arrays or this line throws.
            currentTitle = ChapterStore.titles[chapterNumber];

            pages = new ArrayList<>();

            pages = ChapterStore.getSections(chapterName);
            chapterPages = ChapterStore.getSections(chapterName);
            // Pages sit under the app's external Downloads directory as language root, then
            // Keybook, then chapterName; the neighbour lookups in the listener build paths the
            // same way.
            keybookDir = new File(this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Biology_English" + File.separator + "Keybook" + File.separator + chapterName);
            // The label starts at the chapter's first printed page; with pageStarts[chapterNumber]
            // = 20 it shows 20 until a selection or resume changes it.
            pageNumberView.setText(ChapterData.pageStarts[chapterNumber] + "");
            chapterStartPage = ChapterData.pageStarts[chapterNumber];
        } else if (appLang.equals("ur")) {
            currentTitle = AlternateChapterData.titles[chapterNumber];

            pages = new ArrayList<>();
            pages = ChapterStore.getSections(chapterName);
            chapterPages = ChapterStore.getSections(chapterName);
            keybookDir = new File(this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Biology_Urdu" + File.separator + "Keybook" + File.separator + chapterName);
            pageNumberView.setText(AlternateChapterData.pageStarts[chapterNumber] + "");
            chapterStartPage = AlternateChapterData.pageStarts[chapterNumber];
        }

        setSubjectName(currentTitle);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // mkdirs creates the whole chain, so PageAdapter is handed an existing folder even before
        // anything has been downloaded.
        if (!keybookDir.exists())
            keybookDir.mkdirs();

        pagerAdapter = new PageAdapter(this, R.layout.fragment_image_view, pages, keybookDir, chapterName);

        viewPager = findViewById(R.id.viewPagerKBUrdu);

        // In Urdu, start at the first page
        SharedPreferences prefs1 = getSharedPreferences("Settings", MODE_PRIVATE);
        String langApp = prefs1.getString("app_lang", "");

        // This runs before the adapter is attached; the item actually opened is set inside the try
        // below.
        if (langApp.equals("ur"))
            viewPager.setCurrentItem(0, true);

        try {
            // Any exception from attaching or positioning is printed and skipped, and the page
            // listener is still added afterwards.
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.refresh();

            // currentPage starts as pageNumber even on a fresh open at item 0; onPageScrolled
            // replaces it with the live position once the pager reports a scroll.
            currentPage = pageNumber;
            Log.d("book", "  current page -> " + currentPage);

            if (isResume) {
                // On resume the label adds pageNumber to the chapter start: with
                // pageStarts[chapterNumber] = 20 and pageNumber = 3 it shows 23 and the pager goes
                // to item 3.
                pageNumberView.setText(((langApp.equals("ur") ? AlternateChapterData.pageStarts : ChapterData.pageStarts)[chapterNumber] + pageNumber) + "");
                viewPager.setCurrentItem(pageNumber, true);
            } else {
                //if Language code is ur
                if (langApp.equals("ur")) {
                    // A fresh open starts at item 0 in either language; pageNumber only positions
                    // the pager when resuming.
                    viewPager.setCurrentItem(0, true);
                } else {

                    viewPager.setCurrentItem(0, true);
                }
            }

            Log.d("book", "onCreateView: Set ViewPager on Adapter page TRUE");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The callbacks re-read the language setting and the folders on disk each time, so
        // downloads that finish while reading are picked up at the next scroll or selection.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Lists the chapter's files on every scroll callback; its size is compared with
                // the adapter count below.
                ArrayList<ValueHolder> pagesList = loadChapterPages(chapterName);
                currentTitle = AlternateChapterData.titles[chapterNumber];
                currentPage = position;
                // onPageScrollStateChanged uses lastPosition to tell whether a drag started on
                // item 0.
                lastPosition = position;
                Log.d("book", " point -> " + intent);
                // Nothing is reloaded at position 0, or once pagerAdapter.getCount() equals the number of
                // files on disk. Otherwise the adapter is reset to the current chapter's files, so
                // pages that finished downloading appear. The reset is skipped once either
                // neighbour has been joined.
                if (position == 0 || pagerAdapter.getCount() == pagesList.size()) {
                } else if (position + 1 < pagesList.size()) {

                    if (prevLoaded || nextLoaded) {
                    } else {
                        pagerAdapter.reloadPages(loadChapterPages(chapterName));
                        pagerAdapter.refresh();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("CheckState", state + "");
                // pageChangeCount counts drags started on position 0 and drops back to 0 once a
                // later position has been reached.
                if (lastPosition == 0 && state == ViewPager.SCROLL_STATE_DRAGGING) {
                    pageChangeCount++;
                } else if (lastPosition > 0) {
                    pageChangeCount = 0;
                }
            }

            @Override
            public void onPageSelected(int position) {

                // Prepending happens at most once: only on item 0 and only while prevLoaded is
                // false.
                if (position == 0 && !prevLoaded) {

                    // The previous chapter is joined only if its folder exists under the same
                    // language root as this chapter.
                    SharedPreferences prefs = getSharedPreferences("Settings", MODE_PRIVATE);
                    String appLang = prefs.getString("app_lang", "");

                    // default language (English)
                    if (appLang.equals("")) {

                        // previous chapter's pages are downloaded
                        File pages = new File(KeybookPagesActivity.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Biology_English" + File.separator + "Keybook" + File.separator +
                                ChapterData.previousChapter(chapterName));

                        if (pages.exists()) {

                            ArrayList<ValueHolder> previousPages = loadPreviousPages(ChapterData.previousChapter(chapterName));
                            // After prepending, the current chapter's first page has moved to
                            // index previousPages.size(). Position is reassigned so the checks
                            // below use the shifted index. With 10 previous pages the pager jumps
                            // to 10, and the number shown is pageStarts[chapterNumber].
                            position = previousPages.size();
                            currentPage = position;
                            pagerAdapter.prependPages(previousPages);
                            pagerAdapter.refresh();
                            viewPager.setCurrentItem(position);
                            pageNumberView.setText(ChapterData.pageStarts[chapterNumber] + "");
                            prevPageAdded = true;
                            prevLoaded = true;
                        }


                    } else if (appLang.equals("ur")) {

                        // previous chapter's pages are downloaded
                        File pages = new File(KeybookPagesActivity.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Biology_Urdu" + File.separator + "Keybook" + File.separator +
                                AlternateChapterData.previousChapter(chapterName));

                        if (pages.exists()) {

                            ArrayList<ValueHolder> previousPages = loadPreviousPages(AlternateChapterData.previousChapter(chapterName));
                            position = previousPages.size();
                            currentPage = position;
                            pagerAdapter.prependPages(previousPages);
                            pagerAdapter.refresh();
                            viewPager.setCurrentItem(position);
                            pageNumberView.setText(AlternateChapterData.pageStarts[chapterNumber] + "");
                            prevPageAdded = true;
                            prevLoaded = true;
                        }
                    }
                }

                // Neighbour lists are read from disk again on every selection; the offsets below
                // assume their sizes still match what was joined earlier.
                SharedPreferences prefs = getSharedPreferences("Settings", MODE_PRIVATE);
                String ln1 = prefs.getString("app_lang", "");

                final ArrayList<ValueHolder> chapterPages = new ArrayList<>();
                final ArrayList<ValueHolder> prevPages = new ArrayList<>();
                final ArrayList<ValueHolder> nextPages = new ArrayList<>();

                if (ln1.equals("")) {

                    // to get current chapter pages
                    chapterPages.addAll(loadChapterPages(chapterName));

                    // to get previous chapter pages
                    prevPages.addAll(loadPreviousPages(ChapterData.previousChapter(chapterName)));

                    // to get next chapter pages
                    nextPages.addAll(loadNextPages(ChapterData.nextChapter(chapterName)));

                } else if (ln1.equals("ur")) {

                    // to get current chapter pages
                    chapterPages.addAll(loadChapterPages(chapterName));

                    // to get previous chapter pages
                    prevPages.addAll(loadPreviousPages(AlternateChapterData.previousChapter(chapterName)));

                    // to get next chapter pages
                    nextPages.addAll(loadNextPages(AlternateChapterData.nextChapter(chapterName)));
                }

                // to check if we are going back
                if (position < prevPages.size() && prevLoaded) {

                    // to get Language currently selected
                    SharedPreferences prefs1 = getSharedPreferences("Settings", MODE_PRIVATE);
                    String ln = prefs1.getString("app_lang", "");

                    if (ln.equals("")) {
                        currentTitle = ChapterData.titles[chapterNumber - 1];
                        setSubjectName(currentTitle);

                        // Inside the joined previous chapter the label counts back from this
                        // chapter's start: with 10 previous pages, position 7 and
                        // pageStarts[chapterNumber] = 20, backwards is 3 and the label shows 17;
                        // position 9 shows 19.
                        int current = position;
                        int total = prevPages.size();
                        int backwards = total - current;

                        pageNumberView.setText((ChapterData.pageStarts[chapterNumber] - backwards) + "");
                    } else if (ln.equals("ur")) {
                        currentTitle = AlternateChapterData.titles[chapterNumber - 1];
                        setSubjectName(currentTitle);

                        int current = position;
                        int total = prevPages.size();
                        int backwards = total - current;
                        pageNumberView.setText((AlternateChapterData.pageStarts[chapterNumber] - backwards) + "");
                    }

                } else if (position < chapterPages.size() && !prevLoaded) {

                    // to get Language currently selected
                    SharedPreferences prefs1 = getSharedPreferences("Settings", MODE_PRIVATE);
                    String ln = prefs1.getString("app_lang", "");


                    if (ln.equals("")) {
                        currentTitle = ChapterData.titles[chapterNumber];
                        setSubjectName(currentTitle);
                        // Nothing is joined in front, so position is the offset into this chapter:
                        // position 4 with a start of 20 shows 24.
                        pageNumberView.setText((ChapterData.pageStarts[chapterNumber] + position) + "");
                    } else if (ln.equals("ur")) {
                        currentTitle = AlternateChapterData.titles[chapterNumber];
                        setSubjectName(currentTitle);
                        pageNumberView.setText((AlternateChapterData.pageStarts[chapterNumber] + position) + "");
                    }

                } else if (position >= prevPages.size() && prevLoaded && !nextLoaded) {

                    // to get Language currently selected
                    SharedPreferences prefs1 = getSharedPreferences("Settings", MODE_PRIVATE);
                    String ln = prefs1.getString("app_lang", "");

                    if (ln.equals("")) {
                        currentTitle = ChapterData.titles[chapterNumber];

                        // With the previous chapter prepended, its size is removed first: 10
                        // previous pages and position 14 give currentPage 4, shown as 24 for a
                        // start of 20. This local currentPage hides the field of the same name.
                        int currentPage = position - prevPages.size();
                        pageNumberView.setText((ChapterData.pageStarts[chapterNumber] + currentPage) + "");
                        setSubjectName(currentTitle);
                    } else if (ln.equals("ur")) {
                        currentTitle = AlternateChapterData.titles[chapterNumber];

                        int currentPage = position - prevPages.size();
                        pageNumberView.setText((AlternateChapterData.pageStarts[chapterNumber] + currentPage) + "");
                        setSubjectName(currentTitle);
                    }

                } else if (position >= prevPages.size() && position + 1 <= prevPages.size() + chapterPages.size() && prevLoaded && nextLoaded) {

                    // to get Language currently selected
                    SharedPreferences prefs1 = getSharedPreferences("Settings", MODE_PRIVATE);
                    String ln = prefs1.getString("app_lang", "");

                    if (ln.equals("")) {
                        currentTitle = ChapterData.titles[chapterNumber];
                        setSubjectName(currentTitle);
                        // Both sides joined and still within this chapter, bounded by position + 1
                        // <= previous plus chapter size: 10 previous and 8 chapter pages allow
                        // positions 10 to 17, shown as 20 to 27 for a start of 20.
                        pageNumberView.setText((ChapterData.pageStarts[chapterNumber] + position - prevPages.size()) + "");
                    } else if (ln.equals("ur")) {
                        currentTitle = AlternateChapterData.titles[chapterNumber];
                        setSubjectName(currentTitle);
                        pageNumberView.setText((AlternateChapterData.pageStarts[chapterNumber] + position - prevPages.size()) + "");
                    }

                } else if (position > prevPages.size() + chapterPages.size() - 1 && prevLoaded && nextLoaded) {

                    // Past the end of the current chapter with both neighbours joined, the title
                    // changes to the next chapter's and the numbers continue on from this one.
                    boolean urdu = getSharedPreferences("Settings", MODE_PRIVATE).getString("app_lang", "").equals("ur");
                    currentTitle = (urdu ? AlternateChapterData.titles : ChapterData.titles)[chapterNumber + 1];
                    setSubjectName(currentTitle);
                    // The count keeps running from this chapter's start: with 10 previous pages, 8
                    // chapter pages and a start of 20, position 18 shows 28 and position 19 shows
                    // 29.
                    pageNumberView.setText(((urdu ? AlternateChapterData.pageStarts : ChapterData.pageStarts)[chapterNumber] + position - prevPages.size()) + "");

                } else if (position + 1 > chapterPages.size() && !prevLoaded && nextLoaded) {

                    // to get Language currently selected
                    SharedPreferences prefs1 = getSharedPreferences("Settings", MODE_PRIVATE);
                    String ln = prefs1.getString("app_lang", "");

                    if (ln.equals("")) {
                        currentTitle = ChapterData.titles[chapterNumber + 1];
                        setSubjectName(currentTitle);
                        // Only the next chapter is joined, so items past chapterPages.size() - 1
                        // belong to it and the label is start plus position: with 8 chapter pages
                        // and a start of 20, position 8 shows 28. Earlier positions are taken by
                        // the branch for this chapter, which is tested first.
                        pageNumberView.setText((ChapterData.pageStarts[chapterNumber] + position) + "");
                    } else if (ln.equals("ur")) {
                        setSubjectName(AlternateChapterData.titles[chapterNumber + 1]);
                        pageNumberView.setText((AlternateChapterData.pageStarts[chapterNumber] + position) + "");
                    }

                }

                // to get Language currently selected
                SharedPreferences prefsNew = getSharedPreferences("Settings", MODE_PRIVATE);
                String language = prefsNew.getString("app_lang", "");

                // skipNextChapter ends false only when the last item is selected, the next chapter
                // is not yet joined and its folder exists. False is what lets the block below
                // append it.
                boolean skipNextChapter = true;
                // Left unassigned for any language other than "" or "ur"; then skipNextChapter
                // keeps its initial true and nothing is appended.
                File nextChapterDir;

                if (language.equals("")) {
                    nextChapterDir = new File(KeybookPagesActivity.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Biology_English" + File.separator + "Keybook" + File.separator +
                            ChapterData.nextChapter(chapterName));
                    skipNextChapter = true;

                    // getCount() - 1 is the last item; with 12 items, only position 11 can lead to
                    // the append.
                    if (position >= pagerAdapter.getCount() - 1) {
                        if (nextLoaded) {

                        } else if (nextChapterDir.exists()) {
                            skipNextChapter = false;
                        } else skipNextChapter = true;
                    } else skipNextChapter = true;

                } else if (language.equals("ur")) {
                    nextChapterDir = new File(KeybookPagesActivity.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Biology_Urdu" + File.separator + "Keybook" + File.separator +
                            AlternateChapterData.nextChapter(chapterName));
                    skipNextChapter = true;

                    if (position >= pagerAdapter.getCount() - 1) {
                        if (nextLoaded) {

                        } else if (nextChapterDir.exists()) {
                            skipNextChapter = false;
                        } else skipNextChapter = true;
                    } else skipNextChapter = true;
                }

                // on the last page, append the downloaded next chapter's pages
                if (position >= pagerAdapter.getCount() - 1) {
                    if (skipNextChapter) {

                    } else {
                        // Appended once. After this nextLoaded keeps skipNextChapter true, so later
                        // selections of the last item add nothing.
                        pagerAdapter.appendPages(nextPages);
                        nextPageAdded = true;
                        nextLoaded = true;
                    }

                }

                // to get Language currently selected
                SharedPreferences prefs1 = getSharedPreferences("Settings", MODE_PRIVATE);
                // The edge alerts come after this call's join attempts, so the first-page alert
                // appears only when no previous folder was found, and the last-page alert only
                // when the next folder was missing.
                String ln = prefs1.getString("app_lang", "");

                if (ln.equals("")) {
                    // When previousChapter gives "none" no first-page alert is shown; the same
                    // test on nextChapter guards the last-page alert.
                    if (!ChapterData.previousChapter(chapterName).equals("none") && position == 0 && !prevLoaded) {
                        // The dialog is not cancelable, so only its buttons act: Yes opens
                        // ChapterActivity without dismissing, and No dismisses.
                        final dialog.StandardDialog alert = new dialog.StandardDialog(KeybookPagesActivity.this, dialog.StandardDialog.ButtonLayout.HORIZONTAL);

                        alert
                                .setTopColorRes(R.color.colorPrimary)
                                .setButtonsColor(Color.BLACK)
                                .setTextColor(Color.WHITE)
                                .setTitle("First Page Alert!")
                                .setMessage("This is the first page of the chapter. To go back further download the last chapter from the chapter list.")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(KeybookPagesActivity.this, ChapterActivity.class));
                                    }
                                })
                                .setNegativeButton("No", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alert.dismiss();
                                    }
                                });
                        alert.show();

                    } else if (!ChapterData.nextChapter(chapterName).equals("none")
                            && position >= pagerAdapter.getCount() - 1 && nextLoaded == false) {
                        // Shown on each selection of the last item while nextLoaded is false,
                        // since no flag records that it was shown before.
                        final dialog.StandardDialog alert = new dialog.StandardDialog(KeybookPagesActivity.this, dialog.StandardDialog.ButtonLayout.HORIZONTAL);

                        alert
                                .setTopColorRes(R.color.colorPrimary)
                                .setButtonsColor(Color.BLACK)
                                .setTextColor(Color.WHITE)
                                .setTitle("Last Page Alert!")
                                .setMessage("This is the last page of the chapter. To go further download the next chapter from the chapter list.")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(KeybookPagesActivity.this, ChapterActivity.class));
                                    }
                                })
                                .setNegativeButton("No", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alert.dismiss();
                                    }
                                });
                        alert.show();

                    }
                } else if (ln.equals("ur")) {
                    // Same pair of alerts as the English branch, with identical text and buttons.
                    if (!ChapterData.previousChapter(chapterName).equals("none") && position == 0 && !prevLoaded) {
                        final dialog.StandardDialog alert = new dialog.StandardDialog(KeybookPagesActivity.this, dialog.StandardDialog.ButtonLayout.HORIZONTAL);

                        alert
                                .setTopColorRes(R.color.colorPrimary)
                                .setButtonsColor(Color.BLACK)
                                .setTextColor(Color.WHITE)
                                .setTitle("First Page Alert!")
                                .setMessage("This is the first page of the chapter. To go back further download the last chapter from the chapter list.")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(KeybookPagesActivity.this, ChapterActivity.class));
                                    }
                                })
                                .setNegativeButton("No", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alert.dismiss();
                                    }
                                });
                        alert.show();

                    } else if (!ChapterData.nextChapter(chapterName).equals("none")
                            && position >= pagerAdapter.getCount() - 1 && nextLoaded == false) {
                        final dialog.StandardDialog alert = new dialog.StandardDialog(KeybookPagesActivity.this, dialog.StandardDialog.ButtonLayout.HORIZONTAL);

                        alert
                                .setTopColorRes(R.color.colorPrimary)
                                .setButtonsColor(Color.BLACK)
                                .setTextColor(Color.WHITE)
                                .setTitle("Last Page Alert!")
                                .setMessage("This is the last page of the chapter. To go further download the next chapter from the chapter list.")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(KeybookPagesActivity.this, ChapterActivity.class));
                                    }
                                })
                                .setNegativeButton("No", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alert.dismiss();
                                    }
                                });
                        alert.show();

                    }
                }
            }
        });

        // The paint button opens the page at currentPage in PaintWorkActivity.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    File file = new File(KeybookPagesActivity.this
                            .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + chapterName);

                    // currentPage is the pager's position into pages, which holds every page in the
                    // pager, joined neighbours included. Any
                    // exception here, such as a bad index or an unreadable file, is caught and the
                    // tap does nothing.
                    ValueHolder page = pages.get(currentPage);
                    String pagePath = page.getValue();
                    File pageFile = new File(pagePath);
                    Log.d("book", "onOptionsItemSelected: File Path chapter name -> " + pagePath);
                    // Uri.fromFile gives a file Uri of the path stored in the page's ValueHolder.
                    Uri fileUri = Uri.fromFile(pageFile);
                    Log.i("paint uri", fileUri.toString());
                    Bitmap bitmap = null;


                    bitmap = MediaStore.Images.Media
                            .getBitmap(getContentResolver(), fileUri);

                    // PaintWorkActivity gets the file Uri, the pager position, the raw path and
                    // the chapter name, and is started with request code 0.
                    Intent paintWork = new Intent(KeybookPagesActivity.this, PaintWorkActivity.class);
                    paintWork.putExtra("uri", fileUri);
                    paintWork.putExtra("page", currentPage);
                    paintWork.putExtra("filePath", pagePath);
                    paintWork.putExtra("name", chapterName);
                    startActivityForResult(paintWork, 0);

                } catch (Exception e) {

                }
            }
        });

        // The text-labelled button shares a screenshot of the screen area, not the page file.
        shareButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });


        textBookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // appLang is the value read in onCreate, so a language change made elsewhere while
                // this screen is open is not seen here: Urdu opens ChapterActivity, and anything
                // else only shows a toast.
                if(appLang.equals("ur")){
                    Intent textMainPage = new Intent(KeybookPagesActivity.this, ChapterActivity.class);
                    startActivity(textMainPage);
                }
                else{
                    Toast.makeText(KeybookPagesActivity.this, "Biology EM Keybook is not available!!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Reached through hideContentIfPurchased; dropping the interstitial leaves interstitialAd
     * null, the same state as before any load.
     */
    private void hideAds() {
        adContainer.setVisibility(View.GONE);
        interstitialAd = null;
    }

    /**
     * Builds an adaptive anchored banner in code and places it in adContainer; its listener only
     * logs loads and failures.
     */
    private void loadBannerAd() {
        BaseAdView adView = new AdView(KeybookPagesActivity.this);
        adView.setAdUnitId(getString(R.string.admob_banner_pages_m));
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("admobAd", "onAdFailedToLoad: " + loadAdError.getMessage());
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("admobAd", "onAdLoaded: ");
            }
        });

        // The view is added to the container before its size is set and the request is made.
        adContainer.addView(adView);

        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        // The size has to be set before loadAd, which the ads library requires of a banner created
        // in code.
        adView.setAdSize(getAdSize());
        adView.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Saves again on teardown; an exception from savePageState is printed, so destruction still
     * reaches super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        try{
            savePageState();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // The editor hands an edit back only to a screen that still exists.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    /**
     * Turns the pager position into a chapter number and a page within that chapter, and stores
     * them as pageNumber and chapNumber in AppPrefs. The branches follow onPageSelected's label
     * branches, but neighbour names come from ChapterStore for both languages.
     */
    private void savePageState() {
        try {
            int pNum = 0;
            int chNum = 0;
            AppPrefs pageStore = new AppPrefs(this);

            // getCurrentItem is an index over every joined page, not a page within the chapter.
            pNum = viewPager.getCurrentItem();

            ArrayList<ValueHolder> cPages = null;
            ArrayList<ValueHolder> pPages = null;
            ArrayList<ValueHolder> nPages = null;
            int index = pNum;
            cPages = loadChapterPages(chapterName);
            pPages = loadPreviousPages(ChapterStore.previousChapter(chapterName));
            nPages = loadNextPages(ChapterStore.nextChapter(chapterName));


            // Position inside the prepended chapter: the chapter stored is chapterNumber - 1 and
            // the index is kept, except that its last page is stored one earlier; with 10 previous
            // pages, position 9 stores 8 and position 4 stores 4.
            if (pNum < pPages.size() && prevLoaded) {
                index = pNum;

                if (index == pPages.size() - 1) {
                    index = index - 1;
                } else if (index == 0) {
                    index = 0;
                }

                pNum = index;

                chNum = chapterNumber - 1;

            } else if (pNum < cPages.size() && !prevLoaded) {
                index = pNum;

                // Same rule with nothing prepended: with 8 chapter pages, position 7 stores 6 and
                // position 3 stores 3, both for chapterNumber.
                if (index == cPages.size() - 1) {
                    index = index - 1;
                } else if (index == 0) {
                    index = 0;
                }

                pNum = index;
                chNum = chapterNumber;
            } else if (pNum >= pPages.size() && prevLoaded && !nextLoaded) {

                index = pNum;

                // Subtracts the prepended count: 10 previous pages and position 14 store page 4 of
                // chapterNumber.
                if (index >= pPages.size()) {
                    index = index - pPages.size();
                }

                pNum = index;

                chNum = chapterNumber;
            } else if (pNum >= pPages.size() && pNum + 1 <= pPages.size() + cPages.size() && prevLoaded && nextLoaded) {
                // Both sides joined and still inside this chapter, with the same subtraction: 10
                // previous pages, 8 chapter pages and position 17 store page 7.
                index = pNum;
                if (index >= pPages.size()) {
                    index = index - pPages.size();
                }

                pNum = index;
                chNum = chapterNumber;
            } else if (pNum > pPages.size() + cPages.size() - 1 && prevLoaded && nextLoaded) {

                index = pNum;
                // Both arms subtract the same total, so with 10 previous and 8 chapter pages,
                // position 20 stores page 2 of chapterNumber + 1.
                if (index > pPages.size() + cPages.size() + 1) {
                    index = index - (pPages.size() + cPages.size());

                } else {
                    index = index - (pPages.size() + cPages.size());
                }
                pNum = index;

                chNum = chapterNumber;
                chNum += 1;
            } else if (pNum >= cPages.size() && !prevLoaded && nextLoaded) {

                index = pNum;
                // Next chapter joined without the previous one, where the last joined item is
                // stored one earlier than its offset: with 8 chapter and 6 next pages, position 13
                // stores 13 - 9 = 4 and position 10 stores 2, both for chapterNumber + 1.
                if (index == cPages.size() + nPages.size() - 1) {
                    index = index - (cPages.size() + 1);
                } else {
                    index = index - (cPages.size());
                }
                pNum = index;

                chNum = chapterNumber;
                chNum += 1;
            } else {
                // No branch matched, for example with nothing joined and an empty chapter listing:
                // page 0 is stored and chNum stays 0.
                pNum = 0;
            }

            // Both keys are written only after the mapping finishes, so an exception above leaves
            // the previously stored pair as it was.
            pageStore.putInt("pageNumber", pNum);
            pageStore.putInt("chapNumber", chNum);

        } catch (Exception e) {
        }
    }

    /**
     * Inserts the bitmap into MediaStore as a new image titled IMG_ plus the current time in
     * milliseconds, and returns the Uri parsed from the string that insertImage hands back. Each
     * call adds another image to the device's media.
     */
    public static Uri bitmapToUri(Context inContext, Bitmap inImage) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage,
                "IMG_" + System.currentTimeMillis(), null));
        return uri;
    }

    /**
     * Disables the share-text button at once and re-enables it 2000 ms later whatever the outcome,
     * so taps within those two seconds start no second share.
     */
    private void shareImage() {
        shareButtonText.setEnabled(false);

        try {
            // The captured area is the constScreenShotShare view, including whatever the pager
            // currently shows.
            Bitmap image = captureView(findViewById(R.id.constScreenShotShare));
            Uri selectedImage = bitmapToUri(KeybookPagesActivity.this, image);

            Intent share = new Intent(Intent.ACTION_SEND);

            share.setType("image/*");

            // text shared along with the image
            share.putExtra(Intent.EXTRA_TEXT, "This Document has been created by: \n"
                    + "https://play.google.com/store/apps/details?id=com.draterel.BIOLOGY.classIX&hl=en&gl=US");

            // the screenshot to share
            share.putExtra(Intent.EXTRA_STREAM, selectedImage);

            //permission for content Uri
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The chooser asks the user to pick the receiving app for this share.
            startActivity(
                    Intent.createChooser(share, "Share Image")
            );
        } catch (NullPointerException e) {
            // Both failure arms show the same toast text with the exception appended.
            Toast.makeText(KeybookPagesActivity.this, "Your device is not compatible with this function " + e.toString(),
                    Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(KeybookPagesActivity.this, "Your device is not compatible with this function " + e.toString(),
                    Toast.LENGTH_SHORT).show();

        }

        // new Handler() binds to this thread's Looper, the main thread here, so the button is
        // re-enabled on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                shareButtonText.setEnabled(true);


            }
        }, 2000);


    }

    /**
     * Renders the view into a bitmap of its current size. A view that is not laid out yet has
     * width or height 0, which Bitmap.createBitmap rejects with an exception that shareImage's
     * catch turns into a toast.
     */
    Bitmap captureView(View view) {

        //Create bitmap with the view's width and height and 32bit Color
        Bitmap screenShot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenShot);

        // The background is painted first, or white when there is none, so transparent areas do
        // not stay transparent in the captured image.
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        // The view and its children are then drawn on top of that background.
        view.draw(canvas);
        return screenShot;
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner: 1080 px at density 2.75
     * gives 392 dp, after the cast drops the fraction of 392.7.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * loadPreviousPages, loadNextPages and loadChapterPages all ask BookFinder.listSubjectKeyBooks
     * for the named chapter; they differ only in which chapter name the caller passes.
     */
    private ArrayList<ValueHolder> loadPreviousPages(String chapter) {
        ArrayList<ValueHolder> pages = new ArrayList<>();

        BookFinder finder = new BookFinder(this);
        pages = finder.listSubjectKeyBooks(chapter);
        return pages;

    }

    private ArrayList<ValueHolder> loadNextPages(String chapter) {
        ArrayList<ValueHolder> pages = new ArrayList<>();

        BookFinder finder = new BookFinder(this);
        pages = finder.listSubjectKeyBooks(chapter);
        return pages;
    }

    private ArrayList<ValueHolder> loadChapterPages (String chapter) {
        ArrayList<ValueHolder> pages = new ArrayList<>();

        BookFinder finder = new BookFinder(this);
        pages = finder.listSubjectKeyBooks(chapter);
        return pages;
    }

    /**
     * hideAds changes views, so it goes through runOnUiThread; called from onCreate it runs at
     * once, since that is already the UI thread.
     */
    private void hideContentIfPurchased () {
        runOnUiThread(this::hideAds);
        Log.d("testing in-app", "hide content item purchased");
    }

    /**
     * interstitialAd stays null until onAdLoaded delivers one. onAdFailedToLoad clears it again, and so
     * does hideAds.
     */
    private void loadInterstitialAd() {
        // The load is asynchronous: onCreate carries on, and the callback fills interstitialAd
        // later.
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        InterstitialAd.load(this,getResources().getString(R.string.admob_int_start_m),
                adRequest, new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i("book", "onAdLoaded");
                    }
                });
    }

    public void setSubjectName(String subjName) {

        subjectNameView.setText(subjName);
    }

    /**
     * ResultListener callback: position indexes pages, the list handed to PageAdapter in onCreate,
     * and an index outside it throws. The entry's ValueHolder gets the new path in place and is
     * written back, then the adapter is refreshed.
     */
    @Override
    public void onResult(int position, String path) {

        Log.d("book", "path in interface => Position -> " + position + " Path -> " + path);

        ValueHolder valueHolder = pages.get(position);
        valueHolder.setValue(path);
        pages.set(position, valueHolder);

        pagerAdapter.refresh();

    }

}
