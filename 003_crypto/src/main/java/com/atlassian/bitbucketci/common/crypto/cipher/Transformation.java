/*
 * Names a cipher and encrypts or decrypts byte arrays with a key supplied per call.
 */
package com.atlassian.bitbucketci.common.crypto.cipher;

import java.security.Key;

public interface Transformation {

    String getTransformationName();

    byte[] encrypt(byte[] buffer, Key key);

    byte[] decrypt(byte[] buffer, Key key);

}
