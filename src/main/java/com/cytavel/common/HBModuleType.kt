/*
 * Categorizes a module as splash, business or library, as reported by getModuleType.
 */
package com.cytavel.common

enum class HBModuleType {
    SPLASH,
    BUSINESS,
    LIBRARY
}
