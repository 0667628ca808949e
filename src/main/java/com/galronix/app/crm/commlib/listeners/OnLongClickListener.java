/*
 * Callback taking the pressed view and its position; its method is named onClick.
 */
package com.galronix.app.crm.commlib.listeners;

import android.view.View;

public interface OnLongClickListener {
    void onClick(View view, int position);
}
