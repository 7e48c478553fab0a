/*
 * Base for listeners that react only to security changes that can affect one permission for the
 * current user. Each instance subscribes in its constructor when security is enabled. onMessage
 * filters incoming events and calls onSecurityDataChange only when the change is relevant.
 * Relevant changes are any all-data change, a permission change naming the tracked permission, and
 * a user or group change touching the current user or a group it belongs to directly or through
 * nested groups. Subclasses supply onSecurityDataChange.
 */
package com.zalrizo.security.util;

import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.security.esevents.SecurityAllDataIsChangedEvent;
import com.zalrizo.security.esevents.SecurityDataIsChangedEvent;
import com.zalrizo.security.esevents.SecurityGroupDataIsChangedEvent;
import com.zalrizo.security.esevents.SecurityPermissionsDataIsChangedEvent;
import com.zalrizo.security.esevents.SecurityUserDataIsChangedEvent;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;

import java.util.HashSet;

import javax.jms.Message;
import javax.jms.MessageListener;

public abstract class AbstractSecurityDataListener implements MessageListener
{
  /**
   * Matched in both plain and process-type-qualified form by isPermissionInList.
   */
  String permissionName_;

  public AbstractSecurityDataListener(String permissionName)
  {
    permissionName_ = permissionName;
    subscribe();
  }

  /** @return the name of the permission this listener tracks */
  public String getPermissionName()
  {
    return permissionName_;
  }

  public void onMessage(Message message)
  {
    // Messages that are not security events are ignored.
    if(message instanceof SecurityDataIsChangedEvent)
    {
      boolean hasToCheckHierarchiesPermission = false;
      if(message instanceof SecurityAllDataIsChangedEvent)
        hasToCheckHierarchiesPermission = true;
      else
      if(message instanceof SecurityPermissionsDataIsChangedEvent)
	      hasToCheckHierarchiesPermission = isPermissionInList(((SecurityPermissionsDataIsChangedEvent)message).getPermissions());
      else
      if(message instanceof SecurityUserDataIsChangedEvent)
      {
          SecurityUserDataIsChangedEvent userChangedEvent = (SecurityUserDataIsChangedEvent)message;
          int type = userChangedEvent.getType();
          // In the else-if below, && binds tighter than ||, so this name is compared with the
          // user's groups only for group events, while matching the user name counts for both
          // event kinds.
          String changedEntity = userChangedEvent.getName();
          UserTicket userTicket = GlobalSystem.getUserTicket();
          String userName = userTicket.getUserId();
          // Expanded recursively through the admin assistant on every user or group event.
          String[] userGroups = getAllUserGroups();

          // Membership edits count when any changed group is among the user's groups, nested ones
          // included, or when the user is listed. Example: the user is in G1, G1 is in G2, and the
          // event names [G2]; the intersection is non-empty, so the change is relevant.
          if((message instanceof SecurityGroupDataIsChangedEvent) && 
              (type == SecurityGroupDataIsChangedEvent.ADD_CHILDREN || type == SecurityGroupDataIsChangedEvent.REMOVE_CHILDREN)
          )
          {
              String[] changedGroups = ((SecurityGroupDataIsChangedEvent)userChangedEvent).getGroups();
              boolean inChangedGroup = changedGroups != null && UtilityFunctions.findIntersectionOfArrays(changedGroups, userGroups).length > 0;
              String[] changedUsers = ((SecurityGroupDataIsChangedEvent)userChangedEvent).getUsers();
              boolean inChangedUsers = changedUsers != null && UtilityFunctions.indexOfInArray(userName, changedUsers) != -1;

              hasToCheckHierarchiesPermission = inChangedGroup || inChangedUsers; //do we have to check hierarchies?
          }
          else if((message instanceof SecurityGroupDataIsChangedEvent) && (UtilityFunctions.indexOfInArray(changedEntity, userGroups) != -1) ||
              userName.equals(changedEntity)
          )
          {
              // the event concerns the current user or one of its groups
              if(type == SecurityUserDataIsChangedEvent.CREATE ||
                 type == SecurityUserDataIsChangedEvent.REMOVE ||
                 type == SecurityUserDataIsChangedEvent.FULL_UPDATE ||
                 type == SecurityUserDataIsChangedEvent.SET_PERMISSIONS)
                  hasToCheckHierarchiesPermission = true;
              else
              if(type == SecurityUserDataIsChangedEvent.ADD_PERMISSIONS || type == SecurityUserDataIsChangedEvent.REMOVE_PERMISSIONS)
                  hasToCheckHierarchiesPermission = isPermissionInList(userChangedEvent.getPermissions());
          }
      }

      // The subclass receives the original message.
      if(hasToCheckHierarchiesPermission)
          onSecurityDataChange(message);
    }
  }

  protected abstract void onSecurityDataChange(Message message);

  private void subscribe()
  {
    // without security there is no security data to change, and no security system to tell
    if (GlobalSystem.isUseSecurity())
      SecuritySystem.getInstance().addSecurityListener(this);
  }

  /**
   * Returns the user's direct groups plus every group reachable through getGroupsOfGroup. On an
   * assistant error, what was gathered so far, possibly nothing, is returned.
   */
  private static String[] getAllUserGroups()
  {
      HashSet groups = new HashSet();
      UserTicket userTicket = GlobalSystem.getUserTicket();
      String userName = userTicket.getUserId();
      try
      {
        String[] userGroups = SecuritySystem.getInstance().getAdminAssistant().getGroupsOfUser(userTicket, userName);
	      for(int i = 0; userGroups != null && i < userGroups.length; i++)
              collectGroups(userGroups[i], groups);
      } catch(SecurityAssistantException ex)
      {
        GlobalSystem.getLogFacility().error().write(ex);
      }

      return (String[])groups.toArray(new String[groups.size()]);
  }

  private static void collectGroups(String group, HashSet groups)
  {
      // HashSet.add returns false for a group already seen, which stops recursion on repeats and
      // cycles; example: G1 to G2 to G1 stops at the second G1.
      if(group != null && groups.add(group))
      {
          try
          {
              String[] groupGroups = SecuritySystem.getInstance().getAdminAssistant().getGroupsOfGroup(GlobalSystem.getUserTicket(), group);
              for(int i = 0; groupGroups != null && i < groupGroups.length; i++)
                  collectGroups(groupGroups[i], groups);
          } catch(SecurityAssistantException ex)
          {
              // The error is logged, and this group's parents are skipped while other branches
              // continue.
              GlobalSystem.getLogFacility().error().write(ex);
          }
      }
  }

  private boolean isPermissionInList(String[] permissionList)
  {
	  boolean result = false;
	  // A null or empty list never matches.
	  if((permissionList != null) && (permissionList.length > 0))
	  {
      // First tries the name built from the permission alone, then the name qualified with the
      // process type.
      result = 
        UtilityFunctions.indexOfInArray(
          BasePermission.buildPermissionName(permissionName_), permissionList) != -1;

      if(!result)
      result = 
	      UtilityFunctions.indexOfInArray(
	      	BasePermission.buildPermissionName(
	          GlobalSystem.getProcessType(), permissionName_), permissionList) != -1;
	  }

    return result;
  }  
}
