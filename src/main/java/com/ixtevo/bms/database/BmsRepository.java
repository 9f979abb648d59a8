/*
 * Wraps the DAO of AppDatabase for the rest of the app. Reads are handed straight through and
 * return the DAO's LiveData. Every insert, update and the table wipe is queued on a shared pool of
 * four threads, so the caller returns at once. Write failures caught as SQLiteConstraintException
 * are not passed back; each becomes a short toast posted through a static Handler. Writes from
 * separate calls may run on different pool threads, so their order against each other is not
 * fixed.
 */
package com.ixtevo.bms.database;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Handler;
import android.widget.Toast;

import androidx.lifecycle.LiveData;

import com.ixtevo.bms.model.EquipmentModel;
import com.ixtevo.bms.model.RoomModel;
import com.ixtevo.bms.model.ScenarioModel;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BmsRepository {
    /**
     * Created with no Looper argument while the class initializes, so it binds to the Looper of
     * whichever thread first loads BmsRepository. That thread must have a Looper, and every toast
     * from any instance is shown on it.
     */
    private static Handler updateConversationHandler = new Handler();
    private Context context;
    private BmsDao bmsDao;
    /**
     * Static, so all repository instances, and every BmsViewModel that creates one, share these
     * four threads. With more than one thread, two writes queued back to back can run at the same
     * time.
     */
    private static final ExecutorService executorService =
            Executors.newFixedThreadPool(4);
    AppDatabase db;

    /**
     * Keeps the application context rather than a screen's for toasts. The db and bmsDao fields
     * are fixed here and used by every other method.
     */
    public BmsRepository(Application application) {
        db = AppDatabase.getDatabase(application);
        context = application.getApplicationContext();
        this.bmsDao = db.bmsDao();
    }

    public void clearAllTables() {
        // Queued rather than run inline because Room refuses clearAllTables on the main thread;
        // the method returns before the tables are empty.
        executorService.execute(() -> db.clearAllTables());
    }

    public LiveData<List<RoomModel>> getAllRooms() {
        return bmsDao.getAllRooms();
    }

    public LiveData<List<EquipmentModel>> getAllEquipmentInRoom(int roomId) {
        return bmsDao.getAllEquipmentInRoom(roomId);
    }

    public LiveData<List<EquipmentModel>> getAllEquipmentInRoomWithCategory(int roomId, int categoryId) {
        return bmsDao.getAllEquipmentInRoomWithCategory(roomId, categoryId);
    }

    public LiveData<EquipmentInRoomEntity> getEquipmentInRoomById(int id) {
        return bmsDao.getEquipmentInRoomById(id);
    }

    public LiveData<RoomModel> getRoomByName(String nameRoom) {
        return bmsDao.getRoomByName(nameRoom);
    }

    public LiveData<List<EquipmentModel>> getAllFavoriteEquipment() {
        return bmsDao.getAllFavoriteEquipment();
    }

    /**
     * The DAO gets number as its second argument and number times part as its third. For example,
     * part 2 and number 10 pass 10 and 20, and part 0 passes 0 as the third.
     */
    public LiveData<List<EquipmentModel>> getAllEquipmentWithCategory(int categoryId, int part, int number) {
        return bmsDao.getAllEquipmentWithCategory(categoryId, number, number * part);
    }

    public LiveData<List<EquipmentCategoryEntity>> getAllEquipmentCategories() {
        return bmsDao.getAllEquipmentCategories();
    }

    public LiveData<Integer> getCountEquipments() {
        return bmsDao.getCountEquipments();
    }

    public LiveData<Integer> getCountRooms() {
        return bmsDao.getCountRooms();
    }


    public void insertRoom(RoomEntity room) {
        // Runs on a pool thread. A constraint failure, such as a roomName already taken (forbidden
        // by the unique index on RoomEntity), ends in a toast instead of an exception.
        executorService.execute(() -> {
            try {
                bmsDao.insertRoom(room);
            } catch (SQLiteConstraintException e) {
                toast("sQLiteError:" + e.getMessage());
            }
        });
    }

    public void insertAllRoom(List<RoomEntity> roomEntities) {
        executorService.execute(() -> {
            try {
                // One try wraps the whole loop, so the first room that breaks a constraint stops
                // the rest of the list; rooms inserted before it are not undone here.
                for (RoomEntity room:roomEntities) {
                    bmsDao.insertRoom(room);
                }
            } catch (SQLiteConstraintException e) {
                toast("sQLiteError:" + e.getMessage());
            }
        });
    }

    public LiveData<List<SubEquipmentInRoomEntity>> getAllSubEquipmentInRoom(int roomId) {
        return bmsDao.getAllSubEquipmentInRoom(roomId);
    }

    public LiveData<List<SubEquipmentInRoomEntity>> getSubEquipmentByEquipmentInRoomId(int equipmentInRoomId) {
        return bmsDao.getSubEquipmentByEquipmentInRoomId(equipmentInRoomId);
    }

    public void updateEquipmentInRoom(EquipmentInRoomEntity equipmentInRoomEntity) {
        executorService.execute(() -> {
            try {
                // Only constraint errors are caught; any other exception thrown by the DAO is not
                // handled inside this task.
                bmsDao.updateEquipmentInRoom(equipmentInRoomEntity);
            } catch (SQLiteConstraintException e) {
                toast("sQLiteError:" + e.getMessage());
            }
        });
    }

    public void insertEquipmentInRoom(EquipmentInRoomEntity equipmentInRoomEntity, List<SubEquipmentInRoomEntity> subEquipmentInRoomEntities) {
        executorService.execute(() -> {
            try {
                // The sub-equipment rows are inserted as given. resultId is only tested, never
                // copied into them, so each must already carry the right equipmentInRoomId.
                long resultId = bmsDao.insertEquipmentInRoom(equipmentInRoomEntity);
                // A result of zero or below skips every child insert. A constraint error on the
                // parent jumps straight to the catch, so no children are written then either.
                if (resultId > 0) {
                    for (SubEquipmentInRoomEntity subEquipmentInRoomEntity:subEquipmentInRoomEntities) {
                        bmsDao.insertSubEquipmentInRoom(subEquipmentInRoomEntity);
                    }
                }
            } catch (SQLiteConstraintException e) {
                toast("sQLiteError:" + e.getMessage());
            }
        });
    }

    public void insertEquipmentCategory(EquipmentCategoryEntity equipmentCategoryEntity) {
        executorService.execute(() -> {
            try {
                bmsDao.insertEquipmentCategory(equipmentCategoryEntity);
            } catch (SQLiteConstraintException e) {
                toast("sQLiteError:" + e.getMessage());
            }
        });
    }

    public void insertAllEquipmentCategory(List<EquipmentCategoryEntity> equipmentCategoryEntities) {
        executorService.execute(() -> {
            try {
                // As in insertAllRoom, a failing category stops the loop and the ones already
                // inserted remain.
                for (EquipmentCategoryEntity equipmentCategoryEntity:equipmentCategoryEntities) {
                    bmsDao.insertEquipmentCategory(equipmentCategoryEntity);
                }
            } catch (SQLiteConstraintException e) {
                toast("sQLiteError:" + e.getMessage());
            }
        });
    }

    public void updateScenarioInRoom(ScenarioInRoomEntity scenarioInRoomEntity) {
        executorService.execute(() -> {
            try {
                bmsDao.updateScenarioInRoom(scenarioInRoomEntity);
            } catch (SQLiteConstraintException e) {
                toast("sQLiteError:" + e.getMessage());
            }
        });
    }

    public void insertScenarioInRoom(ScenarioInRoomEntity scenarioInRoomEntity, List<SubEquipmentInScenarioEntity> subEquipmentInScenarioEntities) {
        executorService.execute(() -> {
            try {
                // Same flow as insertEquipmentInRoom: children are written only after a positive
                // id, and each must already hold its scenarioInRoomId because resultId is not
                // applied to them.
                long resultId = bmsDao.insertScenarioInRoom(scenarioInRoomEntity);
                if (resultId > 0) {
                    for (SubEquipmentInScenarioEntity subEquipmentInScenarioEntity:subEquipmentInScenarioEntities) {
                        bmsDao.insertEquipmentInScenario(subEquipmentInScenarioEntity);
                    }
                }
            } catch (SQLiteConstraintException e) {
                toast("sQLiteError:" + e.getMessage());
            }
        });
    }

    public LiveData<List<SubEquipmentInRoomEntity>> getSubEquipmentInScenarioId(int scenarioInRoomId) {
        return bmsDao.getSubEquipmentInScenarioId(scenarioInRoomId);
    }

    public LiveData<ScenarioInRoomEntity> getScenarioInRoomById(int scenarioId) {
        return bmsDao.getScenarioInRoomById(scenarioId);
    }

    public LiveData<List<ScenarioModel>> getAllFavoriteScenario() {
        return bmsDao.getAllFavoriteScenario();
    }

    public LiveData<List<ScenarioModel>> getAllScenarioInRoom(int roomId) {
        return bmsDao.getAllScenarioInRoom(roomId);
    }

    /**
     * Callable from pool threads because the Toast is built and shown on the Handler's thread. The
     * message goes through toString, so it must not be null.
     */
    public void toast(final Object message) {
        updateConversationHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
