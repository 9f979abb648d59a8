/*
 * Opens each equipment dialog from DeviceActivity after a synced sign-in and checks it against the
 * registers of a ModbusDevice. The dialogs covered are lamp and elevator switches, thermostat,
 * curtains, RGB strip, alarm, cooler and fan coil, plus a device that disappears mid-dialog or is
 * never there. A test seeds registers on device (port 15020) or office (15021), opens the dialog
 * and checks the images and texts drawn after the first poll. It then taps controls and waits
 * until the register holds the expected value, with a fresh poll after each write so the next
 * check sees what was written. Register values are written in binary, so each control's bits can
 * be read off the expected numbers.
 */
package com.ixtevo.bms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtevo.bms.app.MyCode;
import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import me.tankery.lib.circularseekbar.CircularSeekBar;
import standin.ModbusDevice;

/** The equipment dialogs, against the Modbus stand-in. */
public class DialogsTest extends AppTest {
    /**
     * The dialog under test. Tests that open a second dialog reassign it, so find and button
     * always act on the newest one.
     */
    private AlertDialog dialog;
    /**
     * The device whose registers tap checks. open chooses it by equipment name, and the reconnect
     * test replaces it together with device.
     */
    private ModbusDevice roomDevice;

    /** Device screen: the category, then the equipment row; waits for the first poll. */
    private void open(String category, String equipment) {
        // Equipment whose name ends in Office is read from the second device, on port 15021.
        roomDevice = equipment.endsWith("Office") ? office : device;
        syncedDashboard();
        DeviceActivity devices = start(DeviceActivity.class);
        clickRow(devices.findViewById(R.id.recycler_category), R.id.textCategoryName, category);
        clickRow(devices.findViewById(R.id.recycler_equipment), R.id.textEquipmentName, equipment);
        waitFor("dialog", () -> MyCode.isOpenDialog && ShadowAlertDialog.getLatestAlertDialog() != null);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The seeded register values have been read once this returns, so the dialog's images and
        // texts can be checked right away.
        polled();
    }

    /** A tap, then the register at the stand-in as expected, then a fresh read. */
    private void tap(View view, int register, int value) {
        view.performClick();
        // The exact register value confirms the write reached the device. polled then waits for a
        // read taken after that write.
        waitFor("register " + register + " = " + value, () -> roomDevice.get(register) == value);
        polled();
    }

    private View find(int id) {
        return dialog.findViewById(id);
    }

    private static int image(View view) {
        // Compares drawables by the resource id Robolectric recorded when it created them, so
        // image(view) == R.drawable.x means the view shows x.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private void button(int which) {
        dialog.getButton(which).performClick();
    }

    @Test
    public void switchesToggleAndElevatorPulses() {
        // Bit 0 of register 0 is set, so lamp 1 must show lit and lamp 2 unlit.
        device.set(0, 0b1);
        open("Lights", "Lamps Hall");
        RecyclerView switches = (RecyclerView) find(R.id.recyclerViewMultiSwitches);
        waitFor("lamp 1 on", () -> image(row(switches, 0).findViewById(R.id.imgSwitch)) == R.drawable.lightbulb_on_24);
        assertEquals(R.drawable.lightbulb_off_24, image(row(switches, 1).findViewById(R.id.imgSwitch)));
        // Each switch toggles its own bit. Lamp 2 sets bit 1 (0b1 to 0b11), then lamp 1 clears bit
        // 0 (0b11 to 0b10).
        tap(row(switches, 1).findViewById(R.id.cardSwitch), 0, 0b11);
        tap(row(switches, 0).findViewById(R.id.cardSwitch), 0, 0b10);
        // Cancelling and idling closes the dialog, so the elevator dialog opened next is a new
        // one.
        button(AlertDialog.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        DeviceActivity devices = start(DeviceActivity.class);
        clickRow(devices.findViewById(R.id.recycler_equipment), R.id.textEquipmentName, "Elevator Hall");
        waitFor("elevator dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        polled();
        RecyclerView buttons = (RecyclerView) find(R.id.recyclerViewMultiSwitches);
        assertEquals(R.drawable.elevator_item_off, image(row(buttons, 0).findViewById(R.id.imgSwitch)));
        // A call press is a pulse. Bit 2 goes up on top of the lamps' 0b10, giving 0b110, then
        // falls back to 0b10 with no further tap.
        row(buttons, 0).findViewById(R.id.cardSwitch).performClick();
        waitFor("call pressed", () -> device.get(0) == 0b110);
        waitFor("call released", () -> device.get(0) == 0b10);
        polled();
    }

    @Test
    public void temperatureShowsAndSetsPointAndMode() {
        // Register 1 holds the measured temperature and register 2 the set point, both shown in
        // °C.
        device.set(1, 22);
        device.set(2, 24);
        open("Air", "Thermostat Hall");
        assertEquals("Temperature Level: 22 °C", text(dialog.getWindow().getDecorView(), R.id.textTemperature));
        assertEquals("SetPoint: 24 °C", text(dialog.getWindow().getDecorView(), R.id.textSetPointTemperature));
        assertEquals(R.drawable.fire, image(find(R.id.img_modeTemperature)));
        ((CircularSeekBar) find(R.id.seekBarTemperature)).setProgress(27);
        // Moving the seek bar writes nothing on its own. The positive button writes its 27 to
        // register 2, and the neutral button sets bit 3 (0b1000), which swaps the fire image for
        // cold.
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE), 2, 27);
        tap(dialog.getButton(AlertDialog.BUTTON_NEUTRAL), 0, 0b1000);
        assertEquals(R.drawable.cold, image(find(R.id.img_modeTemperature)));
    }

