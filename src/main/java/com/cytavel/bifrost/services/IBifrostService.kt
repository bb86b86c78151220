package com.cytavel.bifrost.services

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 *
 * 应用方启动H5应用服务
 *
 */
public interface IBifrostService {

    /**
     * 启动H5应用
     */
    fun startHelloH5App(context: Context, appId: String?);

    /**
     * 启动H5应用
     */
    fun startHelloH5App(context: Context, appId: String?, params: Bundle?);

    /**
     * 启动H5应用
     */
    fun startHelloH5App(
        context: Context,
        appId: String?,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?
    );

    /**
     * 启动H5应用
     */
    fun startHelloH5Url(context: Context, url: String?);

    /**
     * 启动H5应用
     */
    fun startHelloH5Url(context: Context, url: String?, params: Bundle?);

    /**
     * 启动H5应用
     */
    fun startHelloH5Url(
        context: Context,
        url: String?,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?
    );

    /**
     * 是否精灵URL
     */
    fun isBifrostUrl(context: Context, url: String): Boolean;
    /**
     * 初始化 mPass
     */
    fun initMPaaS(application: Application);

    /**
     * 绑定mPaaS log
     */
    fun bindMPLogger(debug: Boolean,deviceId:String,context: Context);

    /**
     * debug app log to mpaas
     */
    fun logTomPaaS(eventId: String, logData: Map<String, String>);

    /**
     * debug app
     */
    fun debugAppByScan(context: Activity, params: Bundle);

    /**
     * launch ide qrcode
     */
    fun launchIdeQRCode(title: String?, params: Bundle?);

    /**
     * update all h5 apps
     */
    fun updateAll();

    /**
     * preload h5 app
     */
    fun preload(appId: String);
}
