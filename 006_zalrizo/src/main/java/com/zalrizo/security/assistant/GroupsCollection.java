/*
 * Holds the in-memory groups in a map from name to Group, and builds group administration on top
 * of them. Subclasses supply createGroupInstance to make concrete Group objects. Most per-group
 * methods look the name up and, when it is absent, do nothing and return false or an empty result;
 * otherwise they delegate to the Group. Membership queries scan the child lists of the groups.
 * Permission resolution starts from a user's direct groups and walks upward through parent groups,
 * one level per call.
 */
package com.zalrizo.security.assistant;

import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.PermissionUtilityFunctions;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class GroupsCollection {
	/**
	 * A plain HashMap, and nothing in this class locks it. Only the Group methods are
	 * synchronized.
	 */
	protected HashMap groups_=new HashMap();

	/**
	 * loadGroups is overridable and runs here, before the field initializers of any subclass have
	 * run.
	 */
	public GroupsCollection() throws SecurityAssistantException {
		loadGroups();
    }
	
	/**
	 * The check keeps an existing administrators Group object when this is called again, for
	 * example after loading.
	 */
	public void loadGroups()
    throws SecurityAssistantException
    {
        // create administrators group if there is no such group
        if (!groups_.containsKey("administrators")) groups_.put("administrators",createGroupInstance("administrators",new Configurator()));
    }
	
	/**
	 * When the name is taken, the method returns false and the given properties are not applied to
	 * the existing group.
	 */
	public boolean createGroup (String groupName, Configurator properties) 
	throws SecurityAssistantException {
		boolean wasCreated=false;
		if (!groups_.containsKey(groupName)) {
			Group group=createGroupInstance(groupName,properties);
			groups_.put(groupName,group);
			wasCreated=true;
		}
		return wasCreated;
	}

	protected abstract Group createGroupInstance(String groupName, Configurator properties) 
	throws SecurityAssistantException;

	protected abstract Group createGroupInstance(String groupName) 
	throws SecurityAssistantException;
	
	/**
	 * Unlike createGroup, this replaces any Group already stored under the name.
	 */
	public void loadGroup (String groupName) 
	throws SecurityAssistantException {
		Group group=createGroupInstance(groupName);
		groups_.put(groupName,group);
	}
	
	/**
	 * The map entry is removed only after removeStorage returns, so a failing removeStorage leaves
	 * the map as it was. Other groups that list this name as a child are not changed here;
	 * removeChildGroupFromGroups does that.
	 */
	public boolean removeGroup (String groupName) 
	throws SecurityAssistantException {
		boolean wasRemoved=false;
		Group group=(Group)groups_.get(groupName);
		if (group!=null) {
			try {
				group.removeStorage();
				groups_.remove(groupName);
				wasRemoved=true;
			}
			catch (SecurityAssistantException ex) {
				// rolling back changes
				groups_.put(groupName,group);
				throw ex;
			}
		}
		return wasRemoved;
	}

	public boolean setGroupProperties (String groupName, Configurator properties) 
	throws SecurityAssistantException {
		boolean wasSet=false;
		Group group=(Group)groups_.get(groupName);
		if (group!=null) {
			group.setProperties(properties);
			wasSet=true;
		}
		return wasSet;
	}

	public void addGroupProperties (String groupName, Configurator properties) 
	throws SecurityAssistantException {
		Group group=(Group)groups_.get(groupName);
		if (group!=null) group.addProperties(properties);
	}

	/**
	 * An unknown group gives a new empty Configurator, not null.
	 */
	public Configurator getGroupProperties (String groupName) 
	{
		Configurator properties=new Configurator();
		Group group=(Group)groups_.get(groupName);
		if (group!=null) properties=group.getProperties();
		return properties;
	}
	
	public BasePermission[] getGroupPermissions (String groupName) 
	{
        BasePermission[] permissions=new BasePermission[0];
		Group group=(Group)groups_.get(groupName);
		if (group!=null) permissions=group.getPermissions();
        return permissions;
	}

	public void setGroupPermissions (String groupName, BasePermission[] permissions) 
	throws SecurityAssistantException {
		Group group=(Group)groups_.get(groupName);
		if (group!=null) group.setPermissions(permissions);
	}

	public void setGroupPermission (String groupName, BasePermission permission) 
	throws SecurityAssistantException {
		Group group=(Group)groups_.get(groupName);
		if (group!=null) group.setPermission(permission);
	}

	public boolean addGroupPermission (String groupName, BasePermission permission) 
	throws SecurityAssistantException {
		boolean wasAdded=false;
		Group group=(Group)groups_.get(groupName);
		if (group!=null) wasAdded=group.addPermission(permission);
		return wasAdded;
	}

	public boolean removeGroupPermission (String groupName, BasePermission permission) 
	throws SecurityAssistantException {
		boolean wasRemoved=false;
		Group group=(Group)groups_.get(groupName);
		if (group!=null) wasRemoved=group.removePermission(permission);
		return wasRemoved;
	}
	
	/**
	 * Matches the exact runtime class name, so permissions of subclasses are kept. The loop walks
	 * the array fetched once before it starts.
	 */
	public void removeGroupPermissionsByType (String groupName, String permissionClassName) 
	throws SecurityAssistantException {
		BasePermission[] permissions=getGroupPermissions(groupName);
		for (int i=0; i<permissions.length; i++) {
			if (permissions[i].getClass().getName().equals(permissionClassName)) removeGroupPermission(groupName,permissions[i]);
		}
	}

	/**
	 * The order follows HashMap key iteration, which is unspecified.
	 */
	public String[] getGroupNames()
	{
        String[] groupNames=new String[groups_.size()];
        int k=0;
        for (Iterator iter=groups_.keySet().iterator(); iter.hasNext();) groupNames[k++]=(String)iter.next();
        return groupNames;
	}

    public Group getGroup(String groupName)
    {
        return (Group)groups_.get(groupName);
    }

	public void addToGroup (String groupName, String[] childUsers, String[] childGroups) 
	throws SecurityAssistantException {
		Group group=(Group)groups_.get(groupName);
		if (group!=null) group.addChilds(childUsers,childGroups);
	}

	public boolean addUserToGroup (String groupName, String childUser) 
	throws SecurityAssistantException {
		boolean wasAdded=false;
		Group group=(Group)groups_.get(groupName);
		if (group!=null) wasAdded=group.addChildUser(childUser);
		return wasAdded;
	}

	public boolean addGroupToGroup (String groupName, String childGroup) 
	throws SecurityAssistantException {
		boolean wasAdded=false;
		Group group=(Group)groups_.get(groupName);
		if (group!=null) wasAdded=group.addChildGroup(childGroup);
		return wasAdded;
	}

	public boolean removeUserFromGroup (String groupName, String childUser) 
	throws SecurityAssistantException {
		boolean wasRemoved=false;
		Group group=(Group)groups_.get(groupName);
		if (group!=null) wasRemoved=group.removeChildUser(childUser);
		return wasRemoved;
	}

	public boolean removeGroupFromGroup (String groupName, String childGroup) 
	throws SecurityAssistantException {
		boolean wasRemoved=false;
		Group group=(Group)groups_.get(groupName);
		if (group!=null) wasRemoved=group.removeChildGroup(childGroup);
		return wasRemoved;
	}

	public void removeAllFromGroup (String groupName) 
	throws SecurityAssistantException {
		Group group=(Group)groups_.get(groupName);
		if (group!=null) group.removeAllChilds();
	}
	
    public String[] getUsersOfGroup (String groupName) 
	{
		String[] userNames=new String[0];
		Group group=(Group)groups_.get(groupName);
		if (group!=null) userNames=group.getChildUsers();
		return userNames;	
	}

    public String[] getGroupsOfGroup (String groupName) 
	{
		String[] groupNames=new String[0];
		Group group=getGroup(groupName);
		if (group!=null) groupNames=group.getChildGroups();
		return groupNames;	
	}

    /**
     * Reports direct membership only. A user who is listed only in a child group is not reported
     * for its parent group.
     */
    public String[] getGroupsOfUser (String userName) 
	{
        String[] groupNames=getGroupNames();
		ArrayList result=new ArrayList();
        for (int i=0; i<groupNames.length; i++) {
			Group group=getGroup(groupNames[i]);
			if (group!=null) {
				String[] groupUsers=group.getChildUsers();
				if (UtilityFunctions.indexOfInArray(userName,groupUsers)!=-1) result.add(groupNames[i]);
			}
        }
		return (String[])result.toArray(new String[0]);
	}

	/**
	 * Depth-first search: true if the user is a direct child of this group or of any group
	 * reachable through the child-group lists.
	 */
	protected boolean userIsPresentInGroup (String userName, String groupName) 
	{
		Group group=getGroup(groupName);
		if (group==null) return false;
		String[] groupUsers=group.getChildUsers();
		if (UtilityFunctions.indexOfInArray(userName,groupUsers)!=-1) return true;
		String[] childGroups=group.getChildGroups();
		for (int i=0; i<childGroups.length; i++) if (userIsPresentInGroup(userName,childGroups[i])) return true;
		return false;
	}

	/**
	 * Starts from the groups that list the user directly. Permissions stored on the user itself
	 * are not added here.
	 */
	public BasePermission[] getUserPermissions (String userName) 
	{
		HashMap permissionsMap=new HashMap();
        ArrayList touchedGroups=new ArrayList();
		resolvePermissionsRecursively(getGroupsOfUser(userName),permissionsMap,touchedGroups);
		return (BasePermission[])permissionsMap.values().toArray(new BasePermission[0]);    
	}
	
	/**
	 * Starts the upward walk at the named group, so the permissions of its parents, their parents
	 * and so on are included.
	 */
	public BasePermission[] getGroupPermissionsRecursivelyByGroup (String groupName) 
	{
		HashMap permissionsMap=new HashMap();
        ArrayList touchedGroups=new ArrayList();
		resolvePermissionsRecursively(new String[]{groupName},permissionsMap,touchedGroups);
		return (BasePermission[])permissionsMap.values().toArray(new BasePermission[0]);    
	}
	
    // recursively resolve permissions hierarchy in depth
    // affectedPermissionsMap will contain permissions information after resolving all permissions
    protected void resolvePermissionsRecursively (String[] groups, HashMap affectedPermissionsMap, ArrayList touchedGroups) {
        // One call handles one level. It merges the permissions of this level's not-yet-touched
        // groups into permissionMap, passes that into affectedPermissionsMap, and only then
        // recurses into each name's parent groups. So nearer levels reach supplementPermissions
        // first. For example, a user in G1, where G1 is a child of G2: the call for {G1} adds G1,
        // then recurses with {G2}, which adds G2 and recurses with an empty array.
        HashMap permissionMap=null;
        boolean[] recurse=new boolean[groups.length];
		for (int i=0; i<groups.length; i++) {
			Group group=getGroup(groups[i]);
            // An unknown name still gets recurse=true, so the scan for its parents runs.
            // touchedGroups holds Group objects, and a name repeated in one array is handled only
            // at its first position.
            recurse[i]=group==null || !touchedGroups.contains(group);
            if (group!=null && !touchedGroups.contains(group)) {
                if (permissionMap==null) permissionMap=new HashMap();
                BasePermission[] permissions=group.getPermissions();
                PermissionUtilityFunctions.mergePermissions(permissionMap,permissions);
                touchedGroups.add(group);
            }
		}
        // Skipped when every group at this level was unknown or already touched, or had no
        // permissions.
        if (permissionMap!=null && !permissionMap.isEmpty()) {
            BasePermission[] permissions=new BasePermission[permissionMap.size()];
            permissionMap.values().toArray(permissions);
            
            PermissionUtilityFunctions.supplementPermissions(affectedPermissionsMap,permissions);
        }
        
		for (int i=0; i<groups.length; i++) {
            // Recurses only for names not touched before at this level, so cycles end.
            if (recurse[i]) resolvePermissionsRecursively(getParentGroupsOfGroup(groups[i]),affectedPermissionsMap,touchedGroups);
		}
	}

    /**
     * Child names that are not registered give nothing, because getGroup returns null for them.
     * The result order is unspecified.
     */
    public String[] getUsersOfGroupRecursively (String groupName)
    {
        // using HashSet to avoid duplicates
        Set userNames=new HashSet();
        Group group=getGroup(groupName);
        if (group!=null) {
            UtilityFunctions.addAll(userNames,group.getChildUsers());
            String[] childGroups=getGroupsOfGroup(groupName);
            for (int i=0; i<childGroups.length; i++) {
                String[] newUsers=getUsersOfGroupRecursively(childGroups[i]);
                UtilityFunctions.addAll(userNames,newUsers);
            }
        }
        return (String[])userNames.toArray(new String[userNames.size()]);
    }

    /**
     * Collects the direct child groups, then the descendants of each child, joined in a set so a
     * group reachable through several paths appears once.
     */
    public String[] getGroupsOfGroupRecursively (String groupName)
    {
        // using HashSet to avoid duplicates
        Set groupNames=new HashSet();
        Group group=getGroup(groupName);
        if (group!=null) {
            UtilityFunctions.addAll(groupNames,group.getChildGroups());
            String[] childGroups=getGroupsOfGroup(groupName);
            for (int i=0; i<childGroups.length; i++) {
                String[] newGroups=getGroupsOfGroupRecursively(childGroups[i]);
                UtilityFunctions.addAll(groupNames,newGroups);
            }
        }
        return (String[])groupNames.toArray(new String[groupNames.size()]);
    }

	/**
	 * removeChildUser saves each group whose user list is non-empty, even without a change. The
	 * first failed save stops the loop, and groups already saved stay changed.
	 */
	public void removeChildUserFromGroups(String childUser) 
	throws SecurityAssistantException {
		for (Iterator iter=groups_.values().iterator(); iter.hasNext();) {
			Group group=(Group)iter.next();
			group.removeChildUser(childUser);
		}
	}
	
	/**
	 * Only groups that actually list childGroup are saved, because removeChildGroup writes only on
	 * a change. A failure stops the loop with the earlier groups already saved.
	 */
	public void removeChildGroupFromGroups(String childGroup) 
	throws SecurityAssistantException {
		for (Iterator iter=groups_.values().iterator(); iter.hasNext();) {
			Group group=(Group)iter.next();
			group.removeChildGroup(childGroup);
		}
	}
	
	/**
	 * Direct parents only. The break adds each group at most once even if it lists the name twice.
	 */
	public String[] getParentGroupsOfUser (String childUser) {
		ArrayList groupsList=new ArrayList();
		for (Iterator iter=groups_.values().iterator(); iter.hasNext();) {
			Group group=(Group)iter.next();
			String[] usersOfGroup=group.getChildUsers();
			for (int i=0; i<usersOfGroup.length; i++) if (usersOfGroup[i].equals(childUser)) {
				groupsList.add(group.getName());
				break;
			}
		}
		return (String[])groupsList.toArray(new String[0]);
	}
	
	/**
	 * The same scan over child-group lists. resolvePermissionsRecursively uses it to move one
	 * level up.
	 */
	public String[] getParentGroupsOfGroup (String groupName) {
		ArrayList groupsList=new ArrayList();
		for (Iterator iter=groups_.values().iterator(); iter.hasNext();) {
			Group group=(Group)iter.next();
			String[] groupsOfGroup=group.getChildGroups();
			for (int i=0; i<groupsOfGroup.length; i++) if (groupsOfGroup[i].equals(groupName)) {
				groupsList.add(group.getName());
				break;
			}
		}
		return (String[])groupsList.toArray(new String[0]);
	}
	
	/**
	 * Drops every group from memory without touching storage. "administrators" is not recreated
	 * until loadGroups runs again.
	 */
	public void clear() {
		groups_.clear();
	}
}
