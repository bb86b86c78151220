/*
 * Single-method callback; each implementer defines what refresh does.
 */
package com.cytavel.anole.web.gmap;

public interface MapRefreshListener {
    void refresh();
}
