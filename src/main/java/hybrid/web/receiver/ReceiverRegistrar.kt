package hybrid.web.receiver

import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.anole.web.gmap.receiver.ContainerCloseReceiver
import com.cytavel.anole.web.gmap.receiver.ReLoadWebUrlReceiver
import com.cytavel.anole.web.gmap.receiver.WebDomReadyReceiver
import webcontainer.WebViewOptions

/**
 * Owns three local broadcast receivers for a web container and attaches them to, or detaches them
 * from, the process's LocalBroadcastManager. The receivers are built once in the constructor from
 * the options and the DOM-ready callback. As a result, unregister removes exactly the instances
 * that register added, so the two calls should be paired on the same registrar.
 */
internal class ReceiverRegistrar(opts: WebViewOptions, onDomReady: () -> Unit) {
    private val mDomReadyReceiver: WebDomReadyReceiver
    private val mReLoadWebUrlReceiver: ReLoadWebUrlReceiver
    private val mContainerCloseReceiver: ContainerCloseReceiver

    init {
        mDomReadyReceiver = WebDomReadyReceiver(onDomReady)
        mReLoadWebUrlReceiver = ReLoadWebUrlReceiver(opts)
        mContainerCloseReceiver = ContainerCloseReceiver(opts)
    }

    /**
     * Each receiver listens to one action: DOM_READY_RECEIVER, RIDE_ACTION_HOME_LOAD_URL and
     * ANTOM_CONTAINER_CLOSE, in that order.
     */
    fun register(context: Context) {
        val localBroadcastManager = LocalBroadcastManager.getInstance(
            context
        )
        localBroadcastManager.registerReceiver(
            mDomReadyReceiver, IntentFilter("DOM_READY_RECEIVER")
        )
        localBroadcastManager.registerReceiver(
            mReLoadWebUrlReceiver,
            IntentFilter("RIDE_ACTION_HOME_LOAD_URL")
        )
        localBroadcastManager.registerReceiver(
            mContainerCloseReceiver,
            IntentFilter("ANTOM_CONTAINER_CLOSE")
        )
    }

    /**
     * Drops every filter registered for each of the three receivers.
     */
    fun unregister(context: Context) {
        val localBroadcastManager = LocalBroadcastManager.getInstance(
            context
        )
        localBroadcastManager.unregisterReceiver(mDomReadyReceiver)
        localBroadcastManager.unregisterReceiver(mReLoadWebUrlReceiver)
        localBroadcastManager.unregisterReceiver(mContainerCloseReceiver)
    }
}
