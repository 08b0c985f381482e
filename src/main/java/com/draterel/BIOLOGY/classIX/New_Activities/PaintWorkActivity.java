/*
 * Lets the user draw pen or highlighter strokes over a page image and save the result back to that
 * page's file. onCreate reads the page number, target file path, item name and image uri from the
 * launching intent, and shows the image as the DrawView's background. It then wires the tool,
 * undo, redo, back and save controls. Save writes the DrawView bitmap as a JPEG to the intent's
 * path, passes page number and path to the opener's ResultListener, and closes. A banner ad is
 * added only when ParentActivity reports no purchase.
 */
package com.draterel.BIOLOGY.classIX.New_Activities;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.divyanshu.draw.widget.DrawView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.draterel.BIOLOGY.classIX.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.book.AppPrefs;
import app.book.ResultListener;

public class PaintWorkActivity extends AppCompatActivity {
    ImageView backButton;
    FloatingActionButton penButton, highlighterButton;
    Context activityContext;
    TextView saveButton;
    private DrawView drawView;
    Uri imageUri;
    Bitmap canvasBitmap = null;
    ImageButton redoButton;
    ImageButton undoButton;
    /**
     * Static, like filePath and pageNumber, so each onCreate overwrites the values any other
     * instance of this screen would read.
     */
    private static String itemName;
    public ResultListener pageCallback;
    private static String filePath;
    private static int pageNumber;
    private FloatingActionMenu toolMenu;
    boolean busy;
    AppPrefs prefs;
    public FrameLayout bannerContainer;
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts physical pixels to dp, truncating; for example 1080 px at density 3.0 gives an
        // ad width of 360.
        int adWidth = (int) (widthPixels / density);

