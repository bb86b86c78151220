/*
 * Empty final class with no members, in the widget package.
 */
package com.cytavel.common.widget;

public final class Placeholder {}
