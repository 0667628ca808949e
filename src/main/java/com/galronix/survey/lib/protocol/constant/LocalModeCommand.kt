/*
 * Sub-commands 1 to 3 for local mode: enable, disable and modem setting.
 */
package com.galronix.survey.lib.protocol.constant

object LocalModeCommand {
    const val ENABLE_LOCAL_MODE =1

    const val  DISABLE_LOCAL_MODE=2

    const val  MODEM_SETTING=3
}
