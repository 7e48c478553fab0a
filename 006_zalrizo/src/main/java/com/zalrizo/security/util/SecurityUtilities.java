/*
 * Resolves per-user preference resources, saves them, and expands system variables in text
 * templates. Resource names are built from an optional sub path, a base name and, for process
 * lookups, the ticket's process type prefix. Lookups check the user's preferences home through
 * ResourceLoader first and then fall back to group defaults found through the security admin
 * assistant. Saves go through ResourceLoader or an IEntityLoader, and some of them write only when
 * the content differs from what a lookup would return. Template expansion uses SysVarValueFiller;
 * one shared instance is reused and rebound to the current global ticket on each request.
 */
package com.zalrizo.security.util;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEntityLoader;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;

public class SecurityUtilities
{
    /**
     * Template keys recognised by SysVarValueFiller.fillValue.
     */
    public static final String VAR_USER_NAME = "SysVar_UserName";
    public static final String VAR_USER_GROUPS = "SysVar_UserGroups";
    /**
     * Matched as a prefix, so "SysVar_SecurityGroup=admins" selects the group admins.
     */
    public static final String VAR_SECURITY_GROUP = "SysVar_SecurityGroup";


    public static String expandSystemVariables(String template)
    {
        // Uses the shared filler, so values come from the current global ticket and are quoted
        // with a single quote.
        return TextFormatter.defaultFormat(template, getSystemVariablesValueFiller());
    }


    public static String expandSystemVariables(String template, UserTicket userTicket)
    {
        // With the default single quote delimiter, user id u1 expands to 'u1'.
        return expandSystemVariables(template, userTicket, "'");
    }


    public static String expandSystemVariables(String template, UserTicket userTicket, String delimiter)
    {
        // A new filler per call keeps the passed ticket out of the shared instance.
        return TextFormatter.defaultFormat(template, new SysVarValueFiller(delimiter, userTicket));
    }


    public static String findResourceForProcessInUserProfile(String subPath, String baseName)
    {
        return findResourceForProcessInUserProfile(GlobalSystem.getUserTicket(), subPath, baseName);
    }


    /**
     * Builds the relative name: a ticket adds its process prefix, and a non-empty subPath is
     * prepended. Example: process type P, subPath "grids", base "a.xml" gives "grids/P_a.xml"; a
     * null ticket with an empty subPath gives "a.xml".
     */
    private static String composeResourceName(UserTicket ticket, String subPath, String baseName)
    {
        String fullName = (ticket != null) ? getResourceNameForProcess(ticket, baseName) : baseName;

        if (subPath != null && subPath.length() > 0)
            fullName = subPath + '/' + fullName;

        return fullName;
    }

    public static String findResourceForProcessInUserProfile(UserTicket ticket, String subPath, String baseName)
    {
        // The named lookup below always falls back to group defaults; use the "2" variants to make
        // that optional.
        return findResourceInUserProfile(ticket, composeResourceName(ticket, subPath, baseName));
    }


    /**
     * Searches the ticket's personal preferences for the process-specific resource; the group
     * defaults are searched on a miss only if searchDefaults is set.
     */
    public static String findResourceForProcessInUserProfile2(UserTicket ticket, String subPath, String baseName, boolean searchDefaults)
    {
        return findResourceInUserProfile2(ticket, composeResourceName(ticket, subPath, baseName), searchDefaults);
    }


    /**
     * As findResourceForProcessInUserProfile2, for the resource without the process prefix.
     */
    public static String findResourceInUserProfile2(UserTicket ticket, String subPath, String baseName, boolean searchDefaults)
    {
        return findResourceInUserProfile2(ticket, composeResourceName(null, subPath, baseName), searchDefaults);
    }


    private static String findResourceInUserProfile2(UserTicket ticket, String resourceName, boolean searchDefaults)
    {
        // findResource gives null when the preferences home is null, the file is absent or the
        // loader fails, and only then are defaults tried.
        String fullResourcePath = findResource(resourceName, DirectorySystem.getUserPreferencesHome(ticket));

        if (fullResourcePath == null && searchDefaults)
            fullResourcePath = findDefaultResourceInUserProfile(resourceName);

        return fullResourcePath;
    }


    public static String findResourceInUserProfile(String subPath, String baseName)
    {
        return findResourceInUserProfile(GlobalSystem.getUserTicket(), subPath, baseName);
    }


    public static String findResourceInUserProfile(UserTicket ticket, String subPath, String baseName)
    {
        return findResourceInUserProfile(ticket, composeResourceName(null, subPath, baseName));
    }


