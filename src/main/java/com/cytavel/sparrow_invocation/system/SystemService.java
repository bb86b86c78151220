/*
 * Answers system queries that arrive through the sparrow gateway under the name "system". Each
 * @SparrowMethod handler takes a ServiceEntity, reads its application context or parameter map,
 * and replies through the entity's callback. Handlers keep no state between calls. The nested
 * Actions strings name the methods the annotations bind, and Params names the request and reply
 * keys.
 */
package com.cytavel.sparrow_invocation.system;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.cytavel.sparrow_annotation.SparrowMethod;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;

import sparrow.FlutterService;

import util.MapUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SparrowService("system")
public class SystemService extends FlutterService {

    @SparrowMethod(Actions.getAppVersion)
    public void appVersion(ServiceEntity serviceEntity) {
        // Any failure, such as the package not being found, is reported as a success with an empty
        // string, so callers see "" rather than an error.
        try {
            Context context = serviceEntity.getApplicationContext();
            PackageManager pkg = context.getPackageManager();
            PackageInfo info = pkg.getPackageInfo(context.getPackageName(), 0);
            serviceEntity.getCallback().onSuccess(info.versionName);
        } catch (Exception e) {
            serviceEntity.getCallback().onSuccess("");
        }
    }

    @SparrowMethod(Actions.sparrowCachesDirectory)
    public void cachePath(ServiceEntity serviceEntity) {
        Context context = serviceEntity.getApplicationContext();
        // External cache is preferred, and the internal cache is used when getExternalCacheDir
        // returns null. If both are null, the reply is an empty string.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        String path = "";
        if (dir != null) {
            path = dir.getAbsolutePath();
            // 子目录不可用时退回到缓存根目录
            String cachePath = path + "/SparrowCache";
            File file = new File(cachePath);
            // exists() is checked first so that an existing subdirectory is reused without calling
            // mkdirs again; a root of /data/cache replies /data/cache/SparrowCache.
            if (file.exists() || file.mkdirs()) {
                path = cachePath;
            }
        }
        serviceEntity.getCallback().onSuccess(path);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in, so the user still has to confirm
     * before a call is placed.
     */
    public void callSysTel(Context context, String phoneNum) {
        String uri = "tel:" + phoneNum;
        Uri uriTel = Uri.parse(uri);
        // 跳转进入tel界面
        Intent intent = new Intent(Intent.ACTION_DIAL, uriTel);
        // Needed because the caller passes the application context, and starting an activity from
        // a non-activity context without this flag fails at runtime.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @SparrowMethod(Actions.phoneCall)
    public void phoneCall(ServiceEntity serviceEntity) {
        Map<String, String> params = serviceEntity.getParams();
        String tel = MapUtil.getString(params, Params.phoneNumber);
        callSysTel(serviceEntity.getApplicationContext(), tel);
    }

    @SparrowMethod(Actions.getPlatformVersion)
    public void platformVersion(ServiceEntity serviceEntity) {
        String version = "Android " + Build.VERSION.RELEASE;
        serviceEntity.getCallback().onSuccess(version);
    }

    @SparrowMethod(Actions.getSystemInfo)
    public void systemInfos(ServiceEntity serviceEntity) {
        Map<String, String> map = new HashMap<String, String>();
        // getLanguage gives the language code of the default locale, such as "en", without the
        // region.
        String language = Locale.getDefault().getLanguage();
        String version = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        String brand = Build.BRAND;
        MapUtil.put(map,Params.language, language);
        MapUtil.put(map,Params.version, version);
        MapUtil.put(map,Params.model, model);
        MapUtil.put(map,Params.brand, brand);
        serviceEntity.getCallback().onSuccess(map);
    }
    interface Actions {
        String sparrowCachesDirectory = "sparrowCachesDirectory";
        String getAppVersion = "getAppVersion";
        String phoneCall = "phoneCall";
        String getPlatformVersion = "getPlatformVersion";
        String getSystemInfo = "getSystemInfo";
    }

    interface Params {
        String phoneNumber = "phoneNumber";
        String language = "language";
        String version = "version";
        String model = "model";
        String brand = "brand";
    }
}
