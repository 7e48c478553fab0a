/*
 * Converts back-summary table view specs to and from a ViewSpecification XML element. The public
 * entry points delegate to xmlToSpec and specToXml and wrap any RPTException in
 * RPTCannotConvertViewSpecException. Reading checks the metaDataName attribute against
 * MetaDataRegistry, picks a sub-view creator from RPTBackSummarySubViewCreatorRegistry by the
 * subViewType attribute, and lets that creator's converter parse the element text. Writing uses
 * the same registry, keyed by the settings' identifier, and stores that identifier as subViewType,
 * so both directions select the same creator.
 */
package com.zalrizo.report.mditable.view.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.mditable.view.RPTBackSummarySubViewCreatorRegistry;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.config.IRPTViewSpecConversionParameters;
import com.zalrizo.report.view.config.RPTCannotConvertViewSpecException;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreator;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTBackSummaryTableViewSpec;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.report.view.util.xml.RPTXmlAbstractViewSpecConverter;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.action.ExternalButtonStateSettings;

/**
 * this class is responsible for saving and restoring 
 * instances of {@link com.zalrizo.report.view.util.mditable.RPTBackSummaryTableViewSpec}
 * to and from XML representation
 */
public class RPTXmlBackSummaryTableViewSpecConverter extends RPTXmlAbstractViewSpecConverter
{
    /**
     * Child element whose optional name attribute holds the source view name; it is written on
     * every save and read back as a null name when the attribute is absent.
     */
    protected static final String ELEMENT_SOURCE_VIEW = "SourceView";
    /** name of attribute storing meta data name */
    protected static final String METADATA_NAME= "metaDataName";
    /** name of attribute storing sub view type */
    protected static final String SUB_VIEW_TYPE= "subViewType";

    /**
     * allow to save or restore view specs of this type
     */
    public Class getViewSpecClass()
    {
        return RPTBackSummaryTableViewSpec.class;
    }

    /**
     * convert table view spec to XML
     * @param viewSpec a spec to convert
     * @param parameters additional parameters
     * @return XML representing the view spec
     */
    public XMLData convertViewSpecToString(IRPTViewSpec viewSpec, IRPTViewSpecConversionParameters parameters)
            throws RPTCannotConvertViewSpecException
    {

        try
        {
            // Callers must pass an RPTBackSummaryTableViewSpec; the cast is not checked before
            // this call.
            return specToXml((RPTBackSummaryTableViewSpec) viewSpec, parameters);
        }
        catch (RPTException e)
        {
            // Only RPTException is wrapped here; runtime exceptions pass through unchanged.
            throw new RPTCannotConvertViewSpecException(e);
        }
    }

    /**
     * convert XML to table view spec
     * @param xmlData XML representing a view spec
     * @param parameters additional parameters
     * @return deserialized view spec
     */
    public IRPTViewSpec convertStringToViewSpec(XMLData xmlData, IRPTViewSpecConversionParameters parameters)
            throws RPTCannotConvertViewSpecException
    {
        try
        {
            return xmlToSpec(xmlData, parameters);
        }
        catch (RPTException e)
        {
            throw new RPTCannotConvertViewSpecException(e);
        }
    }

