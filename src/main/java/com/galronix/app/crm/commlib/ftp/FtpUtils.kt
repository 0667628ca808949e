/*
 * Wraps an Apache Commons Net FTPClient with helpers that open a session, upload a file or folder
 * tree, download a filtered remote tree, and list filtered remote files grouped by folder. connect
 * must succeed first, because the other methods use the logged-in client and its current working
 * directory. The recursive methods share that working directory: each one enters a folder by name
 * and steps back to the parent afterwards, so sibling names keep resolving. Most failures are
 * logged and returned as false, while getFilterFiles throws IOException instead.
 */
package com.galronix.app.crm.commlib.ftp

import com.galronix.app.util.ExceptionUtil
import com.galronix.app.util.IOUtil
import com.tencent.mars.xlog.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.io.RandomAccessFile
import org.apache.commons.net.ftp.FTPClient
import org.apache.commons.net.ftp.FTPFile
import org.apache.commons.net.ftp.FTPReply

object FtpUtils {
    val TAG = "FTP"

    val FTP_PORT = 21


    /**
     * 连接FTP
     */
    fun connect(
        ftp: FTPClient,
        path: String,
        address: String,
        port: Int,
        username: String,
        password: String,
    ): Boolean {
        // Each setup step has its own try so the log shows which stage failed. The order matters:
        // login needs the open connection, and file type and transfer mode are settings of the
        // logged-in session.
        try {
            // 指定计算机上明文格式文件名和消息的字符编码（本地文件）
            Log.e(TAG, "ftp.setControlEncoding()")
            // Set before connect, so it applies to the file and path names sent in later commands.
            ftp.controlEncoding = "UTF-8"
            Log.e(TAG, "ftp.connect()")
            ftp.connect(address, port)

        } catch (e: IOException) {
            Log.e(TAG, "端口连接失败")
            e.printStackTrace()
            return false
        }

        try {
            Log.e(TAG, "ftp.login()")
            if (!ftp.login(username, password)) {
                Log.e(TAG, "登陆失败")
                return false
            }
        } catch (e: IOException) {
            Log.e(TAG, "登陆失败")
            e.printStackTrace()
            return false
        }
        try {
            Log.e(TAG, "ftp.setFileType()")
            // Binary type sends bytes unchanged, without the line-ending translation that ASCII
            // mode would do.
            ftp.setFileType(FTPClient.BINARY_FILE_TYPE)

        } catch (e: IOException) {
            Log.e(TAG, "设置文件异常")
            e.printStackTrace()
            return false
        }
        Log.e(TAG, "ftp.enterLocalPassiveMode()")
        // Passive mode sends no command now; it only makes later transfers open their data
        // connection from client to server.
        ftp.enterLocalPassiveMode()

        try {
            Log.e(TAG, "ftp.setFileTransferMode()")
            ftp.setFileTransferMode(FTPClient.STREAM_TRANSFER_MODE)
        } catch (e: IOException) {
            Log.e(TAG, "设置setFileTransferMode文件异常")
            e.printStackTrace()
            return false
        }
        Log.e(TAG, "ftp.setBufferSize()")
        ftp.setBufferSize(4096)

        Log.e(TAG, "ftp.getReplyCode()")
        // enterLocalPassiveMode and setBufferSize send nothing, so this is the reply to the MODE
        // command from setFileTransferMode. A 200 reply passes the 2xx check, and a 5xx reply
        // disconnects and fails.
        val reply: Int = ftp.replyCode
        Log.e(TAG, "FTPReply.isPositiveCompletion()")
        if (!FTPReply.isPositiveCompletion(reply)) {
            try {
                Log.e(TAG, "ftp.disconnect()")
                ftp.disconnect()
            } catch (e: IOException) {
                Log.e(TAG, "设置disconnect文件异常")
                e.printStackTrace()
                return false
            }
            return false
        }
        // 改变工作路径
        if (path.isNotEmpty()) {
            try {
                Log.e(TAG, "ftp.changeWorkingDirectory()")
                ftp.changeWorkingDirectory(path)
            } catch (e: IOException) {
                Log.e(TAG, "设置changeWorkingDirectory文件异常")
                e.printStackTrace()
                return false
            }
        }

        return true

    }

