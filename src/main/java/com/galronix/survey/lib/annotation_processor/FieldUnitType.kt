package com.galronix.survey.lib.annotation_processor

/**
 * Repeats, value for value, the unit type names found in
 * com.galronix.survey.lib.annotation.FieldUnitType. Nothing links the two objects, so a changed or
 * added name in one is not reflected in the other.
 */
object FieldUnitType {

    const val DOUBLE = "double"
    const val DOUBLE_ARRAY = "double[]"
    const val FLOAT = "float"
    const val FLOAT_ARRAY = "float[]"

    const val INT_8 = "int8"
    const val INT_8_ARRAY = "int8[]"
    const val UINT_8 = "uint8"
    const val UINT_8_ARRAY = "uint8[]"

    const val INT_16 = "int16"
    const val INT_16_ARRAY = "int16[]"
    const val UINT_16 = "uint16"
    const val UINT_16_ARRAY = "uint16[]"

    const val INT_24 = "int24"
    const val INT_24_ARRAY = "int24[]"
    const val UINT_24 = "uint24"
    const val UINT_24_ARRAY = "uint24[]"

    const val INT_32 = "int32"
    const val INT_32_ARRAY = "int32[]"
    const val UINT_32 = "uint32"
    const val UINT_32_ARRAY = "uint32[]"

    const val LONG = "long"
    const val LONG_ARRAY = "long[]"
    /**
     * As in the other copy, "class" appears only in array form.
     */
    const val CLASS_ARRAY = "class[]"
    const val STRING = "string"

    /**
     * This is distinct from INT_8_ARRAY and UINT_8_ARRAY, even though all three hold 8-bit
     * elements.
     */
    const val BYTE_ARRAY = "byte[]"
    const val ARRAY = "[]"

}
