package com.galronix.app.survey.bean

import com.galronix.app.crm.commlib.db.field.MixField
import com.galronix.app.crm.commlib.db.require.Require

//数据分享
data class ShareData(val requires: MutableList<Require>, val fields: MutableList<MixField>, val userId: String? = null)
