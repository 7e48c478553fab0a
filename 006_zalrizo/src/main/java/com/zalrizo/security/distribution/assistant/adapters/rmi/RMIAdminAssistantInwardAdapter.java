/*
 * Serves an IAdminAssistant to remote callers through IRMIAdminAssistant. Each remote method
 * forwards its arguments to assistant_. Permission arguments are converted from RMIPermission to
 * BasePermission on the way in, and permission results are converted back on the way out, using
 * RMIPermission.toJavaPermission and RMISecurityUtilityFunctions. The methods that set
 * permissions, plus checkPassword and getAdminEventBrokerName, log failures at error level and
 * rethrow them unchanged; every other method lets exceptions pass straight through. The adapter is
 * created, connected and later disconnected by RMIAdminAssistantAdapterFactory.
 */
package com.zalrizo.security.distribution.assistant.adapters.rmi;

import com.zalrizo.rmi.RMIInwardAdapterBase;
import com.zalrizo.rmi.RMIInwardAdapterConfigProvider;
import com.zalrizo.security.assistant.IAdminAssistant;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.security.distribution.util.rmi.RMIPermission;
import com.zalrizo.security.distribution.util.rmi.RMISecurityUtilityFunctions;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IMiddlewareAdapter;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;

import java.rmi.RemoteException;

/**
 * Inward RMI adapter that exposes an IAdminAssistant through the IRMIAdminAssistant
 * remote interface, converting permissions between their RMI and Java forms.
 */

