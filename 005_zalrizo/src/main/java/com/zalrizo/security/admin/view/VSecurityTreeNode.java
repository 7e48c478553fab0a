package com.zalrizo.security.admin.view;

import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.util.GlobalSystem;

import java.util.ArrayList;

/**
 * Security Tree Node.
 * 
 */
public class VSecurityTreeNode {
	// The node type constants
	/** Root node type */
	public static final int ROOT_NODE_TYPE = 0;
	/** Groups node type */
	public static final int GROUPS_NODE_TYPE = 1;
	/** Users node type */
	public static final int USERS_NODE_TYPE = 2;
	/** Permissions node type */
	public static final int PERMISSIONS_NODE_TYPE = 3;
	/** Group node type */
	public static final int GROUP_NODE_TYPE = 4;
	/** User node type */
	public static final int USER_NODE_TYPE = 5;
	/** Application permission node type */
	public static final int APP_PERMISSION_NODE_TYPE = 6;
	/** Global permission node type */
	public static final int GLOBAL_PERMISSION_NODE_TYPE = 7;
	/** Application node type */
	public static final int APPLICATION_NODE_TYPE = 8;
	/** All Applications node type */
	public static final int ALL_APPLICATIONS_NODE_TYPE = 9;
	/** User permission node type */
	public static final int USER_PERMISSION_NODE_TYPE = 10;
	/** User permissions node type */
	public static final int USER_PERMISSIONS_NODE_TYPE = 11;
	/** Group permission node type */
	public static final int GROUP_PERMISSION_NODE_TYPE = 12;
	/** Group permissions node type */
	public static final int GROUP_PERMISSIONS_NODE_TYPE = 13;
	/** Members node type */
	public static final int MEMBERS_NODE_TYPE = 14;

	private static final String LOGIN_LABEL = "Login";

	private static final String FULL_NAME_LABEL = "Full Name";

	private static final String CONTACT_LABEL = "Contact";

	private static final String INITIALS_LABEL = "Initials";

	private static final String DESCRIPTION_LABEL = "Description";

	private static final String TELEPHONE_LABEL = "Telephone";

	private static final String GROUP_NAME_LABEL = "Group Name";

	private static final String MANAGED_BY_LABEL = "Managed by";

	private static final String APPLICATION_NAME_LABEL = "Application Name";

	private static final String PERMISSION_ID_LABEL = "Permission ID";

	private static final String PERMISSION_TYPE_LABEL = "Permission Type";

	private static final String IMPLEMENTATION_CLASS_LABEL = "Implementation Class";

	private static final String PARAMETERS_LABEL = "Parameters";

	/**
	 * User fields set.
	 */
	public static final String[] USER_FIELDS = new String[] { LOGIN_LABEL,
			FULL_NAME_LABEL, CONTACT_LABEL, DESCRIPTION_LABEL };

	/**
	 * Group fields set.
	 */
	public static final String[] GROUP_FIELDS = new String[] { GROUP_NAME_LABEL, DESCRIPTION_LABEL, CONTACT_LABEL};

	/**
	 * Permission fields set.
	 */
	public static final String[] PERMISSION_FIELDS = new String[] {
			APPLICATION_NAME_LABEL, PERMISSION_ID_LABEL, PERMISSION_TYPE_LABEL };

	private String nodeName;
	private int nodeType;
	private Object data = null;
	private BasePermission permission = null;
	private BasePermission[] permissions = null;
	private String ownerName = null;
	private ArrayList children = null;

	/**
	 * Create new tree node with specified name and type.
	 * 
	 * @param name
	 *            node name.
	 * @param type
	 *            node type.
	 */
	public VSecurityTreeNode(String name, int type) {
		nodeName = name;
		nodeType = type;
		// Every other constructor chains here, so each node starts with an empty children list.
		children = new ArrayList();
	}

	/**
	 * Create new tree node with specified permission and type.
	 * 
	 * @param permission
	 *            permission.
	 * @param type
	 *            node type.
	 */
	public VSecurityTreeNode(BasePermission permission, int type) {
		// The name has the form "app.permissionId", e.g. app "Admin" and id "edit" give
		// "Admin.edit". This is the same text toString produces for user and group permission
		// nodes.
		this(permission.getAppName() + "." + permission.getPermissionId(), type);
		// setPermission also sets permissions to a one-element array holding this permission.
		this.setPermission(permission);
	}

	/**
	 * Create new tree node with specified name, permission and type.
	 * 
	 * @param name
	 *            name.
	 * @param permissions
	 *            permissions.
	 * @param type
	 *            node type.
	 */
	public VSecurityTreeNode(String name, BasePermission[] permissions, int type) {
		this(name, type);
		// Unlike setPermissions, this sets only the array, so permission stays null and
		// getPermission logs a stack dump.
		this.permissions = permissions;
	}

