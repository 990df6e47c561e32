/*
 * Unchecked failure that AesGcmUtil throws, wrapping AEADBadTagException, when the GCM tag check
 * fails, so callers can tell a wrong key or altered data from other errors.
 */
package com.atlassian.bitbucketci.common.crypto.util;

public class DecryptionAuthenticationFailedException extends RuntimeException {

    public DecryptionAuthenticationFailedException() {
    }

    public DecryptionAuthenticationFailedException(String message) {
        super(message);
    }

    public DecryptionAuthenticationFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    public DecryptionAuthenticationFailedException(Throwable cause) {
        super(cause);
    }

    public DecryptionAuthenticationFailedException(String message, Throwable cause,
            boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
