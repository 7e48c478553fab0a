package com.zalrizo.report.permissions;

import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IParameterContainer;
import com.zalrizo.util.UtilityFunctions;

import java.security.Permission;

/**
 *
 * This Permission object is intended to be used to control access for functionality of Specific Report Filters. This permission contains information
 * how to adjust UI when functionality amongst certain report objects is restricted by some security restrictions (FILTERS Parameter).
 *
 * This permission does not imply that any restrictions on the user, it conveys information on what values should be excluded from user interface filter
 * value fields.
 */

public class RPTNotAllowedReportFiltersPermission extends BasePermission {

    /**
     * The key differs from RPTReportFiltersPermission's "notAllowedReportFilters", so the two
     * types never read each other's values.
     */
    public static final String NOT_ALLOWED_FILTERS_PARAM_ID = "filters";

    public RPTNotAllowedReportFiltersPermission(String appName, String id, IParameterContainer parameters) {
        super(appName, id, parameters);
    }


    //Imply method should not be used for this type of permission since it deals with restrictions and not with permissions.

    public boolean implies(Permission p) {

       // This type is not meant for access checks, so any implies call throws.
       throw new UnsupportedOperationException("This permission provides only information about restrictions.");

    }

    /**
     * Returns null when the parameter is unset, so callers must check for null before iterating.
     */
    public String[] getNotAllowedReportFilters(){

        String notAllowedFiltersStr = (String)this.getParameters().getParameterValue(NOT_ALLOWED_FILTERS_PARAM_ID);

        if (notAllowedFiltersStr != null) {

            return UtilityFunctions.getTokens(notAllowedFiltersStr, ",", true);
        }

        return null;

    }

    public void merging(BasePermission permission) {

        //Merge occurs only if both permissions represent the same permission type.

        if(this.equalsByName(permission))
        {

            //NOT ALLOWED FILTERS modification.
            String filtersStr1 = (String)permission.getParameters().getParameterValue(NOT_ALLOWED_FILTERS_PARAM_ID);
            String filtersStr2 = (String)this.getParameters().getParameterValue(NOT_ALLOWED_FILTERS_PARAM_ID);

            // A missing list on either side skips the merge and keeps this list.
            if(filtersStr2 == null || filtersStr1 == null) return;

            String[] filters1 = UtilityFunctions.getTokens(filtersStr1, ",", true);
            String[] filters2 = UtilityFunctions.getTokens(filtersStr2, ",", true);

            // Only filters excluded by both permissions stay excluded. For example, "F1,F2" and
            // "F2" leave "F2".
            String[] newFilters = UtilityFunctions.findIntersectionOfArrays(filters1, filters2);

            this.parameters_.setParameterValue(NOT_ALLOWED_FILTERS_PARAM_ID, UtilityFunctions.arrayToString(newFilters, ","));

        }

    }


}
