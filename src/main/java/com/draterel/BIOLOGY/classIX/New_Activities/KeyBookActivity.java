/*
 * Shows one chapter's key-book pages as swipeable images, first downloading them when none are
 * stored and the network is up. onCreate reads the chapter name, number and resume page from the
 * launch intent, reads the app language, sets up ads and buttons, and then calls selectChapter.
 * selectChapter either shows the stored pages through setupViewPager or starts FetchPagesTask.
 * fetchPageList requests the page list with Volley and queues one KeyBookPageDownloader per page
 * on downloadExecutor. Each downloader reports through a Handler whose callback is this activity,
 * and once every page is counted, handleMessage reloads the stored pages with loadChapter.
 * saveStateAndFinish writes the reading position to AppPrefs and closes the screen.
 */
package com.draterel.BIOLOGY.classIX.New_Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

import com.draterel.BIOLOGY.classIX.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter.PageAdapter;

import app.chapters.ChapterCatalog;
import app.chapters.ChapterInfo;
import app.chapters.ChapterStore;
import app.chapters.PromotionDialog;
import app.chapters.ValueHolder;

import app.book.AppPrefs;
import app.book.BookFinder;
import app.book.ChapterUrls;
import app.book.KeyBookPageDownloader;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;

import dialog.StandardDialog;

public class KeyBookActivity extends AppCompatActivity implements Handler.Callback {
    TextView subjectNameView;
    TextView textBookView;
    ImageView backButton;
    private AppPrefs prefHelper;
    String language;
    Context context;
    SharedPreferences settingsPrefs;
    ThreadPoolExecutor downloadExecutor;
    /**
     * Chapter name from the launch intent. It names the storage directory, is handed to each page
     * downloader and is saved on exit.
     */
    String chapterName = "";
    Bundle bundle = null;
    /**
     * Page the pager opens at. It is taken from the intent only when the intent's saved chapter
     * matches this one, and is 0 otherwise.
     */
    private int pageNumber = 0;
    private boolean isResume = false;
    private int chapNumber = 0;
    private TextView shareButton;
    public TextView editButton;
    private String chapterTitle = "";
    Intent launchIntent = null;
    PageAdapter pagerAdapter;
    ArrayList<ChapterInfo> chapterList;
    /**
     * Page paths from the latest page-list response, rebuilt on every fetchPageList call. Its size
     * becomes totalPageCount.
     */
    private ArrayList<String> pagePaths;
    /**
     * Pages found in storage for the chapter. They are handed to ChapterStore so setupViewPager
     * can read them back.
     */
    private ArrayList<ValueHolder> downloadedPages;
    BookFinder pageLoader;

    /**
     * The list the pager shows, read from ChapterStore. The edit button indexes it with
     * currentPage.
     */
    private ArrayList<ValueHolder> pageItems;
    private String activityName;
    private ViewPager viewPager;
    private ProgressDialog downloadDialog;
    /**
     * Successful page messages counted in the current download. It goes back to 0 once every page
     * has arrived.
     */
    int downloadedCount = 0;
    /**
     * Number of pages in the current download. It is set before any downloader is queued, so
     * handleMessage never divides by an unset value during a download.
     */
    int totalPageCount = 0;
    /**
     * Position selected in the pager, kept by the page-change listener. The edit button uses it,
     * and saveStateAndFinish saves it as "pageNumber".
     */
    int currentPage = 0;
    public String category = "";
    public FrameLayout adLayout;

    int pageCount = 0;
    /**
     * Chapter page directory, set by setupViewPager from the language. The edit button builds page
     * file paths from it.
     */
    File chapterDir;


    /**
     * <p>
     * this function loads chapter data from storage.
     */
    private void loadChapter(String chapterName) {

        Log.d("book", "SetUpScreen: name -->" + chapterName);
        downloadedPages = new ArrayList<>();
        // Reads storage again so the pages just downloaded are included. The list must reach
        // ChapterStore before setupViewPager, because that method reads it back from there.
        downloadedPages = new BookFinder(this).listKeyBooks(chapterName);

        Log.d("book", "SetUpScreen: keybook List size -> " + downloadedPages.size());
        ChapterStore.setSubsections(downloadedPages);
        ChapterStore.setChapters(chapterList);

        Log.d("book", "handleMessage: Viewpager start after downlaoding chapter 1");
        setupViewPager(chapterName);

    }


