// Stand-in for an NTRIP caster (the Docomo correction service, and the one the QX SDK stand-in
// reaches): NTRIP v1 on loopback. One mount point and one Basic account: a wrong account gets
// 401, a second connection of the same account 403, a good one "ICY 200 OK" and then the RTCM
// frames it is given, one every 100 ms. It keeps the lines (GGA) its clients send.
package standin

import android.util.Base64
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

class NtripCaster(port: Int, val mount: String, val user: String, val password: String, val frames: List<ByteArray>) {
    private val server = ServerSocket(port, 5, standInAddress())
    val port get() = server.localPort
    val received = CopyOnWriteArrayList<String>()
    private val clients = CopyOnWriteArrayList<Socket>()

    init {
        thread(isDaemon = true) {
            while (!server.isClosed) {
                val s = try { server.accept() } catch (e: Exception) { break }
                thread(isDaemon = true) { serve(s) }
            }
        }
    }

    private fun serve(s: Socket) = s.use {
        val reader = BufferedReader(InputStreamReader(s.getInputStream()))
        val request = generateSequence { reader.readLine() }.takeWhile { it.isNotEmpty() }.toList()
        val auth = request.firstOrNull { it.startsWith("Authorization: Basic ") }?.substringAfter("Basic ")
        val account = auth?.let { String(Base64.decode(it, Base64.DEFAULT)) }
        val out = s.getOutputStream()
        when {
            request.firstOrNull() != "GET /$mount HTTP/1.0" -> out.write("SOURCETABLE 200 OK\r\n\r\n$mount\r\n".toByteArray())
            account != "$user:$password" -> out.write("HTTP/1.0 401 Unauthorized\r\n\r\n".toByteArray())
            clients.isNotEmpty() -> out.write("HTTP/1.0 403 Forbidden\r\n\r\n".toByteArray())
            else -> {
                clients.add(s)
                out.write("ICY 200 OK\r\n\r\n".toByteArray())
                out.flush()
                thread(isDaemon = true) {
                    try {
                        generateSequence { reader.readLine() }.forEach { if (it.isNotEmpty()) received.add(it) }
                    } catch (e: Exception) {
                    }
                }
                try {
                    while (!s.isClosed) for (frame in frames) {
                        Thread.sleep(100)
                        out.write(frame)
                        out.flush()
                    }
                } catch (e: Exception) {
                }
                clients.remove(s)
            }
        }
        out.flush()
    }

    fun close() = server.close()
}
