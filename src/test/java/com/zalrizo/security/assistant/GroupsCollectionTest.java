package com.zalrizo.security.assistant;

import static org.junit.Assert.assertEquals;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.security.assistant.directory.DirectoryGroupsCollection;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.ParameterContainer;
import com.zalrizo.security.permissions.StringValuePermission;
import com.zalrizo.util.Configurator;

import java.nio.file.Files;

import org.junit.Test;

/**
 * A user gets the permissions of the groups that enclose its group, also where two groups enclose
 * each other.
 */
public class GroupsCollectionTest
{
    @Test
    public void userGetsPermissionsOfGroupsEnclosingEachOther() throws Exception
    {
        DirectorySystem.initializeDefault(Files.createTempDirectory("directory").toFile().getAbsolutePath());
        DirectoryGroupsCollection groups = new DirectoryGroupsCollection();
        Configurator traders = new Configurator();
        traders.setPropertyValue("users", new String[] {"jsmith"});
        traders.setPropertyValue("groups", new String[] {"desk"});
        Configurator desk = new Configurator();
        desk.setPropertyValue("groups", new String[] {"traders"});
        groups.createGroup("traders", traders);
        groups.createGroup("desk", desk);
        groups.getGroup("desk").setPermissions(new BasePermission[] {
            new StringValuePermission("Viewer", "Login", new ParameterContainer())});

        BasePermission[] permissions = groups.getUserPermissions("jsmith");
        assertEquals(1, permissions.length);
        assertEquals("Login", permissions[0].getPermissionId());
    }
}
