/*
 * Converts external adapter specs to and from an XML string. Writing assembles a
 * ReportSpecification element as text with one Parameter child per spec parameter. It parses that
 * text into XMLData, sets adapterType on the parsed root and lets the parent class add common
 * properties through savePropertiesToXML. Reading parses the string and finds the
 * ReportSpecification part. It requires adapterType and name on that part, and name and value on
 * every Parameter, builds the spec from them and lets loadPropertiesFromXML fill the rest. Both
 * directions use the same tag and attribute constants, so the two must change together.
 */
package com.zalrizo.report.external.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.external.RPTExternalAdapterSpec;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.xml.RPTXmlAbstractReportSpecToStringConverter;
import com.zalrizo.report.specconverters.xml.RPTXmlCannotConvertSpecException;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataUtil;

/**
 * Converter class to transform specifications of the external adapters
 * to their string representations typically for saving them in XML files.
 */
public class RPTExternalAdapterSpecToStringConverter extends RPTXmlAbstractReportSpecToStringConverter
{
    /**
     * Tag and attribute names used when writing and when reading; renaming one stops previously
     * written strings from being read back.
     */
    private static final String ELEMENT_SPEC = "ReportSpecification";
    private static final String ATTRIBUTE_ADAPTER_TYPE = "adapterType";
    private static final String ELEMENT_PARAMETER = "Parameter";
    private static final String ATTRIBUTE_NAME = "name";
    private static final String ATTRIBUTE_VALUE = "value";

    /**
     * Returns class of the spec instances the converter can serve.
     * 
     * @return class of the spec instances
     */
    public Class getElementSpecClass()
    {
        // Also passed to the element type registry during conversion, so it must be the spec class
        // the registry knows.
        return RPTExternalAdapterSpec.class;
    }

    /**
     * Creates default spec (instance of corresponding class).
     * 
     * @return created default spec
     */
    public IRPTElementSpec createDefaultSpec()
    {
        return new RPTExternalAdapterSpec(null, null, null, null);
    }

    /**
     * Converts spec to string representation.
     * 
     * @param elementSpec
     *            spec to be converted
     * @return string representation of the spec
     * @throws RPTCannotConvertSpecException
     *             if conversion is impossible
     */
    public String convertRPTElementSpecToString(IRPTElementSpec elementSpec)
        throws RPTCannotConvertSpecException
    {
        // checking argument type;
        if (!(elementSpec instanceof RPTExternalAdapterSpec)) {
            // Rejects a spec of the wrong class before any text is built; the cause carries the
            // expected and actual class names.
            throw new RPTCannotConvertSpecException(new RPTBadClassException(
                    RPTExternalAdapterSpec.class.getName(), elementSpec.getClass()
                            .getName()));
        }

        final RPTExternalAdapterSpec adapterSpec = (RPTExternalAdapterSpec)elementSpec;

        // The element is built as raw text and parsed below, so a malformed fragment shows up as
        // XMLBadDataException instead of as bad output.
        StringBuffer buffer = new StringBuffer(" <");
        buffer.append(ELEMENT_SPEC);
        buffer.append("> ");

        // creating details
        final int count = adapterSpec.getParameterCount();
        for (int i = 0; i < count; i++) {
            // Names are read by index and values are then looked up by name. Only the value is
            // passed through escaping; the name goes into the text unchanged. A parameter named
            // port with value 80 appends  <Parameter name="port" value="80" /> .
            final String name = adapterSpec.getParameterNameAt(i);
            // XMLData.valueOfWithException method do not escapes XML tags, so
            // if there are any we'll replace them
            final String value = XMLDataUtil.replaceWithEscaping(adapterSpec
                    .getParameterValue(name));
            buffer.append(" <");
            buffer.append(ELEMENT_PARAMETER);
            buffer.append(' ');
            buffer.append(ATTRIBUTE_NAME);
            buffer.append("=\"");
            buffer.append(name);
            buffer.append("\" ");
            buffer.append(ATTRIBUTE_VALUE);
            buffer.append("=\"");
            buffer.append(value);
            buffer.append("\" /> ");
        }
        buffer.append(" </");
        buffer.append(ELEMENT_SPEC);
        buffer.append("> ");

        try {
            // Parsing checks the assembled text; on failure the catch below reports the whole text
            // together with the parse error.
            XMLData data = XMLData.valueOfWithException(buffer.toString());
            final String elementType = RPTElementTypeRegistry.getInstance().getElementType(
                    getElementSpecClass());
            // A spec class with no registered element type aborts the conversion, and the
            // exception carries the class name.
            if (elementType == null) {
                throw new RPTCannotConvertSpecException(getElementSpecClass().getName());
            }
            // adapterType is set on the parsed root, not written into the text built above.
            data.setAttributeValue(ATTRIBUTE_ADAPTER_TYPE, adapterSpec.getType());

            // The parent adds the properties common to all specs, and the XMLData it returns
            // replaces the local one.
            data = savePropertiesToXML(adapterSpec, data);
            return data.stringValue(true, false);
        }
        catch (XMLBadDataException ex) {
            throw new RPTXmlCannotConvertSpecException(buffer.toString(), ex);
        }
    }

