package com.cytavel.hiubt.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts an upload body with AES (ECB, PKCS#5 padding) under a 16-character key.
 */
public class UbtEncryptor {

  public static byte[] encrypt(byte[] data, String key) throws Exception {
    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
    return cipher.doFinal(data);
  }
}
