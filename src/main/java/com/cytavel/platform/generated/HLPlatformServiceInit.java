package com.cytavel.platform.generated;

import com.cytavel.component.cache.sparrow.HelloCacheSparrowService;
import com.cytavel.permissionlib.sparrow.HBPermissionSparrowService;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.rm.bluetooth.sparrowservice.RideBlueSparrowService;
import com.cytavel.sparrow.networkservice.NetworkService;
import com.cytavel.sparrow_annotation.SparrowInvocationService;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.sparrow_invocation.configcenter.SparrowConfigCenterInvocation;
import com.cytavel.sparrow_invocation.exception.ISparrowExceptionInvocation;
import com.cytavel.sparrow_invocation.network.SparrowNetworkInvocation;
import com.cytavel.sparrow_invocation.share.SparrowShareInvocation;
import com.cytavel.sparrow_invocation.system.SystemService;
import com.cytavel.sparrow_invocation.tangram.SparrowTangramInvocation;
import com.cytavel.sparrow_invocation.ubt.SparrowAnalyticsInvocation;
import com.hb.ride.sparrow.UploadImageService;

/**
 * The index of the annotated platform classes, which HLPlatformServiceLoader loads by name when
 * it is first used: one line a class, under its annotation, with the annotation's values as JSON.
 * A @SparrowService is added as
 * HLPlatformServiceLoader.put(SparrowService.class, X.class.getName(), "{\"value\":\"name\"}", X.class);
 */
public class HLPlatformServiceInit {

    public static void init() {
        HLPlatformServiceLoader.put(SparrowService.class, SystemService.class.getName(), "{\"value\":\"system\"}", SystemService.class);
        HLPlatformServiceLoader.put(SparrowService.class, UploadImageService.class.getName(), "{\"value\":\"ride_network_image_service\"}", UploadImageService.class);
        HLPlatformServiceLoader.put(SparrowService.class, com.cytavel.abtest.sparrow.AbTestSparrowService.class.getName(), "{\"value\":\"galileosdk\"}", com.cytavel.abtest.sparrow.AbTestSparrowService.class);
        HLPlatformServiceLoader.put(SparrowService.class, NetworkService.class.getName(), "{\"value\":\"network\"}", NetworkService.class);
        HLPlatformServiceLoader.put(SparrowService.class, HelloCacheSparrowService.class.getName(), "{\"value\":\"cache\"}", HelloCacheSparrowService.class);
        HLPlatformServiceLoader.put(SparrowService.class, HBPermissionSparrowService.class.getName(), "{\"value\":\"flutterPermission\"}", HBPermissionSparrowService.class);
        HLPlatformServiceLoader.put(SparrowService.class, RideBlueSparrowService.class.getName(), "{\"value\":\"ride_ble_service\"}", RideBlueSparrowService.class);

        HLPlatformServiceLoader.put(SparrowInvocationService.class, SparrowConfigCenterInvocation.class.getName(), "{\"value\":\"config\"}", SparrowConfigCenterInvocation.class);
        HLPlatformServiceLoader.put(SparrowInvocationService.class, ISparrowExceptionInvocation.class.getName(), "{\"value\":\"exception\"}", ISparrowExceptionInvocation.class);
        HLPlatformServiceLoader.put(SparrowInvocationService.class, SparrowNetworkInvocation.class.getName(), "{\"value\":\"network\"}", SparrowNetworkInvocation.class);
        HLPlatformServiceLoader.put(SparrowInvocationService.class, SparrowShareInvocation.class.getName(), "{\"value\":\"share\"}", SparrowShareInvocation.class);
        HLPlatformServiceLoader.put(SparrowInvocationService.class, SparrowTangramInvocation.class.getName(), "{\"value\":\"tangram\"}", SparrowTangramInvocation.class);
        HLPlatformServiceLoader.put(SparrowInvocationService.class, SparrowAnalyticsInvocation.class.getName(), "{\"value\":\"analytics\"}", SparrowAnalyticsInvocation.class);
    }
}
