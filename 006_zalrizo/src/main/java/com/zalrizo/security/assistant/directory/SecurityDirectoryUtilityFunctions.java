/*
 * Finds a named resource for the current user. It checks the user's own folder under Users first,
 * then the folder of each group the user belongs to. It returns the first existing path, or null
 * if none is found. Lookup errors are logged and treated as not found.
 */
package com.zalrizo.security.assistant.directory;

import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;

public final class SecurityDirectoryUtilityFunctions implements IDirectoryDefs
{
    public static String findResourceInSecurityUserProfile(String resourceName)
    {
        String result = null;
        // The user id from the global ticket names the user's folder.
        String userName = GlobalSystem.getUserTicket().getUserId();
        String usersDirectoryPath = SecuritySystem.getSecurityHome() + "Users";
        String groupsDirectoryPath = SecuritySystem.getSecurityHome() + "Groups";
        String resource = usersDirectoryPath + "/" + userName + "/" + resourceName;
        try {
            if (ResourceLoader.doesResourceExist(resource)) {
                result = resource;
            }
        } catch (ResourceLoaderException ex) {
            // A failed existence check is logged and counted as a miss, so the group folders are
            // still searched.
            GlobalSystem.getLogFacility().error().write(ex);
        }
        if( null == result) {
            // try to find resource in "group" folders
            try {
                String[] userGroups = SecuritySystem.getInstance().getAdminAssistant().getGroupsOfUser( null, userName);
                // Group folders are tried in the order getGroupsOfUser returns them, and the loop
                // stops at the first match, so an earlier group wins over a later one.
                for( int i=0; i<userGroups.length; ++i)
                {
                    resource = groupsDirectoryPath + "/" + userGroups[i] + "/" + resourceName;
                    try {
                        if (ResourceLoader.doesResourceExist(resource)) {
                            result = resource;
                            break;
                        }
                    } catch (ResourceLoaderException ex) {
                        GlobalSystem.getLogFacility().error().write(ex);
                    }
                }
            } catch (SecurityAssistantException ex) {
                // If the groups of the user cannot be fetched, the error is logged and null is
                // returned.
                GlobalSystem.getLogFacility().error().write(ex);
            }
        }
        // Null means the resource exists in neither the user's folder nor any of the user's group
        // folders.
        return result;
    }
}
