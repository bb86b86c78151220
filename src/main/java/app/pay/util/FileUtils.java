package app.pay.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Utility class for file operations
 */
public class FileUtils {
    /**
     * Read content from a file in the app's files directory
     *
     * @param context  Android context
     * @param fileName name of the file to read
     * @return content of the file as string
     * @throws IOException if an I/O error occurs
     */
    public static String readFile(Context context, String fileName)
            throws IOException {
        // Create StringBuilder to store file content
        StringBuilder content = new StringBuilder();
        // Get file handle from app's files directory
        File file = new File(context.getFilesDir(), fileName);
        // Return null if file doesn't exist
        if (!file.exists()) {
            // A missing file yields null, while an existing empty file yields "".
            return null;
        } else {
            // Read file content line by line
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                // Append each line to content builder
                while ((line = reader.readLine()) != null) {
                    // Every line, including the last, gets the system line separator, so text
                    // without a trailing newline reads back with one, and "\r\n" endings come back
                    // as the platform separator.
                    content.append(line).append(System.lineSeparator());
                }
            }
        }
        return content.toString();
    }

    /**
     * Write content to a file in the app's files directory
     *
     * @param context  Android context
     * @param content  content to write to file
     * @param fileName name of the file to write
     * @throws IOException if an I/O error occurs
     */
    public static void writeFile(Context context, String content, String fileName)
            throws IOException {
        // Get file handle from app's files directory
        File file = new File(context.getFilesDir(), fileName);

        // Create parent directories if they don't exist
        File parentDir = file.getParentFile();
        // getParentFile is non-null here because the file is built from a parent directory; the
        // mkdirs result is not checked.
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }

        // Write content to file
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            // The file is truncated and rewritten, not appended, in the default charset.
            writer.write(content);
        }
    }
}
