/*
 * Process-wide holder that forwards reads and writes to the DAO of a ComDataBase. Callers obtain
 * it through getInstance and use it to switch which stored user is current.
 */
package com.galronix.app.crm.commlib.db.user

import com.galronix.app.crm.commlib.db.ComDataBase

class UserInfoDataSourse(private val comDataBase: ComDataBase) {

    val currentUserInfo: UserInfo?
        get() = userInfoDao.getCurrentUserInfo(true)

    /**
     * Read from comDataBase on every access instead of being cached in a field.
     */
    private val userInfoDao: UserInfoDao
        get() = comDataBase.userInfoDao


    fun getUserInfo(id: String): UserInfo? {
        return userInfoDao.getUserInfo(id)
    }

    val allUserInfo: List<UserInfo>?
        get() = userInfoDao.getAllUserInfo()


    fun saveUserInfo(vararg userInfos: UserInfo): LongArray {
        return userInfoDao.saveUserInfo(*userInfos)
    }

    /**
     * Sets isCurrentUser true only on the row whose id matches and false on all others, saving
     * each row separately. If no row has that id, every row ends up unflagged.
     */
    fun setUserInfoAsCurrent(id: String) {
        val userInfos = userInfoDao.getAllUserInfo()
        for (info in userInfos) {
            info.isCurrentUser = id == info.id
            userInfoDao.saveUserInfo(info)
        }
    }

    companion object {

        @Volatile
        private var INSTANCE: UserInfoDataSourse? = null

        /**
         * The comDataBase argument only matters on the first call. Later calls return the existing
         * instance whatever database they pass.
         */
        @JvmStatic
        @JvmOverloads
        fun getInstance(comDataBase: ComDataBase = ComDataBase.getInstance()): UserInfoDataSourse {
            // Double-checked locking on the volatile INSTANCE, so only one instance is built even
            // under concurrent first calls.
            if (INSTANCE == null) {
                synchronized(UserInfoDataSourse::class) {
                    if (INSTANCE == null) {
                        INSTANCE = UserInfoDataSourse(comDataBase)
                    }
                }
            }
            return INSTANCE!!
        }

        /**
         * After this, the next getInstance builds a fresh instance, possibly bound to another
         * database.
         */
        fun clearInstance() {
            INSTANCE = null
        }
    }


}
