/*
 * Empty class with no members; instances differ from other types by class alone.
 */
package com.galronix.app.survey.bean

class ExitBsLoc
