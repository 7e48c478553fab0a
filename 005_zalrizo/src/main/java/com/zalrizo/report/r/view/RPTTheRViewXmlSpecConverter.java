/*
 * Turns an R view spec into a ViewSpecification XML element and back. Writing adds the base view
 * attributes through inherited helpers, then the menu config, references, a ReportAliases
 * container, the script in a CDATA section, the live flag, configurable actions and the refresh
 * period. Reading builds a new spec from the same parts and fills missing optional attributes with
 * false, 0 or null. It takes the resource file path from the conversion parameters rather than the
 * XML. Any RPTException on either path is rethrown wrapped in RPTCannotConvertViewSpecException.
 */
package com.zalrizo.report.r.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.view.config.IRPTViewSpecConversionParameters;
import com.zalrizo.report.view.config.RPTCannotConvertViewSpecException;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.report.view.util.xml.RPTXmlAbstractViewSpecConverter;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Map;

public class RPTTheRViewXmlSpecConverter extends RPTXmlAbstractViewSpecConverter<RPTTheRViewSpec> {

    /**
     * These element and attribute names fix the stored format; renaming any of them stops specs
     * already saved from reading back the same.
     */
    private static final String SCRIPT_ELEMENT = "Script";

    private static final String REPORT_ALIASES_ELEMENT = "ReportAliases";

    private static final String ALIAS_ELEMENT = "Alias";

    private static final String REPORT_NAME_ATTRIBUTE = "reportName";

    private static final String ALIAS_ATTRIBUTE = "alias";

    private static final String DYNAMIC_SOURCES_ATTRIBUTE = "dynamicSources";

    private static final String AUTO_REFRESH_PERIOD_ATTRIBUTE = "autoRefreshPeriodMillis";

    private static final String INITIALIZE_ACTION_ATTRIBUTE = "initializeActionId";

    @Override
    public Class<RPTTheRViewSpec> getViewSpecClass() {
        return RPTTheRViewSpec.class;
    }

    @Override
    public XMLData convertViewSpecToString(RPTTheRViewSpec viewSpec, IRPTViewSpecConversionParameters cnvtParameters) throws RPTCannotConvertViewSpecException {
        try {
            final XMLData specPart = XMLData.newInstance("ViewSpecification");

            installViewName(specPart, viewSpec);
            installViewCloseMode(specPart, viewSpec);
            installHideByDefaultFlag(specPart, viewSpec);
            installPersistReportReferencesFlag(specPart, viewSpec);

            specPart.addData(RPTVXmlUtilityFunctions.convertMenuConfigToXml(viewSpec.getMenuConfigProvider()));

            // sources
            specPart.addData(convertReportReferencesToXml(viewSpec, cnvtParameters));
            
            // aliases
            specPart.addData(toAliasesXml(viewSpec.getSourceReportAliases()));
            
            // dynamic sources
            if (viewSpec.usesDynamicSources())
                specPart.setAttributeValue(DYNAMIC_SOURCES_ATTRIBUTE, viewSpec.usesDynamicSources());
            
            // script
            final XMLData scriptElement = XMLData.newInstance(SCRIPT_ELEMENT);
            // The script is wrapped as CDATA so characters such as < and & in R code are kept as
            // written.
            scriptElement.addCDATAElement(viewSpec.getScript());
            specPart.addData(scriptElement);

            installIsViewLiveAttr(specPart, viewSpec.isViewLive());

            RPTVXmlUtilityFunctions.storeConfigurableActions(specPart, viewSpec);
            
            // The refresh period is always written, even when it is 0. dynamicSources above is
            // written only when true, and initializeActionId below only when set. Reading supplies
            // false and null for omitted values, so they round-trip.
            specPart.setAttributeValue(AUTO_REFRESH_PERIOD_ATTRIBUTE, viewSpec.getAutoRefreshPeriodMillis());
            if ( viewSpec.getInitializeActionId() != null )
                specPart.setAttributeValue(INITIALIZE_ACTION_ATTRIBUTE, viewSpec.getInitializeActionId()); 
            
            return specPart;
        }
        catch (RPTException ex) {
            throw new RPTCannotConvertViewSpecException(ex);
        }
    }

