/*
 * Packs and unpacks bit fields inside arrays of 16-bit Modbus registers, and builds the control
 * dialogs that read and write those fields for each kind of room equipment. Most dialog methods
 * read holding registers from the equipment's master through the shared static ModbusTcpClient.
 * They then decode each SubEquipmentInRoomEntity's field from its start bit and bit length, and
 * refresh icons, labels or an adapter. Their buttons patch the target field into the static
 * readShorts array with writeBitsStringInRegister and hand that array to writeMultiRegister. The
 * static isOpenDialog flag keeps a second dialog from opening until a Cancel handler clears it,
 * and AppContext must be set before construction and before any failed read is reported. Device-id
 * lookup, toasts and a delayed app restart complete the helpers.
 */
package com.ixtevo.bms.app;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtevo.bms.MainActivity;
import com.ixtevo.bms.R;
import com.ixtevo.bms.adapter.MultiAlarmAdapter;
import com.ixtevo.bms.adapter.MultiCurtainAdapter;
import com.ixtevo.bms.adapter.MultiRgbAdapter;
import com.ixtevo.bms.adapter.MultiSwitchAdapter;
import com.ixtevo.bms.database.SubEquipmentInRoomEntity;
import com.ixtevo.bms.modbus.ModbusTcpClient;
import com.ixtevo.bms.modbus.OnRequestBackBms;
import com.ixtevo.bms.model.EquipmentModel;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.tankery.lib.circularseekbar.CircularSeekBar;

/**
 * Although it extends Application, it declares no instance fields, so every instance works on the
 * same static dialog flag, Modbus client, register image and colour selection declared near the
 * end of the class.
 */
public class MyCode extends Application {

    /**
     * Builds the shared progressDialog from the static AppContext, so AppContext must already be
     * assigned when any MyCode is constructed; with it still null, construction fails with a
     * NullPointerException. Each construction replaces the previous static dialog with a new one.
     */
    public MyCode(){
        progressDialog = new ProgressDialog(AppContext);
        // Only touches outside the dialog are blocked from dismissing it; setCancelable is left
        // alone, so the back key can still close it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(AppContext.getResources().getString(R.string.msgsys_wait));
    }

