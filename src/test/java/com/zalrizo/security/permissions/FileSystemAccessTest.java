package com.zalrizo.security.permissions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Merging a permission that denies some folders with one that allows only some keeps denied what
 * neither allows.
 */
public class FileSystemAccessTest
{
    private static FileSystemAccess access(boolean permit, String exceptFor)
    {
        ParameterContainer parameters = new ParameterContainer();
        parameters.setParameterValue(FileSystemAccess.PERMIT_PARAM_ID, Boolean.valueOf(permit));
        parameters.setParameterValue(FileSystemAccess.EXCEPT_FOR_PARAM_ID, exceptFor);
        return new FileSystemAccess("Viewer", FileSystemAccess.PERMISSION_ID + ".report.Open", parameters);
    }

    @Test
    public void mergeKeepsDenialsNoAllowedFolderCovers()
    {
        FileSystemAccess access = access(true, "c:\\reports\\private");
        access.merging(access(false, ""));
        assertFalse(access.isAllowedPath("c:\\reports\\private\\a.xml"));

        access = access(true, "c:\\reports\\private");
        access.merging(access(false, "c:\\reports\\priv"));
        assertFalse(access.isAllowedPath("c:\\reports\\private\\a.xml"));
        assertTrue(access.isAllowedPath("c:\\reports\\public\\a.xml"));
    }
}
