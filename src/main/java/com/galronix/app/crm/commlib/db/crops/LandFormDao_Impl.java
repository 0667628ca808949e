/*
 * Persists and loads LandFormType rows in the formtype table through Room. Batches of entities are
 * written by an insertion adapter that binds the id, name and value strings. Clearing the table
 * reuses one shared compiled delete statement. Reading walks a cursor over the whole table and
 * rebuilds one LandFormType per row. Both writes wrap their work in a transaction that commits
 * only when it completes, and every statement or cursor taken is released in a finally block.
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
public final class LandFormDao_Impl implements LandFormDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<LandFormType> __insertionAdapterOfLandFormType;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllFormType;

    public LandFormDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLandFormType = new EntityInsertionAdapter<LandFormType>(__db) {
            @Override
            public String createQuery() {
                // Conflicts on an existing key or unique constraint replace the old row, so
                // re-saving a downloaded list updates rows instead of throwing.
                return "INSERT OR REPLACE INTO `formtype` (`landform_id`,`landform_name`,`value`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LandFormType value) {
                // Each column is bound separately so nulls become SQL NULL: landform_id "3", name
                // "Hill", value null binds slots 1 and 2 as strings and slot 3 as NULL.
                if (value.getLandform_id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getLandform_id());
                }
                if (value.getLandform_name() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLandform_name());
                }
                if (value.getValue() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getValue());
                }
            }
        };
        this.__preparedStmtOfDeleteAllFormType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from formtype";
                return _query;
            }
        };
    }

    @Override
    public void saveLandFormTypes(final LandFormType... landFormType) {
        // Fails fast if called from within a suspending Room transaction, since this method opens
        // its own blocking one.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfLandFormType.insert(landFormType);
            // Reached only when every item in the array has been inserted; an exception skips it,
            // so endTransaction rolls back all of them.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAllFormType() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFormType.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Returning the statement after ending the transaction, on success or failure, keeps
            // the shared delete free for the next call.
            __preparedStmtOfDeleteAllFormType.release(_stmt);
        }
    }

    @Override
    public List<LandFormType> getAllLandFormTypes() {
        final String _sql = "select * from formtype";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Name lookup throws if the column is absent, so a schema mismatch surfaces at once
            // instead of mapping wrong data.
            final int _cursorIndexOfLandformId = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_id");
            final int _cursorIndexOfLandformName = CursorUtil.getColumnIndexOrThrow(_cursor, "landform_name");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            // Capacity comes from the cursor row count; with no rows the loop is skipped and an
            // empty list is returned.
            final List<LandFormType> _result = new ArrayList<LandFormType>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LandFormType _item;
                _item = new LandFormType();
                final String _tmpLandform_id;
                // A NULL stored value is read back as null and set on the item unchanged.
                _tmpLandform_id = _cursor.getString(_cursorIndexOfLandformId);
                _item.setLandform_id(_tmpLandform_id);
                final String _tmpLandform_name;
                _tmpLandform_name = _cursor.getString(_cursorIndexOfLandformName);
                _item.setLandform_name(_tmpLandform_name);
                final String _tmpValue;
                _tmpValue = _cursor.getString(_cursorIndexOfValue);
                _item.setValue(_tmpValue);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs whether mapping succeeds or throws, so the cursor never stays open and the
            // query object goes back to its pool.
            _cursor.close();
            _statement.release();
        }
    }
}
