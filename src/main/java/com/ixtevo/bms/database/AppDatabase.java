/*
 * Registers the six entity tables at schema version 1 and hands out one process-wide database,
 * bms_database, whose bmsDao gives access to them.
 */
package com.ixtevo.bms.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's Room database; AppDatabase_Impl is its generated code. One instance per process.
 */
@Database(entities = {RoomEntity.class, EquipmentCategoryEntity.class, EquipmentInRoomEntity.class,
        ScenarioInRoomEntity.class, SubEquipmentInRoomEntity.class, SubEquipmentInScenarioEntity.class},
        version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static volatile AppDatabase INSTANCE;

    public abstract BmsDao bmsDao();

    public static AppDatabase getDatabase(Context context) {
        // Double-checked locking. The volatile field lets the unlocked check see a fully built
        // instance, and the second check inside the lock stops two threads from building two
        // databases.
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "bms_database").build();
                }
            }
        }
        return INSTANCE;
    }
}
