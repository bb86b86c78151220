/*
 * Holds the SDK version string handed to AntomSdk and to analytics initialisation.
 */
package app.checkout3;

public class SdkVersion {
    public static final String VERSION = "1.48.0";
}
