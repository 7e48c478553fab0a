/*
 * Converts timer trigger specs to and from their XML string form. Writing starts from a base XML
 * element built by the shared trigger utilities from the spec class and trigger id. It then adds
 * the description and period attributes and serialises the result. Reading parses the string with
 * the same utilities, takes the id from them and reads the two attributes with fallbacks. The
 * result is a new spec.
 */
package com.zalrizo.report.trigger.timer.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.trigger.timer.RPTTimerTriggerElementSpec;
import com.zalrizo.report.trigger.util.xml.RPTXmlTriggerSpecConversionUtilities;
import com.zalrizo.util.xml.XMLData;

/**
 * This converts between a RPTTimerTriggerElementSpec and its XML representation.
 * 
 */
public class RPTTimerTriggerSpecToStringConverter implements IRPTElementSpecToStringConverter
{
    private static final String TRIGGER_DESCRIPTION_ATTR = "triggerDescription";

    private static final String FIRING_PERIOD_ATTR = "firingPeriod";

    public Class getElementSpecClass()
    {
        return RPTTimerTriggerElementSpec.class;
    }

    public IRPTElementSpec createDefaultSpec()
    {
        return new RPTTimerTriggerElementSpec();
    }

    public String convertRPTElementSpecToString( IRPTElementSpec elementSpec )
            throws RPTCannotConvertSpecException
    {
        // Any other spec type is refused with an RPTBadClassException that names the expected and
        // actual classes, wrapped as a conversion failure.
        if (elementSpec instanceof RPTTimerTriggerElementSpec)
        {
            RPTTimerTriggerElementSpec triggerSpec = (RPTTimerTriggerElementSpec) elementSpec;

            XMLData data = RPTXmlTriggerSpecConversionUtilities.createTriggerSpecBase(
                    getElementSpecClass(), triggerSpec.getTriggerId() );

            data.setAttributeValue( TRIGGER_DESCRIPTION_ATTR, triggerSpec.getTriggerDescription() );

            // The period is stored as its decimal text, so 1000 becomes "1000".
            data.setAttributeValue( FIRING_PERIOD_ATTR, String.valueOf( triggerSpec
                    .getFiringPeriodInMilliseconds() ) );

            return data.stringValue( true, false );
        }
        else
        {
            throw new RPTCannotConvertSpecException( new RPTBadClassException(
                    RPTTimerTriggerElementSpec.class.getName(), elementSpec.getClass().getName() ) );
        }
    }

    public IRPTElementSpec convertStringToRPTElementSpec( String stringSpec )
            throws RPTCannotConvertSpecException
    {
        XMLData xmlSpec = RPTXmlTriggerSpecConversionUtilities.createXMLTriggerSpec( stringSpec );

        String triggerId = RPTXmlTriggerSpecConversionUtilities.getTriggerId( xmlSpec );
        String description = xmlSpec.getAttributeStringValue( TRIGGER_DESCRIPTION_ATTR, "" );
        // A missing period attribute yields 0, not the spec's 1000 ms default. An element built
        // from such a spec fires once when started and never repeats.
        long firingPeriod = xmlSpec.getAttributeLongValue( FIRING_PERIOD_ATTR, 0 );

        // The id comes back as a String whatever type it had when written. A spec with a
        // non-String id may therefore not equal its own round-tripped copy.
        return new RPTTimerTriggerElementSpec( triggerId, description, firingPeriod );
    }
}
