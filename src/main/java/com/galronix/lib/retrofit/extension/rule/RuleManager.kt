/*
 * Keeps an ordered, process-wide list of UrlRule objects. A URL lookup returns the first rule
 * whose match accepts the URL, so addFirst gives a rule priority over rules already added. Both
 * getService overloads throw when no rule is found, and they call create on the Retrofit directly.
 */
package com.galronix.lib.retrofit.extension.rule

import android.annotation.SuppressLint

@SuppressLint("StaticFieldLeak")
object RuleManager {

    private val rules = ArrayList<UrlRule>()

    fun addLast(rule: UrlRule) {
        rules.add(rule)
    }

    fun addFirst(rule: UrlRule) {
        rules.add(0, rule)
    }

    fun getRuleByName(ruleName: String): UrlRule? {
        return rules.find { it.name == ruleName }
    }

    fun getRuleByUrl(url: String): UrlRule? {
        return rules.find { it.match(url) }
    }

    fun <T> getService(url: String, service: Class<T>): T {
        val rule = getRuleByUrl(url)
        val retrofit = rule!!.getRetrofit(url)
        return retrofit.create(service)
    }

    fun <T> getService(ruleName: String, url: String, service: Class<T>): T {
        val rule = getRuleByName(ruleName)
        val retrofit = rule!!.getRetrofit(url)
        return retrofit.create(service)
    }
}
