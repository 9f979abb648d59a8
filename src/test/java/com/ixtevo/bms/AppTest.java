package com.ixtevo.bms;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.ixtevo.bms.modbus.ModbusTcpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ModbusDevice;
import standin.PanelServer;

/**
 * Shared set-up for the tests: the panel stand-in, a phone on Wi-Fi with an IMEI, and a fresh
 * database (statics and the Room singleton outlive one test).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    protected PanelServer panel;
    protected ModbusDevice device, office;
    protected Application app;

    @Before
    public void setUpHosts() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Thread t = new Thread(() -> AppDatabase.getDatabase(app).clearAllTables());
        t.start();
        t.join();
        panel = new PanelServer("stubs/building.json");
        device = new ModbusDevice(15020);
        office = new ModbusDevice(15021);
        MyCode.urlPanel = panel.url();
        MyCode.isOpenDialog = false;
        MyCode.modbusClient = new ModbusTcpClient();
        MyCode.readShorts = null;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("356938035643809");
    }

    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts an activity, destroyed after the test so that its observers don't outlive it. */
    <T extends Activity> T start(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        started.add(controller);
        return controller.get();
    }

    @After
    public void stopHosts() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        panel.stop();
        // stops polling and lets the reads in flight end before the device goes, so none restarts
        MyCode.modbusClient.disconnect();
        try {
            Thread.sleep(300);
            device.close();
            office.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void waitForToast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets background work and the looper run for a while (for checking that nothing more happens). */
    static void settle() {
        int[] rounds = {0};
        waitFor("a while", () -> ++rounds[0] > 50);
    }

    /** Waits for the next successful read of the room's registers. */
    static void polled() {
        short[] before = MyCode.readShorts;
        waitFor("a poll", () -> MyCode.readShorts != null && MyCode.readShorts != before);
        waitFor("its callback", () -> true); // the client posts the callback after the array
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
        MainActivity main = start(MainActivity.class);
        signIn(main, "admin", "secret");
        waitFor("sync", this::synced);
        return main;
    }

    /** Whether the sync has filled every table that the tests count; its inserts run on several threads. */
    boolean synced() {
        return count("equipment_categories") == 4 && count("rooms") == 2 && count("equipment_in_room") == 9
                && count("sub_equipment_in_room") == 30 && count("scenario_in_room") == 3 && count("sub_equipment_in_scenario") == 7;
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

    /** Taps the first row whose text view shows the given text. */
    static void clickRow(androidx.recyclerview.widget.RecyclerView list, int textId, String text) {
        waitFor("a row " + text, () -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                if (text.equals(text(row(list, i), textId))) {
                    row(list, i).performClick();
                    return true;
                }
            }
            return false;
        });
    }

    /** The row at a position, after a layout pass. */
    static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper, with short sleeps for background threads, until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out waiting for " + what);
    }
}
