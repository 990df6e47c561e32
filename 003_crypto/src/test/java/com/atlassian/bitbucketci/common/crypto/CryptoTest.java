/*
 * Exercises the crypto module end to end: CipherServiceImpl over AES-GCM, AES-CBC and RSA keys,
 * the static AesGcmUtil helper, the counter-mode stream that starts partway into a ciphertext,
 * InitializationVector arithmetic, and the argument checks. Each test builds its own objects from
 * the two shared constants and changes neither of them, so the tests can run in any order.
 */
package com.atlassian.bitbucketci.common.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.bitbucketci.common.crypto.cipher.AesGcmTransformation;
import com.atlassian.bitbucketci.common.crypto.cipher.BasicTransformation;
import com.atlassian.bitbucketci.common.crypto.cipher.CipherService;
import com.atlassian.bitbucketci.common.crypto.cipher.CipherServiceImpl;
import com.atlassian.bitbucketci.common.crypto.key.AesKeyProvider;
import com.atlassian.bitbucketci.common.crypto.key.RsaKeyProvider;
import com.atlassian.bitbucketci.common.crypto.key.exception.InvalidKeyException;
import com.atlassian.bitbucketci.common.crypto.util.AesCtrOffsetInputStream;
import com.atlassian.bitbucketci.common.crypto.util.AesGcmUtil;
import com.atlassian.bitbucketci.common.crypto.util.DecryptionAuthenticationFailedException;
import com.atlassian.bitbucketci.common.crypto.util.InitializationVector;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class CryptoTest {

    /**
     * 32 ASCII bytes, so every AES cipher built from it uses a 256-bit key.
     */
    private static final byte[] AES_KEY = "0123456789abcdef0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
    /**
     * 22 bytes in UTF-8, which the length assertions below depend on.
     */
    private static final byte[] PLAINTEXT = "a secret worth keeping".getBytes(StandardCharsets.UTF_8);

    @Test
    void aesGcmServiceRoundTripsWithIvAndTag() {
        CipherService service = new CipherServiceImpl(new AesKeyProvider(AES_KEY), new AesGcmTransformation());

        byte[] ciphertext = service.encrypt(PLAINTEXT);

        // GCM adds no padding, so the 22 bytes stay 22, and the assertion allows 16 bytes before
        // them and 16 after: 16 + 22 + 16 = 54.
        assertEquals(16 + PLAINTEXT.length + 16, ciphertext.length);
        assertArrayEquals(PLAINTEXT, service.decrypt(ciphertext));
    }

    @Test
    void cbcServiceKeepsItsIvInTheOutputAndRoundTrips() {
        CipherService service = new CipherServiceImpl(new AesKeyProvider(AES_KEY),
                new BasicTransformation("AES/CBC/PKCS5Padding"));

        byte[] ciphertext = service.encrypt(PLAINTEXT);

        // PKCS5 padding rounds 22 bytes up to the next 16-byte block, 32, and decrypt gets only
        // this array, so the IV must travel in it: 16 + 32 = 48.
        assertEquals(16 + 32, ciphertext.length);
        assertArrayEquals(PLAINTEXT, service.decrypt(ciphertext));
    }

    @Test
    void rsaPublicKeyEncryptsAndPrivateKeyDecrypts() throws Exception {
        // A fresh key pair on each run; each service gets only one half, so decrypting proves the
        // private key alone undoes what the public key alone encrypted.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        CipherService encryptor = new CipherServiceImpl(
                RsaKeyProvider.builder().setPublicKey(pair.getPublic().getEncoded()).build());
        CipherService decryptor = new CipherServiceImpl(
                RsaKeyProvider.builder().setPrivateKey(pair.getPrivate().getEncoded()).build());

        assertArrayEquals(PLAINTEXT, decryptor.decrypt(encryptor.encrypt(PLAINTEXT)));
    }

    @Test
    void aesGcmUtilRejectsTamperedData() {
        byte[] ciphertext = AesGcmUtil.encrypt(PLAINTEXT, AES_KEY);
        assertArrayEquals(PLAINTEXT, AesGcmUtil.decrypt(ciphertext, AES_KEY));

        // Flips the lowest bit of one byte; the GCM tag check must then make decrypt throw instead
        // of returning altered plaintext.
        ciphertext[20] ^= 1;
        assertThrows(DecryptionAuthenticationFailedException.class, () -> AesGcmUtil.decrypt(ciphertext, AES_KEY));
    }

    @Test
    void ctrStreamFromAnOffsetMatchesWholeStreamDecryption() throws Exception {
        SecretKeySpec key = new SecretKeySpec(AES_KEY, "AES");
        // The last counter byte starts at 0xFE, so block 0 uses ...FE, block 1 uses ...FF, and
        // block 2 carries into byte 14; the stream must carry the same way the JCE's CTR does.
        InitializationVector iv = new InitializationVector(new byte[] {
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xFE});
        byte[] plaintext = new byte[100];
        for (int i = 0; i < plaintext.length; i++) {
            plaintext[i] = (byte) i;
        }
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv.toAlgorithmParameterSpec());
        byte[] ciphertext = cipher.doFinal(plaintext);

        // 0 is the start, 16 is a block boundary, and 37 lands 5 bytes into block 2 (37 = 2 × 16 +
        // 5), so the stream must also skip part of a keystream block.
        for (int offset : new int[] {0, 16, 37}) {
            // The stream sees only the ciphertext from the offset on; the offset argument alone
            // tells it where the counter must start.
            InputStream tail = new ByteArrayInputStream(ciphertext, offset, ciphertext.length - offset);
            try (InputStream in = new AesCtrOffsetInputStream(tail, Cipher.DECRYPT_MODE, key, iv, offset)) {
                assertArrayEquals(Arrays.copyOfRange(plaintext, offset, plaintext.length), in.readAllBytes());
            }
        }
    }

    @Test
    void initializationVectorAddsWithCarryAndWraps() {
        InitializationVector iv = new InitializationVector(new byte[] {0, 0, (byte) 0xFF});
        // 0x0000FF + 1 = 0x000100: the carry moves from the last byte into the one before it.
        assertArrayEquals(new byte[] {0, 1, 0}, iv.add(1).toBytes());

        InitializationVector top = new InitializationVector(new byte[] {(byte) 0xFF, (byte) 0xFF});
        // 0xFFFF + 2 = 0x10001; with only two bytes the top carry is dropped, leaving 0x0001.
        assertArrayEquals(new byte[] {0, 1}, top.add(2).toBytes());

        assertEquals(16, InitializationVector.newInstance(16).getLengthBytes());
        // Two calls to newInstance must not give equal vectors.
        assertFalse(InitializationVector.newInstance(16).equals(InitializationVector.newInstance(16)));
        // toString must include the bytes as Base64 under an "iv" key, with the spacing exactly as
        // written here.
        assertTrue(iv.toString().contains("\"iv\" : \"" + Base64.getEncoder().encodeToString(iv.toBytes()) + "\""));
    }

    @Test
    void checksRejectBadArguments() {
        AesKeyProvider aesKey = new AesKeyProvider(AES_KEY);
        // CipherServiceImpl must refuse the AESWrap transformation in its constructor, not at
        // first use.
        assertThrows(IllegalArgumentException.class, () -> new CipherServiceImpl(aesKey,
                new BasicTransformation("AESWrap")));
        SecretKeySpec key = new SecretKeySpec(AES_KEY, "AES");
        InputStream empty = new ByteArrayInputStream(new byte[0]);
        // The CTR stream requires a 16-byte IV and a non-negative offset; 12 bytes or -1 must fail
        // in the constructor, before the empty stream is ever read.
        assertThrows(IllegalArgumentException.class, () -> new AesCtrOffsetInputStream(
                empty, Cipher.DECRYPT_MODE, key, InitializationVector.newInstance(12), 0));
        assertThrows(IllegalArgumentException.class, () -> new AesCtrOffsetInputStream(
                empty, Cipher.DECRYPT_MODE, key, InitializationVector.newInstance(16), -1));
        // Malformed key bytes must fail in the setters themselves, before build is called.
        assertThrows(InvalidKeyException.class, () -> RsaKeyProvider.builder().setPublicKey(new byte[] {1, 2, 3}));
        assertThrows(InvalidKeyException.class, () -> RsaKeyProvider.builder().setPrivateKey(new byte[] {1, 2, 3}));
    }
}
