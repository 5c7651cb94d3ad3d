/*
 * Provides Triple DES encryption and decryption of UTF-8 text, plus an uppercase hex MD5 digest.
 * Both cipher directions get a fresh Cipher from des3Cipher, which derives the key bytes from the
 * key string through MD5. The same key string therefore always yields the same key for encryption
 * and decryption.
 */
package bradaza.base.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {
    /**
     * 3DES加密, 结果为URL安全的Base64, 可直接作为Cookie值
     */
    public static String encrypt3Des(String text, String key) throws Exception {
        byte[] data = des3Cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    public static String decrypt3Des(String text, String key) throws Exception {
        // Expects URL-safe Base64 without padding, as encrypt3Des produces; the decoder throws
        // IllegalArgumentException on characters outside that alphabet.
        byte[] data = des3Cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getUrlDecoder().decode(text));
        return new String(data, StandardCharsets.UTF_8);
    }

    // 任意长度的秘钥经MD5得到16字节, 补足为24字节的3DES秘钥
    private static Cipher des3Cipher(int mode, String key) throws Exception {
        byte[] digest = md5(key);
        // Copies the 16 digest bytes into a 24-byte array, then repeats the first 8 at offset 16,
        // so the key is the digest followed by its own first half.
        byte[] keyBytes = Arrays.copyOf(digest, 24);
        System.arraycopy(digest, 0, keyBytes, 16, 8);
        // PKCS5 padding lets text of any length be encrypted; a fresh Cipher is built on each
        // call, so no cipher state is shared between calls.
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "DESede"));
        return cipher;
    }

    /**
     * MD5, 大写十六进制
     */
    public static String md5X2(String text) {
        StringBuilder builder = new StringBuilder();
        for (byte b : md5(text)) {
            // %02X keeps the leading zero, so each byte gives exactly two characters; for example
            // byte 0x0A becomes 0A, and the 16-byte digest gives 32 characters.
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }

    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this only turns the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
