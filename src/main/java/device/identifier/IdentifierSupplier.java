/*
 * Extends IdSupplier with listener registration, an initialization check and a release step for
 * device identifiers.
 */
package device.identifier;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public interface IdentifierSupplier extends IdSupplier {
    void registerListener(IIdentifierListener listener);

    boolean isInitialized();

    void release();
}