    @Test
    public void curtainsOpenStopAndClose() {
        // Bit 5 set shows the curtain as closed, with the close image red and the open image
        // plain.
        device.set(0, 0b100000);
        open("Curtains", "Curtain Hall");
        View curtain = row((RecyclerView) find(R.id.recyclerViewMultiCurtains), 0);
        assertEquals(R.drawable.curtain_close_red, image(curtain.findViewById(R.id.img_curtain_close)));
        assertEquals(R.drawable.curtain_open, image(curtain.findViewById(R.id.img_curtain_open)));
        // Open sets bit 4 alone (0b010000), stop clears both bits, and close sets bit 5 alone
        // (0b100000).
        tap(curtain.findViewById(R.id.card_curtain_open), 0, 0b010000);
        tap(curtain.findViewById(R.id.card_curtain_stop), 0, 0);
        tap(curtain.findViewById(R.id.card_curtain_close), 0, 0b100000);
    }

    @Test
    public void rgbShowsAndSetsColours() {
        // Registers 3, 4 and 5 carry red, green and blue, so 255 in register 3 reads as pure red.
        device.set(3, 255);
        open("Lights", "Strip Hall");
        View channel = row((RecyclerView) find(R.id.recyclerViewMultiRgb), 0);
        assertEquals(Color.rgb(255, 0, 0), ((ColorPickerView) channel.findViewById(R.id.cReadRgb)).getColor());
        ((ColorPickerView) find(R.id.cRgb)).fireColorListener(Color.rgb(0, 128, 255), true);
        // Set writes the picked rgb(0, 128, 255) as 0, 128 and 255 to registers 3, 4 and 5. The
        // neutral button then writes zeros.
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE), 5, 255);
        assertEquals(0, device.get(3));
        assertEquals(128, device.get(4));
        tap(dialog.getButton(AlertDialog.BUTTON_NEUTRAL), 5, 0);
        assertEquals(0, device.get(4));
    }

    @Test
    public void alarmPowerResetAndZones() {
        // 0b101000000 sets bits 6 and 8. The power image must show on, zone 1 red and zone 2
        // plain.
        device.set(0, 0b101000000);
        open("Security", "Alarm Hall");
        assertEquals(R.drawable.power_on, image(find(R.id.img_alarm_power)));
        RecyclerView zones = (RecyclerView) find(R.id.recyclerViewMultiAlarm);
        assertEquals(R.drawable.alarm_lamp_red, image(row(zones, 0).findViewById(R.id.imgAlarm)));
        assertEquals(R.drawable.alarm_lamp, image(row(zones, 1).findViewById(R.id.imgAlarm)));
        // Reset is a pulse on bit 7. It goes up to 0b111000000 and back down with no further tap.
        find(R.id.card_alarm_reset).performClick();
        waitFor("reset pressed", () -> device.get(0) == 0b111000000);
        waitFor("reset released", () -> device.get(0) == 0b101000000);
        polled();
        // The power card toggles bit 6, here clearing it. With power off, reset must be refused
        // with a toast and leave the register at 0b100000000.
        tap(find(R.id.card_alarm_power), 0, 0b100000000);
        assertEquals(R.drawable.power_off, image(find(R.id.img_alarm_power)));
        find(R.id.card_alarm_reset).performClick();
        waitForToast(dialog.getContext().getString(R.string.msgsys_error_alarm_off));
        polled();
        assertEquals(0b100000000, device.get(0));
    }

    @Test
    public void coolerControlsAndGates() {
        // Register 6 is the measured temperature and register 7 the set point. In register 0, bits
        // 11 to 13 are set, which must show power, water and slow on, fast off, and the manual
        // controls.
        device.set(6, 30);
        device.set(7, 22);
        device.set(0, 0b011100000000000);
        open("Air", "Cooler Hall");
        View view = dialog.getWindow().getDecorView();
        assertEquals("Temperature Level: 30 °C", text(view, R.id.textTemperatureCooler));
        assertEquals("SetPoint: 22 °C", text(view, R.id.textSetPointCooler));
        assertEquals(R.drawable.power_on, image(find(R.id.img_cooler_power)));
        assertEquals(R.drawable.cooler_water_on, image(find(R.id.img_cooler_water)));
        assertEquals(R.drawable.cooler_slow_on, image(find(R.id.img_cooler_slow)));
        assertEquals(R.drawable.cooler_fast_off, image(find(R.id.img_cooler_fast)));
        assertEquals(View.VISIBLE, find(R.id.rel_manual_cooler).getVisibility());

        // In manual mode the set point is refused with a toast. It is only written after the
        // neutral button sets bit 10 and the automatic controls show.
        button(AlertDialog.BUTTON_POSITIVE);
        waitForToast(view.getContext().getString(R.string.msgsys_error_cooler_setpoint));
        // Fast and slow exclude each other: fast sets bit 14 and clears 13, and slow does the
        // reverse. Water then clears bit 12.
        tap(find(R.id.card_cooler_fast), 0, 0b101100000000000);
        tap(find(R.id.card_cooler_slow), 0, 0b011100000000000);
        tap(find(R.id.card_cooler_water), 0, 0b010100000000000);
        tap(dialog.getButton(AlertDialog.BUTTON_NEUTRAL), 0, 0b010110000000000);
        assertEquals(View.VISIBLE, find(R.id.rel_auto_cooler).getVisibility());
        ((CircularSeekBar) find(R.id.seekBarCooler)).setProgress(25);
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE), 7, 25);
        // Power clears bit 11. With it off, set must be refused again, this time with the
        // cooler-off toast.
        tap(find(R.id.card_cooler_power), 0, 0b010010000000000);
        button(AlertDialog.BUTTON_POSITIVE);
        waitForToast(view.getContext().getString(R.string.msgsys_error_cooler_off));
    }

    @Test
    public void fanCoilControlsAndGates() {
        // On the office device, registers 9 and 10 hold temperature and set point, and register 8
        // holds the flags. With 0b01001010, speed one must show off and speed two on.
        office.set(9, 26);
        office.set(10, 21);
        office.set(8, 0b01001010);
        open("Air", "Fan Coil Office");
        View view = dialog.getWindow().getDecorView();
        assertEquals("Temperature Level: 26 °C", text(view, R.id.textTemperatureFanCoil));
        assertEquals("SetPoint: 21 °C", text(view, R.id.textSetPointFanCoil));
        assertEquals(View.VISIBLE, find(R.id.rel_power_fan_coil).getVisibility());
        assertEquals(R.drawable.fan_coil_off, image(find(R.id.img_fan_coil_one)));
        assertEquals(R.drawable.fan_coil_on, image(find(R.id.img_fan_coil_two)));
        // Over the next four taps, the power card toggles bit 2 and the neutral button bit 4, each
        // tried in both directions.
        tap(find(R.id.card_fan_coil_power), 8, 0b01001110);
        ((CircularSeekBar) find(R.id.seekBarFanCoil)).setProgress(24);
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE), 10, 24);
        tap(dialog.getButton(AlertDialog.BUTTON_NEUTRAL), 8, 0b01011110);
        tap(find(R.id.card_fan_coil_power), 8, 0b01011010);
        tap(dialog.getButton(AlertDialog.BUTTON_NEUTRAL), 8, 0b01001010);
        // Changed at the device, not through the dialog. After the next poll the power controls
        // must be hidden and set refused with the fan-coil-off toast.
        office.set(8, 0b01011100);
        polled();
        assertEquals(View.GONE, find(R.id.rel_power_fan_coil).getVisibility());
        button(AlertDialog.BUTTON_POSITIVE);
        waitForToast(view.getContext().getString(R.string.msgsys_error_fan_coil_off));
    }

    @Test
    public void aWriteWhileTheDeviceIsAwayFailsAndTheNextLandsOnceItIsBack() throws Exception {
        open("Lights", "Lamps Hall");
        RecyclerView switches = (RecyclerView) find(R.id.recyclerViewMultiSwitches);
        // Closing the device while the dialog polls must bring up the master error toast.
        device.close();
        waitForToast(dialog.getContext().getString(R.string.msgsys_error_error_master));
        // This tap happens while nothing listens, and settle gives it time to fail.
        row(switches, 0).findViewById(R.id.cardSwitch).performClick();
        settle();
        // A new device on the same port, assigned to both fields so that tap and the teardown in
        // AppTest use it. It starts blank, so the final tap must give exactly 0b1, one toggle from
        // a fresh read of 0.
        device = roomDevice = new ModbusDevice(15020);
        polled();
        tap(row(switches, 0).findViewById(R.id.cardSwitch), 0, 0b1);
    }

    @Test
    public void noDeviceGivesMasterErrorAndCancelLetsAnotherOpenWhoseButtonsDontCrash() throws Exception {
        // The device is closed before any dialog opens, so the first read fails. The master error
        // toast must appear while the dialog still opens.
        device.close();
        syncedDashboard();
        DeviceActivity devices = start(DeviceActivity.class);
        clickRow(devices.findViewById(R.id.recycler_equipment), R.id.textEquipmentName, "Lamps Hall");
        waitForToast(devices.getString(R.string.msgsys_error_error_master));
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        button(AlertDialog.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        clickRow(devices.findViewById(R.id.recycler_equipment), R.id.textEquipmentName, "Strip Hall");
        waitFor("another dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        button(AlertDialog.BUTTON_NEUTRAL); // no block read yet: Off, then SetColor with black
        button(AlertDialog.BUTTON_POSITIVE);
        // After both buttons and a settle, the dialog must still be showing.
        settle();
        assertTrue(dialog.isShowing());
    }
}
