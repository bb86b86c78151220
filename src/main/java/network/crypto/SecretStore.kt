/*
 * Stores the networking secret, its version, its expiry and a fingerprint hash in one private
 * SharedPreferences file. Getters read from preferences on every access and fall back to "" or 0.
 * Each save method commits a single key synchronously, while SecretEditor groups several puts into
 * one commit.
 */
package network.crypto

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

class SecretStore(val context: Context) {
    companion object SecretStoreFactory {
        const val PREFS_NAME = "network_prefs"
        const val KEY_FINGERPRINT_HASH = "com.cytavel.networking:fingerprint_hash"
        const val KEY_SECRET = "com.cytavel.networking:secret"
        const val KEY_SECRET_VERSION = "com.cytavel.networking:secret_version"
        const val KEY_SECRET_EXPIRED = "com.cytavel.networking:secret_expired"
    }

    /**
     * The cast throws if the given context's applicationContext is not an Application. Mode 0 on
     * the next line is Context.MODE_PRIVATE.
     */
    private val app: Application = context.applicationContext as Application
    private val prefs: SharedPreferences = app.getSharedPreferences(PREFS_NAME, 0)

    /**
     * Returns "" both when no hash was ever saved and when an empty hash was saved.
     */
    val fingerprintHash: String
        get() = prefs.getString(KEY_FINGERPRINT_HASH, "") ?: ""

    /**
     * 接口返回的secret
     */
    val secret: String
        get() = prefs.getString(KEY_SECRET, "") ?: ""

    /**
     * 服务端返回的过期时间
     */
     val secretExpired: Long
        get() = prefs.getLong(KEY_SECRET_EXPIRED, 0L)

    val secretVersion: String
        get() = prefs.getString(KEY_SECRET_VERSION, "") ?: ""

    fun saveFingerprintHash(hash: String) = prefs.edit().putString(KEY_FINGERPRINT_HASH, hash).commit()

    fun saveSecret(secret: String) = prefs.edit().putString(KEY_SECRET, secret).commit()

    fun saveSecretVersion(version: String) = prefs.edit().putString(KEY_SECRET_VERSION, version).commit()

    /**
     * Removes every key in the file, not only the four declared here. Like the other methods here,
     * it returns false if the write fails.
     */
    fun clear(): Boolean = prefs.edit().clear().commit()

    fun saveSecretExpired(expired: Long): Boolean = prefs.edit().putLong(KEY_SECRET_EXPIRED, expired).commit()

    fun edit() = SecretEditor(prefs)

    /**
     * Takes its editor when it is constructed and writes nothing until commit, so puts are lost if
     * commit is never called. Each put returns this editor for chaining, e.g.
     * store.edit().putSecret(s).putSecretVersion(v).commit().
     */
    class SecretEditor(prefs: SharedPreferences) {
        private val editor = prefs.edit()
        fun putFingerprintHash(hash: String) = apply { editor.putString(KEY_FINGERPRINT_HASH, hash) }
        fun putSecret(secret: String) = apply { editor.putString(KEY_SECRET, secret) }
        fun putSecretVersion(version: String) = apply { editor.putString(KEY_SECRET_VERSION, version) }
        fun commit(): Boolean = editor.commit()
        fun putSecretExpired(expired: Long) = apply { editor.putLong(KEY_SECRET_EXPIRED, expired) }
    }
}
