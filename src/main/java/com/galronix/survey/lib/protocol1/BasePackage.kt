/*
 * Open base class that lets subclasses inherit a shared header length.
 */
package com.galronix.survey.lib.protocol1

/**
 * 基础包，包含包共有的字段
 */
open class BasePackage {
    /**
     * Signed Byte, so only values from -128 to 127 fit.
     */
    var headerLength: Byte = 0
}
