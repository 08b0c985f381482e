/*
 * Shows the key book chapter list in English or Urdu, based on a saved language setting, and opens
 * a chapter's pages in KeybookPagesActivity. A chapter tap sets chapterKey, chapterIndex and
 * downloadIndex, then loadChapterEnglish or loadChapterUrdu lists the pages already stored for
 * that key. If none are stored and a network is up, PageUrlLoader fetches the chapter's page list
 * as JSON, and one KeyBookPageDownloader per page is queued on a thread pool. Each downloader
 * reports to handleMessage, which counts finished pages against totalCount, drives the progress
 * dialog and opens the chapter once every page is counted. Opening a chapter or leaving the screen
 * first shows an interstitial from ChapterActivity's shared slots when one is loaded, and the next
 * step runs only after that ad closes or fails to show; the resume button rebuilds the last
 * chapter and page from AppPrefs.
 */
package com.draterel.BIOLOGY.classIX.New_Activities;

import android.app.Dialog;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.appcompat.app.AppCompatActivity;

import app.book.AppPrefs;
import app.book.BookFinder;
import app.book.ChapterUrls;
import app.book.KeyBookPageDownloader;
import app.chapters.AlternateChapterData;
import app.chapters.ChapterInfo;
import app.chapters.ChapterStore;
import app.chapters.ValueHolder;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.draterel.BIOLOGY.classIX.R;

import fragments.EnglishPagesFragment;
import fragments.UrduPagesFragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that the Handler given to each page downloader sends its messages
 * to handleMessage on this activity.
 */
public class KeybookMainActivity extends AppCompatActivity  implements Handler.Callback{
    Intent pagesIntent;
    /**
     * Empty list created in onCreate and passed to ChapterStore.setChapters together with each
     * section list before the pages screen opens.
     */
    ArrayList<ChapterInfo> chapterItems;
    BookFinder bookFinder;
    /**
     * Pages found in storage for the current chapter; it is replaced by a new list on every load,
     * resume or finished download.
     */
    public ArrayList<ValueHolder>  pageList;

