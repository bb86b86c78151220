/*
 * Adds one ServiceLoader entry: BindCardServiceImpl is listed as the CardBindingService
 * implementation, keyed by its own fully qualified class name, with flag false.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.overseas.allpay.card.service.BindCardServiceImpl;
import com.cytavel.overseas.allpay.common.service.CardBindingService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_69b4223c1c1566cad1954b76e4f4192e {
    public static void init() {
        ServiceLoader.put(CardBindingService.class, "com.cytavel.overseas.allpay.card.service.BindCardServiceImpl", BindCardServiceImpl.class, false);
    }
}
