/*
 * Drives the room, device and dashboard screens under Robolectric against two Modbus devices, the
 * hall's on port 15020 and the office's on 15021. Each test checks its results three ways: the
 * names in the adapters' lists, register values read back from the devices, and row counts in the
 * equipment_in_room and scenario_in_room tables. Most tests begin with roomScreen(), which calls
 * syncedDashboard() and then waits for the hall and its scenarios to show. Taps go through row(),
 * clickRow() and performClick(), and voice commands through say(). Each effect is awaited with
 * waitFor or waitForToast before asserting, and settle() comes before checks that nothing further
 * changed.
 */
package com.ixtevo.bms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtevo.bms.adapter.EquipmentAdapter;
import com.ixtevo.bms.adapter.ScenarioAdapter;
import com.ixtevo.bms.app.MyCode;
import com.ixtevo.bms.model.EquipmentModel;
import com.ixtevo.bms.model.ScenarioModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ModbusDevice;

/** The room and device screens, scenarios and voice commands. */
public class RoomTest extends AppTest {

    /**
     * Collects the names from the adapter's own list rather than from the rows on screen, so items
     * not yet bound to a view still count and the order is the adapter's.
     */
    private static List<String> equipment(Activity activity) {
        List<String> names = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.recycler_equipment);
        for (EquipmentModel model : ((EquipmentAdapter) list.getAdapter()).getEquipmentList()) {
            names.add(model.getEquipmentName());
        }
        return names;
    }

    private static List<String> scenarios(Activity activity) {
        List<String> names = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.recycler_scenario);
        for (ScenarioModel model : ((ScenarioAdapter) list.getAdapter()).getScenarioList()) {
            names.add(model.getScenarioName());
        }
        return names;
    }

    /**
     * Waiting for the two Hall scenarios as well as the title means later row(list, 0) and
     * row(list, 1) calls find rows to tap.
     */
    private RoomActivity roomScreen() {
        syncedDashboard();
        RoomActivity room = start(RoomActivity.class);
        waitFor("first room", () -> "Hall".equals(text(room, R.id.textRoomMainName)) && scenarios(room).size() == 2);
        return room;
    }

    @Test
    public void roomScreenShowsRoomsCategoriesAndFoldsMenu() {
        RoomActivity room = roomScreen();
        // Seven pieces of equipment and two scenarios for the hall before any category is picked.
        assertEquals(Arrays.asList("Lamps", "Elevator", "Thermostat", "Curtain", "Strip", "Alarm", "Cooler"), equipment(room));
        assertEquals(Arrays.asList("Evening", "Away"), scenarios(room));

        clickRow(room.findViewById(R.id.recycler_rooms), R.id.textRoomName, "Office");
        waitFor("office", () -> equipment(room).equals(Arrays.asList("Desk Lamp", "Fan Coil")));
        assertEquals("Office", text(room, R.id.textRoomMainName));
        waitFor("office scenarios", () -> scenarios(room).equals(Arrays.asList("Work")));

        // Picking a category narrows the selected room's list, here the office's two items down to
        // the desk lamp.
        clickRow(room.findViewById(R.id.recycler_category), R.id.textCategoryName, "Lights");
        waitFor("office lights", () -> equipment(room).equals(Arrays.asList("Desk Lamp")));

        // The params object is read once before the taps, so these assertions pass only if the
        // activity changes its weight in place rather than setting new LayoutParams on the view.
        LinearLayout.LayoutParams menu = (LinearLayout.LayoutParams) room.findViewById(R.id.lil_menu).getLayoutParams();
        room.findViewById(R.id.menu_button).performClick();
        // The first tap folds the menu to weight 0 and gives main_content weight 1; the second tap
        // restores the menu's 0.2.
        assertEquals(0f, menu.weight, 0);
        assertEquals(1f, ((LinearLayout.LayoutParams) room.findViewById(R.id.main_content).getLayoutParams()).weight, 0);
        room.findViewById(R.id.menu_button).performClick();
        assertEquals(0.2f, menu.weight, 0);
    }

    @Test
    public void deviceScreenShowsEquipmentOfACategory() {
        syncedDashboard();
        DeviceActivity devices = start(DeviceActivity.class);
        // On the device screen each name carries its room ("Lamps Hall"), unlike the bare names on
        // the room screen, and the list spans every room.
        waitFor("first category", () -> equipment(devices).equals(Arrays.asList("Lamps Hall", "Elevator Hall", "Strip Hall", "Desk Lamp Office")));
        clickRow(devices.findViewById(R.id.recycler_category), R.id.textCategoryName, "Security");
        waitFor("security", () -> equipment(devices).equals(Arrays.asList("Alarm Hall")));
    }

    @Test
    public void starsToggleOncePerTapOnBothScreens() {
        RoomActivity room = roomScreen();
        // Row 0 is the hall's Lamps, equipment id 11; one tap must leave its favorite at 0.
        row(room.findViewById(R.id.recycler_equipment), 0).findViewById(R.id.img_favorite).performClick();
        waitFor("lamps unstarred", () -> count("equipment_in_room WHERE id = 11 AND favorite = 0") == 1);
        row(room.findViewById(R.id.recycler_scenario), 1).findViewById(R.id.img_favorite).performClick();
        waitFor("away starred", () -> count("scenario_in_room WHERE id = 2 AND favorite = 1") == 1);

        DeviceActivity devices = start(DeviceActivity.class);
        waitFor("first category", () -> equipment(devices).size() == 4);
        // Row 3 of the first category is "Desk Lamp Office", id 21, starred here from the device
        // screen rather than from the office.
        row(devices.findViewById(R.id.recycler_equipment), 3).findViewById(R.id.img_favorite).performClick();
        waitFor("desk lamp starred", () -> count("equipment_in_room WHERE id = 21 AND favorite = 1") == 1);
        // After pending work settles, each star must still show exactly one toggle; a tap handled
        // twice would flip it back.
        settle();
        assertEquals(0, count("equipment_in_room WHERE id = 11 AND favorite = 1"));
        assertEquals(1, count("scenario_in_room WHERE id = 2 AND favorite = 1"));
        assertEquals(1, count("equipment_in_room WHERE id = 21 AND favorite = 1"));
    }

    @Test
    public void scenarioRunsFromRoomScreenAndDashboard() throws Exception {
        // Bits 2 and 4 are set in register 0 and a marker goes into register 7, so the checks can
        // tell which bits the scenario writes and that it leaves other registers alone.
        device.set(0, 0b10100);
        device.set(7, 1234);
        RoomActivity room = roomScreen();
        RecyclerView list = room.findViewById(R.id.recycler_scenario);
        // Tapped twice in a row; the check below only needs the final register value to match
        // evening's.
        row(list, 0).performClick();
        row(list, 0).performClick();
        waitForToast("Scenario Running...");
        // 0b10100 becomes 0b100111: bit 2 stays, bit 4 is cleared, and bits 0, 1 and 5 are set,
        // the same value evening yields from zero further down.
        waitFor("evening applied", () -> device.get(0) == 0b100111);
        assertEquals(1234, device.get(7));

        device.set(0, 0);
        // The dashboard's favourite list must hold one scenario, and from a cleared register 0 it
        // must yield 0b100011, evening's value.
        MainActivity main = start(MainActivity.class);
        RecyclerView favourites = main.findViewById(R.id.recycler_scenario_favorite);
        waitFor("favourite scenario", () -> favourites.getAdapter().getItemCount() == 1);
        row(favourites, 0).performClick();
        waitFor("evening applied again", () -> device.get(0) == 0b100011);

        // With the hall's device closed, running Away from the room screen, which is still open,
        // must end in the master-error toast.
        device.close();
        row(list, 1).performClick();
        waitForToast(room.getString(R.string.msgsys_error_error_master));
    }

    @Test
    public void eachRoomsScenarioReachesItsOwnDeviceOnceItAnswers() throws Exception {
        office.close(); // the office's master is down at the first try
        RoomActivity room = roomScreen();
        RecyclerView list = room.findViewById(R.id.recycler_scenario);
        // Evening needs only the hall's device, so the office being down must not stop it.
        row(list, 0).performClick();
        waitFor("evening on the hall's device", () -> device.get(0) == 0b100011);
        clickRow(room.findViewById(R.id.recycler_rooms), R.id.textRoomName, "Office");
        waitFor("office scenarios", () -> scenarios(room).equals(Arrays.asList("Work")));
        row(list, 0).performClick();
        // The office's device is still closed, so this first Work run fails with the master error.
        waitForToast(room.getString(R.string.msgsys_error_error_master));
        // A new device on the office's port; the next tap must reach it despite the earlier
        // failure.
        office = new ModbusDevice(15021);
        row(list, 0).performClick();
        waitFor("work on the office's device", () -> office.get(8) == 1);
        settle();
        // Each scenario wrote only to its own room's device: the hall keeps evening's value with
        // register 8 untouched, and the office's register 0 stays 0.
        assertEquals(0b100011, device.get(0));
        assertEquals(0, device.get(8));
        assertEquals(0, office.get(0));
    }

    @Test
    public void aScenarioOnARestartedOrSilentDeviceShowsTheMasterErrorAndTheNextRunReachesIt() throws Exception {
        office.close();
        RoomActivity room = roomScreen();
        RecyclerView list = room.findViewById(R.id.recycler_scenario);
        row(list, 0).performClick();
        waitFor("evening applied", () -> device.get(0) == 0b100011);
        device.close(); // restarts, dropping the connection
        device = new ModbusDevice(15020);
        // The first run after the restart meets the dropped connection and shows the master error;
        // the run after it must get through.
        row(list, 0).performClick();
        waitForToast(room.getString(R.string.msgsys_error_error_master));
        row(list, 0).performClick();
        waitFor("evening applied after the restart", () -> device.get(0) == 0b100011);

        clickRow(room.findViewById(R.id.recycler_rooms), R.id.textRoomName, "Office");
        waitFor("office scenarios", () -> scenarios(room).equals(Arrays.asList("Work")));
        try (ServerSocket silent = new ServerSocket(15021, 1, InetAddress.getByName("127.0.0.1"))) { // connects, never answers
            // Clears Robolectric's record of earlier toasts, among them the master error shown
            // after the hall's restart.
            ShadowToast.reset();
            row(list, 0).performClick();
            waitForToast(room.getString(R.string.msgsys_error_error_master));
        }
        // The try block has already closed the silent socket, so port 15021 is free to bind again
        // here.
        office = new ModbusDevice(15021);
        row(list, 0).performClick();
        waitFor("work on the office's device", () -> office.get(8) == 1);
    }

    @Test
    public void aScenarioAfterACancelledDialogLeavesPollingStoppedAndTheOfficeGetsEachCommand() {
        RoomActivity room = roomScreen();
        row(room.findViewById(R.id.recycler_equipment), 0).performClick();
        // MyCode.isOpenDialog is checked along with the shadow's latest dialog, so the cancel
        // below lands on the Lamps dialog.
        waitFor("lamps dialog", () -> MyCode.isOpenDialog && ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        row(room.findViewById(R.id.recycler_scenario), 0).performClick();
        waitFor("evening applied", () -> device.get(0) == 0b100011);
        settle();
        // Keeps the array reference: finding the same object in MyCode.readShorts after one more
        // settle shows no new read result was stored, so polling did not restart.
        short[] lastRead = MyCode.readShorts;
        settle();
        assertSame(lastRead, MyCode.readShorts);

        clickRow(room.findViewById(R.id.recycler_rooms), R.id.textRoomName, "Office");
        waitFor("office scenarios", () -> scenarios(room).equals(Arrays.asList("Work")));
        // Six voice commands against the office alternate its register 8 through 1, 0, 1, 0, 1, 0,
        // each awaited before the next, so a dropped or repeated command stalls the wait.
        for (int i = 1; i <= 6; i++) {
            // on is 1 for odd i and 0 for even; for example, i = 3 gives 1.
            int on = i % 2;
            say(room, "desk lamp");
            waitFor("desk lamp toggled " + i + " times", () -> office.get(8) == on);
        }
    }

    @Test
    public void starTapsRunNoScenarioOrVoiceCommandAgainNorShowAnotherRoomsScenarios() {
        RoomActivity room = roomScreen();
        RecyclerView list = room.findViewById(R.id.recycler_scenario);
        row(list, 0).performClick();
        waitFor("evening applied", () -> device.get(0) == 0b100011);
        say(room, "heating mode");
        // Heating mode sets bit 3, so 0b100011 becomes 0b101011.
        waitFor("heating mode toggled", () -> device.get(0) == 0b101011);
        device.set(0, 0); // switched off at the wall
        // Star taps on Away and then on Lamps follow; register 0 still being 0 after both shows
        // that neither evening nor the heating-mode command ran again.
        row(list, 1).findViewById(R.id.img_favorite).performClick();
        waitFor("away starred", () -> count("scenario_in_room WHERE id = 2 AND favorite = 1") == 1);
        settle();
        row(room.findViewById(R.id.recycler_equipment), 0).findViewById(R.id.img_favorite).performClick();
        waitFor("lamps unstarred", () -> count("equipment_in_room WHERE id = 11 AND favorite = 0") == 1);
        settle();
        assertEquals(0, device.get(0));

        // Switches Office, Hall, Office, each time waiting for that room's scenario count: 1 for
        // the office, 2 for the hall.
        for (String name : Arrays.asList("Office", "Hall", "Office")) {
            clickRow(room.findViewById(R.id.recycler_rooms), R.id.textRoomName, name);
            waitFor(name + " scenarios", () -> scenarios(room).size() == (name.equals("Hall") ? 2 : 1));
        }
        // Starring Work, scenario id 3, must leave the list showing only the office's scenario,
        // not the hall's two.
        row(list, 0).findViewById(R.id.img_favorite).performClick();
        waitFor("work starred", () -> count("scenario_in_room WHERE id = 3 AND favorite = 1") == 1);
        settle();
        assertEquals(Arrays.asList("Work"), scenarios(room));
    }

    /** The recogniser's answer, as Robolectric delivers an activity result. */
    private static void say(RoomActivity room, String phrase) {
        room.findViewById(R.id.button_mic).performClick();
        // Takes the intent the mic button started for a result and checks that it asks for speech
        // recognition.
        Intent asked = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        // The phrase goes first among the results, ahead of a second candidate, "other".
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(phrase, "other")));
        shadowOf(room).receiveResult(asked, Activity.RESULT_OK, heard);
    }

    @Test
    public void voiceCommandTogglesTheMatchingBitOfTheSelectedRoom() {
        // Register 8 is cleared so the check below can show that the hall's device never got the
        // office's desk lamp command.
        device.set(8, 0);
        RoomActivity room = roomScreen();
        say(room, "desk lamp"); // the office's command, while the hall is selected
        say(room, "lamp two"); // "Lamp 1", listed before it, has no voice command
        // Starting from 0, lamp two sets only bit 1.
        waitFor("lamp two on", () -> device.get(0) == 0b10);
        // After settling, register 0 is still 0b10 and register 8 still 0: one command matched, on
        // the hall's device.
        settle();
        assertEquals(0b10, device.get(0));
        assertEquals(0, device.get(8));
    }
}
