/*
 * Static file helpers for an app folder under the external storage root, for the app-specific
 * external cache and files directories, for downscaling bitmaps and saving them as PNG, and for
 * whole-file read, write and copy. readFile, writeFile and getOrCreateAppFile all resolve names
 * against getAppDirPath, so text written under a name can be read back with the same name.
 * Failures are caught inside these methods and logged or printed; callers get false, null or an
 * empty string instead of an exception.
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import app.logging.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {
    private static final String TAG = "FileUtils";
    /**
     * Binary size units held as doubles, so MB is 1048576.0.
     */
    public static final double KB = 1024;
    public static final double MB = KB * 1024;
    public static final double GB = MB * 1024;

    /**
     * Returns true when the directory already exists or was created; returns false when the path
     * exists as a regular file or mkdirs fails.
     */
    public static boolean ensureDirectory(File file) {
        if (!file.exists()) {
            return file.mkdirs();
        } else {
            return file.isDirectory();
        }
    }

    public static boolean ensureDirectoryPath(String folderPath) {
        return ensureDirectory(new File(folderPath));
    }

    public static boolean createFile(String filePath) {
        File file = new File(filePath);
        return createFileIfAbsent(file);
    }

    /**
     * Returns true when the path already exists, even as a directory, or was just created. An
     * IOException yields false without logging; other exceptions are logged first.
     */
    public static boolean createFileIfAbsent(File file) {
        boolean flag = true;
        if (!file.exists()) {
            try {
                flag = file.createNewFile();
            } catch(IOException e) {
                flag = false;
            } catch (Exception e) {
                AppLog.debug("createFile failed ,message: " + e.getMessage());
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Returns null when the app folder cannot be ensured. A failed createNewFile is only printed,
     * so the returned File may not exist on disk.
     */
    public static File getOrCreateAppFile(String fileName) {
        String dirPath = getAppDirPath();
        File file = null;
        if(ensureDirectoryPath(dirPath)) {
            file = new File(dirPath, fileName);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * 删除文件
     */
    public static boolean delete(File file) {
        // Directory contents are deleted depth first because File.delete fails on a non-empty
        // directory. The result reflects only the final delete of this path; failures on children
        // are ignored. A missing path returns false.
        Log.i("FileUtils", "delete file path=" + file.getAbsolutePath());
        if (file.exists()) {
            if (file.isFile()) {
                return file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        delete(f);
                    }
                }
            }
            return file.delete();
        } else {
            return false;
        }
    }

    public static boolean deletePath(String path) {
        return delete(new File(path));
    }

    /**
     * A trailing separator is ensured so callers can append a file name directly; null is returned
     * when the context reports no external cache directory.
     */
    public static String getExternalCacheDirPath(Context context) {
        File file = context.getExternalCacheDir();
        if (file != null) {
            String path = file.getPath();
            if(path.endsWith(File.separator)) {
                return path;
            } else {
                return path + File.separator;
            }
        } else {
            return null;
        }
    }

    public static String getExternalFilesDirPath(Context context, String type) {
        File file = context.getExternalFilesDir(type);
        if (file != null) {
            String path = file.getPath();
            if(path.endsWith(File.separator)) {
                return path;
            } else {
                return path + File.separator;
            }
        } else {
            return null;
        }
    }

    /**
     * Example: "a/b/c.png" gives "c.png", and "a/b/" gives "b" because String.split drops trailing
     * empty strings. A path with no slash is returned as it is.
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String fileName;
        if (path.contains("/")) {
            String[] strings = path.split("/");
            if (strings.length > 0) {
                fileName = strings[strings.length - 1];
                if (TextUtils.isEmpty(fileName)) {
                    fileName = strings[strings.length - 2];
                }
            } else {
                fileName = path;
            }
        } else {
            fileName = path;
        }
        return fileName;
    }

    /**
     * Only builds the path of the "EasyBike" folder under the external storage root; the folder is
     * created elsewhere, e.g. by ensureDirectoryPath.
     */
    public static String getAppDirPath() {
        File folder = new File(Environment.getExternalStorageDirectory(), "EasyBike");
        return folder.getPath();
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * A bitmap whose sides are both within maxPix is returned as the same instance. Otherwise the
     * larger of the two side ratios is applied to both axes. Example: reqKB=100 gives
     * maxPix≈316.2, and a 1000x500 source gets ratios 0.316 and 0.632, so scale 0.632 gives about
     * 632x316.
     */
    public static Bitmap scaleBitmap(double reqKB, Bitmap source) {
        // longest allowed side for a pixel budget of reqKB * 1000
        double maxPix = Math.sqrt(reqKB * 1000);
        if(source.getWidth() > maxPix || source.getHeight() > maxPix) {
            Matrix matrix = new Matrix();
            double scaleWidth = maxPix / source.getWidth();
            double scaleHeight = maxPix / source.getHeight();
            double scale = Math.max(scaleWidth, scaleHeight);
            matrix.postScale((float) scale, (float) scale);
            return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        return source;
    }

    /**
     * PNG is lossless, so Android ignores the quality value of 80. Returns true only when compress
     * reports success and flush does not throw. The stream is closed in finally on every path.
     */
    public static boolean saveBitmapAsPng(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        boolean res = false;
        try{
            out = new FileOutputStream(file);
            if(bitmap.compress(Bitmap.CompressFormat.PNG, 80, out)) {
                out.flush();
                res = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    public static boolean saveBitmapToPath(Bitmap bitmap, String path) {
        return saveBitmapAsPng(bitmap, new File(path));
    }

    /**
     * Reads the whole file into memory and decodes it as UTF-8. A missing file or a read error
     * yields "".
     */
    public static String readFile(String fileName){
        String res = "";
        File rootDir = new File(getAppDirPath());
        File file = new File(rootDir, fileName);
        if(!file.exists()){
            return res;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream stream = null;
        try{
            stream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int readCount = -1;
            while ((readCount = stream.read(buffer)) != -1) {
                bos.write(buffer, 0, readCount);
            }
            res = new String(bos.toByteArray(), "UTF-8");
        }catch(Exception e){
            Log.e(TAG,"read file error",e);
        } finally {
            if(stream!=null){
                try {
                    stream.close();
                }catch(Exception e){
                    Log.e(TAG,"read file error",e);
                }
            }
        }
        return res;
    }


    /**
     * Only existing regular files are renamed; the result of File.renameTo is returned as it is,
     * and a move across filesystems can fail.
     */
    public static boolean renameFile(String oldPath, String newPath) {
        File file=new File(oldPath);
        if(file.exists() && !file.isDirectory()){
            return file.renameTo(new File(newPath));
        } else {
            System.out.println("File does not exist: " + oldPath);
            return false;
        }
    }

    /**
     * Overwrites any existing file with the UTF-8 bytes of content. Returns false when the app
     * folder or the file cannot be created; exceptions while opening or writing are logged.
     */
    public static boolean writeFile(String content, String fileName) {

        FileOutputStream out = null;
        try {
            File rootDir = new File(getAppDirPath());
            if(!ensureDirectory(rootDir)) return false;
            File file = new File(rootDir, fileName);
            if(!createFileIfAbsent(file)) return false;

            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
        }catch(Exception e){
            Log.e(TAG,"write file error",e);
        }finally {
            if(out!=null){
                try {
                    out.close();
                }catch(Exception e){
                    Log.e(TAG,"write file error",e);
                }
            }

        }


        return true;
    }

    /**
     * toDir is joined to the name by plain concatenation, so it must end with a separator, e.g. a
     * value from getExternalFilesDirPath. An existing target is overwritten. Errors are printed
     * and nothing tells the caller whether the copy succeeded.
     */
    public static void copyFile(File fromFile, String toDir, String toFileName){
        FileInputStream fosfrom = null;
        OutputStream fosto = null;
        try
        {
            fosfrom = new FileInputStream(fromFile);
            byte bt[] = new byte[2048];
            int c;
            fosto = new FileOutputStream(toDir + toFileName);
            while ((c = fosfrom.read(bt)) != -1)
            {
                fosto.write(bt, 0, c);
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        finally
        {
            try
            {
                if (fosto != null) {
                    fosto.close();
                }
                if (fosfrom != null) {
                    fosfrom.close();
                }
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Buffers the whole source in memory, then writes it into the external cache directory under
     * the same name, overwriting an earlier copy. Returns null on any failure.
     */
    public static File copyToCacheDir(Context context, File file) {
        File res = null;
        FileInputStream in = null;
        FileOutputStream out = null;
        ByteArrayOutputStream bos = null;
        try {
            res = new File(getExternalCacheDirPath(context), file.getName());
            in = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            byte[] bytes = bos.toByteArray();
            out = new FileOutputStream(res);
            out.write(bytes);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            res = null;
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }
}
