/*
 * Shows the chapter list in a default or Urdu fragment and opens a chapter in PagesActivity, first
 * downloading its pages when none are stored. A card tap maps its tag to a chapter key and a start
 * page, then calls selectChapter or selectUrduChapter. Those either open the stored pages or start
 * PageListTask, which fetches the page list with Volley and hands each page to a
 * BookPageDownloader on the thread pool. The downloaders report back through handleMessage, which
 * counts pages into the progress dialog and opens the chapter once all have arrived. Ads are
 * requested in onCreate only when the user has not purchased, and most navigation waits for a
 * loaded ad to be dismissed; opening PagesActivity always finishes this activity.
 */
package com.draterel.BIOLOGY.classIX.New_Activities;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;


import androidx.appcompat.app.AppCompatActivity;

import app.book.AppPrefs;
import app.book.BookFinder;
import app.book.BookPageDownloader;
import app.book.ChapterUrls;

import app.chapters.ChapterCatalog;
import app.chapters.ChapterInfo;
import app.chapters.ChapterStore;
import app.chapters.PromotionDialog;
import app.chapters.PurchaseDialog;
import app.chapters.ValueHolder;

import com.draterel.BIOLOGY.classIX.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.Volley;

import fragments.DefaultChapterFragment;
import fragments.UrduChapterFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Implements Handler.Callback so that every Handler given to a BookPageDownloader delivers its
 * result to handleMessage on this activity.
 */
public class ChapterActivity extends AppCompatActivity implements Handler.Callback {

    private TextView resumeButton;
    private FragmentTransaction transaction;
    private Dialog loadingDialog;
    private final FragmentManager fragmentManager = getFragmentManager();
    private TextView keybookButton;
    /**
     * Set to the newest instance in onCreate and returned by getInstance.
     */
    public static ChapterActivity instance;
    public FrameLayout adContainer;
    public com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    public com.google.android.gms.ads.interstitial.InterstitialAd backPressAd;
    private ProgressDialog progressDialog;
    BookFinder bookFinder;
    ThreadPoolExecutor executor;
    private ArrayList<String> pagePaths;
    /**
     * Number of pages in the current download, taken from the page-list response; currentCount
     * counts finished pages against it.
     */
    int totalCount = 0;
    int currentCount = 0;
    /**
     * Page number given to the next BookPageDownloader; it is seeded from the chapter's start page
     * on a card tap and goes up by one for each page submitted.
     */
    int downloadIndex = 0;
    boolean downloadStarted = false;
    int counter = 0;
    Context context;
    public ArrayList<ValueHolder> pageList;
    public AppPrefs prefsHelper;
    public int pageIndex = 0;
    /**
     * Tag of the last tapped card; it, not chapterKey, picks the download URL from ChapterUrls.
     */
    int clickedIndex = 0;

    ArrayList<ChapterInfo> chapterList;

