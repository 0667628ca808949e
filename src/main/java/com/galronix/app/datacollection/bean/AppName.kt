package com.galronix.app.datacollection.bean

/**
 * The app that reports usage events.
 */
enum class AppName {
    Crm, Gs, Survey
}
