/*
 * Stores and reads Require records in the SQLite table `require` through Room, implementing
 * RequireInfoDao over one shared RoomDatabase. The constructor builds three reusable write
 * adapters: insert-or-replace over all 23 columns, and delete and update that match rows on the
 * requirement_id and from_page pair. insertRequire, deleteRequires and updateRequire each wrap
 * their adapter in one transaction, so a batch is written completely or not at all. The five query
 * methods bind their arguments into a pooled RoomSQLiteQuery and look up the 23 column indices by
 * name. They then copy each cursor row into a new Require and close the cursor and release the
 * query on every exit path.
 */
package com.galronix.app.crm.commlib.db.require;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements RequireInfoDao on top of a RoomDatabase. Its only state is the database handle and
 * three statement adapters, all final and set once in the constructor. Every method runs
 * synchronously on the calling thread and returns plain Require objects or arrays, so callers must
 * manage which thread they use.
 */
@SuppressWarnings("unchecked")
public final class RequireInfoDao_Impl implements RequireInfoDao {
  /**
   * The single database that every adapter and query in this class runs against. Transactions
   * begun in the write methods and the cursors opened in the read methods all go through this
   * handle.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole Require rows with INSERT OR REPLACE. It is built once and reused by every
   * insertRequire call.
   */
  private final EntityInsertionAdapter<Require> __insertionAdapterOfRequire;

  /**
   * Deletes rows matched on requirement_id and from_page. Only those two fields of the passed
   * Require are read; the other 21 fields are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Require> __deletionAdapterOfRequire;

  /**
   * Rewrites all 23 columns of the row whose requirement_id and from_page equal the passed
   * object's values. It is used only by updateRequire.
   */
  private final EntityDeletionOrUpdateAdapter<Require> __updateAdapterOfRequire;

