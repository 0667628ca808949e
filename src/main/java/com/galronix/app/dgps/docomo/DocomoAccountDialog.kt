/*
 * Shows a dialog that asks for a user ID and password, prefilled from private shared preferences.
 * Tapping confirm with either field blank after trimming shows a toast and leaves the dialog open.
 * Otherwise the texts are stored, the dialog closes, and the listener, if one is set, gets the
 * trimmed values. The close icon and the cancel button only dismiss the dialog, without saving
 * anything or calling the listener.
 */
package com.galronix.app.dgps.docomo

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.galronix.app.dgps.R
import com.galronix.app.dgps.ble.view.BaseDialog

class DocomoAccountDialog(context: Context) : BaseDialog(context) {
    /**
     * Name of the shared-preferences file that holds the saved ID and password between runs.
     */
    private val DOCOMO_ACCOUNT = "DOCOMO_ACCOUNT"
    private var listener: DocomoAccountConfirmListener? = null
    fun setListener(listener: DocomoAccountConfirmListener?) { this.listener = listener }

    init {
        initViews()
    }

    private fun initViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_docomo_account, null)
        setContentView(view)

        view.findViewById<TextView>(R.id.tvTitle).setText(R.string.input_docomo_account)
        view.findViewById<LinearLayout>(R.id.llRight).setOnClickListener { v -> dismiss() }

        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener { v -> dismiss() }

        // The back key and outside touches cannot close the dialog, so it ends only through its
        // close icon, cancel or confirm.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        val pref = context.getSharedPreferences(DOCOMO_ACCOUNT, Context.MODE_PRIVATE)
        val gs_docomo_id = pref.getString("GS_DOCOMO_ID", "")
        val gs_docomo_pw = pref.getString("GS_DOCOMO_PW", "")

        // Both stored values must be non-empty to prefill; if only one is saved, both fields stay
        // blank.
        if (gs_docomo_id != "" && gs_docomo_pw != "") {
            findViewById<EditText>(R.id.etUserId).setText(gs_docomo_id)
            findViewById<EditText>(R.id.etPassword).setText(gs_docomo_pw)
        }

        view.findViewById<Button>(R.id.btn_confirm).setOnClickListener { v ->
            if (findViewById<EditText>(R.id.etUserId).text.toString().trim().isEmpty()
                || findViewById<EditText>(R.id.etPassword).text.toString().trim().isEmpty()
            ) {
                Toast.makeText(context, R.string.please_input_docomo_account, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Stored untrimmed, so " abc " is prefilled next time as " abc ", while the listener
            // receives "abc".
            pref.edit().putString("GS_DOCOMO_ID", findViewById<EditText>(R.id.etUserId).text.toString()).apply()
            pref.edit().putString("GS_DOCOMO_PW", findViewById<EditText>(R.id.etPassword).text.toString()).apply()

            dismiss()
            if (listener != null)
                listener!!.onAccountConfirm(
                    findViewById<EditText>(R.id.etUserId).text.toString().trim(),
                    findViewById<EditText>(R.id.etPassword).text.toString().trim()
                )
        }
    }
}
