/*
 * Reads the receiver's own non-static, non-transient fields by reflection into a map. Each key is
 * the Gson SerializedName value when the annotation is present, otherwise the field name, and
 * superclass fields are skipped because only declaredFields is read.
 */
package com.galronix.app.util.extensions

import com.google.gson.annotations.SerializedName
import java.lang.reflect.Modifier

fun Any.fieldToMap(): Map<String, Any> {


    val cls = this.javaClass
    val fs = cls.declaredFields
    val result = mutableMapOf<String, Any>()

    for (f in fs) {
        f.isAccessible = true

        if (!Modifier.isStatic(f.modifiers)
                && !Modifier.isTransient(f.modifiers)) {

        var key:String

            val anno = f.getAnnotation(SerializedName::class.java)

            if (anno == null) {
                key=f.name
            } else {
                key = anno.value
            }

            // If two fields share a key, the later field's value is kept.
            result[key] = f.get(this)
        }

    }

    return result
}
