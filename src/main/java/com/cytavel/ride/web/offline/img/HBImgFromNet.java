/*
 * Downloads an image over HTTP into a byte array and writes bytes to a file path.
 * getImgFromNetByUrl sends a GET with a five-second connect timeout, reads the whole body through
 * readInputStream, and returns null on any exception. writeImgToDisk never overwrites an existing
 * file and deletes the file it opened if writing fails.
 */
package com.cytavel.ride.web.offline.img;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HBImgFromNet {

    public static void writeImgToDisk(byte[] data, String path) {
        FileOutputStream outStream = null;
        try {
            File file = new File(path);
            // An existing file makes this return without writing, so a cached image is never
            // replaced.
            if (file.exists()) {
                Log.d("HBImgFromNet", "图片已经存在");
                return;
            }
            File parentFile = file.getParentFile();
            // createNewFile runs only when the directory was missing; otherwise the
            // FileOutputStream creates the file itself.
            if (!parentFile.exists()) {
                parentFile.mkdirs();
                file.createNewFile();
            }
            outStream = new FileOutputStream(file);
            outStream.write(data);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HBImgFromNet", "存储图片异常");
            // A null data array throws inside write after the stream opened, so the empty file is
            // removed here; failures before opening leave nothing to delete.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception ignored) {
                }
                new File(path).delete();
            }
        }
    }

    public static byte[] getImgFromNetByUrl(String imgUrl) {
        HttpURLConnection urlConn = null;
        InputStream inputStream = null;
        try {
            Log.d("HBImgFromNet", "下载图片:" + imgUrl);
            // 新建一个URL对象
            URL url = new URL(imgUrl);
            // 打开一个HttpURLConnection连接
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestMethod("GET");
            // 设置连接超时时间
            urlConn.setConnectTimeout(5 * 1000);
            // 开始连接
            inputStream = urlConn.getInputStream();
            // 通过输入流获取图片数据
            byte[] btImg = readInputStream(inputStream);
            Log.d("HBImgFromNet", "下载图片完成:" + imgUrl);
            return btImg;
        } catch (Exception e) {
            Log.d("HBImgFromNet", "下载图片error:" + imgUrl);
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return null;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, then closes the given stream itself; an
     * empty body yields a zero-length array.
     */
    public static byte[] readInputStream(InputStream inputStream)
            throws Exception {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        inputStream.close();
        return bos.toByteArray();
    }
}
