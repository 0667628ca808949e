/*
 * Room DAO for the field table. mode = 0 selects local rows and mode = 1 selects online rows, and
 * most reads filter by requireId as well. Lookups match the composite key, reading fieldId "-" as
 * local and localIndex -1 as online, while writes go through @Insert, @Delete and @Update on the
 * key. getMaxLocalIndex returns a raw Cursor that the caller must read and close.
 */
package com.galronix.app.crm.commlib.db.field

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface MixFieldDao {
    @Query(
        "select * from  field where mode = 0 "
    )
    fun getLocalField(): List<MixField>

    @Query(
        "select * from  field where mode = 0 and requireId = :arg0 and isNeedUpdate =:arg1"
    )
    /**
     * Local rows of one requirement whose isNeedUpdate flag equals the argument; Room stores the
     * Boolean as 0 or 1.
     */
    fun getNeedUpdateFields(requireId:String, isNeedUpdate:Boolean): List<MixField>

    @Query(
        "select * from  field where mode = 1 and offlineFlag != 21 and isNeedUpdate = :arg0"
    )
    fun getOnlineField(isNeedUpdate: Boolean): List<MixField>

    @Query(
        "select * from  field where mode = 1 and offlineFlag != 21 and requireId = :arg0"
    )
    fun getOnlineField(requireId: String): List<MixField>


    @Query(
        "select * from  field where mode = 0 and requireId = :arg0"
    )
    fun getLocalField(requireId: String): List<MixField>

    @Query(
        "select max(localIndex) from field where mode = 0 and requireId == :arg0"
    )
    /**
     * max() over no matching rows still yields one row whose value is NULL; the caller turns the
     * Cursor into an Int.
     */
    fun getMaxLocalIndex(requireId: String): Cursor

    @Query(
        "select * from  field where mode = 0 and requireId == :arg0 and localIndex == :arg1 and fieldId == '-'"
    )
    /**
     * The fieldId '-' condition limits this to local rows, so an online row with the same
     * requireId and localIndex is not returned.
     */
    fun getMixFieldByRequireLocalIndex(requireId: String, localIndex: Int): MixField?

    @Query(
        "select * from  field where requireId == :arg0 and localIndex == :arg1 and fieldId == :arg2"
    )
    /**
     * Exact match on all three key columns, so at most one row comes back; null if none.
     */
    fun getMixField(requireId: String, localIndex: Int, fieldId: String): MixField?

    @Query(
        "select * from  field where fieldId == :arg0 and localIndex == :arg1"
    )
    /**
     * Ignores requireId, so with the same fieldId and localIndex under several requirements, Room
     * returns only one of those rows.
     */
    fun getMixField(fieldId: String, localIndex: Int): MixField?

    @Query(
        "select * from  field"
    )
    fun getAllMixField(): List<MixField>

    @Query("select * from field where requireId = :arg0 and fieldId == '-' and mode == 1")
    fun getFakeFieldByRequirementId(requireId:String):List<MixField>

    @Query("select * from field where  fieldId like '-upload%'")
    fun getFakeFields():List<MixField>

    @Query(
        "select * from  field where mode = 0 and requireId == :arg0 and localIndex > -1"
    )
    fun getFieldsByRequirementId(requireId: String): List<MixField>

    @Query(
        "select * from  field where mode = 1 and offlineFlag = :arg0 "
    )
    fun getFields(offlineFlag: Int): List<MixField>

    @Query("select * from field where mode = 1 and requireId == :arg0 and localIndex == 22 ")
    fun getLockFields(requireId: String): List<MixField>

    @Query("select * from field where requireId = :arg0 and userd == :arg1")
    fun getAllCacheField(requireId: String, lock: Int): List<MixField>

    @Insert
    fun saveMixField(vararg mixFields: MixField): LongArray

    @Delete
    fun deleteMixField(vararg mixFields: MixField)

    @Update
    fun updateMixField(vararg mixFields: MixField):Int
}
