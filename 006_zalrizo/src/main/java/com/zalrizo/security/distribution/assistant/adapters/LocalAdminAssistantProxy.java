/*
 * Wraps a local IAdminAssistant so it can be called directly while also being published through
 * inward adapters. The constructor stores the source, then asks AdminAssistantAdapterManager to
 * create the configured inward adapters, registered under the source rather than under this
 * wrapper. Each interface method then passes its arguments unchanged to the source and lets the
 * source's exceptions propagate. Only a null source changes what a method returns.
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
import com.zalrizo.util.configprovider.IInwardAdapterListConfigProvider;

/**
 * Delegates every IAdminAssistant call to a local source, returning empty defaults when there is none.
 */
public class LocalAdminAssistantProxy implements IAdminAssistant
{
  /**
   * May be null, so every method checks it on each call. It is assigned only in the constructor.
   */
  private IAdminAssistant source_;

  /**
   * The toString of accessKey becomes the adapter name, so accessKey must be non-null whenever a
   * configuration list is given. A null list skips adapter creation entirely.
   */
  public LocalAdminAssistantProxy(IInwardAdapterListConfigProvider inwardAdapterListConfigProvider, Object accessKey, IAdminAssistant source)
  {
    source_=source;
    // source_ is assigned before this call, so an overriding createInwardAdapter already sees it.
    // Because the call runs inside the constructor, a subclass override executes before that
    // subclass's own field initializers.
    createInwardAdapter(inwardAdapterListConfigProvider, accessKey, source);
  }

  /**
   * Adapters are registered for source, so removing them later needs
   * AdminAssistantAdapterManager.destroyInwardAdapters called with that same source object.
   */
  protected void createInwardAdapter(IInwardAdapterListConfigProvider inwardAdapterListConfigProvider, Object accessKey, IAdminAssistant source)
  {
    try
    {
      if (inwardAdapterListConfigProvider!=null)
      {
        AdminAssistantAdapterManager.getInstance().createInwardAdapters(accessKey.toString(),inwardAdapterListConfigProvider,source);
      }
    }
    catch (CannotConnectException e)
    {
      // A connection failure is only logged, and construction still completes. Adapters built
      // before the failure stay recorded by the manager. Errors such as the one for an unknown
      // adapter kind are not caught and abort the constructor.
      GlobalSystem.getLogFacility().error().write(new Object[]{"Cannot connect to AdminAssistant service, exception: ",e});
    }
  }

  @Override
  public BasePermission[] getPermissions(String answeringObjectImplClassFullName)
      throws SecurityAssistantException
  {
   // Fallback arrays are newly allocated with length zero and are never null, so callers can
   // iterate the result without a null check.
   return source_!=null ? source_.getPermissions(answeringObjectImplClassFullName) : new BasePermission[0];
  }

  public String[] getAllPermissionNames(UserTicket userTicket) throws SecurityAssistantException
  {
    return source_!=null ? source_.getAllPermissionNames(userTicket) : new String[0];
  }

  public String getPermissionClassByName(UserTicket userTicket,String fullPermissionName) throws SecurityAssistantException
  {
    // Without a source the class name is the empty string, not null.
    return source_!=null ? source_.getPermissionClassByName(userTicket,fullPermissionName) : "";
  }

  public BasePermission[] getUserPermissions(UserTicket userTicket,
                                             String userName) throws SecurityAssistantException
  {
    return source_!=null ? source_.getUserPermissions(userTicket,userName) : new BasePermission[0];
  }

  public void setUserPermissions(UserTicket userTicket,String userName,
                                 BasePermission[] permissions) throws SecurityAssistantException
  {
    // Void mutators do nothing without a source and throw nothing, so the caller cannot tell that
    // the write was dropped.
    if (source_!=null)
      source_.setUserPermissions(userTicket,userName,permissions);
  }

  public void setUserPermission(UserTicket userTicket,String userName,
                                BasePermission permission) throws SecurityAssistantException
  {
    if (source_!=null)
      source_.setUserPermission(userTicket,userName,permission);
  }

  public boolean addUserPermission(UserTicket userTicket,String userName,
                                   BasePermission permission) throws SecurityAssistantException
  {
    // This fallback false cannot be told apart from a false returned by the source.
    return source_!=null ? source_.addUserPermission(userTicket,userName,permission) : false;
  }
  public boolean removeUserPermission(UserTicket userTicket,String userName,
                                      BasePermission permission) throws SecurityAssistantException
  {
    return source_!=null ? source_.removeUserPermission(userTicket,userName,permission) : false;
  }

  public BasePermission[] getGroupPermissions(UserTicket userTicket,
                                              String groupName) throws SecurityAssistantException
  {
    return source_!=null ? source_.getGroupPermissions(userTicket,groupName) : new BasePermission[0];
  }

  public void setGroupPermissions(UserTicket userTicket,String groupName,
                                  BasePermission[] permissions) throws SecurityAssistantException
  {
    if (source_!=null)
      source_.setGroupPermissions(userTicket,groupName,permissions);
  }

