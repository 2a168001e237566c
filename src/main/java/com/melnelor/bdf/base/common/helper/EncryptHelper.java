/*
 * Wraps EncryptUtil's two-way encryption and its hashing, turning any failure into a
 * BusinessException that names the input. Encryption and decryption use a key held in one static
 * field shared by every caller. setKey changes that key for all later calls that pass no key or a
 * null key. digest, md5 and sha do not use the key.
 */
package com.melnelor.bdf.base.common.helper;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.util.base.EncryptUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EncryptHelper {

    protected static Logger logger = LoggerFactory.getLogger(EncryptHelper.class);

    public static final String DEFAULT_ENCRYPTER_KEY_VALUE = "<encrypter-key>";

    /**
     * Static and shared by all threads and callers; it is read afresh on every call rather than
     * captured once.
     */
    private static String key = DEFAULT_ENCRYPTER_KEY_VALUE;

    public static String getKey() {
        return key;
    }

    public static void setKey(String key) {
        EncryptHelper.key = key;
    }

    /**
     * 加密
     *
     * @param plainText
     * @return
     */
    public static String encrypt(String plainText) {
        return encrypt(plainText, key);
    }

    /**
     * 解密
     *
     * @param cipherText
     * @return
     */
    public static String decrypt(String cipherText) {
        return decrypt(cipherText, key);
    }

    /**
     * 加密
     *
     * @param plainText
     * @return
     */
    public static String encrypt(String plainText, String key) {
        try {
            // A null key falls back to the shared key, so encrypt(x, null) behaves like
            // encrypt(x).
            return EncryptUtil.encrypt(plainText, key == null ? EncryptHelper.key : key);
        } catch (Exception e) {
            throw new BusinessException(e, "加密文本[{0}]时出错", plainText);
        }
    }

    /**
     * 解密
     *
     * @param cipherText
     * @return
     */
    public static String decrypt(String cipherText, String key) {
        try {
            // Mirrors encrypt, so text decrypts correctly only when the same effective key is used
            // on both sides.
            return EncryptUtil.decrypt(cipherText, key == null ? EncryptHelper.key : key);
        } catch (Exception e) {
            throw new BusinessException(e, "解密密文[{0}]时出错", cipherText);
        }
    }

    /**
     * 加密
     *
     * @param plainText
     * @return
     */
    public static String digest(String plainText, String algorithm) {
        try {
            // The algorithm name is passed unchanged to EncryptUtil, which decides which names are
            // accepted.
            return EncryptUtil.digest(plainText, algorithm);
        } catch (Exception e) {
            throw new BusinessException(e, "使用算法[{0}]加密文本[{1}]时出错", algorithm, plainText);
        }
    }

    /**
     * Fixed-algorithm shortcuts with the same error wrapping as digest.
     */
    public static String md5(String plainText) {
        try {
            return EncryptUtil.md5(plainText);
        } catch (Exception e) {
            throw new BusinessException(e, "使用算法[MD5]加密文本[{0}]时出错", plainText);
        }
    }

    public static String sha(String plainText) {
        try {
            return EncryptUtil.sha(plainText);
        } catch (Exception e) {
            throw new BusinessException(e, "使用算法[SHA]加密文本[{0}]时出错", plainText);
        }
    }
}
