/*
 * Stores MixField records in the MixField table of a Room database and reads them back through a
 * set of filtered queries. The constructor builds three statement adapters, for insert-or-replace,
 * delete and update, that copy an entity's getters into positional SQL parameters. The save,
 * delete and update methods each run one adapter over all their arguments inside a single
 * transaction. Every list or single-row read acquires a pooled query, binds its arguments, looks
 * up each column index by name once, copies each row into a new MixField through its setters, and
 * then closes the cursor and releases the query. Delete and update match rows on requireId,
 * localIndex and fieldId together, so those three columns act as a row's identity, and
 * getMaxLocalIndex differs from the other reads by handing its open cursor to the caller.
 */
package com.galronix.app.crm.commlib.db.field;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * The unchecked-warning suppression covers the whole class. The class keeps four final fields, set
 * once in the constructor, and does all per-call work with local statements and cursors, so two
 * calls share nothing but the database and the three adapters.
 */
@SuppressWarnings("unchecked")
public final class MixFieldDao_Impl implements MixFieldDao {
  /**
   * Database used by every adapter and every query. Transactions begun on it in the write methods
   * wrap all the adapter work of one call, so a failure part way through a batch leaves no partial
   * changes behind.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities with INSERT OR REPLACE. Only saveMixField uses it, and it is bound to
   * the same database, so its statements join the transaction that method opens.
   */
  private final EntityInsertionAdapter<MixField> __insertionAdapterOfMixField;

  /**
   * Removes rows by the three key columns. Only deleteMixField uses it, and every other field of
   * the passed entity is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<MixField> __deletionAdapterOfMixField;

  /**
   * Rewrites all 34 columns of the row found by the entity's key. Only updateMixField uses it, and
   * the row counts it reports are what that method returns.
   */
  private final EntityDeletionOrUpdateAdapter<MixField> __updateAdapterOfMixField;

