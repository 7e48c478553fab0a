/*
 * Administers users, groups and permissions on top of two storage collections that subclasses
 * supply. Each change is then announced as a security-data-changed event fired through
 * SecuritySystem. Most mutating methods run in the same order: check that the issuing ticket
 * belongs to the "administrators" hierarchy, apply the change to users_ or groups_, and notify
 * only when the collection reports a change. Permission names and classes live in the
 * PermissionFactory held by SecuritySystem and are saved through permissionFactoryLoader_; a
 * failed save undoes the in-memory registration. Refresh methods reload from the collections, log
 * load failures and still fire their events, and group permission events cascade down to child
 * groups and users.
 */
package com.zalrizo.security.assistant;

import com.zalrizo.jms.eventsrvc.topic.ESTopicConnection;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.esevents.SecurityAllDataIsChangedEvent;
import com.zalrizo.security.esevents.SecurityGroupDataIsChangedEvent;
import com.zalrizo.security.esevents.SecurityGroupsDataIsChangedEvent;
import com.zalrizo.security.esevents.SecurityPermissionsDataIsChangedEvent;
import com.zalrizo.security.esevents.SecurityUserDataIsChangedEvent;
import com.zalrizo.security.esevents.SecurityUsersDataIsChangedEvent;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IPermissionFactory;
import com.zalrizo.security.permissions.IPermissionFactoryLoader;
import com.zalrizo.security.permissions.IPermissionInfoRegistry;
import com.zalrizo.security.permissions.IPermissionInfosLoader;
import com.zalrizo.security.permissions.PermissionFactory;
import com.zalrizo.security.permissions.PermissionUtilityFunctions;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Storage is left to subclasses through the two factory methods; every operation here is built
 * only from what the users and groups collections expose.
 */
public abstract class AdminAssistant implements IAdminAssistant {
	/**
	 * Field initializers run after the superclass constructor but before the subclass constructor
	 * body. So createUsersCollection runs before the subclass has set its own fields and before
	 * the loaders below are assigned.
	 */
	protected UsersCollection users_ = createUsersCollection();
	/**
	 * Created right after users_, under the same constraint: the subclass implementation cannot
	 * rely on its own fields or on either loader yet.
	 */
	protected GroupsCollection groups_ = createGroupsCollection();

	/**
	 * Used to save the factory after every create or remove and to load a fresh factory in
	 * refreshPermissions.
	 */
	protected IPermissionFactoryLoader permissionFactoryLoader_;
	/**
	 * Held for subclasses; unregisterPermissionInfo in this class saves through the loader
	 * returned by SecuritySystem instead.
	 */
	protected IPermissionInfosLoader permissionInfosLoader_;

	/**
	 * By the time this body runs, users_ and groups_ already exist, so only the loaders remain to
	 * be stored.
	 */
	public AdminAssistant(IPermissionFactoryLoader permissionFactoryLoader, IPermissionInfosLoader permissionInfosLoader) throws SecurityAssistantException { // For the descendants
		permissionFactoryLoader_ = permissionFactoryLoader;
		permissionInfosLoader_ = permissionInfosLoader;
	}

	/**
	 * Invoked from the field initializer, so a SecurityAssistantException thrown here aborts
	 * construction of the whole assistant.
	 */
	protected abstract UsersCollection createUsersCollection() throws SecurityAssistantException;
	protected abstract GroupsCollection createGroupsCollection() throws SecurityAssistantException;

  /**
   * Returns all the permissions of the User/Group.
   *
   * @param userOrGroupName String
   * @throws SecurityAssistantException
   * @return BasePermission[]
   */
  public BasePermission[] getPermissions(String userOrGroupName) throws SecurityAssistantException {
    // Any name that users_ knows is treated as a user. Every other name, including an unknown one,
    // goes to the group branch, and what comes back then depends on groups_.
    if (users_.hasUser(userOrGroupName)) { // Then getting its permissions depending on its groups.
      BasePermission[] userPermissions = BasePermission.EMPTY_ARRAY;
      BasePermission[] groupPermissionsByUser = BasePermission.EMPTY_ARRAY;
      BasePermission[] groupPermissions = BasePermission.EMPTY_ARRAY;
      BasePermission[] groupPermissionsByGroup = BasePermission.EMPTY_ARRAY;
      // Passing a null ticket makes checkIssuerUser accept the call, so this merge runs for any
      // caller without an admin check.
      userPermissions = getUserPermissions(null, userOrGroupName);
      groupPermissionsByUser = getGroupPermissionsByUser(null, userOrGroupName);
      // groups_ is queried with the user's name here and in the next line as well, so these two
      // lookups work on the name whichever role it has in groups_.
      groupPermissions = getGroupPermissions(null, userOrGroupName);
      groupPermissionsByGroup = groups_.getGroupPermissionsRecursivelyByGroup(userOrGroupName);

      // The four sources are offered to supplementPermissions in the order below (direct, granted
      // by groups, looked up by name, recursive). Any precedence it applies between matching
      // entries therefore follows that order.
      HashMap mergedPermissionsMap = new HashMap();  // to merge all the permissions

      // These null checks let a collection return null instead of an empty array without breaking
      // the merge.
      if (userPermissions != null) { // in case null will be returned
        PermissionUtilityFunctions.supplementPermissions(mergedPermissionsMap, userPermissions);
      }

      if (groupPermissionsByUser != null) {
        PermissionUtilityFunctions.supplementPermissions(mergedPermissionsMap, groupPermissionsByUser);
      }

      if (groupPermissions != null) {
        PermissionUtilityFunctions.supplementPermissions(mergedPermissionsMap, groupPermissions);
      }

      if (groupPermissionsByGroup != null) {
        PermissionUtilityFunctions.supplementPermissions(mergedPermissionsMap, groupPermissionsByGroup);
      }

      // The array follows HashMap value order, which is unspecified, so callers must not rely on
      // positions. For example, 2 direct permissions plus 3 from groups yield at most 5 entries,
      // fewer if the merge combines any.
      Collection mergedPermissions = mergedPermissionsMap.values();
      return (BasePermission[])mergedPermissions.toArray(new BasePermission[mergedPermissions.size()]);
    } else { // The Group permissions should be returned.
      // A group gets the recursive lookup as-is, with no merging step in this method.
      return groups_.getGroupPermissionsRecursivelyByGroup(userOrGroupName);
    }
  }

	/**
	 * Returns the names of all BasePermission children.
	 *
	 * @param issuerUser UserTicket
	 * @throws SecurityAssistantException
	 * @return String[]
	 */
	public String[] getAllPermissionNames(UserTicket issuerUser) throws SecurityAssistantException {
		// The admin check comes first, so a non-admin ticket fails before the factory is touched.
		checkIssuerUser(issuerUser);

		// This default is what comes back when the factory is not a PermissionFactory, so the
		// result is never null.
		String[] permissionsNames = EmptyArrays.STRING_ARRAY;

		IPermissionFactory factory = SecuritySystem.getInstance().getPermissionFactory();

		// Only the concrete PermissionFactory exposes its registered names; any other
		// IPermissionFactory implementation yields the empty array.
		if (factory instanceof PermissionFactory) {
			PermissionFactory permissionFactory = (PermissionFactory)factory;
			permissionsNames = permissionFactory.getRegisteredPermissionNames();
		}

		return permissionsNames;
	}

