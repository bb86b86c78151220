/*
 * Runs an iperf3 test against a host and port through native code, which writes its JSON result to
 * a temporary file in the app cache directory. The file is then read back as one string, deleted,
 * and returned. If reading fails, a RuntimeException is thrown, but only after the file has been
 * deleted.
 */
package com.cytavel.nettoolkit.tool;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class Iperf3 {

    /**
     * The read below starts as soon as this returns, so the native side must have finished writing
     * the file by then.
     */
    private static native void nativeTestHost(String host, int port, String jsonOutPath);

    public static String testHost(Context context, String host, int port) {
        File file = new File(context.getCacheDir(), "iperf_tmp_" + System.currentTimeMillis());
        // Removes any leftover file of the same name so stale output is never read back.
        if(file.exists()) {
            file.delete();
        }
        nativeTestHost(host, port, file.getAbsolutePath());
        StringBuilder builder = new StringBuilder();
        BufferedReader fr = null;
        IOException failure = null;
        try {
            fr = new BufferedReader(new FileReader(file));
            String line;
            while ((line = fr.readLine()) != null) {
                // Each line is trimmed and appended with no separator, so the lines "{" and "
                // \"end\": {}" become "{\"end\": {}".
                builder.append(line.trim());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Recorded rather than thrown here so the temporary file is still deleted first. A
            // missing output file also lands here, as a FileNotFoundException.
            failure = e;
        } finally {
            if (null != fr) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if(file.exists()) {
            file.delete();
        }

        if (failure != null) {
            throw new RuntimeException("iperf3 output could not be read", failure);
        }
        return builder.toString();
    }

    static {
        // Runs when the class is first used, so any call fails if the native library cannot be
        // loaded.
        System.loadLibrary("iperf_android");
    }
}
