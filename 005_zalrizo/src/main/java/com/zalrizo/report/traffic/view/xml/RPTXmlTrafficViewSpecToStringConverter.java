package com.zalrizo.report.traffic.view.xml;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.traffic.view.RPTTrafficViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.config.IRPTViewSpecConversionParameters;
import com.zalrizo.report.view.config.RPTCannotConvertViewSpecException;
import com.zalrizo.report.view.util.xml.RPTXmlAbstractViewSpecConverter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Font;

/**
 * An implementation of the traffic view specification to/from the XML
 * data converter. Reports the ability of handling the conversion for the
 * class {@link RPTTrafficViewSpec}.
 * 
 */
public class RPTXmlTrafficViewSpecToStringConverter extends RPTXmlAbstractViewSpecConverter 
{
    /**
     * The same element name is the root written by buildViewSpecData and the part looked up by
     * xmlToSpec, so both sides must change together or stored data will no longer be found.
     */
    protected static final String ELEMENT_TRAFFIC_VIEW_SPEC = "ViewSpecification";
    protected static final String ATTR_MAX_ROW_COUNT = "maxRowCount";
    protected static final String ATTR_MESSAGE_FONT = "font";
    
    /**
     * Initialize a new instance of {@link RPTXmlTrafficViewSpecToStringConverter}.
     */
    public RPTXmlTrafficViewSpecToStringConverter()
    {}
    
    /**
     * Get the class name for the specification that is handled by this
     * specification-string converter. 
     * 
     * @return The specification class handled by this converter. 
     */
    public Class getViewSpecClass()
    {
        return RPTTrafficViewSpec.class;
    }

    /**
     * Only an RPTException is wrapped here. A spec that is not an RPTTrafficViewSpec fails the
     * cast with a ClassCastException, which is not wrapped.
     */
    public XMLData convertViewSpecToString(IRPTViewSpec viewSpec, 
            IRPTViewSpecConversionParameters conversionParams) 
    	throws RPTCannotConvertViewSpecException
    {
        try {
			return buildViewSpecData((RPTTrafficViewSpec) viewSpec, conversionParams);
		} catch (RPTException e) {
			throw new RPTCannotConvertViewSpecException(e);
		}
    }
    
    /**
     * Convert given string presentation of the view specification to the 
     * specification instance. 
     * 
     * @param viewSpecData
     *            The string specification data
     *            to be converted to the specification instance.
     * @param conversionParams
     *            Parameters of the conversion. This may include Report Reference
     *            resolver parameters if the spec contains the reference. 
     * @throws RPTCannotConvertViewSpecException
     *             Thrown if cannot convert view specification at given string
     *             presentation.
     */
    public IRPTViewSpec convertStringToViewSpec(XMLData viewSpecData, 
            IRPTViewSpecConversionParameters conversionParams) 
        throws RPTCannotConvertViewSpecException
    {
        try {
			return xmlToSpec(viewSpecData, conversionParams);
		} catch (RPTException e) {
			throw new RPTCannotConvertViewSpecException(e);
		}
    }

    /**
     * Extract the view specification from the given XML data.
     * @param userData The data containing the XML element 
     * "ViewSpecification".
     * @param conversionParams
     *            Parameters of the conversion. This may include Report Reference
     *            resolver parameters if the spec contains the reference. 
     * @return The traffic view specification loaded from the given <code>userData</code>.
     * @throws RPTException Thrown if the specification could not
     * be interpreted from the given data, for example if the
     * "ViewSpecification" element is not found.
     */
    public RPTTrafficViewSpec xmlToSpec(XMLData userData, IRPTViewSpecConversionParameters conversionParams) 
        throws RPTException
    {
        // A null part means the element is missing. This is reported as a configuration error
        // rather than producing a spec with defaults.
        XMLData trafficData = userData.getDocumentPart(ELEMENT_TRAFFIC_VIEW_SPEC);
        if (trafficData == null)
        	throw new RPTConfigurationException(XMLException.createElementNotFound(ELEMENT_TRAFFIC_VIEW_SPEC));
        
        String viewName = extractViewName(trafficData);
        // A missing maxRowCount attribute gives 100 rows.
        int maxRowCount = trafficData.getAttributeIntegerValue(ATTR_MAX_ROW_COUNT, 100);
        String fontStr = trafficData.getAttributeStringValue(ATTR_MESSAGE_FONT, null);
        // fontStr is null when the attribute is absent. Whenever stringToFont returns null, the
        // default message font is used, so a spec read here never has a null font.
        Font messageFont = VUtilityFunctions.stringToFont(fontStr);
        if(messageFont == null)
        	messageFont = RPTTrafficViewSpec.DEFAULT_MESSAGE_FONT;
        // The resource path comes from the conversion parameters, not from the XML, and
        // buildViewSpecData never writes it. conversionParams must be non-null here.
        String resourcePath = (String) conversionParams.getParameterValue("resourceName");
        IRPTReportReference[] refs = loadReportReferenceList(trafficData, conversionParams);
        RPTTrafficViewSpec trafficViewSpec = new RPTTrafficViewSpec(viewName, maxRowCount, messageFont, refs);
        // The close mode and resource path are not constructor arguments, so they are set on the
        // new instance afterwards.
        trafficViewSpec.setViewCloseMode(extractViewCloseMode(trafficData));
        trafficViewSpec.setResourceFilePath(resourcePath);
        return trafficViewSpec;
    }
    
    /**
     * Constructs the XML format of the traffic view specification.
     * @param viewSpec The specification instance.
     * @param conversionParams The parameters used for conversion of the
     * specification's report references. 
     * @return The data.
     * @throws RPTException Thrown if the report references cannot be converted.
     */
    private XMLData buildViewSpecData(RPTTrafficViewSpec viewSpec, 
            IRPTViewSpecConversionParameters conversionParams) 
    	throws RPTException
    {
    	// Name, close mode, the two attributes, then the report references as a child element:
    	// this is the content xmlToSpec reads back.
    	XMLData viewSpecData = XMLData.newInstance(ELEMENT_TRAFFIC_VIEW_SPEC);
    	installViewName(viewSpecData, viewSpec);
    	installViewCloseMode(viewSpecData, viewSpec);
    	// The count is written as a decimal string, e.g. 100 becomes "100", which
    	// getAttributeIntegerValue reads back.
    	viewSpecData.setAttributeValue(ATTR_MAX_ROW_COUNT, "" + viewSpec.getMaxRowCount());
    	viewSpecData.setAttributeValue(ATTR_MESSAGE_FONT, VUtilityFunctions.fontToString(viewSpec.getMessageFont()));
    	XMLData refsData = convertReportReferencesToXml(viewSpec, conversionParams);
    	viewSpecData.addData(refsData);
        return viewSpecData;
    }
}
