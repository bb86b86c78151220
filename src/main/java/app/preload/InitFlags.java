/*
 * Derives two flags from a SessionConfig, and the constructor always gives both the same value.
 * Both are true for bank-transfer quick pay, for a wallet channel that is not disabled, or for a
 * cashier channel that is enabled and not disabled; in every other case both are false.
 */
package app.preload;

import app.payment.url.DoubleFaUrl;
import session.SessionConfig;

public class InitFlags {
    public boolean enabled = false;
    public boolean preload = false;

    public InitFlags(SessionConfig sessionConfig) {
        // A null config keeps both flags at their false defaults instead of throwing.
        if (sessionConfig == null) {
            return;
        }
        this.enabled = false;
        this.preload = false;

        // This check comes first, so quick pay turns both flags on whatever the channel or the
        // disabled state.
        if (DoubleFaUrl.isBankTransferQuickPay(sessionConfig)) {
            this.enabled = true;
            this.preload = true;
            return;
        }

        // A wallet channel only needs isDisabled to be false, while a cashier channel also needs
        // isEnabled to be true. A config that is neither kind of channel keeps both flags false.
        if (sessionConfig.isWalletChannel()) {
            if (sessionConfig.isDisabled()) {
                this.enabled = false;
                this.preload = false;
            } else {
                this.enabled = true;
                this.preload = true;
            }
        } else if (sessionConfig.isCashierChannel()) {
            if (sessionConfig.isEnabled()) {
                if (sessionConfig.isDisabled()) {
                    this.enabled = false;
                    this.preload = false;
                } else {
                    this.enabled = true;
                    this.preload = true;
                }
            } else {
                this.enabled = false;
                this.preload = false;
            }
        }
    }

    public static InitFlags create(SessionConfig sessionConfig) {
        return new InitFlags(sessionConfig);
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public boolean getPreload() {
        return this.preload;
    }
}
