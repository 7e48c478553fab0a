/*
 * Fills the users map by listing the folders under Users in the security home, creating a
 * DirectoryUser for each, and keeping only users whose properties are non-null. Both factory
 * methods create DirectoryUser, so each user loads and saves its own files under its own folder.
 */
package com.zalrizo.security.assistant.directory;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.security.assistant.User;
import com.zalrizo.security.assistant.UsersCollection;
import com.zalrizo.util.Configurator;

import javax.naming.CompoundName;

public class DirectoryUsersCollection extends UsersCollection implements IDirectoryDefs
{

    public DirectoryUsersCollection() throws SecurityAssistantException
    {
    }

    @Override
    protected User createUserInstance(String userName, Configurator properties) throws SecurityAssistantException
    {
        return new DirectoryUser(userName, properties);
    }

    @Override
    protected User createUserInstance(String userName) throws SecurityAssistantException
    {
        return new DirectoryUser(userName);
    }

    @Override
    public void loadUsers() throws SecurityAssistantException
    {
        // The array starts empty, so a missing Users folder loads no users. Any other listing error
        // is thrown before the loaded users are cleared.
        CompoundName[] usersFolders = new CompoundName[0];
        try {
            String resource = SecuritySystem.getSecurityHome() + "Users";
            usersFolders = DirectorySystem.getDirectory().listFolderNames(DirectorySystem.convertStringToCompoundName(resource, "/"));
        }
        catch



        (DirectoryException ex) {
            if (ex.getCode() != DirectoryException.NAMING_ERROR) {
                throw SecurityAssistantException.createErrorMessage(ex.getMessage());
            }
        }

        users_.clear();
        // The load ends with this loop; unlike DirectoryGroupsCollection.loadGroups, no base-class
        // load follows it.
        for (int i = 0; i < usersFolders.length; ++i) {
            // The last component of the folder's compound name is the user name, so [sec, Users,
            // ann] yields "ann".
            String userName = usersFolders[i].get(usersFolders[i].size() - 1);
            User user = createUserInstance(userName);
            // A folder whose user has null properties is not added.
            if( null != user.getProperties()) {
                users_.put(userName, user);
            }
        }
    }
}
