package com.galronix.app.survey.main.map

import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

/** Runs src/test/js/field-pages.js, which drives the field tool pages' functions with node. */
class FieldPagesTest {
    @Test
    fun fieldPagesAnswerTheApp() {
        val process = ProcessBuilder("node", File("src/test/js/field-pages.js").absolutePath)
            .redirectErrorStream(true).start()
        val out = process.inputStream.bufferedReader().readText()
        assertEquals(out, 0, process.waitFor())
    }
}
