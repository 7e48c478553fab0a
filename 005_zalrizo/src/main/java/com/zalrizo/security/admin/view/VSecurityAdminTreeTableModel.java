/*
 * Keeps an in-memory copy of the security administration data (users, groups, who belongs to which
 * group, permissions and per-user and per-group properties) and serves it to a combined tree and
 * table view. setSecurityModel fills the caches from the IAdminAssistant and then subscribes to
 * security events. After that, every tree and table query reads only the cached maps. Tree nodes
 * are built anew on each getChild call from the parent's node type, so getIndexOfChild matches
 * children by their text. Security events come in through onMessage, are replayed on the Swing
 * event thread, reload the affected part of the caches and queue a refresh of the panel.
 * Membership is stored from the member's side: userToGroups and groupToGroups map a user or a
 * group to the groups that contain it, and member lists are found by scanning those maps.
 */
package com.zalrizo.security.admin.view;

import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.IAdminAssistant;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.security.esevents.SecurityAllDataIsChangedEvent;
import com.zalrizo.security.esevents.SecurityGroupDataIsChangedEvent;
import com.zalrizo.security.esevents.SecurityGroupsDataIsChangedEvent;
import com.zalrizo.security.esevents.SecurityPermissionsDataIsChangedEvent;
import com.zalrizo.security.esevents.SecurityUserDataIsChangedEvent;
import com.zalrizo.security.esevents.SecurityUsersDataIsChangedEvent;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IParameterContainer;
import com.zalrizo.security.permissions.ParameterContainer;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.IVTreeAndTableModel;
import com.zalrizo.view.IVTreeAndTableModelListener;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TopicSubscriber;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Acts both as the view's model and as a JMS listener for security events. Most queries read cache
 * maps that stay null until setSecurityModel has run initialize. The refresh methods queue calls
 * on treeAndTablePanel_, so setTreeTablePanel must also be called before events arrive with
 * fireChainge true.
 */
public class VSecurityAdminTreeTableModel implements IVTreeAndTableModel, MessageListener {
	/** Listeners of this model. */
	private ArrayList listeners = null;  
	/** Model which contains allnessesary data. */
	IAdminAssistant securityModel_ = null;
	/** Panel which is refreshed when the model data changes. */
	VSecurityAdminTreeTablePanel treeAndTablePanel_ = null;
	/** Root node of a tree of this model. */
	VSecurityTreeNode rootNode_ = null;
	/** Namse of tree nodes. */
	static final String ROOT_NODE_NAME = "Security";
	static final String GROUPS_NODE_NAME = "Groups";
	static final String USERS_NODE_NAME = "Users";
	static final String PERMISSIONS_NODE_NAME = "Permissions";
	/**
	 * Node names become the text of the created nodes, and getIndexOfChild compares children by
	 * that text, so sibling names must differ for a child to be found at the right index.
	 */
	static final String ALL_APPLICATIONS_NODE_NAME = "All Applications";
	static final String MEMBERS_NODE_NAME = "Members";
	/**
	 * loadUserProperties writes the user name under this key into every loaded user Configurator,
	 * so column 0 of a user row shows the login.
	 */
	private static final String loginPropertyKey = "Login";
	/**
	 * loadGroupProperties writes the group name under this key into every loaded group
	 * Configurator, so column 0 of a group row shows the name.
	 */
	public static final String GROUP_NAME_PROPERTIES_KEY = "Group Name";
	/** Properties keftts. */
	private static final String[] userPropertyKeys = {
		loginPropertyKey, 
		"fullName",
		"contact", 
		"description",
		"initials",
		"company",
		"telephone"
	};	
	/**
	 * The order of these keys is the column order of group rows. getValueAt indexes this array
	 * directly with the column index, so a column index of 5 or more throws
	 * ArrayIndexOutOfBoundsException. userPropertyKeys works the same way for user rows, with 7
	 * entries.
	 */
	private static final String[] groupPropertyKeys = {
		GROUP_NAME_PROPERTIES_KEY, 
		"description",  
		"contact", 
		"company",
		"managedBy"
	};
	
	/**
	 * Used as the message of the IllegalArgumentException that both addTreeAndTableModelListener
	 * and removeTreeAndTableModelListener throw for a null listener.
	 */
	private final String nullListenerMessage = "Null aren't allowed as listener of this mofdel.";
	
	/** Column indexes of table header. */
	private int appNameColumn = 0;
	/**
	 * Columns of permission rows: 0 shows the application name, 1 the permission id and 2 the
	 * permission type. Any other column index leaves the cell as the empty string.
	 */
	private int permissionIdColumn = 1;
	private int permissionTypeColumn = 2;

    /** Topic subscriber. */
    private TopicSubscriber subscriber;
	
	/**
	 * initialize replaces every cache map, so calling this again discards all cached data and
	 * reloads it from the new model. Each call also runs registerSubscriber, which calls
	 * addSecurityListener again.
	 */
	public void setSecurityModel(IAdminAssistant securityModel) {
		securityModel_ = securityModel;
        //* update all fields
        initialize();
        // Register listener
        registerSubscriber();
	}
	
	public IAdminAssistant getSecurityModel() {
		return securityModel_;
	}
	
	/**
	 * Notifies listeners in the order they were added. The list is null when none are registered,
	 * because removeTreeAndTableModelListener drops it once it becomes empty.
	 */
	public void fireTreeStructureChanged() {
		if (null != listeners) 
			for (int i = 0; i < listeners.size(); i++) {
				((IVTreeAndTableModelListener) listeners.get(i)).treeStructureChanged();
			}
	}
	
	/**
	 * Same null-tolerant loop as fireTreeStructureChanged, but calls tableStructureChanged.
	 */
	public void fireTableStructureChanged() {
		if (null != listeners) 
			for (int i = 0; i < listeners.size(); i++) {
				((IVTreeAndTableModelListener) listeners.get(i)).tableStructureChanged();
			}
	}
	
	/*
	 * Node types: 0 root, 1 groups, 2 users, 3 permissions, 4 group, 5 user,
	 * 6 application permission, 7 global permission, 8 application permissions,
	 * 9 all applications permissions, 11 user permissions, 13 group permissions, 14 members.
	 */
	public int getRowCount(TreePath treePath) {
		// The table shows rows for the last node of the path. A collection node gives one row per
		// group, user or permission; a single group, user or permission node gives one row;
		// Members gives none. For example, the path Security, Permissions, All Applications gives
		// as many rows as there are cached permissions whose application name is "*".
		int result = 0;
		if (treePath != null) {
			// The last path component is the selected node. The cast assumes every node in the
			// tree is a VSecurityTreeNode, which holds for every node getRoot and getChild create.
			Object node = treePath.getPathComponent(treePath.getPathCount() - 1);
            GlobalSystem.getUserTicket();
			// The root type is not listed in this switch, so the root node shows no rows and the
			// result stays 0.
			switch (((VSecurityTreeNode) node).getNodeType()) {
            	case VSecurityTreeNode.GROUPS_NODE_TYPE : {
            		result = getGroups().length;
            		break;
            	}
            	case VSecurityTreeNode.USERS_NODE_TYPE : {
            		result = getUsers().length;
            		break;
            	}
            	case VSecurityTreeNode.PERMISSIONS_NODE_TYPE : {
            		result = getAllPermissions().length;
            		break;
            	}
            	case VSecurityTreeNode.GROUP_NODE_TYPE : {
            		result = 1;
            		break;
            	}
            	case VSecurityTreeNode.USER_NODE_TYPE : {
            		result = 1;
            		break;
            	}
            	case VSecurityTreeNode.APP_PERMISSION_NODE_TYPE :
            	case VSecurityTreeNode.GLOBAL_PERMISSION_NODE_TYPE :
            	case VSecurityTreeNode.USER_PERMISSION_NODE_TYPE :
            	case VSecurityTreeNode.GROUP_PERMISSION_NODE_TYPE : {
            		result = 1;
            		break;
            	}
            	case VSecurityTreeNode.APPLICATION_NODE_TYPE : {
            		// An application node's row count is recomputed from permissionsByKey by the
            		// node's name, so it follows the cache at query time rather than the array the
            		// node was built with.
            		result = getAppPermissions(node.toString()).length;
            		break;
            	}
            	case VSecurityTreeNode.ALL_APPLICATIONS_NODE_TYPE : {
            		result = getGlobalPermissions().length;
            		break;
            	}
            	case VSecurityTreeNode.USER_PERMISSIONS_NODE_TYPE :
            	case VSecurityTreeNode.GROUP_PERMISSIONS_NODE_TYPE : {
            		// User and group Permissions nodes count the array they captured when getChild
            		// created them.
            		result = ((VSecurityTreeNode) node).getPermissions().length;
            		break;
            	}
            	case VSecurityTreeNode.MEMBERS_NODE_TYPE : {
            		// Members of a group appear as tree children, not as table rows.
            		result = 0;
            		break;
            	}
			}
		}
		return result;
	}
	
