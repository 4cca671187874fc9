package com.qq.e.o.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of the game server's requests and responses. The key is the first 8
 * bytes of the given key.
 */
public class DESUtil {
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] run(int mode, byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // DESKeySpec uses the first 8 bytes and throws InvalidKeyException for a shorter key.
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        // Ciphertext whose length isn't a multiple of 8, or whose padding is bad, makes decrypt
        // throw to the caller.
        return cipher.doFinal(data);
    }
}
