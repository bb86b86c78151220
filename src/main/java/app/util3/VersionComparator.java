/*
 * Compares dotted versions segment by segment: the longer segment is larger, and equal lengths
 * compare lexicographically, so "1.10" > "1.9". If the shared segments match, more segments wins,
 * so "1.2.0" > "1.2". Only the sign of the result matters.
 */
package app.util3;

public class VersionComparator {

    public static int compareVersions(String version1, String version2) {
        String[] version1Parts = version1.split("\\.");
        String[] version2Parts = version2.split("\\.");

        int minLength = Math.min(version1Parts.length, version2Parts.length);

        int result = 0;

        for (int i = 0; i < minLength; i++) {
            result = version1Parts[i].length() - version2Parts[i].length();
            if (result != 0) {
                break;
            }
            result = version1Parts[i].compareTo(version2Parts[i]);
            if (result != 0) {
                break;
            }
        }

        if (result == 0) {
            result = version1Parts.length - version2Parts.length;
        }

        return result;
    }

}
