/*
 * Forwards IAdminAssistant calls to an outward adapter obtained once, at construction, from the
 * AdminAssistantAdapterManager singleton using a config provider and a key. If no adapter was
 * obtained, because the provider was null or the connection failed, the methods return a neutral
 * result instead of failing: an empty array, false, an empty string, a fresh Configurator, null,
 * or nothing at all for void methods. checkPassword is the exception and throws when there is no
 * adapter. uninitialize neither forwards nor releases anything.
 */
package com.zalrizo.security.distribution.assistant.adapters;

import com.zalrizo.security.assistant.IAdminAssistant;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

/**class for proxy object to remote AdminAssistant.*/
public class RemoteAdminAssistantProxy implements IAdminAssistant
{
    /**
     * Null means no adapter could be made. The constructor is the only place in this class that
     * assigns it, so a proxy that failed to connect stays in fallback mode for its whole life.
     */
    private IAdminAssistant adapter_;

    public  RemoteAdminAssistantProxy(IOutwardAdapterConfigProvider
				      provider_,
				      Object key)
    {
	// The factory is overridable and runs during construction. An override therefore executes
	// before any subclass field initializers and must not rely on them.
	adapter_ = createOutwardAdapter(provider_, key);
    }
    
    /**
     * Returns null without any lookup when provider is null. Otherwise it asks the manager for an
     * adapter named by key.toString(), so key must be non-null whenever provider is non-null. A
     * CannotConnectException is logged and yields null. Any other exception propagates out of the
     * constructor.
     */
    protected IAdminAssistant createOutwardAdapter(IOutwardAdapterConfigProvider
                                                  provider , Object key)
    {
      IAdminAssistant asmt = null;
     if (provider != null) {
       try {
           asmt = AdminAssistantAdapterManager.getInstance()
                                       .createOutwardAdapter(key.toString(),provider );
       } catch (CannotConnectException cce) {
          // Logging instead of rethrowing lets the proxy be built while the remote side is
          // unreachable. Callers then get the fallback results of the methods below.
          GlobalSystem.getLogFacility().error().write(new Object[] {"Cannot connect to AdminAssistant, exception: ", cce});
       }
     }
     return asmt;
    }
    public BasePermission[] getPermissions(String name) throws SecurityAssistantException
    {
      // Query methods share this pattern: without an adapter they return a new empty array rather
      // than null, so callers can iterate the result without a null check.
      return ((adapter_ != null) ? adapter_.getPermissions(name) : new BasePermission[0]);
    }

    public String[] getAllPermissionNames(UserTicket ticket) throws SecurityAssistantException
    {
      return ((adapter_ != null) ? adapter_.getAllPermissionNames(ticket) : new String[0]);
    }

    public String getPermissionClassByName(UserTicket userTicket,
             String fullPermissionName) throws SecurityAssistantException 
    {
      // The fallback here is an empty string, not null, unlike findDefaultResourceInUserProfile
      // and getAdminEventBrokerName further down.
      return ((adapter_ != null)? adapter_.getPermissionClassByName(userTicket,fullPermissionName):""); 
    }

    public BasePermission[]	getUserPermissions(UserTicket 	issuerUser,String userName) throws SecurityAssistantException {
          return ((adapter_ !=null) ? adapter_.getUserPermissions(issuerUser,userName):new BasePermission[0]);
    }
    public	void 	setUserPermissions(	UserTicket 	issuerUser,
						String 	userName,
						BasePermission[] 	permissions) throws SecurityAssistantException {
            // Void mutators do nothing without an adapter and raise no error, so a caller cannot
            // tell a dropped update from an applied one.
            if (adapter_ != null)
              adapter_.setUserPermissions(issuerUser,userName,permissions);

    }
    public	void 	setUserPermission(	UserTicket 	issuerUser,
						String 	userName,
						BasePermission 	permission)throws SecurityAssistantException {
          if (adapter_ != null)
            adapter_.setUserPermission(issuerUser,userName,permission);
    }
    public	boolean 	addUserPermission(	UserTicket 	issuerUser,
						       String 	userName,
						       BasePermission 	permission)throws SecurityAssistantException {
      // Boolean mutators return false without an adapter, so false covers both a change the
      // adapter did not make and a missing connection.
      return ((adapter_ != null)?adapter_.addUserPermission(issuerUser,userName,permission):false);
    }
    public	boolean 	removeUserPermission(	UserTicket 	issuerUser,
						          String 	userName,
						          BasePermission 	permission)throws SecurityAssistantException {
      return ((adapter_ != null)?adapter_.removeUserPermission(issuerUser,userName,permission):false);
      
    }

