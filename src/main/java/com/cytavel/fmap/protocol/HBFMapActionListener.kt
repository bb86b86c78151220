package com.cytavel.fmap.protocol

/**
 * Actions callback
 *
 */
interface HBFMapActionListener {
    /**
     * Action callback
     *
     * @param params Parameters of the action
     */
    fun onActionCallback(params: Map<String, Any>)
}