	/**
	 * Retrieves the Permission Class Name for the given Permission Name.
	 *
	 * @param issuerUser UserTicket
	 * @param fullPermissionName String
	 * @throws SecurityAssistantException
	 * @return String of the Permission Class
	 */
	public String getPermissionClassByName(UserTicket issuerUser, String fullPermissionName) throws SecurityAssistantException {
		checkIssuerUser(issuerUser);

		// Stays null when the factory is some other implementation; otherwise the result is
		// whatever the registry returns for the name.
		String className = null;

		IPermissionFactory factory = SecuritySystem.getInstance().getPermissionFactory();

		if (factory instanceof PermissionFactory) {
			PermissionFactory permissionFactory = (PermissionFactory)factory;
			className = permissionFactory.getRegisterPermissionClassName(fullPermissionName);
		}

		return className;
	}

	/**
	 * Returns permissions array for a user.
	 *
	 * @param userName String
	 * @throws SecurityAssistantException
   * @return BasePermission[]
	 */
  public BasePermission[] getUserPermissions(UserTicket issuerUser, String userName) throws SecurityAssistantException {
  	checkIssuerUser(issuerUser);

  	// A null ticket skips the check above, which is how getPermissions reads these without a
  	// ticket.
  	return users_.getUserPermissions(userName);
  }

  /**
   * Sets permissions array to a user.
   *
   * @param userName String
   * @param permissions BasePermission[] - permissions array that will be returned by getUserPermissions().
   * @throws SecurityAssistantException
   */
  public void setUserPermissions(UserTicket issuerUser, String userName, BasePermission[] permissions) throws SecurityAssistantException {
    checkIssuerUser(issuerUser);

    // The store is written before the event fires, so listeners that read back see the new data.
    // If the store throws, no event is sent.
    users_.setUserPermissions(userName, permissions);
    // The BasePermission[] overload converts each permission to its name, so the event carries
    // names only.
    notifyAboutRefreshUser(userName, SecurityUserDataIsChangedEvent.SET_PERMISSIONS, permissions);
  }

  /**
   * Sets permission to a user. All other user permissions will be removed.
   *
   * @param issuerUser UserTicket
   * @param permission BasePermission
   * @throws SecurityAssistantException
   */
  public void setUserPermission(UserTicket issuerUser, String userName, BasePermission permission) throws SecurityAssistantException {
    checkIssuerUser(issuerUser);

    users_.setUserPermission(userName, permission);
    // Wrapped in a one-element array so the event reads like a full replacement, matching what
    // setUserPermission does to the stored set.
    notifyAboutRefreshUser(userName, SecurityUserDataIsChangedEvent.SET_PERMISSIONS, new BasePermission[]{permission});
  }

  /**
   * Adds permission to a user. Permission will be added if doesn't exists.
   *
   * @param userName String
   * @param permission BasePermission - a permission that will be returned by getUserPermissions().
   * @throws SecurityAssistantException
   */
  public boolean addUserPermission(UserTicket issuerUser, String userName, BasePermission permission) throws SecurityAssistantException {
    checkIssuerUser(issuerUser);

    // The collection's boolean decides whether anything is announced. Adding a permission the user
    // already holds returns false and fires nothing.
    boolean result = users_.addUserPermission(userName, permission);

    if (result) {
      // Passes the name directly through the String[] overload, so no BasePermission conversion
      // happens.
      notifyAboutRefreshUser(userName, SecurityUserDataIsChangedEvent.ADD_PERMISSIONS, new String[]{permission.getName()});
    }

    return result;
  }

  /**
   * Removes permission from a user.
   *
   * @param userName String
   * @param permission BasePermission - a permission that will be returned by getUserPermissions().
   * @throws SecurityAssistantException
   */
  public boolean removeUserPermission(UserTicket issuerUser, String userName, BasePermission permission) throws SecurityAssistantException {
    checkIssuerUser(issuerUser);

    // A false result, for a permission the user did not hold, returns without firing an event.
    boolean result = users_.removeUserPermission(userName, permission);

    if (result) {
      notifyAboutRefreshUser(userName, SecurityUserDataIsChangedEvent.REMOVE_PERMISSIONS, new String[]{permission.getName()});
    }

    return result;
  }

  /**
   * Returns permissions array that belong to the group.
   *
   * @param groupName String
   * @throws SecurityAssistantException
   * @return BasePermission[] - permissions array that assigned to the group.
   */
  public BasePermission[] getGroupPermissions(UserTicket issuerUser, String groupName) throws SecurityAssistantException {
    checkIssuerUser(issuerUser);

    // These are only the group's own permissions; nested groups are not folded in here, unlike
    // getGroupPermissionsRecursivelyByGroup.
    return groups_.getGroupPermissions(groupName);
  }

  /**
   * Assigns permissions array to a group. All previous group permissions will be removed.
   *
   * @param groupName String
   * @param permissions BasePermission[] - permissions array that will be returned by getGroupPermissions().
   * @throws SecurityAssistantException
   */
  public void setGroupPermissions(UserTicket issuerUser, String groupName, BasePermission[] permissions) throws SecurityAssistantException {
    checkIssuerUser(issuerUser);

    groups_.setGroupPermissions(groupName, permissions);
    // SET_PERMISSIONS on a group also cascades to its child groups and users through
    // notifyAboutRefreshGroup.
    notifyAboutRefreshGroup(groupName, SecurityGroupDataIsChangedEvent.SET_PERMISSIONS, permissions);
  }

  /**
   * Assigns permission to a group. All other group permissions will be removed.
   *
   * @param issuerUser UserTicket
   * @param permission BasePermission
   * @throws SecurityAssistantException
   */
  public void setGroupPermission(UserTicket issuerUser, String groupName, BasePermission permission) throws SecurityAssistantException {
    checkIssuerUser(issuerUser);

    groups_.setGroupPermission(groupName, permission);
    // A single permission goes out as a one-element replacement, and it cascades to the children
    // in the same way.
    notifyAboutRefreshGroup(groupName, SecurityGroupDataIsChangedEvent.SET_PERMISSIONS, new BasePermission[]{permission});
  }


  /**
   * Adds permission to a group. Permission will be added if doesn't exists.
   *
   * @param groupName String
   * @param permission BasePermission - a permission that will be returned by getGroupPermissions().
   * @throws SecurityAssistantException
   */
  public boolean addGroupPermission(UserTicket issuerUser, String groupName, BasePermission permission) throws SecurityAssistantException {
    checkIssuerUser(issuerUser);

    // Only a real addition triggers the group event and its cascade to children.
    boolean result = groups_.addGroupPermission(groupName, permission);

    if (result) {
      notifyAboutRefreshGroup(groupName, SecurityGroupDataIsChangedEvent.ADD_PERMISSIONS, new String[]{permission.getName()});
    }

    return result;
  }

