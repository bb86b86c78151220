/*
 * Channel name constants; SparrowShareInvocation forwards channel strings from params without
 * comparing them to these.
 */
package com.cytavel.sparrow_invocation.share;

public class SparrowShareChannel {
    public static final String wechat_friends = "wechat_friends";
    public static final String wechat_circle = "wechat_circle";
    public static final String weibo = "weibo";
    public static final String qq_friends = "qq_friends";
    public static final String qq_zone = "qq_zone";
    public static final String message = "message";
    public static final String qr_code = "qr_code";
}
