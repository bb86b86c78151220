/*
 * Registers one route with the given handler: the path "/pay_method_manage", with empty first two
 * arguments, maps to the named activity class, flag false.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_6f8aefa4d6b478178fb6c4ac5ad24fe3 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/pay_method_manage", "com.cytavel.overseas.allpay.card.activity.PayMethodManageActivity", false);
    }
}
