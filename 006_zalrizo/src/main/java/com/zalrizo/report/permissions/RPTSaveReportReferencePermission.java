package com.zalrizo.report.permissions;

import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IParameterContainer;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;

import java.security.Permission;

/**
 * This permission is intended to be used for controlling of report saving with server path references.
 * It imposes restrictions on how report referencing is to be done, based on type of reference.
 *
 * This permission is intended to be used to grant restrictions, not permissions.
 *
 * Three parameters control the referencing:
 *
 * 1.   saveAbsoluteFileReferenceToReports
 * 2.   saveRelativeFileReferenceToReports
 * 3.   saveNameReferenceToReports
 */

public class RPTSaveReportReferencePermission extends BasePermission {

    public static final String PERMISSION_ID = "SaveReportReference";

    /**
     * Reports referenced by name only.
     */

    public static final String SAVE_NAME_REFERENCE_TO_REPORTS_PARAM_ID = "saveNameReferenceToReports";

    /**
     * Reports referenced by absolute path only.
     */
    public static final String SAVE_ABSOLUTE_FILE_REFERENCE_TO_REPORTS_PARAM_ID = "saveAbsoluteFileReferenceToReports";

    /**
     * Reports referenced by relative path only.
     */
    public static final String SAVE_RELATIVE_FILE_REFERENCE_TO_REPORTS_PARAM_ID = "saveRelativeFileReferenceToReports";


    public RPTSaveReportReferencePermission(String appName, String id, IParameterContainer parameters) {
        super(appName, id, parameters);
    }


    public boolean implies(Permission p) {

           // Any implies call throws. The lists are read through the static getters below instead.
           throw new UnsupportedOperationException("This permission provides only information about restrictions.");

    }


    public void merging(BasePermission permission) {

            //Merge occurs only if both permissions represent the same permission type.

             if(this.equalsByName(permission))
              {

                // Each of the three lists is merged on its own. A missing list only skips that one
                // list, not the others.
                mergeReportsStrParam(permission, SAVE_NAME_REFERENCE_TO_REPORTS_PARAM_ID);
                mergeReportsStrParam(permission, SAVE_ABSOLUTE_FILE_REFERENCE_TO_REPORTS_PARAM_ID);
                mergeReportsStrParam(permission, SAVE_RELATIVE_FILE_REFERENCE_TO_REPORTS_PARAM_ID);

            }

    }

    /**
     * Replaces the named parameter with the intersection of both permissions' report lists.
     */
    private void mergeReportsStrParam(BasePermission permission, String name){


              String reportsStr1 = (String)permission.getParameters().getParameterValue(name);
              String reportsStr2 = (String)this.getParameters().getParameterValue(name);

              // If either side lacks this list, this permission keeps its own value for it.
              if(reportsStr2 == null || reportsStr1 == null) return;

              String[] reports1 = UtilityFunctions.getTokens(reportsStr1, ",", true);
              String[] reports2 = UtilityFunctions.getTokens(reportsStr2, ",", true);

              // Only reports named in both lists stay. For example, "A,B" and "B,C" leave "B".
              String[] newReports = UtilityFunctions.findIntersectionOfArrays(reports1, reports2);

              this.parameters_.setParameterValue(name, UtilityFunctions.arrayToString(newReports, ","));
    }




    /**
     * These getters read the permission granted to the current user, not an instance's own
     * parameters.
     */
    public static String[] getAbsolutePathReferencedOnlyReports(){

        return getReportNameArrayParamValue(SAVE_ABSOLUTE_FILE_REFERENCE_TO_REPORTS_PARAM_ID);
    }

    public static String[] getRelativePathReferencedOnlyReports(){

        return getReportNameArrayParamValue(SAVE_RELATIVE_FILE_REFERENCE_TO_REPORTS_PARAM_ID);
    }

    public static String[] getNameReferencedOnlyReports(){

        return getReportNameArrayParamValue(SAVE_NAME_REFERENCE_TO_REPORTS_PARAM_ID);
    }

    private static String[] getReportNameArrayParamValue(String paramId){

        // The result depends on the user ticket and process type held globally at call time.
        java.security.Permission permission = SecurityService.getGrantedPermission(GlobalSystem.getUserTicket(), GlobalSystem.getProcessType(), PERMISSION_ID);

        String[] result = null;

        // If nothing of this type is granted, the result stays null, and callers must handle null.
        if(permission instanceof RPTSaveReportReferencePermission){

             RPTSaveReportReferencePermission thisPermission = (RPTSaveReportReferencePermission)permission;

             String value =  (String)thisPermission.getParameters().getParameterValue(paramId);
             // The stored comma-separated list is split into one entry per report.
             result =  UtilityFunctions.getTokens(value, ",", true);
        }

        return result;
    }


}
