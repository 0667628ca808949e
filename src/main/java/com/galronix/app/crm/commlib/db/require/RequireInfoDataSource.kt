/*
 * Hands out the RequireInfoDao of UserDataBase.getInatance(). Each getInstance call creates a new
 * wrapper.
 */
package com.galronix.app.crm.commlib.db.require

import com.galronix.app.crm.commlib.db.UserDataBase

class RequireInfoDataSource private constructor() {

    fun getRequireInfoDao(): RequireInfoDao {
        return UserDataBase.getInatance().requireInfoDao
    }

    companion object {

        fun getInstance(): RequireInfoDataSource = RequireInfoDataSource()
    }
}
