/*
 * Declares one entry point for raising an event by integer type with an untyped payload.
 */
package com.cytavel.hb.logoracle.service

interface IEventEmitter {

    fun fire(eventType: Int, data: Any?)
}
