/*
 * Encrypts text into a JSON request that carries the token and a Base64(RC4(Base64)) payload under
 * the key, and decrypts replies through Rc4Codec.decode.
 */
package app.crypto;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.talrelia.cknetworking.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class TokenCipher implements Cipher {
    private String token;
    private String key;

    public TokenCipher(@NonNull String token, @NonNull String key){
        this.token = token;
        this.key = key;
    }
    @Override
    public String encrypt(String plainTxt){
        String b64Input = Base64.encodeToString(plainTxt.getBytes(), Base64.DEFAULT);
        String encypted = Rc4Codec.rc4(key, b64Input);
        // The RC4 output string is turned into bytes with the platform default charset before the
        // outer Base64.
        String b64Encoded = Base64.encodeToString(encypted.getBytes(), Base64.DEFAULT);

        // construct request json
        Map<String, String> params = new HashMap<String, String>();
        /*
         * token
         * Base64(RC4(Base64(plainTxt)))
         */
        params.put("token", token);
        params.put("data", b64Encoded);

        return JsonUtils.toJson(params);
    }

    @Override
    public String decrypt(String cipherTxt) {
        // Expects the layout that Rc4Codec.decode unwraps, and the same key used to encrypt.
        return Rc4Codec.decode(key, cipherTxt);
    }

}
