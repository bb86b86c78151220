/*
 * An interceptor is given a chain, reads its request and may proceed with any request.
 */
package http;

public interface HttpInterceptor {

    HttpResponse intercept(Chain chain) throws Exception ;


    interface Chain {
        HttpRequest getRequest();

        HttpResponse proceed(HttpRequest request) throws Exception;
    }
    
}
