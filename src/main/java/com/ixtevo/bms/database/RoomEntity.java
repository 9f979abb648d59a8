/*
 * Maps a row of the room table, holding a roomName plus systemName, ipMaster, portMaster, wait and
 * lenRead values, to a bean Room reads and writes through its accessors.
 */
package com.ixtevo.bms.database;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * roomName alone is unique, so two rooms with the same name cannot coexist even under different
 * systemName values. When such a clash is raised as a constraint error, the repository's room
 * inserts show it as a toast.
 */
@Entity(tableName = AppConst.ROOM_TABLE, indices = {@Index(value = "roomName", unique = true)})

public class RoomEntity {
    // Left at 0, Room generates the id on insert.
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String roomName;
    private String systemName;
    private String ipMaster;
    private int portMaster;
    private int wait;
    private int lenRead;

    public int getId() {
        return id;
    }

    public String getIpMaster() {
        return ipMaster;
    }

    public int getLenRead() {
        return lenRead;
    }

    public int getPortMaster() {
        return portMaster;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getSystemName() {
        return systemName;
    }

    public int getWait() {
        return wait;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIpMaster(String ipMaster) {
        this.ipMaster = ipMaster;
    }

    public void setLenRead(int lenRead) {
        this.lenRead = lenRead;
    }

    public void setPortMaster(int portMaster) {
        this.portMaster = portMaster;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public void setWait(int wait) {
        this.wait = wait;
    }
}
