/*
 * Wraps a fingerprint string from one lazily created, process-wide SecruityInfo in a new
 * Fingerprint entity. getFingerprint passes the static enabled flag, which setEnabled changes for
 * all later calls. buildFingerprint lets a caller pass its own flag instead of the stored one.
 */
package app.fingerprint;

import android.app.Application;
import android.content.Context;

import com.cytavel.devicefingerprint.entity.Fingerprint;
import com.netease.NetSecKit.interfacejni.SecruityInfo;

/**
 * 设备指纹获取
 */
public class FingerprintManager {

    private static SecruityInfo securityInfo;

    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        FingerprintManager.enabled = enabled;
    }

    public static Fingerprint buildFingerprint(Context context, boolean enabled) {
        // The context is reduced to its application context and cast to Application, so the shared
        // instance is never built from an Activity context.
        SecruityInfo securityInfo = getSecurityInfo((Application) context.getApplicationContext());
        Fingerprint print = new Fingerprint();
        print.setFingerprint(securityInfo.getFingerPrint(enabled));
        return print;
    }

    /**
     * Synchronized so that concurrent first calls create just one SecruityInfo, and every later
     * call returns that cached object.
     */
    private static synchronized SecruityInfo getSecurityInfo(Application application) {
        if (securityInfo == null) {
            securityInfo = new SecruityInfo(application);
        }
        return securityInfo;
    }

    public static Fingerprint getFingerprint(Context context) {
        return buildFingerprint(context, enabled);
    }

}
