package com.zalrizo.report.permissions;

import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IParameterContainer;
import com.zalrizo.util.UtilityFunctions;

import java.security.Permission;

/**
 *
 * This Permission object carries the list of report managers that should be hidden
 * (HIDDEN MANAGERS Parameter).
 *
 * This permission does not imply any restrictions on the user, it conveys information on what managers should be
 * hidden.
 */

public class RPTHiddenReportManagerPermission extends BasePermission {

    public static final String HIDDEN_MANAGERS_PARAM_ID = "hiddenManagers";


    public RPTHiddenReportManagerPermission(String appName, String id, IParameterContainer parameters) {
        super(appName, id, parameters);
    }


    //Imply method should not be used for this type of permission since it deals with restrictions and not with permissions.

    public boolean implies(Permission p) {

       // Any implies check on this type fails with this exception. Callers read the list through
       // getHiddenReportManagers instead.
       throw new UnsupportedOperationException("This permission provides only information about restrictions.");

    }

    /**
     * Returns null, not an empty array, when the parameter is unset, so callers must check for
     * null.
     */
    public String[] getHiddenReportManagers(){

        String hiddenManagersStr = (String)this.getParameters().getParameterValue(HIDDEN_MANAGERS_PARAM_ID);

        if (hiddenManagersStr != null) {

            return UtilityFunctions.getTokens(hiddenManagersStr, ",", true);
        }
        else {
            return null;
        }

    }

    public void merging(BasePermission permission) {

        //Merge occurs only if both permissions represent the same permission type.

        if(this.equalsByName(permission))
        {

            //HIDDEN MANAGERS modification.
            String managersStr1 = (String)permission.getParameters().getParameterValue(HIDDEN_MANAGERS_PARAM_ID);
            String managersStr2 = (String)this.getParameters().getParameterValue(HIDDEN_MANAGERS_PARAM_ID);

            // If either list is missing, this permission's list stays as it is.
            if(managersStr2 == null || managersStr1 == null) return;

            String[] managers1 = UtilityFunctions.getTokens(managersStr1, ",", true);
            String[] managers2 = UtilityFunctions.getTokens(managersStr2, ",", true);

            // Only managers hidden by both permissions stay hidden. For example, "A,B" and "B,C"
            // leave "B".
            String[] newManagers = UtilityFunctions.findIntersectionOfArrays(managers1, managers2);

            this.parameters_.setParameterValue(HIDDEN_MANAGERS_PARAM_ID, UtilityFunctions.arrayToString(newManagers, ","));

        }

    }



}
