/*
 * Base of named permissions built on java.security.Permission. The name is the app name and the id
 * joined by a dot, with "*" as the app wildcard. equals compares the joined name and the parameter
 * container; implies and equalsByName compare app and id with wildcard matching. Subclasses define
 * how parameters merge.
 */
package com.zalrizo.security.permissions;

import java.security.Permission;

public abstract class BasePermission extends Permission implements Cloneable, Comparable {
	public static final BasePermission[] EMPTY_ARRAY = new BasePermission[0];
	public static final String WILDCARD = "*";
	public static final String NAME_SEPARATOR = ".";

	public BasePermission(final String appName, final String id, final IParameterContainer parameters) {
		// The joined name is fixed here, e.g. app "crm" and id "edit" give "crm.edit".
		super(buildPermissionName(appName, id));
		id_ = id;
		appName_ = appName;
		parameters_ = parameters;
	}
	
	public BasePermission(final String appName, final String id) {
		this(appName, id, null);
	}

	public BasePermission(final String id) {
		this(WILDCARD, id);
	}
	
	/**
	 * @see Permission#equals(Object)
	 */
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}

		if ((null == obj) || (!(obj instanceof BasePermission))) {
			return false;
		}

		final BasePermission bp = (BasePermission)obj;
		// Requires this permission's parameters to be non-null.
		return getName().equals(bp.getName()) && parameters_.equals(bp.parameters_);
	}

	/**
	 * @see Permission#implies(Permission)
	 */
	public boolean implies(final Permission p) {
		if (p != null && p instanceof BasePermission) {
			final BasePermission that = (BasePermission)p;
			// Only this side's wildcard matches any app, e.g. "*.edit" implies "crm.edit" but not
			// the reverse.
			return (appName_.equals(WILDCARD) || appName_.equals(that.appName_)) && id_.equals(that.id_);
		}
		return false;
	}

	/**
	 * @see Permission#hashCode()
	 */
	public int hashCode() {
		// Hashes the name only, so equal permissions hash alike even though equals also compares
		// parameters.
		return getName().hashCode();
	}

	/**
	 * @see Permission#getActions()
	 */
	public String getActions() {
		return "";
	}
	
	public boolean equalsByName(final String appName, final String id) {
		// Unlike implies, a wildcard on either side matches, so "*.edit" and "crm.edit" match both
		// ways.
		return (appName.equals(WILDCARD) || appName_.equals(WILDCARD) || appName_.equals(appName)) && id_.equals(id);
	}
	
	public boolean equalsByName(final String fullName) {
		final int ind = fullName.indexOf(NAME_SEPARATOR);		
		// Splits at the first dot: "crm.doc.edit" gives app "crm" and id "doc.edit". A name with
		// no dot is treated as an id under the wildcard app.
		return ind != -1 ? equalsByName(fullName.substring(0, ind), fullName.substring(ind + 1)) : equalsByName(WILDCARD, fullName); 
	}
	
	public boolean equalsByName(final BasePermission permission) {
		return equalsByName(permission.getAppName(), permission.getPermissionId());
	}

	public String getAppName() {
		return appName_;
	}
	
	public String getPermissionId() {
		return id_;
	}
	
	public IParameterContainer getParameters() {
		return parameters_;
	}
	
	public abstract void merging(BasePermission permission);
	
	public void supplement(final BasePermission permission) {
		if (equalsByName(permission)) {
			getParameters().supplement(permission.getParameters());
		}
	}	
	
  /**
   * @return A deep copy of the object.
   */
  public Object clone() {
    try {
    	final BasePermission permission = (BasePermission)super.clone();
    	permission.appName_ = appName_;
    	permission.id_ = id_;
    	// The container is cloned, so the copy's parameters can change without touching the
    	// original. The cast requires a ParameterContainer.
    	permission.parameters_ = (ParameterContainer)parameters_.clone();
    	return permission;
    }
    catch(final CloneNotSupportedException ex) {
      throw new InternalError(ex.toString());
    }
  }

  /**
   * Returns a copy of this permission for the group renamed from oldGroupName to newGroupName:
   * in the copy, a string parameter naming the old group, alone or in a comma list, names the
   * new one.
   */
  public BasePermission copyToGroup(final String oldGroupName, final String newGroupName) {
    final BasePermission permission = (BasePermission)clone();
    final IParameterContainer parameters = permission.getParameters();
    for (int i = 0; i < parameters.getParameterCount(); i++) {
      final Object parameterId = parameters.getParameterIdentifierAt(i);
      final Object value = parameters.getParameterValue(parameterId);
      if (value instanceof String) {
        // Limit -1 keeps trailing empty tokens, so join rebuilds the string with all its commas.
        // For example, "a, old,b" with old renamed to new becomes "a, new,b", and the space is
        // kept.
        final String[] tokens = ((String)value).split(",", -1);
        boolean renamed = false;
        for (int j = 0; j < tokens.length; j++) {
          if (tokens[j].trim().equals(oldGroupName)) {
            tokens[j] = tokens[j].replace(oldGroupName, newGroupName);
            renamed = true;
          }
        }
        if (renamed) {
          parameters.setParameterValue(parameterId, String.join(",", tokens));
        }
      }
    }
    return permission;
  }

  /**
   * @see Object#toString()
   */
  public String toString() {
    return "Permission (appName: " + appName_ + "; id: " + id_ + "; parameters: " + parameters_;
  }

  public static String buildPermissionName(final String permissionId) {
  	return buildPermissionName(WILDCARD, permissionId);
  }
  
	public static String buildPermissionName(final String appName, final String permissionId) {
		return appName + NAME_SEPARATOR + permissionId;
	}
	
	public static String parsePermissionId(final String fullName) {
		final int ind = fullName.indexOf(NAME_SEPARATOR);    	
		// The first dot separates app from id, so an id may itself contain dots.
		return ind != -1 ? fullName.substring(ind + 1) : fullName; 
	}
	
	public static String parseAppName(final String fullName) {
		final int ind = fullName.indexOf(NAME_SEPARATOR);    	
		return ind != -1 ? fullName.substring(0, ind) : WILDCARD; 
	}
	
	/**
	 * @see Comparable#compareTo(Object)
	 */
	public int compareTo(final Object o) {
		if( o instanceof BasePermission ) {
			// Orders by id only and ignores the app name. A non-permission compares as equal.
			return id_.compareTo(((BasePermission) o).id_);
		}
		else {
			return 0;
		}
	}

  private String appName_;  
  private String id_;
  protected IParameterContainer parameters_;
}