	public int getColumnCount(TreePath treePath) {
		int result = 0;
		if (treePath != null) {
			// The column count is the number of entries in the selected node's field set.
			result = ((VSecurityTreeNode) treePath.getPathComponent(treePath.getPathCount() - 1)).getNodeFieldsSet().length;
		}
		return result;
	}
	
	public String getColumnName(TreePath treePath, int columnIndex) {
		String result = "<empty>";
		if (treePath != null) {
			VSecurityTreeNode node = (VSecurityTreeNode) treePath.getPathComponent(treePath.getPathCount() - 1);
			String[] nodeFieldsSet = node.getNodeFieldsSet();
			// A column index past the last field returns the "<empty>" placeholder instead of
			// failing.
			if (nodeFieldsSet.length > 0 && nodeFieldsSet.length - 1 >=  columnIndex){
				result = nodeFieldsSet[columnIndex].toString();
			}
		}
		return result;
	}
	
	public boolean isCellEditable(TreePath treePath, int rowIndex, int columnIndex) {
		// Every cell is read-only, which is why setValueAt and valueForPathChanged do nothing.
		return false;
	}
	
	
	public Object getValueAt(TreePath treePath, int rowIndex, int columnIndex) {
		// Cells of unmatched node types or columns stay as the empty string.
		String result = "";
		if (treePath != null) {
			Object node = treePath.getPathComponent(treePath.getPathCount() - 1);
			int nodeType = ((VSecurityTreeNode) node).getNodeType();
            GlobalSystem.getUserTicket();
			switch (nodeType) {
	            case VSecurityTreeNode.GROUPS_NODE_TYPE : {
	            	String[] groups = getGroups();
	            	// A row index beyond the current group list, for example after an event shrank
	            	// it, leaves the cell empty.
	            	if (groups != null && groups.length > rowIndex) {
	            		// getGroupProperties returns null for a group that has no properties
	            		// entry, hence the null check.
	            		Configurator configurator = getGroupProperties(groups[rowIndex]);
	            		if (configurator != null) {
		            		// The column index picks the property key. Column 0 reads "Group
		            		// Name", which loadGroupProperties set to the group's own name.
		            		result = configurator.getPropertyStringValue(groupPropertyKeys[columnIndex], "");
	            		}
	            	}
	            	break;
	            }
	            case VSecurityTreeNode.USERS_NODE_TYPE : {
	            	String[] users = getUsers();
	            	if (users != null && users.length > rowIndex) {
	            		// getUserProperties never returns null, because it creates an empty
	            		// Configurator for an unknown user, so this check always passes.
	            		Configurator configurator = getUserProperties(users[rowIndex]);
	            		if (configurator != null) {
		            		result = configurator.getPropertyStringValue(userPropertyKeys[columnIndex], "");
	            		}
	            	}
	            	break;
	            }
	            case VSecurityTreeNode.PERMISSIONS_NODE_TYPE : 
	            case VSecurityTreeNode.ALL_APPLICATIONS_NODE_TYPE : {
	            	BasePermission[] permissions = null;
	            	// All Applications lists only the "*" permissions, while Permissions lists
	            	// every cached permission. Both are rebuilt from permissionsByKey for every
	            	// cell, so row order follows HashMap iteration order. That order stays the
	            	// same between getRowCount and getValueAt as long as the map is not changed in
	            	// between.
	            	if (nodeType == VSecurityTreeNode.ALL_APPLICATIONS_NODE_TYPE) 
	            		permissions = getGlobalPermissions();
	            	else
	            		permissions = getAllPermissions();	
	            	// Unlike the group and user cases, the row index is not range-checked here. An
	            	// index at or past the array length throws ArrayIndexOutOfBoundsException.
	            	if (columnIndex == appNameColumn) 
	            		result = permissions[rowIndex].getAppName();
	            	else if (columnIndex == permissionIdColumn)
	            		result = permissions[rowIndex].getPermissionId();
	            	else if (columnIndex == permissionTypeColumn)
	            		result = VSecurityUtilityFunction.getPermissionType(permissions[rowIndex]);
	            	break;
	            }
	            case VSecurityTreeNode.GROUP_NODE_TYPE : {
	            	// A single group node shows one row with its own properties, looked up by the
	            	// node's text.
	            	Configurator configurator = getGroupProperties(node.toString());
	            	if (configurator != null) {
                		result = configurator.getPropertyStringValue(groupPropertyKeys[columnIndex], "");
	            	}
	            	break;
	            }
	            case VSecurityTreeNode.USER_NODE_TYPE : {
	            	Configurator configurator = getUserProperties(node.toString());
	            	if (configurator != null) {
                		result = configurator.getPropertyStringValue(userPropertyKeys[columnIndex], "");
	            	}
	            	break;
	            }
	            case VSecurityTreeNode.APP_PERMISSION_NODE_TYPE :
	            case VSecurityTreeNode.GLOBAL_PERMISSION_NODE_TYPE :
	            case VSecurityTreeNode.USER_PERMISSION_NODE_TYPE :
	            case VSecurityTreeNode.USER_PERMISSIONS_NODE_TYPE :
	            case VSecurityTreeNode.GROUP_PERMISSION_NODE_TYPE :
	            case VSecurityTreeNode.GROUP_PERMISSIONS_NODE_TYPE : {
	            	// These node types read the permissions array held by the node itself rather
	            	// than the caches.
	            	if (columnIndex == appNameColumn) 
	            		result = ((VSecurityTreeNode) node).getPermissions()[rowIndex].getAppName();
	            	else if (columnIndex == permissionIdColumn)
	            		result = ((VSecurityTreeNode) node).getPermissions()[rowIndex].getPermissionId();
	            	else if (columnIndex == permissionTypeColumn)
	            		result = VSecurityUtilityFunction.getPermissionType(((VSecurityTreeNode) node).getPermissions()[rowIndex]);
	            	break;
	            }
	            case VSecurityTreeNode.APPLICATION_NODE_TYPE : {
            		// Application rows are recomputed from the cache by application name, the same
            		// way getRowCount counts them.
            		BasePermission[] permissions = getAppPermissions(node.toString());
	            	if (columnIndex == appNameColumn) 
	            		result = permissions[rowIndex].getAppName();
	            	else if (columnIndex == permissionIdColumn)
	            		result = permissions[rowIndex].getPermissionId();
	            	else if (columnIndex == permissionTypeColumn)
	            		result = VSecurityUtilityFunction.getPermissionType(permissions[rowIndex]);
	            	break;
	            }
			}
			
		}
		return result;
	}
	
	public void setValueAt(TreePath treePath, Object value, int rowIndex, int columnIndex) {
	}
	
