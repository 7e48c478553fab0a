/*
 * Grants or refuses a login by comparing this permission's permit flag and comma-separated host
 * list with the user ticket carried by the permission being checked. createParameters builds the
 * checked side, which holds only the ticket, while implies reads permit and hostList from this
 * object. Each decision from implies goes to the global log, as info when allowed and as a warning
 * when refused. merging folds in another permission of the same name by taking its permit when it
 * is true and joining both host lists.
 */
package com.zalrizo.security.permissions;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.log.ILogFacility;

import java.security.Permission;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class LoginPermission extends BasePermission
{
	private static final String PERMIT_PARAM_ID = "permit";
	private static final String HOST_LIST_PARAM_ID = "hostList";	
	private static final String USER_TICKET_PARAM_ID = "userTicket";

	/**
	 * The id argument is not used; every instance is named "login" under appName.
	 */
	public LoginPermission(String appName, String id, IParameterContainer parameters)
	{
		super(appName, "login", parameters);
	}

	public static IParameterContainer createParameters(UserTicket ticket)
	{
		ParameterContainer params = new ParameterContainer();
		params.setParameterValue(USER_TICKET_PARAM_ID, ticket);
		return params;
	}

	public boolean implies(Permission p)
	{
        boolean isAllowed = false;
		// Only another LoginPermission that passes the base check is evaluated; anything else is
		// logged and refused.
		if(super.implies(p) && (p instanceof LoginPermission))
		{
            LoginPermission that = (LoginPermission)p;
            UserTicket ticket = getUserTicket(that);
            if(this.isPermitted())
            {
                String[] hostList = getHostList(this);
                // An empty or blank host list allows login from any host once permit is true.
                if(hostList.length == 0)
                {
                    isAllowed = true;
                }
                else
                {
                    // Otherwise the ticket's host id must equal one entry exactly: for hostList
                    // "a,b" a ticket from host b passes and one from c does not. Entries are not
                    // trimmed, so "a, b" holds " b".
                    String hostName = ticket.getHostId();
                    isAllowed = (UtilityFunctions.indexOfInArray(hostName, hostList) != -1);
                }
            }

            writeLog(isAllowed, ticket.toString());
            return isAllowed;
		}
        writeLog(false, "Invalid premission for check: " + p);
        return false;
	}

    public void merging(BasePermission permission)
    {
        if(equalsByName(permission))
        {
            Boolean permit = (Boolean)permission.getParameters().getParameterValue(PERMIT_PARAM_ID);
            // A false permit on the other side leaves this flag alone, so merging can only turn
            // permit from false to true.
            if(permit)
                parameters_.setParameterValue(PERMIT_PARAM_ID, permit);

            // The set drops duplicates, so merging "a,b" with "b,c" stores a, b and c joined by
            // commas, in the set's iteration order.
            Set<String> hosts = new HashSet<String>();
            hosts.addAll(Arrays.asList(getHostList(this)));
            hosts.addAll(Arrays.asList(getHostList(permission)));
            String strHosts = UtilityFunctions.objectArrayToString(hosts.toArray(), ",", false, null);
            parameters_.setParameterValue(HOST_LIST_PARAM_ID, strHosts);
        }
    }

    private static void writeLog(boolean isOk, String message)
    {
        ILogFacility facility = GlobalSystem.getLogFacility();
        (isOk ? facility.info() : facility.warning()).write("Login is "+(isOk ? "resolved" : "forbidden")+". "+message);
    }

    private boolean isPermitted()
    {
        return (Boolean)getParameter(this, PERMIT_PARAM_ID);
    }

    private static String[] getHostList(BasePermission permission)
    {
        String hosts = (String)getParameter(permission, HOST_LIST_PARAM_ID);
        // A null or whitespace-only string gives an empty array rather than the single empty entry
        // that "".split(",") would return.
        return ((hosts == null) || (hosts.trim().length() == 0)) ? EmptyArrays.STRING_ARRAY : hosts.split(",");
    }

    private static UserTicket getUserTicket(BasePermission permission)
    {
        return (UserTicket)getParameter(permission, USER_TICKET_PARAM_ID);
    }

    private static Object getParameter(BasePermission permission, String parameterId)
    {
        return permission.getParameters().getParameterValue(parameterId);
    }
}
