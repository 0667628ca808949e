package com.android.lib.ble.bean

/** EventBus event: the position type of the latest fix, which the screens show as signal strength. */
class GpsStrength(val strength: Int)
