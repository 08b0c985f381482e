/*
 * Shows one chapter's page images in a ViewPager, with the title and printed page number kept in
 * step with the selected position. When the reader reaches either end and the neighbouring
 * chapter's download folder exists, that chapter's pages are joined to the pager, and the
 * inPreviousChapter and inNextChapter flags record which neighbours are present.
 * saveCurrentPagePosition, openKeyBook and onPageSelected all read those flags to turn a pager
 * index back into a chapter and page. Urdu books run backwards, so their pager starts at the last
 * index and their neighbours swap sides. Banner, rewarded and interstitial ads load only for users
 * who have not purchased, and the interstitials are cached on ChapterActivity's instance so other
 * screens can share them.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.draterel.BIOLOGY.classIX.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import adapter.PageAdapter;

import app.book.AppPrefs;
import app.book.BookFinder;
import app.book.ResultListener;

import app.chapters.AlternateChapterData;
import app.chapters.ChapterCatalog;
import app.chapters.ChapterStore;
import app.chapters.PurchaseDialog;
import app.chapters.ValueHolder;

/**
 * As a ResultListener it takes back an edited page path through onResult and puts it into the page
 * list at the pager position it came from.
 */
public class PagesActivity extends AppCompatActivity implements ResultListener {

    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy only when it
     * still points at this instance, so a newer screen's handle is never wiped by an older one
     * being destroyed.
     */
    public static ResultListener currentInstance;
    /**
     * Holds the banner AdView; it is set to GONE when the user has purchased.
     */
    public FrameLayout adContainer;
    public AppPrefs preferenceStore;
    ArrayList<ValueHolder> pagesCopy;
    /**
     * Counts key book taps: 1 goes through the ad or purchase path, 2 opens the key book directly,
     * and 3 or more show a cached interstitial first. Each value is also written as "adCount" in
     * ReaderPrefs.
     */
    int adStep = 1;
    Context appContext;
    int chapterStartPage;
    SharedPreferences settingsPrefs;
    String appLanguage;
    File chapterDir;
    /**
     * Goes up by one for each drag that starts while the last scrolled position is 0, and drops
     * back to 0 once a later position is scrolled.
     */
    int pageChangeState;
    PageAdapter pagerAdapter;
    SharedPreferences sharedPref;
    SharedPreferences adCountPrefs;
    /**
     * Pager position of the visible page. It is updated on every scroll and when a previous
     * chapter is put in front, and it is what the paint button uses to pick a page.
     */
    int currentPage;
    /**
     * Last position reported by onPageScrolled, which onPageScrollStateChanged uses to tell
     * whether the reader is on the first index.
     */
    int lastScrollPosition;
    private TextView shareButton;
    private TextView shareImageButton;
    private String chapterName = "";
    private RewardedAd rewardedAd;
    private ViewPager viewPager;
    /**
     * Set from the "isresume" extra; when true, the pager opens on the saved pageNumber instead of
     * the chapter's first page.
     */
    private boolean isResume = false;
    private Bundle extras = null;
    /**
     * Index into the per-language title and start-page tables; it defaults to 0 when the bundle
     * has no "chapNum".
     */
    private int chapterNumber = 0;
    /**
     * Pager position to open on. It comes from the bundle's "pageNum" or, when that is absent or
     * negative, from the language's page table.
     */
    private int pageNumber = 0;
    private String chapterTitle = "";
    /**
     * Current chapter's page list, handed to PageAdapter. onResult and the paint button index it
     * by pager position.
     */
    private ArrayList<ValueHolder> pages;
    private TextView subjectNameText;
    private TextView pageNumberText;
    ImageView backButton;
    String rewardedVideoTag = "rewardedVideo";
    int pendingPageIndex = 0;
    private TextView keyBookButton;


    boolean nextChapterLoaded = false;
    boolean prevChapterLoaded = false;
    boolean pendingFlag = false;
    /**
     * True once the previous chapter (for Urdu, the next one) has been put in front of the current
     * pages, which shifts every current-chapter index up by that chapter's page count.
     */
    boolean inPreviousChapter = false;
    /**
     * True once the far neighbour has been appended after the current pages. From then on, indices
     * past the current chapter belong to that neighbour.
     */
    boolean inNextChapter = false;

    /**
     * Same body as the two loaders below: each call builds a new BookFinder and returns
     * listSubjectBooks for the given chapter name. The three names only show which neighbour the
     * caller wants, and nothing is cached between calls.
     */
    private ArrayList<ValueHolder> loadNextChapterPages(String value) {
        ArrayList<ValueHolder> list = new ArrayList<>();
        list = new BookFinder(this).listSubjectBooks(value);
        return list;
    }

    private ArrayList<ValueHolder> loadPrevChapterPages(String value) {
        ArrayList<ValueHolder> list = new ArrayList<>();
        list = new BookFinder(this).listSubjectBooks(value);
        return list;
    }

    private ArrayList<ValueHolder> loadCurrentChapterPages(String value) {
        ArrayList<ValueHolder> list = new ArrayList<>();
        list = new BookFinder(this).listSubjectBooks(value);
        return list;
    }


