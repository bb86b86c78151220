/*
 * Keeps one process-wide z shared by every OkHttpClientManager, a Handler on the main looper, a
 * factory for OkHttpPostBuilder and a cancel-by-tag routine.
 */
package com.cytavel.ride.web.offline.net;

import android.os.Handler;
import android.os.Looper;

import com.cytavel.ride.web.offline.net.build.OkHttpPostBuilder;

import java.util.Iterator;

import okhttp3.e;
import okhttp3.p;
import okhttp3.z;

public class OkHttpClientManager {
    private static z mOkHttpClient;
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    public z getOkHttpClient() {
        return mOkHttpClient;
    }

    public OkHttpClientManager() {
        this((z) null);
    }

    /**
     * The first call to find the static field null sets it, to the given z or a new default one;
     * later constructions keep it whatever they pass.
     */
    public OkHttpClientManager(z okHttpClient) {
        if (mOkHttpClient == null) {
            synchronized (OkHttpClientManager.class) {
                if (mOkHttpClient == null) {
                    if (okHttpClient == null) {
                        mOkHttpClient = new z();
                    } else {
                        mOkHttpClient = okHttpClient;
                    }
                }
            }
        }
    }

    public OkHttpPostBuilder post() {
        return new OkHttpPostBuilder(this);
    }

    /**
     * Needs a constructor to have run, since the static field starts null, and a non-null tag
     * because equals is called on it.
     */
    public void cancel(Object tag) {
        p dispatcher = mOkHttpClient.v();
        // Both collections from the p are walked, and c() is called on each e whose a().e() equals
        // the tag.
        Iterator iterator = dispatcher.e().iterator();

        e call;
        while(iterator.hasNext()) {
            call = (e)iterator.next();
            if (tag.equals(call.a().e())) {
                call.c();
            }
        }

        iterator = dispatcher.f().iterator();

        while(iterator.hasNext()) {
            call = (e)iterator.next();
            if (tag.equals(call.a().e())) {
                call.c();
            }
        }

    }
}
