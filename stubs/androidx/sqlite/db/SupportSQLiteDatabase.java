// Stand-in for androidx.sqlite (served only as an AAR): not the library's code, only what this
// project calls.
package androidx.sqlite.db;

import android.database.Cursor;

import java.io.Closeable;

/** An open SQLite database. */
public interface SupportSQLiteDatabase extends Closeable {
    void execSQL(String sql);

    void execSQL(String sql, Object[] bindArgs);

    Cursor query(String sql);

    Cursor query(String sql, Object[] bindArgs);

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    boolean inTransaction();

    int getVersion();

    void setVersion(int version);

    boolean isOpen();
}
