/*
 * Persists and reads rooms, equipment categories, equipment placed in rooms, the sub-equipment of
 * each piece of equipment, scenarios per room, and the sub-equipment values each scenario applies.
 * Writes go through per-table adapters that each hold one reusable SQL statement on the shared
 * database, and every write method wraps its single statement in a transaction of its own. Reads
 * return LiveData built by the database's invalidation tracker, whose callable re-runs the same
 * bound query on a background thread whenever one of its listed tables changes. Several reads LEFT
 * JOIN rooms so that each equipment or scenario item carries that room's ipMaster, portMaster,
 * lenRead and wait values.
 */
package com.ixtevo.bms.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixtevo.bms.model.EquipmentModel;
import com.ixtevo.bms.model.RoomModel;
import com.ixtevo.bms.model.ScenarioModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements BmsDao against one RoomDatabase. Each method either runs one write synchronously on
 * the calling thread, or returns a LiveData whose query runs later, so a read result is not
 * available when the method returns.
 */
public final class BmsDao_Impl implements BmsDao {
  /**
   * Database that every adapter and query is bound to; it supplies transactions, query execution
   * and the invalidation tracker that drives the LiveData results.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapters, one per table written here; each keeps one compiled INSERT statement that is
   * rebound on every call instead of being prepared again.
   */
  private final EntityInsertionAdapter<EquipmentCategoryEntity> __insertionAdapterOfEquipmentCategoryEntity;

  private final EntityInsertionAdapter<EquipmentInRoomEntity> __insertionAdapterOfEquipmentInRoomEntity;

  private final EntityInsertionAdapter<SubEquipmentInRoomEntity> __insertionAdapterOfSubEquipmentInRoomEntity;

  private final EntityInsertionAdapter<RoomEntity> __insertionAdapterOfRoomEntity;

  private final EntityInsertionAdapter<ScenarioInRoomEntity> __insertionAdapterOfScenarioInRoomEntity;

  private final EntityInsertionAdapter<SubEquipmentInScenarioEntity> __insertionAdapterOfSubEquipmentInScenarioEntity;

  /**
   * Update adapters exist only for equipment_in_room and scenario_in_room; this class has no
   * update or delete path for the other tables.
   */
  private final EntityDeletionOrUpdateAdapter<EquipmentInRoomEntity> __updateAdapterOfEquipmentInRoomEntity;

  private final EntityDeletionOrUpdateAdapter<ScenarioInRoomEntity> __updateAdapterOfScenarioInRoomEntity;

