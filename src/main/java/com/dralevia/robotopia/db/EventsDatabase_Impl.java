/*
 * Concrete Room implementation of EventsDatabase: it builds the SQLite open helper whose callbacks
 * create, drop, open and validate the single event_log table. It also registers that table with
 * the invalidation tracker and lazily creates one shared DAO instance. Room calls createOpenHelper
 * and createInvalidationTracker while initialising the database. The open callback stores the live
 * database and starts change tracking before user callbacks run.
 */
package com.dralevia.robotopia.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.EventLogDao;
import app.db.EventLogDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class EventsDatabase_Impl extends EventsDatabase {
  /**
   * Cached DAO; volatile so the unlocked null check in getEventLogDao sees an instance fully
   * published by another thread.
   */
  private volatile EventLogDao _eventLogDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 6 must match the @Database version, because RoomOpenHelper compares it with
    // the stored schema version to choose between create, migrate or destructive reset.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Schema for the entity: an autoincrement non-null id and a nullable text column, matching
        // the TableInfo built in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `event_log` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_string` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash in Room's bookkeeping row so later opens can detect a schema
        // mismatch against the hash passed to the helper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '18abc53d6dc85cae29ae4502d924019e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on destructive migration; callbacks are told after the table is dropped so they can
        // react to the lost rows.
        _db.execSQL("DROP TABLE IF EXISTS `event_log`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before tracking and callbacks run so both operate on the now-open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops Room's full-text-search sync triggers before migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of event_log: _id is non-null and primary key position 1, event_string is
        // nullable and outside the key (0), with no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsEventLog = new HashMap<String, TableInfo.Column>(2);
        _columnsEventLog.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventLog.put("event_string", new TableInfo.Column("event_string", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEventLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventLog = new TableInfo("event_log", _columnsEventLog, _foreignKeysEventLog, _indicesEventLog);
        // Reads the table as it exists on disk and compares; any difference fails the open with
        // both descriptions in the message.
        final TableInfo _existingEventLog = TableInfo.read(_db, "event_log");
        if (! _infoEventLog.equals(_existingEventLog)) {
          return new RoomOpenHelper.ValidationResult(false, "event_log(com.dralevia.robotopia.db.EventEntity).\n"
                  + " Expected:\n" + _infoEventLog + "\n"
                  + " Found:\n" + _existingEventLog);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "18abc53d6dc85cae29ae4502d924019e", "543cfe59102c6ba556db9870931824a7");
    // Wraps the callback in a platform helper named from the configuration; a null name gives an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views, so the tracker watches only event_log for changes that notify
    // observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "event_log");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since the delete, checkpoint and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deletes rows but keeps the table, so the schema still passes validation on the next open.
      _db.execSQL("DELETE FROM `event_log`");
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction even when the delete fails, which rolls it back; the checkpoint then
      // flushes the write-ahead log into the main file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open, for example when clearAllTables is called within one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public EventLogDao getEventLogDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check under the lock stops two threads from each building one.
    if (_eventLogDao != null) {
      return _eventLogDao;
    } else {
      synchronized(this) {
        if(_eventLogDao == null) {
          _eventLogDao = new EventLogDao_Impl(this);
        }
        return _eventLogDao;
      }
    }
  }
}
