/*
 * Packs the files of a log folder into zip archives under LogConfig.SURVEY_LOG_TMP_PATH, each
 * holding up to 50 MB of input, with a single larger file getting its own archive. Also creates
 * files along with any missing parent directories.
 */
package com.galronix.app.survey.file

import com.galronix.app.util.ZipUtil
import com.galronix.app.survey.main.log.LogConfig

import java.io.File
import java.io.IOException

object LogFileUtils {
    //50M
    private val maxFileLength = (1024 * 1024 * 50)

    // 24 hour
    private val dataTime = 1000 * 60 * 60 * 24

    @Throws(IOException::class)
    private fun zipFileFormTmpZip(tempFile: File): File {
        val folder = File(LogConfig.SURVEY_DEVICE_LOG_PATH)
        if (!folder.exists()) {
            folder.mkdirs()
        }
        val name = tempFile.name;
        val file = File(folder, name.substring(4))
        file.createNewFile()
        return file
    }


    /**
     * logFolder must be a listable directory, since listFiles() returns null otherwise and the
     * non-null declared type makes that throw.
     */
    fun zipLogFiles(logFolder: File): List<File> {
        val files = mutableListOf<File>()

        val logFiles: Array<File> = logFolder.listFiles()
        var list = mutableListOf<File>()
        val logsList = mutableListOf(list)
        var length = 0L
        // 加入后超过50M且当前分组不为空时开始新的分组
        val canZip = { fileSize: Long, list: MutableList<File> ->
            length + fileSize > maxFileLength && list.isNotEmpty()
        }
        for (file in logFiles) {
            // Grouping is greedy: for files of 30, 30 and 60 MB, adding the second would make 60
            // MB, so it starts a new group, and the third does the same, giving three zips.
            if (canZip(file.length(), list)) {
                list = mutableListOf()
                logsList.add(list)
                length = 0
            }
            length += file.length()
            list.add(file)

        }
        // Only the first group can be empty, which happens when the folder has no files; skipping
        // it then returns an empty list.
        for (filelist in logsList) {
            if (filelist.isNotEmpty()) {
                files.add(zipLogFiles(filelist))
            }
        }
        return files
    }

    private fun zipLogFiles(logFiles: List<File>): File {
        val name = "tmp_" + System.currentTimeMillis() + "_tmp.zip"
        val initZipFile = File(LogConfig.SURVEY_LOG_TMP_PATH, name)
        createFile(initZipFile)
        ZipUtil.zipFiles(logFiles, initZipFile)
        return initZipFile
    }


    /**
     * 创建文件
     * @return 是否创建成功
     */
    @Throws(IOException::class)
    fun createFile(file: File): Boolean {
        val parent = file.parentFile
        // Returns false only when a missing parent cannot be created; otherwise it returns
        // createNewFile's result, which is false when the file already exists.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false
        }
        return file.createNewFile()
    }
}
