package app.crypto;

public interface CipherFactory {

    /** 创建一个Cipher2实例 */
    Cipher2 create(String token, String appKey);

}
