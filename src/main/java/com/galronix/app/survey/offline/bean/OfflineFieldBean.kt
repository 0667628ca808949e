/*
 * Pairs a Field2 with a mutable selection flag, unselected by default.
 */
package com.galronix.app.survey.offline.bean

import com.galronix.app.survey.bean.Field2
import java.io.Serializable

class OfflineFieldBean(val field: Field2, var isSelected: Boolean = false) : Serializable