    /**
     * 上传文件
     */
    fun upload(ftp: FTPClient, file: File): Boolean {
        var input: FileInputStream
        // A folder is recreated remotely under the same name and entered, then its files are
        // stored by name and its subfolders recurse. A plain file is stored by name in the current
        // remote directory. After a top-level folder upload the client stays inside the new
        // folder; only nested folders are stepped back out of below, so a caller must leave it
        // itself.
        val startLong = System.currentTimeMillis()
        if (file.isDirectory) {
            try {
                // 创建文件夹
                ftp.makeDirectory(file.name)
            } catch (e: IOException) {
                Log.e(TAG, "makeDirectory异常")
                e.printStackTrace()
                return false
            }
            try {
                ftp.changeWorkingDirectory(file.name)
            } catch (e: IOException) {
                Log.e(TAG, "changeWorkingDirectory异常")
                e.printStackTrace()
                return false
            }
            val files: Array<String> = file.list()
            for (i in files.indices) {
                val file1 = File(file, files[i])

                if (file1.isDirectory) {// 目录
                    // The recursive call leaves the client inside the subfolder, so the parent
                    // change below is needed before the next sibling is stored.
                    if (!upload(ftp, file1)) {
                        return false
                    }
                    try {
                        ftp.changeToParentDirectory()
                    } catch (e: IOException) {
                        Log.e(TAG, "changeToParentDirectory异常")
                        e.printStackTrace()
                        return false
                    }
                } else {//文件
                    val file2 = File(file, files[i])
                    input = try {
                        FileInputStream(file2)
                    } catch (e: FileNotFoundException) {
                        Log.e(TAG, "FileNotFoundException异常")
                        e.printStackTrace()
                        return false
                    }
                    val stored = try {
                        ftp.storeFile(file2.name, input)
                    } catch (e: IOException) {
                        Log.e(TAG, "IOException异常")
                        e.printStackTrace()
                        // The stream is closed before returning on failure; runCatching keeps a
                        // close error from replacing the store error.
                        runCatching { input.close() }
                        return false
                    }
                    try {
                        input.close()
                    } catch (e: IOException) {
                        Log.e(TAG, "input  null 异常")
                        e.printStackTrace()
                        return false
                    }
                    // The store result is checked only after closing, so the local file is
                    // released on both outcomes.
                    if (!stored) {
                        return false
                    }
                }
            }
        } else {
            Log.e(TAG, "upload->file path  " + file.path)
            Log.e(TAG, "upload->file name  " + file.name)
            val file2 = File(file.path)
            Log.e(TAG, "文件上传存在" + file2.exists())
            input = try {
                Log.e(TAG, "读取文件")
                val fileInputStream = FileInputStream(file2)
                // available() is only the local byte estimate, logged to show the file can be
                // read.
                Log.e(TAG, "available  " + fileInputStream.available())
                fileInputStream
            } catch (e: FileNotFoundException) {
                Log.e(TAG, "文件不存在异常")
                e.printStackTrace()
                return false
            } catch (e: IOException) {
                Log.e(TAG, "input.available() 异常")
                e.printStackTrace()
                return false
            }
            val status: Boolean
            status = try {
                Log.e(TAG, "开始上传")
                ftp.storeFile(file2.name, input)
            } catch (e: IOException) {
                Log.e(TAG, "文件写入IO异常")
                e.printStackTrace()
                runCatching { input.close() }
                return false
            }
            Log.e(TAG, "文件上传状态$status")
            try {
                input.close()
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            }
            if (!status) {
                return false
            }
        }
        val endLong = System.currentTimeMillis()

        // Integer division drops fractions: 2500 ms logs "2s", and anything under a second logs
        // "0s".
        Log.e(TAG, "上传文件耗时时间" + (endLong - startLong) / 1000 + "s")
        return true
    }


