/*
 * Looks up one named permission for a user in the list that the admin assistant returns for that
 * user. An entry whose application name matches exactly is preferred, and an entry granted for
 * application "*" is the fallback. The requested name is split into an application name and an id
 * by BasePermission helpers. A wildcard hit for a specific application is rebuilt through the
 * security system's permission factory with the wildcard's parameters. If there is no assistant,
 * the assistant throws, or nothing matches, a NonGrantedPermission for the ticket's process type
 * is returned, so the result is never null.
 */
package com.zalrizo.security.provider;

import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.IAdminAssistant;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.NonGrantedPermission;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;

public class PermissionProvider implements IPermissionProvider
{
    /**
     * May be null, in which case every lookup ends as a NonGrantedPermission.
     */
    private IAdminAssistant adminAssistant_;
    public PermissionProvider(IAdminAssistant adminAssistant)
    {
        adminAssistant_ = adminAssistant;
    }

    public BasePermission getPermission(UserTicket userTicket, String permissionName)
    {
        BasePermission rightPermission = null;

        if(adminAssistant_ != null)
        {
            try
            {
                BasePermission[] perms = adminAssistant_.getPermissions(userTicket.getUserId());

                String appName = BasePermission.parseAppName(permissionName);
                String id = BasePermission.parsePermissionId(permissionName);

                // Holds an entry with the same id and application "*"; if several exist, the last
                // one seen before the loop ends is kept.
                BasePermission wildcardPermission = null;

                for(int i = 0; i < perms.length; i++)
                {
                    if(perms[i].getPermissionId().equals(id))
                    {
                        String checkableAppName = perms[i].getAppName();

                        // Example: the request is for application "A", and there are entries with
                        // the same id for "*" and then "A": "*" is remembered, then "A" is taken
                        // and the loop stops.
                        if("*".equals(checkableAppName))
                            wildcardPermission = perms[i];
                        else if(checkableAppName.equals(appName))
                        {
                            rightPermission = perms[i];
                            // The first exact match ends the search and wins over any wildcard
                            // entry, whether seen before it or not.
                            break; //for
                        }
                    }
                }

                // no exact match: fall back to a permission granted for all applications
                if(rightPermission == null)
                {
                    if(wildcardPermission != null)
                    {
                        // A request that itself names "*" gets the wildcard entry as it is;
                        // otherwise a new permission carries the requested application name with
                        // the wildcard's parameters.
                        if("*".equals(appName))
                            rightPermission = wildcardPermission;
                        else
                            rightPermission = SecuritySystem.getInstance().getPermissionFactory().createPermission(appName, id, wildcardPermission.getParameters());
                    }
                }

            }
            catch(SecurityAssistantException ex)
            {
                // The assistant error is logged and not rethrown, so the caller gets the
                // non-granted result.
                GlobalSystem.getLogFacility().error().write(ex);
            }

        }

        // Also catches a null coming back from the permission factory.
        if(rightPermission == null)
            rightPermission = new NonGrantedPermission(userTicket.getProcessType());

        return rightPermission;
    }

    /**
     * Holds nothing to release.
     */
    public void uninitialize()
    {
    }
}
