package app.crypto2

interface Cryptor {
    fun encrypt(src: String): String

    fun decrypt(src: String): String
}
