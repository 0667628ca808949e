/*
 * A Room DAO for requirement rows. It offers REPLACE inserts that return the new row ids,
 * entity-based update and delete, and lookups by requirement_code, by requirement_id with
 * from_page, or by state, from_page and offlineFlag.
 */
package com.galronix.app.crm.commlib.db.require

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface RequireInfoDao {

    /**
     * A row with a conflicting key is replaced. The result holds one row id per argument, and
     * SurveyProvider reads index 0.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRequire(vararg requireInfo: Require): LongArray

    @Update
    fun updateRequire(vararg requireInfo: Require)

    @Delete
    fun deleteRequires(vararg requireInfos: Require)

    /**
     * Returns null when no row matches. With several matches, the first row returned is used.
     */
    @Query("select * from require where requirement_code = :requirementCode")
    fun getRequire(requirementCode: String): Require?

    @Query("select * from require where requirement_id = :requirement_id AND from_page = :fromPage")
    fun getRequire(requirement_id: String, fromPage: String): Require?

    @Query("select * from require ")
    fun getAllRequires(): Array<Require>

    @Query("select * from require where requirement_state = :status AND from_page = :fromPage AND offlineFlag = :offlineFlag")
    fun getAllRequires(status:String,fromPage:String,offlineFlag:Int): Array<Require>

    @Query("select * from require where from_page = :fromPage AND offlineFlag = :offlineFlag")
    fun getOfflineRequires(fromPage: String,offlineFlag: Int): Array<Require>
}
