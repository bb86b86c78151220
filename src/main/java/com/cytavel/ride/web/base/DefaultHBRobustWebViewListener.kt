/*
 * Concrete listener that overrides nothing, so all callbacks keep the interface defaults.
 */
package com.cytavel.ride.web.base

class DefaultHBRobustWebViewListener : HBRobustWebViewListener {
}
