/*
 * Maps each row of the equipment-in-room table to a bean whose private fields Room reaches through
 * the getters and setters.
 */
package com.ixtevo.bms.database;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The unique index spans four fields together. The same equipmentName may repeat with another
 * roomId, categoryId or systemName, but a second row matching on all four breaks the index. The
 * index names fields as strings, so renaming a field means updating it here too.
 */
@Entity(
        tableName = AppConst.EQUIPMENT_IN_ROOM_TABLE,
        indices = {@Index(value = {"systemName", "roomId", "categoryId", "equipmentName"},
                unique = true)}
)
public class EquipmentInRoomEntity {
    // Left at 0, Room assigns a new id on insert; a nonzero id is written as given.
    @PrimaryKey(autoGenerate = true)
    private int id;
    private int roomId;
    private String systemName;
    private String equipmentName;
    private int categoryId;
    private boolean favorite;
    private boolean inScenario;

    public int getCategoryId() {
        return categoryId;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public int getId() {
        return id;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getSystemName() {
        return systemName;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isInScenario() {
        return inScenario;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInScenario(boolean inScenario) {
        this.inScenario = inScenario;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }
}
