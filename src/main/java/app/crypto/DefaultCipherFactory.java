/*
 * Supplies TokenCipher as the Cipher, passing token and key straight through.
 */
package app.crypto;

public class DefaultCipherFactory implements CipherFactory{
    @Override
    public Cipher create(String token, String key) {
        return new TokenCipher(token, key);
    }
}
