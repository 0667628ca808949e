/*
 * Keeps one Room database per signed-in user, holding the MixField and require tables, with the
 * file named from the current user's id when the instance is first built. getInatance builds it
 * lazily under a lock on the class and reuses it until destoryUserDataBase closes it and clears
 * the reference, so switching users needs that call before the next getInatance. Nine migrations
 * only add columns, chained so any file from version 1 through 9 is walked one step at a time up
 * to version 10. Each migration logs its own SQL errors and does not rethrow them.
 */
package com.galronix.app.crm.commlib.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.db.field.MixField
import com.galronix.app.crm.commlib.db.field.MixFieldDao
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.db.require.RequireInfoDao
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.tencent.mars.xlog.Log

@Database(entities = [MixField::class, Require::class], version = 10, exportSchema = false)
abstract class UserDataBase : RoomDatabase() {
    abstract val mixFieldDao: MixFieldDao
    abstract val requireInfoDao: RequireInfoDao

    companion object {
        private const val TAG = "UserDataBase"

        /**
         * Volatile so the unlocked null check sees an instance published by another thread.
         */
        @Volatile
        private var instance: UserDataBase? = null
        fun getInatance(): UserDataBase {
            if (instance == null) {
                synchronized(UserDataBase::class) {
                    // Rechecked under the lock so threads that queued behind the first builder
                    // reuse its instance instead of opening a second one.
                    if (instance == null) {
                        // Read only here, at build time; a later change of current user does not
                        // affect the instance already open.
                        val userId = UserInfoDataSourse.getInstance().currentUserInfo?.id
                        Log.d(TAG, "userId:" + userId)
                        // Room chains the registered migrations from the file's stored version, so
                        // a version 4 file runs 4 to 5, then each step up through 9 to 10.
                        instance =
                            Room.databaseBuilder(AppConfig.getApplication(), UserDataBase::class.java, "survey_$userId.db")
                                .allowMainThreadQueries()
                                .addMigrations(
                                    migration_1_2
                                )
                                .addMigrations(
                                    migration_2_3
                                )
                                .addMigrations(
                                    migration_3_4
                                )
                                .addMigrations(
                                    migration_4_5
                                )
                                .addMigrations(
                                    migration_5_6
                                )
                                .addMigrations(
                                    migration_6_7
                                )
                                .addMigrations(
                                    migration_7_8
                                )
                                .addMigrations(
                                    migration_8_9
                                )
                                .addMigrations(
                                    migration_9_10
                                )
                                .build()
                    }
                }
            }
            return instance!!
        }

        /**
         * 从版本 1 到版本 2 的迁移方法
         */
        val migration_1_2: Migration = object : Migration(1, 2) {
            // If the first ALTER throws, the second is skipped; the exception is only logged.
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.e("DBUpgrade", "migration")
                try {
                    // r_type is text, so existing rows get the string '0'.
                    database.execSQL("ALTER TABLE require ADD COLUMN r_type TEXT NOT NULL DEFAULT '0'")
                    database.execSQL("ALTER TABLE require ADD COLUMN freeze INT NOT NULL DEFAULT 0")
                } catch (e: Exception) {
                    Log.e("DBUpgrade", "execSQL exception" + e.message)
                }
            }
        }
        val migration_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.e("DBUpgrade", "migration")
                try {
                    // The default is fixed at migration time: the current millisecond clock
                    // divided by 1000 and cast to Int, so 1,700,000,000,123 ms becomes the literal
                    // 1700000000 given to every existing row.
                    database.execSQL("ALTER TABLE MixField ADD COLUMN update_time INT NOT NULL DEFAULT "+(System.currentTimeMillis()/1000).toInt())
                    database.execSQL("ALTER TABLE MixField ADD COLUMN combinePoly INT NOT NULL DEFAULT 0")
                    // No NOT NULL here, so existing rows hold null.
                    database.execSQL("ALTER TABLE MixField ADD COLUMN comPolyJson TEXT")
                } catch (e: Exception) {
                    Log.e("DBUpgrade", "execSQL exception" + e.message)
                }
            }
        }
        val migration_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.e("DBUpgrade", "migration")
                try {
                    // Nullable, so existing MixField rows get a null fatherId.
                    database.execSQL("ALTER TABLE MixField ADD COLUMN fatherId TEXT")
                } catch (e: Exception) {
                    Log.e("DBUpgrade", "execSQL exception" + e.message)
                }
            }
        }
        val migration_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.e("DBUpgrade", "migration")
                try {
                    // Three columns over two tables; a failure on any one skips those after it.
                    database.execSQL("ALTER TABLE require ADD COLUMN offlineFlag INT NOT NULL DEFAULT 0")
                    database.execSQL("ALTER TABLE MixField ADD COLUMN offlineFlag INT NOT NULL DEFAULT 0")
                    database.execSQL("ALTER TABLE require ADD COLUMN status INT NOT NULL DEFAULT 0")
                } catch (e: Exception) {
                    Log.e("DBUpgrade", "execSQL exception" + e.message)
                }
            }
        }
        val migration_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.e("DBUpgrade", "migration")
                try {
                    database.execSQL("ALTER TABLE MixField ADD COLUMN geofenceError TEXT")
                    // slope and slopeRate default to 0; the three text columns added with them are
                    // nullable.
                    database.execSQL("ALTER TABLE MixField ADD COLUMN slope INT NOT NULL DEFAULT 0")
                    database.execSQL("ALTER TABLE MixField ADD COLUMN slopeRate INT NOT NULL DEFAULT 0")
                    database.execSQL("ALTER TABLE MixField ADD COLUMN type_value TEXT")
                    database.execSQL("ALTER TABLE MixField ADD COLUMN landform_value TEXT")
                } catch (e: Exception) {
                    Log.e("DBUpgrade", "execSQL exception" + e.message)
                }
            }
        }
        val migration_6_7: Migration = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.e("DBUpgrade", "migration")
                try {
                    // Existing rows get a null paramJson.
                    database.execSQL("ALTER TABLE MixField ADD COLUMN paramJson TEXT")
                } catch (e: Exception) {
                    Log.e("DBUpgrade", "execSQL exception" + e.message)
                }
            }
        }
        val migration_7_8: Migration = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.e("DBUpgrade", "migration")
                try {
                    // Existing rows get source -1 and lock 0.
                    database.execSQL("ALTER TABLE MixField ADD COLUMN source INT NOT NULL DEFAULT -1")
                    database.execSQL("ALTER TABLE MixField ADD COLUMN lock INT NOT NULL DEFAULT 0")
                } catch (e: Exception) {
                    Log.e("DBUpgrade", "execSQL exception" + e.message)
                }
            }
        }
        val migration_8_9: Migration = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.e("DBUpgrade", "migration")
                try {
                    // Both require columns are NOT NULL with defaults 0 and empty text, so
                    // existing rows satisfy the constraint.
                    database.execSQL("ALTER TABLE require ADD COLUMN create_at INT NOT NULL DEFAULT 0")
                    database.execSQL("ALTER TABLE require ADD COLUMN requirementCode TEXT NOT NULL DEFAULT ''")
                    database.execSQL("ALTER TABLE MixField ADD COLUMN shareState INT NOT NULL DEFAULT 0")
                } catch (e: Exception) {
                    Log.e("DBUpgrade", "execSQL exception" + e.message)
                }
            }
        }
        val migration_9_10: Migration = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.e("DBUpgrade", "migration")
                try {
                    // Existing rows get a null handDrawnRouteJson.
                    database.execSQL("ALTER TABLE MixField ADD COLUMN handDrawnRouteJson TEXT")
                } catch (e: Exception) {
                    Log.e("DBUpgrade", "execSQL exception" + e.message)
                }
            }
        }

        /**
         * Closes the open database and clears the cached reference. The next getInatance call
         * builds a new instance for whichever user is current then.
         */
        fun destoryUserDataBase() {
            // If nothing is cached, close is skipped and the method only assigns null.
            instance?.close()
            instance = null
        }
    }
}
