// Stand-in for the survey device's FTP server (its data logs), which can't be had here. A small
// FTP server on loopback (port 21 of standin.ip): one account, a tree of folders and files kept in
// memory, passive data connections; it answers the commands the app's FTP client sends (USER,
// PASS, SYST, TYPE, MODE, PWD, CWD, CDUP, PASV, LIST, NLST, RETR, SIZE, NOOP, QUIT).
package standin

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.Writer
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

/**
 * Serves the in-memory files map over FTP on loopback: start() binds the port and gives each
 * accepted client its own thread running session(), which keeps that client's cwd, login and last
 * PASV socket. A folder exists only as a prefix of some file path, so LIST shows files alone,
 * never subfolders, and stamps each with the current time. LIST and RETR answer 425 without a
 * prior PASV, and otherwise block the command loop until the client opens the data connection.
 */
class FtpServer(val user: String, val password: String, private val port: Int = 21) {

    /** The files the server holds: absolute path ("/data/log/a.log") to its bytes. */
    val files = ConcurrentHashMap<String, ByteArray>()
    private var server: ServerSocket? = null

    fun start(): FtpServer {
        val s = ServerSocket()
        s.reuseAddress = true
        s.bind(InetSocketAddress(standInAddress(), port))
        server = s
        thread(isDaemon = true) {
            while (!s.isClosed) {
                val client = try { s.accept() } catch (e: Exception) { break }
                thread(isDaemon = true) { client.use { session(it) } }
            }
        }
        return this
    }

    fun stop() {
        server?.close()
    }

    private fun session(socket: Socket) {
        val input = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.UTF_8))
        val out = socket.getOutputStream().writer(Charsets.UTF_8)
        fun reply(text: String) = out.apply { write(text + "\r\n"); flush() }
        var cwd = "/"
        var name: String? = null
        var loggedIn = false
        var passive: ServerSocket? = null
        reply("220 survey device FTP")
        while (true) {
            val line = input.readLine() ?: break
            val cmd = line.substringBefore(' ').uppercase()
            val arg = line.substringAfter(' ', "")
            if (!loggedIn && cmd !in setOf("USER", "PASS", "QUIT")) { reply("530 Not logged in"); continue }
            when (cmd) {
                "USER" -> { name = arg; reply("331 Password required") }
                "PASS" -> if (name == user && arg == password) { loggedIn = true; reply("230 Logged in") }
                          else reply("530 Login incorrect")
                "SYST" -> reply("215 UNIX Type: L8")
                "TYPE", "MODE" -> reply("200 OK")
                "NOOP" -> reply("200 OK")
                "PWD" -> reply("257 \"$cwd\"")
                "CWD" -> {
                    val dir = resolve(cwd, arg).trimEnd('/').ifEmpty { "/" }
                    if (dir == "/" || files.keys.any { it.startsWith("$dir/") }) { cwd = dir; reply("250 OK") }
                    else reply("550 No such directory")
                }
                "CDUP" -> { cwd = cwd.substringBeforeLast('/').ifEmpty { "/" }; reply("250 OK") }
                "PASV" -> {
                    passive?.close()
                    val p = ServerSocket(0, 1, standInAddress()).also { passive = it }
                    val a = standInAddress().address.joinToString(",") { (it.toInt() and 0xFF).toString() }
                    reply("227 Entering Passive Mode ($a,${p.localPort shr 8},${p.localPort and 0xFF})")
                }
                "LIST", "NLST" -> {
                    val dir = resolve(cwd, arg.split(' ').lastOrNull { !it.startsWith("-") } ?: "").trimEnd('/')
                    val listing = files.entries.filter { it.key.substringBeforeLast('/') == dir }.joinToString("") {
                        val n = it.key.substringAfterLast('/')
                        if (cmd == "NLST") "$n\r\n" else "-rw-r--r-- 1 ftp ftp ${it.value.size} " +
                            SimpleDateFormat("MMM dd HH:mm", Locale.US).format(System.currentTimeMillis()) + " $n\r\n"
                    }
                    transfer(passive, out, listing.toByteArray())
                }
                "RETR" -> {
                    val data = files[resolve(cwd, arg)]
                    if (data == null) reply("550 No such file") else transfer(passive, out, data)
                }
                "SIZE" -> files[resolve(cwd, arg)]?.let { reply("213 ${it.size}") } ?: reply("550 No such file")
                "QUIT" -> { reply("221 Bye"); break }
                else -> reply("502 Command not implemented")
            }
        }
        passive?.close()
    }

    private fun transfer(passive: ServerSocket?, out: Writer, data: ByteArray) {
        if (passive == null) return out.run { write("425 Use PASV first\r\n"); flush() }
        out.write("150 Opening data connection\r\n"); out.flush()
        passive.accept().use { it.getOutputStream().write(data) }
        out.write("226 Transfer complete\r\n"); out.flush()
    }

    private fun resolve(cwd: String, path: String): String =
        if (path.startsWith("/")) path else if (path.isEmpty()) cwd else "${cwd.trimEnd('/')}/$path"
}
