/*
 * Finds the first parent group of a user or group through the security system's admin assistant,
 * logging any assistant failure as a warning and returning null rather than throwing.
 */
package com.zalrizo.security.util;

import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.IAdminAssistant;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;

/**
 * Walks the group hierarchy of the security system upward: the parent group of a user is the
 * first group it belongs to, the parent group of a group the first group that holds it.
 */
public class ParentGroupProvider
{
    /**
     * @param id a user or a group
     * @param refresh whether to re-read the groups of the security system first
     * @return the parent group of the user or group; null at the top of the hierarchy and when
     *         security is off
     */
    public static String getParentGroupOfUser(String id, boolean refresh)
    {
        if (id == null || !GlobalSystem.isUseSecurity())
            return null;
        try
        {
            IAdminAssistant assistant = SecuritySystem.getInstance().getAdminAssistant();
            // Refreshing first makes the group list used in the membership test below current.
            if (refresh)
                assistant.refreshGroups();
            UserTicket ticket = GlobalSystem.getUserTicket();
            // The id counts as a group when it is in the full group list, else as a user, so a
            // user and a group sharing a name resolve as the group; e.g. sales in the group list
            // with parents {dept, all} gives dept.
            String[] parents = UtilityFunctions.indexOfInArray(id, assistant.getGroups(ticket)) >= 0
                ? assistant.getParentGroupsOfGroup(ticket, id) : assistant.getGroupsOfUser(ticket, id);
            return parents != null && parents.length > 0 ? parents[0] : null;
        }
        catch (SecurityAssistantException ex)
        {
            GlobalSystem.getLogFacility().warning().write(ex);
            return null;
        }
    }
}
