/*
 * Robolectric tests for MainActivity that call the object its WebView exposes to JavaScript under
 * the name "Android" straight from Java, then check the toasts, dialogs, started intents and
 * folders that follow. JUnit builds a new test instance for each test method, so each test gets a
 * fresh activity and bridge from the instance fields. The static helpers take an activity and a
 * WebView id, so PamphletsTest reuses them for the Pamphlets activity.
 */
package com.zalleria.apexpamphlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Paths under external storage. makeFolders creates them in this order, so a count of 3 leaves
     * only the last path missing, which the ddFolddd2 test relies on.
     */
    static final String[] FOLDERS = {".NewFolder", ".NewFolders", "NewFolders",
            "Android/data/com.example.user.keytopics/files/AndroidFileStorage"};

    /**
     * setup() runs create, start and resume, so the WebView already has its page, settings and
     * bridge before any test touches it.
     */
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    final MainActivity.WebAppInterface bridge = (MainActivity.WebAppInterface) bridge(activity, R.id.wvApPam);

    static Object bridge(Activity activity, int webViewId) {
        // Returns whatever the activity registered with addJavascriptInterface under "Android", or
        // null if nothing was registered; callers cast it to that activity's own bridge type.
        return shadowOf((WebView) activity.findViewById(webViewId)).getJavascriptInterface("Android");
    }

    /** Checks the page, JavaScript, client and bridge of a started activity's WebView. */
    static void assertPageLoaded(Activity activity, int webViewId, String page) throws Exception {
        WebView webView = activity.findViewById(webViewId);
        assertEquals("file:///android_asset/Pamphlets/" + page, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(webView).getWebViewClient());
        assertNotNull(bridge(activity, webViewId));
        // Opening and closing the asset makes the test throw an IOException if the loaded page is
        // not packaged, which the URL check alone would not catch.
        activity.getAssets().open("Pamphlets/" + page).close();
    }

    /** Back steps through the WebView's history, and finishes the activity once there is none. */
    static void assertBackKey(Activity activity, int webViewId) {
        WebView webView = activity.findViewById(webViewId);
        shadowOf(webView).setCanGoBack(true);
        // With history present, onKeyDown must consume the key and go back once rather than finish
        // the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(webView).setCanGoBack(false);
        // Both down and up are dispatched because the platform's default back handling finishes
        // the activity on the key-up of a tracked press. The count staying at 1 shows that goBack
        // was not called again.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    /** Registers a handler of another app for the URI, as if that app were installed. */
    static void install(Activity activity, String uri) {
        // An empty ResolveInfo is enough for the shadow package manager to report a handler for
        // this exact VIEW intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), new ResolveInfo());
    }

    static void assertStarted(Activity activity, String uri) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call checks
        // the next start. A null here fails with a NullPointerException.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(uri), started.getData());
    }

    /** Checks the latest dialog, taps its OK and returns the toast that it shows. */
    static String assertDialogAndOk(String title, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper, so a toast shown by the OK handler
        // exists before it is read. The result is null if no toast was shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static void makeFolders(int count) {
        for (int i = 0; i < count; i++) {
            // mkdirs on a folder that already exists only returns false, so calling this again
            // with a larger count is harmless.
            new File(Environment.getExternalStorageDirectory(), FOLDERS[i]).mkdirs();
        }
    }

    @Test
    public void startsWithItsPageAndBridge() throws Exception {
        assertPageLoaded(activity, R.id.wvApPam, "blan2.htm");
    }

    @Test
    public void backKeyWalksHistoryThenFinishes() {
        assertBackKey(activity, R.id.wvApPam);
    }

    @Test
    public void showToastShowsItsText() {
        bridge.showToast("Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showDialogAndItsOk() {
        bridge.showDialog("A message");
        assertEquals("Permission Denied", assertDialogAndOk("Northfield Learning Hub", "A message"));
    }

    @Test
    public void backHome2StartsKeyTopicsOrAsksToInstallIt() {
        bridge.backHome2();
        // With no handler for the URI, nothing is started and the install prompt appears instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertDialogAndOk("Northfield Learning Hub", "Please install Key Topics Version 2");

        install(activity, "back://extension3_v2");
        bridge.backHome2();
        assertStarted(activity, "back://extension3_v2");
    }

    @Test
    public void ddFoldddFindsAnyOneFolder() {
        assertFalse(bridge.ddFolddd());
        makeFolders(1);
        assertTrue(bridge.ddFolddd());
    }

    @Test
    public void ddFolddd2RejectsUnlessAllFourFolders() {
        makeFolders(3);
        bridge.ddFolddd2();
        assertEquals("Permission Rejected!", ShadowToast.getTextOfLatestToast());

        // reset clears the recorded toasts, so the count below covers only the second call. With
        // all four folders present, no toast is shown.
        ShadowToast.reset();
        makeFolders(4);
        bridge.ddFolddd2();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void openPamphStartsPamphlets() {
        bridge.openPamph();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("key://pamph"), started.getData());
        assertEquals(Pamphlets.class.getName(), started.resolveActivity(activity.getPackageManager()).getClassName());
    }
}
