/*
 * Receives a field id and stores the presenter's require and field2 locally. First it inserts the
 * require as an offline record if none exists for its id. For id "-" it rewrites the plot inside a
 * database transaction through UploadFieldToLocalTask. For a plot still holding id "-1" or
 * localIndex -1 it clears isNeedUpdate, sets lock 1, stamps the time and saves it as a mix field.
 */
package com.galronix.app.survey.field.list

import com.galronix.app.crm.commlib.db.UserDataBase
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.survey.bean.Field2

import io.reactivex.functions.Consumer

class UploadFieldToLocalConsumer(internal val presenter: PlotListPresenter, internal val field2: Field2) : Consumer<String> {
    override fun accept(fieldId: String) {
        presenter.mRequire?.let {
            val requireInfoDao = UserDataBase.getInatance().requireInfoDao
            // Inserting only when no offline copy exists keeps repeated calls from duplicating it;
            // from_page, status and field_distance are overwritten just before that insert.
            if (requireInfoDao.getRequire(it.requirement_id, Require.OFFLINE_REQUIRE) == null) {
                it.from_page = Require.OFFLINE_REQUIRE
                it.status = 3
                it.field_distance = "0"
                requireInfoDao.insertRequire(it)
            }
        }
        if ("-" == fieldId) {//将地块信息更新到本地
            UserDataBase.getInatance().runInTransaction(UploadFieldToLocalTask(this))
        } else if ("-1" == field2.id || field2.localIndex == -1) {
            field2.apply {
                isNeedUpdate = false
                lock = 1
                // update_time is in whole seconds: 12345 ms gives 12.
                update_time = System.currentTimeMillis() / 1000
            }
            presenter.fieldRepository.mixFieldDataSourse.saveMixField(field2.toMixField())
        }
    }
}
