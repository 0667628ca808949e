/*
 * Room DAO over crop_type: one query returns every row, and deleting all then inserting replaces
 * the whole list.
 */
package com.galronix.app.crm.commlib.db.crops

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface CropTypeDao {
    @Insert
    fun saveCropTypes(vararg cropTypes: CropType)

    @Query("delete from crop_type")
    fun deleteAllCropType()

    @Query("select * from crop_type")
    fun getAllCropType(): List<CropType>
}
