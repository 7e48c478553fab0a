/*
 * Configures and builds demo adapters. setParameterValue records the request template file name
 * and instantiates the record converter from a class name. createExternalAdapter then gives both
 * converters their setup and constructs an RPTDemoAdapter. The same two converter objects are
 * handed to every adapter this creator builds.
 */
package com.zalrizo.report.external.demo;

import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.external.RPTAbstractExternalAdapterTypeCreator;
import com.zalrizo.report.external.RPTExternalAdapter;
import com.zalrizo.report.external.RPTExternalAdapterSpec;
import com.zalrizo.report.util.RPTUtilityFunctions;

/**
 * External adapter type "demo" implementation
 */
public class RPTDemoAdapterCreator extends RPTAbstractExternalAdapterTypeCreator
{ 
    // Custom parameter names
    protected static final String PARAMETER_REQUEST_TEMPLATE = "requestTemplate"; // Name of the file with XML template
    protected static final String PARAMETER_RECORD_CONVERTER = "recordConverter"; // Class name of the record converter

    private RPTDemoTemplateRequestConverter requestConverter_ = new RPTDemoTemplateRequestConverter();
    private IRPTDemoRecordConverter recordConverter_ = null;
    private String xmlTemplateFile_ = null;

    /**
     * @see IRPTReportSpecTypeCreator
     */
    public void setParameterValue(String name, String value)
    {
        if (PARAMETER_REQUEST_TEMPLATE.equals(name))
        {
            xmlTemplateFile_ = value;
        }
        else if (PARAMETER_RECORD_CONVERTER.equals(name))
        {
        	try
        	{
            	// A class that cannot be loaded, or is not an IRPTDemoRecordConverter, is only
            	// printed. The previous converter, null at first, stays in place.
            	recordConverter_ = (IRPTDemoRecordConverter) RPTUtilityFunctions.createObjectByReflection(value);
        	}
	        catch (Exception ex)
	        {
				ex.printStackTrace();
	        }
        }

        // Every name, including the two handled above, is also passed to the superclass.
        super.setParameterValue(name, value);
    }

    /*
     * @see com.zalrizo.report.external.RPTAbstractExternalAdapterTypeCreator#createExternalAdapter(com.zalrizo.report.external.RPTExternalAdapterSpec)
     */
    public RPTExternalAdapter createExternalAdapter(RPTExternalAdapterSpec spec) throws RPTReportCreationException
    {
        // This is thrown outside the try, so it reaches the caller unwrapped rather than as
        // RPTReportCreationException.
        if (recordConverter_ == null)
        {
            throw new IllegalStateException("Record converter cannot be null, parameter "+PARAMETER_RECORD_CONVERTER+" is not specified");
        }
        
        try
        {
            // The template file is read again on each call, and the shared converter keeps only
            // the latest template.
            requestConverter_.setXmlTemplateFile(xmlTemplateFile_);
            recordConverter_.setFieldsMetaData(getFieldsMetaData());
            return new RPTDemoAdapter(spec, requestConverter_, recordConverter_);
        }
        catch (Exception ex)
        {
            throw new RPTReportCreationException(ex);
        }
    }
}