	public Object getRoot() {
			// The root is created once and then reused. Every other node is a new object on each
			// getChild call.
			if (rootNode_ == null) {
				rootNode_ = (new VSecurityTreeNode(ROOT_NODE_NAME, VSecurityTreeNode.ROOT_NODE_TYPE));
			}
		return rootNode_;
	}
	
	public Object getChild(Object node, int index) {
        GlobalSystem.getUserTicket();
		VSecurityTreeNode result = null;
		int nodeType = ((VSecurityTreeNode) node).getNodeType();
		// The root has a fixed child order: 0 Groups, 1 Users, 2 Permissions. This matches the
		// count of 3 in getChildCount.
		if (nodeType == VSecurityTreeNode.ROOT_NODE_TYPE) {
			switch (index) {
				case 0 : {
					result = (new VSecurityTreeNode(GROUPS_NODE_NAME, VSecurityTreeNode.GROUPS_NODE_TYPE));
					break;
				}
				case 1 : {
					result = (new VSecurityTreeNode(USERS_NODE_NAME, VSecurityTreeNode.USERS_NODE_TYPE));
					break;
				}
				case 2 : {
		        	// The Permissions node carries the global "*" permissions, and getChild hands
		        	// them on to its All Applications child at index 0.
		        	BasePermission[] permissions = getAppPermissions( "*" ); // get global
					result = (new VSecurityTreeNode(PERMISSIONS_NODE_NAME, permissions, VSecurityTreeNode.PERMISSIONS_NODE_TYPE));
					break;
				}
			}
		}
		else if (nodeType == VSecurityTreeNode.GROUPS_NODE_TYPE) {
			String[] groups = getGroups();
			// The index must be below getGroups().length. Both this method and getChildCount take
			// the group list in HashMap key order, so positions agree while the map is unchanged.
			String groupName = groups[index];
			result = (new VSecurityTreeNode(groupName, VSecurityTreeNode.GROUP_NODE_TYPE));
		}
		else if (nodeType == VSecurityTreeNode.USERS_NODE_TYPE) {
			String[] users = getUsers();
			String userName = users[index];
			result = (new VSecurityTreeNode(userName, VSecurityTreeNode.USER_NODE_TYPE));
		}
		else if (nodeType == VSecurityTreeNode.PERMISSIONS_NODE_TYPE) {
			// Child 0 is All Applications, and children 1 to n map to appNames[index - 1]. For
			// example, with appNames ["A", "B"] there are 3 children and index 2 gives the node
			// for "B".
			BasePermission[] permissions = ((VSecurityTreeNode) node).getPermissions();
			String[] appNames = getAppNames();
			if (index == 0) {
				result = (new VSecurityTreeNode( ALL_APPLICATIONS_NODE_NAME, permissions, VSecurityTreeNode.ALL_APPLICATIONS_NODE_TYPE ));
			}
			else {
				// With no application names only index 0 has a node. Any other index falls through
				// to the placeholder below.
				if (appNames.length > 0) {
					String appName = appNames[index-1];
			        BasePermission[] permissionsArray = getAppPermissions(appName);
					result = (new VSecurityTreeNode( appName, permissionsArray, VSecurityTreeNode.APPLICATION_NODE_TYPE ));
				}
			}
		}
		else if (nodeType == VSecurityTreeNode.ALL_APPLICATIONS_NODE_TYPE) {			
			// Children of All Applications are single global permissions taken from the node's own
			// array.
			BasePermission permission = ((VSecurityTreeNode) node).getPermissions()[index];
			result = (new VSecurityTreeNode(permission, VSecurityTreeNode.GLOBAL_PERMISSION_NODE_TYPE));
		}
		else if (nodeType == VSecurityTreeNode.USER_NODE_TYPE) {
        	// A user node has exactly one child: a Permissions node holding the user's direct
        	// permissions from the cache. The owner name records which user it belongs to.
        	BasePermission[] permissions = getUserPermissions( node.toString() );
			result = (new VSecurityTreeNode(PERMISSIONS_NODE_NAME, permissions, VSecurityTreeNode.USER_PERMISSIONS_NODE_TYPE));
			result.setOwnerName(node.toString());
		}
		else if (nodeType == VSecurityTreeNode.GROUP_NODE_TYPE) { // "Permissions", "Members"
			if (index == 0) 
				result = (new VSecurityTreeNode(MEMBERS_NODE_NAME, node, VSecurityTreeNode.MEMBERS_NODE_TYPE));
			else if (index == 1) {
		        BasePermission[] permissions = getGroupPermissions( node.toString().toString() );
				result = (new VSecurityTreeNode(PERMISSIONS_NODE_NAME, permissions, VSecurityTreeNode.GROUP_PERMISSIONS_NODE_TYPE));
			}
			// The owner name is set on both children. The Members child needs it to look up who
			// belongs to the group.
			result.setOwnerName(node.toString());
		}
		else if (nodeType == VSecurityTreeNode.MEMBERS_NODE_TYPE) {
			// Members lists the direct child groups first, then the direct users. For example,
			// with 2 child groups and 3 users, index 3 gives users[1] and index 1 gives groups[1].
			String[] groups = getGroupsOfGroup(((VSecurityTreeNode) node).getOwnerName());
			String[] users = getUsersOfGroup(((VSecurityTreeNode) node).getOwnerName());
			if (index < groups.length) {
				result = (new VSecurityTreeNode(groups[index], VSecurityTreeNode.GROUP_NODE_TYPE));
			} 
			else if (index < (groups.length + users.length)) {
				result = (new VSecurityTreeNode(users[index - groups.length], VSecurityTreeNode.USER_NODE_TYPE));
			} 
		}
		else if (nodeType == VSecurityTreeNode.APPLICATION_NODE_TYPE) {
			// Children of an application node are single permissions taken from the array stored
			// on that node.
			result = (new VSecurityTreeNode(((VSecurityTreeNode)node).getPermissions()[index], VSecurityTreeNode.APP_PERMISSION_NODE_TYPE));
		}
		// Any index or node type that built nothing gets a placeholder node, so the tree never
		// receives null.
		if(result == null) {
			result = new VSecurityTreeNode("<Empty node>", VSecurityTreeNode.USER_NODE_TYPE);
		}
		return result;
	}
	
	public int getChildCount(Object node) {
        GlobalSystem.getUserTicket();
		int result = 0;
		// These counts must match the index ranges getChild accepts for each node type.
		int currNode = ((VSecurityTreeNode) node).getNodeType();
		if (currNode == VSecurityTreeNode.ROOT_NODE_TYPE) {
			result = 3;
		}
		else if (currNode == VSecurityTreeNode.GROUPS_NODE_TYPE) {
			result = getGroups().length;
		}
		else if (currNode == VSecurityTreeNode.USERS_NODE_TYPE) {
			result = getUsers().length;
		}
		else if (currNode == VSecurityTreeNode.PERMISSIONS_NODE_TYPE) {
			// The + 1 accounts for the All Applications child at index 0.
			result = getAppNames().length + 1;
		}
		else if (currNode == VSecurityTreeNode.ALL_APPLICATIONS_NODE_TYPE) {
			// Counts the array captured when the node was created, not the current cache.
			result = ((VSecurityTreeNode)node).getPermissions().length; 
		}
		else if (currNode == VSecurityTreeNode.USER_NODE_TYPE) {
			result = 1;
		}
		else if (currNode == VSecurityTreeNode.GROUP_NODE_TYPE) {
			// A group has two children: Members and Permissions.
			result = 2;
		}
		else if (currNode == VSecurityTreeNode.MEMBERS_NODE_TYPE) {
			String[] groups = getGroupsOfGroup(((VSecurityTreeNode) node).getOwnerName());
			String[] users = getUsersOfGroup(((VSecurityTreeNode) node).getOwnerName());
			// Both lookups scan all of userToGroups and groupToGroups, so the cost grows with the
			// number of users and groups.
			result = groups.length + users.length;
		}
		else if (currNode == VSecurityTreeNode.APPLICATION_NODE_TYPE) {
			// Counted from the cache by application name, while getChild takes the children from
			// the node's stored array.
			result = getAppPermissions(node.toString()).length;
		}
		// Types not matched above, such as single permission nodes and user or group Permissions
		// nodes, get 0 children and so become leaves. Their permissions appear only as table rows.
		return result;
	}
	
