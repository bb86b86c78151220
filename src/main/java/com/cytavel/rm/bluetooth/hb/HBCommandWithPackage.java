/*
 * Holds a command already split into raw packet byte arrays, which HBCommandCoder.encodeCommand
 * wraps one-to-one without re-encoding.
 */
package com.cytavel.rm.bluetooth.hb;

import java.util.List;

/**
 * 带着分包数据的锁车单车命令
 */
public class HBCommandWithPackage {
    private List<byte[]> packageDataList;

    public HBCommandWithPackage(List<byte[]> packageData) {
        this.packageDataList = packageData;
    }

    public List<byte[]> getPackageDataList() {
        return packageDataList;
    }

    public void setPackageDataList(List<byte[]> packageDataList) {
        this.packageDataList = packageDataList;
    }
}
