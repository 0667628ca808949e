/*
 * Holds values in one process-wide synchronized map keyed by an owner object and a property name,
 * and get returns null when either key is absent.
 */
package com.galronix.app.util.extensions

object FieldCache {

    /**
     * Owners are keyed by equals and hashCode and are held strongly.
     */
    private val cache = mutableMapOf<Any,MutableMap<String, Any?>>()

    @Synchronized
    fun  cache(whichOne:Any, whichProperties: String, value: Any?){

        var obj = cache[whichOne]

        if(obj==null){
            obj= mutableMapOf()
            cache[whichOne]=obj
        }

        obj[whichProperties]=value

    }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    operator fun <T> get(whichOne:Any,whichProperties:String) : T?{
        return cache[whichOne]?.get(whichProperties) as? T
    }

}
