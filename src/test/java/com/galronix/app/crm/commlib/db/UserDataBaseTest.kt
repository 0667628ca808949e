/*
 * Checks that users, mixed fields and requirements live in a database tied to the current user,
 * and that the content provider returns that user's rows. The test saves two users and switches
 * between them, then works with fields and requirements through their singletons. It finally
 * checks the per-user database file and queries the provider by user id.
 */
package com.galronix.app.crm.commlib.db

import android.net.Uri
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.db.field.MixField
import com.galronix.app.crm.commlib.db.field.MixFieldDataSourse
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.db.require.RequireInfoDataSource
import com.galronix.app.crm.commlib.db.user.UserInfo
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserDataBaseTest {

    /**
     * The id goes in the fifteenth constructor argument and a phone number built from it goes in
     * the thirteenth; all other arguments are null.
     */
    private fun user(id: String) = UserInfo(null, null, null, null, "User $id", null, null, null, null, null, null, null,
        "1380000$id", null, id, null, null, null, null, null, null)

    @Test
    fun fieldsAndRequirementsAreKeptInTheCurrentUsersDatabase() {
        val app = RuntimeEnvironment.getApplication()
        AppConfig.application = app
        val users = UserInfoDataSourse.getInstance()
        // Both users are saved, and the current one is switched twice, so the check shows that the
        // last call wins.
        users.saveUserInfo(user("42"), user("43"))
        users.setUserInfoAsCurrent("43")
        users.setUserInfoAsCurrent("42")
        assertEquals("42", users.currentUserInfo?.id)

        val fields = MixFieldDataSourse.getInstance()
        // By the assertions below, a field with no fieldId is returned as local and one with
        // fieldId "f9" as online.
        fields.saveMixField(MixField().apply { requireId = "r1"; localIndex = 1; name = "north" },
            MixField().apply { requireId = "r1"; localIndex = 2; fieldId = "f9"; name = "south" })
        assertEquals(listOf("north"), fields.getLocalField("r1").map { it.name })
        assertEquals(listOf("south"), fields.getOnlineField("r1").map { it.name })
        // Local fields are deleted by requirement id and local index, so only "north" (index 1)
        // goes.
        fields.deleteLocalField("r1", 1)
        assertEquals(emptyList<String>(), fields.getLocalField("r1").map { it.name })

        val requires = RequireInfoDataSource.getInstance().getRequireInfoDao()
        // A requirement is found by its id together with from_page, so the same id under
        // REQUIRE_LIST returns null.
        requires.insertRequire(Require().apply { requirement_id = "r1"; from_page = Require.MY_REQUIRE; requirement_name = "Spring spraying" })
        assertEquals("Spring spraying", requires.getRequire("r1", Require.MY_REQUIRE)?.requirement_name)
        assertNull(requires.getRequire("r1", Require.REQUIRE_LIST))
        // The file name carries the current user's id, 42, which is the last user set as current
        // above.
        assertEquals(app.getDatabasePath("survey_42.db").exists(), true)

        // other apps read the user's uploaded fields through the provider
        val cursor = app.contentResolver.query(
            Uri.parse("content://${ProviderConst.AUTHORITY}/${ProviderConst.TABLE_FIELD}/42"), null, null, arrayOf("0"), null)!!
        // Closes the cursor even if an assertion fails.
        cursor.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("south", it.getString(it.getColumnIndexOrThrow("name")))
        }
    }
}
