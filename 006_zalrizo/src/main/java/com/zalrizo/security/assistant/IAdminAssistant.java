/*
 * Declares the administration operations that AdminAssistantFactory builds by reflection for a
 * registered kind. They cover permission definitions, users, groups and group nesting, permission
 * lookups, personalized resources and password checks. Every method except getPermissions, the
 * refresh methods, getAdminEventBrokerName and uninitialize takes a UserTicket as its first
 * parameter. The group operations have the same names and parameters as the public methods of
 * GroupsCollection, with the ticket added in front.
 */
package com.zalrizo.security.assistant;

import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.UserTicket;

public interface IAdminAssistant {
	
    // -- Permissions Operations -----------------------------------
    
    public BasePermission[] getPermissions(String permissionName) 
    throws SecurityAssistantException;
    
    /**
     * Takes only a ticket. getPermissionClassByName then maps one of these names to a class name
     * string.
     */
    public String[] getAllPermissionNames(UserTicket ticket) 
    throws SecurityAssistantException;

    public String getPermissionClassByName (UserTicket ticket, String permissionName) 
    throws SecurityAssistantException;

    // -- User Operations -----------------------------------

    public BasePermission[] getUserPermissions(UserTicket ticket, String userName) 
    throws SecurityAssistantException;

    /**
     * Sets a single permission. setUserPermissions below takes an array, and both return void,
     * unlike the add and remove forms that return a boolean.
     */
    public void setUserPermission(UserTicket ticket, String userName, BasePermission permission) 
    throws SecurityAssistantException;

    public void setUserPermissions(UserTicket ticket, String userName, BasePermission[] permissions) 
    throws SecurityAssistantException;
    
    public boolean addUserPermission(UserTicket ticket, String userName, BasePermission permission) 
    throws SecurityAssistantException;
    
    public boolean removeUserPermission(UserTicket ticket, String userName, BasePermission permission) 
    throws SecurityAssistantException;

    /**
     * Like createGroup, it receives the initial properties as a Configurator together with the
     * name.
     */
    public boolean createUser(UserTicket ticket, String userName, Configurator properties) 
    throws SecurityAssistantException;

    public boolean removeUser(UserTicket ticket, String userName) 
    throws SecurityAssistantException;

    public boolean setUserProperties(UserTicket ticket, String userName, Configurator properties) 
    throws SecurityAssistantException;
    
    public void addUserProperties(UserTicket ticket, String userName, Configurator properties)
    throws SecurityAssistantException;

    public Configurator getUserProperties (UserTicket ticket, String userName) 
    throws SecurityAssistantException;

    // -- Group Operations -----------------------------------

    public BasePermission[] getGroupPermissions(UserTicket ticket, String groupName) 
    throws SecurityAssistantException;

    /**
     * The group counterpart of setUserPermission, with the same parameter order of ticket, name,
     * permission.
     */
    public void setGroupPermission(UserTicket ticket, String groupName, BasePermission permission) 
    throws SecurityAssistantException;

    public void setGroupPermissions(UserTicket ticket, String groupName, BasePermission[] permissions) 
    throws SecurityAssistantException;
    
    public boolean addGroupPermission(UserTicket ticket, String groupName, BasePermission permission) 
    throws SecurityAssistantException;
    
    public boolean removeGroupPermission(UserTicket ticket, String groupName, BasePermission permission) 
    throws SecurityAssistantException;
    
    // groups of groups operations
    
    public boolean createGroup(UserTicket ticket, String groupName, Configurator properties) 
    throws SecurityAssistantException;

    public boolean removeGroup(UserTicket ticket, String groupName) 
    throws SecurityAssistantException;

    public boolean setGroupProperties(UserTicket ticket, String groupName, Configurator properties) 
    throws SecurityAssistantException;
    
    public void addGroupProperties(UserTicket ticket, String groupName, Configurator properties)
    throws SecurityAssistantException;

    public Configurator getGroupProperties (UserTicket ticket, String groupName) 
    throws SecurityAssistantException;

    /**
     * Takes user names and group names together, matching Group.addChilds, which merges both
     * arrays and saves them once.
     */
    public void addToGroup(UserTicket ticket, String groupName, String[] childUsers, String[] childGroups)
    throws SecurityAssistantException;
    
