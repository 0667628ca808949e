package com.galronix.app.survey.main.map

import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

/** Runs src/test/js/map-pages.js, which drives the map pages' functions with node. */
class MapPagesTest {
    @Test
    fun mapPagesAnswerTheApp() {
        val process = ProcessBuilder("node", File("src/test/js/map-pages.js").absolutePath)
            .redirectErrorStream(true).start()
        val out = process.inputStream.bufferedReader().readText()
        assertEquals(out, 0, process.waitFor())
    }
}
