/*
 * Backs UserDataBase with a SQLite schema of two tables, MixField and require, and hands out one
 * DAO for each. createOpenHelper wires a RoomOpenHelper delegate that creates, drops, validates
 * and opens the schema at version 10, then lets the configured factory build the helper that owns
 * the file. createInvalidationTracker registers both tables so observers learn of writes, and
 * clearAllTables empties both in one transaction. Each DAO getter lazily builds one instance that
 * all callers of this database object share.
 */
package com.galronix.app.crm.commlib.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.galronix.app.crm.commlib.db.field.MixFieldDao;
import com.galronix.app.crm.commlib.db.field.MixFieldDao_Impl;
import com.galronix.app.crm.commlib.db.require.RequireInfoDao;
import com.galronix.app.crm.commlib.db.require.RequireInfoDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * DAO fields belong to this database instance, so a second instance of the class builds its own
 * DAOs.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDataBase_Impl extends UserDataBase {
  // Filled lazily by getMixFieldDao; volatile so a thread that reads a non-null value without the
  // lock sees a fully constructed DAO.
  private volatile MixFieldDao _mixFieldDao;

  // Filled by getRequireInfoDao with the same lazy, lock-guarded pattern as _mixFieldDao.
  private volatile RequireInfoDao _requireInfoDao;

  // Called by the base database during setup; the returned helper opens the file on first access
  // and routes lifecycle events through the delegate below.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 10 is the schema version; the two hash strings after the delegate let RoomOpenHelper
    // detect a stored schema that differs from this one even when the version number matches.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The primary key is the triple requireId, localIndex, fieldId, so rows may share a
        // fieldId when requireId or localIndex differ; the NOT NULL flags must match the notNull
        // arguments in onValidateSchema or validation fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MixField` (`requireId` TEXT NOT NULL, `localIndex` INTEGER NOT NULL, `fieldId` TEXT NOT NULL, `contractId` TEXT, `name` TEXT, `json` TEXT, `barrierError` TEXT, `geofenceError` TEXT, `correctValue` TEXT, `chType` INTEGER NOT NULL, `fieldPhoto` TEXT, `mode` INTEGER NOT NULL, `isNeedUpdate` INTEGER NOT NULL, `cropType` TEXT, `fieldArea` TEXT, `userd` INTEGER NOT NULL, `type_id` TEXT, `type_name` TEXT, `landform_id` TEXT, `landform_name` TEXT, `type_value` TEXT, `landform_value` TEXT, `update_time` INTEGER NOT NULL, `combinePoly` INTEGER NOT NULL, `comPolyJson` TEXT, `fatherId` TEXT, `slope` INTEGER NOT NULL, `slopeRate` INTEGER NOT NULL, `offlineFlag` INTEGER NOT NULL, `paramJson` TEXT, `source` INTEGER NOT NULL, `lock` INTEGER NOT NULL, `shareState` INTEGER NOT NULL, `handDrawnRouteJson` TEXT, PRIMARY KEY(`requireId`, `localIndex`, `fieldId`))");
        // Keyed by requirement_id plus from_page, so one requirement can be stored once per
        // from_page value; every column is NOT NULL, so inserting a null field fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `require` (`contract_type` TEXT NOT NULL, `contract_id` TEXT NOT NULL, `requirement_id` TEXT NOT NULL, `id` TEXT NOT NULL, `requirementCode` TEXT NOT NULL, `requirement_name` TEXT NOT NULL, `requirement_state` TEXT NOT NULL, `work_address` TEXT NOT NULL, `work_date` TEXT NOT NULL, `field_total_count` TEXT NOT NULL, `field_total_area` TEXT NOT NULL, `field_distance` TEXT NOT NULL, `r_type` TEXT NOT NULL, `freeze` INTEGER NOT NULL, `contact_name` TEXT NOT NULL, `contact_tel` TEXT NOT NULL, `sales_name` TEXT NOT NULL, `sales_tel` TEXT NOT NULL, `crop_type` TEXT NOT NULL, `from_page` TEXT NOT NULL, `offlineFlag` INTEGER NOT NULL, `status` INTEGER NOT NULL, `create_at` INTEGER NOT NULL, PRIMARY KEY(`requirement_id`, `from_page`))");
        // This metadata table holds the schema hash written on the next line, which later opens
        // compare against.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single metadata row, so running creation again
        // overwrites the hash rather than adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fb7fc1d8804babe54fbf4284783a3a53')");
      }

      // Used for destructive migration: both tables are discarded with their data, then registered
      // callbacks are told.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // No foreign keys link the two tables, so the drop order does not matter.
        _db.execSQL("DROP TABLE IF EXISTS `MixField`");
        _db.execSQL("DROP TABLE IF EXISTS `require`");
        // mCallbacks is null when no callbacks were registered, hence the guard here and in
        // onCreate and onOpen.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a fresh file, so registered callbacks can seed data into
      // tables that already exist.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Stores the open handle and starts invalidation tracking before the callbacks run, so a
      // callback that queries or observes already has a working tracker.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes full-text-search sync triggers before migrations alter the tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares the expected schema with what the file actually holds; RoomOpenHelper fails the
      // open when this returns an invalid result.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 34 equals the number of MixField columns put below. Each Column takes name,
        // affinity, notNull, primary-key position (0 when not in the key) and default value.
        final HashMap<String, TableInfo.Column> _columnsMixField = new HashMap<String, TableInfo.Column>(34);
        // Positions 1, 2 and 3 on requireId, localIndex and fieldId mirror the order of the
        // PRIMARY KEY clause; swapping two positions would make equals fail against an existing
        // file.
        _columnsMixField.put("requireId", new TableInfo.Column("requireId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("localIndex", new TableInfo.Column("localIndex", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("fieldId", new TableInfo.Column("fieldId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("contractId", new TableInfo.Column("contractId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("barrierError", new TableInfo.Column("barrierError", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("geofenceError", new TableInfo.Column("geofenceError", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("correctValue", new TableInfo.Column("correctValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("chType", new TableInfo.Column("chType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("fieldPhoto", new TableInfo.Column("fieldPhoto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("mode", new TableInfo.Column("mode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("isNeedUpdate", new TableInfo.Column("isNeedUpdate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("cropType", new TableInfo.Column("cropType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("fieldArea", new TableInfo.Column("fieldArea", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("userd", new TableInfo.Column("userd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("type_id", new TableInfo.Column("type_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("type_name", new TableInfo.Column("type_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("landform_id", new TableInfo.Column("landform_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("landform_name", new TableInfo.Column("landform_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("type_value", new TableInfo.Column("type_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("landform_value", new TableInfo.Column("landform_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("combinePoly", new TableInfo.Column("combinePoly", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("comPolyJson", new TableInfo.Column("comPolyJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("fatherId", new TableInfo.Column("fatherId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("slope", new TableInfo.Column("slope", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("slopeRate", new TableInfo.Column("slopeRate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("offlineFlag", new TableInfo.Column("offlineFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("paramJson", new TableInfo.Column("paramJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("source", new TableInfo.Column("source", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("lock", new TableInfo.Column("lock", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("shareState", new TableInfo.Column("shareState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMixField.put("handDrawnRouteJson", new TableInfo.Column("handDrawnRouteJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // MixField declares no foreign keys or indices, so empty sets are compared, and an extra
        // index found in the file would count as a mismatch.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMixField = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMixField = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMixField = new TableInfo("MixField", _columnsMixField, _foreignKeysMixField, _indicesMixField);
        // Reads the live table's columns, keys and indices from the database so the two
        // descriptions can be compared as a whole.
        final TableInfo _existingMixField = TableInfo.read(_db, "MixField");
        // Any difference in a column's type, nullability or key position fails validation; the
        // message carries both descriptions so the mismatch can be read from the error.
        if (!_infoMixField.equals(_existingMixField)) {
          return new RoomOpenHelper.ValidationResult(false, "MixField(com.galronix.app.crm.commlib.db.field.MixField).\n"
                  + " Expected:\n" + _infoMixField + "\n"
                  + " Found:\n" + _existingMixField);
        }
        // Capacity 23 equals the require column count, and every column below is notNull, matching
        // the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsRequire = new HashMap<String, TableInfo.Column>(23);
        _columnsRequire.put("contract_type", new TableInfo.Column("contract_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequire.put("contract_id", new TableInfo.Column("contract_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // requirement_id at position 1 and from_page at position 2 reproduce PRIMARY
        // KEY(requirement_id, from_page).
        _columnsRequire.put("requirement_id", new TableInfo.Column("requirement_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequire.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequire.put("requirementCode", new TableInfo.Column("requirementCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequire.put("requirement_name", new TableInfo.Column("requirement_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequire.put("requirement_state", new TableInfo.Column("requirement_state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequire.put("work_address", new TableInfo.Column("work_address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequire.put("work_date", new TableInfo.Column("work_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequire.put("field_total_count", new TableInfo.Column("field_total_count", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequire.put("field_total_area", new TableInfo.Column("field_total_area", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequire.put("field_distance", new TableInfo.Column("field_distance", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequire.put("r_type", new TableInfo.Column("r_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequire.put("freeze", new TableInfo.Column("freeze", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequire.put("contact_name", new TableInfo.Column("contact_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequire.put("contact_tel", new TableInfo.Column("contact_tel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequire.put("sales_name", new TableInfo.Column("sales_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequire.put("sales_tel", new TableInfo.Column("sales_tel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequire.put("crop_type", new TableInfo.Column("crop_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequire.put("from_page", new TableInfo.Column("from_page", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequire.put("offlineFlag", new TableInfo.Column("offlineFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequire.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequire.put("create_at", new TableInfo.Column("create_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRequire = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRequire = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRequire = new TableInfo("require", _columnsRequire, _foreignKeysRequire, _indicesRequire);
        final TableInfo _existingRequire = TableInfo.read(_db, "require");
        // Validation stops at the first mismatching table, so a broken MixField hides any problem
        // in require.
        if (!_infoRequire.equals(_existingRequire)) {
          return new RoomOpenHelper.ValidationResult(false, "require(com.galronix.app.crm.commlib.db.require.Require).\n"
                  + " Expected:\n" + _infoRequire + "\n"
                  + " Found:\n" + _existingRequire);
        }
        // Reached only when both tables match exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "fb7fc1d8804babe54fbf4284783a3a53", "381d1ddab2bae700c504f363aad7fd82");
    // The helper configuration carries the context, the database name and the callback above,
    // which is how the delegate methods get invoked.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides the concrete helper; this class supplies only
    // what happens on create, open, migrate and validate.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the tracked tables, so observable queries on MixField or require are refreshed after
  // writes.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views built on these
    // tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MixField","require");
  }

  // Deletes every row in both tables but keeps the schema, then reclaims file space.
  @Override
  public void clearAllTables() {
    // Rejects a call on the main thread unless the database allows main-thread queries, since all
    // of this work blocks.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so if either fails nothing is committed and neither
      // table is emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MixField`");
      _db.execSQL("DELETE FROM `require`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally even after a failed delete; a full checkpoint moves write-ahead log pages
      // into the main file before compaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside an open transaction, so when clearAllTables runs within an
      // outer transaction, endTransaction leaves that transaction open and compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked locking: the unsynchronized read serves the common case, and the second null
  // check under the lock stops two threads that both saw null from each building a DAO.
  @Override
  public MixFieldDao getMixFieldDao() {
    if (_mixFieldDao != null) {
      return _mixFieldDao;
    } else {
      synchronized(this) {
        if(_mixFieldDao == null) {
          // The DAO receives this database, so its queries go through the same open helper and
          // transaction state.
          _mixFieldDao = new MixFieldDao_Impl(this);
        }
        return _mixFieldDao;
      }
    }
  }

  // Same double-checked pattern as getMixFieldDao, locking on this database instance, the monitor
  // both getters share.
  @Override
  public RequireInfoDao getRequireInfoDao() {
    if (_requireInfoDao != null) {
      return _requireInfoDao;
    } else {
      synchronized(this) {
        if(_requireInfoDao == null) {
          _requireInfoDao = new RequireInfoDao_Impl(this);
        }
        return _requireInfoDao;
      }
    }
  }
}