    public static String findDefaultResourceInUserProfile(String subPath, String baseName)
    {
        return findDefaultResourceInUserProfile(composeResourceName(null, subPath, baseName));
    }


    public static String findResourceInUserProfile(String resourceName)
    {
        return findResourceInUserProfile(GlobalSystem.getUserTicket(), resourceName);
    }


    public static String findResourceInUserProfile(UserTicket ticket, String resourceName)
    {
        // A personal copy wins over any group default.
        String fullResourcePath = findResource(resourceName, DirectorySystem.getUserPreferencesHome(ticket));

        if (fullResourcePath != null)
            return fullResourcePath;

        // The default lookup takes its ticket from GlobalSystem, not from the ticket parameter.
        return findDefaultResourceInUserProfile(resourceName);
    }


    public static String findDefaultResourceInUserProfile(String resourceName)
    {
        // Without security there are no group defaults, so the result is the same as not found.
        if (GlobalSystem.isUseSecurity() == false)
            return null;

        try
        {
            // Failures from the assistant are logged and turn into null, which callers cannot tell
            // apart from a missing resource.
            return SecuritySystem.getInstance().getAdminAssistant().findDefaultResourceInUserProfile(GlobalSystem.getUserTicket(), resourceName);
        }
        catch (SecurityAssistantException e)
        {
            GlobalSystem.getLogFacility().error().write(e);
            return null;
        }
    }


    /**
     * Searches group directories in the order of the group array; each group's ancestors are
     * searched depth first before the next group is tried, and the first hit wins. The ticket must
     * not be null because its user id is read.
     */
    public static String findDefaultResourceInUserProfileImpl(UserTicket ticket, String resourceName)
    {
        if (GlobalSystem.isUseSecurity() == false)
            return null;

        try
        {
            String[] allGroups = SecuritySystem.getInstance().getAdminAssistant().getGroups(null);
            String userId = ticket.getUserId();
            // If the user id is itself a group name, the search starts at that group's parents;
            // otherwise it starts at the groups the user belongs to.
            String[] groups = (UtilityFunctions.indexOfInArray(userId, allGroups) >= 0)
                    ? SecuritySystem.getInstance().getAdminAssistant().getParentGroupsOfGroup(null, userId)
                    : SecuritySystem.getInstance().getAdminAssistant().getGroupsOfUser(null, userId);
            // A null group list gives null, the same as not found.
            if (groups != null)
            {
                // pro kazdou skupinu
                for (int i = 0; i < groups.length; i++)
                {
                    // pokud existuje daný resource, vrat celou cestu
                    String fullResourcePath = findResourceForGroupRecursively(groups[i], resourceName);

                    if (fullResourcePath != null)
                        return fullResourcePath;
                }

                // pokud neexistuje
                return null;
            }
            return null;
        }
        catch (SecurityAssistantException ex)
        {
            GlobalSystem.getLogFacility().error().write(ex);
            return null;
        }
    }


    /**
     * Joins the home and the name with '/'. A loader exception is swallowed and counts as absent,
     * and a null home gives null.
     */
    private static String findResource(String resourceName, String userPreferencesHome)
    {
        String result = null;

        if (userPreferencesHome != null)
        {
            String fullResourcePath = userPreferencesHome + '/' + resourceName;

            try
            {
                if (ResourceLoader.doesResourceExist(fullResourcePath))
                    result = fullResourcePath;
            }
            catch (ResourceLoaderException ex)
            {
            }
        }
        return result;
    }


    private static String findResourceForGroupRecursively(String groupName, String resourceName) throws SecurityAssistantException
    {
        // Group resources live under the user home base, e.g. group admins and name "P_a.xml" give
        // base + "/group_admins/P_a.xml".
        String basePath = DirectorySystem.getUserHomeBase() + '/' + "group_" + groupName;
        String fullResourcePath = findResource(resourceName, basePath);

        if (fullResourcePath == null)
        {
            // On a miss, each parent group is searched in turn, recursing up its own ancestry.
            String[] parentGroups = SecuritySystem.getInstance().getAdminAssistant().getParentGroupsOfGroup(null, groupName);

            for (int i = 0; i < parentGroups.length; i++)
            {
                // pokud existuje daný resource, vrat celou cestu

                fullResourcePath = findResourceForGroupRecursively(parentGroups[i], resourceName);

                if (fullResourcePath != null)
                    return fullResourcePath;
            }

            // No parent had the resource, so the value is null at this point.
            return fullResourcePath;
        }
        return fullResourcePath;
    }


