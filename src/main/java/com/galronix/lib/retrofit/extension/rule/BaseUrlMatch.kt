package com.galronix.lib.retrofit.extension.rule

/**
 * Matches the one base URL a rule was made for.
 */
class BaseUrlMatch(private val baseUrl: String?) : UrlMatch {

    override fun match(url: String): Boolean = url == baseUrl
}
