/*
 * Checks the file-backed directory. The default directory is initialized once over a fresh
 * temporary folder. Resources are stored, appended, listed, removed and renamed through
 * SimpleDirectoryAccess, and a FileDirectory with its own backup folder must ignore a backup file
 * named for another resource. A name containing '?' must be refused with a naming error. Names are
 * slash-separated paths under the root.
 */
package com.zalrizo.directory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalrizo.directory.impl.FileDirectory;
import com.zalrizo.util.UtilityFunctions;

import java.io.File;
import java.nio.file.Files;

import javax.naming.CompoundName;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A resource stored in the FILE directory is read back, appended to and removed; a name the file
 * system cannot hold is refused.
 */
public class DirectorySystemTest
{
    @BeforeClass
    public static void initializeDirectory() throws Exception
    {
        // A new temporary folder on each run, so resources from earlier runs cannot show up in
        // listings.
        File root = Files.createTempDirectory("directory").toFile();
        DirectorySystem.initializeDefault(root.getAbsolutePath());
    }

    @Test
    public void storedResourceIsReadAppendedAndRemoved() throws Exception
    {
        String name = "Users/jsmith/settings.cfg";
        assertTrue(SimpleDirectoryAccess.storeResource(name,
            new DefaultDirectoryResource(UtilityFunctions.stringToBytes("a=1"))));
        // Appending puts the new bytes after the stored ones, so the expected value is the two
        // pieces joined, "a=1\nb=2".
        assertTrue(SimpleDirectoryAccess.appendResource(name,
            new DefaultDirectoryResource(UtilityFunctions.stringToBytes("\nb=2"))));

        assertArrayEquals(UtilityFunctions.stringToBytes("a=1\nb=2"),
            SimpleDirectoryAccess.retrieveResource(name).getDirectoryValue());
        // Only this one resource lives under that folder, so the listing has length 1.
        assertEquals(1, SimpleDirectoryAccess.listResourceNames("Users/jsmith").length);

        SimpleDirectoryAccess.removeResource(name);
        assertFalse(SimpleDirectoryAccess.containsResource(name));
    }

    @Test
    public void resourceRenamedToItsOwnNameIsKept() throws Exception
    {
        String name = "Users/adoe/layout.cfg";
        SimpleDirectoryAccess.storeResource(name,
            new DefaultDirectoryResource(UtilityFunctions.stringToBytes("w=1")));
        // Renaming to the same name must leave the stored content in place.
        SimpleDirectoryAccess.renameResource(name, name);
        assertArrayEquals(UtilityFunctions.stringToBytes("w=1"),
            SimpleDirectoryAccess.retrieveResource(name).getDirectoryValue());
    }

    @Test
    public void backupOfAnotherResourceIsNotRead() throws Exception
    {
        File root = Files.createTempDirectory("root").toFile();
        File backup = Files.createTempDirectory("backup").toFile();
        // Separate root and backup folders let the test put a file straight into the backup
        // folder.
        FileDirectory directory = new FileDirectory(root.getPath(), backup.getPath());
        // The path is split on '/' into a CompoundName, the form FileDirectory takes.
        CompoundName name = DirectorySystem.convertStringToCompoundName("Users/a", "/");
        directory.storeResource(name, new DefaultDirectoryResource(UtilityFunctions.stringToBytes("a=1")));
        // the complete backup a write of "Users/a_b" leaves until it has finished
        Files.write(new File(backup, "Users/a_b_3").toPath(), UtilityFunctions.stringToBytes("b=2"));
        // The backup file's name starts with the stored name, yet retrieving that name must return
        // the resource's own content, not the backup's.
        assertArrayEquals(UtilityFunctions.stringToBytes("a=1"),
            directory.retrieveResource(name).getDirectoryValue());
    }

    @Test
    public void nameWithProhibitedCharacterIsRefused()
    {
        try
        {
            // '?' is a character the file system cannot hold in a name, so the store must throw
            // rather than return.
            SimpleDirectoryAccess.storeResource("Users/a?b.cfg",
                new DefaultDirectoryResource(new byte[] { 1 }));
            fail("a name with '?' was stored");
        }
        catch (DirectoryException ex)
        {
            // The NAMING_ERROR code separates this refusal from other directory failures.
            assertEquals(DirectoryException.NAMING_ERROR, ex.getCode());
        }
    }
}
