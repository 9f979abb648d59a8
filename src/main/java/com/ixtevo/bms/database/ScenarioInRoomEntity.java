/*
 * A row of scenario_in_room. It holds an id the caller sets, a display name, a system name, a
 * favourite flag and the room it belongs to. The foreign key ties roomId to the id of a rooms row,
 * so removing that room also removes this scenario.
 */
package com.ixtevo.bms.database;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.PrimaryKey;

/**
 * A scenario of one room; deleting the room deletes its scenarios.
 */
@Entity(tableName = AppConst.SCENARIO_IN_ROOM_TABLE,
        foreignKeys = {@ForeignKey(entity = RoomEntity.class, parentColumns = "id", childColumns = "roomId", onDelete = ForeignKey.CASCADE)})
public class ScenarioInRoomEntity {
    @PrimaryKey
    private int id;
    private String scenarioName;
    private String systemName;
    // Must match the id of an existing RoomEntity row, as required by the foreign key on this
    // column.
    private int roomId;
    // Stored as an integer column, which is why DashboardTest finds favourites with favorite = 1.
    private boolean favorite;

    public int getId() {
        return id;
    }

    public String getScenarioName() {
        return scenarioName;
    }

    public String getSystemName() {
        return systemName;
    }

    public int getRoomId() {
        return roomId;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setScenarioName(String scenarioName) {
        this.scenarioName = scenarioName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
