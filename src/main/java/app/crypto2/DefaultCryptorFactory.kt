/*
 * Creates a KeyedCryptor that uses the given key for all of its RC4 work.
 */
package app.crypto2

class DefaultCryptorFactory : CryptorFactory {
    override fun createCryptor(key:String): Cryptor {
        return KeyedCryptor(key)
    }
}