  public void setGroupPermission(UserTicket userTicket,String groupName,
                                 BasePermission permission) throws SecurityAssistantException
  {
    if (source_!=null)
      source_.setGroupPermission(userTicket,groupName,permission);
  }

  public boolean addGroupPermission(UserTicket userTicket,String groupName,
                                    BasePermission permission) throws SecurityAssistantException
  {
    return source_!=null ? source_.addGroupPermission(userTicket,groupName,permission) : false;
  }

  public boolean removeGroupPermission(UserTicket userTicket,String groupName,
                                       BasePermission permission) throws SecurityAssistantException
  {
    return source_!=null ? source_.removeGroupPermission(userTicket,groupName,permission) : false;
  }

  public BasePermission[] getGroupPermissionsByUser(UserTicket userTicket,
                                                    String userName) throws SecurityAssistantException
  {
    return source_!=null ? source_.getGroupPermissionsByUser(userTicket,userName) : new BasePermission[0];
  }

  public boolean createGroup(UserTicket userTicket,String groupName,
                             Configurator properties) throws SecurityAssistantException
  {
    // The properties argument goes to the source as given. Without a source it is ignored and
    // false is returned.
    return source_!=null ? source_.createGroup(userTicket,groupName,properties) : false;
  }

  public boolean removeGroup(UserTicket userTicket,String groupName) throws SecurityAssistantException
  {
    return source_!=null ? source_.removeGroup(userTicket,groupName) : false;
  }

  public boolean createUser(UserTicket userTicket,String userName,
                            Configurator properties) throws SecurityAssistantException
  {
    return source_!=null ? source_.createUser(userTicket,userName,properties) : false;
  }

  public boolean removeUser(UserTicket userTicket,String userName) throws SecurityAssistantException
  {
    return source_!=null ? source_.removeUser(userTicket,userName) : false;
  }

  public void addToGroup(UserTicket userTicket, String groupName,
                         String[] userNames, String[] childGroupNames) throws SecurityAssistantException
  {
    // Both name arrays go to the source in a single call. Without a source, neither users nor
    // child groups are added.
    if (source_!=null)
      source_.addToGroup(userTicket,groupName,userNames,childGroupNames);
  }

  public boolean addUserToGroup(UserTicket userTicket, String groupName, String userName) throws SecurityAssistantException
  {
    return source_!=null ? source_.addUserToGroup(userTicket,groupName,userName) : false;
  }

  public boolean addGroupToGroup(UserTicket userTicket, String groupName, String childGroupName) throws SecurityAssistantException
  {
    return source_!=null ? source_.addGroupToGroup(userTicket,groupName,childGroupName) : false;
  }

  public boolean removeUserFromGroup(UserTicket userTicket,String groupName,
                                     String userName) throws SecurityAssistantException
  {
    return source_!=null ? source_.removeUserFromGroup(userTicket,groupName,userName) : false;
  }

  public boolean removeGroupFromGroup(UserTicket userTicket, String groupName,
                                      String childGroupName) throws SecurityAssistantException
  {
    return source_!=null ? source_.removeGroupFromGroup(userTicket,groupName,childGroupName) : false;
  }

  public void removeAllFromGroup(UserTicket userTicket,
                                 String groupName) throws SecurityAssistantException
  {
    if (source_!=null)
      source_.removeAllFromGroup(userTicket,groupName);
  }

  public String[] getUsersOfGroup(UserTicket userTicket,
                                  String groupName) throws SecurityAssistantException
  {
    return source_!=null ? source_.getUsersOfGroup(userTicket,groupName) : new String[0];
  }

  public String[] getUsersOfGroupRecursively(UserTicket userTicket,String groupName) throws SecurityAssistantException
  {
    // The recursive and direct group queries share the same empty fallback, so without a source
    // their results are identical.
    return source_!=null ? source_.getUsersOfGroupRecursively(userTicket,groupName) : new String[0];
  }

  public String[] getGroupsOfGroup(UserTicket userTicket,
                                   String groupName) throws SecurityAssistantException
  {
    return source_!=null ? source_.getGroupsOfGroup(userTicket,groupName) : new String[0];
  }

  public String[] getGroupsOfGroupRecursively(UserTicket userTicket, String groupName) throws SecurityAssistantException
  {
    return source_!=null ? source_.getGroupsOfGroupRecursively(userTicket,groupName) : new String[0];
  }

  public String[] getUsers(UserTicket userTicket) throws SecurityAssistantException
  {
    return source_!=null ? source_.getUsers(userTicket) : new String[0];
  }

  public String[] getGroups(UserTicket userTicket) throws SecurityAssistantException
  {
    return source_!=null ? source_.getGroups(userTicket) : new String[0];
  }

  public String[] getParentGroupsOfGroup(UserTicket userTicket,String groupName) throws SecurityAssistantException
  {
    return source_!=null ? source_.getParentGroupsOfGroup(userTicket,groupName) : new String[0];
  }

  public String[] getGroupsOfUser(UserTicket userTicket,
                                  String userName) throws SecurityAssistantException
  {
    return source_!=null ? source_.getGroupsOfUser(userTicket,userName) : new String[0];
  }

