/*
 * Holds IV bytes, copying them on the way in and out so callers cannot change the stored array.
 * Random IVs come from a shared SecureRandom, and add yields a new vector for counter-style
 * offsets. Jackson reads and writes the iv field through @JsonProperty, while the @JsonIgnore
 * getter keeps lengthBytes out of the JSON.
 */
package com.atlassian.bitbucketci.common.crypto.util;

import com.atlassian.pipelines.common.json.JSONUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.spec.IvParameterSpec;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InitializationVector {

    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    @JsonProperty
    private byte[] iv;

    /**
     * Lets Jackson create an instance and then fill the iv field.
     */
    private InitializationVector() {
    }

    public InitializationVector(byte[] iv) {
        this.iv = iv.clone();
    }

    @JsonIgnore
    public int getLengthBytes() {
        return iv.length;
    }

    public AlgorithmParameterSpec toAlgorithmParameterSpec() {
        return new IvParameterSpec(iv);
    }

    public byte[] toBytes() {
        return iv.clone();
    }

    /**
     * Adds delta to the bytes read as one unsigned big-endian number and keeps the original
     * length, so the sum wraps. For example, 16 bytes of 0xFF plus 1 makes a 17-byte sum whose
     * last 16 bytes are zeros. A shorter sum is right-aligned behind zero bytes, so [0x00, 0x01]
     * plus 1 gives [0x00, 0x02].
     */
    public InitializationVector add(long delta) {
        byte[] sum = new BigInteger(1, iv).add(BigInteger.valueOf(delta)).toByteArray();
        byte[] result = new byte[iv.length];
        if (sum.length > result.length) {
            System.arraycopy(sum, sum.length - result.length, result, 0, result.length);
        } else {
            System.arraycopy(sum, 0, result, result.length - sum.length, sum.length);
        }
        return new InitializationVector(result);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match means a subclass with equal bytes is not equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        InitializationVector that = (InitializationVector) o;
        return Arrays.equals(iv, that.iv);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(iv);
    }

    @Override
    public String toString() {
        return JSONUtil.prettyPrint(this);
    }

    /**
     * Fills a fresh array of the requested length from the shared SecureRandom.
     */
    public synchronized static InitializationVector newInstance(int lengthBytes) {
        byte[] iv = new byte[lengthBytes];
        SECURE_RANDOM.nextBytes(iv);
        return new InitializationVector(iv);
    }

}
