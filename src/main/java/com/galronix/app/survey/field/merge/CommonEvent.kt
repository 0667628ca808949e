package com.galronix.app.survey.field.merge

/**
 * An event posted on the bus once a field tool is done; action names what was done, for example
 * Const.DIVIDE_FIELD or Const.MERGE_FIELD.
 */
class CommonEvent(val action: String)
