/*
 * A reporting frame that reports itself as hideable, turns off the status bar, registers only the
 * inherited actions and returns a fixed title as its displayable frame type.
 */
package com.zalrizo.app.report.client;

public class RPTViewAppFrame extends RPTVFrame
{
    private static final String reportingViewToolTitle = "Reporting View Tool";

    private static final long   serialVersionUID       = 1L;

    public boolean windowWillBeHidden()
    {
        return true;
    }

    protected boolean isStatusBarSupported()
    {
        return false;
    }

    protected void registerActions()
    {
        super.registerActions();
    }

    public String getDisplayableFrameType()
    {
        return reportingViewToolTitle;
    }
}
