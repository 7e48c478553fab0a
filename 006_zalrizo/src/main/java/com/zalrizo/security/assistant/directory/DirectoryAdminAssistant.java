/*
 * Plugs directory storage into the admin assistant. The constructor forwards both permission
 * loaders to the base class. The two factory overrides supply the directory users and groups
 * collections. Those collections keep each account as a folder under the security home, holding a
 * .cfg file and a permissions.xml.
 */
package com.zalrizo.security.assistant.directory;

import com.zalrizo.security.assistant.AdminAssistant;
import com.zalrizo.security.assistant.GroupsCollection;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.security.assistant.UsersCollection;
import com.zalrizo.security.permissions.IPermissionFactoryLoader;
import com.zalrizo.security.permissions.IPermissionInfosLoader;

public class DirectoryAdminAssistant extends AdminAssistant
{
    public DirectoryAdminAssistant(IPermissionFactoryLoader permissionFactoryLoader, IPermissionInfosLoader permissionInfosLoader) throws SecurityAssistantException
    {
        super(permissionFactoryLoader, permissionInfosLoader);
    }

    @Override
    protected UsersCollection createUsersCollection() throws SecurityAssistantException
    {
        return new DirectoryUsersCollection();
    }

    @Override
    protected
    GroupsCollection createGroupsCollection() throws
                                                              SecurityAssistantException
    {
        return new DirectoryGroupsCollection();
    }
}