    /**
     * Extras for PagesActivity: chapNum from a card tap, plus pageNum on the resume path; rebuilt
     * on every tap or resume.
     */
    private Bundle args = null;
    public String category = "";
    private ImageView backButton;
    DefaultChapterFragment defaultFragment;
    UrduChapterFragment urduFragment;
    private com.google.android.gms.ads.rewarded.RewardedAd rewardedAd;
    SharedPreferences prefs;
    /**
     * Keybook button state for the life of this activity: 1 on the first tap, 2 on the second, 3
     * from then on.
     */
    int adStep=1;
    /**
     * Opens a chapter from a saved position and never downloads. Positions 0 to 9 map to Chp_01 to
     * Chp_10, so position 3 gives Chp_04. Exceptions are only printed, so a failure leaves the
     * user on this screen.
     */
    private void openChapterAt(int position, int page, boolean isResume) {
        try {
            Log.d("book", "Chap Number in on resume -> " + position + "  Page number -> " + page);
            args = new Bundle();
            args.putInt("chapNum", position);
            // pageNum is only put on this resume path; card taps put chapNum alone.
            args.putInt("pageNum", page);
            // An unknown position keeps the current chapter key
            String result = chapterKey;
            if (position == 0) {
                result = "Chp_01";
            } else if (position == 1) {
                result = "Chp_02";
            } else if (position == 2) {
                result = "Chp_03";
            } else if (position == 3) {
                result = "Chp_04";
            } else if (position == 4) {
                result = "Chp_05";
            } else if (position == 5) {
                result = "Chp_06";
            } else if (position == 6) {
                result = "Chp_07";
            } else if (position == 7) {
                result = "Chp_08";
            } else if (position == 8) {
                result = "Chp_09";
            } else if (position == 9) {
                result = "Chp_10";
            }

            chapterKey=result;

            loadChapter(chapterKey, isResume);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the chapter's stored pages. With none it only shows a toast, because the resume path
     * has no download step. Otherwise it puts the pages and the chapter list into ChapterStore
     * before starting PagesActivity.
     */
    private void loadChapter(String chapKey, boolean isResume) {
        BookFinder finder = new BookFinder(this);
        pageList = new ArrayList<>();
        pageList = finder.listSubjectBooks(chapKey);

        if (pageList.size() == 0) {
            Toast.makeText(this, "No Download item available!!!", Toast.LENGTH_SHORT).show();
        } else {
            Log.d("book", "resumeState: size in Resume list -> " + pageList.size());
            ChapterStore.setSections(pageList, chapKey);
            ChapterStore.setChapters(chapterList);
            startPagesActivity(args,chapKey,isResume);

        }


    }
    Intent pagesIntent;
    /**
     * Passes the chapter key as name, the resume flag as isresume and args as bundle. finish()
     * removes this screen from the back stack, so leaving the pages screen does not come back
     * here.
     */
    private void startPagesActivity(Bundle args,String chkey,boolean isResumed) {
        Log.d("book", "setViewPagerFragment: run viewpager");
        pagesIntent= new Intent(this, PagesActivity.class);
        pagesIntent.putExtra("name",chkey);      //this intent for pages screen
        pagesIntent.putExtra("isresume",isResumed);      //this intent for pages screen
        pagesIntent.putExtra("bundle",args);
   startActivity(pagesIntent);
            finish();
    }


    /**
     * Replaces the dialog built in onCreate with a determinate one on a 0 to 100 scale, which
     * handleMessage updates as pages arrive. Unlike the onCreate dialog, it is left cancelable.
     */
    private void showDownloadDialog() {

        int MAX_PROGRESS = 100;
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Download in progress!");
        progressDialog.setMessage("Textbook data is downloading for the first time only.");
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(MAX_PROGRESS);
        progressDialog.show();
    }

    /**
     * Runs once the last page has been downloaded. It reloads the chapter's pages from storage,
     * puts them into ChapterStore and opens PagesActivity, behind the interstitial when one is
     * loaded. args still holds the chapNum set by the card tap that started the download.
     */
    private ArrayList<ValueHolder> setupSectionAdapterSections(String dbName) {
        pageList = new ArrayList<>();
        BookFinder finder = new BookFinder(this);
        pageList = finder.listSubjectBooks(dbName);

        ChapterStore.setSections(pageList, dbName);

        Log.d("book", "handle Message: Viewpager start after downlaoding chapter 1");
        if(interstitialAd!=null)
        {
            interstitialAd.show(ChapterActivity.this);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG", "The ad was dismissed.");

                    // Pages open from the dismiss callback, which onAdFailedToShowFullScreenContent also calls.
                    startPagesActivity(args,dbName,false);

                }

                @Override
                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    interstitialAd = null;
                    onAdDismissedFullScreenContent();

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Nulling the field on show keeps this ad object from being shown twice; this
                    // path does not load another interstitial.
                    interstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
        }
        else
        {
            startPagesActivity(args,dbName,false);
        }

        return pageList;
    }

    /**
     * Converts the screen width from pixels to density-independent pixels for the adaptive banner.
     * For example, 1080 px at density 2.75 gives 392 dp after the cast truncates 392.7.
     */
    private com.google.android.gms.ads.AdSize computeAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Returns the activity last set in onCreate, or null before any has been created.
     */
    public static ChapterActivity getInstance() {
        return instance;
    }

    /**
     * Receives one message per page from the BookPageDownloader tasks. The Handler delivers them
     * one at a time on its looper thread, so the counters are updated in sequence. A PAGE_FAILED
     * message stops the flow; any other message counts as one finished page.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Log.d("book", "handleMessage: Enter in handle massage category -> " + msg.obj);
        Log.d("book", "handleMessage: total count inhandle message -> " + totalCount);
        Log.d("book", "handleMessage: currCount -> " + currentCount);
        if (msg.what == BookPageDownloader.PAGE_FAILED) {
            // A page that was not saved ends the download as a failed page-list request does. It
            // is not counted, so the chapter does not open.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                Toast.makeText(this, "Internet Connection is week. Please retry again.", Toast.LENGTH_LONG).show();
            }
            return true;
        }
        // Update showing progress to the user
        currentCount = currentCount + 1;
        // This is integer division: currentCount / totalCount is 0 until every page is counted, so
        // percentage is 0 for each page except the last and then 100. With 4 pages, counts 1 to 3
        // give 0 and count 4 gives 100.
        float percentage = (currentCount / totalCount) * 100;
        // Progress itself is computed in floating point, so 3 of 4 pages gives (int) 300.0 / 4 =
        // 75 while percentage is still 0. If the last page arrives while offline, the no-internet
        // branch wins and the chapter does not open.
        if ((percentage < 100) && isNetworkAvailable()) {
            // Setting the progress to the progress dialog
            progressDialog.setProgress(((int) (currentCount * 100.0F)) / totalCount);
        } else if (!isNetworkAvailable()) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                showNoInternetDialog();
                return true;
            }
        } else {
            // Resets the count so that a later download starts from zero. msg.obj of this final
            // message is read as the key of the chapter to open.
            currentCount = 0;

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Log.d("book", "handleMessage: how much time its run ");
            Toast.makeText(this, "Textbook data downloaded successfully", Toast.LENGTH_LONG).show();
            String chapter = (String) msg.obj;

            // This is the only place where a finished download leads into PagesActivity.
            setupSectionAdapterSections(chapter);


        }
        return true;
    }

    /**
     * Runs fetchPageList off the main thread. onPostExecute does nothing beyond the base class;
     * the downloads are started from the Volley response listener in fetchPageList.
     */
    public class PageListTask extends AsyncTask<String, Void, List<String>[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<String>[] doInBackground(String... strings) {
            List<String> fetchData = fetchPageList(strings[0]);

            return new List[]{fetchData};
        }

        @Override
        protected void onPostExecute(List<String>[] result) {
            super.onPostExecute(result);
        }
    }

    /**
     * True only when an active network exists and reports connected. Each call checks afresh, so
     * two calls in one method can disagree if the connection changes in between.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Calls the base onBackPressed, which skips this class's override and its ad, then calls
     * finish().
     */
    public void exitActivity() {
        super.onBackPressed();
        finish();

    }

    /**
     * When the back-press ad has loaded, leaving waits on it; otherwise the activity closes at
     * once. The ad is loaded only in onCreate, so nothing reloads it after it has been shown.
     */
    @Override
    public void onBackPressed() {

            if (backPressAd != null) {
                backPressAd.show(ChapterActivity.this);
                backPressAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("TAG", "The ad was dismissed.");
                        // Exit waits for the ad to be dismissed, or for it to fail to show.
                        exitActivity();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        backPressAd = null;
                        onAdDismissedFullScreenContent();

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        backPressAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            } else {
                exitActivity();
            }


    }

    /**
     * Opens an English-medium chapter by key and downloads its pages first when none are stored.
     * The four purchase and network branches reduce to four outcomes. Online with no pages starts
     * the download and returns. Offline with no pages shows the no-internet dialog. Offline with
     * pages opens at once without an ad. Online with pages falls through to the interstitial step
     * below. The purchase state does not change which of these happens.
     */
    public void selectChapter(String name) {
        pageList = new ArrayList<>();
        bookFinder = new BookFinder(this);
        pageList = bookFinder.listSubjectBooks(name);
        Log.d("book", "Count:" + pageList.size());

            if (!ParentActivity.getInstance().isPurchased() && isNetworkAvailable()) {
                if ((isNetworkAvailable()) && pageList.size() == 0) {
                    showDownloadDialog();
                    // The URL comes from clickedIndex, so the index and chapterKey have to come
                    // from the same tap.
                    String url = ChapterUrls.getTextbookEmChapterUrl(clickedIndex);
                    // PageListTask fetches the page list; the chapter opens later from
                    // handleMessage, once every page has been counted.
                    new PageListTask().execute(url);
                    return;
                } else if (!isNetworkAvailable()) {
                    if (pageList.size() == 0) {
                        showNoInternetDialog();
                        return;
                    }
                }
            } else if (ParentActivity.getInstance().isPurchased() && isNetworkAvailable()) {
                if ((isNetworkAvailable()) && pageList.size() == 0) {
                    showDownloadDialog();
                    String url = ChapterUrls.getTextbookEmChapterUrl(clickedIndex);
                    new PageListTask().execute(url);
                    return;
                } else if (!isNetworkAvailable()) {
                    if (pageList.size() == 0) {
                        showNoInternetDialog();
                        return;
                    }
                }

            } else if (ParentActivity.getInstance().isPurchased() && !isNetworkAvailable()) {
                Log.d("book", "selectChapter: " + pageList.size());
                if (pageList.size() == 0) {
                    showNoInternetDialog();
                    return;
                }
                // Offline with stored pages: the chapter opens at once and skips the interstitial.
                ChapterStore.setSections(pageList, name);
                ChapterStore.setChapters(chapterList);
                startPagesActivity(args,name,false);
                return;
            } else if (!ParentActivity.getInstance().isPurchased() && !isNetworkAvailable()) {
                Log.d("book", "selectChapter: " + pageList.size());
                if (pageList.size() == 0) {
                    showNoInternetDialog();
                    return;
                }
                ChapterStore.setSections(pageList, name);
                ChapterStore.setChapters(chapterList);
                startPagesActivity(args,name,false);
                return;
            }
            // Only a user who is online and already has the pages stored reaches this point.
            if (interstitialAd != null) {
                interstitialAd.show(ChapterActivity.this);

                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("TAG", "The ad was dismissed.");
                        // Loads the next interstitial before leaving, because the shown one was
                        // nulled in onAdShowedFullScreenContent().
                        loadInterstitialAd();
                        ChapterStore.setSections(pageList, name);
                        ChapterStore.setChapters(chapterList);
                        startPagesActivity(args,name,false);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        interstitialAd = null;
                        onAdDismissedFullScreenContent();

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                        interstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            } else {
                ChapterStore.setSections(pageList, name);
                ChapterStore.setChapters(chapterList);
                startPagesActivity(args,name,false);
            }
    }

    /**
     * Same flow as selectChapter, for Urdu-medium chapters; only the download URL differs, coming
     * from getTextbookUmChapterUrl.
     */
    public void selectUrduChapter(String name) {
        pageList = new ArrayList<>();
        bookFinder = new BookFinder(this);
        pageList = bookFinder.listSubjectBooks(name);
        Log.d("book", "Count:" + pageList.size());

            if (!ParentActivity.getInstance().isPurchased() && isNetworkAvailable()) {
                if ((isNetworkAvailable()) && pageList.size() == 0) {
                    showDownloadDialog();
                    String url = ChapterUrls.getTextbookUmChapterUrl(clickedIndex);
                    new PageListTask().execute(url);
                    return;
                } else if (!isNetworkAvailable()) {
                    if (pageList.size() == 0) {
                        showNoInternetDialog();
                        return;
                    }
                }
            } else if (ParentActivity.getInstance().isPurchased() && isNetworkAvailable()) {
                if ((isNetworkAvailable()) && pageList.size() == 0) {
                    showDownloadDialog();
                    String url = ChapterUrls.getTextbookUmChapterUrl(clickedIndex);
                    new PageListTask().execute(url);
                    return;
                } else if (!isNetworkAvailable()) {
                    if (pageList.size() == 0) {
                        showNoInternetDialog();
                        return;
                    }
                }

            } else if (ParentActivity.getInstance().isPurchased() && !isNetworkAvailable()) {
                if (pageList.size() == 0) {
                    showNoInternetDialog();
                    return;
                }

                ChapterStore.setSections(pageList, name);
                ChapterStore.setChapters(chapterList);
                startPagesActivity(args,name,false);
                return;
            } else if (!ParentActivity.getInstance().isPurchased() && !isNetworkAvailable()) {
                if (pageList.size() == 0) {
                    showNoInternetDialog();
                    return;
                }

                ChapterStore.setSections(pageList, name);
                ChapterStore.setChapters(chapterList);
                startPagesActivity(args,name,false);
                return;
            }

            if (interstitialAd != null) {
                interstitialAd.show(ChapterActivity.this);

                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("TAG", "The ad was dismissed.");
                        loadInterstitialAd();
                        ChapterStore.setSections(pageList, name);
                        ChapterStore.setChapters(chapterList);
                        startPagesActivity(args,name,false);

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        interstitialAd = null;
                        onAdDismissedFullScreenContent();

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                        interstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            } else {
                ChapterStore.setSections(pageList, name);
                ChapterStore.setChapters(chapterList);
                startPagesActivity(args,name,false);
            }

    }

    /**
     * Modal alert with a single Close button. setCancelable(false) keeps it open until Close is tapped. Uses
     * context, which is set in onCreate.
     */
    public void showNoInternetDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(
                context).setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Internet Connection Error")
                .setMessage("Please Check Your Internet Connection\n  .Turn On WIFI\n  .Turn On Mobile Data\n  .Try Again Later")
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();


    }

