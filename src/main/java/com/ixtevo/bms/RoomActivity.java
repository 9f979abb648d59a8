/*
 * Shows a landscape, full-screen control screen with a room list, a category grid, an equipment
 * grid and a scenario grid, all filled from BmsViewModel LiveData. Picking a room or category
 * swaps the observed equipment source, and the shared replaceEquipment flag lets one emission
 * replace the equipment grid. Scenario taps and voice commands read the room's holding registers
 * through the static MyCode.modbusClient and write back a changed block, while equipment taps open
 * a dialog chosen by system name. Favorite stars flip a stored flag through one-shot observers
 * guarded by the static isUpdating, and onResume points MyCode.AppContext at this activity for
 * later toasts.
 */
package com.ixtevo.bms;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtevo.bms.adapter.CategoryAdapter;
import com.ixtevo.bms.adapter.EquipmentAdapter;
import com.ixtevo.bms.adapter.RoomAdapter;
import com.ixtevo.bms.adapter.ScenarioAdapter;
import com.ixtevo.bms.app.Log;
import com.ixtevo.bms.app.MyCode;
import com.ixtevo.bms.app.NetworkStateHelper;
import com.ixtevo.bms.database.BmsViewModel;
import com.ixtevo.bms.database.EquipmentCategoryEntity;
import com.ixtevo.bms.database.EquipmentInRoomEntity;
import com.ixtevo.bms.database.ScenarioInRoomEntity;
import com.ixtevo.bms.database.SubEquipmentInRoomEntity;
import com.ixtevo.bms.modbus.OnRequestBackBms;
import com.ixtevo.bms.model.EquipmentModel;
import com.ixtevo.bms.model.RoomModel;
import com.ixtevo.bms.model.ScenarioModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomActivity extends BaseActivity {

    /**
     * Set true by the first room load, by a room click and by a category click, and cleared by
     * whichever equipment observer first receives a non-null list.
     */
    boolean replaceEquipment = false;
    /**
     * True while a scenario read and write cycle is in flight, so a second scenario tap in that
     * time only shows a toast.
     */
    boolean scenarioRunning;
    private BmsViewModel bmsViewModel;
    private RecyclerView recycler_scenario, recycler_rooms, recycler_equipment , recycler_category;
    private TextView textRoomMainName;
    private RoomAdapter roomAdapter;
    private EquipmentAdapter equipmentAdapter;
    private ScenarioAdapter scenarioAdapter;
    private CategoryAdapter categoryAdapter;
    /**
     * Null until the rooms load or a room is clicked; the voice result handler and filterEquipment
     * read its id and master address, so both need a room chosen first.
     */
    private RoomModel selectRoom;
    /**
     * Instance holder for the register bit helpers, dialogs and toasts, while the Modbus client,
     * AppContext and isOpenDialog are static members of MyCode.
     */
    private MyCode myCode;
    /**
     * Starts true, so a favorite observer changes nothing unless its own click cleared the flag
     * first.
     */
    private static boolean isUpdating = true;
    // The list sources of the chosen room or category, dropped when another one is chosen.
    private LiveData<List<EquipmentModel>> equipmentLiveData;
    private LiveData<List<ScenarioModel>> scenariosLiveData;

    /**
     * Assigned only in initializeSpeechRecognizer and null otherwise, which is why onStop and
     * onDestroy check it before use.
     */
    private SpeechRecognizer speechRecognizer;
    // Toggles the sub-equipment whose voice command matches the recognized text
    ActivityResultLauncher<Intent> speechLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // A cancelled recognition returns no OK result or no data, and then nothing is
                // toggled.
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    ArrayList<String> resultsList = result.getData().getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (resultsList != null && !resultsList.isEmpty()) {
                        // Only the top-ranked candidate is matched; any lower-ranked alternatives
                        // in the list are ignored.
                        String spokenCommand = resultsList.get(0);
                        // The observer acts on the room's sub-equipment list once per recognition.
                        // Matching is exact and case-sensitive against the trimmed top result.
                        LiveData<List<SubEquipmentInRoomEntity>> subEquipmentsLiveData = bmsViewModel.getSubEquipmentRoomLiveData(selectRoom.getId());
                        subEquipmentsLiveData.observe(RoomActivity.this, subEquipments -> {
                            subEquipmentsLiveData.removeObservers(RoomActivity.this);
                            for (SubEquipmentInRoomEntity subEquipment : subEquipments) {
                                // Only the spoken text is trimmed, so a stored command with extra
                                // spaces or other letter case never matches.
                                if (spokenCommand.trim().equals(subEquipment.getVoiceCommand())) {
                                    try {
                                        // This is a read-modify-write: the room's register block,
                                        // getLenRead registers long, is read from its master
                                        // first, and the toggle is computed from that fresh copy
                                        // rather than from stored state.
                                        MyCode.modbusClient.readHoldingRegisters(new OnRequestBackBms<short[]>() {
                                            @Override
                                            public void onSuccess(short[] response) {
                                                // The whole block just read is written back with
                                                // only the matched field replaced, so every other
                                                // field keeps the value from this read; a field
                                                // reading "1" becomes "0", and any other value, such
                                                // as "0", becomes "1".
                                                MyCode.modbusClient.writeMultiRegister(new OnRequestBackBms<String>() {
                                                            @Override
                                                            public void onSuccess(String message) {
                                                            }

                                                            // Both write callbacks are empty, so the user sees
                                                            // no result of the toggle on this screen.
                                                            @Override
                                                            public void onFailed(String message) {
                                                            }
                                                        },
                                                        selectRoom.getIpMaster(),
                                                        selectRoom.getPortMaster(),
                                                        1,
                                                        0,
                                                        MyCode.writeBitsStringInRegister(
                                                                subEquipment.getStartAddress(),
                                                                subEquipment.getLengthAddress(),
                                                                myCode.readBitsStringInRegister(
                                                                        subEquipment.getStartAddress(),
                                                                        subEquipment.getLengthAddress(),
                                                                        response
                                                                ).equals("1") ? "0" : "1",
                                                                response
                                                        )
                                                );
                                            }

                                            // When the read fails the write is never sent, and the
                                            // field keeps its value on the device.
                                            @Override
                                            public void onFailed(String error) {
                                            }
                                        }, selectRoom.getIpMaster(),
                                                selectRoom.getPortMaster(),
                                                selectRoom.getWait(),
                                                1,
                                                0,
                                                selectRoom.getLenRead(),
                                                false
                                        );
                                    } catch (Exception e) {
                                        // Exceptions thrown while issuing the request are only
                                        // printed, and the loop then stops at the break below.
                                        e.printStackTrace();
                                    }
                                    // Stops after the first sub-equipment whose command matches,
                                    // so at most one field is toggled for each recognition.
                                    break;
                                }
                            }
                        });
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room);
        // The screen is locked to landscape, matching the side-by-side menu and content layout
        // below.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The status bar is hidden by a window flag and the navigation bar by system UI flags; the
        // menu toggle and onResume repeat these steps so the bars stay hidden after those events.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        View button_mic = findViewById(R.id.button_mic);
        button_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The free-form language model is requested because commands are arbitrary
                    // phrases compared with stored text.
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    NetworkStateHelper stateHelper = new NetworkStateHelper();
                    // The recognition language follows connectivity: with a connection the tag
                    // "fa-IR" is sent, and without one "en-US" is sent.
                    if (stateHelper.checkConnection(RoomActivity.this)) {
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa-IR");
                    } else {
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
                    }
                    // The recognized phrases come back to speechLauncher, which matches them
                    // against the selected room's voice commands.
                    speechLauncher.launch(intent);

                } catch (ActivityNotFoundException e) {
                    // Thrown when no installed activity handles the recognize-speech intent.
                    Toast.makeText(getApplicationContext(), "Speech recognition service not available", Toast.LENGTH_SHORT).show();
                }
            }
        });
        View lilMenu = findViewById(R.id.lil_menu);
        ImageView menuButton = findViewById(R.id.menu_button);
        View lilMain = findViewById(R.id.main_content);

        // The casts require both views to sit in a LinearLayout; any other parent type throws
        // ClassCastException here.
        LinearLayout.LayoutParams menuParams = (LinearLayout.LayoutParams) lilMenu.getLayoutParams();
        LinearLayout.LayoutParams mainParams = (LinearLayout.LayoutParams) lilMain.getLayoutParams();

        // The initial split shows the menu: 0.8 of the width for content and 0.2 for the menu.
        mainParams.weight = 0.8f;
        menuParams.weight = 0.2f;

        lilMenu.setLayoutParams(menuParams);
        lilMain.setLayoutParams(mainParams);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

                LinearLayout.LayoutParams menuParamsNow = (LinearLayout.LayoutParams) lilMenu.getLayoutParams();
                LinearLayout.LayoutParams mainParamsNow = (LinearLayout.LayoutParams) lilMain.getLayoutParams();

                // Exact float comparison holds because the menu weight is only ever set to the
                // literals 0.2f or 0f; at 0.2f the menu collapses to 0 with content at 1.0 and a
                // filter icon, otherwise it returns to 0.8/0.2 with a close icon.
                if (menuParamsNow.weight == 0.2f) {
                    mainParamsNow.weight = 1.0f;
                    menuParamsNow.weight = 0f;
                    menuButton.setImageResource(R.drawable.baseline_filter_alt_24);
                } else {
                    mainParamsNow.weight = 0.8f;
                    menuParamsNow.weight = 0.2f;
                    menuButton.setImageResource(R.drawable.baseline_close_24);
                }
                // Setting the params again makes the views lay out with the new weights.
                lilMenu.setLayoutParams(menuParamsNow);
                lilMain.setLayoutParams(mainParamsNow);
            }
        });

        // Both must exist before any adapter or observer callback below runs, since every handler
        // uses them.
        myCode = new MyCode();
        // The view model is scoped to this activity through ViewModelProvider, so all observers
        // below share one instance.
        bmsViewModel = new ViewModelProvider(this).get(BmsViewModel.class);

        recycler_scenario = findViewById(R.id.recycler_scenario);
        recycler_rooms = findViewById(R.id.recycler_rooms);
        recycler_equipment = findViewById(R.id.recycler_equipment);
        recycler_category = findViewById(R.id.recycler_category);
        textRoomMainName = findViewById(R.id.textRoomMainName);

        // Scenarios and categories use two-column grids, equipment three columns, and rooms a
        // vertical list.
        recycler_scenario.setLayoutManager(new GridLayoutManager(this, 2));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recycler_rooms.setLayoutManager(linearLayoutManager);
        recycler_category.setLayoutManager(new GridLayoutManager(this, 2));
        recycler_equipment.setLayoutManager(new GridLayoutManager(this, 3));

        // All adapters start empty, and the LiveData observers below supply their items.
        scenarioAdapter = new ScenarioAdapter(new ArrayList<>(), true);
        recycler_scenario.setAdapter(scenarioAdapter);
        scenarioAdapter.setOnImageFavoriteClickListener(po -> {
            // The item is also updated in memory, so the adapter's model matches the stored
            // favorite without a reload.
            ScenarioModel item = scenarioAdapter.getScenarioAt(po);
            // isUpdating is static, so it is shared by every RoomActivity instance and by both
            // favorite handlers. Clearing it arms the observer below for exactly one toggle. The
            // observer then sets it back and removes itself, so the emission caused by its own
            // update is ignored, and one tap flips the stored favorite once.
            isUpdating = false;
            LiveData<ScenarioInRoomEntity> scenarioLiveData = bmsViewModel.getScenarioRoomLiveData(item.getId());
            scenarioLiveData.observe(RoomActivity.this, scenarioEntity -> {
                scenarioLiveData.removeObservers(RoomActivity.this);
                if (scenarioEntity != null && !isUpdating) {
                    isUpdating = true;
                    // The stored value is inverted, so a stored true is saved as false and a
                    // stored false as true.
                    boolean newFavoriteStatus = !scenarioEntity.isFavorite();
                    scenarioEntity.setFavorite(newFavoriteStatus);
                    item.setFavorite(newFavoriteStatus);
                    bmsViewModel.updateScenarioInRoom(scenarioEntity);
                }
            });
        });
        scenarioAdapter.setOnItemClickListener(position -> {
            // Only one scenario write may run at a time. The flag is cleared after the write
            // succeeds or fails, after the read fails or returns no registers, and on back press.
            if (!scenarioRunning) {
                scenarioRunning = true;
                ScenarioModel scenario = scenarioAdapter.getScenarioAt(position);
                // These are the scenario's own sub-equipment entries, not the room's, and the
                // observer takes only the first emission.
                LiveData<List<SubEquipmentInRoomEntity>> subEquipmentsLiveData = bmsViewModel.getSubEquipmentScenariosLiveData(scenario.getId());
                subEquipmentsLiveData.observe(RoomActivity.this, subEquipments -> {
                    subEquipmentsLiveData.removeObservers(RoomActivity.this);
                    if (subEquipments != null) {
                        try {
                            // The scenario's own master address, wait time and read length are
                            // used here, not those of selectRoom.
                            MyCode.modbusClient.readHoldingRegisters(new OnRequestBackBms<short[]>() {
                                @Override
                                public void onSuccess(short[] response) {
                                    // A null or empty register block clears the running flag
                                    // without writing anything.
                                    if (response != null && response.length > 0) {
                                        // myCode.writeMemory builds the outgoing block from the
                                        // block just read and the scenario's sub-equipment, so
                                        // registers the scenario does not cover keep their current
                                        // values.
                                        MyCode.modbusClient.writeMultiRegister(new OnRequestBackBms<String>() {
                                                    @Override
                                                    public void onSuccess(String message) {
                                                        scenarioRunning = false;
                                                    }

                                                    @Override
                                                    public void onFailed(String message) {
                                                        scenarioRunning = false;
                                                    }
                                                },
                                                scenario.getIpMaster(),
                                                scenario.getPortMaster(),
                                                1,
                                                0,
                                                myCode.writeMemory(response, subEquipments)
                                        );
                                    } else {
                                        scenarioRunning = false;
                                    }
                                }

                                @Override
                                public void onFailed(String error) {
                                    // The toast uses MyCode.AppContext, which onResume sets to
                                    // this activity.
                                    myCode.toast(MyCode.AppContext.getString(R.string.msgsys_error_error_master), MyCode.AppContext);
                                    scenarioRunning = false;
                                }
                            }, scenario.getIpMaster(), scenario.getPortMaster(), scenario.getWait(), 1, 0, scenario.getLenRead(), false);
                        } catch (Exception e) {
                            // An exception thrown while issuing the read is only printed here.
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Shown when a tap arrives while an earlier scenario's read or write is still
                // pending.
                myCode.toast("Scenario Running...", MyCode.AppContext);
            }

        });


        // Both adapters start empty; the room observer and the equipment sources fill them.
        roomAdapter = new RoomAdapter(new ArrayList<>());
        equipmentAdapter = new EquipmentAdapter(RoomActivity.this, new ArrayList<>());
        recycler_rooms.setAdapter(roomAdapter);
        recycler_equipment.setAdapter(equipmentAdapter);

        // The category grid starts empty, and setEquipmentCategory supplies the list from the
        // observer below.
        categoryAdapter = new CategoryAdapter(RoomActivity.this, Collections.emptyList(), true);
        recycler_category.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                EquipmentCategoryEntity entity = categoryAdapter.getEquipmentCategoryAt(position);
                // This arms one list replacement. The category observer and any earlier room
                // observer share replaceEquipment, so whichever of them emits first consumes it.
                replaceEquipment = true;
                // filterEquipment reads selectRoom's id, so a room must already be chosen when a
                // category is tapped.
                filterEquipment(entity.getId());
            }

        });

        bmsViewModel.getAllEquipmentCategories().observe(RoomActivity.this, equipmentCategories -> {
            // The grid is filled once: an empty list is skipped, and later emissions are ignored
            // once the adapter holds items.
            if (!equipmentCategories.isEmpty() && categoryAdapter.getItemCount() == 0) {
                categoryAdapter.setEquipmentCategory(equipmentCategories);
            }
        });

        bmsViewModel.getAllRooms().observe(RoomActivity.this, rooms -> {
            // The room list is filled once, on the first non-empty emission, and the first room is
            // then selected automatically; later room changes do not refresh the list.
            if (!rooms.isEmpty() && roomAdapter.getItemCount() == 0) {
                roomAdapter.setRooms(rooms);
                // The empty-state view is hidden only once rooms exist, so with no rooms it stays
                // visible.
                findViewById(R.id.lil_empty).setVisibility(View.GONE);
                selectRoom = rooms.get(0);
                textRoomMainName.setText(selectRoom.getRoomName());
                // Arms one equipment-grid replacement for the first room before its source is
                // attached.
                replaceEquipment = true;
                fetchEquipmentForRoom(selectRoom.getId());
            }
        });

        roomAdapter.setOnItemClickListener(position -> {
            // A room tap makes the room current for voice commands and category filters, and
            // resets the equipment view to all of that room's equipment.
            selectRoom = roomAdapter.getRoomAt(position);
            textRoomMainName.setText(selectRoom.getRoomName());
            replaceEquipment = true;
            fetchEquipmentForRoom(selectRoom.getId());
        });


        equipmentAdapter.setOnItemClickListener(new EquipmentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                EquipmentModel equipmentModel = equipmentAdapter.getEquipmentAt(position);
                // The observer runs once, on the first emission of this equipment's sub-entries,
                // and then removes itself.
                LiveData<List<SubEquipmentInRoomEntity>> subEquipmentLiveData = bmsViewModel.getSubEquipmentLiveData(equipmentModel.getId());
                subEquipmentLiveData.observe(RoomActivity.this, subEquipmentEntities -> {
                    subEquipmentLiveData.removeObservers(RoomActivity.this);
                    if (subEquipmentEntities != null) {
                        String systemName = equipmentModel.getSystemName();
                        Log.i("mytest", equipmentModel.getSystemName());
                        // The dialog is chosen by case-sensitive substring tests in this order,
                        // and the first hit wins; a name containing both "temp" and "curtain"
                        // opens the temperature dialog, and a name matching none opens nothing.
                        if (systemName.contains("lump")) {
                            int size = subEquipmentEntities.size();
                            // The count passed to the switch dialog is capped at three: five
                            // sub-entries pass 3, two pass 2.
                            if (size > 3) {
                                size = 3;
                            }
                            myCode.openMultiSwitchDialog(RoomActivity.this, subEquipmentEntities, equipmentModel, size);
                        } else if (systemName.contains("temp")) {
                            myCode.openTemperatureDialog(RoomActivity.this, subEquipmentEntities, equipmentModel);
                        } else if (systemName.contains("curtain")) {
                            myCode.openMultiCurtainDialog(RoomActivity.this, subEquipmentEntities, equipmentModel);
                        } else if (systemName.contains("rgb")) {
                            myCode.openMultiRgbDialog(RoomActivity.this, subEquipmentEntities, equipmentModel);
                        } else if (systemName.contains("alarm")) {
                            myCode.openMultiAlarmDialog(RoomActivity.this, subEquipmentEntities, equipmentModel);
                        } else if (systemName.contains("cooler")) {
                            myCode.openCoolerDialog(RoomActivity.this, subEquipmentEntities, equipmentModel);
                        } else if (systemName.contains("fanCoil")) {
                            myCode.openFanCoilDialog(RoomActivity.this, subEquipmentEntities, equipmentModel);
                        }
                    }
                });
            }
        });
        equipmentAdapter.setOnImageFavoriteClickListener(po -> {
            // Clearing isUpdating arms the observer below for one flip of this item's stored
            // favorite.
            EquipmentModel item = equipmentAdapter.getEquipmentAt(po);
            isUpdating = false;
            LiveData<EquipmentInRoomEntity> equipmentInRoomLiveData = bmsViewModel.getEquipmentInRoomLiveData(item.getId());
            equipmentInRoomLiveData.observe(RoomActivity.this, equipmentInRoomEntity -> {
                equipmentInRoomLiveData.removeObservers(RoomActivity.this);
                // This uses the same one-shot guard as the scenario favorite. It flips only while
                // isUpdating is false, and acts on the first emission alone.
                if (equipmentInRoomEntity != null && !isUpdating) {
                    isUpdating = true;
                    boolean newFavoriteStatus = !equipmentInRoomEntity.isFavorite();
                    equipmentInRoomEntity.setFavorite(newFavoriteStatus);
                    item.setFavorite(newFavoriteStatus);
                    bmsViewModel.updateEquipmentInRoom(equipmentInRoomEntity);
                    // The whole grid is redrawn so the star of the changed item shows its new
                    // state.
                    equipmentAdapter.notifyDataSetChanged();
                }
            });
        });
    }

    @Override
    public void onBackPressed() {
        // The superclass call runs first, and then the static dialog flag and the scenario lock
        // are both reset.
        super.onBackPressed();
        MyCode.isOpenDialog = false;
        scenarioRunning = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume so the static context used for toasts points at the visible activity.
        MyCode.AppContext = this;
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }


    /**
     * Starts a recognizer that keeps listening: each result is shown as a toast and listening
     * restarts, while an error only shows a toast and does not restart it. Results here are not
     * matched against voice commands; only the speechLauncher path toggles equipment.
     */
    private void initializeSpeechRecognizer() {
        // When the device has no recognition service, only a toast is shown and speechRecognizer
        // stays null.
        if (SpeechRecognizer.isRecognitionAvailable(this)) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            speechRecognizer.setRecognitionListener(new RecognitionListener() {
                @Override
                public void onReadyForSpeech(Bundle bundle) {
                    Toast.makeText(RoomActivity.this, "Listening...", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onBeginningOfSpeech() {
                    Toast.makeText(RoomActivity.this, "onBeginningOfSpeech...", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onRmsChanged(float v) {
                    Toast.makeText(RoomActivity.this, "onRmsChanged...", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onBufferReceived(byte[] bytes) {
                    Toast.makeText(RoomActivity.this, "onBufferReceived...", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onEndOfSpeech() {
                    Toast.makeText(RoomActivity.this, "onEndOfSpeech...", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(int i) {
                    Toast.makeText(RoomActivity.this, "onError...", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResults(Bundle bundle) {
                    ArrayList<String> resultsList = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    if (resultsList != null && !resultsList.isEmpty()) {
                        String spokenText = resultsList.get(0);
                        Toast.makeText(RoomActivity.this, "You said: " + spokenText, Toast.LENGTH_SHORT).show();
                    }
                    // Restarting inside onResults makes listening continuous until onStop calls
                    // stopListening or an error stops the cycle.
                    speechRecognizer.startListening(getRecognizerIntent());
                }

                @Override
                public void onPartialResults(Bundle partialResults) {
                    Toast.makeText(RoomActivity.this, "onPartialResults...", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onEvent(int i, Bundle bundle) {
                    Toast.makeText(RoomActivity.this, "onEvent...", Toast.LENGTH_SHORT).show();
                }
            });
            // The first listening session starts here; later sessions start from onResults.
            speechRecognizer.startListening(getRecognizerIntent());
        } else {
            Toast.makeText(this, "Speech recognition not available on this device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the intent for the in-process recognizer with the language tag "fa" and this package
     * as the caller.
     */
    private Intent getRecognizerIntent() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa");
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
        return intent;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The check is needed because the recognizer exists only after initializeSpeechRecognizer
        // created it.
        if (speechRecognizer != null) {
            speechRecognizer.stopListening();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroy releases the recognizer's connection to the recognition service when the
        // activity ends.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
    }

    /**
     * This loads the room's equipment once through replaceEquipment and keeps its scenarios in
     * sync.
     */
    private void fetchEquipmentForRoom(int roomId) {
        // The previous source is dropped first, so emissions for the old room or category cannot
        // overwrite the grid for the new one.
        if (equipmentLiveData != null) {
            equipmentLiveData.removeObservers(RoomActivity.this);
        }
        equipmentLiveData = bmsViewModel.getAllEquipmentLiveData(roomId);
        equipmentLiveData.observe(RoomActivity.this, equipmentModels -> {
            if (equipmentModels != null) {
                // replaceEquipment lets exactly one emission replace the equipment list. Later
                // database emissions for this room leave the adapter alone until a room or category
                // click sets replaceEquipment again.
                if (replaceEquipment) {
                    equipmentAdapter.setEquipment(equipmentModels);
                    replaceEquipment = false;
                }
            }
        });
        // Scenarios are not gated by replaceEquipment: only the chosen room's are observed, and
        // each of their emissions refreshes the scenario list.
        if (scenariosLiveData != null) {
            scenariosLiveData.removeObservers(RoomActivity.this);
        }
        scenariosLiveData = bmsViewModel.getScenariosLiveData(roomId);
        // Each emission replaces the whole scenario list, with no once-only guard.
        scenariosLiveData.observe(RoomActivity.this, equipmentModels -> {
            if (equipmentModels != null) {
                scenarioAdapter.setScenario(equipmentModels);
            }
        });
    }

    /**
     * Narrows the equipment grid to one category within selectRoom, replacing whichever equipment
     * source was observed before; the scenario source stays the room's.
     */
    private void filterEquipment(int categoryId) {
        if (equipmentLiveData != null) {
            equipmentLiveData.removeObservers(RoomActivity.this);
        }
        equipmentLiveData = bmsViewModel.getRoomEquipmentCategoryLiveData(selectRoom.getId(), categoryId);
        equipmentLiveData.observe(RoomActivity.this, equipmentModels -> {
            if (equipmentModels != null) {
                // Consumes the flag armed by the category click, so only the first filtered list
                // reaches the adapter.
                if (replaceEquipment) {
                    equipmentAdapter.setEquipment(equipmentModels);
                    replaceEquipment = false;
                }
            }
        });
    }

}