    /**
     * Shows a short toast from any thread by posting the work to updateMessageHandler, which runs
     * it on the Looper of the thread that first initialised this class. The caller returns before
     * the toast is built.
     */
    public void toast(final Object message, final Context ctx) {
        updateMessageHandler.post(new Runnable() {
            public void run() {
                try {
                    // The message is converted with toString inside the posted task, so a null
                    // message or a failing makeText is caught here and only printed; nothing
                    // reaches the caller, who has already returned.
                    Toast.makeText(ctx, message.toString(), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
    /**
     * Returns an identifier for this device: the telephony IMEI or device id when the platform
     * gives one, otherwise Settings.Secure.ANDROID_ID. If any step throws, such as a
     * SecurityException when phone-state permission is missing, it falls back to the id saved
     * under key IMEI with EasyPreference, and when none is saved it prompts the user for one.
     */
    public String getIMEINumber(final Context context) {
        String IMEINumber = "";
        try {
            // getSystemService is called on the passed context, so the lookup works from any
            // context that can reach system services; TELEPHONY_SERVICE is the constant inherited
            // from Context.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
            // getImei exists from API 26, so newer systems use it; a null result, as on a device
            // without a phone radio, falls through to ANDROID_ID.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                IMEINumber = tm.getImei();
                if (IMEINumber == null) {
                    IMEINumber = Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                }
            } else {
                // Older systems use getDeviceId, which is called twice here; a null result or one
                // equal to the literal compared here is replaced by ANDROID_ID.
                if (tm.getDeviceId() != null && !tm.getDeviceId().equals("000000000000000")) {
                    IMEINumber = tm.getDeviceId();
                } else {
                    IMEINumber = Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                }
            }
        } catch (Exception ex) {
            // Any exception thrown above ends here, including from getSystemService or the
            // Settings lookup. IMEINumber keeps whatever it held when the exception struck,
            // normally its initial value because the failing call never returned.
            Log.e("myramin", "GetImeiError:" + ex.getMessage());
            // A stored id of length zero counts as absent and triggers the prompt; otherwise the
            // stored id becomes the result and no dialog appears.
            if (EasyPreference.with(context, "Bms").getString("IMEI", "").length() == 0) {
                final EditText inputEditTextField = new EditText(context);
                // Asks the keyboard for digits with an optional sign character.
                inputEditTextField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                // The prompt cannot be dismissed by back or an outside touch, so the user has to
                // press OK or Cancel; Cancel has no listener and simply closes it, storing
                // nothing.
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setTitle("IMEI Not Found").setCancelable(false)
                        .setMessage("Please Enter IMEI")
                        .setView(inputEditTextField)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        String editTextInput = inputEditTextField
                                                .getText().toString();
                                        // Only input longer than five characters is kept: "123456"
                                        // is saved and the login dialog opened, while "12345" only
                                        // shows the short-text toast. Builder buttons close the
                                        // dialog either way, so a rejected entry is lost and a
                                        // later failing call prompts again.
                                        if (editTextInput.length() > 5) {
                                            // The save happens before the cast, so with a context
                                            // that is not a MainActivity the id is stored and then
                                            // the OK press throws ClassCastException.
                                            EasyPreference
                                                    .with(context, "Bms")
                                                    .addString("IMEI",
                                                            editTextInput)
                                                    .save();
                                            ((MainActivity) context)
                                                    .showLoginDialog();
                                        } else
                                            toast(context.getString(R.string.msgsys_error_shorttext),context);

                                        // Logged for accepted and rejected input alike, after the
                                        // save-or-toast decision.
                                        Log.d("onclick",
                                                "editext value is: "
                                                        + editTextInput);
                                    }
                                }).setNegativeButton("Cancel", null).create();
                // show returns at once, so this method returns before the user answers; an id
                // typed into the prompt only becomes the result on a later call, read back from
                // the preferences.
                dialog.show();
            } else {
                IMEINumber = EasyPreference.with(context, "Bms").getString("IMEI", "");
            }
        }
        // Settings.Secure.getString can return null, so callers may receive null as well as an
        // identifier.
        return IMEINumber;
    }

    /**
     * Schedules MainActivity to launch in a fresh, cleared task about 200 ms from now through
     * AlarmManager, and shows a non-cancellable restart message in the meantime. Nothing here ends
     * the current process or dismisses that message, so the restart depends on the alarm firing.
     * Any failure on the way is logged and ignored.
     */
    public void RestartApp(final Context ctx) {
        try {
            // A local ProgressDialog on ctx, separate from the static progressDialog field, so ctx
            // must be able to show dialogs, for example an Activity.
            final ProgressDialog progressDialog = new ProgressDialog(ctx);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(ctx.getResources().getString(R.string.msgsys_restart));
            progressDialog.show();
            Intent mStartActivity = new Intent(ctx, MainActivity.class);
            // NEW_TASK lets the launch start from a non-activity context, and CLEAR_TASK together
            // with CLEAR_TOP removes the existing activities so MainActivity opens as the only
            // screen of its task.
            mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code and
            // matching intent before creating this one; FLAG_IMMUTABLE is required for
            // PendingIntents on recent Android versions.
            PendingIntent mPendingIntent = PendingIntent.getActivity(ctx, 123456, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            // Before API 23 setExact is the precise call available; from API 23
            // setExactAndAllowWhileIdle can also fire during Doze. AlarmManager.RTC counts in
            // wall-clock time and does not wake a sleeping device, so the launch waits until the
            // device is awake.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                mgr.setExact(AlarmManager.RTC, System.currentTimeMillis() + 200, mPendingIntent);
            else
                mgr.setExactAndAllowWhileIdle(AlarmManager.RTC, System.currentTimeMillis() + 200, mPendingIntent);
        } catch (Exception ex) {
            Log.i("myramin", "error_restart" + ex.getMessage());
        }
    }

    /**
     * Converts a string of binary digits to a short by left-padding it with zeros to 16
     * characters: "101" becomes "0000000000000101" and returns 5. Strings that are already 16
     * characters or longer are parsed unchanged.
     */
    public static short binaryStringToShort(String binaryString) {
        while (binaryString.length() < 16) {
            binaryString = "0" + binaryString;
        }
        // Short.parseShort only accepts values from -32768 to 32767 written with an explicit sign,
        // so a 16-digit string starting with 1, such as "1000000000000000" (32768), throws
        // NumberFormatException, as does any character other than 0, 1 or a leading sign.
        return Short.parseShort(binaryString, 2);
    }

    // Writes the string's bits (last character first) from bit position "start" on and returns the last touched register.
    public static short writeBitsStringInOneRegister(int start, int length, String binary, short[] shorts) {
        // Runs the same bit walk as writeBitsStringInRegister and also logs the starting register
        // index and value. shorts is changed in place, and one register value is returned rather
        // than the array.
        char[] bits = binary.toCharArray();
        int shortIndex = start / 16;
        int bitIndex = start % 16;
        Log.i("myset", "shortsBinary:" + shortIndex);
        Log.i("myset", "shortsBinary:" + shorts[shortIndex]);
        // The loop starts at index min(length, string length) - 1 and counts down, so that
        // character lands on bit start and earlier characters land on higher bits.
        for (int i = length > bits.length ? bits.length - 1 : length - 1; i >= 0; i--) {
            if (bits[i] == '1') {
                shorts[shortIndex] |= 1 << bitIndex;
            } else {
                shorts[shortIndex] &= ~(1 << bitIndex);
            }
            // Bit positions wrap from 15 back to 0 and move on to the next register, so a field
            // can span two or more consecutive registers.
            bitIndex = (bitIndex + 1) % 16;
            if (bitIndex == 0) {
                shortIndex++;
            }
            Log.i("myset", "shortsBinary:" + shorts[shortIndex]);
        }
        // Reads shorts at shortIndex after the loop, and that index has already advanced when the
        // last bit written was bit 15.
        return shorts[shortIndex];
    }

    // Writes the string's bits (last character first) from bit position "start" on into the register array.
    public static short[] writeBitsStringInRegister(int start, int length, String binary, short[] shorts) {
        // Patches one bit field into a register array, treating the array as a single bit stream
        // in which stream bit n is bit n % 16 of shorts[n / 16], counted from the least
        // significant end. Bits outside the field keep their values, so passing the last read
        // register image leaves every other field as it was. A field reaching past the array end
        // throws ArrayIndexOutOfBoundsException.
        char[] bits = binary.toCharArray();
        int shortIndex = start / 16;
        int bitIndex = start % 16;
        // Example: start 18, length 3, binary "101" gives shortIndex 1 and bitIndex 2; i = 2 sets
        // bit 2 of shorts[1], i = 1 clears bit 3 and i = 0 sets bit 4, so the field reads back as
        // "101". With length 2 and "1011", only "10" is used: bits[1] goes to bit 18 and bits[0]
        // to bit 19. A length above the string length writes one bit per character and leaves the
        // rest of the field untouched.
        for (int i = length > bits.length ? bits.length - 1 : length - 1; i >= 0; i--) {
            // Any character other than '1', including spaces or other digits, clears its bit.
            if (bits[i] == '1') {
                // The compound assignment works in int and narrows back to short, so setting bit
                // 15 (1 << 15 = 32768) leaves a negative short, the two's-complement form of that
                // bit.
                shorts[shortIndex] |= 1 << bitIndex;
            } else {
                shorts[shortIndex] &= ~(1 << bitIndex);
            }
            bitIndex = (bitIndex + 1) % 16;
            if (bitIndex == 0) {
                shortIndex++;
            }
        }
        Log.i("myset", "shortsBinary:" + Arrays.toString(shorts));
        // The array object passed in is returned after being changed in place, so when the caller
        // passed readShorts, the static field already holds the new bits.
        return shorts;
    }


    /**
     * Extracts a bit field laid out as writeBitsStringInRegister writes it and returns exactly
     * length characters, most significant bit first, so Integer.parseInt(value, 2) gives its
     * number. Each pass copies at most the bits left in the current register.
     */
    public static String readBitsStringInRegister(int start, int length, short[] arrayShort) {
        int shortIndex = start / 16;
        int bitIndex = start % 16;
        StringBuilder binaryString = new StringBuilder();
        int remainingBits = length;
        while (remainingBits > 0) {
            // A pass stops at the register boundary: with bitIndex 14 and 4 bits left, only 2 bits
            // come from this register and the other 2 from the next one.
            int numBitsToCopy = Math.min(remainingBits, 16 - bitIndex);
            int currentShort = arrayShort[shortIndex];
            // currentShort is sign-extended to int, so shifting a negative register brings 1s into
            // the high bits; the mask of numBitsToCopy ones (0xFFFF when all 16 bits are copied)
            // cuts them off and keeps only the field bits.
            int mask = (1 << numBitsToCopy) - 1;
            int bitsToCopy = (currentShort >> bitIndex) & mask;

            String currentBinaryString = Integer.toBinaryString(bitsToCopy);
            // Integer.toBinaryString drops leading zeros, so the chunk is right-aligned in
            // numBitsToCopy characters and the padding spaces turned into 0s: value 2 over 3 bits
            // becomes "010".
            currentBinaryString = String.format("%" + (numBitsToCopy) + "s", currentBinaryString).replace(' ', '0');

            // Later passes read higher bit positions, so each chunk goes in front of the earlier
            // ones to keep the most significant bit first.
            binaryString.insert(0, currentBinaryString);
            remainingBits -= numBitsToCopy;
            // After a partial first chunk the index reaches 16 and wraps to 0, which moves reading
            // on to the next register.
            bitIndex = (bitIndex + numBitsToCopy) % 16;
            if (bitIndex == 0) {
                shortIndex++;
            }
        }
        // Example: start 14, length 4, registers [0xC000, 0x0002]: the first pass copies 2 bits,
        // (-16384 >> 14) & 3 = 3, giving "11", and moves to register 1; the second copies (2 >> 0)
        // & 3 = 2, giving "10", which is put in front to make "1011", or 11.
        return binaryString.toString();
    }

    /**
     * Applies every entity's stored value to shorts in list order through
     * writeBitsStringInRegister, so where two fields overlap the later entity's bits win. The
     * array is changed in place and the same reference returned.
     */
    public short[] writeMemory(short[] shorts, List<SubEquipmentInRoomEntity> subEquipmentInRoomEntityList) {
        for (int i = 0; i < subEquipmentInRoomEntityList.size(); i++) {
            SubEquipmentInRoomEntity subEquipmentInRoom = subEquipmentInRoomEntityList.get(i);
            shorts = writeBitsStringInRegister(subEquipmentInRoom.getStartAddress(), subEquipmentInRoom.getLengthAddress(), subEquipmentInRoom.getValue(), shorts);
        }
        return shorts;
    }

    /**
     * Opens the multi-RGB dialog with a list of RGB sub-equipment, a colour picker and SetColor,
     * Off and Cancel buttons. The list selection and the picked colour live in the static
     * SelectedRgbPosition and ColorToString, so they outlast the dialog and are seen by the next
     * one. After showing, it reads the master's registers and passes them to the adapter.
     */
    public void openMultiRgbDialog(Context context, List<SubEquipmentInRoomEntity> RgbModel, EquipmentModel equipmentModelClicked) {
        // isOpenDialog blocks a second dialog of any kind while one is open; a call made during
        // that time returns without doing anything.
        if (!isOpenDialog) {
            isOpenDialog = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false);
            // Inflated with a null parent because the AlertDialog supplies its own container once
            // the view is set.
            final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_multi_rgp, null);
            builder.setView(dialogView);
            TextView textViewRgb = dialogView.findViewById(R.id.TextViewMultiRgb);
            textViewRgb.setText(equipmentModelClicked.getEquipmentName());
            RecyclerView recyclerView_rgb = dialogView.findViewById(R.id.recyclerViewMultiRgb);
            MultiRgbAdapter adapter = new MultiRgbAdapter(RgbModel);
            recyclerView_rgb.setAdapter(adapter);
            recyclerView_rgb.setLayoutManager(new LinearLayoutManager(context));
            // Selection, label and picker are wired only when the list has items; with an empty
            // list the picker gets no listener and SelectedRgbPosition is not reset.
            if (adapter.getItemCount() > 0) {
                SelectedRgbPosition = 0;
                final TextView textViewSelectedRgb = dialogView.findViewById(R.id.TextViewSelectedRgb);
                textViewSelectedRgb.setText("SetColor " + adapter.getItem(SelectedRgbPosition).getSubEquipmentName());
                // Tapping a row makes SetColor and Off act on that row and updates the label to
                // its name.
                adapter.setOnItemClickListener(new MultiRgbAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        SelectedRgbPosition = position;
                        textViewSelectedRgb.setText("SetColor " + adapter.getItem(SelectedRgbPosition).getSubEquipmentName());
                    }
                });
                ColorPickerView colorPickerView = dialogView.findViewById(R.id.cRgb);
                colorPickerView.setColorListener(new ColorEnvelopeListener() {
                    @Override
                    public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                        try {
                            Log.i("myset", "" + fromUser);
                            // fromUser is false for colour changes not made by touch, so only a
                            // real user choice replaces ColorToString.
                            if (fromUser) {
                                // getArgb returns alpha, red, green and blue at indexes 0 to 3;
                                // they reach convertColorToString in the order 3, 2, 1, that is
                                // blue, green, red, and alpha is dropped.
                                ColorToString = MultiRgbAdapter.convertColorToString(envelope.getArgb()[3], envelope.getArgb()[2], envelope.getArgb()[1]);
                            }
                        } catch (Exception er) {
                            // A failure while converting the colour is logged and leaves
                            // ColorToString as it was.
                            Log.i("myhitec", "" + er.getMessage());
                        }
                    }
                });
            }

