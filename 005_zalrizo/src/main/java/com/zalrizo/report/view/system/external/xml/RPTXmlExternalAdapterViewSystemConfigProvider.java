/*
 * Reads the ExternalAdapterViewSystem part of an XML configuration and builds the spec editor that
 * getExternalAdapterSpecEditor later returns. Both constructors that take data end in initialize.
 * It creates the editor class named in the editorClass attribute by reflection. When a
 * configurationResource attribute is present, it then loads an adapter type set from that resource
 * and registers each of its type editors into the editor. The resource-name constructor only
 * parses the resource into XMLData and passes it on, so both constructors report a missing element
 * the same way.
 */
package com.zalrizo.report.view.system.external.xml;

import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.external.edit.view.IRPTExternalAdapterSpecEditor;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.report.view.system.RPTDefaultElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.external.IRPTExternalAdapterViewSystemConfigProvider;
import com.zalrizo.util.xml.XMLData;

public class RPTXmlExternalAdapterViewSystemConfigProvider extends RPTDefaultElementViewSystemConfigProvider implements
    IRPTExternalAdapterViewSystemConfigProvider {
    
    /**
     * Name of the document part looked up under the root, also used as the message of the
     * configuration exceptions thrown when it is absent.
     */
    protected static final String ELEMENT_ADAPTER_VIEW_SYSTEM = "ExternalAdapterViewSystem";
    protected static final String ATTRIBUTE_SPEC_EDITOR_CLASS = "editorClass";
    protected static final String ATTRIBUTE_CONFIGURATION_RESOURCE = "configurationResource";
    
    /**
     * Holds the editor built in initialize; stays null when no editorClass attribute is given or
     * the no-argument constructor is used.
     */
    protected IRPTExternalAdapterSpecEditor specEditor_;
    
    public RPTXmlExternalAdapterViewSystemConfigProvider() {
    }
    
    public RPTXmlExternalAdapterViewSystemConfigProvider(String resourceName) throws RPTConfigurationException,
        RPTBadClassException, RPTBadResourceException {
        this(RPTXmlUtilityFunctions.createXmlDataFromResource(resourceName));
    }
    
    /**
     * Takes the document root, not the adapter element itself: a null root, and a root without an
     * ExternalAdapterViewSystem part, both raise RPTConfigurationException carrying the element
     * name.
     */
    public RPTXmlExternalAdapterViewSystemConfigProvider(XMLData rootData) throws RPTConfigurationException,
        RPTBadClassException, RPTBadResourceException {
        if (rootData == null) {
            throw new RPTConfigurationException(ELEMENT_ADAPTER_VIEW_SYSTEM);
        }
        XMLData adapterViewSystemData = rootData.getDocumentPart(ELEMENT_ADAPTER_VIEW_SYSTEM);
        if (adapterViewSystemData == null) {
            throw new RPTConfigurationException(ELEMENT_ADAPTER_VIEW_SYSTEM);
        }
        
        initialize(adapterViewSystemData);
    }
    
    /**
     * Expects the ExternalAdapterViewSystem element itself; the editor is created before adapter
     * types are registered into it, which the registration loop below relies on.
     */
    protected void initialize(XMLData rootData) throws RPTConfigurationException, RPTBadResourceException,
        RPTBadClassException {
        
        String editorClass = rootData.getAttributeStringValue(ATTRIBUTE_SPEC_EDITOR_CLASS, null);
        // An absent or empty attribute skips reflection and leaves specEditor_ as it was.
        if ((editorClass != null) && (editorClass.length() > 0)) {
            try {
                specEditor_ = (IRPTExternalAdapterSpecEditor) RPTUtilityFunctions
                    .createObjectByReflection(editorClass);
            } catch (ClassCastException cce) {
                throw new RPTBadClassException(cce);
            }
        }
        
        // Load adapter types
        String configurationResource = rootData.getAttributeStringValue(ATTRIBUTE_CONFIGURATION_RESOURCE, null);
        if (configurationResource != null) {
            RPTXmlAdapterTypeSetProvider adapterProvider = new RPTXmlAdapterTypeSetProvider(configurationResource);
            int typeCount = adapterProvider.getAdapterTypeCount();
            // Type editors are registered in provider index order, from 0 up to
            // getAdapterTypeCount() minus one.
            for (int i = 0; i < typeCount; ++i) {
                specEditor_.registerAdapterTypeEditor(adapterProvider.getAdapterTypeEditorAt(i));
            }
        }
    }
    
    @Override
    public IRPTExternalAdapterSpecEditor getExternalAdapterSpecEditor() {
        return specEditor_;
    }
}
