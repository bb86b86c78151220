/*
 * Holds one native-view event and flattens it into a string map; viewType and viewId are always
 * present, while errorMsg and rect are added only when non-null.
 */
package com.cytavel.hb.web.obnolix.core

/**
 * desc   : 事件model
 */
data class EventModel (
    val viewId: String,
    val viewType: String,
    val errorMsg: String? = null,
    val rect: String? = null
) {

    fun toMap(): HashMap<String, String> {
        val map: HashMap<String, String> = HashMap<String, String>()
        map["viewType"] = viewType
        map["viewId"] = viewId
        if (errorMsg != null) {
            map["errorMsg"] = errorMsg
        }
        if (rect != null) {
            map["rect"] = rect
        }
        return map
    }
}
