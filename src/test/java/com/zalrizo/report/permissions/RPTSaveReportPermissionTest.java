package com.zalrizo.report.permissions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.security.permissions.ParameterContainer;

import org.junit.Test;

/**
 * The save permission a user is granted refuses saving the reports its list names, by pattern,
 * and lets the others be saved (the check RPTUtilityFunctions.canSaveReportStructure asks for).
 */
public class RPTSaveReportPermissionTest {

    private static RPTSaveReportPermission permission(String reports) {
        ParameterContainer parameters = (ParameterContainer)RPTSaveReportPermission.createEmptyParameterContainer();
        parameters.setParameterValue(RPTSaveReportPermission.NOT_ALLOW_SAVE_REPORTS_PARAM_ID, reports);
        return new RPTSaveReportPermission("ReportServer", RPTSaveReportPermission.PERMISSION_ID, parameters);
    }

    @Test
    public void grantedSavePermissionRefusesTheReportsItNames() {
        RPTSaveReportPermission granted = permission("Orders*, Risk");

        assertFalse(granted.implies(permission("Orders today")));
        assertFalse(granted.implies(permission("Risk")));
        assertTrue(granted.implies(permission("Trades")));
    }
}
