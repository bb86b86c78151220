/*
 * Singleton that tests whether a URL looks like an image and saves a downloaded image to a file
 * path on HBOfflineWebManager's executor.
 */
package com.cytavel.ride.web.offline.img;

import android.text.TextUtils;

import com.cytavel.ride.web.offline.HBOfflineWebManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HBImgCacheManager {

    /**
     * Used with matches(), so the extension must end the string: "a/b.png" matches, "a/b.png?x=1"
     * does not, and no dot is needed, so "xpng" also matches.
     */
    private final Pattern IMG_URL = Pattern.compile(".*?(gif|jpeg|png|jpg|bmp|webp|pag|svg)");

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and only once.
     */
    private static class Holder {
        private static final HBImgCacheManager INSTANCE = new HBImgCacheManager();
    }

    public static HBImgCacheManager getInstance() {
        return Holder.INSTANCE;
    }

    public void saveImgCache(final String imgUrl, final String path) {
        if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(path)) {
            HBOfflineWebManager.getInstance()
                    .getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // A failed download gives null, which writeImgToDisk catches and handles by
                    // deleting the file.
                    byte[] data = HBImgFromNet.getImgFromNetByUrl(imgUrl);
                    HBImgFromNet.writeImgToDisk(data, path);
                }
            });
        }
    }

    public boolean isImgUrl(String imgUrl) {
        if (imgUrl != null && imgUrl.trim().length() != 0) {
            if (imgUrl.endsWith("png?x-oss-process=image/quality,q_80")) {
                return true;
            }
            Matcher matcher = this.IMG_URL.matcher(imgUrl);
            return matcher.matches();
        } else {
            return false;
        }
    }
}