public class RMIAdminAssistantInwardAdapter
	extends RMIInwardAdapterBase
	implements IRMIAdminAssistant, IMiddlewareAdapter
{
	
	/**
	 * The local assistant that every remote call is delegated to. It is set once in the
	 * constructor and never replaced.
	 */
	private IAdminAssistant assistant_;

	/**
	 * @param configProvider configuration of the inward adapter
	 * @param assistant the assistant that calls are delegated to
	 * @throws java.rmi.RemoteException
	 */
	public RMIAdminAssistantInwardAdapter(
		IInwardAdapterConfigProvider configProvider,
		IAdminAssistant assistant)
		throws java.rmi.RemoteException {
		// The generic inward config provider is wrapped in an RMIInwardAdapterConfigProvider
		// before it is handed to RMIInwardAdapterBase. The base constructor is declared to throw
		// RemoteException, which the factory turns into CannotConnectException.
		super(new RMIInwardAdapterConfigProvider(configProvider));
		assistant_ = assistant;
	}

	public RMIPermission[] getPermissions(
		String userName
	)
		throws SecurityAssistantException, RemoteException
	{
		// This is the only permission query without a ticket. The assistant returns BasePermission
		// objects, and they are converted to RMIPermission so the array can be serialized back to
		// the remote caller.
		BasePermission[] permissions = assistant_.getPermissions(userName);
		return RMISecurityUtilityFunctions.convertPermissionsToRMI(permissions);
	}

	public String[] getAllPermissionNames(
		UserTicket userTicket
	)
		throws SecurityAssistantException, RemoteException
	{
		return assistant_.getAllPermissionNames(userTicket);
	}

	public String getPermissionClassByName(
		UserTicket userTicket,
		String fullPermissionName
	)
		throws SecurityAssistantException, RemoteException
	{
		return assistant_.getPermissionClassByName(userTicket, fullPermissionName);
	}
	
	public RMIPermission[] getUserPermissions(
		UserTicket userTicket,
		String userName
	)
		throws SecurityAssistantException, RemoteException
	{
		// The assistant's BasePermission array is converted element by element into RMIPermission
		// before it is returned.
		return RMISecurityUtilityFunctions.convertPermissionsToRMI(
			assistant_.getUserPermissions(userTicket, userName));
	}

	public void setUserPermissions(
		UserTicket userTicket,
		String userName, 
		RMIPermission permissions[]
	)
		throws SecurityAssistantException, RemoteException
	{
		// The conversion runs inside the try block, so a RuntimeException thrown while converting
		// the incoming array is logged here just like one thrown by the assistant.
		try {
			assistant_.setUserPermissions(
				userTicket, 
				userName,
				RMISecurityUtilityFunctions.convertPermissionsToJava(permissions));
		}
		catch (SecurityAssistantException ex) {
			// A logged SecurityAssistantException is rethrown as is, so the remote caller receives
			// the original exception.
			GlobalSystem.getLogFacility().error().write(ex);
			throw ex;
		}
		catch (RuntimeException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
			throw ex;
		}
	}

	public void setUserPermission(
		UserTicket userTicket,
		String userName, 
		RMIPermission permission
	)
		throws SecurityAssistantException, RemoteException
	{
		try {
			// If permission is null, toJavaPermission throws NullPointerException. The
			// RuntimeException handler below logs it and rethrows it.
			assistant_.setUserPermission(
				userTicket, 
				userName,
				permission.toJavaPermission());
		}
		catch (SecurityAssistantException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
			throw ex;
		}
		catch (RuntimeException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
			throw ex;
		}
	}

	public boolean addUserPermission(
		UserTicket userTicket,
		String userName,
		RMIPermission permission
	)
		throws SecurityAssistantException, RemoteException
	{
		// There is no try block here. A null permission, or any failure in the assistant, reaches
		// the caller without being logged. The boolean result comes straight from the assistant.
		return assistant_.addUserPermission(
			userTicket, 
			userName, 
			permission.toJavaPermission());
	}

	public boolean removeUserPermission(
		UserTicket userTicket,
		String userName,
		RMIPermission permission
	)
		throws SecurityAssistantException, RemoteException
	{
		// The permission is converted first so the assistant can compare it with its stored
		// BasePermission objects. The boolean tells the caller whether the user had that
		// permission.
		return assistant_.removeUserPermission(
			userTicket, 
			userName, 
			permission.toJavaPermission());
	}

	public RMIPermission[] getGroupPermissions(
		UserTicket userTicket,
		String groupName
	)
		throws SecurityAssistantException, RemoteException
	{
		// Mirrors getUserPermissions for a group. Conversion happens after the assistant returns.
		return RMISecurityUtilityFunctions.convertPermissionsToRMI(
			assistant_.getGroupPermissions(userTicket, groupName));
	}

	public void setGroupPermissions(
		UserTicket userTicket,
		String groupName,
		RMIPermission permissions[]
	)
		throws SecurityAssistantException, RemoteException
	{
		try {
			// As in setUserPermissions, the array conversion sits inside the try block, so
			// conversion failures are logged too.
			assistant_.setGroupPermissions(
				userTicket, 
				groupName,
				RMISecurityUtilityFunctions.convertPermissionsToJava(permissions));
		}
		catch (SecurityAssistantException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
			throw ex;
		}
		catch (RuntimeException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
			throw ex;
		}
	}

	public void setGroupPermission(
		UserTicket userTicket,
		String groupName,
		RMIPermission permission
	)
		throws SecurityAssistantException, RemoteException
	{
		try {
			// A null permission fails in toJavaPermission with a NullPointerException. That
			// exception is logged and rethrown like any other RuntimeException.
			assistant_.setGroupPermission(
				userTicket,
				groupName,
				permission.toJavaPermission());
		}
		catch (SecurityAssistantException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
			throw ex;
		}
		catch (RuntimeException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
			throw ex;
		}
	}

	public boolean addGroupPermission(
		UserTicket userTicket,
		String groupName,
		RMIPermission permission
	)
		throws SecurityAssistantException, RemoteException
	{
		// Not wrapped in logging, unlike setGroupPermission. Errors pass straight to the remote
		// caller.
		return assistant_.addGroupPermission(
			userTicket, 
			groupName, 
			permission.toJavaPermission());
	}

	public boolean removeGroupPermission(
		UserTicket userTicket,
		String groupName,
		RMIPermission permission
	)
		throws SecurityAssistantException, RemoteException
	{
		return assistant_.removeGroupPermission(
			userTicket, 
			groupName, 
			permission.toJavaPermission());
	}

	public RMIPermission[] getGroupPermissionsByUser(
		UserTicket userTicket,
		String userName
	)
		throws SecurityAssistantException, RemoteException
	{
		// Converts the assistant's answer into RMIPermission, the same way as getGroupPermissions.
		return RMISecurityUtilityFunctions.convertPermissionsToRMI(
			assistant_.getGroupPermissionsByUser(userTicket, userName));
	}

	public boolean createGroup(
		UserTicket userTicket,
		String groupName,
		Configurator properties
	)
		throws SecurityAssistantException, RemoteException
	{
		// The Configurator received here is the deserialized copy sent by the caller, and it is
		// passed to the assistant unchanged.
		return assistant_.createGroup(userTicket, groupName, properties);
	}


	public boolean removeGroup(
		UserTicket userTicket,
		String groupName
	)
		throws SecurityAssistantException, RemoteException
	{
		return assistant_.removeGroup(userTicket, groupName);
	}
	
	public boolean createUser(
		UserTicket userTicket,
		String userName,
		Configurator properties
	)
		throws SecurityAssistantException, RemoteException
	{
		return assistant_.createUser(userTicket, userName, properties);
	}
	
	public boolean removeUser(
		UserTicket userTicket,
		String userName
	)
		throws SecurityAssistantException, RemoteException
	{
		return assistant_.removeUser(userTicket, userName);
	}
	
	public void addToGroup(
		UserTicket userTicket,
		String group,
		String[] childUsers,
		String[] childGroups
	)
		throws SecurityAssistantException, RemoteException
	{
		// Either child array may be null to mean that nothing of that kind is being added. The
		// arrays are forwarded without any checks here.
		assistant_.addToGroup(userTicket, group, childUsers, childGroups);
	}

	public boolean addUserToGroup(
		UserTicket userTicket,
		String group,
		String childUser
	)
		throws SecurityAssistantException, RemoteException
	{
		return assistant_.addUserToGroup(
			userTicket, 
			group, 
			childUser);
	}

	public boolean addGroupToGroup(
		UserTicket userTicket,
		String group,
		String childGroup
	)
		throws SecurityAssistantException, RemoteException
	{
		return assistant_.addGroupToGroup(
			userTicket, 
			group, 
			childGroup);
	}

	public boolean removeUserFromGroup(
		UserTicket userTicket,
		String group,
		String childUser
	)
		throws SecurityAssistantException, RemoteException
	{
		return assistant_.removeUserFromGroup(
			userTicket, 
			group, 
			childUser);
	}

	public boolean removeGroupFromGroup(
		UserTicket userTicket,
		String group,
		String childGroup
	)
		throws SecurityAssistantException, RemoteException
	{
		return assistant_.removeGroupFromGroup(
			userTicket, 
			group, 
			childGroup);
	}

	public void removeAllFromGroup(
		UserTicket userTicket,
		String groupName
	)
		throws SecurityAssistantException, RemoteException
	{
		assistant_.removeAllFromGroup(userTicket, groupName);
	}
	
	public String[] getUsersOfGroup(
		UserTicket userTicket,
		String groupName
	)
		throws SecurityAssistantException, RemoteException
	{
		return assistant_.getUsersOfGroup(userTicket, groupName);
	}

	/**
	 * Checks whether a user exists.
	 */
	public boolean doesUserExist(
		UserTicket issuerUser,
		String userName
	) throws SecurityAssistantException, RemoteException {
		return assistant_.doesUserExist(issuerUser, userName);
	}

	/**
	 * @see com.zalrizo.security.assistant.IAdminAssistant#getUsersOfGroupRecursively(com.zalrizo.util.UserTicket, java.lang.String)
	 */
	public String[] getUsersOfGroupRecursively(
		UserTicket userTicket,
		String groupName
	)
		throws SecurityAssistantException, RemoteException
	{
		return assistant_.getUsersOfGroupRecursively(userTicket, groupName);
	}

	/**
	 * @see com.zalrizo.security.assistant.IAdminAssistant#getParentGroupsOfGroup(com.zalrizo.util.UserTicket, java.lang.String)
	 */
	public String[] getParentGroupsOfGroup(
		UserTicket userTicket,
		String groupName
	)
		throws SecurityAssistantException, RemoteException
	{
		return assistant_.getParentGroupsOfGroup(userTicket, groupName);
	}

	public String[] getGroupsOfGroup(
		UserTicket userTicket,
		String groupName
	)
		throws SecurityAssistantException, RemoteException
	{
		return assistant_.getGroupsOfGroup(userTicket, groupName);
	}
	
	public String[] getGroupsOfGroupRecursively(
		UserTicket userTicket,
		String groupName
	)
		throws SecurityAssistantException, RemoteException
	{
		return assistant_.getGroupsOfGroupRecursively(userTicket, groupName);
	}

	public String[] getUsers(
		UserTicket userTicket
	)
		throws SecurityAssistantException, RemoteException
	{
		// The caller receives exactly the array the assistant returns, null included. The empty
		// array only holds the variable until that call completes, and if the assistant throws,
		// nothing is returned.
		String[] result = new String[0];
		result = assistant_.getUsers(userTicket);
		return result;
	}
	
	public String[] getGroups(
		UserTicket userTicket
	)
		throws SecurityAssistantException, RemoteException
	{
		String[] result = new String[0];
		// As in getUsers, whatever array the assistant returns is what the caller gets.
		result = assistant_.getGroups(userTicket);
		return result;
	}

	public String[] getGroupsOfUser(
		UserTicket userTicket,
		String userName
	)
		throws SecurityAssistantException, RemoteException
	{
		String[] result = new String[0];
		// As in getUsers, the assistant's array is returned unchanged.
		result = assistant_.getGroupsOfUser(userTicket, userName);
		return result;
	}

	public boolean setUserProperties(
		UserTicket userTicket,
		String userName, 
		Configurator properties
	)
		throws SecurityAssistantException, RemoteException
	{
		// The boolean and the meaning of null properties both come from the assistant. This
		// adapter adds nothing between them.
		return assistant_.setUserProperties(userTicket, userName, properties);
	}

	public void addUserProperties(
		UserTicket userTicket,
		String userName, 
		Configurator properties
	)
		throws SecurityAssistantException, RemoteException
	{
		assistant_.addUserProperties(userTicket, userName, properties);
	}

	public Configurator getUserProperties(
		UserTicket userTicket,
		String userName
	)
		throws SecurityAssistantException, RemoteException
	{
		return assistant_.getUserProperties(userTicket, userName);
	}

	public boolean setGroupProperties(
		UserTicket userTicket,
		String groupName, 
		Configurator properties
	)
		throws SecurityAssistantException, RemoteException
	{
		return assistant_.setGroupProperties(userTicket, groupName, properties);
	}

	public void addGroupProperties(
		UserTicket userTicket,
		String groupName, 
		Configurator properties
	)
		throws SecurityAssistantException, RemoteException
	{
		assistant_.addGroupProperties(userTicket, groupName, properties);
	}

	public Configurator getGroupProperties(
		UserTicket userTicket,
		String groupName
	)
		throws SecurityAssistantException, RemoteException
	{
		return assistant_.getGroupProperties(userTicket, groupName);
	}

	public void createPermission(
		UserTicket userTicket,
		String fullPermissionName,
		String className
	)
		throws SecurityAssistantException, RemoteException
	{
		assistant_.createPermission(userTicket, fullPermissionName, className);	
	}

	public void removePermission(
		UserTicket userTicket,
		String fullPermissionName
	)
		throws SecurityAssistantException, RemoteException
	{
		assistant_.removePermission(userTicket, fullPermissionName);	
	}

	/**
	 * @see com.zalrizo.security.assistant.IAdminAssistant#unregisterPermissionInfo(com.zalrizo.util.UserTicket, java.lang.String)
	 */
	public void unregisterPermissionInfo(
		UserTicket userTicket,
		String permissionClassName)
		throws SecurityAssistantException, RemoteException {

		// The permission class name is forwarded unchanged. Whatever the assistant does with it is
		// not reflected in any state held here.
		assistant_.unregisterPermissionInfo(userTicket, permissionClassName);	
	}

	public void refreshAll()
		throws SecurityAssistantException, RemoteException
	{
		// The refresh methods take no ticket and simply forward the call. They log nothing, so
		// their exceptions reach the remote caller directly.
		assistant_.refreshAll();
	}

	public void refreshPermissions()
		throws SecurityAssistantException, RemoteException
	{
		assistant_.refreshPermissions();
	}

	public void refreshUsers()
		throws SecurityAssistantException, RemoteException
	{
		assistant_.refreshUsers();
	}

	public void refreshUser(
		String userName
	)
		throws SecurityAssistantException, RemoteException
	{
		// Reloads only the named user. The name is passed unchanged to the assistant.
		assistant_.refreshUser(userName);
	}

	public void refreshGroups()
		throws SecurityAssistantException, RemoteException
	{
		assistant_.refreshGroups();
	}

	public void refreshGroup(
		String groupName
	)
		throws SecurityAssistantException, RemoteException
	{
		assistant_.refreshGroup(groupName);
	}

	public void refreshUserPermissions(
		String userName
	)
		throws SecurityAssistantException, RemoteException
	{
		assistant_.refreshUserPermissions(userName);
	}

	public void refreshGroupPermissions(
		String groupName
	)
		throws SecurityAssistantException, RemoteException
	{
		assistant_.refreshGroupPermissions(groupName);
	}

	/**
	 * @see com.zalrizo.security.assistant.IAdminAssistant#findDefaultResourceInUserProfile(com.zalrizo.util.UserTicket, java.lang.String)
	 */
	public String findDefaultResourceInUserProfile(
		UserTicket issuerUser,
		String resourceName
	)
		throws SecurityAssistantException, RemoteException
	{
		return assistant_.findDefaultResourceInUserProfile(issuerUser, resourceName);
	}

	/**
	 * @see com.zalrizo.security.assistant.IAdminAssistant#savePersonalResourceIfChanged(com.zalrizo.util.UserTicket, java.lang.String, java.lang.String, java.lang.String)
	 */
	public void savePersonalResourceIfChanged(
		UserTicket issuerUser,
		String subPath,
		String resourceNameBase,
		String content
	)
		throws BadResourceException, SecurityAssistantException, RemoteException
	{
		// BadResourceException from the assistant is not caught here, so it reaches the remote
		// caller as declared by IRMIAdminAssistant.
		assistant_.savePersonalResourceIfChanged(issuerUser, subPath, resourceNameBase, content);
	}

	/**
	 * @see com.zalrizo.security.assistant.IAdminAssistant#checkPassword(com.zalrizo.util.UserTicket, java.lang.String)
	 */
	public void checkPassword(
		UserTicket userTicket,
		String password
	)
		throws SecurityAssistantException, RemoteException
	{
		try {
			assistant_.checkPassword(userTicket, password);
		}
		catch (SecurityAssistantException ex) {
			// only critical failures are logged
			if (ex.isCritical()) {
				// The error log records a SecurityAssistantException only when isCritical() is
				// true.
				GlobalSystem.getLogFacility().error().write(ex);
			}
			// The exception is rethrown whether or not it was logged, so the remote caller always
			// sees the failure.
			throw ex;
		}
		catch (RuntimeException ex) {
			// Unchecked failures from the assistant are always logged before they are rethrown.
			GlobalSystem.getLogFacility().error().write(ex);
			throw ex;
		}
	}

	public String getAdminEventBrokerName()
		throws RemoteException
	{
		try {
			// Only RuntimeException can escape from the assistant here. It is logged before being
			// rethrown, because this method declares nothing besides RemoteException.
			return assistant_.getAdminEventBrokerName();
		}
		catch (RuntimeException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
			throw ex;
		}
	}

	public void uninitialize()
		throws RemoteException
	{
		// Forwards only to the assistant. The RMI adapter itself stays connected until the
		// factory's destroyInwardAdapter calls disconnect.
		assistant_.uninitialize();
	}
	
}
