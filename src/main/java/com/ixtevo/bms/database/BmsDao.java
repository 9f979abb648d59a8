/*
 * Declares the database operations that Room implements over the six tables: inserts and updates
 * take entity objects, and every query returns LiveData. A LiveData query runs off the main thread
 * once observed and re-runs whenever a table it reads changes. For example, a later insert into
 * equipment_in_room pushes a new list to observers of the equipment queries. The join queries add
 * roomName and categoryName from the parent tables for the model classes.
 */
package com.ixtevo.bms.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.ixtevo.bms.model.EquipmentModel;
import com.ixtevo.bms.model.RoomModel;
import com.ixtevo.bms.model.ScenarioModel;

import java.util.List;

/**
 * insertRoom replaces any row that clashes on id or on the unique roomName. The ABORT inserts
 * return the new row id and throw on a duplicate id, or on a parent id with no row, because
 * foreign keys are enforced on every connection.
 */
@Dao
public interface BmsDao {


//    Dành cho rooms
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertRoom(RoomEntity roomEntity);

    @Query("SELECT * FROM rooms")
    LiveData<List<RoomModel>> getAllRooms();

    /**
     * roomName has a unique index, so at most one row matches. Observers receive null when none
     * does.
     */
    @Query("SELECT * FROM rooms WHERE roomName =:roomName")
    LiveData<RoomModel> getRoomByName(String roomName);

    @Query("SELECT COUNT(*) FROM rooms")
    LiveData<Integer> getCountRooms();



//    Dành cho equipment_category
    @Insert
    void insertEquipmentCategory(EquipmentCategoryEntity equipmentCategoryEntity);

    /**
     * Sorted with SQLite's default binary collation, so uppercase names come before lowercase
     * ones.
     */
    @Query("SELECT * FROM equipment_categories ORDER BY categoryName")
    LiveData<List<EquipmentCategoryEntity>> getAllEquipmentCategories();




//    Dành cho equipment_in_room
    @Insert(onConflict = OnConflictStrategy.ABORT)
    long insertEquipmentInRoom(EquipmentInRoomEntity equipmentInRoomEntity);

    /**
     * Matches the row by primary key. An entity whose id is not in the table changes nothing.
     */
    @Update
    void updateEquipmentInRoom(EquipmentInRoomEntity equipmentInRoomEntity);

    @Query("SELECT * FROM equipment_in_room WHERE id =:equipmentInRoomId")
    LiveData<EquipmentInRoomEntity> getEquipmentInRoomById(int equipmentInRoomId);

    /**
     * The INNER JOIN drops equipment whose categoryId has no row in equipment_categories, since
     * that column has no foreign key. The join to rooms always matches because roomId is enforced.
     */
    @Query("SELECT equipment_in_room.*, rooms.roomName AS roomName, equipment_categories.categoryName AS categoryName FROM equipment_in_room " +
            "INNER JOIN rooms ON equipment_in_room.roomId = rooms.id " +
            "INNER JOIN equipment_categories ON equipment_in_room.categoryId = equipment_categories.id " +
            "WHERE equipment_in_room.roomId = :roomId")
    LiveData<List<EquipmentModel>> getAllEquipmentInRoom(int roomId);

    @Query("SELECT equipment_in_room.*, rooms.roomName AS roomName, equipment_categories.categoryName AS categoryName FROM equipment_in_room " +
            "INNER JOIN rooms ON equipment_in_room.roomId = rooms.id " +
            "INNER JOIN equipment_categories ON equipment_in_room.categoryId = equipment_categories.id " +
            "WHERE equipment_in_room.roomId = :roomId AND equipment_in_room.categoryId = :categoryId")
    LiveData<List<EquipmentModel>> getAllEquipmentInRoomWithCategory(int roomId, int categoryId);

    /**
     * Finds equipment of one category in every room except roomId, filtered on the inScenario
     * flag, which is compared as a stored integer.
     */
    @Query("SELECT equipment_in_room.*, rooms.roomName AS roomName, equipment_categories.categoryName AS categoryName FROM equipment_in_room " +
            "INNER JOIN rooms ON equipment_in_room.roomId = rooms.id " +
            "INNER JOIN equipment_categories ON equipment_in_room.categoryId = equipment_categories.id " +
            "WHERE equipment_in_room.categoryId = :categoryId AND equipment_in_room.roomId != :roomId AND equipment_in_room.inScenario = :inScenario")
    LiveData<List<EquipmentModel>> getAllEquipmentWithCategory(int categoryId, int roomId, int inScenario);

