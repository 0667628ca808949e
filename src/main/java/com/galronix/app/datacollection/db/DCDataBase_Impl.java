/*
 * Builds the Room database that holds the single commondata table and hands out its DAO.
 * createOpenHelper wires a RoomOpenHelper delegate that creates the schema on a fresh file. The
 * delegate also checks the table layout after a migration and runs registered callbacks on create
 * and open. The invalidation tracker watches commondata, and clearAllTables empties it.
 * getCommonDao lazily creates one shared CommonDao_Impl per database instance.
 */
package com.galronix.app.datacollection.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public class DCDataBase_Impl extends DCDataBase {
  /**
   * volatile, so the unsynchronized first read in getCommonDao sees a fully built DAO published by
   * another thread.
   */
  private volatile CommonDao _commonDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) marks schema version 1. The first hash string must equal the identity_hash
    // written in createAllTables; RoomOpenHelper compares it with the stored value when a file is
    // opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column names and types here must match the insert SQL in CommonDao_Impl and the
        // TableInfo built in validateMigration, or validation throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `commondata` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `client_type` TEXT, `uid` INTEGER, `did` TEXT, `app_name` TEXT, `app_version` TEXT, `action_code` TEXT, `action_time` TEXT, `action_from` TEXT, `action_result` TEXT, `action_waste` TEXT, `ext` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity hash in room_master_table so it can be compared when the file
        // is opened again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a649548b86dc423c9cc53ccab99244d2\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only commondata; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `commondata`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when no callbacks were added, hence the check before iterating.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the opened connection before starting the invalidation tracker on it and
        // notifying callbacks.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected layout: only id is NOT NULL and holds primary key position 1. Every other
        // column is nullable with key position 0.
        final HashMap<String, TableInfo.Column> _columnsCommondata = new HashMap<String, TableInfo.Column>(12);
        _columnsCommondata.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCommondata.put("client_type", new TableInfo.Column("client_type", "TEXT", false, 0));
        _columnsCommondata.put("uid", new TableInfo.Column("uid", "INTEGER", false, 0));
        _columnsCommondata.put("did", new TableInfo.Column("did", "TEXT", false, 0));
        _columnsCommondata.put("app_name", new TableInfo.Column("app_name", "TEXT", false, 0));
        _columnsCommondata.put("app_version", new TableInfo.Column("app_version", "TEXT", false, 0));
        _columnsCommondata.put("action_code", new TableInfo.Column("action_code", "TEXT", false, 0));
        _columnsCommondata.put("action_time", new TableInfo.Column("action_time", "TEXT", false, 0));
        _columnsCommondata.put("action_from", new TableInfo.Column("action_from", "TEXT", false, 0));
        _columnsCommondata.put("action_result", new TableInfo.Column("action_result", "TEXT", false, 0));
        _columnsCommondata.put("action_waste", new TableInfo.Column("action_waste", "TEXT", false, 0));
        _columnsCommondata.put("ext", new TableInfo.Column("ext", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommondata = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCommondata = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCommondata = new TableInfo("commondata", _columnsCommondata, _foreignKeysCommondata, _indicesCommondata);
        final TableInfo _existingCommondata = TableInfo.read(_db, "commondata");
        // A mismatch in any column's name, type, nullability or key position, or in foreign keys
        // or indices, fails the open. The message includes both the expected and the found layout.
        if (! _infoCommondata.equals(_existingCommondata)) {
          throw new IllegalStateException("Migration didn't properly handle commondata(com.galronix.app.datacollection.db.CommonData).\n"
                  + " Expected:\n" + _infoCommondata + "\n"
                  + " Found:\n" + _existingCommondata);
        }
      }
    }, "a649548b86dc423c9cc53ccab99244d2", "4087d0738570b0a4188e4a7294251872");
    // The file name and the open callback come from the Room configuration, and the configured
    // factory supplies the concrete SQLite helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only commondata is tracked, so observers are notified of changes to that table alone.
    return new InvalidationTracker(this, "commondata");
  }

  @Override
  public void clearAllTables() {
    // The writable database is fetched before the transaction starts so the checkpoint and VACUUM
    // in the finally block can use it.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `commondata`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint and then VACUUM reclaim the freed space.
      // VACUUM cannot run inside a transaction, which is why it follows endTransaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      _db.execSQL("VACUUM");
    }
  }

  @Override
  public CommonDao getCommonDao() {
    // Double-checked locking: once the DAO exists, the fast path skips the lock. The second null
    // check inside the lock stops two threads from each building a DAO.
    if (_commonDao != null) {
      return _commonDao;
    } else {
      synchronized(this) {
        if(_commonDao == null) {
          _commonDao = new CommonDao_Impl(this);
        }
        return _commonDao;
      }
    }
  }
}
