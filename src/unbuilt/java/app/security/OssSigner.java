/*
 * Rebuilds the string that a GET URL is signed over, then signs it. buildStringToSign parses the
 * URL and writes the method, two empty lines, the Expires value and an optional x-oss-process
 * line. It then appends a canonical resource built from the bucket, the object key and the sorted
 * known sub-resources. sign passes that string and a key to SecretCache and returns the trimmed
 * signature, wrapping any failure in IllegalStateException.
 */
package app.security;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * OSS URL 签名
 */
public class OssSigner {
    /**
     * 参与签名的子资源参数
     */
    private static final List<String> SUB_RESOURCES = Arrays.asList("bucketInfo", "acl", "uploads", "location", "cors", "logging", "website", "referer", "lifecycle", "delete", "append", "uploadId", "partNumber", "security-token", "position", "response-cache-control", "response-content-disposition", "response-content-encoding", "response-content-language", "response-content-type", "response-expires", "x-oss-process", "sequential", "symlink", "restore");

    private static String buildCanonicalizedResource(String bucketName, String ossKey, Map<String, String> subResourcesMap) {
        String resourcePath = "/";
        // With neither bucket nor key the resource is just "/"; a null key gives "/bucket/", and
        // otherwise the result is "/bucket/key".
        if (bucketName != null || ossKey != null) {
            if (ossKey == null) {
                resourcePath = resourcePath + bucketName + "/";
            } else {
                resourcePath =
                        resourcePath + bucketName + "/" + ossKey;
            }
        }
        resourcePath = buildSubResources(resourcePath, subResourcesMap);
        return resourcePath;
    }

    /**
     * 按 key 排序追加已知子资源，首个用 '?' 连接，其后用 '&'
     */
    private static String buildSubResources(String resource, Map<String, String> subResource) {
        StringBuilder buf = new StringBuilder();
        buf.append(resource);
        if (subResource != null) {
            // Sorting the keys makes the output independent of map order. Unlisted parameters such
            // as Expires are skipped, and empty values add the key without "=": acl="" with
            // x-oss-process="image/resize" gives "?acl&x-oss-process=image/resize".
            String[] keys = subResource.keySet().toArray(new String[subResource.size()]);
            Arrays.sort(keys);
            char separator = '?';
            for (String key : keys) {
                if (SUB_RESOURCES.contains(key)) {
                    buf.append(separator);
                    buf.append(key);
                    String value = subResource.get(key);
                    if (!TextUtils.isEmpty(value)) {
                        buf.append("=").append(value);
                    }
                    // The separator switches only after a listed key is written, so skipped keys
                    // never use up the '?'.
                    separator = '&';
                }
            }
        }
        return buf.toString();
    }

    /**
     * 由 GET 请求 URL 构造待签名字符串，bucket 取 host 的第一段
     */
    public static String buildStringToSign(String url) {
        Uri uri = Uri.parse(url);
        String expires = uri.getQueryParameter("Expires");
        String query = uri.getPath();
        // The leading slash is dropped because the resource builder inserts its own "/" after the
        // bucket.
        if (query != null && query.startsWith("/")) {
            query = query.substring(1);
        }
        String endPoint = uri.getHost();
        // For host "bucket.example.com" the bucket is "bucket"; a host without a dot makes indexOf
        // return -1 and substring throw.
        String bucketName = endPoint.substring(0, endPoint.indexOf('.'));
        StringBuilder buffer = new StringBuilder();
        // Lines are joined with '\n'; a missing Expires parameter is appended as the text "null".
        buffer.append("GET")
                .append('\n')
                .append("")
                .append('\n')
                .append("")
                .append('\n')
                .append(expires)
                .append('\n');
        String process = uri.getQueryParameter("x-oss-process");
        if (!TextUtils.isEmpty(process)) {
            // The x-oss-process value appears both here, as a header-style line, and again in the
            // sub-resource part of the resource.
            buffer.append("x-oss-process:" + process);
            buffer.append('\n');
        } else {
            buffer.append("")
                    .append('\n');
        }
        Map<String, String> params = new HashMap<>();
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        for (String key : queryParameterNames) {
            params.put(key, uri.getQueryParameter(key));
        }
        String canonicalizedResource = buildCanonicalizedResource(bucketName, query, params);
        buffer.append(canonicalizedResource);
        return buffer.toString();
    }

    public static String sign(String data, String key) {
        String signature;
        try {
            SecretCache secretCache = new SecretCache();
            signature = secretCache.computeSignature(data, key);
            signature = signature.trim();
        } catch (Exception e) {
            throw new IllegalStateException("Compute signature failed!", e);
        }
        return signature;
    }
}
