package com.zalrizo.security.admin.view;

import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IPermissionInfo;

/**
 * Common functions for the security administration view.
 * 
 * 
 */
public class VSecurityUtilityFunction {
	/** Default permission type alias. */
	public static String CUSTOM_PERMISSION_TYPE = "custom";

	/**
	 * Return permission type alias by permission.
	 * 
	 * @param permission
	 *            a permission.
	 * @return permission type alias.
	 */
	public static String getPermissionType(BasePermission permission) {
		// Falls back to "custom" when the registry has no info for the exact runtime class name,
		// or the info has no alias. A subclass that is not registered also gets "custom".
		String result = CUSTOM_PERMISSION_TYPE;
		IPermissionInfo info = SecuritySystem.getInstance()
				.getPermissionInfoRegistry().getPermissionInfoByClassName(
						permission.getClass().getName());

		if (info != null && info.getAlias() != null)
			result = info.getAlias();
		return result;
	}
}
