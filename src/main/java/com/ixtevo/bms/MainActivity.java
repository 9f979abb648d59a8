/*
 * Runs the landscape, full-screen home screen of a building-control panel: it shows device and
 * room counts, favourite scenarios and favourite equipment, all fed by LiveData from BmsViewModel,
 * and opens the room, device, camera and login screens. Tapping a favourite scenario reads holding
 * registers from the scenario's master over Modbus, then writes back a block built from those
 * registers and the scenario's sub-equipment rows. Tapping a favourite equipment opens a control
 * dialog chosen by its system name. Logging in starts a chain of HTTP calls: token, panel,
 * category, rooms, then equipment and scenarios for each room, with each step storing its results
 * through the view model. The flags isUpdating and scenarioRunning, the shared progress dialog and
 * the static MyCode.AppContext are the state these callbacks share.
 */
package com.ixtevo.bms;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtevo.bms.adapter.EquipmentAdapter;
import com.ixtevo.bms.adapter.ScenarioAdapter;
import com.ixtevo.bms.app.EasyPreference;
import com.ixtevo.bms.app.Log;
import com.ixtevo.bms.app.MyCode;
import com.ixtevo.bms.app.NetworkStateHelper;
import com.ixtevo.bms.database.BmsViewModel;
import com.ixtevo.bms.database.EquipmentCategoryEntity;
import com.ixtevo.bms.database.EquipmentInRoomEntity;
import com.ixtevo.bms.database.RoomEntity;
import com.ixtevo.bms.database.ScenarioInRoomEntity;
import com.ixtevo.bms.database.SubEquipmentInRoomEntity;
import com.ixtevo.bms.database.SubEquipmentInScenarioEntity;
import com.ixtevo.bms.modbus.OnRequestBackBms;
import com.ixtevo.bms.model.EquipmentModel;
import com.ixtevo.bms.model.ScenarioModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, which supplies getSelectedTheme, setSelectedTheme and the DARK_THEME and
 * LIGHT_THEME constants used by the theme button.
 */
