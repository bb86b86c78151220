/*
 * Contract a host app implements for share actions; each method gets the ServiceEntity because the
 * invocation sends no reply itself.
 */
package com.cytavel.sparrow_invocation.share;

import com.cytavel.sparrow_gateway.entity.ServiceEntity;

import java.util.List;

public interface SparrowShareService {
    void showPanel(SparrowShareContent shareContent, List<String> channels, ServiceEntity serviceEntity);

    void singleShare(SparrowShareContent shareContent, String channel, ServiceEntity serviceEntity);

    void qrcode(String qrmsg, ServiceEntity serviceEntity);

    void shareWXMini(SparrowWXMiniContent shareContent, ServiceEntity serviceEntity);
}
