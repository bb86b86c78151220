/*
 * Base class for identifier suppliers that return AAID, OAID and VAID strings. Each public
 * operation packs this instance and fixed numbers into an array for Utils.rL, adding the listener
 * for registerListener, and casts whatever comes back. Subclasses supply init, which InitTask
 * runs. The public fields start as empty strings, false and null.
 */
package oaid;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.netease.nis.sdkwrapper.Utils;

import device.identifier.IdentifierSupplier;

/**
 * Method bodies are dispatched through the protected SDK wrapper.
 */
public abstract class BaseIdProvider implements IdentifierSupplier{
    public String aaid = "";
    public String oaid = "";
    public String vaid = "";

    @Override
    public String getAAID() {
        return (String) Utils.rL(new Object[]{this, 32, 1606976968504L});
    }

    @Override
    public String getOAID() {
        return (String) Utils.rL(new Object[]{this, 33, 1606976968505L});
    }

    @Override
    public String getVAID() {
        return (String) Utils.rL(new Object[]{this, 34, 1606976968506L});
    }

    public boolean initialized = false;
    public IIdentifierListener idListener;

    @Override
    public boolean isInitialized() {
        // The result is unboxed from Boolean, so a null returned by Utils.rL would throw
        // NullPointerException.
        return (Boolean) Utils.rL(new Object[]{this, 35, 1606976968507L});
    }

    public void startInit() {
        Utils.rL(new Object[]{this, 36, 1606976968508L});
    }

    /**
     * InitTask.run calls this, so an implementation runs on whatever thread executes that task.
     */
    public abstract void init();


    @Override
    public void registerListener(IIdentifierListener listener) {
        Utils.rL(new Object[]{this, listener, 38, 1606976968510L});
    }

    @Override
    public void release() {
        Utils.rL(new Object[]{this, 37, 1606976968509L});
    }
}
