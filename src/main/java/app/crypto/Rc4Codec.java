/*
 * RC4 over Java strings, one char at a time, plus a decode that unwraps Base64, deciphers, then
 * unwraps Base64 again.
 */
package app.crypto;

import android.util.Base64;

public class Rc4Codec {

    public static String decode(String key, String str) {
        // Steps run in reverse of TokenCipher.encrypt: outer Base64, then RC4, then inner Base64.
        String rc4Result = rc4(key, new String(Base64.decode(str, Base64.NO_PADDING)));
        return new String(Base64.decode(rc4Result, Base64.DEFAULT));
    }

    public static String rc4(String key, String str) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++)
            s[i] = i;
        int j = 0;
        int x;
        for (int i = 0; i < 256; i++) {
            // An empty key makes i % key.length() throw ArithmeticException.
            j = (j + s[i] + key.charAt(i % key.length())) % 256;
            x = s[i]; s[i] = s[j]; s[j] = x;
        }
        int i = 0;
        j = 0;
        StringBuffer res = new StringBuffer();
        for (int y = 0; y < str.length(); y++) {

            i = (i + 1) % 256;
            j = (j + s[i]) % 256;
            x = s[i]; s[i] = s[j]; s[j] = x;
            int a = str.charAt(y);
            // Each char is XORed with the next keystream value, so running rc4 twice with the same
            // key restores the input.
            int b = s[(s[i] + s[j]) % 256];
            res.append(toChar(a ^ b));
        }
        return res.toString();
    }

    private static String toChar(int c){
        return new String(Character.toChars(c));
    }
}