    /**
     * <p>
     * this listener helps to open screenshot share dialog
     */
    private void shareScreenshot() {
        // The button is disabled at once so repeated taps do not open several share sheets. The
        // delayed task below turns it back on.
        shareButton.setEnabled(false);
        try {
            ConstraintLayout shotView = findViewById(R.id.constScreenShotShare);
            Bitmap screenshot = captureView(shotView);
            // The screenshot goes through the device's MediaStore, so the share target receives a
            // content Uri rather than a private file.
            Uri imageUri = bitmapToUri(KeyBookActivity.this, screenshot);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_TEXT, "This Document has been created by: \n" + "https://play.google.com/store/apps/details?id=com.draterel.BIOLOGY.classIX&hl=en&gl=US");
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            // Lets the app chosen in the share sheet read the image Uri.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "Share Image"));
        } catch (NullPointerException ne) {
            Toast.makeText(this, "Your device is not compatible with this function " + ne.toString(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "Your device is not compatible with this function " + e.toString(), Toast.LENGTH_SHORT).show();
        }
        // The button is enabled again 2000 ms later whether the share worked or failed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shareButton.setEnabled(true);
            }
        }, 2000);

    }


    /**
     * Converts the screen width from pixels to density-independent units for an adaptive banner.
     * For example, 1080 px at density 2.75 gives 392 after truncation, and the banner is sized for
     * that width in the current orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Saves the bitmap to the MediaStore images collection under "IMG_" plus the current time in
     * milliseconds. It returns the Uri parsed from the string that insertImage gives back.
     */
    public static Uri bitmapToUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "IMG_" + System.currentTimeMillis(), null);
        return Uri.parse(path);
    }

    private void hideAdOnUiThread() {
        // The visibility change is posted to the UI thread, so the method can be called from any
        // thread.
        runOnUiThread(this::hideAdView);
        Log.d("testing in-app", "hide content item purchased");
    }

    private void hideAdView() {
        adLayout.setVisibility(View.GONE);
    }


    /**
     * Builds an AdMob banner inside adLayout. The listener only logs load results and clicks, with
     * no retry.
     */
    private void loadBannerAd() {
        BaseAdView bannerAd = new AdView(this);

        bannerAd.setAdUnitId(getString(R.string.admob_banner_pages_m));
        bannerAd.setAdListener(new AdListener() {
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
        adLayout.addView(bannerAd);
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad size is set before loadAd, because the banner needs a size in place before it is
        // loaded.
        bannerAd.setAdSize(getAdSize());
        bannerAd.loadAd(adRequest);

    }

    /**
     * <p>
     * this function sets the chapter pages on the ViewPager
     */
    private void setupViewPager(String chapterName) {

        pageItems = new ArrayList<>();
        // Replaces the empty list with the one loadChapter or selectChapter stored in ChapterStore
        // just before this call.
        pageItems = ChapterStore.getSubsections();
        Log.d("book", "setViewPagerFragment: Keybook Data size -> " + pageItems);

        {
            // the chapter directory depends on the selected language

            if (language.equals("")) {

                // English pages live under Biology_English/Keybook/<chapter> in the app's external
                // Downloads directory, and Urdu pages under Biology_Urdu. The downloader is
                // expected to use the same layout.
                chapterDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Biology_English" + File.separator + "Keybook" + File.separator + chapterName);

            } else if (language.equals("ur")) {

                chapterDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Biology_Urdu" + File.separator + "Keybook" + File.separator + chapterName);
            }
            Log.d("book", "setViewPagerFragment: " + chapterDir);
            // There are three cases: purchased and offline, not purchased and offline, and online.
            // Offline with no stored pages shows a toast and finishes. Every other case builds the
            // same pager.
            if (ParentActivity.getInstance().isPurchased() && !isNetworkAvailable()) {
                if (pageItems.size() == 0) {

                    Toast.makeText(this, "Internet is not Available & No item Available", Toast.LENGTH_SHORT).show();
                    saveStateAndFinish();
                } else {

                    // The directory is created if it is absent before the adapter receives it.
                    if (!chapterDir.exists()) {
                        chapterDir.mkdirs();
                    }

                    // The adapter gets the field this.chapterName, while chapterDir above is built
                    // from the parameter.
                    pagerAdapter = new PageAdapter(this, R.layout.fragment_image_view, pageItems, chapterDir, this.chapterName);

                    viewPager = findViewById(R.id.viewPager);
                    viewPager.setAdapter(pagerAdapter);
                    try {
                        Log.d("book", "onCreateView: Set ViewPager on Adapter page TRUE");

                        if (language.equals("ur")) {
                            // Opens at the resume page taken from the launch intent.
                            viewPager.setCurrentItem(pageNumber);
                        } else {
                            viewPager.setCurrentItem(pageNumber, true);
                        }
                        // The listener is registered after the pager is positioned, so the jump to
                        // the saved page raises no first-page or last-page alert.
                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }

                            @Override
                            public void onPageSelected(int position) {

                                currentPage = position;
                                // The last-page check runs first. With 12 pages, position 11 shows
                                // the last-page alert and position 0 the first-page alert. With a
                                // single page, position 0 is also the last index, so only the
                                // last-page alert appears.
                                if (position == pagerAdapter.getCount() - 1) {

                                    // The dialog is not cancelable, so only its Cancel button
                                    // closes it. A new dialog is built each time the user lands on
                                    // an edge page.
                                    final StandardDialog alert = new StandardDialog(KeyBookActivity.this, StandardDialog.ButtonLayout.HORIZONTAL);
                                    alert.
                                            setTopColorRes(R.color.colorPrimary).
                                            setButtonsColor(Color.BLACK).
                                            setTextColor(Color.WHITE).
                                            setTitle("Last Page Alert").
                                            setMessage("This is the Last page of Chapter!").
                                            setCancelable(false).
                                            setPositiveButton("Cancel", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    alert.dismiss();
                                                }
                                            });
                                    alert.show();
                                } else if (position == 0) {


                                    final StandardDialog alert = new StandardDialog(KeyBookActivity.this, StandardDialog.ButtonLayout.HORIZONTAL);
                                    alert.
                                            setTopColorRes(R.color.colorPrimary).
                                            setButtonsColor(Color.BLACK).
                                            setTextColor(Color.WHITE).
                                            setTitle("First Page Alert").
                                            setMessage("This is the first page of chaper").
                                            setCancelable(false).
                                            setPositiveButton("Cancel", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    alert.dismiss();
                                                }
                                            });
                                    alert.show();

                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (!ParentActivity.getInstance().isPurchased() && !isNetworkAvailable()) {
                // Same pager setup as the purchased-offline branch, with the empty check inverted.
                if (pageItems.size() != 0) {
                    if (!chapterDir.exists()) {
                        chapterDir.mkdirs();
                    }

                    pagerAdapter = new PageAdapter(this, R.layout.fragment_image_view, pageItems, chapterDir, this.chapterName);

                    viewPager = findViewById(R.id.viewPager);
                    viewPager.setAdapter(pagerAdapter);
                    try {
                        if (language.equals("ur")) {
                            viewPager.setCurrentItem(pageNumber);
                        } else {
                            viewPager.setCurrentItem(pageNumber, true);
                        }
                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }

                            @Override
                            public void onPageSelected(int position) {

                                currentPage = position;
                                if (position == pagerAdapter.getCount() - 1) {

                                    final StandardDialog alert = new StandardDialog(KeyBookActivity.this, StandardDialog.ButtonLayout.HORIZONTAL);
                                    alert.
                                            setTopColorRes(R.color.colorPrimary).
                                            setButtonsColor(Color.BLACK).
                                            setTextColor(Color.WHITE).
                                            setTitle("Last Page Alert").
                                            setMessage("This is the Last page of Chapter!").
                                            setCancelable(false).
                                            setPositiveButton("Cancel", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    alert.dismiss();
                                                }
                                            });
                                    alert.show();
                                } else if (position == 0) {


                                    final StandardDialog alert = new StandardDialog(KeyBookActivity.this, StandardDialog.ButtonLayout.HORIZONTAL);
                                    alert.
                                            setTopColorRes(R.color.colorPrimary).
                                            setButtonsColor(Color.BLACK).
                                            setTextColor(Color.WHITE).
                                            setTitle("First Page Alert").
                                            setMessage("This is the first page of chaper").
                                            setCancelable(false).
                                            setPositiveButton("Cancel", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    alert.dismiss();
                                                }
                                            });
                                    alert.show();

                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    Toast.makeText(this, "Internet is not Available & No item Available", Toast.LENGTH_SHORT).show();
                    saveStateAndFinish();
                }
            } else {

                // This branch has no empty check. When online, selectChapter only comes here after
                // stored pages were found, or after a finished download through loadChapter.
                if (!chapterDir.exists()) {
                    chapterDir.mkdirs();
                }

                pagerAdapter = new PageAdapter(this, R.layout.fragment_image_view, pageItems, chapterDir, this.chapterName);

                viewPager = findViewById(R.id.viewPager);
                viewPager.setAdapter(pagerAdapter);
                try {
                    Log.d("book", "onCreateView: Set ViewPager on Adapter page TRUE");

                    if (language.equals("ur")) {
                        viewPager.setCurrentItem(pageNumber);
                    } else {
                        viewPager.setCurrentItem(pageNumber, true);
                    }
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }

                        @Override
                        public void onPageSelected(int position) {

                            currentPage = position;
                            if (position == pagerAdapter.getCount() - 1) {

                                final StandardDialog alert = new StandardDialog(KeyBookActivity.this, StandardDialog.ButtonLayout.HORIZONTAL);
                                alert.
                                        setTopColorRes(R.color.colorPrimary).
                                        setButtonsColor(Color.BLACK).
                                        setTextColor(Color.WHITE).
                                        setTitle("Last Page Alert").
                                        setMessage("This is the Last page of Chapter!").
                                        setCancelable(false).
                                        setPositiveButton("Cancel", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alert.dismiss();
                                            }
                                        });
                                alert.show();
                            } else if (position == 0) {


                                final StandardDialog alert = new StandardDialog(KeyBookActivity.this, StandardDialog.ButtonLayout.HORIZONTAL);
                                alert.
                                        setTopColorRes(R.color.colorPrimary).
                                        setButtonsColor(Color.BLACK).
                                        setTextColor(Color.WHITE).
                                        setTitle("First Page Alert").
                                        setMessage("This is the first page of chaper").
                                        setCancelable(false).
                                        setPositiveButton("Cancel", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alert.dismiss();
                                            }
                                        });
                                alert.show();

                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }

    }


    /**
     * <p>
     * this function shows the progress dialog of the page download
     */
    private void showDownloadDialog() {
        // The dialog runs from 0 to 100 and cannot be cancelled. It stays until handleMessage
        // finishes the download or an error path dismisses it.
        downloadDialog = new ProgressDialog(this);
        downloadDialog.setTitle("Download in progress!");
        downloadDialog.setMessage("KeyBook data is downloading for the first time only.");
        downloadDialog.setIndeterminate(false);
        downloadDialog.setCancelable(false);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setMax(100);
        downloadDialog.show();
    }

    /**
     * <p>
     * this function handles message to update status after downloading a page.
     */
    @Override
    public boolean handleMessage(Message msg) {

        Log.d("book", "handleMessage: Enter in handle massage category -> " + msg.obj);
        Log.d("book", "handleMessage: total count inhandle message -> " + totalPageCount);
        Log.d("book", "handleMessage: currCount -> " + downloadedCount);
        if (msg.what == KeyBookPageDownloader.PAGE_FAILED) {
            // A page that was not saved ends the download as a failed page-list request does. It
            // is not counted, so the chapter does not open.
            if (downloadDialog.isShowing()) {
                downloadDialog.dismiss();
                Toast.makeText(this, "Internet Connection is week. Please retry again.", Toast.LENGTH_LONG).show();
            }
            return true;
        }

        downloadedCount++;

        // The division is done in integers, so downloadedCount / totalPageCount stays 0 until
        // every page is counted. With 8 pages, count 3 gives 0 and a progress of 300 / 8 = 37.
        // Count 8 gives 1, which is 100, and the else branch runs.
        if (((downloadedCount / totalPageCount) * 100) < 100) {

            downloadDialog.setProgress((downloadedCount * 100) / totalPageCount);

        } else {
            // The counter is reset so a later download of another chapter starts from zero.
            downloadedCount = 0;
            downloadDialog.dismiss();

            Log.d("book", "handleMessage: how much time its run ");
            Toast.makeText(this, "KeyBook data downloaded successfully", Toast.LENGTH_LONG).show();

            Log.d("check2", msg.obj.toString());
            // The message object is cast to String and used as the chapter name to load from
            // storage.
            loadChapter((String) msg.obj);
        }
        return true;
    }


    /**
     * <p>
     * this function checks network availibility
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        // Returns true only when an active network exists and reports itself connected. Both
        // selectChapter and setupViewPager branch on this result.
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * <p>
     * this function captures  a view and return its bitmap
     */
    Bitmap captureView(View view) {
        // The bitmap takes the view's current size. A view with zero width or height makes
        // createBitmap throw, and shareScreenshot's catch reports it as a toast.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        // The view's background is drawn first, or plain white when it has none, so transparent
        // areas do not come out black in the JPEG.
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * <p>
     * this class ASync Task helps to download pages to storage
     */
    public class FetchPagesTask extends AsyncTask<String, Void, List<String>[]> {
        @Override
        protected List<String>[] doInBackground(String... params) {
            // Runs fetchPageList off the main thread. That method only enqueues a Volley request,
            // so the list wrapped in this one-element array is still empty when it returns.
            return new List[]{fetchPageList(params[0])};
        }

        @Override
        protected void onPostExecute(List<String>[] lists) {
            // The result is not used. Pages reach the screen through the Volley callback and
            // handleMessage instead.
            super.onPostExecute(lists);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * <p>
     * this method fetches a list of pages from server via api call
     */
    public ArrayList<String> fetchPageList(String url) {

        // The page list is filled only inside the response callback, which Volley delivers on the
        // main thread after this method has already returned.
        ArrayList<String> pageList = new ArrayList<>();
        pagePaths = new ArrayList<>();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {


                        Log.d("book", "MAIN  Response " + response.toString());
                        try {

                            // Each element must be an object with category, page_file_path and
                            // name. A missing key throws, the catch below logs it and ends the
                            // download, and no page is downloaded.
                            for (int i = 0; i < response.length(); i++) {
                                // Retrieve JSON Objects
                                JSONObject jsonObject = (JSONObject) response.get(i);
                                Log.d("book", "JsonObject" + jsonObject.toString());
                                // category is overwritten on every element, so after the loop it
                                // holds the last element's value.
                                category = jsonObject.getString("category");
                                String imagePath = jsonObject.getString("page_file_path");
                                String title = jsonObject.getString("name");
                                Log.i("JsonResponse", imagePath);


                                pageList.add(imagePath);

                                title.replaceAll(" ", "%20");
                                Log.d("book", "onResponse: Category Name: " +
                                        category + " Full Dress Image: " + imagePath + "Name : " + title);
                                pagePaths.add(imagePath);


                            }

                            Log.d("book", "onResponse: Item size list -> " + pageList.size());
                            // An empty array is treated like a connection failure below. This
                            // keeps totalPageCount from being set to 0.
                            if (pageList.size() > 0) {


                                totalPageCount = pagePaths.size();
                                Log.d("book", "onResponse: Total COunt -> " + totalPageCount);
                                for (int j = 0; j < pagePaths.size(); j++) {
                                    // Each downloader gets its index, its path, a new Handler with
                                    // this activity as callback, the chapter name and the context.
                                    // Tasks beyond the pool size wait in the executor's unbounded
                                    // queue.
                                    downloadExecutor.execute(new KeyBookPageDownloader(j, pagePaths.get(j), new Handler(KeyBookActivity.this), chapterName, context));
                                    Log.d("Downloading", "" + j);

                                }
                            } else {
                                downloadDialog.dismiss();
                                Toast.makeText(KeyBookActivity.this, "Internet Connection is week. Please retry again.", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            // Any parse or cast error ends the download here, before any
                            // downloader is queued, so handleMessage is never called for this
                            // chapter.
                            ex.printStackTrace();
                            Log.d("book", "json exception on load  exception top");
                            downloadDialog.dismiss();
                            Toast.makeText(KeyBookActivity.this, "Internet Connection is week. Please retry again.", Toast.LENGTH_LONG).show();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("book", "json api exceptionError: " + error.getMessage());

                // The dialog is dismissed only if it is still showing, because a page failure may
                // already have closed it.
                if (downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }

                Toast.makeText(KeyBookActivity.this, "Internet Connection is week. Please retry again.", Toast.LENGTH_LONG).show();

            }
        });

        // The queue's threads stop once its one request has finished.
        com.android.volley.RequestQueue queue = Volley.newRequestQueue(KeyBookActivity.this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(jsonArrayRequest);
        // This logs 0, because the request has not been answered yet at this point.
        Log.d("book", "json loaded list" + String.valueOf(pageList.size()));

        return pageList;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_book);

        prefHelper = new AppPrefs(this);

        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent leaves chapterName as "" and isResume false. The block further down
            // reads the same intent again.
            chapterName = intent.getStringExtra("name");
            isResume = intent.getBooleanExtra("isresume", false);
            bundle = intent.getBundleExtra("bundle");
        }

        adLayout = findViewById(R.id.adlayout_key);


        // Writes "KeybookActivity" under key "Class" in MySharedPref, so other code can tell which
        // reader screen was last opened.
        SharedPreferences classPrefs = getSharedPreferences("MySharedPref",
                MODE_PRIVATE);
        SharedPreferences.Editor classEditor = classPrefs.edit();
        classEditor.putString("Class", "KeybookActivity");
        classEditor.apply();

        SharedPreferences sharedPreferences = getSharedPreferences("ReaderPrefs", MODE_PRIVATE);
        // The promotion dialog appears only when the stored ad count is exactly 2.
        int adcount = sharedPreferences.getInt("adCount", 0);

        if (adcount == 2) {

            PromotionDialog promotionDialog = new PromotionDialog(this);
            promotionDialog.show();
        }

        // Only users who have not purchased get a banner. For purchasers the ad container is
        // hidden.
        if (!ParentActivity.getInstance().isPurchased()) {
            loadBannerAd();
        } else {
            hideAdOnUiThread();
        }
        /**
         * <p>
         * this code fetches the value of language from shared pref.
         * */
        settingsPrefs = context.getSharedPreferences("Settings", MODE_PRIVATE);
        // The language code "" selects the English paths and titles and "ur" the Urdu ones. Any
        // other value matches neither branch in this class.
        language = settingsPrefs.getString("app_lang", "");

        // This replaces the bundle read above with all of the intent's extras.
        bundle = getIntent().getExtras();
        launchIntent = getIntent();

        subjectNameView = findViewById(R.id.subjectName);
        textBookView = findViewById(R.id.textBook);
        backButton = findViewById(R.id.btnback);
        shareButton = findViewById(R.id.sharee);
        editButton = findViewById(R.id.edit_image);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareScreenshot();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file;
                try {

                    // The page file is chapterDir/<holder value>.jpg for the selected page. Any
                    // exception, such as an empty page list before a download finishes, is
                    // swallowed, so the tap does nothing.
                    final ValueHolder currHolder = pageItems.get(currentPage);
                    file = new File(chapterDir + File.separator + currHolder.getValue() + ".jpg");

                    Log.d("book", "compl" + file);
                    Uri page = Uri.fromFile(new File(String.valueOf(file)));

                    // PaintWorkActivity gets the page as a file Uri, its position, its path and
                    // the chapter name.
                    Intent intent = new Intent(KeyBookActivity.this, PaintWorkActivity.class);
                    intent.putExtra("uri", page);
                    intent.putExtra("page", currentPage);
                    intent.putExtra("filePath", file.toString());
                    intent.putExtra("name", chapterName);
                    startActivity(intent);

                } catch (Exception ignored) {
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveStateAndFinish();
            }
        });


        if (launchIntent != null) {
            chapterName = launchIntent.getStringExtra("name");
            chapNumber = launchIntent.getIntExtra("chap_Number", 0);
            activityName = launchIntent.getStringExtra("activity");
            // A saved page applies only to the chapter it was saved for. If the intent's
            // keybookchapter equals this chapter's name, both pageNumber and currentPage start at
            // keybookpageNumber; otherwise the pager starts at 0.
            if (chapterName.equals(launchIntent.getStringExtra("keybookchapter"))) {
                currentPage = pageNumber = launchIntent.getIntExtra("keybookpageNumber", 0);
            } else {
                pageNumber = 0;
            }
            Log.d("book", "onCreate: Name is -> " + chapterName);
            Log.d("book", "onCreate: Name is -> " + pageNumber);
            Log.d("book", "onCreate: chapter number -> " + chapNumber);
        }
        int cores = Runtime.getRuntime().availableProcessors();
        // The pool has two threads per core, so a 4-core device downloads 8 pages at a time. The
        // queue has no bound, so extra pages wait instead of being rejected.
        downloadExecutor = new ThreadPoolExecutor(cores * 2, cores * 2,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Idle threads end after the 60 seconds above, so finished screens leave none behind.
        downloadExecutor.allowCoreThreadTimeOut(true);

        if (language.equals("")) {

            // chapNumber indexes the title array for the language, so it must be a valid index
            // into ChapterStore.titles or ChapterCatalog.chapterTitles.
            chapterTitle = ChapterStore.titles[chapNumber];

        } else if (language.equals("ur")) {

            chapterTitle = ChapterCatalog.chapterTitles[chapNumber];
        }
        subjectNameView.setText(chapterTitle);
        Log.d("book", "onCreate: Chap Name -> " + chapterTitle);

        /**
         * <p>
         * this listener returns the user to previous activity on textBook button click.
         */
        textBookView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveStateAndFinish();
            }
        });

        /**
         * <p>
         * this selects the chapter and loads its pages.
         */
        selectChapter(chapterName, chapNumber);

    }

    public void saveStateAndFinish() {
        // The keys keybookpageNumber and keybookchapter match the intent extras onCreate reads to
        // resume. The method is used by the back button, the text-book button and the offline
        // no-pages case.
        AppPrefs prefs = new AppPrefs(this);
        // the pager is not set up yet when the chapter could not be shown
        prefs.putInt("keybookpageNumber", viewPager != null ? viewPager.getCurrentItem() : 0);
        prefs.putString("keybookchapter", chapterName);
        prefs.putInt("pageNumber", currentPage);
        prefs.putInt("chapNumber", this.chapNumber);
        finish();
    }

    /**
     * <p>
     * this function will set the selected chapter and load it.
     */
    public void selectChapter(String chapterName, int chapNumber) {

        // Pages are stored under the raw chapter name, as the download writes them.
        // setupViewPager must get the same name so the directory matches.
        Log.d("book", "selectChapter: In Select Chap name is -> " + ChapterStore.normalizeChapter(chapterName));

        // If the language is neither "" nor "ur", this empty list stays in place and the chapter
        // is treated as having no stored pages.
        downloadedPages = new ArrayList<ValueHolder>();
        pageLoader = new BookFinder(KeyBookActivity.this);

        if (language.equals("")) {
            this.downloadedPages = pageLoader.listKeyBooks(chapterName);
            Log.d("book", "selectChapter: "+downloadedPages);

        } else if (language.equals("ur")) {
            this.downloadedPages = pageLoader.listKeyBooks(chapterName);
        }
        Log.d("book", "Count keybook -> :" + this.downloadedPages.size());

        // A download starts only when online and nothing is stored. Stored pages are shown even
        // offline. Offline with nothing stored reaches setupViewPager, which shows a toast and
        // finishes.
        if (isNetworkAvailable() && downloadedPages.size() == 0) {
            // The progress dialog is shown before the task starts, so handleMessage and the error
            // paths always find it set.
            showDownloadDialog();
            if (language.equals("ur")) {
                // The page-list URL depends on the language and the chapter number.
                new FetchPagesTask().execute(ChapterUrls.getKeybookUmChapterUrl(chapNumber));
            } else if (language.equals("")) {
                new FetchPagesTask().execute(ChapterUrls.getKeybookEmChapterUrl(chapNumber));

            }
        } else {

            // The pages are put in ChapterStore before setupViewPager, which reads its list back
            // from there.
            ChapterStore.setSubsections(downloadedPages);
            ChapterStore.setChapters(this.chapterList);
            Log.d("book", "selectChapter: " + chapterList);
            if (language.equals("")) {
                setupViewPager(chapterName);

                Log.d("book", "selectChapter: "+ChapterStore.normalizeChapter(chapterName));
                Log.d("book", "selectChapter: "+ChapterStore.normalizeChapter(chapterName));
            } else if (language.equals("ur")) {
                setupViewPager(chapterName);
            }
        }


    }
}
