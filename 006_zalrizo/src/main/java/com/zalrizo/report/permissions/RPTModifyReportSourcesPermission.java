package com.zalrizo.report.permissions;

import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IParameterContainer;
import com.zalrizo.security.permissions.ParameterContainer;
import com.zalrizo.util.UtilityFunctions;

import java.security.Permission;

/**
 * This Permission object is intended to control access for report Modification of Report Sources Restrictions. This permission implements only a "Not Allow" restriction
 * based on wildcard selectors.
 */

public class RPTModifyReportSourcesPermission extends BasePermission {

    public static final String PERMISSION_ID = "ModifyReportSources";
    /**
     * The key differs from the same-named constant in RPTAttachReportToPermission, so the two
     * lists are stored under separate names.
     */
    public static final String NOT_ALLOW_ATTACH_REPORTS_PARAM_ID = "notAllowReportList";


    public RPTModifyReportSourcesPermission(String appName, String id, IParameterContainer parameters) {
        super(appName, id, parameters);
    }


    /**
     * Grants only if p passes the base checks, is of this type, and none of its listed reports
     * matches a granted one.
     */
    public boolean implies(Permission p) {

        // Check base preconditions.

        if(!super.implies(p))
        return false;

        if(!(p instanceof RPTModifyReportSourcesPermission))
            return false;



        RPTModifyReportSourcesPermission that = (RPTModifyReportSourcesPermission)p;


        String grantedDoNotAllowAttachReportsStr = (String)this.getParameters().getParameterValue(NOT_ALLOW_ATTACH_REPORTS_PARAM_ID);
        String checkDoNotAllowAttachReportsStr = (String)that.getParameters().getParameterValue(NOT_ALLOW_ATTACH_REPORTS_PARAM_ID);


        // With no list on either side there is no restriction to apply, so the check passes.
        if (grantedDoNotAllowAttachReportsStr == null || checkDoNotAllowAttachReportsStr == null) {
            return true;
        }
            //Parameters represent a DON'T ALLOW permission definition.
        else
        {
           String[] grantedDoNotAllowAttachReports = UtilityFunctions.getTokens(grantedDoNotAllowAttachReportsStr, ",", true);
           String[] checkDoNotAllowAttachReports = UtilityFunctions.getTokens(checkDoNotAllowAttachReportsStr, ",", true);

            //Determine if that wildcard not allowed report is part of any of this grant permission's NOT ALLOWED report.
            for (int i = 0; i <  checkDoNotAllowAttachReports.length; i++) {
                // Any one match among all pairs denies. Empty token lists skip the loops and
                // grant.
                for (int j = 0; j < grantedDoNotAllowAttachReports.length; j++) {

                    // Keep the checked entry as the first argument and the granted entry as the
                    // second.
                    if (UtilityFunctions.isStringLike(checkDoNotAllowAttachReports[i], grantedDoNotAllowAttachReports[j])) {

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
            String reportsStr1 = (String)permission.getParameters().getParameterValue(NOT_ALLOW_ATTACH_REPORTS_PARAM_ID);
            String reportsStr2 = (String)this.getParameters().getParameterValue(NOT_ALLOW_ATTACH_REPORTS_PARAM_ID);

            // Either list missing means the merge is skipped and this list is kept.
            if(reportsStr2 == null || reportsStr1 == null) return;

            String[] reports1 = UtilityFunctions.getTokens(reportsStr1, ",", true);
            String[] reports2 = UtilityFunctions.getTokens(reportsStr2, ",", true);

            // Keeps only reports restricted by both. For example, "A,B,C" and "C,D" give "C".
            String[] newReports = UtilityFunctions.findIntersectionOfArrays(reports1, reports2);

            this.parameters_.setParameterValue(NOT_ALLOW_ATTACH_REPORTS_PARAM_ID, UtilityFunctions.arrayToString(newReports, ","));

        }

    }



    public static IParameterContainer createEmptyParameterContainer(){

        ParameterContainer params = new ParameterContainer();

        // Declared as String because the value is cast to String wherever it is read.
        params.addParameter(NOT_ALLOW_ATTACH_REPORTS_PARAM_ID, String.class);

        return params;
    }

}
