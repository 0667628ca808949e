/*
 * Coroutine helpers for an Apache Commons Net FTPClient: download one file, download a list of
 * files with overall progress, and list the regular files in a directory. Each async function
 * launches on GlobalScope and returns a CompletableDeferred that the caller awaits. A download
 * changes the client's working directory and its copy stream listener, so downloads on one client
 * must not overlap. Progress flows from a CopyStreamAdapter to FTPProgressListener, and
 * downloadFilesAsync turns it into FTPFilesProgressListener calls with a batch percentage.
 */
package com.galronix.app.crm.commlib.ftp

import com.tencent.mars.xlog.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.apache.commons.net.ftp.FTPClient
import org.apache.commons.net.ftp.FTPFile
import org.apache.commons.net.ftp.FTPFileFilter
import org.apache.commons.net.io.CopyStreamAdapter
import org.apache.commons.net.io.CopyStreamEvent

object FTPUtil {
    val TAG = "FTPUtil"

    /**
     * transform is the running byte count for the current file. fileSize comes from MLST, or is
     * UNKNOWN_STREAM_SIZE when the server gives no entry.
     */
    interface FTPProgressListener {
        fun onFileTransform(
            remoteFile:String,
            localFile:String,
            transform:Long,
            fileSize:Long
        )
    }

    @Throws(IOException::class)
    fun ftpFileSize(ftpClient: FTPClient, filePath: String):Long{
        // mlistFile returns null when the server gives no MLST entry, and that case is turned into
        // an exception here.
        val ftpFile = ftpClient.mlistFile(filePath) ?: throw IOException("No MLST entry for $filePath")
        return ftpFile.size
    }

    /**
     * progress is a percentage of the whole batch, measured against the totalFileSize that the
     * caller passes in.
     */
    interface FTPFilesProgressListener {
        fun onFileTransform(
            remoteFile:String,
            localFile:String,
            transform:Long,
            fileSize:Long,
            progress:Int,
            totalFileSize:Long
        )
    }

