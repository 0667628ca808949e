/*
 * Room DAO for the commondata table that reads a bounded batch of rows, inserts rows and deletes
 * given rows.
 */
package com.galronix.app.datacollection.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CommonDao {

    /**
     * Has no ORDER BY, so which rows return is not fixed, and a limit of 0 returns none.
     */
    @Query("Select * From commondata limit :limit")
    fun getDatas(limit: Int): List<CommonData>

    /**
     * A row whose id already exists is skipped, not replaced.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun saveData(vararg data: CommonData)

    @Delete
    fun deleteDatas(vararg data: CommonData)

}
