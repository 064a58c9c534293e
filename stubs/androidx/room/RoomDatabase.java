// Stand-in for the androidx.room runtime (served only as an AAR; the annotations come from the
// real room-common): not the library's code, only what this project calls.
package androidx.room;

import android.os.Looper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.List;

/** Base of a generated database: opens it through its helper and runs its transactions. */
public abstract class RoomDatabase {
    protected volatile SupportSQLiteDatabase mDatabase;
    protected List<Callback> mCallbacks;

    private SupportSQLiteOpenHelper openHelper;
    private InvalidationTracker invalidationTracker;
    private boolean allowMainThreadQueries;

    /** Told when the database is created, opened or rebuilt. */
    public abstract static class Callback {
        public void onCreate(SupportSQLiteDatabase db) {
        }

        public void onOpen(SupportSQLiteDatabase db) {
        }

        public void onDestructiveMigration(SupportSQLiteDatabase db) {
        }
    }

    public void init(DatabaseConfiguration configuration) {
        invalidationTracker = createInvalidationTracker();
        openHelper = createOpenHelper(configuration);
        mCallbacks = configuration.callbacks;
        allowMainThreadQueries = configuration.allowMainThreadQueries;
    }

    protected abstract SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration);

    protected abstract InvalidationTracker createInvalidationTracker();

    public abstract void clearAllTables();

    public SupportSQLiteOpenHelper getOpenHelper() {
        return openHelper;
    }

    public InvalidationTracker getInvalidationTracker() {
        return invalidationTracker;
    }

    protected void internalInitInvalidationTracker(SupportSQLiteDatabase db) {
        if (invalidationTracker != null) {
            invalidationTracker.internalInit(db);
        }
    }

    public boolean isOpen() {
        SupportSQLiteDatabase db = mDatabase;
        return db != null && db.isOpen();
    }

    /** Throws on the Android main thread unless main-thread queries are allowed. */
    public void assertNotMainThread() {
        if (allowMainThreadQueries) return;
        Looper main = Looper.getMainLooper();
        if (main != null && main.getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    public void beginTransaction() {
        assertNotMainThread();
        openHelper.getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        openHelper.getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        openHelper.getWritableDatabase().endTransaction();
    }

    public void close() {
        if (openHelper != null) {
            openHelper.close();
        }
    }
}
