/*
 * Converts a trigger group spec to an XML string and back. Writing builds markup text with one
 * Trigger element per member, filling each with the string the shared converter registry produces
 * for that member. It then parses that text, sets the root's type attribute from the element type
 * registry and serializes it. Reading parses the string, narrows it to the ReportElement part and
 * passes the string value of each Trigger child back through the registry. It then builds a group
 * from the resulting trigger specs, so every member's class needs its own registered converter.
 */
package com.zalrizo.report.trigger.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.RPTElementSpecToStringConverterRegistry;
import com.zalrizo.report.specconverters.xml.RPTXmlCannotConvertSpecException;
import com.zalrizo.report.trigger.IRPTTriggerElementSpec;
import com.zalrizo.report.trigger.RPTTriggerGroupElementSpec;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

/**
 * IRPTElementSpec to string converter and back for RPTTriggerGroupElementSpec.
 * pattern: 
 *  to XML:         <ReportElement type="..."> <Trigger> Spec1 </Trigger> ... <Trigger> SpecN </Trigger> </ReportElement>
 *  from XML:       Spec1 ... SpecN
 */
public class RPTTriggerGroupElementSpecToStringConverter implements IRPTElementSpecToStringConverter {

    /**
     * Root element tag name.
     */
    private static final String ELEMENT_SPEC = "ReportElement";

    /**
     * IRPTElementSpec of trigger.
     */
    private static final String ELEMENT_TRIGGER = "Trigger";

    /**
     * Element type attribute name.
     */
    private static final String ATTR_TYPE = "type";

    /**
     * {@inheritDoc}
     */
    public Class getElementSpecClass() {
        return RPTTriggerGroupElementSpec.class;
    }

    /**
     * Creates the default spec.
     * @return new instance of RPTTriggerGroupElementSpec
     */
    public IRPTElementSpec createDefaultSpec() {
        return new RPTTriggerGroupElementSpec();
    }

    /**
     * Convert the specified element spec to string.
     * @param elementSpec the specified
     * @return string
     * @throws RPTCannotConvertSpecException while convert spec
     */
    public String convertRPTElementSpecToString(IRPTElementSpec elementSpec) throws RPTCannotConvertSpecException {
        // Only a group spec is accepted; any other class is reported as a bad-class conversion
        // failure naming both classes.
        if (!(elementSpec instanceof RPTTriggerGroupElementSpec)) {
            throw new RPTCannotConvertSpecException(new RPTBadClassException(RPTTriggerGroupElementSpec.class.getName(),
                    elementSpec.getClass().getName()));
        }
        RPTTriggerGroupElementSpec triggerGroupSpec = (RPTTriggerGroupElementSpec) elementSpec;
        // The markup is assembled as plain text so that each member's serialized string nests as
        // child content; for two members A and B it reads <ReportElement> <Trigger> A </Trigger>
        // <Trigger> B </Trigger> </ReportElement>.
        StringBuffer buffer = new StringBuffer(" <");
        buffer.append(ELEMENT_SPEC);
        buffer.append("> ");
        int count = triggerGroupSpec.getTriggerElementSpecCount();
        for (int i = 0; i < count; i++) {
            buffer.append(" <").append(ELEMENT_TRIGGER).append("> ");
            // Each member goes to whatever converter the registry holds for its class, so this
            // converter needs no knowledge of trigger kinds.
            buffer.append(RPTElementSpecToStringConverterRegistry.getInstance().convertRPTElementSpecToString(triggerGroupSpec.getTriggerElementSpecAt(i)));
            buffer.append(" </").append(ELEMENT_TRIGGER).append("> ");
        }
        buffer.append(" </").append(ELEMENT_SPEC).append("> ");
        try {
            // Parsing the assembled text checks that the combined member output forms well-formed
            // XML before the type attribute is added.
            XMLData data = XMLData.valueOfWithException(buffer.toString());

            String elementType = RPTElementTypeRegistry.getInstance().getElementType(getElementSpecClass());
            // Without a registered type the conversion fails instead of writing a root with no
            // type attribute.
            if (elementType == null) {
                throw new RPTCannotConvertSpecException(getElementSpecClass().getName());
            }
            data.setAttributeValue(ATTR_TYPE, elementType);
            return data.stringValue(true, false);
        } catch (XMLBadDataException e) {
            // The exception carries the full assembled text, which shows which member's output
            // broke the markup.
            throw new RPTXmlCannotConvertSpecException(buffer.toString(), e);
        }
    }

    /**
     * Create specific data spec for xml spec.
     * @param stringSpec data spec xml
     * @return the specified string's spec
     * @throws RPTCannotConvertSpecException while convert spec
     */
    public IRPTElementSpec convertStringToRPTElementSpec(String stringSpec) throws RPTCannotConvertSpecException {
        // Null or empty input fails before any parsing is attempted.
        if ((stringSpec == null) || (stringSpec.length() <= 0)) {
            throw RPTCannotConvertSpecException.createStringIsNull();
        }
        XMLData specData = null;
        try {
            specData = XMLData.valueOfWithException(stringSpec);
        } catch (XMLBadDataException ex) {
            throw RPTCannotConvertSpecException.createStringCannotBeConverted(stringSpec, ex);
        }
        specData = specData.getDocumentPart(ELEMENT_SPEC);
        // A document without a ReportElement part cannot be a group spec and is rejected.
        if (specData == null) {
            throw new RPTXmlCannotConvertSpecException(ELEMENT_SPEC);
        }
        // Only children tagged Trigger become members; if there are none, the group is built from
        // an empty array.
        XMLData[] triggerDatas = specData.getChildrenByTagName(ELEMENT_TRIGGER);
        IRPTTriggerElementSpec[] triggerSpecs = new IRPTTriggerElementSpec[triggerDatas.length];
        for (int i = 0; i < triggerDatas.length; i++) {
            XMLData triggerSpecData = triggerDatas[i];
            IRPTElementSpec elementSpec = RPTElementSpecToStringConverterRegistry.getInstance().convertStringToRPTElementSpec(triggerSpecData.stringValue());
            // A member that converts to a spec that is not a trigger aborts the whole conversion,
            // reporting its type against the group's type.
            if (!(elementSpec instanceof IRPTTriggerElementSpec)) {
                throw new RPTXmlCannotConvertSpecException(new XMLException(ATTR_TYPE, ELEMENT_SPEC, RPTElementTypeRegistry.getInstance().getElementType(
                        elementSpec), new String[] { RPTElementTypeRegistry.getInstance().getElementType(getElementSpecClass()) }));
            }
            triggerSpecs[i] = (IRPTTriggerElementSpec) elementSpec;
        }
        // Members keep the order of their Trigger elements in the document.
        return new RPTTriggerGroupElementSpec(triggerSpecs);
    }
}
