/*
 * Runs inside the consumer's transaction. It builds the mix field before changing field2, so the
 * delete gets the row as it was and its localIndex carries over. It then sets id "-1", lock 1,
 * used state 3 and no pending update, and saves the plot again.
 */
package com.galronix.app.survey.field.list

import com.galronix.app.crm.commlib.db.UserDataBase

class UploadFieldToLocalTask(private val parent: UploadFieldToLocalConsumer) : Runnable {
    override fun run() {
        val mixField = parent.field2.toMixField()
        UserDataBase.getInatance().mixFieldDao.deleteMixField(mixField)
        parent.field2.apply {
            setField_id("-1")
            localIndex = mixField.localIndex
            lock = 1
            setIsUsed(3)
            isNeedUpdate = false
            update_time = System.currentTimeMillis() / 1000
        }
        parent.presenter.fieldRepository.mixFieldDataSourse.saveMixField(parent.field2.toMixField())
    }

}
