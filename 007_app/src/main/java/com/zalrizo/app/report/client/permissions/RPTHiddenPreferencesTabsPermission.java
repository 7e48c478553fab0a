package com.zalrizo.app.report.client.permissions;

import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IParameterContainer;
import com.zalrizo.util.UtilityFunctions;

import java.security.Permission;

/**
 * Special permission that restricts access to tabs in Preferences dialog.
 */
public class RPTHiddenPreferencesTabsPermission extends BasePermission
{
	private static final long serialVersionUID = 1L;
	private static final String TAB_NAMES_PARAMETER = "tabNames";
	
	/**
	 * Cached tab names, filled on first use. Stays null while the parameter is absent, so each
	 * call then reads the parameter again.
	 */
	private String[] tabNames = null;
	
    public RPTHiddenPreferencesTabsPermission(String name, String actions, IParameterContainer parameters)
    {
        super(name, actions, parameters);
    }

    
    
    /**
     * This permission does not really imply any other permissions.
     * It provides just information about some restrictions instead.
     */
    public boolean implies(Permission permission)
    {
        // Always throws, so this permission cannot take part in implies-based checks. Callers read
        // getTabNames instead.
        throw new UnsupportedOperationException("This permission provides only information about restrictions.");
    }
    
    
    
    /**
     * Returns null when the tabNames parameter is absent. Otherwise it returns the comma-separated
     * names, parsed once and cached.
     */
    public String[] getTabNames() 
    {
    	if (tabNames == null)
    	{			
			String tabNamesStr = (String)getParameters().getParameterValue(TAB_NAMES_PARAMETER);
			if (tabNamesStr != null)
			{
				tabNames = UtilityFunctions.getTokens(tabNamesStr, ",", true);
				if (tabNames == null)
				{
					// A null token result becomes an empty array, so a present parameter never
					// yields null.
					tabNames = new String[]{};
				}
			}			
		}		
	    return tabNames;
	}
    
    
	/**
	 * Merges only with a permission of the same name. The stored parameter becomes the union of
	 * both lists.
	 */
	public void merging(BasePermission intersecting)
    {
		if(equalsByName(intersecting))
		{					
			String receevedTabNamesStr = (String)intersecting.getParameters().getParameterValue(TAB_NAMES_PARAMETER);
			String thisTabNamesStr = (String)getParameters().getParameterValue(TAB_NAMES_PARAMETER);
			
			String[] receivedTabNames = new String[]{};
			String[] thisTabNames = new String[]{};
			
			if (receevedTabNamesStr != null)
			{
				receivedTabNames = UtilityFunctions.getTokens(receevedTabNamesStr, ",", true);
			}
			
			if (thisTabNamesStr != null)
			{
				thisTabNames = UtilityFunctions.getTokens(thisTabNamesStr, ",", true);
			}
			
			// the hidden tab names list consists of all items in the received list 
			// and all items in the old list (union)  
			String[] union = UtilityFunctions.uniteArrays(receivedTabNames, thisTabNames);
			
			parameters_.setParameterValue(TAB_NAMES_PARAMETER, UtilityFunctions.arrayToString(union, ","));
		}		
    }       
}
