/*
 * Decides whether a granted report-saving permission covers a requested one and merges two saving
 * permissions, both by using the comma-separated list held under notAllowSaveReports. implies
 * grants when either list is missing and denies once any requested token matches a granted one
 * through UtilityFunctions.isStringLike. merging hands the work to mergeReportsStrParam, which
 * takes the parameter name as an argument, so the same steps would serve any other comma-separated
 * String parameter of this permission.
 */
package com.zalrizo.report.permissions;

import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IParameterContainer;
import com.zalrizo.security.permissions.ParameterContainer;
import com.zalrizo.util.UtilityFunctions;

import java.security.Permission;

/**
 * This Permission object is intended to control access for report saving operations.
 * This permission implements a "Do Not Allow" type of restriction.
 */

public class RPTSaveReportPermission extends BasePermission {

    public static final String PERMISSION_ID = "SaveServerReport";

    public static final String NOT_ALLOW_SAVE_REPORTS_PARAM_ID = "notAllowSaveReports";


    public RPTSaveReportPermission(String appName, String id, IParameterContainer parameters) {
        super(appName, id, parameters);
    }


    public boolean implies(Permission p) {

        // Check base preconditions.

        if(!super.implies(p))
        return false;

        // The type test must precede the cast on the next statement, or a different Permission
        // class would raise ClassCastException.
        if(!(p instanceof RPTSaveReportPermission))

            return false;



        RPTSaveReportPermission that = (RPTSaveReportPermission)p;


        String grantedDoNotAllowSaveReportsStr = (String)this.getParameters().getParameterValue(NOT_ALLOW_SAVE_REPORTS_PARAM_ID);
        String checkDoNotAllowSaveReportsStr = (String)that.getParameters().getParameterValue(NOT_ALLOW_SAVE_REPORTS_PARAM_ID);

            //Parameters represent a DON'T ALLOW permission definition.

            if (grantedDoNotAllowSaveReportsStr == null || checkDoNotAllowSaveReportsStr == null) {
                return true;
            }

           String[] grantedDoNotAllowSaveReports = UtilityFunctions.getTokens(grantedDoNotAllowSaveReportsStr, ",", true);
           String[] checkDoNotAllowSaveReports = UtilityFunctions.getTokens(checkDoNotAllowSaveReportsStr, ",", true);

            //Determine if that wildcard not allowed report is part of any of this grant permission's NOT ALLOWED report.
            for (int i = 0; i <  checkDoNotAllowSaveReports.length; i++) {
                // With 2 requested tokens and 1 granted token, isStringLike runs twice, pairing
                // each requested token with the one granted token; the first true result returns
                // false.
                for (int j = 0; j < grantedDoNotAllowSaveReports.length; j++) {

                    if (UtilityFunctions.isStringLike(checkDoNotAllowSaveReports[i], grantedDoNotAllowSaveReports[j])) {

                        return false;
                     }
                }
            }
            return true;
    }

    public void merging(BasePermission permission) {

        //Merge occurs only if both permissions represent the same permission type.

         if(this.equalsByName(permission))
          {

            // Nothing is merged unless equalsByName accepted the other permission above.
            mergeReportsStrParam(permission, NOT_ALLOW_SAVE_REPORTS_PARAM_ID);

        }

    }

    private void mergeReportsStrParam(BasePermission permission, String name){


              String reportsStr1 = (String)permission.getParameters().getParameterValue(name);
              String reportsStr2 = (String)this.getParameters().getParameterValue(name);

              // If either side lacks the parameter, this permission's value is kept unchanged.
              if(reportsStr2 == null || reportsStr1 == null) return;

              String[] reports1 = UtilityFunctions.getTokens(reportsStr1, ",", true);
              String[] reports2 = UtilityFunctions.getTokens(reportsStr2, ",", true);

              String[] newReports = UtilityFunctions.findIntersectionOfArrays(reports1, reports2);

              // The result of findIntersectionOfArrays is joined with commas and written into this
              // permission's own container, replacing its previous value.
              this.parameters_.setParameterValue(name, UtilityFunctions.arrayToString(newReports, ","));
    }


     public static IParameterContainer createEmptyParameterContainer(){

         ParameterContainer params = new ParameterContainer();

         params.addParameter(NOT_ALLOW_SAVE_REPORTS_PARAM_ID, String.class);


        return params;
    }

}
