/*
 * Binds one BaseStation to a list row: the icon's enabled state follows checked, the distance gets
 * an "m" suffix, and the name is shown as given.
 */
package com.galronix.app.dgps.remote.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.dgps.R
import com.galronix.app.dgps.remote.service.bean.BaseStation

class BaseStationViewHolder(val view: View) : RecyclerView.ViewHolder(view){

    /**
     * Looks up each view again on every bind; a distance of 120, for example, shows as "120m".
     */
    fun bindData(baseStation: BaseStation){
        (itemView.findViewById(R.id.iv) as ImageView).isEnabled = baseStation.checked
        (itemView.findViewById(R.id.tvDistance) as TextView).text = "${baseStation.distance}m"
        (itemView.findViewById(R.id.tvBasestation) as TextView).text = baseStation.basename

    }
}
