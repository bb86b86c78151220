/*
 * Checks the downloaded zip's MD5 against the package info, unzips it into "temp", and renames
 * that folder to "new". It then injects offline mode into the HTML under the environment-tag
 * folder and saves the new version. The unzip result is reported, control goes back to the
 * ResourceFlow, and the zip is deleted. Any exception in this sequence, including one thrown from
 * the later flow call, reports a failed unzip and sets "unzip error".
 */
package com.cytavel.ride.web.offline.resource;

import com.cytavel.ride.web.offline.HBOfflineWebManager;
import com.cytavel.ride.web.offline.utils.HBOfflineFileUtils;
import com.cytavel.ride.web.offline.utils.HBOfflinePkgUtil;
import com.cytavel.ride.web.offline.utils.LogToFile;
import com.cytavel.ride.web.offline.utils.OfflineStringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class ParsePackageFlow implements ResourceFlow.IFlow {
    private ResourceFlow mResourceFlow;

    public ParsePackageFlow(ResourceFlow resourceFlow) {
        mResourceFlow = resourceFlow;
    }

    @Override
    public void process() throws ResourceFlow.FlowException {

        try {
            LogToFile.d("OfflinePackage", "解压离线包");

            String tempPkgDirPath = OfflineStringUtils.appendUnsafeString(HBOfflinePkgUtil.getBisDir(mResourceFlow.getPackageInfo().getPkgName()), File.separator, "temp");
            String newPkgDirPath = OfflineStringUtils.appendUnsafeString(HBOfflinePkgUtil.getBisDir(mResourceFlow.getPackageInfo().getPkgName()), File.separator, "new");

            File tempPkgDir = new File(tempPkgDirPath);
            File newPkgDir = new File(newPkgDirPath);

            // Clears any leftover temp folder so the unzip starts in an empty directory.
            HBOfflineFileUtils.deleteDir(tempPkgDir);

            String localZipPath = OfflineStringUtils.appendUnsafeString(HBOfflinePkgUtil.getBisDir(mResourceFlow.getPackageInfo().getPkgName()), File.separator, mResourceFlow.getPackageInfo().getPkgVersion(), ".zip");


            String fileMD5 = getFileMD5(localZipPath);


            // On a mismatch the flow gets an error and returns early, so the zip stays on disk and
            // no unzip result is reported.
            if (!mResourceFlow.getPackageInfo().getPkgMd5().equals(fileMD5)) {
                mResourceFlow.setError("离线包md5不匹配，不予以解压：");
                LogToFile.d("OfflinePackage", "离线包md5不匹配，不予以解压\nright fileMD5:" + mResourceFlow.getPackageInfo().getPkgMd5() + "\nlocal fileMD5:" + fileMD5);

                return;
            }

            HBOfflineFileUtils.unzipFile(localZipPath, tempPkgDirPath);
            LogToFile.d("OfflinePackage", "解压完毕");

            // The old "new" folder is removed only after the unzip finishes, then temp takes its
            // name. "new" is therefore only replaced by a fully unzipped package.
            HBOfflineFileUtils.deleteDir(newPkgDir);
            HBOfflineFileUtils.rename(tempPkgDir, "new");


            // Looks in the subfolder named by the configured environment tag and takes the first
            // entry listFiles returns as the package root.
            File newEnvFile = new File(newPkgDirPath, "/" + HBOfflineWebManager.getInstance().getOfflineConfig().getEnvTag());
            File newEnvPack = null;
            if (newEnvFile.exists() && newEnvFile.isDirectory()) {
                File[] children = newEnvFile.listFiles();
                if (null != children) {
                    newEnvPack = children[0];
                }
            }

            if (null != newEnvPack) {
                HBOfflineFileUtils.injectAllHtmlOfflineMode(newEnvPack);
                HBOfflineFileUtils.findBigJsFile(newEnvPack);
            }

            // The version is saved only after unzip and injection succeed, so FetchPackageFlow's
            // next version check compares against it.
            HBOfflineWebManager.getInstance().saveBizVersion(mResourceFlow.getPackageInfo().getPkgName(), mResourceFlow.getPackageInfo().getPkgVersion());

            parseZipUbt(true);

            // The zip is deleted only after the later flow steps return.
            mResourceFlow.process();

            File zipFile = new File(localZipPath);
            if (zipFile.exists()) {
                zipFile.delete();
                LogToFile.d("OfflinePackage", "删除解压完毕的离线包zip");
            }
        } catch (Exception e) {
            LogToFile.d("OfflinePackage", "解压error" + e.getMessage());
            parseZipUbt(false);
            mResourceFlow.setError("unzip error");
        }
    }

    private void parseZipUbt(boolean result) {
        HBOfflineWebManager.getInstance().getUbtListener().offlineUnzipResult(result);
    }

    //获得文件的MD5
    public String getFileMD5(String localFilePath) {
        // Reads the whole file into memory, digests it with MD5, and returns lowercase hex. If
        // anything fails, the stack trace is printed and the empty starting value is returned.
        String md5 = "";
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(localFilePath);
            ByteArrayOutputStream dataOut = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int readLen;
            while ((readLen = fis.read(b)) > -1) {
                dataOut.write(b, 0, readLen);
            }
            dataOut.flush();
            fis.close();

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] zipByte = dataOut.toByteArray();
            messageDigest.update(zipByte, 0, zipByte.length);

            byte[] md = messageDigest.digest(); //计算出整个文件的MD5码
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < md.length; i++) {
                // Masking turns the signed byte into 0–255: byte -1 becomes 255, which gives "ff".
                // Values below 16 get a leading "0", so 10 gives "0a" and every byte yields two
                // characters.
                int v = md[i] & 0xFF;
                if (v < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }
            md5 = sb.toString();
            dataOut.close();
            return md5;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }
        return md5;
    }

}
