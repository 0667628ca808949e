/*
 * Singleton object with no members, so it can only be referenced by name.
 */
package com.galronix.app.survey.bean

object RefreshList {

}
