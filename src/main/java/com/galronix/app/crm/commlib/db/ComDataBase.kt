/*
 * Lazily builds and caches one Room database over the survey_room.db file, holding the user, crop
 * type and land form tables and exposing a DAO for each. getInstance uses double-checked locking
 * on a private lock object, so concurrent first callers build at most one instance and later
 * callers skip the lock. The builder allows main-thread queries and registers two migrations that
 * only add columns, so a file at version 1 or 2 is upgraded step by step to version 3.
 */
package com.galronix.app.crm.commlib.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.db.crops.CropType
import com.galronix.app.crm.commlib.db.crops.CropTypeDao
import com.galronix.app.crm.commlib.db.crops.LandFormDao
import com.galronix.app.crm.commlib.db.crops.LandFormType
import com.galronix.app.crm.commlib.db.user.UserInfo
import com.galronix.app.crm.commlib.db.user.UserInfoDao
import com.tencent.mars.xlog.Log

@Database(
    entities = [UserInfo::class, CropType::class, LandFormType::class],
    version = 3, exportSchema = false
)
abstract class ComDataBase : RoomDatabase() {
    abstract val userInfoDao: UserInfoDao
    abstract val cropTypeDao: CropTypeDao
    abstract val landFormDao: LandFormDao

    companion object {
        private const val DATABASE_NAME = "survey_room.db"
        private val lock = Any()
        /**
         * Volatile so a thread reading it outside the lock sees an instance fully published by
         * another thread.
         */
        @Volatile
        private var instance: ComDataBase? = null
        fun getInstance(): ComDataBase {
            if (instance == null) {
                synchronized(lock) {
                    // Checked again inside the lock because another thread may have built the
                    // instance while this one waited.
                    if (instance == null) {
                        instance =
                            Room.databaseBuilder(AppConfig.getApplication(), ComDataBase::class.java, DATABASE_NAME)
                                .allowMainThreadQueries()
                                .addMigrations(
                                    migration_1_2
                                )
                                .addMigrations(
                                    migration_2_3
                                ).build()
                    }
                }
            }
            return instance!!
        }

        /**
         * 从版本 1 到版本 2 的迁移方法
         */
        private val migration_1_2 = object : Migration(1, 2) {
            // Any exception is logged and not rethrown; if the croptype ALTER fails, the formtype
            // ALTER is skipped.
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.e("DBUpgrade", "migration")
                try {
                    database.execSQL("ALTER TABLE croptype ADD COLUMN value TEXT NOT NULL DEFAULT ''")
                    database.execSQL("ALTER TABLE formtype ADD COLUMN value TEXT NOT NULL DEFAULT ''")
                } catch (e: Exception) {
                    Log.e("DBUpgrade", "execSQL exception" + e.message)
                }
            }
        }
        private val migration_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.e("DBUpgrade", "migration")
                try {
                    // Existing UserInfo rows get use_client_type 1.
                    database.execSQL("ALTER TABLE UserInfo ADD COLUMN use_client_type INT NOT NULL DEFAULT 1")
                } catch (e: Exception) {
                    Log.e("DBUpgrade", "execSQL exception" + e.message)
                }
            }
        }
    }
}
