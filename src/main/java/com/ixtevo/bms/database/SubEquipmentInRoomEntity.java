/*
 * Maps rows of the sub-equipment table. Each row is tied to a parent equipment-in-room row through
 * equipmentInRoomId and carries a name, voiceCommand, value, startAddress and lengthAddress.
 */
package com.ixtevo.bms.database;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Uniqueness covers five fields but not value, so two rows that differ only in value clash, while
 * changing value on an existing row never breaks the index.
 */
@Entity(
        tableName = AppConst.SUB_EQUIPMENT_IN_ROOM_TABLE,
        indices = {@Index(value = {"equipmentInRoomId", "subEquipmentName", "voiceCommand", "startAddress", "lengthAddress"}, unique = true)}
)
public class SubEquipmentInRoomEntity {

    @PrimaryKey(autoGenerate = true)
    private int id;

    // Holds the parent's id, and the repository inserts these rows without filling it, so whoever
    // builds them must set it first. No foreign key is declared, so the database neither checks
    // that the parent exists nor removes children when it goes.
    private int equipmentInRoomId;

    private String subEquipmentName;

    private String voiceCommand;

    private String value;

    private int startAddress;

    private int lengthAddress;

    public int getEquipmentInRoomId() {
        return equipmentInRoomId;
    }

    public int getId() {
        return id;
    }

    public int getLengthAddress() {
        return lengthAddress;
    }

    public int getStartAddress() {
        return startAddress;
    }

    public String getSubEquipmentName() {
        return subEquipmentName;
    }

    public String getValue() {
        return value;
    }

    public String getVoiceCommand() {
        return voiceCommand;
    }

    public void setEquipmentInRoomId(int equipmentInRoomId) {
        this.equipmentInRoomId = equipmentInRoomId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLengthAddress(int lengthAddress) {
        this.lengthAddress = lengthAddress;
    }

    public void setStartAddress(int startAddress) {
        this.startAddress = startAddress;
    }

    public void setSubEquipmentName(String subEquipmentName) {
        this.subEquipmentName = subEquipmentName;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setVoiceCommand(String voiceCommand) {
        this.voiceCommand = voiceCommand;
    }
}
