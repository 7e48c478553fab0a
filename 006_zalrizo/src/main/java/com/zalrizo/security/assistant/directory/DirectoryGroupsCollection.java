/*
 * Builds the directory-backed groups by listing the folders under Groups in the security home and
 * creating a DirectoryGroup for each one. A group is kept only when its properties are non-null.
 * Both factory methods produce DirectoryGroup, which reads and writes its own files.
 */
package com.zalrizo.security.assistant.directory;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.Group;
import com.zalrizo.security.assistant.GroupsCollection;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.util.Configurator;

import javax.naming.CompoundName;

public class DirectoryGroupsCollection extends GroupsCollection implements IDirectoryDefs
{
    public DirectoryGroupsCollection() throws SecurityAssistantException
    {
    }

    @Override
    protected Group createGroupInstance(String groupName, Configurator properties) throws SecurityAssistantException
    {
        return new DirectoryGroup(groupName, properties);
    }

    @Override
    protected Group createGroupInstance(String groupName) throws SecurityAssistantException
    {
        return new DirectoryGroup(groupName);
    }

    @Override
    public void loadGroups() throws SecurityAssistantException
    {
        // The array starts empty, so a missing Groups folder loads no groups. Any other listing
        // error is thrown before the loaded groups are cleared.
        CompoundName[] groupsFolders = new CompoundName[0];
        try {
            String resource = SecuritySystem.getSecurityHome() + "Groups";
            groupsFolders = DirectorySystem.getDirectory().listFolderNames(DirectorySystem.convertStringToCompoundName(resource, "/"));
        }
        catch



        (DirectoryException ex) {
            if (ex.getCode() != DirectoryException.NAMING_ERROR) {
                throw SecurityAssistantException.createErrorMessage(ex.getMessage());
            }
        }

        groups_.clear();
        for (int i = 0; i < groupsFolders.length; ++i) {
            // The group name is the last component of the listed folder name; for components [sec,
            // Groups, ops] it is "ops".
            String groupName = groupsFolders[i].get(groupsFolders[i].size() - 1);
            Group group = createGroupInstance(groupName);
            // A folder whose group reports null properties is left out of groups_.
            if( null != group.getProperties()) {
                groups_.put(groupName, group);
            }
        }

        // The base-class load runs only after groups_ has been refilled from the folders.
        super.loadGroups();
    }
}
