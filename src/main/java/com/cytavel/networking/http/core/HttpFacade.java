/*
 * Declares a final class with no members.
 */
package com.cytavel.networking.http.core;

public final class HttpFacade {
}
