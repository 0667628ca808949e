/*
 * Implements CommonDao over Room for the commondata table. saveData inserts rows with INSERT OR
 * REPLACE, deleteDatas removes them by id, and getDatas reads up to a given count of rows back
 * into CommonData objects. Both statement adapters are built once in the constructor against the
 * shared RoomDatabase and reused by every write call. Each write runs inside a database
 * transaction, so a batch is committed or rolled back as a whole. The column order in the insert
 * SQL, the bind positions and the cursor reads must stay in step with the table that
 * DCDataBase_Impl creates.
 */
package com.galronix.app.datacollection.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class CommonDao_Impl implements CommonDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  public CommonDao_Impl(RoomDatabase __db) {
    this.db = __db;
    // Binds each CommonData to the twelve placeholders in column order. A nullable field whose
    // getter returns null is bound as SQL NULL rather than passed to bindString or bindLong.
    this.insertionAdapter = new EntityInsertionAdapter<CommonData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh AUTOINCREMENT id. Any
        // other id replaces the row that has that id. For example, an object with id 0 gets the
        // next id, while one read back with id 7 overwrites row 7.
        return "INSERT OR REPLACE INTO `commondata`(`id`,`client_type`,`uid`,`did`,`app_name`,`app_version`,`action_code`,`action_time`,`action_from`,`action_result`,`action_waste`,`ext`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommonData value) {
        // Bound without a null check; an id of 0 becomes NULL through nullif in the SQL.
        stmt.bindLong(1, value.getId());
        if (value.getClientType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getClientType());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          // The Integer user id is unboxed and widened to long to fill the INTEGER uid column.
          stmt.bindLong(3, value.getUserId());
        }
        if (value.getImei() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImei());
        }
        if (value.getAppName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAppName());
        }
        if (value.getAppVersion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAppVersion());
        }
        if (value.getActionCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getActionCode());
        }
        if (value.getActionTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getActionTime());
        }
        if (value.getActionFrom() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getActionFrom());
        }
        if (value.getActionResult() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getActionResult());
        }
        if (value.getActionWaste() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getActionWaste());
        }
        if (value.getExtJson() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getExtJson());
        }
      }
    };
    // Matches rows on id alone, so the other field values of the passed objects play no part in
    // the delete.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<CommonData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `commondata` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommonData value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void saveData(CommonData... commonData) {
    // All varargs rows share one transaction. If insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the whole batch back.
    this.db.beginTransaction();
    try {
      this.insertionAdapter.insert(commonData);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void deleteDatas(CommonData... commonData) {
    this.db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per object. An id with no matching row deletes nothing
      // and raises no error.
      this.deletionAdapter.handleMultiple(commonData);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public List<CommonData> getDatas(int limit) {
    // The caller's count fills the LIMIT. A limit of 0 yields an empty list, and SQLite treats a
    // negative limit as no limit. Without ORDER BY, SQLite decides which rows come back.
    final String _sql = "select  * from commondata limit ?";
    // Takes a query object with one argument slot; the finally block releases it once the cursor
    // is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = this.db.query(_statement);
    try {
      // Column indices are looked up by name once, before the loop. getColumnIndexOrThrow fails if
      // the table lacks a column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfClientType = _cursor.getColumnIndexOrThrow("client_type");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfImei = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfAppName = _cursor.getColumnIndexOrThrow("app_name");
      final int _cursorIndexOfAppVersion = _cursor.getColumnIndexOrThrow("app_version");
      final int _cursorIndexOfActionCode = _cursor.getColumnIndexOrThrow("action_code");
      final int _cursorIndexOfActionTime = _cursor.getColumnIndexOrThrow("action_time");
      final int _cursorIndexOfActionFrom = _cursor.getColumnIndexOrThrow("action_from");
      final int _cursorIndexOfActionResult = _cursor.getColumnIndexOrThrow("action_result");
      final int _cursorIndexOfActionWaste = _cursor.getColumnIndexOrThrow("action_waste");
      final int _cursorIndexOfExtJson = _cursor.getColumnIndexOrThrow("ext");
      final List<CommonData> _result = new ArrayList<CommonData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CommonData _item;
        _item = new CommonData();
        final long _tmpId;
        // id is NOT NULL in the schema, so it is read without a null check.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpClientType;
        _tmpClientType = _cursor.getString(_cursorIndexOfClientType);
        _item.setClientType(_tmpClientType);
        final Integer _tmpUserId;
        // getInt cannot report NULL, so an explicit isNull check keeps a missing user id as null
        // instead of turning it into a number.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final String _tmpImei;
        _tmpImei = _cursor.getString(_cursorIndexOfImei);
        _item.setImei(_tmpImei);
        final String _tmpAppName;
        _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
        _item.setAppName(_tmpAppName);
        final String _tmpAppVersion;
        _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
        _item.setAppVersion(_tmpAppVersion);
        final String _tmpActionCode;
        _tmpActionCode = _cursor.getString(_cursorIndexOfActionCode);
        _item.setActionCode(_tmpActionCode);
        final String _tmpActionTime;
        _tmpActionTime = _cursor.getString(_cursorIndexOfActionTime);
        _item.setActionTime(_tmpActionTime);
        final String _tmpActionFrom;
        _tmpActionFrom = _cursor.getString(_cursorIndexOfActionFrom);
        _item.setActionFrom(_tmpActionFrom);
        final String _tmpActionResult;
        _tmpActionResult = _cursor.getString(_cursorIndexOfActionResult);
        _item.setActionResult(_tmpActionResult);
        final String _tmpActionWaste;
        _tmpActionWaste = _cursor.getString(_cursorIndexOfActionWaste);
        _item.setActionWaste(_tmpActionWaste);
        final String _tmpExtJson;
        _tmpExtJson = _cursor.getString(_cursorIndexOfExtJson);
        _item.setExtJson(_tmpExtJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if a column lookup or a read throws.
      _cursor.close();
      _statement.release();
    }
  }
}
