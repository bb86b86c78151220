/*
 * Opens a checkout page as an Android activity. It picks a landscape full-screen, portrait
 * full-screen or standard web activity from the configured orientation. It copies the screen
 * settings into the WebParams, then packs the config, the params and the instance id into the
 * intent extras before starting the activity.
 */
package app.launch;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.ams.component.screen.ScreenOrientation;
import com.alipay.plus.webview.render.page.FullScreenActivity;
import com.alipay.plus.webview.render.page.StandardWebActivity;

import render.Render;
import render.RenderRequest;
import pageflow.WebParams;

public class ActivityNavigator extends PageRequestBuilder {


    @Override
    public Render.Result render(RenderRequest param, WebParams requestParams) {
        ScreenOrientation screenMode = param.config.screenOrientation;
        Intent intent;
        // Any orientation other than the two full-screen modes uses the standard web activity.
        if (screenMode == ScreenOrientation.LANDSCAPE_FULL) {
            intent = new Intent(param.context, FullScreenActivity.Landscape.class);
        } else if (screenMode == ScreenOrientation.PORTRAIT_FULL) {
            intent = new Intent(param.context, FullScreenActivity.class);
        } else {
            intent = new Intent(param.context, StandardWebActivity.class);
        }

        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the Application.
        if (param.context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Set before writeTo, so these screen options go into the bundle along with the rest of
        // the WebParams.
        requestParams.disableScreenRecord = param.config.disableScreenRecord;
        requestParams.screenRotateAngle = param.config.screenRotateAngle;

        Bundle bundle = param.config.toBundle();
        Bundle params = requestParams.writeTo(bundle);
        intent.putExtras(params);
        // Pass the instance id on to the opened page
        intent.putExtra("instanceId", param.instanceId);

        param.context.startActivity(intent);

        // Reports success once startActivity returns; it does not wait on anything from the
        // started activity.
        return new Render.Result(true);
    }
}
