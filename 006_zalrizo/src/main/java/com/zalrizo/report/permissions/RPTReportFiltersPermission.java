package com.zalrizo.report.permissions;

import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IParameterContainer;
import com.zalrizo.util.UtilityFunctions;

import java.security.Permission;

/**
 *
 * This Permission object is intended to be used to control access for functionality of Specific Report Filters. This permission contains information
 * how to adjust UI when functionality amongst certain report objects is restricted by some security restrictions (NOT ALLOWED REPORT FILTERS Parameter).
 *
 * This permission does not imply that any restrictions on the user. It conveys information on what values should be excluded from user interface filter
 * value fields.
 */

public class RPTReportFiltersPermission extends BasePermission {

    public static final String NOT_ALLOWED_FILTERS_PARAM_ID = "notAllowedReportFilters";

    public RPTReportFiltersPermission(String appName, String id, IParameterContainer parameters) {
        super(appName, id, parameters);
    }


    //Imply method should not be used for this type of permission since it deals with restrictions and not with permissions.

    public boolean implies(Permission p) {

       // Any implies call throws, so this type must never reach a permission check.
       throw new UnsupportedOperationException("This permission provides only information about restrictions.");

    }

    /**
     * Returns null rather than an empty array when the parameter is unset, so callers must check
     * for null.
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

            // If either side has no list, the merge is skipped and this list stays.
            if(filtersStr2 == null || filtersStr1 == null) return;

            String[] filters1 = UtilityFunctions.getTokens(filtersStr1, ",", true);
            String[] filters2 = UtilityFunctions.getTokens(filtersStr2, ",", true);

            // Only filters excluded by both permissions remain. For example, "X,Y" and "Y,Z" leave
            // "Y".
            String[] newFilters = UtilityFunctions.findIntersectionOfArrays(filters1, filters2);

            this.parameters_.setParameterValue(NOT_ALLOWED_FILTERS_PARAM_ID, UtilityFunctions.arrayToString(newFilters, ","));

        }

    }


}
