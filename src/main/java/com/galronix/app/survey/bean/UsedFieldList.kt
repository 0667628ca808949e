/*
 * Holds a list of Field2 items and whether more can be loaded.
 */
package com.galronix.app.survey.bean

class UsedFieldList(var field2s: List<Field2>, var isLoadMore: Boolean)
