/*
 * Checks whether a granted attach-report permission covers a requested one by comparing their
 * comma-separated "not allowed" report lists, and merges two such permissions by combining those
 * lists. implies passes only if the base check passes, the request is the same class, and no
 * requested token matches a granted token via UtilityFunctions.isStringLike. merging overwrites
 * this object's own parameter, and createEmptyParameterContainer declares the one String parameter
 * both methods read.
 */
package com.zalrizo.report.permissions;

import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IParameterContainer;
import com.zalrizo.security.permissions.ParameterContainer;
import com.zalrizo.util.UtilityFunctions;

import java.security.Permission;

public class RPTAttachReportToPermission extends BasePermission {

    public static final String PERMISSION_ID = "AttachReportTo";
    public static final String NOT_ALLOW_ATTACH_REPORTS_PARAM_ID = "notAllowAttachReports";

    public RPTAttachReportToPermission(String appName, String id, IParameterContainer parameters) {
        super(appName, id, parameters);
    }

    public boolean implies(Permission p) {

        // Check base preconditions.

        if(!super.implies(p)){
            return false;
        }

        // The type test guards the cast on the next statement; without it a permission of another
        // class would throw ClassCastException.
        if(!(p instanceof RPTAttachReportToPermission)){
            return false;
        }

        RPTAttachReportToPermission that = (RPTAttachReportToPermission)p;


        String grantedDoNotAllowAttachReportsStr = (String) this.getParameters().getParameterValue(NOT_ALLOW_ATTACH_REPORTS_PARAM_ID);
        String checkDoNotAllowAttachReportsStr = (String) that.getParameters().getParameterValue(NOT_ALLOW_ATTACH_REPORTS_PARAM_ID);

        // A missing list on either side grants access outright, so a granted permission with no
        // list blocks nothing.
        if (grantedDoNotAllowAttachReportsStr == null || checkDoNotAllowAttachReportsStr == null) {
            return true;
        }

        String[] grantedDoNotAllowAttachReports = UtilityFunctions.getTokens(grantedDoNotAllowAttachReportsStr, ",", true);
        String[] checkDoNotAllowAttachReports = UtilityFunctions.getTokens(checkDoNotAllowAttachReportsStr, ",", true);

        //Determine if that wildcard not allowed report is part of any of this grant permission's NOT ALLOWED report.
        for (int i = 0; i < checkDoNotAllowAttachReports.length; i++) {
            // Every requested token is tried against every granted token; for example 2 requested
            // and 3 granted tokens make up to 6 isStringLike calls, and the first match denies.
            for (int j = 0; j < grantedDoNotAllowAttachReports.length; j++) {

                if (UtilityFunctions.isStringLike(checkDoNotAllowAttachReports[i], grantedDoNotAllowAttachReports[j])) {

                    return false;
                }
            }
        }
        return true;
    }

    public void merging(BasePermission permission) {

        if (this.equalsByName(permission)) {

            // NOT ALLOWED REPORTS modification.
            String reportsStr1 = (String)permission.getParameters().getParameterValue(NOT_ALLOW_ATTACH_REPORTS_PARAM_ID);
            String reportsStr2 = (String)this.getParameters().getParameterValue(NOT_ALLOW_ATTACH_REPORTS_PARAM_ID);

            // If either side has no list, this permission keeps its current value.
            if(reportsStr2 == null || reportsStr1 == null) {

                return;
            }

            String[] reports1 = UtilityFunctions.getTokens(reportsStr1, ",", true);
            String[] reports2 = UtilityFunctions.getTokens(reportsStr2, ",", true);

            String[] newReports = UtilityFunctions.findIntersectionOfArrays(reports1, reports2);

            // The combined tokens are joined back with commas and replace this permission's own
            // parameter value.
            this.parameters_.setParameterValue(NOT_ALLOW_ATTACH_REPORTS_PARAM_ID, UtilityFunctions.arrayToString(newReports, ","));
        }
    }


    public static IParameterContainer createEmptyParameterContainer(){

        ParameterContainer params = new ParameterContainer();

        params.addParameter(NOT_ALLOW_ATTACH_REPORTS_PARAM_ID, String.class);

        return params;
    }
}
