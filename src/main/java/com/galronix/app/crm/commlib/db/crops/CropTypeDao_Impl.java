/*
 * Stores and reads CropType rows in the croptype table through Room. Saves go through a reusable
 * insertion adapter that binds three string columns, a wipe goes through one shared compiled
 * delete, and a full read maps each cursor row onto a new CropType. Each write runs in its own
 * transaction, so a failed batch leaves the table unchanged, and every borrowed statement or
 * cursor is handed back in a finally block.
 */
package com.galronix.app.crm.commlib.db.crops;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CropTypeDao_Impl implements CropTypeDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<CropType> __insertionAdapterOfCropType;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllCropType;

    public CropTypeDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCropType = new EntityInsertionAdapter<CropType>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE lets a row that clashes with an existing key or unique constraint
                // overwrite the stored one instead of aborting the batch, so saving the same list
                // twice does not fail.
                return "INSERT OR REPLACE INTO `croptype` (`type_id`,`type_name`,`value`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CropType value) {
                // A null getter is bound as SQL NULL, not a string: type_id "7", name null, value
                // "x" binds slot 1 to "7", slot 2 to NULL and slot 3 to "x".
                if (value.getType_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getType_id());
                }
                if (value.getType_name() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getType_name());
                }
                if (value.getValue() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getValue());
                }
            }
        };
        this.__preparedStmtOfDeleteAllCropType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from croptype";
                return _query;
            }
        };
    }

    @Override
    public void saveCropTypes(final CropType... cropTypes) {
        // Room check that this blocking call is not made from inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCropType.insert(cropTypes);
            // Success is marked only after every entity is inserted; if one throws, endTransaction
            // rolls back the whole batch.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAllCropType() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCropType.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The compiled delete is shared, so it goes back after the transaction ends, even on
            // failure, for later calls to reuse.
            __preparedStmtOfDeleteAllCropType.release(_stmt);
        }
    }

    @Override
    public List<CropType> getAllCropType() {
        final String _sql = "select * from croptype";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by name, so a missing column throws rather than reading the
            // wrong index.
            final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
            final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            // Presized to the row count; an empty table gives an empty list, not null.
            final List<CropType> _result = new ArrayList<CropType>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CropType _item;
                _item = new CropType();
                final String _tmpType_id;
                _tmpType_id = _cursor.getString(_cursorIndexOfTypeId);
                _item.setType_id(_tmpType_id);
                final String _tmpType_name;
                _tmpType_name = _cursor.getString(_cursorIndexOfTypeName);
                _item.setType_name(_tmpType_name);
                final String _tmpValue;
                _tmpValue = _cursor.getString(_cursorIndexOfValue);
                _item.setValue(_tmpValue);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released on every exit, including a
            // mapping exception.
            _cursor.close();
            _statement.release();
        }
    }
}