	public boolean isLeaf(Object node) {
		// Goes through getChildCount, so checking a Members node also runs the full membership
		// scans.
		return getChildCount(node) == 0;
	}
	
	public int getIndexOfChild(Object node, Object child) {
		// Nodes are rebuilt on each call, so the child is found by comparing text, building each
		// child in turn. The first match wins, and a child that is not found yields 0, the same as
		// the first child. For example, under a group node, "Members" gives 0 and "Permissions"
		// gives 1.
		int childCount = this.getChildCount(node);
		int result = 0;
		for (int i = 0; i < childCount; i++) {
			if (this.getChild(node, i).toString().equals(child.toString())) {
				result = i;
				break;
			}
		}
		return result;
	}
	
	public void addTreeAndTableModelListener(IVTreeAndTableModelListener listener) {
		if (null == listener) 
			throw new IllegalArgumentException(nullListenerMessage);
		if (null == listeners) {
			// The list is created lazily on the first registration.
			listeners = new ArrayList();
		}
		listeners.add(listener);
	}
	
	public void removeTreeAndTableModelListener(IVTreeAndTableModelListener listener) {
		if (null == listener) 
			throw new IllegalArgumentException(nullListenerMessage);
		if (null != listeners) {
			listeners.remove(listener);
			// Setting the list back to null when the last listener leaves keeps it in line with
			// the null checks in the fire methods. Removing a listener that was never added leaves
			// the list unchanged.
			if (0 == listeners.size())
				listeners = null;
		}
	}
	
	public void valueForPathChanged(TreePath treePath, Object newValue) {
	}

	/**
	 * The refresh runnables queued by the refresh methods call this panel.
	 */
	public void setTreeTablePanel(VSecurityAdminTreeTablePanel treeTablePanel) {
		treeAndTablePanel_ = treeTablePanel;
		
	}
	/*************************************** 
	 * Model syncronization functions
	 */
	/** HashMap<User, Group[]> */
	private HashMap userToGroups = null;
	/** HashMap<Group, ParentGroup[]> */
	private HashMap groupToGroups = null;
	/**
	 * Distinct application names, excluding "*", in the order they were first seen. This list
	 * drives the children of the Permissions node.
	 */
	private ArrayList appNames = null;
	/**
	 * The key is the application name directly followed by the permission id, with no separator.
	 * Two permissions with the same key replace each other.
	 */
	private HashMap /*<IdentityKey(appName+id), Permission>*/ permissionsByKey = null;
	/**  HashMap<User, Permission[]> */
	private HashMap userPermissions = null;
	/**  HashMap<Group, Permission[]> */
	private HashMap groupPermissions = null;
	/** HashMap<User, Configurator> */
	private HashMap userProperties = null;
	/** HashMap<Group, Configurator> */
	private HashMap groupProperties = null;
	
	/**
	 * Orders objects by getName() when the first argument is a BasePermission and returns 0
	 * otherwise. Its equals returns true for any BasePermission argument.
	 */
	private static class PermissionsComparator implements Comparator {
		
		public int compare(Object o1, Object o2) {
			int result = 0;
			if (o1 instanceof BasePermission) { 
				result = ((BasePermission) o1).getName().compareTo(((BasePermission) o2).getName());
			}
			return result;
		}

		public boolean equals(Object obj) {
			boolean result = false;
			if (obj instanceof BasePermission) { 
				result = true;
			}
			return result;
		}
		
	}	
	
	private void initialize() {
		// Fresh maps discard everything loaded before.
		userToGroups =  new HashMap();
		groupToGroups = new HashMap();
		appNames = new ArrayList();
		permissionsByKey = new HashMap();
		userPermissions =  new HashMap();
		groupPermissions = new HashMap();
		userProperties = new HashMap();
		groupProperties = new HashMap();
		// Users must load before groups, because loadUserMemberships records only users that are
		// already known. Permissions load independently of both.
		loadUsers();
		loadGroups();
		loadPermissions();
	}
	
	/**
	 * Loads user list from the security model.
	 */
	private void loadUsers() {
		// If the user list cannot be fetched, the failure is logged at debug level and the user
		// cache stays empty.
		try {
            UserTicket ticket = GlobalSystem.getUserTicket();
			String[] users = securityModel_.getUsers( ticket );
			// loadUser catches its own failures, so one failing user does not stop the rest from
			// loading.
			for (int i = 0; i < users.length; i++) {
				loadUser(users[i]);
			}
		}
		catch (SecurityAssistantException e) {
			GlobalSystem.getLogFacility().debug().write(e);
		}
	}
	
	private void loadUser(String userName) {
		// createUser makes the userToGroups key exist first, which isUserKnown depends on, and
		// does nothing for an existing user. If loading permissions throws, the properties are
		// skipped but the user stays known.
		try {
			// USER
			createUser(userName);
			// USER PERMISSIONS
			loadUserPermissions(userName);
			// USER PROPERTIES
			loadUserProperties(userName);
		}
		catch (SecurityAssistantException e) {
			GlobalSystem.getLogFacility().debug().write(e);
		}		
	}
	
	/**
	 * Loads group list from the security model.
	 */
	private void loadGroups() {
		try {
            UserTicket ticket = GlobalSystem.getUserTicket();
			String[] groups = securityModel_.getGroups( ticket );
			// Every group key is created in a first pass, so loadGroupMemberships finds member
			// groups through isGroupKnown whatever order the server returns them in.
			for (int i = 0; i < groups.length; i++) {
				createGroup(groups[i]);
			}
			for (int i = 0; i < groups.length; i++) {
				loadGroup(groups[i]);
			}
		} 
		catch (SecurityAssistantException e) {
			GlobalSystem.getLogFacility().debug().write(e);
		}
	}
	
	/**
	 * Loads data about group.
	 */
	private void loadGroup(String groupName) {
		try {
		// GROUP
			createGroup(groupName);
		// GROUP USER MEMBERSHIPS
			loadUserMemberships(groupName);
		// GROUP GROUP MEMBERSHIPS
			loadGroupMemberships(groupName);
		// GROUP PERMISSIONS
			loadGroupPermissions(groupName);
		// GROUP PROPERTIES
			loadGroupProperties(groupName);
		} 
		catch (SecurityAssistantException e) {
			GlobalSystem.getLogFacility().debug().write(e);
		}
	}
	
	private void loadUserMemberships(String groupName) throws SecurityAssistantException {
        UserTicket ticket = GlobalSystem.getUserTicket();
		// Users the model reports for the group but that are not in userToGroups are skipped.
		String[] groupUsers = securityModel_.getUsersOfGroup(ticket, groupName);
		for (int i = 0; i < groupUsers.length; i++) {
			if (isUserKnown(groupUsers[i])) {
				addUserToGroup(groupName, groupUsers[i]);
			}
		}
	}
	
	private void loadGroupMemberships(String groupName) throws SecurityAssistantException {
        UserTicket ticket = GlobalSystem.getUserTicket();
		String[] groupMembers = securityModel_.getGroupsOfGroup(ticket, groupName);
		for (int i = 0; i < groupMembers.length; i++) {
			if (isGroupKnown(groupMembers[i])) {
				// Records groupName as a parent of each known member group.
				addGroupToGroup(groupName, groupMembers[i]);
			}
		}
	}
	