  /**
   * Removes permission from a group.
   *
   * @param groupName String
   * @param permission BasePermission - a permission that will be returned by getGroupPermissions().
   * @throws SecurityAssistantException
   */
  public boolean removeGroupPermission(UserTicket issuerUser, String groupName, BasePermission permission) throws SecurityAssistantException {
    checkIssuerUser(issuerUser);

    // Only a real removal triggers the group event and its cascade to children.
    boolean result = groups_.removeGroupPermission(groupName, permission);

    if (result) {
      notifyAboutRefreshGroup(groupName, SecurityGroupDataIsChangedEvent.REMOVE_PERMISSIONS, new String[]{permission.getName()});
    }

    return result;
  }


  /**
   * Returns permissions array that granted to a user by groups.
   *
   * @param userName String
   * @throws SecurityAssistantException
   * @return BasePermission[] - permissions array that granted to a user by groups.
   */
  public BasePermission[] getGroupPermissionsByUser(UserTicket issuerUser, String userName) throws SecurityAssistantException {
    checkIssuerUser(issuerUser);

    // Asks groups_, not users_: the result is what group membership grants this user, not the
    // user's direct permissions.
    return groups_.getUserPermissions(userName);
  }


	/**
	 * Creates the Group with the given properties
	 *
	 * @param groupName String
	 * @param properties Configurator
	 * @throws SecurityAssistantException
	 *
	 * @return true if the group was created (false if it was existing before)
	 */
	public boolean createGroup(UserTicket issuerUser, String groupName, Configurator properties) throws SecurityAssistantException {
		checkIssuerUser(issuerUser);

		// An existing group yields false, so no CREATE event is sent for it.
		boolean result = groups_.createGroup(groupName, properties);
    if (result) {
      notifyAboutRefreshGroup(groupName, SecurityGroupDataIsChangedEvent.CREATE);
    }

    return result;
	}

	/**
	 * Removes the Group with the given name
	 *
	 * @param groupName String
	 * @throws SecurityAssistantException
	 *
	 * @return true if the group was deleted (false if it doesn't exist)
	 */
	public boolean removeGroup(UserTicket issuerUser, String groupName) throws SecurityAssistantException {
		checkIssuerUser(issuerUser);

		// Checked before any backup is taken, so a permanent group is never touched and nothing is
		// announced.
		if (SecuritySystem.getInstance().isGroupPermanent(groupName)) {
			throw SecurityAssistantException.createCannotDeletePermanentGroupException(groupName);
		}

		boolean result = false;

		// A snapshot is taken before removal so the catch block can rebuild the group: its
		// properties, its own permissions, and its parents.
		Configurator backupProperties = groups_.getGroupProperties(groupName);
		BasePermission[] backupPermissions = groups_.getGroupPermissions(groupName);

		// The parents are looked up through getParentGroupsOfUser with the group's name; the catch
		// block re-adds the group to each of them with addGroupToGroup.
		String[] backupGroups = groups_.getParentGroupsOfUser(groupName);

		try {
			// The group is removed first and then detached from its parents. If either call
			// throws, the group is recreated from the snapshot.
			result = groups_.removeGroup(groupName);
			if (result) {
				groups_.removeChildGroupFromGroups(groupName);
        notifyAboutRefreshGroup(groupName, SecurityGroupDataIsChangedEvent.REMOVE);
      }
			return result;
		} catch (SecurityAssistantException ex) {
			groups_.createGroup(groupName, backupProperties);
			groups_.setGroupPermissions(groupName, backupPermissions);
			for (int i = 0; i < backupGroups.length; i++) {
				groups_.addGroupToGroup(backupGroups[i], groupName);
			}
			throw ex;
		}
	}

	/**
	 * Adds properties to the group overwriting the existing ones
	 *
	 * @param groupName
	 * @param properties
	 * @throws SecurityAssistantException
	 */
	public void addGroupProperties(UserTicket issuerUser, String groupName, Configurator properties) throws SecurityAssistantException {
		checkIssuerUser(issuerUser);

		// Merges the new properties into the existing ones; it announces FULL_UPDATE, unlike
		// setGroupProperties, which announces UPDATE_PROPERTIES.
		groups_.addGroupProperties(groupName, properties);
		notifyAboutRefreshGroup(groupName, SecurityGroupDataIsChangedEvent.FULL_UPDATE);
	}

	/**
	 * Sets properties to the group replacing the existing ones
	 *
	 * @param groupName String
	 * @param properties Configurator
	 * @throws SecurityAssistantException
	 */
	public boolean setGroupProperties(UserTicket issuerUser, String groupName, Configurator properties) throws SecurityAssistantException {
		checkIssuerUser(issuerUser);

		// Disabling the changing of 'permanent' property
		if (properties.isPropertySet("permanent")) {
			// This mutates the caller's Configurator, so after the call the caller's object no
			// longer holds "permanent". Permanence comes from SecuritySystem, not from stored
			// properties.
			properties.remove("permanent");
		}

		boolean result = groups_.setGroupProperties(groupName, properties);
		if (result) {
			notifyAboutRefreshGroup(groupName, SecurityGroupDataIsChangedEvent.UPDATE_PROPERTIES);
		}
		return result;
	}

	/**
	 * Returns the group properties
	 *
	 * @param groupName String
	 * @throws SecurityAssistantException
	 * @return Configurator
	 */
	public Configurator getGroupProperties(UserTicket issuerUser, String groupName) throws SecurityAssistantException {
		checkIssuerUser(issuerUser);

		Configurator config = groups_.getGroupProperties(groupName);
		// Written into the returned object on every read, so callers see SecuritySystem's current
		// permanence state whatever value was stored.
		config.setPropertyValue("permanent", SecuritySystem.getInstance().isGroupPermanent(groupName));

		return config;
	}

	/**
	 * Creates the User with the given properties
	 *
	 * @param userName String
	 * @param properties Configurator
	 * @throws SecurityAssistantException
	 *
	 * @return true if the user was created (false if he was existing before)
	 */
	public boolean createUser(UserTicket issuerUser, String userName, Configurator properties) throws SecurityAssistantException {
		checkIssuerUser(issuerUser);

		// An existing user yields false and no CREATE event.
		boolean result = users_.createUser(userName, properties);
    if (result) {
      notifyAboutRefreshUser(userName, SecurityUserDataIsChangedEvent.CREATE);
    }

    return result;
	}

