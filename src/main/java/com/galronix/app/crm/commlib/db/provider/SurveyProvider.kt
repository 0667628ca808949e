/*
 * Serves per-user survey data through a ContentProvider. Each call takes the user id from the URI,
 * gets that user's Room database from getDb, and branches on the ProviderConst.uriMather code:
 * REQUIRE_CODE works on requirement records and FIELD_CODE on MixField records. Selection
 * arguments are positional, and their count picks which query or edit runs. insert returns the
 * request URI with the new row id appended and notifies observers. update and delete return -1
 * when arguments are missing or the target row is not found, and 1 otherwise.
 */
package com.galronix.app.crm.commlib.db.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import androidx.room.Room

import com.galronix.app.crm.commlib.db.ProviderConst
import com.galronix.app.crm.commlib.db.UserDataBase
import com.galronix.app.crm.commlib.db.field.MixField
import com.galronix.app.crm.commlib.db.require.Require
import com.tencent.mars.xlog.Log

class SurveyProvider : ContentProvider() {

    private val TAG = "SurveyProvider"

    /**
     * Holds one database per user id. A database is built on first use and is never removed here,
     * and every access goes through synchronized(dbs).
     */
    private val dbs = HashMap<String, UserDataBase>()

    /**
     * Nothing is opened here. getDb needs context, so databases are built lazily once a call
     * arrives.
     */
    override fun onCreate(): Boolean {
        return true
    }

    override fun query(uri: Uri,
                       projection: Array<String>?,
                       selection: String?,
                       selectionArgs: Array<String>?,
                       sortOrder: String?): Cursor? {
        // The second path segment is the user id, so a path like /x/42 selects survey_42.db. A URI
        // with fewer than two segments throws IndexOutOfBoundsException.
        val userId = uri.pathSegments[1]
        val db = getDb(userId)
        val match = ProviderConst.uriMather.match(uri)
        if (match == ProviderConst.REQUIRE_CODE) {
            val size = selectionArgs?.size
            // The three args bind in order to requirement_state, from_page and offlineFlag. Any
            // other count on this URI falls through to the query at the end.
            if (size != null && size == 3) {
                return db.query("select * from require where requirement_state = :requirement_state AND from_page = :fromPage AND offlineFlag = :offlineFlag",selectionArgs)
            }
        }
        else if (match == ProviderConst.FIELD_CODE) {
            val size = selectionArgs?.size
            if (size != null && size == 1) {
                // The single arg is the offlineFlag. Rows whose fieldId is '-' are excluded.
                return db.query("select * from MixField where fieldId != '-' and offlineFlag = :offlineFlag",selectionArgs)
            }
            else if((size != null && size == 2) || (size != null && size == 3)) {
                // With two or three args, the caller's selection becomes the whole WHERE clause
                // and the args bind to its placeholders.
                return db.query("select * from MixField where $selection",selectionArgs)
            }
        }
        // This is the fallback for unmatched URIs and unhandled arg counts. selectionArgs bind to
        // status, then fromPage.
        return db.query("select * from require where requirement_state = :status AND from_page = :fromPage",selectionArgs)
    }

