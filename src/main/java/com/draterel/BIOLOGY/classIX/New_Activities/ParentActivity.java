/*
 * Runs the app's landing screen: a timed splash that reveals a start button, a side panel of extra
 * links, and the entry point to the chapter list. A saved flag in the removeAdsPref preferences
 * decides everything ad-related. When the flag is false, onCreate starts Play Billing, loads a
 * banner and an interstitial and opens the purchase dialog; otherwise it hides the ad views.
 * Billing runs from initBilling to queryProductDetails, which caches the product for
 * launchPurchaseFlow. Results come back through the purchases listener, which acknowledges the
 * purchase, sets the flag and recreates the activity so onCreate runs again without ads. The
 * chosen language is saved and applied before the layout is inflated.
 */
package com.draterel.BIOLOGY.classIX.New_Activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.PurchasesUpdatedListener;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.draterel.BIOLOGY.classIX.R;

import java.util.List;
import java.util.Locale;

import app.chapters.PurchaseDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import androidx.appcompat.app.AppCompatActivity;

import com.google.common.collect.ImmutableList;

public class ParentActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Receives the results of purchase flows started by launchPurchaseFlow. A successful result
     * sends each returned purchase through onPurchaseUpdate. An already-owned result skips
     * acknowledgement and sets the purchased flag directly, which also recreates the activity.
     * Cancellations and other errors are only logged and leave the flag unchanged.
     */
    private final PurchasesUpdatedListener purchasesListener = (billingResult, list) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                onPurchaseUpdate(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Toast.makeText(getApplicationContext(), "Item Already owned", Toast.LENGTH_SHORT).show();
            setPurchased(true);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.i("parentActivity", "onPurchasesUpdated: Purchase Canceled");
        } else {
            Log.i("parentActivity", "onPurchasesUpdated: Error");
        }
    };

    /**
     * Static, so every instance shares it: 1 while the more-apps panel replaces the main layout, 0
     * otherwise. onBackPressed reads it to choose between closing the panel and asking to exit.
     */
    public static int panelState = 0;
    TextView shareAppButton, shareAboutButton;
    public FrameLayout bannerContainer;
    /**
     * Holds a loaded interstitial until it is shown or ads are hidden; while it is null the start
     * button opens the chapters directly.
     */
    public com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    LottieAnimationView animationView;
    SharedPreferences mySharedPrefs;
    SharedPreferences.Editor removeAdsEditor;
    SharedPreferences removeAdsPrefs;
    LinearLayout loadingLayout;
    RelativeLayout moreAppsPanel;
    /**
     * Last purchase handed over by the billing listener, kept so that onPurchaseComplete, which
     * runs later on the UI thread, can acknowledge it.
     */
    private Purchase pendingPurchase;
    ConstraintLayout mainLayout;
    View languageButton, startButton, startLayout;
    quickaction.QuickActionPopup languageDialog;
    quickaction.ActionItem englishOption, urduOption;
    dialog.StandardDialog alertDialog;
    Activity hostActivity;
    /**
     * Set to the newest activity in onCreate and returned by getInstance; it is null before the
     * first onCreate.
     */
    public static ParentActivity instance;
    int counter = 0;
    private BillingClient billingClient;
    /**
     * Cached in-app product from queryProductDetails; it stays null until that query returns at
     * least one product.
     */
    private ProductDetails productDetails;

    public static ParentActivity getInstance() {
        return instance;
    }

    /**
     * Persists the purchased flag, then recreates the activity, so the new onCreate reads the flag
     * through isPurchased and skips billing and ad loading. removeAdsEditor must already exist,
     * and onCreate creates it before billing can report anything.
     */
    private void setPurchased(Boolean purchased) {
        removeAdsEditor.putBoolean("isPurchased", purchased);
        removeAdsEditor.apply();
        recreate();
    }


    /**
     * Computes an anchored adaptive banner size for the full screen width in density-independent
     * pixels. For example, a 1080-pixel-wide screen at density 2.625 gives 1080 / 2.625 = 411.4,
     * which the cast truncates to 411.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get the banner size for this width and return it for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Requests an interstitial asynchronously. The field is filled only on success, so until the
     * callback arrives, or after a failure, the start button bypasses the ad.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, getResources().getString(R.string.admob_int_start_m), adRequest,
                new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.i("parent INT", adError.getMessage());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i("parentActivity", "onAdLoaded");
                    }
                });
    }


    /**
     * Opens ChapterActivity, showing a ready interstitial first. With an ad, navigation happens
     * only when the ad is dismissed, or when it fails to show, because that case calls the
     * dismissal handler itself. Once the ad has shown, the field is cleared so the same ad is
     * never shown twice. Without an ad the chapters open straight away.
     */
    private void showAdThenOpenChapters() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG", "The ad was dismissed.");
                    Intent intent = new Intent(ParentActivity.this, ChapterActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                    // Called when fullscreen content failed to show.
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
            startActivity(new Intent(this, ChapterActivity.class));
        }
    }

    /**
     * Creates the banner view in code and adds it to bannerContainer. The adaptive size from
     * getAdSize is set on the view before loadAd is called.
     */
    private void loadBannerAd() {
        BaseAdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_pages_m));
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                Log.e("admobAd", "onAdFailedToLoad: " + adError.getMessage());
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

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        });
        bannerContainer.addView(adView);


        AdRequest adRequest = new AdRequest.Builder().build();

        // Get Ad size.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Stores the purchase and completes it only when its state is PURCHASED; pending purchases are
     * stored with no further action. Completion is posted to the UI thread because it shows a
     * toast and recreates the activity.
     */
    private void onPurchaseUpdate(Purchase purchase) {
        pendingPurchase = purchase;
        if (pendingPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) runOnUiThread(this::onPurchaseComplete);
    }

    /**
     * Acknowledges a completed purchase that has not been acknowledged yet, using its purchase
     * token. The response code and debug message are only logged.
     */
    private void acknowledgePurchase(Purchase purchase) {
        Log.e("TAG_INAPP", "handlePurchase : $purchase");

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                com.android.billingclient.api.AcknowledgePurchaseParams acknowledgePurchaseParams =
                        com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                com.android.billingclient.api.AcknowledgePurchaseResponseListener listener = billingResult -> {
                    int responseCode = billingResult.getResponseCode();
                    String debugMessage = billingResult.getDebugMessage();
                    Log.e("TAG_INAPP", "response code: " + responseCode);
                    Log.e("TAG_INAPP", "debugMessage : " + debugMessage);
                };
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
            }
        }
    }

    /**
     * Runs on the UI thread after a PURCHASED update: it shows a toast, acknowledges
     * pendingPurchase, then sets the flag, whose recreate() restarts the screen without ads.
     */
    private void onPurchaseComplete() {
        Toast.makeText(getApplicationContext(), "Purchase Complete", Toast.LENGTH_SHORT).show();
        acknowledgePurchase(pendingPurchase);
        setPurchased(true);
    }

    /**
     * Hides the purchase animation and the banner and drops any loaded interstitial, so the start
     * button goes straight to the chapters.
     */
    private void hideAdViews() {
        animationView.setVisibility(View.GONE);
        bannerContainer.setVisibility(View.GONE);
        interstitialAd = null;
    }


    /**
     * Tries the store app's market link first and falls back to the web store page when no app
     * handles that link.
     */
    public void rateApp() {
        try {
            ParentActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }


    /**
     * Applies the locale to the base context's resources and stores the code under app_lang in the
     * Settings preferences. Views that are already inflated keep their old text, so callers either
     * recreate the activity or call this before setContentView. An empty code gives the root
     * locale, so the default resources are used; the language popup uses this for English.
     */
    public void setLanguage(String lang) {

        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        this.getBaseContext().getResources().updateConfiguration(
                config, getBaseContext().getResources().getDisplayMetrics()
        );
        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putString("app_lang", lang);
        editor.apply();


    }

    /**
     * Opens a share chooser with the store link. The button is disabled for two seconds so that
     * repeated taps do not open several choosers.
     */
    public void shareApp() {
        shareAppButton.setEnabled(false);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = getResources().getString(R.string.shareSubject);
        String shareSub = getResources().getString(R.string.share) + "https://play.google.com/store/apps/details?id=com.draterel.BIOLOGY.classIX";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareSub);
        startActivity(Intent.createChooser(sharingIntent, "Shearing Option"));

        new Handler().postDelayed(new Runnable() {

            public void run() {
                shareAppButton.setEnabled(true);
            }

        }, 2000L);

    }

    /**
     * Same share as shareApp, but for the button on the more-apps panel, which is disabled for two
     * seconds instead.
     */
    public void shareAbout() {
        shareAboutButton.setEnabled(false);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = getResources().getString(R.string.shareSubject);
        String shareSub = getResources().getString(R.string.share) + "https://play.google.com/store/apps/details?id=com.draterel.BIOLOGY.classIX";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareSub);
        startActivity(Intent.createChooser(sharingIntent, "Shearing Option"));
        new Handler().postDelayed(new Runnable() {
            public void run() {
                shareAboutButton.setEnabled(true);
            }
        }, 2000L);
    }

    /**
     * Shows the privacy text in a dialog. The positive button closes it, and the negative one
     * opens the full policy page in a browser and then closes it. Both lambdas read the
     * alertDialog field at click time, so they dismiss whichever dialog that field holds then.
     */
    public void showPrivacyPolicy() {
        String message = "Protecting your privacy is our main concern. We have adopted feasible privacy policy. Your personal information and data will not be shared and disclosed to third parties and other organization. We only collect your personal information to access your app's preferences and habits, which eventually help us to further improve the user experience. We have fostered significant security measures, which prevents unauthorized or unlawful access to or accidental loss of or destruction or damage to your information.";

        alertDialog = new dialog.StandardDialog(this, dialog.StandardDialog.ButtonLayout.HORIZONTAL)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColor(Color.WHITE)
                .setTextColor(Color.BLACK)
                .setTitle("Privacy Policy")
                .setMessage(message)
                .setPositiveButton("OK", view -> {
                    alertDialog.dismiss();
                })
                .setNegativeButton("Privacy Policy", view -> {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-publisher.example/privacy.html"));
                    startActivity(browserIntent);
                    alertDialog.dismiss();
                });
        alertDialog.show();
    }


    /**
     * Builds the billing client with the purchases listener and pending-purchase support, then
     * connects. Product details are queried only after a successful setup, so productDetails stays
     * null if setup fails.
     */
    public void initBilling() {
        billingClient = BillingClient.newBuilder(getApplicationContext()).setListener(purchasesListener).enablePendingPurchases().build();

        billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProductDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

    }


    /**
     * Reads the persisted flag, defaulting to false when the key is missing.
     */
    public boolean isPurchased() {
        return (removeAdsPrefs.getBoolean("isPurchased", false));
    }

    /**
     * Back closes the more-apps panel when it is open; otherwise it asks whether to exit.
     */
    @Override
    public void onBackPressed() {
        if (panelState == 1) {
            moreAppsPanel.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            panelState = 0;
        } else showExitDialog();
    }

    /**
     * One handler for every button registered in setButtonListeners, chosen by view id. Both
     * privacy ids show the same dialog. The more-apps and back-to-main cases swap the two layouts
     * and keep panelState in step for onBackPressed.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_start:
                showAdThenOpenChapters();
                break;
            case R.id.btn_rateus:
                rateApp();
                break;
            case R.id.btn_language:
                languageDialog.setColor(ContextCompat.getColor(this, R.color.white));
                languageDialog.show(view);
                break;

            case R.id.btn_moreapps:
                panelState = 1;
                mainLayout.setVisibility(View.GONE);
                moreAppsPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_moreapps_abt:
                openDeveloperPage();
                break;
            case R.id.btn_feedback:
                sendFeedback();
                break;
            case R.id.btn_privacypolicy:
                showPrivacyPolicy();
                break;
            case R.id.btn_privacy:
                showPrivacyPolicy();
                break;
            case R.id.btn_shareapp:
                shareApp();
                break;
            case R.id.btn_share_abt:
                shareAbout();
                break;
            case R.id.btn_backtomain:
                panelState = 0;
                moreAppsPanel.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Registers this activity as the click listener; onClick needs a case for every id added here.
     */
    private void setButtonListeners() {
        startButton.setOnClickListener(this);
        languageButton.setOnClickListener(this);
        findViewById(R.id.btn_rateus).setOnClickListener(this);
        findViewById(R.id.btn_moreapps).setOnClickListener(this);
        findViewById(R.id.btn_feedback).setOnClickListener(this);
        findViewById(R.id.btn_feedback).setOnClickListener(this);
        findViewById(R.id.btn_privacypolicy).setOnClickListener(this);
        findViewById(R.id.btn_shareapp).setOnClickListener(this);
        findViewById(R.id.btn_share_abt).setOnClickListener(this);
        findViewById(R.id.btn_moreapps_abt).setOnClickListener(this);
        findViewById(R.id.btn_privacy).setOnClickListener(this);
        findViewById(R.id.btn_backtomain).setOnClickListener(this);
    }


    /**
     * Order matters here. The saved language is applied before setContentView so the inflated
     * strings use it. removeAdsEditor is created before initBilling because the billing listener
     * writes through it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // language setup
        loadSavedLanguage();
        setContentView(R.layout.activity_splash);
        hostActivity = this;
        instance = this;

        shareAppButton = findViewById(R.id.btn_shareapp);
        shareAboutButton = findViewById(R.id.btn_share_abt);
        bannerContainer = findViewById(R.id.banner_landing);
        mySharedPrefs = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        // Records the class name under the Class key in MySharedPref.
        SharedPreferences.Editor classEditor = mySharedPrefs.edit();
        classEditor.putString("Class", "ParentActivity");
        classEditor.apply();
        removeAdsPrefs = getSharedPreferences("removeAdsPref", MODE_PRIVATE);
        removeAdsEditor = removeAdsPrefs.edit();
        // Writes back the current flag, defaulting to false, so the key always exists after the
        // first launch.
        removeAdsEditor.putBoolean("isPurchased", removeAdsPrefs.getBoolean("isPurchased", false));
        removeAdsEditor.apply();
        languageButton = findViewById(R.id.btn_language);
        startLayout = findViewById(R.id.layout_start);
        loadingLayout = findViewById(R.id.layoutLoading);
        startButton = findViewById(R.id.button_start);
        moreAppsPanel = findViewById(R.id.relativeLayoutinfo);
        mainLayout = findViewById(R.id.layout_main);
        setButtonListeners();
        if (!isPurchased()) {
            initBilling();
        }
        animationView = findViewById(R.id.animation_view);
        // Tapping the animation reopens the purchase dialog; once the purchase flag is set the
        // view is hidden.
        animationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PurchaseDialog purchaseDialog = new PurchaseDialog(ParentActivity.this);
                purchaseDialog.show();
            }
        });

        // Users who have not purchased get both ads loading and the purchase dialog on every
        // creation, including each recreate after a language change.
        if (!isPurchased()) {
            loadBannerAd();
            loadInterstitialAd();
            PurchaseDialog purchaseDialog = new PurchaseDialog(this);
            purchaseDialog.show();
        } else hideAdContent();
        // Splash Screen delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After six seconds of splash, the loading layout gives way to the start layout.
                startLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
        }, 6000);
        // Builds the language popup with two items, English and Urdu. The selection is matched on
        // the item title below, so the titles here and in that switch must stay identical.
        languageDialog = new quickaction.QuickActionPopup(this, 1);
        languageDialog.setColor(ContextCompat.getColor(this, R.color.white));
        englishOption = new quickaction.ActionItem(1, "English");
        urduOption = new quickaction.ActionItem(2, "اردو");
        languageDialog.setColorRes(R.color.colorPrimary);
        languageDialog.setEnabledDivider(true);
        languageDialog.setTextColorRes(R.color.white);
        languageDialog.setDividerColorRes(R.color.colorPrimary);
        languageDialog.addActionItem(englishOption, urduOption);
        languageDialog.setEnabledDivider(true);
        languageDialog.setColorRes(R.color.colorPrimary);
        languageDialog.setColor(Color.WHITE);
        languageDialog.setTextColor(Color.WHITE);
        languageDialog.setOnActionItemClickListener(new quickaction.QuickActionPopup.OnActionItemClickListener() {
            @Override
            public void onItemClick(quickaction.ActionItem item) {
                // Each choice saves the language and recreates the activity; onCreate then
                // reapplies it through loadSavedLanguage before inflating the layout.
                String selectedLanguage = item.getTitle();
                switch (selectedLanguage) {
                    case "English":
                        ParentActivity.this.setLanguage("");
                        ParentActivity.this.recreate();
                        break;
                    case "اردو":
                        ParentActivity.this.setLanguage("ur");
                        ParentActivity.this.recreate();
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void hideAdContent() {
        runOnUiThread(this::hideAdViews);
        Log.d("testing in-app", "hide content item purchased");

    }

    /**
     * Asks before leaving. YES dismisses the dialog and ends the whole process with
     * System.exit(0), not just this activity.
     */
    public void showExitDialog() {
        alertDialog = new dialog.StandardDialog(this, dialog.StandardDialog.ButtonLayout.HORIZONTAL)
                .setTopColorRes(R.color.colorPrimary)
                .setTextColor(Color.BLACK)
                .setButtonsColor(Color.WHITE)
                .setTitle("Exit")
                .setMessage("DO YOU WANT TO EXIT!")
                .setPositiveButton("YES", view -> {
                    alertDialog.dismiss();
                    System.exit(0);
                })
                .setNegativeButton("NO", null);
        alertDialog.show();

    }


    /**
     * Applies the stored app_lang value; with nothing stored it passes an empty code, which
     * selects the default resources.
     */
    public void loadSavedLanguage() {
        SharedPreferences prefs = getSharedPreferences("Settings", MODE_PRIVATE);
        String savedLang = prefs.getString("app_lang", "");
        setLanguage(savedLang);
    }

    /**
     * Starts the purchase for the cached product, and the outcome arrives in purchasesListener. If
     * the flag was already set, initBilling never ran and billingClient is null. The resulting
     * NullPointerException is caught, and the call does nothing.
     */
    public void launchPurchaseFlow() {
        try {
            ImmutableList productDetailsParamsList =
                    ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails)
                                    .build());
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
            billingClient.launchBillingFlow(this, billingFlowParams);
        } catch (NullPointerException ignored) {

        }
    }


    /**
     * Opens the publisher's store page, or shows a toast when no app can handle the link.
     */
    public void openDeveloperPage() {
        String url = "https://play.google.com/store/apps/developer?id=Sample+Publisher";
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "No app can open " + url, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens an email chooser with a mailto address, a fixed subject and an empty body.
     */
    public void sendFeedback() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:" + "feedback@app-publisher.example"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "App Feedback");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(emailIntent, "Send Feedback"));
    }

    /**
     * Queries the single in-app product whose id comes from the PRODUCT_ID_INAPP string resource.
     * Its details are needed before launchPurchaseFlow can start a purchase.
     */
    public void queryProductDetails() {
        QueryProductDetailsParams queryParams = QueryProductDetailsParams
                .newBuilder()
                .setProductList(ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(getResources().getString(R.string.PRODUCT_ID_INAPP))
                                .setProductType("inapp")
                                .build()
                ))
                .build();


        billingClient.queryProductDetailsAsync(queryParams, new com.android.billingclient.api.ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(
                    BillingResult billingResult,
                    List<ProductDetails> productDetailsList) {
                // Only the first result is cached, since exactly one product id was requested. An
                // empty list leaves productDetails null, so buying does nothing.
                if (!productDetailsList.isEmpty()) {
                    productDetails = productDetailsList.get(0);
                    runOnUiThread(() -> Log.e("s", "queryProduct: sdkfjghdsfjkgfd      PRODUCT AVAILABLE"));
                } else Log.e("TAG", "onProductDetailsResponse: No products");
            }
        });
    }
}
