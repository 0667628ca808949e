// Stand-in for the other device on the LAN that receives shared fields: it connects to the app's
// sharing server (com.galronix.socket.server.SocketServer) over loopback and speaks the JSON
// messages of com.galronix.protocol, each framed by a 4-byte length (ServerInitializer): it
// announces itself ready (ShareDevice), keeps the fields and requirements it is sent and acks each.
package standin

import com.galronix.protocol.Parser
import com.galronix.protocol.model.BasePacket
import com.galronix.protocol.model.FieldAck
import com.galronix.protocol.model.Fields
import com.galronix.protocol.model.RequirementAck
import com.galronix.protocol.model.Requirements
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.InetAddress
import java.net.Socket
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread

class ShareDevice(val deviceName: String, val userName: String) {
    /** Every message the app sent, in arrival order. */
    val received = LinkedBlockingQueue<BasePacket>()
    private var socket: Socket? = null

    /** Connects to the app's server on [port] and announces this device ready. */
    fun connect(port: Int, host: InetAddress = InetAddress.getLoopbackAddress()) {
        val s = Socket(host, port)
        socket = s
        val output = DataOutputStream(s.getOutputStream())
        send(output, com.galronix.protocol.model.ShareDevice().also {
            it.deviceName = deviceName
            it.userName = userName
        })
        thread(isDaemon = true) {
            val input = DataInputStream(s.getInputStream())
            while (true) {
                val bytes = try { ByteArray(input.readInt()).also { input.readFully(it) } } catch (e: Exception) { break }
                val packet = Parser.decode(String(bytes, Charsets.UTF_8)) ?: continue
                received.add(packet)
                when (packet) {
                    is Fields -> send(output, FieldAck())
                    is Requirements -> send(output, RequirementAck())
                }
            }
        }
    }

    private fun send(output: DataOutputStream, packet: BasePacket) = synchronized(output) {
        val bytes = Parser.gson.toJson(packet).toByteArray(Charsets.UTF_8)
        output.writeInt(bytes.size)
        output.write(bytes)
        output.flush()
    }

    fun close() {
        socket?.close()
    }
}
