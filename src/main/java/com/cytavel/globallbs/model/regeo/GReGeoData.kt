/*
 * Holds the list of results, which is empty when none are given.
 */
package com.cytavel.globallbs.model.regeo

data class GReGeoData(
        var reGeoCodesList: ArrayList<GReGeoCode> = arrayListOf())
