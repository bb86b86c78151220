package util;

/**
 * Whether an optional library's class is on the class path.
 */
public class ClassUtils {

    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isClassPresent(String className) {
        return isClassAvailable(className);
    }

    public static boolean exists(String className) {
        return isClassAvailable(className);
    }
}
