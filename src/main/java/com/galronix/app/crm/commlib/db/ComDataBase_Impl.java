/*
 * Room's implementation of ComDataBase for three tables: UserInfo, croptype and formtype.
 * createOpenHelper builds the SQLite helper whose callback creates, drops, validates and opens
 * that schema. The invalidation tracker watches the same three tables by name so that query
 * observers hear of changes. clearAllTables empties all three in one transaction, and each DAO
 * getter builds its implementation once, lazily, handing it this database instance.
 */
package com.galronix.app.crm.commlib.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.galronix.app.crm.commlib.db.crops.CropTypeDao;
import com.galronix.app.crm.commlib.db.crops.CropTypeDao_Impl;
import com.galronix.app.crm.commlib.db.crops.LandFormDao;
import com.galronix.app.crm.commlib.db.crops.LandFormDao_Impl;
import com.galronix.app.crm.commlib.db.user.UserInfoDao;
import com.galronix.app.crm.commlib.db.user.UserInfoDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ComDataBase_Impl extends ComDataBase {
  // Each DAO is cached in a volatile field so the double-checked locking in its getter publishes a
  // fully built object to other threads.
  private volatile UserInfoDao _userInfoDao;

  private volatile CropTypeDao _cropTypeDao;

  private volatile LandFormDao _landFormDao;

  // RoomOpenHelper receives the delegate plus two hash strings, and the first of them must equal
  // the hash that createAllTables writes into room_master_table.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 3. The tables are the ones the DAO implementations read and write.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      // Runs on a fresh database file: it creates the three tables, then records the identity hash
      // that later opens check the schema against.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The text id is the primary key and the only NOT NULL text column, while the three
        // INTEGER columns are NOT NULL, so every insert must supply them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserInfo` (`birthday` TEXT, `education` TEXT, `gender` TEXT, `roles` TEXT, `real_name` TEXT, `avatar` TEXT, `team_id` TEXT, `roleTypes` TEXT, `team_name` TEXT, `native_place` TEXT, `marital_status` TEXT, `induction` TEXT, `phone` TEXT, `servs` TEXT, `id` TEXT NOT NULL, `identity_no` TEXT, `staff_num` TEXT, `status` TEXT, `token` TEXT, `access_token` TEXT, `refresh_token` TEXT, `use_client_type` INTEGER NOT NULL, `isCurrentUser` INTEGER NOT NULL, `mode` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `croptype` (`type_id` TEXT NOT NULL, `type_name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`type_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `formtype` (`landform_id` TEXT NOT NULL, `landform_name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`landform_id`))");
        // room_master_table holds a single row, written with INSERT OR REPLACE so that repeating
        // it overwrites the row rather than adding a second one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // On later opens this stored value is compared with the hashes given to RoomOpenHelper,
        // and opening throws when neither of them matches.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8a1f3c0e2b7d4e9f6a5c1d0b3e2f4a6c')");
      }

      // Used for destructive migration: the three data tables are dropped, room_master_table
      // stays, and then each registered callback is told.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `UserInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `croptype`");
        _db.execSQL("DROP TABLE IF EXISTS `formtype`");
        // mCallbacks is null when no callback was registered with the builder, hence the check
        // before each loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once after createAllTables on a new file and hands the database to each registered
      // callback.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Keeps the open database for RoomDatabase's own use and sets up the invalidation tracker on
      // it before any callback sees the database.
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

      // Removes full-text-search sync triggers before migrations run, although this schema creates
      // no such tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks the schema after migration by comparing each table on disk with its expected
      // layout. The first mismatch returns a failure whose message shows both layouts, and Room
      // then refuses the database.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The Column arguments are name, type, notNull, primary key position, default value and
        // origin. Position 0 means the column is not part of the key, so in UserInfo only id, at
        // position 1, forms the primary key.
        final HashMap<String, TableInfo.Column> _columnsUserInfo = new HashMap<String, TableInfo.Column>(24);
        _columnsUserInfo.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("education", new TableInfo.Column("education", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("roles", new TableInfo.Column("roles", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("real_name", new TableInfo.Column("real_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("team_id", new TableInfo.Column("team_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("roleTypes", new TableInfo.Column("roleTypes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("team_name", new TableInfo.Column("team_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("native_place", new TableInfo.Column("native_place", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("marital_status", new TableInfo.Column("marital_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("induction", new TableInfo.Column("induction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("servs", new TableInfo.Column("servs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("identity_no", new TableInfo.Column("identity_no", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("staff_num", new TableInfo.Column("staff_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("access_token", new TableInfo.Column("access_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("refresh_token", new TableInfo.Column("refresh_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // A UserInfo table whose INTEGER columns were created nullable would differ here and fail
        // validation.
        _columnsUserInfo.put("use_client_type", new TableInfo.Column("use_client_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("isCurrentUser", new TableInfo.Column("isCurrentUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("mode", new TableInfo.Column("mode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets are passed rather than nulls, so the table on disk must also have no foreign
        // keys and no indices for equals to hold.
        final TableInfo _infoUserInfo = new TableInfo("UserInfo", _columnsUserInfo, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingUserInfo = TableInfo.read(_db, "UserInfo");
        // Any difference in a column's type, nullability or key position is a mismatch; for
        // example, birthday declared NOT NULL on disk would fail here.
        if (! _infoUserInfo.equals(_existingUserInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "UserInfo"
                  + " Expected:\n" + _infoUserInfo + "\n"
                  + " Found:\n" + _existingUserInfo);
        }
        // croptype and formtype share one shape: a text key at primary key position 1 and two more
        // required text columns.
        final HashMap<String, TableInfo.Column> _columnsCroptype = new HashMap<String, TableInfo.Column>(3);
        _columnsCroptype.put("type_id", new TableInfo.Column("type_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCroptype.put("type_name", new TableInfo.Column("type_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCroptype.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoCroptype = new TableInfo("croptype", _columnsCroptype, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingCroptype = TableInfo.read(_db, "croptype");
        if (! _infoCroptype.equals(_existingCroptype)) {
          return new RoomOpenHelper.ValidationResult(false, "croptype"
                  + " Expected:\n" + _infoCroptype + "\n"
                  + " Found:\n" + _existingCroptype);
        }
        final HashMap<String, TableInfo.Column> _columnsFormtype = new HashMap<String, TableInfo.Column>(3);
        _columnsFormtype.put("landform_id", new TableInfo.Column("landform_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFormtype.put("landform_name", new TableInfo.Column("landform_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFormtype.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoFormtype = new TableInfo("formtype", _columnsFormtype, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingFormtype = TableInfo.read(_db, "formtype");
        if (! _infoFormtype.equals(_existingFormtype)) {
          return new RoomOpenHelper.ValidationResult(false, "formtype"
                  + " Expected:\n" + _infoFormtype + "\n"
                  + " Found:\n" + _existingFormtype);
        }
        // Reached only when all three tables match what is expected.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8a1f3c0e2b7d4e9f6a5c1d0b3e2f4a6c", "5d2e8b1a7c4f0e3d9b6a2c1f8e7d4b3a");
    // The helper opens the file named in the builder configuration; a null name gives an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder, so another SQLite implementation can be plugged in
    // without touching this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // There are no shadow tables and no views, so the tracker watches exactly the three real tables.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "UserInfo","croptype","formtype");
  }

  // Empties all three tables in one transaction, so a failure part way through leaves every row in
  // place.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `UserInfo`");
      _db.execSQL("DELETE FROM `croptype`");
      _db.execSQL("DELETE FROM `formtype`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally so the transaction closes even if a DELETE throws; without
      // setTransactionSuccessful the deletes roll back.
      super.endTransaction();
      // A full WAL checkpoint writes logged pages back into the main file before the vacuum, and
      // the cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this clear was called within
      // an outer one; otherwise it shrinks the file after the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked locking: once the DAO is built, the unlocked read is the fast path, and the
  // locked re-check keeps two threads from each creating a UserInfoDao_Impl.
  @Override
  public UserInfoDao getUserInfoDao() {
    if (_userInfoDao != null) {
      return _userInfoDao;
    } else {
      synchronized(this) {
        if(_userInfoDao == null) {
          _userInfoDao = new UserInfoDao_Impl(this);
        }
        return _userInfoDao;
      }
    }
  }

  // Same lazy, once-only construction as getUserInfoDao.
  @Override
  public CropTypeDao getCropTypeDao() {
    if (_cropTypeDao != null) {
      return _cropTypeDao;
    } else {
      synchronized(this) {
        if(_cropTypeDao == null) {
          _cropTypeDao = new CropTypeDao_Impl(this);
        }
        return _cropTypeDao;
      }
    }
  }

  // Same lazy, once-only construction as getUserInfoDao.
  @Override
  public LandFormDao getLandFormDao() {
    if (_landFormDao != null) {
      return _landFormDao;
    } else {
      synchronized(this) {
        if(_landFormDao == null) {
          _landFormDao = new LandFormDao_Impl(this);
        }
        return _landFormDao;
      }
    }
  }

}
