/*
 * Unchecked wrapper that BasicTransformation throws, with the cause, when decryption fails.
 */
package com.atlassian.bitbucketci.common.crypto.cipher.exception;

public class DecryptionException extends RuntimeException {

    public DecryptionException(String message, Throwable cause) {
        super(message, cause);
    }

}
