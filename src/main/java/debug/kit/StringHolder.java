/*
 * Keeps one process-wide string in a static field, which is null until setValue is called.
 */
package debug.kit;

public class StringHolder {

    public static String getValue() {
        return value;
    }

    public static void setValue(String value) {
        StringHolder.value = value;
    }

    private static String value;
}
