package app.crypto2

interface CryptorFactory {
    fun createCryptor(key: String): Cryptor
}