    /**
     * favorite is an INTEGER column, and only rows storing exactly 1 are returned.
     */
    @Query("SELECT equipment_in_room.*, rooms.roomName AS roomName, equipment_categories.categoryName AS categoryName FROM equipment_in_room " +
            "INNER JOIN rooms ON equipment_in_room.roomId = rooms.id " +
            "INNER JOIN equipment_categories ON equipment_in_room.categoryId = equipment_categories.id " +
            "WHERE equipment_in_room.favorite = 1")
    LiveData<List<EquipmentModel>> getAllFavoriteEquipment();

    @Query("SELECT COUNT(*) FROM equipment_in_room")
    LiveData<Integer> getCountEquipments();



    
//    Dành cho scenario_in_room
    @Insert(onConflict = OnConflictStrategy.ABORT)
    long insertScenarioInRoom(ScenarioInRoomEntity scenarioInRoomEntity);

    @Update
    void updateScenarioInRoom(ScenarioInRoomEntity scenarioInRoomEntity);

    @Query("SELECT * FROM scenario_in_room WHERE id =:scenarioInRoomId")
    LiveData<ScenarioInRoomEntity> getScenarioInRoomById(int scenarioInRoomId);

    /**
     * Only rooms.roomName is added to the scenario columns. Scenarios are removed with their room
     * through the cascade, so none lose their room row.
     */
    @Query("SELECT scenario_in_room.*, rooms.roomName FROM scenario_in_room " +
            "INNER JOIN rooms ON scenario_in_room.roomId = rooms.id " +
            "WHERE scenario_in_room.roomId = :roomId")
    LiveData<List<ScenarioModel>> getAllScenarioInRoom(int roomId);

    @Query("SELECT scenario_in_room.*, rooms.roomName FROM scenario_in_room " +
            "INNER JOIN rooms ON scenario_in_room.roomId = rooms.id " +
            "WHERE scenario_in_room.favorite = 1")
    LiveData<List<ScenarioModel>> getAllFavoriteScenario();

    




//    Dành cho sub_equipment_in_room
    @Insert(onConflict = OnConflictStrategy.ABORT)
    long insertSubEquipmentInRoom(SubEquipmentInRoomEntity subEquipmentInRoomEntity);


    /**
     * Returns the parts of one equipment row. They leave the results when that equipment row is
     * deleted, through the cascade.
     */
    @Query("SELECT * FROM sub_equipment_in_room " +
            "WHERE equipmentInRoomId = :equipmentInRoomId")
    LiveData<List<SubEquipmentInRoomEntity>> getAllSubEquipmentInRoom(int equipmentInRoomId);


    @Query("SELECT * FROM sub_equipment_in_room WHERE equipmentInRoomId =:equipmentInRoomId")
    LiveData<List<SubEquipmentInRoomEntity>> getSubEquipmentByEquipmentInRoomId(int equipmentInRoomId);




//    Dành cho sub_equipment_in_scenario
    @Insert
    void insertEquipmentInScenario(SubEquipmentInScenarioEntity subEquipmentInScenarioEntity);

    /**
     * Joins each scenario entry to its scenario row and its sub-equipment row, renaming
     * scenario_in_room.systemName to scenarioName and taking voiceCommand from the sub-equipment
     * row. Entries whose parents are gone never appear, because both foreign keys cascade.
     */
    @Query("SELECT sub_equipment_in_scenario.*, scenario_in_room.systemName AS scenarioName, sub_equipment_in_room.voiceCommand AS voiceCommand  FROM sub_equipment_in_scenario " +
            "INNER JOIN scenario_in_room ON sub_equipment_in_scenario.scenarioInRoomId = scenario_in_room.id " +
            "INNER JOIN sub_equipment_in_room ON sub_equipment_in_scenario.subEquipmentInRoomId = sub_equipment_in_room.id " +
            "WHERE scenario_in_room.id = :scenarioInRoomId")
    LiveData<List<SubEquipmentInRoomEntity>> getSubEquipmentInScenarioId(int scenarioInRoomId);



}
