/*
 * Promotes the unpacked "new" package folder to "cur" and then hands control back to the
 * ResourceFlow.
 */
package com.cytavel.ride.web.offline.resource;

import com.cytavel.ride.web.offline.utils.HBOfflineFileUtils;
import com.cytavel.ride.web.offline.utils.HBOfflinePkgUtil;
import com.cytavel.ride.web.offline.utils.OfflineStringUtils;

import java.io.File;

//查看有没有cur文件夹(查看cur文件夹存不存在就行)，如果不存在，new->cur
public class ReplaceResFlow implements ResourceFlow.IFlow {
    private ResourceFlow mFlow;

    public ReplaceResFlow(ResourceFlow flow) {
        mFlow = flow;
    }

    @Override
    public void process() throws ResourceFlow.FlowException {
        String newPkgDirPath = OfflineStringUtils.appendUnsafeString(HBOfflinePkgUtil.getBisDir(mFlow.getPackageInfo().getPkgName()), File.separator, "new");
        String bisDir = HBOfflinePkgUtil.getBisDir(mFlow.getPackageInfo().getPkgName());
        String curPkgDirPath = OfflineStringUtils.appendUnsafeString(bisDir, File.separator, "cur");
        File curFile = new File(curPkgDirPath);
        // If "cur" already exists, "new" is left untouched here and the flow still continues.
        if (!curFile.exists()) {
            HBOfflineFileUtils.rename(new File(newPkgDirPath), "cur");
        }
        mFlow.process();
    }
}
