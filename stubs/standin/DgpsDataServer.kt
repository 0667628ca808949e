// Stand-in for the online base station's TCP data server: on loopback (standin.ip), it takes the ground
// station's IMEI line, then sends the frames it is given (0xD3 RTCM and 0xAA 0x66 base-station
// packets, see frame()) and keeps the packets the app sends back (acks).
package standin

import com.galronix.app.dgps.protocol.BSPacket
import com.galronix.app.dgps.protocol.DGPSProtocols
import com.galronix.app.dgps.protocol.util.CRC32Util
import io.netty.buffer.Unpooled
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread

class DgpsDataServer(val frames: List<ByteArray>) {
    private val server = ServerSocket(0, 5, standInAddress())
    val port get() = server.localPort
    val imei = LinkedBlockingQueue<String>()
    val received = LinkedBlockingQueue<BSPacket>()

    init {
        thread(isDaemon = true) {
            while (!server.isClosed) {
                val s = try { server.accept() } catch (e: Exception) { break }
                thread(isDaemon = true) {
                    s.use {
                        val input = s.getInputStream()
                        val line = StringBuilder()
                        while (!line.endsWith("\r\n")) line.append(input.read().toChar())
                        imei.add(line.trim().toString())
                        frames.forEach { s.getOutputStream().write(it) }
                        s.getOutputStream().flush()
                        val buf = ByteArray(1024)
                        while (true) {
                            val n = try { input.read(buf) } catch (e: Exception) { -1 }
                            if (n <= 0) break
                            DGPSProtocols.unpackPacket(Unpooled.wrappedBuffer(buf, 0, n))?.let { received.add(it) }
                        }
                    }
                }
            }
        }
    }

    fun close() = server.close()

    companion object {
        /** The packet as the base station sends it: little-endian CRC-32 over all before it. */
        fun frame(packet: BSPacket): ByteArray {
            val buf = Unpooled.buffer()
            packet.write(buf)
            val len = buf.readableBytes()
            buf.setIntLE(len - 4, CRC32Util.calculateBlockCRC32(buf, 0, len - 4))
            return ByteArray(len).also { buf.getBytes(0, it) }
        }
    }
}
