/*
 * Final class with no members; it holds nothing and cannot be subclassed.
 */
package com.cytavel.anole.tasks.google.apis;

public final class GoogleApisConfig {
}
