/*
 * Gives screens one lifecycle-aware entry point to the data by forwarding each call unchanged to a
 * BmsRepository the view model creates for itself. LiveData reads come back from the DAO, and
 * writes are queued on the repository's shared thread pool. Several methods have names that differ
 * from the repository method they call, which matters when tracing callers.
 */
package com.ixtevo.bms.database;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.ixtevo.bms.model.EquipmentModel;
import com.ixtevo.bms.model.RoomModel;
import com.ixtevo.bms.model.ScenarioModel;

import java.util.List;

/**
 * Extends AndroidViewModel so the framework can build it with the Application that the repository
 * constructor needs.
 */
public class BmsViewModel extends AndroidViewModel {

    private BmsRepository repository;

    public BmsViewModel(Application application) {
        super(application);
        // Each view model builds its own repository, but the repository's executor and Handler are
        // static. All instances therefore still share one pool of write threads and one toast
        // thread.
        repository = new BmsRepository(application);
    }

    public LiveData<List<RoomModel>> getAllRooms() {
        return repository.getAllRooms();
    }

    public LiveData<List<EquipmentModel>> getAllFavoriteEquipment() {
        return repository.getAllFavoriteEquipment();
    }

    /**
     * Maps to getAllEquipmentWithCategory; part and number are passed in that order and the
     * repository multiplies them before reaching the DAO.
     */
    public LiveData<List<EquipmentModel>> getEquipmentCategoryLiveData(int categoryId, int part, int number) {
        return repository.getAllEquipmentWithCategory(categoryId, part, number);
    }

    public LiveData<List<EquipmentModel>> getAllEquipmentLiveData(int roomId) {
        return repository.getAllEquipmentInRoom(roomId);
    }

    public LiveData<List<EquipmentModel>> getRoomEquipmentCategoryLiveData(int roomId, int categoryId) {
        return repository.getAllEquipmentInRoomWithCategory(roomId, categoryId);
    }

    public LiveData<List<EquipmentCategoryEntity>> getAllEquipmentCategories() {
        return repository.getAllEquipmentCategories();
    }

    /**
     * Returns before anything is written. The parent and its sub-equipment rows are inserted later
     * on a pool thread, and failures show up only as a toast.
     */
    public void insertEquipmentInRoom(EquipmentInRoomEntity equipmentInRoomEntity, List<SubEquipmentInRoomEntity> subEquipmentInRoomEntities) {
        repository.insertEquipmentInRoom(equipmentInRoomEntity, subEquipmentInRoomEntities);
    }

    public LiveData<List<SubEquipmentInRoomEntity>> getSubEquipmentRoomLiveData(int roomId) {
        return repository.getAllSubEquipmentInRoom(roomId);
    }

    public LiveData<List<SubEquipmentInRoomEntity>> getSubEquipmentLiveData(int equipmentInRoomId) {
        return repository.getSubEquipmentByEquipmentInRoomId(equipmentInRoomId);
    }

    public void insertRoom(RoomEntity roomEntity) {
        repository.insertRoom(roomEntity);
    }

    public void insertAllRoom(List<RoomEntity> roomEntities) {
        repository.insertAllRoom(roomEntities);
    }

    /**
     * Queued on a pool thread, so the tables may still hold data when this returns.
     */
    public void clearAllTables() {
        repository.clearAllTables();
    }

    public void updateEquipmentInRoom(EquipmentInRoomEntity equipmentInRoomEntity) {
        repository.updateEquipmentInRoom(equipmentInRoomEntity);
    }

    public LiveData<Integer> getCountEquipments() {
        return repository.getCountEquipments();
    }

    public LiveData<Integer> getCountRooms() {
        return repository.getCountRooms();
    }

    public LiveData<EquipmentInRoomEntity> getEquipmentInRoomLiveData(int id) {
        return repository.getEquipmentInRoomById(id);
    }

    public void insertEquipmentCategory(EquipmentCategoryEntity equipmentCategoryEntity) {
        repository.insertEquipmentCategory(equipmentCategoryEntity);
    }

    public void insertAllEquipmentCategory(List<EquipmentCategoryEntity> equipmentCategoryEntities) {
        repository.insertAllEquipmentCategory(equipmentCategoryEntities);
    }

    public void updateScenarioInRoom(ScenarioInRoomEntity scenarioInRoom) {
        repository.updateScenarioInRoom(scenarioInRoom);
    }

    /**
     * Same deferred write as insertEquipmentInRoom; each sub-equipment entry must already hold its
     * scenarioInRoomId.
     */
    public void insertScenarioInRoom(ScenarioInRoomEntity scenarioInRoom, List<SubEquipmentInScenarioEntity> subEquipmentInScenarioEntities) {
        repository.insertScenarioInRoom(scenarioInRoom, subEquipmentInScenarioEntities);
    }

    /**
     * Despite the name, this returns SubEquipmentInRoomEntity rows looked up by scenario id, not
     * SubEquipmentInScenarioEntity rows.
     */
    public LiveData<List<SubEquipmentInRoomEntity>> getSubEquipmentScenariosLiveData(int scenarioId) {
        return repository.getSubEquipmentInScenarioId(scenarioId);
    }

    public LiveData<List<ScenarioModel>> getScenariosLiveData(int roomId) {
        return repository.getAllScenarioInRoom(roomId);
    }

    public LiveData<List<ScenarioModel>> getAllFavoriteScenario() {
        return repository.getAllFavoriteScenario();
    }

    /**
     * Maps to getScenarioInRoomById.
     */
    public LiveData<ScenarioInRoomEntity> getScenarioRoomLiveData(int scenarioId) {
        return repository.getScenarioInRoomById(scenarioId);
    }

}
