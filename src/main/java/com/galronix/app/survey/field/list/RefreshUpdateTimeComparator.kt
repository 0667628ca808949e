/*
 * Orders fields by update_time descending by swapping the compareValues arguments, so 200 sorts
 * before 100.
 */
package com.galronix.app.survey.field.list

import com.galronix.app.survey.bean.Field2

internal class RefreshUpdateTimeComparator : Comparator<Field2> {
    override fun compare(o1: Field2, o2: Field2): Int = compareValues(o2.update_time, o1.update_time)
}
