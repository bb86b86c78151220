/*
 * Callback that receives a typed success result, plus retry, error and cancel hooks.
 */
package net.ellazo;

public interface ApiCallback<T> extends ApiTask.Callback2 {

    void onApiSuccess(T result);

}
