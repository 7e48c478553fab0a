/*
 * Extends the general alert with the identifier of the table record it came from, so handlers such
 * as the select-alerted performer can look that record up again in the table panel.
 */
package com.zalrizo.report.view.util.mditable;

import com.zalrizo.view.alert.Alert;
import com.zalrizo.view.alert.IAlertSpec;
import com.zalrizo.view.alert.IAlertUserReactionProcessor;

/**
 * Alert bound to a table record.
 */
public class RPTTableAlert extends Alert
{
    private Object recordIdentifier;

    public RPTTableAlert(String aDescription, IAlertSpec aSpec, IAlertUserReactionProcessor aReactionProcessor, Object recordIdentifier)
    {
        super(aDescription, aSpec, aReactionProcessor);
        this.recordIdentifier = recordIdentifier;
    }
    
    public Object getRecordIdentifier()
    {
        return recordIdentifier;
    }
}
