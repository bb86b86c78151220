/*
 * Static startup helpers: one registers the activities that keep-alive treats as launch entries,
 * one prepares and starts the mPaaS runtime for an Application, and one looks up the bridge
 * service from the router by key.
 */
package com.cytavel.bifrost.services;

import android.app.Application;

import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.mpaas.mriver.integration.keepalive.MRKeepAlive;
import com.sankuai.waimai.router.Router;

import java.util.ArrayList;
import java.util.List;

public class BiFrostServiceManager {
    public static void initKeepAlive(Application application) {
        List<String> activityList = new ArrayList<>();
        //设置各平台的唤起 Activity
        //微信平台唤起的Activity：WXEntryActivity 以及 WXPayEntryActivity
        activityList.add("com.syvoro.easybike.wxapi.WXEntryActivity");
        activityList.add("com.syvoro.easybike.wxapi.WXPayEntryActivity");
        //初始化
        MRKeepAlive.init(application, activityList);
    }


    public static void initMPaasWithOtherProcess(Application application) {
        // setup runs first so that init starts the runtime for the Application it was given.
        QuinoxlessFramework.setup(application);//设置mpaas运行环境的Application
        QuinoxlessFramework.init();//初始化mpaas运行环境
    }

    public static IBifrostService getBiFrostService() {
        // The key must match the name the implementation is registered under in the router,
        // character for character.
        return Router.getService(IBifrostService.class,
                "BiFrostServiceImpl");
    }
}
