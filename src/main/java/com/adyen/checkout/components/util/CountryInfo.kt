package com.adyen.checkout.components.util

/**
 * Information about a country.
 *
 * @property isoCode The ISO country code.
 * @property callingCode The calling code.
 * @property emoji The flag emoji.
 */
data class CountryInfo(
    val isoCode: String,
    val callingCode: String,
    val emoji: String,
)
