/*
 * Pairs an experiment id with a version string; both are nullable and default to empty.
 */
package com.cytavel.abtest.core.bean

data class ExperimentVersion(
    val version: String? = "",
    val experimentId: String? = ""
)
