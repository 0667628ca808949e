/*
 * Action strings and extra keys for DGPS broadcasts; the JvmName annotation fixes the Java facade
 * class to DGPSReceiverKt, so Java callers reach these constants there.
 */
@file:JvmName("DGPSReceiverKt")

package com.galronix.app.dgps

const val DGPS_DATA_ACTION = "com.galronix.app.dgps.DATA"

const val DGPS_SIGNAL_ACTION = "com.galronix.app.dgps.SIGNAL"

const val DGPS_STATE_ACTION = "com.galronix.app.dgps.STATE"

const val DGPS_INFO_ACTION = "com.galronix.app.dgps.INFO"

const val DGPS_DATA = "dgps_data"

const val DGPS_SIGNAL = "dgps_signal"

const val DGPS_INFO = "dgps_info"

const val DGPS_STATE = "dgps_state"
