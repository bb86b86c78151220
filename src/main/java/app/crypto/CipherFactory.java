/*
 * Contract for building a Cipher from a token and an app key.
 */
package app.crypto;

public interface CipherFactory {

    /** 创建一个Cipher实例 */
    Cipher create(String token, String appKey);

}
