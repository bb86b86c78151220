/*
 * Computes MD5 and SHA-1 digests of byte arrays or files and renders them as lowercase hex or
 * Base64 text. The file methods stream the file through a MessageDigest in fixed-size buffers, so
 * the whole file is never held in memory. The hex and Base64 helpers wrap the raw MD5 methods. The
 * MD5 methods turn a missing algorithm into a RuntimeException, while the SHA-1 method returns
 * null on any failure.
 */
package app.security;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 / SHA-1 摘要与 Base64 编解码工具
 */
public class DigestUtils {
    public static byte[] md5OfFile(String file) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            int read;
            // Reads 10240 bytes at a time and feeds only the bytes actually read to the digest, so
            // a short last chunk is hashed correctly.
            byte[] buffer = new byte[10 * 1024];
            FileInputStream fis = new FileInputStream(new File(file));
            while ((read = fis.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
            fis.close();
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 algorithm not found.");
        }
    }

    public static byte[] md5(byte[] bs) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 algorithm not found.");
        }
        md.update(bs);
        return md.digest();
    }

    private static String toHex(byte[] digest) {
        String hash = "";
        for (byte aByte : digest) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair: byte
            // 0x0A becomes 0x10A, then "10a", then "0a".
            String str = Integer.toString((aByte & 0xFF) + 0x100, 16).substring(1);
            hash += str;
        }
        return hash.toLowerCase();
    }

    /**
     * 计算文件的 SHA-1，失败时返回 null
     */
    public static String sha1OfFile(String file) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            int numRead = 0;
            // numRead starts at 0 so the loop is entered; reads of zero bytes are skipped, and -1
            // ends the loop.
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0) {
                    digest.update(buffer, 0, numRead);
                }
            }
            byte[] sha1 = digest.digest();
            return toHex(sha1);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static String toHexString(byte[] input) {
        if (input == null)
            return "";
        StringBuilder builder = new StringBuilder();
        for (byte b : input)
            builder.append(String.format("%02x", b));
        return builder.toString();
    }

    public static String md5FileBase64(String file) throws IOException {
        return base64Encode(md5OfFile(file));
    }

    public static String md5Base64(byte[] data) {
        return base64Encode(md5(data));
    }

    public static String md5FileHex(String file) throws IOException {
        return toHexString(md5OfFile(file));
    }

    public static String md5Hex(byte[] data) {
        return toHexString(md5(data));
    }

    public static byte[] base64Decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }

    public static String base64Encode(byte[] data) {
        // Base64.DEFAULT ends its output with a newline, which trim removes; a 16-byte MD5 encodes
        // to 24 characters.
        return new String(Base64.encode(data, Base64.DEFAULT)).trim();
    }
}
