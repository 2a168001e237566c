/*
 * Tests EncryptHelper's round trips under the default, explicit and changed keys. They also check
 * its digests against known values and that each failure surfaces as BusinessException.
 */
package com.melnelor.bdf.base.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.melnelor.bdf.base.common.exception.BusinessException;

import org.junit.After;
import org.junit.Test;

public class EncryptHelperTest {

    /**
     * setKey changes a key shared by later calls, so each test restores the default to stay
     * independent.
     */
    @After
    public void resetKey() {
        EncryptHelper.setKey(EncryptHelper.DEFAULT_ENCRYPTER_KEY_VALUE);
    }

    @Test
    public void encryptsAndDecrypts() {
        String text = "密码 secret";
        String cipherText = EncryptHelper.encrypt(text);
        assertNotEquals(text, cipherText);
        assertEquals(text, EncryptHelper.decrypt(cipherText));
        assertEquals(text, EncryptHelper.decrypt(EncryptHelper.encrypt(text, "k1"), "k1"));

        EncryptHelper.setKey("k2");
        // After setKey, the one-argument methods use k2.
        assertEquals(text, EncryptHelper.decrypt(EncryptHelper.encrypt(text, "k2")));
    }

    @Test(expected = BusinessException.class)
    public void decryptWithWrongKeyFails() {
        EncryptHelper.decrypt(EncryptHelper.encrypt("secret", "k1"), "k2");
    }

    @Test(expected = BusinessException.class)
    public void decryptOfPlainTextFails() {
        // Text that is not in the Base64 IV-plus-cipher layout also fails as BusinessException.
        EncryptHelper.decrypt("not cipher text");
    }

    @Test
    public void digests() {
        // Standard test vectors for "abc" in MD5, SHA-1 and SHA-256.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptHelper.md5("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", EncryptHelper.sha("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", EncryptHelper.digest("abc", "SHA-256"));
    }

    @Test(expected = BusinessException.class)
    public void digestWithUnknownAlgorithmFails() {
        EncryptHelper.digest("abc", "NO-SUCH");
    }
}
