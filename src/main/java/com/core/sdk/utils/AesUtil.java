/*
 * Encrypts one request body string: the UTF-8 bytes go through AES with the SDK's shared key, and
 * the ciphertext comes back as single-line Base64 text.
 */
package com.core.sdk.utils;

import com.core.sdk.manager.SDKEntity;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request body cipher: AES/ECB/PKCS5Padding with SDKEntity.AES_KEY, Base64 text without line breaks.
 */
public class AesUtil {

    public static String encode(String content) {
        try {
            SecretKeySpec key = new SecretKeySpec(SDKEntity.AES_KEY.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Null content is encrypted as empty text, which yields one full padding block (16
            // bytes, or 24 Base64 characters).
            byte[] encrypted = cipher.doFinal((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            return Base64Utils.encode(encrypted);
        } catch (Exception e) {
            // Any failure, including a key whose byte length is not a valid AES size, becomes an
            // unchecked exception, so callers never get a null result.
            throw new IllegalStateException("AES encode failed", e);
        }
    }
}
