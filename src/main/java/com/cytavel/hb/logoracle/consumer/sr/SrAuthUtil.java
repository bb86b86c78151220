/*
 * Builds signed request headers. The current time is joined with a fixed path and app key, signed
 * with a fixed secret using HMAC-SHA256, and returned as lowercase hex. The timestamp, signature
 * and app key go into a new map on each call.
 */
package com.cytavel.hb.logoracle.consumer.sr;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SrAuthUtil {
    private static final String PATH = "/metrics";
    private static final String APP_KEY = "OracleLog";
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * 字节数组转 16 进制字符串
     */
    private static String bytesToHex(byte[] bytes) {
        // "%02x" writes each byte as two lowercase hex digits, treating negative bytes as
        // unsigned, so a 32-byte HMAC gives 64 characters.
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Declared to throw Exception because Mac.getInstance and init throw checked exceptions for an
     * unknown algorithm or an invalid key.
     */
    public static Map<String, String> generateAuthHeaders() throws Exception {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe. It uses
        // the default time zone and locale, with millisecond precision.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        String sdf_time = sdf.format(new Date());

        // 1. 构造待签名数据
        String data = String.join("&", PATH, sdf_time, "" + APP_KEY);
        // The signed string has the form "/metrics&<timestamp>&OracleLog". X-Timestamp must carry
        // the exact same string for the signature to match.
        byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);
        byte[] secretBytes = SECRET_KEY.getBytes(StandardCharsets.UTF_8);

        // 2. 计算 HMAC-SHA256
        Mac mac = Mac.getInstance("HmacSHA256");
        SecretKeySpec secretKey = new SecretKeySpec(secretBytes, "HmacSHA256");
        mac.init(secretKey);
        byte[] signBytes = mac.doFinal(dataBytes);

        // 3. 转换为 Hex 字符串
        String signHex = bytesToHex(signBytes);

        // 4. 构造 Headers
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Timestamp", sdf_time);
        headers.put("X-Sign", signHex);
        headers.put("X-App-Key", APP_KEY);

        return headers;
    }
}
