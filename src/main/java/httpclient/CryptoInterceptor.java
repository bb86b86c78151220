/*
 * OkHttp interceptor that encrypts traffic by handing each request to either a dynamic or a static
 * crypto interceptor, a choice made once at construction. Both share one AesCryptor built from the
 * app's assets, and the dynamic one also needs a secret URL.
 */
package httpclient;

import android.content.Context;
import android.text.TextUtils;

import app.crypto2.AesCryptor;

import com.talrelia.cknetworking.socketmanager.SocketManager;
import com.cytavel.networking.crypto.DynamicCryptoInterceptor;
import com.cytavel.networking.crypto.StaticCryptoInterceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class CryptoInterceptor implements Interceptor {
    private StaticCryptoInterceptor staticCrypto;
    private DynamicCryptoInterceptor dynamicInterceptor;
    private boolean dynamicCrypto;
    private boolean enabled = true;

    public CryptoInterceptor(Context context, boolean dynamicCrypto, String secretUrl) {
        // Dynamic mode without a secret URL fails here, at construction, rather than on the first
        // request.
        if (dynamicCrypto && TextUtils.isEmpty(secretUrl)) {
            throw new IllegalArgumentException("enable http dynamic crypto must set secretUrl");
        }
        AesCryptor aesCryptor =
                new AesCryptor(context.getAssets(), SocketManager.getInstance().isEnabled());
        this.staticCrypto = new StaticCryptoInterceptor(aesCryptor);
        // The dynamic interceptor exists only in dynamic mode, so intercept must check
        // dynamicCrypto before it uses that interceptor.
        if (dynamicCrypto) {
            this.dynamicInterceptor =
                    new DynamicCryptoInterceptor(context, secretUrl, aesCryptor, false);
        }
        this.dynamicCrypto = dynamicCrypto;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!enabled) {
            return chain.proceed(chain.request());
        }
        if (this.dynamicCrypto) {
            return dynamicInterceptor.intercept(chain);
        }
        return this.staticCrypto.intercept(chain);
    }
}
