/*
 * Encrypts and decrypts byte arrays and whole streams with AES-GCM. An AES key and an HMAC key are
 * both derived once, at class load, from a fixed text. encrypt derives the 12-byte nonce from an
 * HMAC of the plain data and puts it in front of the cipher text and tag; decrypt reads the nonce
 * back from the front. The stream methods read the whole input into memory and call the array
 * methods.
 */
package com.zalrizo.util.crypt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encryption of the product's stored secrets (passwords in configs, encrypted files):
 * AES-GCM under the product's own key. The nonce is taken from an HMAC of the data, so the same
 * data always gives the same encrypted form; the GCM tag makes data that was not encrypted here
 * fail to decrypt (with <code>CryptException</code>).
 * The encrypted form is: nonce (12 bytes), then the cipher text with its tag.
 */
public final class CryptSystem
{
    /**
     * Hashing this text gives both keys, so changing it makes all data encrypted earlier
     * undecryptable.
     */
    private static final String KEY_TEXT = "zalrizo.util.crypt.CryptSystem/stored-secrets";
    /**
     * GCM nonce length in bytes, written at the front of every result.
     */
    private static final int NONCE_LENGTH = 12;
    /**
     * Tag length: 16 bytes appended to the cipher text.
     */
    private static final int TAG_BITS = 128;

    private static final SecretKeySpec Key_;
    private static final SecretKeySpec MacKey_;

    static
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // SHA-256 gives 32 bytes: bytes 0 to 15 become the AES-128 key, and bytes 16 to 31 the
            // HMAC key.
            byte[] keyBytes = digest.digest(KEY_TEXT.getBytes("UTF-8"));
            Key_ = new SecretKeySpec(keyBytes, 0, 16, "AES");
            MacKey_ = new SecretKeySpec(keyBytes, 16, 16, "HmacSHA256");
        }
        catch (Exception ex)
        {
            // A failure here fails class loading, so later uses of the class fail too.
            throw new ExceptionInInitializerError(ex);
        }
    }

    private CryptSystem() {}

    public static byte[] encrypt(byte[] data)
    {
        try
        {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(MacKey_);
            byte[] nonce = new byte[NONCE_LENGTH];
            // The nonce is the first 12 bytes of HMAC-SHA256 over the data, so equal inputs give
            // equal output and decrypt needs nothing beyond the stored bytes.
            System.arraycopy(mac.doFinal(data), 0, nonce, 0, NONCE_LENGTH);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, Key_, new GCMParameterSpec(TAG_BITS, nonce));
            byte[] cipherText = cipher.doFinal(data);
            // Result length is 12 + data length + 16: five data bytes give 33, and empty data
            // gives 28.
            byte[] result = new byte[NONCE_LENGTH + cipherText.length];
            System.arraycopy(nonce, 0, result, 0, NONCE_LENGTH);
            System.arraycopy(cipherText, 0, result, NONCE_LENGTH, cipherText.length);
            return result;
        }
        catch (GeneralSecurityException ex)
        {
            throw new CryptException("Cannot encrypt: " + ex);
        }
    }

    /**
     * @throws CryptException if the data was not encrypted by <code>encrypt</code>
     */
    public static byte[] decrypt(byte[] data)
    {
        // 28 bytes (a 12-byte nonce plus a 16-byte tag) is the shortest valid input; anything
        // shorter is refused before the cipher is set up.
        if (data.length < NONCE_LENGTH + TAG_BITS / 8)
        {
            throw new CryptException("Data is not encrypted");
        }
        try
        {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, Key_, new GCMParameterSpec(TAG_BITS, data, 0, NONCE_LENGTH));
            // doFinal checks the tag over the bytes after the nonce; a mismatch raises a
            // GeneralSecurityException, reported as CryptException.
            return cipher.doFinal(data, NONCE_LENGTH, data.length - NONCE_LENGTH);
        }
        catch (GeneralSecurityException ex)
        {
            throw new CryptException("Data is not encrypted: " + ex);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        // Reads until read returns -1 at end of stream, holding the whole input in memory.
        while ((count = in.read(buffer)) > 0)
        {
            bytes.write(buffer, 0, count);
        }
        return bytes.toByteArray();
    }

    /**
     * Encrypts everything the input gives into the output (which is flushed, not closed).
     */
    public static void encryptStream(InputStream in, OutputStream out) throws IOException
    {
        // Output is written as one block, only after the whole input has been read and encrypted.
        out.write(encrypt(readAll(in)));
        out.flush();
    }

    /**
     * Decrypts everything the input gives into the output (which is flushed, not closed).
     * @throws CryptException if the input was not encrypted by <code>encryptStream</code>
     */
    public static void decryptStream(InputStream in, OutputStream out) throws IOException
    {
        out.write(decrypt(readAll(in)));
        out.flush();
    }
}
