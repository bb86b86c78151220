/*
 * Client-side codes that ApiObserver assigns when a request throws instead of returning a
 * response.
 */
package network.support;

public class ErrorCodes {

    public static final int UNKNOWN_ERROR = -999999;// 未知错误
    public static final int NETWORK_ERROR = -10001;// 网络错误
    public static final int DATA_ERROR = -10002;// 错误的数据


}
