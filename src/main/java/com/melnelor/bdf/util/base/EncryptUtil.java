/*
 * Symmetric AES-GCM encryption with a random IV and a key hashed from any string, plus hex
 * digests. encrypt puts the IV in front of the cipher output and Base64-encodes both; decrypt
 * splits them again, so both sides need this layout and the same key string.
 */
package com.melnelor.bdf.util.base;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具类：AES/GCM对称加密（密钥取自密钥串的SHA-256，结果为Base64文本）及摘要
 */
public class EncryptUtil {

    /**
     * The 12-byte GCM nonce is stored as the first 12 bytes of every encrypted value.
     */
    private static final int IV_LENGTH = 12;

    public static String encrypt(String plainText, String key) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh random IV on each call makes equal plaintexts encrypt to different outputs.
        new SecureRandom().nextBytes(iv);
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        // Copies the IV into a longer array so the cipher bytes, which end with the 16-byte tag,
        // can follow it.
        byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return Base64.getEncoder().encodeToString(result);
    }

    public static String decrypt(String cipherText, String key) throws GeneralSecurityException {
        byte[] bytes = Base64.getDecoder().decode(cipherText);
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(bytes, IV_LENGTH));
        // GCM checks the tag here, so a wrong key or altered input throws instead of returning
        // garbage.
        return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        // SHA-256 turns a key string of any length into the 32 bytes of an AES-256 key.
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }

    /**
     * 摘要，结果为小写十六进制
     *
     * @param plainText
     * @param algorithm
     * @return
     */
    public static String digest(String plainText, String algorithm) throws GeneralSecurityException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(plainText.getBytes(StandardCharsets.UTF_8))) {
            // Each byte becomes two lowercase hex digits; a negative byte is formatted as its
            // unsigned value, e.g. -1 as ff.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static String md5(String plainText) throws GeneralSecurityException {
        return digest(plainText, "MD5");
    }

    public static String sha(String plainText) throws GeneralSecurityException {
        // In the standard providers "SHA" names SHA-1, which gives 40 hex characters.
        return digest(plainText, "SHA");
    }
}
