// Stand-in for the PayPal Android SDK (com.paypal.android corepayments / paypal-web-payments 1.x,
// not served by Maven Central).
package com.paypal.android.corepayments

/** The merchant's client id and the PayPal environment it belongs to. */
class CoreConfig(val clientId: String, val environment: Environment)

enum class Environment { LIVE, SANDBOX }
