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
 * view for the merchant's view, a popup opens in a popup activity (half-width in landscape,
 * full-screen, or the bottom sheet), any other page in a page activity.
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
            ScreenOrientation orientation = request.config.screenOrientation;
            Class<?> activity;
            if (orientation == ScreenOrientation.LANDSCAPE_HALF) {
                activity = HalfLandPopupActivity.class;
            } else if (orientation == ScreenOrientation.PORTRAIT_FULL || orientation == ScreenOrientation.LANDSCAPE_FULL) {
                activity = FullScreenPopupActivity.class;
            } else {
                activity = H5TransparentActivity.class;
            }
            Context context = request.config.activity != null ? request.config.activity : request.context;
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
