/*
 * Wraps an optional lambda as an ExperimentListener; a null lambda makes every notification do
 * nothing.
 */
package com.cytavel.abtest.core

import com.cytavel.abtest.core.bean.Experiment

internal class CallbackFunctionAdapter(private val callback: ((List<Experiment>?) -> Unit)?): ExperimentListener {

    override fun onExperimentsLoaded(result: List<Experiment>?) {
        callback?.invoke(result)
    }
}
