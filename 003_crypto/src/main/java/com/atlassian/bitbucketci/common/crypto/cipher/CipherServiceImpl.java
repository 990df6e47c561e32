/*
 * Pairs a key provider with a Transformation and forwards each encrypt or decrypt call with the
 * provider's current key.
 */
package com.atlassian.bitbucketci.common.crypto.cipher;

import com.atlassian.bitbucketci.common.crypto.key.KeyProvider;

public final class CipherServiceImpl implements CipherService {

    private final KeyProvider keyProvider;
    private final Transformation transformation;

    public CipherServiceImpl(KeyProvider keyProvider, Transformation transformation) {
        this.keyProvider = keyProvider;
        this.transformation = transformation;
        // Both fields must be assigned before this check, because it reads them; a mismatched pair
        // fails here rather than on first use.
        if (!isKeySuitableForTransformation()) {
            throw new IllegalArgumentException("Key is not suitable for transformation. " +
                    "Key algorithm: " + keyProvider.getAlgorithm() + ", transformation: " + transformation.getTransformationName());
        }
    }

    /**
     * Uses the key algorithm itself as the transformation name, for example "RSA", so the
     * suitability check always passes.
     */
    public CipherServiceImpl(KeyProvider keyProvider) {
        this(keyProvider, new BasicTransformation(keyProvider.getAlgorithm()));
    }

    private boolean isKeySuitableForTransformation() {
        String keyAlgorithm = keyProvider.getAlgorithm();
        String transformationName = transformation.getTransformationName();
        // The name must equal the algorithm or start with the algorithm plus a slash, so
        // "AES/GCM/NoPadding" matches "AES" but "AESWrap" and "RSA/ECB/PKCS1Padding" do not.
        return transformationName.equals(keyAlgorithm) || transformationName.startsWith(keyAlgorithm + "/");
    }

    @Override
    public byte[] encrypt(byte[] buffer) {
        return transformation.encrypt(buffer, keyProvider.getKey());
    }

    @Override
    public byte[] decrypt(byte[] buffer) {
        return transformation.decrypt(buffer, keyProvider.getKey());
    }

}