	private void loadPermissions() {
		// appNames is cleared at once, but permissionsByKey is cleared only after the new
		// permissions are built. If the name fetch fails, the array stays empty and the permission
		// cache ends up empty.
		appNames.clear();
		String[] permissionNames = new String[0];
		try {
			permissionNames = securityModel_.getAllPermissionNames( GlobalSystem.getUserTicket() );
		}
		catch (SecurityAssistantException e) {
			GlobalSystem.getLogFacility().error().write(e);
		}
		// An entry stays null when the class lookup or createPermission fails, and the
		// map-building loop below skips it.
		BasePermission[] permissions = new BasePermission[permissionNames.length];
		for (int i = 0; i < permissions.length; i++) {
			String className = null;
			try {
				className = securityModel_.getPermissionClassByName( GlobalSystem.getUserTicket(), permissionNames[i] );
			}
			catch (SecurityAssistantException e) {
				GlobalSystem.getLogFacility().error().write(e);
			}
			// Cсоздаём пермишны по классам
			if (className != null) {
				String appName = BasePermission.parseAppName(permissionNames[i]);
				permissions[i] = createPermission(appName, BasePermission.parsePermissionId(permissionNames[i]), className);
				// "*" is the global application name. It is kept out of appNames so global
				// permissions appear only under All Applications.
				if (!appNames.contains(appName) && !appName.equals("*")) {
					appNames.add(appName);
				}
			}
		}
		permissionsByKey.clear();
		for (int i = 0; i < permissions.length; i++) {
			if (permissions[i] != null) {
				// If two permissions produce the same key, the later one overwrites the earlier.
				permissionsByKey.put(permissions[i].getAppName() + permissions[i].getPermissionId(), permissions[i]);
			}
		}
	}
	
    private void loadPermission(String permissionName, String className) {
        String[] permissionNames = new String[0];
        try {
            permissionNames = securityModel_.getAllPermissionNames( GlobalSystem.getUserTicket() );
        }
        catch (SecurityAssistantException e) {
            GlobalSystem.getLogFacility().error().write(e);
        }
        BasePermission perm = null;
        String appName = null;
        // Cсоздаём пермишны по классам
        if (className != null) {
            appName = BasePermission.parseAppName(permissionName);
            perm = createPermission(appName , BasePermission.parsePermissionId(permissionName), className);
        }
        if (perm != null && !appNames.contains(appName) && !appName.equals("*")) {
            appNames.add(appName);
        }
        if (perm != null) {
            // Adds the permission or replaces the one with the same key, without clearing any
            // other cached permission.
            permissionsByKey.put(perm.getAppName() + perm.getPermissionId(), perm);
        }
    }
	
	private void loadUserPermissions(String userName) throws SecurityAssistantException {
        UserTicket ticket = GlobalSystem.getUserTicket();
		
		// The old entry is removed first so the list is rebuilt from scratch. If the model call
		// then throws, the user is left with no cached permissions.
		userPermissions.remove(userName);
		BasePermission[] permissions = securityModel_.getUserPermissions(ticket, userName);
		if (permissions != null) {
			for (int i = 0; i < permissions.length; i++) {
				// addUserPermission rebuilds the user's array with the added permission each time.
				addUserPermission(userName, permissions[i]);
			}
		}
	}
	
	private void loadGroupPermissions(String groupName) throws SecurityAssistantException {
        UserTicket ticket = GlobalSystem.getUserTicket();
		// Same rebuild-from-scratch rule as loadUserPermissions, applied to the group.
		groupPermissions.remove(groupName);
		BasePermission[] permissions = securityModel_.getGroupPermissions(ticket, groupName);
		if (permissions != null) {
			for (int i = 0; i < permissions.length; i++) {
				addGroupPermission(groupName, permissions[i]);
			}
		}
	}
	
	private void loadUserProperties(String userName) throws SecurityAssistantException {
        UserTicket ticket = GlobalSystem.getUserTicket();
		Configurator props = securityModel_.getUserProperties(ticket, userName);
		if (props != null) {
			// Overwrites any Login value from the model with the user name, so the login column
			// always matches the cache key.
			props.setPropertyValue(VSecurityAdminTreeTableModel.loginPropertyKey, userName);
			setUserProperties(userName, props);
		}
	}
	
	private void loadGroupProperties(String groupName) throws SecurityAssistantException {
        UserTicket ticket = GlobalSystem.getUserTicket();
		Configurator props = securityModel_.getGroupProperties(ticket, groupName);
		if (props != null) {
			// Overwrites any Group Name value from the model with the group name used as the cache
			// key.
			props.setPropertyValue(VSecurityAdminTreeTableModel.GROUP_NAME_PROPERTIES_KEY, groupName);
			setGroupProperties(groupName, props);
		}
	}
		
	private boolean isUserKnown(String userName) {
		// A user counts as known as soon as its key exists, even when its group list is null.
		return userToGroups.containsKey(userName);
	}
	
	private boolean isGroupKnown(String groupName) {
		return groupToGroups.containsKey(groupName);
	}
	
	/**
	 * Copies every cached permission into a new array in map iteration order. The result holds the
	 * same elements as getAllPermissions.
	 */
	public BasePermission[] getPermissions(UserTicket ticket) {
		ArrayList permissionsList = new ArrayList();
		Set keys = permissionsByKey.entrySet();
		for (Iterator iter = keys.iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			permissionsList.add(entry.getValue());
		}
		return (BasePermission[]) permissionsList.toArray(new BasePermission[permissionsList.size()]);
	}
	
	public BasePermission[] getUserPermissions(String userName) {
		// Never returns null: an unknown user gets an empty array.
		BasePermission[] result = (BasePermission[]) userPermissions.get(userName);
		if (result == null) {
			result = new BasePermission[0];
		}
		return result;
	}
	
	public boolean setUserPermissions(String userName, BasePermission[] permissions) {
		// Stores the given array reference as the user's entry and always reports true.
		userPermissions.put(userName, permissions);
		return true;
	}
	
	public boolean addUserPermission(String userName, BasePermission permission) {
		BasePermission[] permissions  = (BasePermission[]) userPermissions.get(userName);
		if (permissions == null) {
			permissions = new BasePermission[0];
		}
		// Builds a new array from the old one plus the added permission and replaces the map entry
		// with it.
		BasePermission[] newPermissions = UtilityFunctions.uniteArrays(permissions, new BasePermission[] {permission} );
		userPermissions.put(userName, newPermissions);
		return true;
	}
	
	public boolean removeUserPermission(String userName, String appName, String permissionId) {
		BasePermission[] permissions  = (BasePermission[]) userPermissions.get(userName);
		if (permissions != null) {
			ArrayList permissionList = new ArrayList();
			for (int i = 0; i < permissions.length; i++) {
				// Keeps each permission whose application name or id differs, so every entry
				// matching both is dropped.
				if (!permissions[i].getAppName().equals(appName) || !permissions[i].getPermissionId().equals(permissionId)) {
					permissionList.add(permissions[i]);
				}
			}
			BasePermission[] newPermissions = (BasePermission[]) permissionList.toArray(new BasePermission[permissionList.size()]);
			// The entry is replaced even when nothing matched. A user without an entry is left
			// untouched.
			userPermissions.put(userName, newPermissions);
		}
		return true;
	}
	
	public BasePermission[] getGroupPermissions(String groupName) {
		BasePermission[] result = (BasePermission[]) groupPermissions.get(groupName);
		if (result == null) {
			result = new BasePermission[0];
		}
		return result;		
	}
	
	public boolean setGroupPermissions(String groupName, BasePermission[] permissions) {
		groupPermissions.put(groupName, permissions);
		return true;		
	}
	
	public boolean addGroupPermission(String groupName, BasePermission permission) {
		BasePermission[] permissions  = (BasePermission[]) groupPermissions.get(groupName);
		if (permissions == null) {
			permissions = new BasePermission[0];
		}
		BasePermission[] newPermissions = UtilityFunctions.uniteArrays(permissions, new BasePermission[] {permission} );
		groupPermissions.put(groupName, newPermissions);
		return true;
	}
		
