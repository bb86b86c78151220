/*
 * Declares an empty final class with no members or behavior.
 */
package com.cytavel.hb.web;

public final class WebPlaceholder {
}
