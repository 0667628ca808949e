/*
 * Stores the list of base-station check positions as JSON in positions.pos under
 * LogConfig.BASESTATION_PATH. listBSPosition fetches the list from the server when DataInfo.mode
 * is 0 and writes each non-null result to that file; in any other mode it reads the file instead.
 * addBSPosition reads the whole stored list, appends one entry and rewrites the file. Each save
 * deletes and recreates the file and sets its permissions before writing.
 */
package com.galronix.app.survey.dgps.service

import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.survey.dgps.bean.BSCheckPosition
import com.galronix.app.survey.main.log.LogConfig
import com.galronix.app.survey.offline.DataInfo
import com.galronix.lib.repository.service.BSPositionService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

object BSPositionControl {

    /**
     * One Gson instance both writes and reads the file, so the stored format is whatever Gson
     * makes of BSCheckPosition.
     */
    val gson: Gson = Gson()

    private fun listBSPosition(serviceId: String): Observable<List<BSCheckPosition>> {
        // Mode 0 loads from the server and caches the result; other modes read the local file
        return if (DataInfo.mode == 0) {
            RetrofitFactory.instance
                    .getControllerService(BSPositionService::class.java)
                    .listBSPosition(serviceId)
                    .doOnNext {
                        val result = it.result
                        // A null server result leaves the cached file as it was.
                        if (result != null) {
                            saveBSPositions(result)
                        }
                    }.map { it.result }
        } else {
            // fromCallable defers the file read until subscription.
            Observable.fromCallable { listLocalBSPosition() }
        }
    }

    fun addBSPosition(position: BSCheckPosition) {
        // There is no duplicate check, so adding the same position twice stores it twice.
        val bsCheckPositions = listLocalBSPosition()
        bsCheckPositions.add(position)
        saveBSPositions(bsCheckPositions)
    }

    private fun saveBSPositions(bsCheckPositions: List<BSCheckPosition>) {
        val bsParent = File(LogConfig.BASESTATION_PATH)
        if (!bsParent.exists()) {
            bsParent.mkdirs()
        }

        val bsFile = File(bsParent, "positions.pos")
        if (bsFile.exists()) {
            // The file is replaced rather than appended to, so every save writes the complete
            // list.
            bsFile.delete()
        }
        bsFile.createNewFile()

        try {
            changeMode(bsFile, "644")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Writes the whole list as one JSON array.
        FileOutputStream(bsFile).use { it.write(gson.toJson(bsCheckPositions).toByteArray()).apply { it.flush() } }
    }

    fun listLocalBSPosition(): MutableList<BSCheckPosition> {
        val bsCheckPositions = ArrayList<BSCheckPosition>()
        val bsParent = File(LogConfig.BASESTATION_PATH)
        if (!bsParent.exists()) {
            // A missing directory is created and treated as an empty store.
            bsParent.mkdirs()
            return bsCheckPositions
        }

        val bsFile = File(bsParent, "positions.pos")
        if (!bsFile.exists()) {
            return bsCheckPositions
        }
        try {
            FileInputStream(bsFile).use {
                bsCheckPositions.addAll(gson.fromJson<List<BSCheckPosition>>(String(it.readBytes()),
                        object : TypeToken<List<BSCheckPosition>>() {}.type))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bsCheckPositions
    }

    private fun changeMode(filePath: File, mode: String) {
        // Runs chmod as a separate process and does not wait for it. Mode 644 gives the owner read
        // and write access and everyone else read access.
        Runtime.getRuntime().exec("chmod $mode ${filePath.absolutePath}")
    }
}
