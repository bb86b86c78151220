/*
 * Shared environment name keys, plus the save and load pair that each environment implements.
 */
package com.cytavel.android.component.envrionment;

public interface Environment {

    String DEV = "dev";
    String DEV_TEST = "devTest";
    String FAT = "fat";
    String UAT = "uat";
    String VUAT = "vuat";
    String PRE = "pre";
    String PRO = "pro";


    void save();

    void load();

}
