package com.cytavel.devicefingerprint.entity;

/**
 * The device fingerprint that FingerprintManager reads from the security SDK and SecretManager
 * sends when it asks the server for a session secret.
 */
public class Fingerprint {

    private String fingerprint;

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }
}
