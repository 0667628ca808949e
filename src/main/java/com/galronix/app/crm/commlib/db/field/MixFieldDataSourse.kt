/*
 * Wraps MixFieldDao with key-building helpers for local and online plots. Every call fetches the
 * DAO anew from UserDataBase.getInatance(), so the class holds no state of its own. Local plots
 * are addressed as (requireId, localIndex, "-") and online plots as (requireId, -1, fieldId). The
 * update helpers read the stored row, change some fields and write it back, and do nothing when no
 * row has the key.
 */
package com.galronix.app.crm.commlib.db.field

import com.galronix.app.crm.commlib.db.UserDataBase

/**
 *   描述：地块数据库操作
 */
class MixFieldDataSourse private constructor() {

    companion object {
        /**
         * Returns a new object on every call; nothing is cached.
         */
        fun getInstance(): MixFieldDataSourse {
            return MixFieldDataSourse()
        }

        @JvmStatic
        fun clearInstance() {
        }
    }

    private val mixFieldDao: MixFieldDao
        get() = UserDataBase.getInatance().mixFieldDao

    fun saveMixField(vararg mixFields: MixField): LongArray {
        return mixFieldDao.saveMixField(*mixFields)
    }

    fun getLocalField(): List<MixField> {
        return mixFieldDao.getLocalField()
    }

    fun getNeedUpdateFields(requireId:String,isNeedUpdate: Boolean):List<MixField>{
        return mixFieldDao.getNeedUpdateFields(requireId,isNeedUpdate)
    }
    fun getOnlinelField(isNeedUpdate: Boolean): List<MixField> {
        return mixFieldDao.getOnlineField(isNeedUpdate)
    }

    fun getOnlineField(requireId: String): List<MixField> {
        return mixFieldDao.getOnlineField(requireId)
    }

    fun deleteLocalField(requireId: String, localIndex: Int) {
        // Builds a key-only MixField; @Delete matches on the key alone, so the other default
        // fields do not matter.
        mixFieldDao.deleteMixField(MixField(requireId, localIndex, "-"))
    }

    fun deleteOnlneField(requireId: String, fieldId: String) {
        // An online row is deleted only if it was stored with localIndex -1.
        mixFieldDao.deleteMixField(MixField(requireId, -1, fieldId))
    }

    fun getLocalField(requireId: String): List<MixField> {
        return mixFieldDao.getLocalField(requireId)
    }

    fun getMaxLocalIndex(requireId: String): Int {
        // The Cursor is closed by use. moveToNext is assumed to land on the single row max()
        // always returns.
        val maxIndex = mixFieldDao.getMaxLocalIndex(requireId).use { c ->
            c.moveToNext()
            c.getInt(0)
        }
        // Returns 0 for a max of -1. Example: stored local indices 0 and 3 give 3.
        return if (maxIndex != -1) maxIndex else 0
    }

    fun getLocalMixField(requireId: String, localIndex: Int): MixField? {
        return mixFieldDao.getMixField(requireId, localIndex, "-")
    }

    fun getOnlineMixField(requireId: String, fieldId: String): MixField? {
        return mixFieldDao.getMixField(requireId, -1, fieldId)
    }

    fun getFakeUploadFields(requireId: String):List<MixField>{
       return mixFieldDao.getFakeFieldByRequirementId(requireId)
    }

    fun updateBarrierError(requireId: String, localIndex: Int, fieldId: String, barrierError: String): Int {
        // Read-modify-write: returns the number of rows updated, 0 when the key is not found.
        val mixField = mixFieldDao.getMixField(requireId, localIndex, fieldId)
        var i: Int = 0
        if (mixField != null) {
            mixField.barrierError = barrierError
            i = mixFieldDao.updateMixField(mixField)
        }
        return i
    }

    fun updateCorrectValue(requireId: String, localIndex: Int, fieldId: String, correctValue: String){
        val mixField = mixFieldDao.getMixField(requireId, localIndex, fieldId)
        if (mixField != null) {
            mixField.correctValue = correctValue
            mixFieldDao.updateMixField(mixField)
        }
    }

    /**
     * Copies only handDrawnRouteJson, json and fieldArea from mField2 onto the stored row and sets
     * isNeedUpdate, so other fields of mField2 are ignored. The row is found by mField2's full
     * key.
     */
    fun updateMixFieldSpot(mField2: MixField) {
        val mixField = mixFieldDao.getMixField(mField2.requireId,mField2.localIndex,mField2.fieldId)
        if (mixField != null) {
            mixField.handDrawnRouteJson = mField2.handDrawnRouteJson
            mixField.isNeedUpdate = true
            mixField.json = mField2.json
            mixField.fieldArea = mField2.fieldArea
            mixFieldDao.updateMixField(mixField)
        }
    }



}
