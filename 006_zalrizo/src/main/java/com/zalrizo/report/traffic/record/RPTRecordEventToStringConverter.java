/*
 * Supplies the two hooks of the template converter for record events: getTemplateString chooses a
 * message by the event's insert, remove or change action, and getValueFiller hands back a filler
 * pointed at the event's new record. The converter doubles as its own parameter source, so its
 * fixed default messages are used whenever no parameters object is passed in. The one filler is
 * shared by every call, so each getValueFiller call repoints it at the latest event's record.
 */
package com.zalrizo.report.traffic.record;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.traffic.IRPTEventToStringConverterParameters;
import com.zalrizo.report.traffic.RPTTemplateEventToStringConverter;
import com.zalrizo.util.IValueFiller;

/**
 * Converter of RPTRecordEvents into strings.
 * You can change the built-in strings associated with the parameters.
 * Note that this converter ships with its own IValueFiller, which is filled
 * with the new record of the converted event.
 * <br>Names of registered parameters:<br>
 * "Message for added record"<br>
 * "Message for changed record"<br>
 * "Message for removed record"
 */
public class RPTRecordEventToStringConverter extends RPTTemplateEventToStringConverter
{
    //================================================================================
    // Class constants.
    //================================================================================
    
    protected static final String PARAMETER_NAME_RECORD_ADDED = "Message for added record";
    protected static final String PARAMETER_NAME_RECORD_REMOVED = "Message for removed record";
    protected static final String PARAMETER_NAME_RECORD_CHANGED = "Message for changed record";
    protected static final String PARAMETER_VALUE_RECORD_ADDED = "Record added";
    protected static final String PARAMETER_VALUE_RECORD_REMOVED = "Record removed";
    protected static final String PARAMETER_VALUE_RECORD_CHANGED = "Record changed";
    
    //================================================================================
    // Members
    //================================================================================
    
    private String[] parameterNames_ = new String[]
    {PARAMETER_NAME_RECORD_ADDED, PARAMETER_NAME_RECORD_CHANGED, PARAMETER_NAME_RECORD_REMOVED};
    /**
     * Created once per converter and reused; getValueFiller only swaps the record it reads from.
     */
    private RPTRecordFieldValueFiller recordFiller_ = new RPTRecordFieldValueFiller();
    
    //================================================================================
    // Interface realisation
    //================================================================================

    public RPTRecordEventToStringConverter(Object id)
    {
        // RPTXmlEventToStringConverterRegistry creates converters by reflection through a public
        // constructor taking one Object, so this signature must stay.
        super(id);
    }

    public String[] getParameterNames()
    {
        return parameterNames_;
    }

    public String getParameter(String parameterName)
    {
        // Maps each registered name to its built-in message, for example "Message for changed
        // record" gives "Record changed"; any other name, including null, gives null because
        // equals is called on the constant.
        return (PARAMETER_NAME_RECORD_ADDED.equals(parameterName) ? PARAMETER_VALUE_RECORD_ADDED :
            (PARAMETER_NAME_RECORD_CHANGED.equals(parameterName) ? PARAMETER_VALUE_RECORD_CHANGED :
                (PARAMETER_NAME_RECORD_REMOVED.equals(parameterName) ? PARAMETER_VALUE_RECORD_REMOVED : null)));
    }
    
    //================================================================================
    // RPTTemplateEventToStringConverter realisation
    //================================================================================

    protected String getTemplateString(RPTEvent event, IRPTEventToStringConverterParameters parameters)
    {
        String result = null;
        
        // Without caller parameters the lookup falls back to this converter's own getParameter, so
        // the defaults apply.
        IRPTEventToStringConverterParameters params = (parameters != null ? parameters : this);
        
        if (event instanceof RPTRecordEvent)
        {
            // Each action reads its message by parameter name, so a parameters object must use
            // these same names for its text to be picked up.
            switch (((RPTRecordEvent)event).getAction())
            {
                case RPTRecordEvent.EVENT_RECORD_INSERTED :
                {
                    result = params.getParameter(PARAMETER_NAME_RECORD_ADDED);
                    break;
                }
                case RPTRecordEvent.EVENT_RECORD_REMOVED :
                {
                    result = params.getParameter(PARAMETER_NAME_RECORD_REMOVED);
                    break;
                }
                case RPTRecordEvent.EVENT_RECORD_CHANGED :
                {
                    result = params.getParameter(PARAMETER_NAME_RECORD_CHANGED);
                    break;
                }
            }
        }
        
        // Stays null for events that are not RPTRecordEvents and for actions other than insert,
        // remove or change.
        return result;
    }

    protected IValueFiller getValueFiller(RPTEvent event)
    {
        if (event instanceof RPTRecordEvent)
        {
            // The new record is used for every action, remove included, and the same filler object
            // is returned each time.
            recordFiller_.setRecord(((RPTRecordEvent)event).getNewRecord());
            return recordFiller_;
        }
        else return null;
    }
}
