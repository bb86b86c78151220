/*
 * Provides open and close callbacks that do nothing when called.
 */
package com.cytavel.networking.event

class EmptyListener {

    fun onOpen() {

    }

    fun onClose() {

    }

}
