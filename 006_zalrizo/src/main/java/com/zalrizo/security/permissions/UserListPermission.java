/*
 * Carries a list of users instead of answering access checks: implies always throws, and callers
 * read getUsers. The list comes from the comma-separated userList parameter after system variables
 * are expanded against the current global user ticket. It is cached until merging replaces the
 * parameter.
 */
package com.zalrizo.security.permissions;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;

import java.security.Permission;

public class UserListPermission extends BasePermission
{
	private static final String PARAM_LIST = "userList";

	private String[] users_ = null;

	public UserListPermission(String appName, String id, IParameterContainer parameters)
	{
		super(appName, id, parameters);
	}

	public boolean implies(Permission p)
    {
		throw new UnsupportedOperationException("This permission provides only user list.");
	}

	public String[] getUsers()
	{
		// The expanded list is built once, so it reflects the ticket at the first call, not at
		// later ones.
		if(users_ == null)
		{
			String usersString = (String)getParameters().getParameterValue(PARAM_LIST);
			if(usersString != null)
            {
                usersString = SecurityUtilities.expandSystemVariables(usersString, GlobalSystem.getUserTicket(), ",");
                users_ = UtilityFunctions.getTokens(usersString, ",", true);
            }
			// A missing parameter gives an empty array, never null.
			if(users_ == null)
				users_ = new String[0];
		}
		return users_;
	}

    public void merging(BasePermission permission)
    {
        if(equalsByName(permission))
        {
            // The other permission must be a UserListPermission. Its users that this list already
            // has are dropped, and the rest are united with this list.
            String[] users1 = ((UserListPermission)permission).getUsers();
            String[] users2 = getUsers();
            String[] newUsers = UtilityFunctions.excludeFromArray(users1, users2);
            newUsers = UtilityFunctions.uniteArrays(newUsers, users2);
            parameters_.setParameterValue(PARAM_LIST, UtilityFunctions.arrayToString(newUsers, ","));
            // Clearing the cache makes the next getUsers reparse the stored string.
            users_ = null;
        }
    }
}
