package util;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the text output of a diagnosis tool into its non-empty, trimmed lines.
 */
public class OutputParser {

    public static List<String> parse(String output) {
        List<String> lines = new ArrayList<>();
        if (output == null) return lines;
        for (String line : output.split("\n")) {
            if (!line.trim().isEmpty()) lines.add(line.trim());
        }
        return lines;
    }
}