	/**
	 * Removes the User with the given name
	 *
	 * @param userName String
	 * @throws SecurityAssistantException
	 *
	 * @return true if the user was deleted (false if he doesn't exist)
	 */
	public boolean removeUser(UserTicket issuerUser, String userName) throws SecurityAssistantException {
		checkIssuerUser(issuerUser);

		// Permanent users are rejected before any snapshot or change.
		if (SecuritySystem.getInstance().isUserPermanent(userName)) {
			throw SecurityAssistantException.createCannotDeletePermanentUserException(userName);
		}

		boolean result = false;

		// A snapshot is taken before removal so the catch block can rebuild the user with the same
		// properties, direct permissions and group memberships.
		Configurator backupProperties = users_.getUserProperties(userName);
		BasePermission[] backupPermissions = users_.getUserPermissions(userName);

		String[] backupGroups = groups_.getParentGroupsOfUser(userName);

		try {
			result = users_.removeUser(userName);
			if (result) {
				// Detaching is skipped when the user had no parent groups, so groups_ is only
				// asked to change when there is something to undo.
				if (backupGroups.length > 0) {
					groups_.removeChildUserFromGroups(userName);
				}
				notifyAboutRefreshUser(userName, SecurityUserDataIsChangedEvent.REMOVE);
			}
			return result;
		} catch (SecurityAssistantException ex) {
			// The user is rebuilt only when removeUser had already succeeded, that is, when
			// detaching from groups threw. If removeUser itself threw, result is still false and
			// nothing is recreated.
			if (result) {
				users_.createUser(userName, backupProperties);
				users_.setUserPermissions(userName, backupPermissions);
				for (int i = 0; i < backupGroups.length; i++) {
					groups_.addUserToGroup(backupGroups[i], userName);
				}
			}
			throw ex;
		}
	}

	/**
	 * Adds properties to the user overwriting the existing ones
	 *
	 * @param userName String
	 * @param properties Configurator
	 * @throws SecurityAssistantException
	 */
	public void addUserProperties(UserTicket issuerUser, String userName, Configurator properties) throws SecurityAssistantException {
		// check the user of permission to set properties - if he tries to set his own - allowed. if other - only if he's admin.
		if (!issuerUser.getUserId().equals(userName)) {
			// Reached only when the ticket's user id differs from the target name. Editing one's
			// own record needs no admin membership.
			checkIssuerUser(issuerUser);
		}

		// A name that is not a known user is treated as a group, so this method also edits group
		// properties. The self-edit exemption then applies to a ticket whose id equals that group
		// name.
		if (users_.hasUser(userName)) {
			users_.addUserProperties(userName, properties);
			notifyAboutRefreshUser(userName, SecurityUserDataIsChangedEvent.UPDATE_PROPERTIES);
		} else {
			// The group branch announces a group UPDATE_PROPERTIES event, which does not cascade
			// to children.
			groups_.addGroupProperties(userName, properties);
			notifyAboutRefreshGroup(userName, SecurityGroupDataIsChangedEvent.UPDATE_PROPERTIES);
		}
	}

	/**
	 * Sets properties to the user replacing the existing ones
	 *
	 * @param userName String
	 * @param properties Configurator
	 * @throws SecurityAssistantException
	 */
	public boolean setUserProperties(UserTicket issuerUser, String userName, Configurator properties) throws SecurityAssistantException {
		// check the user of permission to set properties - if he tries to set his own - allowed. if other - only if he's admin.
		if (!issuerUser.getUserId().equals(userName)) {
			checkIssuerUser(issuerUser);
		}

		// Disabling the changing of 'permanent' property
		if (properties.isPropertySet("permanent")) {
			// As in setGroupProperties, the caller's object loses the "permanent" key, so a caller
			// cannot change permanence through this call.
			properties.remove("permanent");
		}

		boolean result;
		// The same user-or-group dispatch as addUserProperties; the boolean from whichever
		// collection handled the name decides both the return value and whether an event fires.
		if (users_.hasUser(userName)) {
			result = users_.setUserProperties(userName, properties);
			if (result) {
				notifyAboutRefreshUser(userName, SecurityUserDataIsChangedEvent.UPDATE_PROPERTIES);
			}
		} else {
			result = groups_.setGroupProperties(userName, properties);
			if (result) {
				notifyAboutRefreshGroup(userName, SecurityGroupDataIsChangedEvent.UPDATE_PROPERTIES);
			}
		}

		return result;
	}

	/**
	 * Returns the user properties
	 *
	 * @param userName String
	 * @throws SecurityAssistantException
	 * @return Configurator
	 */
	public Configurator getUserProperties(UserTicket issuerUser, String userName) throws SecurityAssistantException {
		// check the user of permission to get properties - if he tries to get his own - allowed. if other - only if he's admin.
		if (issuerUser != null && !issuerUser.getUserId().equals(userName)) {
			// A null ticket skips this branch, and checkIssuerUser also accepts null, so reads
			// without a ticket are never refused.
			checkIssuerUser(issuerUser);
		}

		Configurator config;
		if (users_.hasUser(userName)) {
			config = users_.getUserProperties(userName);
			// Users and groups take permanence from their own SecuritySystem checks, so the flag
			// matches the kind of name that was found.
			config.setPropertyValue("permanent", SecuritySystem.getInstance().isUserPermanent(userName));
		} else {
			config = groups_.getGroupProperties(userName);
			config.setPropertyValue("permanent", SecuritySystem.getInstance().isGroupPermanent(userName));
		}

		return config;
	}

	/**
	 * Adds Child Users/Group to the Group
	 *
	 * @param groupName
	 * @param childUsers
	 * @param childGroups
	 * @throws SecurityAssistantException
	 */
	public void addToGroup(UserTicket issuerUser, String groupName, String[] childUsers, String[] childGroups) throws SecurityAssistantException {
		checkIssuerUser(issuerUser);

		// The collection reports no result, so the event fires even if every child was already a
		// member.
		groups_.addToGroup(groupName, childUsers, childGroups);
		// The four-argument overload sends the child lists without cascading, because membership
		// changes are not permission changes.
		notifyAboutRefreshGroup(groupName, SecurityGroupDataIsChangedEvent.ADD_CHILDREN, childUsers, childGroups);
	}

	/**
	 * Adds Child User to the Group
	 *
	 * @param groupName
	 * @param childUser
	 * @throws SecurityAssistantException
	 */
	public boolean addUserToGroup(UserTicket issuerUser, String groupName, String childUser) throws SecurityAssistantException {
		checkIssuerUser(issuerUser);

		// A child that was already a member returns false and no event fires.
		boolean result = groups_.addUserToGroup(groupName, childUser);
		if (result) {
			// null fills the slot for the list that does not apply; here no child groups were
			// added.
			notifyAboutRefreshGroup(groupName, SecurityGroupDataIsChangedEvent.ADD_CHILDREN, new String[]{childUser}, null);
		}
		return result;
	}

	/**
	 * Adds Child Group to the Group
	 *
	 * @param groupName
	 * @param childGroup
	 * @throws SecurityAssistantException
	 */
	public boolean addGroupToGroup(UserTicket issuerUser, String groupName, String childGroup) throws SecurityAssistantException {
		checkIssuerUser(issuerUser);

		boolean result = groups_.addGroupToGroup(groupName, childGroup);
		if (result) {
	  	// Mirrors addUserToGroup with the user list null and the group list holding the one child.
	  	notifyAboutRefreshGroup(groupName, SecurityGroupDataIsChangedEvent.ADD_CHILDREN, null, new String[]{childGroup});
		}

		return result;
	}

