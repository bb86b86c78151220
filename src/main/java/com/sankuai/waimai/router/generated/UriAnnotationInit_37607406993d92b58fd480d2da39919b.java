/*
 * Registers one route with the given handler: the path "/abtest", with empty first two arguments,
 * maps to the named activity class, flag false.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_37607406993d92b58fd480d2da39919b implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/abtest", "com.cytavel.abtest.test.AbTestActivity", false);
    }
}
