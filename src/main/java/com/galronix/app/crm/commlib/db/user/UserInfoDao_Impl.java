/*
 * Stores and reads rows of the SQLite table UserInfo through Room, implementing the UserInfoDao
 * contract. Writes go through two statements set up once in the constructor: an INSERT OR REPLACE
 * adapter that binds all 24 entity fields by position, and a reusable DELETE that empties the
 * table. Each write runs inside a transaction on the shared RoomDatabase. The three read methods
 * each acquire a pooled query, look up column indexes by name and copy every column into a new
 * UserInfo through its 24-argument constructor. Each read closes its cursor and releases its query
 * in a finally block. The current-user flag is stored as 1 or 0 and read back as nonzero.
 */
package com.galronix.app.crm.commlib.db.user;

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

/**
 * Holds one database handle plus two prepared-statement holders, which all methods share, so an
 * instance lives as long as the database it was built with.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserInfoDao_Impl implements UserInfoDao {
    // Every read and write goes through this handle, both for its transaction calls and for
    // running queries, so all methods see the same database.
    private final RoomDatabase __db;

    // Turns a UserInfo into one row of the INSERT OR REPLACE below, so saving an entity that
    // clashes with an existing row on a unique or primary key replaces that row instead of
    // failing.
    private final EntityInsertionAdapter<UserInfo> __insertionAdapterOfUserInfo;

    // Holds the compiled DELETE so that repeated clearUserInfo calls can reuse it through acquire
    // and release rather than rebuilding it each time.
    private final SharedSQLiteStatement __preparedStmtOfClearUserInfo;

    // Only wires the SQL text and bind logic into the two holders; nothing is read from or written
    // to the database here.
    public UserInfoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUserInfo = new EntityInsertionAdapter<UserInfo>(__db) {
            @Override
            public String createQuery() {
                // The column list and the 24 placeholders are matched by position, so the bind
                // indices below must follow this exact order, and a column added here needs a
                // matching placeholder and bind call.
                return "INSERT OR REPLACE INTO `UserInfo` (`birthday`,`education`,`gender`,`roles`,`real_name`,`avatar`,`team_id`,`roleTypes`,`team_name`,`native_place`,`marital_status`,`induction`,`phone`,`servs`,`id`,`identity_no`,`staff_num`,`status`,`token`,`access_token`,`refresh_token`,`use_client_type`,`isCurrentUser`,`mode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserInfo value) {
                // Slot 1 is birthday, the first name in the column list; for example, a UserInfo
                // whose birthday is null leaves slot 1 as NULL, and the other string slots behave
                // the same way.
                if (value.getBirthday() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getBirthday());
                }
                if (value.getEducation() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getEducation());
                }
                if (value.getGender() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getGender());
                }
                if (value.getRoles() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getRoles());
                }
                if (value.getReal_name() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getReal_name());
                }
                if (value.getAvatar() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAvatar());
                }
                if (value.getTeam_id() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getTeam_id());
                }
                if (value.getRoleTypes() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getRoleTypes());
                }
                if (value.getTeam_name() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getTeam_name());
                }
                if (value.getNative_place() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getNative_place());
                }
                if (value.getMarital_status() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getMarital_status());
                }
                if (value.getInduction() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getInduction());
                }
                if (value.getPhone() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getPhone());
                }
                if (value.getServs() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getServs());
                }
                // Slot 15 holds id, which getUserInfo later filters on with "where id = ?".
                if (value.getId() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getId());
                }
                if (value.getIdentity_no() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getIdentity_no());
                }
                if (value.getStaff_num() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getStaff_num());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getStatus());
                }
                if (value.getToken() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getToken());
                }
                if (value.getAccess_token() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getAccess_token());
                }
                if (value.getRefresh_token() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getRefresh_token());
                }
                // The last three slots are bound with bindLong and have no null branch, so these
                // columns always receive a number from the entity.
                stmt.bindLong(22, value.getUse_client_type());
                final int _tmp;
                // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false;
                // getCurrentUserInfo filters on these same two values.
                _tmp = value.isCurrentUser() ? 1 : 0;
                stmt.bindLong(23, _tmp);
                stmt.bindLong(24, value.getMode());
            }
        };
        // Shared holder for the table-wide delete used by clearUserInfo.
        this.__preparedStmtOfClearUserInfo = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // With no WHERE clause this removes every row in UserInfo, whether or not its
                // isCurrentUser flag is set.
                String _query = "delete from UserInfo";
                return _query;
            }
        };
    }

    // Inserts all given entities in one transaction, so either every row is written or, if an
    // insert throws, none are. The returned array has one row id per argument, in argument order,
    // and an empty call gives an empty array.
    @Override
    public long[] saveUserInfo(final UserInfo... userInfos) {
        // Room check that fails fast if this blocking call is made from inside a suspending
        // transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long[] _result = __insertionAdapterOfUserInfo.insertAndReturnIdsArray(userInfos);
            // Marking success before returning lets endTransaction in the finally block commit; if
            // the insert throws, this line is skipped and endTransaction rolls back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Deletes all rows in one transaction; the number of deleted rows is not returned.
    @Override
    public void clearUserInfo() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction starts and released only after it ends,
        // in the finally block, so it goes back for reuse even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearUserInfo.acquire();
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the count of removed rows, which is discarded here; an
            // empty table simply deletes nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClearUserInfo.release(_stmt);
        }
    }

    @Override
    public List<UserInfo> getAllUserInfo() {
        final String _sql = "select * from UserInfo";
        // Takes a pooled query object sized for zero bind arguments, since this SQL has no
        // placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The two trailing arguments ask Room not to copy the cursor into memory and pass no
        // cancellation signal, so the cursor reads straight from the database.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are located by name once before the loop, so the code does not depend on the
            // table's column order; a missing column throws IllegalArgumentException before any
            // row is read.
            final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
            final int _cursorIndexOfEducation = CursorUtil.getColumnIndexOrThrow(_cursor, "education");
            final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
            final int _cursorIndexOfRoles = CursorUtil.getColumnIndexOrThrow(_cursor, "roles");
            final int _cursorIndexOfRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "real_name");
            final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
            final int _cursorIndexOfTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "team_id");
            final int _cursorIndexOfRoleTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "roleTypes");
            final int _cursorIndexOfTeamName = CursorUtil.getColumnIndexOrThrow(_cursor, "team_name");
            final int _cursorIndexOfNativePlace = CursorUtil.getColumnIndexOrThrow(_cursor, "native_place");
            final int _cursorIndexOfMaritalStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "marital_status");
            final int _cursorIndexOfInduction = CursorUtil.getColumnIndexOrThrow(_cursor, "induction");
            final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
            final int _cursorIndexOfServs = CursorUtil.getColumnIndexOrThrow(_cursor, "servs");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfIdentityNo = CursorUtil.getColumnIndexOrThrow(_cursor, "identity_no");
            final int _cursorIndexOfStaffNum = CursorUtil.getColumnIndexOrThrow(_cursor, "staff_num");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
            final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_token");
            final int _cursorIndexOfUseClientType = CursorUtil.getColumnIndexOrThrow(_cursor, "use_client_type");
            final int _cursorIndexOfIsCurrentUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrentUser");
            final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
            // Sizing the list from getCount avoids regrowth; for example, a table of 3 rows gives
            // a list with room for 3.
            final List<UserInfo> _result = new ArrayList<UserInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final UserInfo _item;
                final String _tmpBirthday;
                // getString returns null for a SQL NULL, so a field saved as null by the insert
                // adapter comes back as null here.
                _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
                final String _tmpEducation;
                _tmpEducation = _cursor.getString(_cursorIndexOfEducation);
                final String _tmpGender;
                _tmpGender = _cursor.getString(_cursorIndexOfGender);
                final String _tmpRoles;
                _tmpRoles = _cursor.getString(_cursorIndexOfRoles);
                final String _tmpReal_name;
                _tmpReal_name = _cursor.getString(_cursorIndexOfRealName);
                final String _tmpAvatar;
                _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
                final String _tmpTeam_id;
                _tmpTeam_id = _cursor.getString(_cursorIndexOfTeamId);
                final String _tmpRoleTypes;
                _tmpRoleTypes = _cursor.getString(_cursorIndexOfRoleTypes);
                final String _tmpTeam_name;
                _tmpTeam_name = _cursor.getString(_cursorIndexOfTeamName);
                final String _tmpNative_place;
                _tmpNative_place = _cursor.getString(_cursorIndexOfNativePlace);
                final String _tmpMarital_status;
                _tmpMarital_status = _cursor.getString(_cursorIndexOfMaritalStatus);
                final String _tmpInduction;
                _tmpInduction = _cursor.getString(_cursorIndexOfInduction);
                final String _tmpPhone;
                _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                final String _tmpServs;
                _tmpServs = _cursor.getString(_cursorIndexOfServs);
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpIdentity_no;
                _tmpIdentity_no = _cursor.getString(_cursorIndexOfIdentityNo);
                final String _tmpStaff_num;
                _tmpStaff_num = _cursor.getString(_cursorIndexOfStaffNum);
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                final String _tmpToken;
                _tmpToken = _cursor.getString(_cursorIndexOfToken);
                final String _tmpAccess_token;
                _tmpAccess_token = _cursor.getString(_cursorIndexOfAccessToken);
                final String _tmpRefresh_token;
                _tmpRefresh_token = _cursor.getString(_cursorIndexOfRefreshToken);
                final int _tmpUse_client_type;
                // The three integer columns are read with getInt, matching the bindLong calls on
                // the write side.
                _tmpUse_client_type = _cursor.getInt(_cursorIndexOfUseClientType);
                final boolean _tmpIsCurrentUser;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsCurrentUser);
                // Any nonzero value counts as true, so 1 gives true, 0 gives false and a stray 2
                // would also give true.
                _tmpIsCurrentUser = _tmp != 0;
                final int _tmpMode;
                _tmpMode = _cursor.getInt(_cursorIndexOfMode);
                // Arguments are passed in the same order as the insert's column list; if the
                // UserInfo constructor's parameter order changes, this call and its two copies
                // below must change with it.
                _item = new UserInfo(_tmpBirthday,_tmpEducation,_tmpGender,_tmpRoles,_tmpReal_name,_tmpAvatar,_tmpTeam_id,_tmpRoleTypes,_tmpTeam_name,_tmpNative_place,_tmpMarital_status,_tmpInduction,_tmpPhone,_tmpServs,_tmpId,_tmpIdentity_no,_tmpStaff_num,_tmpStatus,_tmpToken,_tmpAccess_token,_tmpRefresh_token,_tmpUse_client_type,_tmpIsCurrentUser,_tmpMode);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even if mapping a row throws: the cursor is closed and the pooled query is
            // handed back for reuse.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public UserInfo getUserInfo(final String id) {
        final String _sql = "select * from UserInfo where id = ?";
        // Pooled query with room for one bind argument, filled at index 1 just below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
            final int _cursorIndexOfEducation = CursorUtil.getColumnIndexOrThrow(_cursor, "education");
            final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
            final int _cursorIndexOfRoles = CursorUtil.getColumnIndexOrThrow(_cursor, "roles");
            final int _cursorIndexOfRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "real_name");
            final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
            final int _cursorIndexOfTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "team_id");
            final int _cursorIndexOfRoleTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "roleTypes");
            final int _cursorIndexOfTeamName = CursorUtil.getColumnIndexOrThrow(_cursor, "team_name");
            final int _cursorIndexOfNativePlace = CursorUtil.getColumnIndexOrThrow(_cursor, "native_place");
            final int _cursorIndexOfMaritalStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "marital_status");
            final int _cursorIndexOfInduction = CursorUtil.getColumnIndexOrThrow(_cursor, "induction");
            final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
            final int _cursorIndexOfServs = CursorUtil.getColumnIndexOrThrow(_cursor, "servs");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfIdentityNo = CursorUtil.getColumnIndexOrThrow(_cursor, "identity_no");
            final int _cursorIndexOfStaffNum = CursorUtil.getColumnIndexOrThrow(_cursor, "staff_num");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
            final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_token");
            final int _cursorIndexOfUseClientType = CursorUtil.getColumnIndexOrThrow(_cursor, "use_client_type");
            final int _cursorIndexOfIsCurrentUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrentUser");
            final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
            final UserInfo _result;
            // Only the first row is used. The SQL has no LIMIT, so if several rows shared an id,
            // the rest would be ignored.
            if(_cursor.moveToFirst()) {
                final String _tmpBirthday;
                _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
                final String _tmpEducation;
                _tmpEducation = _cursor.getString(_cursorIndexOfEducation);
                final String _tmpGender;
                _tmpGender = _cursor.getString(_cursorIndexOfGender);
                final String _tmpRoles;
                _tmpRoles = _cursor.getString(_cursorIndexOfRoles);
                final String _tmpReal_name;
                _tmpReal_name = _cursor.getString(_cursorIndexOfRealName);
                final String _tmpAvatar;
                _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
                final String _tmpTeam_id;
                _tmpTeam_id = _cursor.getString(_cursorIndexOfTeamId);
                final String _tmpRoleTypes;
                _tmpRoleTypes = _cursor.getString(_cursorIndexOfRoleTypes);
                final String _tmpTeam_name;
                _tmpTeam_name = _cursor.getString(_cursorIndexOfTeamName);
                final String _tmpNative_place;
                _tmpNative_place = _cursor.getString(_cursorIndexOfNativePlace);
                final String _tmpMarital_status;
                _tmpMarital_status = _cursor.getString(_cursorIndexOfMaritalStatus);
                final String _tmpInduction;
                _tmpInduction = _cursor.getString(_cursorIndexOfInduction);
                final String _tmpPhone;
                _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                final String _tmpServs;
                _tmpServs = _cursor.getString(_cursorIndexOfServs);
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpIdentity_no;
                _tmpIdentity_no = _cursor.getString(_cursorIndexOfIdentityNo);
                final String _tmpStaff_num;
                _tmpStaff_num = _cursor.getString(_cursorIndexOfStaffNum);
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                final String _tmpToken;
                _tmpToken = _cursor.getString(_cursorIndexOfToken);
                final String _tmpAccess_token;
                _tmpAccess_token = _cursor.getString(_cursorIndexOfAccessToken);
                final String _tmpRefresh_token;
                _tmpRefresh_token = _cursor.getString(_cursorIndexOfRefreshToken);
                final int _tmpUse_client_type;
                _tmpUse_client_type = _cursor.getInt(_cursorIndexOfUseClientType);
                final boolean _tmpIsCurrentUser;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsCurrentUser);
                _tmpIsCurrentUser = _tmp != 0;
                final int _tmpMode;
                _tmpMode = _cursor.getInt(_cursorIndexOfMode);
                _result = new UserInfo(_tmpBirthday,_tmpEducation,_tmpGender,_tmpRoles,_tmpReal_name,_tmpAvatar,_tmpTeam_id,_tmpRoleTypes,_tmpTeam_name,_tmpNative_place,_tmpMarital_status,_tmpInduction,_tmpPhone,_tmpServs,_tmpId,_tmpIdentity_no,_tmpStaff_num,_tmpStatus,_tmpToken,_tmpAccess_token,_tmpRefresh_token,_tmpUse_client_type,_tmpIsCurrentUser,_tmpMode);
            } else {
                // Null, not an exception, tells the caller that no row matched.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public UserInfo getCurrentUserInfo(final boolean value) {
        final String _sql = "select * from UserInfo where isCurrentUser = ? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp;
        // Same 1/0 encoding the insert adapter writes; for example, true binds 1 and matches rows
        // saved with isCurrentUser set.
        _tmp = value ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
            final int _cursorIndexOfEducation = CursorUtil.getColumnIndexOrThrow(_cursor, "education");
            final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
            final int _cursorIndexOfRoles = CursorUtil.getColumnIndexOrThrow(_cursor, "roles");
            final int _cursorIndexOfRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "real_name");
            final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
            final int _cursorIndexOfTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "team_id");
            final int _cursorIndexOfRoleTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "roleTypes");
            final int _cursorIndexOfTeamName = CursorUtil.getColumnIndexOrThrow(_cursor, "team_name");
            final int _cursorIndexOfNativePlace = CursorUtil.getColumnIndexOrThrow(_cursor, "native_place");
            final int _cursorIndexOfMaritalStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "marital_status");
            final int _cursorIndexOfInduction = CursorUtil.getColumnIndexOrThrow(_cursor, "induction");
            final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
            final int _cursorIndexOfServs = CursorUtil.getColumnIndexOrThrow(_cursor, "servs");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfIdentityNo = CursorUtil.getColumnIndexOrThrow(_cursor, "identity_no");
            final int _cursorIndexOfStaffNum = CursorUtil.getColumnIndexOrThrow(_cursor, "staff_num");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
            final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_token");
            final int _cursorIndexOfUseClientType = CursorUtil.getColumnIndexOrThrow(_cursor, "use_client_type");
            final int _cursorIndexOfIsCurrentUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrentUser");
            final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
            final UserInfo _result;
            // At most one row can come back because of LIMIT 1, so moveToFirst is the only read
            // needed.
            if(_cursor.moveToFirst()) {
                final String _tmpBirthday;
                _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
                final String _tmpEducation;
                _tmpEducation = _cursor.getString(_cursorIndexOfEducation);
                final String _tmpGender;
                _tmpGender = _cursor.getString(_cursorIndexOfGender);
                final String _tmpRoles;
                _tmpRoles = _cursor.getString(_cursorIndexOfRoles);
                final String _tmpReal_name;
                _tmpReal_name = _cursor.getString(_cursorIndexOfRealName);
                final String _tmpAvatar;
                _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
                final String _tmpTeam_id;
                _tmpTeam_id = _cursor.getString(_cursorIndexOfTeamId);
                final String _tmpRoleTypes;
                _tmpRoleTypes = _cursor.getString(_cursorIndexOfRoleTypes);
                final String _tmpTeam_name;
                _tmpTeam_name = _cursor.getString(_cursorIndexOfTeamName);
                final String _tmpNative_place;
                _tmpNative_place = _cursor.getString(_cursorIndexOfNativePlace);
                final String _tmpMarital_status;
                _tmpMarital_status = _cursor.getString(_cursorIndexOfMaritalStatus);
                final String _tmpInduction;
                _tmpInduction = _cursor.getString(_cursorIndexOfInduction);
                final String _tmpPhone;
                _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                final String _tmpServs;
                _tmpServs = _cursor.getString(_cursorIndexOfServs);
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpIdentity_no;
                _tmpIdentity_no = _cursor.getString(_cursorIndexOfIdentityNo);
                final String _tmpStaff_num;
                _tmpStaff_num = _cursor.getString(_cursorIndexOfStaffNum);
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                final String _tmpToken;
                _tmpToken = _cursor.getString(_cursorIndexOfToken);
                final String _tmpAccess_token;
                _tmpAccess_token = _cursor.getString(_cursorIndexOfAccessToken);
                final String _tmpRefresh_token;
                _tmpRefresh_token = _cursor.getString(_cursorIndexOfRefreshToken);
                final int _tmpUse_client_type;
                _tmpUse_client_type = _cursor.getInt(_cursorIndexOfUseClientType);
                final boolean _tmpIsCurrentUser;
                // Named with a suffix because _tmp already holds the bound argument in this
                // method's scope.
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsCurrentUser);
                _tmpIsCurrentUser = _tmp_1 != 0;
                final int _tmpMode;
                _tmpMode = _cursor.getInt(_cursorIndexOfMode);
                _result = new UserInfo(_tmpBirthday,_tmpEducation,_tmpGender,_tmpRoles,_tmpReal_name,_tmpAvatar,_tmpTeam_id,_tmpRoleTypes,_tmpTeam_name,_tmpNative_place,_tmpMarital_status,_tmpInduction,_tmpPhone,_tmpServs,_tmpId,_tmpIdentity_no,_tmpStaff_num,_tmpStatus,_tmpToken,_tmpAccess_token,_tmpRefresh_token,_tmpUse_client_type,_tmpIsCurrentUser,_tmpMode);
            } else {
                // No row had the requested flag value, for example when the table is empty or no
                // row was saved as current.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Returns the query object to the pool after the cursor is closed, matching the other
            // two read methods.
            _statement.release();
        }
    }
}
