/*
 * Process-wide holder of the client's connection parameters, reached through getInstance. Fields
 * start as zero-filled placeholder strings set by reset, callers overwrite them through setters,
 * and isComplete checks that the required ones are present.
 */
package com.talrelia.cknetworking.data;

import android.text.TextUtils;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public final class ConnectionInfo {

    /**
     * Flag values; the encoding and compression defaults use these same strings.
     */
    public static final String FLAG_ON = "1";
    public static final String FLAG_OFF = "0";

    //编码方式
    @Setter
    @Getter
    private String encoding = "1";
    //是否压缩
    @Setter
    @Getter
    private String compression = "0";
    //登陆系统标识
    @Getter
    @Setter
    private String systemCode;
    //授权token
    @Setter
    @Getter
    private String accessToken;
    //来源id
    @Setter
    @Getter
    private String sourceId;
    //用户ID
    @Setter
    @Getter
    private String userId;
    //客户端ID
    @Setter
    @Getter
    private String clientId;
    //APP版本号
    @Setter
    @Getter
    private int clientVersion;
    //手机运营商
    @Setter
    @Getter
    private String operator;
    //经度
    @Setter
    @Getter
    private double longitude;
    //纬度
    @Setter
    @Getter
    private double latitude;
    //城市编码
    @Setter
    @Getter
    private String citycode;
    //区域编码
    @Setter
    @Getter
    private String adcode;

    /**
     * Restores placeholders rather than nulls; clientVersion is left unchanged.
     */
    public void reset() {
        this.encoding = "1";
        this.compression = "0";
        this.systemCode = "00";
        this.sourceId = "00000000";
        this.clientId = "00000000000000000000";
        resetTokens();
        this.operator = "00";
        this.longitude = 0l;
        this.latitude = 0l;
        this.citycode = "0000";
        this.adcode = "000000";
    }

    /**
     * Also called from reset; puts the token and user ID back to placeholders while leaving the
     * other fields alone.
     */
    public void resetTokens() {
        this.accessToken = "00000000000000000000000000000000";
        this.userId = "00000000000000000000000000000000";
    }

    /**
     * Placeholder strings are non-empty and pass, so right after construction only clientVersion
     * being 0 makes this false.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(systemCode) &&
                !TextUtils.isEmpty(accessToken) &&
                !TextUtils.isEmpty(userId) &&
                !TextUtils.isEmpty(clientId) &&
                clientVersion != 0;
    }

    private ConnectionInfo() {
        reset();
    }

    /**
     * Class-loading holder: the instance is created on the first getInstance call, thread-safely
     * and without locks.
     */
    private static class SingletonHolder {
        private static final ConnectionInfo INSTANCE = new ConnectionInfo();
    }

    public static ConnectionInfo getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
