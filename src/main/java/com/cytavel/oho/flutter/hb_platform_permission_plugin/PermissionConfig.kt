/*
 * Settings for one request: a preset type, or null to use the explicit list, plus optional title
 * and text.
 */
package com.cytavel.oho.flutter.hb_platform_permission_plugin

/**
 * Equality and copy only see permissionType, because the other fields are declared in the body.
 */
data class PermissionConfig(val permissionType: PermissionType?) {
  var permissions: ArrayList<String>? = null
  var title:String? = null
  var content:String? = null
}
