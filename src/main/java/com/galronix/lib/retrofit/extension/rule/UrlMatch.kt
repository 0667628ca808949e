/*
 * Predicate that GeneralUrlRule.match delegates to when deciding URL ownership.
 */
package com.galronix.lib.retrofit.extension.rule

interface UrlMatch {

    fun match(url: String): Boolean
}
