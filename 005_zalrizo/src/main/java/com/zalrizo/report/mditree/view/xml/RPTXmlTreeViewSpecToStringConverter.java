/*
 * Converts tree view specs to and from XMLData. Writing builds a ViewSpecification element holding
 * the name, close mode, and a Tree element that wraps the serialized tree element spec and
 * optional per-level custom metadata. It then adds panel settings keyed by the grouper ids,
 * alerts, menu config, report references, configurable actions and the live flag. Reading locates
 * the spec and loads the client tree info first, because panel settings need its tree spec and
 * metadata identifier. It then builds the spec through the createViewSpec hook and applies header,
 * close mode, resource path and actions afterwards. Subclasses change the produced spec type by
 * overriding getViewSpecClass and createViewSpec.
 */
package com.zalrizo.report.mditree.view.xml;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.mditree.view.IRPTClientTreeInfo;
import com.zalrizo.report.mditree.view.IRPTCustomTreeFieldsProvider;
import com.zalrizo.report.mditree.view.RPTClientTreeInfo;
import com.zalrizo.report.mditree.view.RPTCustomTreeFieldsProvider;
import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.RPTElementSpecToStringConverterRegistry;
import com.zalrizo.report.tree.IRPTTreeFieldsMetaDataProvider;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.config.IRPTViewSpecConversionParameters;
import com.zalrizo.report.view.config.RPTCannotConvertViewSpecException;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.alert.RPTXmlAlertSpecConversionUtilities;
import com.zalrizo.report.view.util.fields.IRPTCustomFieldInfo;
import com.zalrizo.report.view.util.mditree.IRPTTreePanelSettings;
import com.zalrizo.report.view.util.mditree.xml.RPTXmlTreePanelSettings;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.report.view.util.xml.RPTXmlAbstractViewSpecConverter;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

import java.util.ArrayList;

