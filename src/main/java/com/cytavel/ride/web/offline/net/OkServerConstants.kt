/*
 * Holds the base API addresses per environment; FAT reuses the UAT address.
 */
package com.cytavel.ride.web.offline.net

class OkServerConstants  {

    companion object {
        const val SERVER_UAT = "https://uat.service.example/api"

        const val SERVER_FAT = SERVER_UAT

        const val SERVER_PRO = "https://service.example/api"
    }


}
