package com.atlassian.bitbucketci.common.crypto.cipher;

import com.atlassian.bitbucketci.common.crypto.cipher.exception.DecryptionException;
import com.atlassian.bitbucketci.common.crypto.cipher.exception.EncryptionException;

import java.security.Key;

import javax.crypto.Cipher;

/**
 * Runs a one-shot JCA cipher for whatever transformation name it holds, creating a new Cipher per
 * call because Cipher instances are not thread-safe.
 */
public class BasicTransformation implements Transformation {

    private String transformationName;

    public BasicTransformation(String transformationName) {
        this.transformationName = transformationName;
    }

    @Override
    public String getTransformationName() {
        return transformationName;
    }

    @Override
    public byte[] encrypt(byte[] plaintext, Key key) {
        try {
            Cipher cipher = Cipher.getInstance(transformationName);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(plaintext);
        } catch (Exception ex) {
            throw new EncryptionException("Could not encrypt data.", ex);
        }
    }

    @Override
    public byte[] decrypt(byte[] ciphertext, Key key) {
        try {
            Cipher cipher = Cipher.getInstance(transformationName);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(ciphertext);
        } catch (Exception ex) {
            throw new DecryptionException("Could not decrypt data.", ex);
        }
    }

}
