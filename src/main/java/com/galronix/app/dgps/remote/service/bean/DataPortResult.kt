/*
 * Response body of getDataServicePort, carrying one TCP port.
 */
package com.galronix.app.dgps.remote.service.bean

class DataPortResult {

    /**
     ● 参数
     tcpport：端口号
     */
    var tcpport: Int = 0
}
