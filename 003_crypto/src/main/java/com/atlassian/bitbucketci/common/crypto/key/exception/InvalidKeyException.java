/*
 * Unchecked failure that the RSA builder throws when key bytes cannot be parsed.
 */
package com.atlassian.bitbucketci.common.crypto.key.exception;

public class InvalidKeyException extends RuntimeException {

    public InvalidKeyException(String message, Throwable ex) {
        super(message, ex);
    }

}
