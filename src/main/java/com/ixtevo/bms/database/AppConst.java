/*
 * Holds the table names that the entity annotations refer to, such as EQUIPMENT_CATEGORY_TABLE in
 * EquipmentCategoryEntity; changing a value renames the table that entity maps to.
 */
package com.ixtevo.bms.database;

/**
 * Table names of the Room entities, as AppDatabase_Impl creates them.
 */
public class AppConst {
    public static final String ROOM_TABLE = "rooms";
    public static final String EQUIPMENT_CATEGORY_TABLE = "equipment_categories";
    public static final String EQUIPMENT_IN_ROOM_TABLE = "equipment_in_room";
    public static final String SCENARIO_IN_ROOM_TABLE = "scenario_in_room";
    public static final String SUB_EQUIPMENT_IN_ROOM_TABLE = "sub_equipment_in_room";
    public static final String SUB_EQUIPMENT_IN_SCENARIO_TABLE = "sub_equipment_in_scenario";
}
