/*
 * Wraps raw key bytes as an "AES" SecretKeySpec once at construction and returns that same key on
 * every call.
 */
package com.atlassian.bitbucketci.common.crypto.key;

import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

public final class AesKeyProvider implements KeyProvider {

    private final Key key;
    private static final String ALGORITHM = "AES";

    public AesKeyProvider(byte[] key) {
        this.key = new SecretKeySpec(key, ALGORITHM);
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public String getAlgorithm() {
        return ALGORITHM;
    }

}