public class RPTXmlTreeViewSpecToStringConverter 
extends RPTXmlAbstractViewSpecConverter {

    public Class getViewSpecClass() {
        return RPTTreeViewSpec.class;
    }
    
    public XMLData convertViewSpecToString(IRPTViewSpec viewSpec, IRPTViewSpecConversionParameters parameters) 
    throws RPTCannotConvertViewSpecException {
        try {
            // The cast is outside the catch, so a spec that is not an RPTTreeViewSpec throws
            // ClassCastException unwrapped; only RPTException becomes
            // RPTCannotConvertViewSpecException.
            return convertViewSpecToXml((RPTTreeViewSpec)viewSpec, parameters);
        } catch (RPTException ex) {
            throw new RPTCannotConvertViewSpecException(ex);
        }
    }
    
    public IRPTViewSpec convertStringToViewSpec(XMLData data, IRPTViewSpecConversionParameters parameters)
    throws RPTCannotConvertViewSpecException {
        try{
            return createViewSpecFromXml(data, parameters);
        } catch (RPTException ex) {
            throw new RPTCannotConvertViewSpecException(ex);
        }
        
    }
    
    private RPTTreeViewSpec createViewSpecFromXml(XMLData data, IRPTViewSpecConversionParameters parameters) 
    throws RPTException {
        // Rebinds data to the element returned by the inherited getXMLSpec, so every later read
        // works on that element.
        data = getXMLSpec(data);
        
        String viewSpecName = extractViewName(data);
        
        IRPTClientTreeInfo clientTreeInfo = loadClientTreeInfo(data);
        
        // The conversion parameter must hold a String or null under "resourceName"; it is stored
        // on the spec below.
        String resourceName =
            (String) parameters.getParameterValue("resourceName");
        
        IRPTReportReference[] reportReferences = loadReportReferenceList(data, parameters);
        
        RPTAlertSpec[] alertSpecs = RPTXmlAlertSpecConversionUtilities.createAlertSpecsFromXml(data, false);
        
        IRPTMenuConfigProvider menuProvider = RPTVXmlUtilityFunctions.createMenuConfigFromXml(data);
        
        // Panel settings are loaded with the tree spec from the client tree info, which is why
        // that info is read before them.
        RPTTreeViewSpec spec = createViewSpec(viewSpecName, clientTreeInfo,
                loadPanelSettings(data, clientTreeInfo.getTreeSpec(), 
                        clientTreeInfo.getTreeSpec().getTreeMetaDataIdentifier()),
                alertSpecs, menuProvider,
                reportReferences, isViewLive(data));
        
        // These values are applied after construction because the createViewSpec hook does not
        // take them.
        spec.getViewHeaderSettings().load(data);
        spec.setViewCloseMode(extractViewCloseMode(data));
        spec.setResourceFilePath(resourceName);
        
        spec.setConfigurableActionsSpec(
                RPTVXmlUtilityFunctions.createConfigurableActionsFromXml(data));
        
        return spec;
    }
    
    /**
     * Reads only the tree info and panel settings, pairing the tree metadata identifier with the
     * settings without building a whole view spec.
     */
    public Pair<Object, IRPTTreePanelSettings> getPanelSettings(XMLData data) throws RPTCannotConvertViewSpecException {
        try {
            data = getXMLSpec(data);
        

            IRPTClientTreeInfo clientTreeInfo = loadClientTreeInfo(data);

            IRPTTreePanelSettings panelSettings = loadPanelSettings(data, clientTreeInfo.getTreeSpec(),
                        clientTreeInfo.getTreeSpec().getTreeMetaDataIdentifier());  
        
            return new Pair<Object, IRPTTreePanelSettings>(clientTreeInfo.getTreeSpec().getTreeMetaDataIdentifier(),
                    panelSettings);  
        } catch (RPTException ex) {
            throw new RPTCannotConvertViewSpecException(ex);
        }
    }
    
    private XMLData convertViewSpecToXml(RPTTreeViewSpec viewSpec, IRPTViewSpecConversionParameters parameters)
    throws RPTException {
        XMLData data = XMLData.newInstance("ViewSpecification");
        
        installViewName(data, viewSpec);
        
        installViewCloseMode(data, viewSpec);
        
        saveClientTreeInfo(data, viewSpec.getClientTreeInfo());
        
        // Panel settings are written against the tree spec's grouper ids, which identify the
        // levels.
        savePanelSettings(data, viewSpec.getPanelSettings(), viewSpec.getTreeSpec().getGrouperIds());
        
        data.addData(RPTXmlAlertSpecConversionUtilities.convertAlertSpecsToXml(viewSpec.getAlertSpecs()));
        
        data.addData(RPTVXmlUtilityFunctions.convertMenuConfigToXml(viewSpec.getMenuConfigProvider()));
                
        data.addData(convertReportReferencesToXml(viewSpec, parameters));
        
        RPTVXmlUtilityFunctions.storeConfigurableActions(data, viewSpec);
        
        installIsViewLiveAttr(data, viewSpec.isViewLive());
        
        return data;
    }
    
    protected IRPTClientTreeInfo loadClientTreeInfo(XMLData data) 
            throws RPTConfigurationException, RPTElementStructureException {
        // The Tree element is required; without it loading fails with an element-not-found
        // configuration error.
        XMLData treeDataPart = data.getDocumentPart(treeElementName);
        
        RPTTreeElementSpec treeSpec = null;
        
        if (treeDataPart == null) {
            throw new RPTConfigurationException(
                    XMLException.createElementNotFound(treeElementName));
        }
        
        ArrayList childElements = treeDataPart.getChildElementsAsArrayList();
        
        // Only the first child is taken as the tree spec; with no children treeSpec stays null.
        if (childElements.size() > 0) {
            XMLData treeSpecData = (XMLData) childElements.get(0);
            try {
                treeSpec = (RPTTreeElementSpec) 
                    RPTElementSpecToStringConverterRegistry.getInstance().convertStringToRPTElementSpec(treeSpecData.stringValue());
                
                // The tree spec's metadata identifier must be known to
                // RPTTreeElementSpec.getTreeMetaData, otherwise loading fails with an
                // unknown-metadata-name error.
                if (treeSpec != null && 
                        RPTTreeElementSpec.getTreeMetaData(
                                treeSpec.getTreeMetaDataIdentifier()) == null) {
                    throw RPTConfigurationException.createUnknownMetaDataName(
                            treeSpec.getTreeMetaDataIdentifier().toString());
                }
                
            } catch (RPTCannotConvertSpecException ex) {
                // A configuration exception behind the conversion failure is rethrown as is,
                // keeping its specific message; any other cause is wrapped.
                Throwable t = ex.getTriggeringException();
                if (t instanceof RPTConfigurationException) {
                    throw (RPTConfigurationException) t;
                }
                else {
                    throw new RPTConfigurationException(ex);
                }
            }
        }
        
        // CustomMetaData is optional; when absent the client tree info gets a null provider.
        XMLData metaDataData = treeDataPart.getDocumentPart(customMetaDataElementName);
        
        RPTCustomTreeFieldsProvider provider = null;
        
        if (metaDataData != null) {
            provider = new RPTCustomTreeFieldsProvider();
            
            Object[] levelIds = treeSpec.getGrouperIds();
            
            ArrayList fields = metaDataData.getChildElementsAsArrayList();
            
            for (int i = 0; i < fields.size(); i++) {
                XMLData fieldsData = (XMLData) fields.get(i);
                // Entries whose levelId is not a grouper id are skipped; e.g. with grouper ids
                // [Region, City], an entry tagged "Year" is ignored.
                String levelId = fieldsData.getAttributeStringValue(levelIdAttributeName);
                if (UtilityFunctions.indexOfInArray(levelId, levelIds) >= 0) {
                    provider.putFieldMetaDatas(levelId,
                            RPTVUtilityFunctions.createCustomFieldMetaDatas(
                                    RPTVXmlUtilityFunctions.createCustomFieldInfosFromXml(fieldsData),
                                    RPTCustomTreeFieldsProvider.getFieldDefinitions()));
                }
            }
        }
        
        return new RPTClientTreeInfo(
                treeSpec, provider);
    }

    protected IRPTTreePanelSettings loadPanelSettings(
            XMLData data, IRPTTreeFieldsMetaDataProvider metaDataProvider, Object treeMetaDataName) throws RPTConfigurationException {
        return new RPTXmlTreePanelSettings(data, metaDataProvider, treeMetaDataName);
    }
    
    protected void saveClientTreeInfo(XMLData data, IRPTClientTreeInfo clientTreeInfo) throws RPTConfigurationException {
        
        // Stays empty only until a converter result replaces it; every failure path throws first.
        String treeXml = "";
        
        try {
            RPTTreeElementSpec treeSpecObj = clientTreeInfo.getTreeSpec();
            
            RPTElementSpecToStringConverterRegistry registry = RPTElementSpecToStringConverterRegistry.getInstance();
            
            // A converter registered for the exact class wins; otherwise only the direct
            // superclass is tried, and a missing converter there raises not-registered.
            if (registry.isElementSpecConverterRegisteredFor(treeSpecObj.getClass())) {
                treeXml = registry.convertRPTElementSpecToString( treeSpecObj); 
            }
            else {
                IRPTElementSpecToStringConverter converter = registry.getElementSpecConverter(treeSpecObj.getClass().getSuperclass());
                
                if (converter == null) {
                    throw RPTCannotConvertSpecException.createConverterNotRegisteredException(treeSpecObj.getClass());
                }
                
                treeXml = converter.convertRPTElementSpecToString(treeSpecObj);
                
            }
        }
        catch (RPTCannotConvertSpecException ex) {
            throw new RPTConfigurationException(ex);
        }

        // Wraps the tree XML in a Tree element; loadClientTreeInfo later reads its first child
        // back as the tree spec.
        XMLData treeDataPart = XMLData.newInstance(treeElementName);
        
        treeDataPart.addData(XMLData.valueOf(
                treeXml));
        
        // Custom metadata is written only when a provider exists, with one child per level that
        // has persistable field infos.
        if (clientTreeInfo.getCustomTreeFieldsProvider() != null) {
            XMLData customMetaDataData = XMLData.newInstance(customMetaDataElementName);

            IRPTCustomTreeFieldsProvider provider = clientTreeInfo.getCustomTreeFieldsProvider();

            Object [] levelIds = clientTreeInfo.getTreeSpec().getGrouperIds();

            for (int i = 0; i < levelIds.length; i++) {
                IRPTCustomFieldInfo[] customFieldsInfos = RPTCustomTreeFieldsProvider.getPersistableInfos(provider, levelIds[i]);

                if (customFieldsInfos != null) {
                    XMLData customFieldsInfosData = RPTVXmlUtilityFunctions.convertCustomFieldInfosToXml(customFieldsInfos);

                    if (customFieldsInfosData != null) {
                        // The level id is stored as its toString text, which loading compares
                        // against the grouper ids.
                        customFieldsInfosData.setAttributeValue(levelIdAttributeName, levelIds[i].toString());

                        customMetaDataData.addData(customFieldsInfosData);
                    }
                }
            }

            // Added after the tree spec so the spec stays the first child, which is the one
            // loading reads.
            treeDataPart.addData(customMetaDataData);
        }

        data.addData(treeDataPart);
    }
    
    protected void savePanelSettings(XMLData data, IRPTTreePanelSettings panelSettings, Object[] ids) {
        new RPTXmlTreePanelSettings(panelSettings, ids).save(data);
    }
    
    /**
     * Element and attribute names are shared by saving and loading; changing one makes stored XML
     * unreadable.
     */
    private static final String treeElementName = "Tree";
    private static final String customMetaDataElementName = "CustomMetaData";
    
    private static final String levelIdAttributeName = "levelId";

    /**
     * Factory hook called while reading; subclasses override it to return their own spec type with
     * the same arguments.
     */
    protected RPTTreeViewSpec createViewSpec(String viewName, IRPTClientTreeInfo clientTreeInfo,
            IRPTTreePanelSettings panelSettings,
            RPTAlertSpec[] alertSpecs, IRPTMenuConfigProvider menuProvider,
            IRPTReportReference[] reportReferences, boolean viewLive) {
        
        return new RPTTreeViewSpec(viewName, clientTreeInfo, panelSettings,
                alertSpecs, menuProvider, reportReferences, null, viewLive);
    }
    
}
