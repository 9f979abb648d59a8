/*
 * Shows a horizontal strip of equipment categories above a three-column grid of that category's
 * equipment, both fed by LiveData from BmsViewModel. The first non-empty category list fills the
 * strip and loads the first category; tapping a category loads that one instead. Both paths go
 * through filterEquipment, which keeps a single observed equipment LiveData and applies its list
 * only while replaceEquipment is armed. Tapping a grid item reads its sub-equipment once and hands
 * it to a MyCode dialog picked from the system name. The favorite icon flips the stored favorite
 * flag.
 */
package com.ixtevo.bms;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtevo.bms.adapter.CategoryAdapter;
import com.ixtevo.bms.adapter.EquipmentAdapter;
import com.ixtevo.bms.app.MyCode;
import com.ixtevo.bms.database.BmsViewModel;
import com.ixtevo.bms.database.EquipmentCategoryEntity;
import com.ixtevo.bms.database.EquipmentInRoomEntity;
import com.ixtevo.bms.database.SubEquipmentInRoomEntity;
import com.ixtevo.bms.model.EquipmentModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceActivity extends BaseActivity {

    private RecyclerView recycler_category, recycler_equipment;
    private CategoryAdapter categoryAdapter;
    private EquipmentAdapter equipmentAdapter;
    private BmsViewModel bmsViewModel;
    private MyCode myCode;
    /**
     * replaceEquipment marks that the next non-null equipment list should replace the grid
     * contents; it is cleared after one use so later emissions are ignored.
     */
    boolean replaceEquipment = false;
    boolean isUpdating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);

        // Locks the screen to landscape and hides the status and navigation bars; onResume applies
        // the same window settings again each time the activity returns.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        myCode = new MyCode();
        bmsViewModel = new ViewModelProvider(this).get(BmsViewModel.class);


        recycler_equipment = findViewById(R.id.recycler_equipment);
        recycler_category = findViewById(R.id.recycler_category);

        // Categories scroll sideways in their normal order, while equipment is laid out three
        // items per row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DeviceActivity.this, RecyclerView.HORIZONTAL, false);
        recycler_category.setLayoutManager(linearLayoutManager);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(DeviceActivity.this, 3);
        recycler_equipment.setLayoutManager(gridLayoutManager);
        // The grid starts with an empty list; setEquipment in filterEquipment supplies its
        // contents later.
        equipmentAdapter = new EquipmentAdapter(DeviceActivity.this, new ArrayList<>());
        recycler_equipment.setAdapter(equipmentAdapter);

        // The strip starts empty, so the getItemCount() == 0 test below holds until the first
        // non-empty category list has been applied.
        categoryAdapter = new CategoryAdapter(DeviceActivity.this, Collections.emptyList(),false);
        recycler_category.setAdapter(categoryAdapter);

        // Tapping a category arms replaceEquipment and loads that category's equipment into the
        // grid.
        categoryAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                EquipmentCategoryEntity equipmentCategoryEntity = categoryAdapter.getEquipmentCategoryAt(position);
                replaceEquipment = true;
                filterEquipment(equipmentCategoryEntity.getId());
            }
        });

        // Only a non-empty emission that arrives while the strip is still empty is used. Example:
        // an emission of [A (id 4), B] fills the strip with A and B, hides the empty placeholder
        // and loads the equipment of category 4.
        bmsViewModel.getAllEquipmentCategories().observe(this, equipment_categories -> {
            if (!equipment_categories.isEmpty() && categoryAdapter.getItemCount() == 0) {
                categoryAdapter.setEquipmentCategory(equipment_categories);
                findViewById(R.id.lil_empty).setVisibility(View.GONE);
                replaceEquipment = true;
                filterEquipment(equipment_categories.get(0).getId());
            }
        });


        equipmentAdapter.setOnItemClickListener(new EquipmentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The lookup uses the adapter position that was clicked, so it must run before the
                // adapter's list is replaced.
                EquipmentModel equipmentModel = equipmentAdapter.getEquipmentAt(position);
                LiveData<List<SubEquipmentInRoomEntity>> subEquipmentLiveData = bmsViewModel.getSubEquipmentLiveData(equipmentModel.getId());
                subEquipmentLiveData.observe(DeviceActivity.this, subEquipmentEntities -> {
                    // The observer removes itself on its first emission, so each tap opens at most
                    // one dialog even if the sub-equipment rows change later.
                    subEquipmentLiveData.removeObservers(DeviceActivity.this);
                    if (subEquipmentEntities != null) {
                        String systemName = equipmentModel.getSystemName();
                        // The tests run in order and the first substring match wins; contains is
                        // case-sensitive, so "fanCoil" must match that exact casing. A name that
                        // matches none of them opens nothing.
                        if (systemName.contains("lump")) {
                            // Example: 5 sub-equipment rows give a size of 3, and 2 rows give 2.
                            // The full list is still passed along with the size.
                            int size = subEquipmentEntities.size() > 3 ? 3 : subEquipmentEntities.size(); // cap size to 3
                            myCode.openMultiSwitchDialog(DeviceActivity.this, subEquipmentEntities, equipmentModel, size);

                        } else if (systemName.contains("temp")) {
                            myCode.openTemperatureDialog(DeviceActivity.this, subEquipmentEntities, equipmentModel);
                        } else if (systemName.contains("curtain")) {
                            myCode.openMultiCurtainDialog(DeviceActivity.this, subEquipmentEntities, equipmentModel);
                        } else if (systemName.contains("rgb")) {
                            myCode.openMultiRgbDialog(DeviceActivity.this, subEquipmentEntities, equipmentModel);
                        } else if (systemName.contains("alarm")) {
                            myCode.openMultiAlarmDialog(DeviceActivity.this, subEquipmentEntities, equipmentModel);
                        } else if (systemName.contains("cooler")) {
                            myCode.openCoolerDialog(DeviceActivity.this, subEquipmentEntities, equipmentModel);
                        } else if (systemName.contains("fanCoil")) {
                            myCode.openFanCoilDialog(DeviceActivity.this, subEquipmentEntities, equipmentModel);
                        }
                    }
                });

            }
        });


        equipmentAdapter.setOnImageFavoriteClickListener(position -> {
            EquipmentModel equipmentModel = equipmentAdapter.getEquipmentAt(position);
            isUpdating = false;
            LiveData<EquipmentInRoomEntity> equipmentInRoomLiveData = bmsViewModel.getEquipmentInRoomLiveData(equipmentModel.getId());

            equipmentInRoomLiveData.observe(DeviceActivity.this, equipmentInRoomEntity -> {
                equipmentInRoomLiveData.removeObservers(DeviceActivity.this);
                // The observer acts on its first emission alone and removes itself, so the emission
                // that the update causes doesn't toggle the favorite back. isUpdating is reset on
                // every click.
                if (equipmentInRoomEntity != null && !isUpdating) {
                    isUpdating = true;
                    // The flag is set on both the stored entity and the in-memory model, so the
                    // grid can redraw at once without waiting for the equipment list to reload.
                    boolean newFavoriteState = !equipmentInRoomEntity.isFavorite();
                    equipmentInRoomEntity.setFavorite(newFavoriteState);
                    equipmentModel.setFavorite(newFavoriteState);
                    bmsViewModel.updateEquipmentInRoom(equipmentInRoomEntity);
                    // The whole grid is redrawn, because only the model at this position changed
                    // and no finer notification is sent.
                    equipmentAdapter.notifyDataSetChanged();
                }
            });

        });

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The static dialog flag in MyCode is cleared once back handling has run.
        MyCode.isOpenDialog = false;
    }


    /**
     * Builds a free-form speech-recognition request for Persian (fa-IR) that identifies this
     * package as the caller.
     */
    private Intent getRecognizerIntent() {
        Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa-IR");
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
        return recognizerIntent;
    }



    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each time the activity comes to the front, it stores itself in the static
        // MyCode.AppContext field.
        MyCode.AppContext = this;
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    /**
     * Holds the one equipment LiveData currently observed. It is null until the first
     * filterEquipment call and is replaced on each later call.
     */
    private LiveData<List<EquipmentModel>> equipmentCategoryLiveData;

    private void filterEquipment(int categoryId) {
        // Only the chosen category's list is observed.
        if (equipmentCategoryLiveData != null) {
            equipmentCategoryLiveData.removeObservers(DeviceActivity.this);
        }
        equipmentCategoryLiveData = bmsViewModel.getEquipmentCategoryLiveData(categoryId, 0, 100);
        equipmentCategoryLiveData.observe(DeviceActivity.this, equipmentModels -> {
            // The list is applied only while replaceEquipment is set, so each category selection
            // replaces the grid once.
            if (equipmentModels != null && replaceEquipment) {
                equipmentAdapter.setEquipment(equipmentModels);
                replaceEquipment = false;
            }
        });
    }
}
