package com.atlassian.bitbucketci.common.crypto.util;

import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 * A special case of a cipher input stream, which works with offset byte position.
 *
 * <p>
 * Imagine a situation, where you need to start decrypt data in a file stream at a given byte position. With this input
 * stream you can simply specify the starting byte offset of the file when constructing the input stream.
 * </p>
 *
 * <p>
 * The input stream assumes AES encrypted data in a counter mode (CTR). Block size of the AES in this case is 16 bytes.
 * </p>
 */
public class AesCtrOffsetInputStream extends CipherInputStream {

    /** The size of a single block of AES encryption */
    public static final int AES_BLOCK_SIZE_BYTES = 16;

    /**
     * Construct a new input stream instance.
     *
     * <p>
     * Offset byte value must be zero or positive; a negative value is rejected with an
     * {@link IllegalArgumentException}.
     * </p>
     *
     * @param inputStream
     *            The underlying input stream of AES-CTR data.
     * @param cipherMode
     *            The cipher mode, can be only DECRYPT or ENCRYPT.
     * @param key
     *            A secure key to use for the cipher.
     * @param iv
     *            An IV associated with the key.
     * @param byteOffset
     *            The byte offset value. Must not be negative.
     */
    public AesCtrOffsetInputStream(InputStream inputStream, int cipherMode, Key key, InitializationVector iv,
            long byteOffset) {
        // The cipher is fully positioned before the stream wraps it, so the first byte read maps
        // to byteOffset. CTR is symmetric, so either mode works.
        super(inputStream, createCipher(cipherMode, key, iv, byteOffset));
    }

    /**
     * Only checked JCA exceptions are wrapped; the IllegalArgumentException for a bad IV or offset
     * passes through unchanged.
     */
    private static Cipher createCipher(int cipherMode, Key key, InitializationVector iv, long byteOffset) {
        try {
            return tryCreateCipher(cipherMode, key, iv, byteOffset);
        } catch (NoSuchAlgorithmException
                | NoSuchPaddingException
                | InvalidAlgorithmParameterException
                | InvalidKeyException
                | ShortBufferException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Create a cipher which will allow to work with an encrypted or decryption stream at given offset.
     *
     * @param cipherMode
     *            The mode of cipher, can be encryption or decryption mode.
     * @param key
     *            The secure key to use for the cipher.
     * @param iv
     *            Initialization value associated with the key.
     * @param byteOffset
     *            Position offset of bytes.
     * @return A cipher instance that is ready to encrypt or decrypt.
     */
    private static Cipher tryCreateCipher(int cipherMode, Key key, InitializationVector iv, long byteOffset)
            throws NoSuchAlgorithmException,
            NoSuchPaddingException,
            InvalidKeyException,
            InvalidAlgorithmParameterException,
            ShortBufferException {
        // The whole IV is the counter block, so it must be exactly one AES block.
        if (iv.getLengthBytes() != AES_BLOCK_SIZE_BYTES) {
            throw new IllegalArgumentException(
                    String.format(
                            "Wrong IV size: %d bytes, expected: %d bytes",
                            iv.getLengthBytes(),
                            AES_BLOCK_SIZE_BYTES));
        } else if (byteOffset < 0) {
            throw new IllegalArgumentException("Negative offset: " + byteOffset);
        }

        // NoPadding keeps output length equal to input length, so positions stay aligned byte for
        // byte.
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");

        // Example: offset 37 is block 2, 5 bytes in; the counter starts at IV + 2 and 5 keystream
        // bytes are discarded.
        long blockOffset = byteOffset / AES_BLOCK_SIZE_BYTES;
        int byteOffsetWithinBlock = (int) (byteOffset % AES_BLOCK_SIZE_BYTES);

        // JDK CTR mode increments the full 16-byte block as a big-endian counter, which add()
        // mirrors.
        cipher.init(cipherMode, key, iv.add(blockOffset).toAlgorithmParameterSpec());

        // Advance the keystream past the bytes that precede the offset within the starting block.
        final byte[] buffer = new byte[byteOffsetWithinBlock];
        // The output is thrown away; for an offset divisible by 16 the array is empty and nothing
        // is consumed.
        cipher.update(buffer, 0, buffer.length, buffer);

        return cipher;
    }

}
