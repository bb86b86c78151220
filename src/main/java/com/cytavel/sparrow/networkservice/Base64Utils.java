package com.cytavel.sparrow.networkservice;

import android.util.Base64;

import com.hb.ride.utils.ImageCompressor;

import java.io.IOException;

/**
 * Reads an image file for upload as Base64 text.
 */
public class Base64Utils {

    /**
     * The image at path, compressed to JPEG of at most maxSizeKb, as Base64 without line breaks.
     *
     * @throws IOException when the file is not an image that can be read
     */
    public static String encodeFile(String path, int maxSizeKb) throws IOException {
        byte[] bytes = ImageCompressor.INSTANCE.compressFile(path, maxSizeKb, 100);
        if (bytes == null) {
            throw new IOException("cannot read image " + path);
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
