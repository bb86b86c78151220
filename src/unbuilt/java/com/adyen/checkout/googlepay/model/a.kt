/*
 * Maps a card brand code to an uppercase name, or null if it is not recognised.
 */
package com.adyen.checkout.googlepay.model

import com.adyen.checkout.googlepay.a.b

internal object a {

    fun a(brand: String): String? {
        return when {
            // Only the exact lowercase "mc" takes this branch; "MC" falls through to the uppercase
            // lookup in b.a().
            @Suppress("SpellCheckingInspection")
            brand == "mc" -> "MASTERCARD"
            b.a().contains(brand.uppercase()) -> brand.uppercase()
            else -> null
        }
    }
}
