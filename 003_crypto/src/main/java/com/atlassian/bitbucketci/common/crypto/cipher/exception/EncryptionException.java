/*
 * Unchecked wrapper that BasicTransformation throws, with the cause, when encryption fails.
 */
package com.atlassian.bitbucketci.common.crypto.cipher.exception;

public class EncryptionException extends RuntimeException {

    public EncryptionException(String message, Exception cause) {
        super(message, cause);
    }

}
