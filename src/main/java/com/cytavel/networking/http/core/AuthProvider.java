/*
 * Supplies the ticket, token and client id used for request authentication; each may be null.
 */
package com.cytavel.networking.http.core;

import org.jetbrains.annotations.Nullable;

/**
 * <p>
 * 接口参数鉴权,包括ticket/token/clientId
 */
public interface AuthProvider {

    @Nullable
    String getTicket();

    @Nullable
    String getToken();

    @Nullable
    String getClientId();

}
