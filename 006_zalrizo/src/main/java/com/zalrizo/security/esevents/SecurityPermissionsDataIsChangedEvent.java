/*
 * Event recording that permissions were created, updated or removed. It holds the type code plus
 * arrays of permission names and class names. It writes and reads these three fields in a fixed
 * order and builds a description only for create and remove.
 */
package com.zalrizo.security.esevents;

import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Eventstore event
 */
public class SecurityPermissionsDataIsChangedEvent extends SecurityDataIsChangedEvent
{
   /**
    * These codes differ from the user event's, where CREATE is 1, so a type value only has meaning
    * together with its event class.
    */
   public static final int UPDATE = 1;
   public static final int CREATE = 0;
   public static final int REMOVE = -1;

   public static final String CREATE_EVENT = "Created";
   public static final String REMOVE_EVENT = "Removed";

   private int type_;
   private String[] permissions_;
   private String[] classNames_;

   public SecurityPermissionsDataIsChangedEvent()
   {
   }

   public SecurityPermissionsDataIsChangedEvent(int type)
   {
      this(type, (String[])null, (String[])null);
   }

   /**
    * Wraps a single permission and class name into one-element arrays; the type-only constructor
    * leaves both arrays null.
    */
   public SecurityPermissionsDataIsChangedEvent(int type, String permission, String className)
   {
      this(type, new String[]{permission}, new String[]{className});
   }

   public SecurityPermissionsDataIsChangedEvent(int type, String[] permissions, String[] classNames)
   {
      permissions_ = permissions;
      classNames_ = classNames;
      type_ = type;
   }

   public int getType()
   {
      return type_;
   }

   public String[] getPermissions()
   {
      return permissions_;
   }

   public String[] getClassNames()
   {
      return classNames_;
   }

   @Override
   public void writeExternal(ObjectOutput objectOut) throws IOException
   {
      // readExternal reads the type and both arrays back in this same order.
      objectOut.writeInt(type_);
      UtilityFunctions.writeStringArray(objectOut, permissions_);
      UtilityFunctions.writeStringArray(objectOut, classNames_);
   }

   @Override
   public void readExternal(ObjectInput inStream, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException
   {
      type_ = inStream.readInt();
      permissions_ = UtilityFunctions.readStringArray(inStream, reusableBuffer);
      classNames_ = UtilityFunctions.readStringArray(inStream, reusableBuffer);
   }

   @Override
   public String getEventDescription()
   {
      StringBuilder msg = new StringBuilder();

      // UPDATE has no case, so an update event describes itself as an empty string.
      switch (type_)
      {
         case REMOVE:
            msg.append(REMOVE_EVENT);
            break;
         case CREATE:
            msg.append(CREATE_EVENT);
            break;
      }

      if (msg.length() > 0)
      {
         msg.append(" permissions: [");
         // If arrayToString returns null, the brackets are left empty rather than printing null.
         String permissions = UtilityFunctions.arrayToString(permissions_, ",");
         msg.append(permissions != null ? permissions : "");
         msg.append("]");

         msg.append(",  classes: [");
         String classNames = UtilityFunctions.arrayToString(classNames_, ",");
         msg.append(classNames != null ? classNames : "");
         msg.append("]");
      }

      return msg.toString();
   }
}
