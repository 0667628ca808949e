package com.galronix.app.datacollection.bean

/**
 * The data-collection server's reply; code is Constants.SUCCESS when the batch was taken.
 */
class DCResponse<T> {
    var code: String? = null
}
