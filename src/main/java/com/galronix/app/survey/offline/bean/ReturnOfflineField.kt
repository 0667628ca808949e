/*
 * Wraps a replaceable list of OfflineFieldBean entries in one object.
 */
package com.galronix.app.survey.offline.bean

class ReturnOfflineField(var list: List<OfflineFieldBean>)
