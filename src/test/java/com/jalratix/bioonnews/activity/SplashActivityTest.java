/*
 * Robolectric tests that drive the splash screen against the shared API server: the ad tap that
 * leads through MainActivity to the ad page, the privacy dialog with its terms link and decline
 * button, and the two consent flags kept in the "jalratix" preferences. The server is started once
 * per class, and each test begins with Screen.fresh(). The first test calls Screen.consent()
 * before launching, so the splash goes to its ad. The other two leave it out and meet the dialog.
 */
package com.jalratix.bioonnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalratix.bioonnews.MainActivity;
import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.Screen;
import com.jalratix.bioonnews.StartTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The splash ad, the privacy consent, and the consent keys. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void startServer() {
        Screen.server();
    }

    @Before
    public void setUp() {
        Screen.fresh();
    }

    @Test
    public void tappingTheSplashAdOpensMainAndTheAdsPage() {
        Screen.consent();
        // The splash is launched only after consent is given, so no dialog stands between it and
        // the ad.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView ad = splash.findViewById(R.id.imageView1);
        // The test polls for the click listener instead of assuming setup() has attached it;
        // clicking before that would start nothing.
        assertTrue(Screen.waitUntil(ad::hasOnClickListeners));
        ad.performClick();
        assertTrue(splash.isFinishing());

        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Building MainActivity from the splash's intent is what starts AdActivity, so the ad page
        // is read from MainActivity's shadow, not the splash's.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/page/ad_1.html"));
        assertEquals("生命科学年度大会", page.getStringExtra("title"));
    }

    @Test
    public void declineStillEntersAndTheTermsLinkReturnsToTheDialog() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A 100 ms pause lets the consent dialog appear before getLatestDialog() is asked for it.
        Screen.waitFor(100);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // The first ClickableSpan in the dialog text is the terms link; calling its onClick stands
        // in for a tap on that text.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        Intent terms = shadowOf(splash).getNextStartedActivity();
        assertTrue(terms.getStringExtra("url").endsWith("/agreement/25"));
        assertEquals("用户须知", terms.getStringExtra("title"));
        AdActivity page = Robolectric.buildActivity(AdActivity.class, terms).setup().get();
        // Back on the terms page finishes it and starts nothing, and the consent dialog behind it
        // is still showing.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        SharedPreferences prefs = splash.getSharedPreferences("jalratix", Context.MODE_PRIVATE);
        // The defaults are true, so these checks pass only if declining wrote both keys as false,
        // not if the keys were left unset.
        assertFalse(prefs.getBoolean("UM_Compliance_new", true));
        assertFalse(prefs.getBoolean("UM_Share_new", true));
        // The splash finishes on its own after the decline, not at once, hence the wait.
        assertTrue(Screen.waitUntil(splash::isFinishing));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A stored false is not consent: the next launch shows the dialog and its 同意 button again.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Screen.waitFor(100);
        assertTrue(Screen.texts().contains("同意"));
    }

    @Test
    public void agreeingStoresBothConsentKeysAndTheNextLaunchAsksNoMore() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Screen.waitFor(100);
        Screen.withText("同意").performClick();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("jalratix", Context.MODE_PRIVATE);
        // The defaults are false here, so only a stored true passes.
        assertTrue(prefs.getBoolean("UM_Compliance_new", false));
        assertTrue(prefs.getBoolean("UM_Share_new", false));

        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screen.waitFor(100);
        // After agreeing once, a fresh launch shows no dialog and moves on by itself.
        assertFalse(Screen.texts().contains("同意"));
        assertTrue(Screen.waitUntil(next::isFinishing));
    }
}