    /**
     * Completes with true once the file is downloaded, and with false when the directory change or
     * retrieveFile fails or throws.
     */
    fun downloadFileAsync(ftpClient: FTPClient, remoteFilePath:String, localDir:String, listener: FTPProgressListener? = null): Deferred<Boolean> {

        Log.e(TAG,"downloadFile  remoteFileName:$remoteFilePath localDir:$localDir")

        // For "/logs/a.txt", fileName is "a.txt" and remoteFileDir is "/logs". A bare "a.txt" has
        // a null parent, so the working directory is left as it is.
        val fileName = File(remoteFilePath).name
        val remoteFileDir = File(remoteFilePath).parent

        val deferred = CompletableDeferred<Boolean>()
        // If anything else throws, such as createNewFile or mkdirs failing, the handler completes
        // the deferred with false, so anyone awaiting it still gets a result.
        GlobalScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, e ->
            Log.e(TAG,"downloadFile exception: ${e.toString()}")
            deferred.complete(false)
        }) {
            Log.e(TAG,"ftpClient workpath:" +  ftpClient.printWorkingDirectory())
            // After this step, later calls use the bare fileName, relative to the new working
            // directory.
            if (remoteFileDir != null && !ftpClient.changeWorkingDirectory(remoteFileDir)) {
                Log.e(TAG,"downloadFile cannot change workpath to:$remoteFileDir")
                deferred.complete(false)
                return@launch
            }
            Log.e(TAG,"ftpClient change workpath:" +  ftpClient.printWorkingDirectory() + " fileDir:$remoteFileDir fileName:$fileName")
            val localFile = File(localDir, fileName)


            val parent = localFile.getParentFile()
            if (!parent.exists()) {
                parent.mkdirs()
            }
            // An existing local file is kept here, but the FileOutputStream below truncates it.
            localFile.createNewFile()
            if (listener != null) {
                // The size is read before the transfer starts, and that one value is passed to
                // every progress callback.
                val fileSize = ftpClient.mlistFile(fileName)?.size ?: CopyStreamEvent.UNKNOWN_STREAM_SIZE
                // The listener is set on the shared client, so it would see every transfer on that
                // client until the finally block clears it.
                ftpClient.setCopyStreamListener(object : CopyStreamAdapter() {
                    override fun bytesTransferred(totalBytesTransferred: Long, bytesTransferred: Int, streamSize: Long) {
                        listener.onFileTransform(remoteFilePath, localFile.absolutePath, totalBytesTransferred, fileSize)
                    }
                })
            }
            // use closes the stream even if the retrieve fails. A failed retrieve gives false and
            // can leave a partly written local file.
            val isDownload = FileOutputStream(localFile).use { outputStream ->
                try {
                    ftpClient.retrieveFile(fileName, outputStream).also { Log.e(TAG,"file:$fileName retrieveResult :$it") }
                }catch (e:Exception){
                    Log.e(TAG,"downloadFile exception: ${e.toString()}")
                    false
                }finally {
                    if (listener != null) ftpClient.setCopyStreamListener(null)
                }
            }

            Log.e(TAG,"downloadFile  remoteFileName:$remoteFilePath localDir:$localDir finished")
            deferred.complete(isDownload)
        }
        return deferred
    }

    fun downloadFilesAsync(ftpClient: FTPClient, remoteFiles:List<String>, localDir:String, totalFileSize:Long,
                           listener: FTPFilesProgressListener? = null): Deferred<Boolean> {
        val deferred = CompletableDeferred<Boolean>()

        GlobalScope.launch(Dispatchers.IO) {
            // Each slot holds the bytes received so far for one file, and their sum is the batch
            // total. For example, slots [100, 50, 0] with totalFileSize 600 give (150/600)*100,
            // which is 25 percent.
            val progressList = LongArray(remoteFiles.size)

            for ((idx, remoteFile) in remoteFiles.withIndex()) {
                val downloadResult = downloadFileAsync(ftpClient, remoteFile, localDir, object : FTPProgressListener {
                    override fun onFileTransform(
                        remoteFile: String,
                        localFile: String,
                        transform: Long,
                        fileSize: Long
                    ) {
                        progressList[idx] = transform
                        val currentTotal = progressList.reduce {
                            acc, i -> acc + i
                        }
                        listener?.onFileTransform(remoteFile, localFile, transform, fileSize, (currentTotal*1.0f/totalFileSize*100).toInt(), totalFileSize)
                    }
                })
                // Awaiting each download before starting the next keeps one transfer at a time on
                // the shared client. The first failed file ends the whole download as failed.
                if (!downloadResult.await()) {
                    deferred.complete(false)
                    return@launch
                }
            }
            // An empty list skips the loop and completes with true straight away.
            deferred.complete(true)
        }

        return deferred
    }

    /**
     * listFiles runs on the default dispatcher, not IO. Any exception completes the deferred
     * exceptionally, so await rethrows it.
     */
    fun listAllFilesAsync(ftpClient: FTPClient, filePath: String, filter: FTPFileFilter): Deferred<List<Pair<String, FTPFile>>> {
        val deferred = CompletableDeferred<List<Pair<String, FTPFile>>>()
        GlobalScope.launch(CoroutineExceptionHandler { _, e -> deferred.completeExceptionally(e) }) {
            val result = arrayListOf<Pair<String, FTPFile>>()
            val files = ftpClient.listFiles(filePath)
            // Only regular files that the filter accepts are kept, and subdirectories are not
            // entered.
            files.filterNotNull()
                .filter { it.isFile && filter.accept(it) }
                .forEach {
                    // The path is a plain concatenation, so filePath must end with a separator:
                    // "/logs/" with "a.txt" gives "/logs/a.txt".
                    val fullPath = "$filePath${it.name}"
                    result.add(fullPath to it)
                }
            deferred.complete(result)
        }
        return deferred
    }
}
