/*
 * Runs at app start to settle the offline package directories and to seed them from zips bundled
 * in the app's assets. If the resource directory does not exist yet, it reads the asset list
 * offline/offweb.json and extracts each listed zip into resDir/bizName/cur. Otherwise, for each
 * package directory it promotes new to cur, or, when only cur exists, replaces it with the bundled
 * copy if needUpdate finds the bundled version higher. It then deletes old and cleans out packages
 * with status 2. The parsed asset list is kept in pkgConfigList, so it is read at most once per
 * task instance.
 */
package com.cytavel.ride.web.offline.task;

import android.util.Log;

import com.cytavel.ride.web.offline.HBOfflineClient;
import com.cytavel.ride.web.offline.HBOfflineWebManager;
import com.cytavel.ride.web.offline.info.HBOfflineZipPkgConfig;
import com.cytavel.ride.web.offline.utils.HBOfflineFileUtils;
import com.cytavel.ride.web.offline.utils.HBOfflinePkgUtil;
import com.cytavel.ride.web.offline.utils.LogToFile;
import com.cytavel.ride.web.offline.utils.OfflineGsonUtils;
import com.cytavel.ride.web.offline.utils.OfflineStringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * APP启动时，检查离线包目录下的新老版本，进行包切换（new->cur，删除old）。
 */

public class CheckOffPkgVersionTask implements Runnable {

    private static final String TAG = "OfflinePackage";

    /**
     * Parsed entries of offline/offweb.json; null until first needed, then reused by both branches
     * of run().
     */
    List<HBOfflineZipPkgConfig> pkgConfigList = null;

