package com.atlassian.bitbucketci.common.crypto.cipher;

import com.atlassian.bitbucketci.common.crypto.cipher.exception.DecryptionException;
import com.atlassian.bitbucketci.common.crypto.cipher.exception.EncryptionException;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Runs a one-shot JCA cipher for whatever transformation name it holds, creating a new Cipher per
 * call because Cipher instances are not thread-safe. A mode other than ECB (such as CBC) gets a
 * random IV of one block, which leads the output and is read back from there on decrypt.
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
            byte[] ciphertext = cipher.doFinal(plaintext);
            return usesIv() ? ArrayUtils.addAll(cipher.getIV(), ciphertext) : ciphertext;
        } catch (Exception ex) {
            throw new EncryptionException("Could not encrypt data.", ex);
        }
    }

    @Override
    public byte[] decrypt(byte[] ciphertext, Key key) {
        try {
            Cipher cipher = Cipher.getInstance(transformationName);
            if (usesIv()) {
                int ivLength = cipher.getBlockSize();
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ciphertext, 0, ivLength));
                return cipher.doFinal(ciphertext, ivLength, ciphertext.length - ivLength);
            }
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(ciphertext);
        } catch (Exception ex) {
            throw new DecryptionException("Could not decrypt data.", ex);
        }
    }

    private boolean usesIv() {
        String[] parts = transformationName.split("/");
        return parts.length > 1 && !parts[1].equalsIgnoreCase("ECB") && !parts[1].equalsIgnoreCase("NONE");
    }

}
