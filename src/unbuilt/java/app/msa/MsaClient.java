/*
 * IdentifierProvider whose getInstance, readFlag and getIdentifier each pack their arguments with
 * a selector int and a long into an array and delegate to Utils.rL, casting the result. The
 * private constructor means instances come only through getInstance. Each instance holds a
 * ConfigHolder whose config field carries a VivoIdentifierHolder.
 */
package app.msa;

import android.content.Context;

import app.vivo.VivoIdentifierHolder;

import com.netease.nis.sdkwrapper.Utils;

import device.identifier.IdentifierProvider;

import org.json.JSONObject;

public class MsaClient implements IdentifierProvider {

    public ConfigHolder configHolder;

    private MsaClient() {
        this.configHolder = new ConfigHolder();
    }

    public static MsaClient getInstance(Context context) {
        Object[] args = new Object[4];
        args[1] = context;
        args[2] = 7;
        args[3] = 1606976968479L;
        return (MsaClient) Utils.rL(args);
    }

    private static boolean readFlag(MsaClient client, JSONObject config) {
        Object[] args = new Object[5];
        args[1] = client;
        args[2] = config;
        args[3] = 8;
        args[4] = 1606976968480L;
        // Unboxing the Boolean throws NullPointerException if Utils.rL returns null.
        return (Boolean) Utils.rL(args);
    }

    @Override
    public String getIdentifier() {
        return (String) Utils.rL(new Object[]{this, 9, 1606976968481L});
    }

    public class ConfigHolder {
        public VivoIdentifierHolder config;
    }

}
