/*
 * Event for changes to a security group. It reuses the user event's name, type and permission list
 * and adds lists of child user and group names. It serializes the parent's fields first and then
 * the two child lists. It turns the type code into a readable description that mentions
 * permissions or children, depending on the kind of change.
 */
package com.zalrizo.security.esevents;

import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class SecurityGroupDataIsChangedEvent extends SecurityUserDataIsChangedEvent
{
   /**
    * These continue the parent's type codes, which run from 1 to 6 plus REMOVE as -1, so
    * group-only codes cannot clash with them.
    */
   public static final int ADD_CHILDREN = 7;
   public static final int REMOVE_CHILDREN = 8;
   public static final int REMOVE_ALL_CHILDREN = 9;

   public static final String ADD_CHILDREN_EVENT = "Children have been added to";
   public static final String REMOVE_CHILDREN_EVENT = "Children have been removed for";
   public static final String REMOVE_ALL_CHILDREN_EVENT = "All children have been removed for";

   /**
    * Set only by the four-argument constructor or by readExternal; otherwise null.
    */
   private String[] userNames_;
   private String[] groupNames_;

   public SecurityGroupDataIsChangedEvent()
   {
   }

   /**
    * constructor for adding and removing a group
    *
    * @param groupName Group name
    * @param type      type of event to be set
    */
   public SecurityGroupDataIsChangedEvent(String groupName, int type)
   {
      super(groupName, type);
   }

   public SecurityGroupDataIsChangedEvent(String groupName, int type, String[] permissions)
   {
      super(groupName, type, permissions);
   }

   /**
    * Used for the child events; the permission list stays null here.
    */
   public SecurityGroupDataIsChangedEvent(String groupName, int type, String[] userNames, String[] groupNames)
   {
      super(groupName, type);
      userNames_ = userNames;
      groupNames_ = groupNames;
   }

   /**
    * Returns the stored array itself, so changes made through it show up in the event.
    */
   public String[] getUsers()
   {
      return userNames_;
   }

   public String[] getGroups()
   {
      return groupNames_;
   }

   @Override
   public void writeExternal(ObjectOutput objectOut) throws IOException
   {
      // The order of parent fields, then users, then groups must match readExternal exactly, since
      // the stream carries no field names.
      super.writeExternal(objectOut);
      UtilityFunctions.writeStringArray(objectOut, userNames_);
      UtilityFunctions.writeStringArray(objectOut, groupNames_);
   }

   @Override
   public void readExternal(ObjectInput inStream, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException
   {
      super.readExternal(inStream, reusableBuffer);
      userNames_ = UtilityFunctions.readStringArray(inStream, reusableBuffer);
      groupNames_ = UtilityFunctions.readStringArray(inStream, reusableBuffer);
   }

   @Override
   public String getEventDescription()
   {
      StringBuilder msg = new StringBuilder();
      boolean addPermissions = false;
      boolean addChildren = false;

      // FULL_UPDATE has no case, so for it and for any unknown code the description is an empty
      // string.
      switch (getType())
      {
         case REMOVE:
            msg.append(REMOVE_EVENT);
            break;
         case SecurityUserDataIsChangedEvent.CREATE:
            msg.append(CREATE_EVENT);
            break;
         case SecurityUserDataIsChangedEvent.UPDATE_PROPERTIES:
            msg.append(UPDATE_PROPERTIES_EVENT);
            break;
         case SecurityUserDataIsChangedEvent.SET_PERMISSIONS:
            msg.append(SET_PERMISSIONS_EVENT);
            addPermissions = true;
            break;
         case SecurityUserDataIsChangedEvent.ADD_PERMISSIONS:
            msg.append(ADD_PERMISSIONS_EVENT);
            addPermissions = true;
            break;
         case SecurityUserDataIsChangedEvent.REMOVE_PERMISSIONS:
            msg.append(REMOVE_PERMISSIONS_EVENT);
            addPermissions = true;
            break;
         case ADD_CHILDREN:
            msg.append(ADD_CHILDREN_EVENT);
            addChildren = true;
            break;
         case REMOVE_CHILDREN:
            msg.append(REMOVE_CHILDREN_EVENT);
            addChildren = true;
            break;
         case REMOVE_ALL_CHILDREN:
            msg.append(REMOVE_ALL_CHILDREN_EVENT);
            addChildren = true;
            break;
      }

      // Example: REMOVE_ALL_CHILDREN built with the two-argument constructor has null lists, so
      // the text is just "All children have been removed for 'staff' group" with no children part.
      if (msg.length() > 0)
      {
         msg.append(" '");
         msg.append(getName());
         msg.append("' group");
         if (addPermissions)
         {
            msg.append(", permissions: [");
            String permissions = UtilityFunctions.arrayToString(getPermissions(), ",");
            msg.append(permissions != null ? permissions : "");
            msg.append("]");
         }

         if (addChildren)
         {
            // The children heading is added only if at least one list is non-empty, and each list
            // is printed only when it has entries.
            if ((userNames_ != null && userNames_.length > 0)
               || (groupNames_ != null && groupNames_.length > 0))
               msg.append(", children: ");

            if (userNames_ != null && userNames_.length > 0)
            {
               msg.append(" users: [");
               String users = UtilityFunctions.arrayToString(userNames_, ",");
               msg.append(users != null ? users : "");
               msg.append("]");
            }

            if (groupNames_ != null && groupNames_.length > 0)
            {
               msg.append(" groups: [");
               String groups = UtilityFunctions.arrayToString(groupNames_, ",");
               msg.append(groups != null ? groups : "");
               msg.append("]");
            }
         }
      }

      return msg.toString();
   }
}