	/**
	 * Removes Child User from the group
	 *
	 * @param groupName
	 * @param childUser
	 * @throws SecurityAssistantException
	 */
	public boolean removeUserFromGroup(UserTicket issuerUser, String groupName, String childUser) throws SecurityAssistantException {
		checkIssuerUser(issuerUser);

		boolean result = groups_.removeUserFromGroup(groupName, childUser);
		if (result) {
			// Only an actual removal is announced.
			notifyAboutRefreshGroup(groupName, SecurityGroupDataIsChangedEvent.REMOVE_CHILDREN, new String[]{childUser}, null);
		}
    return result;
	}

	/**
	 * Removes Child Group from the group
	 *
	 * @param groupName
	 * @param childGroup
	 * @throws SecurityAssistantException
	 */
	public boolean removeGroupFromGroup(UserTicket issuerUser, String groupName, String childGroup) throws SecurityAssistantException {
		checkIssuerUser(issuerUser);

		boolean result = groups_.removeGroupFromGroup(groupName, childGroup);
		if (result) {
			notifyAboutRefreshGroup(groupName, SecurityGroupDataIsChangedEvent.REMOVE_CHILDREN, null, new String[]{childGroup});
		}

		return result;
	}

	/**
	 * Removes all the children from the group
	 *
	 * @param groupName
	 * @throws SecurityAssistantException
	 */
	public void removeAllFromGroup(UserTicket issuerUser, String groupName) throws SecurityAssistantException {
		checkIssuerUser(issuerUser);

		groups_.removeAllFromGroup(groupName);
		// The event carries no lists, so listeners learn only that the group now has no children.
		notifyAboutRefreshGroup(groupName, SecurityGroupDataIsChangedEvent.REMOVE_ALL_CHILDREN);
	}

	/**
	 * Returns users of the group
	 *
	 * @param groupName String
	 * @throws SecurityAssistantException
	 * @return String[] users of the group
	 */
	public String[] getUsersOfGroup(UserTicket issuerUser, String groupName) throws SecurityAssistantException {
		// The ticket is not checked here; membership reads are open to any caller.
		// getUsersOfGroupRecursively, getGroupsOfGroup, getGroupsOfGroupRecursively, getUsers,
		// getGroups and getGroupsOfUser likewise ignore it.
		return groups_.getUsersOfGroup(groupName);
	}

	/**
	 * Returns users of the group recursively
	 *
	 * @param groupName String
	 * @throws SecurityAssistantException
	 * @return String[] users of the group
	 */
	public String[] getUsersOfGroupRecursively(UserTicket issuerUser, String groupName) throws SecurityAssistantException {
		return groups_.getUsersOfGroupRecursively(groupName);
	}

	/**
	 * Returns groups of the group
	 *
	 * @param groupName String
	 * @throws SecurityAssistantException
	 * @return String[] groups of the group
	 */
	public String[] getGroupsOfGroup(UserTicket issuerUser, String groupName) throws SecurityAssistantException {
		return groups_.getGroupsOfGroup(groupName);
	}

	/**
	 * Returns the parent groups of the group
	 *
	 * @param groupName String
	 * @throws SecurityAssistantException
	 * @return String[] parent groups of the group
	 */
	public String[] getParentGroupsOfGroup(UserTicket issuerUser, String groupName) throws SecurityAssistantException {
		// Unlike the other membership reads, this one requires an admin (or null) ticket.
		checkIssuerUser(issuerUser);

		return groups_.getParentGroupsOfGroup(groupName);
	}

	/**
	 * Returns groups of the group recursively
	 *
	 * @param groupName String
	 * @throws SecurityAssistantException
	 * @return String[] groups of the group recursively
	 */
	public String[] getGroupsOfGroupRecursively(UserTicket issuerUser, String groupName) throws SecurityAssistantException {
		// notifyUsersAboutRefreshGroupPermissions relies on these reads skipping the ticket check
		// when it walks children.
		return groups_.getGroupsOfGroupRecursively(groupName);
	}

	/**
	 * Returns names of the users
	 *
	 * @throws SecurityAssistantException
	 * @return String[] of users' names
	 */
	public String[] getUsers(UserTicket issuerUser) throws SecurityAssistantException {
		// The ticket is ignored, so removePermissionsByType gets every user name whoever issued
		// it.
		return users_.getUserNames();
	}

	/**
	 * Returns names of the groups
	 *
	 * @throws SecurityAssistantException
	 * @return String[] of groups' names
	 */
	public String[] getGroups(UserTicket issuerUser) throws SecurityAssistantException {
		return groups_.getGroupNames();
	}

	/**
	 * Returns names of the groups of the user
	 *
	 * @param userName String
	 * @throws SecurityAssistantException
	 * @return String[] of groups' names
	 */
	public String[] getGroupsOfUser(UserTicket issuerUser, String userName) throws SecurityAssistantException {
		return groups_.getGroupsOfUser(userName);
	}

	/**
	 * Checks whether the user exists
	 *
	 * @param userName String
	 * @throws SecurityAssistantException
	 * @return true if the user exists
	 */
	public boolean doesUserExist(UserTicket issuerUser, String userName) throws SecurityAssistantException {
		// A linear search over the full name array; a name known only as a group returns false.
		return UtilityFunctions.indexOfInArray(userName, getUsers(issuerUser)) >= 0;
	}

  /**
   * Creates or overrides the Permission with the given name and class.
   *
   * @param fullPermissionName String
   * @param className String
   * @throws SecurityAssistantException
   */
  public void createPermission(UserTicket issuerUser, String fullPermissionName, String className) throws SecurityAssistantException {
    // With a non-admin ticket nothing is registered or saved.
    checkIssuerUser(issuerUser);

    IPermissionFactory factory = SecuritySystem.getInstance().getPermissionFactory();
    PermissionFactory permissionFactory = null;
    // When the factory is not a PermissionFactory nothing is registered, yet the save below and
    // the CREATE event still run.
    if (factory instanceof PermissionFactory) {
			permissionFactory = (PermissionFactory)factory;
			permissionFactory.registerPermission(fullPermissionName, className);
    }

    try {
    	// The whole factory is saved; the CREATE event fires only once saving succeeds.
    	permissionFactoryLoader_.save(factory);
    	notifyAboutRefreshPermission(fullPermissionName, className, SecurityPermissionsDataIsChangedEvent.CREATE);
    } catch (BadResourceException ex) {
    	// no reading's needed, just unregistering
      if (permissionFactory != null) {
      	// On a failed save the name is unregistered from memory, so memory does not hold a
      	// permission the store lacks. The failure is logged and rethrown as a
      	// SecurityAssistantException carrying the original message.
      	permissionFactory.unregisterPermission(fullPermissionName);
      }
      GlobalSystem.getLogFacility().error().write(ex);
      throw SecurityAssistantException.createErrorMessage(ex.getMessage());
    }
  }

