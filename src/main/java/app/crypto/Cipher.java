package app.crypto;

public interface Cipher {
    /**
     * encrypt data, and wrap it with the token
     */
    String encrypt(String plainTxt);

    /**
     * decrypt data
     */
    String decrypt(String cipherTxt);
}
