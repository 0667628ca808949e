/*
 * Applies a rename to a Field2 in place: it sets the new name, marks the field for update, stamps
 * update_time in Unix seconds, and copies the crop shape and landform from tags on root. A null
 * field, or tags holding other types, makes the call throw.
 */
package com.galronix.app.survey.field.list

import android.view.View
import com.galronix.app.crm.commlib.db.crops.LandFormType
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.CropShapeType
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.util.Util
import io.reactivex.functions.Consumer
import java.math.BigDecimal

internal class RenamePlotConsumer(val plotName: String, val root: View) : Consumer<Field2> {
    override fun accept(t: Field2?) {
        with(t!!) {
            setField_name(plotName)
            isNeedUpdate = true
            // Kept before the tag overwrites it, so that the change away from landform 2 can be
            // detected below.
            val oldLandform = landform
            cropShapeType = root.getTag(R.id.tag_cropshapetype) as CropShapeType
            landform = root.getTag(R.id.tag_landformtype) as LandFormType
            update_time = System.currentTimeMillis() / 1000
            //地貌类型由2改为其他类型时，按坡度换算面积
            if (oldLandform.landform_id.toInt() == 2 && landform.landform_id.toInt() != 2) {
                // Leaving landform 2 scales the area by Util.getCosValue(slope), rounded half-up
                // to two places, then clears the slope; for example, "100" with a value of 0.5
                // becomes "50.00".
                mapPoint.borderArea = BigDecimal(mapPoint.borderArea.toDouble()
                        * Util.getCosValue(slope.toDouble())).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                field_area = mapPoint.borderArea
                slopeRate = 0
                slope = 0
            }
        }
    }
}
