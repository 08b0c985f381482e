/*
 * Drives ParentActivity under Robolectric through the home-screen jobs: the timed splash, ads and
 * the purchase dialog, the start button's route to ChapterActivity with or without an
 * interstitial, the language popup that recreates the activity, the store, mail, share and policy
 * links, and the info panel with back handling. Most tests begin with AppTestSupport.startHome, so
 * the splash has already passed. Results are read from the shadow's queue of started activities,
 * the latest dialog or popup, and the view tree. The helpers at the end find views by text or id
 * in depth-first order, and chooseLanguage and openChapters chain the language switch to the
 * chapter list.
 */
package com.draterel.BIOLOGY.classIX.New_Activities;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draterel.BIOLOGY.classIX.AppTestSupport;
import com.draterel.BIOLOGY.classIX.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.chapters.ChapterCatalog;
import app.chapters.ChapterStore;
import app.chapters.PurchaseDialog;
import fragments.DefaultChapterFragment;
import fragments.UrduChapterFragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home-screen jobs, each started from ParentActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // panelState is static, so it outlives any one activity; resetting it keeps a panel left
        // open by one test from leaking into the next.
        ParentActivity.panelState = 0;
    }

    @Test
    public void splashThenHomeWithAdsAndPurchaseDialog() {
        ParentActivity home = Robolectric.buildActivity(ParentActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutLoading).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_start).getVisibility());
        // At 100 ms short of six seconds the start layout is still hidden, and the next 100 ms
        // reveal it, which pins the splash at 6000 ms.
        AppTestSupport.idle(Duration.ofMillis(5900));
        assertEquals(View.GONE, home.findViewById(R.id.layout_start).getVisibility());
        AppTestSupport.idle(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_start).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layoutLoading).getVisibility());
        assertEquals(1, home.bannerContainer.getChildCount());
        // The first log under the admobAd tag shows the banner's load callback ran with an empty
        // message.
        assertEquals("onAdLoaded: ", ShadowLog.getLogsForTag("admobAd").get(0).msg);
        assertEquals(View.VISIBLE, home.bannerContainer.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.animation_view).getVisibility());
        assertNotNull(home.interstitialAd);
        // A user who has not bought ad removal sees the purchase dialog right after the splash.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PurchaseDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isPurchased());
    }

    @Test
    public void paidUserSeesNoAdsAndStartOpensChaptersDirectly() {
        // commit writes synchronously, so the flag is in place before the activity reads it.
        app.getSharedPreferences("removeAdsPref", Context.MODE_PRIVATE).edit().putBoolean("isPurchased", true).commit();
        ParentActivity home = AppTestSupport.startHome();
        assertEquals(View.GONE, home.findViewById(R.id.animation_view).getVisibility());
        assertEquals(View.GONE, home.bannerContainer.getVisibility());
        assertEquals(0, home.bannerContainer.getChildCount());
        assertNull(home.interstitialAd);
        // No dialog at all was shown in this test, so a paid user skips the purchase dialog.
        assertNull(ShadowDialog.getLatestDialog());
        home.findViewById(R.id.button_start).performClick();
        assertEquals(ChapterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startOpensChapterListAfterInterstitial() {
        ParentActivity home = AppTestSupport.startHome();
        home.findViewById(R.id.button_start).performClick();
        // Nothing starts on the click itself; the chapter list waits for the interstitial's
        // callback, which runs when the looper idles.
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(getMainLooper()).idle();
        // The ad reference is cleared once it has been used.
        assertNull(home.interstitialAd);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChapterActivity.class.getName(), next.getComponent().getClassName());
        ChapterActivity chapters = Robolectric.buildActivity(ChapterActivity.class, next).setup().get();
        // The list has one card for each entry of ChapterStore.titles, the English list.
        assertEquals(ChapterStore.titles.length, unitNames(chapters).size());
    }

    @Test
    public void startOpensChapterListWhenTheInterstitialFailsToShow() {
        ParentActivity home = AppTestSupport.startHome();
        // Makes the next show fail, so this test covers the failure callback, which must still
        // open the chapter list.
        com.google.android.gms.ads.interstitial.InterstitialAd.failNextShowForTest();
        home.findViewById(R.id.button_start).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(home.interstitialAd);
        assertEquals(ChapterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void languageUrduThenEnglishChangesTheChapterList() {
        ParentActivity home = chooseLanguage(AppTestSupport.startHome(), "اردو");
        // Choosing Urdu saves "ur" under app_lang in the Settings preferences.
        assertEquals("ur", app.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("app_lang", null));
        ChapterActivity chapters = openChapters(home);
        // The Urdu list is found through the support fragment manager, while the English one below
        // is found through the framework fragment manager.
        assertTrue(chapters.getSupportFragmentManager().findFragmentById(R.id.container) instanceof UrduChapterFragment);
        assertEquals(list(ChapterCatalog.chapterTitles), unitNames(chapters));

        home = chooseLanguage(home, "English");
        // English is stored as an empty string rather than removed; the null default would show if
        // the key were missing.
        assertEquals("", app.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("app_lang", null));
        chapters = openChapters(home);
        assertTrue(chapters.getFragmentManager().findFragmentById(R.id.container) instanceof DefaultChapterFragment);
        assertEquals(list(ChapterStore.titles), unitNames(chapters));
    }

    @Test
    public void rateUsOpensTheStoreLink() {
        ParentActivity home = AppTestSupport.startHome();
        home.findViewById(R.id.btn_rateus).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store link is built from the package name.
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
    }

    @Test
    public void rateUsFallsBackToTheWebWhenNoStoreAppAnswers() {
        ParentActivity home = AppTestSupport.startHome();
        String web = "http://play.google.com/store/apps/details?id=" + app.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, starting an intent that no activity answers throws, so the
        // store link fails and only the registered browser page can open.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.btn_rateus).performClick();
        assertEquals(web, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void feedbackOpensAMailChooser() {
        ParentActivity home = AppTestSupport.startHome();
        home.findViewById(R.id.btn_feedback).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@app-publisher.example", mail.getDataString());
        assertEquals("App Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void developerPageOpensFromTheInfoPanel() {
        ParentActivity home = AppTestSupport.startHome();
        home.findViewById(R.id.btn_moreapps).performClick();
        home.findViewById(R.id.btn_moreapps_abt).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Publisher", page.getDataString());
    }

    @Test
    public void privacyPolicyDialogClosesOrOpensTheBrowser() {
        ParentActivity home = AppTestSupport.startHome();
        home.findViewById(R.id.btn_privacypolicy).performClick();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        // The dialog is recognised by its title text.
        assertNotNull(find(policy.getWindow().getDecorView(), "Privacy Policy"));
        find(policy.getWindow().getDecorView(), "OK").performClick();
        assertFalse(policy.isShowing());
        // OK only closes the dialog and starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.btn_moreapps).performClick();
        home.findViewById(R.id.btn_privacy).performClick();
        policy = ShadowDialog.getLatestDialog();
        // The title is also "Privacy Policy": the button is the last view with that text.
        List<View> hits = new ArrayList<>();
        collect(policy.getWindow().getDecorView(), "Privacy Policy", hits);
        hits.get(hits.size() - 1).performClick();
        assertFalse(policy.isShowing());
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://app-publisher.example/privacy.html", browser.getDataString());
    }

    @Test
    public void shareAppAndShareAboutSendTheLinkAndPauseTheButton() {
        ParentActivity home = AppTestSupport.startHome();
        for (int id : new int[]{R.id.btn_shareapp, R.id.btn_share_abt}) {
            View button = home.findViewById(id);
            button.performClick();
            // The button is disabled as soon as it is clicked, so a second tap can't open a second
            // chooser.
            assertFalse(button.isEnabled());
            Intent chooser = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            assertEquals(home.getString(R.string.shareSubject), send.getStringExtra(Intent.EXTRA_SUBJECT));
            // The text is the share string followed directly by the store link, with no separator.
            assertEquals(home.getString(R.string.share) + "https://play.google.com/store/apps/details?id=com.draterel.BIOLOGY.classIX",
                    send.getStringExtra(Intent.EXTRA_TEXT));
            // The button is still disabled at 1900 ms and is enabled again at 2000 ms.
            AppTestSupport.idle(Duration.ofMillis(1900));
            assertFalse(button.isEnabled());
            AppTestSupport.idle(Duration.ofMillis(100));
            assertTrue(button.isEnabled());
        }
    }

    @Test
    public void moreAppsPanelHidesByItsButtonOrBackAndBackOnMainAsksToExit() {
        ParentActivity home = AppTestSupport.startHome();
        View main = home.findViewById(R.id.layout_main);
        View panel = home.findViewById(R.id.relativeLayoutinfo);
        home.findViewById(R.id.btn_moreapps).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, main.getVisibility());
        home.findViewById(R.id.btn_backtomain).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, main.getVisibility());

        home.findViewById(R.id.btn_moreapps).performClick();
        // Back with the panel open closes the panel instead of leaving.
        home.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, main.getVisibility());

        // Kept so the check below can tell a newly shown exit dialog from an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit != before && exit.isShowing());
        assertNotNull(find(exit.getWindow().getDecorView(), "DO YOU WANT TO EXIT!"));
        find(exit.getWindow().getDecorView(), "NO").performClick();
        assertFalse(exit.isShowing());
        // Answering NO keeps the activity running.
        assertFalse(home.isFinishing());
    }

    /**
     * Opens the language popup, clicks the entry whose text matches, and runs the looper so the
     * activity is recreated. The new instance comes from ParentActivity.getInstance, and six more
     * seconds take it past its splash. Callers must go on with the returned activity because the
     * old one has been replaced.
     */
    private ParentActivity chooseLanguage(ParentActivity home, String language) {
        home.findViewById(R.id.btn_language).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        find(popup, language).performClick();
        shadowOf(getMainLooper()).idle();
        ParentActivity recreated = ParentActivity.getInstance();
        assertTrue(recreated != home);
        AppTestSupport.idle(Duration.ofSeconds(6));
        return recreated;
    }

    /**
     * Clicks start and builds ChapterActivity from the intent it sends; the interstitial's
     * callback has to run during the idle for that intent to exist.
     */
    private ChapterActivity openChapters(ParentActivity home) {
        home.findViewById(R.id.button_start).performClick();
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(ChapterActivity.class, next).setup().get();
    }

    /**
     * Copies the array into a list so assertEquals compares it element by element with the names
     * read from the screen.
     */
    private static List<String> list(String[] titles) {
        List<String> out = new ArrayList<>();
        for (String title : titles) out.add(title);
        return out;
    }

    /**
     * Reads the unit_name texts under the container in depth-first order, so the comparisons also
     * check their order.
     */
    private static List<String> unitNames(ChapterActivity chapters) {
        List<View> cards = new ArrayList<>();
        collectById(chapters.findViewById(R.id.container), R.id.unit_name, cards);
        List<String> names = new ArrayList<>();
        for (View card : cards) names.add(((TextView) card).getText().toString());
        return names;
    }

    /**
     * The view is added before its children, which gives depth-first pre-order.
     */
    private static void collectById(View view, int id, List<View> out) {
        if (view.getId() == id) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectById(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    /**
     * Returns the first view in depth-first order whose text equals the given text exactly, or
     * null if none does.
     */
    static View find(View root, String text) {
        List<View> hits = new ArrayList<>();
        collect(root, text, hits);
        return hits.isEmpty() ? null : hits.get(0);
    }

    static void collect(View view, String text, List<View> out) {
        // contentEquals compares the characters of the CharSequence, so styled text matches but a
        // partial match does not.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text, out);
        }
    }
}