  /**
   * Builds the three write adapters against the given database. Each adapter pairs a fixed SQL
   * string with a bind method, and the positions used in bind must follow the column order in that
   * string. Nothing here touches the database yet.
   */
  public RequireInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insert adapter binds one Require per execution. Parameter N receives the Nth column in
    // the column list below: contract_type is 1, freeze is 14 and create_at is 23. Reordering the
    // list without renumbering the bind calls would silently store values in the wrong columns.
    this.__insertionAdapterOfRequire = new EntityInsertionAdapter<Require>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that collides on a uniqueness constraint is deleted and replaced
        // by the new one rather than causing a failure. Re-inserting a record with the same key
        // therefore overwrites every column, including fields the caller left null. There are 23
        // placeholders, one per column, filled in by bind below.
        return "INSERT OR REPLACE INTO `require` (`contract_type`,`contract_id`,`requirement_id`,`id`,`requirementCode`,`requirement_name`,`requirement_state`,`work_address`,`work_date`,`field_total_count`,`field_total_area`,`field_distance`,`r_type`,`freeze`,`contact_name`,`contact_tel`,`sales_name`,`sales_tel`,`crop_type`,`from_page`,`offlineFlag`,`status`,`create_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Require value) {
        // Each nullable String field follows the same rule: a null getter result is bound as SQL
        // NULL and any other value as text. Binding the String directly would not be possible,
        // because bindString does not take null.
        if (value.getContract_type() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getContract_type());
        }
        if (value.getContract_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContract_id());
        }
        if (value.getRequirement_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRequirement_id());
        }
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getId());
        }
        if (value.getRequirementCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRequirementCode());
        }
        if (value.getRequirement_name() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRequirement_name());
        }
        if (value.getRequirement_state() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRequirement_state());
        }
        if (value.getWork_address() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWork_address());
        }
        if (value.getWork_date() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getWork_date());
        }
        if (value.getField_total_count() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getField_total_count());
        }
        if (value.getField_total_area() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getField_total_area());
        }
        if (value.getField_distance() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getField_distance());
        }
        if (value.getR_type() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getR_type());
        }
        // freeze is a primitive number, so it is always bound with bindLong and never written as
        // NULL; an unset field is stored as 0.
        stmt.bindLong(14, value.getFreeze());
        if (value.getContact_name() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getContact_name());
        }
        if (value.getContact_tel() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getContact_tel());
        }
        if (value.getSales_name() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSales_name());
        }
        if (value.getSales_tel() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSales_tel());
        }
        if (value.getCrop_type() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCrop_type());
        }
        if (value.getFrom_page() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getFrom_page());
        }
        // offlineFlag, status and create_at are primitives and are always bound as integers.
        // create_at keeps its full long range, while the int getters are widened to long for
        // binding.
        stmt.bindLong(21, value.getOfflineFlag());
        stmt.bindLong(22, value.getStatus());
        stmt.bindLong(23, value.getCreate_at());
      }
    };
    // The delete adapter binds exactly two parameters taken from the passed object: requirement_id
    // first, then from_page.
    this.__deletionAdapterOfRequire = new EntityDeletionOrUpdateAdapter<Require>(__db) {
      @Override
      public String createQuery() {
        // Both conditions must match, so the same requirement_id stored under two different
        // from_page values forms two separate rows, and this statement removes only one of them.
        // If no row matches, nothing is deleted and no error is raised.
        return "DELETE FROM `require` WHERE `requirement_id` = ? AND `from_page` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Require value) {
        // A null requirement_id or from_page is bound as NULL. In SQL, `= NULL` is never true, so
        // a Require with either field null deletes nothing, even if a row with NULL in that column
        // exists.
        if (value.getRequirement_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRequirement_id());
        }
        if (value.getFrom_page() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFrom_page());
        }
      }
    };
    // The update adapter binds 25 parameters: positions 1 to 23 are the new column values in the
    // order of the SET list, and 24 and 25 are the WHERE key. All of them come from the same
    // object.
    this.__updateAdapterOfRequire = new EntityDeletionOrUpdateAdapter<Require>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement with an exception instead of
        // replacing the conflicting row, unlike the insert adapter. Because the key in the WHERE
        // clause is read from the same object as the new values, this statement cannot move a row
        // to a different requirement_id or from_page. A record that does not exist yet is not
        // created: zero rows change and no error is raised.
        return "UPDATE OR ABORT `require` SET `contract_type` = ?,`contract_id` = ?,`requirement_id` = ?,`id` = ?,`requirementCode` = ?,`requirement_name` = ?,`requirement_state` = ?,`work_address` = ?,`work_date` = ?,`field_total_count` = ?,`field_total_area` = ?,`field_distance` = ?,`r_type` = ?,`freeze` = ?,`contact_name` = ?,`contact_tel` = ?,`sales_name` = ?,`sales_tel` = ?,`crop_type` = ?,`from_page` = ?,`offlineFlag` = ?,`status` = ?,`create_at` = ? WHERE `requirement_id` = ? AND `from_page` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Require value) {
        if (value.getContract_type() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getContract_type());
        }
        if (value.getContract_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContract_id());
        }
        // requirement_id is written back into the SET list with the same value that position 24
        // matches on, so for a matched row it stays unchanged.
        if (value.getRequirement_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRequirement_id());
        }
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getId());
        }
        if (value.getRequirementCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRequirementCode());
        }
        if (value.getRequirement_name() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRequirement_name());
        }
        if (value.getRequirement_state() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRequirement_state());
        }
        if (value.getWork_address() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWork_address());
        }
        if (value.getWork_date() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getWork_date());
        }
        if (value.getField_total_count() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getField_total_count());
        }
        if (value.getField_total_area() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getField_total_area());
        }
        if (value.getField_distance() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getField_distance());
        }
        if (value.getR_type() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getR_type());
        }
        // freeze sits at position 14 here as well, mirroring the insert order so that the two bind
        // methods stay in step with their SQL strings.
        stmt.bindLong(14, value.getFreeze());
        if (value.getContact_name() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getContact_name());
        }
        if (value.getContact_tel() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getContact_tel());
        }
        if (value.getSales_name() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSales_name());
        }
        if (value.getSales_tel() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSales_tel());
        }
        if (value.getCrop_type() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCrop_type());
        }
        if (value.getFrom_page() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getFrom_page());
        }
        stmt.bindLong(21, value.getOfflineFlag());
        stmt.bindLong(22, value.getStatus());
        stmt.bindLong(23, value.getCreate_at());
        // Positions 24 and 25 repeat the key from positions 3 and 20 for the WHERE clause. If
        // either field is null, the `= NULL` comparison matches no row and the update changes
        // nothing.
        if (value.getRequirement_id() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getRequirement_id());
        }
        if (value.getFrom_page() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getFrom_page());
        }
      }
    };
  }

  /**
   * Inserts or replaces every given Require inside one transaction and returns the SQLite row id
   * of each in argument order. For example, three records give an array of length three, with
   * element i belonging to requireInfo[i].
   */
  @Override
  public long[] insertRequire(final Require... requireInfo) {
    // Fails fast if this thread is inside a suspending Room transaction, before a blocking
    // transaction is opened on top of it.
    __db.assertNotSuspendingTransaction();
    // Opening the transaction here makes the whole varargs batch atomic: if the third of three
    // inserts throws, the first two are rolled back as well.
    __db.beginTransaction();
    try {
      // The adapter executes its shared statement once per element, rebinding each time, and
      // collects the returned row ids into the array.
      long[] _result = __insertionAdapterOfRequire.insertAndReturnIdsArray(requireInfo);
      // Marks the batch for commit. It is reached only if every insert succeeded; an exception
      // skips it, so endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always runs, committing if the transaction was marked successful and rolling back
      // otherwise. Without it the transaction would stay open on this connection after an
      // exception.
      __db.endTransaction();
    }
  }

  /**
   * Deletes each given Require by its requirement_id and from_page in one transaction. Records
   * that match no row are skipped silently, and the method returns nothing, so callers cannot tell
   * how many rows were removed.
   */
  @Override
  public void deleteRequires(final Require... requireInfos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete statement once per element. A failure on any element propagates before
      // setTransactionSuccessful, which rolls back deletions already made in this call.
      __deletionAdapterOfRequire.handleMultiple(requireInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites each given Require over its stored row, matched on requirement_id and from_page,
   * inside one transaction. It returns nothing, and records that match no row leave the table
   * unchanged.
   */
  @Override
  public void updateRequire(final Require... requireInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element runs UPDATE OR ABORT. A constraint violation on one element throws, and the
      // surrounding transaction then undoes the updates already applied in this call.
      __updateAdapterOfRequire.handleMultiple(requireInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every row whose requirement_state equals the status argument, whose from_page equals
   * fromPage, and whose offlineFlag equals offlineFlag. The status argument is compared with
   * requirement_state, not with the status column. The result is never null: no matches give a
   * zero-length array.
   */
  @Override
  public Require[] getAllRequires(final String status, final String fromPage, final int offlineFlag) {
    // With no ORDER BY, the order of the returned rows is whatever SQLite produces.
    final String _sql = "select * from require where requirement_state = ? AND from_page = ? AND offlineFlag = ?";
    // Takes a query object from Room's pool, sized for three arguments. It must be handed back
    // with release, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Query arguments use 1-based positions. A null status binds NULL, and since
    // `requirement_state = NULL` is never true, a null status or fromPage always yields an empty
    // array.
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    _argIndex = 2;
    if (fromPage == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fromPage);
    }
    _argIndex = 3;
    // offlineFlag is a primitive and is always bound as a number, so every call filters on it.
    _statement.bindLong(_argIndex, offlineFlag);
    // Same guard as in the write methods: a blocking read is refused while this thread is in a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Runs the query and returns a cursor over all matching rows. The cursor must be closed, which
    // the try/finally that follows guarantees even if mapping throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop, instead of once per row.
      // getColumnIndexOrThrow throws if a name is absent, so a table missing any of these 23
      // columns fails before any Require is built. The names must match exactly, including the
      // mixed-case requirementCode and offlineFlag.
      final int _cursorIndexOfContractType = CursorUtil.getColumnIndexOrThrow(_cursor, "contract_type");
      final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contract_id");
      final int _cursorIndexOfRequirementId = CursorUtil.getColumnIndexOrThrow(_cursor, "requirement_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRequirementCode = CursorUtil.getColumnIndexOrThrow(_cursor, "requirementCode");
      final int _cursorIndexOfRequirementName = CursorUtil.getColumnIndexOrThrow(_cursor, "requirement_name");
      final int _cursorIndexOfRequirementState = CursorUtil.getColumnIndexOrThrow(_cursor, "requirement_state");
      final int _cursorIndexOfWorkAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "work_address");
      final int _cursorIndexOfWorkDate = CursorUtil.getColumnIndexOrThrow(_cursor, "work_date");
      final int _cursorIndexOfFieldTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "field_total_count");
      final int _cursorIndexOfFieldTotalArea = CursorUtil.getColumnIndexOrThrow(_cursor, "field_total_area");
      final int _cursorIndexOfFieldDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "field_distance");
      final int _cursorIndexOfRType = CursorUtil.getColumnIndexOrThrow(_cursor, "r_type");
      final int _cursorIndexOfFreeze = CursorUtil.getColumnIndexOrThrow(_cursor, "freeze");
      final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_name");
      final int _cursorIndexOfContactTel = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_tel");
      final int _cursorIndexOfSalesName = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_name");
      final int _cursorIndexOfSalesTel = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_tel");
      final int _cursorIndexOfCropType = CursorUtil.getColumnIndexOrThrow(_cursor, "crop_type");
      final int _cursorIndexOfFromPage = CursorUtil.getColumnIndexOrThrow(_cursor, "from_page");
      final int _cursorIndexOfOfflineFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineFlag");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "create_at");
      // The array is sized from the cursor's row count up front, so the loop fills positions 0 to
      // count-1 exactly. For five matching rows this gives indices 0 to 4.
      final Require[] _result = new Require[_cursor.getCount()];
      int _index = 0;
      // moveToNext starts before the first row, so the first call lands on row 0, and it returns
      // false once the rows are exhausted.
      while(_cursor.moveToNext()) {
        final Require _item;
        // Each row gets a fresh Require filled through its setters. No object is shared between
        // rows or with the write adapters.
        _item = new Require();
        final String _tmpContract_type;
        // getString returns null for a NULL column, so a field stored as NULL by the insert
        // adapter comes back as null here.
        _tmpContract_type = _cursor.getString(_cursorIndexOfContractType);
        _item.setContract_type(_tmpContract_type);
        final String _tmpContract_id;
        _tmpContract_id = _cursor.getString(_cursorIndexOfContractId);
        _item.setContract_id(_tmpContract_id);
        final String _tmpRequirement_id;
        _tmpRequirement_id = _cursor.getString(_cursorIndexOfRequirementId);
        _item.setRequirement_id(_tmpRequirement_id);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpRequirementCode;
        _tmpRequirementCode = _cursor.getString(_cursorIndexOfRequirementCode);
        _item.setRequirementCode(_tmpRequirementCode);
        final String _tmpRequirement_name;
        _tmpRequirement_name = _cursor.getString(_cursorIndexOfRequirementName);
        _item.setRequirement_name(_tmpRequirement_name);
        final String _tmpRequirement_state;
        _tmpRequirement_state = _cursor.getString(_cursorIndexOfRequirementState);
        _item.setRequirement_state(_tmpRequirement_state);
        final String _tmpWork_address;
        _tmpWork_address = _cursor.getString(_cursorIndexOfWorkAddress);
        _item.setWork_address(_tmpWork_address);
        final String _tmpWork_date;
        _tmpWork_date = _cursor.getString(_cursorIndexOfWorkDate);
        _item.setWork_date(_tmpWork_date);
        final String _tmpField_total_count;
        _tmpField_total_count = _cursor.getString(_cursorIndexOfFieldTotalCount);
        _item.setField_total_count(_tmpField_total_count);
        final String _tmpField_total_area;
        _tmpField_total_area = _cursor.getString(_cursorIndexOfFieldTotalArea);
        _item.setField_total_area(_tmpField_total_area);
        final String _tmpField_distance;
        _tmpField_distance = _cursor.getString(_cursorIndexOfFieldDistance);
        _item.setField_distance(_tmpField_distance);
        final String _tmpR_type;
        _tmpR_type = _cursor.getString(_cursorIndexOfRType);
        _item.setR_type(_tmpR_type);
        final int _tmpFreeze;
        // freeze is read back with getInt, matching the number bound by bindLong on write. The
        // setter takes a primitive, so the value cannot be null here.
        _tmpFreeze = _cursor.getInt(_cursorIndexOfFreeze);
        _item.setFreeze(_tmpFreeze);
        final String _tmpContact_name;
        _tmpContact_name = _cursor.getString(_cursorIndexOfContactName);
        _item.setContact_name(_tmpContact_name);
        final String _tmpContact_tel;
        _tmpContact_tel = _cursor.getString(_cursorIndexOfContactTel);
        _item.setContact_tel(_tmpContact_tel);
        final String _tmpSales_name;
        _tmpSales_name = _cursor.getString(_cursorIndexOfSalesName);
        _item.setSales_name(_tmpSales_name);
        final String _tmpSales_tel;
        _tmpSales_tel = _cursor.getString(_cursorIndexOfSalesTel);
        _item.setSales_tel(_tmpSales_tel);
        final String _tmpCrop_type;
        _tmpCrop_type = _cursor.getString(_cursorIndexOfCropType);
        _item.setCrop_type(_tmpCrop_type);
        final String _tmpFrom_page;
        _tmpFrom_page = _cursor.getString(_cursorIndexOfFromPage);
        _item.setFrom_page(_tmpFrom_page);
        final int _tmpOfflineFlag;
        _tmpOfflineFlag = _cursor.getInt(_cursorIndexOfOfflineFlag);
        _item.setOfflineFlag(_tmpOfflineFlag);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final long _tmpCreate_at;
        // create_at is read with getLong, keeping the full 64-bit value that bindLong stored.
        _tmpCreate_at = _cursor.getLong(_cursorIndexOfCreateAt);
        _item.setCreate_at(_tmpCreate_at);
        // _index advances once per row, keeping the array filled densely in cursor order.
        _result[_index] = _item;
        _index++;
      }
      return _result;
    } finally {
      // Closing the cursor frees its window and the underlying query resources. It runs on both
      // the normal return and any exception thrown while mapping.
      _cursor.close();
      // Returns the query object to Room's pool. Releasing it after the cursor is closed ensures
      // the pooled object is never reused while the cursor is still reading.
      _statement.release();
    }
  }

  /**
   * Looks up the row stored under requirement_id and fromPage, the same pair the delete and update
   * statements match on. It returns null when nothing matches, including when either argument is
   * null.
   */
  @Override
  public Require getRequire(final String requirement_id, final String fromPage) {
    // If more than one row matched, only the first would be returned. With no ORDER BY, which row
    // comes first is up to SQLite.
    final String _sql = "select * from require where requirement_id = ? AND from_page = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null requirement_id binds NULL, which no row can equal, so this method then returns null.
    if (requirement_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, requirement_id);
    }
    _argIndex = 2;
    if (fromPage == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fromPage);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfContractType = CursorUtil.getColumnIndexOrThrow(_cursor, "contract_type");
      final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contract_id");
      final int _cursorIndexOfRequirementId = CursorUtil.getColumnIndexOrThrow(_cursor, "requirement_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRequirementCode = CursorUtil.getColumnIndexOrThrow(_cursor, "requirementCode");
      final int _cursorIndexOfRequirementName = CursorUtil.getColumnIndexOrThrow(_cursor, "requirement_name");
      final int _cursorIndexOfRequirementState = CursorUtil.getColumnIndexOrThrow(_cursor, "requirement_state");
      final int _cursorIndexOfWorkAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "work_address");
      final int _cursorIndexOfWorkDate = CursorUtil.getColumnIndexOrThrow(_cursor, "work_date");
      final int _cursorIndexOfFieldTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "field_total_count");
      final int _cursorIndexOfFieldTotalArea = CursorUtil.getColumnIndexOrThrow(_cursor, "field_total_area");
      final int _cursorIndexOfFieldDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "field_distance");
      final int _cursorIndexOfRType = CursorUtil.getColumnIndexOrThrow(_cursor, "r_type");
      final int _cursorIndexOfFreeze = CursorUtil.getColumnIndexOrThrow(_cursor, "freeze");
      final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_name");
      final int _cursorIndexOfContactTel = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_tel");
      final int _cursorIndexOfSalesName = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_name");
      final int _cursorIndexOfSalesTel = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_tel");
      final int _cursorIndexOfCropType = CursorUtil.getColumnIndexOrThrow(_cursor, "crop_type");
      final int _cursorIndexOfFromPage = CursorUtil.getColumnIndexOrThrow(_cursor, "from_page");
      final int _cursorIndexOfOfflineFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineFlag");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "create_at");
      final Require _result;
      // moveToFirst returns false on an empty cursor; that case takes the else branch and produces
      // null instead of a Require with default field values.
      if(_cursor.moveToFirst()) {
        _result = new Require();
        final String _tmpContract_type;
        _tmpContract_type = _cursor.getString(_cursorIndexOfContractType);
        _result.setContract_type(_tmpContract_type);
        final String _tmpContract_id;
        _tmpContract_id = _cursor.getString(_cursorIndexOfContractId);
        _result.setContract_id(_tmpContract_id);
        final String _tmpRequirement_id;
        _tmpRequirement_id = _cursor.getString(_cursorIndexOfRequirementId);
        _result.setRequirement_id(_tmpRequirement_id);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpRequirementCode;
        _tmpRequirementCode = _cursor.getString(_cursorIndexOfRequirementCode);
        _result.setRequirementCode(_tmpRequirementCode);
        final String _tmpRequirement_name;
        _tmpRequirement_name = _cursor.getString(_cursorIndexOfRequirementName);
        _result.setRequirement_name(_tmpRequirement_name);
        final String _tmpRequirement_state;
        _tmpRequirement_state = _cursor.getString(_cursorIndexOfRequirementState);
        _result.setRequirement_state(_tmpRequirement_state);
        final String _tmpWork_address;
        _tmpWork_address = _cursor.getString(_cursorIndexOfWorkAddress);
        _result.setWork_address(_tmpWork_address);
        final String _tmpWork_date;
        _tmpWork_date = _cursor.getString(_cursorIndexOfWorkDate);
        _result.setWork_date(_tmpWork_date);
        final String _tmpField_total_count;
        _tmpField_total_count = _cursor.getString(_cursorIndexOfFieldTotalCount);
        _result.setField_total_count(_tmpField_total_count);
        final String _tmpField_total_area;
        _tmpField_total_area = _cursor.getString(_cursorIndexOfFieldTotalArea);
        _result.setField_total_area(_tmpField_total_area);
        final String _tmpField_distance;
        _tmpField_distance = _cursor.getString(_cursorIndexOfFieldDistance);
        _result.setField_distance(_tmpField_distance);
        final String _tmpR_type;
        _tmpR_type = _cursor.getString(_cursorIndexOfRType);
        _result.setR_type(_tmpR_type);
        final int _tmpFreeze;
        _tmpFreeze = _cursor.getInt(_cursorIndexOfFreeze);
        _result.setFreeze(_tmpFreeze);
        final String _tmpContact_name;
        _tmpContact_name = _cursor.getString(_cursorIndexOfContactName);
        _result.setContact_name(_tmpContact_name);
        final String _tmpContact_tel;
        _tmpContact_tel = _cursor.getString(_cursorIndexOfContactTel);
        _result.setContact_tel(_tmpContact_tel);
        final String _tmpSales_name;
        _tmpSales_name = _cursor.getString(_cursorIndexOfSalesName);
        _result.setSales_name(_tmpSales_name);
        final String _tmpSales_tel;
        _tmpSales_tel = _cursor.getString(_cursorIndexOfSalesTel);
        _result.setSales_tel(_tmpSales_tel);
        final String _tmpCrop_type;
        _tmpCrop_type = _cursor.getString(_cursorIndexOfCropType);
        _result.setCrop_type(_tmpCrop_type);
        final String _tmpFrom_page;
        _tmpFrom_page = _cursor.getString(_cursorIndexOfFromPage);
        _result.setFrom_page(_tmpFrom_page);
        final int _tmpOfflineFlag;
        _tmpOfflineFlag = _cursor.getInt(_cursorIndexOfOfflineFlag);
        _result.setOfflineFlag(_tmpOfflineFlag);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final long _tmpCreate_at;
        _tmpCreate_at = _cursor.getLong(_cursorIndexOfCreateAt);
        _result.setCreate_at(_tmpCreate_at);
      } else {
        // No matching row: callers receive null and must check for it before using the result.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and query are released in the same order as in the other reads, on every exit
      // path including the null return.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row for one fromPage with the given offlineFlag, regardless of
   * requirement_state. It returns an empty array, never null, when nothing matches or when
   * fromPage is null.
   */
  @Override
  public Require[] getOfflineRequires(final String fromPage, final int offlineFlag) {
    // Two filters only; compared with the three-argument getAllRequires, the requirement_state
    // condition is left out.
    final String _sql = "select * from require where from_page = ? AND offlineFlag = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (fromPage == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fromPage);
    }
    _argIndex = 2;
    // offlineFlag is bound as an integer at position 2, so the flag must match the stored value
    // exactly, for example 1 matches only rows written with getOfflineFlag() == 1.
    _statement.bindLong(_argIndex, offlineFlag);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfContractType = CursorUtil.getColumnIndexOrThrow(_cursor, "contract_type");
      final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contract_id");
      final int _cursorIndexOfRequirementId = CursorUtil.getColumnIndexOrThrow(_cursor, "requirement_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRequirementCode = CursorUtil.getColumnIndexOrThrow(_cursor, "requirementCode");
      final int _cursorIndexOfRequirementName = CursorUtil.getColumnIndexOrThrow(_cursor, "requirement_name");
      final int _cursorIndexOfRequirementState = CursorUtil.getColumnIndexOrThrow(_cursor, "requirement_state");
      final int _cursorIndexOfWorkAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "work_address");
      final int _cursorIndexOfWorkDate = CursorUtil.getColumnIndexOrThrow(_cursor, "work_date");
      final int _cursorIndexOfFieldTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "field_total_count");
      final int _cursorIndexOfFieldTotalArea = CursorUtil.getColumnIndexOrThrow(_cursor, "field_total_area");
      final int _cursorIndexOfFieldDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "field_distance");
      final int _cursorIndexOfRType = CursorUtil.getColumnIndexOrThrow(_cursor, "r_type");
      final int _cursorIndexOfFreeze = CursorUtil.getColumnIndexOrThrow(_cursor, "freeze");
      final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_name");
      final int _cursorIndexOfContactTel = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_tel");
      final int _cursorIndexOfSalesName = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_name");
      final int _cursorIndexOfSalesTel = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_tel");
      final int _cursorIndexOfCropType = CursorUtil.getColumnIndexOrThrow(_cursor, "crop_type");
      final int _cursorIndexOfFromPage = CursorUtil.getColumnIndexOrThrow(_cursor, "from_page");
      final int _cursorIndexOfOfflineFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineFlag");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "create_at");
      // As in the other array queries, the length equals the cursor row count, so a query that
      // matches nothing returns new Require[0].
      final Require[] _result = new Require[_cursor.getCount()];
      int _index = 0;
      // Each pass maps the current row into a new Require, reading all 23 columns through the
      // indices resolved above.
      while(_cursor.moveToNext()) {
        final Require _item;
        _item = new Require();
        final String _tmpContract_type;
        _tmpContract_type = _cursor.getString(_cursorIndexOfContractType);
        _item.setContract_type(_tmpContract_type);
        final String _tmpContract_id;
        _tmpContract_id = _cursor.getString(_cursorIndexOfContractId);
        _item.setContract_id(_tmpContract_id);
        final String _tmpRequirement_id;
        _tmpRequirement_id = _cursor.getString(_cursorIndexOfRequirementId);
        _item.setRequirement_id(_tmpRequirement_id);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpRequirementCode;
        _tmpRequirementCode = _cursor.getString(_cursorIndexOfRequirementCode);
        _item.setRequirementCode(_tmpRequirementCode);
        final String _tmpRequirement_name;
        _tmpRequirement_name = _cursor.getString(_cursorIndexOfRequirementName);
        _item.setRequirement_name(_tmpRequirement_name);
        final String _tmpRequirement_state;
        _tmpRequirement_state = _cursor.getString(_cursorIndexOfRequirementState);
        _item.setRequirement_state(_tmpRequirement_state);
        final String _tmpWork_address;
        _tmpWork_address = _cursor.getString(_cursorIndexOfWorkAddress);
        _item.setWork_address(_tmpWork_address);
        final String _tmpWork_date;
        _tmpWork_date = _cursor.getString(_cursorIndexOfWorkDate);
        _item.setWork_date(_tmpWork_date);
        final String _tmpField_total_count;
        _tmpField_total_count = _cursor.getString(_cursorIndexOfFieldTotalCount);
        _item.setField_total_count(_tmpField_total_count);
        final String _tmpField_total_area;
        _tmpField_total_area = _cursor.getString(_cursorIndexOfFieldTotalArea);
        _item.setField_total_area(_tmpField_total_area);
        final String _tmpField_distance;
        _tmpField_distance = _cursor.getString(_cursorIndexOfFieldDistance);
        _item.setField_distance(_tmpField_distance);
        final String _tmpR_type;
        _tmpR_type = _cursor.getString(_cursorIndexOfRType);
        _item.setR_type(_tmpR_type);
        final int _tmpFreeze;
        _tmpFreeze = _cursor.getInt(_cursorIndexOfFreeze);
        _item.setFreeze(_tmpFreeze);
        final String _tmpContact_name;
        _tmpContact_name = _cursor.getString(_cursorIndexOfContactName);
        _item.setContact_name(_tmpContact_name);
        final String _tmpContact_tel;
        _tmpContact_tel = _cursor.getString(_cursorIndexOfContactTel);
        _item.setContact_tel(_tmpContact_tel);
        final String _tmpSales_name;
        _tmpSales_name = _cursor.getString(_cursorIndexOfSalesName);
        _item.setSales_name(_tmpSales_name);
        final String _tmpSales_tel;
        _tmpSales_tel = _cursor.getString(_cursorIndexOfSalesTel);
        _item.setSales_tel(_tmpSales_tel);
        final String _tmpCrop_type;
        _tmpCrop_type = _cursor.getString(_cursorIndexOfCropType);
        _item.setCrop_type(_tmpCrop_type);
        final String _tmpFrom_page;
        _tmpFrom_page = _cursor.getString(_cursorIndexOfFromPage);
        _item.setFrom_page(_tmpFrom_page);
        final int _tmpOfflineFlag;
        _tmpOfflineFlag = _cursor.getInt(_cursorIndexOfOfflineFlag);
        _item.setOfflineFlag(_tmpOfflineFlag);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final long _tmpCreate_at;
        _tmpCreate_at = _cursor.getLong(_cursorIndexOfCreateAt);
        _item.setCreate_at(_tmpCreate_at);
        _result[_index] = _item;
        _index++;
      }
      return _result;
    } finally {
      // Cursor and pooled query are always released, so repeated calls do not leak cursors or
      // exhaust the query pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a row by the requirementCode column alone, ignoring from_page. It returns null when
   * there is no match or when requirementCode is null.
   */
  @Override
  public Require getRequire(final String requirementCode) {
    // Nothing in this query prevents several rows from sharing a requirementCode, for example the
    // same code under two from_page values. Only the first row the cursor returns is used.
    final String _sql = "select * from require where requirementCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null requirementCode binds NULL, and `requirementCode = NULL` matches no row, so the
    // method returns null.
    if (requirementCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, requirementCode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfContractType = CursorUtil.getColumnIndexOrThrow(_cursor, "contract_type");
      final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contract_id");
      final int _cursorIndexOfRequirementId = CursorUtil.getColumnIndexOrThrow(_cursor, "requirement_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRequirementCode = CursorUtil.getColumnIndexOrThrow(_cursor, "requirementCode");
      final int _cursorIndexOfRequirementName = CursorUtil.getColumnIndexOrThrow(_cursor, "requirement_name");
      final int _cursorIndexOfRequirementState = CursorUtil.getColumnIndexOrThrow(_cursor, "requirement_state");
      final int _cursorIndexOfWorkAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "work_address");
      final int _cursorIndexOfWorkDate = CursorUtil.getColumnIndexOrThrow(_cursor, "work_date");
      final int _cursorIndexOfFieldTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "field_total_count");
      final int _cursorIndexOfFieldTotalArea = CursorUtil.getColumnIndexOrThrow(_cursor, "field_total_area");
      final int _cursorIndexOfFieldDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "field_distance");
      final int _cursorIndexOfRType = CursorUtil.getColumnIndexOrThrow(_cursor, "r_type");
      final int _cursorIndexOfFreeze = CursorUtil.getColumnIndexOrThrow(_cursor, "freeze");
      final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_name");
      final int _cursorIndexOfContactTel = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_tel");
      final int _cursorIndexOfSalesName = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_name");
      final int _cursorIndexOfSalesTel = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_tel");
      final int _cursorIndexOfCropType = CursorUtil.getColumnIndexOrThrow(_cursor, "crop_type");
      final int _cursorIndexOfFromPage = CursorUtil.getColumnIndexOrThrow(_cursor, "from_page");
      final int _cursorIndexOfOfflineFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineFlag");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "create_at");
      final Require _result;
      // Only the first row is read. An empty cursor leaves the result null rather than building a
      // blank Require.
      if(_cursor.moveToFirst()) {
        _result = new Require();
        final String _tmpContract_type;
        _tmpContract_type = _cursor.getString(_cursorIndexOfContractType);
        _result.setContract_type(_tmpContract_type);
        final String _tmpContract_id;
        _tmpContract_id = _cursor.getString(_cursorIndexOfContractId);
        _result.setContract_id(_tmpContract_id);
        final String _tmpRequirement_id;
        _tmpRequirement_id = _cursor.getString(_cursorIndexOfRequirementId);
        _result.setRequirement_id(_tmpRequirement_id);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpRequirementCode;
        _tmpRequirementCode = _cursor.getString(_cursorIndexOfRequirementCode);
        _result.setRequirementCode(_tmpRequirementCode);
        final String _tmpRequirement_name;
        _tmpRequirement_name = _cursor.getString(_cursorIndexOfRequirementName);
        _result.setRequirement_name(_tmpRequirement_name);
        final String _tmpRequirement_state;
        _tmpRequirement_state = _cursor.getString(_cursorIndexOfRequirementState);
        _result.setRequirement_state(_tmpRequirement_state);
        final String _tmpWork_address;
        _tmpWork_address = _cursor.getString(_cursorIndexOfWorkAddress);
        _result.setWork_address(_tmpWork_address);
        final String _tmpWork_date;
        _tmpWork_date = _cursor.getString(_cursorIndexOfWorkDate);
        _result.setWork_date(_tmpWork_date);
        final String _tmpField_total_count;
        _tmpField_total_count = _cursor.getString(_cursorIndexOfFieldTotalCount);
        _result.setField_total_count(_tmpField_total_count);
        final String _tmpField_total_area;
        _tmpField_total_area = _cursor.getString(_cursorIndexOfFieldTotalArea);
        _result.setField_total_area(_tmpField_total_area);
        final String _tmpField_distance;
        _tmpField_distance = _cursor.getString(_cursorIndexOfFieldDistance);
        _result.setField_distance(_tmpField_distance);
        final String _tmpR_type;
        _tmpR_type = _cursor.getString(_cursorIndexOfRType);
        _result.setR_type(_tmpR_type);
        final int _tmpFreeze;
        _tmpFreeze = _cursor.getInt(_cursorIndexOfFreeze);
        _result.setFreeze(_tmpFreeze);
        final String _tmpContact_name;
        _tmpContact_name = _cursor.getString(_cursorIndexOfContactName);
        _result.setContact_name(_tmpContact_name);
        final String _tmpContact_tel;
        _tmpContact_tel = _cursor.getString(_cursorIndexOfContactTel);
        _result.setContact_tel(_tmpContact_tel);
        final String _tmpSales_name;
        _tmpSales_name = _cursor.getString(_cursorIndexOfSalesName);
        _result.setSales_name(_tmpSales_name);
        final String _tmpSales_tel;
        _tmpSales_tel = _cursor.getString(_cursorIndexOfSalesTel);
        _result.setSales_tel(_tmpSales_tel);
        final String _tmpCrop_type;
        _tmpCrop_type = _cursor.getString(_cursorIndexOfCropType);
        _result.setCrop_type(_tmpCrop_type);
        final String _tmpFrom_page;
        _tmpFrom_page = _cursor.getString(_cursorIndexOfFromPage);
        _result.setFrom_page(_tmpFrom_page);
        final int _tmpOfflineFlag;
        _tmpOfflineFlag = _cursor.getInt(_cursorIndexOfOfflineFlag);
        _result.setOfflineFlag(_tmpOfflineFlag);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final long _tmpCreate_at;
        _tmpCreate_at = _cursor.getLong(_cursorIndexOfCreateAt);
        _result.setCreate_at(_tmpCreate_at);
      } else {
        // Null signals that no row had this requirementCode.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row in the table, in whatever order SQLite yields with no ORDER BY. An empty
   * table gives a zero-length array. The whole table is loaded into memory at once.
   */
  @Override
  public Require[] getAllRequires() {
    // This query takes no arguments, so the method cannot be narrowed by state, page or flag.
    final String _sql = "select * from require";
    // The pool entry is requested with zero arguments, matching the placeholder-free SQL, and
    // nothing is bound before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfContractType = CursorUtil.getColumnIndexOrThrow(_cursor, "contract_type");
      final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contract_id");
      final int _cursorIndexOfRequirementId = CursorUtil.getColumnIndexOrThrow(_cursor, "requirement_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRequirementCode = CursorUtil.getColumnIndexOrThrow(_cursor, "requirementCode");
      final int _cursorIndexOfRequirementName = CursorUtil.getColumnIndexOrThrow(_cursor, "requirement_name");
      final int _cursorIndexOfRequirementState = CursorUtil.getColumnIndexOrThrow(_cursor, "requirement_state");
      final int _cursorIndexOfWorkAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "work_address");
      final int _cursorIndexOfWorkDate = CursorUtil.getColumnIndexOrThrow(_cursor, "work_date");
      final int _cursorIndexOfFieldTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "field_total_count");
      final int _cursorIndexOfFieldTotalArea = CursorUtil.getColumnIndexOrThrow(_cursor, "field_total_area");
      final int _cursorIndexOfFieldDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "field_distance");
      final int _cursorIndexOfRType = CursorUtil.getColumnIndexOrThrow(_cursor, "r_type");
      final int _cursorIndexOfFreeze = CursorUtil.getColumnIndexOrThrow(_cursor, "freeze");
      final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_name");
      final int _cursorIndexOfContactTel = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_tel");
      final int _cursorIndexOfSalesName = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_name");
      final int _cursorIndexOfSalesTel = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_tel");
      final int _cursorIndexOfCropType = CursorUtil.getColumnIndexOrThrow(_cursor, "crop_type");
      final int _cursorIndexOfFromPage = CursorUtil.getColumnIndexOrThrow(_cursor, "from_page");
      final int _cursorIndexOfOfflineFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineFlag");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "create_at");
      // Sized from the full table's row count, so memory use grows with the number of stored
      // records.
      final Require[] _result = new Require[_cursor.getCount()];
      int _index = 0;
      // Fills the array in cursor order, one Require per row, using the same column mapping as the
      // filtered queries.
      while(_cursor.moveToNext()) {
        final Require _item;
        _item = new Require();
        final String _tmpContract_type;
        _tmpContract_type = _cursor.getString(_cursorIndexOfContractType);
        _item.setContract_type(_tmpContract_type);
        final String _tmpContract_id;
        _tmpContract_id = _cursor.getString(_cursorIndexOfContractId);
        _item.setContract_id(_tmpContract_id);
        final String _tmpRequirement_id;
        _tmpRequirement_id = _cursor.getString(_cursorIndexOfRequirementId);
        _item.setRequirement_id(_tmpRequirement_id);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpRequirementCode;
        _tmpRequirementCode = _cursor.getString(_cursorIndexOfRequirementCode);
        _item.setRequirementCode(_tmpRequirementCode);
        final String _tmpRequirement_name;
        _tmpRequirement_name = _cursor.getString(_cursorIndexOfRequirementName);
        _item.setRequirement_name(_tmpRequirement_name);
        final String _tmpRequirement_state;
        _tmpRequirement_state = _cursor.getString(_cursorIndexOfRequirementState);
        _item.setRequirement_state(_tmpRequirement_state);
        final String _tmpWork_address;
        _tmpWork_address = _cursor.getString(_cursorIndexOfWorkAddress);
        _item.setWork_address(_tmpWork_address);
        final String _tmpWork_date;
        _tmpWork_date = _cursor.getString(_cursorIndexOfWorkDate);
        _item.setWork_date(_tmpWork_date);
        final String _tmpField_total_count;
        _tmpField_total_count = _cursor.getString(_cursorIndexOfFieldTotalCount);
        _item.setField_total_count(_tmpField_total_count);
        final String _tmpField_total_area;
        _tmpField_total_area = _cursor.getString(_cursorIndexOfFieldTotalArea);
        _item.setField_total_area(_tmpField_total_area);
        final String _tmpField_distance;
        _tmpField_distance = _cursor.getString(_cursorIndexOfFieldDistance);
        _item.setField_distance(_tmpField_distance);
        final String _tmpR_type;
        _tmpR_type = _cursor.getString(_cursorIndexOfRType);
        _item.setR_type(_tmpR_type);
        final int _tmpFreeze;
        _tmpFreeze = _cursor.getInt(_cursorIndexOfFreeze);
        _item.setFreeze(_tmpFreeze);
        final String _tmpContact_name;
        _tmpContact_name = _cursor.getString(_cursorIndexOfContactName);
        _item.setContact_name(_tmpContact_name);
        final String _tmpContact_tel;
        _tmpContact_tel = _cursor.getString(_cursorIndexOfContactTel);
        _item.setContact_tel(_tmpContact_tel);
        final String _tmpSales_name;
        _tmpSales_name = _cursor.getString(_cursorIndexOfSalesName);
        _item.setSales_name(_tmpSales_name);
        final String _tmpSales_tel;
        _tmpSales_tel = _cursor.getString(_cursorIndexOfSalesTel);
        _item.setSales_tel(_tmpSales_tel);
        final String _tmpCrop_type;
        _tmpCrop_type = _cursor.getString(_cursorIndexOfCropType);
        _item.setCrop_type(_tmpCrop_type);
        final String _tmpFrom_page;
        _tmpFrom_page = _cursor.getString(_cursorIndexOfFromPage);
        _item.setFrom_page(_tmpFrom_page);
        final int _tmpOfflineFlag;
        _tmpOfflineFlag = _cursor.getInt(_cursorIndexOfOfflineFlag);
        _item.setOfflineFlag(_tmpOfflineFlag);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final long _tmpCreate_at;
        _tmpCreate_at = _cursor.getLong(_cursorIndexOfCreateAt);
        _item.setCreate_at(_tmpCreate_at);
        _result[_index] = _item;
        _index++;
      }
      return _result;
    } finally {
      // Closing and releasing here mirror the other reads. Every method that acquires a query in
      // this class gives it back before returning or throwing.
      _cursor.close();
      _statement.release();
    }
  }
}
