/*
 * Split key types for experiments, user or device, each with a Chinese name and a code equal to
 * its constant name.
 */
package com.cytavel.abtest.core.bean

/**
 * 实验分流类型
 */
enum class SplitKeyTypeEnum(
    /**
     * typeName
     */
    val splitKeyTypeName : String,
    /**
     * typeCode
     */
    val splitKeyTypeCode : String
){
    USER("用户相关","USER"),
    DEVICE("设备相关","DEVICE");
}