	/**
	 * Create new tree node with specified <strong>name</strong>,
	 * <strong>data</strong> and type.
	 * 
	 * @param name
	 *            node name.
	 * @param data
	 *            data.
	 * @param type
	 *            node type.
	 */
	public VSecurityTreeNode(String name, Object data, int type) {
		this(name, type);
		this.data = data;
	}

	/**
	 * Get node name.
	 * 
	 * @return node name.
	 */
	public String getNodeName() {
		// The name comes from toString. For permission node types it is taken from the permission,
		// not from the stored nodeName.
		return this.toString();
	}

	@Override
	public String toString() {
		String result;
		// Permission node types need a non-null permission here. App and global permission nodes
		// show only the id, and user and group permission nodes show "app.id".
		switch (nodeType) {
		case APPLICATION_NODE_TYPE:
		case ALL_APPLICATIONS_NODE_TYPE:
		case MEMBERS_NODE_TYPE:
			result = nodeName;
			break;
		case USER_PERMISSION_NODE_TYPE:
		case GROUP_PERMISSION_NODE_TYPE:
			result = permission.getAppName() + "."
					+ permission.getPermissionId();
			break;
		case APP_PERMISSION_NODE_TYPE:
		case GLOBAL_PERMISSION_NODE_TYPE:
			result = permission.getPermissionId();
			break;
		default:
			result = nodeName;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality compares display text only. Type, data and owner are ignored, so nodes of
		// different types with the same text are equal.
		final String thisCanon = this.toString();
		final String objCanon = obj.toString();
		return (thisCanon.equals(objCanon));
	}

	@Override
	public int hashCode() {
		int nameHash = this.toString().hashCode();
		return (data != null) ? (nameHash + data.hashCode()) : nameHash;
	}

	/**
	 * Get node type.
	 * 
	 * @return node type.
	 */
	public int getNodeType() {
		return this.nodeType;
	}

	/**
	 * Get set of fields for specified node type.
	 * 
	 * @return set of fields for specified node type.
	 */
	public String[] getNodeFieldsSet() {
		// Most types get a shared static array, so a change to the result affects every node.
		// Members, root and unknown types get a new empty array.
		String[] fieldsSet = null;
		switch (getNodeType()) {
		case USERS_NODE_TYPE:
		case USER_NODE_TYPE: {
			fieldsSet = USER_FIELDS;
			break;
		}
		case GROUPS_NODE_TYPE:
		case GROUP_NODE_TYPE: {
			fieldsSet = GROUP_FIELDS;
			break;
		}
		case APP_PERMISSION_NODE_TYPE:
		case GLOBAL_PERMISSION_NODE_TYPE:
		case APPLICATION_NODE_TYPE:
		case ALL_APPLICATIONS_NODE_TYPE:
		case USER_PERMISSION_NODE_TYPE:
		case USER_PERMISSIONS_NODE_TYPE:
		case GROUP_PERMISSION_NODE_TYPE:
		case GROUP_PERMISSIONS_NODE_TYPE:
		case PERMISSIONS_NODE_TYPE: {
			fieldsSet = PERMISSION_FIELDS;
			break;
		}
		case MEMBERS_NODE_TYPE:
		case ROOT_NODE_TYPE:
		default: {
			fieldsSet = new String[0];
			break;
		}
		}
		return fieldsSet;
	}

	/**
	 * Get permission.
	 * 
	 * @return permission.
	 */
	public BasePermission getPermission() {
		// A null permission is only logged with a stack dump. The method still returns null.
		if (permission == null) {
			GlobalSystem.getLogFacility().debug().write(
					"!!! Try get Permission for not permission node type !!!");
			Thread.dumpStack();
		}
		return permission;
	}

	/**
	 * Set permission.
	 * 
	 * @param permission
	 *            new permission.
	 */
	public void setPermission(BasePermission permission) {
		this.permission = permission;
		// Keeps getPermissions consistent with the single permission.
		this.permissions = new BasePermission[] { this.permission };
	}

	/**
	 * Set permissions.
	 * 
	 * @param permissions
	 *            new permissions.
	 */
	public void setPermissions(BasePermission[] permissions) {
		this.permissions = permissions;
		// The first element becomes the single permission. The array must be null or non-empty,
		// since an empty one throws ArrayIndexOutOfBoundsException.
		this.permission = permissions != null ? permissions[0] : null;
	}

	/**
	 * Get permissions.
	 * 
	 * @return permissions.
	 */
	public BasePermission[] getPermissions() {
		// A null array is only logged with a stack dump. The method still returns null.
		if (permissions == null) {
			GlobalSystem.getLogFacility().debug().write(
					"!!! Try get array of Permissions for not permission"
							+ " node type !!!");
			Thread.dumpStack();
		}
		return permissions;
	}

	/**
	 * Set owner name.
	 * 
	 * @param ownerName
	 *            owner name.
	 */
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	/**
	 * Get owner name.
	 * 
	 * @return owner name.
	 */
	public String getOwnerName() {
		return this.ownerName;
	}
}
