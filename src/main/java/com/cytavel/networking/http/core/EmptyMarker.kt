/*
 * Declares a class with no members, state or behavior.
 */
package com.cytavel.networking.http.core

class EmptyMarker
