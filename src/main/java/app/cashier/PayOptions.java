/*
 * Mutable flags shared by a processor's submit and query tasks.
 */
package app.cashier;

// 提交与查询任务共用的支付参数
public class PayOptions {
    public boolean showLoading;
    public boolean isRedirect;
    public boolean forceRender;
}