    public boolean addUserToGroup(UserTicket ticket, String groupName, String childUser) 
    throws SecurityAssistantException;
    
    public boolean addGroupToGroup(UserTicket ticket, String groupName, String childGroup) 
    throws SecurityAssistantException;

    public boolean removeUserFromGroup(UserTicket ticket, String groupName, String childUser) 
    throws SecurityAssistantException;
    
    public boolean removeGroupFromGroup(UserTicket ticket, String groupName, String childGroup) 
    throws SecurityAssistantException;
    
    public void removeAllFromGroup(UserTicket ticket, String groupName) 
    throws SecurityAssistantException;
    
    public String[] getUsersOfGroup(UserTicket ticket, String groupName) 
    throws SecurityAssistantException;
    
    /**
     * The recursive form. In GroupsCollection it gathers users through all descendant child
     * groups, not only direct children.
     */
    public String[] getUsersOfGroupRecursively(UserTicket ticket, String groupName) 
    throws SecurityAssistantException;
    
    public String[] getGroupsOfGroup(UserTicket ticket, String groupName) 
    throws SecurityAssistantException;
    
    public String[] getGroupsOfGroupRecursively(UserTicket ticket, String groupName) 
    throws SecurityAssistantException;
    
    /**
     * Looks upward from the group, the direction GroupsCollection uses when it resolves inherited
     * permissions.
     */
    public String[] getParentGroupsOfGroup(UserTicket ticket, String groupName) 
    throws SecurityAssistantException;
    
    // -- Hierarchical Operations -----------------------------------
    
    public String[] getUsers(UserTicket ticket) 
    throws SecurityAssistantException;

    public String[] getGroups(UserTicket ticket) 
    throws SecurityAssistantException;

    /**
     * In GroupsCollection the method of the same name reports only the groups that list the user
     * directly.
     */
    public String[] getGroupsOfUser(UserTicket ticket, String userName) 
    throws SecurityAssistantException;

    public boolean doesUserExist(UserTicket ticket, String userName) 
    throws SecurityAssistantException;
    
    // -- Bottom Operations -----------------------------------
    
    public BasePermission[] getGroupPermissionsByUser(UserTicket ticket, String userName) 
    throws SecurityAssistantException;

    /**
     * Pairs a permission name with a class name given as a string. removePermission and
     * unregisterPermissionInfo below take only the name.
     */
    public void createPermission(UserTicket ticket, String permissionName, String permissionClassName) 
    throws SecurityAssistantException;
    
    public void removePermission(UserTicket ticket, String permissionName) 
    throws SecurityAssistantException;
    
    public void unregisterPermissionInfo(UserTicket ticket, String permissionName) 
    throws SecurityAssistantException;
    
    /**
     * The refresh methods take no ticket. They range from everything, to one category, to one
     * named user or group, to the permissions of one user or group.
     */
    public void refreshAll() throws SecurityAssistantException;
    public void refreshPermissions() throws SecurityAssistantException;
    public void refreshUsers() throws SecurityAssistantException;
    public void refreshUser(String userName) throws SecurityAssistantException;
    public void refreshGroups() throws SecurityAssistantException;
    public void refreshGroup(String groupName) throws SecurityAssistantException;
    public void refreshUserPermissions(String userName) throws SecurityAssistantException;
    public void refreshGroupPermissions(String groupName) throws SecurityAssistantException;
    
    public String findDefaultResourceInUserProfile(UserTicket ticket, String defaultResourceName) 
    throws SecurityAssistantException;
    
    /**
     * The only method here that also declares BadResourceException besides
     * SecurityAssistantException.
     */
    public void savePersonalResourceIfChanged(UserTicket ticket, String resourceName, 
    String personalizedResourceName, String personalizedResourceValue) 
    throws BadResourceException, SecurityAssistantException;

    /**
     * Returns nothing, so a rejected password can only be reported by throwing
     * SecurityAssistantException.
     */
    public void checkPassword(UserTicket ticket, String oldPassword) 
    throws SecurityAssistantException;
    	
    /**
     * Takes no ticket and declares no checked exception.
     */
    public String getAdminEventBrokerName();
    
    /**
     * Declares no checked exception. This is separate from AdminAssistantFactory.uninitialize,
     * which only clears the registered classes.
     */
    public void uninitialize();
}
