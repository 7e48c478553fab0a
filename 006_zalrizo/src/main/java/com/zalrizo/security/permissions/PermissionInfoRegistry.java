/*
 * Keeps permission descriptions keyed by class name, so each class has at most one and registering
 * again replaces it. Lookup by class name is a map get, while lookup by alias scans every entry.
 */
package com.zalrizo.security.permissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PermissionInfoRegistry implements IPermissionInfoRegistry
{
    protected HashMap infos_ = new HashMap();

	public void registerPermissionInfo(IPermissionInfo info)
    {
        infos_.put(info.getPermissionClassName(), info);
    }

	public void unregisterPermissionInfo(String className)
    {
        infos_.remove(className);
    }
    
    public IPermissionInfo getPermissionInfoByClassName(String className)
    {
        return (IPermissionInfo)infos_.get(className);
    }    
	
	/**
	 * Scans the values in hash-map order and returns the first with an equal alias, so when two
	 * entries share an alias, which one is returned is not fixed; a null alias never matches.
	 */
	public IPermissionInfo getPermissionInfo(String infoAlias)
    {
        Object[] infoArray=infos_.values().toArray();
        for(int i=0; i<infoArray.length; i++)
        {
            IPermissionInfo info=(IPermissionInfo)infoArray[i];
            String checkAlias=info.getAlias();
            if(checkAlias != null && checkAlias.equals(infoAlias)){
                return  info;
            }
        }
        return null;
    }    

    public String[] getAllClassNames()
    {
        return (String[])infos_.keySet().toArray(new String[0]);
    }

	public String[] getAllAliases()
    {
        Iterator iter = infos_.values().iterator();
        ArrayList aliasList = new ArrayList();
        while(iter.hasNext())
        {
            IPermissionInfo permissionInfo = (IPermissionInfo)iter.next();
            String alias = permissionInfo.getAlias();
            // Entries without an alias are left out, so the result can be shorter than
            // getAllClassNames.
            if(alias != null)
                aliasList.add(alias);
        }
        return (String[])aliasList.toArray(new String[0]);
   }
}
