/*
 * Declares the remote RMI contract for administering the security store: users, groups and how
 * groups nest, permissions set per user and per group, user and group properties, permission
 * definitions, reloading of stored data, personal resources and password checks. Because it
 * extends java.rmi.Remote, every method declares RemoteException, which stands for transport
 * failures as opposed to the SecurityAssistantException that reports assistant-side failures.
 * Permissions cross the wire as RMIPermission. RMIAdminAssistantInwardAdapter implements this
 * interface on the server side and converts each RMIPermission to and from BasePermission before
 * delegating to an IAdminAssistant. Most calls carry the caller's UserTicket first; getPermissions
 * and the refresh methods take none.
 */
package com.zalrizo.security.distribution.assistant.adapters.rmi;

import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.security.distribution.util.rmi.RMIPermission;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.UserTicket;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Arguments and results that are not remote objects themselves, such as UserTicket, Configurator,
 * RMIPermission and the String arrays, are serialized for each call. The receiving side therefore
 * works on a copy. For example, changing a Configurator returned by getUserProperties alters
 * nothing on the server until it is sent back through setUserProperties or addUserProperties. A
 * SecurityAssistantException thrown by the server is delivered to the client as that exception,
 * while a failure to reach the server shows up as RemoteException.
 */
public interface IRMIAdminAssistant extends Remote {
	/**
	 * Get all effective permissions of a user.
	 */
	RMIPermission[] getPermissions(
		String userName
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Get names of all possible permissions.
	 */
	String[] getAllPermissionNames(
		UserTicket userTicket
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Get the permission class name by its name
	 */
	String getPermissionClassByName(
		UserTicket userTicket,
		String fullPermissionName
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Returns all permissions defined for a given user.
	 */
	RMIPermission[] getUserPermissions(
		UserTicket userTicket,
		String userName
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Sets all permissions of a given user.
	 */
	void setUserPermissions(
		UserTicket userTicket,
		String userName, 
		RMIPermission permissions[]
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Sets the only permission of a given user.
	 */
	void setUserPermission(
		UserTicket userTicket,
		String userName, 
		RMIPermission permission
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Adds a permission to a given user. Permission's name must not be same as
	 * another registered (user- or group-wise) permission.
	 * 
	 * @return True if the user did not have similar permission previously or if
	 *         the new permission overrode the old one.
	 */
	boolean addUserPermission(
		UserTicket userTicket,
		String userName,
		RMIPermission permission
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Removes a permission from a given user.
	 * 
	 * @return True if the user did have the given permission
	 */
	boolean removeUserPermission(
		UserTicket userTicket,
		String userName,
		RMIPermission permission
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Returns all permissions defined for a given group.
	 */
	RMIPermission[] getGroupPermissions(
		UserTicket userTicket,
		String groupName
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Sets all permissions of the given group.
	 */
	void setGroupPermissions(
		UserTicket userTicket,
		String groupName,
		RMIPermission permissions[]
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Sets the only permission of a given group.
	 */
	void setGroupPermission(
		UserTicket userTicket,
		String groupName,
		RMIPermission permission
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Adds a permission to a given group. Permission's name must not be same as
	 * another registered (user- or group-wise) permission.
	 * 
	 * @return True if the group did not have similar permission previously or
	 *         if the new permission overrode the old one.
	 */
	boolean addGroupPermission(
		UserTicket userTicket,
		String groupName,
		RMIPermission permission
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Removes a permission from a given group.
	 * 
	 * @return True if the group did have the given permission
	 */
	boolean removeGroupPermission(
		UserTicket userTicket,
		String groupName,
		RMIPermission permission
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Returns all group permissions defined for a given user.
	 */
	RMIPermission[] getGroupPermissionsByUser(
		UserTicket userTicket,
		String userName
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Creates a new group. Returns false if the group already existed: in that
	 * case properties are replaced.
	 */
	boolean createGroup(
		UserTicket userTicket,
		String groupName,
		Configurator properties
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Removes a group from the system. Its immediate children (users and/or
	 * groups) are unlinked from the group, but they preserve their other parents.
	 */
	boolean removeGroup(
		UserTicket userTicket,
		String groupName
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Creates a new user. Returns false if the user already existed: in that
	 * case properties are replaced.
	 */
	boolean createUser(
		UserTicket userTicket,
		String userName,
		Configurator properties
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Removes a user from the system. Every parent group is unlinked from the user
	 * by this method.
	 */
	boolean removeUser(
		UserTicket userTicket,
		String userName
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Adds both objects to a user group. Each of users and groups can be null
	 * to indicate that no operation was intended w.r.t. that object class.
	 */
	void addToGroup(
		UserTicket userTicket,
		String group,
		String[] childUsers,
		String[] childGroups
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Adds a user to a user group.
	 * 
	 * @return True if the user did not belong to the group prior of operation.
	 */
	boolean addUserToGroup(
		UserTicket userTicket,
		String group,
		String childUser
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Adds a group to a user group.
	 * 
	 * @return True if the group did not belong to the group prior of operation.
	 */
	boolean addGroupToGroup(
		UserTicket userTicket,
		String group,
		String childGroup
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Removes a user from a user group.
	 * 
	 * @return True if the user belonged to the group prior to operation
	 */
	boolean removeUserFromGroup(
		UserTicket userTicket,
		String group,
		String childUser
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Removes a group from a user group.
	 * 
	 * @return True if the group belonged to the group prior to operation
	 */
	boolean removeGroupFromGroup(
		UserTicket userTicket,
		String group,
		String childGroup
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Removes all users and child groups from a user group.
	 */
	void removeAllFromGroup(
		UserTicket userTicket,
		String groupName
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Lists immediate child users of a user group.
	 */
	String[] getUsersOfGroup(
		UserTicket userTicket,
		String groupName
	)
		throws SecurityAssistantException, RemoteException;


	/**
	 * Checks whether a user exists.
	 */
	boolean doesUserExist(
		UserTicket issuerUser,
		String userName
	) throws SecurityAssistantException, RemoteException;


	/**
	 * Lists all child users of a user group, recursively.
	 */
	String[] getUsersOfGroupRecursively(
		UserTicket userTicket,
		String groupName
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Returns list of parent groups of a group.
	 */
	String[] getParentGroupsOfGroup(
		UserTicket userTicket,
		String groupName
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Lists immediate child groups of a user group.
	 */
	String[] getGroupsOfGroup(
		UserTicket userTicket,
		String groupName
	)
		throws SecurityAssistantException, RemoteException;
	
	/**
	 * Lists all child groups of a user group, recursively.
	 */
	String[] getGroupsOfGroupRecursively(
		UserTicket userTicket,
		String groupName
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Lists users that are registered in security system.
	 */
	String[] getUsers(
		UserTicket userTicket
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Lists groups that are registered in security system.
	 */
	String[] getGroups(
		UserTicket userTicket
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Lists parent groups of a user.
	 */
	String[] getGroupsOfUser(
		UserTicket userTicket,
		String userName
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Sets properties of a user product, NULL removes the products.
	 * 
	 * @return True if the product did not exist previously, or was replaced with
	 *         new value.
	 */
	boolean setUserProperties(
		UserTicket userTicket,
		String userName, 
		Configurator properties
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Adds properties of a user.
	 */
	void addUserProperties(
		UserTicket userTicket,
		String userName, 
		Configurator properties
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Returns properties of a user.
	 */
	Configurator getUserProperties(
		UserTicket userTicket,
		String userName
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Sets properties of a group product, NULL removes the product.
	 * 
	 * @return True if the product did not exist previously, or was replaced with
	 *         new value.
	 */
	boolean setGroupProperties(
		UserTicket userTicket,
		String groupName, 
		Configurator properties
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Adds properties of a group.
	 */
	void addGroupProperties(
		UserTicket userTicket,
		String groupName, 
		Configurator properties
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Returns properties of a group.
	 */
	Configurator getGroupProperties(
		UserTicket userTicket,
		String groupName
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Creates the new permission into the system
	 */
	void createPermission(
		UserTicket userTicket,
		String fullPermissionName,
		String className
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Removes the permission from the system
	 */
	void removePermission(
		UserTicket userTicket,
		String fullPermissionName
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Unregister specified permission from the system
	 */
	void unregisterPermissionInfo(
		UserTicket userTicket,
		String permissionClassName
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Refreshes entire database.
	 */
	void refreshAll()
		throws SecurityAssistantException, RemoteException;

	/**
	 * Refreshes all permissions in database.
	 */
	void refreshPermissions()
		throws SecurityAssistantException, RemoteException;

	/**
	 * Refreshes all users in database.
	 */
	void refreshUsers()
		throws SecurityAssistantException, RemoteException;

	/**
	 * Refreshes a single user in database.
	 */
	void refreshUser(
		String userName
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Refreshes all groups in database.
	 */
	void refreshGroups()
		throws SecurityAssistantException, RemoteException;

	/**
	 * Refreshes a single group in database.
	 */
	void refreshGroup(
		String groupName
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Refreshes permissions applied to a single user in database.
	 */
	void refreshUserPermissions(
		String userName
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Refreshes permissions applied to a single group in database.
	 */
	void refreshGroupPermissions(
		String groupName
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Takes the caller's ticket and a resource name and returns a String. The inward adapter
	 * passes both unchanged to IAdminAssistant.findDefaultResourceInUserProfile, so the lookup
	 * rules are entirely the assistant's, including what comes back when nothing matches.
	 */
	String findDefaultResourceInUserProfile(
		UserTicket issuerUser,
		String resourceName
	)
		throws SecurityAssistantException, RemoteException;
	/**
	 * This is the only member that also declares BadResourceException. The inward adapter lets it
	 * propagate from the assistant unwrapped, so remote callers must handle it alongside
	 * SecurityAssistantException. The whole content is sent as one String on every call, and
	 * subPath and resourceNameBase reach the assistant unchanged, so any decision about whether
	 * the content has changed is made there.
	 */
	void savePersonalResourceIfChanged(
		UserTicket issuerUser,
		String subPath,
		String resourceNameBase,
		String content
	)
		throws BadResourceException, SecurityAssistantException, RemoteException;
	
	/**
	 * Returns nothing, so a client learns the outcome only from whether the call throws. On the
	 * server side a SecurityAssistantException is always rethrown but is logged only when its
	 * isCritical() is true, while any RuntimeException is both logged and rethrown.
	 */
	void checkPassword(
		UserTicket userTicket,
		String password
	)
		throws SecurityAssistantException, RemoteException;

	/**
	 * Returns the name of the event broker to be used as target of
	 * administrative events.
	 */
	String getAdminEventBrokerName()
		throws RemoteException;

	/**
	 * Like getAdminEventBrokerName, this declares only RemoteException, so any failure inside the
	 * assistant can reach a client only as an unchecked exception or as a RemoteException. The
	 * inward adapter forwards the call to the wrapped assistant and does not disconnect itself.
	 * Disconnecting the adapter is done by the factory's destroyInwardAdapter.
	 */
	void uninitialize()
		throws RemoteException;
}