    /**
     * Click handler for a chapter card; the view's tag must be an Integer, or the cast throws.
     * Tags 0 to 9 turn the card's unit_name title to the primary colour and map to Chp_01 to
     * Chp_10, so tag 4 gives Chp_05. Any other tag reopens the current chapterKey and does not
     * reset pageIndex or downloadIndex.
     */
    public void onClickCardView(View v) {
        clickedIndex = (Integer) v.getTag();
        Log.d("book", "onClickCardView: Clickesd Postion is -> " + clickedIndex);
        Log.d("book", "onClickCardView: ");
        args = new Bundle();
        args.putInt("chapNum", clickedIndex);
        TextView chapTitle = v.findViewById(R.id.unit_name);
        if(clickedIndex == 0) {
            chapTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_01";
        }else if(clickedIndex == 1) {
            chapTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_02";
        }
        else if(clickedIndex == 2) {
            chapTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_03";
        }else if(clickedIndex == 3) {
            chapTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_04";
        }
        else if(clickedIndex == 4) {
            chapTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_05";
        }else if(clickedIndex == 5) {
            chapTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_06";
        }
        else if(clickedIndex == 6) {
            chapTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_07";
        }else if(clickedIndex == 7) {
            chapTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_08";
        }
        else if(clickedIndex == 8) {
            chapTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_09";
        }else if(clickedIndex == 9) {
            chapTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_10";
        } else {
            selectChapter(chapterKey);
            return;
        }



        pageIndex = 0;
        // Start page for this chapter's downloads; fetchPageList numbers each page upward from
        // here.
        downloadIndex = ChapterStore.getChapterPage(chapterKey);

            selectChapter(chapterKey);



    }

