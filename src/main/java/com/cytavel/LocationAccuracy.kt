/*
 * Lists the location accuracy levels as plain enum constants.
 */
package com.cytavel

enum class LocationAccuracy {
    FINE,
    COARSE,
    HIGH,
    MEDIUM,
    LOW
}
