/*
 * Groups string constants: environment tags in IEnvironment and LBS server base URLs in LBSServer.
 */
package com.cytavel.globallbs.utils

class HLGConstants {
    object IEnvironment {
        const val TEST = "devTest"

        const val DEV = "dev"

        const val VUAT = "vuat"

        const val PRE = "pre"

        const val PRO = "pro"

        const val UAT = "uat"

        const val FAT = "fat"
    }

    /**
     * Only the pro, pre, uat and fat environments have a server constant here; TEST, DEV and VUAT
     * have none.
     */
    interface LBSServer {
        companion object {
            const val LBS_SERVER_PRO = "https://lbs-sg.example/api"

            const val LBS_SERVER_PRE = "https://pre-lbs-sg.example/api"

            const val LBS_SERVER_UAT = "https://uat-lbs-sg.example/api"

            const val LBS_SERVER_FAT = "https://fat-lbs-sg.example/api"
        }
    }
}