    /**
     * Called from onCreate for purchased users. runOnUiThread runs the clearing at once when it is
     * already on the main thread, and posts it otherwise.
     */
    private void hideContentIfPurchased() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearAdsAndHideContainer();
            }
        });
        Log.d("testing in-app", "hide content item purchased");

    }

    /**
     * Loads the start interstitial into ChapterActivity's shared instance so it outlives this
     * screen. A failed load stores null, which makes the key book paths skip showing it and carry
     * on.
     */
    private void loadStartInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // onCreate calls this only when the shared slot is empty, and the key book callbacks call
        // it again after the ad is dismissed so a fresh one is ready.
        InterstitialAd.load(this, getResources().getString(R.string.admob_int_start_m), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        ChapterActivity.getInstance().interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        ChapterActivity.getInstance().interstitialAd = interstitialAd;
                        Log.i("book", "onAdLoaded");
                    }
                });
    }

    /**
     * Loads the ad that showBackAdThenExit shows when leaving. It uses the same shared-slot rule:
     * null on failure means leave without an ad.
     */
    private void loadBackPressInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.admob_int_backpress), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("parent INTii", loadAdError.getMessage());
                        ChapterActivity.getInstance().backPressAd = null;

                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        ChapterActivity.getInstance().backPressAd = interstitialAd;
                        Log.i("book", "onAdLoaded");
                    }
                });
    }


    /**
     * Empties every cached ad slot so each show path finds null and goes straight to its fallback,
     * which is opening the key book or leaving.
     */
    private void clearAdsAndHideContainer() {
        adContainer.setVisibility(View.GONE);
        ChapterActivity.getInstance().interstitialAd = null;
        ChapterActivity.getInstance().backPressAd = null;
        rewardedAd = null;
    }

    /**
     * The banner is added to the container first and then sized and loaded. The listener only
     * logs, so a failed load leaves the container empty rather than retrying.
     */
    private void loadBannerAd() {
        BaseAdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_pages_m));
        adView.setAdListener(new AdListener() {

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
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getBannerAdSize();
        // The ads library needs the banner size set before loadAd, so this has to come first.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }


    // Stores the chapter and page of the visible page, based on which neighbouring chapters are loaded
    private void saveCurrentPagePosition() {
        // Any exception, including one from a neighbour lookup, skips both writes, so the stored
        // position keeps its earlier values.
        try {

            AppPrefs prefs = new AppPrefs(PagesActivity.this);
            // This local shadows the field and reads the pager directly, so the save matches what
            // is on screen even if no scroll event has run.
            int currentPage = viewPager.getCurrentItem();
            int chapNumber = 0, mPageNumber = 0;
            ArrayList<ValueHolder> pages = loadCurrentChapterPages(chapterName);
            // For Urdu the chapter in front is ChapterStore.nextChapter, because the pager runs
            // backwards; the far side then holds previousChapter.
            ArrayList<ValueHolder> prevPages = loadPrevChapterPages(appLanguage.equals("ur") ? ChapterStore.nextChapter(chapterName) : ChapterStore.previousChapter(chapterName));
            ArrayList<ValueHolder> nextPages = loadNextChapterPages(appLanguage.equals("ur") ? ChapterStore.previousChapter(chapterName) : ChapterStore.nextChapter(chapterName));
            // Pager indices run previous (Urdu: next) chapter, then current, then the other, and
            // each neighbour is there only after it has been joined. With 12 previous and 20
            // current pages, index 15 is stored as page 3 of chapterNumber. With no previous
            // chapter joined, index 23 is stored as page 3 of chapterNumber + 1.
            if (currentPage < prevPages.size() && inPreviousChapter) {

                // The last index of the front chapter is stored one lower. With 12 front pages,
                // index 11 is saved as page 10 and index 5 as page 5, in chapter chapterNumber - 1
                // for English and chapterNumber + 1 for Urdu.
                if (currentPage == prevPages.size() - 1) {

                    mPageNumber = currentPage - 1;
                    chapNumber = chapterNumber + (appLanguage.equals("ur") ? 1 : -1);
                } else {
                    mPageNumber = currentPage;
                    chapNumber = chapterNumber + (appLanguage.equals("ur") ? 1 : -1);
                }
            } else if (currentPage < pages.size() && !inPreviousChapter) {

                // With nothing in front, the index is the page itself, except that the current
                // chapter's last index is saved one lower. With 20 pages, index 19 is stored as
                // 18.
                if (currentPage == pages.size() - 1) {
                    mPageNumber = currentPage - 1;
                } else if (currentPage == 0) {
                    mPageNumber = 0;
                } else {
                    mPageNumber = currentPage;
                }
                chapNumber = chapterNumber;
            } else if (currentPage >= prevPages.size() && inPreviousChapter && !inNextChapter) {
                if (currentPage >= prevPages.size()) {
                    mPageNumber = currentPage - prevPages.size();
                } else {
                    mPageNumber = currentPage;
                }
                chapNumber = chapterNumber;
            } else if (currentPage >= prevPages.size() && currentPage + 1 <= prevPages.size() + pages.size() && inPreviousChapter && inNextChapter) {

                if (currentPage >= prevPages.size()) {
                    mPageNumber = currentPage - prevPages.size();
                } else {
                    mPageNumber = currentPage;
                }
                chapNumber = chapterNumber;
            } else if (currentPage > prevPages.size() + pages.size() - 1 && inPreviousChapter && inNextChapter) {

                if (currentPage > prevPages.size() + pages.size() + 1) {
                    mPageNumber = currentPage - (prevPages.size() + pages.size());
                    chapNumber = chapterNumber;
                } else {
                    mPageNumber = currentPage - (prevPages.size() + pages.size());
                    chapNumber = chapterNumber;
                }
                chapNumber = chapterNumber + (appLanguage.equals("ur") ? -1 : 1);
            } else if (currentPage >= pages.size() && !inPreviousChapter && inNextChapter) {

                if (currentPage == pages.size() + nextPages.size() - 1) {
                    mPageNumber = currentPage - (pages.size() + 1);
                    chapNumber = chapterNumber;
                } else {
                    mPageNumber = currentPage - pages.size();
                    chapNumber = chapterNumber;
                }
                chapNumber = chapterNumber + (appLanguage.equals("ur") ? -1 : 1);
            }

            // If no branch matched, both values are written as 0.
            prefs.putInt("pageNumber", mPageNumber);
            prefs.putInt("chapNumber", chapNumber);
        } catch (Exception e) {

        }
    }


    /**
     * The button is disabled at the start and re-enabled 2000 ms later, whether the share worked
     * or not, so fast repeat taps cannot start a second capture.
     */
    private void shareScreenshot() {
        shareButton.setEnabled(false);
        try {
            ConstraintLayout constraintLayout = findViewById(R.id.constScreenShotShare);

            // Captures only the constScreenShotShare layout, not the whole window.
            Bitmap bitmap = captureViewBitmap(constraintLayout);
            // This puts a copy of the capture into the device's image store, so every share adds
            // an image there.
            Uri uri = bitmapToUri(this, bitmap);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, "This Document has been created by: \n" + "https://play.google.com/store/apps/details?id=" +
                    "com.draterel.BIOLOGY.classIX&hl=en&gl=US");

            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Read permission is granted so the app picked in the chooser can open the stored
            // image.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(Intent.createChooser(intent, "Share Image"));

        } catch (NullPointerException e) {
            // Both catches show the same toast with the exception text, and the screen carries on.
            Toast.makeText(this, "Your device is not compatible with this function " + e.toString(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "Your device is not compatible with this function " + e.toString(), Toast.LENGTH_SHORT).show();
        }
        // A Handler created here uses this thread's looper, which is the main one because this
        // runs from a click.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shareButton.setEnabled(true);
            }
        }, 2000);
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner: 1080 px at density 3.0
     * gives 360 dp, cut to an int.
     */
    private AdSize getBannerAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * insertImage stores the bitmap itself under the title "IMG_" plus the current milliseconds.
     * It returns null when storing fails, and parsing that throws, so shareScreenshot's catch
     * reports it.
     */
    public static Uri bitmapToUri(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "IMG_" + System.currentTimeMillis(), null);
        return Uri.parse(path);
    }

    /**
     * Works out which chapter the visible page belongs to, using the same index regions as
     * saveCurrentPagePosition, and opens KeyBookActivity for it. If no region matches, the name
     * stays the current chapter and the number stays 0.
     */
    public void openKeyBook() {
        Intent intent = new Intent(PagesActivity.this, KeyBookActivity.class);

        int chapNumber = 0;
        String chapName = "";
        int currentPageNumber = viewPager.getCurrentItem();

        chapName = chapterName;
        ArrayList<ValueHolder> pages = loadCurrentChapterPages(chapName);
        ArrayList<ValueHolder> prevPages = loadPrevChapterPages(appLanguage.equals("ur") ? ChapterStore.nextChapter(chapterName) : ChapterStore.previousChapter(chapterName));
        // Index inside the front chapter: the book's previous chapter for English, or its next one
        // for Urdu, with the number moved by -1 or +1 to match.
        if (currentPageNumber < prevPages.size() && inPreviousChapter) {
            chapName = appLanguage.equals("ur") ? ChapterStore.nextChapter(chapterName) : ChapterStore.previousChapter(chapterName);
            chapNumber = chapterNumber + (appLanguage.equals("ur") ? 1 : -1);
        } else if (currentPageNumber >= prevPages.size() && currentPageNumber + 1 <= prevPages.size() + pages.size() && inPreviousChapter && inNextChapter ||
                currentPageNumber >= prevPages.size() && inPreviousChapter && !inNextChapter ||
                currentPageNumber < pages.size() && !inPreviousChapter) {
            chapName = chapterName;
            chapNumber = chapterNumber;
        } else if (currentPageNumber > prevPages.size() + pages.size() - 1 && inPreviousChapter && inNextChapter ||
                currentPageNumber >= pages.size() && !inPreviousChapter && inNextChapter) {
            chapName = appLanguage.equals("ur") ? ChapterStore.previousChapter(chapterName) : ChapterStore.nextChapter(chapterName);
            chapNumber = chapterNumber + (appLanguage.equals("ur") ? -1 : 1);
        }

        intent.putExtra("name", chapName);
        intent.putExtra("chap_Number", chapNumber);
        AppPrefs prefs = new AppPrefs(PagesActivity.this);
        // The saved key book page and chapter come from AppPrefs, not from the pager, so the key
        // book can reopen where it was last left.
        intent.putExtra("keybookpageNumber", prefs.getInt("keybookpageNumber"));
        intent.putExtra("keybookchapter", prefs.getString("keybookchapter"));
        startActivity(intent);
    }


    /**
     * Only one rewarded ad is held at a time, in rewardedAd. Failing to load, failing to show and
     * being dismissed all set it back to null, so the key book tap then falls through to the
     * interstitial or the purchase dialog.
     */
    public void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();


        RewardedAd.load(this, getResources().getString(R.string.rewarded_ad), adRequest,
                new RewardedAdLoadCallback() {


                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("book", "Rewarded Ad failed to load" + loadAdError);
                        // Handle the error.
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        Log.d("book", "Rewarded Ad was loaded.");
                        // The callback is attached as soon as the ad loads, so it is in place
                        // before the key book tap can show the ad.
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {


                            @Override
                            public void onAdClicked() {
                                Log.d("book", "Rewarded Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("book", "Rewarded Ad dismissed fullscreen content.");

                                rewardedAd = null;
                                // Dismissal ends with the purchase offer, not the key book. A
                                // rewarded view on the first tap therefore leaves the key book for
                                // the next tap.
                                PurchaseDialog purchaseDialog = new PurchaseDialog(PagesActivity.this);
                                purchaseDialog.show();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.e("book", "Rewarded Ad failed to show fullscreen content.");

                                // Handle the error.
                                rewardedAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                Log.d("book", "Rewarded Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("book", "Rewarded Ad showed fullscreen content.");
                            }
                        });
                    }
                });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_viewpager_activity);
        adContainer = findViewById(R.id.adView1);
        appContext = this;
        shareImageButton = findViewById(R.id.share_image);
        preferenceStore = new AppPrefs(this);
        // The editor from this file is kept for the key book tap, which writes "Class" =
        // "PagesActivity" into MySharedPref before each attempt.
        sharedPref = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        settingsPrefs = appContext.getSharedPreferences("Settings", MODE_PRIVATE);
        // Only two values are handled below: an empty app_lang picks the ChapterStore tables and
        // the Biology_English folder, and "ur" picks the Urdu tables and Biology_Urdu.
        appLanguage = settingsPrefs.getString("app_lang", "");

        // The purchase state is read from ParentActivity's instance. Interstitials already cached
        // on ChapterActivity are reused, and only empty slots are loaded.
        if (!ParentActivity.getInstance().isPurchased()) {
            loadRewardedAd();
            loadBannerAd();
            if (ChapterActivity.getInstance().interstitialAd == null) {
                loadStartInterstitial();
            }
            if (ChapterActivity.getInstance().backPressAd == null) {
                loadBackPressInterstitial();
            }
        } else {
            hideContentIfPurchased();
        }

        // ReaderPrefs gets the key book tap count under "adCount".
        adCountPrefs = getSharedPreferences("ReaderPrefs", MODE_PRIVATE);


        SharedPreferences.Editor adCountEditor = adCountPrefs.edit();

        // The extras read are "name" (the chapter folder and list key), "isresume", and a "bundle"
        // holding chapNum and pageNum.
        Intent intent = getIntent();
        if (intent != null) {
            chapterName = intent.getStringExtra("name");
            isResume = intent.getBooleanExtra("isresume", false);
            extras = intent.getBundleExtra("bundle");
        }


        Log.d("book", "onCreate: OnResume value -> " + isResume);
        if (extras != null) {
            // A bundle without "chapNum" gives 0, the first chapter.
            chapterNumber = extras.getInt("chapNum");
            Log.d("book", "onCreate: chap number in fragment -> " + chapterNumber);
        }

        // A missing bundle or a negative pageNum means no saved page. The start page then comes
        // from the table for the language, and the title falls back to the chapter name.
        if (extras != null && extras.getInt("pageNum") >= 0) {
            pageNumber = extras.getInt("pageNum");
            Log.d("book", "onCreate: page number in fragment -> " + pageNumber);
        } else {
            String lang = this.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("app_lang", "");

            if (lang.equals("")) {
                // The table page found here is only used as a pager position when isResume is set;
                // otherwise the pager opens on its first or last index below.
                pageNumber = ChapterStore.pageForIndex(chapterNumber);
            } else if (lang.equals("ur")) {
                pageNumber = ChapterCatalog.pageOffsetAt(chapterNumber);
            }
            // This fallback title is replaced by the language's title table a few steps below.
            chapterTitle = chapterName;
        }
        Log.d("book", "onCreate: Fragment page and chap number outer side -> " + chapterTitle + " AND " + pageNumber);
        Log.d("book", "onCreate: IsResume Value is -> " + isResume);


        // Set before the views and pager exist, so a callback arriving now would reach a screen
        // that is still being built.
        currentInstance = this;
        shareButton = findViewById(R.id.paint2);
        subjectNameText = findViewById(R.id.subjectName);
        pageNumberText = findViewById(R.id.page_number);
        backButton = findViewById(R.id.btnback);
        keyBookButton = findViewById(R.id.keyBook);


        String lang = getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("app_lang", "");
        // English: title, page list and start page come from ChapterStore, and images live in
        // Biology_English/Book/<chapter> under the app's external downloads folder.
        if (lang.equals("")) {
            chapterTitle = ChapterStore.titles[chapterNumber];
            pages = new ArrayList<>();
            pages = ChapterStore.getSections(chapterName);
            pagesCopy = ChapterStore.getSections(chapterName);
            chapterDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Biology_English" + File.separator + "Book" + File.separator + chapterName);
            // The label first shows the chapter's first printed page, and onPageSelected updates
            // it from then on.
            pageNumberText.setText("" + ChapterStore.pageStarts[chapterNumber]);
            chapterStartPage = ChapterStore.pageStarts[chapterNumber];
        } else if (lang.equals("ur")) {
            // Urdu takes its first title from AlternateChapterData but later titles from
            // ChapterCatalog, while the page list still comes from ChapterStore.getSections.
            chapterTitle = AlternateChapterData.titles[chapterNumber];
            pages = new ArrayList<>();
            pages = ChapterStore.getSections(chapterName);
            pagesCopy = ChapterStore.getSections(chapterName);
            chapterDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Biology_Urdu" + File.separator + "Book" + File.separator + chapterName);
            pageNumberText.setText("" + ChapterCatalog.chapterStartPages[chapterNumber]);
            chapterStartPage = ChapterCatalog.chapterStartPages[chapterNumber];

        }
        setSubjectName(chapterTitle);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Creates the chapter folder, with its parents, before the adapter receives it; the result
        // of mkdirs is not checked.
        if (!chapterDir.exists())
            chapterDir.mkdirs();
        pagerAdapter = new PageAdapter(PagesActivity.this, R.layout.fragment_image_view, pages, chapterDir, chapterName);
        viewPager = findViewById(R.id.viewPager);

        SharedPreferences sharedPreferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        if (sharedPreferences.getString("app_lang", "").equals("ur")) {
            viewPager.setCurrentItem(pages.size() - 1);
        }


        try {

            // The adapter holds only the current chapter here. Neighbours are joined later in
            // onPageSelected.
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.refresh();
            // currentPage takes pageNumber even when the pager opens on another index, until the
            // first scroll event replaces it.
            currentPage = pageNumber;

            Log.d("book", "  current page -> " + pageNumber);
            if (isResume) {
                // On resume the label shows the saved page's printed number, counted as onPageSelected
                // counts it: up from the start page in English, down to it in Urdu.
                pageNumberText.setText("" + (lang.equals("ur") ? ChapterCatalog.chapterStartPages[chapterNumber] + pages.size() - (pageNumber + 1) : ChapterStore.pageStarts[chapterNumber] + pageNumber));
                // pageNumber is taken as an index into the current chapter alone, which fits
                // because no neighbour is joined yet.
                viewPager.setCurrentItem(pageNumber, true);
            } else if (lang.equals("ur")) {
                // An Urdu chapter opens on its last index, which is its first printed page. With
                // 20 pages that is index 19, labelled start + (20 - 20) = start.
                viewPager.setCurrentItem(pages.size() - 1);
            } else {
                viewPager.setCurrentItem(0, true);
            }
            Log.d("book", "onCreateView: Set ViewPager on Adapter page TRUE");
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // This runs on every scroll frame and reloads the chapter list each time. It also
                // sets chapterTitle from the English table whatever the language.
                ArrayList<ValueHolder> pages = loadCurrentChapterPages(chapterName);
                chapterTitle = ChapterStore.titles[chapterNumber];
                currentPage = position;
                lastScrollPosition = position;
                Log.d("book", " point -> " + getIntent());


                // Reloads the adapter when its count differs from the chapter's page count, but
                // only away from both ends and with no neighbour joined. With 20 pages and 18 in
                // the adapter, position 5 reloads and position 0 does not.
                if (position != 0 && pagerAdapter.getCount() != pages.size() && position + 1 < pages.size() && !inPreviousChapter && !inNextChapter) {

                    pagerAdapter.reloadPages(loadCurrentChapterPages(chapterName));
                    pagerAdapter.refresh();

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("CheckState", "" + state);


                // Counts drags that start while still on index 0, and resets once the reader has
                // moved past it.
                if (lastScrollPosition == 0 && state == ViewPager.SCROLL_STATE_DRAGGING) {
                    pageChangeState++;
                } else if (lastScrollPosition > 0) {
                    pageChangeState = 0;
                }
            }

            // In order: put the front neighbour in if the reader is at index 0, set the title and
            // label for the index's region, append the far neighbour at the last index, then warn
            // when an end is reached with no neighbour to join.
            @Override
            public void onPageSelected(int i) {

                // On the first page, put the previous chapter in front if it has been downloaded
                if (i == 0 && !inPreviousChapter) {
                    // The English front neighbour is ChapterStore.previousChapter, joined only if
                    // its folder exists. The same index is kept on screen: with 12 pages put in
                    // front, the current chapter's first page moves from index 0 to 12.
                    if (getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("app_lang", "").equals("")) {
                        if (new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Biology_English" + File.separator + "Book" + File.separator + ChapterStore.previousChapter(chapterName)).exists()) {
                            ArrayList<ValueHolder> pages = loadPrevChapterPages(ChapterStore.previousChapter(chapterName));
                            i = pages.size();
                            currentPage = i;
                            pagerAdapter.prependPages(pages);
                            pagerAdapter.refresh();
                            viewPager.setCurrentItem(i);
                            // English resets the label to the chapter's first page here. The Urdu
                            // branch below leaves the label to the region code.
                            pageNumberText.setText("" + ChapterStore.pageStarts[chapterNumber]);
                            prevChapterLoaded = true;
                            inPreviousChapter = true;
                        }
                    } else if (getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("app_lang", "").equals("ur")) {
                        // For Urdu the pager runs backwards, so the chapter put in front is
                        // ChapterCatalog.nextChapter.
                        if (new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Biology_Urdu" + File.separator + "Book" + File.separator + ChapterCatalog.nextChapter(chapterName)).exists()) {
                            ArrayList<ValueHolder> pages = loadPrevChapterPages(ChapterCatalog.nextChapter(chapterName));
                            i = pages.size();
                            currentPage = i;
                            pagerAdapter.prependPages(pages);
                            pagerAdapter.refresh();
                            viewPager.setCurrentItem(i);


                            prevChapterLoaded = true;
                            inPreviousChapter = true;
                        }
                    }
                }

                // Neighbours are looked up again on every selection. English uses ChapterStore in
                // book order, and Urdu uses ChapterCatalog with the two sides swapped.
                ArrayList<ValueHolder> pages, prevPages, nextPages;
                pages = null;
                prevPages = null;
                nextPages = null;
                if (getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("app_lang", "").equals("")) {
                    pages = loadCurrentChapterPages(chapterName);
                    prevPages = loadPrevChapterPages(ChapterStore.previousChapter(chapterName));
                    nextPages = loadNextChapterPages(ChapterStore.nextChapter(chapterName));
                } else if (getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("app_lang", "").equals("ur")) {
                    pages = loadCurrentChapterPages(chapterName);
                    prevPages = loadPrevChapterPages(ChapterCatalog.nextChapter(chapterName));
                    nextPages = loadNextChapterPages(ChapterCatalog.previousChapter(chapterName));
                }

                // Index inside the front chapter. English counts back from the current start: with
                // 12 front pages, index 9 shows start - 3. Urdu counts up from that chapter's own
                // start: index 9 shows start + (12 - 10) = start + 2.
                if (i < prevPages.size() && inPreviousChapter) {

                    if (getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("app_lang", "").equals("")) {
                        // English front chapter title is chapterNumber - 1. The Urdu branch uses
                        // chapterNumber + 1, matching the swapped side.
                        chapterTitle = ChapterStore.titles[chapterNumber - 1];
                        setSubjectName(chapterTitle);
                        int prevPageNumber = prevPages.size() - i;

                        pageNumberText.setText("" + (ChapterStore.pageStarts[chapterNumber] - prevPageNumber));
                    } else if (getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("app_lang", "").equals("ur")) {
                        chapterTitle = ChapterCatalog.chapterTitles[chapterNumber + 1];
                        setSubjectName(chapterTitle);
                        int prevPageNumber = prevPages.size() - (i + 1);

                        pageNumberText.setText("" + (ChapterCatalog.chapterStartPages[chapterNumber + 1] + prevPageNumber));
                    }

                } else if (i < pages.size() && !inPreviousChapter) {


                    if (getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("app_lang", "").equals("")) {
                        chapterTitle = ChapterStore.titles[chapterNumber];
                        setSubjectName(chapterTitle);
                        pageNumberText.setText("" + (ChapterStore.pageStarts[chapterNumber] + i) + "");
                    } else if (getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("app_lang", "").equals("ur")) {
                        chapterTitle = ChapterCatalog.chapterTitles[chapterNumber];
                        setSubjectName(chapterTitle);
                        pageNumberText.setText("" + (ChapterCatalog.chapterStartPages[chapterNumber] + (pages.size() - (i + 1))) + "");
                    }

                } else if (i >= prevPages.size() && inPreviousChapter && !inNextChapter) {
                    if (i >= prevPages.size()) {


                        if (getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("app_lang", "").equals("")) {
                            chapterTitle = ChapterStore.titles[chapterNumber];
                            int nextPageNumber = i - prevPages.size();
                            pageNumberText.setText("" + (ChapterStore.pageStarts[chapterNumber] + nextPageNumber) + "");
                            setSubjectName(chapterTitle);
                        } else if (getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("app_lang", "").equals("ur")) {
                            chapterTitle = ChapterCatalog.chapterTitles[chapterNumber];
                            int nextPageNumber = i - prevPages.size();
                            pageNumberText.setText("" + (ChapterCatalog.chapterStartPages[chapterNumber] + (pages.size() - (nextPageNumber + 1))) + "");
                            setSubjectName(chapterTitle);
                        }
                    }
                } else if (i >= prevPages.size() && i + 1 <= prevPages.size() + pages.size() && inPreviousChapter && inNextChapter) {

                    if (getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("app_lang", "").equals("")) {
                        chapterTitle = ChapterStore.titles[chapterNumber];
                        setSubjectName(chapterTitle);
                        pageNumberText.setText("" + (ChapterStore.pageStarts[chapterNumber] + i - prevPages.size()) + "");
                    } else if (getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("app_lang", "").equals("ur")) {
                        chapterTitle = ChapterCatalog.chapterTitles[chapterNumber];
                        setSubjectName(chapterTitle);
                        pageNumberText.setText("" + (ChapterCatalog.chapterStartPages[chapterNumber] + (pages.size() + prevPages.size() - (i + 1))) + "");
                    }

                } else if (i > prevPages.size() + pages.size() - 1 && inPreviousChapter && inNextChapter) {

                    chapterTitle = appLanguage.equals("ur") ? ChapterCatalog.chapterTitles[chapterNumber - 1] : ChapterStore.titles[chapterNumber + 1];
                    setSubjectName(chapterTitle);
                    pageNumberText.setText("" + (appLanguage.equals("ur") ? ChapterCatalog.chapterStartPages[chapterNumber] + pages.size() + prevPages.size() - (i + 1) : ChapterStore.pageStarts[chapterNumber] + i - prevPages.size()));
                } else if (i >= pages.size() && !inPreviousChapter && inNextChapter && i + 1 > pages.size()) {
                    if (i + 1 > pages.size()) {


                        if (getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("app_lang", "").equals("")) {
                            chapterTitle = ChapterStore.titles[chapterNumber + 1];
                            setSubjectName(chapterTitle);
                            pageNumberText.setText("" + (ChapterStore.pageStarts[chapterNumber] + i) + "");
                        } else if (getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("app_lang", "").equals("ur")) {
                            setSubjectName(ChapterCatalog.chapterTitles[chapterNumber - 1]);
                            pageNumberText.setText("" + (ChapterCatalog.chapterStartPages[chapterNumber] + (pages.size() - (i + 1))) + "");
                        }

                    }
                }


                // On the last page, append the next chapter if it has been downloaded
                if (getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("app_lang", "").equals("")) {
                    File nextChapterPages = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Biology_English" + File.separator + "Book" + File.separator + ChapterStore.nextChapter(chapterName));
                    // The far neighbour is appended only from the adapter's last index, once, and
                    // only if its folder exists. Appending at the end leaves the visible index
                    // unchanged: a 20-page chapter reaching index 19 grows to 35 with 15 appended
                    // pages.
                    if (i >= pagerAdapter.getCount() - 1 && !inNextChapter && nextChapterPages.exists()) {
                        {
                            pagerAdapter.appendPages(nextPages);
                            nextChapterLoaded = true;
                            inNextChapter = true;
                        }
                    }
                } else if (getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("app_lang", "").equals("ur")) {
                    File nextChapterPages = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Biology_Urdu" + File.separator + "Book" + File.separator + ChapterCatalog.previousChapter(chapterName));
                    if (i >= pagerAdapter.getCount() - 1 && !inNextChapter && nextChapterPages.exists()) {
                        {
                            // The Urdu pager runs backwards, so the previous chapter (nextPages,
                            // loaded from ChapterCatalog.previousChapter) goes after this chapter's
                            // first page, at the end.
                            pagerAdapter.appendPages(nextPages);
                            nextChapterLoaded = true;
                            inNextChapter = true;
                        }
                    }
                }

                // A warning appears only when the join above did not happen at that end, because
                // the folder is missing. The checked name must not be "none", which marks a book
                // end. "Yes" starts ChapterActivity without finishing this screen, and "No" just
                // closes the dialog.
                dialog.StandardDialog dialogBuilder;

                if (getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("app_lang", "").equals("")) {
                    // Index 0 with nothing in front is the English chapter's first page.
                    if (!ChapterStore.previousChapter(chapterName).equals("none") && i == 0 && !inPreviousChapter) {
                        dialogBuilder = new dialog.StandardDialog(PagesActivity.this, dialog.StandardDialog.ButtonLayout.HORIZONTAL);
                        dialogBuilder.setTopColorRes(R.color.colorPrimary)
                                .setButtonsColor(Color.BLACK).setTextColor(Color.WHITE)
                                .setTitle("First Page Alert!")
                                .setMessage("This is the first page of the chapter. To go back further download the last chapter from the chapter list.")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        startActivity(new Intent(PagesActivity.this, ChapterActivity.class));
                                    }
                                });
                        dialogBuilder.setNegativeButton("No", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogBuilder.dismiss();

                            }
                        });
                        dialogBuilder.show();
                    } else if (!ChapterStore.nextChapter(chapterName).equals("none") && i >= pagerAdapter.getCount() - 1 && !inNextChapter) {
                        dialogBuilder = new dialog.StandardDialog(PagesActivity.this, dialog.StandardDialog.ButtonLayout.HORIZONTAL);
                        dialogBuilder.setTopColorRes(R.color.colorPrimary)
                                .setButtonsColor(Color.BLACK).setTextColor(Color.WHITE)
                                .setTitle("Last Page Alert!")
                                .setMessage("This is the last page of the chapter. To go further download the next chapter from the chapter list.")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        startActivity(new Intent(PagesActivity.this, ChapterActivity.class));
                                    }
                                });
                        dialogBuilder.setNegativeButton("No", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogBuilder.dismiss();

                            }
                        });
                        dialogBuilder.show();
                    }
                } else if (getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("app_lang", "").equals("ur")) {
                    // In the reversed Urdu pager, index 0 is the chapter's last page, so the "Last
                    // Page" text goes with this end.
                    if (!ChapterCatalog.nextChapter(chapterName).equals("none") && i == 0 && !inPreviousChapter) {
                        dialogBuilder = new dialog.StandardDialog(PagesActivity.this, dialog.StandardDialog.ButtonLayout.HORIZONTAL);
                        dialogBuilder.setTopColorRes(R.color.colorPrimary)
                                .setButtonsColor(Color.BLACK).setTextColor(Color.WHITE)
                                .setTitle("Last Page Alert!")
                                .setMessage("This is the last page of the chapter. To go further download the next chapter from the chapter list.")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        startActivity(new Intent(PagesActivity.this, ChapterActivity.class));
                                    }
                                });
                        dialogBuilder.setNegativeButton("No", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogBuilder.dismiss();

                            }
                        });
                        dialogBuilder.show();
                    } else if (!ChapterCatalog.previousChapter(chapterName).equals("none") && i >= pagerAdapter.getCount() - 1 && !inNextChapter) {
                        dialogBuilder = new dialog.StandardDialog(PagesActivity.this, dialog.StandardDialog.ButtonLayout.HORIZONTAL);
                        dialogBuilder.setTopColorRes(R.color.colorPrimary)
                                .setButtonsColor(Color.BLACK).setTextColor(Color.WHITE)
                                .setTitle("First Page Alert!")
                                .setMessage("This is the first page of the chapter. To go back further download the last chapter from the chapter list.")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        startActivity(new Intent(PagesActivity.this, ChapterActivity.class));
                                    }
                                });
                        dialogBuilder.setNegativeButton("No", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogBuilder.dismiss();

                            }
                        });
                        dialogBuilder.show();
                    }
                }


            }
        });

        shareImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the visible page in PaintWorkActivity for drawing.
                    File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + chapterName);

                    // currentPage is the pager's position, and pages holds every page in the pager,
                    // joined neighbours included. Any exception, such as an
                    // index outside pages or a file that cannot be read, leaves the tap with no
                    // effect.
                    String pagePath = pages.get(currentPage).getValue();


                    File pageFile = new File(pagePath);
                    Log.d("book", "onOptionsItemSelected: File Path chapter name -> " + pagePath);

                    Uri uri = Uri.fromFile(pageFile);
                    Log.i("paint uri", uri.toString());
                    // Decoding the image here makes an unreadable page throw before the editor
                    // opens.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);


                    Intent intent = new Intent(PagesActivity.this, PaintWorkActivity.class);
                    intent.putExtra("uri", uri);
                    intent.putExtra("page", currentPage);
                    intent.putExtra("filePath", pagePath);
                    intent.putExtra("name", chapterName);
                    // The editor gets the page's uri, its pager position, its file path and the
                    // chapter name, with request code 0.
                    startActivityForResult(intent, 0);
                } catch (Exception e) {
                }

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                shareScreenshot();
            }
        });

        // The editor's write to MySharedPref and the adStep checks happen on every tap. Only the
        // ad and key book path depends on the tap count.
        keyBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                editor.putString("Class", "PagesActivity");

                editor.apply();
                if (adStep == 1) {
                    adCountEditor.putInt("adCount", adStep);
                    adCountEditor.apply();
                    try {
                        if (rewardedAd != null) {
                            // The first tap prefers a loaded rewarded ad, shown with no reward
                            // listener. Its dismissal shows the purchase dialog from
                            // loadRewardedAd, so the key book does not open on that tap.
                            rewardedAd.show(PagesActivity.this, null);
                        } else if (ChapterActivity.getInstance().interstitialAd != null) {
                            ChapterActivity.getInstance().interstitialAd.show(PagesActivity.this);
                            ChapterActivity.getInstance().interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d("TAG", "The ad was dismissed.");
                                    loadStartInterstitial();
                                    if (!(ParentActivity.getInstance().isPurchased())) {
                                        loadStartInterstitial();
                                        PurchaseDialog purchaseDialog = new PurchaseDialog(PagesActivity.this);
                                        purchaseDialog.show();
                                    } else {
                                        openKeyBook();
                                    }

                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    ChapterActivity.getInstance().interstitialAd = null;
                                    // A failed show clears the shared slot and takes the dismissal
                                    // path, so the tap still leads to the purchase dialog or the
                                    // key book.
                                    onAdDismissedFullScreenContent();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Clearing the shared slot once the ad shows stops the same ad
                                    // from being shown again by another tap.
                                    ChapterActivity.getInstance().interstitialAd = null;
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });
                        } else {
                            // With no ad ready on the first tap, users who have not bought get the
                            // purchase dialog and buyers go straight to the key book.
                            if (!(ParentActivity.getInstance().isPurchased())) {
                                PurchaseDialog purchaseDialog = new PurchaseDialog(PagesActivity.this);
                                purchaseDialog.show();
                            } else {
                                openKeyBook();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set after the try, so the step still moves to 2 when showing the ad threw.
                    adStep = 2;
                } else if (adStep == 2) {

                    {

                        // The second tap opens the key book with no ad or purchase check.
                        openKeyBook();

                    }
                    adCountEditor.putInt("adCount", adStep);
                    adCountEditor.apply();
                    adStep = 3;


                } else {

                    // From the third tap on, adStep stays 3, so each later tap shows a cached
                    // interstitial if one is ready.
                    adCountEditor.putInt("adCount", adStep);
                    adCountEditor.apply();

                    if (ChapterActivity.getInstance().interstitialAd != null) {


                        ChapterActivity.getInstance().interstitialAd.show(PagesActivity.this);
                        ChapterActivity.getInstance().interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("TAG", "The ad was dismissed.");

                                loadStartInterstitial();
                                // The key book opens only after the ad is dismissed, or after it
                                // fails to show through the failure path below.
                                openKeyBook();

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                ChapterActivity.getInstance().interstitialAd = null;
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                ChapterActivity.getInstance().interstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    } else {
                        // With no interstitial cached, the key book opens at once.
                        openKeyBook();
                    }
                }
            }

        });

    }

    @Override
    public void onResult(int position, String path) {
        Log.d("book", "path in interface => Position -> " + position + " Path -> " + path);
        // position is the pager's position, which indexes pages with any joined neighbours. The
        // holder gets the new path and
        // the adapter redraws.
        ValueHolder valueHolder = pages.get(position);
        valueHolder.setValue(path);
        pages.set(position, valueHolder);
        pagerAdapter.refresh();
    }

    @Override
    public void onBackPressed() {
        // The position is saved before the back ad, so it is stored even if the screen finishes
        // inside the ad callback. The default back handling is not called, and leaving is left to
        // showBackAdThenExit.
        saveCurrentPagePosition();
        showBackAdThenExit();
    }

    public void setSubjectName(String chapterTitle) {
        subjectNameText.setText(chapterTitle);
    }

    @Override
    protected void onDestroy() {

        try {
            // Called again here, so leaving by any route stores the position from the pager as it
            // stands. Failures are already swallowed inside, and this catch only prints anything
            // that gets past.
            saveCurrentPagePosition();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The editor hands an edit back only to a screen that still exists.
        if (currentInstance == this) currentInstance = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showBackAdThenExit() {
        // With a cached back ad, leaving happens in the callback's onAdDismissedFullScreenContent(). Without one, it happens at
        // once. Either path starts ChapterActivity and finishes this screen.
        if (ChapterActivity.getInstance().backPressAd != null) {
            ChapterActivity.getInstance().backPressAd.show(PagesActivity.this);
            ChapterActivity.getInstance().backPressAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG", "The ad was dismissed.");
                    Intent intent = new Intent(PagesActivity.this, ChapterActivity.class);
                    startActivity(intent);
                    finish();
                    // Loads the next back ad into ChapterActivity's shared slot, ready for the
                    // next screen that leaves.
                    loadBackPressInterstitial();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    ChapterActivity.getInstance().backPressAd = null;
                    onAdDismissedFullScreenContent();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing the shared back ad once shown stops a second showing; onAdDismissedFullScreenContent() loads the
                    // next one.
                    ChapterActivity.getInstance().backPressAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
        } else {
            startActivity(new Intent(PagesActivity.this, ChapterActivity.class));
            finish();
        }
    }

    /**
     * The bitmap is the size the view has now, so a view that has not been laid out (0 width or
     * height) makes createBitmap throw, and shareScreenshot shows the toast.
     */
    Bitmap captureViewBitmap(View view) {
        Bitmap viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(viewBitmap);
        Drawable backgroundDrawable = view.getBackground();
        if (backgroundDrawable != null) {
            // The background, or a white fill when there is none, goes under the view so the JPEG
            // made from it has no transparent areas.
            backgroundDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return viewBitmap;
    }


}