    /**
     * Urdu counterpart of onClickCardView; it takes the page offset from ChapterCatalog instead of
     * ChapterStore and opens through selectUrduChapter.
     */
    public void onClickUrduCardView(View v) {
        clickedIndex = (Integer) v.getTag();
        Log.d("book", "onClickCardView: Clickesd Postion is -> " + clickedIndex);
        Log.d("book", "onClickCardView: ");
        args = new Bundle();
        args.putInt("chapNum", clickedIndex);
        TextView chapTitle = v.findViewById(R.id.unit_name);
        if(clickedIndex == 0) {
            chapTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_01";
        }else if(clickedIndex == 1) {
            chapTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_02";
        }
        else if(clickedIndex == 2) {
            chapTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_03";
        }else if(clickedIndex == 3) {
            chapTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_04";
        }
        else if(clickedIndex == 4) {
            chapTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_05";
        }else if(clickedIndex == 5) {
            chapTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_06";
        }
        else if(clickedIndex == 6) {
            chapTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_07";
        }else if(clickedIndex == 7) {
            chapTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_08";
        }
        else if(clickedIndex == 8) {
            chapTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_09";
        }else if(clickedIndex == 9) {
            chapTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_10";
        } else {
            selectUrduChapter(chapterKey);
            return;
        }



        pageIndex = 0;
        downloadIndex = ChapterCatalog.pageOffsetOf(chapterKey);



        selectUrduChapter(chapterKey);




    }

