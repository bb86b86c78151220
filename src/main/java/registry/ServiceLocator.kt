/*
 * Exposes the event, network and storage services as static methods, each returning the object
 * from MethodBridge.getInstance() typed as the interface the caller needs.
 */
package registry

import app.bridge.MethodBridge
import ce.EventService
import ce.MethodInvoker
import ce.ResultInvoker

class ServiceLocator {
    companion object {


        @JvmStatic
        fun getEventService(): EventService {
            return MethodBridge.getInstance()
        }

        @JvmStatic
        fun getNetworkService(): ResultInvoker {
            return MethodBridge.getInstance()
        }

        @JvmStatic
        fun getStorageService(): MethodInvoker {
            return MethodBridge.getInstance()
        }
    }
}
