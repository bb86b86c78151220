package app.crypto;

public interface Cipher2 {
    /**
     * encrypt data, and wrap it with the token
     */
    String encrypt(String plainTxt);

    /**
     * decrypt data
     */
    String decrypt(String cipherTxt);
}