  /**
   * Removes the Permission with the given name.
   *
   * @param fullPermissionName String
   * @throws SecurityAssistantException
   */
  public void removePermission(UserTicket issuerUser, String fullPermissionName) throws SecurityAssistantException {
    checkIssuerUser(issuerUser);

    IPermissionFactory factory = SecuritySystem.getInstance().getPermissionFactory();
    PermissionFactory permissionFactory = null;
    String backupPermissionClassName = null;
    if (factory instanceof PermissionFactory) {
			permissionFactory = (PermissionFactory)factory;
			// The class name is captured before unregistering so the catch block can register the
			// permission again under the same class.
			backupPermissionClassName = permissionFactory.getRegisterPermissionClassName(fullPermissionName);
			permissionFactory.unregisterPermission(fullPermissionName);
    }

    try {
    	permissionFactoryLoader_.save(factory);
			// The REMOVE event carries no class name; refreshPermissions instead sends the old
			// class with its REMOVE events.
			notifyAboutRefreshPermission(fullPermissionName, null, SecurityPermissionsDataIsChangedEvent.REMOVE);
    } catch (BadResourceException ex) {
    	// no reading's needed, just registering back
      if (permissionFactory != null) {
      	// Puts the permission back after a failed save, leaving memory as it was before the call.
      	permissionFactory.registerPermission(fullPermissionName, backupPermissionClassName);
      }
      GlobalSystem.getLogFacility().error().write(ex);
      throw SecurityAssistantException.createErrorMessage(ex.getMessage());
    }
  }

	/**
	 * Unregisters the info about the new permission type.
	 *
	 * @param issuerUser UserTicket
	 * @param permissionClassName String
	 * @throws SecurityAssistantException
	 */
	public void unregisterPermissionInfo(UserTicket issuerUser, String permissionClassName) throws SecurityAssistantException {
		checkIssuerUser(issuerUser);

		IPermissionInfoRegistry permissionInfoRegistry = SecuritySystem.getInstance().getPermissionInfoRegistry();

		// Permissions of this type are stripped from every user, group and factory entry before
		// the info is unregistered. Each factory removal goes through removePermission and so does
		// its own save and REMOVE event.
		removePermissionsByType(issuerUser, permissionClassName);

		// If the save below fails, this in-memory unregistration stays in place while the error is
		// logged and rethrown.
		permissionInfoRegistry.unregisterPermissionInfo(permissionClassName);

		try {
			SecuritySystem.getInstance().getPermissionInfosLoader().save(permissionInfoRegistry);
		} catch (BadResourceException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
			throw SecurityAssistantException.createErrorMessage(ex.getMessage());
		}

		// Only a successful save reaches this broad UPDATE event.
		notifyAboutRefreshPermissions();
	}

	/**
	 * Runs in three passes over users, then groups, then registered permission names; each pass is
	 * driven by the name lists that getUsers and getGroups return.
	 */
	private void removePermissionsByType(UserTicket issuerUser, String className) throws SecurityAssistantException {
		String[] users = getUsers(issuerUser);
		for (int i = 0; i < users.length; i++) {
			users_.removeUserPermissionsByType(users[i], className);
		}

		String[] groups = getGroups(issuerUser);
		for (int i = 0; i < groups.length; i++) {
			groups_.removeGroupPermissionsByType(groups[i], className);
		}

    IPermissionFactory factory = SecuritySystem.getInstance().getPermissionFactory();

    if (factory instanceof PermissionFactory) {
    	PermissionFactory permissionFactory = (PermissionFactory)factory;

    	String permissionClassName;
    	// This call repeats the admin check, and the array is fetched once before the loop that
    	// may unregister entries. For example, if three names map to className, the factory is
    	// saved three times and three REMOVE events fire.
    	String[] permissionsNames = getAllPermissionNames(issuerUser);
      for (int i = 0; i < permissionsNames.length; i++) {
        permissionClassName =  permissionFactory.getRegisterPermissionClassName(permissionsNames[i]);
        // Only an exact string match on the class name selects a permission for removal.
        if (permissionClassName.equals(className)) {
          removePermission(issuerUser, permissionsNames[i]);
        }
      }
    }
	}

  /**
   * Reloads all the security data. First it reloads permissions and only then users and groups.
   *
   * @throws SecurityAssistantException
   */
  public void refreshAll() throws SecurityAssistantException {
		// Permissions reload first, then users, then groups. A throw from users_ or groups_ skips
		// the remaining steps but is only logged, and the broad event below still fires.
		try {
      refreshPermissions();
      users_.loadUsers();
      groups_.loadGroups();
    } catch (SecurityAssistantException e) {
      GlobalSystem.getLogFacility().error().write(e);
    }
    notifyAboutRefreshAll();
	}

	/**
	 * A single event tells listeners to reload everything, instead of one event per item.
	 */
	protected void notifyAboutRefreshAll() {
		SecuritySystem.getInstance().fireSecurityDataChanged(new SecurityAllDataIsChangedEvent());
	}

	/**
	 * Reloads all the types of permissions and permission collections.
	 *
	 * @throws SecurityAssistantException
	 */
	public void refreshPermissions() throws SecurityAssistantException {
    IPermissionFactory factory = SecuritySystem.getInstance().getPermissionFactory();
    PermissionFactory permissionFactory = null;

    if (factory instanceof PermissionFactory) {
			permissionFactory = (PermissionFactory)factory;

			// saving the existing
			String[] existingPermissionsNames = permissionFactory.getRegisteredPermissionNames();
			// A name-to-class snapshot taken before loading, so the newly loaded factory can be
			// compared against it.
			HashMap existingPermissionsMap = new HashMap();
			for (int i = 0; i < existingPermissionsNames.length; i++) {
				existingPermissionsMap.put(existingPermissionsNames[i], permissionFactory.getRegisterPermissionClassName(existingPermissionsNames[i]));
			}

			try {
				// The cast is inside the try, so a loader returning another IPermissionFactory
				// type is logged like a load failure. The UPDATE event fires only after a
				// successful load.
				permissionFactory = (PermissionFactory)permissionFactoryLoader_.load();
				notifyAboutRefreshPermissions();
			} catch (Exception ex) {
				GlobalSystem.getLogFacility().error().write(ex);
			}

			// checking for deleted and added
			String[] newPermissionsNames = permissionFactory.getRegisteredPermissionNames();
			HashMap newPermissionsMap = new HashMap();
			for (int i = 0; i < newPermissionsNames.length; i++) {
				newPermissionsMap.put(newPermissionsNames[i], permissionFactory.getRegisterPermissionClassName(newPermissionsNames[i]));
			}

			// removing equal items and notifying about add operations
      Iterator iter = newPermissionsMap.keySet().iterator();
      Object key;
      while (iter.hasNext()) {
      	key = iter.next();
      	// Names are compared by key only, so a name whose class changed counts as unchanged and
      	// produces no event. For example, old {A, B} and new {B, C}: C gets CREATE, B is dropped
      	// from the old map, and A is left for REMOVE.
      	if (!existingPermissionsMap.containsKey(key)) {
      		notifyAboutRefreshPermission(key.toString(), newPermissionsMap.get(key).toString(), SecurityPermissionsDataIsChangedEvent.CREATE);
      	} else {
      		existingPermissionsMap.remove(key);
      	}
      }

			// need to notify about removed permissions
      iter = existingPermissionsMap.keySet().iterator();
      while (iter.hasNext()) {
      	key = iter.next();
      	notifyAboutRefreshPermission(key.toString(), existingPermissionsMap.get(key).toString(), SecurityPermissionsDataIsChangedEvent.REMOVE);
      }
    }
	}

