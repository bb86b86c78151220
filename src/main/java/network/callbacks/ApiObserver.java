/*
 * Turns an RxJava stream of HiResponse<T> into success, failure and token-invalid callbacks.
 * onNext sorts each response by its success and token-error flags. onError maps the thrown
 * exception to an ErrorCodes constant and reports a failure with an empty message and null data.
 * Each outcome goes first to the optional BaseCallback given to the constructor, if it implements
 * the matching interface. It then goes to this class's overridable hooks, most of which are empty.
 */
package network.callbacks;

import com.cytavel.networking.http.core.callback.BaseCallback;

import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.networking.http.exception.DataErrorException;
import com.cytavel.networking.http.exception.HttpErrorCodeException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import network.support.ErrorCodes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.HttpException;

public abstract class ApiObserver<T> implements Observer<HiResponse<T>>, LoginCallback, ApiSuccessCallback<T>, FailureCallback {

    /**
     * May be null; each forwarder checks it and its type before casting, so a callback that
     * implements only some interfaces receives only those events.
     */
    private BaseCallback callback;

    public ApiObserver() {
        this(null);
    }

    public ApiObserver(BaseCallback callback) {
        this.callback=callback;
    }

    @Override
    public final void onNext(@NotNull HiResponse<T> response) {
        // Success is tested before token error, so a response flagged as both is treated as a
        // success.
        if (response.isSuccess()) {//服务器成功返回数据
            notifySuccess(response.getData(), response);
        } else if (response.isTokenError()) {//token 失效
            innerNotLoginOrTokenInvalid();
        } else {
            notifyFailure(response.getCode(), response.getMsg(), response.getData());
        }
    }

    @Override
    public final void onError(@NotNull Throwable e) {
        HiResponse<T> hiResponse = new HiResponse<>();

        // For example, an IOException gives NETWORK_ERROR (-10001), and an exception of no listed
        // type gives UNKNOWN_ERROR (-999999).
        if (e instanceof DataErrorException) {//错误的数据
            hiResponse.setCode(ErrorCodes.DATA_ERROR);
        } else if (e instanceof HttpException || e instanceof IOException || e instanceof HttpErrorCodeException) {
            hiResponse.setCode(ErrorCodes.NETWORK_ERROR);
        } else {
            hiResponse.setCode(ErrorCodes.UNKNOWN_ERROR);
        }
        // This object is never passed on; only its code reaches the failure hooks.
        hiResponse.setException(true);

        //回调
        notifyFailure(hiResponse.getCode(), "", null);
    }

    @Override
    public void onApiFailed(int code, String message) {

    }

    /**
     * By default this drops the data and calls the two-argument overload, so a subclass may
     * override either one.
     */
    public void onApiFailed(int code, String message, T data) {
        onApiFailed(code, message);
    }

    @Override
    public void onSubscribe(@NotNull Disposable d) {

    }

    @Override
    public void onApiSuccess(T data) {

    }

    public void onApiSuccess(HiResponse<T> response) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void notLoginOrTokenInvalid() {

    }

    public void callBackNotLoginOrTokenInvalid() {
        if (callback != null && callback instanceof LoginCallback) {
            ((LoginCallback) callback).notLoginOrTokenInvalid();
        }
    }

    public void innerNotLoginOrTokenInvalid() {
        callBackNotLoginOrTokenInvalid();
        notLoginOrTokenInvalid();
    }

    public void callbackOnApiFailed(int code, String message) {
        if (callback != null && callback instanceof FailureCallback) {
            ((FailureCallback) callback).onApiFailed(code, message);
        }
    }

    private void notifyFailure(int code, String message, T data) {
        callbackOnApiFailed(code, message);
        onApiFailed(code, message, data);
    }

    /**
     * Both onApiSuccess overloads run after the external callback, so a subclass that overrides
     * both is called twice for each success.
     */
    private void notifySuccess(@Nullable T data, HiResponse<T> hiResponse) {
        callbackOnApiSuccess(data);
        onApiSuccess(data);
        onApiSuccess(hiResponse);
    }

    public void callbackOnApiSuccess(T data) {
        if (callback != null && callback instanceof ApiSuccessCallback) {
            ((ApiSuccessCallback) callback).onApiSuccess(data);
        }
    }

}