	public boolean removeGroupPermission(String groupName, String appName, String permissionId) {
		BasePermission[] permissions  = (BasePermission[]) groupPermissions.get(groupName);
		if (permissions != null) {
			ArrayList permissionList = new ArrayList();
			for (int i = 0; i < permissions.length; i++) {
				if (!permissions[i].getAppName().equals(appName) || !permissions[i].getPermissionId().equals(permissionId)) {
					permissionList.add(permissions[i]);
				}
			}
			BasePermission[] newPermissions = (BasePermission[]) permissionList.toArray(new BasePermission[permissionList.size()]);
			groupPermissions.put(groupName, newPermissions);
		}
		return true;
	}
	
	public BasePermission[] getGroupPermissionsByUser(String userName, String groupName) {
			return null;
	}
	
	public boolean removePermission(String appName, String permissionId) {
		// Removes the permission from the master map first, then from every user's and group's
		// list. The application name is dropped once none of its permissions remain. For example,
		// removing the last permission of application "X" removes "X" from appNames, and the
		// Permissions node loses that child.
		permissionsByKey.remove(appName + permissionId);
		String[] userNames = getUsers();
		for (int i = 0; i < userNames.length; i++) {
			removeUserPermission(userNames[i], appName, permissionId);
		}
		String[] groupNames = getGroups();
		for (int i = 0; i < groupNames.length; i++) {
			removeGroupPermission(groupNames[i], appName, permissionId);
		}
		if (!appName.equals("*") && getAppPermissions(appName).length == 0) {
			appNames.remove(appName);
		}
		return true;
	}
	
	private void clearPermissions() {
		// Empties the master permission map and the application list together.
		permissionsByKey.clear();
		appNames.clear();
	}

	public BasePermission[] getAllPermissions() {
        return (BasePermission[]) permissionsByKey.values().toArray(new BasePermission[0]);
	}
	
    public BasePermission[] getAppPermissions(String appName) { //"*" -- for global
		// A linear scan of every cached permission, matching the application name exactly. Passing
		// "*" returns the global permissions.
		ArrayList result = new ArrayList();
		Iterator iterator = permissionsByKey.keySet().iterator();
		while (iterator.hasNext()) {
			Object key = iterator.next();
			BasePermission permission = (BasePermission) permissionsByKey.get(key);
			if (permission.getAppName().equals(appName)) {
				result.add(permission);
			}
		}
		return (BasePermission[]) result.toArray(new BasePermission[result.size()]);
    }

    public BasePermission[] getGlobalPermissions() {
        return ( getAppPermissions( "*" ) );
    }
	
	public String[] getAppNames() {
		return (String[]) appNames.toArray(new String[appNames.size()]);
	}

	public boolean createGroup(String groupName) {
		boolean result = false;
		// An existing group is left untouched and the method returns false. A new group starts
		// with no parents (a null value) and an empty Configurator.
		if (!groupToGroups.containsKey(groupName)) {
			groupToGroups.put(groupName, null);
			groupProperties.put(groupName, new Configurator());
			result = true;
		}
		return result;
	}
	
	public boolean renameGroup(String groupName1, String groupName2) {
			return true;
	}
	
	public boolean removeGroup(String groupName) {
		// The group is first removed from every user's and group's parent list, then its own
		// entries are dropped.
		removeGroupMemberships(groupName);
		groupToGroups.remove(groupName);
		groupPermissions.remove(groupName);
		groupProperties.remove(groupName);
		return true;
	}
	
	private void removeGroupMemberships(String groupName) {
		// Removes the group from every user's and group's parent list.
		String[] userNames = getUsers();
		for (int i = 0; i < userNames.length; i++) {
			removeUserFromGroup(groupName, userNames[i]);			
		}
		String[] groupNames = getGroups();
		for (int i = 0; i < groupNames.length; i++) {
			removeGroupFromGroup(groupName, groupNames[i]);
		}
	}
			
	private void clearGroups() {
		// Removing each group already strips it from users, and resetting every user's list to
		// null afterwards also clears any remaining group names.
		String[] groupNames = getGroups();
		for (int i = 0; i < groupNames.length; i++) {
			removeGroup(groupNames[i]);
		}
		// remove group-user membership records
		String[] userNames = getUsers();
		for (int i = 0; i < userNames.length; i++) {
			// The key is kept with a null value, so the user stays known for the membership reload
			// that follows.
			userToGroups.put(userNames[i], null);
		}
	}
	
	public boolean createUser(String userName) {
		boolean result = false;
		// An existing user is left untouched and the method returns false.
		if (!userToGroups.containsKey(userName)) {
			userToGroups.put(userName, null);
			userProperties.put(userName, new Configurator());
			result = true;
		}
		return result;
	}
	
	public boolean removeUser(String userName) {
		// Users' memberships live only in their own userToGroups entry, so removing the key also
		// drops the user from every group.
		userToGroups.remove(userName);
		userProperties.remove(userName);
		userPermissions.remove(userName);
		return true;
	}

	private void clearUsers() {
		String[] userNames = getUsers();
		for (int i = 0; i < userNames.length; i++) {
			removeUser(userNames[i]);
		}
	}	
	
	public boolean addToGroup(String groupName, String[] users, String[] groups) {
		// Adds each listed user and each listed group as members of groupName, then always returns
		// true.
		for (int i = 0; i < users.length; i++) {
			addUserToGroup(groupName, users[i]);
		}
		for (int i = 0; i < groups.length; i++) {
			addGroupToGroup(groupName, groups[i]);
		}
		return true;
	}
	
	public boolean addUserToGroup(String groupName, String userName) {
		String[] userGroups = (String[]) userToGroups.get(userName);
		if (userGroups == null) {
			userGroups = new String[0];
		}
		// Adds groupName to the user's parent list, starting from an empty array when the user has
		// none.
		userToGroups.put(userName, UtilityFunctions.uniteArrays(userGroups, new String[] {groupName}));
		return true;		
	}
	
	public boolean addGroupToGroup(String groupName, String groupMember) {
		String[] groupGroups = (String[]) groupToGroups.get(groupMember);
		if (groupGroups == null) {
			groupGroups = new String[0];
		}
		// The member group's entry, not the parent's, gains groupName as a parent.
		groupToGroups.put(groupMember, UtilityFunctions.uniteArrays(groupGroups, new String[] {groupName}));
		return true;		
	}
		
	public boolean removeUserFromGroup(String groupName, String userName) {
		String[] userGroups = (String[]) userToGroups.get(userName);
		if (userGroups == null) {
			userGroups = new String[0];
		}	
		// Only when groupName is present is the array rebuilt one element shorter without it. For
		// example, ["A", "B", "C"] with "B" removed becomes ["A", "C"].
		boolean flag = false;
	 	for (int i = 0; i < userGroups.length; i++) {
	 		if (userGroups[i].equals(groupName)) {
	 			flag = true;
	 		}
	 	}
		if (userGroups.length > 0 && flag) {
			String[] newGroups = new String[userGroups.length - 1];
			int k = 0;
			for (int i = 0; i < userGroups.length; i++) {
				if (!userGroups[i].equals(groupName)) {
					newGroups[k] = userGroups[i];
					k++;
				}
			}
			userToGroups.put(userName, newGroups);
		}
		return true;
	}

    public boolean removeGroupFromGroup(String groupName, String groupMember) {
        String[] groupGroups = (String[]) groupToGroups.get(groupMember);
        if (groupGroups == null) {
            groupGroups = new String[0];
        }	
        boolean flag = false;
        for (int i = 0; i < groupGroups.length; i++) {
            if (groupGroups[i].equals(groupName)) {
                flag = true;
            }
        }
        // Same rebuild as removeUserFromGroup, applied to the member group's parent list.
        if (groupGroups.length > 0 && flag) {
            String[] newGroups = new String[groupGroups.length - 1];
            int k = 0;
            for (int i = 0; i < groupGroups.length; i++) {
                if (!groupGroups[i].equals(groupName)) {
                    newGroups[k] = groupGroups[i];
                    k++;
                }
            }
            groupToGroups.put(groupMember, newGroups);
        }
        return true;
    }
	
