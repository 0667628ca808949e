/*
 * Caches Retrofit service proxies: one RetrofitServiceCache per Retrofit instance, each holding
 * one proxy per interface class. Repeated getService calls get the stored proxy instead of calling
 * Retrofit.create again.
 */
package com.galronix.lib.retrofit.extension

import retrofit2.Retrofit
import java.util.concurrent.ConcurrentHashMap

object RetrofitCache {
    private val retrofits: ConcurrentHashMap<Retrofit, RetrofitServiceCache> =
        ConcurrentHashMap<Retrofit, RetrofitServiceCache>()

    class RetrofitServiceCache(val retrofit: Retrofit) {
        val services: ConcurrentHashMap<Class<*>, Any> = ConcurrentHashMap<Class<*>, Any>()

        // Synchronizing on this cache keeps two threads from both missing the check and creating
        // separate proxies for the same class.
        @Synchronized
        fun <T> getService(service: Class<T>): T {
            if (services.containsKey(service)) {
                return services.get(service) as T
            }
            var server: T = retrofit.create<T>(service)
            services.put(service, server as Any)
            return server
        }
    }

    /**
     * Locks on RetrofitCache, so finding or creating the per-Retrofit cache happens atomically.
     */
    @Synchronized
    fun <T> getService(retrofit: Retrofit, service: Class<T>): T {
        if (retrofits.containsKey(retrofit)) {
            val cache = retrofits.get(retrofit)
            return cache!!.getService(service)
        }
        val cache = RetrofitServiceCache(retrofit)
        retrofits.put(retrofit, cache)
        return cache.getService(service)
    }
}
