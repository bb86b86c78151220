/*
 * Serves as a bound, mutable reference to the configuration property of one ConfigurationHolder:
 * get and set go straight to that holder, while name, owner class and JVM getter signature are
 * fixed strings.
 */
package com.cytavel.configcenterclient

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ConfigurationPropertyReference(receiver: ConfigurationHolder) : MutablePropertyReference0(receiver) {

    override fun get(): Any? = (boundReceiver as ConfigurationHolder).configuration

    override fun getName(): String {
        return "configuration"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(ConfigurationHolder::class.java)
    }

    override fun getSignature(): String {
        return "getConfiguration()Lcom/cytavel/configcenterclient/Configuration;"
    }

    /**
     * The cast to non-null Configuration throws ClassCastException or NullPointerException for
     * null or other types.
     */
    override fun set(value: Any?) {
        (boundReceiver as ConfigurationHolder).configuration = value as Configuration
    }
}
