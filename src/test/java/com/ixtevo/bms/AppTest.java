package com.ixtevo.bms;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.ixtevo.bms.app.MyCode;
import com.ixtevo.bms.database.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.function.BooleanSupplier;

import standin.PanelServer;

/**
 * Shared set-up for the tests: the panel stand-in, a phone on Wi-Fi with an IMEI, and a fresh
 * database (statics and the Room singleton outlive one test).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    protected PanelServer panel;
    protected Application app;

    @Before
    public void setUpHosts() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Thread t = new Thread(() -> AppDatabase.getDatabase(app).clearAllTables());
        t.start();
        t.join();
        panel = new PanelServer("stubs/building.json");
        MyCode.urlPanel = panel.url();
        MyCode.isOpenDialog = false;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("356938035643809");
    }

    @After
    public void stopHosts() {
        panel.stop();
    }

    /** Setup card, the login dialog filled in, then "start". */
    static void signIn(MainActivity main, String user, String password) {
        main.findViewById(R.id.card_setup).performClick();
        AlertDialog login = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) login.findViewById(R.id.edt_username)).setText(user);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The dashboard after a sign-in that synced the stand-in's building. */
    MainActivity syncedDashboard() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        signIn(main, "admin", "secret");
        waitFor("sync", () -> count("sub_equipment_in_scenario") == 7);
        return main;
    }

    int count(String table) {
        try (Cursor c = AppDatabase.getDatabase(app).getOpenHelper().getReadableDatabase().query("SELECT COUNT(*) FROM " + table)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    static String text(android.app.Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(android.view.View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }

    /** The row at a position, after a layout pass. */
    static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper, with short sleeps for background threads, until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}