        // Adaptive banner sized to the screen width in dp
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * BitmapFactory.decodeStream returns null for data it cannot decode, so a readable but
     * non-image uri also yields a null page.
     */
    private Bitmap loadBitmap(Uri uri) throws IOException {
        ContentResolver resolver = getContentResolver();
        InputStream inputStream = resolver.openInputStream(uri);
        Bitmap drawnBitmap = BitmapFactory.decodeStream(inputStream);
        inputStream.close();
        return drawnBitmap;
    }
    /**
     * Snapshot taken from the DrawView at save time; it is the only image the save handler writes.
     */
    private Bitmap getDrawingBitmap() {
        return drawView.getBitmap();
    }
    private void hideBannerOnUiThread() {
        // Posted through runOnUiThread; when called from onCreate, which already runs on the UI
        // thread, the banner is hidden at once.
        runOnUiThread(this::hideBanner);
        Log.d("testing in-app", "hide content item purchased");
    }
    private void hideBanner() {
        bannerContainer.setVisibility(View.GONE);
    }
    /**
     * The AdView is added to the container first, and its size is set before loadAd, because AdMob
     * needs a size before a request is made.
     */
    private void loadBannerAd() {

        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_pages_m));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();

            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // Failures are only logged, so the banner container stays visible but empty.
                Log.e("admobAd", "onAdFailedToLoad: " + adError.getMessage());
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("admobAd", "onAdLoaded: ");
            }


        });

        bannerContainer.addView(adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdSize(getAdSize());
        adView.loadAd(adRequest);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bannerContainer = findViewById(R.id.paint_banner);

        prefs = new AppPrefs(this);
        // Purchase state comes from the ParentActivity singleton, read once when the screen is
        // created.
        if (!ParentActivity.getInstance().isPurchased()) {
            loadBannerAd();
        } else {
            hideBannerOnUiThread();
        }

        penButton = findViewById(R.id.menu_item_pen);
        highlighterButton = findViewById(R.id.menu_item_highlighter);
        backButton = findViewById(R.id.btnback1);
        drawView = findViewById(R.id.drawing1);
        saveButton = findViewById(R.id.save);
        redoButton = findViewById(R.id.menu_item_reundo);
        undoButton = findViewById(R.id.menu_item_undo);
        toolMenu = findViewById(R.id.menu);
        activityContext = this;
        Intent intent = getIntent();
        // A missing "page" extra falls back to page 0, and that value is what the result listener
        // later receives.
        pageNumber = intent.getIntExtra("page", 0);
        filePath = intent.getStringExtra("filePath");
        itemName = intent.getStringExtra("name");
        Bitmap thisPage = null;
        imageUri = intent.getParcelableExtra("uri");
        // An unreadable uri leaves thisPage null, so the error toast below is shown.
        try {
            thisPage = loadBitmap(imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (thisPage != null) {
            try {
                // Looks up the same view already stored in drawView before setting the page as its
                // background.
                drawView = findViewById(R.id.drawing1);

                drawView.setBackground(new BitmapDrawable(getResources(), thisPage));
            } catch (Exception e) {
                // Any failure while setting the background is rethrown unchecked and ends the
                // activity.
                throw new RuntimeException(e);
            }
        } else {
            // The editor still opens, drawing on a blank background, so a save from here would
            // still overwrite the target file.
            Toast.makeText(PaintWorkActivity.this, "Error./........,", Toast.LENGTH_SHORT).show();
        }
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.redo();
            }
        });
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.undo();
            }
        });
        highlighterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.setColor(Color.GREEN);
                // An alpha of 40, against the pen's 200, makes highlighter strokes see-through,
                // and the width of 25 covers a text line.
                drawView.setAlpha(40);
                drawView.setStrokeWidth(25);
                toolMenu.close(true);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without writing anything or calling the result listener.
                finish();

            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggled before the snapshot and toggled again on failure, so the tool state
                // after a failed save matches the one before it.
                drawView.toggleEraser();
                // Creates a folder named after the item under the app's external Downloads folder,
                // but the page itself is written to filePath, which this code does not derive from
                // that folder.
                File mediaStorageDir = new File(activityContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + itemName);
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
                File myPath = new File(filePath);
                // try-with-resources closes the stream on both the success and the failure path.
                try (FileOutputStream fileOut = new FileOutputStream(myPath)) {

                    Bitmap drawingBitmap = getDrawingBitmap();
                    // compress reports failure by returning false rather than throwing, so this
                    // converts it into the IOException branch below. Quality 100 keeps the JPEG at
                    // its highest quality.
                    if (!drawingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOut)) throw new IOException("page not written");
                    fileOut.flush();

                    Toast.makeText(PaintWorkActivity.this, "Page Saved", Toast.LENGTH_SHORT).show();
                    // The listener is read at save time. It receives the same page number and path
                    // that came in with the intent.
                    // It goes to the screen that opened this one for a result; KeyBookActivity
                    // opens it without one, so no other screen gets the edit.
                    android.content.ComponentName opener = getCallingActivity();
                    // Null when the screen was not started for a result. A KeybookPagesActivity
                    // opener gets its static instance, and any other opener gets
                    // PagesActivity.currentInstance, which may itself be null.
                    pageCallback = opener == null ? null : opener.getClassName().equals(KeybookPagesActivity.class.getName()) ? KeybookPagesActivity.instance : PagesActivity.currentInstance;
                    Log.i("path calling interface", filePath);
                    if (pageCallback != null) pageCallback.onResult(pageNumber, filePath);

                } catch (IOException e) {
                    e.printStackTrace();
                    // The editor stays open with the drawing and its tool, so the user can try again.
                    drawView.toggleEraser();
                    Toast.makeText(PaintWorkActivity.this, "Page not saved", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only after a successful write, since the failure branch returns first.
                finish();
            }
        });
        busy = false;
        // Setup carries on without waiting for the user's answer to the permission request.
        int permission = ContextCompat.checkSelfPermission(this.getApplicationContext(),
                WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{WRITE_EXTERNAL_STORAGE},
                    112
            );
        }
        // Runs last, after the views are found, so the starting tool is applied to the DrawView
        // that holds the page.
        initPenTool();
    }
    /**
     * Sets black strokes of width 3 as the starting tool, but leaves alpha at DrawView's own
     * default until the pen button is tapped and sets it to 200.
     */
    public void initPenTool() {

        drawView.setColor(Color.BLACK);
        drawView.setStrokeWidth(3);
        penButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.setColor(Color.BLACK);
                drawView.setAlpha(200);
                drawView.setStrokeWidth(3);
                // Closing the floating menu after each choice keeps it from covering the page
                // while drawing.
                toolMenu.close(true);
            }
        });
    }

}