    override fun getType(uri: Uri): String? {
        return ""
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // Starts as the request URI, so null values or an unmatched code return it unchanged.
        var newUri: Uri = uri
        if(values != null) {
            val userId = uri.pathSegments[1]
            val db = getDb(userId)
            val match = ProviderConst.uriMather.match(uri)
            if (match == ProviderConst.REQUIRE_CODE) {
                // Both DAO inserts return one row id per object, and [0] is the id of the single
                // converted row. Row id 17 yields the request URI followed by 17.
                newUri = Uri.withAppendedPath(uri, "/" + db!!.requireInfoDao.insertRequire(Require().convert(values))[0])
                // Observers are notified on the request URI, not on the returned URI with the id.
                context!!.contentResolver.notifyChange(uri, null)
            } else if (match == ProviderConst.FIELD_CODE) {
                newUri = Uri.withAppendedPath(uri, "/" + db!!.mixFieldDao.saveMixField(MixField().convert(values))[0])
                context!!.contentResolver.notifyChange(uri, null)
            }
        }

        return newUri
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        // Once past this check the method returns 1, even when the URI matches neither code or no
        // branch below edits anything.
        if(selectionArgs!=null && values!=null){
            val userId = uri.pathSegments[1]
            val db = getDb(userId)
            val match = ProviderConst.uriMather.match(uri)
            if (match == ProviderConst.REQUIRE_CODE) {
                if(selectionArgs.isEmpty()){
                    Log.e(TAG, "update field fail:  selectionArgs size less than 1")
                    return -1
                }
                val requireInfoDao = db.requireInfoDao
                // Args are read as state, from_page and offlineFlag, with the third parsed as Int,
                // in the order getAllRequires expects.
                val require = requireInfoDao.getAllRequires(selectionArgs[0],selectionArgs[1],selectionArgs[2].toInt())
                if(require.isNullOrEmpty()){
                    Log.e(TAG, "update require fail:  require not found")
                    return -1
                }
                // Only offlineFlag is copied from values onto each matched row.
                for (r in require) {
                    r.offlineFlag = values.getAsInteger(RequireColumns.OFFLINEFLAG)
                    requireInfoDao.updateRequire(r)
                }
            }
            else if(match == ProviderConst.FIELD_CODE){
                val mixFieldDao = db.mixFieldDao
                // The arg count picks the lookup. One arg selects every field with that
                // offlineFlag, three select a single field through getMixField, and other counts
                // change nothing.
                when(selectionArgs.size){
                    1 -> {
                        val fields = mixFieldDao.getFields(selectionArgs[0].toInt())
                        if(fields.isNullOrEmpty()){
                            Log.e(TAG, "update field fail:  field not found")
                            return -1
                        }
                        for (field in fields) {
                            field.offlineFlag = values.getAsInteger(FieldColumns.OFFLINEFLAG)
                            mixFieldDao.updateMixField(field)
                        }
                    }
                    3 -> {
                        val mixField = mixFieldDao.getMixField(selectionArgs[0], selectionArgs[1].toInt(), selectionArgs[2])
                        if(mixField == null){
                            Log.e(TAG, "update field fail:  field not found")
                            return -1
                        }
                        // The number of keys in values picks the edit. 1 sets only userd, 3
                        // replaces fieldId, update_time and name, and 4 also sets userd. Any other
                        // count leaves the row as it is.
                        when(values.keySet().size){
                            1 -> {
                                mixField.userd = values.getAsInteger(FieldColumns.USERD)
                                mixFieldDao.updateMixField(mixField)
                            }
                            3 -> {
                                // The delete runs before any property changes, so it acts on the
                                // row as it was found. The edited object is then written back by
                                // saveMixField.
                                mixFieldDao.deleteMixField(mixField)
                                mixField.fieldId = values.getAsString(FieldColumns.FIELDID)
                                // toInt keeps only the low 32 bits of the Long, so 4294967297
                                // becomes 1.
                                mixField.update_time = values.getAsLong(FieldColumns.UPDATE_TIME).toInt()
                                mixField.mode = 1
                                mixField.name = values.getAsString(FieldColumns.NAME)
                                mixFieldDao.saveMixField(mixField)
                            }
                            4 -> {
                                mixFieldDao.deleteMixField(mixField)
                                mixField.fieldId = values.getAsString(FieldColumns.FIELDID)
                                mixField.userd =  values.getAsInteger(FieldColumns.USERD)
                                mixField.update_time = values.getAsLong(FieldColumns.UPDATE_TIME).toInt()
                                mixField.mode = 1
                                mixField.name = values.getAsString(FieldColumns.NAME)
                                mixFieldDao.saveMixField(mixField)
                            }
                        }
                    }
                }
            }
            return 1
        }
        else{
            return -1
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        if(selectionArgs!=null) {
            val userId = uri.pathSegments[1]
            val db = getDb(userId)
            val match = ProviderConst.uriMather.match(uri)
            if (match == ProviderConst.REQUIRE_CODE) {
                if(selectionArgs.isEmpty()){
                    Log.e(TAG, "delete require fail:  selectionArgs size less than 1")
                    return -1
                }
                // Only the copy stored with from_page = OFFLINE_REQUIRE is deleted. Arg 0 is its
                // requirement_id, and any further args are ignored.
                val require = db.requireInfoDao.getRequire(selectionArgs[0],Require.OFFLINE_REQUIRE)
                if(require == null){
                    Log.e(TAG, "delete require fail:  require not found")
                    return -1
                }
                db.requireInfoDao.deleteRequires(require)
            } else if (match == ProviderConst.FIELD_CODE) {
                if(selectionArgs.size<3){
                    Log.e(TAG, "delete field fail:  selectionArgs size less than 3")
                    return -1
                }
                // Uses the same three-part lookup as the three-arg field update.
                val mixField = db.mixFieldDao.getMixField(selectionArgs[0],selectionArgs[1].toInt(),selectionArgs[2])
                if(mixField == null){
                    Log.e(TAG, "update field fail:  field not found")
                    return -1
                }
                db.mixFieldDao.deleteMixField(mixField)
            }
            return 1
        }
        else{
            return -1
        }
    }

    /**
     * Locking on dbs makes concurrent calls for one user build a single database. The five
     * migrations are registered so older files open, and allowMainThreadQueries lets Room queries
     * run when the provider is called on the main thread.
     */
    fun getDb(userId : String ): UserDataBase = synchronized(dbs) {
        return dbs.getOrPut(userId) { Room.databaseBuilder(
                context!!.applicationContext,
                UserDataBase::class.java,
                "survey_$userId.db")
                .allowMainThreadQueries()
                .addMigrations(UserDataBase.migration_1_2)
                .addMigrations(UserDataBase.migration_2_3)
                .addMigrations(UserDataBase.migration_3_4)
                .addMigrations(UserDataBase.migration_4_5)
                .addMigrations(UserDataBase.migration_5_6)
                .build() }
    }
}
