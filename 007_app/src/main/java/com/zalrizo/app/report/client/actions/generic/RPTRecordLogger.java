/*
 * Writes one debug log entry per original record, formatting the LogFormat value from this step's
 * spec with that record's field values through TextFormatter and RPTRecordValueProvider. The
 * context passes through unchanged with a success report, and a missing spec or format throws
 * IllegalArgumentException.
 */
package com.zalrizo.app.report.client.actions.generic;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.util.RPTRecordValueProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.Pair;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.view.action.generic.AbstractActionStep;
import com.zalrizo.view.action.generic.IOperation;
import com.zalrizo.view.action.generic.IResultReport;
import com.zalrizo.view.action.generic.ISpecProvider;
import com.zalrizo.view.action.generic.SuccessReport;
import com.zalrizo.view.action.generic.spec.ISpec;

public class RPTRecordLogger extends AbstractActionStep implements IOperation<RPTRecordActionContext, RPTRecordActionContext>
{
    public static final String  NAME               = "Record Logger";

    private static final String LOG_FORMAT_PARAMETER = "LogFormat";    
    
    public RPTRecordLogger()
    {
    }


    public RPTRecordLogger(String id)
    {
        super(id);
    }

    @Override
    public Pair<RPTRecordActionContext, IResultReport> process(RPTRecordActionContext actionContext, ISpecProvider actionSpec)
    {
        ISpec stepSpec = actionSpec.getStepSpec(getId());
        // A missing step spec and a missing parameter are handled the same way, with the exception
        // below.
        Object logFormatValue = (stepSpec != null) ? stepSpec.get(LOG_FORMAT_PARAMETER) : null;
        
        if(logFormatValue != null)
        {
            // Any object is accepted as the format; its toString result is used as the pattern.
            String logFormat = logFormatValue.toString();
            // One value provider is reused and rebound to each record before formatting.
            RPTRecordValueProvider valueProvider = new RPTRecordValueProvider();
            for(IRPTRecord record : actionContext.getOriginalRecords())
            {
                valueProvider.setRecord(record);
                // The cast fixes the argument's static type to IValueProvider, which decides the
                // format overload used.
                String logEntry = TextFormatter.getInstance().format(logFormat, (IValueProvider)valueProvider);
                GlobalSystem.getLogFacility().debug().write(logEntry);            
            }
        }
        else
        {
            throw new IllegalArgumentException(LOG_FORMAT_PARAMETER+" attribute should be specified in '"+getId()+"' step spec");
        }
        
        return new Pair<>(actionContext, SuccessReport.INSTANCE);
    }
}