    public static boolean personalResourceExists(UserTicket ticket, String subPath, String resourceNameBase)
    {
        String fullName = getResourceNameForUserAndProcess(ticket, subPath, resourceNameBase);
        try
        {
            if (ResourceLoader.doesResourceExist(fullName) == false)
                return false;

            return true;
        }
        catch (ResourceLoaderException ex)
        {
            return false;
        }
    }


    public static String getResourceNameForProcess(String baseName)
    {
        // Example: process type P and base "grid.xml" give "P_grid.xml".
        return GlobalSystem.getProcessType() + '_' + baseName;
    }


    public static String getResourceNameForProcess(UserTicket ticket, String baseName)
    {
        // Takes the process type from the ticket instead of GlobalSystem, so the two overloads can
        // give different names.
        return ticket.getProcessType() + '_' + baseName;
    }


    /**
     * The reverse of getResourceNameForProcess: "P_grid.xml" gives "grid.xml" in a process of type
     * P; a name without the prefix is returned as it is.
     */
    public static String getResourceBaseName(String resourceName)
    {
        // Only the global process type is stripped; a prefix from another process is left in
        // place.
        String prefix = GlobalSystem.getProcessType() + '_';
        return resourceName.startsWith(prefix) ? resourceName.substring(prefix.length()) : resourceName;
    }


    /**
     * Returns whether the name is that of a security group; a failed lookup is logged and gives
     * false.
     */
    public static boolean isGroup(String name)
    {
        try
        {
            // The group list is read with the global ticket.
            String[] groups = SecuritySystem.getInstance().getAdminAssistant().getGroups(GlobalSystem.getUserTicket());
            return UtilityFunctions.indexOfInArray(name, groups) >= 0;
        }
        catch (SecurityAssistantException e)
        {
            GlobalSystem.getLogFacility().error().write(e);
            return false;
        }
    }


    public static String getResourceNameForUserAndProcess(String subPath, String baseName)
    {
        return getResourceNameForUserAndProcess(GlobalSystem.getUserTicket(), subPath, baseName);
    }


    public static String getResourceNameForUserAndProcess(UserTicket ticket, String subPath, String baseName)
    {
        return "directory://" + DirectorySystem.getUserPreferencesHome(ticket) + '/' + composeResourceName(ticket, subPath, baseName);
    }


    public static String getResourceNameForUser(String subPath, String baseName)
    {
        return getResourceNameForUser(GlobalSystem.getUserTicket(), subPath, baseName);
    }


    public static String getResourceNameForUser(UserTicket ticket, String subPath, String baseName)
    {
        return "directory://" + DirectorySystem.getUserPreferencesHome(ticket) + '/' + composeResourceName(null, subPath, baseName);
    }


    public static void savePersonalResource(String subPath, String resourceNameBase, String content)
            throws BadResourceException
    {
        savePersonalResource(GlobalSystem.getUserTicket(), subPath, resourceNameBase, content);
    }


    public static void savePersonalResource(UserTicket ticket, String subPath, String resourceNameBase, String content)
            throws BadResourceException
    {
        // Replaces rather than appends.
        savePersonalResource(ticket, subPath, resourceNameBase, content, false);
    }


    /**
     * @param append true to append the content to the resource instead of replacing it
     */
    public static void savePersonalResource(UserTicket ticket, String subPath, String resourceNameBase, String content,
            boolean append)
            throws BadResourceException
    {
        // Unconditional save of the process resource.
        savePersonalResource(ticket, subPath, resourceNameBase, content, append, false, true);
    }


    /**
     * @param append        true to append the content to the resource instead of replacing it
     * @param onlyIfChanged true to save the process resource only as savePersonalResourceIfChangedImpl
     *                      does (then append and forProcess are not used)
     * @param forProcess    true for the resource of the ticket's process (as findResourceForProcessInUserProfile2
     *                      finds it), false for the user's resource without the process prefix
     */
    public static void savePersonalResource(UserTicket ticket, String subPath, String resourceNameBase, String content,
            boolean append, boolean onlyIfChanged, boolean forProcess)
            throws BadResourceException
    {
        // The conditional path saves the process resource and returns, ignoring append and
        // forProcess.
        if (onlyIfChanged)
        {
            savePersonalResourceIfChangedImpl(ticket, subPath, resourceNameBase, content);
            return;
        }
        try
        {
            String fullName = forProcess ? getResourceNameForUserAndProcess(ticket, subPath, resourceNameBase)
                                         : getResourceNameForUser(ticket, subPath, resourceNameBase);
            // getBytes uses the platform default charset. Any failure, including null content, is
            // wrapped in BadResourceException.
            ResourceLoader.save(fullName, content.getBytes(), append);
        }
        catch (Exception ex)
        {
            throw new BadResourceException(ex);
        }
    }


