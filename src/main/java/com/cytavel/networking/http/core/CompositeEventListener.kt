/*
 * Fans each OkHttp call lifecycle event that this class overrides out to an optional single
 * delegate and to a changing set of extra listeners, so one EventListener installed on a client
 * can feed several observers. Every override runs the same three steps: the base EventListener
 * method, then the delegate if set, then each registered listener in the order it was added.
 * Listeners can be added or removed from any thread, even while an event is being dispatched,
 * because the set lives in a copy-on-write list.
 */
package com.cytavel.networking.http.core

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

class CompositeEventListener : EventListener() {
    /**
     * Receives each event before the registered listeners; null means events go only to the list.
     * It is read on every dispatch, so replacing it also affects later events of calls already in
     * flight.
     */
    var delegate: EventListener? = null

    /**
     * Copy-on-write so that forEach walks a snapshot: a listener added or removed during a
     * dispatch causes no ConcurrentModificationException and does not change who gets that event.
     */
    private var listeners = CopyOnWriteArrayList<EventListener>()

    /**
     * Synchronized so two threads adding the same listener cannot both pass the contains check;
     * duplicates are judged by equals, so adding A twice leaves one entry and A gets each event
     * once.
     */
    @Synchronized
    fun addListener(eventListener: EventListener) {
        if (listeners.contains(eventListener)) {
            return
        }
        listeners.add(eventListener)
    }

    /**
     * Removes the first entry equal to the argument, or does nothing if none is present; it takes
     * effect from the next dispatch onward.
     */
    fun removeListener(eventListener: EventListener) {
        listeners.remove(eventListener)
    }

    override fun callEnd(call: Call) {
        // Base hook first, then the delegate, then the list: with delegate D and listeners A then
        // B, callEnd reaches D, A, B in that order.
        super.callEnd(call)
        delegate?.callEnd(call)
        // An exception thrown by any receiver leaves this method at once, so receivers after it do
        // not see the event.
        listeners.forEach {
            it.callEnd(call)
        }
    }

    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)
        delegate?.callFailed(call, ioe)
        listeners.forEach {
            it.callFailed(call, ioe)
        }
    }

    override fun callStart(call: Call) {
        super.callStart(call)
        delegate?.callStart(call)
        listeners.forEach {
            it.callStart(call)
        }
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol)
        delegate?.connectEnd(call, inetSocketAddress, proxy, protocol)
        listeners.forEach {
            it.connectEnd(call, inetSocketAddress, proxy, protocol)
        }
    }

    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        delegate?.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        listeners.forEach {
            it.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        }
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        super.connectStart(call, inetSocketAddress, proxy)
        delegate?.connectStart(call, inetSocketAddress, proxy)
        listeners.forEach {
            it.connectStart(call, inetSocketAddress, proxy)
        }
    }

    override fun connectionAcquired(call: Call, connection: Connection) {
        super.connectionAcquired(call, connection)
        delegate?.connectionAcquired(call, connection)
        listeners.forEach {
            it.connectionAcquired(call, connection)
        }
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        super.connectionReleased(call, connection)
        delegate?.connectionReleased(call, connection)
        listeners.forEach {
            it.connectionReleased(call, connection)
        }
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        super.dnsEnd(call, domainName, inetAddressList)
        delegate?.dnsEnd(call, domainName, inetAddressList)
        listeners.forEach {
            it.dnsEnd(call, domainName, inetAddressList)
        }
    }

    override fun dnsStart(call: Call, domainName: String) {
        super.dnsStart(call, domainName)
        delegate?.dnsStart(call, domainName)
        listeners.forEach {
            it.dnsStart(call, domainName)
        }
    }

    /**
     * byteCount is passed through as OkHttp reports it, so every receiver sees the same total for
     * the request body.
     */
    override fun requestBodyEnd(call: Call, byteCount: Long) {
        super.requestBodyEnd(call, byteCount)
        delegate?.requestBodyEnd(call, byteCount)
        listeners.forEach {
            it.requestBodyEnd(call, byteCount)
        }
    }

    override fun requestBodyStart(call: Call) {
        super.requestBodyStart(call)
        delegate?.requestBodyStart(call)
        listeners.forEach {
            it.requestBodyStart(call)
        }
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)
        delegate?.requestHeadersEnd(call, request)
        listeners.forEach {
            it.requestHeadersEnd(call, request)
        }
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)
        delegate?.requestHeadersStart(call)
        listeners.forEach {
            it.requestHeadersStart(call)
        }
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        super.responseBodyEnd(call, byteCount)
        delegate?.responseBodyEnd(call, byteCount)
        listeners.forEach {
            it.responseBodyEnd(call, byteCount)
        }
    }

    override fun responseBodyStart(call: Call) {
        super.responseBodyStart(call)
        delegate?.responseBodyStart(call)
        listeners.forEach {
            it.responseBodyStart(call)
        }
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)
        delegate?.responseHeadersEnd(call, response)
        listeners.forEach {
            it.responseHeadersEnd(call, response)
        }
    }

    override fun responseHeadersStart(call: Call) {
        super.responseHeadersStart(call)
        delegate?.responseHeadersStart(call)
        listeners.forEach {
            it.responseHeadersStart(call)
        }
    }

    /**
     * handshake is nullable and forwarded as is, so each receiver must handle null itself.
     */
    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        super.secureConnectEnd(call, handshake)
        delegate?.secureConnectEnd(call, handshake)
        listeners.forEach {
            it.secureConnectEnd(call, handshake)
        }
    }

    override fun secureConnectStart(call: Call) {
        super.secureConnectStart(call)
        delegate?.secureConnectStart(call)
        listeners.forEach {
            // OkHttp can report events for different calls from different threads, so any listener
            // here may be invoked concurrently and must tolerate that.
            it.secureConnectStart(call)
        }
    }
}
