/*
 * Loads and saves a named list of chain report templates as an XML resource, filling the inherited
 * templateSpecs_ map (name to RPTChainReportSpec) and templateTypes_ map (report type to list of
 * names). load reads a TemplateList root whose Template children carry name and reportName
 * attributes and hold Element children, each decoded through its type attribute via the element
 * type registry and the string converter registry. save writes the same layout from
 * templateSpecs_, so a saved resource can be loaded again. Any template with an element that fails
 * to convert is logged and left out, while resource-level failures become BadConfigFileException.
 */
package com.zalrizo.report.chainreport.edit.view.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.chainreport.edit.view.RPTTemplateConfigurator;
import com.zalrizo.report.edit.view.IRPTElementSpecEditor;
import com.zalrizo.report.specconverters.RPTElementSpecToStringConverterRegistry;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Chain report element spec template configurator that works with xml documents.
 */
public class RPTXmlTemplateConfigurator extends RPTTemplateConfigurator
{

    /**
     * Constructor.
     */
    public RPTXmlTemplateConfigurator()
    {
        super();
    }

    /**
     * Constructor.
     *
     * @param elementSpecEditor_ elementSpecEditor. If <code>null</code> then the configurator doesn't use editor.
     */
    public RPTXmlTemplateConfigurator(IRPTElementSpecEditor elementSpecEditor_)
    {
        super(elementSpecEditor_);
    }

    /** {@inheritDoc} */
    public String getTemplateFileExtension()
    {
        // Reports the spectmpl extension declared at the bottom of the class.
        return TEMPLATE_FILE_EXTENSION;
    }
    
    /** {@inheritDoc} */
    public boolean isURLFormatPreferred()
    {
        return true;
    }
    
    /** {@inheritDoc} */
    public void load(String fromResource_) throws BadConfigFileException
    {
        // Declared outside the try so the parsed part stays usable after it.
        XMLData parametersData = null;
            
        try
        {
            XMLData xmlData = RPTXmlUtilityFunctions.createXmlDataFromResource(fromResource_);
            // A resource without a TemplateList part is some other kind of document and is
            // rejected just below.
            parametersData = xmlData.getDocumentPart(ELEMENT_TEMPLATE_LIST, false);
            if (parametersData == null)
            {
                throw XMLException.createThisIsNotRequiredResource(fromResource_, LOADED_RESOURCE_TYPE);
            }
        }
        catch (Exception e)
        {
            // Every failure while reading, including the not-required-resource exception above, is
            // logged and rewrapped, so callers only see BadConfigFileException.
            GlobalSystem.getLogFacility().error().write(e);
            throw new BadConfigFileException(e);
        }

        ISizedIterator templatesIt = parametersData.getDocumentPartsByTagName(ELEMENT_TEMPLATE);
   
        // One list is reused for every template and cleared at the start of each.
        List rptElements = new ArrayList(10);
        // The maps are cleared only after the resource parsed, so a failed load keeps the previous
        // contents and a successful one replaces rather than merges them.
        templateSpecs_.clear();
        templateTypes_.clear();
        // The loop runs by the iterator's size and calls next once per pass.
        for (int i = 0; i < templatesIt.size(); i++)
        {
            XMLData templateData = (XMLData) templatesIt.next();
            
            String templateName = templateData.getAttributeStringValue("name", null);
            String chainReportName = templateData.getAttributeStringValue(ATTR_REPORT_NAME, "");

            // A template without a name attribute is skipped entirely, elements included.
            if (templateName == null)
            {
                continue;
            }
            
            ISizedIterator elementsIt = templateData.getDocumentPartsByTagName(ELEMENT_RPTELEMENT);
            rptElements.clear();
            boolean errorDetected = false;
            while (elementsIt.hasNext())
            {
                XMLData elementDocPart = (XMLData) elementsIt.next();
        
                String specType = elementDocPart.getAttributeStringValue(ATTR_RPTELEMENT_TYPE, null);
                // Elements with a missing or empty type are skipped silently rather than counted
                // as errors.
                if (specType == null || specType.length() <= 0)
                {
                    continue;
                }
                try
                {
                    Class elementSpecClass = RPTElementTypeRegistry.getInstance().getElementSpecClass(specType);
                    
                    IRPTElementSpec elementSpec = RPTElementSpecToStringConverterRegistry.getInstance()
                            .convertStringToRPTElementSpec(elementSpecClass, elementDocPart.toString());
                    rptElements.add(elementSpec);
                }
                catch (Exception e)
                {
                    GlobalSystem.getLogFacility().error().write(e);
                    // One failed element drops the whole template; break stops reading its other
                    // elements, but later templates are still loaded.
                    errorDetected = true;
                    break;
                }
            }

            if (!errorDetected)
            {
                IRPTElementSpec[] elementSpecs = new IRPTElementSpec[rptElements.size()];
                // Copies the collected specs into a typed array for the RPTChainReportSpec
                // constructor.
                System.arraycopy(rptElements.toArray(), 0, elementSpecs, 0, elementSpecs.length);
                
                RPTChainReportSpec chainReportSpec = new RPTChainReportSpec(chainReportName, elementSpecs);
                // A later template with the same name replaces the earlier spec in this map.
                templateSpecs_.put(templateName, chainReportSpec); 

                // Names are grouped by getReportType, and each type's list is created the first
                // time that type appears.
                List templateNames = (List) templateTypes_.get(getReportType(chainReportSpec));
                if (templateNames == null)
                {
                    templateNames = new ArrayList(10);
                    templateTypes_.put(getReportType(chainReportSpec), templateNames);
                }
                templateNames.add(templateName);
            }
        }
    }

