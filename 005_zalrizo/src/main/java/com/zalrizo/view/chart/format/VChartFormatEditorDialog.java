/*
 * Chart format editor dialog that sizes itself to 600 by 500 by default and leaves content
 * building to subclasses.
 */
package com.zalrizo.view.chart.format;

import com.zalrizo.view.VDialog;

import java.awt.Frame;

/**
 * Chart format editor dialog
 */
public class VChartFormatEditorDialog extends VDialog
{
    private static final long serialVersionUID = 1L;

    public VChartFormatEditorDialog(Frame parent, String title, boolean modal)
    {
        super(parent, title, modal);

        // Subclass overrides of prepare run here, before the subclass's own field initializers.
        prepare();
    }

    /**
     * Prepares dialog
     */
    protected void prepare()
    {
    }

    protected void makeDefaultSize()
    {
        setSize(600, 500);
    }
}
