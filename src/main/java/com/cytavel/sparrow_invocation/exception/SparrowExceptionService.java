package com.cytavel.sparrow_invocation.exception;

/**
 * exception inner service for upload error
 */
public interface SparrowExceptionService {

    /**
     * Receives the error text and stack trace sent from the Dart side.
     */
    void onException(String errorMsg, String stackTrace);

}
