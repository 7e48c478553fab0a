package com.zalrizo.security.distribution.util.rmi;

import com.zalrizo.security.permissions.BasePermission;

/**
 * Helper RMIS functions class
 *
 */

public final class RMISecurityUtilityFunctions
{
   /**
    * Converts from array of RMIPermission-s to array of BasePermission
    *
    * @param rmiPermissions
    * @return array of BasePermission-s
    */

   static public BasePermission[] convertPermissionsToJava(RMIPermission[] rmiPermissions)
   {
      // A null array throws NullPointerException here, and a null element throws in the loop.
      // Order is kept, so element i maps to element i.
      BasePermission[] permissions = new BasePermission[rmiPermissions.length];

      for (int i = 0; i < rmiPermissions.length; i++)
         permissions[i] = rmiPermissions[i].toJavaPermission();

      return permissions;
   }

   /**
    * Converts from array of BasePermission to array of RMIPermission-s
    *
    * @param permissions
    * @return array of RMIPermission-s
    */
   static public RMIPermission[] convertPermissionsToRMI(BasePermission[] permissions)
   {
      // Same rules as convertPermissionsToJava: a null array or element throws
      // NullPointerException, and order is kept.
      RMIPermission[] rmiPermissions = new RMIPermission[permissions.length];

      for (int i = 0; i < permissions.length; i++)
         rmiPermissions[i] = new RMIPermission(permissions[i]);

      return rmiPermissions;
   }
}
