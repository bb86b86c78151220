/*
 * Adds two IEventConsumer implementations to ServiceLoader, HBSREventConsumer and then
 * IntlSREventConsumer; each is keyed by its own class name, so both entries are kept under the
 * same interface.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.hb.logoracle.consumer.intlsr.IntlSREventConsumer;
import com.cytavel.hb.logoracle.consumer.sr.HBSREventConsumer;
import com.cytavel.hb.logoracle.service.IEventConsumer;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_f747309a0e9a96cf4d92b7574013ec65 {
    public static void init() {
        ServiceLoader.put(IEventConsumer.class, "com.cytavel.hb.logoracle.consumer.sr.HBSREventConsumer", HBSREventConsumer.class, false);
        ServiceLoader.put(IEventConsumer.class, "com.cytavel.hb.logoracle.consumer.intlsr.IntlSREventConsumer", IntlSREventConsumer.class, false);
    }
}