    /**
     * Key of the chapter being opened or downloaded. It is passed to each BookPageDownloader, and
     * openChapterAt keeps it for an unknown position.
     */
    public String chapterKey="";

    /**
     * instance and context are set first because later steps and dialogs use them, and adContainer
     * must be found before setupBannerAd adds the banner to it. ParentActivity.getInstance() is
     * dereferenced here, so it must already be set when this screen starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_menu);

        instance = this;
        Log.d("book", "onCreate: Value of name - > " + chapterKey);
        context = this;


        adContainer = findViewById(R.id.adView2);
        prefsHelper = new AppPrefs(this);

        prefs = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        // The Keybook listener captures this editor and records this screen's name under Class on
        // its first two taps.
        SharedPreferences.Editor editor = prefs.edit();

        // Users who have purchased get no ad requests; clearAds hides the banner area and nulls
        // every ad field.
        if (!ParentActivity.getInstance().isPurchased()) {
            loadRewardedAd();
            setupBannerAd();
            loadInterstitialAd();
            loadBackPressAd();
        } else {
            hideAdsOnUiThread();
        }


        backButton = findViewById(R.id.btnback1);

        resumeButton = findViewById(R.id.resumee);
        keybookButton = findViewById(R.id.btnKeybook);
        loadingDialog = ChapterActivity.createLoadingDialog(context, "Loading", false);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the chapter and page saved in AppPrefs.
                restoreSavedPosition();

            }
        });



        keybookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first tap, a rewarded ad, or else an interstitial, leads to the purchase
                // dialog, or to KeybookMainActivity for a user who has purchased. The second tap
                // shows the promotion dialog. Every later tap opens KeybookMainActivity, behind an
                // interstitial when one is loaded.
                if (adStep == 1) {
                    try {

                        editor.putString("Class", "ChapterActivity");
                        editor.apply();

                        // The rewarded ad's own dismissal callback, set in loadRewardedAd, shows
                        // the purchase dialog; no listener is passed for the reward.
                        if (rewardedAd != null) {
                            rewardedAd.show(ChapterActivity.this, null);
                        } else {
                            if (interstitialAd != null) {
                                interstitialAd.show(ChapterActivity.this);

                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        Log.d("TAG", "The ad was dismissed.");
                                        if (!ParentActivity.getInstance().isPurchased()) {
                                            loadInterstitialAd();

                                            PurchaseDialog purchaseDialog1 = new PurchaseDialog(ChapterActivity.this);
                                            purchaseDialog1.show();
                                        } else {
                                            Intent intent = new Intent(ChapterActivity.this, KeybookMainActivity.class);
                                            startActivity(intent);

                                        }
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                        super.onAdFailedToShowFullScreenContent(adError);
                                        interstitialAd = null;
                                        onAdDismissedFullScreenContent();

                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        interstitialAd = null;
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                            } else {
                                if (!ParentActivity.getInstance().isPurchased()) {
                                    PurchaseDialog purchaseDialog1 = new PurchaseDialog(ChapterActivity.this);
                                    purchaseDialog1.show();
                                } else {
                                    Intent intent = new Intent(ChapterActivity.this, KeybookMainActivity.class);
                                    startActivity(intent);

                                }
                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Set after the try, so the step advances even if showing an ad threw.
                    adStep = 2;
                } else if (adStep == 2) {
                    // Step 3 is final, because nothing sets adStep back, so every later tap takes
                    // the else branch.
                    adStep = 3;
                    PromotionDialog promotionDialog = new PromotionDialog(ChapterActivity.this);
                    promotionDialog.show();

                    editor.putString("Class", "ChapterActivity");
                    editor.apply();


                } else {
                    if (interstitialAd != null) {
                        interstitialAd.show(ChapterActivity.this);

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("TAG", "The ad was dismissed.");
                                Intent intent = new Intent(ChapterActivity.this, KeybookMainActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                interstitialAd = null;
                                onAdDismissedFullScreenContent();

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    } else {
                        Intent intent = new Intent(ChapterActivity.this, KeybookMainActivity.class);
                        startActivity(intent);
                    }

                }
            }
        });

        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        chapterList = new ArrayList<>();
        Log.i("valuecreate", "hhhh");
        // app_lang is read once here, so a language change takes effect the next time this screen
        // is created.
        SharedPreferences sharedPreferences = getSharedPreferences("Settings", MODE_PRIVATE);
        String app_lang = sharedPreferences.getString("app_lang", "");
        // An empty app_lang loads the default fragment through the platform FragmentManager. "ur"
        // loads the Urdu fragment through getSupportFragmentManager(). Any other value adds no fragment.
        if (app_lang.equals(""))
        {
            defaultFragment = new DefaultChapterFragment();
            transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, defaultFragment);
            transaction.commitAllowingStateLoss();
        }
        else if (app_lang.equals("ur"))
        {
            urduFragment = new UrduChapterFragment();
            androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, urduFragment);
            fragmentTransaction.commit();
        }






        // Default download dialog, indeterminate and not cancelable. showDownloadDialog replaces
        // it before each download, and onPause and handleMessage use whichever instance is
        // current.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Download in progress!");
        progressDialog.setMessage("Textbook data is downloading for the first time only.");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

        int noOfCPUs = Runtime.getRuntime().availableProcessors();
        // Fixed pool of twice the CPU count. Because the queue is unbounded, no threads are added
        // beyond the core size; on 4 cores, 8 pages download at once and the rest wait in the
        // queue.
        executor = new ThreadPoolExecutor(
                2 * noOfCPUs,
                2 * noOfCPUs,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>());
        // Idle threads end after the 60 seconds above, so finished screens leave none behind.
        executor.allowCoreThreadTimeOut(true);


    }

    /**
     * Builds a ProgressDialog without showing it. Its message starts with name, so Loading gives
     * Loading Please wait.. with Checking for available files on a second line.
     */
    public static Dialog createLoadingDialog(Context context, String name,
                                              boolean cancelable) {
        ProgressDialog mDialog = new ProgressDialog(context);
        mDialog.setCancelable(cancelable);
        mDialog.setMessage(name + " Please wait.. \nChecking for available files");
        return mDialog;
    }

