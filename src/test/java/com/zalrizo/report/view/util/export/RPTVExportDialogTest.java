package com.zalrizo.report.view.util.export;

import static org.junit.Assert.assertTrue;

import com.zalrizo.util.ValueStyle;

import java.awt.Frame;

import org.junit.Test;

/**
 * The export options dialog opens with the options of the last export.
 */
public class RPTVExportDialogTest
{
    @Test
    public void opensWithFormatOfLastExport()
    {
        RPTVExportDialog dialog = new RPTVExportDialog((Frame) null, "Export Data Options", true, true, false, true, null,
            true, true, ValueStyle.PRESENTATION);
        try
        {
            assertTrue(dialog.isFormatUsed());
        }
        finally
        {
            dialog.dispose();
        }
    }
}
