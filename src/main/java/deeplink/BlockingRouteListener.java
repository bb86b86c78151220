package deeplink;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.activity.StartActivityAction;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.concurrent.CountDownLatch;

/**
 * Waits for one route to finish. As the request's start action it lets the normal activity start
 * go on; get() blocks until the route completes and tells whether it succeeded.
 */
public class BlockingRouteListener implements StartActivityAction, OnCompleteListener {
    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile boolean success;

    @Override
    public boolean startActivity(@NonNull UriRequest request, @NonNull Intent intent) {
        return false;
    }

    @Override
    public void onSuccess(@NonNull UriRequest request) {
        success = true;
        latch.countDown();
    }

    @Override
    public void onError(@NonNull UriRequest request, int resultCode) {
        success = false;
        latch.countDown();
    }

    public boolean get() throws InterruptedException {
        latch.await();
        return success;
    }
}
