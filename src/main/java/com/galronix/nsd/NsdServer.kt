package com.galronix.nsd

/**
 * Type that peers must browse for; both ends must use exactly this string.
 */
const val SERVICE_TYPE: String = "_unicom._tcp"
const val SERVICE_NAME: String = "unicom"

/**
 * Advertises this device's sharing service on the LAN (Android's NsdManager), with a free port
 * and the attributes set before it starts.
 */
class NsdServer(context: android.content.Context) {

    private val nsdManager = context.getSystemService(android.content.Context.NSD_SERVICE) as android.net.nsd.NsdManager
    private val attributes = mutableMapOf<String, String>()
    private var registration: android.net.nsd.NsdManager.RegistrationListener? = null

    /** A port that was free when this server was made. */
    val port: Int = java.net.ServerSocket(0).use { it.localPort }

    fun setAttribute(key: String, value: String) {
        attributes[key] = value
    }

    /** Registers the service; [onRegistered] runs once it is advertised. */
    fun startNsdService(onRegistered: () -> Unit) {
        val info = android.net.nsd.NsdServiceInfo().apply {
            serviceName = SERVICE_NAME
            serviceType = SERVICE_TYPE
            port = this@NsdServer.port
            this@NsdServer.attributes.forEach { (key, value) -> setAttribute(key, value) }
        }
        val listener = object : android.net.nsd.NsdManager.RegistrationListener {
            override fun onServiceRegistered(serviceInfo: android.net.nsd.NsdServiceInfo) = onRegistered()
            override fun onRegistrationFailed(serviceInfo: android.net.nsd.NsdServiceInfo, errorCode: Int) {
                if (registration === this) registration = null
            }
            override fun onServiceUnregistered(serviceInfo: android.net.nsd.NsdServiceInfo) {}
            override fun onUnregistrationFailed(serviceInfo: android.net.nsd.NsdServiceInfo, errorCode: Int) {}
        }
        registration = listener
        nsdManager.registerService(info, android.net.nsd.NsdManager.PROTOCOL_DNS_SD, listener)
    }

    fun stopNsdService() {
        registration?.let { nsdManager.unregisterService(it) }
        registration = null
    }
}
