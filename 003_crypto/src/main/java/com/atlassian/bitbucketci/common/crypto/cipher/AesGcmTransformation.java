/*
 * Adapts AesGcmUtil to the Transformation interface, so a CipherServiceImpl holding an "AES" key
 * provider can use authenticated GCM encryption; its name, "AES/GCM/NoPadding", passes that
 * service's "AES/" prefix check.
 */
package com.atlassian.bitbucketci.common.crypto.cipher;

import com.atlassian.bitbucketci.common.crypto.util.AesGcmUtil;

import java.security.Key;

public class AesGcmTransformation implements Transformation {

    public AesGcmTransformation() {
    }

    @Override
    public String getTransformationName() {
        return AesGcmUtil.TRANSFORMATION_NAME;
    }

    @Override
    public byte[] encrypt(byte[] plaintext, Key key) {
        return AesGcmUtil.encrypt(plaintext, key);
    }

    @Override
    public byte[] decrypt(byte[] ciphertext, Key key) {
        return AesGcmUtil.decrypt(ciphertext, key);
    }

}