    public	BasePermission[] 	getGroupPermissions(	UserTicket 	issuerUser,
						    String 	groupName)throws SecurityAssistantException {
        // Without an adapter, a group with permissions and a group without any both read as an
        // empty array.
        return ((adapter_ != null)?adapter_.getGroupPermissions(issuerUser,groupName):new BasePermission[0]);
    }

    public	void 	setGroupPermissions(	UserTicket 	issuerUser,
						String 	groupName,
						BasePermission[] 	permissions)throws SecurityAssistantException {
      if (adapter_ != null)
        adapter_.setGroupPermissions(issuerUser,groupName,permissions);
    }
    public	void 	setGroupPermission(	UserTicket 	issuerUser,
						String 	groupName,
						BasePermission 	permission)throws SecurityAssistantException {
      if (adapter_ != null)
        adapter_.setGroupPermission(issuerUser,groupName,permission);
    }

    public	boolean 	addGroupPermission(	UserTicket 	issuerUser,
						       String 	groupName,
						       BasePermission 	permission)throws SecurityAssistantException {
      return ((adapter_ !=null ) ? adapter_.addGroupPermission(issuerUser,groupName,permission):false);
    }

    public	boolean 	removeGroupPermission(	UserTicket 	issuerUser,
						          String 	userName,
						          BasePermission 	permission)throws SecurityAssistantException {
      // The second parameter, named userName here, is forwarded unchanged in the same position of
      // the adapter call.
      return ((adapter_ != null) ? adapter_.removeGroupPermission(issuerUser,userName,permission):false);
    }

    
    public	BasePermission[] 	getGroupPermissionsByUser(	UserTicket 	issuerUser,
							  String 	userName)throws SecurityAssistantException {
      // An empty array is returned when there is no adapter, whatever groups the user belongs to.
      return ((adapter_ !=null)?adapter_.getGroupPermissionsByUser(issuerUser,userName):new BasePermission[0]);
    }

  
    
    public	boolean 	createGroup(	UserTicket 	issuerUser,
					String 	groupName,
					Configurator 	properties)throws SecurityAssistantException {
      // Without an adapter no group is created and false is returned. properties is not examined
      // by the proxy itself.
      return (adapter_ != null)?adapter_.createGroup(issuerUser,groupName,properties):false;
    }

    public	boolean 	removeGroup(	UserTicket 	issuerUser,
					String 	groupName)throws SecurityAssistantException {
      return (adapter_ != null)?adapter_.removeGroup(issuerUser,groupName):false;
    }

    public	boolean 	createUser(	UserTicket 	issuerUser,
					String 	userName,
					Configurator 	properties)throws SecurityAssistantException {
      return (adapter_ != null)?adapter_.createUser(issuerUser,userName,properties):false;
    }

    public	boolean 	removeUser(	UserTicket 	issuerUser,
					String 	userName) throws SecurityAssistantException{
      return (adapter_ != null)?adapter_.removeUser(issuerUser,userName):false;
    }

    public	void 	addToGroup(	UserTicket 	issuerUser,
					String 	groupName,
					String[] 	childUsers,
					String[] 	childGroups) throws SecurityAssistantException{
      // childUsers and childGroups are forwarded as given. The proxy neither checks them for null
      // nor copies them.
      if (adapter_ != null)
        adapter_.addToGroup(issuerUser,groupName,childUsers,childGroups);
    }

    public	boolean 	addUserToGroup(	UserTicket 	issuerUser,
					       String 	groupName,
					       String 	userName) throws SecurityAssistantException{
      // Here false can mean a failed addition or a missing adapter.
      return ((adapter_ != null)?adapter_.addUserToGroup(issuerUser,groupName,userName):false);
    }

    public	boolean 	addGroupToGroup(	UserTicket 	issuerUser,
					        String 	parentGroupName,
					        String 	childGroupName) throws SecurityAssistantException{
      return((adapter_ != null)?adapter_.addGroupToGroup(issuerUser,parentGroupName,childGroupName):false);
    }

