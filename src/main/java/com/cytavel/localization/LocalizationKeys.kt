/*
 * Defines constant string keys naming a language and a country value.
 */
package com.cytavel.localization

object LocalizationKeys {

    const val LANGUAGE_KEY = "sp_language"

    const val COUNTRY_KEY = "sp_country"

}
