/*
 * Checks that merging two permissions of the same name and ID keeps editFormatDefaults true. Only
 * one of them sets that parameter; the other has an empty parameter container.
 */
package com.zalrizo.view.renderer.permission;

import static org.junit.Assert.assertTrue;

import com.zalrizo.security.permissions.ParameterContainer;

import org.junit.Test;

/**
 * Permissions of one name granted through several roles are merged into one.
 */
public class DefaultFormatsUsagePermissionTest
{
    @Test
    public void mergesPermissionWithoutEditParameter()
    {
        ParameterContainer own = new ParameterContainer();
        own.setParameterValue("editFormatDefaults", Boolean.TRUE);
        DefaultFormatsUsagePermission permission = new DefaultFormatsUsagePermission("*",
            DefaultFormatsUsagePermission.PERMISSION_ID_DEFAULT_FORMATS_USAGE, own);
        DefaultFormatsUsagePermission other = new DefaultFormatsUsagePermission("*",
            DefaultFormatsUsagePermission.PERMISSION_ID_DEFAULT_FORMATS_USAGE, new ParameterContainer());

        // The other permission has no editFormatDefaults parameter at all; after the merge the
        // grant must still stand.
        permission.merging(other);

        assertTrue(permission.getEditFormatDefaults());
    }
}
