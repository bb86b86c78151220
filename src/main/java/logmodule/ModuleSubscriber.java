package logmodule;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.alipay.ams.component.screen.ScreenOrientation;
import com.alipay.plus.webview.card.view.FullScreenPopupActivity;
import com.alipay.plus.webview.card.view.H5TransparentActivity;
import com.alipay.plus.webview.card.view.HalfLandPopupActivity;

import app.launch.ActivityNavigator;
import app.pay.util.DeviceInfoUtil;
import app.launch.PageRequestBuilder;
import app.webview.InitConfigBuilder;
import app.webview.JSBridge;
import cardview.EmbeddedRenderer;
import pageflow.WebParams;
import popup.PopupWindowParams;
import render.Render;
import render.RenderRequest;
import renvilin.WebPlugin;
import webview.bridge.WebHandlerProvider;

/**
 * The web container's page module: it registers how pages open. An embedded page becomes a web
 * view for the merchant's view, a popup opens in a popup activity (the half-width one when it
 * asks for it, else full-screen on a landscape screen and the bottom sheet on a portrait one), any
 * other page in a page activity.
 */
public class ModuleSubscriber extends WebPlugin {

    @Override
    public void initialize(Context context, InitConfigBuilder config) {
        registerProvider(WebHandlerProvider.class, new WebHandlerProvider() {
            @Override
            public Render createHandler(RenderRequest request) {
                if (request.config instanceof EmbeddedRenderer) {
                    return new EmbeddedRender();
                }
                if (request.config instanceof PopupWindowParams) {
                    return new PopupRender();
                }
                return new ActivityNavigator();
            }
        });
    }

    public static class EmbeddedRender extends PageRequestBuilder {
        @Override
        public Render.Result render(RenderRequest request, WebParams params) {
            if (params == null) {
                return new Render.Result(false);
            }
            WebView webView = JSBridge.createWebView(request.config.activity, request.instanceId, null);
            webView.loadUrl(params.loadUrl);
            return new Render.Result(true, webView);
        }
    }

    public static class PopupRender extends PageRequestBuilder {
        @Override
        public Render.Result render(RenderRequest request, WebParams params) {
            if (params == null) {
                return new Render.Result(false);
            }
            Context context = request.config.activity != null ? request.config.activity : request.context;
            Class<?> activity;
            if (request.config.screenOrientation == ScreenOrientation.LANDSCAPE_HALF) {
                activity = HalfLandPopupActivity.class;
            } else if (DeviceInfoUtil.isLandscape(context)) {
                activity = FullScreenPopupActivity.class;
            } else {
                activity = H5TransparentActivity.class;
            }
            Intent intent = new Intent(context, activity);
            if (context instanceof Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            Bundle bundle = params.writeTo(request.config.toBundle());
            intent.putExtras(bundle);
            intent.putExtra("instanceId", request.instanceId);
            context.startActivity(intent);
            return new Render.Result(true);
        }
    }
}
