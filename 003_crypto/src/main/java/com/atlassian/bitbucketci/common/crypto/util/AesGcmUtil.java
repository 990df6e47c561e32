/*
 * Encrypts and decrypts with AES in GCM mode, with a fresh 16-byte random IV for every encryption.
 * Output is laid out as IV, then ciphertext, then the 128-bit tag that the JCA cipher appends, so
 * a 10-byte plaintext yields 16 + 10 + 16 = 42 bytes. Decryption reads the IV back from the first
 * 16 bytes and lets doFinal check the tag over the rest. Each call builds its own Cipher, and
 * checked JCA errors become unchecked exceptions.
 */
package com.atlassian.bitbucketci.common.crypto.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.ArrayUtils;

public final class AesGcmUtil {

    public static final String ALGORITHM_NAME = "AES";
    public static final String TRANSFORMATION_NAME = "AES/GCM/NoPadding";

    /**
     * The 128-bit tag adds 16 bytes to each output, and decryption must use the same length.
     */
    private static final int AUTHENTICATION_TAG_LENGTH_BITS = 128;
    /**
     * Decryption splits the input at this offset, so changing it breaks reading data already
     * written.
     */
    private static final int IV_LENGTH_BYTES = 16;

    public static byte[] encrypt(byte[] plaintext, byte[] keyBytes) {
        SecretKeySpec key = new SecretKeySpec(keyBytes, ALGORITHM_NAME);
        return encrypt(plaintext, key);
    }

    public static byte[] encrypt(byte[] plaintext, Key key) {
        try {
            return tryEncrypt(plaintext, key);
        } catch (NoSuchAlgorithmException
                | NoSuchPaddingException
                | InvalidKeyException
                | IllegalBlockSizeException
                | InvalidAlgorithmParameterException
                | BadPaddingException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] tryEncrypt(byte[] plaintext, Key key)
            throws NoSuchAlgorithmException,
                    NoSuchPaddingException,
                    InvalidKeyException,
                    InvalidAlgorithmParameterException,
                    IllegalBlockSizeException,
                    BadPaddingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION_NAME);

        // A new random IV per call keeps a key from reusing an IV, which GCM requires.
        byte[] ivBytes = InitializationVector.newInstance(IV_LENGTH_BYTES).toBytes();
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(AUTHENTICATION_TAG_LENGTH_BITS, ivBytes));

        // The IV is prepended so tryDecrypt can recover it without separate storage.
        return ArrayUtils.addAll(ivBytes, cipher.doFinal(plaintext));
    }

    public static byte[] decrypt(byte[] ciphertext, byte[] keyBytes) {
        SecretKeySpec key = new SecretKeySpec(keyBytes, ALGORITHM_NAME);
        return decrypt(ciphertext, key);
    }

    public static byte[] decrypt(byte[] ciphertext, Key key) {
        try {
            return tryDecrypt(ciphertext, key);
        } catch (AEADBadTagException e) {
            throw new DecryptionAuthenticationFailedException(e);
        } catch (NoSuchAlgorithmException
                | NoSuchPaddingException
                | IllegalBlockSizeException
                | InvalidKeyException
                | BadPaddingException
                | InvalidAlgorithmParameterException e
        ) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] tryDecrypt(byte[] ciphertext, Key key) throws
            NoSuchAlgorithmException,
            NoSuchPaddingException,
            InvalidKeyException,
            InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION_NAME);

        // The IV is taken in place from bytes 0 to 15 of the input, with no copy.
        cipher.init(Cipher.DECRYPT_MODE, key,
                new GCMParameterSpec(AUTHENTICATION_TAG_LENGTH_BITS, ciphertext, 0, IV_LENGTH_BYTES));

        return cipher.doFinal(ciphertext, IV_LENGTH_BYTES, ciphertext.length - IV_LENGTH_BYTES);
    }

    private AesGcmUtil() { }

}
