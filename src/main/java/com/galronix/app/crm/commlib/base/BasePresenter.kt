/*
 * Presenter contract with a single start entry point for callers.
 */
package com.galronix.app.crm.commlib.base

interface BasePresenter {
    fun start()
}
