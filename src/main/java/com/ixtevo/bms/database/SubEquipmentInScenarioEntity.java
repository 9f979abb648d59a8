/*
 * Maps the link rows that place a sub-equipment entry in a scenario, together with the value it
 * takes there.
 */
package com.ixtevo.bms.database;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * value is part of the unique key, so one sub-equipment entry may appear in the same scenario
 * several times with different values, but never twice with the same value.
 */
@Entity(
        tableName = AppConst.SUB_EQUIPMENT_IN_SCENARIO_TABLE,
        indices = {@Index(value = {"scenarioInRoomId", "subEquipmentInRoomId", "value"}, unique = true)}
)
public class SubEquipmentInScenarioEntity {

    @PrimaryKey(autoGenerate = true)
    private int id;
    // Neither id field is declared as a foreign key, so the caller must set both; the repository
    // writes them unchanged.
    private int scenarioInRoomId;
    private int subEquipmentInRoomId;
    private String value;

    public int getId() {
        return id;
    }

    public int getScenarioInRoomId() {
        return scenarioInRoomId;
    }

    public int getSubEquipmentInRoomId() {
        return subEquipmentInRoomId;
    }

    public String getValue() {
        return value;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setScenarioInRoomId(int scenarioInRoomId) {
        this.scenarioInRoomId = scenarioInRoomId;
    }

    public void setSubEquipmentInRoomId(int subEquipmentInRoomId) {
        this.subEquipmentInRoomId = subEquipmentInRoomId;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
