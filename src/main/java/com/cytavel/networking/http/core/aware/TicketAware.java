/*
 * Marks an object whose ticket AwareDispatcher sets from the user info provider.
 */
package com.cytavel.networking.http.core.aware;

public interface TicketAware {

    String getTicket();

    void setTicket(String ticket);
}
