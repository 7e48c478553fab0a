package com.zalrizo.security.assistant.directory;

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
 * Groups are loaded from the subfolders of the security home's Groups folder.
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

        Field field = DirectorySystem.class.getDeclaredField("Directory_");
        field.setAccessible(true);
        final IDirectory directory = (IDirectory) field.get(null);
        field.set(null, Proxy.newProxyInstance(IDirectory.class.getClassLoader(), new Class[] {IDirectory.class},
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
        try {
            groups.loadGroups();
            fail("the failed listing was taken for an empty Groups folder");
        } catch (SecurityAssistantException ex) {
            assertNotNull(groups.getGroup("traders"));
        } finally {
            field.set(null, directory);
        }
    }
}