    /**
     * Dismisses both dialogs when the screen leaves the foreground, but the downloads keep
     * running. If they finish, handleMessage still opens the chapter. A failure message then shows
     * no toast, because the dialog is no longer showing.
     */
    @Override
    protected void onPause() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();

        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }




    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Queues a Volley request for the chapter's page list and returns without waiting for the
     * response; the downloads start in onResponse. The response must be a JSON array of objects
     * that each have category, page_file_path and name; otherwise a JSONException closes the
     * dialog with a toast.
     */
    public ArrayList<String> fetchPageList(String url) {

        ArrayList<String> itemList = new ArrayList<>();
        pagePaths = new ArrayList<>();

        com.android.volley.toolbox.JsonArrayRequest arrReq = new com.android.volley.toolbox.JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("book", "MAIN  Response " + response.toString());
                        try {
                            String full_url;
                            // Collect the file path of every page in the response
                            for (int i = 0; i < response.length(); i++) {
                                // Get current json object
                                JSONObject jsonObject = (JSONObject) response.get(i);
                                Log.d("book", "JsonObject" + jsonObject.toString());
                                // category is overwritten for every object, so it ends up holding
                                // the last object's value.
                                category = jsonObject.getString("category");

                                full_url = jsonObject.getString("page_file_path");

                                String name = jsonObject.getString("name");

                                Log.i("JsonResponse",full_url);

                                itemList.add(full_url);
                                name.replaceAll(" ", "%20");
                                Log.d("book", "onResponse: Category Name: " + category + " Full Dress Image: " + full_url + "Name : " + name);
                                pagePaths.add(full_url);
                            }
                            Log.d("book", "onResponse: Item size list -> " + itemList.size());
                            // totalCount and currentCount are set before any task is submitted, so
                            // handleMessage always divides by this download's page count.
                            if (itemList.size() > 0) {
                                totalCount = pagePaths.size();
                                currentCount = 0;
                                Log.d("book", "onResponse: Total COunt -> "+totalCount);
                                for (int j = 0; j < pagePaths.size(); j++) {
                                    // Each page takes its own number from downloadIndex: a start
                                    // of 12 with three pages gives tasks 12, 13 and 14 and leaves
                                    // downloadIndex at 15. The new Handler is built on the thread
                                    // running onResponse, and each one routes its result back to
                                    // handleMessage.
                                    executor.execute(new BookPageDownloader(downloadIndex, pagePaths.get(j), new Handler(ChapterActivity.this), chapterKey, context));
                                    Log.d("Downloading", "" + j);
                                    downloadIndex++;
                                }
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(ChapterActivity.this, "Internet Connection is week. Please retry again.", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("json exception on load", "exception top");
                            progressDialog.dismiss();
                            Toast.makeText(ChapterActivity.this, "Internet Connection is week. Please retry again.", Toast.LENGTH_LONG).show();
                        } catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                            Log.i("BadTokenException", "exception top");
                        } catch (OutOfMemoryError e) {
                            Log.i("BadTokenException", "exception top");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("Exception", "exception top");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or HTTP error closes the progress dialog with a toast; the
                        // request is not sent again.
                        Log.d("book", "json api exceptionError: " + error.getMessage());
                        progressDialog.dismiss();

                        Toast.makeText(ChapterActivity.this,
                                "Internet Connection is week. Please retry again.",
                                Toast.LENGTH_LONG).show();
                    }
                });

        // The queue's threads stop once its one request has finished.
        com.android.volley.RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(arrReq);

        Log.d("book", "json loaded list" + String.valueOf(itemList.size()));
        return itemList;
    }



    /**
     * The banner is added to adContainer and sized from computeAdSize before loadAd is called with
     * the request.
     */
    private void setupBannerAd() {

        //fill add container
        BaseAdView adView = new AdView(this);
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
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdSize(computeAdSize());
        adView.loadAd(adRequest);

    }

    /**
     * Loads the rewarded ad once. After the ad is dismissed or fails to show, the field is nulled
     * and nothing here loads another. Dismissal leads to the purchase dialog; a failure to show
     * does not.
     */
    public void loadRewardedAd() {
        String adUnitId = getResources().getString(R.string.rewarded_ad);
        AdRequest adRequest = new AdRequest.Builder().build();

        com.google.android.gms.ads.rewarded.RewardedAd.load(this, adUnitId, adRequest, new com.google.android.gms.ads.rewarded.RewardedAdLoadCallback() {


            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("book", "Rewarded Ad failed to load" + loadAdError);

                rewardedAd = null;

            }

            @Override
            public void onAdLoaded(com.google.android.gms.ads.rewarded.RewardedAd ad) {
                Log.d("book", "Rewarded Ad was loaded.");
                rewardedAd = ad;
                // The callback is attached at load time, so it applies whenever the Keybook button
                // later shows this ad.
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        Log.d("book", "Rewarded Ad was clicked.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        Log.d("book", "Rewarded Ad dismissed fullscreen content.");
                        rewardedAd = null;
                        PurchaseDialog dialog = new PurchaseDialog(ChapterActivity.this);
                        dialog.show();
                    }


                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.e("book", "Rewarded Ad failed to show fullscreen content.");
                        rewardedAd = null;


                    }

                    @Override
                    public void onAdImpression() {
                        //Called when ad impression is recorded.
                        Log.d("book", "Rewarded Ad recorded an impression.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        //Called when ad showed fullscreen content.
                        Log.d("book", "Rewarded Ad showed fullscreen content.");
                    }
                });
            }
        });
    }


    /**
     * Opens the saved chapter and page as a resume, so that chapter's pages must already be
     * stored, because this path starts no download.
     */
    private void restoreSavedPosition() {

        AppPrefs prefs=new AppPrefs(this);
        Integer savechapNumber=prefs.getInt("chapNumber");
        Integer savePageNumber=prefs.getInt("pageNumber");
        Log.d("book", "getPrefsData: Page and Chap Number -> "+savePageNumber+" - "+savechapNumber);
        openChapterAt(savechapNumber,savePageNumber,true);

    }

    /**
     * runOnUiThread runs clearAds at once when called on the UI thread, as it is from onCreate.
     */
    private void hideAdsOnUiThread() {
        runOnUiThread(this::clearAds);
        Log.d("testing in-app","hide content item purchased");
    }


    /**
     * Loads asynchronously into interstitialAd. Until onAdLoaded runs the field keeps its old
     * value, so callers that find it null skip the ad. A failed load leaves it null.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        com.google.android.gms.ads.interstitial.InterstitialAd.load(
                ChapterActivity.this,
                getResources().getString(R.string.admob_int_chapList_m),
                adRequest,
                new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("parent INTii", loadAdError.getMessage());
                        interstitialAd = null;

                    }

                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i("book", "onAdLoaded");
                    }

                });
    }

    /**
     * Same as loadInterstitialAd, but fills backPressAd from its own ad unit.
     */
    private void loadBackPressAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        com.google.android.gms.ads.interstitial.InterstitialAd.load(
                ChapterActivity.this,
                getResources().getString(R.string.admob_int_backpress),
                adRequest,
                new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("parent INTii", loadAdError.getMessage());
                        backPressAd = null;

                    }

                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                        backPressAd = ad;
                        Log.i("book", "onAdLoaded");
                    }

                });
    }

    /**
     * Hides the banner area and drops every full-screen ad, so the null checks elsewhere go
     * straight to navigation.
     */
    private void clearAds() {

        adContainer.setVisibility(View.GONE);
        interstitialAd = null;
        backPressAd = null;
        rewardedAd = null;
    }

}
