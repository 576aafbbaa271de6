/*
 * Checks the home screen's first look: colours and icons follow settings_data/dark_mode, the
 * banner shows for a free user, the poll thread is alive and the bottom navigation becomes
 * visible.
 */
package com.velnotec.xsafevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;

import vpn.app.helpers.AppConfig;

public class LaunchTest extends AppTestBase {

    @Test
    public void freshInstallOpensLightHomeWithBannerAndWelcome() {
        // Undoes the base class's default so the welcome screen is requested, as on a fresh
        // install.
        AppConfig.welcomeDone = false;
        launchHome();

        // The root background is expected to be a plain ColorDrawable, so the cast fails loudly if
        // that changes.
        assertEquals(app.getColor(R.color.colorLightBackground), ((ColorDrawable) activity.rootLayout.getBackground()).getColor());
        assertEquals(app.getColor(R.color.colorLightText), activity.titleText.getCurrentTextColor());
        assertEquals(R.drawable.ic_home, shadowOf(activity.homeIcon.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        assertEquals("Ad", activity.adView.getText().toString());
        assertTrue(activity.statusThread.isAlive());
        // Asserts that WelcomeActivity was the activity requested, then runs it.
        open(WelcomeActivity.class);

        // Visibility is checked only after a second of looper time, so anything shown with a delay
        // has appeared.
        View navigation = activity.findViewById(R.id.linearLayoutMainHome);
        idleFor(1000);
        assertEquals(View.VISIBLE, navigation.getVisibility());
    }

    @Test
    public void darkModeOpensInDarkColoursAndWhiteIcons() {
        // Saved before launch, since the home screen reads it while starting.
        prefs("settings_data").edit().putString("dark_mode", "true").apply();
        launchHome();

        assertEquals(app.getColor(R.color.colorDarkBackground), ((ColorDrawable) activity.rootLayout.getBackground()).getColor());
        assertEquals(app.getColor(R.color.colorDarkText), activity.titleText.getCurrentTextColor());
        assertEquals(R.drawable.ic_home_white, shadowOf(activity.homeIcon.getDrawable()).getCreatedFromResId());
    }
}
