/*
 * Holds fixed connection settings: server host, port 2101, user ID, password and mount point.
 */
package com.galronix.app.dgps.docomo

object DocomoAccount {
    val server = "docomo-hp-gnss.com"
    val port = 2101
    val user_id = "YOUR_USER_ID"
    val password = "YOUR_PASSWORD"
    val mount_point = "RRSGD"
}