	public String[] getUsersOfGroup(String groupName) {
		// Scans every user's parent list and collects the direct members only. Users without
		// groups or with null entries are skipped.
		ArrayList result = new ArrayList();
		Set keys = userToGroups.entrySet();
		for (Iterator iter = keys.iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			String userName = (String) entry.getKey();
			String[] groups = (String[]) entry.getValue();
			if (groups != null) {
				for (int i = 0; i < groups.length; i++) {
					if (groups[i] != null && groups[i].equals( groupName )) {
						result.add(userName);
						break;
					}
				}
			}
		}
		return (String[]) result.toArray(new String[result.size()]);
	}
	
	public String[] getGroupsOfGroup(String groupName) {
		// Collects the groups that list groupName directly as a parent, that is, its direct child
		// groups.
		ArrayList result = new ArrayList();
		Set keys = groupToGroups.entrySet();
		for (Iterator iter = keys.iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			String groupName1 = (String) entry.getKey();
			String[] groups = (String[]) entry.getValue();
			if (groups != null) {
				for (int i = 0; i < groups.length; i++) {
					if (groups[i].equals( groupName )) {
						result.add(groupName1);
						break;
					}
				}
			}
		}
		return (String[]) result.toArray(new String[result.size()]);
	}
	
	public void getParentGroups(String groupName, ArrayList result) {
		// Appends parents depth-first, following each parent's own parents in turn. A group
		// reachable by two paths is added twice. The parent links must not form a cycle, or the
		// recursion never ends.
		String[] parents = (String[]) groupToGroups.get(groupName);
		if (parents != null) {
			for (int i = 0; i < parents.length; i++) {
					result.add(parents[i]);
					getParentGroups(parents[i], result);
			}
		}
	}
		
	public String[] getUsers() {
		// Order follows HashMap key order, which getChild and getChildCount rely on matching
		// between calls.
		return (String[]) userToGroups.keySet().toArray(new String[0]);
	}

	public String[] getGroups() {
		return (String[]) groupToGroups.keySet().toArray(new String[0]);
	}
	
	public boolean setUserProperties(String userName, Configurator props) {
		userProperties.put(userName, props);
		return true;
	}
	
	public Configurator getUserProperties(String userName) {
		// An unknown user gets a fresh empty Configurator that is not stored.
		Configurator result = (Configurator) userProperties.get(userName);
		if (result == null) {
			result = new Configurator();
		}
		return result;
	}
	
	public boolean setGroupProperties(String groupName, Configurator props) {
		groupProperties.put(groupName, props);
		return true;
	}
	
	public Configurator getGroupProperties(String groupName) {
		// Returns null for a group without an entry, unlike getUserProperties.
		return (Configurator) groupProperties.get(groupName);		
	}
	
	/**
	 * Makes subscription on security events for catching notifications about changes.
	 */
	protected void registerSubscriber() {
        // Registers with the SecuritySystem singleton; events then arrive through onMessage.
        SecuritySystem.getInstance().addSecurityListener(this);
	}
	
    /** @see javax.jms.MessageListener */
    public synchronized void onMessage(final Message jmsMessage) {
    	// Events are applied on the event dispatch thread, so only one event updates the caches at
    	// a time and the view never reads them mid-update. Messages of any other type are ignored.
    	SwingUtilities.invokeLater(new Runnable() {
    		public void run() {
    	// Each refresh method below is called with fireChainge true, so it queues a second
    	// runnable that updates the panel after this one returns.
    	if (jmsMessage instanceof SecurityGroupDataIsChangedEvent) {
    		SecurityGroupDataIsChangedEvent event = (SecurityGroupDataIsChangedEvent) jmsMessage;
    		refreshGroup(event, true);
    	}
    	else if (jmsMessage instanceof SecurityGroupsDataIsChangedEvent) {
    		SecurityGroupsDataIsChangedEvent event = (SecurityGroupsDataIsChangedEvent) jmsMessage;
    		refreshGroups(true);
    	}
    	else if (jmsMessage instanceof SecurityUserDataIsChangedEvent) {
    		SecurityUserDataIsChangedEvent event = (SecurityUserDataIsChangedEvent) jmsMessage;
    		// The event's type decides which part of the user's data refreshUser reloads.
    		refreshUser(event.getName(), event.getType(), true);
    	}
    	else if (jmsMessage instanceof SecurityUsersDataIsChangedEvent) {
    		SecurityUsersDataIsChangedEvent event = (SecurityUsersDataIsChangedEvent) jmsMessage;
    		refreshUsers(true);
    	}
    	else if (jmsMessage instanceof SecurityPermissionsDataIsChangedEvent) {
    		SecurityPermissionsDataIsChangedEvent event = (SecurityPermissionsDataIsChangedEvent) jmsMessage;
    		// The event carries parallel arrays of permission names and class names, matched by
    		// index.
    		refreshPermissions(event.getPermissions(), event.getClassNames(), event.getType(), true);
    	}
    	else if (jmsMessage instanceof SecurityAllDataIsChangedEvent) {
    		SecurityAllDataIsChangedEvent event = (SecurityAllDataIsChangedEvent) jmsMessage;
    		refreshAll(true);
    	}
    		}
    	});
	}
        
    /**
     * The event type picks the work: -1 drops the user from the cache; 3 reloads only the
     * properties and updates the table; 4, 5 and 6 reload the permissions; any other value reloads
     * the whole user. A failure from the model is logged at debug level and no view update is
     * queued.
     */
    public void refreshUser(final String userName, int eventType, boolean fireChainge) {
    	try {
	    	switch (eventType) {
            	case -1 : {
        			removeUser(userName);
            		if (fireChainge) {
            			SwingUtilities.invokeLater( new Runnable() {
            				public void run() {
            					// After a removal the panel is updated with an empty string as the
            					// second argument.
            					treeAndTablePanel_.updateTreeAndTable(true, "", 0);
            				}
            			});
            		}
            		break;
            	}
            	case 3 : {
            		// The properties entry is replaced only when the model returns a non-null
            		// Configurator.
            		loadUserProperties(userName);
            		if (fireChainge) {
            			SwingUtilities.invokeLater( new Runnable() {
            				public void run() {
            					treeAndTablePanel_.updateTable();
            				}
            			});
            		}		
            		break;
            	}
            	case 4 : 
            	case 5 :
            	case 6 : {
            		loadUserPermissions(userName);
            		if (fireChainge) {
            			SwingUtilities.invokeLater(new Runnable() {
            				public void run() {
            					treeAndTablePanel_.updateTreeAndTable(true, null, 0);
            				}
            			});
            		}		
            		break;
            	}
            	default : {
            		// loadUser catches its own exceptions, so the catch below handles only the
            		// property and permission cases.
            		loadUser(userName);
            		if (fireChainge) {
            			SwingUtilities.invokeLater( new Runnable() {
            				public void run() {
          					// The user name is passed as the second argument of the panel update.
          					treeAndTablePanel_.updateTreeAndTable(true, userName, 0);	
            				}
            			});
            		}
            		break;
            	}
			}
    	} 
		catch (SecurityAssistantException e) {
			GlobalSystem.getLogFacility().debug().write(e);
		}
    }

