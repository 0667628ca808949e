/*
 * Room database at schema version 1 with one CommonData table, reached through commonDao.
 */
package com.galronix.app.datacollection.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [CommonData::class], version = 1, exportSchema = false)
abstract class DCDataBase : RoomDatabase() {
    abstract val commonDao: CommonDao
}
