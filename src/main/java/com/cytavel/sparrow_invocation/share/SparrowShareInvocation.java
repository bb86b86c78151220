/*
 * Handles the "share" service by routing actions to a SparrowShareService. Empty params, or a
 * qrcode call without "qrmsg", get an error map through onSuccess. singleShare and showPanel build
 * a SparrowShareContent from params, and shareWXMini builds a SparrowWXMiniContent with the same
 * filler. After a hand-off, replying is left to the service; unknown actions get no reply.
 */
package com.cytavel.sparrow_invocation.share;

import com.cytavel.sparrow_annotation.SparrowInvocationService;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;

import sparrow.ServiceInvocation;

import util.MapUtil;
import dbflow.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SparrowInvocationService("share")
public class SparrowShareInvocation implements ServiceInvocation {
    @SuppressWarnings("unchecked")
    @Override
    public void invoke(Object service, String action, ServiceEntity serviceEntity) {

        SparrowShareService serviceImp = (SparrowShareService) service;

        Map params = serviceEntity.getParams();

        // Checked before the action, so even a valid action with no params gets the error map.
        if (MapUtil.isEmpty(params)) {
            serviceEntity.getCallback().onSuccess(_createErrorInfo());
            return;
        }

        if (_Actions.qrcode.equals(action)) {
            String qrmsg = MapUtil.getString(params, "qrmsg");
            if (StringUtils.isNotEmpty(qrmsg)) {
                serviceImp.qrcode(qrmsg, serviceEntity);
            } else {
                serviceEntity.getCallback().onSuccess(_createErrorInfo());
            }
            return;
        }

        if (_Actions.singleShare.equals(action)) {
            // Not validated and may be null when the key is missing.
            String channel = MapUtil.getString(params, "channel");
            SparrowShareContent shareContent = _assembleToShareContent(params);
            serviceImp.singleShare(shareContent, channel, serviceEntity);
            return;
        }

        if (_Actions.showPanel.equals(action)) {
            List<String> channels = MapUtil.getList(params, "channels");
            SparrowShareContent shareContent = _assembleToShareContent(params);
            serviceImp.showPanel(shareContent, channels, serviceEntity);
            return;
        }

        if (_Actions.shareWXMini.equals(action)) {
            SparrowWXMiniContent content = _assembleToMiniContent(params);
            serviceImp.shareWXMini(content, serviceEntity);
            return;
        }


    }

    /**
     * Works because SparrowWXMiniContent is accepted wherever SparrowShareContent is.
     */
    private SparrowWXMiniContent _assembleToMiniContent(Map params) {
        SparrowWXMiniContent shareContent = new SparrowWXMiniContent();
        _assignValuesToShareContent(params, shareContent);
        return shareContent;
    }

    private SparrowShareContent _assembleToShareContent(Map params) {
        SparrowShareContent shareContent = new SparrowShareContent();
        _assignValuesToShareContent(params, shareContent);
        return shareContent;
    }

    //为shareContent 复制
    private void _assignValuesToShareContent(Map params, SparrowShareContent shareContent) {

        String title = MapUtil.getString(params, "title");
        String desc = MapUtil.getString(params, "desc");
        String shareImageUrl = MapUtil.getString(params, "imgUrl");
        String url = MapUtil.getString(params, "url");
        // Falls back to url only when the key "content" is absent: {"url":"u"} gives "u", and
        // {"content":"c","url":"u"} gives "c".
        String content = params.containsKey("content") ? MapUtil.getString(params, "content") : url;
        String qrShareImg = MapUtil.getString(params, "qrShareBg");

        // Mini-program fields are set on every content object, including plain shares.
        String miniId = MapUtil.getString(params, "programId");
        String miniPath = MapUtil.getString(params, "programPath");
        // Defaults to 0 when "programType" is missing.
        Integer miniType = MapUtil.getInteger(params, "programType", 0);

        shareContent.setTitle(title);
        shareContent.setDesc(desc);
        shareContent.setShareImageUrl(shareImageUrl);
        shareContent.setShareUrl(url);
        shareContent.setContent(content);
        shareContent.setQrShareImg(qrShareImg);

        shareContent.setProgramId(miniId);
        shareContent.setProgramPath(miniPath);
        shareContent.setProgramType(miniType);

    }

    /**
     * Uses code -1 with the text under "msg", whereas network failures use "message", so receivers
     * must read the key per service.
     */
    private Map<String, Object> _createErrorInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("code", -1);
        map.put("msg", "参数错误");
        return map;
    }

}