    /**
     * Adds one Alias child per map entry, with the report name and alias as attributes. For
     * example, {"Q1 Sales" -> "Q1Sales"} gives an Alias element with reportName "Q1 Sales" and
     * alias "Q1Sales". Child order follows the map's iteration order.
     */
    private static XMLData toAliasesXml(Map<String, String> aliases) {
        final XMLData aliasesContainer = XMLData.newInstance(REPORT_ALIASES_ELEMENT);
        for (Map.Entry<String, String> alias : aliases.entrySet()) {
            XMLData aliasElement_ = XMLData.newInstance(ALIAS_ELEMENT);
            aliasElement_.setAttributeValue(REPORT_NAME_ATTRIBUTE, alias.getKey());
            aliasElement_.setAttributeValue(ALIAS_ATTRIBUTE, alias.getValue());
            aliasesContainer.addData(aliasElement_);
        }
        return aliasesContainer;
    }

    @Override
    public RPTTheRViewSpec convertStringToViewSpec(XMLData contentsToConvert, IRPTViewSpecConversionParameters cnvtParameters) throws RPTCannotConvertViewSpecException {
        try {
            final XMLData rawSpecPart = unwrapSpecData(contentsToConvert);

            final String viewName = extractViewName(rawSpecPart);
            final IRPTMenuConfigProvider menuConfigProvider = RPTVXmlUtilityFunctions.createMenuConfigFromXml(rawSpecPart);
            // The resource path comes from the caller's parameters; the writer above never stores
            // it in the XML.
            final String resourceName = (String) cnvtParameters.getParameterValue("resourceName");
            final IRPTReportReference[] reportReferences = loadReportReferenceList(rawSpecPart, cnvtParameters);
            final Map<String, String> aliases = parseAliases(rawSpecPart, cnvtParameters);

            // Every setting goes into a new spec. The header settings object created by the
            // constructor is filled in place by load.
            final RPTTheRViewSpec viewSpec = new RPTTheRViewSpec();
            viewSpec.setViewName(viewName);
            viewSpec.setMenuConfigProvider(menuConfigProvider);
            viewSpec.getViewHeaderSettings().load(rawSpecPart);
            viewSpec.setLive(isViewLive(rawSpecPart));
            viewSpec.setSourceReportReferences(reportReferences);
            viewSpec.setSourceReportAliases(aliases);
            // The script is taken from the first CDATA section of the first Script child.
            viewSpec.setScript(rawSpecPart.getChildrenByTagName(SCRIPT_ELEMENT)[0].getCDATAElement(0));
            viewSpec.setAutoRefreshPeriodMillis(rawSpecPart.getAttributeLongValue(AUTO_REFRESH_PERIOD_ATTRIBUTE, 0L));
            viewSpec.setViewCloseMode(extractViewCloseMode(rawSpecPart));
            viewSpec.setHiddenByDefault(extractHideByDefaultFlag(rawSpecPart));
            viewSpec.setPersistReportReferences(extractPersistReportReferencesFlag(rawSpecPart));
            viewSpec.setResourceFilePath(resourceName);
            viewSpec.setConfigurableActionsSpec(RPTVXmlUtilityFunctions.createConfigurableActionsFromXml(rawSpecPart));
            viewSpec.setSourcesDynamic(rawSpecPart.getAttributeBooleanValue(DYNAMIC_SOURCES_ATTRIBUTE, false));
            viewSpec.setInitializeActionId(rawSpecPart.getAttributeStringValue(INITIALIZE_ACTION_ATTRIBUTE, null));
            return viewSpec;
        }
        catch (RPTException ex_) {
            throw new RPTCannotConvertViewSpecException(ex_);
        }
    }

    private static XMLData unwrapSpecData(XMLData contentsToConvert) throws RPTConfigurationException {
        // Thin wrapper over the inherited static getXMLSpec.
        return RPTXmlAbstractViewSpecConverter.getXMLSpec(contentsToConvert);
    }

    /**
     * Reads each Alias child of the ReportAliases part into a new map. If two children share a
     * reportName, the later one wins, because put overwrites.
     */
    private static Map<String, String> parseAliases(XMLData contentsToConvert, IRPTViewSpecConversionParameters cnvtParameters) {
        final Map<String, String> aliases = new HashMap<String, String>();
        final XMLData aliasesXML = contentsToConvert.getDocumentPart(REPORT_ALIASES_ELEMENT);
        for (XMLData child : aliasesXML.getChildrenByTagName(ALIAS_ELEMENT)) {
            aliases.put(child.getAttributeStringValue(REPORT_NAME_ATTRIBUTE), child.getAttributeStringValue(ALIAS_ATTRIBUTE));
        }
        return aliases;
    }
}
