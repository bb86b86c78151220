package com.cytavel.sparrow_invocation.tangram;

import com.cytavel.sparrow_gateway.entity.ServiceEntity;

/**
 * Implemented by the host to answer gray release and A/B queries. The invocation passes the
 * parameters through and replies with whatever each method returns.
 */
public interface ISparrowTangramService {
    //核心api 基础对象分别代表
    //String 灰度名称
    //String 默认值
    //ServiceEntity 回调对象
    /**
     * 获取灰度对应的值
     *
     * @param testName 灰度标识
     * @param defaultValue 默认值
     * @param serviceEntity entity
     * @return string
     */
    String getABTestValue(String testName, String defaultValue, ServiceEntity serviceEntity);

    /**
     * 获取灰度的结果
     * @param testName 灰度标识
     * @param serviceEntity entity
     * @return bool
     */
    boolean getABTestIsEnable(String testName, ServiceEntity serviceEntity);

    /**
     * 获取灰度发布是否开启
     * @param testName 灰度标识
     * @param serviceEntity service
     * @return bool
     */
    boolean getGrayReleaseIsEnable(String testName, ServiceEntity serviceEntity);

}
