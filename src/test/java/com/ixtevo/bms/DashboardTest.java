/*
 * Drives MainActivity end to end against the PanelServer and ModbusDevice hosts that AppTest
 * starts. It covers the sign-in that syncs the building into the database, the sign-in error
 * toasts, asking for an IMEI when none can be read, the theme button, the favourite stars, a
 * repeated sync, the camera card and the double back press. The sync and the favourite lists fill
 * on other threads, so the tests wait on table counts or adapter counts before they assert, not
 * right after a tap.
 */
package com.ixtevo.bms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtevo.bms.app.MyCode;
import com.ixtevo.bms.database.AppDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends AppTest {

    @Test
    public void signInSyncsTheBuilding() {
        // syncedDashboard has already waited for these same counts through synced(). The asserts
        // restate them as the expected size of the building loaded from stubs/building.json.
        MainActivity main = syncedDashboard();
        assertEquals(4, count("equipment_categories"));
        assertEquals(2, count("rooms"));
        assertEquals(9, count("equipment_in_room"));
        assertEquals(30, count("sub_equipment_in_room"));
        assertEquals(3, count("scenario_in_room"));
        TextView devices = main.findViewById(R.id.textCountDevice);
        // The device count text is waited for rather than asserted, since it can still be stale
        // when the tables are complete. Once it reads Device 9, the room count, building name and
        // user name are asserted without waiting.
        waitFor("counts", () -> "Device 9".contentEquals(devices.getText()));
        assertEquals("Room 2", text(main, R.id.textCountRoom));
        assertEquals("Tower A", text(main, R.id.textSetting));
        assertEquals("Admin User", text(main, R.id.textUsername));
        RecyclerView scenarios = main.findViewById(R.id.recycler_scenario_favorite);
        RecyclerView equipment = main.findViewById(R.id.recycler_equipment_favorite);
        // Expects one favourite scenario and two favourite equipment rows, so both empty-state
        // layouts must be hidden.
        waitFor("favourites", () -> scenarios.getAdapter().getItemCount() == 1 && equipment.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, main.findViewById(R.id.lil_empty_scenario_favorite).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lil_empty_equipment_favorite).getVisibility());
        assertEquals("Evening Hall", text(row(scenarios, 0), R.id.textScenarioName));

        // Reopening the setup card must bring back the login dialog filled with the last
        // credentials used, so they are kept beyond the first dialog.
        main.findViewById(R.id.card_setup).performClick();
        AlertDialog login = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("admin", ((EditText) login.findViewById(R.id.edt_username)).getText().toString());
        assertEquals("secret", ((EditText) login.findViewById(R.id.edt_password)).getText().toString());
    }

    @Test
    public void signInErrorsAreShown() {
        // Runs three failures in a row on one activity, and each must leave the rooms table empty.
        // The first is a wrong password, the second an account named locked, and the third no
        // network at all.
        MainActivity main = start(MainActivity.class);
        signIn(main, "admin", "wrong");
        waitForToast(main.getString(R.string.msgsys_error_service));
        assertEquals(0, count("rooms"));

        signIn(main, "locked", "secret");
        waitForToast(main.getString(R.string.msgsys_error_panelock));
        assertEquals(0, count("rooms"));

        // Clearing the capabilities of the active network must count as no internet even with the
        // right credentials.
        shadowOf(main.getSystemService(android.net.ConnectivityManager.class)).setNetworkCapabilities(
                main.getSystemService(android.net.ConnectivityManager.class).getActiveNetwork(), null);
        signIn(main, "admin", "secret");
        waitForToast(main.getString(R.string.msgsys_error_internet));
        assertEquals(0, count("rooms"));
    }

    @Test
    public void missingImeiIsAskedFor() {
        // Without the phone-state permission the IMEI that AppTest set cannot be read, so the
        // setup card must ask for one instead of showing the login.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.card_setup).performClick();
        AlertDialog ask = imeiDialog();
        assertEquals("IMEI Not Found", shadowOf(ask).getTitle().toString());
        ((EditText) shadowOf(ask).getView()).setText("12345");
        // Five digits must be rejected with the short-text toast. The card is then tapped again
        // for a second try.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast(main.getString(R.string.msgsys_error_shorttext));

        main.findViewById(R.id.card_setup).performClick();
        ask = imeiDialog();
        assertEquals("IMEI Not Found", shadowOf(ask).getTitle().toString());
        ((EditText) shadowOf(ask).getView()).setText("1234567");
        // Seven digits must be accepted, and the typed value must appear in the login dialog's
        // IMEI field.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the pending main-looper work so the login dialog is showing before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog login = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(login.isShowing());
        assertEquals("1234567", ((TextView) login.findViewById(R.id.textImei)).getText().toString());
    }

    /**
     * Returns the first dialog that ShadowDialog recorded and that is still showing, or null if
     * none is showing.
     */
    private static AlertDialog imeiDialog() {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void themeButtonSwitchesAndKeepsTheTheme() {
        MainActivity main = start(MainActivity.class);
        // A first start must leave night mode YES, and one tap of the button must switch it to NO.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        main.findViewById(R.id.theme_button).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // Resets AppCompatDelegate's process-wide mode before the second start. NO must then come
        // back from something that outlives both the activity and that static setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        main = start(MainActivity.class);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        main.findViewById(R.id.theme_button).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void starsToggleFavourites() {
        MainActivity main = syncedDashboard();
        RecyclerView scenarios = main.findViewById(R.id.recycler_scenario_favorite);
        RecyclerView equipment = main.findViewById(R.id.recycler_equipment_favorite);
        waitFor("favourites", () -> scenarios.getAdapter().getItemCount() == 1 && equipment.getAdapter().getItemCount() == 2);

        // Unstarring the first favourite equipment must drop it from the list and clear its flag
        // in the table, leaving one of the two.
        row(equipment, 0).findViewById(R.id.img_favorite).performClick();
        waitFor("equipment unstarred", () -> equipment.getAdapter().getItemCount() == 1);
        assertEquals(1, count("equipment_in_room WHERE favorite = 1"));

        // Unstarring the only favourite scenario empties that list, so its empty-state layout must
        // become visible.
        row(scenarios, 0).findViewById(R.id.img_favorite).performClick();
        waitFor("scenario unstarred", () -> scenarios.getAdapter().getItemCount() == 0);
        assertEquals(0, count("scenario_in_room WHERE favorite = 1"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lil_empty_scenario_favorite).getVisibility());
    }

    @Test
    public void aSecondSyncRunsNoEarlierTapAgain() {
        MainActivity main = syncedDashboard();
        RecyclerView scenarios = main.findViewById(R.id.recycler_scenario_favorite);
        RecyclerView equipment = main.findViewById(R.id.recycler_equipment_favorite);
        waitFor("favourites", () -> scenarios.getAdapter().getItemCount() == 1 && equipment.getAdapter().getItemCount() == 2);
        // Opens the lamps dialog and cancels it. The last wait then compares against this dialog,
        // so only a newly created one passes.
        row(equipment, 0).performClick();
        waitFor("lamps dialog", () -> MyCode.isOpenDialog && ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog lamps = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        lamps.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        row(scenarios, 0).performClick();
        // Tapping the Evening Hall scenario must write 0b100011 to register 0 of the device.
        waitFor("evening applied", () -> device.get(0) == 0b100011);
        device.set(0, 0); // switched off at the wall

        // With the scenario contents deleted, synced() cannot hold until the second sign-in has
        // inserted all seven rows again. The wait below therefore waits for a real re-sync.
        AppDatabase.getDatabase(app).getOpenHelper().getWritableDatabase().execSQL("DELETE FROM sub_equipment_in_scenario");
        signIn(main, "admin", "secret");
        waitFor("second sync", this::synced);
        // settle gives any replayed scenario write time to reach the device. Register 0 must still
        // hold the 0 set by hand above.
        settle();
        assertEquals(0, device.get(0));
        // After the second sync the equipment row must still open a fresh dialog that is showing.
        row(equipment, 0).performClick();
        waitFor("lamps dialog again", () -> ShadowAlertDialog.getLatestAlertDialog() != lamps && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void cameraCardOpensTheCameraApp() {
        MainActivity main = start(MainActivity.class);
        // Drained here so that the null check below sees only what the camera card's own tap
        // starts.
        shadowOf(main).getNextStartedActivity(); // the permission request
        main.findViewById(R.id.card_camera).performClick();
        // With no launcher activity for com.mm.android.DMSS present, the tap must show the toast
        // text asserted here and start nothing.
        assertEquals("اپلیکیشن نصب نیست", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Registering a launcher entry for that package must make the same tap start it.
        ComponentName camera = new ComponentName("com.mm.android.DMSS", "com.mm.android.DMSS.Main");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(camera, launcher);
        main.findViewById(R.id.card_camera).performClick();
        assertEquals("com.mm.android.DMSS", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity main = start(MainActivity.class);
        // The first back press must only show the leave toast and keep the activity. A second
        // press, with no wait between, must finish it.
        main.onBackPressed();
        waitForToast(main.getString(R.string.msgsys_leave));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