    /**
     * @param ftpClient  FTP客户端代理
     * @param remotePath 服务器端文件名
     * @param localPath  本地文件
     * @param startSize  服务器端已有的文件大小，大于0时断点续传
     * @throws IOException
     */
    private fun uploadFile(
        ftpClient: FTPClient, remotePath: String?,
        localPath: File, startSize: Long,
    ): Boolean {
        // Progress is counted in units of one hundredth of the local length. For a 1000-byte file
        // the unit is 10, so 500 bytes written gives 50.
        var startSize = startSize
        val localFileLength = localPath.length()
        val percent = localFileLength / 100
        var long: Long = percent
        val access = RandomAccessFile(localPath, "r")
        var localreadbytes: Long
        var out: OutputStream? = null
        try {
            if (percent == 0L)
                // Files under 100 bytes give a unit of 0, so it is forced to 1 to avoid dividing
                // by zero; progress then counts single bytes.
                long = 1

            // To resume, setRestartOffset makes the next transfer start at startSize, and seek
            // skips the same number of local bytes so both sides line up.
            if (startSize > 0) {
                println("文件存在，可进行断点续传.")
                // 设置下次传输开始位置
                ftpClient.setRestartOffset(startSize)
                // 已经传输了多少进度，设置开始的进度
                localreadbytes = startSize / long
                // 本地文件数据的读取位置，移动到断点位置
                access.seek(startSize)
            } else {
                startSize = 0
                localreadbytes = 0
            }
            // appendFileStream appends to the remote file; a null stream means the server refused
            // the transfer.
            out = ftpClient.appendFileStream(remotePath) // 获取一个以追加方式写文件的输出流。
            if (out == null) {
                println("上传文件失败")
                return false
            }

            val bytes = ByteArray(1024)
            var c: Int
            var count = startSize
            while (access.read(bytes).also { c = it } != -1) {
                // 像远端服务器写数据
                out.write(bytes, 0, c)
                count += c
                val progressLong = count / long
                if (progressLong != localreadbytes) {
                    // A new progress value prints "N%" at each multiple of ten and a dot
                    // otherwise; 100 also ends the line.
                    if (progressLong > 0 && progressLong % 10 == 0L) {
                        if (progressLong == 100L) {
                            println("$progressLong%")
                            println(" 上传进度:$progressLong%")
                        } else {
                            print("$progressLong%")
                        }
                    } else
                        print(".")
                    localreadbytes = progressLong
                }
            }
            out.flush()
        } finally {
            access.close()
            out?.close()
        }
        // completePendingCommand runs after the finally block has closed the output stream,
        // because the server sends its final reply only once the data stream ends.
        val result = ftpClient.completePendingCommand()
        if (result) {
            println("上传文件完成")
            return true
        } else {
            println("上传文件失败")
            return false
        }
    }


    /**
     * 批量下载FTP服务器上的指定文件到指定目录下，可递归，可过滤
     *
     * @param predicate 文件过滤器
     */
    fun downloadFile(
        ftp: FTPClient,
        remotePath: String,
        localPath: String,
        predicate: (FTPFile) -> Boolean,
    ): Boolean {
        // Ends the session in every case: logout runs after the walk, and the finally block
        // disconnects. Callers must connect again before reusing the client.
        Log.e(TAG, "开始下载 remotePath:$remotePath, localPath:$localPath")
        //记录下载起始时间
        val start = System.currentTimeMillis()
        var isSucc = false
        try {
            val looped = loopFiles(ftp, remotePath, localPath, predicate)
            ftp.logout()
            // isSucc is set only after logout returns, so an IOException from logout leaves it
            // false even if the walk succeeded.
            isSucc = looped
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (ftp.isConnected) {
                try {
                    ftp.disconnect()
                } catch (e: IOException) {
                    e.printStackTrace()
                    isSucc = false
                }
            }
            val t1 = System.currentTimeMillis()
            // The elapsed time is logged in whole seconds, with the same truncation as in upload.
            Log.e(TAG, "下载文件耗时时间" + (t1 - start) / 1000)
        }
        return isSucc
    }

