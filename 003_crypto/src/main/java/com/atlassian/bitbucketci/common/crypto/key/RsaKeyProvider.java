/*
 * Builds an RSA key provider from DER-encoded bytes, reading a public key as X.509
 * SubjectPublicKeyInfo or a private key as PKCS#8. Parsing happens in the builder setters, so a
 * malformed key fails there, wrapped in this package's InvalidKeyException, and build only hands
 * over the parsed key. The algorithm reported is always "RSA", which lets CipherServiceImpl accept
 * transformations such as "RSA/ECB/PKCS1Padding".
 */
package com.atlassian.bitbucketci.common.crypto.key;

import com.atlassian.bitbucketci.common.crypto.key.exception.InvalidKeyException;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public final class RsaKeyProvider implements KeyProvider {

    private final Key key;
    private static final String ALGORITHM = "RSA";

    private RsaKeyProvider(Builder builder) {
        this.key = builder.key;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public String getAlgorithm() {
        return ALGORITHM;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Narrowed view returned by the setters, so after a key is set the chain can only continue
     * with build.
     */
    public static interface Build {
        RsaKeyProvider build();
    }

    public static final class Builder implements Build {

        /**
         * Holds whichever key was set last; calling both setters keeps only the later one.
         */
        private Key key;

        public Build setPublicKey(byte[] publicKey) {
            try {
                KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
                this.key = keyFactory.generatePublic(new X509EncodedKeySpec(publicKey));
                return this;
            } catch (Exception ex) {
                throw new InvalidKeyException("Could not create RSA key provider.", ex);
            }
        }

        public Build setPrivateKey(byte[] privateKey) {
            try {
                KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
                this.key = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateKey));
                return this;
            } catch (Exception ex) {
                throw new InvalidKeyException("Could not create RSA key provider.", ex);
            }
        }

        @Override
        public RsaKeyProvider build() {
            return new RsaKeyProvider(this);
        }



    }
}
