package com.zalrizo.view.renderer.permission;

import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IParameterContainer;
import com.zalrizo.util.GlobalSystem;

import java.security.Permission;

/**
 * Restricts the usage and editing of renderer default formats.
 */
public class DefaultFormatsUsagePermission extends BasePermission {
    /**
     * The serialVersionUID is fixed, so changing the fields can make previously serialized
     * instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Permission id
     */
    public static final String PERMISSION_ID_DEFAULT_FORMATS_USAGE = "DefaultFormatsUsage";
    /** Name of parameter which indicates whether or not to allow editing of renderer default formats */
    private static final String EDIT_FORMAT_DEFAULTS_PARAMETER = "editFormatDefaults";
    /** Name of parameter which indicates whether or not to use formats defined by entitlements in renderer */
    private static final String ALWAYS_USE_FORMAT_DEFAULTS_PARAMETER = "alwaysUseFormatDefaults";
    /** Default value for editFormatDefaults parameter */
    private static final boolean DEFAULT_EDIT_FORMAT_DEFAULTS = true;
    /** Default value for alwaysUseFormatDefaults parameter */
    private static final boolean DEFAULT_ALWAYS_USE_FORMAT_DEFAULTS = false;

    /**
     * @param aProcessId - process identifier
     * @param aPermissionString - description of permissions
     * @param aParamCont - parameters container
     */
    public DefaultFormatsUsagePermission(String aProcessId, String aPermissionString, IParameterContainer aParamCont) {
        super(aProcessId, aPermissionString, aParamCont);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.security.BasicPermission#implies(java.security.Permission)
     */
    @Override
    public boolean implies(Permission aPermission) {
        // This permission only carries parameter values for the getters below. Any call to implies
        // fails, so it must never take part in a permission check.
        throw new UnsupportedOperationException("This permission provides only information about restrictions.");
    }

    /**
     * Returns whether current user is allowed to edit renderer formats.
     * By default returns <code>true</code>.
     *
     * @return true if editing of current defaults is allowed
     */
    public boolean getEditFormatDefaults() {
        // A missing parameter comes back as null and falls back to the default of true. A value
        // that is not a Boolean raises ClassCastException.
        Boolean result = (Boolean) getParameters().getParameterValue(EDIT_FORMAT_DEFAULTS_PARAMETER);
        return result != null ? result : DEFAULT_EDIT_FORMAT_DEFAULTS;
    }

    /**
     * Returns whether renderer should always use entitlements formats.
     * By default returns <code>false</code>.
     *
     * @return true if renderer always has to use the default formats
     */
    public boolean getAlwaysUseFormatDefaults() {
        // A missing parameter falls back to the default of false.
        Boolean result = (Boolean) getParameters().getParameterValue(ALWAYS_USE_FORMAT_DEFAULTS_PARAMETER);
        return result != null ? result : DEFAULT_ALWAYS_USE_FORMAT_DEFAULTS;
    }

    /**
     * Returns whether current user is allowed to edit renderer formats.
     * By default returns <code>true</code>.
     *
     * @return true if editing of current defaults is allowed
     */
    public static boolean canEditFormatDefaults() {
        // Looks up the permission granted by id for the current user ticket and process type.
        BasePermission p =
            SecurityService.getGrantedPermission(
                GlobalSystem.getUserTicket(),
                GlobalSystem.getProcessType(),
                PERMISSION_ID_DEFAULT_FORMATS_USAGE);
        // When nothing is granted, or the granted permission is of another class, editing stays
        // allowed.
        boolean result = true;
        if (p instanceof DefaultFormatsUsagePermission) {
            result = ((DefaultFormatsUsagePermission) p).getEditFormatDefaults();
        }

        return result;
    }

    /**
     * Returns whether renderer should always use entitlements formats.
     * By default returns <code>false</code>.
     *
     * @return true if renderer always has to use the default formats
     */
    public static boolean isAlwaysUseFormatDefaults() {
        BasePermission p =
            SecurityService.getGrantedPermission(
                GlobalSystem.getUserTicket(),
                GlobalSystem.getProcessType(),
                PERMISSION_ID_DEFAULT_FORMATS_USAGE);
        // Without a matching permission the renderer is not forced to use the entitlement formats.
        boolean result = false;
        if (p instanceof DefaultFormatsUsagePermission) {
            result = ((DefaultFormatsUsagePermission) p).getAlwaysUseFormatDefaults();
        }

        return result;
    }

    public void merging(BasePermission clientPermission) {
        if (equalsByName(clientPermission)) {
            Boolean editFormatDefaults = (Boolean) clientPermission.getParameters().getParameterValue(EDIT_FORMAT_DEFAULTS_PARAMETER);
            if (Boolean.TRUE.equals(editFormatDefaults)) {
                parameters_.setParameterValue(EDIT_FORMAT_DEFAULTS_PARAMETER, editFormatDefaults);
            }
            Boolean alwaysUseFormatDefaults = (Boolean) clientPermission.getParameters().getParameterValue(ALWAYS_USE_FORMAT_DEFAULTS_PARAMETER);
            if (Boolean.TRUE.equals(alwaysUseFormatDefaults)) {
                parameters_.setParameterValue(ALWAYS_USE_FORMAT_DEFAULTS_PARAMETER, alwaysUseFormatDefaults);
            }
        }
    }
}
