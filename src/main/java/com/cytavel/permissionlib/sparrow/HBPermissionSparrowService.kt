/*
 * Bridges Flutter permission calls to a lazily created PermissionRequester that both methods
 * share. Each method reads an Int under "data" from the entity params and returns its result
 * through the entity callback, and does nothing when the activity or params is null.
 */
package com.cytavel.permissionlib.sparrow

import com.cytavel.permissionlib.request.PermissionRequester
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import sparrow.FlutterService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

@SparrowService("flutterPermission")
class HBPermissionSparrowService : FlutterService() {
    private val permissionManager by lazy {
        PermissionRequester()
    }

    @SparrowMethod("requestPermissions")
    fun requestPermissions(serviceEntity: ServiceEntity) {
        (serviceEntity.activity ?: return).let { activity ->
            serviceEntity.params?.let {
                // The cast throws if "data" is absent or not an Int.
                val data = it["data"] as Int
                // The result reaches Flutter only when the requester invokes this lambda.
                permissionManager.requestPermission(activity, data) {
                    serviceEntity.callback.onSuccess(it)
                }
            }
        }
    }

    @SparrowMethod("checkPermissionServiceStatus")
    fun checkPermissionServiceStatus(serviceEntity: ServiceEntity) {
        (serviceEntity.activity ?: return).let { activity ->
            serviceEntity.params?.let {
                val data = it["data"] as Int
                // Unlike the request, the check returns its status directly, so the callback fires
                // at once.
                val status = permissionManager.checkPermission(activity, data)
                serviceEntity.callback.onSuccess(status)
            }
        }
    }
}
