// Stand-in for the IAP web container's resource cache (private repository, not served): web
// resources kept on disk by URL, each as its body plus a small header file (MIME type, encoding,
// headers).
package com.iap.android.container.ams.resource.manifest.impl;

import android.content.Context;
import android.webkit.WebResourceResponse;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ManifestResourceCache {
    public final File directory;
    public final Integer memoryCacheSize;
    public final Integer diskCacheSize;

    public ManifestResourceCache(Context context, Integer memoryCacheSize, Integer diskCacheSize, String path) {
        this.directory = new File(path);
        this.memoryCacheSize = memoryCacheSize;
        this.diskCacheSize = diskCacheSize;
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IllegalStateException("cannot create " + path);
        }
    }

    private File body(String url) {
        return new File(directory, Integer.toHexString(url.hashCode()) + ".body");
    }

    private File meta(String url) {
        return new File(directory, Integer.toHexString(url.hashCode()) + ".meta");
    }

    public void saveResource(String url, WebResourceResponse response) {
        try {
            try (InputStream in = response.getData(); FileOutputStream out = new FileOutputStream(body(url))) {
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    out.write(chunk, 0, n);
                }
            }
            JSONObject meta = new JSONObject();
            meta.put("url", url).put("mimeType", response.getMimeType()).put("encoding", response.getEncoding());
            meta.put("headers", new JSONObject(response.getResponseHeaders() == null
                    ? new HashMap<String, String>() : response.getResponseHeaders()));
            try (FileOutputStream out = new FileOutputStream(meta(url))) {
                out.write(meta.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            body(url).delete();
            meta(url).delete();
        }
    }

    /**
     * Null when the URL is not cached.
     */
    public WebResourceResponse getResource(String url) {
        if (!body(url).exists() || !meta(url).exists()) {
            return null;
        }
        try {
            JSONObject meta = new JSONObject(new String(read(meta(url)), StandardCharsets.UTF_8));
            if (!url.equals(meta.optString("url"))) {
                return null;
            }
            WebResourceResponse response = new WebResourceResponse(meta.optString("mimeType"),
                    meta.optString("encoding"), new ByteArrayInputStream(read(body(url))));
            Map<String, String> headers = new HashMap<>();
            JSONObject h = meta.optJSONObject("headers");
            for (Iterator<String> it = h == null ? null : h.keys(); it != null && it.hasNext(); ) {
                String key = it.next();
                headers.put(key, h.optString(key));
            }
            response.setResponseHeaders(headers);
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    public void removeResource(String url) {
        body(url).delete();
        meta(url).delete();
    }

    private static byte[] read(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        }
    }
}
