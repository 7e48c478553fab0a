/*
 * Logs a message at info level when its rule runs: the constructor fixes the target facility name,
 * and performActionImpl looks that facility up through LogFacilityManager on every run and writes
 * the message the superclass builds from the data.
 */
package com.zalrizo.util.defaulting.actions;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.log.LogFacilityManager;

/**
 * Writes its message, filled from the data, to the info log of the named log facility (the default
 * facility when the name is empty or not configured).
 */
public class DefaulterLogAction extends AbstractDefaulterInfoAction
{
    public static final Object ACTION_TYPE = "Log";

    private final String loggerName_;

    public DefaulterLogAction(String loggerName, String message, String comment)
    {
        super(message, comment);
        // A blank or all-space name becomes null, so it selects the default facility and adds
        // nothing to the text; "  audit " is kept as "audit" and shown with " to audit" appended.
        loggerName_ = (loggerName != null && loggerName.trim().length() > 0) ? loggerName.trim() : null;
    }

    public Object getActionType()
    {
        return ACTION_TYPE;
    }

    /**
     * @return the name of the log facility, or null for the default one
     */
    public String getLoggerName()
    {
        return loggerName_;
    }

    protected void performActionImpl(IDefaulterHelper data)
    {
        LogFacilityManager.getLogFacility(loggerName_).info().write(getMessage(data));
    }

    public String toString(IFieldsMetaData fmd, IDefaulterHelper dah)
    {
        return super.toString(fmd, dah) + (loggerName_ != null ? " to " + loggerName_ : "");
    }

    public boolean equals(Object obj)
    {
        return super.equals(obj) && UtilityFunctions.propertiesEqual(loggerName_, ((DefaulterLogAction)obj).loggerName_);
    }
}