  /**
   * Only builds the adapters; no SQL runs here, since each adapter compiles the text returned by
   * its createQuery when it first needs a statement. The same __db is passed to all three so that
   * they share its connection and its transactions.
   */
  public MixFieldDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMixField = new EntityInsertionAdapter<MixField>(__db) {
      // Supplies the SQL the adapter compiles. The text is fixed, so one compiled statement can be
      // rebound and reused for every entity in a batch.
      @Override
      public String createQuery() {
        // Lists 34 columns and 34 placeholders in the same order, so placeholder n receives column
        // n in bind below; adding or removing a column means changing the column list, the
        // placeholder count and the bind indexes together. OR REPLACE makes a conflicting insert
        // delete the existing row and store the new one, so saving an entity whose key already
        // exists overwrites every column of that row instead of failing.
        return "INSERT OR REPLACE INTO `MixField` (`requireId`,`localIndex`,`fieldId`,`contractId`,`name`,`json`,`barrierError`,`geofenceError`,`correctValue`,`chType`,`fieldPhoto`,`mode`,`isNeedUpdate`,`cropType`,`fieldArea`,`userd`,`type_id`,`type_name`,`landform_id`,`landform_name`,`type_value`,`landform_value`,`update_time`,`combinePoly`,`comPolyJson`,`fatherId`,`slope`,`slopeRate`,`offlineFlag`,`paramJson`,`source`,`lock`,`shareState`,`handDrawnRouteJson`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MixField value) {
        // requireId fills placeholder 1 and is the first of the three key columns that delete and
        // update match on.
        if (value.getRequireId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRequireId());
        }
        // localIndex is a primitive int, so it needs no null check and is widened to long. It is
        // the second key column and the value the ordered queries sort by.
        stmt.bindLong(2, value.getLocalIndex());
        // fieldId fills placeholder 3, the last key column. Several queries compare it with the
        // literal strings '-' and '-1', so the exact string stored here decides which of those
        // queries return the row.
        if (value.getFieldId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFieldId());
        }
        // contractId and the text columns after it up to placeholder 9 are each optional on their
        // own: a null getter becomes SQL NULL, and any other value is stored as the entity holds
        // it.
        if (value.getContractId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContractId());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        // The json text is bound as a plain string; nothing here parses or checks it, so its
        // content reaches the table unchanged.
        if (value.getJson() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getJson());
        }
        if (value.getBarrierError() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBarrierError());
        }
        if (value.getGeofenceError() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGeofenceError());
        }
        if (value.getCorrectValue() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCorrectValue());
        }
        // chType is a primitive int bound with bindLong. The same holds for mode, userd,
        // update_time, combinePoly, slope, slopeRate, offlineFlag, source, lock and shareState
        // below, so this adapter never writes NULL into any of those columns.
        stmt.bindLong(10, value.getChType());
        if (value.getFieldPhoto() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFieldPhoto());
        }
        stmt.bindLong(12, value.getMode());
        // SQLite has no boolean type, so isNeedUpdate is stored as an integer: true becomes 1 and
        // false becomes 0. getNeedUpdateFields and getOnlineField(boolean) encode their argument
        // the same way, which is what lets their isNeedUpdate = ? test match rows written here.
        final int _tmp;
        _tmp = value.isNeedUpdate() ? 1 : 0;
        stmt.bindLong(13, _tmp);
        if (value.getCropType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCropType());
        }
        // fieldArea is stored as text, not as a number, so an area reaches the table in whatever
        // string form the entity holds and is compared as text by SQLite.
        if (value.getFieldArea() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getFieldArea());
        }
        // userd at placeholder 16 is a primitive and therefore always has a numeric value in the
        // row.
        stmt.bindLong(16, value.getUserd());
        // Placeholders 17 to 22 carry the type and landform id, name and value strings. Each is
        // null-checked separately, so a row can hold, for example, a type id with a NULL type
        // name.
        if (value.getType_id() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getType_id());
        }
        if (value.getType_name() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getType_name());
        }
        if (value.getLandform_id() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLandform_id());
        }
        if (value.getLandform_name() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getLandform_name());
        }
        if (value.getType_value() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getType_value());
        }
        if (value.getLandform_value() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getLandform_value());
        }
        // update_time is bound as a long taken straight from the entity's getter, with no
        // conversion and no clock read here.
        stmt.bindLong(23, value.getUpdate_time());
        // combinePoly is bound as a number, while comPolyJson at placeholder 25 is bound as text
        // that may be NULL.
        stmt.bindLong(24, value.getCombinePoly());
        if (value.getComPolyJson() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getComPolyJson());
        }
        if (value.getFatherId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getFatherId());
        }
        // slope and slopeRate are primitive ints bound at 27 and 28.
        stmt.bindLong(27, value.getSlope());
        stmt.bindLong(28, value.getSlopeRate());
        // offlineFlag at placeholder 29 is the column getFields filters on by exact equality.
        stmt.bindLong(29, value.getOfflineFlag());
        // paramJson at 30 is nullable text like the other JSON columns.
        if (value.getParamJson() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getParamJson());
        }
        stmt.bindLong(31, value.getSource());
        // lock at placeholder 32 is compared with the literal 1 in getLockFields and with a
        // caller-supplied value in getAllCacheField.
        stmt.bindLong(32, value.getLock());
        stmt.bindLong(33, value.getShareState());
        // handDrawnRouteJson is the 34th and last placeholder; its index must stay equal to the
        // placeholder count in createQuery above.
        if (value.getHandDrawnRouteJson() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getHandDrawnRouteJson());
        }
      }
    };
    // Deletes by the three key columns only, so two entities that differ in any other field but
    // share requireId, localIndex and fieldId delete the same row.
    this.__deletionAdapterOfMixField = new EntityDeletionOrUpdateAdapter<MixField>(__db) {
      // Fixed SQL again, so the adapter compiles it once and rebinds it for each entity passed to
      // deleteMixField.
      @Override
      public String createQuery() {
        // Uses = on each key column; because a comparison with NULL is never true in SQL, an
        // entity whose requireId or fieldId is null matches no row and the delete removes nothing.
        return "DELETE FROM `MixField` WHERE `requireId` = ? AND `localIndex` = ? AND `fieldId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MixField value) {
        if (value.getRequireId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRequireId());
        }
        // localIndex is widened to long for placeholder 2, matching how the insertion adapter
        // stored it.
        stmt.bindLong(2, value.getLocalIndex());
        if (value.getFieldId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFieldId());
        }
      }
    };
    // Updates every column of the row whose key equals the entity's key. Unlike the insertion
    // adapter it never creates a row, so an entity with no stored match changes nothing and counts
    // as 0.
    this.__updateAdapterOfMixField = new EntityDeletionOrUpdateAdapter<MixField>(__db) {
      // Fixed text with 37 placeholders, compiled once and reused for each entity of an update
      // batch.
      @Override
      public String createQuery() {
        // The first 34 placeholders repeat the insertion column order, and placeholders 35 to 37
        // hold the key for the WHERE clause. OR ABORT makes a constraint violation stop the
        // statement with an exception, which propagates out of updateMixField and rolls its
        // transaction back.
        return "UPDATE OR ABORT `MixField` SET `requireId` = ?,`localIndex` = ?,`fieldId` = ?,`contractId` = ?,`name` = ?,`json` = ?,`barrierError` = ?,`geofenceError` = ?,`correctValue` = ?,`chType` = ?,`fieldPhoto` = ?,`mode` = ?,`isNeedUpdate` = ?,`cropType` = ?,`fieldArea` = ?,`userd` = ?,`type_id` = ?,`type_name` = ?,`landform_id` = ?,`landform_name` = ?,`type_value` = ?,`landform_value` = ?,`update_time` = ?,`combinePoly` = ?,`comPolyJson` = ?,`fatherId` = ?,`slope` = ?,`slopeRate` = ?,`offlineFlag` = ?,`paramJson` = ?,`source` = ?,`lock` = ?,`shareState` = ?,`handDrawnRouteJson` = ? WHERE `requireId` = ? AND `localIndex` = ? AND `fieldId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MixField value) {
        if (value.getRequireId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRequireId());
        }
        stmt.bindLong(2, value.getLocalIndex());
        if (value.getFieldId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFieldId());
        }
        if (value.getContractId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContractId());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getJson() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getJson());
        }
        if (value.getBarrierError() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBarrierError());
        }
        if (value.getGeofenceError() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGeofenceError());
        }
        if (value.getCorrectValue() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCorrectValue());
        }
        stmt.bindLong(10, value.getChType());
        if (value.getFieldPhoto() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFieldPhoto());
        }
        stmt.bindLong(12, value.getMode());
        // The boolean is again reduced to 1 or 0, so an updated row stores isNeedUpdate in the
        // same form the insertion adapter writes for the same entity.
        final int _tmp;
        _tmp = value.isNeedUpdate() ? 1 : 0;
        stmt.bindLong(13, _tmp);
        if (value.getCropType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCropType());
        }
        if (value.getFieldArea() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getFieldArea());
        }
        stmt.bindLong(16, value.getUserd());
        if (value.getType_id() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getType_id());
        }
        if (value.getType_name() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getType_name());
        }
        if (value.getLandform_id() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLandform_id());
        }
        if (value.getLandform_name() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getLandform_name());
        }
        if (value.getType_value() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getType_value());
        }
        if (value.getLandform_value() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getLandform_value());
        }
        // update_time is overwritten with the entity's own value; nothing here sets it to the
        // current time, so a caller that wants a new time must put it on the entity before
        // updating.
        stmt.bindLong(23, value.getUpdate_time());
        stmt.bindLong(24, value.getCombinePoly());
        if (value.getComPolyJson() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getComPolyJson());
        }
        if (value.getFatherId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getFatherId());
        }
        stmt.bindLong(27, value.getSlope());
        stmt.bindLong(28, value.getSlopeRate());
        stmt.bindLong(29, value.getOfflineFlag());
        if (value.getParamJson() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getParamJson());
        }
        stmt.bindLong(31, value.getSource());
        stmt.bindLong(32, value.getLock());
        // shareState, like every other non-key column, is replaced outright; this statement cannot
        // keep a stored value while changing others.
        stmt.bindLong(33, value.getShareState());
        if (value.getHandDrawnRouteJson() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getHandDrawnRouteJson());
        }
        // The WHERE key is read from the same entity as the SET values, so the key columns are
        // rewritten with themselves. If a caller changes requireId, localIndex or fieldId on the
        // object before updating, the statement looks for the new key, finds no row and reports 0
        // instead of moving the row.
        if (value.getRequireId() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getRequireId());
        }
        // localIndex is bound twice in this statement, once at 2 for SET and once at 36 for WHERE.
        stmt.bindLong(36, value.getLocalIndex());
        // A null fieldId is bound as NULL at 37, so the WHERE clause matches no row and the update
        // for that entity counts as 0.
        if (value.getFieldId() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getFieldId());
        }
      }
    };
  }

  /**
   * Inserts or replaces every given entity and returns the row ids in argument order, one per
   * entity. All inserts share one transaction, so either every entity is written or, if any insert
   * throws, none is. An empty argument list yields an empty array and changes nothing.
   */
  @Override
  public long[] saveMixField(final MixField... mixFields) {
    // Room throws here if the calling thread is inside a suspending transaction, because a
    // blocking transaction started here could not join it.
    __db.assertNotSuspendingTransaction();
    // Opened before the adapter runs so that all inserts from this call commit together.
    __db.beginTransaction();
    try {
      // insertAndReturnIdsArray runs the insert once per element. Example: saving three entities
      // returns an array of length 3 whose entry i belongs to mixFields[i].
      long[] _result = __insertionAdapterOfMixField.insertAndReturnIdsArray(mixFields);
      // Reached only if every insert succeeded. It marks the transaction for commit; without it
      // endTransaction would roll back even a fully successful batch.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on exception. On exception the success mark was never set, so the
      // transaction is rolled back and no row written by this call remains.
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row for each entity's key inside one transaction. Entities with no stored row are
   * skipped without error, and the number of deleted rows is not passed back to the caller.
   */
  @Override
  public void deleteMixField(final MixField... mixFields) {
    // Same thread check as in saveMixField, made before the transaction begins so that a rejected
    // call leaves no transaction open.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the delete once per entity; the row count it returns is
      // discarded here.
      __deletionAdapterOfMixField.handleMultiple(mixFields);
      // Commit is marked only after every delete has run; an exception from any of them skips this
      // line, and the finally block undoes the earlier deletes of the batch.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites each entity's stored row in one transaction and returns how many rows were changed in
   * total. Example: updating three entities where only two keys exist in the table returns 2, and
   * the third changes nothing.
   */
  @Override
  public int updateMixField(final MixField... mixFields) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Starts at 0, so an empty argument list returns 0.
      int _total = 0;
      // handleMultiple runs the update once per entity and adds up the affected-row counts of
      // those runs.
      _total += __updateAdapterOfMixField.handleMultiple(mixFields);
      // Marked after all updates ran. An OR ABORT failure on any entity throws before this line,
      // so the finally block rolls back the earlier updates as well and no count is returned.
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every stored row with all 34 columns. The query has no ORDER BY, so the list order is
   * whatever SQLite yields and callers must not rely on it. An empty table gives an empty list,
   * not null.
   */
  @Override
  public List<MixField> getAllMixField() {
    // select * means the result must hold every column the index lookups below ask for; a table
    // missing any one of them makes the lookup throw before any row is read.
    final String _sql = "select * from MixField";
    // Takes a query object from Room's shared pool sized for 0 arguments; it must be handed back
    // with release, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query blocks the calling thread, so Room rejects the call from inside a suspending
    // transaction before any SQL runs.
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor into memory first, and null means the query cannot
    // be cancelled; the cursor is read directly and closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column position is resolved by name once, before the loop, instead of for every row.
      // A missing name throws IllegalArgumentException, and the finally block still closes the
      // cursor in that case.
      final int _cursorIndexOfRequireId = CursorUtil.getColumnIndexOrThrow(_cursor, "requireId");
      final int _cursorIndexOfLocalIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "localIndex");
      final int _cursorIndexOfFieldId = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldId");
      final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contractId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfBarrierError = CursorUtil.getColumnIndexOrThrow(_cursor, "barrierError");
      final int _cursorIndexOfGeofenceError = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceError");
      final int _cursorIndexOfCorrectValue = CursorUtil.getColumnIndexOrThrow(_cursor, "correctValue");
      final int _cursorIndexOfChType = CursorUtil.getColumnIndexOrThrow(_cursor, "chType");
      final int _cursorIndexOfFieldPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldPhoto");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfIsNeedUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isNeedUpdate");
      final int _cursorIndexOfCropType = CursorUtil.getColumnIndexOrThrow(_cursor, "cropType");
      final int _cursorIndexOfFieldArea = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldArea");
      final int _cursorIndexOfUserd = CursorUtil.getColumnIndexOrThrow(_cursor, "userd");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
      final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
      final int _cursorIndexOfLandformId = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_id");
      final int _cursorIndexOfLandformName = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_name");
      final int _cursorIndexOfTypeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "type_value");
      final int _cursorIndexOfLandformValue = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_value");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfCombinePoly = CursorUtil.getColumnIndexOrThrow(_cursor, "combinePoly");
      final int _cursorIndexOfComPolyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "comPolyJson");
      final int _cursorIndexOfFatherId = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherId");
      final int _cursorIndexOfSlope = CursorUtil.getColumnIndexOrThrow(_cursor, "slope");
      final int _cursorIndexOfSlopeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "slopeRate");
      final int _cursorIndexOfOfflineFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineFlag");
      final int _cursorIndexOfParamJson = CursorUtil.getColumnIndexOrThrow(_cursor, "paramJson");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
      final int _cursorIndexOfShareState = CursorUtil.getColumnIndexOrThrow(_cursor, "shareState");
      // The last of 34 lookups; every column written by the insertion adapter has a matching
      // lookup and a matching setter call in the loop.
      final int _cursorIndexOfHandDrawnRouteJson = CursorUtil.getColumnIndexOrThrow(_cursor, "handDrawnRouteJson");
      // Sized from the cursor's row count so the list does not grow while filling; for 0 rows it
      // is simply an empty list.
      final List<MixField> _result = new ArrayList<MixField>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row 1 and the
      // loop stops after the last; with no rows the body never runs.
      while(_cursor.moveToNext()) {
        final MixField _item;
        // A fresh MixField per row, so the entities in the list never share one object.
        _item = new MixField();
        // Text columns go through getString, which on Android's SQLite cursor returns null for SQL
        // NULL, so a NULL stored by the insertion adapter comes back as null here.
        _item.setRequireId(_cursor.getString(_cursorIndexOfRequireId));
        // Integer columns are read with getInt; on Android's SQLite cursor a NULL in such a column
        // reads as 0.
        _item.setLocalIndex(_cursor.getInt(_cursorIndexOfLocalIndex));
        _item.setFieldId(_cursor.getString(_cursorIndexOfFieldId));
        _item.setContractId(_cursor.getString(_cursorIndexOfContractId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        // The json column is handed to the entity as the stored string; it is not parsed here.
        _item.setJson(_cursor.getString(_cursorIndexOfJson));
        _item.setBarrierError(_cursor.getString(_cursorIndexOfBarrierError));
        _item.setGeofenceError(_cursor.getString(_cursorIndexOfGeofenceError));
        _item.setCorrectValue(_cursor.getString(_cursorIndexOfCorrectValue));
        _item.setChType(_cursor.getInt(_cursorIndexOfChType));
        _item.setFieldPhoto(_cursor.getString(_cursorIndexOfFieldPhoto));
        _item.setMode(_cursor.getInt(_cursorIndexOfMode));
        // The stored integer is turned back into a boolean by comparing with 0: 1 gives true, 0
        // gives false, and any other non-zero value also gives true.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNeedUpdate);
        _item.setNeedUpdate(_tmp != 0);
        _item.setCropType(_cursor.getString(_cursorIndexOfCropType));
        _item.setFieldArea(_cursor.getString(_cursorIndexOfFieldArea));
        _item.setUserd(_cursor.getInt(_cursorIndexOfUserd));
        _item.setType_id(_cursor.getString(_cursorIndexOfTypeId));
        _item.setType_name(_cursor.getString(_cursorIndexOfTypeName));
        _item.setLandform_id(_cursor.getString(_cursorIndexOfLandformId));
        _item.setLandform_name(_cursor.getString(_cursorIndexOfLandformName));
        _item.setType_value(_cursor.getString(_cursorIndexOfTypeValue));
        _item.setLandform_value(_cursor.getString(_cursorIndexOfLandformValue));
        _item.setUpdate_time(_cursor.getInt(_cursorIndexOfUpdateTime));
        _item.setCombinePoly(_cursor.getInt(_cursorIndexOfCombinePoly));
        _item.setComPolyJson(_cursor.getString(_cursorIndexOfComPolyJson));
        _item.setFatherId(_cursor.getString(_cursorIndexOfFatherId));
        _item.setSlope(_cursor.getInt(_cursorIndexOfSlope));
        _item.setSlopeRate(_cursor.getInt(_cursorIndexOfSlopeRate));
        _item.setOfflineFlag(_cursor.getInt(_cursorIndexOfOfflineFlag));
        _item.setParamJson(_cursor.getString(_cursorIndexOfParamJson));
        _item.setSource(_cursor.getInt(_cursorIndexOfSource));
        _item.setLock(_cursor.getInt(_cursorIndexOfLock));
        _item.setShareState(_cursor.getInt(_cursorIndexOfShareState));
        // The last column read; after it the entity holds every stored value of this row.
        _item.setHandDrawnRouteJson(_cursor.getString(_cursorIndexOfHandDrawnRouteJson));
        // Rows are added in cursor order, so the list keeps whatever order the query produced.
        _result.add(_item);
      }
      // The value to return is fixed before the finally block runs, so the list is complete even
      // though the cursor is closed afterwards.
      return _result;
    } finally {
      // Closed first, then the query is released; after release the pooled query may be reused by
      // another call, so nothing below touches _statement.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all rows whose requireId equals the argument, in no guaranteed order. A null argument
   * is bound as SQL NULL, and since requireId = NULL is never true, it yields an empty list rather
   * than the rows holding a NULL requireId.
   */
  @Override
  public List<MixField> getFieldsByRequirementId(final String requireId) {
    final String _sql = "select * from MixField where requireId = ?";
    // The 1 passed here must equal the number of ? placeholders in _sql, because the pooled query
    // is sized for that many arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Room argument positions start at 1, not at 0.
    int _argIndex = 1;
    // bindString rejects null, so a null requireId takes the bindNull branch, which makes the
    // query match nothing.
    if (requireId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, requireId);
    }
    // As in every read of this class, the query blocks, so the call is refused inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // The query runs at once against the bound requireId; the cursor holds only the matching rows.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each method resolves indexes against its own cursor; with select * the positions come from
      // the table's column order, and only the names are relied on here.
      final int _cursorIndexOfRequireId = CursorUtil.getColumnIndexOrThrow(_cursor, "requireId");
      final int _cursorIndexOfLocalIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "localIndex");
      final int _cursorIndexOfFieldId = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldId");
      final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contractId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfBarrierError = CursorUtil.getColumnIndexOrThrow(_cursor, "barrierError");
      final int _cursorIndexOfGeofenceError = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceError");
      final int _cursorIndexOfCorrectValue = CursorUtil.getColumnIndexOrThrow(_cursor, "correctValue");
      final int _cursorIndexOfChType = CursorUtil.getColumnIndexOrThrow(_cursor, "chType");
      final int _cursorIndexOfFieldPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldPhoto");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfIsNeedUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isNeedUpdate");
      final int _cursorIndexOfCropType = CursorUtil.getColumnIndexOrThrow(_cursor, "cropType");
      final int _cursorIndexOfFieldArea = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldArea");
      final int _cursorIndexOfUserd = CursorUtil.getColumnIndexOrThrow(_cursor, "userd");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
      final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
      final int _cursorIndexOfLandformId = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_id");
      final int _cursorIndexOfLandformName = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_name");
      final int _cursorIndexOfTypeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "type_value");
      final int _cursorIndexOfLandformValue = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_value");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfCombinePoly = CursorUtil.getColumnIndexOrThrow(_cursor, "combinePoly");
      final int _cursorIndexOfComPolyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "comPolyJson");
      final int _cursorIndexOfFatherId = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherId");
      final int _cursorIndexOfSlope = CursorUtil.getColumnIndexOrThrow(_cursor, "slope");
      final int _cursorIndexOfSlopeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "slopeRate");
      final int _cursorIndexOfOfflineFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineFlag");
      final int _cursorIndexOfParamJson = CursorUtil.getColumnIndexOrThrow(_cursor, "paramJson");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
      final int _cursorIndexOfShareState = CursorUtil.getColumnIndexOrThrow(_cursor, "shareState");
      final int _cursorIndexOfHandDrawnRouteJson = CursorUtil.getColumnIndexOrThrow(_cursor, "handDrawnRouteJson");
      // For a requireId with no stored rows the count is 0 and the method returns an empty list,
      // not null.
      final List<MixField> _result = new ArrayList<MixField>(_cursor.getCount());
      // Rows are read in cursor order; nothing sorts them, so the order is not part of the
      // result's meaning.
      while(_cursor.moveToNext()) {
        final MixField _item;
        _item = new MixField();
        _item.setRequireId(_cursor.getString(_cursorIndexOfRequireId));
        _item.setLocalIndex(_cursor.getInt(_cursorIndexOfLocalIndex));
        _item.setFieldId(_cursor.getString(_cursorIndexOfFieldId));
        _item.setContractId(_cursor.getString(_cursorIndexOfContractId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setJson(_cursor.getString(_cursorIndexOfJson));
        _item.setBarrierError(_cursor.getString(_cursorIndexOfBarrierError));
        _item.setGeofenceError(_cursor.getString(_cursorIndexOfGeofenceError));
        _item.setCorrectValue(_cursor.getString(_cursorIndexOfCorrectValue));
        _item.setChType(_cursor.getInt(_cursorIndexOfChType));
        _item.setFieldPhoto(_cursor.getString(_cursorIndexOfFieldPhoto));
        _item.setMode(_cursor.getInt(_cursorIndexOfMode));
        final int _tmp;
        // Same 1-or-0 decoding as in getAllMixField, so a filtered row comes back with the
        // needUpdate value it was saved with.
        _tmp = _cursor.getInt(_cursorIndexOfIsNeedUpdate);
        _item.setNeedUpdate(_tmp != 0);
        _item.setCropType(_cursor.getString(_cursorIndexOfCropType));
        _item.setFieldArea(_cursor.getString(_cursorIndexOfFieldArea));
        _item.setUserd(_cursor.getInt(_cursorIndexOfUserd));
        _item.setType_id(_cursor.getString(_cursorIndexOfTypeId));
        _item.setType_name(_cursor.getString(_cursorIndexOfTypeName));
        _item.setLandform_id(_cursor.getString(_cursorIndexOfLandformId));
        _item.setLandform_name(_cursor.getString(_cursorIndexOfLandformName));
        _item.setType_value(_cursor.getString(_cursorIndexOfTypeValue));
        _item.setLandform_value(_cursor.getString(_cursorIndexOfLandformValue));
        _item.setUpdate_time(_cursor.getInt(_cursorIndexOfUpdateTime));
        _item.setCombinePoly(_cursor.getInt(_cursorIndexOfCombinePoly));
        _item.setComPolyJson(_cursor.getString(_cursorIndexOfComPolyJson));
        _item.setFatherId(_cursor.getString(_cursorIndexOfFatherId));
        _item.setSlope(_cursor.getInt(_cursorIndexOfSlope));
        _item.setSlopeRate(_cursor.getInt(_cursorIndexOfSlopeRate));
        _item.setOfflineFlag(_cursor.getInt(_cursorIndexOfOfflineFlag));
        _item.setParamJson(_cursor.getString(_cursorIndexOfParamJson));
        _item.setSource(_cursor.getInt(_cursorIndexOfSource));
        _item.setLock(_cursor.getInt(_cursorIndexOfLock));
        _item.setShareState(_cursor.getInt(_cursorIndexOfShareState));
        _item.setHandDrawnRouteJson(_cursor.getString(_cursorIndexOfHandDrawnRouteJson));
        _result.add(_item);
      }
      // The returned list is a new ArrayList held only by the caller; changing it does not touch
      // the database.
      return _result;
    } finally {
      // The cursor is closed on every path, including when an index lookup or a setter throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows matching both requireId and the given lock value. Example: ("r1", 1) returns
   * exactly the rows getLockFields("r1") returns, while ("r1", 0) returns the r1 rows whose lock
   * is 0. A null requireId returns an empty list.
   */
  @Override
  public List<MixField> getAllCacheField(final String requireId, final int lock) {
    // The two conditions are joined with and, so a row must meet both; lock is compared as an
    // integer.
    final String _sql = "select * from MixField where requireId = ? and lock = ?";
    // Two placeholders, so the pooled query is acquired for 2 arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (requireId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, requireId);
    }
    // The position is set explicitly to 2 for the second placeholder; lock is a primitive, so it
    // goes in with bindLong and has no null case.
    _argIndex = 2;
    _statement.bindLong(_argIndex, lock);
    __db.assertNotSuspendingTransaction();
    // Runs with both arguments bound; a row with the right requireId but a different lock is left
    // out.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRequireId = CursorUtil.getColumnIndexOrThrow(_cursor, "requireId");
      final int _cursorIndexOfLocalIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "localIndex");
      final int _cursorIndexOfFieldId = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldId");
      final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contractId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfBarrierError = CursorUtil.getColumnIndexOrThrow(_cursor, "barrierError");
      final int _cursorIndexOfGeofenceError = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceError");
      final int _cursorIndexOfCorrectValue = CursorUtil.getColumnIndexOrThrow(_cursor, "correctValue");
      final int _cursorIndexOfChType = CursorUtil.getColumnIndexOrThrow(_cursor, "chType");
      final int _cursorIndexOfFieldPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldPhoto");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfIsNeedUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isNeedUpdate");
      final int _cursorIndexOfCropType = CursorUtil.getColumnIndexOrThrow(_cursor, "cropType");
      final int _cursorIndexOfFieldArea = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldArea");
      final int _cursorIndexOfUserd = CursorUtil.getColumnIndexOrThrow(_cursor, "userd");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
      final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
      final int _cursorIndexOfLandformId = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_id");
      final int _cursorIndexOfLandformName = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_name");
      final int _cursorIndexOfTypeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "type_value");
      final int _cursorIndexOfLandformValue = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_value");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfCombinePoly = CursorUtil.getColumnIndexOrThrow(_cursor, "combinePoly");
      final int _cursorIndexOfComPolyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "comPolyJson");
      final int _cursorIndexOfFatherId = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherId");
      final int _cursorIndexOfSlope = CursorUtil.getColumnIndexOrThrow(_cursor, "slope");
      final int _cursorIndexOfSlopeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "slopeRate");
      final int _cursorIndexOfOfflineFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineFlag");
      final int _cursorIndexOfParamJson = CursorUtil.getColumnIndexOrThrow(_cursor, "paramJson");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
      final int _cursorIndexOfShareState = CursorUtil.getColumnIndexOrThrow(_cursor, "shareState");
      final int _cursorIndexOfHandDrawnRouteJson = CursorUtil.getColumnIndexOrThrow(_cursor, "handDrawnRouteJson");
      // An empty result yields an empty list of capacity 0.
      final List<MixField> _result = new ArrayList<MixField>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MixField _item;
        _item = new MixField();
        _item.setRequireId(_cursor.getString(_cursorIndexOfRequireId));
        _item.setLocalIndex(_cursor.getInt(_cursorIndexOfLocalIndex));
        _item.setFieldId(_cursor.getString(_cursorIndexOfFieldId));
        _item.setContractId(_cursor.getString(_cursorIndexOfContractId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setJson(_cursor.getString(_cursorIndexOfJson));
        _item.setBarrierError(_cursor.getString(_cursorIndexOfBarrierError));
        _item.setGeofenceError(_cursor.getString(_cursorIndexOfGeofenceError));
        _item.setCorrectValue(_cursor.getString(_cursorIndexOfCorrectValue));
        _item.setChType(_cursor.getInt(_cursorIndexOfChType));
        _item.setFieldPhoto(_cursor.getString(_cursorIndexOfFieldPhoto));
        _item.setMode(_cursor.getInt(_cursorIndexOfMode));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNeedUpdate);
        _item.setNeedUpdate(_tmp != 0);
        _item.setCropType(_cursor.getString(_cursorIndexOfCropType));
        _item.setFieldArea(_cursor.getString(_cursorIndexOfFieldArea));
        _item.setUserd(_cursor.getInt(_cursorIndexOfUserd));
        _item.setType_id(_cursor.getString(_cursorIndexOfTypeId));
        _item.setType_name(_cursor.getString(_cursorIndexOfTypeName));
        _item.setLandform_id(_cursor.getString(_cursorIndexOfLandformId));
        _item.setLandform_name(_cursor.getString(_cursorIndexOfLandformName));
        _item.setType_value(_cursor.getString(_cursorIndexOfTypeValue));
        _item.setLandform_value(_cursor.getString(_cursorIndexOfLandformValue));
        _item.setUpdate_time(_cursor.getInt(_cursorIndexOfUpdateTime));
        _item.setCombinePoly(_cursor.getInt(_cursorIndexOfCombinePoly));
        _item.setComPolyJson(_cursor.getString(_cursorIndexOfComPolyJson));
        _item.setFatherId(_cursor.getString(_cursorIndexOfFatherId));
        _item.setSlope(_cursor.getInt(_cursorIndexOfSlope));
        _item.setSlopeRate(_cursor.getInt(_cursorIndexOfSlopeRate));
        _item.setOfflineFlag(_cursor.getInt(_cursorIndexOfOfflineFlag));
        _item.setParamJson(_cursor.getString(_cursorIndexOfParamJson));
        _item.setSource(_cursor.getInt(_cursorIndexOfSource));
        _item.setLock(_cursor.getInt(_cursorIndexOfLock));
        _item.setShareState(_cursor.getInt(_cursorIndexOfShareState));
        _item.setHandDrawnRouteJson(_cursor.getString(_cursorIndexOfHandDrawnRouteJson));
        _result.add(_item);
      }
      // The caller receives every row meeting both filters, ordered as SQLite returns them.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows of every requireId whose localIndex is 0 or greater, largest localIndex first.
   * Example: rows with localIndex -1, 0 and 3 yield [3, 0]; the -1 row is left out.
   */
  @Override
  public List<MixField> getLocalField() {
    // localIndex > -1 on an integer column is the same as localIndex >= 0. order by localIndex
    // desc puts higher indexes first, and rows with equal localIndex have no defined order among
    // themselves.
    final String _sql = "select * from MixField where localIndex > -1 order by localIndex desc";
    // No parameters, so the query is acquired for 0 arguments and nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor already delivers rows in descending localIndex order, so the loop below only has
    // to append.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRequireId = CursorUtil.getColumnIndexOrThrow(_cursor, "requireId");
      final int _cursorIndexOfLocalIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "localIndex");
      final int _cursorIndexOfFieldId = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldId");
      final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contractId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfBarrierError = CursorUtil.getColumnIndexOrThrow(_cursor, "barrierError");
      final int _cursorIndexOfGeofenceError = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceError");
      final int _cursorIndexOfCorrectValue = CursorUtil.getColumnIndexOrThrow(_cursor, "correctValue");
      final int _cursorIndexOfChType = CursorUtil.getColumnIndexOrThrow(_cursor, "chType");
      final int _cursorIndexOfFieldPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldPhoto");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfIsNeedUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isNeedUpdate");
      final int _cursorIndexOfCropType = CursorUtil.getColumnIndexOrThrow(_cursor, "cropType");
      final int _cursorIndexOfFieldArea = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldArea");
      final int _cursorIndexOfUserd = CursorUtil.getColumnIndexOrThrow(_cursor, "userd");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
      final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
      final int _cursorIndexOfLandformId = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_id");
      final int _cursorIndexOfLandformName = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_name");
      final int _cursorIndexOfTypeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "type_value");
      final int _cursorIndexOfLandformValue = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_value");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfCombinePoly = CursorUtil.getColumnIndexOrThrow(_cursor, "combinePoly");
      final int _cursorIndexOfComPolyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "comPolyJson");
      final int _cursorIndexOfFatherId = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherId");
      final int _cursorIndexOfSlope = CursorUtil.getColumnIndexOrThrow(_cursor, "slope");
      final int _cursorIndexOfSlopeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "slopeRate");
      final int _cursorIndexOfOfflineFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineFlag");
      final int _cursorIndexOfParamJson = CursorUtil.getColumnIndexOrThrow(_cursor, "paramJson");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
      final int _cursorIndexOfShareState = CursorUtil.getColumnIndexOrThrow(_cursor, "shareState");
      final int _cursorIndexOfHandDrawnRouteJson = CursorUtil.getColumnIndexOrThrow(_cursor, "handDrawnRouteJson");
      final List<MixField> _result = new ArrayList<MixField>(_cursor.getCount());
      // Because rows arrive sorted, the list built here runs from highest to lowest localIndex
      // without any sort in Java.
      while(_cursor.moveToNext()) {
        final MixField _item;
        _item = new MixField();
        _item.setRequireId(_cursor.getString(_cursorIndexOfRequireId));
        _item.setLocalIndex(_cursor.getInt(_cursorIndexOfLocalIndex));
        _item.setFieldId(_cursor.getString(_cursorIndexOfFieldId));
        _item.setContractId(_cursor.getString(_cursorIndexOfContractId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setJson(_cursor.getString(_cursorIndexOfJson));
        _item.setBarrierError(_cursor.getString(_cursorIndexOfBarrierError));
        _item.setGeofenceError(_cursor.getString(_cursorIndexOfGeofenceError));
        _item.setCorrectValue(_cursor.getString(_cursorIndexOfCorrectValue));
        _item.setChType(_cursor.getInt(_cursorIndexOfChType));
        _item.setFieldPhoto(_cursor.getString(_cursorIndexOfFieldPhoto));
        _item.setMode(_cursor.getInt(_cursorIndexOfMode));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNeedUpdate);
        _item.setNeedUpdate(_tmp != 0);
        _item.setCropType(_cursor.getString(_cursorIndexOfCropType));
        _item.setFieldArea(_cursor.getString(_cursorIndexOfFieldArea));
        _item.setUserd(_cursor.getInt(_cursorIndexOfUserd));
        _item.setType_id(_cursor.getString(_cursorIndexOfTypeId));
        _item.setType_name(_cursor.getString(_cursorIndexOfTypeName));
        _item.setLandform_id(_cursor.getString(_cursorIndexOfLandformId));
        _item.setLandform_name(_cursor.getString(_cursorIndexOfLandformName));
        _item.setType_value(_cursor.getString(_cursorIndexOfTypeValue));
        _item.setLandform_value(_cursor.getString(_cursorIndexOfLandformValue));
        _item.setUpdate_time(_cursor.getInt(_cursorIndexOfUpdateTime));
        _item.setCombinePoly(_cursor.getInt(_cursorIndexOfCombinePoly));
        _item.setComPolyJson(_cursor.getString(_cursorIndexOfComPolyJson));
        _item.setFatherId(_cursor.getString(_cursorIndexOfFatherId));
        _item.setSlope(_cursor.getInt(_cursorIndexOfSlope));
        _item.setSlopeRate(_cursor.getInt(_cursorIndexOfSlopeRate));
        _item.setOfflineFlag(_cursor.getInt(_cursorIndexOfOfflineFlag));
        _item.setParamJson(_cursor.getString(_cursorIndexOfParamJson));
        _item.setSource(_cursor.getInt(_cursorIndexOfSource));
        _item.setLock(_cursor.getInt(_cursorIndexOfLock));
        _item.setShareState(_cursor.getInt(_cursorIndexOfShareState));
        _item.setHandDrawnRouteJson(_cursor.getString(_cursorIndexOfHandDrawnRouteJson));
        _result.add(_item);
      }
      // The first element, if any, carries the highest localIndex found in the whole table.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows of one requireId whose localIndex is 0 or greater and whose fieldId is exactly
   * the text '-1', highest localIndex first. A null requireId gives an empty list.
   */
  @Override
  public List<MixField> getFakeFieldByRequirementId(final String requireId) {
    // == in SQLite means the same as =, and '-1' is a text literal, so a row stored through
    // bindString with fieldId "-1" matches. A row whose fieldId is '-' does not match here.
    final String _sql = "select * from MixField where requireId = ? and localIndex > -1 and fieldId == '-1' order by localIndex desc";
    // One placeholder for requireId; the localIndex and fieldId conditions are literals written
    // into the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (requireId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, requireId);
    }
    __db.assertNotSuspendingTransaction();
    // SQLite filters and sorts the rows before the cursor is handed back.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRequireId = CursorUtil.getColumnIndexOrThrow(_cursor, "requireId");
      final int _cursorIndexOfLocalIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "localIndex");
      final int _cursorIndexOfFieldId = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldId");
      final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contractId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfBarrierError = CursorUtil.getColumnIndexOrThrow(_cursor, "barrierError");
      final int _cursorIndexOfGeofenceError = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceError");
      final int _cursorIndexOfCorrectValue = CursorUtil.getColumnIndexOrThrow(_cursor, "correctValue");
      final int _cursorIndexOfChType = CursorUtil.getColumnIndexOrThrow(_cursor, "chType");
      final int _cursorIndexOfFieldPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldPhoto");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfIsNeedUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isNeedUpdate");
      final int _cursorIndexOfCropType = CursorUtil.getColumnIndexOrThrow(_cursor, "cropType");
      final int _cursorIndexOfFieldArea = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldArea");
      final int _cursorIndexOfUserd = CursorUtil.getColumnIndexOrThrow(_cursor, "userd");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
      final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
      final int _cursorIndexOfLandformId = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_id");
      final int _cursorIndexOfLandformName = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_name");
      final int _cursorIndexOfTypeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "type_value");
      final int _cursorIndexOfLandformValue = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_value");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfCombinePoly = CursorUtil.getColumnIndexOrThrow(_cursor, "combinePoly");
      final int _cursorIndexOfComPolyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "comPolyJson");
      final int _cursorIndexOfFatherId = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherId");
      final int _cursorIndexOfSlope = CursorUtil.getColumnIndexOrThrow(_cursor, "slope");
      final int _cursorIndexOfSlopeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "slopeRate");
      final int _cursorIndexOfOfflineFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineFlag");
      final int _cursorIndexOfParamJson = CursorUtil.getColumnIndexOrThrow(_cursor, "paramJson");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
      final int _cursorIndexOfShareState = CursorUtil.getColumnIndexOrThrow(_cursor, "shareState");
      final int _cursorIndexOfHandDrawnRouteJson = CursorUtil.getColumnIndexOrThrow(_cursor, "handDrawnRouteJson");
      final List<MixField> _result = new ArrayList<MixField>(_cursor.getCount());
      // The loop appends in the query's descending localIndex order, so the list is sorted the
      // same way.
      while(_cursor.moveToNext()) {
        final MixField _item;
        _item = new MixField();
        _item.setRequireId(_cursor.getString(_cursorIndexOfRequireId));
        _item.setLocalIndex(_cursor.getInt(_cursorIndexOfLocalIndex));
        _item.setFieldId(_cursor.getString(_cursorIndexOfFieldId));
        _item.setContractId(_cursor.getString(_cursorIndexOfContractId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setJson(_cursor.getString(_cursorIndexOfJson));
        _item.setBarrierError(_cursor.getString(_cursorIndexOfBarrierError));
        _item.setGeofenceError(_cursor.getString(_cursorIndexOfGeofenceError));
        _item.setCorrectValue(_cursor.getString(_cursorIndexOfCorrectValue));
        _item.setChType(_cursor.getInt(_cursorIndexOfChType));
        _item.setFieldPhoto(_cursor.getString(_cursorIndexOfFieldPhoto));
        _item.setMode(_cursor.getInt(_cursorIndexOfMode));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNeedUpdate);
        _item.setNeedUpdate(_tmp != 0);
        _item.setCropType(_cursor.getString(_cursorIndexOfCropType));
        _item.setFieldArea(_cursor.getString(_cursorIndexOfFieldArea));
        _item.setUserd(_cursor.getInt(_cursorIndexOfUserd));
        _item.setType_id(_cursor.getString(_cursorIndexOfTypeId));
        _item.setType_name(_cursor.getString(_cursorIndexOfTypeName));
        _item.setLandform_id(_cursor.getString(_cursorIndexOfLandformId));
        _item.setLandform_name(_cursor.getString(_cursorIndexOfLandformName));
        _item.setType_value(_cursor.getString(_cursorIndexOfTypeValue));
        _item.setLandform_value(_cursor.getString(_cursorIndexOfLandformValue));
        _item.setUpdate_time(_cursor.getInt(_cursorIndexOfUpdateTime));
        _item.setCombinePoly(_cursor.getInt(_cursorIndexOfCombinePoly));
        _item.setComPolyJson(_cursor.getString(_cursorIndexOfComPolyJson));
        _item.setFatherId(_cursor.getString(_cursorIndexOfFatherId));
        _item.setSlope(_cursor.getInt(_cursorIndexOfSlope));
        _item.setSlopeRate(_cursor.getInt(_cursorIndexOfSlopeRate));
        _item.setOfflineFlag(_cursor.getInt(_cursorIndexOfOfflineFlag));
        _item.setParamJson(_cursor.getString(_cursorIndexOfParamJson));
        _item.setSource(_cursor.getInt(_cursorIndexOfSource));
        _item.setLock(_cursor.getInt(_cursorIndexOfLock));
        _item.setShareState(_cursor.getInt(_cursorIndexOfShareState));
        _item.setHandDrawnRouteJson(_cursor.getString(_cursorIndexOfHandDrawnRouteJson));
        _result.add(_item);
      }
      // Empty when the requireId has no row with fieldId '-1' and a non-negative localIndex.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The same filter as getFakeFieldByRequirementId without the requireId condition, so it returns
   * such rows for every requireId, highest localIndex first, with rows of different requireIds
   * interleaved by localIndex.
   */
  @Override
  public List<MixField> getFakeFields() {
    // Example: rows (r1, 2, '-1'), (r2, 5, '-1') and (r1, 7, 'abc') yield [(r2, 5), (r1, 2)]; the
    // third row fails the fieldId test.
    final String _sql = "select * from MixField where localIndex > -1 and fieldId == '-1' order by localIndex desc";
    // No arguments are bound, because every condition is a literal.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRequireId = CursorUtil.getColumnIndexOrThrow(_cursor, "requireId");
      final int _cursorIndexOfLocalIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "localIndex");
      final int _cursorIndexOfFieldId = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldId");
      final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contractId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfBarrierError = CursorUtil.getColumnIndexOrThrow(_cursor, "barrierError");
      final int _cursorIndexOfGeofenceError = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceError");
      final int _cursorIndexOfCorrectValue = CursorUtil.getColumnIndexOrThrow(_cursor, "correctValue");
      final int _cursorIndexOfChType = CursorUtil.getColumnIndexOrThrow(_cursor, "chType");
      final int _cursorIndexOfFieldPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldPhoto");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfIsNeedUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isNeedUpdate");
      final int _cursorIndexOfCropType = CursorUtil.getColumnIndexOrThrow(_cursor, "cropType");
      final int _cursorIndexOfFieldArea = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldArea");
      final int _cursorIndexOfUserd = CursorUtil.getColumnIndexOrThrow(_cursor, "userd");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
      final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
      final int _cursorIndexOfLandformId = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_id");
      final int _cursorIndexOfLandformName = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_name");
      final int _cursorIndexOfTypeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "type_value");
      final int _cursorIndexOfLandformValue = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_value");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfCombinePoly = CursorUtil.getColumnIndexOrThrow(_cursor, "combinePoly");
      final int _cursorIndexOfComPolyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "comPolyJson");
      final int _cursorIndexOfFatherId = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherId");
      final int _cursorIndexOfSlope = CursorUtil.getColumnIndexOrThrow(_cursor, "slope");
      final int _cursorIndexOfSlopeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "slopeRate");
      final int _cursorIndexOfOfflineFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineFlag");
      final int _cursorIndexOfParamJson = CursorUtil.getColumnIndexOrThrow(_cursor, "paramJson");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
      final int _cursorIndexOfShareState = CursorUtil.getColumnIndexOrThrow(_cursor, "shareState");
      final int _cursorIndexOfHandDrawnRouteJson = CursorUtil.getColumnIndexOrThrow(_cursor, "handDrawnRouteJson");
      final List<MixField> _result = new ArrayList<MixField>(_cursor.getCount());
      // Each row is read into a new MixField in the cursor's descending order.
      while(_cursor.moveToNext()) {
        final MixField _item;
        _item = new MixField();
        _item.setRequireId(_cursor.getString(_cursorIndexOfRequireId));
        _item.setLocalIndex(_cursor.getInt(_cursorIndexOfLocalIndex));
        _item.setFieldId(_cursor.getString(_cursorIndexOfFieldId));
        _item.setContractId(_cursor.getString(_cursorIndexOfContractId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setJson(_cursor.getString(_cursorIndexOfJson));
        _item.setBarrierError(_cursor.getString(_cursorIndexOfBarrierError));
        _item.setGeofenceError(_cursor.getString(_cursorIndexOfGeofenceError));
        _item.setCorrectValue(_cursor.getString(_cursorIndexOfCorrectValue));
        _item.setChType(_cursor.getInt(_cursorIndexOfChType));
        _item.setFieldPhoto(_cursor.getString(_cursorIndexOfFieldPhoto));
        _item.setMode(_cursor.getInt(_cursorIndexOfMode));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNeedUpdate);
        _item.setNeedUpdate(_tmp != 0);
        _item.setCropType(_cursor.getString(_cursorIndexOfCropType));
        _item.setFieldArea(_cursor.getString(_cursorIndexOfFieldArea));
        _item.setUserd(_cursor.getInt(_cursorIndexOfUserd));
        _item.setType_id(_cursor.getString(_cursorIndexOfTypeId));
        _item.setType_name(_cursor.getString(_cursorIndexOfTypeName));
        _item.setLandform_id(_cursor.getString(_cursorIndexOfLandformId));
        _item.setLandform_name(_cursor.getString(_cursorIndexOfLandformName));
        _item.setType_value(_cursor.getString(_cursorIndexOfTypeValue));
        _item.setLandform_value(_cursor.getString(_cursorIndexOfLandformValue));
        _item.setUpdate_time(_cursor.getInt(_cursorIndexOfUpdateTime));
        _item.setCombinePoly(_cursor.getInt(_cursorIndexOfCombinePoly));
        _item.setComPolyJson(_cursor.getString(_cursorIndexOfComPolyJson));
        _item.setFatherId(_cursor.getString(_cursorIndexOfFatherId));
        _item.setSlope(_cursor.getInt(_cursorIndexOfSlope));
        _item.setSlopeRate(_cursor.getInt(_cursorIndexOfSlopeRate));
        _item.setOfflineFlag(_cursor.getInt(_cursorIndexOfOfflineFlag));
        _item.setParamJson(_cursor.getString(_cursorIndexOfParamJson));
        _item.setSource(_cursor.getInt(_cursorIndexOfSource));
        _item.setLock(_cursor.getInt(_cursorIndexOfLock));
        _item.setShareState(_cursor.getInt(_cursorIndexOfShareState));
        _item.setHandDrawnRouteJson(_cursor.getString(_cursorIndexOfHandDrawnRouteJson));
        _result.add(_item);
      }
      // An empty list means no row anywhere has fieldId '-1' together with a localIndex of 0 or
      // greater.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Overload of getLocalField that keeps only rows of one requireId whose fieldId is the text '-',
   * highest localIndex first. It has no localIndex > -1 test, so rows with a negative localIndex
   * are included, unlike in the no-argument overload.
   */
  @Override
  public List<MixField> getLocalField(final String requireId) {
    // Matches the literal '-', not '-1', so a row with fieldId '-1' is not returned here. The rows
    // of a requireId split between this method and getOnlineField(requireId), except rows with a
    // NULL fieldId, which neither returns.
    final String _sql = "select * from MixField where requireId = ? and fieldId = '-' order by localIndex desc";
    // One argument, requireId; the fieldId test needs no binding.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (requireId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, requireId);
    }
    __db.assertNotSuspendingTransaction();
    // The descending sort applies only within this requireId, because the WHERE clause already
    // restricted the rows to it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRequireId = CursorUtil.getColumnIndexOrThrow(_cursor, "requireId");
      final int _cursorIndexOfLocalIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "localIndex");
      final int _cursorIndexOfFieldId = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldId");
      final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contractId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfBarrierError = CursorUtil.getColumnIndexOrThrow(_cursor, "barrierError");
      final int _cursorIndexOfGeofenceError = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceError");
      final int _cursorIndexOfCorrectValue = CursorUtil.getColumnIndexOrThrow(_cursor, "correctValue");
      final int _cursorIndexOfChType = CursorUtil.getColumnIndexOrThrow(_cursor, "chType");
      final int _cursorIndexOfFieldPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldPhoto");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfIsNeedUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isNeedUpdate");
      final int _cursorIndexOfCropType = CursorUtil.getColumnIndexOrThrow(_cursor, "cropType");
      final int _cursorIndexOfFieldArea = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldArea");
      final int _cursorIndexOfUserd = CursorUtil.getColumnIndexOrThrow(_cursor, "userd");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
      final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
      final int _cursorIndexOfLandformId = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_id");
      final int _cursorIndexOfLandformName = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_name");
      final int _cursorIndexOfTypeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "type_value");
      final int _cursorIndexOfLandformValue = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_value");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfCombinePoly = CursorUtil.getColumnIndexOrThrow(_cursor, "combinePoly");
      final int _cursorIndexOfComPolyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "comPolyJson");
      final int _cursorIndexOfFatherId = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherId");
      final int _cursorIndexOfSlope = CursorUtil.getColumnIndexOrThrow(_cursor, "slope");
      final int _cursorIndexOfSlopeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "slopeRate");
      final int _cursorIndexOfOfflineFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineFlag");
      final int _cursorIndexOfParamJson = CursorUtil.getColumnIndexOrThrow(_cursor, "paramJson");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
      final int _cursorIndexOfShareState = CursorUtil.getColumnIndexOrThrow(_cursor, "shareState");
      final int _cursorIndexOfHandDrawnRouteJson = CursorUtil.getColumnIndexOrThrow(_cursor, "handDrawnRouteJson");
      final List<MixField> _result = new ArrayList<MixField>(_cursor.getCount());
      // Rows arrive sorted, so appending in loop order keeps the highest localIndex first.
      while(_cursor.moveToNext()) {
        final MixField _item;
        _item = new MixField();
        _item.setRequireId(_cursor.getString(_cursorIndexOfRequireId));
        _item.setLocalIndex(_cursor.getInt(_cursorIndexOfLocalIndex));
        _item.setFieldId(_cursor.getString(_cursorIndexOfFieldId));
        _item.setContractId(_cursor.getString(_cursorIndexOfContractId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setJson(_cursor.getString(_cursorIndexOfJson));
        _item.setBarrierError(_cursor.getString(_cursorIndexOfBarrierError));
        _item.setGeofenceError(_cursor.getString(_cursorIndexOfGeofenceError));
        _item.setCorrectValue(_cursor.getString(_cursorIndexOfCorrectValue));
        _item.setChType(_cursor.getInt(_cursorIndexOfChType));
        _item.setFieldPhoto(_cursor.getString(_cursorIndexOfFieldPhoto));
        _item.setMode(_cursor.getInt(_cursorIndexOfMode));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNeedUpdate);
        _item.setNeedUpdate(_tmp != 0);
        _item.setCropType(_cursor.getString(_cursorIndexOfCropType));
        _item.setFieldArea(_cursor.getString(_cursorIndexOfFieldArea));
        _item.setUserd(_cursor.getInt(_cursorIndexOfUserd));
        _item.setType_id(_cursor.getString(_cursorIndexOfTypeId));
        _item.setType_name(_cursor.getString(_cursorIndexOfTypeName));
        _item.setLandform_id(_cursor.getString(_cursorIndexOfLandformId));
        _item.setLandform_name(_cursor.getString(_cursorIndexOfLandformName));
        _item.setType_value(_cursor.getString(_cursorIndexOfTypeValue));
        _item.setLandform_value(_cursor.getString(_cursorIndexOfLandformValue));
        _item.setUpdate_time(_cursor.getInt(_cursorIndexOfUpdateTime));
        _item.setCombinePoly(_cursor.getInt(_cursorIndexOfCombinePoly));
        _item.setComPolyJson(_cursor.getString(_cursorIndexOfComPolyJson));
        _item.setFatherId(_cursor.getString(_cursorIndexOfFatherId));
        _item.setSlope(_cursor.getInt(_cursorIndexOfSlope));
        _item.setSlopeRate(_cursor.getInt(_cursorIndexOfSlopeRate));
        _item.setOfflineFlag(_cursor.getInt(_cursorIndexOfOfflineFlag));
        _item.setParamJson(_cursor.getString(_cursorIndexOfParamJson));
        _item.setSource(_cursor.getInt(_cursorIndexOfSource));
        _item.setLock(_cursor.getInt(_cursorIndexOfLock));
        _item.setShareState(_cursor.getInt(_cursorIndexOfShareState));
        _item.setHandDrawnRouteJson(_cursor.getString(_cursorIndexOfHandDrawnRouteJson));
        _result.add(_item);
      }
      // The result may contain rows with a negative localIndex, since this query does not filter
      // on it.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows of one requireId whose fieldId is not '-' and whose isNeedUpdate equals the given
   * flag. Example: ("r1", true) returns the r1 rows stored with isNeedUpdate 1 and a fieldId other
   * than '-'. A null requireId gives an empty list.
   */
  @Override
  public List<MixField> getNeedUpdateFields(final String requireId, final boolean isNeedUpdate) {
    // fieldId != '-' is not true when fieldId is NULL, so rows with a NULL fieldId are dropped
    // along with rows holding '-'. isNeedUpdate =? compares with the integer bound below.
    final String _sql = "select * from MixField where requireId = ? and fieldId != '-' and isNeedUpdate =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (requireId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, requireId);
    }
    // The second placeholder receives the encoded flag.
    _argIndex = 2;
    // Holds the bound flag as an int for the rest of the method.
    final int _tmp;
    // Encodes the flag the way the adapters store it, true as 1 and false as 0; a row holding any
    // other integer would match neither call.
    _tmp = isNeedUpdate ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    // The cursor holds only rows passing all three conditions.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRequireId = CursorUtil.getColumnIndexOrThrow(_cursor, "requireId");
      final int _cursorIndexOfLocalIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "localIndex");
      final int _cursorIndexOfFieldId = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldId");
      final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contractId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfBarrierError = CursorUtil.getColumnIndexOrThrow(_cursor, "barrierError");
      final int _cursorIndexOfGeofenceError = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceError");
      final int _cursorIndexOfCorrectValue = CursorUtil.getColumnIndexOrThrow(_cursor, "correctValue");
      final int _cursorIndexOfChType = CursorUtil.getColumnIndexOrThrow(_cursor, "chType");
      final int _cursorIndexOfFieldPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldPhoto");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfIsNeedUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isNeedUpdate");
      final int _cursorIndexOfCropType = CursorUtil.getColumnIndexOrThrow(_cursor, "cropType");
      final int _cursorIndexOfFieldArea = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldArea");
      final int _cursorIndexOfUserd = CursorUtil.getColumnIndexOrThrow(_cursor, "userd");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
      final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
      final int _cursorIndexOfLandformId = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_id");
      final int _cursorIndexOfLandformName = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_name");
      final int _cursorIndexOfTypeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "type_value");
      final int _cursorIndexOfLandformValue = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_value");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfCombinePoly = CursorUtil.getColumnIndexOrThrow(_cursor, "combinePoly");
      final int _cursorIndexOfComPolyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "comPolyJson");
      final int _cursorIndexOfFatherId = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherId");
      final int _cursorIndexOfSlope = CursorUtil.getColumnIndexOrThrow(_cursor, "slope");
      final int _cursorIndexOfSlopeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "slopeRate");
      final int _cursorIndexOfOfflineFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineFlag");
      final int _cursorIndexOfParamJson = CursorUtil.getColumnIndexOrThrow(_cursor, "paramJson");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
      final int _cursorIndexOfShareState = CursorUtil.getColumnIndexOrThrow(_cursor, "shareState");
      final int _cursorIndexOfHandDrawnRouteJson = CursorUtil.getColumnIndexOrThrow(_cursor, "handDrawnRouteJson");
      final List<MixField> _result = new ArrayList<MixField>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MixField _item;
        _item = new MixField();
        _item.setRequireId(_cursor.getString(_cursorIndexOfRequireId));
        _item.setLocalIndex(_cursor.getInt(_cursorIndexOfLocalIndex));
        _item.setFieldId(_cursor.getString(_cursorIndexOfFieldId));
        _item.setContractId(_cursor.getString(_cursorIndexOfContractId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setJson(_cursor.getString(_cursorIndexOfJson));
        _item.setBarrierError(_cursor.getString(_cursorIndexOfBarrierError));
        _item.setGeofenceError(_cursor.getString(_cursorIndexOfGeofenceError));
        _item.setCorrectValue(_cursor.getString(_cursorIndexOfCorrectValue));
        _item.setChType(_cursor.getInt(_cursorIndexOfChType));
        _item.setFieldPhoto(_cursor.getString(_cursorIndexOfFieldPhoto));
        _item.setMode(_cursor.getInt(_cursorIndexOfMode));
        // Named _tmp_1 because _tmp is already declared in the enclosing method for the bound
        // argument, and Java does not let a local in a nested block reuse the name of one still in
        // scope.
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsNeedUpdate);
        // Because the query filtered on isNeedUpdate, every row read here gets needUpdate equal to
        // the method's argument.
        _item.setNeedUpdate(_tmp_1 != 0);
        _item.setCropType(_cursor.getString(_cursorIndexOfCropType));
        _item.setFieldArea(_cursor.getString(_cursorIndexOfFieldArea));
        _item.setUserd(_cursor.getInt(_cursorIndexOfUserd));
        _item.setType_id(_cursor.getString(_cursorIndexOfTypeId));
        _item.setType_name(_cursor.getString(_cursorIndexOfTypeName));
        _item.setLandform_id(_cursor.getString(_cursorIndexOfLandformId));
        _item.setLandform_name(_cursor.getString(_cursorIndexOfLandformName));
        _item.setType_value(_cursor.getString(_cursorIndexOfTypeValue));
        _item.setLandform_value(_cursor.getString(_cursorIndexOfLandformValue));
        _item.setUpdate_time(_cursor.getInt(_cursorIndexOfUpdateTime));
        _item.setCombinePoly(_cursor.getInt(_cursorIndexOfCombinePoly));
        _item.setComPolyJson(_cursor.getString(_cursorIndexOfComPolyJson));
        _item.setFatherId(_cursor.getString(_cursorIndexOfFatherId));
        _item.setSlope(_cursor.getInt(_cursorIndexOfSlope));
        _item.setSlopeRate(_cursor.getInt(_cursorIndexOfSlopeRate));
        _item.setOfflineFlag(_cursor.getInt(_cursorIndexOfOfflineFlag));
        _item.setParamJson(_cursor.getString(_cursorIndexOfParamJson));
        _item.setSource(_cursor.getInt(_cursorIndexOfSource));
        _item.setLock(_cursor.getInt(_cursorIndexOfLock));
        _item.setShareState(_cursor.getInt(_cursorIndexOfShareState));
        _item.setHandDrawnRouteJson(_cursor.getString(_cursorIndexOfHandDrawnRouteJson));
        _result.add(_item);
      }
      // Empty list when no row of that requireId meets the fieldId and flag conditions.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows of one requireId whose fieldId is neither '-' nor NULL, in unspecified order; it
   * does not look at isNeedUpdate or localIndex. A null requireId gives an empty list.
   */
  @Override
  public List<MixField> getOnlineField(final String requireId) {
    // '-1' is not '-', so the rows that getFakeFieldByRequirementId returns for this requireId are
    // included here too.
    final String _sql = "select * from MixField where requireId = ? and fieldId != '-'";
    // One argument, bound at position 1 below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (requireId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, requireId);
    }
    __db.assertNotSuspendingTransaction();
    // No ORDER BY, so the list order is whatever SQLite yields.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRequireId = CursorUtil.getColumnIndexOrThrow(_cursor, "requireId");
      final int _cursorIndexOfLocalIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "localIndex");
      final int _cursorIndexOfFieldId = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldId");
      final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contractId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfBarrierError = CursorUtil.getColumnIndexOrThrow(_cursor, "barrierError");
      final int _cursorIndexOfGeofenceError = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceError");
      final int _cursorIndexOfCorrectValue = CursorUtil.getColumnIndexOrThrow(_cursor, "correctValue");
      final int _cursorIndexOfChType = CursorUtil.getColumnIndexOrThrow(_cursor, "chType");
      final int _cursorIndexOfFieldPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldPhoto");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfIsNeedUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isNeedUpdate");
      final int _cursorIndexOfCropType = CursorUtil.getColumnIndexOrThrow(_cursor, "cropType");
      final int _cursorIndexOfFieldArea = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldArea");
      final int _cursorIndexOfUserd = CursorUtil.getColumnIndexOrThrow(_cursor, "userd");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
      final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
      final int _cursorIndexOfLandformId = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_id");
      final int _cursorIndexOfLandformName = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_name");
      final int _cursorIndexOfTypeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "type_value");
      final int _cursorIndexOfLandformValue = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_value");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfCombinePoly = CursorUtil.getColumnIndexOrThrow(_cursor, "combinePoly");
      final int _cursorIndexOfComPolyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "comPolyJson");
      final int _cursorIndexOfFatherId = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherId");
      final int _cursorIndexOfSlope = CursorUtil.getColumnIndexOrThrow(_cursor, "slope");
      final int _cursorIndexOfSlopeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "slopeRate");
      final int _cursorIndexOfOfflineFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineFlag");
      final int _cursorIndexOfParamJson = CursorUtil.getColumnIndexOrThrow(_cursor, "paramJson");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
      final int _cursorIndexOfShareState = CursorUtil.getColumnIndexOrThrow(_cursor, "shareState");
      final int _cursorIndexOfHandDrawnRouteJson = CursorUtil.getColumnIndexOrThrow(_cursor, "handDrawnRouteJson");
      final List<MixField> _result = new ArrayList<MixField>(_cursor.getCount());
      // Each surviving row is copied column by column into a new entity.
      while(_cursor.moveToNext()) {
        final MixField _item;
        _item = new MixField();
        _item.setRequireId(_cursor.getString(_cursorIndexOfRequireId));
        _item.setLocalIndex(_cursor.getInt(_cursorIndexOfLocalIndex));
        _item.setFieldId(_cursor.getString(_cursorIndexOfFieldId));
        _item.setContractId(_cursor.getString(_cursorIndexOfContractId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setJson(_cursor.getString(_cursorIndexOfJson));
        _item.setBarrierError(_cursor.getString(_cursorIndexOfBarrierError));
        _item.setGeofenceError(_cursor.getString(_cursorIndexOfGeofenceError));
        _item.setCorrectValue(_cursor.getString(_cursorIndexOfCorrectValue));
        _item.setChType(_cursor.getInt(_cursorIndexOfChType));
        _item.setFieldPhoto(_cursor.getString(_cursorIndexOfFieldPhoto));
        _item.setMode(_cursor.getInt(_cursorIndexOfMode));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNeedUpdate);
        _item.setNeedUpdate(_tmp != 0);
        _item.setCropType(_cursor.getString(_cursorIndexOfCropType));
        _item.setFieldArea(_cursor.getString(_cursorIndexOfFieldArea));
        _item.setUserd(_cursor.getInt(_cursorIndexOfUserd));
        _item.setType_id(_cursor.getString(_cursorIndexOfTypeId));
        _item.setType_name(_cursor.getString(_cursorIndexOfTypeName));
        _item.setLandform_id(_cursor.getString(_cursorIndexOfLandformId));
        _item.setLandform_name(_cursor.getString(_cursorIndexOfLandformName));
        _item.setType_value(_cursor.getString(_cursorIndexOfTypeValue));
        _item.setLandform_value(_cursor.getString(_cursorIndexOfLandformValue));
        _item.setUpdate_time(_cursor.getInt(_cursorIndexOfUpdateTime));
        _item.setCombinePoly(_cursor.getInt(_cursorIndexOfCombinePoly));
        _item.setComPolyJson(_cursor.getString(_cursorIndexOfComPolyJson));
        _item.setFatherId(_cursor.getString(_cursorIndexOfFatherId));
        _item.setSlope(_cursor.getInt(_cursorIndexOfSlope));
        _item.setSlopeRate(_cursor.getInt(_cursorIndexOfSlopeRate));
        _item.setOfflineFlag(_cursor.getInt(_cursorIndexOfOfflineFlag));
        _item.setParamJson(_cursor.getString(_cursorIndexOfParamJson));
        _item.setSource(_cursor.getInt(_cursorIndexOfSource));
        _item.setLock(_cursor.getInt(_cursorIndexOfLock));
        _item.setShareState(_cursor.getInt(_cursorIndexOfShareState));
        _item.setHandDrawnRouteJson(_cursor.getString(_cursorIndexOfHandDrawnRouteJson));
        _result.add(_item);
      }
      // Together with getLocalField(requireId) this covers every row of the requireId except those
      // with a NULL fieldId.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Overload that ignores requireId: returns rows of any requireId whose fieldId is neither '-'
   * nor NULL and whose isNeedUpdate matches the flag. Example: true returns every such row stored
   * with isNeedUpdate 1.
   */
  @Override
  public List<MixField> getOnlineField(final boolean isNeedUpdate) {
    // The same conditions as getNeedUpdateFields without the requireId test.
    final String _sql = "select * from MixField where fieldId != '-' and isNeedUpdate =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The flag is encoded once into _tmp and bound at position 1, the only placeholder.
    final int _tmp;
    // Same 1-or-0 encoding as the adapters, so stored values compare equal.
    _tmp = isNeedUpdate ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    // The query scans the whole table, filtered by fieldId and isNeedUpdate only.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRequireId = CursorUtil.getColumnIndexOrThrow(_cursor, "requireId");
      final int _cursorIndexOfLocalIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "localIndex");
      final int _cursorIndexOfFieldId = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldId");
      final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contractId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfBarrierError = CursorUtil.getColumnIndexOrThrow(_cursor, "barrierError");
      final int _cursorIndexOfGeofenceError = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceError");
      final int _cursorIndexOfCorrectValue = CursorUtil.getColumnIndexOrThrow(_cursor, "correctValue");
      final int _cursorIndexOfChType = CursorUtil.getColumnIndexOrThrow(_cursor, "chType");
      final int _cursorIndexOfFieldPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldPhoto");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfIsNeedUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isNeedUpdate");
      final int _cursorIndexOfCropType = CursorUtil.getColumnIndexOrThrow(_cursor, "cropType");
      final int _cursorIndexOfFieldArea = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldArea");
      final int _cursorIndexOfUserd = CursorUtil.getColumnIndexOrThrow(_cursor, "userd");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
      final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
      final int _cursorIndexOfLandformId = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_id");
      final int _cursorIndexOfLandformName = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_name");
      final int _cursorIndexOfTypeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "type_value");
      final int _cursorIndexOfLandformValue = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_value");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfCombinePoly = CursorUtil.getColumnIndexOrThrow(_cursor, "combinePoly");
      final int _cursorIndexOfComPolyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "comPolyJson");
      final int _cursorIndexOfFatherId = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherId");
      final int _cursorIndexOfSlope = CursorUtil.getColumnIndexOrThrow(_cursor, "slope");
      final int _cursorIndexOfSlopeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "slopeRate");
      final int _cursorIndexOfOfflineFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineFlag");
      final int _cursorIndexOfParamJson = CursorUtil.getColumnIndexOrThrow(_cursor, "paramJson");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
      final int _cursorIndexOfShareState = CursorUtil.getColumnIndexOrThrow(_cursor, "shareState");
      final int _cursorIndexOfHandDrawnRouteJson = CursorUtil.getColumnIndexOrThrow(_cursor, "handDrawnRouteJson");
      final List<MixField> _result = new ArrayList<MixField>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MixField _item;
        _item = new MixField();
        _item.setRequireId(_cursor.getString(_cursorIndexOfRequireId));
        _item.setLocalIndex(_cursor.getInt(_cursorIndexOfLocalIndex));
        _item.setFieldId(_cursor.getString(_cursorIndexOfFieldId));
        _item.setContractId(_cursor.getString(_cursorIndexOfContractId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setJson(_cursor.getString(_cursorIndexOfJson));
        _item.setBarrierError(_cursor.getString(_cursorIndexOfBarrierError));
        _item.setGeofenceError(_cursor.getString(_cursorIndexOfGeofenceError));
        _item.setCorrectValue(_cursor.getString(_cursorIndexOfCorrectValue));
        _item.setChType(_cursor.getInt(_cursorIndexOfChType));
        _item.setFieldPhoto(_cursor.getString(_cursorIndexOfFieldPhoto));
        _item.setMode(_cursor.getInt(_cursorIndexOfMode));
        // A second name is needed here since _tmp already holds the bound argument for this whole
        // method.
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsNeedUpdate);
        _item.setNeedUpdate(_tmp_1 != 0);
        _item.setCropType(_cursor.getString(_cursorIndexOfCropType));
        _item.setFieldArea(_cursor.getString(_cursorIndexOfFieldArea));
        _item.setUserd(_cursor.getInt(_cursorIndexOfUserd));
        _item.setType_id(_cursor.getString(_cursorIndexOfTypeId));
        _item.setType_name(_cursor.getString(_cursorIndexOfTypeName));
        _item.setLandform_id(_cursor.getString(_cursorIndexOfLandformId));
        _item.setLandform_name(_cursor.getString(_cursorIndexOfLandformName));
        _item.setType_value(_cursor.getString(_cursorIndexOfTypeValue));
        _item.setLandform_value(_cursor.getString(_cursorIndexOfLandformValue));
        _item.setUpdate_time(_cursor.getInt(_cursorIndexOfUpdateTime));
        _item.setCombinePoly(_cursor.getInt(_cursorIndexOfCombinePoly));
        _item.setComPolyJson(_cursor.getString(_cursorIndexOfComPolyJson));
        _item.setFatherId(_cursor.getString(_cursorIndexOfFatherId));
        _item.setSlope(_cursor.getInt(_cursorIndexOfSlope));
        _item.setSlopeRate(_cursor.getInt(_cursorIndexOfSlopeRate));
        _item.setOfflineFlag(_cursor.getInt(_cursorIndexOfOfflineFlag));
        _item.setParamJson(_cursor.getString(_cursorIndexOfParamJson));
        _item.setSource(_cursor.getInt(_cursorIndexOfSource));
        _item.setLock(_cursor.getInt(_cursorIndexOfLock));
        _item.setShareState(_cursor.getInt(_cursorIndexOfShareState));
        _item.setHandDrawnRouteJson(_cursor.getString(_cursorIndexOfHandDrawnRouteJson));
        _result.add(_item);
      }
      // The caller gets rows from possibly many requireIds mixed together, in no defined order.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row whose offlineFlag equals the argument exactly, across all requireIds, in
   * unspecified order.
   */
  @Override
  public List<MixField> getFields(final int offlineFlag) {
    // Integer equality, so for example getFields(1) never returns rows stored with offlineFlag 2.
    final String _sql = "select * from MixField where offlineFlag = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // offlineFlag is a primitive, so it goes straight in with bindLong; there is no null case.
    _statement.bindLong(_argIndex, offlineFlag);
    __db.assertNotSuspendingTransaction();
    // The cursor holds only rows with the requested offlineFlag.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRequireId = CursorUtil.getColumnIndexOrThrow(_cursor, "requireId");
      final int _cursorIndexOfLocalIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "localIndex");
      final int _cursorIndexOfFieldId = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldId");
      final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contractId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfBarrierError = CursorUtil.getColumnIndexOrThrow(_cursor, "barrierError");
      final int _cursorIndexOfGeofenceError = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceError");
      final int _cursorIndexOfCorrectValue = CursorUtil.getColumnIndexOrThrow(_cursor, "correctValue");
      final int _cursorIndexOfChType = CursorUtil.getColumnIndexOrThrow(_cursor, "chType");
      final int _cursorIndexOfFieldPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldPhoto");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfIsNeedUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isNeedUpdate");
      final int _cursorIndexOfCropType = CursorUtil.getColumnIndexOrThrow(_cursor, "cropType");
      final int _cursorIndexOfFieldArea = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldArea");
      final int _cursorIndexOfUserd = CursorUtil.getColumnIndexOrThrow(_cursor, "userd");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
      final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
      final int _cursorIndexOfLandformId = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_id");
      final int _cursorIndexOfLandformName = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_name");
      final int _cursorIndexOfTypeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "type_value");
      final int _cursorIndexOfLandformValue = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_value");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfCombinePoly = CursorUtil.getColumnIndexOrThrow(_cursor, "combinePoly");
      final int _cursorIndexOfComPolyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "comPolyJson");
      final int _cursorIndexOfFatherId = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherId");
      final int _cursorIndexOfSlope = CursorUtil.getColumnIndexOrThrow(_cursor, "slope");
      final int _cursorIndexOfSlopeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "slopeRate");
      final int _cursorIndexOfOfflineFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineFlag");
      final int _cursorIndexOfParamJson = CursorUtil.getColumnIndexOrThrow(_cursor, "paramJson");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
      final int _cursorIndexOfShareState = CursorUtil.getColumnIndexOrThrow(_cursor, "shareState");
      final int _cursorIndexOfHandDrawnRouteJson = CursorUtil.getColumnIndexOrThrow(_cursor, "handDrawnRouteJson");
      final List<MixField> _result = new ArrayList<MixField>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MixField _item;
        _item = new MixField();
        _item.setRequireId(_cursor.getString(_cursorIndexOfRequireId));
        _item.setLocalIndex(_cursor.getInt(_cursorIndexOfLocalIndex));
        _item.setFieldId(_cursor.getString(_cursorIndexOfFieldId));
        _item.setContractId(_cursor.getString(_cursorIndexOfContractId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setJson(_cursor.getString(_cursorIndexOfJson));
        _item.setBarrierError(_cursor.getString(_cursorIndexOfBarrierError));
        _item.setGeofenceError(_cursor.getString(_cursorIndexOfGeofenceError));
        _item.setCorrectValue(_cursor.getString(_cursorIndexOfCorrectValue));
        _item.setChType(_cursor.getInt(_cursorIndexOfChType));
        _item.setFieldPhoto(_cursor.getString(_cursorIndexOfFieldPhoto));
        _item.setMode(_cursor.getInt(_cursorIndexOfMode));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNeedUpdate);
        _item.setNeedUpdate(_tmp != 0);
        _item.setCropType(_cursor.getString(_cursorIndexOfCropType));
        _item.setFieldArea(_cursor.getString(_cursorIndexOfFieldArea));
        _item.setUserd(_cursor.getInt(_cursorIndexOfUserd));
        _item.setType_id(_cursor.getString(_cursorIndexOfTypeId));
        _item.setType_name(_cursor.getString(_cursorIndexOfTypeName));
        _item.setLandform_id(_cursor.getString(_cursorIndexOfLandformId));
        _item.setLandform_name(_cursor.getString(_cursorIndexOfLandformName));
        _item.setType_value(_cursor.getString(_cursorIndexOfTypeValue));
        _item.setLandform_value(_cursor.getString(_cursorIndexOfLandformValue));
        _item.setUpdate_time(_cursor.getInt(_cursorIndexOfUpdateTime));
        _item.setCombinePoly(_cursor.getInt(_cursorIndexOfCombinePoly));
        _item.setComPolyJson(_cursor.getString(_cursorIndexOfComPolyJson));
        _item.setFatherId(_cursor.getString(_cursorIndexOfFatherId));
        _item.setSlope(_cursor.getInt(_cursorIndexOfSlope));
        _item.setSlopeRate(_cursor.getInt(_cursorIndexOfSlopeRate));
        // Because of the WHERE clause this read always yields the argument's value for every row
        // in the list.
        _item.setOfflineFlag(_cursor.getInt(_cursorIndexOfOfflineFlag));
        _item.setParamJson(_cursor.getString(_cursorIndexOfParamJson));
        _item.setSource(_cursor.getInt(_cursorIndexOfSource));
        _item.setLock(_cursor.getInt(_cursorIndexOfLock));
        _item.setShareState(_cursor.getInt(_cursorIndexOfShareState));
        _item.setHandDrawnRouteJson(_cursor.getString(_cursorIndexOfHandDrawnRouteJson));
        _result.add(_item);
      }
      // Empty list when no row carries that offlineFlag value.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows of one requireId whose lock column is 1, in unspecified order; it gives the same
   * rows as getAllCacheField(requireId, 1). A null requireId gives an empty list.
   */
  @Override
  public List<MixField> getLockFields(final String requireId) {
    // The lock value is fixed in the SQL text, so only requireId is a parameter; its placeholder
    // follows the literal condition but is still position 1.
    final String _sql = "select * from MixField where lock = 1 and requireId=?";
    // One argument even though the WHERE clause has two conditions.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (requireId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, requireId);
    }
    __db.assertNotSuspendingTransaction();
    // Rows with any lock value other than 1, including 0, are left out.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRequireId = CursorUtil.getColumnIndexOrThrow(_cursor, "requireId");
      final int _cursorIndexOfLocalIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "localIndex");
      final int _cursorIndexOfFieldId = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldId");
      final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contractId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfBarrierError = CursorUtil.getColumnIndexOrThrow(_cursor, "barrierError");
      final int _cursorIndexOfGeofenceError = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceError");
      final int _cursorIndexOfCorrectValue = CursorUtil.getColumnIndexOrThrow(_cursor, "correctValue");
      final int _cursorIndexOfChType = CursorUtil.getColumnIndexOrThrow(_cursor, "chType");
      final int _cursorIndexOfFieldPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldPhoto");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfIsNeedUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isNeedUpdate");
      final int _cursorIndexOfCropType = CursorUtil.getColumnIndexOrThrow(_cursor, "cropType");
      final int _cursorIndexOfFieldArea = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldArea");
      final int _cursorIndexOfUserd = CursorUtil.getColumnIndexOrThrow(_cursor, "userd");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
      final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
      final int _cursorIndexOfLandformId = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_id");
      final int _cursorIndexOfLandformName = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_name");
      final int _cursorIndexOfTypeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "type_value");
      final int _cursorIndexOfLandformValue = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_value");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfCombinePoly = CursorUtil.getColumnIndexOrThrow(_cursor, "combinePoly");
      final int _cursorIndexOfComPolyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "comPolyJson");
      final int _cursorIndexOfFatherId = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherId");
      final int _cursorIndexOfSlope = CursorUtil.getColumnIndexOrThrow(_cursor, "slope");
      final int _cursorIndexOfSlopeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "slopeRate");
      final int _cursorIndexOfOfflineFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineFlag");
      final int _cursorIndexOfParamJson = CursorUtil.getColumnIndexOrThrow(_cursor, "paramJson");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
      final int _cursorIndexOfShareState = CursorUtil.getColumnIndexOrThrow(_cursor, "shareState");
      final int _cursorIndexOfHandDrawnRouteJson = CursorUtil.getColumnIndexOrThrow(_cursor, "handDrawnRouteJson");
      final List<MixField> _result = new ArrayList<MixField>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MixField _item;
        _item = new MixField();
        _item.setRequireId(_cursor.getString(_cursorIndexOfRequireId));
        _item.setLocalIndex(_cursor.getInt(_cursorIndexOfLocalIndex));
        _item.setFieldId(_cursor.getString(_cursorIndexOfFieldId));
        _item.setContractId(_cursor.getString(_cursorIndexOfContractId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setJson(_cursor.getString(_cursorIndexOfJson));
        _item.setBarrierError(_cursor.getString(_cursorIndexOfBarrierError));
        _item.setGeofenceError(_cursor.getString(_cursorIndexOfGeofenceError));
        _item.setCorrectValue(_cursor.getString(_cursorIndexOfCorrectValue));
        _item.setChType(_cursor.getInt(_cursorIndexOfChType));
        _item.setFieldPhoto(_cursor.getString(_cursorIndexOfFieldPhoto));
        _item.setMode(_cursor.getInt(_cursorIndexOfMode));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNeedUpdate);
        _item.setNeedUpdate(_tmp != 0);
        _item.setCropType(_cursor.getString(_cursorIndexOfCropType));
        _item.setFieldArea(_cursor.getString(_cursorIndexOfFieldArea));
        _item.setUserd(_cursor.getInt(_cursorIndexOfUserd));
        _item.setType_id(_cursor.getString(_cursorIndexOfTypeId));
        _item.setType_name(_cursor.getString(_cursorIndexOfTypeName));
        _item.setLandform_id(_cursor.getString(_cursorIndexOfLandformId));
        _item.setLandform_name(_cursor.getString(_cursorIndexOfLandformName));
        _item.setType_value(_cursor.getString(_cursorIndexOfTypeValue));
        _item.setLandform_value(_cursor.getString(_cursorIndexOfLandformValue));
        _item.setUpdate_time(_cursor.getInt(_cursorIndexOfUpdateTime));
        _item.setCombinePoly(_cursor.getInt(_cursorIndexOfCombinePoly));
        _item.setComPolyJson(_cursor.getString(_cursorIndexOfComPolyJson));
        _item.setFatherId(_cursor.getString(_cursorIndexOfFatherId));
        _item.setSlope(_cursor.getInt(_cursorIndexOfSlope));
        _item.setSlopeRate(_cursor.getInt(_cursorIndexOfSlopeRate));
        _item.setOfflineFlag(_cursor.getInt(_cursorIndexOfOfflineFlag));
        _item.setParamJson(_cursor.getString(_cursorIndexOfParamJson));
        _item.setSource(_cursor.getInt(_cursorIndexOfSource));
        // Every row here was selected with lock 1, so each entity's lock is 1.
        _item.setLock(_cursor.getInt(_cursorIndexOfLock));
        _item.setShareState(_cursor.getInt(_cursorIndexOfShareState));
        _item.setHandDrawnRouteJson(_cursor.getString(_cursorIndexOfHandDrawnRouteJson));
        _result.add(_item);
      }
      // Each element has lock 1 and the requested requireId.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one row by its full key of requireId, localIndex and fieldId and returns it, or null
   * when no row has that key. Passing null for requireId or fieldId returns null, because = NULL
   * matches nothing.
   */
  @Override
  public MixField getMixField(final String requireId, final int localIndex, final String fieldId) {
    // limit 1 makes SQLite stop after the first match, and only that row is read below even if
    // several rows carry the same three values.
    final String _sql = "select * from MixField where requireId=? and localIndex=? and fieldId = ? limit 1";
    // Three placeholders, so the query is acquired for 3 arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (requireId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, requireId);
    }
    // Positions follow the WHERE clause: requireId at 1, localIndex at 2, fieldId at 3.
    _argIndex = 2;
    _statement.bindLong(_argIndex, localIndex);
    _argIndex = 3;
    // fieldId may be null and is then bound as SQL NULL, which makes the lookup miss.
    if (fieldId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fieldId);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor has zero rows or one.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRequireId = CursorUtil.getColumnIndexOrThrow(_cursor, "requireId");
      final int _cursorIndexOfLocalIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "localIndex");
      final int _cursorIndexOfFieldId = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldId");
      final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contractId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfBarrierError = CursorUtil.getColumnIndexOrThrow(_cursor, "barrierError");
      final int _cursorIndexOfGeofenceError = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceError");
      final int _cursorIndexOfCorrectValue = CursorUtil.getColumnIndexOrThrow(_cursor, "correctValue");
      final int _cursorIndexOfChType = CursorUtil.getColumnIndexOrThrow(_cursor, "chType");
      final int _cursorIndexOfFieldPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldPhoto");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfIsNeedUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isNeedUpdate");
      final int _cursorIndexOfCropType = CursorUtil.getColumnIndexOrThrow(_cursor, "cropType");
      final int _cursorIndexOfFieldArea = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldArea");
      final int _cursorIndexOfUserd = CursorUtil.getColumnIndexOrThrow(_cursor, "userd");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
      final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
      final int _cursorIndexOfLandformId = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_id");
      final int _cursorIndexOfLandformName = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_name");
      final int _cursorIndexOfTypeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "type_value");
      final int _cursorIndexOfLandformValue = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_value");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfCombinePoly = CursorUtil.getColumnIndexOrThrow(_cursor, "combinePoly");
      final int _cursorIndexOfComPolyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "comPolyJson");
      final int _cursorIndexOfFatherId = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherId");
      final int _cursorIndexOfSlope = CursorUtil.getColumnIndexOrThrow(_cursor, "slope");
      final int _cursorIndexOfSlopeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "slopeRate");
      final int _cursorIndexOfOfflineFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineFlag");
      final int _cursorIndexOfParamJson = CursorUtil.getColumnIndexOrThrow(_cursor, "paramJson");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
      final int _cursorIndexOfShareState = CursorUtil.getColumnIndexOrThrow(_cursor, "shareState");
      final int _cursorIndexOfHandDrawnRouteJson = CursorUtil.getColumnIndexOrThrow(_cursor, "handDrawnRouteJson");
      // Declared final without a value and assigned in exactly one of the two branches, so the
      // compiler checks that every path sets it.
      final MixField _result;
      // moveToFirst returns false on an empty cursor, which selects the null result below.
      if(_cursor.moveToFirst()) {
        // Filled with the same column mapping the list queries use.
        _result = new MixField();
        _result.setRequireId(_cursor.getString(_cursorIndexOfRequireId));
        _result.setLocalIndex(_cursor.getInt(_cursorIndexOfLocalIndex));
        _result.setFieldId(_cursor.getString(_cursorIndexOfFieldId));
        _result.setContractId(_cursor.getString(_cursorIndexOfContractId));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setJson(_cursor.getString(_cursorIndexOfJson));
        _result.setBarrierError(_cursor.getString(_cursorIndexOfBarrierError));
        _result.setGeofenceError(_cursor.getString(_cursorIndexOfGeofenceError));
        _result.setCorrectValue(_cursor.getString(_cursorIndexOfCorrectValue));
        _result.setChType(_cursor.getInt(_cursorIndexOfChType));
        _result.setFieldPhoto(_cursor.getString(_cursorIndexOfFieldPhoto));
        _result.setMode(_cursor.getInt(_cursorIndexOfMode));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNeedUpdate);
        _result.setNeedUpdate(_tmp != 0);
        _result.setCropType(_cursor.getString(_cursorIndexOfCropType));
        _result.setFieldArea(_cursor.getString(_cursorIndexOfFieldArea));
        _result.setUserd(_cursor.getInt(_cursorIndexOfUserd));
        _result.setType_id(_cursor.getString(_cursorIndexOfTypeId));
        _result.setType_name(_cursor.getString(_cursorIndexOfTypeName));
        _result.setLandform_id(_cursor.getString(_cursorIndexOfLandformId));
        _result.setLandform_name(_cursor.getString(_cursorIndexOfLandformName));
        _result.setType_value(_cursor.getString(_cursorIndexOfTypeValue));
        _result.setLandform_value(_cursor.getString(_cursorIndexOfLandformValue));
        _result.setUpdate_time(_cursor.getInt(_cursorIndexOfUpdateTime));
        _result.setCombinePoly(_cursor.getInt(_cursorIndexOfCombinePoly));
        _result.setComPolyJson(_cursor.getString(_cursorIndexOfComPolyJson));
        _result.setFatherId(_cursor.getString(_cursorIndexOfFatherId));
        _result.setSlope(_cursor.getInt(_cursorIndexOfSlope));
        _result.setSlopeRate(_cursor.getInt(_cursorIndexOfSlopeRate));
        _result.setOfflineFlag(_cursor.getInt(_cursorIndexOfOfflineFlag));
        _result.setParamJson(_cursor.getString(_cursorIndexOfParamJson));
        _result.setSource(_cursor.getInt(_cursorIndexOfSource));
        _result.setLock(_cursor.getInt(_cursorIndexOfLock));
        _result.setShareState(_cursor.getInt(_cursorIndexOfShareState));
        _result.setHandDrawnRouteJson(_cursor.getString(_cursorIndexOfHandDrawnRouteJson));
      } else {
        // No matching row: the caller receives null, not an empty entity, and must check for it.
        _result = null;
      }
      // The entity was filled before the cursor is closed in finally, so it stays usable after the
      // cursor is gone.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds the first row with the given requireId and localIndex, whatever its fieldId, or null if
   * none. When rows with several fieldIds share those two values, the query has no ORDER BY, so
   * which one is returned is not defined.
   */
  @Override
  public MixField getMixFieldByRequireLocalIndex(final String requireId, final int localIndex) {
    // Uses only two of the three key columns, so limit 1 here can drop real matches.
    final String _sql = "select * from MixField where requireId=? and localIndex=? limit 1";
    // Two arguments: requireId at 1, localIndex at 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (requireId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, requireId);
    }
    _argIndex = 2;
    // localIndex is a primitive int bound as long; no null handling is needed.
    _statement.bindLong(_argIndex, localIndex);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRequireId = CursorUtil.getColumnIndexOrThrow(_cursor, "requireId");
      final int _cursorIndexOfLocalIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "localIndex");
      final int _cursorIndexOfFieldId = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldId");
      final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contractId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfBarrierError = CursorUtil.getColumnIndexOrThrow(_cursor, "barrierError");
      final int _cursorIndexOfGeofenceError = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceError");
      final int _cursorIndexOfCorrectValue = CursorUtil.getColumnIndexOrThrow(_cursor, "correctValue");
      final int _cursorIndexOfChType = CursorUtil.getColumnIndexOrThrow(_cursor, "chType");
      final int _cursorIndexOfFieldPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldPhoto");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfIsNeedUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isNeedUpdate");
      final int _cursorIndexOfCropType = CursorUtil.getColumnIndexOrThrow(_cursor, "cropType");
      final int _cursorIndexOfFieldArea = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldArea");
      final int _cursorIndexOfUserd = CursorUtil.getColumnIndexOrThrow(_cursor, "userd");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
      final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
      final int _cursorIndexOfLandformId = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_id");
      final int _cursorIndexOfLandformName = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_name");
      final int _cursorIndexOfTypeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "type_value");
      final int _cursorIndexOfLandformValue = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_value");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfCombinePoly = CursorUtil.getColumnIndexOrThrow(_cursor, "combinePoly");
      final int _cursorIndexOfComPolyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "comPolyJson");
      final int _cursorIndexOfFatherId = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherId");
      final int _cursorIndexOfSlope = CursorUtil.getColumnIndexOrThrow(_cursor, "slope");
      final int _cursorIndexOfSlopeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "slopeRate");
      final int _cursorIndexOfOfflineFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineFlag");
      final int _cursorIndexOfParamJson = CursorUtil.getColumnIndexOrThrow(_cursor, "paramJson");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
      final int _cursorIndexOfShareState = CursorUtil.getColumnIndexOrThrow(_cursor, "shareState");
      final int _cursorIndexOfHandDrawnRouteJson = CursorUtil.getColumnIndexOrThrow(_cursor, "handDrawnRouteJson");
      final MixField _result;
      // An empty cursor makes this false and leads to the null result.
      if(_cursor.moveToFirst()) {
        _result = new MixField();
        _result.setRequireId(_cursor.getString(_cursorIndexOfRequireId));
        _result.setLocalIndex(_cursor.getInt(_cursorIndexOfLocalIndex));
        _result.setFieldId(_cursor.getString(_cursorIndexOfFieldId));
        _result.setContractId(_cursor.getString(_cursorIndexOfContractId));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setJson(_cursor.getString(_cursorIndexOfJson));
        _result.setBarrierError(_cursor.getString(_cursorIndexOfBarrierError));
        _result.setGeofenceError(_cursor.getString(_cursorIndexOfGeofenceError));
        _result.setCorrectValue(_cursor.getString(_cursorIndexOfCorrectValue));
        _result.setChType(_cursor.getInt(_cursorIndexOfChType));
        _result.setFieldPhoto(_cursor.getString(_cursorIndexOfFieldPhoto));
        _result.setMode(_cursor.getInt(_cursorIndexOfMode));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNeedUpdate);
        _result.setNeedUpdate(_tmp != 0);
        _result.setCropType(_cursor.getString(_cursorIndexOfCropType));
        _result.setFieldArea(_cursor.getString(_cursorIndexOfFieldArea));
        _result.setUserd(_cursor.getInt(_cursorIndexOfUserd));
        _result.setType_id(_cursor.getString(_cursorIndexOfTypeId));
        _result.setType_name(_cursor.getString(_cursorIndexOfTypeName));
        _result.setLandform_id(_cursor.getString(_cursorIndexOfLandformId));
        _result.setLandform_name(_cursor.getString(_cursorIndexOfLandformName));
        _result.setType_value(_cursor.getString(_cursorIndexOfTypeValue));
        _result.setLandform_value(_cursor.getString(_cursorIndexOfLandformValue));
        _result.setUpdate_time(_cursor.getInt(_cursorIndexOfUpdateTime));
        _result.setCombinePoly(_cursor.getInt(_cursorIndexOfCombinePoly));
        _result.setComPolyJson(_cursor.getString(_cursorIndexOfComPolyJson));
        _result.setFatherId(_cursor.getString(_cursorIndexOfFatherId));
        _result.setSlope(_cursor.getInt(_cursorIndexOfSlope));
        _result.setSlopeRate(_cursor.getInt(_cursorIndexOfSlopeRate));
        _result.setOfflineFlag(_cursor.getInt(_cursorIndexOfOfflineFlag));
        _result.setParamJson(_cursor.getString(_cursorIndexOfParamJson));
        _result.setSource(_cursor.getInt(_cursorIndexOfSource));
        _result.setLock(_cursor.getInt(_cursorIndexOfLock));
        _result.setShareState(_cursor.getInt(_cursorIndexOfShareState));
        _result.setHandDrawnRouteJson(_cursor.getString(_cursorIndexOfHandDrawnRouteJson));
      } else {
        // null when no row has that requireId and localIndex.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds the first row with the given localIndex and fieldId, across all requireIds, or null if
   * none. The parameters are declared fieldId first, but the SQL puts localIndex first, so
   * localIndex is bound at position 1 and fieldId at 2.
   */
  @Override
  public MixField getMixField(final String fieldId, final int localIndex) {
    // No requireId condition and no ORDER BY, so if several requireIds hold the same localIndex
    // and fieldId, which row comes back is not defined.
    final String _sql = "select * from MixField where localIndex=? and fieldId = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Bound first because localIndex=? is the first placeholder in the SQL, even though it is the
    // second parameter.
    _statement.bindLong(_argIndex, localIndex);
    _argIndex = 2;
    // A null fieldId is bound as NULL, and the lookup then returns null.
    if (fieldId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fieldId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRequireId = CursorUtil.getColumnIndexOrThrow(_cursor, "requireId");
      final int _cursorIndexOfLocalIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "localIndex");
      final int _cursorIndexOfFieldId = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldId");
      final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contractId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfBarrierError = CursorUtil.getColumnIndexOrThrow(_cursor, "barrierError");
      final int _cursorIndexOfGeofenceError = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceError");
      final int _cursorIndexOfCorrectValue = CursorUtil.getColumnIndexOrThrow(_cursor, "correctValue");
      final int _cursorIndexOfChType = CursorUtil.getColumnIndexOrThrow(_cursor, "chType");
      final int _cursorIndexOfFieldPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldPhoto");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfIsNeedUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isNeedUpdate");
      final int _cursorIndexOfCropType = CursorUtil.getColumnIndexOrThrow(_cursor, "cropType");
      final int _cursorIndexOfFieldArea = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldArea");
      final int _cursorIndexOfUserd = CursorUtil.getColumnIndexOrThrow(_cursor, "userd");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
      final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
      final int _cursorIndexOfLandformId = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_id");
      final int _cursorIndexOfLandformName = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_name");
      final int _cursorIndexOfTypeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "type_value");
      final int _cursorIndexOfLandformValue = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_value");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfCombinePoly = CursorUtil.getColumnIndexOrThrow(_cursor, "combinePoly");
      final int _cursorIndexOfComPolyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "comPolyJson");
      final int _cursorIndexOfFatherId = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherId");
      final int _cursorIndexOfSlope = CursorUtil.getColumnIndexOrThrow(_cursor, "slope");
      final int _cursorIndexOfSlopeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "slopeRate");
      final int _cursorIndexOfOfflineFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineFlag");
      final int _cursorIndexOfParamJson = CursorUtil.getColumnIndexOrThrow(_cursor, "paramJson");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
      final int _cursorIndexOfShareState = CursorUtil.getColumnIndexOrThrow(_cursor, "shareState");
      final int _cursorIndexOfHandDrawnRouteJson = CursorUtil.getColumnIndexOrThrow(_cursor, "handDrawnRouteJson");
      final MixField _result;
      // Reads only the first row, which limit 1 already makes the only one.
      if(_cursor.moveToFirst()) {
        _result = new MixField();
        _result.setRequireId(_cursor.getString(_cursorIndexOfRequireId));
        _result.setLocalIndex(_cursor.getInt(_cursorIndexOfLocalIndex));
        _result.setFieldId(_cursor.getString(_cursorIndexOfFieldId));
        _result.setContractId(_cursor.getString(_cursorIndexOfContractId));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setJson(_cursor.getString(_cursorIndexOfJson));
        _result.setBarrierError(_cursor.getString(_cursorIndexOfBarrierError));
        _result.setGeofenceError(_cursor.getString(_cursorIndexOfGeofenceError));
        _result.setCorrectValue(_cursor.getString(_cursorIndexOfCorrectValue));
        _result.setChType(_cursor.getInt(_cursorIndexOfChType));
        _result.setFieldPhoto(_cursor.getString(_cursorIndexOfFieldPhoto));
        _result.setMode(_cursor.getInt(_cursorIndexOfMode));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNeedUpdate);
        _result.setNeedUpdate(_tmp != 0);
        _result.setCropType(_cursor.getString(_cursorIndexOfCropType));
        _result.setFieldArea(_cursor.getString(_cursorIndexOfFieldArea));
        _result.setUserd(_cursor.getInt(_cursorIndexOfUserd));
        _result.setType_id(_cursor.getString(_cursorIndexOfTypeId));
        _result.setType_name(_cursor.getString(_cursorIndexOfTypeName));
        _result.setLandform_id(_cursor.getString(_cursorIndexOfLandformId));
        _result.setLandform_name(_cursor.getString(_cursorIndexOfLandformName));
        _result.setType_value(_cursor.getString(_cursorIndexOfTypeValue));
        _result.setLandform_value(_cursor.getString(_cursorIndexOfLandformValue));
        _result.setUpdate_time(_cursor.getInt(_cursorIndexOfUpdateTime));
        _result.setCombinePoly(_cursor.getInt(_cursorIndexOfCombinePoly));
        _result.setComPolyJson(_cursor.getString(_cursorIndexOfComPolyJson));
        _result.setFatherId(_cursor.getString(_cursorIndexOfFatherId));
        _result.setSlope(_cursor.getInt(_cursorIndexOfSlope));
        _result.setSlopeRate(_cursor.getInt(_cursorIndexOfSlopeRate));
        _result.setOfflineFlag(_cursor.getInt(_cursorIndexOfOfflineFlag));
        _result.setParamJson(_cursor.getString(_cursorIndexOfParamJson));
        _result.setSource(_cursor.getInt(_cursorIndexOfSource));
        _result.setLock(_cursor.getInt(_cursorIndexOfLock));
        _result.setShareState(_cursor.getInt(_cursorIndexOfShareState));
        _result.setHandDrawnRouteJson(_cursor.getString(_cursorIndexOfHandDrawnRouteJson));
      } else {
        // No row matched both localIndex and fieldId.
        _result = null;
      }
      // The caller gets either a fully filled entity or null, never a partly filled one, because
      // every setter runs before this return.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the raw cursor of an aggregate query instead of a value; the caller owns it and must
   * close it. The cursor holds one row with a single column named maxLocalIndex.
   */
  @Override
  public Cursor getMaxLocalIndex(final String requireId) {
    // max() over no rows yields NULL, so for a requireId with no stored rows the cursor still has
    // one row, with NULL in maxLocalIndex. Example: rows with localIndex 0, 2 and 5 give 5. A null
    // requireId matches nothing and also gives NULL.
    final String _sql = "select max(localIndex) as maxLocalIndex from MixField where requireId = ?";
    // One argument, for requireId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (requireId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, requireId);
    }
    // The query runs through the database directly and the cursor is handed back unread and open,
    // so the caller must move it to its first row before reading the column and close it
    // afterwards.
    return __db.query(_statement);
  }
}
