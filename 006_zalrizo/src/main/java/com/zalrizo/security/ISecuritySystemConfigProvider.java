package com.zalrizo.security;

import com.zalrizo.security.assistant.IAdminAssistantConfigProvider;
import com.zalrizo.security.authenticator.IAuthenticatorConfigProvider;
import com.zalrizo.security.login.ILoginConfigProvider;
import com.zalrizo.security.permissions.IPermissionFactoryLoader;
import com.zalrizo.security.permissions.IPermissionInfosLoader;
import com.zalrizo.security.provider.IPasswordPolicyConfigProvider;
import com.zalrizo.security.provider.IPermissionProviderConfigProvider;

/**
 * This interface is a provider of security system configuration parameters.
 */
public interface ISecuritySystemConfigProvider {
	/**
	 * The implementation of this function returns an implementation of
	 * <code>IAdminAssistantConfigProvider</code> that contains security
	 * admin assistant configuration parameters.
	 * <p>This function is called on the server machine only (where the
	 * Security System actually works) and is used to provide the
	 * administrative assistant with server-side parameters necessary
	 * for it to work.
	 * 
	 * @return an implementation of <code>IAdminAssistantConfigProvider</code>
	 * interface.
	 */
	public IAdminAssistantConfigProvider getAdminAssistantConfigProvider();
	/**
	 * The implementation of this functions returns an implementation of
	 * <code>IAuthenticatorConfigProvider</code> that contains security
	 * authenticator configuration information. This configuration
	 * information includes such things as storage type (e.g., DIRECTORY
	 * or DATABASE,) parameters for connection to directory or datbase, etc.
	 * <p>This function is called on the server machine only (where the
	 * Security System actually works) and is used to provide the
	 * authenticator assistant with server-side parameters necessary
	 * for it to work.
	 * 
	 * @return an implementation of <code>IAuthenticatorConfigProvider</code>
	 * interface.
	 */
	public IAuthenticatorConfigProvider getAuthenticatorConfigProvider();
	
	/**
	 * The implementation of this functions returns an implementation of
	 * <code>ILoginConfigProvider</code> that contains login parameters.
	 * <p>This function is called on any machine (server or otherwise)
	 * that requests for logging on.
	 * 
	 * @return an implementation of <code>ILoginConfigProvider</code>
	 * interface.
	 */
	public ILoginConfigProvider getLoginConfigProvider();
	
	/**
	 * The implementation of this functions returns an implementation of
	 * <code>IPasswordPolicyConfigProvider</code> that contains passwords
	 * policy parameters, like their expiration time, the number of
	 * incorrect password attempts, etc.
	 * <p>This function is called on the server machine only
	 * (where the Security System actually works) and is used
	 * to enforce the provided policy.
	 * 
	 * @return an implementation of <code>IPasswordPolicyConfigProvider</code>
	 * interface, or <code>null</code> if no password policies should be used.
	 */
	public IPasswordPolicyConfigProvider getPasswordPolicyConfigProvider();
	
	/**
	 * The implementation of this functions returns an array of names of
	 * permanent users.
	 * <p>This function is called on the server machine only
	 * (where the Security System actually works.)
	 * Permanent user are not deleted from the storage by the administrative
	 * assistant, and in fact are specially processed by authenticators.
	 * This is needed to allow an "emergency login" in case the network
	 * is down and login is done into a local storage.
	 * 
	 * @return an array of names of permanent users, or <code>null</code>
	 * if none should exist.
	 */
	public String[] getPermanentUsers();
	
	/**
	 * The implementation of this functions returns an array of names of
	 * permanent groups.
	 * <p>This function is called on the server machine only
	 * (where the Security System actually works.)
	 * Permanent groups are not deleted from the storage by the administrative
	 * assistant, and in fact are specially processed by authenticators.
	 * This is needed to allow an "emergency login" in case the network
	 * is down and login is done into a local storage.
	 * 
	 * @return an array of names of permanent groups, or <code>null</code>
	 * if none should exist.
	 */
	public String[] getPermanentGroups();

	/**
	 * Provides an array of permission providers configuration providers.
	 * These are used when the Security System is started, so that the
	 * permission providers are initialized.
	 * For each configuration provider, its <code>createPermissionProvider()</code>
	 * called and the permission provider thus created is added to the
	 * array of providers being searched for a user's permission.
	 * 
	 * @return an array of permission providers configuration providers.
	 */
	public IPermissionProviderConfigProvider[] getPermissionProviderConfigProviders();
	
	/**
	 * Provides an implementation of <code>IPermissionFactoryLoader</code> interface.
	 * The object thus returned is used when initializing the
	 * <code>PermissionFactory</code> class, which is used to create permissions
	 * for checking access rights.
	 * Implement this interface in some class that provides information
	 * about the permission classes that the application/system uses, so that
	 * when the <code>PermissionFactory</code> class is initialized it can
	 * pass the <code>BasePermission</code> objects with information about
	 * the loaded permission classes to the permission provider. If the latter
	 * is implemented as a database provider, this information is stored in
	 * the database, thus PCM application and administration modules can read
	 * about the permission classes used in the application.
	 * 
	 * @return an implementation of <code>IPermissionFactoryLoader</code>, or
	 * <code>null</code> if no permission loading is needed.
	 */
	public IPermissionFactoryLoader getPermissionFactoryLoader();
	
	/**
	 * Provides an implementation of <code>IPermissionInfosLoader</code> interface.
	 * The object thus returned is used when initializing the
	 * <code>SecuritySystem</code> class, which is used to provide
	 * functions for checking access rights.
	 * Implement this interface in some class that provides information
	 * about the permission infos that the application/system uses, so that
	 * when the <code>SecuritySystem</code> class is initialized it can
	 * pass the <code>PermissionInfo</code> objects with information about
	 * the loaded permission infos to the permission provider.
	 * If the latter is implemented as a database provider, this information
	 * is stored in the database, thus PCM application and administration
	 * modules can read about the permission infos used in the application.
	 * 
	 * @return an implementation of <code>IPermissionInfosLoader</code>, or
	 * <code>null</code> if no permission loading is needed.
	 */
	public IPermissionInfosLoader getPermissionInfosLoader();
}
