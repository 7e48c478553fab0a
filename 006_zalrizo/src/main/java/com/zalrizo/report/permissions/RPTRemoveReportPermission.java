/*
 * Decides whether a granted report-deletion permission covers a requested one and merges two
 * deletion permissions, both by working on the comma-separated list stored under
 * notAllowDeleteReports. implies returns false at the first failed step: the base check, the class
 * check, then a token match between the requested and granted lists. merging changes only this
 * object, and only when equalsByName accepts the other permission and both lists are present.
 */
package com.zalrizo.report.permissions;

import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IParameterContainer;
import com.zalrizo.security.permissions.ParameterContainer;
import com.zalrizo.util.UtilityFunctions;

import java.security.Permission;

/**
 *
 * This Permission object is intended to control access for report Deletion. This permission only implements
 * "Do Not Allow" type of restrictions.
 */

public class RPTRemoveReportPermission extends BasePermission {

    public static final String PERMISSION_ID = "RemoveReport";
    public static final String NOT_ALLOW_DELETE_REPORTS_PARAM_ID = "notAllowDeleteReports";

    public RPTRemoveReportPermission(String appName, String id, IParameterContainer parameters) {
        super(appName, id, parameters);
    }


    public boolean implies(Permission p) {

        // Check base preconditions.

        if(!super.implies(p))
        return false;

        // Checked before the cast below so another Permission subclass yields false instead of a
        // ClassCastException.
        if(!(p instanceof RPTRemoveReportPermission))

            return false;



        RPTRemoveReportPermission that = (RPTRemoveReportPermission)p;


        // Both values are cast to String, matching the String.class type declared in
        // createEmptyParameterContainer; a value of another type would throw ClassCastException
        // here.
        String grantedDoNotAllowDeleteReportsStr = (String)this.getParameters().getParameterValue(NOT_ALLOW_DELETE_REPORTS_PARAM_ID);
        String checkDoNotAllowDeleteReportsStr = (String)that.getParameters().getParameterValue(NOT_ALLOW_DELETE_REPORTS_PARAM_ID);





            //Parameters represent a DON'T ALLOW permission definition.

            if (grantedDoNotAllowDeleteReportsStr == null || checkDoNotAllowDeleteReportsStr == null) {
                // With either list absent there is nothing to deny, so access is granted.
                return true;
            }

           String[] grantedDoNotAllowDeleteReports = UtilityFunctions.getTokens(grantedDoNotAllowDeleteReportsStr, ",", true);
           String[] checkDoNotAllowDeleteReports = UtilityFunctions.getTokens(checkDoNotAllowDeleteReportsStr, ",", true);

            //Determine if that wildcard not allowed report is part of any of this grant permission's NOT ALLOWED report.
            for (int i = 0; i <  checkDoNotAllowDeleteReports.length; i++) {
                // Each requested token is tested against each granted token, so the number of
                // isStringLike calls is at most the product of the two lengths.
                for (int j = 0; j < grantedDoNotAllowDeleteReports.length; j++) {

                    if (UtilityFunctions.isStringLike(checkDoNotAllowDeleteReports[i], grantedDoNotAllowDeleteReports[j])) {

                        return false;
                     }
                }
            }
            // Reached only when no pair matched, including when either token array is empty.
            return true;
    }

    public void merging(BasePermission permission) {

        //Merge occurs only if both permissions represent the same permission type.

        if(this.equalsByName(permission))
        {


            //NOT ALLOWED REPORTS modification.
            String reportsStr1 = (String)permission.getParameters().getParameterValue(NOT_ALLOW_DELETE_REPORTS_PARAM_ID);
            String reportsStr2 = (String)this.getParameters().getParameterValue(NOT_ALLOW_DELETE_REPORTS_PARAM_ID);

            // A null on this side stays null, and a null on the other side leaves this list as it
            // is.
            if(reportsStr2 == null || reportsStr1 == null) return;

            String[] reports1 = UtilityFunctions.getTokens(reportsStr1, ",", true);
            String[] reports2 = UtilityFunctions.getTokens(reportsStr2, ",", true);

            String[] newReports = UtilityFunctions.findIntersectionOfArrays(reports1, reports2);

            // The merged array is re-joined with commas so later implies calls can tokenize it
            // again.
            this.parameters_.setParameterValue(NOT_ALLOW_DELETE_REPORTS_PARAM_ID, UtilityFunctions.arrayToString(newReports, ","));

        }

    }

    public static IParameterContainer createEmptyParameterContainer(){

        ParameterContainer params = new ParameterContainer();

        params.addParameter(NOT_ALLOW_DELETE_REPORTS_PARAM_ID, String.class);


        return params;
    }

}
