package com.cytavel.overseas.allpay.common.model.entity;

import androidx.annotation.Nullable;

/**
 * 一次支付/签约/绑卡步骤的结果：是否成功、失败时的错误码与文案、轮询查询信息
 */
public class CommonDetailResult {
    private boolean success;
    @Nullable
    private Integer errorCode;
    @Nullable
    private String errorMsg;
    @Nullable
    private QueryResultInfo queryInfo;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Nullable
    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(@Nullable Integer errorCode) {
        this.errorCode = errorCode;
    }

    @Nullable
    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(@Nullable String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Nullable
    public QueryResultInfo getQueryInfo() {
        return queryInfo;
    }

    public void setQueryInfo(@Nullable QueryResultInfo queryInfo) {
        this.queryInfo = queryInfo;
    }
}