	protected void notifyAboutRefreshPermissions() {
		SecuritySystem.getInstance().fireSecurityDataChanged(new SecurityPermissionsDataIsChangedEvent(SecurityPermissionsDataIsChangedEvent.UPDATE));
	}

	/**
	 * Used both by the single-permission operations and by the reload comparison in
	 * refreshPermissions.
	 */
	protected void notifyAboutRefreshPermission(String permissionName, String className, int type) {
		SecuritySystem.getInstance().fireSecurityDataChanged(new SecurityPermissionsDataIsChangedEvent(type, permissionName, className));
	}


	/**
	 * Reloads all the users.
	 *
	 * @throws SecurityAssistantException
	 */
	public void refreshUsers() throws SecurityAssistantException {
		try {
			// A failed load is logged rather than thrown, and the event below fires either way.
			users_.loadUsers();
    } catch (SecurityAssistantException ex) {
      GlobalSystem.getLogFacility().error().write(ex);
    }
    notifyAboutRefreshUsers();
	}

	protected void notifyAboutRefreshUsers() {
		SecuritySystem.getInstance().fireSecurityDataChanged(new SecurityUsersDataIsChangedEvent());
	}

  /**
   * Reloads the user data.
   *
   * @throws SecurityAssistantException
   */
	public void refreshUser(String userName) throws SecurityAssistantException {
		try {
			// Reloads one user; a failure is logged and FULL_UPDATE is still sent.
			users_.loadUser(userName);
    } catch (SecurityAssistantException e) {
      GlobalSystem.getLogFacility().error().write(e);
    }
    notifyAboutRefreshUser(userName, SecurityUserDataIsChangedEvent.FULL_UPDATE);
	}

	protected void notifyAboutRefreshUser(String userName, int type) {
		// Casting null to String[] picks that overload; a bare null would match both array
		// overloads and fail to compile as ambiguous.
		notifyAboutRefreshUser(userName, type, (String[])null);
	}

	protected void notifyAboutRefreshUser(String userName, int type, BasePermission[] permissions) {
		// permissions must be non-null because its length is read. For example, [p1, p2] becomes
		// [p1.getName(), p2.getName()].
		String[] names = new String[permissions.length];
		for (int i = 0; i < permissions.length; i++) {
			names[i] = permissions[i].getName();
		}

		notifyAboutRefreshUser(userName, type, names);
	}

	protected void notifyAboutRefreshUser(String userName, int type, String[] permissions) {
		// Every user event from this class ends up here.
		SecuritySystem.getInstance().fireSecurityDataChanged(new SecurityUserDataIsChangedEvent(userName, type, permissions));
	}

	/**
	 * Reloads all the groups.
	 *
	 * @throws SecurityAssistantException
	 */
	public void refreshGroups() throws SecurityAssistantException {
		try {
			// A failed load is logged and the event below still fires.
			groups_.loadGroups();
    } catch (SecurityAssistantException ex) {
      GlobalSystem.getLogFacility().error().write(ex);
    }
    notifyAboutRefreshGroups();
	}

	protected void notifyAboutRefreshGroups() {
		SecuritySystem.getInstance().fireSecurityDataChanged(new SecurityGroupsDataIsChangedEvent());
	}

  /**
   * Reloads the group data.
   *
   * @throws SecurityAssistantException
   */
	public void refreshGroup(String groupName) throws SecurityAssistantException {
		try {
			// A failure is logged and FULL_UPDATE is still sent.
			groups_.loadGroup(groupName);
    } catch (SecurityAssistantException ex) {
      GlobalSystem.getLogFacility().error().write(ex);
    }
    notifyAboutRefreshGroup(groupName, SecurityGroupDataIsChangedEvent.FULL_UPDATE);
	}

	protected void notifyAboutRefreshGroup(String groupName, int type) {
		// The cast selects the String[] overload for the null, as with the user variant.
		notifyAboutRefreshGroup(groupName, type, (String[])null);
	}

	protected void notifyAboutRefreshGroup(String groupName, int type, BasePermission[] permissions) {
		String[] names = new String[permissions.length];
		for (int i = 0; i < permissions.length; i++) {
			names[i] = permissions[i].getName();
		}

		notifyAboutRefreshGroup(groupName, type, names);
	}

	protected void notifyAboutRefreshGroup(String groupName, int type, String[] permissions) {
		// The group's own event fires before the cascade, so listeners hear about a parent before
		// its children.
		SecuritySystem.getInstance().fireSecurityDataChanged(new SecurityGroupDataIsChangedEvent(groupName, type, permissions));

		// permission changes (replace, add, remove) are passed on to the children
		if (type == SecurityGroupDataIsChangedEvent.SET_PERMISSIONS ||
			type == SecurityGroupDataIsChangedEvent.ADD_PERMISSIONS ||
			type == SecurityGroupDataIsChangedEvent.REMOVE_PERMISSIONS) {

			// The cascade recurses: each child group is announced through this same method with
			// the same type. For example, G containing group H with user u produces G, then H,
			// then u, then G's direct users.
			notifyUsersAboutRefreshGroupPermissions(groupName, type, permissions);
		}
	}

	protected void notifyAboutRefreshGroup(String groupName, int type, String[] userNames, String[] groupNames) {
		// Membership and property events take this overload or the two-argument one, neither of
		// which cascades.
		SecuritySystem.getInstance().fireSecurityDataChanged(new SecurityGroupDataIsChangedEvent(groupName, type, userNames, groupNames));
	}

