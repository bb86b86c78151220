/*
 * Shared base for payment components, each owning one AntomSdk manager. The constructor stores the
 * config, builds the manager with the SDK version, lets the subclass register processors, and only
 * then initialises the manager. createComponent, reset, destroy and getState all go through that
 * manager.
 */
package app.checkout3;

import android.app.Activity;
import android.content.Context;

import com.alipay.ams.component.core.AntomSdk;

import app.element.model.ElementSession;
import app.pay.util.ThreadUtil;
import app.result.AnalyticsTracker;
import app.result.PaymentAppearance;
import display.DisplayConfig;
import config.AppConfig;

/**
 * <pre>
 *   Common base class for Payment Components.
 * </pre>
 */

public abstract class PaymentComponent {

    public final AntomSdk manager;

    public final AppConfig config;

    public PaymentComponent(Context applicationContext, AppConfig config) {
        this.config = config;
        this.manager = new AntomSdk(() -> SdkVersion.VERSION);
        // Runs inside the constructor, before any subclass field is assigned; processors must be
        // registered here because init is called right after.
        this.registerHandlers(applicationContext, config);
        this.manager.init(config, applicationContext);
    }

    public abstract void registerHandlers(Context applicationContext, AppConfig config);

    public AppConfig getConfig() {
        return this.config;
    }

    public void createComponent(Activity activity, String sessionData) {
        // Confirm the current calling thread is the main thread, otherwise throw an exception
        if(!ThreadUtil.isMainThread()) {
            throw new RuntimeException("This method `createComponent` must be called on the main thread.");
        }

        // The appearance option is read on every call, so changes made to the config after
        // construction still apply here.
        String appearance = this.config.getOption("appearance");
        DisplayConfig displayConfig = new DisplayConfig(PaymentAppearance.create(appearance));
        // The display config travels inside the ElementSession, which is the only thing
        // startBizFlow receives besides the activity.
        ElementSession session = ElementSession.create(sessionData, displayConfig);
        // Enter payment process
        manager.startBizFlow(activity, session);
    }

    public void reset() {
        // Confirm the current calling thread is the main thread, otherwise throw an exception
        if(!ThreadUtil.isMainThread()) {
            throw new RuntimeException("This method `reset` must be called on the main thread.");
        }

        manager.resetBizFlow("merchant.reset");
    }

    public void destroy() {
        // Unlike createComponent and reset, destroy performs no main-thread check.
        this.manager.destroy("onDestroy");
    }

    public AnalyticsTracker getState() {
        return this.manager.getSessionData();
    }
}