    private TextView resumeButton,keybookButton;
    private ImageView backButton;
    Context appContext;
    private ProgressDialog progressDialog;
    /**
     * URLs from the latest page-list response, one per JSON entry, in response order; one
     * downloader is queued for each.
     */
    private ArrayList<String> pageUrls;
    /**
     * Holds chapNum, and pageNum when resuming; it is built on each tap or resume and sent to the
     * pages screen as the "bundle" extra.
     */
    private Bundle bundle = null;
    /**
     * Number of pages queued for the current download; handleMessage divides by it, so it is set
     * before any downloader is queued.
     */
    int totalCount=0;
    /**
     * Runs the page downloaders; it is created once per activity and reused for every chapter
     * download.
     */
    ThreadPoolExecutor downloadExecutor;
    /**
     * Pages reported so far in the current download; handleMessage increments it and resets it to
     * 0 when all are done.
     */
    int currentCount=0;
    boolean downloadStarted=false;
    /**
     * Reset to 0 on every chapter tap.
     */
    public int pageIndex = 0;
    /**
     * Value passed as the first argument to each queued downloader and advanced by one per page;
     * each tap reseeds it from the chapter data for that language.
     */
    int downloadIndex=0;
    private Dialog loadingDialog;
    int pageCount=0;
    /**
     * Key such as "Chp_01", used to list stored pages and passed to every downloader; it keeps its
     * old value when an index outside 0 to 9 arrives.
     */
    public String chapterKey = "";
    /**
     * Card tag from the last tap; it also picks the page-list URL, so it must match chapterKey
     * when a download starts.
     */
    int chapterIndex=0;
    /**
     * Overwritten by every JSON entry in a response, so it keeps the category of the last entry.
     */
    public String category ="";
    public FrameLayout adContainer;
    public AppPrefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the layout is inflated with it.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_keybook_main);
        getSupportActionBar().hide();
        Log.d("book", "onCreate: Value of name - > "+chapterKey);
        // The activity itself; it is used to build dialogs and is passed to each downloader.
        appContext=this;
        adContainer = findViewById(R.id.adView2);
        prefs = new AppPrefs(this);

        // Purchase state here comes from ParentActivity, as in the private isPurchased() that the
        // Urdu click path uses.
        if (!ParentActivity.getInstance().isPurchased()) {
            // Free users get a banner at once. Interstitials are requested only when the shared
            // slot is empty, so an ad another screen already loaded is reused rather than loaded
            // again.
            loadBannerAd();
            // Any exception thrown while reading or filling the ChapterActivity slots is printed,
            // and screen setup continues.
            try {
                if (ChapterActivity.getInstance().interstitialAd == null)
                    loadInterstitialChapterAd();
                if (ChapterActivity.getInstance().backPressAd == null)
                    loadInterstitialBackAd();
            }
            catch (Exception e){e.printStackTrace();}
        }
        else
            hideContentIfPurchased();
        backButton = findViewById(R.id.btnback1);
        resumeButton= findViewById(R.id.resumee);
        keybookButton = findViewById(R.id.btnKeybook);
        // Built here but never shown in this class; onPause dismisses it if something else showed
        // it.
        loadingDialog = createLoadingDialog(appContext, "Loading", false);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reopens the chapter and page saved in AppPrefs, with isResume set to true.
                resumeFromPrefs();
            }
        });

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        chapterItems = new ArrayList<>();
        Log.i("valuecreate","hhhh");
        // Initial indeterminate dialog, so onPause always has one to check; showDownloadDialog
        // replaces it with a 0 to 100 dialog before each download.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Download in progress!");
        progressDialog.setMessage("KeyBook data is downloading for the first time only.");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);


        int processors = Runtime.getRuntime().availableProcessors();
        // Core and maximum size are equal and the queue is unbounded. With 4 processors there are
        // at most 8 threads, so a 40-page chapter downloads 8 pages at a time while the rest wait.
        downloadExecutor=new ThreadPoolExecutor(processors * 2, processors * 2, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Idle threads end after 60 seconds, so finished screens leave none behind.
        downloadExecutor.allowCoreThreadTimeOut(true);

        SharedPreferences localSharedPref = this.getSharedPreferences("Settings", MODE_PRIVATE);
        // With no saved app_lang the English list fragment is shown, "ur" selects the Urdu one,
        // and any other value adds no fragment to the container.
        String language = localSharedPref.getString("app_lang", "");
        if(language.equals("")) {
            englishFragment=new EnglishPagesFragment();
            FragmentManager fragmentManager = getSupportFragmentManager() ;
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, englishFragment);
            fragmentTransaction.commit();

        }else if(language.equals("ur")){
            urduFragment=new UrduPagesFragment();
            FragmentManager fragmentManager = getSupportFragmentManager() ;
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, urduFragment);
            fragmentTransaction.commit();
        }


    }

    /*
    Key book Setion Handle below
     */
    @Override
    public boolean handleMessage(Message message) {
        // Runs on the main thread once for each page a downloader finishes. PAGE_FAILED stops the
        // download; any other message counts one page toward totalCount.
        Log.d("book", "handleMessage: Enter in handle massage category -> "+message.obj);
        Log.d("book", "handleMessage: total count inhandle message -> "+totalCount);
        Log.d("book", "handleMessage: currCount -> "+currentCount);
        if (message.what == KeyBookPageDownloader.PAGE_FAILED) {
            // A page that was not saved ends the download as a failed page-list request does. It
            // is not counted, so the chapter does not open.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                Toast.makeText(this, "Internet Connection is week. Please retry again.", Toast.LENGTH_LONG).show();
            }
            return true;
        }
        // Integer division keeps currentCount/totalCount at 0 until every page is counted. With
        // totalCount 8, the third message gives 3/8 = 0, so progress becomes 3*100/8 = 37; the
        // eighth gives 8/8*100 = 100, which goes to the else branch. A lost network also goes to
        // the else branch, whatever the count.
        if (++currentCount/totalCount*100 < 100 && isNetworkAvailable()) {

               progressDialog.setProgress(currentCount * 100 / totalCount);}
               else {

            // With no network the chapter is not opened. The error dialog appears only while the
            // progress dialog is still showing, so later messages from the same download add no
            // more dialogs.
            if (!isNetworkAvailable())
            {
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                    showConnectionError();
                }
                return true;
            }else {
                // Reset so the next chapter's download counts from zero; fetchPageUrls resets it
                // as well.
                currentCount = 0;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.d("book", "handleMessage: how much time its run ");
                Toast.makeText(this, "KeyBook data downloaded successfully", Toast.LENGTH_LONG).show();
            }
            // message.obj is cast to String and used as the chapter name for listing the pages
            // that are now stored.
            downloadAndOpenChapter((String) message.obj);
        }

        return true;
    }


    /**
     * Returns true only when the system reports an active network that is connected; with no
     * active network, getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isNetworkAvailable() {




        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }

        return false;
    }



    /**
     * Requests the chapter's page list as a JSON array and, in the response callback, queues one
     * page downloader per entry. The request runs asynchronously, so the returned list is filled
     * by the callback after this method returns; progress and the chapter opening come through
     * handleMessage.
     */
    public ArrayList<String> fetchPageUrls(String url) {
        final ArrayList<String> list = new ArrayList<>();
        // A fresh list on each call, so URLs from an earlier chapter's response are not queued
        // again.
        pageUrls = new ArrayList<>();
        final JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("book", "MAIN  Response " +response.toString());

                        try {
                            JSONObject jsonObject;
                            // Each element must be an object with string fields category,
                            // page_file_path and name. A missing field throws JSONException, which
                            // ends the loop before anything is queued and shows the retry toast.
                            for (int i = 0; i < response.length(); i++) {
                                jsonObject = (JSONObject) response.get(i);
                                Log.d("book", "JsonObject"+jsonObject.toString());
                                category =jsonObject.getString( "category" );
                                String imageUrl = jsonObject.getString( "page_file_path" );
                                String name = jsonObject.getString( "name" );
                                Log.i("JsonResponse",imageUrl);
                                // The same URL goes into both the returned list and pageUrls,
                                // which drives the queueing below.
                                list.add( imageUrl );
                                name.replaceAll(" ", "%20");
                                Log.d("book", "onResponse: Category Name: " + category+" Full Dress Image: "+imageUrl +
                                        "Name : "+name);


                                pageUrls.add( imageUrl);



                            }
                            Log.d("book", "onResponse: Item size list -> "+list.size());
                            // An empty array is treated like a network failure: the dialog closes,
                            // nothing is queued and the user is told to retry.
                            if (list.size() > 0) {
                                // Set before queuing the downloaders so handleMessage never
                                // divides by a stale count, and the count starts again from zero.
                                totalCount = pageUrls.size();
                                currentCount = 0;


                                Log.d("book", "onResponse: Total COunt -> "+totalCount);
                                for (int j = 0; j < pageUrls.size(); j++) {
                                    // onResponse runs on the main thread under Volley's default
                                    // delivery, so each new Handler binds to the main looper.
                                    // handleMessage therefore runs on the main thread even though
                                    // the downloads run on pool threads.
                                    downloadExecutor.execute(new KeyBookPageDownloader(downloadIndex, pageUrls.get(j), new Handler(KeybookMainActivity.this),chapterKey,appContext));
                                    Log.d("Downloading",""+j);
                                    downloadIndex++;
                                }


                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(KeybookMainActivity.this, "Internet Connection is week. Please retry again.", Toast.LENGTH_LONG).show();
                            }
                        }
                        catch (JSONException e){
                            // A malformed response closes the dialog and asks for a retry; pages
                            // already queued in this pass are not cancelled.
                            e.printStackTrace();
                            Log.i("json exception on load","exception top");
                            progressDialog.dismiss();
                            Toast.makeText(KeybookMainActivity.this, "Internet Connection is week. Please retry again.", Toast.LENGTH_LONG).show();

                        }
                        catch (WindowManager.BadTokenException e)
                        {
                            // Only logged; the dialog is left as it is.
                            e.printStackTrace();
                            Log.i("BadTokenException","exception top");

                        }
                        catch (OutOfMemoryError e)
                        {
                            Log.i("BadTokenException","exception top");

                        }
                        catch (Exception e){
                            // Any other failure while parsing or queueing is only logged, and the
                            // progress dialog is left open.
                            e.printStackTrace();
                            Log.i("Exception","exception top");
                        }




                    }

                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("book", "json api exceptionError: " + error.getMessage());
                // A failed request, such as a timeout or an HTTP error, closes the dialog with the
                // same retry message, and no downloaders are queued.
                progressDialog.dismiss();
                Toast.makeText(KeybookMainActivity.this, "Internet Connection is week. Please retry again.", Toast.LENGTH_LONG).show();
            }
        });
        // A new request queue is created on each call, and its threads stop once its one request
        // has finished.
        com.android.volley.RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(request);
        Log.d("book", "json loaded list" + String.valueOf(list.size()));
        return list;
    }


    public class PageUrlLoader extends AsyncTask<String, Void, List<String>[]> {
        @Override
        protected List<String>[] doInBackground(String... params) {
            List<String> pageLinks = fetchPageUrls(params[0]);
            // Java cannot create a generic array directly, so a raw List array is built and
            // assigned through an unchecked conversion.
            List<String>[] result = new List[]{pageLinks};
            return result;
        }
        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(final List<String>[] result) {

            // The result is not used here; downloads and the chapter opening are driven by the
            // Volley and Handler callbacks.
            super.onPostExecute(result);
        }
    }
    private void resumeFromPrefs(){
        // Reads the chapter and page numbers that AppPrefs holds under chapNumber and pageNumber.
        AppPrefs prefs = new AppPrefs(this);
        Integer chapNumber = prefs.getInt("chapNumber");
        Integer pageNumber = prefs.getInt("pageNumber");
        Log.d("book", "getPrefsData: Page and Chap Number -> "+pageNumber+" - "+chapNumber);
        resumeChapterAndPage(chapNumber, pageNumber, true);
    }

    /**
     * Opens a saved chapter only from pages already in storage; nothing is downloaded on this
     * path, so a chapter with no stored pages shows a toast and stays on this screen.
     */
    private void startResumePages(String name, boolean isResume){
        int resumeItemCount = 0;
        BookFinder bookFinder = new BookFinder(KeybookMainActivity.this);
        pageList = new ArrayList<>();

        pageList = bookFinder.listSubjectKeyBooks(name);
        resumeItemCount = pageList.size();

        if (resumeItemCount == 0){
            //show message if download items is zero
            Toast.makeText(KeybookMainActivity.this, "No Download item available!!!", Toast.LENGTH_SHORT).show();
        }else {
            Log.d("book", "resumeState: size in Resume list -> "+pageList.size());

            // ChapterStore receives the section list for this chapter and the chapter list before
            // the pages activity is started.
            ChapterStore.setSections(pageList, name);
            ChapterStore.setChapters(chapterItems);
            openPagesActivity(bundle, name, isResume);
        }

    }
    /**
     * Starts the pages screen with the chapter key under "name", the resume flag under "isresume"
     * and the chapter bundle under "bundle".
     */
    private void openPagesActivity(Bundle bundle, String name, boolean isResume)
    {
        Log.d("book", "setViewPagerFragment: run viewpager");
        pagesIntent = new Intent(KeybookMainActivity.this, KeybookPagesActivity.class);
        pagesIntent.putExtra("name",name);
        pagesIntent.putExtra("isresume",isResume);
        pagesIntent.putExtra("bundle",bundle);
        startActivity(pagesIntent);
        // finish() removes this screen from the back stack, so back from the pages screen does not
        // return here.
        finish();
    }
    /**
     * Builds the dialog without showing it. The title opens the message, so "Loading" gives
     * "Loading Please wait.. " followed by a new line and the checking text.
     */
    public static Dialog createLoadingDialog(Context context, String title, boolean cancel) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(cancel);
        progressDialog.setMessage(title+" Please wait.. \nChecking for available files");
        return progressDialog;
    }

    private void showDownloadDialog() {

        // Replaces the dialog built in onCreate. This one is determinate on a 0 to 100 scale to
        // match the percentages that handleMessage sets, and it keeps Dialog's default of being
        // cancelable.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Download in progress!");
        progressDialog.setMessage("KeyBook data is downloading for the first time only.");
       progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);

        progressDialog.show();
    }
    public void showConnectionError() {
        // Not cancelable, so only the Close button dismisses it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(appContext);
        alertDialogBuilder.setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Internet Connection Error")
                .setMessage(
                        "Please Check Your Internet Connection"
                                + "\n" + "  .Turn On WIFI" + "\n" + "  .Turn On Mobile Data"
                                + "\n" + "  .Try Again Later")
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        dialog.dismiss();

                    }
                }).show();
    }
    /**
     * Runs after the last page is counted. It lists the stored pages for chapName and publishes
     * them to ChapterStore, then shows the chapter interstitial if one is loaded and opens the
     * pages screen when the ad closes or fails. With no ad loaded, the pages open at once. It
     * returns the same list it stores in pageList.
     */
    private ArrayList<ValueHolder>  downloadAndOpenChapter(String chapName) {

        pageList= new ArrayList<>();
        BookFinder bookFinder = new BookFinder(KeybookMainActivity.this);

        pageList = bookFinder.listSubjectKeyBooks(chapName);
        ChapterStore.setSections(pageList, chapName);

        Log.d("book", "handle Message: Viewpager start after downlaoding chapter 1");


        if(ChapterActivity.getInstance().interstitialAd != null) {
            ChapterActivity.getInstance().interstitialAd.show(KeybookMainActivity.this);
            ChapterActivity.getInstance().interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG", "The ad was dismissed.");
                    // Opens the pages, then requests a fresh chapter ad for the next chapter.
                    openPagesActivity(bundle, chapName, false);
                    loadInterstitialChapterAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // The slot is cleared before the dismiss handler is called, so a failed ad
                    // still opens the chapter and triggers a new ad request.
                    ChapterActivity.getInstance().interstitialAd = null;
                    onAdDismissedFullScreenContent();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Cleared as soon as the ad is shown, so the same ad object is not shown again
                    // by any screen that shares this slot.
                    ChapterActivity.getInstance().interstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
        }

        else {
            openPagesActivity(bundle, chapName, false);


        }
        return  pageList;
    }

    UrduPagesFragment urduFragment;
    EnglishPagesFragment englishFragment;


    /**
     * Lists stored pages for the chapter and picks a path from network state and the stored count;
     * each purchase state takes the same steps. Online with none stored, the download dialog opens
     * and PageUrlLoader fetches the English page list. Offline with none stored, a connection
     * error shows. Offline with pages stored, for example 12, the pages screen opens at once with
     * no ad. Online with pages stored falls through to the ad step below.
     */
    public void loadChapterEnglish(String chapter) {
        pageList= new ArrayList<>();
        bookFinder = new BookFinder(KeybookMainActivity.this);
        pageList = bookFinder.listSubjectKeyBooks(chapter);

        Log.d("book", "Count:" + pageList.size());
        if (!ParentActivity.getInstance().isPurchased() && isNetworkAvailable()) {

            if (!isNetworkAvailable() && pageList.size() == 0) {
                showConnectionError();
                return;
            } else if (isNetworkAvailable() && pageList.size() == 0) {
                showDownloadDialog();
                    // chapterIndex, not the chapter argument, selects the URL; the card tap sets
                    // both together.
                    new PageUrlLoader().execute(ChapterUrls.getKeybookEmChapterUrl(chapterIndex));
                return;
            }

        }

        else if (ParentActivity.getInstance().isPurchased() && isNetworkAvailable()) {

            if (!isNetworkAvailable() && pageList.size() == 0) {
                showConnectionError();
                return;
            } else if (isNetworkAvailable() && pageList.size() == 0) {
                showDownloadDialog();
                new PageUrlLoader().execute(ChapterUrls.getKeybookEmChapterUrl(chapterIndex));
                return;
            }

        }else if(ParentActivity.getInstance().isPurchased() && !isNetworkAvailable()){

            if(pageList.size() == 0){
                showConnectionError();
                return;
            }else {
                ChapterStore.setSections(pageList, chapter);
                ChapterStore.setChapters(chapterItems);
                openPagesActivity(bundle, chapter, false);
                return;
            }

        }else if(!ParentActivity.getInstance().isPurchased() && !isNetworkAvailable()){
            if(pageList.size() == 0){
                showConnectionError();
                return;
            }else {
                ChapterStore.setSections(pageList, chapter);
                ChapterStore.setChapters(chapterItems);
                openPagesActivity(bundle, chapter, false);
                return;
            }

        }

        // Reached only when the checks find a network and the chapter already has stored pages;
        // pages open after the ad closes or fails, or at once if no ad is loaded.
        if(ChapterActivity.getInstance().interstitialAd != null) {
            ChapterActivity.getInstance().interstitialAd.show(KeybookMainActivity.this);
            ChapterActivity.getInstance().interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG", "The ad was dismissed.");
                    // A new chapter ad is requested before the pages open, so the shared slot can
                    // fill again for a later chapter.
                    loadInterstitialChapterAd();
                    ChapterStore.setSections(pageList, chapter);
                    ChapterStore.setChapters(chapterItems);
                    openPagesActivity(bundle, chapter, false);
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
        }
        else {

                ChapterStore.setSections(pageList, chapter);
                ChapterStore.setChapters(chapterItems);
                openPagesActivity(bundle, chapter, false);

        }

    }


    /**
     * Follows the same paths as loadChapterEnglish, but a download uses the Urdu page-list URL for
     * chapterIndex.
     */
    public void loadChapterUrdu(String chapter) {
        pageList= new ArrayList<>();

        bookFinder = new BookFinder(KeybookMainActivity.this);
        pageList = bookFinder.listSubjectKeyBooks(chapter);

        Log.d("book", "Count:" + pageList.size());
        if (!ParentActivity.getInstance().isPurchased() && isNetworkAvailable()) {
            if (!isNetworkAvailable() && pageList.size() == 0) {
                showConnectionError();
                return;
            } else if (isNetworkAvailable() && pageList.size() == 0) {
                showDownloadDialog();
                new PageUrlLoader().execute(ChapterUrls.getKeybookUmChapterUrl(chapterIndex));
                return;
            }

        }

        else if (ParentActivity.getInstance().isPurchased() && isNetworkAvailable()) {

            if (!isNetworkAvailable() && pageList.size() == 0) {
                showConnectionError();
                return;
            } else if (isNetworkAvailable() && pageList.size() == 0) {
                showDownloadDialog();
                new PageUrlLoader().execute(ChapterUrls.getKeybookUmChapterUrl(chapterIndex));
                return;
            }

        }else if(ParentActivity.getInstance().isPurchased() && !isNetworkAvailable()){

            if(pageList.size() == 0){
                showConnectionError();
                return;
            }else {
                ChapterStore.setSections(pageList, chapter);
                ChapterStore.setChapters(chapterItems);
                openPagesActivity(bundle, chapter, false);
                return;
            }

        }else if(!ParentActivity.getInstance().isPurchased() && !isNetworkAvailable()){

            if(pageList.size() == 0){
                showConnectionError();
                return;
            }else {
                ChapterStore.setSections(pageList, chapter);
                ChapterStore.setChapters(chapterItems);
                openPagesActivity(bundle, chapter, false);
                return;
            }

        }


        // Reached only online with pages already stored; the steps match the English ad step.
        if(ChapterActivity.getInstance().interstitialAd != null) {
            ChapterActivity.getInstance().interstitialAd.show(KeybookMainActivity.this);
            ChapterActivity.getInstance().interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG", "The ad was dismissed.");
                    loadInterstitialChapterAd();
                    ChapterStore.setSections(pageList, chapter);
                    ChapterStore.setChapters(chapterItems);
                    openPagesActivity(bundle, chapter, false);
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
        }
        else {
            ChapterStore.setSections(pageList, chapter);
            ChapterStore.setChapters(chapterItems);
            openPagesActivity(bundle, chapter, false);


        }

    }


    @Override
    protected void onPause() {
        // Both dialogs are dismissed so none stays attached to the window while the activity is
        // paused. A download already running continues, and handleMessage then skips the failure
        // toast and error dialog, which depend on the dialog still showing.
        if (progressDialog.isShowing()) progressDialog.dismiss();
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
        super.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }


    /**
     * The purchase flag that ParentActivity keeps.
     */
    private boolean isPurchased(){
        return ParentActivity.getInstance().isPurchased();
    }

    /**
     * runOnUiThread runs the hide at once when called from the UI thread, as it is from onCreate
     * and the Urdu tap.
     */
    private void hideContentIfPurchased(){
        runOnUiThread(() -> hideAdContainer());
        Log.d("testing in-app", "hide content item purchased");
    }

    /**
     * Loads a chapter interstitial asynchronously into ChapterActivity's shared slot. A failed
     * load clears the slot, so the show paths fall back to opening pages directly.
     */
    private void loadInterstitialChapterAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(KeybookMainActivity.this,getResources().getString(R.string.admob_int_chapList_m), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        ChapterActivity.getInstance().interstitialAd = interstitialAd;
                        Log.i("book", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("parent INTii", loadAdError.getMessage());
                        ChapterActivity.getInstance().interstitialAd = null;
                    }
                });
    }

    /**
     * Same pattern as the chapter ad, but fills the backPressAd slot that onBackPressed reads.
     */
    private void loadInterstitialBackAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(KeybookMainActivity.this,getResources().getString(R.string.admob_int_backpress), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        ChapterActivity.getInstance().backPressAd = interstitialAd;
                        Log.i("book", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("parent INTii", loadAdError.getMessage());
                        ChapterActivity.getInstance().backPressAd = null;
                    }
                });
    }


    /**
     * Hides the banner area and clears both interstitial slots, so later show paths find no ad and
     * go straight on.
     */
    private void hideAdContainer(){
        adContainer.setVisibility(View.GONE);
        ChapterActivity.getInstance().interstitialAd = null;
        ChapterActivity.getInstance().backPressAd = null;
    }
    /**
     * Creates a new AdView on every call and adds it to the container, so each call puts one more
     * banner view there.
     */
    private void loadBannerAd(){
        BaseAdView bannerAdView=new AdView(KeybookMainActivity.this);
        bannerAdView.setAdUnitId(getString(R.string.admob_banner_pages_m));
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("admobAd", "onAdFailedToLoad: "+loadAdError.getMessage() );
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("admobAd", "onAdLoaded: " );
            }
        });
        adContainer.addView(bannerAdView);
        AdRequest adRequest=new AdRequest.Builder().build();
        // The adaptive size is set before loadAd, because an AdView needs its size set before it
        // loads.
        bannerAdView.setAdSize(getAdSize());
        bannerAdView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width in dp to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive banner: 1080 px wide at density 3.0 gives 360 dp.
        // The cast drops any fraction.
        int adWidth = (int) (widthPixels / density);

        // Get the banner ad size for this width and return it.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }



    /**
     * Maps chap 0 to 9 onto keys Chp_01 to Chp_10, so chap 4 gives Chp_05; any other value keeps
     * the previous chapterKey. The bundle carries chapNum and pageNum to the pages screen.
     */
    private void resumeChapterAndPage(int chap, int page, boolean isResume) {
        try {
            Log.d("book", "Chap Number in on resume -> " + chap + "  Page number -> " + page);
            bundle = new Bundle();
            bundle.putInt("chapNum", chap);
            bundle.putInt("pageNum", page);

            if (chap == 0) {

                chapterKey = "Chp_01";

            } else if (chap == 1) {

                chapterKey = "Chp_02";
            } else if (chap == 2) {

                chapterKey = "Chp_03";

            } else if (chap == 3) {

                chapterKey = "Chp_04";

            } else if (chap == 4) {

                chapterKey = "Chp_05";

            } else if (chap == 5) {

                chapterKey = "Chp_06";

            }
            else if (chap == 6) {

                chapterKey = "Chp_07";

            }
            else if (chap == 7) {

                chapterKey = "Chp_08";

            }
            else if (chap == 8) {

                chapterKey = "Chp_09";

            }
            else if (chap == 9) {

                chapterKey = "Chp_10";

            }
            startResumePages(chapterKey, isResume);


        } catch (Exception e) {
            // An exception from listing pages or starting the pages screen is printed, and the
            // resume does nothing more.
            e.printStackTrace();
        }
    }

    /**
     * Click handler for an English chapter card. The card's tag must be an Integer holding the
     * chapter index; a missing tag throws during the unboxing cast. It colours the title, sets
     * chapterKey and downloadIndex from ChapterStore, then loads the chapter.
     */
    public void onClickKBEnglishCardView(View vi){

        chapterIndex = (int) vi.getTag();
        Log.d("book", "onClickCardView: Clickesd Postion is -> "+chapterIndex);
        Log.d("book", "onClickCardView: ");
        bundle = new Bundle();
        bundle.putInt("chapNum", chapterIndex);
        TextView chapTitle = vi.findViewById(R.id.unit_name);
        if (chapterIndex == 0){
            chapTitle.setTextColor(appContext.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_01";
            pageIndex=0;
            // The start value for this chapter's downloader indices comes from ChapterStore, keyed
            // by the same chapter key.
            downloadIndex = ChapterStore.getChapterPage( chapterKey );

        }else if (chapterIndex == 1){
            chapTitle.setTextColor(appContext.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_02";
            pageIndex=0;
            downloadIndex = ChapterStore.getChapterPage( chapterKey );

        }
        else if (chapterIndex == 2){
            chapTitle.setTextColor(appContext.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_03";
            pageIndex=0;
            downloadIndex = ChapterStore.getChapterPage( chapterKey );


        }
        else if (chapterIndex == 3){
            chapTitle.setTextColor(appContext.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_04";
            pageIndex=0;
            downloadIndex = ChapterStore.getChapterPage( chapterKey );


        }

        else if (chapterIndex == 4){
            chapTitle.setTextColor(appContext.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_05";
            pageIndex=0;
            downloadIndex = ChapterStore.getChapterPage( chapterKey );


        }
        else if (chapterIndex == 5){
            chapTitle.setTextColor(appContext.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_06";
            pageIndex=0;
            downloadIndex = ChapterStore.getChapterPage( chapterKey );


        }

        else if (chapterIndex == 6){
            chapTitle.setTextColor(appContext.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_07";
            pageIndex=0;
            downloadIndex = ChapterStore.getChapterPage( chapterKey );


        }
        else if (chapterIndex == 7){
            chapTitle.setTextColor(appContext.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_08";
            pageIndex=0;
            downloadIndex = ChapterStore.getChapterPage( chapterKey );


        }
        else if (chapterIndex == 8){
            chapTitle.setTextColor(appContext.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_09";
            pageIndex=0;
            downloadIndex = ChapterStore.getChapterPage( chapterKey );


        }
        else if (chapterIndex == 9){
            chapTitle.setTextColor(appContext.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_10";
            pageIndex=0;
            downloadIndex = ChapterStore.getChapterPage( chapterKey );


        }else {
            // A tag outside 0 to 9 still loads, using the chapterKey left from the previous tap or
            // resume, and the bundle holds the unmapped index.
            loadChapterEnglish(chapterKey);
            return;
        }
        loadChapterEnglish(chapterKey);

    }
    /**
     * Click handler for an Urdu chapter card. It sets the same fields as the English handler but
     * seeds downloadIndex from AlternateChapterData, and for a tag outside 0 to 9 it keeps the
     * previous chapterKey.
     */
    public void onClickKBUrduCardView(View vi){

        chapterIndex = (int) vi.getTag();
        Log.d("book", "onClickCardView: Clickesd Postion is -> "+chapterIndex);
        Log.d("book", "onClickCardView: ");
        bundle = new Bundle();
        bundle.putInt("chapNum", chapterIndex);
        TextView chapTitle = vi.findViewById(R.id.unit_name);
        if (chapterIndex == 0){
            chapTitle.setTextColor(appContext.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_01";
            pageIndex=0;
            downloadIndex = AlternateChapterData.getChapterPage(chapterKey);
        }else if (chapterIndex == 1){
            chapTitle.setTextColor(appContext.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_02";
            pageIndex=0;
            downloadIndex = AlternateChapterData.getChapterPage(chapterKey);

        }
        else if (chapterIndex == 2){
            chapTitle.setTextColor(appContext.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_03";
            pageIndex=0;
            downloadIndex = AlternateChapterData.getChapterPage(chapterKey);

        }
        else if (chapterIndex == 3){
            chapTitle.setTextColor(appContext.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_04";
            pageIndex=0;
            downloadIndex = AlternateChapterData.getChapterPage(chapterKey);

        }

        else if (chapterIndex == 4){
            chapTitle.setTextColor(appContext.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_05";
            pageIndex=0;
            downloadIndex = AlternateChapterData.getChapterPage(chapterKey);

        }
        else if (chapterIndex == 5){
            chapTitle.setTextColor(appContext.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_06";
            pageIndex=0;
            downloadIndex = AlternateChapterData.getChapterPage(chapterKey);

        }

        else if (chapterIndex == 6){
            chapTitle.setTextColor(appContext.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_07";
            pageIndex=0;
            downloadIndex = AlternateChapterData.getChapterPage(chapterKey);

        }
        else if (chapterIndex == 7){
            chapTitle.setTextColor(appContext.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_08";
            pageIndex=0;
            downloadIndex = AlternateChapterData.getChapterPage(chapterKey);

        }
        else if (chapterIndex == 8){
            chapTitle.setTextColor(appContext.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_09";
            pageIndex=0;
            downloadIndex = AlternateChapterData.getChapterPage(chapterKey);

        }
        else if (chapterIndex == 9){
            chapTitle.setTextColor(appContext.getResources().getColor(R.color.colorPrimary));
            chapterKey = "Chp_10";
            pageIndex=0;
            downloadIndex = AlternateChapterData.getChapterPage(chapterKey);

        }
        // Runs on every Urdu tap, after the mapping: free users get another banner view and new
        // loads for both interstitials, while purchased users get ads hidden and the slots cleared
        // again.
        if(!isPurchased()){
            loadBannerAd();
            loadInterstitialChapterAd();
            loadInterstitialBackAd();
        }else{
            hideContentIfPurchased();
        }
        loadChapterUrdu(chapterKey);

    }



    @Override
    public void onBackPressed() {
        // With a back ad loaded, the screen closes only after that ad is dismissed or fails to
        // show; otherwise it closes at once.
        if(ChapterActivity.getInstance().backPressAd != null){
            ChapterActivity.getInstance().backPressAd.show(KeybookMainActivity.this);
            ChapterActivity.getInstance().backPressAd
                    .setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            Log.d("TAG", "The ad was dismissed.");
                            // A new back ad is requested before leaving, so the shared slot can
                            // fill for the next screen that uses it.
                            loadInterstitialBackAd();
                            finishWithBack();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            // The slot is cleared before the dismiss handler runs, so a failed ad
                            // still closes the screen and requests a replacement.
                            ChapterActivity.getInstance().backPressAd = null;
                            onAdDismissedFullScreenContent();

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            // Clear the reference so the ad is not shown a second time.
                            ChapterActivity.getInstance().backPressAd = null;

                            Log.d("TAG", "The ad was shown.");
                        }
                    });
        }else{
            finishWithBack();
        }

    }

    /**
     * super.onBackPressed runs the default back handling and skips this class's ad check, and
     * finish then ends the activity; the back button and onBackPressed's ad callbacks both end
     * here.
     */
    public void finishWithBack(){
        super.onBackPressed();
        finish();
    }}