    public	boolean 	removeUserFromGroup(	UserTicket 	issuerUser,
						String 	groupName,
						String 	userName)throws SecurityAssistantException {
      return((adapter_ != null)?adapter_.removeUserFromGroup(issuerUser,groupName,userName):false);
    }


	
    public	boolean 	removeGroupFromGroup(	UserTicket 	issuerUser,
						String 	parentGroupName,
						String 	childGroupName) throws SecurityAssistantException{
      // The same false fallback applies as in the other group-membership mutators above.
      return((adapter_ != null)?adapter_.removeGroupFromGroup(issuerUser,parentGroupName,childGroupName):false);
    }


	
    public	void 	removeAllFromGroup( UserTicket 	issuerUser,String 	groupName) throws SecurityAssistantException{
      // Without an adapter the group keeps whatever members it has remotely, because nothing is
      // sent.
      if (adapter_ != null)
        adapter_.removeAllFromGroup(issuerUser,groupName);
    }

    public	String[] 	getParentGroupsOfGroup(	UserTicket 	issuerUser,String 	groupName) throws SecurityAssistantException{
	  return adapter_ != null ? adapter_.getParentGroupsOfGroup(issuerUser, groupName) : new String[0];
    }

    public	String[] 	getUsersOfGroup(UserTicket 	issuerUser, String 	groupName) throws SecurityAssistantException{
	  return adapter_ != null ? adapter_.getUsersOfGroup(issuerUser, groupName) : new String[0];
    }
    public	String[] 	getUsersOfGroupRecursively(	UserTicket 	issuerUser,String 	groupName) throws SecurityAssistantException{
	  // Any recursive expansion happens in the adapter. The proxy only forwards the call and
	  // substitutes an empty array when there is no adapter.
	  return adapter_ != null ? adapter_.getUsersOfGroupRecursively(issuerUser, groupName) : new String[0];
    }
	
    public	String[] 	getGroupsOfGroup(	UserTicket 	issuerUser,String 	groupName) throws SecurityAssistantException{
	  return adapter_ != null ? adapter_.getGroupsOfGroup(issuerUser, groupName) : new String[0];
    }


    public	String[] 	getGroupsOfGroupRecursively(UserTicket 	issuerUser,	String 	groupName)throws SecurityAssistantException {
	  return adapter_ != null ? adapter_.getGroupsOfGroupRecursively(issuerUser, groupName) : new String[0];
    }

    public	String[] 	getUsers(UserTicket 	issuerUser) throws SecurityAssistantException{
	  // With no adapter this reports no users at all, which callers cannot distinguish from an
	  // empty user base.
	  return adapter_ != null ? adapter_.getUsers(issuerUser) : new String[0];
    }

	
    public	String[] 	getGroups(UserTicket 	issuerUser) throws SecurityAssistantException{
	  return adapter_ != null ? adapter_.getGroups(issuerUser) : new String[0];
    }
	
    public	String[] 	getGroupsOfUser(UserTicket 	issuerUser,	String 	userName) throws SecurityAssistantException{
	  return adapter_ != null ? adapter_.getGroupsOfUser(issuerUser, userName) : new String[0];
    }

	
    public	boolean 	doesUserExist(	UserTicket 	issuerUser,
					String 	userName) throws SecurityAssistantException{
      // Without an adapter, every user reads as nonexistent.
      return adapter_ != null ? adapter_.doesUserExist(issuerUser, userName) : false;
    }

    public	boolean 	setUserProperties(	UserTicket 	issuerUser,
						String 	userName,
						Configurator 	properties)throws SecurityAssistantException {
      // Returns false without an adapter, the same fallback as the other boolean mutators.
      return (adapter_ != null)?adapter_.setUserProperties(issuerUser,userName,properties):false;
    }

	
    public	void 	addUserProperties(	UserTicket 	issuerUser,
						String 	userName,
						Configurator 	properties)throws SecurityAssistantException {
      if (adapter_ != null)
        adapter_.addUserProperties(issuerUser,userName,properties);
    }

	
    public	Configurator 	getUserProperties(	UserTicket 	issuerUser,String 	userName)throws SecurityAssistantException {
      // The fallback Configurator is created fresh on each call, so changing it affects no later
      // result.
      return (adapter_ != null)? adapter_.getUserProperties(issuerUser,userName):new Configurator();
    }


	
    public	boolean 	setGroupProperties(	UserTicket 	issuerUser,
						String 	groupName,
						Configurator 	properties)throws SecurityAssistantException {
      return ((adapter_ != null)?adapter_.setGroupProperties(issuerUser,groupName,properties):false);
    }

