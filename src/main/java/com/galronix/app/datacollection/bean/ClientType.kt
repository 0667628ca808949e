package com.galronix.app.datacollection.bean

/**
 * The platform of the reporting client.
 */
enum class ClientType {
    Android
}
