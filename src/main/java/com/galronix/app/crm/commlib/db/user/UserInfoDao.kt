/*
 * Room DAO for user_info, used by UserInfoDataSourse to read, write and clear stored users.
 */
package com.galronix.app.crm.commlib.db.user

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UserInfoDao {

    /**
     * With REPLACE, saving a row whose id already exists overwrites the whole row. The returned
     * array holds one row id per input.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveUserInfo(vararg userInfos: UserInfo): LongArray

    /**
     * With limit 1, if several rows carry the flag, only one of them is returned.
     */
    @Query("select * from user_info where isCurrentUser=:value limit 1")
    fun getCurrentUserInfo(value: Boolean): UserInfo?

    @Query("select * from user_info where id=:id")
    fun getUserInfo(id: String): UserInfo?

    @Query("select * from user_info")
    fun getAllUserInfo(): List<UserInfo>

    @Query("delete from user_info")
    fun clearUserInfo()

}
