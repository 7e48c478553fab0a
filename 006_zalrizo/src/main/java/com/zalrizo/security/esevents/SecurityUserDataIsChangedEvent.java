/*
 * Event for changes to a security user, holding a type code, the user name and an optional
 * permission list. The group event extends it and relies on this field layout, writing its own
 * data after these three fields. getEventDescription maps the type code to a sentence and appends
 * the permissions only for the three permission-changing types.
 */
package com.zalrizo.security.esevents;

import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Fired when security user data is changed
 *
 */
public class SecurityUserDataIsChangedEvent extends SecurityDataIsChangedEvent
{
   /**
    * FULL_UPDATE has no description text, so getEventDescription returns an empty string for it.
    */
   public static final int CREATE = 1;
   public static final int FULL_UPDATE = 2;
   public static final int UPDATE_PROPERTIES = 3;
   public static final int SET_PERMISSIONS = 4;
   public static final int ADD_PERMISSIONS = 5;
   public static final int REMOVE_PERMISSIONS = 6;
   public static final int REMOVE = -1;

   public static final String CREATE_EVENT = "Created";
   public static final String UPDATE_PROPERTIES_EVENT = "Properties have been updated for";
   public static final String SET_PERMISSIONS_EVENT = "Permissions have been set for";
   public static final String ADD_PERMISSIONS_EVENT = "Permissions have been added for";
   public static final String REMOVE_PERMISSIONS_EVENT = "Permissions has been removed for";
   public static final String REMOVE_EVENT = "Removed";

   /**
    * Filled by the constructors or by readExternal; the no-argument constructor leaves them at
    * their defaults until readExternal runs.
    */
   private int type_;
   private String name_;
   private String[] permissions_;

   public SecurityUserDataIsChangedEvent()
   {
   }

   /**
    * Constructor for UPDATE_PROPERTIES and REMOVE events
    */

   public SecurityUserDataIsChangedEvent(String userName, int type)
   {
      type_ = type;
      name_ = userName;
   }

   /**
    * Constructor for SET_PERMISSIONS, ADD_PERMISSIONS, REMOVE_PERMISSIONS events
    *
    */
   public SecurityUserDataIsChangedEvent(String userName, int type, String[] permissions)
   {
      // Delegates name and type so both constructors set them the same way; permissions stays null
      // when the two-argument form is used.
      this(userName, type);
      permissions_ = permissions;
   }

   public int getType()
   {
      return type_;
   }

   public String getName()
   {
      return name_;
   }

   public String[] getPermissions()
   {
      return permissions_;
   }

   @Override
   public void writeExternal(ObjectOutput objectOut) throws IOException
   {
      // Writes type, name and permissions in this order. readExternal must read them back the same
      // way, and subclasses append their fields after these.
      objectOut.writeInt(type_);
      UtilityFunctions.writeString(objectOut, name_);
      UtilityFunctions.writeStringArray(objectOut, permissions_);
   }

   @Override
   public void readExternal(ObjectInput inStream, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException
   {
      type_ = inStream.readInt();
      name_ = UtilityFunctions.readString(inStream, reusableBuffer);
      permissions_ = UtilityFunctions.readStringArray(inStream, reusableBuffer);
   }

   @Override
   public String getEventDescription()
   {
      StringBuilder msg = new StringBuilder();
      boolean addPermissions = false;

      switch (type_)
      {
         case REMOVE:
            msg.append(REMOVE_EVENT);
            break;
         case CREATE:
            msg.append(CREATE_EVENT);
            break;
         case UPDATE_PROPERTIES:
            msg.append(UPDATE_PROPERTIES_EVENT);
            break;
         case SET_PERMISSIONS:
            msg.append(SET_PERMISSIONS_EVENT);
            addPermissions = true;
            break;
         case ADD_PERMISSIONS:
            msg.append(ADD_PERMISSIONS_EVENT);
            addPermissions = true;
            break;
         case REMOVE_PERMISSIONS:
            msg.append(REMOVE_PERMISSIONS_EVENT);
            addPermissions = true;
            break;
      }

      // Only known types produce text. For example, ADD_PERMISSIONS for 'bob' gives "Permissions
      // have been added for 'bob' user, permissions: [" followed by the comma-joined list and "]".
      if (msg.length() > 0)
      {
         msg.append(" '");
         msg.append(name_);
         msg.append("' user");

         if (addPermissions)
         {
            msg.append(", permissions: [");
            String permissions = UtilityFunctions.arrayToString(permissions_, ",");
            // A null result from arrayToString prints as empty brackets instead of the word null.
            msg.append(permissions != null ? permissions : "");
            msg.append("]");
         }
      }

      return msg.toString();
   }
}
