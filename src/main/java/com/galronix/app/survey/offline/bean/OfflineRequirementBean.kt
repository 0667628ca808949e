package com.galronix.app.survey.offline.bean

import com.galronix.app.crm.commlib.db.require.Require
import java.io.Serializable

/**
 * Serializing this needs Require to be Serializable; cacheRequire has no default.
 */
class OfflineRequirementBean(val requirement: Require, var selectionNum: Int = 0, var cacheRequire: Boolean) :
    Serializable