  public boolean doesUserExist(UserTicket userTicket,
                               String userName) throws SecurityAssistantException
  {
    // With no source, every user is reported as absent.
    return source_!=null ? source_.doesUserExist(userTicket,userName) : false;
  }

  // user properties
  public boolean setUserProperties(UserTicket userTicket,String userName,
                                   Configurator properties) throws SecurityAssistantException
  {
    // Unlike addUserProperties, this returns a boolean, so without a source the caller gets false
    // rather than no result.
    return source_!=null ? source_.setUserProperties(userTicket,userName,properties) : false;
  }

  public void addUserProperties(UserTicket userTicket,String userName,
                                Configurator properties) throws SecurityAssistantException
  {
    if (source_!=null)
      source_.addUserProperties(userTicket,userName,properties);
  }

  public Configurator getUserProperties(UserTicket userTicket,
                                        String userName) throws SecurityAssistantException
  {
    // Without a source, each call builds a new empty Configurator. Changes made to it are kept
    // nowhere and do not show up in later calls.
    return source_!=null ? source_.getUserProperties(userTicket,userName) : new com.zalrizo.util.Configurator();
  }

  // group properties
  public boolean setGroupProperties(UserTicket userTicket,String groupName,
                                    Configurator properties) throws SecurityAssistantException
  {
    return source_!=null ? source_.setGroupProperties(userTicket,groupName,properties) : false;
  }

  public void addGroupProperties(UserTicket userTicket,String groupName,
                                 Configurator properties) throws SecurityAssistantException
  {
    if (source_!=null)
      source_.addGroupProperties(userTicket,groupName,properties);
  }

  public Configurator getGroupProperties(UserTicket userTicket,
                                         String groupName) throws SecurityAssistantException
  {
    // As with user properties, the empty fallback is a new object on each call.
    return source_!=null ? source_.getGroupProperties(userTicket,groupName) : new com.zalrizo.util.Configurator();
  }

	public void createPermission(UserTicket userTicket, String fullPermissionName,
		String className) throws SecurityAssistantException {
    if (source_!=null)
      source_.createPermission(userTicket,fullPermissionName,className);
	}

  public void removePermission(UserTicket userTicket, String fullPermissionName) throws SecurityAssistantException {
    if (source_!=null)
      source_.removePermission(userTicket, fullPermissionName);
  }

  /**
   * The issuer ticket is passed on unchanged; this wrapper does no checking of its own.
   */
  public void unregisterPermissionInfo(UserTicket issuerUser, String permissionClassName) throws SecurityAssistantException {
    if (source_!=null)
      source_.unregisterPermissionInfo(issuerUser, permissionClassName);
  }

  public void refreshAll() throws SecurityAssistantException {
    // The refresh methods have no fallback work; they act only when a source is present.
    if (source_!=null)
      source_.refreshAll();
  }

  public void refreshPermissions() throws SecurityAssistantException {
    if (source_!=null)
      source_.refreshPermissions();
  }

  public void refreshUsers() throws SecurityAssistantException {
    if (source_!=null)
      source_.refreshUsers();
  }

  public void refreshUser(String userName) throws SecurityAssistantException {
    if (source_!=null)
      source_.refreshUser(userName);
  }

  public void refreshGroups() throws SecurityAssistantException {
    if (source_!=null)
      source_.refreshGroups();
  }

  public void refreshGroup(String groupName) throws SecurityAssistantException {
    if (source_!=null)
      source_.refreshGroup(groupName);
  }

  public void refreshUserPermissions(String userName) throws SecurityAssistantException {
    if (source_!=null)
      source_.refreshUserPermissions(userName);
  }

  public void refreshGroupPermissions(String groupName) throws SecurityAssistantException {
    if (source_!=null)
      source_.refreshGroupPermissions(groupName);
  }

  public String findDefaultResourceInUserProfile(final UserTicket issuerUser, final String resourceName) throws SecurityAssistantException {
    // Unlike the array and string readers above, this fallback is null, so callers must check for
    // it.
    return source_!=null ? source_.findDefaultResourceInUserProfile(issuerUser, resourceName) : null;
  }

  @Override
  public void savePersonalResourceIfChanged(final UserTicket issuerUser, final String subPath, final String resourceNameBase, final String content)
      throws BadResourceException, SecurityAssistantException {
    // BadResourceException from the source propagates here, as well as SecurityAssistantException.
    if (source_!=null)
      source_.savePersonalResourceIfChanged(issuerUser, subPath, resourceNameBase, content);
  }

  public void checkPassword(UserTicket issuerUser, String password) throws SecurityAssistantException {
    // Any rejection comes only as an exception thrown by the source. With no source, the method
    // returns normally.
    if (source_!=null)
      source_.checkPassword(issuerUser, password);
  }


  public String getAdminEventBrokerName() {
    // Returns null without a source, like findDefaultResourceInUserProfile.
    return source_!=null ? source_.getAdminEventBrokerName() : null;
  }


  public void uninitialize()
  {
    // Only forwards to the source. The inward adapters registered in the constructor stay recorded
    // in AdminAssistantAdapterManager.
    if (source_!=null)
      source_.uninitialize();
  }
}