    public	void 	addGroupProperties(UserTicket 	issuerUser,
						String 	groupName,
						Configurator 	properties)throws SecurityAssistantException {
      if ( adapter_ != null)
        adapter_.addGroupProperties(issuerUser,groupName,properties);
    }



	
    public	Configurator 	getGroupProperties(	UserTicket 	issuerUser,String 	groupName)throws SecurityAssistantException {
      // Same fallback as getUserProperties: a new, empty Configurator each time there is no
      // adapter.
      return (adapter_ != null)?adapter_.getGroupProperties(issuerUser,groupName):new Configurator();
    }


    public	void 	createPermission(	UserTicket 	issuerUser,
						 String 	fullPermissionName,
						 String 	className)throws SecurityAssistantException {
      // Without an adapter the permission is not created and no error is raised.
      if (adapter_ != null)
        adapter_.createPermission(issuerUser,fullPermissionName,className);
    }

    public	void 	removePermission(	UserTicket 	issuerUser,String 	fullPermissionName)throws SecurityAssistantException
    {
      if (adapter_ != null)
        adapter_.removePermission(issuerUser,fullPermissionName);
    }

	
    public	void 	unregisterPermissionInfo(UserTicket 	issuerUser,	String 	permissionClassName)throws SecurityAssistantException {
      if (adapter_ != null)
        adapter_.unregisterPermissionInfo(issuerUser,permissionClassName);
    }


    public	void 	refreshAll()throws SecurityAssistantException {
      // Each refresh method is a no-op without an adapter. There is no local cache here to
      // refresh.
      if (adapter_ != null)
        adapter_.refreshAll();
    }

	
    public	void 	refreshPermissions()throws SecurityAssistantException {
      if (adapter_ != null)
        adapter_.refreshPermissions();
    }

	
    public	void 	refreshUsers()throws SecurityAssistantException {
      if (adapter_ != null)
        adapter_.refreshUsers();
    }

	
    public	void 	refreshUser(String 	userName)throws SecurityAssistantException {
      if (adapter_ != null)
        adapter_.refreshUser(userName);
    }

	
    public	void 	refreshGroups()throws SecurityAssistantException {
      if (adapter_ != null)
        adapter_.refreshGroups();
    }

	
    public	void 	refreshGroup(String 	groupName)throws SecurityAssistantException {
      if (adapter_ != null)
        adapter_.refreshGroup(groupName);
    }

	
    public	void 	refreshUserPermissions(String 	userName)throws SecurityAssistantException {
      // userName is forwarded without any check. Null handling, if any, is left to the adapter.
      if (adapter_!=null)
        adapter_.refreshUserPermissions(userName);
    }

	
    public	void 	refreshGroupPermissions(String 	groupName)throws SecurityAssistantException {
      if (adapter_ != null)
        adapter_.refreshGroupPermissions(groupName);
    }


    public	String 	findDefaultResourceInUserProfile(UserTicket issuerUser,String 	resourceName)throws SecurityAssistantException {
      // Unlike the array methods, this returns null without an adapter, so callers must check for
      // null.
      return (adapter_!=null)? adapter_.findDefaultResourceInUserProfile(issuerUser,resourceName):null;
    }

    public void savePersonalResourceIfChanged(UserTicket issuerUser,String newResourceName,String resourceNameBase,String content)throws BadResourceException, SecurityAssistantException
    {
      // BadResourceException can only come from the adapter. Without an adapter the content is not
      // saved and no exception is thrown.
      if (adapter_ != null)
        adapter_.savePersonalResourceIfChanged(issuerUser,newResourceName,resourceNameBase,content);
    }

    public void checkPassword(UserTicket issuerUser, String pwd)throws SecurityAssistantException
    {
      // This is the only method that fails instead of falling back, so an unreachable assistant is
      // never taken for a passed password check.
      if (adapter_ == null)
        throw new SecurityException("Cannot connect to AdminAssistant, password cannot be checked");
      adapter_.checkPassword(issuerUser,pwd);
    }
    public String getAdminEventBrokerName()
    {
      // Returns null when no adapter exists, so callers must handle a missing broker name.
      return (adapter_ != null)?adapter_.getAdminEventBrokerName():null;
    }
    /**
     * Does nothing. adapter_ keeps its reference, and the proxy can still forward calls
     * afterwards.
     */
    public void uninitialize(){}


}