    @Throws(IOException::class)
    fun getFilterFiles(
        ftpClient: FTPClient,
        remotePath: String,
        predicate: (FTPFile) -> Boolean,
        cache: HashMap<String, ArrayList<FTPFile>>? = null,
    ): HashMap<String, ArrayList<FTPFile>> {
        // The same map is passed down the recursion. Keys are absolute remote folder paths from
        // printWorkingDirectory, and values are the matching files in that folder. A folder with
        // no matches gets no entry.
        val cacheFiles = cache ?: hashMapOf<String, ArrayList<FTPFile>>()

        val ss: ArrayList<FTPFile> = arrayListOf<FTPFile>()
        // A folder that cannot be entered aborts the whole listing with an exception, not a
        // partial map.
        if (!ftpClient.changeWorkingDirectory(remotePath)) {
            throw IOException("changeWorkingDirectory failed:$remotePath")
        }
        val files: Array<FTPFile> = ftpClient.listFiles()
        files.forEach {
            if (it.isFile && predicate.invoke(it)) {
                ss.add(it)
            }
        }

        if (ss.isNotEmpty()) {
            cacheFiles.put(ftpClient.printWorkingDirectory(), ss)
        }

        // The current folder's matches are recorded before descending. Each folder name is
        // resolved relative to the current directory, and the client steps back to the parent
        // after each one.
        files.forEach { f ->
            //去解析
            if (f.isDirectory) {
                val name = f.name
                getFilterFiles(ftpClient, name, predicate, cacheFiles)
                ftpClient.changeToParentDirectory()
            }
        }
        return cacheFiles
    }

    /**
     * 递归遍历出目录下面所有文件
     */
    private fun loopFiles(
        ftpClient: FTPClient,
        remotePath: String,
        locaFolderPath: String,
        predicate: (FTPFile) -> Boolean,
    ): Boolean {
        try {
            // Each level deletes any existing local folder before recreating it. Calling this on
            // an existing target wipes everything in it first, including files the remote tree
            // does not have.
            val localtest = File(locaFolderPath)
            //存在目录就删除创建
            if (localtest.exists()) {
                localtest.deleteRecursively()
            }
            //创建目前路径
            localtest.mkdirs()
            //切换工作目录
            if (!ftpClient.changeWorkingDirectory(remotePath)) {
                Log.e(TAG, "changeWorkingDirectory failed:$remotePath")
                return false
            }
            // Remote names are used relative to the working directory entered just above.
            val files = ftpClient.listFiles()
            for (f in files) {
                //判断文件或文件夹
                if (f.isFile) {
                    val lfd = File(localtest, f.name)
                    // Names that canonicalize outside the local folder, such as ones containing
                    // "..", are skipped rather than written.
                    if (!isInsideFolder(localtest, lfd)) {
                        Log.e(TAG, "skip file:${f.name}")
                        continue
                    }
                    //筛选逻辑
                    if (predicate(f)) {
                        lfd.createNewFile()
                        var out: OutputStream? = null
                        try {
                            Log.e(TAG, "start retrieve file:${f.name}")
                            out = FileOutputStream(lfd)
                            ftpClient.retrieveFile(f.name, out)
                        } finally {
                            // The output stream is closed even if retrieveFile throws, so the
                            // local file is not left open.
                            IOUtil.close(out)
                        }
                    } else {
                        Log.e(TAG, "skip file:${f.name}")
                    }
                } else {
                    // Any entry that is not a plain file is handled as a folder and walked
                    // recursively.
                    val lfd = File(localtest, f.name)
                    if (!isInsideFolder(localtest, lfd)) {
                        Log.e(TAG, "skip folder:${f.name}")
                        continue
                    }
                    if (!loopFiles(ftpClient, f.name, lfd.absolutePath, predicate)) {
                        return false
                    }
                    // Returns to the parent after the subfolder's walk so the next sibling name
                    // resolves correctly.
                    ftpClient.changeToParentDirectory()
                }
            }
        } catch (e: IOException) {
            // IOExceptions are caught here and turned into false, so downloadFile's own catch only
            // sees errors from logout.
            e.printStackTrace()
            Log.e(TAG, ExceptionUtil.getTrace(e))
            return false
        }
        return true
    }

    @Throws(IOException::class)
    private fun isInsideFolder(folder: File, child: File): Boolean {
        // canonicalPath resolves ".." and links before comparing the two paths.
        val folderPath = folder.canonicalPath
        val childPath = child.canonicalPath
        // The separator suffix rejects look-alike prefixes: a folder "/data/a" does not accept
        // "/data/ab/x". A child equal to the folder itself, such as the name ".", is also
        // rejected.
        return childPath.startsWith(folderPath + File.separator)
    }
}
