package com.zalrizo.report.permissions;

import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IParameterContainer;
import com.zalrizo.security.permissions.ParameterContainer;
import com.zalrizo.util.UtilityFunctions;

import java.security.Permission;

/**
 * This Permission object is intended to control access to functionality of Report Modification Functionality. This permission only provides a "Not Allow" access control
 * mechanism, in other words if an entry is found in the NOT ALLOW reports Parameter, permission will be denied.
 */

public class RPTEditReportStructurePermission extends BasePermission {

    public static final String PERMISSION_ID = "EditReportStructure";
    public static final String NOT_ALLOW_EDIT_REPORTS_PARAM_ID = "notAllowEditReports";

    public RPTEditReportStructurePermission(String appName, String id, IParameterContainer parameters) {
        super(appName, id, parameters);
    }


    /**
     * Grants only when p passes the base checks, is of this same type, and none of its not-allowed
     * entries matches a granted one.
     */
    public boolean implies(Permission p) {

        // Check base preconditions.

        if(!super.implies(p))
        return false;

        if(!(p instanceof RPTEditReportStructurePermission))

            return false;



        RPTEditReportStructurePermission that = (RPTEditReportStructurePermission)p;


        String grantedDoNotAllowEditReportsStr = (String)this.getParameters().getParameterValue(NOT_ALLOW_EDIT_REPORTS_PARAM_ID);
        String checkDoNotAllowEditReportsStr = (String)that.getParameters().getParameterValue(NOT_ALLOW_EDIT_REPORTS_PARAM_ID);



        // A missing list on either side means no restriction applies, so the check passes.
        if (grantedDoNotAllowEditReportsStr == null || checkDoNotAllowEditReportsStr == null) {
            return true;
        }
        else
        {

            String[] grantedDoNotAllowEditReports = UtilityFunctions.getTokens(grantedDoNotAllowEditReportsStr, ",", true);
            String[] checkDoNotAllowEditReports = UtilityFunctions.getTokens(checkDoNotAllowEditReportsStr, ",", true);

            //Determine if that wildcard not allowed report is part of any of this grant permission's NOT ALLOWED report.
            for (int i = 0; i <  checkDoNotAllowEditReports.length; i++) {
                // Every checked entry is tested against every granted entry. The first match
                // denies, and empty lists grant.
                for (int j = 0; j < grantedDoNotAllowEditReports.length; j++) {

                    // Checked entry first, granted entry second. Swapping them may change the
                    // result of the match.
                    if (UtilityFunctions.isStringLike( checkDoNotAllowEditReports[i], grantedDoNotAllowEditReports[j])) {

                        return false;
                     }
                }
            }
            return true;
        }
    }

    public void merging(BasePermission permission) {

        //Merge occurs only if both permissions represent the same permission type.

        if(this.equalsByName(permission))
        {

            //NOT ALLOWED REPORTS modification.
            String reportsStr1 = (String)permission.getParameters().getParameterValue(NOT_ALLOW_EDIT_REPORTS_PARAM_ID);
            String reportsStr2 = (String)this.getParameters().getParameterValue(NOT_ALLOW_EDIT_REPORTS_PARAM_ID);

            // A missing list on either side leaves this permission's list as it is.
            if(reportsStr2 == null || reportsStr1 == null) return;

            String[] reports1 = UtilityFunctions.getTokens(reportsStr1, ",", true);
            String[] reports2 = UtilityFunctions.getTokens(reportsStr2, ",", true);

            // The merged list keeps only reports denied by both permissions. For example, "R1,R2"
            // and "R2,R3" give "R2".
            String[] newReports = UtilityFunctions.findIntersectionOfArrays(reports1, reports2);

            this.parameters_.setParameterValue(NOT_ALLOW_EDIT_REPORTS_PARAM_ID, UtilityFunctions.arrayToString(newReports, ","));

        }

    }



    public static IParameterContainer createEmptyParameterContainer(){

        ParameterContainer params = new ParameterContainer();

        // String type matches the String casts in implies and merging.
        params.addParameter(NOT_ALLOW_EDIT_REPORTS_PARAM_ID, String.class);


        return  params;
    }
}
