package encoding;

/**
 * The protocols name their text encoding by a constant ending in the charset
 * ("...EncodeProtocol.UTF8"); this gives the Java charset name for it.
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    public static String getCharsetName(String encoding) {
        return encoding.substring(encoding.lastIndexOf('.') + 1);
    }
}
