/*
 * Declares an empty final class that holds no state or behavior.
 */
package com.cytavel.overseas.allpay.jaltalio;

public final class JaltaLioStub {
}
