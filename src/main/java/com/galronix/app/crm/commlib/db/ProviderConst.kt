/*
 * Constants for a content provider: authority, scheme, table names and their match codes.
 */
package com.galronix.app.crm.commlib.db

import android.content.UriMatcher

object ProviderConst {
    val AUTHORITY = "com.galronix.app.survey.db.provider"
    val SCHEMA = "content://"

    val TABLE_REQUIRE = "require"
    val TABLE_FIELD = "MixField"

    val REQUIRE_CODE = 1
    val FIELD_CODE = 2
    /**
     * '#' matches one numeric segment, so require/5 under the authority maps to 1 and MixField/5
     * maps to 2.
     */
    val uriMather: UriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI(AUTHORITY, "$TABLE_REQUIRE/#", REQUIRE_CODE)
        addURI(AUTHORITY, "$TABLE_FIELD/#", FIELD_CODE)
    }

    val USERID = "userId"
}
