/*
 * Runs the four event_log statements of EventLogDao straight on the Room database's writable
 * connection, and each method first asserts it is not on the main thread. insert pairs its INSERT
 * with a read of last_insert_rowid inside one transaction, getAll builds fresh EventEntity objects
 * from a cursor, and each delete runs a single statement.
 */
package app.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * EventLogDao over the database's writable connection. Every statement takes its values as bound
 * parameters.
 */
public final class EventLogDao_Impl implements EventLogDao {

    private final RoomDatabase __db;

    public EventLogDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public long insert(EventEntity event) {
        __db.assertNotMainThread();
        // The transaction keeps the INSERT and the rowid read together, so the id read belongs to
        // this insert; endTransaction in the finally block rolls back if anything throws before
        // setTransactionSuccessful.
        __db.beginTransaction();
        try {
            SupportSQLiteDatabase db = __db.getOpenHelper().getWritableDatabase();
            db.execSQL("INSERT INTO `event_log` (`event_string`) VALUES (?)", new Object[]{event.eventString});
            long id;
            Cursor cursor = db.query("SELECT last_insert_rowid()");
            try {
                // An empty cursor gives -1 as the id.
                id = cursor.moveToFirst() ? cursor.getLong(0) : -1;
            } finally {
                cursor.close();
            }
            // The new id is written back into the passed entity as well as returned, so the
            // caller's object matches its row.
            event.id = id;
            __db.setTransactionSuccessful();
            return id;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<EventEntity> getAll() {
        __db.assertNotMainThread();
        SupportSQLiteDatabase db = __db.getOpenHelper().getWritableDatabase();
        Cursor cursor = db.query("SELECT `_id`, `event_string` FROM `event_log` ORDER BY `_id`");
        try {
            List<EventEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                EventEntity entity = new EventEntity();
                entity.id = cursor.getLong(0);
                // A NULL event_string is kept as null.
                entity.eventString = cursor.isNull(1) ? null : cursor.getString(1);
                result.add(entity);
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void deleteById(long id) {
        __db.assertNotMainThread();
        __db.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `event_log` WHERE `_id` = ?", new Object[]{id});
    }

    @Override
    public void deleteAll() {
        __db.assertNotMainThread();
        __db.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `event_log`");
    }
}
