/*
 * Room DAO over land_form: one query returns every row, and deleting all then inserting replaces
 * the whole list.
 */
package com.galronix.app.crm.commlib.db.crops

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface LandFormDao {
    @Insert
    fun saveLandFormTypes(vararg landFormType: LandFormType)

    @Query("delete from land_form")
    fun deleteAllFormType()

    @Query("select * from land_form")
    fun getAllLandFormTypes(): List<LandFormType>

}
