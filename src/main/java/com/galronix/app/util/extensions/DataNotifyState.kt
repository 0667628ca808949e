/*
 * COMPLETED and ERROR each end every observerData stream that matches the object.
 */
package com.galronix.app.util.extensions

enum class DataNotifyState {
    ON_NEXT,
    ON_COMPLETED,
    ON_ERROR,

}
