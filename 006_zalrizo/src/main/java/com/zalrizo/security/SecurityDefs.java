package com.zalrizo.security;

/**
 * This class defines security tokens that are used by the Security System
 * and may need to be used by other components of the system. 
*/

public abstract class SecurityDefs
{
	/**
	 * Permanent attribute specifying that the group should allow "emergency"
	 * operations in case the authentication storage cannot be contacted. 
	 */
	public static final String PERMANENT_PROPERTIES_KEY = "permanent";
	/**
	 * This is the special permission that allows to log in into a process.
	 * This permission should be granted to all of the users and groups
	 * that are authorized to log into a process (as users in that process),
	 * within the process permission table.
	 */
	public static final String LOGIN_ID_PERMISSION = "login";
	/**
	 * The permission name that is used as the ID in the granted permissions
	 * HashMap for the non-granted permissions set.
	 */
	public static final String NON_GRANTED_ID_PERMISSION = "non_granted";

	/**
	 * Authenticator type: directory-based implementation. 
	 */
	public static final String STORAGE_TYPE_DIRECTORY = "directory";
	/**
	 * Login modules type: non-secure login (will grant an UnsecurePermission
	 * to any user).
	 * Can be used within <code>SecuritySystemConfiguration.getLoginModuleType()</code>.
	 */
	public static final String UNSECURITY_LOGIN_MODULE = "unsecurity";
	/**
	 * Login modules type: implicit login (will login as the configured
	 * implicit user.)
	 * Can be used within <code>SecuritySystemConfiguration.getLoginModuleType()</code>.
	 */
	public static final String IMPLICIT_LOGIN_MODULE = "implicit";
	/**
	 * Login modules type: console login.
	 * Can be used within <code>SecuritySystemConfiguration.getLoginModuleType()</code>.
	 */
	public static final String CONSOLE_LOGIN_MODULE = "console";
	/**
	 * Login modules type: GUI login.
	 * Can be used within <code>SecuritySystemConfiguration.getLoginModuleType()</code>.
	 */
	public static final String GUI_LOGIN_MODULE = "gui";

	/**
	 * Name of the administrators group.
	 */
	public static final String ADMINISTRATORS_GROUP_NAME = "administrators";
		
	
	///////////////////////////////////////////////////////////////////////////
	// properties keys used by the security system & its modules;
	//   they are listed here because the keys are used by several modules
	///////////////////////////////////////////////////////////////////////////
	
	// used by IUser, UserImpl & [SecurityMember]
	public static final String PASSWORD_PROPERTIES_KEY = "password";

	// used by IUser, UserImpl
	public static final String FULL_NAME_PROPERTIES_KEY = "fullName";
	/**
	 * These keys name entries in a user's property set. Changing a value here changes the key
	 * every listed module reads and writes, so entries stored under the old key are no longer
	 * found.
	 */
	public static final String CONTACT_PROPERTIES_KEY = "contact";
	public static final String COMPANY_PROPERTIES_KEY = "company";
	public static final String INITIALS_PROPERTIES_KEY = "initials";
	public static final String DESCRIPTION_PROPERTIES_KEY = "description";
	public static final String TELEPHONE_PROPERTIES_KEY = "telephone";

	// used by IUser, UserImpl & [SecurityMember]
	public static final String MANAGED_BY_PROPERTIES_KEY = "managedBy";

	// used by IGroup, GroupImpl
	public static final String USERS_PROPERTIES_KEY = "users";
	/**
	 * Group membership is split over two keys, USERS_PROPERTIES_KEY and this one. Both must keep
	 * matching what stored groups already use.
	 */
	public static final String GROUPS_PROPERTIES_KEY = "groups";
	
	// used by IGroup, GroupImpl, BasePermission, PermissionImpl
	public static final String APPLICATION_NAME_PROPERTIES_KEY = "applicationName";

	// used by IPermission, PermissionImpl
	public static final String PERMISSION_ID_PROPERTIES_KEY = "permissionID";
	/**
	 * These keys name the parts of a stored permission: its type, implementing class and
	 * parameters. As with PERMISSION_ID_PROPERTIES_KEY, a changed value no longer matches
	 * permissions stored under the old key.
	 */
	public static final String PERMISSION_TYPE_PROPERTIES_KEY = "permissionType";
	public static final String IMPLEMENTATION_CLASS_PROPERTIES_KEY = "implementationClass";
	public static final String PARAMETERS_PROPERTIES_KEY = "parameters";
	
}
