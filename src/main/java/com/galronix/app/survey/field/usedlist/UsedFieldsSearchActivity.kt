/*
 * Keeps its own list of chosen fields, seeded from Const.choseFieldList, and toggles an entry each
 * time a row is tapped. The presenter owns the result list, feld2List, and fills it through the
 * listView callbacks; the adapter draws that list against the chosen fields after every change.
 * Const.choseFieldList itself is never changed here; the selection leaves only through the result
 * intent.
 */
package com.galronix.app.survey.field.usedlist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.field.usedlist.frag.FieldListContract
import com.galronix.app.survey.field.usedlist.frag.FieldListPresenter
import com.galronix.app.survey.modles.FieldRepository
import com.galronix.app.survey.util.Const
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import com.google.gson.Gson
import rallatia.Tip

/**
 * Searches a requirement's fields by keyword (name or id, through FieldListPresenter in the
 * caller's mode) and lets the user choose among them, starting from Const.choseFieldList. Done
 * returns the chosen fields as a JSON list under Const.KEY_DATA with RESULT_OK.
 */
class UsedFieldsSearchActivity : KtBaseActivity() {

    private lateinit var require: Require
    /**
     * Stays 0 when the caller passes no KEY_FROM.
     */
    private var from = 0
    private lateinit var presenter: FieldListContract.Presenter
    private lateinit var adapter: UsedField2Adapter
    /**
     * Chosen fields are matched by id plus localIndex, not by object identity.
     */
    private val choseFields = ArrayList<Field2>()

    /**
     * Created as a field, so it exists before initViews hands it to FieldListPresenter.
     */
    private val listView = object : FieldListContract.view {
        override fun showShortMessage(msg: String) = this@UsedFieldsSearchActivity.showShortMessage(msg)

        override fun getLifecycleOwner(): LifecycleOwner = this@UsedFieldsSearchActivity

        override fun getContractUsedFieldListSuccess(data: List<Field2>) {
            // Page 1 replaces the list; any other page appends to it.
            if (presenter.getPage() == 1) presenter.feld2List.clear()
            presenter.feld2List.addAll(data)
            // initMap is called before each redraw, both here and after a tap.
            adapter.initMap()
            adapter.notifyDataSetChanged()
        }

        override fun getContractUsedFieldListFailed() {}

        override fun showRefreshLoading() {
            // Skips showing a loading tip when one is already up, so repeated refreshes don't
            // stack them.
            if (!Tip.isShowing()) Tip.showLoading(this@UsedFieldsSearchActivity)
        }

        override fun stop() {}

        override fun delayDismiss() {
            Tip.delayDismiss(1800L)
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_used_fields_search

    override fun initArguments(savedInstanceState: Bundle?) {
        // The cast throws if the extra is missing, so start this screen through launchForResult.
        require = intent.getSerializableExtra(Const.KEY_DATA) as Require
        from = intent.getIntExtra(Const.KEY_FROM, 0)
        // A copy of the shared list's entries, so toggling here leaves Const.choseFieldList alone,
        // and leaving without Done discards the changes.
        choseFields.addAll(Const.choseFieldList)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The presenter gets require, its contract type and from; listView above receives its
        // callbacks.
        presenter = FieldListPresenter(listView, FieldRepository(), require.contract_type, require, from)
        // The adapter is given the presenter's list and choseFields; both are changed in place
        // below before each redraw.
        adapter = UsedField2Adapter(this, presenter.feld2List, choseFields, from)
        adapter.setOnItemClickListener { _, _, position, _ ->
            val field = presenter.feld2List[position]
            // Example: with field F at localIndex 2 chosen, a tap removes it and a second tap adds
            // it back; F at localIndex 3 counts as a different field.
            val chosen = choseFields.filter { TextUtils.equals(it.id, field.id) && it.localIndex == field.localIndex }
            if (chosen.isEmpty()) choseFields.add(field) else choseFields.removeAll(chosen)
            adapter.initMap()
            adapter.notifyDataSetChanged()
        }
        val recyclerView = findViewById<RecyclerView>(R.id.rv_fields)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        val etSearch = findViewById<EditText>(R.id.et_search)
        // Any editor action, whatever its id, starts a new search with the trimmed text; returning
        // true consumes the action.
        etSearch.setOnEditorActionListener { _, _, _ ->
            presenter.refresh(etSearch.text.toString().trim())
            true
        }
        findViewById<TextView>(R.id.tv_done).setOnNoDoubleClickListener {
            // The result holds the whole selection as JSON, including fields chosen before this
            // screen opened.
            setResult(Activity.RESULT_OK, Intent().putExtra(Const.KEY_DATA, Gson().toJson(choseFields)))
            finish()
        }
        // The first load uses an empty keyword, before the user types.
        presenter.refresh("")
    }

    companion object {
        fun launchForResult(activity: Activity, requestCode: Int, require: Require, from: Int) {
            val intent = Intent(activity, UsedFieldsSearchActivity::class.java)
            // Stored as a Serializable extra; initArguments reads it back with
            // getSerializableExtra.
            intent.putExtra(Const.KEY_DATA, require)
            intent.putExtra(Const.KEY_FROM, from)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