    /** {@inheritDoc} */
    public void save(String toResource_) throws BadConfigFileException
    {
        // A fresh document rooted at TemplateList, the same root load looks for.
        XMLData xmlData = new XMLData();
        xmlData.setDocumentRoot(xmlData.createNewElement(ELEMENT_TEMPLATE_LIST));

        // Templates are written in the iteration order of the map's key set.
        Object[] objectArray = templateSpecs_.keySet().toArray();
        if (objectArray != null)
        {
            String[] templateNames = UtilityFunctions.toStringArray(objectArray);
            for (int i = 0; i < templateNames.length; i++)
            {
                XMLData templateData = new XMLData();
                Element templateElement = xmlData.createNewElement(ELEMENT_TEMPLATE);
                templateData.setDocumentRoot(templateElement);

                XMLData.setAttributeValueImpl(templateElement, "name", templateNames[i]);
                
                RPTChainReportSpec chainReportSpec = (RPTChainReportSpec) templateSpecs_.get(templateNames[i]);
                // The reportName attribute mirrors what load reads into chainReportName.
                XMLData.setAttributeValueImpl(templateElement, ATTR_REPORT_NAME, chainReportSpec.getReportName());
                    
                boolean errorDetected = false;

                IRPTElementSpec[] elementSpecs = chainReportSpec.getElementSpecs();
                for (int j = 0; j < elementSpecs.length; j++)
                {
                    XMLData elementData = new XMLData();
                    Element docPartRoot = elementData.createNewElement(ELEMENT_RPTELEMENT);
                    elementData.setDocumentRoot(docPartRoot);
                    // The type attribute comes from a reverse registry lookup so that load can map
                    // it back to the spec class.
                    String rptElemType =
                            RPTElementTypeRegistry.getInstance().getElementType(elementSpecs[j]);
                    XMLData.setAttributeValueImpl(docPartRoot, ATTR_RPTELEMENT_TYPE, rptElemType);
                    
                    try
                    {
                        elementData.addData(XMLData.valueOf(RPTElementSpecToStringConverterRegistry
                                                                .getInstance().convertRPTElementSpecToString(elementSpecs[j])));
                    }
                    catch (Exception e)
                    {
                        // As in load, one failed element drops the whole template, while the
                        // others are still written.
                        GlobalSystem.getLogFacility().error().write(e);
                        errorDetected = true;
                        break;
                    }
                    // An element is attached only after its conversion succeeded.
                    templateData.addData(elementData);
                }
                if (!errorDetected)
                {
                    // A template joins the document only when all of its elements converted.
                    xmlData.addData(templateData);
                }
            }
        }
            try
            {
                // The file is written even when some templates were dropped; only a storage
                // failure is thrown.
                RPTXmlUtilityFunctions.storeXmlData(toResource_, xmlData);
            }
            catch (Exception e)
            {
                GlobalSystem.getLogFacility().error().write(e);
                throw new BadConfigFileException(e);
            }
    }

    /**
     * File extension returned by getTemplateFileExtension.
     */
    protected static final String TEMPLATE_FILE_EXTENSION = "spectmpl";
    
    protected static final String ELEMENT_TEMPLATE_LIST = "TemplateList";
    
    protected static final String ELEMENT_TEMPLATE = "Template";
    
    protected static final String ATTR_REPORT_NAME = "reportName";
    
    /**
     * Tag of each element inside a Template; load and save both use these constants so the two
     * formats match.
     */
    protected static final String ELEMENT_RPTELEMENT = "Element";
    
    protected static final String ATTR_RPTELEMENT_TYPE = "type";
    
    /**
     * Type of loaded resource.
     */
    protected static final String LOADED_RESOURCE_TYPE = "template";
}
