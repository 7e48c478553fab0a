package com.zalrizo.security.assistant.directory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.IDirectory;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.util.Configurator;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Groups and users are loaded from the subfolders of the security home's Groups and Users folders.
 */
public class DirectoryGroupsCollectionTest
{
    /** A directory reached over RMI whose server has become unreachable fails its listings. */
    @Test
    public void failedListingKeepsTheLoadedGroups() throws Exception
    {
        DirectorySystem.initializeDefault(Files.createTempDirectory("directory").toFile().getAbsolutePath());
        DirectoryGroupsCollection groups = new DirectoryGroupsCollection();
        groups.createGroup("traders", new Configurator());

        IDirectory directory = failListings();
        try {
            groups.loadGroups();
            fail("the failed listing was taken for an empty Groups folder");
        } catch (SecurityAssistantException ex) {
            assertNotNull(groups.getGroup("traders"));
        } finally {
            setDirectory(directory);
        }
    }

    @Test
    public void failedListingKeepsTheLoadedUsers() throws Exception
    {
        DirectorySystem.initializeDefault(Files.createTempDirectory("directory").toFile().getAbsolutePath());
        DirectoryUsersCollection users = new DirectoryUsersCollection();
        users.createUser("trader1", new Configurator());

        IDirectory directory = failListings();
        try {
            users.loadUsers();
            fail("the failed listing was taken for an empty Users folder");
        } catch (SecurityAssistantException ex) {
            assertArrayEquals(new String[] {"trader1"}, users.getUserNames());
        } finally {
            setDirectory(directory);
        }
    }

    /** Puts in a directory whose folder listings fail, and returns the one it replaced. */
    private static IDirectory failListings() throws Exception
    {
        final IDirectory directory = DirectorySystem.getDirectory();
        setDirectory((IDirectory) Proxy.newProxyInstance(IDirectory.class.getClassLoader(), new Class[] {IDirectory.class},
            (proxy, method, args) -> {
                if (method.getName().equals("listFolderNames")) {
                    throw new DirectoryException(DirectoryException.REMOTE_ACCESS_ERROR, "Connection refused");
                }
                try {
                    return method.invoke(directory, args);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause();
                }
            }));
        return directory;
    }

    private static void setDirectory(IDirectory directory) throws Exception
    {
        Field field = DirectorySystem.class.getDeclaredField("Directory_");
        field.setAccessible(true);
        field.set(null, directory);
    }
}
