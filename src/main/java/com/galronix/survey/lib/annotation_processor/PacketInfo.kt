/*
 * Holds a packet class's package name, class name and PacketAnnotaion.
 */
package com.galronix.survey.lib.annotation_processor

import com.galronix.survey.lib.annotation.PacketAnnotaion

data class PacketInfo(
    val packageName: String,
    val clzName: String,
    val packetAnnotaion: PacketAnnotaion
)
