/*
 * Implements the interceptor's single method. It makes two calls on the object reached through
 * i_2.l().f(), passing chain.k() to the first. It then returns whatever executing chain.f()
 * yields, and IOException propagates to the caller.
 */
package app.download;

import androidx.annotation.NonNull;

import com.cytavel.okdownload.core.download.f_2;
import com.cytavel.okdownload.core.interceptor.c_2;
import com.cytavel.okdownload.i_2;

import java.io.IOException;

public class DownloadConnectInterceptor implements c_2.a_2 {


    @NonNull
    @Override
    public com.cytavel.okdownload.core.connection.a_2.a_3 a(f_2 chain) throws IOException {
        i_2.l().f().g(chain.k());
        i_2.l().f().f();
        return chain.f().execute();
    }
}