public class MainActivity extends BaseActivity {
    /**
     * Window in milliseconds for the double back press. A second press less than 2000 ms after the
     * first one leaves the screen.
     */
    private static final int Time_Between_Two_Back = 2000;
    /**
     * Time of the last back press that only showed the leave toast. It starts at 0, so the first
     * press always toasts, because 0 + 2000 is far below the current clock.
     */
    private long TimeBackPressed;
    /**
     * These two lists are filled only by the favourite-scenario and favourite-equipment LiveData
     * observers set up in onCreate.
     */
    RecyclerView recycler_scenario_favorite, recycler_equipment_favorite;
    /**
     * Helper for toasts, Modbus register building, IMEI lookup and the equipment dialogs. It is
     * created once in onCreate.
     */
    private MyCode myCode;
    /**
     * One dialog shared by every HTTP step. Each request shows it in onStart and hides it in
     * onFinish, and a touch outside cannot close it.
     */
    ProgressDialog progressDialog;
    /**
     * Request code sent with requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    /**
     * Permissions checked at startup. Only the ones not yet granted are asked for.
     */
    String[] permissions
            = new String[]{WRITE_EXTERNAL_STORAGE,
            READ_EXTERNAL_STORAGE,
            RECORD_AUDIO,
            READ_PHONE_STATE,
            ACCESS_NETWORK_STATE,
    };
    /**
     * Scoped to this activity through ViewModelProvider. All counts, favourites, lookups and the
     * sync inserts go through it.
     */
    private BmsViewModel bmsViewModel;
    private EquipmentAdapter equipmentAdapter;
    /**
     * Guard for the favourite toggles. It is reset to false before each tap's lookup and set to
     * true when that lookup applies its flip, so one tap changes the stored flag at most once.
     */
    boolean isUpdating;
    private TextView txt_setting, txt_userName;
    private ScenarioAdapter scenarioAdapter;
    /**
     * True while a scenario's Modbus read and write are in progress. Each callback outcome clears
     * it, and so does onBackPressed. While it is true, further scenario taps only show a toast.
     */
    boolean scenarioRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before any findViewById call below, because those calls return views
        // from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fixes the screen to landscape. The grid and card layout below are built for that
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // setSystemUiVisibility replaces the whole flag set rather than adding to it. The second
        // call below therefore leaves only the navigation-hiding flags, and FLAG_FULLSCREEN on the
        // window is what hides the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Static context read by MyCode helpers and by Modbus callbacks for toasts and strings.
        // onResume sets it again, so it points at this screen whenever the screen is visible.
        MyCode.AppContext = this;
        this.myCode = new MyCode();
        try {
            // Looks up this app's own package to show its versionCode. For example, version code
            // 14 is shown as "version app 14".
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;

            String versionCodeString = "version app " + versionCode;
            ((TextView) findViewById(R.id.versionTextView)).setText(versionCodeString);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Toggles between the two themes. Any current value other than DARK_THEME, including an
        // unknown one, switches to dark.
        findViewById(R.id.theme_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String currentTheme = getSelectedTheme();
                if (currentTheme.equals(DARK_THEME)) {
                    setSelectedTheme(LIGHT_THEME);
                } else {
                    setSelectedTheme(DARK_THEME);
                }
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        // The wait message stays the same for every step of the login and sync chain.
        progressDialog.setMessage(getResources().getString(R.string.msgsys_wait));

        bmsViewModel = new ViewModelProvider(this).get(BmsViewModel.class);
        // Asks only for the permissions still missing. The user's answer comes later, in
        // onRequestPermissionsResult.
        checkPermissions();
        txt_setting = findViewById(R.id.textSetting);
        // The panel name is stored under "Name" in the "Bms" preferences by GetBmsPanel. Before
        // the first successful login it is empty, so the label shows nothing.
        String str = EasyPreference.with(this, "Bms").getString("Name", "");
        txt_setting.setText(str);
        txt_userName = findViewById(R.id.textUsername);
        // Shows the user name that GetBmsPanel saved under "UserName". It is empty until a panel
        // fetch returns one.
        String username = EasyPreference.with(this, "Bms").getString("UserName", "");
        txt_userName.setText(username);
        TextView txt_devices = findViewById(R.id.textCountDevice);
        // Each emitted count replaces the label. For example, 12 equipments gives "Device 12", and
        // the same happens for rooms on the next line.
        bmsViewModel.getCountEquipments().observe(this, integer -> txt_devices.setText("Device " + integer));
        TextView txt_Room = findViewById(R.id.textCountRoom);
        bmsViewModel.getCountRooms().observe(this, integer -> txt_Room.setText("Room " + integer));
        recycler_scenario_favorite = findViewById(R.id.recycler_scenario_favorite);
        recycler_equipment_favorite = findViewById(R.id.recycler_equipment_favorite);
        // GridLayoutManager extends LinearLayoutManager, so it fits the declared type. It lays
        // favourite equipment out in 3 columns.
        LinearLayoutManager linearLayoutManager_equipment = new GridLayoutManager(this, 3);
        recycler_equipment_favorite.setLayoutManager(linearLayoutManager_equipment);
        // The scenario adapter starts with an empty list. The favourite-scenario observer fills it
        // once the database emits.
        final List<ScenarioModel> list = new ArrayList<>();
        scenarioAdapter = new ScenarioAdapter(list, false);
        recycler_scenario_favorite.setAdapter(scenarioAdapter);
        // Flips the favourite flag of the tapped scenario. It reads the stored row by id once,
        // inverts its flag, copies the new value onto the adapter's model and writes the row back.
        scenarioAdapter.setOnImageFavoriteClickListener(position -> {
            ScenarioModel scenarioModel = scenarioAdapter.getScenarioAt(position);
            // Reset before each lookup, so the one-shot observer below is allowed to apply exactly
            // one flip for this tap.
            isUpdating = false;
            LiveData<ScenarioInRoomEntity> scenarioLiveData = bmsViewModel.getScenarioRoomLiveData(scenarioModel.getId());
            scenarioLiveData.observe(this, scenarioInRoomEntity -> {
                // Removing the observer on its first value makes this a one-time read. Otherwise
                // the update below would make the LiveData emit again, and the flag would flip
                // back and forth.
                scenarioLiveData.removeObservers(this);
                if (scenarioInRoomEntity != null) {
                    if (!isUpdating) {
                        isUpdating = true;
                        // For example, a stored true becomes false. The same value goes to the
                        // adapter's model, so the star matches before the favourite list is
                        // emitted again.
                        boolean isFavorite = !scenarioInRoomEntity.isFavorite();
                        scenarioInRoomEntity.setFavorite(isFavorite);
                        scenarioModel.setFavorite(isFavorite);
                        bmsViewModel.updateScenarioInRoom(scenarioInRoomEntity);
                    }
                }
            });
        });
        // On every emission the empty placeholder is shown first and hidden only for a non-empty
        // list. A null list leaves the placeholder visible and the adapter unchanged.
        bmsViewModel.getAllFavoriteScenario().observe(this, models -> {
            findViewById(R.id.lil_empty_scenario_favorite).setVisibility(View.VISIBLE);
            if (models != null) {
                if (models.size() > 0)
                    findViewById(R.id.lil_empty_scenario_favorite).setVisibility(View.GONE);
                scenarioAdapter.setScenario(models);
            }
        });
        // Runs a scenario. The scenarioRunning flag lets only one run go at a time, and a tap
        // during a run only shows the "Scenario Running..." toast.
        scenarioAdapter.setOnItemClickListener(position -> {
            if (!scenarioRunning) {
                scenarioRunning = true;
                ScenarioModel scenarioModel = scenarioAdapter.getScenarioAt(position);
                // Loads the sub-equipment rows linked to this scenario id. They give the values
                // that writeMemory puts into the register block.
                LiveData<List<SubEquipmentInRoomEntity>> subEquipmentsLiveData = bmsViewModel.getSubEquipmentScenariosLiveData(scenarioModel.getId());
                subEquipmentsLiveData.observe(this, subEquipmentInScenarioEntities -> {
                    // One-time read, like the favourite toggle. A later database change must not
                    // start the Modbus exchange again.
                    subEquipmentsLiveData.removeObservers(this);
                    if (subEquipmentInScenarioEntities != null) {
                        try {
                            // First reads getLenRead() holding registers from the scenario's
                            // master at its IP and port, using its wait value. The write is then
                            // built on the registers currently stored there.
                            MyCode.modbusClient.readHoldingRegisters(new OnRequestBackBms<short[]>() {
                                @Override
                                public void onSuccess(short[] registers) {
                                    // A null or empty read ends the run without writing, and
                                    // clears the flag so the next tap can start.
                                    if (registers != null && registers.length > 0) {
                                        // Writes the block that writeMemory builds from the
                                        // registers just read and the scenario's sub-equipment
                                        // rows back to the same master. Success or failure of the
                                        // write both clear scenarioRunning.
                                        MyCode.modbusClient.writeMultiRegister(new OnRequestBackBms<String>() {
                                            @Override
                                            public void onSuccess(String result) {
                                                scenarioRunning = false;
                                            }

                                            @Override
                                            public void onFailed(String error) {
                                                scenarioRunning = false;
                                            }
                                        }, scenarioModel.getIpMaster(), scenarioModel.getPortMaster(), 1, 0, myCode.writeMemory(registers, subEquipmentInScenarioEntities));
                                    } else {
                                        scenarioRunning = false;
                                    }
                                }

                                @Override
                                public void onFailed(String error) {
                                    // A failed read shows the master-error toast through the
                                    // static context, then frees the guard.
                                    myCode.toast(MyCode.AppContext.getString(R.string.msgsys_error_error_master), MyCode.AppContext);
                                    scenarioRunning = false;
                                }
                            }, scenarioModel.getIpMaster(), scenarioModel.getPortMaster(), scenarioModel.getWait(), 1, 0, scenarioModel.getLenRead(), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                myCode.toast("Scenario Running...", MyCode.AppContext);
            }

        });
        // The equipment adapter also starts empty. The favourite-equipment observer below fills
        // it.
        List<EquipmentModel> equipmentModelList = new ArrayList<>();
        equipmentAdapter = new EquipmentAdapter(this, equipmentModelList);
        recycler_equipment_favorite.setAdapter(equipmentAdapter);
        // On each emission this observer sets the list and sets both click listeners again. Those
        // listeners look up the adapter position at tap time, so they always act on the latest
        // list.
        bmsViewModel.getAllFavoriteEquipment().observe(this, equipmentModels -> {
            // Same placeholder rule as for scenarios: it is shown by default and hidden only when
            // at least one favourite equipment exists.
            findViewById(R.id.lil_empty_equipment_favorite).setVisibility(View.VISIBLE);
            if (equipmentModels != null) {
                if (equipmentModels.size() > 0)
                    findViewById(R.id.lil_empty_equipment_favorite).setVisibility(View.GONE);
                equipmentAdapter.setEquipment(equipmentModels);
                equipmentAdapter.setOnItemClickListener(new EquipmentAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        EquipmentModel equipmentModel = equipmentAdapter.getEquipmentAt(position);
                        // One-time read of the tapped equipment's sub-equipment rows, which are
                        // passed to the chosen dialog.
                        LiveData<List<SubEquipmentInRoomEntity>> subEquipmentLiveData = bmsViewModel.getSubEquipmentLiveData(equipmentModel.getId());
                        subEquipmentLiveData.observe(MainActivity.this, subEquipmentModels -> {
                            subEquipmentLiveData.removeObservers(MainActivity.this);
                            if (subEquipmentModels != null) {
                                String systemName = equipmentModel.getSystemName();
                                // Picks the dialog by a case-sensitive substring of the system
                                // name, and the first match in this order wins. For example,
                                // "lump_kitchen" opens the multi-switch dialog, and a name
                                // containing both "temp" and "cooler" opens the temperature
                                // dialog. A name matching none of these opens nothing.
                                if (systemName.contains("lump")) {
                                    // The multi-switch dialog is given at most 3 switches. With 5
                                    // sub-equipments m becomes 3, and with 2 it stays 2.
                                    int m = subEquipmentModels.size();
                                    if (m > 3) {
                                        m = 3;
                                    }
                                    myCode.openMultiSwitchDialog(MainActivity.this, subEquipmentModels, equipmentModel, m);
                                } else if (systemName.contains("temp")) {
                                    myCode.openTemperatureDialog(MainActivity.this, subEquipmentModels, equipmentModel);
                                } else if (systemName.contains("curtain")) {
                                    myCode.openMultiCurtainDialog(MainActivity.this, subEquipmentModels, equipmentModel);
                                } else if (systemName.contains("rgb")) {
                                    myCode.openMultiRgbDialog(MainActivity.this, subEquipmentModels, equipmentModel);
                                } else if (systemName.contains("alarm")) {
                                    myCode.openMultiAlarmDialog(MainActivity.this, subEquipmentModels, equipmentModel);
                                } else if (systemName.contains("cooler")) {
                                    myCode.openCoolerDialog(MainActivity.this, subEquipmentModels, equipmentModel);
                                } else if (systemName.contains("fanCoil")) {
                                    myCode.openFanCoilDialog(MainActivity.this, subEquipmentModels, equipmentModel);
                                }
                            }
                        });

                    }
                });
                // Favourite toggle for equipment. It works like the scenario toggle: one-time read
                // by id, flag inverted, model updated, then the row is written back.
                equipmentAdapter.setOnImageFavoriteClickListener(position -> {
                    EquipmentModel equipmentModel = equipmentAdapter.getEquipmentAt(position);
                    // Reset before each tap so this tap's lookup can apply its single flip.
                    isUpdating = false;
                    LiveData<EquipmentInRoomEntity> equipmentInRoomLiveData = bmsViewModel.getEquipmentInRoomLiveData(equipmentModel.getId());
                    equipmentInRoomLiveData.observe(MainActivity.this, equipmentInRoomEntity -> {
                        // Removed at once, so the write below does not trigger another flip.
                        equipmentInRoomLiveData.removeObservers(MainActivity.this);
                        if (equipmentInRoomEntity != null) {
                            if (!isUpdating) {
                                isUpdating = true;
                                boolean isFavorite = !equipmentInRoomEntity.isFavorite();
                                equipmentInRoomEntity.setFavorite(isFavorite);
                                equipmentModel.setFavorite(isFavorite);
                                bmsViewModel.updateEquipmentInRoom(equipmentInRoomEntity);
                            }
                        }
                    });
                });
            }
        });

        // The setup card opens the login dialog, which starts the whole sync chain.
        findViewById(R.id.card_setup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoginDialog();
            }
        });
        findViewById(R.id.card_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getLaunchIntentForPackage returns null when that package is not installed or has
                // no launcher activity, so the else branch shows a long toast instead of crashing.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.mm.android.DMSS");

                // Check if the camera application is installed
                if (intent != null) {
                    // Open the camera application
                    startActivity(intent);
                } else {
                    // Camera application is not installed
                    Toast.makeText(MainActivity.this, "اپلیکیشن نصب نیست", Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.card_roomView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The room and device cards open their screens on top of this one. When the user
                // comes back, onResume restores the full-screen flags and the static context.
                Intent intent = new Intent(MainActivity.this, RoomActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.card_deviceView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, DeviceActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving or pressing back also clears the scenario guard, so the next scenario tap can
        // start a run again.
        scenarioRunning = false;
        // Traced example: the last toast was at 10000 ms. A press at 11500 exits, because 10000 +
        // 2000 > 11500. A press at 12500 toasts again and sets TimeBackPressed to 12500.
        if (TimeBackPressed + Time_Between_Two_Back > System.currentTimeMillis()) {
            super.onBackPressed();
            return;

        } else {
            // Clears MyCode's open-dialog flag on the first press, before the leave toast is
            // shown.
            MyCode.isOpenDialog = false;
            myCode.toast(getString(R.string.msgsys_leave), MainActivity.this);
        }
        TimeBackPressed = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Thread.interrupted only tests and clears the interrupt status of the calling thread,
        // which here is the main thread.
        Thread.interrupted();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the static context back at this screen after another activity had it, and applies
        // the full-screen flags again after returning.
        MyCode.AppContext = this;
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }


    /**
     * Gathers every permission that is not yet granted and requests them all in one call. It
     * returns true only when nothing is missing. Below API 23 (M) the loop adds nothing, because
     * those permissions are granted at install time, so it returns true.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                result = ContextCompat.checkSelfPermission(this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The missing permissions go out as one array under MULTIPLE_PERMISSIONS, so the
                // system shows them in a single request flow.
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            }
            return false;

        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for MULTIPLE_PERMISSIONS are handled. Any other request code does nothing
        // here.
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {

                // Only the first grant result decides the branch. An empty result array, which the
                // system sends when the request is interrupted, takes the else branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // All permissions granted
                } else {
                    // Permission denied
                    String Permission_Denied = "";
                    for (String per : permissions) {
                        Permission_Denied += "\n" + per;
                    }
                }
            }
            break;
        }
    }

    /**
     * First step of the sync chain. It checks the network, posts the credentials as JSON to the
     * panel's token endpoint and, when the reply is a 200 with access_token, passes that token and
     * customer_id on to GetBmsPanel. With no connection it shows only the internet-error toast.
     */
    private void Login_Panel(String UserName, String Password) {
        NetworkStateHelper networkStateHelper = new NetworkStateHelper();
        if (networkStateHelper.checkConnection(this)) {

            JSONObject jsonParam = new JSONObject();
            StringEntity entity = null;
            try {
                // Request body fields for the token endpoint: a non-guest login with remember_me
                // set.
                jsonParam.put("guest", false);
                jsonParam.put("username", UserName);
                jsonParam.put("password", Password);
                jsonParam.put("remember_me", true);
                entity = new StringEntity(jsonParam.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            AsyncHttpClient client = new AsyncHttpClient();
            // Every request in this chain uses a 20 second timeout on its own client.
            client.setTimeout(20000);
            try {
                String URL = MyCode.urlPanel + "token";
                Log.i("myramin", "REQUST:" + URL + "  Body:" + entity.toString());
                client.post(MainActivity.this, URL, entity, "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (progressDialog != null)
                            progressDialog.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // The response carries the access token, so only the status is logged
                        Log.i("myramin", statusCode + ":responce");
                        try {
                            if (statusCode == (200)) {
                                // A 200 reply without access_token counts as a service error. A
                                // reply with the token but without customer_id makes getString
                                // throw, and the catch below shows the same toast.
                                if (response.has("access_token")) {
                                    GetBmsPanel(response.getString("access_token"), response.getString("customer_id"), UserName, Password);
                                } else {
                                    myCode.toast("" + getString(R.string.msgsys_error_service), MainActivity.this);
                                }

                            } else
                                myCode.toast("" + getString(R.string.msgsys_error_service), MainActivity.this);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            myCode.toast("" + getString(R.string.msgsys_error_service), MainActivity.this);
                        }


                    }

                    // HTTP errors, timeouts and non-JSON bodies all end here with the generic
                    // service-error toast.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Log.i("myramin", errorResponse + "error:" + statusCode);
                        myCode.toast("" + getString(R.string.msgsys_error_service), MainActivity.this);
                    }

                    // onFinish runs after either success or failure, so the dialog shown in
                    // onStart is always closed.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {

                    }
                });

            } catch (Exception e) {
                Log.i("myramin", "error" + e.getMessage());
            }
        } else {
            myCode.toast("" + getString(R.string.msgsys_error_internet), this);
        }
    }

    /**
     * Second step. It calls GetBmsPanel with the token, the device IMEI, the customer id and the
     * stored Login flag. On an "ok" reply it saves the session data, checks the panel's status
     * and, if the panel is active, clears the local tables and starts the category download.
     */
    private void GetBmsPanel(String access_token, String CustomerId, String UserName, String Password) {
        NetworkStateHelper networkStateHelper = new NetworkStateHelper();
        if (networkStateHelper.checkConnection(this)) {

            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", "Bearer " + access_token);
            client.setTimeout(20000);
            try {
                // The login query value comes from preferences. It is false before the first
                // successful panel fetch and true after it.
                client.get(MainActivity.this, MyCode.urlPanel + "apiPos/GetBmsPanel?imei=" + myCode.getIMEINumber(this) + "&customerId=" + CustomerId + "&login=" + EasyPreference.with(this, "Bms").getBoolean("Login", false), null, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (progressDialog != null)
                            progressDialog.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.i("myramin", statusCode + ":responce:" + response);
                        try {
                            if (statusCode == (200)) {
                                // A "response" other than "ok" shows the server's own msg text as
                                // the toast.
                                if (response.getString("response").equals("ok")) {
                                    // The credentials are saved only when tp is present, and with
                                    // them Login=true and tp. Every later request in the chain
                                    // sends tp as its query parameter, and the login dialog
                                    // prefills User and Pass.
                                    if (response.has("tp")) {
                                        EasyPreference.with(MainActivity.this, "Bms").addString("User", UserName).save();
                                        EasyPreference.with(MainActivity.this, "Bms").addString("Pass", Password).save();
                                        EasyPreference.with(MainActivity.this, "Bms").addBoolean("Login", true).save();
                                        EasyPreference.with(MainActivity.this, "Bms").addString("tp", response.getString("tp")).save();


                                    }
                                    // msg holds a JSON-encoded string, so it is parsed a second
                                    // time into an array. Only its first element is read.
                                    JSONArray jsonArray = new JSONArray(response.getString("msg"));
                                    if (jsonArray.length() > 0) {
                                        if (jsonArray.getJSONObject(0).has("Status")) {
                                            // Status true continues the sync, and Status false
                                            // shows the panel-lock toast. A missing Status or an
                                            // empty array ends the chain with no message.
                                            if (jsonArray.getJSONObject(0).getBoolean("Status")) {
                                                if (jsonArray.getJSONObject(0).has("Name")) {
                                                    // Name and UserName are saved first and then read
                                                    // back into the labels, so the screen shows exactly
                                                    // what was stored.
                                                    EasyPreference.with(MainActivity.this, "Bms").addString("Name", jsonArray.getJSONObject(0).getString("Name")).save();
                                                    txt_setting.setText(EasyPreference.with(MainActivity.this, "Bms").getString("Name", ""));
                                                }
                                                if (jsonArray.getJSONObject(0).has("UserName")) {
                                                    EasyPreference.with(MainActivity.this, "Bms").addString("UserName", jsonArray.getJSONObject(0).getString("UserName")).save();
                                                    txt_userName.setText(EasyPreference.with(MainActivity.this, "Bms").getString("UserName", ""));
                                                }
                                                if (jsonArray.getJSONObject(0).has("Debug")) {
                                                    EasyPreference.with(MainActivity.this, "Bms").addBoolean("Debug", jsonArray.getJSONObject(0).getBoolean("Debug")).save();

                                                }
                                                // Tables are cleared before any insert, so the
                                                // download replaces the local data instead of
                                                // merging with it.
                                                bmsViewModel.clearAllTables();
                                                // For the same owner, ViewModelProvider returns the
                                                // instance already stored for this activity.
                                                bmsViewModel = new ViewModelProvider(MainActivity.this).get(BmsViewModel.class);
                                                // Categories are fetched only after a successful
                                                // panel check, and rooms only after categories.
                                                GetBmsCategory(access_token);

                                            } else
                                                myCode.toast(getString(R.string.msgsys_error_panelock), MainActivity.this);

                                        }

                                    }
                                } else
                                    myCode.toast("" + response.getString("msg"), MainActivity.this);

                            } else
                                myCode.toast("" + getString(R.string.msgsys_error_service), MainActivity.this);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            myCode.toast("" + getString(R.string.msgsys_error_service), MainActivity.this);
                        }


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Log.i("myramin", errorResponse + "error:" + statusCode);
                        myCode.toast("" + getString(R.string.msgsys_error_service), MainActivity.this);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {

                    }
                });

            } catch (Exception e) {
                Log.i("myramin", "error" + e.getMessage());
            }
        } else {
            myCode.toast("" + getString(R.string.msgsys_error_internet), this);
        }
    }

    /**
     * Third step. It downloads the equipment categories (Id, Name, SystemName), inserts them all
     * at once and then starts the room download. An empty array stops the chain here without a
     * message.
     */
    private void GetBmsCategory(String access_token) {
        NetworkStateHelper networkStateHelper = new NetworkStateHelper();
        if (networkStateHelper.checkConnection(this)) {

            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", "Bearer " + access_token);
            client.setTimeout(20000);
            try {
                client.get(MainActivity.this, MyCode.urlPanel + "apiPos/GetBmsCategory?tp=" + EasyPreference.with(this, "Bms").getString("tp", ""), null, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (progressDialog != null)
                            progressDialog.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.i("myramin", statusCode + ":responce:" + response);
                        try {
                            if (statusCode == (200)) {
                                if (response.getString("response").equals("ok")) {
                                    // As in the panel reply, msg is a JSON string holding the
                                    // array.
                                    JSONArray jsonArray = new JSONArray(response.getString("msg"));
                                    if (jsonArray.length() > 0) {
                                        List<EquipmentCategoryEntity> listEquipment = new ArrayList<>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            EquipmentCategoryEntity equipmentCategoryEntity = new EquipmentCategoryEntity();
                                            // A missing key in any element throws JSONException.
                                            // The catch then shows the service-error toast and
                                            // inserts nothing from this reply.
                                            equipmentCategoryEntity.setId(jsonObject.getInt("Id"));
                                            equipmentCategoryEntity.setCategoryName(jsonObject.getString("Name"));
                                            equipmentCategoryEntity.setSystemName(jsonObject.getString("SystemName"));
                                            listEquipment.add(equipmentCategoryEntity);

                                        }
                                        // Rooms are requested only when at least one category was
                                        // parsed.
                                        if (listEquipment.size() > 0) {
                                            bmsViewModel.insertAllEquipmentCategory(listEquipment);
                                            GetBmsRooms(access_token);
                                        }
                                    }
                                } else
                                    myCode.toast("" + response.getString("msg"), MainActivity.this);

                            } else
                                myCode.toast("" + getString(R.string.msgsys_error_service), MainActivity.this);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            myCode.toast("" + getString(R.string.msgsys_error_service), MainActivity.this);
                        }


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Log.i("myramin", errorResponse + "error:" + statusCode);
                        myCode.toast("" + getString(R.string.msgsys_error_service), MainActivity.this);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {

                    }
                });

            } catch (Exception e) {
                Log.i("myramin", "error" + e.getMessage());
            }
        } else {
            myCode.toast("" + getString(R.string.msgsys_error_internet), this);
        }
    }

    /**
     * Fourth step. It downloads the rooms with their master connection settings, inserts them,
     * then starts one equipment request for each room. For example, 3 rooms start 3 parallel
     * equipment requests, and each of those can then start its own scenario request.
     */
    private void GetBmsRooms(String access_token) {
        NetworkStateHelper networkStateHelper = new NetworkStateHelper();
        if (networkStateHelper.checkConnection(this)) {

            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", "Bearer " + access_token);
            client.setTimeout(20000);
            try {
                client.get(MainActivity.this, MyCode.urlPanel + "apiPos/GetBmsRooms?tp=" + EasyPreference.with(this, "Bms").getString("tp", ""), null, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (progressDialog != null)
                            progressDialog.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.i("myramin", statusCode + ":responce:" + response);
                        try {
                            if (statusCode == (200)) {
                                if (response.getString("response").equals("ok")) {
                                    JSONArray jsonArray = new JSONArray(response.getString("msg"));
                                    if (jsonArray.length() > 0) {
                                        List<RoomEntity> listRoom = new ArrayList<>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            RoomEntity roomEntity = new RoomEntity();
                                            roomEntity.setId(jsonObject.getInt("Id"));
                                            roomEntity.setRoomName(jsonObject.getString("RoomName"));
                                            roomEntity.setSystemName(jsonObject.getString("SystemName"));
                                            // Each room stores its master's IP and port, and the
                                            // JSON keys ReadMaster and WaitMaster map to lenRead
                                            // and wait.
                                            roomEntity.setIpMaster(jsonObject.getString("IpMaster"));
                                            roomEntity.setPortMaster(jsonObject.getInt("PortMaster"));
                                            roomEntity.setLenRead(jsonObject.getInt("ReadMaster"));
                                            roomEntity.setWait(jsonObject.getInt("WaitMaster"));

                                            listRoom.add(roomEntity);
                                        }
                                        if (listRoom.size() > 0) {
                                            // All rooms are inserted together before any per-room
                                            // request is started.
                                            bmsViewModel.insertAllRoom(listRoom);
                                            for (RoomEntity room : listRoom) {
                                                GetBmsEquipmentInRoom(access_token, room.getId());
                                            }
                                        }
                                    }
                                } else
                                    myCode.toast("" + response.getString("msg"), MainActivity.this);

                            } else
                                myCode.toast("" + getString(R.string.msgsys_error_service), MainActivity.this);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            myCode.toast("" + getString(R.string.msgsys_error_service), MainActivity.this);
                        }


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Log.i("myramin", errorResponse + "error:" + statusCode);
                        myCode.toast("" + getString(R.string.msgsys_error_service), MainActivity.this);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {

                    }
                });

            } catch (Exception e) {
                Log.i("myramin", "error" + e.getMessage());
            }
        } else {
            myCode.toast("" + getString(R.string.msgsys_error_internet), this);
        }
    }

    /**
     * Fifth step, once per room. It downloads that room's equipment, builds each item's
     * sub-equipment list from a nested JSON string and inserts the item together with its list.
     * When the room's array is not empty, it then starts the scenario download for the same room.
     */
    private void GetBmsEquipmentInRoom(String access_token, int RoomId) {
        NetworkStateHelper networkStateHelper = new NetworkStateHelper();
        if (networkStateHelper.checkConnection(this)) {

            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", "Bearer " + access_token);
            client.setTimeout(20000);
            try {
                client.get(MainActivity.this, MyCode.urlPanel + "apiPos/GetBmsEquipmentInRoom?tp=" + EasyPreference.with(this, "Bms").getString("tp", "") + "&roomId=" + RoomId, null, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (progressDialog != null)
                            progressDialog.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.i("myramin", statusCode + ":responce:" + response);
                        try {
                            if (statusCode == (200)) {
                                if (response.getString("response").equals("ok")) {
                                    JSONArray jsonArray = new JSONArray(response.getString("msg"));
                                    // An empty equipment array stops this room here, so no
                                    // scenario request is made for it.
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            EquipmentInRoomEntity equipmentInRoomEntity = new EquipmentInRoomEntity();
                                            equipmentInRoomEntity.setId(jsonObject.getInt("Id"));
                                            equipmentInRoomEntity.setCategoryId(jsonObject.getInt("CategoryId"));
                                            equipmentInRoomEntity.setSystemName(jsonObject.getString("SystemName"));
                                            equipmentInRoomEntity.setRoomId(jsonObject.getInt("RoomId"));
                                            equipmentInRoomEntity.setEquipmentName(jsonObject.getString("EquipmentName"));
                                            equipmentInRoomEntity.setInScenario(jsonObject.getBoolean("InScenario"));
                                            equipmentInRoomEntity.setFavorite(jsonObject.getBoolean("Favorite"));
                                            // SubEquipment is also a JSON-encoded string and needs
                                            // its own parse.
                                            JSONArray jsonSub = new JSONArray(jsonObject.getString("SubEquipment"));
                                            List<SubEquipmentInRoomEntity> subEquipmentModels = new ArrayList<>();
                                            for (int j = 0; j < jsonSub.length(); j++) {
                                                JSONObject jsonObject1 = jsonSub.getJSONObject(j);
                                                SubEquipmentInRoomEntity sub = new SubEquipmentInRoomEntity();
                                                sub.setId(jsonObject1.getInt("Id"));
                                                sub.setEquipmentInRoomId(jsonObject1.getInt("EquipmentInRoomId"));
                                                // VoiceCommand, SubEquipmentName and Value are set
                                                // only when present. The start address, length
                                                // address and ids are required, and a missing one
                                                // aborts the whole reply through the catch.
                                                if (jsonObject1.has("VoiceCommand"))
                                                    sub.setVoiceCommand(jsonObject1.getString("VoiceCommand"));
                                                sub.setStartAddress(jsonObject1.getInt("StartAddress"));
                                                sub.setLengthAddress(jsonObject1.getInt("LengthAddress"));
                                                if (jsonObject1.has("SubEquipmentName"))
                                                    sub.setSubEquipmentName(jsonObject1.getString("SubEquipmentName"));

                                                if (jsonObject1.has("Value"))
                                                    sub.setValue(jsonObject1.getString("Value"));
                                                subEquipmentModels.add(sub);

                                            }
                                            // Equipment with no sub-equipment entries is skipped
                                            // and never stored.
                                            if (subEquipmentModels.size() > 0) {
                                                bmsViewModel.insertEquipmentInRoom(equipmentInRoomEntity, subEquipmentModels);
                                            }
                                        }
                                        // Starts after the loop over this room's equipment has
                                        // run, once for each room.
                                        GetBmsScenarioInRoom(access_token, RoomId);
                                    }
                                } else
                                    myCode.toast("" + response.getString("msg"), MainActivity.this);

                            } else
                                myCode.toast("" + getString(R.string.msgsys_error_service), MainActivity.this);

                        } catch (JSONException e) {
                            // A parse error here logs only the exception message and then shows
                            // the service-error toast.
                            Log.i("myramin", "" + e.getMessage());
                            myCode.toast("" + getString(R.string.msgsys_error_service), MainActivity.this);
                        }


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Log.i("myramin", errorResponse + "error:" + statusCode);
                        myCode.toast("" + getString(R.string.msgsys_error_service), MainActivity.this);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {

                    }
                });

            } catch (Exception e) {
                Log.i("myramin", "error" + e.getMessage());
            }
        } else {
            myCode.toast("" + getString(R.string.msgsys_error_internet), this);
        }
    }

    /**
     * Last step, once per room. It downloads the room's scenarios, each with its own sub-equipment
     * value list, and inserts every scenario that has at least one entry. Nothing further is
     * chained after it.
     */
    private void GetBmsScenarioInRoom(String access_token, int RoomId) {
        NetworkStateHelper networkStateHelper = new NetworkStateHelper();
        if (networkStateHelper.checkConnection(this)) {

            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", "Bearer " + access_token);
            client.setTimeout(20000);
            try {
                client.get(MainActivity.this, MyCode.urlPanel + "apiPos/GetBmsScenarioInRoom?tp=" + EasyPreference.with(this, "Bms").getString("tp", "") + "&roomId=" + RoomId, null, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (progressDialog != null)
                            progressDialog.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.i("myramin", statusCode + ":responce:" + response);
                        try {
                            if (statusCode == (200)) {
                                if (response.getString("response").equals("ok")) {
                                    // msg is parsed from its string form, like the other replies.
                                    // An empty array inserts nothing.
                                    JSONArray jsonArray = new JSONArray(response.getString("msg"));
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            ScenarioInRoomEntity equipmentInRoomEntity = new ScenarioInRoomEntity();
                                            equipmentInRoomEntity.setId(jsonObject.getInt("Id"));
                                            equipmentInRoomEntity.setSystemName(jsonObject.getString("SystemName"));
                                            equipmentInRoomEntity.setRoomId(jsonObject.getInt("RoomId"));
                                            equipmentInRoomEntity.setScenarioName(jsonObject.getString("ScenarioName"));
                                            equipmentInRoomEntity.setFavorite(jsonObject.getBoolean("Favorite"));
                                            JSONArray jsonSub = new JSONArray(jsonObject.getString("SubEquipment"));
                                            List<SubEquipmentInScenarioEntity> subEquipmentModels = new ArrayList<>();
                                            for (int j = 0; j < jsonSub.length(); j++) {
                                                JSONObject jsonObject1 = jsonSub.getJSONObject(j);
                                                SubEquipmentInScenarioEntity sub = new SubEquipmentInScenarioEntity();
                                                sub.setId(jsonObject1.getInt("Id"));
                                                // SubEquipmentInRoomId, ScenarioInRoomId and Value
                                                // are set only when present. Id is required.
                                                if (jsonObject1.has("SubEquipmentInRoomId"))
                                                    sub.setSubEquipmentInRoomId(jsonObject1.getInt("SubEquipmentInRoomId"));
                                                if (jsonObject1.has("ScenarioInRoomId"))
                                                    sub.setScenarioInRoomId(jsonObject1.getInt("ScenarioInRoomId"));
                                                if (jsonObject1.has("Value"))
                                                    sub.setValue(jsonObject1.getString("Value"));
                                                subEquipmentModels.add(sub);

                                            }
                                            // Scenarios without sub-equipment entries are not
                                            // stored, just as for equipment.
                                            if (subEquipmentModels.size() > 0) {
                                                bmsViewModel.insertScenarioInRoom(equipmentInRoomEntity, subEquipmentModels);
                                            }
                                        }
                                    }

                                }

                            } else
                                myCode.toast("" + getString(R.string.msgsys_error_service), MainActivity.this);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            myCode.toast("" + getString(R.string.msgsys_error_service), MainActivity.this);
                        }


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Log.i("myramin", errorResponse + "error:" + statusCode);
                        myCode.toast("" + getString(R.string.msgsys_error_service), MainActivity.this);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {

                    }
                });

            } catch (Exception e) {
                Log.i("myramin", "error" + e.getMessage());
            }
        } else {
            myCode.toast("" + getString(R.string.msgsys_error_internet), this);
        }
    }

    /**
     * Builds the login dialog. It prefills the username and password saved by the last successful
     * panel fetch, shows the device IMEI, and on "start" passes the typed values to Login_Panel.
     */
    public void showLoginDialog() {
        // Not cancelable, so the back key and outside touches do not close it. Only the two
        // buttons do.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(false); // Cannot be canceled
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_login, null);
        builder.setView(dialogView);

        EditText editTextUsername = dialogView.findViewById(R.id.edt_username);
        EditText editTextPassword = dialogView.findViewById(R.id.edt_password);
        editTextUsername.setText(EasyPreference.with(this, "Bms").getString("User", ""));
        editTextPassword.setText(EasyPreference.with(this, "Bms").getString("Pass", ""));
        TextView txtImei = dialogView.findViewById(R.id.textImei);
        // The IMEI comes from MyCode through the static context. GetBmsPanel sends the same value
        // later.
        String Imei = myCode.getIMEINumber(MyCode.AppContext);
        txtImei.setText(Imei);
        // AlertDialog buttons close the dialog on their own after onClick, so start only needs to
        // begin the login.
        builder.setPositiveButton("start", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String username = editTextUsername.getText().toString();
                String password = editTextPassword.getText().toString();

                Login_Panel(username, password);

            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        // With an empty IMEI the dialog is closed right after it is shown, so no login can start
        // without an IMEI.
        if (Imei.length() == 0) {

            dialog.dismiss();
        }

    }


}
