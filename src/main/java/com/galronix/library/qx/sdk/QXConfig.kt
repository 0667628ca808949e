package com.galronix.library.qx.sdk

/**
 * Empty singleton with no members or state.
 */
object QXConfig