    public void refreshUsers(boolean fireChainge) {
    	// Clearing the users also drops every user-to-group record. loadUsers must run before the
    	// membership reload, because loadUserMemberships skips users that are not known yet.
    	clearUsers();
        loadUsers();
        String[] groupNames = getGroups();
        for (int i = 0; i < groupNames.length; i++) {
            try {
                // A failure for one group is logged and the remaining groups still load.
                loadUserMemberships(groupNames[i]);
            }
            catch (SecurityAssistantException e) {
                GlobalSystem.getLogFacility().debug().write(e);
            }
        }
		if (fireChainge) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					treeAndTablePanel_.updateTreeAndTable(true, null, 0);
				}
			});
		}		
    }

	public void refreshGroup(SecurityGroupDataIsChangedEvent event, boolean fireChainge) {
		// The event's name, member lists and type are read once up front.
		final String groupName =event.getName();
		String[] users = event.getUsers();
		String[] groups = event.getGroups();
		int eventType = event.getType();
		try {
	    	switch (eventType) {
        		case -1 : {
        			// Removal strips the group from all parent lists and drops its properties and
        			// permissions.
        			removeGroup(groupName); 
                	if (fireChainge) {
                		SwingUtilities.invokeLater( new Runnable() {
                			public void run() {
                				treeAndTablePanel_.updateTreeAndTable(true, "", 0);
                			}
                		});
                	}		
                	break;
        		}
            	case 3 : {
            		// The group is stripped from every member's parent list, then loadGroup
            		// re-adds the members reported by the model. createGroup does nothing here
            		// because the group still exists, so the group's own parents are kept.
            		removeGroupMemberships(groupName);
            		loadGroup(groupName);
                	if (fireChainge) {
                		SwingUtilities.invokeLater( new Runnable() {
                			public void run() {
                					treeAndTablePanel_.updateTreeAndTable(true, groupName, 0);
                			}
                		});
                	}		
                	break;
            	}
	    		case 4 :
	        	case 5 : 
	        	case 6 : {
		            // Only the group's permissions are reloaded; memberships and properties stay
		            // as they are.
		            loadGroupPermissions(groupName);
                	if (fireChainge) {
                		SwingUtilities.invokeLater( new Runnable() {
                			public void run() {
                					treeAndTablePanel_.updateTreeAndTable(true, null, 0);
                			}
                		});
                	}		
                	break;
	        	}
	        	case 7 : {
	        		// The listed users and groups are added as members from the event alone,
	        		// without asking the model.
	        		if (users != null) {
		    	  		for (int i = 0; i < users.length; i++) {
		    	  			addUserToGroup(groupName, users[i]);
		    	  		}
	        		}
	        		if (groups != null) {
		    	  		for (int i = 0; i < groups.length; i++) {
		    	  			addGroupToGroup(groupName, groups[i]);
		    	  		}
	        		}
                	if (fireChainge) {
                		SwingUtilities.invokeLater( new Runnable() {
                			public void run() {
                				treeAndTablePanel_.updateTreeAndTable(true, null, 0);
                			}
                		});
                	}		
                	break;
	        	}
	        	case 8 : {
	        		// The listed users and groups are removed as members from the event alone,
	        		// without asking the model.
	        		if (users != null) {
		    	  		for (int i = 0; i < users.length; i++) {
		    	  			removeUserFromGroup(groupName, users[i]);
		    	  		}
	        		}
	        		if (groups != null) {
		    	  		for (int i = 0; i < groups.length; i++) {
		    	  			removeGroupFromGroup(groupName, groups[i]);
		    	  		}
	        		}
                	if (fireChainge) {
                		SwingUtilities.invokeLater( new Runnable() {
                			public void run() {
                				treeAndTablePanel_.updateTreeAndTable(true, null, 0);
                			}
                		});
                	}		
                	break;
	        	}
	        	case 9 : {
                	// Removes the group the same way as type -1, but passes null rather than an
                	// empty string to the panel.
                	removeGroup(groupName); 
                	if (fireChainge) {
                		SwingUtilities.invokeLater( new Runnable() {
                			public void run() {
                					treeAndTablePanel_.updateTreeAndTable(true, null, 0);
                			}
                		});
                	}		
                	break;
	        	}
	        	default : {
               		// The group's parents are saved before removeGroup discards them, because
               		// loadGroup fetches only the group's own members. For example, a group G
               		// inside P has parents ["P"]; after the remove and reload G has no parents,
               		// and the loop restores ["P"].
               		String[] parents = (String[]) groupToGroups.get(groupName);
               		removeGroup(groupName); 	
            		loadGroup(groupName);
            		if (parents != null) {
            			for (int i = 0; i < parents.length; i++) {
            				addGroupToGroup(parents[i], groupName);
            			}
            		}
                	if (fireChainge) {
                		SwingUtilities.invokeLater( new Runnable() {
                			public void run() {
                					treeAndTablePanel_.updateTreeAndTable(true, groupName, 0);
                			}
                		});
                	}		
                	break;
                	
	        	}
	    	}
		} 
		catch (SecurityAssistantException e) {
			GlobalSystem.getLogFacility().debug().write(e);
		}	
	}

	public void refreshGroups(boolean fireChainge) {
		// Users stay known, but all memberships are reset and then rebuilt while the groups
		// reload.
		clearGroups();
        loadGroups();
		if (fireChainge) {
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					treeAndTablePanel_.updateTreeAndTable(true, null, 0);
				}
			});
		}		
	}
	
	/**
	 * Handles a permissions change event.
	 * @param permissionNames
	 * @param eventCode
	 * @param fireChainge fire signal to refresh view.
	 */
	public void refreshPermissions(final String[] permissionNames, String[] classNames, final int eventCode, boolean fireChainge) {
		// Each name is handled by itself: -1 removes it, and any other code loads it with the
		// class name at the same index, so classNames must be at least as long as permissionNames.
		// Null names with code -1 reload every permission; with any other code, nothing happens.
		if (permissionNames != null) {
			for (int i = 0; i < permissionNames.length; i++) {
				switch (eventCode) {
	        		case -1 : {
                   		// The permission name is split into its application name and permission
                   		// id.
                   		removePermission(BasePermission.parseAppName(permissionNames[i]), BasePermission.parsePermissionId(permissionNames[i]));
                   		break;
              		}
					default : {
						loadPermission(permissionNames[i], classNames[i]);
						break;
					}
				}
			}
    		if (fireChainge) {
    			SwingUtilities.invokeLater( new Runnable() {
    				public void run() {
    						treeAndTablePanel_.updateTreeAndTable(true,
                                   eventCode == -1 ? "" : BasePermission.parsePermissionId(permissionNames[0]), 1);
    				}
    			});
    		}		
		}
		else if (eventCode == -1) {
			refreshAllPermissions(fireChainge);
		}
	}
	
	public void refreshAllPermissions(boolean fireChainge) {
		// Only the master permission map and the application list are rebuilt. User and group
		// permission arrays are not reloaded here.
		loadPermissions();
		if (fireChainge) {
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					treeAndTablePanel_.updateTreeAndTable(true, null, 1);
				}
			});
		}		
	}
	
	public void refreshAll(boolean fireChainge) {
		// Each step is called with false so that only one panel update is queued, at the end.
		// refreshGroups runs last and clears the memberships that refreshUsers just reloaded, then
		// rebuilds them while it loads the groups.
		refreshAllPermissions(false);
		refreshUsers(false);
		refreshGroups(false);
		if (fireChainge) {
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					treeAndTablePanel_.updateTreeAndTable(true, null, 0);
				}
			});
		}		
	}
		
	private BasePermission createPermission(String appName, String permissionId, String className) {
		BasePermission result = null;
		try {
			// The class must be a BasePermission with a public constructor taking (String, String,
			// IParameterContainer). Any failure here, whether the class is missing, the
			// constructor is missing, the constructor throws or the cast fails, is logged at error
			// level and gives null, which callers skip.
			Class cls = Class.forName(className);
			Object[] constrArg = new Object[3];
			constrArg[0] = appName;
			constrArg[1] = permissionId;
			// Each permission is built with its own new ParameterContainer.
			constrArg[2] = new ParameterContainer();
			Constructor constr = cls.getConstructor(new Class[] {String.class, String.class, IParameterContainer.class});
			result = (BasePermission) constr.newInstance(constrArg);
		}
		catch (Exception e) {
			GlobalSystem.getLogFacility().error().write(e);
		}
		return result;
	}
}
