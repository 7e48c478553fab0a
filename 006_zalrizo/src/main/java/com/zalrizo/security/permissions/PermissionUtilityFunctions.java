/*
 * Static helpers that combine, group and format permissions. mergePermissions and
 * supplementPermissions fold an array into a map keyed by permission name. For a new name they
 * store a clone; otherwise they change the stored permission in place through merging or
 * supplement. splitToEqualGroups sorts a list and splits it into groups whose members share a
 * permission id and equal parameters, and the two app-name helpers convert between a
 * comma-separated string and an array.
 */
package com.zalrizo.security.permissions;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PermissionUtilityFunctions
{
	private static final String APP_NAMES_SEPARATOR = ",";

    /**
     * The map is changed in place; the first permission with a name is stored as a clone, so later
     * merges change the copy, not the caller's object. Two entries named N in the array end as one
     * map entry, merged from both.
     */
    public static void mergePermissions(HashMap permissionsMap, BasePermission[] permissions)
    {
        for(int i = 0; i < permissions.length; i++)
        {
            if(permissionsMap.containsKey(permissions[i].getName()))
            {
                BasePermission existPermission = (BasePermission)permissionsMap.get(permissions[i].getName());
                existPermission.merging(permissions[i]);
            }
            else
            {
                permissionsMap.put(permissions[i].getName(), permissions[i].clone());
            }
        }
    }

    /**
     * Same flow as mergePermissions, but the stored entry is combined through supplement instead
     * of merging.
     */
    public static void supplementPermissions(HashMap permissionsMap, BasePermission[] permissions)
    {
        for(int i = 0; i < permissions.length; i++)
        {
            if(permissionsMap.containsKey(permissions[i].getName()))
            {
                BasePermission existPermission = (BasePermission)permissionsMap.get(permissions[i].getName());
                existPermission.supplement(permissions[i]);
            }
            else
            {
                permissionsMap.put(permissions[i].getName(), permissions[i].clone());
            }
        }
    }

	public static String[] parseAppNamesList(String appNamesList)
	{
		return UtilityFunctions.getTokens(appNamesList, APP_NAMES_SEPARATOR);
	}

	public static String createAppNamesList(String[] appNamesList)
	{
		return UtilityFunctions.arrayToString(appNamesList, APP_NAMES_SEPARATOR);
	}

	public static BasePermission[][] splitToEqualGroups(List permissions)
	{
        // Sorts the caller's list in place, so its elements must be mutually comparable and the
        // caller sees the new order.
        Collections.sort(permissions);
        Map equalMap = new OrderedMap();
        for(Iterator iter = permissions.iterator(); iter.hasNext();)
        {
            BasePermission permission = (BasePermission)iter.next();
            // The wrapper makes the map compare permissions by id and parameters; ids X, X and Y,
            // with equal parameters for both X, give the groups [X, X] and [Y].
            PermissionKeyWrapper pw = new PermissionKeyWrapper(permission);
            if(!equalMap.containsKey(pw))
            {
                equalMap.put(pw, new ArrayList());
            }
            List permissionList = (List)equalMap.get(pw);
            permissionList.add(permission);
        }
        Set keySet = equalMap.keySet();
        BasePermission[][] equalArray = new BasePermission[keySet.size()][];
        int i = 0;
        for(Iterator iter = keySet.iterator(); iter.hasNext();)
        {
            List permissionList = (List)equalMap.get(iter.next());
            equalArray[i++] = (BasePermission[])permissionList.toArray(new BasePermission[permissionList.size()]);
        }

        return equalArray;
	}

    private static class PermissionKeyWrapper
    {
        private final BasePermission permission_;

        PermissionKeyWrapper(BasePermission permission)
        {
            permission_ = permission;
        }

        /**
         * Hashes only the id, which agrees with equals because equal keys always have equal ids.
         */
        public int hashCode()
        {
            return permission_.getPermissionId().hashCode();
        }

        public boolean equals(Object obj)
        {
            if(obj == this) return true;

            if(obj == null || !(obj instanceof PermissionKeyWrapper)) return false;

            PermissionKeyWrapper pw = (PermissionKeyWrapper)obj;
            
            return permission_.getPermissionId().equals(pw.permission_.getPermissionId()) &&
                permission_.getParameters().equals(pw.permission_.getParameters());
        }
    }
}
