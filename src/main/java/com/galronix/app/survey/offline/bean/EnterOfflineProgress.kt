package com.galronix.app.survey.offline.bean

/**
 * Reported when caching fields for offline work has moved on; msg is the text to show, or null
 * for none.
 */
class EnterOfflineProgress {
    var msg: String? = null
}
