/*
 * Converts composite table view specs, which hold a list of inner table view specs, to and from a
 * ViewSpecification element with a ViewList child and an activeIndex attribute. Reading resolves
 * each Include element's resource through the xmlIncludeResolver parameter and converts the first
 * resolved document with RPTViewSpecToStringConverterRegistry, using the class found for its
 * viewType. Writing wraps each inner spec in a ReportView element and stores it as an include when
 * a saver and a resource name exist, otherwise inline. Inner specs and their resource names travel
 * as parallel arrays of equal length.
 */
package com.zalrizo.report.mditable.view.xml;

import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTViewTypeRegistry;
import com.zalrizo.report.view.config.IRPTViewSpecConversionParameters;
import com.zalrizo.report.view.config.RPTCannotConvertViewSpecException;
import com.zalrizo.report.view.config.RPTViewSpecToStringConverterRegistry;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableViewSpec;
import com.zalrizo.report.view.util.mditable.RPTBaseTableViewSpec;
import com.zalrizo.report.view.util.mditable.RPTCompositeTableViewSpec;
import com.zalrizo.report.view.util.xml.RPTXmlAbstractViewSpecConverter;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * this is the class used to convert RPTCompositeTableViewSpec to and from xml
 */
public class RPTXmlCompositeTableViewSpecConverter extends RPTXmlAbstractViewSpecConverter
{

    /**
     * Child of ViewSpecification that holds the inner views.
     */
    protected static final String ELEMENT_VIEW_LIST= "ViewList";
    /**
     * Attribute storing the index of the active inner view.
     */
    protected static final String ATTRIBUTE_ACTIVE_INDEX= "activeIndex";

    public Class<? extends IRPTViewSpec> getViewSpecClass()
    {
        return RPTCompositeTableViewSpec.class;
    }

    /**
     * convert composite table view spec from XML
     * @param xmlData view spec as XML representation
     * @param parameters additional parameters
     * @return composite table view spec object
     */
    public IRPTViewSpec convertStringToViewSpec(XMLData xmlData, IRPTViewSpecConversionParameters parameters) throws RPTCannotConvertViewSpecException
    {
        // A missing ViewSpecification or ViewList element is reported as an element-not-found
        // conversion error.
        XMLData viewSpec= xmlData.getDocumentPart("ViewSpecification");

        if (viewSpec==null)
        {
            throw new RPTCannotConvertViewSpecException(XMLException.createElementNotFound("ViewSpecification"));
        }

        XMLData viewList= viewSpec.getDocumentPart(ELEMENT_VIEW_LIST);

        if (viewList==null)
        {
            throw new RPTCannotConvertViewSpecException(XMLException.createElementNotFound(ELEMENT_VIEW_LIST));
        }

        // The same parameter key serves as resolver here and as saver when writing; it must be
        // non-null whenever an Include carries a resource attribute.
        XMLData.IResourceResolver resolver= (XMLData.IResourceResolver)parameters.getParameterValue("xmlIncludeResolver");

        // Both lists grow together, one entry per resolved include, so index i in each refers to
        // the same inner view.
        List viewSpecs= new ArrayList();
        List viewResourceNames= new ArrayList();

        for(ISizedIterator i= viewList.getDocumentPartsByTagName("Include"); i.hasNext();)
        {
            XMLData includeData= (XMLData)i.next();
            String resourceId= includeData.getAttributeStringValue("resource", null);

            // Include elements without a resource attribute, or whose resource resolves to no
            // documents, are skipped and add no entry.
            if(resourceId!=null)
            {

                RPTBaseTableViewSpec viewSpecToUse= null;
                XMLData[] includes;
                try
                {
                    includes= resolver.resolveResources(resourceId);
                }
                catch (BadResourceException e)
                {
                    throw new RPTCannotConvertViewSpecException(e);
                }

                if(includes.length>0)
                {
                    // Only the first resolved document is used; its viewType attribute picks the
                    // spec class through RPTViewTypeRegistry, and the result is cast to
                    // RPTBaseTableViewSpec.
                    XMLData xmlViewSpec= includes[0];
                    final String viewTypeName= xmlViewSpec.getAttributeStringValue("viewType", null);
                    Class viewSpecClass= RPTViewTypeRegistry.getInstance().getViewSpecClass(viewTypeName);
                    viewSpecToUse= (RPTBaseTableViewSpec)RPTViewSpecToStringConverterRegistry.getInstance().convertXMLToViewSpec(viewSpecClass, xmlViewSpec, parameters);
                    viewSpecs.add(viewSpecToUse);
                    viewResourceNames.add(resourceId);
                }
            }
        }

        // activeIndex defaults to -1 when absent. Example: three Include elements, one lacking a
        // resource attribute, give two inner specs and two resource names.
        return new RPTCompositeTableViewSpec(extractViewName(viewSpec),
                (IRPTBaseTableViewSpec[])viewSpecs.toArray(new RPTBaseTableViewSpec[viewSpecs.size()]),
                (String[])viewResourceNames.toArray(new String[viewResourceNames.size()]),
                viewSpec.getAttributeIntegerValue(ATTRIBUTE_ACTIVE_INDEX, -1));
    }

    /**
     * convert composite table view spec to XML representation
     * @param viewSpec spec to convert
     * @param parameters additional parameters
     * @return composite table view spec as XML representation
     */
    public XMLData convertViewSpecToString(IRPTViewSpec viewSpec, IRPTViewSpecConversionParameters parameters) throws RPTCannotConvertViewSpecException
    {
        XMLData result= XMLData.newInstance("ViewSpecification");
        // activeIndex is written first and the view name last, through installViewName.
        result.setAttributeValue(ATTRIBUTE_ACTIVE_INDEX, ((RPTCompositeTableViewSpec)viewSpec).getActiveIndex());

        XMLData viewList= XMLData.newInstance(ELEMENT_VIEW_LIST);

        XMLData.IResourceSaver saver= (XMLData.IResourceSaver)parameters.getParameterValue("xmlIncludeResolver");

        for(int i=0; i<((RPTCompositeTableViewSpec)viewSpec).getViewCount(); i++)
        {
            IRPTBaseTableViewSpec innerViewSpec= ((RPTCompositeTableViewSpec)viewSpec).getViewSpecAt(i);
            // The viewType recorded on each ReportView lets reading map the XML back to the spec
            // class.
            final String viewTypeName= RPTViewTypeRegistry.getInstance().getViewType(innerViewSpec);

            XMLData reportView= XMLData.newInstance("ReportView");
            reportView.setAttributeValue("viewType", viewTypeName);

            // Each inner spec is converted by the converter registered for its class.
            reportView.addData(RPTViewSpecToStringConverterRegistry.getInstance().convertViewSpecToXML(innerViewSpec, parameters));

            String viewResourceName= ((RPTCompositeTableViewSpec)viewSpec).getViewResourceNameAt(i);

            // With a saver and a resource name the ReportView is stored as an included resource
            // under that name; otherwise it is embedded directly in ViewList.
            if(saver != null && viewResourceName!=null)
            {

                viewList.addIncludeData(reportView, ((RPTCompositeTableViewSpec)viewSpec).getViewResourceNameAt(i), saver);
            }
            else
            {
                viewList.addData(reportView);
            }
        }

        result.addData(viewList);

        installViewName(result, viewSpec);

        return result;
    }
}