    @Override
    public void run() {

        File offResDir = new File(HBOfflinePkgUtil.getResDir());
        // A missing resource directory is treated as a first install: only the bundled packages
        // are extracted, and the return at the end of this branch skips the swap and cleanup pass
        // below.
        if (!offResDir.exists()) {
            //应用内存压缩包初始化解压
            LogToFile.d(TAG, "初次安装且本地无离线包，准备解压自带离线包");
            if (pkgConfigList == null) {
                byte[] offWebJson = readOffWebJson();
                // Without a readable asset list there is nothing to extract, so the task ends
                // here.
                if (offWebJson == null) {
                    return;
                }
                pkgConfigList = OfflineGsonUtils.fromJsonToList(new String(offWebJson), HBOfflineZipPkgConfig.class);
            }
            for (HBOfflineZipPkgConfig config : pkgConfigList) {
                String bizName = config.getBizName();
                String version = config.getVersion();

                int status = HBOfflineWebManager.getInstance().getBizStatus(bizName);
                // Status 2 skips extraction; the log message calls such packages taken down.
                if (status == 2) {
                    LogToFile.d(TAG, "离线包" + bizName + "已经下架，不予解压");
                    continue;
                }

                File offPkgDir = new File(HBOfflinePkgUtil.getResDir() + File.separator + bizName);
                File curFile = new File(HBOfflinePkgUtil.getResDir() + File.separator + bizName + File.separator + "cur");
                // The asset zip is copied to resDir/bizName/bizName.zip and unpacked into the cur
                // directory next to it.
                parseDefaultZip("offline/" + bizName + ".zip", bizName + ".zip", offPkgDir, curFile, bizName, version);
            }
            return;
        }

        // begin 检查离线包目录下是否存在new/cur
        File[] offPkgFiles = offResDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                Log.d(TAG, "listFiles：" + file.getAbsoluteFile());
                // The img directory directly under the resource directory is excluded; every other
                // subdirectory counts as one package named after the directory.
                if (file.getAbsoluteFile().toString().equals(OfflineStringUtils.appendUnsafeString(HBOfflinePkgUtil.getResDir(), File.separator, "img"))) {
                    // 排除不针对离线包的图片
                    return false;
                } else {
                    return file.isDirectory();
                }

            }
        });

        // listFiles returns null on an I/O error; that and an empty result both end the task.
        if (offPkgFiles == null || offPkgFiles.length == 0) {
            return;
        }

        for (File offPkgFile : offPkgFiles) {
            LogToFile.d(TAG, "已有的离线包路径：" + offPkgFile.getAbsoluteFile());
            File newFile = new File(offPkgFile, "new");
            File curFile = new File(offPkgFile, "cur");
            // cur is renamed to old before new is renamed to cur, so the name cur is free when new
            // takes it; the old directory made here is deleted further down in the same iteration.
            if (newFile.exists() && curFile.exists()) {
                //两个都存在,old-->删除，cur-->old， new-->cur
                HBOfflineFileUtils.rename(curFile, "old");
                HBOfflineFileUtils.rename(newFile, "cur");
                LogToFile.d(TAG, "离线包替换成功 cur->old,new->cur");
            } else if (newFile.exists()) {
                HBOfflineFileUtils.rename(newFile, "cur");
                LogToFile.d(TAG, "新离线包替换成功 new->cur");
            } else if (curFile.exists()) {
                //只有cur，若app自带的同名离线包版本更高，则解压替换cur
                String bizName = HBOfflineWebManager.getInstance().getBizVersion(offPkgFile.getName());
                if (pkgConfigList == null) {
                    byte[] offWebJson = readOffWebJson();
                    // A missing asset list becomes an empty list here, so the current cur package
                    // is kept as it is.
                    pkgConfigList = offWebJson == null ? new ArrayList<>() : OfflineGsonUtils.fromJsonToList(new String(offWebJson), HBOfflineZipPkgConfig.class);
                }
                LogToFile.d(TAG, "在用离线包的版本:" + bizName);
                for (HBOfflineZipPkgConfig config : pkgConfigList) {
                    String pkgName = config.getBizName();
                    String version = config.getVersion();
                    if (pkgName.equals(offPkgFile.getName())) {
                        // The loop breaks only after an extraction; a name match without a newer
                        // bundled version keeps scanning the remaining entries.
                        if (needUpdate(bizName, version)) {
                            LogToFile.d(TAG, "本地自带离线包版本:" + version);
                            parseDefaultZip("offline/" + pkgName + ".zip", pkgName + ".zip", new File(HBOfflinePkgUtil.getResDir() + File.separator + pkgName),
                                    new File(HBOfflinePkgUtil.getResDir() + File.separator + pkgName + File.separator + "cur"), pkgName, version);
                            LogToFile.d(TAG, "app本地最新离线包替换cur default->cur");
                            break;
                        }
                    }
                }
            }

            File oldFile = new File(offPkgFile, "old");
            if (oldFile.exists()) {
                HBOfflineFileUtils.deleteDir(oldFile);
                LogToFile.d(TAG, "离线包删除成功 del old");
            }
            // begin 删除已经下架的离线包
            try {
                // The status check runs for every package, including one just promoted; exceptions
                // are logged so one package cannot stop the loop.
                int bizStatus = HBOfflineWebManager.getInstance().getBizStatus(offPkgFile.getName());
                if (bizStatus == 2) {
                    LogToFile.d(TAG, "删除已经下架的离线包:" + offPkgFile.getName());
                    HBOfflineClient.cleanByBizName(offPkgFile.getName());
                }
            } catch (Exception e) {
                LogToFile.e(TAG, e.toString());
            }
            // end
        }
    }

    /**
     * Compares versions as numbers after removing the group_ prefix, e.g. stored group_12 and
     * bundled group_15 give 15 > 12, so true; equal or lower gives false. If either string is not
     * a valid long after stripping, the bundled package is treated as newer.
     */
    private boolean needUpdate(String oldVersion, String newVersion) {
        String oldNumStr = oldVersion.replace("group_", "");
        String newNumStr = newVersion.replace("group_", "");
        try {
            if (Long.parseLong(newNumStr) > Long.parseLong(oldNumStr)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return true;
        }
    }

    private byte[] readOffWebJson() {
        byte[] readInstream = null;
        try {
            // Reads the whole asset into memory in 1024-byte chunks; any failure, including a
            // missing asset, returns null.
            InputStream inputStream = HBOfflineWebManager.getInstance().getContext().getAssets().open("offline/offweb.json");
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, len);
            }
            inputStream.close();
            outStream.close();
            readInstream = outStream.toByteArray();
        } catch (Exception e) {
            return null;
        }
        return readInstream;
    }

    /**
     * 解析默认压缩包
     */
    private void parseDefaultZip(String assetsPath, String zipFileName, File resZipPath, File resPath, String pkgName, String version) {
        try {
            // Creating cur with mkdirs also creates the package directory that receives the copied
            // zip.
            if (!resPath.exists()) {
                resPath.mkdirs();
            }
            String localZipPath = OfflineStringUtils.appendUnsafeString(resZipPath.getAbsolutePath(), File.separator, zipFileName);
            File zipFile = new File(localZipPath);
            if (!zipFile.exists()) {
                zipFile.createNewFile();
            }
            LogToFile.d(TAG, "解压默认离线包地址:" + localZipPath);
            try (InputStream inputStream = HBOfflineWebManager.getInstance().getContext().getAssets().open(assetsPath);
                 FileOutputStream fileOutputStream = new FileOutputStream(localZipPath)) {
                int len;
                byte[] buf = new byte[1024];
                while ((len = inputStream.read(buf)) > 0) {
                    fileOutputStream.write(buf, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            }
            // After unpacking into cur, the code expects a folder named by the configured env tag
            // inside it and takes whichever entry listFiles returns first as the package root.
            HBOfflineFileUtils.unzipFile(localZipPath, resPath.getAbsolutePath());
            File pkgDir = new File(resPath, "/" + HBOfflineWebManager.getInstance().getOfflineConfig().getEnvTag());
            File rootDir = null;
            if (pkgDir.exists() && pkgDir.isDirectory()) {
                File[] files = pkgDir.listFiles();
                if (files != null) {
                    rootDir = files[0];
                }
            }

            // HTML injection and the large-JS scan run only when that root was found, but the
            // version below is saved either way.
            if (rootDir != null) {
                HBOfflineFileUtils.injectAllHtmlOfflineMode(rootDir);
                HBOfflineFileUtils.findBigJsFile(rootDir);
            }

            // The version is saved only if every step above finished without throwing; any
            // exception skips it and logs the asset path as not found.
            HBOfflineWebManager.getInstance().saveBizVersion(pkgName, version);
        } catch (Exception e) {
            LogToFile.d(TAG, "本地压缩包不存在：" + assetsPath);
        }
    }

}
