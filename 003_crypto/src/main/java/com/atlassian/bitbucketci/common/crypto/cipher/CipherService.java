/*
 * Encrypts and decrypts byte arrays with a key the implementation holds.
 */
package com.atlassian.bitbucketci.common.crypto.cipher;

public interface CipherService {

    byte[] encrypt(byte[] buffer);

    byte[] decrypt(byte[] buffer);

}