    public static void savePersonalResourceIfChanged(String subPath, String resourceNameBase, String content)
            throws BadResourceException
    {
        // Without security nothing is saved and no error is raised.
        if (GlobalSystem.isUseSecurity() == false)
            return;

        try
        {
            // Delegates to the admin assistant with the global ticket; failures are logged and
            // then rethrown wrapped.
            SecuritySystem.getInstance().getAdminAssistant().savePersonalResourceIfChanged(GlobalSystem.getUserTicket(), subPath, resourceNameBase, content);
        }
        catch (SecurityAssistantException e)
        {
            GlobalSystem.getLogFacility().error().write(e);
            throw new BadResourceException(e);
        }
    }


    public static void savePersonalResourceIfChangedImpl(UserTicket ticket, String subPath, String resourceNameBase, String content)
            throws BadResourceException
    {
        // ulozi personal resource, ale jen je-li jeho aktualni verze odlisna od originalu (tedy od default resource)
        try
        {
            // Saving is the default. It is skipped only when no personal copy exists and a default
            // copy is found whose XML text equals content, so an existing personal copy is always
            // overwritten.
            boolean save = true;
            String fullName = getResourceNameForUserAndProcess(ticket, subPath, resourceNameBase);
            try
            {
                if (ResourceLoader.doesResourceExist(fullName) == false)
                {
                    // neexistuje, porovname s originalem
                    String defaultResourceName = findResourceForProcessInUserProfile(ticket, subPath, resourceNameBase);

                    if (defaultResourceName != null)
                    {
                        XMLData originalXml = XMLData.valueOfWithException(UtilityFunctions.loadResource(defaultResourceName));
                        // This is exact string equality against XMLData.stringValue(true), so any
                        // formatting difference counts as a change.
                        save = !content.equals(originalXml.stringValue(true));
                    }
                }
            }
            catch (Exception ex)
            {
            }

            if (save)
                ResourceLoader.save(fullName, content.getBytes());
        }
        catch (Exception ex)
        {
            throw new BadResourceException(ex);
        }
    }


    public static void savePersonalResourceIfChanged(String subPath, String resourceNameBase, Object objectToSave, IEntityLoader loader)
            throws BadResourceException
    {
        // The default resource shares the personal base name.
        savePersonalResourceIfChanged(subPath, resourceNameBase, resourceNameBase, objectToSave, loader);
    }


    /**
     * Compares objectToSave with the personal copy if one exists, otherwise with the group default
     * named by defaultResourceNameBase. If neither exists, areEntitiesEqual receives null. On a
     * difference it saves to the personal path and returns that path; otherwise it returns the
     * compared path without writing. Example: no personal "s/P_b" and an equal group "s/P_d"
     * return the group path.
     */
    public static String savePersonalResourceIfChanged(String subPath, String resourceNameBase, String defaultResourceNameBase, Object objectToSave, IEntityLoader loader)
            throws BadResourceException
    {
        // spocita, zda nastala zmena a pripadne ulozi
        UserTicket ticket = GlobalSystem.getUserTicket();
        String completeResourceName = composeResourceName(ticket, subPath, resourceNameBase);
        String resourcePathToCompare = null;

        if (personalResourceExists(ticket, subPath, resourceNameBase))
        {
            // je defined personal resource, porovnat se s nim
            resourcePathToCompare = findResource(completeResourceName, DirectorySystem.getUserPreferencesHome(ticket));
        }
        else
        {
            // neexistuje personal resource, porovnat s default resource
            String completeDefaultResourceName = composeResourceName(ticket, subPath, defaultResourceNameBase);
            String defaultResourcePath = findDefaultResourceInUserProfile(completeDefaultResourceName);

            if (defaultResourcePath != null)
                resourcePathToCompare = defaultResourcePath;
        }

        // nacist entitu a porovnat
        Object objectToCompare = (resourcePathToCompare != null) ? loader.load(resourcePathToCompare) : null;
        boolean areEntitiesEqual = loader.areEntitiesEqual(objectToSave, objectToCompare);

        if (areEntitiesEqual == false)
        {
            // neco se zmenilo, je treba ulozit
            String savedPath = getResourceNameForUserAndProcess(subPath, resourceNameBase);
            loader.save(savedPath, objectToSave);
            return savedPath;
        }
        return resourcePathToCompare;
    }


    /**
     * Shared by every caller of getSystemVariablesValueFiller and created lazily on the first
     * call.
     */
    private static SysVarValueFiller SysVarValueFiller_;