            // The builder buttons get empty listeners so that they are created; their real
            // handlers are set in the OnShowListener, where replacing the button's
            // View.OnClickListener also keeps the dialog open after each press.
            builder.setPositiveButton("SetColor", (di, i) -> {
            });
            builder.setNeutralButton("Off", (di, i) -> {
            });
            // Cancel closes the dialog, disconnects the shared Modbus client and clears
            // isOpenDialog; because the dialog is not cancellable and the other buttons do not
            // close it, this button is the way to leave it.
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    modbusClient.disconnect();
                    isOpenDialog = false;
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // getButton returns the buttons only after the dialog is shown, so the
                    // handlers are attached here.
                    AlertDialog a = (AlertDialog) dialog;
                    Button positiveButton = a.getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // A ColorToString still holding "0" means nothing has been picked
                                // by touch, so SetColor sends nothing; once a colour is picked it
                                // stays set, also across later openings of the dialog.
                                if (!ColorToString.equals("0")) {
                                    final SubEquipmentInRoomEntity subEquipmentInRoomEntity = adapter.getItem(SelectedRgbPosition);
                                    // Patches the selected entity's field with the colour string
                                    // into the shared readShorts image and passes that array to
                                    // writeMultiRegister; both result callbacks are empty.
                                    modbusClient.writeMultiRegister(new OnRequestBackBms<String>() {
                                        @Override
                                        public void onSuccess(String result) {

                                        }

                                        @Override
                                        public void onFailed(String errMsg) {

                                        }
                                    }, equipmentModelClicked.getIpMaster(), equipmentModelClicked.getPortMaster(), 1, 0,
                                            writeBitsStringInRegister(subEquipmentInRoomEntity.getStartAddress(), subEquipmentInRoomEntity.getLengthAddress(), ColorToString, readShorts));
                                }
                            } catch (Exception er) {
                                Log.i("myhitec", "" + er.getMessage());
                            }
                        }
                    });
                    Button neutralButton = a.getButton(AlertDialog.BUTTON_NEUTRAL);
                    neutralButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Off targets the same selected row as SetColor.
                                final SubEquipmentInRoomEntity subEquipmentInRoomEntity = adapter.getItem(SelectedRgbPosition);
                                // Off overwrites ColorToString with the conversion of 0, 0, 0
                                // before writing it, so the previously picked colour is no longer
                                // what a later SetColor press sends.
                                ColorToString = MultiRgbAdapter.convertColorToString(0, 0, 0);
                                modbusClient.writeMultiRegister(new OnRequestBackBms<String>() {
                                    @Override
                                    public void onSuccess(String result) {

                                    }

                                    @Override
                                    public void onFailed(String errMsg) {

                                    }
                                }, equipmentModelClicked.getIpMaster(), equipmentModelClicked.getPortMaster(), 1, 0,
                                        writeBitsStringInRegister(subEquipmentInRoomEntity.getStartAddress(), subEquipmentInRoomEntity.getLengthAddress(), ColorToString, readShorts));
                            } catch (Exception er) {
                                Log.i("myhitec", "" + er.getMessage());
                            }
                        }
                    });
                }
            });
            alertDialog.show();
            // Registers are read after the dialog is shown, using the clicked equipment's master
            // address, port, wait and read length, and the raw array goes to the adapter's
            // readMemory.
            modbusClient.readHoldingRegisters(new OnRequestBackBms<short[]>() {
                @Override
                public void onSuccess(short[] registers) {
                    Log.i("myhitec", "Response received: " + Arrays.toString(registers));
                    adapter.readMemory(registers);
                }

                @Override
                public void onFailed(String errMsg) {
                    // A failed read only shows a toast through AppContext; the dialog stays open.
                    toast(AppContext.getString(R.string.msgsys_error_error_master), AppContext);
                }
            }, equipmentModelClicked.getIpMaster(), equipmentModelClicked.getPortMaster(), equipmentModelClicked.getWait(), 1, 0, equipmentModelClicked.getLenRead(), true);
        }
    }

    /**
     * Opens the alarm dialog. Power (index 0) toggles against the last read value, and reset
     * (index 1) is pulsed high for about two seconds while power reads "1". A register read after
     * showing sets both cached values, their icons and the adapter rows.
     */
    public void openMultiAlarmDialog(Context context, List<SubEquipmentInRoomEntity> AlarmModels, EquipmentModel equipmentModelClicked) {

        if (!isOpenDialog) {
            isOpenDialog = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
            final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_multi_alarm, null);
            builder.setView(dialogView);
            TextView textViewMultiAlarm = dialogView.findViewById(R.id.TextViewMultiAlarm);
            textViewMultiAlarm.setText(equipmentModelClicked.getEquipmentName());
            RecyclerView recyclerView_alarm = dialogView.findViewById(R.id.recyclerViewMultiAlarm);
            // The first two entries are power and reset; the list shows the rest.
            List<SubEquipmentInRoomEntity> listedAlarmModels = new ArrayList<>();
            // Example: five models give listed rows from indexes 2, 3 and 4.
            for (int i = 0; i < AlarmModels.size(); i++) {
                if (i > 1) {
                    listedAlarmModels.add(AlarmModels.get(i));
                }
            }
            MultiAlarmAdapter adapter = new MultiAlarmAdapter(listedAlarmModels);
            recyclerView_alarm.setAdapter(adapter);
            recyclerView_alarm.setLayoutManager(new LinearLayoutManager(context));

            ImageView imgAlarmPower = dialogView.findViewById(R.id.img_alarm_power);
            ImageView imgAlarmReset = dialogView.findViewById(R.id.img_alarm_reset);
            CardView card_alarm_power = dialogView.findViewById(R.id.card_alarm_power);
            CardView card_alarm_reset = dialogView.findViewById(R.id.card_alarm_reset);
            // The power and reset cards get labels and click handlers only when at least one
            // listed row remains, that is with three or more models; with fewer they stay inert.
            if (adapter.getItemCount() > 0) {
                TextView textViewAlarmPower = dialogView.findViewById(R.id.text_alarm_power);
                textViewAlarmPower.setText(AlarmModels.get(0).getSubEquipmentName());
                TextView textViewAlarmReset = dialogView.findViewById(R.id.text_alarm_reset);
                textViewAlarmReset.setText(AlarmModels.get(1).getSubEquipmentName());
                card_alarm_power.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Sends the opposite of the power value from the last read: "0" writes
                            // "1" and any other value writes "0". Before the first read completes,
                            // the value is whatever the entity held when the dialog opened.
                            if (AlarmModels.size() > 0) {
                                final SubEquipmentInRoomEntity alarmPower = AlarmModels.get(0);
                                modbusClient.writeMultiRegister(new OnRequestBackBms<String>() {
                                    @Override
                                    public void onSuccess(String result) {

                                    }

                                    @Override
                                    public void onFailed(String errMsg) {

                                    }
                                }, equipmentModelClicked.getIpMaster(), equipmentModelClicked.getPortMaster(), 1, 0,
                                        writeBitsStringInRegister(alarmPower.getStartAddress(), alarmPower.getLengthAddress(), alarmPower.getValue().equals("0") ? "1" : "0", readShorts));
                            }
                        } catch (Exception er) {
                            Log.i("myhitec", "" + er.getMessage());
                        }
                    }
                });
                card_alarm_reset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (AlarmModels.size() > 1) {
                                // Reset is refused with a toast unless the cached power value is
                                // "1"; the check uses the last read, not a fresh one.
                                if (AlarmModels.get(0).getValue().equals("1")) {
                                    final SubEquipmentInRoomEntity alarmReset = AlarmModels.get(1);
                                    // Set the reset bit, then clear it again after two seconds.
                                    modbusClient.writeMultiRegister(new OnRequestBackBms<String>() {
                                        @Override
                                        public void onSuccess(String result) {
                                            // After the set write succeeds, a 2000 ms timer whose
                                            // 1900 ms ticks do nothing writes "0" to the same
                                            // field, giving the device a pulse of roughly two
                                            // seconds. The clear write also goes through
                                            // readShorts, so it carries any other changes made to
                                            // that array meanwhile. A failed set write starts no
                                            // timer.
                                            CountDownTimer countDownTimerAlarmReset = new CountDownTimer(2000, 1900) {
                                                @Override
                                                public void onTick(long l) {

                                                }

                                                @Override
                                                public void onFinish() {
                                                    modbusClient.writeMultiRegister(new OnRequestBackBms<String>() {
                                                        @Override
                                                        public void onSuccess(String result) {
                                                        }

                                                        @Override
                                                        public void onFailed(String errMsg) {

                                                        }
                                                    }, equipmentModelClicked.getIpMaster(), equipmentModelClicked.getPortMaster(), 1, 0,
                                                            writeBitsStringInRegister(alarmReset.getStartAddress(), alarmReset.getLengthAddress(), "0", readShorts));
                                                }
                                            };
                                            countDownTimerAlarmReset.start();
                                        }

                                        @Override
                                        public void onFailed(String errMsg) {

                                        }
                                    }, equipmentModelClicked.getIpMaster(), equipmentModelClicked.getPortMaster(), 1, 0,
                                            writeBitsStringInRegister(alarmReset.getStartAddress(), alarmReset.getLengthAddress(), "1", readShorts));
                                } else {
                                    // Shown when the last read had power off, so a reset never
                                    // goes out in that state.
                                    toast(AppContext.getString(R.string.msgsys_error_alarm_off), AppContext);
                                }
                            }
                        } catch (Exception er) {
                            Log.i("myhitec", "" + er.getMessage());
                        }
                    }
                });
            }
            // Cancel is the button that leaves this non-cancellable dialog; it disconnects the
            // client and clears isOpenDialog so another dialog can open.
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    modbusClient.disconnect();
                    isOpenDialog = false;
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            modbusClient.readHoldingRegisters(new OnRequestBackBms<short[]>() {
                @Override
                public void onSuccess(short[] registers) {
                    try {
                        // Only power and reset are decoded here; the listed rows are decoded by
                        // the adapter from the same array.
                        AlarmModels.get(0).setValue(readBitsStringInRegister(AlarmModels.get(0).getStartAddress(), AlarmModels.get(0).getLengthAddress(), registers));
                        AlarmModels.get(1).setValue(readBitsStringInRegister(AlarmModels.get(1).getStartAddress(), AlarmModels.get(1).getLengthAddress(), registers));
                        // Both icons are set to off first and switched on only for a value of
                        // exactly "1", so any other value reads as off.
                        imgAlarmPower.setImageResource(R.drawable.power_off);
                        imgAlarmReset.setImageResource(R.drawable.reset_off);
                        if (AlarmModels.get(0).getValue().equals("1")) {
                            imgAlarmPower.setImageResource(R.drawable.power_on);
                        }
                        if (AlarmModels.get(1).getValue().equals("1")) {
                            imgAlarmReset.setImageResource(R.drawable.reset_on);
                        }
                        adapter.readMemory(registers);
                    } catch (Exception er) {
                        // A failure while decoding or updating is printed and the adapter keeps
                        // its previous data.
                        er.printStackTrace();
                    }
                }

                @Override
                public void onFailed(String errMsg) {
                    toast(AppContext.getString(R.string.msgsys_error_error_master), AppContext);
                }
            }, equipmentModelClicked.getIpMaster(), equipmentModelClicked.getPortMaster(), equipmentModelClicked.getWait(), 1, 0, equipmentModelClicked.getLenRead(), true);
        }
    }

    /**
     * Shows a brightness dialog whose circular seek bar starts at selected on a 0 to 100 scale,
     * with its label following the bar while dragging. The shown code performs no Modbus read or
     * write. Cancel closes it, since builder buttons dismiss by themselves, and clears
     * isOpenDialog.
     */
    public void openDimmerDialog(Context context, int selected) {
        if (!isOpenDialog) {
            isOpenDialog = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
            final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_dimmer, null);
            builder.setView(dialogView);

            // Set up SeekBar
            CircularSeekBar dialogSeekBarBrightness = dialogView.findViewById(R.id.seekBarBrightnessDialog);
            TextView dialogTextViewBrightness = dialogView.findViewById(R.id.textViewBrightnessDialog);
            dialogSeekBarBrightness.setMax(100);
            // selected is placed on the bar and in the label as given; values above 100 are left
            // to the seek bar to handle.
            dialogSeekBarBrightness.setProgress(selected);
            dialogTextViewBrightness.setText("Brightness Level: " + selected + "%");

            dialogSeekBarBrightness.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
                @Override
                public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                    // %.0f rounds the float progress to a whole number and %% prints a literal
                    // percent sign: 42.6 shows as "43 %".
                    String val = String.format("%.0f %%", progress);
                    dialogTextViewBrightness.setText("Brightness Level: " + val);
                }

                @Override
                public void onStartTrackingTouch(CircularSeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(CircularSeekBar seekBar) {
                }
            });
            builder.setPositiveButton("Apply", (di, i) -> {
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This Cancel does not call disconnect, unlike the other dialogs' Cancel
                    // handlers.
                    isOpenDialog = false;
                }
            });
            AlertDialog alertDialog = builder.create();

            // Installing a View.OnClickListener on Apply after show replaces the builder's
            // dismissing listener, so pressing Apply leaves the dialog open.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    AlertDialog a = (AlertDialog) dialog;
                    final Button positiveButton = a.getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Opens the cooler dialog over a fixed index layout of CoolerModels: 0 measured temperature, 1
     * set point, 2 mode flag (1 shows the auto panel and allows SetPoint), 3 power, 4 water, 5
     * slow and 6 fast. Controls are wired only for indexes that exist, and each write patches
     * readShorts and sends it. Errors thrown while building the dialog are caught and logged.
     */
    public void openCoolerDialog(Context context, List<SubEquipmentInRoomEntity> CoolerModels, EquipmentModel equipmentModelClicked) {
        try {
            if (!isOpenDialog) {
                isOpenDialog = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
                final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_cooler, null);
                builder.setView(dialogView);
                TextView textViewCoolerName = dialogView.findViewById(R.id.textNameCooler);
                textViewCoolerName.setText(equipmentModelClicked.getEquipmentName());
                // Power needs index 3; because the cached value changes only when a read arrives,
                // pressing twice before that sends the same value twice.
                if (CoolerModels.size() > 3) {
                    dialogView.findViewById(R.id.card_cooler_power).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Power toggles against the value from the last read.
                                short[] arrayShort = writeBitsStringInRegister(CoolerModels.get(3).getStartAddress(), CoolerModels.get(3).getLengthAddress(), CoolerModels.get(3).getValue().equals("0") ? "1" : "0", readShorts);
                                // Both result callbacks are empty, so the icons change only with a
                                // later read.
                                modbusClient.writeMultiRegister(new OnRequestBackBms<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                    }

                                    @Override
                                    public void onFailed(String errMsg) {
                                    }
                                }, equipmentModelClicked.getIpMaster(), equipmentModelClicked.getPortMaster(), 1, 0, arrayShort);
                            } catch (Exception er) {
                                Log.i("myhitec", "" + er.getMessage());
                            }
                        }
                    });
                }
                // Water needs index 4 and toggles the same way as power, against its last read
                // value.
                if (CoolerModels.size() > 4) {
                    CardView card_cooler_water = dialogView.findViewById(R.id.card_cooler_water);
                    TextView textViewCoolerWater = dialogView.findViewById(R.id.text_cooler_water);
                    textViewCoolerWater.setText("" + CoolerModels.get(4).getSubEquipmentName());
                    card_cooler_water.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                short[] arrayShort = writeBitsStringInRegister(CoolerModels.get(4).getStartAddress(), CoolerModels.get(4).getLengthAddress(), CoolerModels.get(4).getValue().equals("0") ? "1" : "0", readShorts);
                                modbusClient.writeMultiRegister(new OnRequestBackBms<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                    }

                                    @Override
                                    public void onFailed(String errMsg) {
                                    }
                                }, equipmentModelClicked.getIpMaster(), equipmentModelClicked.getPortMaster(), 1, 0, arrayShort);
                            } catch (Exception er) {
                                Log.i("myhitec", "" + er.getMessage());
                            }
                        }
                    });
                }
                // Slow and fast need both indexes 5 and 6, hence size > 6; the two buttons write
                // complementary values so at most one speed bit is set by them.
                if (CoolerModels.size() > 6) {
                    CardView card_cooler_slow = dialogView.findViewById(R.id.card_cooler_slow);
                    TextView textViewCoolerSlow = dialogView.findViewById(R.id.text_cooler_slow);
                    textViewCoolerSlow.setText("" + CoolerModels.get(5).getSubEquipmentName());
                    TextView textViewCoolerFast = dialogView.findViewById(R.id.text_cooler_fast);
                    textViewCoolerFast.setText("" + CoolerModels.get(6).getSubEquipmentName());
                    card_cooler_slow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Both fields are patched into the same array before the single
                                // write, so slow on and fast off travel in one request.
                                short[] arrayShort = writeBitsStringInRegister(CoolerModels.get(5).getStartAddress(), CoolerModels.get(5).getLengthAddress(), "1", readShorts);
                                arrayShort = writeBitsStringInRegister(CoolerModels.get(6).getStartAddress(), CoolerModels.get(6).getLengthAddress(), "0", arrayShort);
                                modbusClient.writeMultiRegister(new OnRequestBackBms<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                    }

                                    @Override
                                    public void onFailed(String errMsg) {
                                    }
                                }, equipmentModelClicked.getIpMaster(), equipmentModelClicked.getPortMaster(), 1, 0, arrayShort);
                            } catch (Exception er) {
                                Log.i("myhitec", "" + er.getMessage());
                            }
                        }
                    });
                    dialogView.findViewById(R.id.card_cooler_fast).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Mirror of the slow button: fast is set to "1" and slow cleared
                                // in the same array.
                                short[] arrayShort = writeBitsStringInRegister(CoolerModels.get(6).getStartAddress(), CoolerModels.get(6).getLengthAddress(), "1", readShorts);
                                arrayShort = writeBitsStringInRegister(CoolerModels.get(5).getStartAddress(), CoolerModels.get(5).getLengthAddress(), "0", arrayShort);
                                modbusClient.writeMultiRegister(new OnRequestBackBms<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                    }

                                    @Override
                                    public void onFailed(String errMsg) {
                                    }
                                }, equipmentModelClicked.getIpMaster(), equipmentModelClicked.getPortMaster(), 1, 0, arrayShort);
                            } catch (Exception er) {
                                Log.i("myhitec", "" + er.getMessage());
                            }
                        }
                    });
                }
                // The set-point dial spans 0 to 35, but anything below 10 is pushed back to 10, so
                // usable set points run from 10 to 35. It starts at 10 and is not moved to the
                // read set point, which appears only in the SetPoint label.
                final CircularSeekBar dialogSeekBarTemperature = dialogView.findViewById(R.id.seekBarCooler);
                final TextView dialogTextViewTemperature = dialogView.findViewById(R.id.textSeekBarCooler);
                dialogSeekBarTemperature.setMax(35);
                dialogSeekBarTemperature.setCircleProgressColor(Color.BLUE);
                dialogSeekBarTemperature.setPointerColor(Color.parseColor("#03A9F4"));
                dialogSeekBarTemperature.setProgress(10);
                dialogTextViewTemperature.setText("10 °C");
                dialogSeekBarTemperature.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                        // Values under 10 make the bar snap back to 10; the label below still
                        // formats the progress this call received.
                        if (progress < 10) {
                            circularSeekBar.setProgress(10);
                        }
                        String val = String.format("%.0f", progress);
                        dialogTextViewTemperature.setText(val + " °C");
                    }

                    @Override
                    public void onStartTrackingTouch(CircularSeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(CircularSeekBar seekBar) {
                    }
                });
                // Empty placeholders; as in the RGB dialog, the real handlers are set in onShow so
                // presses keep the dialog open.
                builder.setPositiveButton("SetPoint", (di, i) -> {
                });
                builder.setNeutralButton("ChangeMode", (di, i) -> {
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Disconnecting here ends the shared client's session; the next dialog
                        // issues its own read.
                        dialog.dismiss();
                        modbusClient.disconnect();
                        isOpenDialog = false;
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        AlertDialog a = (AlertDialog) dialog;
                        final Button positiveButton = a.getButton(AlertDialog.BUTTON_POSITIVE);
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // SetPoint writes only when power (index 3) and the mode flag
                                // (index 2) both read "1"; otherwise a toast names the failed
                                // condition, and with three or fewer models the press does
                                // nothing.
                                if (CoolerModels.size() > 3) {
                                    if (CoolerModels.get(3).getValue().equals("1")) {
                                        if (CoolerModels.get(2).getValue().equals("1")) {
                                            // The dial value is rounded to a whole number, turned
                                            // into binary and left-padded to 16 characters: 24
                                            // gives "11000" and then "0000000000011000", which is
                                            // patched into the field of index 1.
                                            String Selected = String.format("%.0f", dialogSeekBarTemperature.getProgress());
                                            String binary = Integer.toBinaryString(Integer.parseInt(Selected));
                                            binary = String.format("%16s", binary).replace(' ', '0');
                                            try {
                                                modbusClient.writeMultiRegister(new OnRequestBackBms<String>() {
                                                    @Override
                                                    public void onSuccess(String result) {
                                                    }

                                                    @Override
                                                    public void onFailed(String errMsg) {
                                                    }
                                                }, equipmentModelClicked.getIpMaster(), equipmentModelClicked.getPortMaster(), 1, 0, writeBitsStringInRegister(CoolerModels.get(1).getStartAddress(), CoolerModels.get(1).getLengthAddress(), binary, readShorts));
                                            } catch (Exception er) {
                                                Log.i("myhitec", "" + er.getMessage());
                                            }
                                        } else {
                                            toast(AppContext.getString(R.string.msgsys_error_cooler_setpoint), AppContext);
                                        }
                                    } else {
                                        toast(AppContext.getString(R.string.msgsys_error_cooler_off), AppContext);
                                    }
                                }
                            }
                        });
                        Button neutralButton = a.getButton(AlertDialog.BUTTON_NEUTRAL);
                        // ChangeMode flips the mode flag (index 2) against its last read value,
                        // only while power (index 3) reads "1"; with three or fewer models it does
                        // nothing.
                        neutralButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    if (CoolerModels.size() > 3) {
                                        if (CoolerModels.get(3).getValue().equals("1")) {
                                            modbusClient.writeMultiRegister(new OnRequestBackBms<String>() {
                                                @Override
                                                public void onSuccess(String result) {

                                                }

                                                @Override
                                                public void onFailed(String errMsg) {

                                                }
                                            }, equipmentModelClicked.getIpMaster(), equipmentModelClicked.getPortMaster(), 1, 0, writeBitsStringInRegister(CoolerModels.get(2).getStartAddress(), CoolerModels.get(2).getLengthAddress(), CoolerModels.get(2).getValue().equals("0") ? "1" : "0", readShorts));
                                        } else {
                                            toast(AppContext.getString(R.string.msgsys_error_cooler_off), AppContext);
                                        }

                                    }
                                } catch (Exception er) {
                                    Log.i("myhitec", "" + er.getMessage());
                                }
                            }
                        });
                    }
                });
                alertDialog.show();
                // This single read supplies both the displayed state and the cached values the
                // buttons compare with; the dialog starts no further reads while open.
                readModbusCooler(CoolerModels, equipmentModelClicked, dialogView);
            }
        } catch (Exception err) {
            Log.i("myhitec", "error:" + err.getMessage());
        }
    }


    /**
     * Opens the fan-coil dialog over a fixed index layout of FanCoilModels: 1 the field the power
     * card toggles, 2 the flag that shows the set-point panel and allows SetPoint, 3 the field
     * ChangeMode flips, 4 to 6 the three speeds, 7 measured temperature and 8 set point. The speed
     * entries only label their views here. Errors while building are caught and logged.
     */
    public void openFanCoilDialog(Context context, List<SubEquipmentInRoomEntity> FanCoilModels, EquipmentModel equipmentModelClicked) {
        try {
            if (!isOpenDialog) {
                isOpenDialog = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
                final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_fan_coil, null);
                builder.setView(dialogView);
                TextView textViewFanCoilName = dialogView.findViewById(R.id.textNameFanCoil);
                textViewFanCoilName.setText(equipmentModelClicked.getEquipmentName());
                if (FanCoilModels.size() > 1) {
                    dialogView.findViewById(R.id.card_fan_coil_power).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Toggles against the value from the last read. The power state
                                // shown comes from index 0.
                                short[] arrayShort = writeBitsStringInRegister(FanCoilModels.get(1).getStartAddress(), FanCoilModels.get(1).getLengthAddress(), FanCoilModels.get(1).getValue().equals("0") ? "1" : "0", readShorts);
                                modbusClient.writeMultiRegister(new OnRequestBackBms<String>() {
                                    @Override
                                    public void onSuccess(String result) {

                                    }

                                    @Override
                                    public void onFailed(String errMsg) {

                                    }
                                }, equipmentModelClicked.getIpMaster(), equipmentModelClicked.getPortMaster(), 1, 0, arrayShort);
                            } catch (Exception er) {
                                Log.i("myhitec", "" + er.getMessage());
                            }
                        }
                    });
                }
                // Each speed label is set only when its entity exists; views for missing speeds
                // keep their layout text.
                if (FanCoilModels.size() > 4) {
                    TextView textSpeedOne = dialogView.findViewById(R.id.text_fan_coil_one);
                    textSpeedOne.setText("" + FanCoilModels.get(4).getSubEquipmentName());
                }
                if (FanCoilModels.size() > 5) {
                    TextView textSpeedTwo = dialogView.findViewById(R.id.text_fan_coil_two);
                    textSpeedTwo.setText("" + FanCoilModels.get(5).getSubEquipmentName());
                }
                if (FanCoilModels.size() > 6) {
                    TextView textSpeedTree = dialogView.findViewById(R.id.text_fan_coil_tree);
                    textSpeedTree.setText("" + FanCoilModels.get(6).getSubEquipmentName());
                }

                // Same 10 to 35 set-point dial as the cooler dialog, starting at 10.
                final CircularSeekBar dialogSeekBarTemperature = dialogView.findViewById(R.id.seekBarFanCoil);
                final TextView dialogTextViewTemperature = dialogView.findViewById(R.id.textSeekBarFanCoil);
                dialogSeekBarTemperature.setMax(35);
                dialogSeekBarTemperature.setCircleProgressColor(Color.BLUE);
                dialogSeekBarTemperature.setPointerColor(Color.parseColor("#03A9F4"));
                dialogSeekBarTemperature.setProgress(10);
                dialogTextViewTemperature.setText("10 °C");
                dialogSeekBarTemperature.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                        if (progress < 10) {
                            circularSeekBar.setProgress(10);
                        }
                        String val = String.format("%.0f", progress);
                        dialogTextViewTemperature.setText(val + " °C");
                    }

                    @Override
                    public void onStartTrackingTouch(CircularSeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(CircularSeekBar seekBar) {
                    }
                });
                builder.setPositiveButton("SetPoint", (di, i) -> {
                });
                builder.setNeutralButton("ChangeMode", (di, i) -> {
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        modbusClient.disconnect();
                        isOpenDialog = false;
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        AlertDialog a = (AlertDialog) dialog;
                        final Button positiveButton = a.getButton(AlertDialog.BUTTON_POSITIVE);
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // SetPoint needs all nine entries and writes index 8 only when
                                // index 0 and index 2 both read "1", using the 16-character padded
                                // binary: 22 becomes "0000000000010110". Any other case shows a
                                // toast, or nothing when entries are missing.
                                if (FanCoilModels.size() > 8) {
                                    if (FanCoilModels.get(0).getValue().equals("1")) {
                                        if (FanCoilModels.get(2).getValue().equals("1")) {
                                            String Selected = String.format("%.0f", dialogSeekBarTemperature.getProgress());
                                            String binary = Integer.toBinaryString(Integer.parseInt(Selected));
                                            binary = String.format("%16s", binary).replace(' ', '0');
                                            try {
                                                modbusClient.writeMultiRegister(new OnRequestBackBms<String>() {
                                                    @Override
                                                    public void onSuccess(String result) {
                                                    }

                                                    @Override
                                                    public void onFailed(String errMsg) {
                                                    }
                                                }, equipmentModelClicked.getIpMaster(), equipmentModelClicked.getPortMaster(), 1, 0, writeBitsStringInRegister(FanCoilModels.get(8).getStartAddress(), FanCoilModels.get(8).getLengthAddress(), binary, readShorts));
                                            } catch (Exception er) {
                                                Log.i("myhitec", "" + er.getMessage());
                                            }
                                        } else {
                                            toast(AppContext.getString(R.string.msgsys_error_fan_coil_setpoint), AppContext);
                                        }
                                    } else {
                                        toast(AppContext.getString(R.string.msgsys_error_fan_coil_off), AppContext);
                                    }
                                }
                            }
                        });
                        Button neutralButton = a.getButton(AlertDialog.BUTTON_NEUTRAL);
                        neutralButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // ChangeMode flips index 3 against its last read value while
                                    // index 0 reads "1"; a list too short for these indexes ends
                                    // in the catch, which logs the message.
                                    if (FanCoilModels.get(0).getValue().equals("1")) {
                                        modbusClient.writeMultiRegister(new OnRequestBackBms<String>() {
                                            @Override
                                            public void onSuccess(String result) {

                                            }

                                            @Override
                                            public void onFailed(String errMsg) {

                                            }
                                        }, equipmentModelClicked.getIpMaster(), equipmentModelClicked.getPortMaster(), 1, 0, writeBitsStringInRegister(FanCoilModels.get(3).getStartAddress(), FanCoilModels.get(3).getLengthAddress(), FanCoilModels.get(3).getValue().equals("0") ? "1" : "0", readShorts));
                                    } else {
                                        toast(AppContext.getString(R.string.msgsys_error_fan_coil_off), AppContext);
                                    }
                                } catch (Exception er) {
                                    Log.i("myhitec", "" + er.getMessage());
                                }
                            }
                        });
                    }
                });
                alertDialog.show();
                // As in the cooler dialog, one read after showing fills the views and the cached
                // values the buttons use.
                readModbusFanCoil(FanCoilModels, equipmentModelClicked, dialogView);
            }
        } catch (Exception err) {
            Log.i("myhitec", "error:" + err.getMessage());
        }
    }

    /**
     * Opens the thermostat dialog over TempModels: 0 measured temperature, 1 set point and 2 mode.
     * Unlike the cooler and fan-coil dialogs, SetPoint here checks no power or mode value. The
     * registers are read once after showing, which also sets the dial colouring.
     */
    public void openTemperatureDialog(Context context, List<SubEquipmentInRoomEntity> TempModels, EquipmentModel equipmentModelClicked) {
        try {
            if (!isOpenDialog) {
                isOpenDialog = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
                final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_temperature, null);
                builder.setView(dialogView);
                TextView textViewTemperatureName = dialogView.findViewById(R.id.textNameTemperature);
                textViewTemperatureName.setText(equipmentModelClicked.getEquipmentName());

                final CircularSeekBar dialogSeekBarTemperature = dialogView.findViewById(R.id.seekBarTemperature);
                final TextView dialogTextViewTemperatureLevel = dialogView.findViewById(R.id.textTemperature);
                final TextView dialogTextViewSetPoint = dialogView.findViewById(R.id.textSetPointTemperature);
                final TextView dialogTextViewTemperature = dialogView.findViewById(R.id.textSeekBarTemperature);
                final ImageView img_mode = dialogView.findViewById(R.id.img_modeTemperature);

                dialogSeekBarTemperature.setMax(35);
                dialogSeekBarTemperature.setCircleProgressColor(Color.BLUE);
                dialogSeekBarTemperature.setPointerColor(Color.parseColor("#03A9F4"));
                dialogSeekBarTemperature.setProgress(10);
                dialogTextViewTemperature.setText("10 °C");
                dialogSeekBarTemperature.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                        if (progress < 10) {
                            circularSeekBar.setProgress(10);
                        }
                        String val = String.format("%.0f", progress);
                        dialogTextViewTemperature.setText(val + " °C");
                    }

                    @Override
                    public void onStartTrackingTouch(CircularSeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(CircularSeekBar seekBar) {
                    }
                });
                builder.setPositiveButton("SetPoint", (di, i) -> {
                });
                builder.setNeutralButton("ChangeMode", (di, i) -> {
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        modbusClient.disconnect();
                        isOpenDialog = false;
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        AlertDialog a = (AlertDialog) dialog;
                        final Button positiveButton = a.getButton(AlertDialog.BUTTON_POSITIVE);
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // SetPoint needs index 1 and writes the dial value padded to 16
                                // binary digits, as in the cooler dialog.
                                if (TempModels.size() > 1) {
                                    String Selected = String.format("%.0f", dialogSeekBarTemperature.getProgress());
                                    String binary = Integer.toBinaryString(Integer.parseInt(Selected));
                                    binary = String.format("%16s", binary).replace(' ', '0');
                                    try {
                                        modbusClient.writeMultiRegister(new OnRequestBackBms<String>() {
                                            @Override
                                            public void onSuccess(String result) {
                                            }

                                            @Override
                                            public void onFailed(String errMsg) {
                                            }
                                        }, equipmentModelClicked.getIpMaster(), equipmentModelClicked.getPortMaster(), 1, 0, writeBitsStringInRegister(TempModels.get(1).getStartAddress(), TempModels.get(1).getLengthAddress(), binary, readShorts));
                                    } catch (Exception er) {
                                        Log.i("myhitec", "" + er.getMessage());
                                    }
                                }
                            }
                        });
                        Button neutralButton = a.getButton(AlertDialog.BUTTON_NEUTRAL);
                        neutralButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // ChangeMode needs index 2 and flips it against the last read
                                    // value; the dial colouring and icon are not updated by the
                                    // press.
                                    if (TempModels.size() > 2) {
                                        modbusClient.writeMultiRegister(new OnRequestBackBms<String>() {
                                            @Override
                                            public void onSuccess(String result) {

                                            }

                                            @Override
                                            public void onFailed(String errMsg) {

                                            }
                                        }, equipmentModelClicked.getIpMaster(), equipmentModelClicked.getPortMaster(), 1, 0, writeBitsStringInRegister(TempModels.get(2).getStartAddress(), TempModels.get(2).getLengthAddress(), TempModels.get(2).getValue().equals("0") ? "1" : "0", readShorts));
                                    }
                                } catch (Exception er) {
                                    Log.i("myhitec", "" + er.getMessage());
                                }
                            }
                        });
                    }
                });
                alertDialog.show();

                // Reads the entries that exist, then sets the mode colouring and both labels.
                modbusClient.readHoldingRegisters(new OnRequestBackBms<short[]>() {
                    @Override
                    public void onSuccess(short[] registers) {
                        Log.i("myhitec", "Response received: " + Arrays.toString(registers));
                        if (TempModels.size() > 0) {
                            TempModels.get(0).setValue(readBitsStringInRegister(TempModels.get(0).getStartAddress(), TempModels.get(0).getLengthAddress(), registers));
                        }
                        if (TempModels.size() > 1) {
                            TempModels.get(1).setValue(readBitsStringInRegister(TempModels.get(1).getStartAddress(), TempModels.get(1).getLengthAddress(), registers));
                        }
                        if (TempModels.size() > 2) {
                            TempModels.get(2).setValue(readBitsStringInRegister(TempModels.get(2).getStartAddress(), TempModels.get(2).getLengthAddress(), registers));
                        }
                        if (TempModels.size() > 2) {
                            // A mode value of "0" paints the dial red with the fire icon; any
                            // other value paints it blue with the cold icon.
                            if (TempModels.get(2).getValue().equals("0")) {
                                dialogSeekBarTemperature.setCircleProgressColor(Color.RED);
                                dialogSeekBarTemperature.setPointerColor(Color.parseColor("#FF5722"));
                                img_mode.setImageResource(R.drawable.fire);
                            } else {
                                dialogSeekBarTemperature.setCircleProgressColor(Color.BLUE);
                                dialogSeekBarTemperature.setPointerColor(Color.parseColor("#03A9F4"));
                                img_mode.setImageResource(R.drawable.cold);
                            }
                        }
                        if (TempModels.size() > 0) {
                            // Fields are parsed as unsigned binary, so "00011001" shows
                            // Temperature Level: 25 °C.
                            dialogTextViewTemperatureLevel.setText("Temperature Level: " + Integer.parseInt(TempModels.get(0).getValue(), 2) + " °C");
                        }
                        if (TempModels.size() > 1) {
                            dialogTextViewSetPoint.setText("SetPoint: " + Integer.parseInt(TempModels.get(1).getValue(), 2) + " °C");
                        }

                    }

                    @Override
                    public void onFailed(String errMsg) {
                        toast(AppContext.getString(R.string.msgsys_error_error_master), AppContext);
                    }
                }, equipmentModelClicked.getIpMaster(), equipmentModelClicked.getPortMaster(), equipmentModelClicked.getWait(), 1, 0, equipmentModelClicked.getLenRead(), true);
            }
        } catch (Exception err) {
            Log.i("myhitec", "error:" + err.getMessage());
        }
    }

    /**
     * Opens the curtain dialog: MultiCurtainAdapter receives the models and the clicked equipment,
     * and once registers are read the raw array goes to its readMemory. Cancel disconnects the
     * client and clears isOpenDialog.
     */
    public void openMultiCurtainDialog(Context context, List<SubEquipmentInRoomEntity> CurtainModels, EquipmentModel equipmentModelClicked) {
        if (!isOpenDialog) {
            isOpenDialog = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false);
            final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_multi_curtain, null);
            builder.setView(dialogView);
            TextView TextViewMultiCurtains = dialogView.findViewById(R.id.TextViewMultiCurtains);
            TextViewMultiCurtains.setText(equipmentModelClicked.getEquipmentName());
            RecyclerView recyclerViewMultiCurtains = dialogView.findViewById(R.id.recyclerViewMultiCurtains);
            MultiCurtainAdapter adapter = new MultiCurtainAdapter(CurtainModels, equipmentModelClicked);
            recyclerViewMultiCurtains.setAdapter(adapter);
            recyclerViewMultiCurtains.setLayoutManager(new LinearLayoutManager(context));
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    modbusClient.disconnect();
                    isOpenDialog = false;
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            modbusClient.readHoldingRegisters(new OnRequestBackBms<short[]>() {
                @Override
                public void onSuccess(short[] registers) {
                    // The adapter is updated before the response is logged, and a failed read
                    // leaves it as built.
                    adapter.readMemory(registers);
                    Log.i("myhitec", "Response received: " + Arrays.toString(registers));
                }

                @Override
                public void onFailed(String errMsg) {
                    toast(AppContext.getString(R.string.msgsys_error_error_master), AppContext);
                }
            }, equipmentModelClicked.getIpMaster(), equipmentModelClicked.getPortMaster(), equipmentModelClicked.getWait(), 1, 0, equipmentModelClicked.getLenRead(), true);
        }
    }

    /**
     * Opens the switch dialog with MultiSwitchAdapter laid out in a grid of spanCount columns,
     * then reads the registers and passes the raw array to the adapter's readMemory. Errors while
     * building are printed and swallowed.
     */
    public void openMultiSwitchDialog(Context context, List<SubEquipmentInRoomEntity> SwitchModel, EquipmentModel equipmentModelClicked, int spanCount) {
        try {
            if (!isOpenDialog) {
                isOpenDialog = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
                final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_multi_switch, null);
                builder.setView(dialogView);
                TextView TextViewMultiSwitches = dialogView.findViewById(R.id.TextViewMultiSwitches);
                TextViewMultiSwitches.setText(equipmentModelClicked.getEquipmentName());
                RecyclerView recyclerViewMultiSwitches = dialogView.findViewById(R.id.recyclerViewMultiSwitches);
                MultiSwitchAdapter adapter = new MultiSwitchAdapter(SwitchModel, equipmentModelClicked);
                Log.i("mylen", equipmentModelClicked.getWait() + ":" + equipmentModelClicked.getLenRead());
                recyclerViewMultiSwitches.setAdapter(adapter);
                // GridLayoutManager rejects a spanCount below 1 with IllegalArgumentException,
                // which the outer catch prints.
                recyclerViewMultiSwitches.setLayoutManager(new GridLayoutManager(context, spanCount));
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // disconnect and the flag reset share one try, so an exception from
                        // disconnect skips clearing isOpenDialog.
                        try {
                            modbusClient.disconnect();
                            isOpenDialog = false;
                        } catch (Exception er) {
                            Log.i("mytag", "" + er.getMessage());
                        }
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                modbusClient.readHoldingRegisters(new OnRequestBackBms<short[]>() {
                    @Override
                    public void onSuccess(short[] registers) {
                        adapter.readMemory(registers);
                    }

                    @Override
                    public void onFailed(String errMsg) {
                        toast(AppContext.getString(R.string.msgsys_error_error_master), AppContext);
                    }
                }, equipmentModelClicked.getIpMaster(), equipmentModelClicked.getPortMaster(), equipmentModelClicked.getWait(), 1, 0, equipmentModelClicked.getLenRead(), true);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Shared guard for every open*Dialog method: set when a dialog opens and cleared by that
     * dialog's Cancel handler. While it stays true, every open call returns without showing
     * anything.
     */
    public static boolean isOpenDialog = false;
    /**
     * Built by the constructor from AppContext and replaced each time an instance is created.
     */
    public static ProgressDialog progressDialog;
    /**
     * Created during class initialisation with the no-argument Handler constructor, so it posts to
     * the Looper of the thread that first loads MyCode; that thread needs a Looper, or
     * initialisation throws.
     */
    private static Handler updateMessageHandler = new Handler();
    /**
     * Application-wide context used for the shared ProgressDialog and for the toasts after failed
     * reads; it has to be set before the constructor runs and before any read fails.
     */
    public static Context AppContext;
    /**
     * One client shared by all dialogs; each Cancel handler except the dimmer's calls disconnect
     * on it.
     */
    public static ModbusTcpClient modbusClient = new ModbusTcpClient();
    /**
     * Register image used as the base for every write in this class: writeBitsStringInRegister
     * changes it in place and that same array is sent. Nothing in this class assigns it, so it
     * must already cover the highest start address plus length before any button is pressed.
     */
    public static short[] readShorts;
    /**
     * Index into the RGB adapter that SetColor and Off act on; set to 0 each time an RGB dialog
     * opens with items.
     */
    private static int SelectedRgbPosition = 0;
    /**
     * Colour value for the next SetColor, where "0" marks that nothing has been picked; being
     * static, it persists across RGB dialogs.
     */
    private static String ColorToString = "0";
    public static String urlPanel="https://www.panel.example/";

    /**
     * Reads the cooler's registers once, caches indexes 0 to 6 in the entities that exist and then
     * refreshes the view. The auto or manual panel appears only while power (index 3) is "1",
     * chosen by the mode flag at index 2, and each icon shows on for a value of exactly "1".
     */
    public void readModbusCooler(List<SubEquipmentInRoomEntity> CoolerModels, EquipmentModel equipmentModelClicked, View dialogView) {
        final TextView textViewTemperature = dialogView.findViewById(R.id.textTemperatureCooler);
        final View rel_auto = dialogView.findViewById(R.id.rel_auto_cooler);
        final View rel_manual = dialogView.findViewById(R.id.rel_manual_cooler);
        // Hidden before the read so the auto panel does not show before the state is known; the
        // manual panel keeps its layout visibility until the response arrives.
        rel_auto.setVisibility(View.GONE);
        final ImageView iCoolerPower = dialogView.findViewById(R.id.img_cooler_power);
        final ImageView iCoolerWater = dialogView.findViewById(R.id.img_cooler_water);
        final ImageView iCoolerSlow = dialogView.findViewById(R.id.img_cooler_slow);
        final ImageView iCoolerFast = dialogView.findViewById(R.id.img_cooler_fast);
        final TextView textViewSelected = dialogView.findViewById(R.id.textSetPointCooler);

        modbusClient.readHoldingRegisters(new OnRequestBackBms<short[]>() {
            @Override
            public void onSuccess(short[] registers) {
                // Values are cached before the display code below, and the toggles in
                // openCoolerDialog compare against these strings.
                if (CoolerModels.size() > 0) {
                    CoolerModels.get(0).setValue(readBitsStringInRegister(CoolerModels.get(0).getStartAddress(), CoolerModels.get(0).getLengthAddress(), registers));
                }
                if (CoolerModels.size() > 1) {
                    CoolerModels.get(1).setValue(readBitsStringInRegister(CoolerModels.get(1).getStartAddress(), CoolerModels.get(1).getLengthAddress(), registers));
                }
                if (CoolerModels.size() > 2) {
                    CoolerModels.get(2).setValue(readBitsStringInRegister(CoolerModels.get(2).getStartAddress(), CoolerModels.get(2).getLengthAddress(), registers));
                }
                if (CoolerModels.size() > 3) {
                    CoolerModels.get(3).setValue(readBitsStringInRegister(CoolerModels.get(3).getStartAddress(), CoolerModels.get(3).getLengthAddress(), registers));
                }
                if (CoolerModels.size() > 4) {
                    CoolerModels.get(4).setValue(readBitsStringInRegister(CoolerModels.get(4).getStartAddress(), CoolerModels.get(4).getLengthAddress(), registers));
                }
                if (CoolerModels.size() > 5) {
                    CoolerModels.get(5).setValue(readBitsStringInRegister(CoolerModels.get(5).getStartAddress(), CoolerModels.get(5).getLengthAddress(), registers));
                }
                if (CoolerModels.size() > 6) {
                    CoolerModels.get(6).setValue(readBitsStringInRegister(CoolerModels.get(6).getStartAddress(), CoolerModels.get(6).getLengthAddress(), registers));
                }

                // Both panels are hidden first so that a power-off state shows neither of them.
                rel_manual.setVisibility(View.GONE);
                rel_auto.setVisibility(View.GONE);
                if (CoolerModels.size() > 3) {
                    // Mode is consulted only while power reads "1"; with power off the mode value
                    // is cached but shown nowhere.
                    if (CoolerModels.get(3).getValue().equals("1")) {
                        iCoolerPower.setImageResource(R.drawable.power_on);
                        if (CoolerModels.get(2).getValue().equals("1")) {
                            rel_auto.setVisibility(View.VISIBLE);
                        } else {
                            rel_manual.setVisibility(View.VISIBLE);
                        }

                    } else {
                        iCoolerPower.setImageResource(R.drawable.power_off);
                    }
                }
                if (CoolerModels.size() > 4) {
                    if (CoolerModels.get(4).getValue().equals("1")) {
                        iCoolerWater.setImageResource(R.drawable.cooler_water_on);
                    } else {
                        iCoolerWater.setImageResource(R.drawable.cooler_water_off);
                    }
                }
                if (CoolerModels.size() > 5) {
                    if (CoolerModels.get(5).getValue().equals("1")) {
                        iCoolerSlow.setImageResource(R.drawable.cooler_slow_on);
                    } else {
                        iCoolerSlow.setImageResource(R.drawable.cooler_slow_off);
                    }
                }
                if (CoolerModels.size() > 6) {
                    if (CoolerModels.get(6).getValue().equals("1")) {
                        iCoolerFast.setImageResource(R.drawable.cooler_fast_on);
                    } else {
                        iCoolerFast.setImageResource(R.drawable.cooler_fast_off);
                    }
                }
                if (CoolerModels.size() > 0) {
                    // Fields are parsed as unsigned binary: a field "0000000000011110" shows
                    // Temperature Level: 30 °C.
                    textViewTemperature.setText("Temperature Level: " + Integer.parseInt(CoolerModels.get(0).getValue(), 2) + " °C");
                }
                if (CoolerModels.size() > 1) {
                    textViewSelected.setText("SetPoint: " + Integer.parseInt(CoolerModels.get(1).getValue(), 2) + " °C");
                }

            }

            @Override
            public void onFailed(String errMsg) {
                toast(AppContext.getString(R.string.msgsys_error_error_master), AppContext);
            }
        }, equipmentModelClicked.getIpMaster(), equipmentModelClicked.getPortMaster(), equipmentModelClicked.getWait(), 1, 0, equipmentModelClicked.getLenRead(), true);
    }

    /**
     * Reads indexes 0 to 8, when present, into the entities and updates the views.
     */
    public void readModbusFanCoil(List<SubEquipmentInRoomEntity> FanCoilModels, EquipmentModel equipmentModelClicked, View dialogView) {

        // The power and set-point panels stay hidden until the read shows index 0 or index 2 as
        // "1".
        final TextView textViewTemperature = dialogView.findViewById(R.id.textTemperatureFanCoil);
        final View rel_power = dialogView.findViewById(R.id.rel_power_fan_coil);
        rel_power.setVisibility(View.GONE);
        final View rel_setPoint = dialogView.findViewById(R.id.rel_setPoint_fan_coil);
        rel_setPoint.setVisibility(View.GONE);
        final ImageView iFanCoilOne = dialogView.findViewById(R.id.img_fan_coil_one);
        final ImageView iFanCoilTwo = dialogView.findViewById(R.id.img_fan_coil_two);
        final ImageView iFanCoilTree = dialogView.findViewById(R.id.img_fan_coil_tree);
        final TextView textViewSelected = dialogView.findViewById(R.id.textSetPointFanCoil);

        modbusClient.readHoldingRegisters(new OnRequestBackBms<short[]>() {
            @Override
            public void onSuccess(short[] registers) {
                // Each entity's value is refreshed and its view updated in the same step, so views
                // for missing indexes keep their layout state.
                if (FanCoilModels.size() > 0) {
                    FanCoilModels.get(0).setValue(readBitsStringInRegister(FanCoilModels.get(0).getStartAddress(), FanCoilModels.get(0).getLengthAddress(), registers));
                    if (FanCoilModels.get(0).getValue().equals("1")) {
                        rel_power.setVisibility(View.VISIBLE);
                    } else {
                        rel_power.setVisibility(View.GONE);
                    }

                }
                if (FanCoilModels.size() > 1) {
                    FanCoilModels.get(1).setValue(readBitsStringInRegister(FanCoilModels.get(1).getStartAddress(), FanCoilModels.get(1).getLengthAddress(), registers));
                }
                if (FanCoilModels.size() > 2) {
                    FanCoilModels.get(2).setValue(readBitsStringInRegister(FanCoilModels.get(2).getStartAddress(), FanCoilModels.get(2).getLengthAddress(), registers));
                    // The set-point panel follows index 2, the same flag the SetPoint button in
                    // openFanCoilDialog requires.
                    if (FanCoilModels.get(2).getValue().equals("1")) {
                        rel_setPoint.setVisibility(View.VISIBLE);
                    } else {
                        rel_setPoint.setVisibility(View.GONE);
                    }
                }
                if (FanCoilModels.size() > 3) {
                    FanCoilModels.get(3).setValue(readBitsStringInRegister(FanCoilModels.get(3).getStartAddress(), FanCoilModels.get(3).getLengthAddress(), registers));
                }
                if (FanCoilModels.size() > 4) {
                    FanCoilModels.get(4).setValue(readBitsStringInRegister(FanCoilModels.get(4).getStartAddress(), FanCoilModels.get(4).getLengthAddress(), registers));
                    if (FanCoilModels.get(4).getValue().equals("1")) {
                        iFanCoilOne.setImageResource(R.drawable.fan_coil_on);
                    } else {
                        iFanCoilOne.setImageResource(R.drawable.fan_coil_off);
                    }
                }
                if (FanCoilModels.size() > 5) {
                    FanCoilModels.get(5).setValue(readBitsStringInRegister(FanCoilModels.get(5).getStartAddress(), FanCoilModels.get(5).getLengthAddress(), registers));
                    if (FanCoilModels.get(5).getValue().equals("1")) {
                        iFanCoilTwo.setImageResource(R.drawable.fan_coil_on);
                    } else {
                        iFanCoilTwo.setImageResource(R.drawable.fan_coil_off);
                    }
                }
                if (FanCoilModels.size() > 6) {
                    FanCoilModels.get(6).setValue(readBitsStringInRegister(FanCoilModels.get(6).getStartAddress(), FanCoilModels.get(6).getLengthAddress(), registers));
                    if (FanCoilModels.get(6).getValue().equals("1")) {
                        iFanCoilTree.setImageResource(R.drawable.fan_coil_on);
                    } else {
                        iFanCoilTree.setImageResource(R.drawable.fan_coil_off);
                    }
                }
                if (FanCoilModels.size() > 7) {
                    FanCoilModels.get(7).setValue(readBitsStringInRegister(FanCoilModels.get(7).getStartAddress(), FanCoilModels.get(7).getLengthAddress(), registers));
                    // Temperature and set point are binary fields: "10110" shows 22 °C, and the
                    // set point at index 8 is the field SetPoint writes in openFanCoilDialog.
                    textViewTemperature.setText("Temperature Level: " + Integer.parseInt(FanCoilModels.get(7).getValue(), 2) + " °C");
                }
                if (FanCoilModels.size() > 8) {
                    FanCoilModels.get(8).setValue(readBitsStringInRegister(FanCoilModels.get(8).getStartAddress(), FanCoilModels.get(8).getLengthAddress(), registers));
                    textViewSelected.setText("SetPoint: " + Integer.parseInt(FanCoilModels.get(8).getValue(), 2) + " °C");
                }

            }

            @Override
            public void onFailed(String errMsg) {
                // A failed read leaves the panels hidden and the cached values unchanged, and
                // shows a toast through AppContext.
                toast(AppContext.getString(R.string.msgsys_error_error_master), AppContext);
            }
        }, equipmentModelClicked.getIpMaster(), equipmentModelClicked.getPortMaster(), equipmentModelClicked.getWait(), 1, 0, equipmentModelClicked.getLenRead(), true);
    }
}