    /**
     * Converts string representation to spec. It overrides parent's method
     * adding features of the element specification representation.
     * 
     * @param stringSpec
     *            spec string representation to be converted
     * @return spec created from its string representation
     * @throws RPTCannotConvertSpecException
     *             if conversion is impossible
     */
    public IRPTElementSpec convertStringToRPTElementSpec(String stringSpec)
        throws RPTCannotConvertSpecException
    {
        // A null or empty string skips parsing and goes to the else branch, which throws
        // createStringIsNull.
        if (stringSpec != null && stringSpec.length() > 0) {
            XMLData specData = null;
            try {
                specData = XMLData.valueOfWithException(stringSpec);
            }
            catch (XMLBadDataException ex) {
                throw RPTCannotConvertSpecException.createStringCannotBeConverted(
                        stringSpec, ex);
            }
            // Narrows the parsed document to the ReportSpecification part; if it is absent, the
            // exception names that element.
            specData = specData.getDocumentPart(ELEMENT_SPEC);
            if (specData == null) {
                throw new RPTXmlCannotConvertSpecException(ELEMENT_SPEC);
            }

            // adapterType and name are both mandatory on the spec element; a missing one throws
            // with the attribute and element names.
            final String type = specData.getAttributeStringValue(ATTRIBUTE_ADAPTER_TYPE,
                    null);
            if (type == null) {
                throw new RPTXmlCannotConvertSpecException(ATTRIBUTE_ADAPTER_TYPE,
                        ELEMENT_SPEC);
            }

            final String name = specData.getAttributeStringValue(ATTRIBUTE_NAME, null);
            if (name == null) {
                throw new RPTXmlCannotConvertSpecException(ATTRIBUTE_NAME, ELEMENT_SPEC);
            }

            // Parameters are kept in document order in two parallel arrays, so index i of the
            // names matches index i of the values. No Parameter children give two empty arrays.
            final XMLData[] parameters = specData.getChildrenByTagName(ELEMENT_PARAMETER);
            final int count = parameters.length;
            final String[] paramNames = new String[count];
            final String[] paramValues = new String[count];
            for (int i = 0; i < count; i++) {
                final XMLData parameter = parameters[i];
                paramNames[i] = parameter.getAttributeStringValue(ATTRIBUTE_NAME, null);
                // Each Parameter must have both attributes; the first missing one aborts the whole
                // conversion.
                if (paramNames[i] == null) {
                    throw new RPTXmlCannotConvertSpecException(ATTRIBUTE_NAME,
                            ELEMENT_PARAMETER);
                }
                paramValues[i] = parameter.getAttributeStringValue(ATTRIBUTE_VALUE, null);
                if (paramValues[i] == null) {
                    throw new RPTXmlCannotConvertSpecException(ATTRIBUTE_VALUE,
                            ELEMENT_PARAMETER);
                }
            }
            // The parent fills the remaining common properties from the same spec element into the
            // newly built spec.
            return loadPropertiesFromXML(new RPTExternalAdapterSpec(type, name,
                    paramNames, paramValues), specData);
        }
        else {
            throw RPTCannotConvertSpecException.createStringIsNull();
        }
    }
}