  /**
   * Builds every adapter up front. Each anonymous adapter pairs a fixed SQL string with a bind
   * method whose parameter positions must match the column list in that string, so adding a column
   * means editing both together.
   */
  public BmsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEquipmentCategoryEntity = new EntityInsertionAdapter<EquipmentCategoryEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation abort this statement and raise an exception, which
        // in turn skips setTransactionSuccessful in the calling method.
        return "INSERT OR ABORT INTO `equipment_categories` (`id`,`categoryName`,`systemName`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EquipmentCategoryEntity value) {
        // The id is bound exactly as the entity holds it; nothing here turns 0 into an automatic
        // key, so the caller decides which id value is stored.
        stmt.bindLong(1, value.getId());
        // Null strings are bound as SQL NULL explicitly because bindString does not accept null;
        // the read side maps NULL back to a Java null the same way.
        if (value.getCategoryName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategoryName());
        }
        if (value.getSystemName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSystemName());
        }
      }
    };
    this.__insertionAdapterOfEquipmentInRoomEntity = new EntityInsertionAdapter<EquipmentInRoomEntity>(__db) {
      @Override
      public String createQuery() {
        // Seven placeholders in column order: id, systemName, categoryId, roomId, favorite,
        // equipmentName, inScenario. The bind method below fills positions 1 to 7 in exactly that
        // order.
        return "INSERT OR ABORT INTO `equipment_in_room` (`id`,`systemName`,`categoryId`,`roomId`,`favorite`,`equipmentName`,`inScenario`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EquipmentInRoomEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getSystemName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSystemName());
        }
        stmt.bindLong(3, value.getCategoryId());
        stmt.bindLong(4, value.getRoomId());
        final int _tmp;
        // Booleans are stored as 1 or 0. Reads treat any nonzero value as true, and the favorite
        // queries filter on favorite=1, which matches this encoding.
        _tmp = value.isFavorite() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getEquipmentName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEquipmentName());
        }
        final int _tmp_1;
        _tmp_1 = value.isInScenario() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
      }
    };
    this.__insertionAdapterOfSubEquipmentInRoomEntity = new EntityInsertionAdapter<SubEquipmentInRoomEntity>(__db) {
      @Override
      public String createQuery() {
        // Writes one sub-equipment row linked to its parent through equipmentInRoomId. The parent
        // link is bound as a plain number, and this code does not check that the parent exists.
        return "INSERT OR ABORT INTO `sub_equipment_in_room` (`id`,`equipmentInRoomId`,`subEquipmentName`,`voiceCommand`,`startAddress`,`lengthAddress`,`value`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubEquipmentInRoomEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getEquipmentInRoomId());
        if (value.getSubEquipmentName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubEquipmentName());
        }
        if (value.getVoiceCommand() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVoiceCommand());
        }
        // startAddress and lengthAddress are Java ints widened to long for binding; they are read
        // back with getInt, so anything written through this adapter round-trips unchanged.
        stmt.bindLong(5, value.getStartAddress());
        stmt.bindLong(6, value.getLengthAddress());
        if (value.getValue() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getValue());
        }
      }
    };
    this.__insertionAdapterOfRoomEntity = new EntityInsertionAdapter<RoomEntity>(__db) {
      @Override
      public String createQuery() {
        // A room row carries the ipMaster, portMaster, lenRead and wait values that the equipment
        // and scenario queries copy onto each item through their joins.
        return "INSERT OR ABORT INTO `rooms` (`id`,`roomName`,`systemName`,`ipMaster`,`portMaster`,`lenRead`,`wait`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getRoomName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRoomName());
        }
        if (value.getSystemName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSystemName());
        }
        if (value.getIpMaster() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIpMaster());
        }
        // portMaster, lenRead and wait are bound as numbers without any range check, so whatever
        // int the entity holds is stored.
        stmt.bindLong(5, value.getPortMaster());
        stmt.bindLong(6, value.getLenRead());
        stmt.bindLong(7, value.getWait());
      }
    };
    this.__insertionAdapterOfScenarioInRoomEntity = new EntityInsertionAdapter<ScenarioInRoomEntity>(__db) {
      @Override
      public String createQuery() {
        // Scenario rows link to a room through roomId and carry their own favorite flag, encoded
        // as 1 or 0 like the equipment flag.
        return "INSERT OR ABORT INTO `scenario_in_room` (`id`,`scenarioName`,`systemName`,`roomId`,`favorite`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScenarioInRoomEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getScenarioName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getScenarioName());
        }
        if (value.getSystemName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSystemName());
        }
        stmt.bindLong(4, value.getRoomId());
        final int _tmp;
        _tmp = value.isFavorite() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    this.__insertionAdapterOfSubEquipmentInScenarioEntity = new EntityInsertionAdapter<SubEquipmentInScenarioEntity>(__db) {
      @Override
      public String createQuery() {
        // A link row ties a scenario (scenarioInRoomId) to one sub-equipment
        // (subEquipmentInRoomId) and stores the value the scenario applies.
        // getSubEquipmentInScenarioId reads these rows back, joined to the sub-equipment.
        return "INSERT OR ABORT INTO `sub_equipment_in_scenario` (`id`,`scenarioInRoomId`,`subEquipmentInRoomId`,`value`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubEquipmentInScenarioEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getScenarioInRoomId());
        stmt.bindLong(3, value.getSubEquipmentInRoomId());
        if (value.getValue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getValue());
        }
      }
    };
    this.__updateAdapterOfEquipmentInRoomEntity = new EntityDeletionOrUpdateAdapter<EquipmentInRoomEntity>(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column of the row whose id matches. id appears both in SET and in WHERE,
        // and both positions receive the same getId value, so the key never changes through this
        // path.
        return "UPDATE OR ABORT `equipment_in_room` SET `id` = ?,`systemName` = ?,`categoryId` = ?,`roomId` = ?,`favorite` = ?,`equipmentName` = ?,`inScenario` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EquipmentInRoomEntity value) {
        // Positions 1 to 7 mirror the insert binding; position 8 is the WHERE key.
        stmt.bindLong(1, value.getId());
        if (value.getSystemName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSystemName());
        }
        stmt.bindLong(3, value.getCategoryId());
        stmt.bindLong(4, value.getRoomId());
        final int _tmp;
        _tmp = value.isFavorite() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getEquipmentName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEquipmentName());
        }
        final int _tmp_1;
        _tmp_1 = value.isInScenario() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        // If no row has this id, the UPDATE changes nothing and raises no error;
        // updateEquipmentInRoom discards the row count the adapter returns.
        stmt.bindLong(8, value.getId());
      }
    };
    this.__updateAdapterOfScenarioInRoomEntity = new EntityDeletionOrUpdateAdapter<ScenarioInRoomEntity>(__db) {
      @Override
      public String createQuery() {
        // Same full-row rewrite for scenarios: five SET values, then the WHERE id at position 6.
        return "UPDATE OR ABORT `scenario_in_room` SET `id` = ?,`scenarioName` = ?,`systemName` = ?,`roomId` = ?,`favorite` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScenarioInRoomEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getScenarioName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getScenarioName());
        }
        if (value.getSystemName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSystemName());
        }
        stmt.bindLong(4, value.getRoomId());
        final int _tmp;
        _tmp = value.isFavorite() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        // The WHERE key comes from the same getId as position 1, so an entity with an unknown id
        // updates no row.
        stmt.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public void insertEquipmentCategory(final EquipmentCategoryEntity equipmentCategory) {
    // Refuses to run when the calling thread is inside a suspending Room transaction, because this
    // method opens a blocking transaction of its own.
    __db.assertNotSuspendingTransaction();
    // Each write is its own transaction, so two calls made one after the other are not atomic
    // together; a caller that needs that must wrap them in an outer transaction on the same
    // database.
    __db.beginTransaction();
    try {
      // The insert result is not returned, so a caller of insertEquipmentCategory cannot learn the
      // new row id.
      __insertionAdapterOfEquipmentCategoryEntity.insert(equipmentCategory);
      // Success is marked only after the insert returns; an exception from the insert jumps
      // straight to finally.
      __db.setTransactionSuccessful();
    } finally {
      // Commits if success was marked and rolls back otherwise. Running in finally means the
      // transaction is closed even when the insert throws.
      __db.endTransaction();
    }
  }

  @Override
  public long insertEquipmentInRoom(final EquipmentInRoomEntity equipmentInRoom) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the SQLite row id of the new row; for a table whose id is its
      // integer primary key, that is the id itself. The value is captured before marking success
      // but returned only after endTransaction in finally has committed.
      long _result = __insertionAdapterOfEquipmentInRoomEntity.insertAndReturnId(equipmentInRoom);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertSubEquipmentInRoom(final SubEquipmentInRoomEntity subEquipmentInRoomEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same transaction pattern as insertEquipmentInRoom; the returned value is the row id from
      // the sub_equipment_in_room insert.
      long _result = __insertionAdapterOfSubEquipmentInRoomEntity.insertAndReturnId(subEquipmentInRoomEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertRoom(final RoomEntity room) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The insert result is discarded. If the insert breaks a constraint, this throws under OR
      // ABORT; it never replaces an existing row.
      __insertionAdapterOfRoomEntity.insert(room);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertScenarioInRoom(final ScenarioInRoomEntity scenarioInRoom) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new scenario row id; getScenarioInRoomById looks scenarios up by the id
      // column.
      long _result = __insertionAdapterOfScenarioInRoomEntity.insertAndReturnId(scenarioInRoom);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertEquipmentInScenario(final SubEquipmentInScenarioEntity subEquipmentInScenarioEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Writes one link row without returning its id. A scenario with several sub-equipment values
      // needs one call per value, each in its own transaction.
      __insertionAdapterOfSubEquipmentInScenarioEntity.insert(subEquipmentInScenarioEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateEquipmentInRoom(final EquipmentInRoomEntity equipmentInRoom) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this one entity and returns how many rows changed. That count
      // is dropped here, so a missing row goes unnoticed.
      __updateAdapterOfEquipmentInRoomEntity.handle(equipmentInRoom);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateScenarioInRoom(final ScenarioInRoomEntity scenarioInRoom) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same as updateEquipmentInRoom, but for scenario_in_room. Every column is overwritten from
      // the entity, so a name left null in the entity is written as NULL.
      __updateAdapterOfScenarioInRoomEntity.handle(scenarioInRoom);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<EquipmentCategoryEntity>> getAllEquipmentCategories() {
    // Reads the whole table with no ORDER BY, so the list order is whatever SQLite returns and
    // should not be relied on.
    final String _sql = "SELECT * FROM equipment_categories";
    // Takes a query object from Room's shared pool, sized for zero arguments. It is kept for the
    // life of the LiveData and returned to the pool only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // While observed, the LiveData re-runs the callable on a background executor, and runs it
    // again after any write to equipment_categories. The false flag means the query runs without
    // an enclosing transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"equipment_categories"}, false, new Callable<List<EquipmentCategoryEntity>>() {
      @Override
      public List<EquipmentCategoryEntity> call() throws Exception {
        // No cursor copy and no cancellation signal are requested; the cursor is read in full and
        // closed before the list reaches the LiveData.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // SELECT * leaves column order to the table definition, so each column is looked up by
          // name. A missing column throws IllegalArgumentException instead of reading the wrong
          // data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
          final int _cursorIndexOfSystemName = CursorUtil.getColumnIndexOrThrow(_cursor, "systemName");
          // getCount only sizes the list up front; an empty table gives an empty list, never null.
          final List<EquipmentCategoryEntity> _result = new ArrayList<EquipmentCategoryEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EquipmentCategoryEntity _item;
            _item = new EquipmentCategoryEntity();
            final int _tmpId;
            // id is read as an int, so a stored value must fit in 32 bits even though SQLite
            // integers can be 64-bit.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpCategoryName;
            // A NULL column becomes Java null, not an empty string.
            if (_cursor.isNull(_cursorIndexOfCategoryName)) {
              _tmpCategoryName = null;
            } else {
              _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            }
            _item.setCategoryName(_tmpCategoryName);
            final String _tmpSystemName;
            if (_cursor.isNull(_cursorIndexOfSystemName)) {
              _tmpSystemName = null;
            } else {
              _tmpSystemName = _cursor.getString(_cursorIndexOfSystemName);
            }
            _item.setSystemName(_tmpSystemName);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even when mapping throws, for example from
          // getColumnIndexOrThrow.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement when the callable is garbage-collected, which happens only
        // once the LiveData holding it is no longer referenced.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Integer> getCountEquipments() {
    // Counts all equipment rows across every room; an empty table yields 0.
    final String _sql = "SELECT Count(*) FROM equipment_in_room";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only equipment_in_room is tracked, so the count refreshes after writes to that table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"equipment_in_room"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // The count is read from column 0 of the first row; getInt converts SQLite's integer to
          // an int.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Integer> getCountRooms() {
    // Number of rooms; it emits again after each write to rooms, the only table tracked.
    final String _sql = "SELECT Count(*) FROM rooms";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"rooms"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<EquipmentModel>> getAllFavoriteEquipment() {
    // Lists favorite equipment from all rooms, with the room name appended to the display name:
    // equipmentName 'Lamp' in room 'Kitchen' becomes 'Lamp Kitchen'. Under the LEFT JOIN, an
    // equipment row whose roomId matches no room is still listed, but || with NULL yields NULL, so
    // its name comes back null and its room columns are NULL too.
    final String _sql = "SELECT equipment_in_room.id,(equipment_in_room.equipmentName || ' ' || rooms.roomName) as equipmentName,equipment_in_room.systemName,equipment_in_room.favorite,rooms.ipMaster,rooms.portMaster,rooms.lenRead,rooms.wait FROM equipment_in_room LEFT JOIN rooms on equipment_in_room.roomId=rooms.id where equipment_in_room.favorite=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Both joined tables are tracked, so a write to rooms refreshes this list just as equipment
    // changes do.
    return __db.getInvalidationTracker().createLiveData(new String[]{"equipment_in_room","rooms"}, false, new Callable<List<EquipmentModel>>() {
      @Override
      public List<EquipmentModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<EquipmentModel> _result = new ArrayList<EquipmentModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EquipmentModel _item;
            final int _tmpId;
            // Columns are read by position because the SELECT list is fixed: 0 id, 1 combined
            // name, 2 systemName, 3 favorite, 4 ipMaster, 5 portMaster, 6 lenRead, 7 wait.
            // Reordering the SELECT list requires changing these indexes.
            _tmpId = _cursor.getInt(0);
            final String _tmpEquipmentName;
            if (_cursor.isNull(1)) {
              _tmpEquipmentName = null;
            } else {
              _tmpEquipmentName = _cursor.getString(1);
            }
            final String _tmpSystemName;
            if (_cursor.isNull(2)) {
              _tmpSystemName = null;
            } else {
              _tmpSystemName = _cursor.getString(2);
            }
            final boolean _tmpFavorite;
            // Any nonzero favorite reads as true; every row here has already passed favorite=1.
            _tmpFavorite = _cursor.getInt(3) != 0;
            final String _tmpIpMaster;
            if (_cursor.isNull(4)) {
              _tmpIpMaster = null;
            } else {
              _tmpIpMaster = _cursor.getString(4);
            }
            final int _tmpPortMaster;
            // When the join found no room, these columns are NULL. Android's SQLite cursor returns
            // 0 from getInt for NULL, so portMaster, lenRead and wait become 0 rather than
            // failing.
            _tmpPortMaster = _cursor.getInt(5);
            final int _tmpLenRead;
            _tmpLenRead = _cursor.getInt(6);
            final int _tmpWait;
            _tmpWait = _cursor.getInt(7);
            // EquipmentModel takes id, name, systemName, favorite, ipMaster, portMaster, lenRead
            // and wait in that order. The three trailing ints share a type, so swapping them would
            // still compile and silently mix up the values.
            _item = new EquipmentModel(_tmpId,_tmpEquipmentName,_tmpSystemName,_tmpFavorite,_tmpIpMaster,_tmpPortMaster,_tmpLenRead,_tmpWait);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<EquipmentModel>> getAllEquipmentWithCategory(final int categoryId, final int count,
      final int offset) {
    // Returns one page of equipment in a category, ordered by id so that pages do not overlap:
    // count 10 with offset 20 gives the 21st to 30th matching rows. A negative count means no
    // limit in SQLite, and an offset past the end gives an empty list.
    final String _sql = "SELECT equipment_in_room.id,(equipment_in_room.equipmentName || ' ' || rooms.roomName) as equipmentName,equipment_in_room.systemName,equipment_in_room.favorite,rooms.ipMaster,rooms.portMaster,rooms.lenRead,rooms.wait FROM equipment_in_room  LEFT JOIN rooms on equipment_in_room.roomId=rooms.id  WHERE equipment_in_room.categoryId = ? ORDER BY equipment_in_room.id LIMIT ? OFFSET ?";
    // Three slots are reserved because the SQL has three placeholders; the pooled query needs at
    // least as many bind slots as the SQL uses.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Placeholders are bound in textual order: categoryId, then the LIMIT count, then the OFFSET.
    // The bound values stay fixed on every re-run, so a different page needs a new call and a new
    // LiveData.
    _statement.bindLong(_argIndex, categoryId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, count);
    _argIndex = 3;
    _statement.bindLong(_argIndex, offset);
    return __db.getInvalidationTracker().createLiveData(new String[]{"equipment_in_room","rooms"}, false, new Callable<List<EquipmentModel>>() {
      @Override
      public List<EquipmentModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Row mapping matches getAllFavoriteEquipment column for column, including the combined
          // name, which is null when no room matches.
          final List<EquipmentModel> _result = new ArrayList<EquipmentModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EquipmentModel _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(0);
            final String _tmpEquipmentName;
            if (_cursor.isNull(1)) {
              _tmpEquipmentName = null;
            } else {
              _tmpEquipmentName = _cursor.getString(1);
            }
            final String _tmpSystemName;
            if (_cursor.isNull(2)) {
              _tmpSystemName = null;
            } else {
              _tmpSystemName = _cursor.getString(2);
            }
            final boolean _tmpFavorite;
            _tmpFavorite = _cursor.getInt(3) != 0;
            final String _tmpIpMaster;
            if (_cursor.isNull(4)) {
              _tmpIpMaster = null;
            } else {
              _tmpIpMaster = _cursor.getString(4);
            }
            final int _tmpPortMaster;
            _tmpPortMaster = _cursor.getInt(5);
            final int _tmpLenRead;
            _tmpLenRead = _cursor.getInt(6);
            final int _tmpWait;
            _tmpWait = _cursor.getInt(7);
            _item = new EquipmentModel(_tmpId,_tmpEquipmentName,_tmpSystemName,_tmpFavorite,_tmpIpMaster,_tmpPortMaster,_tmpLenRead,_tmpWait);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<EquipmentModel>> getAllEquipmentInRoom(final int roomId) {
    // Equipment of one room, in whatever order SQLite returns it. Unlike the favorite and category
    // queries, the name is not combined with the room name, since every row shares the same room.
    final String _sql = "SELECT equipment_in_room.id,equipment_in_room.equipmentName as equipmentName,equipment_in_room.systemName,equipment_in_room.favorite,rooms.ipMaster,rooms.portMaster,rooms.lenRead,rooms.wait FROM equipment_in_room LEFT JOIN rooms on equipment_in_room.roomId=rooms.id  WHERE equipment_in_room.roomId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, roomId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"equipment_in_room","rooms"}, false, new Callable<List<EquipmentModel>>() {
      @Override
      public List<EquipmentModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<EquipmentModel> _result = new ArrayList<EquipmentModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EquipmentModel _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(0);
            final String _tmpEquipmentName;
            if (_cursor.isNull(1)) {
              _tmpEquipmentName = null;
            } else {
              _tmpEquipmentName = _cursor.getString(1);
            }
            final String _tmpSystemName;
            if (_cursor.isNull(2)) {
              _tmpSystemName = null;
            } else {
              _tmpSystemName = _cursor.getString(2);
            }
            final boolean _tmpFavorite;
            _tmpFavorite = _cursor.getInt(3) != 0;
            final String _tmpIpMaster;
            if (_cursor.isNull(4)) {
              _tmpIpMaster = null;
            } else {
              _tmpIpMaster = _cursor.getString(4);
            }
            final int _tmpPortMaster;
            _tmpPortMaster = _cursor.getInt(5);
            final int _tmpLenRead;
            _tmpLenRead = _cursor.getInt(6);
            final int _tmpWait;
            _tmpWait = _cursor.getInt(7);
            _item = new EquipmentModel(_tmpId,_tmpEquipmentName,_tmpSystemName,_tmpFavorite,_tmpIpMaster,_tmpPortMaster,_tmpLenRead,_tmpWait);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<EquipmentModel>> getAllEquipmentInRoomWithCategory(final int roomId,
      final int categoryId) {
    // Narrows getAllEquipmentInRoom to one category, and both conditions must hold. roomId binds
    // first and categoryId second, matching the placeholder order.
    final String _sql = "SELECT equipment_in_room.id,equipment_in_room.equipmentName as equipmentName,equipment_in_room.systemName,equipment_in_room.favorite,rooms.ipMaster,rooms.portMaster,rooms.lenRead,rooms.wait FROM equipment_in_room  LEFT JOIN rooms on equipment_in_room.roomId=rooms.id WHERE equipment_in_room.roomId = ? and equipment_in_room.categoryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, roomId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, categoryId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"equipment_in_room","rooms"}, false, new Callable<List<EquipmentModel>>() {
      @Override
      public List<EquipmentModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<EquipmentModel> _result = new ArrayList<EquipmentModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EquipmentModel _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(0);
            final String _tmpEquipmentName;
            if (_cursor.isNull(1)) {
              _tmpEquipmentName = null;
            } else {
              _tmpEquipmentName = _cursor.getString(1);
            }
            final String _tmpSystemName;
            if (_cursor.isNull(2)) {
              _tmpSystemName = null;
            } else {
              _tmpSystemName = _cursor.getString(2);
            }
            final boolean _tmpFavorite;
            _tmpFavorite = _cursor.getInt(3) != 0;
            final String _tmpIpMaster;
            if (_cursor.isNull(4)) {
              _tmpIpMaster = null;
            } else {
              _tmpIpMaster = _cursor.getString(4);
            }
            final int _tmpPortMaster;
            _tmpPortMaster = _cursor.getInt(5);
            final int _tmpLenRead;
            _tmpLenRead = _cursor.getInt(6);
            final int _tmpWait;
            _tmpWait = _cursor.getInt(7);
            _item = new EquipmentModel(_tmpId,_tmpEquipmentName,_tmpSystemName,_tmpFavorite,_tmpIpMaster,_tmpPortMaster,_tmpLenRead,_tmpWait);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<EquipmentInRoomEntity> getEquipmentInRoomById(final int id) {
    // Loads one equipment row by id. The LiveData holds null while no such row exists, and updates
    // once the row is inserted or changed.
    final String _sql = "SELECT * FROM equipment_in_room WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"equipment_in_room"}, false, new Callable<EquipmentInRoomEntity>() {
      @Override
      public EquipmentInRoomEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looked up by name because of SELECT *; the seven columns match those written by the
          // equipment insert adapter.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSystemName = CursorUtil.getColumnIndexOrThrow(_cursor, "systemName");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
          final int _cursorIndexOfEquipmentName = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmentName");
          final int _cursorIndexOfInScenario = CursorUtil.getColumnIndexOrThrow(_cursor, "inScenario");
          final EquipmentInRoomEntity _result;
          // Only the first row is mapped; if id matched several rows, the rest would be ignored.
          if(_cursor.moveToFirst()) {
            _result = new EquipmentInRoomEntity();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpSystemName;
            if (_cursor.isNull(_cursorIndexOfSystemName)) {
              _tmpSystemName = null;
            } else {
              _tmpSystemName = _cursor.getString(_cursorIndexOfSystemName);
            }
            _result.setSystemName(_tmpSystemName);
            final int _tmpCategoryId;
            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            _result.setCategoryId(_tmpCategoryId);
            final int _tmpRoomId;
            _tmpRoomId = _cursor.getInt(_cursorIndexOfRoomId);
            _result.setRoomId(_tmpRoomId);
            final boolean _tmpFavorite;
            // favorite and inScenario both decode with != 0, the inverse of the 1/0 encoding used
            // on insert and update.
            _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite) != 0;
            _result.setFavorite(_tmpFavorite);
            final String _tmpEquipmentName;
            if (_cursor.isNull(_cursorIndexOfEquipmentName)) {
              _tmpEquipmentName = null;
            } else {
              _tmpEquipmentName = _cursor.getString(_cursorIndexOfEquipmentName);
            }
            _result.setEquipmentName(_tmpEquipmentName);
            final boolean _tmpInScenario;
            _tmpInScenario = _cursor.getInt(_cursorIndexOfInScenario) != 0;
            _result.setInScenario(_tmpInScenario);
          } else {
            // No matching row gives null rather than an empty entity, so observers must handle a
            // null value.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<SubEquipmentInRoomEntity>> getAllSubEquipmentInRoom(final int roomId) {
    // All sub-equipment of every equipment in one room. Rows whose parent equipment is missing
    // carry NULL in equipment_in_room.roomId and fail the WHERE, so the LEFT JOIN acts like an
    // inner join here.
    final String _sql = "SELECT sub_equipment_in_room.id,sub_equipment_in_room.equipmentInRoomId,sub_equipment_in_room.subEquipmentName,sub_equipment_in_room.voiceCommand,sub_equipment_in_room.startAddress,sub_equipment_in_room.lengthAddress,sub_equipment_in_room.value FROM sub_equipment_in_room Left join equipment_in_room on sub_equipment_in_room.equipmentInRoomId=equipment_in_room.id  where equipment_in_room.roomId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, roomId);
    // Both tables are tracked, since changing an equipment's roomId changes which sub-equipment
    // qualify.
    return __db.getInvalidationTracker().createLiveData(new String[]{"sub_equipment_in_room","equipment_in_room"}, false, new Callable<List<SubEquipmentInRoomEntity>>() {
      @Override
      public List<SubEquipmentInRoomEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<SubEquipmentInRoomEntity> _result = new ArrayList<SubEquipmentInRoomEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SubEquipmentInRoomEntity _item;
            _item = new SubEquipmentInRoomEntity();
            final int _tmpId;
            // Positions follow the SELECT list: 0 id, 1 equipmentInRoomId, 2 subEquipmentName, 3
            // voiceCommand, 4 startAddress, 5 lengthAddress, 6 value.
            _tmpId = _cursor.getInt(0);
            _item.setId(_tmpId);
            final int _tmpEquipmentInRoomId;
            _tmpEquipmentInRoomId = _cursor.getInt(1);
            _item.setEquipmentInRoomId(_tmpEquipmentInRoomId);
            final String _tmpSubEquipmentName;
            if (_cursor.isNull(2)) {
              _tmpSubEquipmentName = null;
            } else {
              _tmpSubEquipmentName = _cursor.getString(2);
            }
            _item.setSubEquipmentName(_tmpSubEquipmentName);
            final String _tmpVoiceCommand;
            if (_cursor.isNull(3)) {
              _tmpVoiceCommand = null;
            } else {
              _tmpVoiceCommand = _cursor.getString(3);
            }
            _item.setVoiceCommand(_tmpVoiceCommand);
            final int _tmpStartAddress;
            _tmpStartAddress = _cursor.getInt(4);
            _item.setStartAddress(_tmpStartAddress);
            final int _tmpLengthAddress;
            _tmpLengthAddress = _cursor.getInt(5);
            _item.setLengthAddress(_tmpLengthAddress);
            final String _tmpValue;
            if (_cursor.isNull(6)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(6);
            }
            _item.setValue(_tmpValue);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<SubEquipmentInRoomEntity>> getSubEquipmentByEquipmentInRoomId(
      final int equipmentInRoomId) {
    // Sub-equipment of one equipment row. There is no join, so only sub_equipment_in_room is
    // tracked.
    final String _sql = "SELECT * FROM sub_equipment_in_room WHERE equipmentInRoomId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, equipmentInRoomId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"sub_equipment_in_room"}, false, new Callable<List<SubEquipmentInRoomEntity>>() {
      @Override
      public List<SubEquipmentInRoomEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looked up by name because SELECT * fixes nothing about order; these seven names match
          // the insert adapter's columns.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEquipmentInRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmentInRoomId");
          final int _cursorIndexOfSubEquipmentName = CursorUtil.getColumnIndexOrThrow(_cursor, "subEquipmentName");
          final int _cursorIndexOfVoiceCommand = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceCommand");
          final int _cursorIndexOfStartAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "startAddress");
          final int _cursorIndexOfLengthAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "lengthAddress");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final List<SubEquipmentInRoomEntity> _result = new ArrayList<SubEquipmentInRoomEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SubEquipmentInRoomEntity _item;
            _item = new SubEquipmentInRoomEntity();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpEquipmentInRoomId;
            _tmpEquipmentInRoomId = _cursor.getInt(_cursorIndexOfEquipmentInRoomId);
            _item.setEquipmentInRoomId(_tmpEquipmentInRoomId);
            final String _tmpSubEquipmentName;
            if (_cursor.isNull(_cursorIndexOfSubEquipmentName)) {
              _tmpSubEquipmentName = null;
            } else {
              _tmpSubEquipmentName = _cursor.getString(_cursorIndexOfSubEquipmentName);
            }
            _item.setSubEquipmentName(_tmpSubEquipmentName);
            final String _tmpVoiceCommand;
            if (_cursor.isNull(_cursorIndexOfVoiceCommand)) {
              _tmpVoiceCommand = null;
            } else {
              _tmpVoiceCommand = _cursor.getString(_cursorIndexOfVoiceCommand);
            }
            _item.setVoiceCommand(_tmpVoiceCommand);
            final int _tmpStartAddress;
            _tmpStartAddress = _cursor.getInt(_cursorIndexOfStartAddress);
            _item.setStartAddress(_tmpStartAddress);
            final int _tmpLengthAddress;
            _tmpLengthAddress = _cursor.getInt(_cursorIndexOfLengthAddress);
            _item.setLengthAddress(_tmpLengthAddress);
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            _item.setValue(_tmpValue);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<RoomModel> getRoomByName(final String name) {
    // Finds a room by name, applying the UNICODE collation, which Android's SQLite registers, to
    // both sides. countDevice is a correlated subquery that counts equipment rows whose roomId is
    // this room, so a room with no equipment gets 0.
    final String _sql = "SELECT *,(Select count(*) from equipment_in_room where equipment_in_room.roomId=rooms.id) as countDevice FROM rooms WHERE roomName COLLATE UNICODE = ? COLLATE UNICODE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, and = NULL is never true in SQL, so a null name always yields a null
    // result.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    // equipment_in_room is tracked alongside rooms because countDevice depends on it.
    return __db.getInvalidationTracker().createLiveData(new String[]{"equipment_in_room","rooms"}, false, new Callable<RoomModel>() {
      @Override
      public RoomModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "roomName");
          final int _cursorIndexOfSystemName = CursorUtil.getColumnIndexOrThrow(_cursor, "systemName");
          final int _cursorIndexOfIpMaster = CursorUtil.getColumnIndexOrThrow(_cursor, "ipMaster");
          final int _cursorIndexOfPortMaster = CursorUtil.getColumnIndexOrThrow(_cursor, "portMaster");
          final int _cursorIndexOfLenRead = CursorUtil.getColumnIndexOrThrow(_cursor, "lenRead");
          final int _cursorIndexOfWait = CursorUtil.getColumnIndexOrThrow(_cursor, "wait");
          // countDevice is the alias from the subquery, not a table column.
          final int _cursorIndexOfCountDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "countDevice");
          final RoomModel _result;
          // Only the first matching room is used if several rows share the name under this
          // collation.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpRoomName;
            if (_cursor.isNull(_cursorIndexOfRoomName)) {
              _tmpRoomName = null;
            } else {
              _tmpRoomName = _cursor.getString(_cursorIndexOfRoomName);
            }
            final String _tmpSystemName;
            if (_cursor.isNull(_cursorIndexOfSystemName)) {
              _tmpSystemName = null;
            } else {
              _tmpSystemName = _cursor.getString(_cursorIndexOfSystemName);
            }
            final String _tmpIpMaster;
            if (_cursor.isNull(_cursorIndexOfIpMaster)) {
              _tmpIpMaster = null;
            } else {
              _tmpIpMaster = _cursor.getString(_cursorIndexOfIpMaster);
            }
            final int _tmpPortMaster;
            _tmpPortMaster = _cursor.getInt(_cursorIndexOfPortMaster);
            final int _tmpLenRead;
            _tmpLenRead = _cursor.getInt(_cursorIndexOfLenRead);
            final int _tmpWait;
            _tmpWait = _cursor.getInt(_cursorIndexOfWait);
            final int _tmpCountDevice;
            _tmpCountDevice = _cursor.getInt(_cursorIndexOfCountDevice);
            // RoomModel takes countDevice before lenRead and wait, unlike the column order; keep
            // this argument order when editing.
            _result = new RoomModel(_tmpId,_tmpRoomName,_tmpSystemName,_tmpIpMaster,_tmpPortMaster,_tmpCountDevice,_tmpLenRead,_tmpWait);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<RoomModel>> getAllRooms() {
    // Every room with its equipment count. The mapping is the same as in getRoomByName, but all
    // rows are returned, in SQLite's order.
    final String _sql = "SELECT *,(Select count(*) from equipment_in_room where equipment_in_room.roomId=rooms.id) as countDevice FROM rooms";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"equipment_in_room","rooms"}, false, new Callable<List<RoomModel>>() {
      @Override
      public List<RoomModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "roomName");
          final int _cursorIndexOfSystemName = CursorUtil.getColumnIndexOrThrow(_cursor, "systemName");
          final int _cursorIndexOfIpMaster = CursorUtil.getColumnIndexOrThrow(_cursor, "ipMaster");
          final int _cursorIndexOfPortMaster = CursorUtil.getColumnIndexOrThrow(_cursor, "portMaster");
          final int _cursorIndexOfLenRead = CursorUtil.getColumnIndexOrThrow(_cursor, "lenRead");
          final int _cursorIndexOfWait = CursorUtil.getColumnIndexOrThrow(_cursor, "wait");
          final int _cursorIndexOfCountDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "countDevice");
          // An empty rooms table yields an empty list.
          final List<RoomModel> _result = new ArrayList<RoomModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RoomModel _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpRoomName;
            if (_cursor.isNull(_cursorIndexOfRoomName)) {
              _tmpRoomName = null;
            } else {
              _tmpRoomName = _cursor.getString(_cursorIndexOfRoomName);
            }
            final String _tmpSystemName;
            if (_cursor.isNull(_cursorIndexOfSystemName)) {
              _tmpSystemName = null;
            } else {
              _tmpSystemName = _cursor.getString(_cursorIndexOfSystemName);
            }
            final String _tmpIpMaster;
            if (_cursor.isNull(_cursorIndexOfIpMaster)) {
              _tmpIpMaster = null;
            } else {
              _tmpIpMaster = _cursor.getString(_cursorIndexOfIpMaster);
            }
            final int _tmpPortMaster;
            _tmpPortMaster = _cursor.getInt(_cursorIndexOfPortMaster);
            final int _tmpLenRead;
            _tmpLenRead = _cursor.getInt(_cursorIndexOfLenRead);
            final int _tmpWait;
            _tmpWait = _cursor.getInt(_cursorIndexOfWait);
            final int _tmpCountDevice;
            _tmpCountDevice = _cursor.getInt(_cursorIndexOfCountDevice);
            _item = new RoomModel(_tmpId,_tmpRoomName,_tmpSystemName,_tmpIpMaster,_tmpPortMaster,_tmpCountDevice,_tmpLenRead,_tmpWait);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<ScenarioInRoomEntity> getScenarioInRoomById(final int id) {
    // Loads one scenario by id; the value is null while no row has this id.
    final String _sql = "SELECT * FROM scenario_in_room WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"scenario_in_room"}, false, new Callable<ScenarioInRoomEntity>() {
      @Override
      public ScenarioInRoomEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfScenarioName = CursorUtil.getColumnIndexOrThrow(_cursor, "scenarioName");
          final int _cursorIndexOfSystemName = CursorUtil.getColumnIndexOrThrow(_cursor, "systemName");
          final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
          final ScenarioInRoomEntity _result;
          // Only the first row is mapped, and a missing row gives null.
          if(_cursor.moveToFirst()) {
            _result = new ScenarioInRoomEntity();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpScenarioName;
            if (_cursor.isNull(_cursorIndexOfScenarioName)) {
              _tmpScenarioName = null;
            } else {
              _tmpScenarioName = _cursor.getString(_cursorIndexOfScenarioName);
            }
            _result.setScenarioName(_tmpScenarioName);
            final String _tmpSystemName;
            if (_cursor.isNull(_cursorIndexOfSystemName)) {
              _tmpSystemName = null;
            } else {
              _tmpSystemName = _cursor.getString(_cursorIndexOfSystemName);
            }
            _result.setSystemName(_tmpSystemName);
            final int _tmpRoomId;
            _tmpRoomId = _cursor.getInt(_cursorIndexOfRoomId);
            _result.setRoomId(_tmpRoomId);
            final boolean _tmpFavorite;
            _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite) != 0;
            _result.setFavorite(_tmpFavorite);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<ScenarioModel>> getAllFavoriteScenario() {
    // Favorite scenarios from all rooms, with the room name appended as in
    // getAllFavoriteEquipment. A scenario whose room is missing gets a null name and zero room
    // numbers.
    final String _sql = "SELECT scenario_in_room.id, (scenario_in_room.scenarioName || ' ' || rooms.roomName) as scenarioName,scenario_in_room.systemName,scenario_in_room.favorite,rooms.ipMaster,rooms.portMaster,rooms.lenRead,rooms.wait FROM scenario_in_room  LEFT JOIN rooms on scenario_in_room.roomId=rooms.id where scenario_in_room.favorite=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"scenario_in_room","rooms"}, false, new Callable<List<ScenarioModel>>() {
      @Override
      public List<ScenarioModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<ScenarioModel> _result = new ArrayList<ScenarioModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScenarioModel _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(0);
            final String _tmpScenarioName;
            if (_cursor.isNull(1)) {
              _tmpScenarioName = null;
            } else {
              _tmpScenarioName = _cursor.getString(1);
            }
            final String _tmpSystemName;
            if (_cursor.isNull(2)) {
              _tmpSystemName = null;
            } else {
              _tmpSystemName = _cursor.getString(2);
            }
            final boolean _tmpFavorite;
            _tmpFavorite = _cursor.getInt(3) != 0;
            final String _tmpIpMaster;
            if (_cursor.isNull(4)) {
              _tmpIpMaster = null;
            } else {
              _tmpIpMaster = _cursor.getString(4);
            }
            final int _tmpPortMaster;
            _tmpPortMaster = _cursor.getInt(5);
            final int _tmpLenRead;
            _tmpLenRead = _cursor.getInt(6);
            final int _tmpWait;
            _tmpWait = _cursor.getInt(7);
            // ScenarioModel receives the same eight values in the same order that EquipmentModel
            // does.
            _item = new ScenarioModel(_tmpId,_tmpScenarioName,_tmpSystemName,_tmpFavorite,_tmpIpMaster,_tmpPortMaster,_tmpLenRead,_tmpWait);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<ScenarioModel>> getAllScenarioInRoom(final int roomId) {
    // Scenarios of one room, without the room name appended. The room columns come from the join
    // and are the same for every row.
    final String _sql = "SELECT scenario_in_room.id,scenario_in_room.scenarioName,scenario_in_room.systemName,scenario_in_room.favorite,rooms.ipMaster,rooms.portMaster,rooms.lenRead,rooms.wait FROM scenario_in_room  LEFT JOIN rooms on scenario_in_room.roomId=rooms.id WHERE scenario_in_room.roomId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, roomId);
    // rooms is tracked too, so a write to rooms refreshes the room values in every item.
    return __db.getInvalidationTracker().createLiveData(new String[]{"scenario_in_room","rooms"}, false, new Callable<List<ScenarioModel>>() {
      @Override
      public List<ScenarioModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<ScenarioModel> _result = new ArrayList<ScenarioModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScenarioModel _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(0);
            final String _tmpScenarioName;
            if (_cursor.isNull(1)) {
              _tmpScenarioName = null;
            } else {
              _tmpScenarioName = _cursor.getString(1);
            }
            final String _tmpSystemName;
            if (_cursor.isNull(2)) {
              _tmpSystemName = null;
            } else {
              _tmpSystemName = _cursor.getString(2);
            }
            final boolean _tmpFavorite;
            _tmpFavorite = _cursor.getInt(3) != 0;
            final String _tmpIpMaster;
            if (_cursor.isNull(4)) {
              _tmpIpMaster = null;
            } else {
              _tmpIpMaster = _cursor.getString(4);
            }
            final int _tmpPortMaster;
            _tmpPortMaster = _cursor.getInt(5);
            final int _tmpLenRead;
            _tmpLenRead = _cursor.getInt(6);
            final int _tmpWait;
            _tmpWait = _cursor.getInt(7);
            _item = new ScenarioModel(_tmpId,_tmpScenarioName,_tmpSystemName,_tmpFavorite,_tmpIpMaster,_tmpPortMaster,_tmpLenRead,_tmpWait);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<SubEquipmentInRoomEntity>> getSubEquipmentInScenarioId(
      final int scenarioInRoomId) {
    // Lists the sub-equipment a scenario sets, reusing SubEquipmentInRoomEntity as the carrier. id
    // and value come from the link row in sub_equipment_in_scenario, while equipmentInRoomId,
    // name, voiceCommand and addresses come from the linked sub_equipment_in_room row. SQLite
    // identifiers are case-insensitive, so Id and SubEquipmentInRoomId resolve to the declared
    // columns, and the unqualified scenarioInRoomId resolves to sub_equipment_in_scenario.
    final String _sql = "SELECT sub_equipment_in_scenario.Id ,sub_equipment_in_room.equipmentInRoomId,sub_equipment_in_room.subEquipmentName,sub_equipment_in_room.voiceCommand,sub_equipment_in_room.startAddress,sub_equipment_in_room.lengthAddress,sub_equipment_in_scenario.value FROM sub_equipment_in_scenario Left join sub_equipment_in_room on sub_equipment_in_scenario.SubEquipmentInRoomId=sub_equipment_in_room.id WHERE scenarioInRoomId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, scenarioInRoomId);
    // Both tables are tracked, so editing a sub-equipment row refreshes every scenario list that
    // uses it.
    return __db.getInvalidationTracker().createLiveData(new String[]{"sub_equipment_in_scenario","sub_equipment_in_room"}, false, new Callable<List<SubEquipmentInRoomEntity>>() {
      @Override
      public List<SubEquipmentInRoomEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<SubEquipmentInRoomEntity> _result = new ArrayList<SubEquipmentInRoomEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SubEquipmentInRoomEntity _item;
            _item = new SubEquipmentInRoomEntity();
            final int _tmpId;
            // This id is the link row's id, not the sub-equipment's own id; passing it where a
            // sub_equipment_in_room id is expected would point at an unrelated row.
            _tmpId = _cursor.getInt(0);
            _item.setId(_tmpId);
            final int _tmpEquipmentInRoomId;
            // If the link names a sub-equipment that does not exist, the LEFT JOIN leaves these
            // columns NULL, so the numbers read as 0 and the name and voice command read as null.
            _tmpEquipmentInRoomId = _cursor.getInt(1);
            _item.setEquipmentInRoomId(_tmpEquipmentInRoomId);
            final String _tmpSubEquipmentName;
            if (_cursor.isNull(2)) {
              _tmpSubEquipmentName = null;
            } else {
              _tmpSubEquipmentName = _cursor.getString(2);
            }
            _item.setSubEquipmentName(_tmpSubEquipmentName);
            final String _tmpVoiceCommand;
            if (_cursor.isNull(3)) {
              _tmpVoiceCommand = null;
            } else {
              _tmpVoiceCommand = _cursor.getString(3);
            }
            _item.setVoiceCommand(_tmpVoiceCommand);
            final int _tmpStartAddress;
            _tmpStartAddress = _cursor.getInt(4);
            _item.setStartAddress(_tmpStartAddress);
            final int _tmpLengthAddress;
            _tmpLengthAddress = _cursor.getInt(5);
            _item.setLengthAddress(_tmpLengthAddress);
            final String _tmpValue;
            if (_cursor.isNull(6)) {
              _tmpValue = null;
            } else {
              // value is the scenario's stored value for this sub-equipment, which can differ from
              // the value on the sub_equipment_in_room row.
              _tmpValue = _cursor.getString(6);
            }
            _item.setValue(_tmpValue);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * No type converters are needed, since every column maps directly to an int, boolean or String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
