/*
 * Checks that Parser.decode picks the model class from the messageType field. ready gives a
 * ShareDevice, field gives a Fields with its list, and an ack written by Parser.gson reads back as
 * a FieldAck.
 */
package com.galronix.protocol

import com.galronix.protocol.model.FieldAck
import com.galronix.protocol.model.Fields
import com.galronix.protocol.model.ShareDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ParserTest {
    @Test
    fun decodesEachMessageByItsType() {
        val ready = Parser.decode("""{"messageType":"ready","deviceName":"GS-1","userName":"li"}""")
        assertEquals(ShareDevice().apply { deviceName = "GS-1"; userName = "li" }, ready)

        val fields = Parser.decode("""{"messageType":"field","userId":"42","fields":[{"fieldName":"north"}],"requires":[]}""")
        assertTrue(fields is Fields)
        assertEquals("42", (fields as Fields).userId)
        assertEquals(1, fields.fields.size)

        // This is a round trip: whatever Parser.gson writes for a FieldAck must carry enough for
        // decode to choose FieldAck again.
        val sent = Parser.gson.toJson(FieldAck())
        assertTrue(Parser.decode(sent) is FieldAck)

        // An unknown messageType and a missing one both give null rather than an exception.
        assertNull(Parser.decode("""{"messageType":"bye"}"""))
        assertNull(Parser.decode("""{"deviceName":"GS-1"}"""))
    }
}