    /**
     * deserialize view spec from XML
     * @param xmlData XML source
     * @param parameters additional parameters
     * @return deserialized view spec
     */
    protected IRPTViewSpec xmlToSpec(XMLData xmlData, IRPTViewSpecConversionParameters parameters) throws RPTException
    {
        // All later attribute and child reads use the element returned here, not the passed
        // xmlData itself.
        XMLData viewSpecification= getXMLSpec(xmlData);

        String viewName= extractViewName(viewSpecification);


        String metaDataName= viewSpecification.getAttributeStringValue(METADATA_NAME, null);
        // Whatever name was read, including null for a missing attribute, must resolve in
        // MetaDataRegistry; otherwise an unknown-meta-data configuration error is thrown before
        // any sub-view parsing.
        if(MetaDataRegistry.getInstance().getMetaData(metaDataName)==null)
        {
            throw RPTConfigurationException.createUnknownMetaDataName(metaDataName);
        }
        // Defaulting to the empty string lets the length check below treat a missing attribute and
        // an empty one alike.
        String subViewType= viewSpecification.getAttributeStringValue(SUB_VIEW_TYPE, "");

        if(subViewType.length()==0)
        {
            throw new RPTConfigurationException(new XMLException(SUB_VIEW_TYPE, "ViewSpecification", ""));
        }

        // The creator chosen by subViewType supplies the converter for the element body; an
        // unregistered type is reported together with the list of known creator keys.
        IRPTTableSubViewCreator subViewCreator= RPTBackSummarySubViewCreatorRegistry.getInstance().getCreator(subViewType);

        if(subViewCreator==null)
        {
            throw new RPTConfigurationException(
                    new XMLException(SUB_VIEW_TYPE, "ViewSpecification"
                            , subViewType, RPTBackSummarySubViewCreatorRegistry.getInstance().getCreatorKeys()));
        }
        // Initialization comes before convert so that the converter parses against the field meta
        // data and name of the chosen meta data.
        subViewCreator.getConverter().initialize(MetaDataRegistry.getInstance().getMetaData(metaDataName).getFieldsMetaData(), metaDataName);

        // The whole element's string value goes to the sub-view converter, which builds the
        // sub-view settings from it.
        IRPTTableSubViewSettings subViewSettings= subViewCreator.getConverter().convert(viewSpecification.stringValue());


        // The resource name comes from the caller's conversion parameters, not from the XML, and
        // is stored on the spec as is, possibly null.
        String resourceFilePath= (String)parameters.getParameterValue("resourceName");



        // These settings are extracted once, used to build the menu configuration and later set on
        // the spec as well.
        ExternalButtonStateSettings externalButtonStateSettings= RPTVXmlUtilityFunctions.extractExternalResourceButtonStateSettings(viewSpecification);

        IRPTMenuConfigProvider menuConfigProvider= RPTVXmlUtilityFunctions.createMenuConfigFromXml(viewSpecification, externalButtonStateSettings);

        String sourceViewName= null;
        XMLData sourceViewXML= viewSpecification.getDocumentPart(ELEMENT_SOURCE_VIEW, false);

        // The null check covers a ViewSpecification with no SourceView child; the source view name
        // then stays null.
        if (sourceViewXML!=null)
        {
            sourceViewName= sourceViewXML.getAttributeStringValue("name", null);
        }

        RPTBackSummaryTableViewSpec spec= new RPTBackSummaryTableViewSpec(viewName, metaDataName, subViewSettings, menuConfigProvider, sourceViewName);

        // Header settings, close mode and the hidden and persist-references flags are applied
        // after construction because the constructor does not take them.
        spec.getViewHeaderSettings().load(viewSpecification);
        spec.setViewCloseMode(extractViewCloseMode(viewSpecification));
        spec.setHiddenByDefault(extractHideByDefaultFlag(viewSpecification));
        spec.setPersistReportReferences(extractPersistReportReferencesFlag(viewSpecification));

        spec.setResourceFilePath(resourceFilePath);

        spec.setConfigurableActionsSpec(RPTVXmlUtilityFunctions.createConfigurableActionsFromXml(viewSpecification));

        spec.setExternalButtonStateSettings(externalButtonStateSettings);

        return spec;
    }

    /**
     * serialize table view spec to XML
     * @param spec a spec to serialize
     * @param parameters additional parameters
     * @return XML representing serialized view spec
     */
    protected XMLData specToXml(RPTBackSummaryTableViewSpec spec, IRPTViewSpecConversionParameters parameters)
            throws RPTException
    {
        // Serialization mirrors xmlToSpec: name, close mode and flags, SourceView, sub-view body,
        // subViewType and metaDataName attributes, menu config, then configurable actions.
        XMLData xmlData= XMLData.newInstance("ViewSpecification");
        installViewName(xmlData,spec);

        installViewCloseMode(xmlData,spec);

        installHideByDefaultFlag(xmlData,spec);

        installPersistReportReferencesFlag(xmlData, spec);


        // SourceView is always added, left without a name attribute when no source view name is
        // set.
        XMLData sourceViewXML = XMLData.newInstance(ELEMENT_SOURCE_VIEW);
        if (spec.getSourceViewName()!=null)
        {
            sourceViewXML.setAttributeValue("name", spec.getSourceViewName());
        }
        xmlData.addData(sourceViewXML);

        IRPTTableSubViewSettings subViewSettings= spec.getSubViewSettings();

        // The settings' identifier selects the creator whose converter turns the settings into the
        // string body added here.
        xmlData.addData(XMLData.valueOf(
                RPTBackSummarySubViewCreatorRegistry.getInstance().getCreator(
                        subViewSettings.getIdentifier()).getConverter().convert(subViewSettings))
        );

        // Writing the same identifier as subViewType lets xmlToSpec find the same creator on
        // reading.
        xmlData.setAttributeValue(SUB_VIEW_TYPE, subViewSettings.getIdentifier().toString());
        Object metaDataName= spec.getMetaDataIdentifier();

        // A null identifier leaves the attribute out, so xmlToSpec reads the name back as null.
        if(metaDataName!=null)
        {
            xmlData.setAttributeValue(METADATA_NAME, metaDataName.toString());
        }

        // Menu config and external button state are written together, matching how xmlToSpec reads
        // both from this element.
        xmlData.addData(RPTVXmlUtilityFunctions.convertMenuConfigToXml(spec.getMenuConfigProvider(), spec.getExternalButtonStateSettings()));

        RPTVXmlUtilityFunctions.storeConfigurableActions(xmlData, spec);

        return xmlData;
    }
}
