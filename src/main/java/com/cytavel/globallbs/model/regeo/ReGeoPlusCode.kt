package com.cytavel.globallbs.model.regeo

/**
 * regeoplus
 */
data class ReGeoPlusCode(
    var globalCode: String = "",
    var compoundCode: String = "",
    var valid: String = ""
)
