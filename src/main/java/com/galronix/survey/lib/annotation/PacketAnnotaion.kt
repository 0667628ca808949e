/*
 * Tags a class with a message type, plus an optional protocol number and two integer arrays, all
 * defaulting to zero or empty.
 */
package com.galronix.survey.lib.annotation

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class PacketAnnotaion(
    val messageType: Int,
    val protocolNum: Int = 0,
    val expectedIndex: IntArray = [],
    val expectedValue: IntArray = []
)
