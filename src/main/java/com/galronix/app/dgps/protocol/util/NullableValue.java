/*
 * Mutable holder whose public value field starts null and is set and read directly.
 */
package com.galronix.app.dgps.protocol.util;

/**
 * 可为空的值容器
 */
public class NullableValue<T> {

    public T value = null;
}