	/**
	 * Notifies the child groups and users of the group about its changed permissions.
	 */
	public void notifyUsersAboutRefreshGroupPermissions(String groupName, int groupType, String[] permissions) {
		// Maps each group event type to its user counterpart; any other type leaves userType at 0.
		int userType = 0;
		if (groupType == SecurityGroupDataIsChangedEvent.SET_PERMISSIONS) {
			userType = SecurityUserDataIsChangedEvent.SET_PERMISSIONS;
		} else if (groupType == SecurityGroupDataIsChangedEvent.ADD_PERMISSIONS) {
			userType = SecurityUserDataIsChangedEvent.ADD_PERMISSIONS;
		} else if (groupType == SecurityGroupDataIsChangedEvent.REMOVE_PERMISSIONS) {
			userType = SecurityUserDataIsChangedEvent.REMOVE_PERMISSIONS;
		}

		// Taken from GlobalSystem because no ticket is passed in; the two child lookups below
		// ignore it anyway.
		UserTicket issuerUser = GlobalSystem.getUserTicket();
		String[] groups = EmptyArrays.STRING_ARRAY;
		try {
			groups = getGroupsOfGroup(issuerUser, groupName);
		} catch (SecurityAssistantException ex) {}
		for (int i = 0; i < groups.length; i++) { // for all the children groups
			// Only direct children are listed here; deeper levels are reached because
			// notifyAboutRefreshGroup calls back into this method.
			notifyAboutRefreshGroup(groups[i], groupType, permissions);
		}

		String[] users = EmptyArrays.STRING_ARRAY;
		try {
			users = getUsersOfGroup(issuerUser, groupName);
		} catch (SecurityAssistantException ex) {}
		for (int i = 0; i < users.length; i++) { // for all the children users
			notifyAboutRefreshUser(users[i], userType, permissions);
		}
	}

  /**
   * Reloads user permissions.
   *
   * @param userName String
   * @throws SecurityAssistantException
   */
  public void refreshUserPermissions(String userName) throws SecurityAssistantException {
		try {
			// Reloads the whole user rather than only permissions, and announces FULL_UPDATE just
			// as refreshUser does.
			users_.loadUser(userName);
    } catch (SecurityAssistantException e) {
      GlobalSystem.getLogFacility().error().write(e);
    }
    notifyAboutRefreshUser(userName, SecurityUserDataIsChangedEvent.FULL_UPDATE);
  }

  /**
   * Reloads group permissions.
   *
   * @param groupName String
   * @throws SecurityAssistantException
   */
  public void refreshGroupPermissions(String groupName) throws SecurityAssistantException {
		try {
			// Reloads the whole group and announces FULL_UPDATE, which does not cascade to
			// children.
			groups_.loadGroup(groupName);
    } catch (SecurityAssistantException ex) {
      GlobalSystem.getLogFacility().error().write(ex);
    }
    notifyAboutRefreshGroup(groupName, SecurityGroupDataIsChangedEvent.FULL_UPDATE);
  }

	public String findDefaultResourceInUserProfile(UserTicket issuerUser, String resourceName) throws SecurityAssistantException {
		// Pure delegation; no admin check is made here.
		return SecurityUtilities.findDefaultResourceInUserProfileImpl(issuerUser, resourceName);
	}

	public void savePersonalResourceIfChanged(UserTicket issuerUser, String subPath, String resourceNameBase, String content) throws BadResourceException, SecurityAssistantException {
		// Pure delegation; no admin check is made here.
		SecurityUtilities.savePersonalResourceIfChangedImpl(issuerUser, subPath, resourceNameBase, content);
	}

	protected void checkIssuerUser(UserTicket issuerUser) throws SecurityAssistantException {
    // A null ticket passes without checks; getPermissions and getUserProperties depend on this.
    if (issuerUser != null) {
      String[] adminUsers = groups_.getUsersOfGroupRecursively("administrators");
      String[] adminGroups = groups_.getGroupsOfGroupRecursively("administrators");
      // The id passes if it is among the recursive users of "administrators", if it names a group
      // nested under it, or if it is "administrators" itself. Each check costs two recursive
      // lookups in groups_.
      if (!Arrays.asList(adminUsers).contains(issuerUser.getUserId()) &&
          !Arrays.asList(adminGroups).contains(issuerUser.getUserId()) &&
        !issuerUser.getUserId().equals("administrators")) {
        // Only the user id is passed to the exception.
        throw new SecurityAssistantException(issuerUser.getUserId());
      }
    }
  }

  public void checkPassword(UserTicket issuerUser, String password) throws SecurityAssistantException {
    // checking for minimum length
    int minLength = SecuritySystem.getInstance().getPasswordMinLength();
    // Length is counted in UTF-16 units. A short password fails here alone, before the character
    // counts are computed.
    if (password.length() < minLength) {
      throw new SecurityAssistantException(issuerUser.getUserId(), "The new password should be at least " + minLength +
          " characters in length.", false);
    }

    // checking for minimum alphabetic characters
    int minAlphabeticCharacters = SecuritySystem.getInstance().getPasswordMinAlphabeticCharacters();
    int alphabeticCharacters = 0;
    for (int i = 0; i < password.length(); i++) {
      // Character.isLetter works on the Unicode letter category, so letters from any script count
      // toward the minimum.
      if (Character.isLetter(password.charAt(i))) {
        alphabeticCharacters++;
      }
    }

    // checking for minimum numeric characters
    int minNumericCharacters = SecuritySystem.getInstance().getPasswordMinNumericCharacters();
    int numericCharacters = 0;
    for (int i = 0; i < password.length(); i++) {
      // Character.isDigit counts any Unicode decimal digit, not only ASCII 0 to 9.
      if (Character.isDigit(password.charAt(i))) {
        numericCharacters++;
      }
    }

    // When both counts fall short, one combined message is thrown. For example, minimums of 2 and
    // 1 with "abcdefgh" (8 letters, 0 digits) skip this branch and reach the numeric-only message
    // "at least 1 numeric character."
    if (alphabeticCharacters < minAlphabeticCharacters && numericCharacters < minNumericCharacters) {
      // The plural "s" is added only for a minimum above 1, so a minimum of 1 reads "character".
      throw new SecurityAssistantException(issuerUser.getUserId(), "The new password should contain at least " +
          minAlphabeticCharacters + " alphabetic character" + (minAlphabeticCharacters > 1 ? "s" : "") + " and " +
          minNumericCharacters + " numeric character" + (minNumericCharacters > 1 ? "s" : "") + ".", false);
    } else if (alphabeticCharacters < minAlphabeticCharacters) {
      throw new SecurityAssistantException(issuerUser.getUserId(), "The new password should contain at least " +
          minAlphabeticCharacters + " alphabetic character" + (minAlphabeticCharacters > 1 ? "s" : "") + ".", false);
    } else if (numericCharacters < minNumericCharacters) {
      throw new SecurityAssistantException(issuerUser.getUserId(), "The new password should contain at least " +
          minNumericCharacters + " numeric character" + (minNumericCharacters > 1 ? "s" : "") + ".", false);
    }
  }

  /**
   * Returns the current name of the EventBroker.
   *
   * @return String
   */
  public String getAdminEventBrokerName() {
    // The cast relies on the topic connection being an ESTopicConnection whenever
    // isTopicProviderES is true; otherwise null is returned.
    return GlobalSystem.isTopicProviderES() ?
        ((ESTopicConnection)GlobalSystem.getTopicConnection()).getEventBroker().getName() :
        null;
  }

	public void uninitialize() {
		// Both collections are emptied and no event is fired.
		users_.clear();
		groups_.clear();
	}

}