    public static IValueFiller getSystemVariablesValueFiller()
    {
        // The first call binds the global ticket at construction; later calls rebind it, so a
        // filler handed out earlier also switches to the new ticket.
        if (SysVarValueFiller_ == null)
            SysVarValueFiller_ = new SysVarValueFiller("'");
        else
            SysVarValueFiller_.setUserTicket(GlobalSystem.getUserTicket());
        return SysVarValueFiller_;
    }


    /**
     * Each value is wrapped in the delimiter, so the result can be pasted into query-like text as
     * a quoted literal or list.
     */
    public static class SysVarValueFiller implements IValueFiller
    {
        private String delimiter_;
        private UserTicket userTicket_;

        public SysVarValueFiller(String delimiter)
        {
            this(delimiter, GlobalSystem.getUserTicket());
        }

        public SysVarValueFiller(String delimiter, UserTicket userTicket)
        {
            delimiter_ = delimiter;
            userTicket_ = userTicket;
        }

        public void setUserTicket(UserTicket userTicket)
        {
            userTicket_ = userTicket;
        }


        public boolean fillValue(Object key, Value valueContainer)
        {
            // The type is set even when no key matches.
            valueContainer.setType(Value.typeAlphaNumeric);

            // The key must not be null.
            if (key.equals(VAR_USER_NAME))
            {
                valueContainer.setValue(delimiter_ + userTicket_.getUserId() + delimiter_);
            }
            else if (key.equals(VAR_USER_GROUPS))
            {
                if (GlobalSystem.isUseSecurity())
                {
                    try
                    {
                        // Lists the groups of the filler's user, while the query itself is made
                        // with the global ticket.
                        String[] groups = SecuritySystem.getInstance().getAdminAssistant().getGroupsOfUser(GlobalSystem.getUserTicket(), userTicket_.getUserId());
                        // The items are separated by delimiter + ", " + delimiter, and the outer
                        // delimiters close the first and last items.
                        valueContainer.setValue(delimiter_ + UtilityFunctions.arrayToString(groups, delimiter_ + ", " + delimiter_) + delimiter_);
                    }
                    catch (SecurityAssistantException ex)
                    {
                        GlobalSystem.getLogFacility().error().write(ex);
                    }
                }
            }
            else if (key.toString().startsWith(VAR_SECURITY_GROUP))
            {
                if (GlobalSystem.isUseSecurity())
                {
                    String s = key.toString();
                    int eq_idx = s.indexOf('=');
                    // Requires at least one character after '=', so "SysVar_SecurityGroup=" falls
                    // to the all-groups branch.
                    if (eq_idx >= 0 && eq_idx < s.length() - 1)
                    {
                        String groupName = s.substring(eq_idx + 1);
                        try
                        {
                            String[] users = SecuritySystem.getInstance().getAdminAssistant().getUsersOfGroupRecursively(GlobalSystem.getUserTicket(), groupName);
                            // With a comma delimiter, the members are joined by commas without any
                            // quoting.
                            if (delimiter_.equals(","))
                                valueContainer.setValue(UtilityFunctions.arrayToString(users, delimiter_));
                            else
                                valueContainer.setValue(delimiter_ + UtilityFunctions.arrayToString(users, delimiter_ + ", " + delimiter_) + delimiter_);
                        }
                        catch (SecurityAssistantException ex)
                        {
                            GlobalSystem.getLogFacility().error().write(ex);
                        }
                    }
                    else
                    {
                        try
                        {
                            ArrayList<String> users = new ArrayList<String>();
                            // Collects members of every group of the global ticket's user, not of
                            // the filler's ticket.
                            String[] groups = SecuritySystem.getInstance().getAdminAssistant().getGroupsOfUser(GlobalSystem.getUserTicket(), GlobalSystem.getUserTicket().getUserId());
                            for (int i = 0; i < groups.length; i++)
                            {
                                String[] usersArray = SecuritySystem.getInstance().getAdminAssistant().getUsersOfGroupRecursively(GlobalSystem.getUserTicket(), groups[i]);
                                UtilityFunctions.addAll(users, usersArray);
                            }
                            if (delimiter_.equals(","))
                                valueContainer.setValue(UtilityFunctions.arrayToString(users.toArray(new String[users.size()]), delimiter_));
                            else
                                valueContainer.setValue(delimiter_ + UtilityFunctions.arrayToString(users.toArray(new String[users.size()]), delimiter_ + ", " + delimiter_) + delimiter_);
                        }
                        catch (SecurityAssistantException ex)
                        {
                            GlobalSystem.getLogFacility().error().write(ex);
                        }
                    }
                }
            }

            // Unknown keys, a disabled security system and lookup failures set no value, so a
            // container that arrived null gives false.
            return !valueContainer.isNull();
        }
    }
}
