package app.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import preferences.PreferencesProvider;

/**
 * Provider for generating and getting storage ID
 */
public class StorageIdProvider {
    /**
     * Get or create a unique storage ID for the device
     *
     * @param context Android context
     * @return storage ID string
     */
    public static String getStorageId(Context context) {
        SharedPreferences sharedPreferences = PreferencesProvider.getPreferences(context);
        String storageId = sharedPreferences.getString("storageId", null);

        // The ID is created once and persisted, so it and any bucket derived from it stay stable
        // across launches. apply writes in the background; the value is usable right away.
        if (storageId == null) {
            // Generate new storage ID if not exists
            storageId = generateUuid();
            // Save the generated storage ID
            sharedPreferences.edit().putString("storageId", storageId).apply();
        }
        return storageId;
    }

    /**
     * Generate a random UUID
     *
     * @return UUID string
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }
}
