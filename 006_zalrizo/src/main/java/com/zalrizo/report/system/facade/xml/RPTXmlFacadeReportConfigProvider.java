/*
 * Reads the FacadeReportSystem section of an XML configuration and takes a report-creator class
 * name from its creatorClass attribute. It instantiates that class by reflection and hands the
 * result to RPTFacadeReportSystem through getFacadeReportCreator. The resource-path constructor
 * loads the XMLData and delegates to the XMLData constructor, which requires the section before
 * calling initialize. The no-argument constructor leaves the creator null, so
 * RPTFacadeReportSystem uses its default creator.
 */
package com.zalrizo.report.system.facade.xml;

import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.facade.RPTFacadeReportCreator;
import com.zalrizo.report.system.RPTDefaultElementSystemConfigProvider;
import com.zalrizo.report.system.facade.IRPTFacadeReportSystemConfigProvider;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.xml.XMLData;

public class RPTXmlFacadeReportConfigProvider extends RPTDefaultElementSystemConfigProvider
	implements IRPTFacadeReportSystemConfigProvider
{
	public RPTXmlFacadeReportConfigProvider ()
	{
	}
	
	public RPTXmlFacadeReportConfigProvider (String xmlResourcePath)
		throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException
	{
		this (RPTXmlUtilityFunctions.createXmlDataFromResource (xmlResourcePath));
	}
	
	public RPTXmlFacadeReportConfigProvider (XMLData xmlConfig)
		throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException
	{
		// A null document and a document without the section both raise RPTConfigurationException,
		// carrying the section element name.
		if (xmlConfig == null)
			throw new RPTConfigurationException (ELEMENT_REPORT_SYSTEM);
		
		XMLData xmlReportSystem =
			xmlConfig.getDocumentPart (ELEMENT_REPORT_SYSTEM);
		if (xmlReportSystem == null)
			throw new RPTConfigurationException (ELEMENT_REPORT_SYSTEM);

		initialize (xmlReportSystem);
	}

	protected void initialize (XMLData data)
		throws RPTConfigurationException, RPTBadResourceException, RPTBadClassException
	{
		String creatorClassName =
			data.getAttributeStringValue (ATTRIBUTE_CREATOR_CLASS, null);
		
		// A missing or empty attribute, such as creatorClass="", leaves reportCreator_ null, which
		// again selects the default creator.
		if (creatorClassName != null && creatorClassName.length () > 0)
		{
			try
			{
				reportCreator_ = (RPTFacadeReportCreator)RPTUtilityFunctions.createObjectByReflection (creatorClassName);
			}
			catch (ClassCastException ex)
			{
				throw new RPTBadClassException (ex);
			}
		}
	}

	public RPTFacadeReportCreator getFacadeReportCreator ()
	{
		return reportCreator_;
	}

	protected static final String ELEMENT_REPORT_SYSTEM = "FacadeReportSystem";
	protected static final String ATTRIBUTE_CREATOR_CLASS = "creatorClass";
	/**
	 * Protected so that a subclass overriding initialize can set the creator itself.
	 */
	protected RPTFacadeReportCreator reportCreator_;
}
