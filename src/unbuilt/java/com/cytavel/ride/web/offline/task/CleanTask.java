/*
 * Deletes offline package files on disk: the whole resource directory when the name is null or
 * empty, otherwise only the subdirectory with that name. Any exception during deletion is printed
 * and swallowed.
 */
package com.cytavel.ride.web.offline.task;

import android.text.TextUtils;

import com.cytavel.ride.web.offline.utils.HBOfflineFileUtils;
import com.cytavel.ride.web.offline.utils.HBOfflinePkgUtil;

import java.io.File;

public class CleanTask implements Runnable {

    private String cleanName;

    public CleanTask(){}

    public CleanTask(String cleanName){
        this.cleanName = cleanName;
    }

    @Override
    public void run() {
        try {
            if (TextUtils.isEmpty(cleanName)) {
                HBOfflineFileUtils.deleteDir(new File(HBOfflinePkgUtil.getResDir()));
            } else {
                HBOfflineFileUtils.deleteDir(new File(HBOfflinePkgUtil.getResDir(), cleanName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
