/*
 * Checks start-up from the launcher under Robolectric, moving the main looper's clock by hand. The
 * launch intent opens LogoActivity, whose splash shows "BMS", and the dashboard is started once
 * the looper has run 6 seconds but not at 5. The dashboard then shows zero rooms and devices, the
 * version text, both empty favourite panels and a permission request. The second test shows that
 * pausing and resuming the splash begins the 6-second wait again.
 */
package com.ixtevo.bms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsSplashThenDashboard() {
        // The package's launcher entry must resolve to LogoActivity.
        Intent launch = app.getPackageManager()
                .getLaunchIntentForPackage("com.ixtevo.bms");
        assertNotNull(launch);
        assertEquals(LogoActivity.class.getName(), launch.getComponent().getClassName());
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, launch).setup().get();
        // The first view inside android.R.id.content is a ViewGroup whose first child holds the
        // title.
        ViewGroup splash = (ViewGroup) ((ViewGroup) logo.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("BMS", ((TextView) splash.getChildAt(0)).getText().toString());

        // Nothing has started after 5 seconds and the dashboard has after 6, so the delay lies
        // between the two.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(null, shadowOf(logo).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The dashboard is built from the very intent the splash started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView rooms = main.findViewById(R.id.textCountRoom);
        TextView devices = main.findViewById(R.id.textCountDevice);
        waitFor("counts", () -> "Room 0".contentEquals(rooms.getText()) && "Device 0".contentEquals(devices.getText()));
        assertEquals("version app 1", ((TextView) main.findViewById(R.id.versionTextView)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lil_empty_scenario_favorite).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lil_empty_equipment_favorite).getVisibility());
        // Robolectric records a permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void splashLeftAndShownAgainOpensDashboardSixSecondsLater() {
        ActivityController<LogoActivity> logo = Robolectric.buildActivity(LogoActivity.class).setup();
        // The splash shows for 3 seconds, is paused for 10, then runs 5 after resume; had the wait
        // kept counting across the pause, the dashboard would already have started.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        logo.pause();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        logo.resume();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(logo.get()).getNextStartedActivity());
        // One more second after resume, 6 in all, starts the dashboard.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(logo.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
