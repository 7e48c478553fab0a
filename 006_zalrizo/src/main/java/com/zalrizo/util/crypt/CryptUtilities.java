/*
 * Turns text into the hex form of CryptSystem-encrypted UTF-8 bytes and back, so stored values
 * must go through encryptString and decryptString as a pair. decryptIfEncrypted relies on the
 * CryptException that fromHex or a null input raise to pass plain text through unchanged. Login
 * passwords instead get a one-way SHA-256 digest in the same hex form. Everything is static, and
 * the digit table is the only shared state.
 */
package com.zalrizo.util.crypt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encrypts and decrypts the strings that configurations store (passwords, encrypted field
 * values) with <code>CryptSystem</code>; an encrypted string is the hex form of the encrypted
 * bytes. A string that was not encrypted this way does not decrypt: <code>decryptString</code>
 * throws <code>CryptException</code>.
 */
public final class CryptUtilities
{
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private CryptUtilities() {}

    public static String encryptString(String text)
    {
        return toHex(CryptSystem.encrypt(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * @throws CryptException if the text is no string encrypted by <code>encryptString</code>
     */
    public static String decryptString(String encryptedText)
    {
        if (encryptedText == null)
        {
            throw new CryptException("Nothing to decrypt");
        }
        return new String(CryptSystem.decrypt(fromHex(encryptedText)), StandardCharsets.UTF_8);
    }

    /**
     * @return the decrypted text, or the text itself when it is not encrypted
     */
    public static String decryptIfEncrypted(String text)
    {
        try
        {
            // A null text also lands here and comes back as null; only CryptException is caught.
            return decryptString(text);
        }
        catch (CryptException ex)
        {
            return text;
        }
    }

    /**
     * @return the one-way form of a login password (hex of a SHA-256 digest of user and
     * password), which is what is stored and compared
     */
    public static String encryptLoginPassword(String userName, String password)
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(String.valueOf(userName).getBytes(StandardCharsets.UTF_8));
            // The zero byte keeps user ab with password c apart from user a with password bc;
            // String.valueOf turns a null name or password into the text null.
            digest.update((byte) 0);
            digest.update(String.valueOf(password).getBytes(StandardCharsets.UTF_8));
            return toHex(digest.digest());
        }
        catch (NoSuchAlgorithmException ex)
        {
            throw new CryptException(ex.toString());
        }
    }

    public static void decryptStream(InputStream in, OutputStream out) throws IOException
    {
        CryptSystem.decryptStream(in, out);
    }

    private static String toHex(byte[] bytes)
    {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++)
        {
            // Masking undoes sign extension: byte -85 (0xAB) >> 4 is -6, and -6 & 0xf is 10,
            // giving a; -85 & 0xf is 11, giving b.
            chars[2 * i]     = HEX_DIGITS[(bytes[i] >> 4) & 0xf];
            chars[2 * i + 1] = HEX_DIGITS[bytes[i] & 0xf];
        }
        return new String(chars);
    }

    private static byte[] fromHex(String hex)
    {
        if (hex.length() % 2 != 0)
        {
            throw new CryptException("Not an encrypted string");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low  = Character.digit(hex.charAt(2 * i + 1), 16);
            // Character.digit gives -1 for a non-hex character such as g, and it accepts
            // upper-case hex digits too.
            if (high < 0 || low < 0)
            {
                throw new CryptException("Not an encrypted string");
            }
            // Example: a and b give (10 << 4) | 11 = 171, which is stored as byte -85.
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
