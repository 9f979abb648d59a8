/*
 * Defines the Room database for schema version 1. On first open it creates six tables linked by
 * cascading foreign keys, and on later opens it checks each table's columns, indices and foreign
 * keys against the expected layout before use. createOpenHelper hands a RoomOpenHelper delegate to
 * the SQLite open helper from the configuration. On every open that delegate switches on foreign
 * keys, starts the invalidation tracker and forwards lifecycle events to registered callbacks. The
 * tracker watches all six tables so observable queries refresh after writes, one DAO instance is
 * created lazily and shared, and clearAllTables empties every table in one transaction.
 */
package com.ixtevo.bms.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The create statements, the validation block and the identity hash all describe the same schema,
 * so changing one of them without the others makes the hash check or onValidateSchema fail when
 * the database is opened.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO. It is volatile so that the unlocked null check in bmsDao sees a fully built
  // instance that another thread published.
  private volatile BmsDao _bmsDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(1) declares schema version 1. The two strings passed after the delegate are the
    // identity hash and a legacy hash. On open, RoomOpenHelper compares the identity hash with the
    // one stored in room_master_table, so the first string must equal the value inserted at the
    // end of createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs only for a database that has no schema yet. IF NOT EXISTS turns each statement into
        // a no-op for any table or index already present.
        db.execSQL("CREATE TABLE IF NOT EXISTS `rooms` (`id` INTEGER NOT NULL, `roomName` TEXT, `systemName` TEXT, `ipMaster` TEXT, `portMaster` INTEGER NOT NULL, `lenRead` INTEGER NOT NULL, `wait` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The unique index makes roomName a second key, so two rooms can't share a name. Several
        // rows with a NULL name are still allowed, because SQLite treats NULLs as distinct in
        // unique indexes.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_rooms_roomName` ON `rooms` (`roomName`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `equipment_categories` (`id` INTEGER NOT NULL, `categoryName` TEXT, `systemName` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_equipment_categories_categoryName` ON `equipment_categories` (`categoryName`)");
        // equipment_in_room rows are removed when their room is deleted. categoryId is a plain
        // integer with no foreign key, so the database does not tie it to equipment_categories.
        db.execSQL("CREATE TABLE IF NOT EXISTS `equipment_in_room` (`id` INTEGER NOT NULL, `systemName` TEXT, `categoryId` INTEGER NOT NULL, `roomId` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, `equipmentName` TEXT, `inScenario` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`roomId`) REFERENCES `rooms`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE TABLE IF NOT EXISTS `scenario_in_room` (`id` INTEGER NOT NULL, `scenarioName` TEXT, `systemName` TEXT, `roomId` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`roomId`) REFERENCES `rooms`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Deleting a room cascades down the chain: its equipment_in_room rows go, each of those
        // removes its sub_equipment_in_room rows, and those in turn remove the matching
        // sub_equipment_in_scenario rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sub_equipment_in_room` (`id` INTEGER NOT NULL, `equipmentInRoomId` INTEGER NOT NULL, `subEquipmentName` TEXT, `voiceCommand` TEXT, `startAddress` INTEGER NOT NULL, `lengthAddress` INTEGER NOT NULL, `value` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`equipmentInRoomId`) REFERENCES `equipment_in_room`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // A sub_equipment_in_scenario row has two parents and disappears when either its scenario
        // row or its sub-equipment row is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sub_equipment_in_scenario` (`id` INTEGER NOT NULL, `scenarioInRoomId` INTEGER NOT NULL, `subEquipmentInRoomId` INTEGER NOT NULL, `value` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`subEquipmentInRoomId`) REFERENCES `sub_equipment_in_room`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`scenarioInRoomId`) REFERENCES `scenario_in_room`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Only scenarioInRoomId is indexed, matching the lookup by scenario id.
        // subEquipmentInRoomId has no index.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_sub_equipment_in_scenario_scenarioInRoomId` ON `sub_equipment_in_scenario` (`scenarioInRoomId`)");
        // Room's bookkeeping table holds a single row whose hash identifies this schema, so a
        // later open can detect a schema that changed without a version change.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd24363a44dc09936ba765e51c51bb35a')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Used when Room falls back to destructive migration. All six tables are dropped,
        // registered callbacks are told through onDestructiveMigration, and RoomOpenHelper then
        // rebuilds the tables through createAllTables.
        db.execSQL("DROP TABLE IF EXISTS `rooms`");
        db.execSQL("DROP TABLE IF EXISTS `equipment_categories`");
        db.execSQL("DROP TABLE IF EXISTS `equipment_in_room`");
        db.execSQL("DROP TABLE IF EXISTS `scenario_in_room`");
        db.execSQL("DROP TABLE IF EXISTS `sub_equipment_in_room`");
        db.execSQL("DROP TABLE IF EXISTS `sub_equipment_in_scenario`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Runs after createAllTables for a fresh database, so callbacks find the tables already in
        // place.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Keeps this connection as the database object's current one before the tracker and the
        // callbacks run.
        mDatabase = db;
        // SQLite leaves foreign key enforcement off on each new connection, so it must be switched
        // on at every open. Without it none of the ON DELETE CASCADE rules above would run, and
        // rows pointing at missing parents could be inserted.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection so that observable queries learn of writes to
        // the six tables.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Removes FTS content-sync triggers before migrations run. This schema declares no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // For each table, builds the expected description from its columns, foreign keys and
      // indices, reads the stored table, and compares the two. Tables are checked in a fixed order
      // starting with rooms, and the method returns at the first mismatch, so only one failing
      // table is reported at a time.
      @Override
      @NonNull
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsRooms = new HashMap<String, TableInfo.Column>(7);
        // Column arguments are name, SQL type, not-null flag, position in the primary key, default
        // value and source. For example, id is the sole key column and gets position 1, while
        // portMaster is INTEGER NOT NULL outside the key and is built as ("portMaster", "INTEGER",
        // true, 0, null, ...). TEXT columns are nullable and pass false.
        _columnsRooms.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRooms.put("roomName", new TableInfo.Column("roomName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRooms.put("systemName", new TableInfo.Column("systemName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRooms.put("ipMaster", new TableInfo.Column("ipMaster", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRooms.put("portMaster", new TableInfo.Column("portMaster", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRooms.put("lenRead", new TableInfo.Column("lenRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRooms.put("wait", new TableInfo.Column("wait", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRooms = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRooms = new HashSet<TableInfo.Index>(1);
        // Index arguments are name, unique flag, columns and sort orders. Renaming the index in
        // the create statement without changing it here makes validation fail.
        _indicesRooms.add(new TableInfo.Index("index_rooms_roomName", true, Arrays.asList("roomName"), Arrays.asList("ASC")));
        final TableInfo _infoRooms = new TableInfo("rooms", _columnsRooms, _foreignKeysRooms, _indicesRooms);
        // Reads the table as it actually exists in the file, so that it can be compared with the
        // expected description built above.
        final TableInfo _existingRooms = TableInfo.read(db, "rooms");
        if (!_infoRooms.equals(_existingRooms)) {
          // The message names the table and its entity class and prints both descriptions, which
          // is the text Room reports when validation fails.
          return new RoomOpenHelper.ValidationResult(false, "rooms(com.ixtevo.bms.database.RoomEntity).\n"
                  + " Expected:\n" + _infoRooms + "\n"
                  + " Found:\n" + _existingRooms);
        }
        final HashMap<String, TableInfo.Column> _columnsEquipmentCategories = new HashMap<String, TableInfo.Column>(3);
        _columnsEquipmentCategories.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEquipmentCategories.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEquipmentCategories.put("systemName", new TableInfo.Column("systemName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEquipmentCategories = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEquipmentCategories = new HashSet<TableInfo.Index>(1);
        _indicesEquipmentCategories.add(new TableInfo.Index("index_equipment_categories_categoryName", true, Arrays.asList("categoryName"), Arrays.asList("ASC")));
        final TableInfo _infoEquipmentCategories = new TableInfo("equipment_categories", _columnsEquipmentCategories, _foreignKeysEquipmentCategories, _indicesEquipmentCategories);
        final TableInfo _existingEquipmentCategories = TableInfo.read(db, "equipment_categories");
        if (!_infoEquipmentCategories.equals(_existingEquipmentCategories)) {
          return new RoomOpenHelper.ValidationResult(false, "equipment_categories(com.ixtevo.bms.database.EquipmentCategoryEntity).\n"
                  + " Expected:\n" + _infoEquipmentCategories + "\n"
                  + " Found:\n" + _existingEquipmentCategories);
        }
        final HashMap<String, TableInfo.Column> _columnsEquipmentInRoom = new HashMap<String, TableInfo.Column>(7);
        _columnsEquipmentInRoom.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEquipmentInRoom.put("systemName", new TableInfo.Column("systemName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEquipmentInRoom.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEquipmentInRoom.put("roomId", new TableInfo.Column("roomId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEquipmentInRoom.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEquipmentInRoom.put("equipmentName", new TableInfo.Column("equipmentName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEquipmentInRoom.put("inScenario", new TableInfo.Column("inScenario", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEquipmentInRoom = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are referenced table, ON DELETE action, ON UPDATE action, local
        // columns and referenced columns. They must match the clause in createAllTables, here
        // CASCADE on delete and NO ACTION on update.
        _foreignKeysEquipmentInRoom.add(new TableInfo.ForeignKey("rooms", "CASCADE", "NO ACTION", Arrays.asList("roomId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesEquipmentInRoom = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEquipmentInRoom = new TableInfo("equipment_in_room", _columnsEquipmentInRoom, _foreignKeysEquipmentInRoom, _indicesEquipmentInRoom);
        final TableInfo _existingEquipmentInRoom = TableInfo.read(db, "equipment_in_room");
        if (!_infoEquipmentInRoom.equals(_existingEquipmentInRoom)) {
          return new RoomOpenHelper.ValidationResult(false, "equipment_in_room(com.ixtevo.bms.database.EquipmentInRoomEntity).\n"
                  + " Expected:\n" + _infoEquipmentInRoom + "\n"
                  + " Found:\n" + _existingEquipmentInRoom);
        }
        final HashMap<String, TableInfo.Column> _columnsScenarioInRoom = new HashMap<String, TableInfo.Column>(5);
        _columnsScenarioInRoom.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScenarioInRoom.put("scenarioName", new TableInfo.Column("scenarioName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScenarioInRoom.put("systemName", new TableInfo.Column("systemName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScenarioInRoom.put("roomId", new TableInfo.Column("roomId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScenarioInRoom.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScenarioInRoom = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysScenarioInRoom.add(new TableInfo.ForeignKey("rooms", "CASCADE", "NO ACTION", Arrays.asList("roomId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesScenarioInRoom = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScenarioInRoom = new TableInfo("scenario_in_room", _columnsScenarioInRoom, _foreignKeysScenarioInRoom, _indicesScenarioInRoom);
        final TableInfo _existingScenarioInRoom = TableInfo.read(db, "scenario_in_room");
        if (!_infoScenarioInRoom.equals(_existingScenarioInRoom)) {
          return new RoomOpenHelper.ValidationResult(false, "scenario_in_room(com.ixtevo.bms.database.ScenarioInRoomEntity).\n"
                  + " Expected:\n" + _infoScenarioInRoom + "\n"
                  + " Found:\n" + _existingScenarioInRoom);
        }
        final HashMap<String, TableInfo.Column> _columnsSubEquipmentInRoom = new HashMap<String, TableInfo.Column>(7);
        _columnsSubEquipmentInRoom.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubEquipmentInRoom.put("equipmentInRoomId", new TableInfo.Column("equipmentInRoomId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubEquipmentInRoom.put("subEquipmentName", new TableInfo.Column("subEquipmentName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubEquipmentInRoom.put("voiceCommand", new TableInfo.Column("voiceCommand", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubEquipmentInRoom.put("startAddress", new TableInfo.Column("startAddress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubEquipmentInRoom.put("lengthAddress", new TableInfo.Column("lengthAddress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubEquipmentInRoom.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubEquipmentInRoom = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSubEquipmentInRoom.add(new TableInfo.ForeignKey("equipment_in_room", "CASCADE", "NO ACTION", Arrays.asList("equipmentInRoomId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSubEquipmentInRoom = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubEquipmentInRoom = new TableInfo("sub_equipment_in_room", _columnsSubEquipmentInRoom, _foreignKeysSubEquipmentInRoom, _indicesSubEquipmentInRoom);
        final TableInfo _existingSubEquipmentInRoom = TableInfo.read(db, "sub_equipment_in_room");
        if (!_infoSubEquipmentInRoom.equals(_existingSubEquipmentInRoom)) {
          return new RoomOpenHelper.ValidationResult(false, "sub_equipment_in_room(com.ixtevo.bms.database.SubEquipmentInRoomEntity).\n"
                  + " Expected:\n" + _infoSubEquipmentInRoom + "\n"
                  + " Found:\n" + _existingSubEquipmentInRoom);
        }
        final HashMap<String, TableInfo.Column> _columnsSubEquipmentInScenario = new HashMap<String, TableInfo.Column>(4);
        _columnsSubEquipmentInScenario.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubEquipmentInScenario.put("scenarioInRoomId", new TableInfo.Column("scenarioInRoomId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubEquipmentInScenario.put("subEquipmentInRoomId", new TableInfo.Column("subEquipmentInRoomId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubEquipmentInScenario.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubEquipmentInScenario = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysSubEquipmentInScenario.add(new TableInfo.ForeignKey("sub_equipment_in_room", "CASCADE", "NO ACTION", Arrays.asList("subEquipmentInRoomId"), Arrays.asList("id")));
        // Two foreign keys are expected here, one per parent. They are held in a set, so the order
        // in which they are added does not matter.
        _foreignKeysSubEquipmentInScenario.add(new TableInfo.ForeignKey("scenario_in_room", "CASCADE", "NO ACTION", Arrays.asList("scenarioInRoomId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSubEquipmentInScenario = new HashSet<TableInfo.Index>(1);
        // false marks this index as non-unique, so several rows may share one scenarioInRoomId.
        _indicesSubEquipmentInScenario.add(new TableInfo.Index("index_sub_equipment_in_scenario_scenarioInRoomId", false, Arrays.asList("scenarioInRoomId"), Arrays.asList("ASC")));
        final TableInfo _infoSubEquipmentInScenario = new TableInfo("sub_equipment_in_scenario", _columnsSubEquipmentInScenario, _foreignKeysSubEquipmentInScenario, _indicesSubEquipmentInScenario);
        final TableInfo _existingSubEquipmentInScenario = TableInfo.read(db, "sub_equipment_in_scenario");
        if (!_infoSubEquipmentInScenario.equals(_existingSubEquipmentInScenario)) {
          return new RoomOpenHelper.ValidationResult(false, "sub_equipment_in_scenario(com.ixtevo.bms.database.SubEquipmentInScenarioEntity).\n"
                  + " Expected:\n" + _infoSubEquipmentInScenario + "\n"
                  + " Found:\n" + _existingSubEquipmentInScenario);
        }
        // Reached only when all six tables match their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d24363a44dc09936ba765e51c51bb35a", "e7a71fc85df0b965168870adc691ce19");
    // Passes the database name and the callback to the factory from the configuration. The
    // returned helper opens the file when a database is first requested, and at that point it runs
    // the create, upgrade, validation and open steps above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps stay empty and only the six base
    // tables are observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "rooms","equipment_categories","equipment_in_room","scenario_in_room","sub_equipment_in_room","sub_equipment_in_scenario");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed on the
    // builder, because the deletes and VACUUM block on disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Postpones foreign key checks until commit, so deleting a parent table such as rooms before
      // its child tables cannot fail partway through. The setting ends with the transaction.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `rooms`");
      _db.execSQL("DELETE FROM `equipment_categories`");
      _db.execSQL("DELETE FROM `equipment_in_room`");
      _db.execSQL("DELETE FROM `scenario_in_room`");
      _db.execSQL("DELETE FROM `sub_equipment_in_room`");
      _db.execSQL("DELETE FROM `sub_equipment_in_scenario`");
      // Success is marked only after all six deletes. If any delete throws, endTransaction in the
      // finally block rolls all of them back.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Forces a full WAL checkpoint so the deleted pages are written back into the main file
      // before VACUUM compacts it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller had an outer transaction open,
      // endTransaction above only closed the nested one, and the compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Room uses this map to check the converters handed to its builder against what the DAO needs.
    _typeConvertersMap.put(BmsDao.class, BmsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations exist, so moving past version 1 relies on
    // migrations added to the builder or on destructive fallback.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public BmsDao bmsDao() {
    // Double-checked locking: the fast path returns the cached DAO without taking the lock. The
    // second check inside the lock stops two threads that both saw null from creating two
    // instances.
    if (_bmsDao != null) {
      return _bmsDao;
    } else {
      synchronized(this) {
        if(_bmsDao == null) {
          _bmsDao = new BmsDao_Impl(this);
        }
        return _bmsDao;
      }
    }
  }
}
