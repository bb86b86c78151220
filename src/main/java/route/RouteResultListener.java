package route;

import androidx.annotation.NonNull;

import com.cytavel.router.HBUriRequest;

/**
 * 路由结果回调
 */
public interface RouteResultListener {
    void onSuccess(@NonNull HBUriRequest request);

    void onError(@NonNull HBUriRequest request, int resultCode);
}
