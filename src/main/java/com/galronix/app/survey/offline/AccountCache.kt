/*
 * Keeps a JSON list of accounts in an SPUtils preferences file so that a user can sign in while
 * offline. cacheAccount marks the account with server type "EAV", drops any stored entry with the
 * same user name and type, and writes the list back. offlineLogin reads the same list and checks
 * the name and password against entries of that type. Both methods parse with Gson and swallow any
 * exception.
 */
package com.galronix.app.survey.offline

import com.blankj.utilcode.util.SPUtils
import com.galronix.app.survey.offline.bean.Account
import com.google.gson.reflect.TypeToken
import com.google.gson.Gson

object AccountCache {
    private const val SPNAME = "account_cache"
    private const val ACCOUNTS = "accounts"

    const val LOGIN_SUCCESS = 0
    const val ERROR_ACCOUNT_OR_PWD = 1
    const val ERROR_NO_ACCOUNT = 2

    fun cacheAccount(account: Account) {
        val cacheSpUtils = SPUtils.getInstance(SPNAME)
        val accountsStr: String = cacheSpUtils.getString(ACCOUNTS, "")
        val gson = Gson()
        // This is set before the filter below, so the duplicate check compares against the type
        // the entry is saved with.
        account.serverType = "EAV"
        try {
            val listType = object : TypeToken<List<Account>>() {}.type
            val accountList: List<Account>? = gson.fromJson(accountsStr, listType)
            val newAccounts = ArrayList<Account>()
            if (!accountList.isNullOrEmpty()) {
                newAccounts.addAll(accountList)
            }
            if (!accountList.isNullOrEmpty()) {
                val accounts =
                    accountList.filter { it.userName == account.userName && it.serverType == account.serverType }
                if (accounts.isNotEmpty()) {
                    // This keeps one entry per user. For example, with A and B stored, caching A
                    // again leaves B followed by the new A.
                    newAccounts.removeAll(accounts)
                }
            }
            newAccounts.add(account)
            cacheSpUtils.put(ACCOUNTS, gson.toJson(newAccounts))
        } catch (ignored: Exception) {
        }
    }

    /**
     * Returns the matching cached [Account], or [ERROR_ACCOUNT_OR_PWD] / [ERROR_NO_ACCOUNT];
     * [ERROR_NO_ACCOUNT] when the cache cannot be read.
     */
    fun offlineLogin(userName: String?, pwd: String?): Any {
        val cacheSpUtils = SPUtils.getInstance(SPNAME)
        val accountsStr: String = cacheSpUtils.getString(ACCOUNTS, "")
        val gson = Gson()
        try {
            val listType = object : TypeToken<List<Account>>() {}.type
            val accountList: List<Account>? = gson.fromJson(accountsStr, listType)
            // No list or no name match returns ERROR_NO_ACCOUNT, and a name match with the wrong
            // password returns ERROR_ACCOUNT_OR_PWD. Otherwise the first matching Account is
            // returned, so callers must check the result's type.
            return if (!accountList.isNullOrEmpty()) {
                val isAccountExit =
                    accountList.filter { it.userName == userName && it.serverType == "EAV" }.isNotEmpty()
                if (isAccountExit) {
                    val accounts =
                        accountList.filter { it.userName == userName && it.pwd == pwd && it.serverType == "EAV" }
                    if (accounts.isEmpty()) {
                        ERROR_ACCOUNT_OR_PWD
                    } else {
                        accountList.filter { it.userName == userName && it.pwd == pwd && it.serverType == "EAV" }[0]
                    }
                } else {
                    ERROR_NO_ACCOUNT
                }
            } else {
                ERROR_NO_ACCOUNT
            }
        } catch (ignored: Exception) {
            return ERROR_NO_ACCOUNT
        }
    }
}
