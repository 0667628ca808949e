package com.galronix.app.crm.commlib.bean

/**
 * EventBus event: the device's network connection came up or went down.
 */
class NetStatus(val isConnect: Boolean)
