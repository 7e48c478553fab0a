/*
 * Exercises the string and stream encryption helpers and the Encrypt command-line tool, checking
 * that encryption round-trips, that altered ciphertext is rejected with CryptException, and that
 * the tool's output file decrypts through decryptStream.
 */
package com.zalrizo.util.crypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CryptUtilitiesTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** What one part encrypts, another decrypts; text that was not encrypted does not decrypt. */
    @Test
    public void stringsRoundTrip()
    {
        String encrypted = CryptUtilities.encryptString("db password");
        assertNotEquals("db password", encrypted);
        assertEquals("db password", CryptUtilities.decryptString(encrypted));
        // Text that is not in encrypted form is passed through unchanged.
        assertEquals("plain", CryptUtilities.decryptIfEncrypted("plain"));
        // Login password encryption gives the same result for the same user and password, and a
        // different user name changes it.
        assertEquals(CryptUtilities.encryptLoginPassword("u", "p"), CryptUtilities.encryptLoginPassword("u", "p"));
        assertNotEquals(CryptUtilities.encryptLoginPassword("u", "p"), CryptUtilities.encryptLoginPassword("v", "p"));
    }

    @Test(expected = CryptException.class)
    public void tamperedTextDoesNotDecrypt()
    {
        String encrypted = CryptUtilities.encryptString("secret");
        // The last two characters are replaced by "00", and decrypting the altered text must
        // throw.
        CryptUtilities.decryptString(encrypted.substring(0, encrypted.length() - 2) + "00");
    }

    /** The Encrypt tool writes a file that CryptUtilities.decryptStream reads back. */
    @Test
    public void encryptToolOutputDecrypts() throws Exception
    {
        File output = new File(folder.getRoot(), "out.enc");
        // The tool takes its plain text and output path as option name and value pairs and writes
        // the encrypted bytes to that file.
        Encrypt.main(new String[] {"-inputText", "keystore password", "-outputFile", output.getPath()});
        ByteArrayOutputStream decrypted = new ByteArrayOutputStream();
        FileInputStream in = new FileInputStream(output);
        CryptUtilities.decryptStream(in, decrypted);
        in.close();
        // The decrypted bytes are read back as UTF-8 text.
        assertEquals("keystore password", decrypted.toString("UTF-8"));
    }
}
