/*
 * Robolectric tests for the Pamphlets activity, reached the way the app reaches it: through
 * MainActivity's openPamph bridge call. They reuse MainActivityTest's static helpers with the
 * wvApPam2 WebView. They also check that this activity's dialogs use their own title and OK toast,
 * and that each external link falls back to an install prompt when no app handles it.
 */
package com.zalleria.apexpamphlets;

import static com.zalleria.apexpamphlets.MainActivityTest.assertBackKey;
import static com.zalleria.apexpamphlets.MainActivityTest.assertDialogAndOk;
import static com.zalleria.apexpamphlets.MainActivityTest.assertPageLoaded;
import static com.zalleria.apexpamphlets.MainActivityTest.assertStarted;
import static com.zalleria.apexpamphlets.MainActivityTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PamphletsTest {
    /**
     * Built fresh for each test through start(), so every test gets its own MainActivity and
     * Pamphlets pair.
     */
    final Pamphlets activity = start();
    final Pamphlets.WebAppInterface bridge = (Pamphlets.WebAppInterface) MainActivityTest.bridge(activity, R.id.wvApPam2);

    /** Starts Pamphlets as MainActivity's openPamph does. */
    static Pamphlets start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((MainActivity.WebAppInterface) MainActivityTest.bridge(main, R.id.wvApPam)).openPamph();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Pamphlets.class, intent).setup().get();
    }

    @Test
    public void startsWithItsPageBridgeAndBackKey() throws Exception {
        assertPageLoaded(activity, R.id.wvApPam2, "Pamph.htm");
        assertBackKey(activity, R.id.wvApPam2);
    }

    @Test
    public void showToastAndShowDialog() {
        bridge.showToast("Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());

        bridge.showDialog("A message");
        assertEquals("Dialog dismissed!", assertDialogAndOk("JS triggered Dialog", "A message"));
    }

    @Test
    public void backHomeDivertStartsKeyTopicsOrAsksToInstallIt() {
        bridge.backHomeDivert();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertDialogAndOk("JS triggered Dialog", "Please install Key Topics Version 2");

        install(activity, "back://rootkeytopics");
        bridge.backHomeDivert();
        assertStarted(activity, "back://rootkeytopics");
    }

    @Test
    public void openOral2_v2TriesBothVersionsThenAsksToInstall() {
        bridge.openOral2_v2();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Neither okey2 nor okeyv2 has a handler yet, so the Oral English install prompt is shown.
        assertDialogAndOk("JS triggered Dialog", "Please install the Oral English app");

        install(activity, "okey2://oraltestkt2");
        bridge.openOral2_v2();
        assertStarted(activity, "okey2://oraltestkt2");

        // With both handlers installed, the okeyv2 URI is the one started, so it takes precedence
        // over okey2. Each assertStarted consumes one started intent.
        install(activity, "okeyv2://oraltestktv2");
        bridge.openOral2_v2();
        assertStarted(activity, "okeyv2://oraltestktv2");
    }
}
