/*
 * Reads a multiform view configuration from XML in the constructor and serves it through lookup
 * methods. Each ElementViewType entry maps its view type name to an installer created
 * reflectively, and each Interface entry maps an id to a class loaded by name.
 * RPTMultiformViewSystem.initialize runs every installer returned through these lookups and
 * registers every id with its class. Both lists are key sets of HashMaps, so their order is not
 * the document order.
 */
package com.zalrizo.report.view.system.multiform.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.view.system.IRPTElementViewInstaller;
import com.zalrizo.report.view.system.RPTDefaultElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.multiform.IRPTMultiformViewSystemConfigProvider;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Map;

public class RPTXmlMultiformViewSystemConfigProvider 
        extends RPTDefaultElementViewSystemConfigProvider
        implements IRPTMultiformViewSystemConfigProvider {
    
    ////////////////////////////////////////////////////////////////////////////
    // Static Data
    ////////////////////////////////////////////////////////////////////////////

    protected static final String ELEMENT_ELEMENT_VIEW_TYPE_LIST = 
        "ElementViewTypeList";
    protected static final String ELEMENT_ELEMENT_VIEW_TYPE = 
        "ElementViewType";
    /**
     * View type key; entries where it yields null are skipped.
     */
    protected static final String ELEMENT_VIEW_TYPE_TAG = 
        "elementViewType";
    /**
     * Read with no default, and the value is passed straight to createInstance.
     */
    protected static final String INSTALLER_CLASS_TAG = 
        "installerClass";

    /**
     * Optional list of shared interfaces, where each Interface child supplies an id and a
     * className.
     */
    protected static final String ELEMENT_INTERFACE_LIST = 
        "InterfaceList";
    protected static final String ELEMENT_INTERFACE = 
        "Interface";
    protected static final String ID_TAG = 
        "id";
    protected static final String CLASS_NAME_TAG = 
        "className";

    ////////////////////////////////////////////////////////////////////////////
    // Data
    ////////////////////////////////////////////////////////////////////////////

    /** Contains the element view installers
     */
    protected Map<String, IRPTElementViewInstaller> installers_ = 
        new HashMap<String, IRPTElementViewInstaller>();

    /** Contains the interfaces that should be registered.
     */
    protected Map<String, Class<?>> interfaces_ = new HashMap<String, Class<?>>();

    ////////////////////////////////////////////////////////////////////////////
    // Construction and Initialization
    ////////////////////////////////////////////////////////////////////////////

    public RPTXmlMultiformViewSystemConfigProvider(XMLData configData) 
                throws RPTConfigurationException {
        super();
        // Loading in the constructor means an instance is fully populated, or else construction
        // fails with RPTConfigurationException.
        load(configData);
    }

    protected void load(XMLData configData) throws RPTConfigurationException {
        // A missing list leaves installers_ empty, and getElementViewTypes then returns an empty
        // array.
        XMLData elementViewTypeListPart = configData.getDocumentPart(ELEMENT_ELEMENT_VIEW_TYPE_LIST);
        if (elementViewTypeListPart != null) {
            ISizedIterator elementViewTypesIter = 
                    elementViewTypeListPart.getDocumentPartsByTagName(ELEMENT_ELEMENT_VIEW_TYPE);
    
            while (elementViewTypesIter.hasNext()) {
                XMLData elementViewTypePart = (XMLData)elementViewTypesIter.next();
                String elementViewType = 
                        elementViewTypePart.getAttributeStringValue(ELEMENT_VIEW_TYPE_TAG);
                String installerClassName = 
                        elementViewTypePart.getAttributeStringValue(INSTALLER_CLASS_TAG);
                // Every non-null view type gets an installer entry. Any failure creating or
                // casting the installer aborts loading.
                if (elementViewType != null) {
                    try {
                        // A repeated view type overwrites the earlier installer, so the last entry
                        // wins.
                        installers_.put(elementViewType, 
                                (IRPTElementViewInstaller)UtilityFunctions.createInstance(installerClassName));
                    } catch (Exception e) {
                        throw new RPTConfigurationException(e);
                    }
                }
            }
        }
        // Interfaces load after view types, so an earlier failure means none are read.
        XMLData interfaceListPart = configData.getDocumentPart(ELEMENT_INTERFACE_LIST);
        if (interfaceListPart != null) {
            ISizedIterator interfacesIter = 
                    interfaceListPart.getDocumentPartsByTagName(ELEMENT_INTERFACE);
    
            while (interfacesIter.hasNext()) {
                XMLData interfaceTypePart = 
                    (XMLData)interfacesIter.next();
                try {
                    // Only ClassNotFoundException is wrapped; linkage and initializer errors from
                    // Class.forName pass through. A repeated id keeps the last class.
                    interfaces_.put(interfaceTypePart.getAttributeStringValue(ID_TAG), 
                        Class.forName(interfaceTypePart.getAttributeStringValue(CLASS_NAME_TAG)));
                } catch (ClassNotFoundException e) {
                    throw new RPTConfigurationException(e);
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // IRPTMultiformViewSystemConfigProvider interface
    ////////////////////////////////////////////////////////////////////////////

    public String[] getElementViewTypes() {
        // The array is sized to the map, so toArray fills it exactly; its order follows HashMap
        // iteration.
        return installers_.keySet().toArray(
                new String[installers_.size()]);
    }

    public IRPTElementViewInstaller getElementViewInstaller(String formType) {
        // Returns null only for types absent from the configuration, since every loaded type has
        // an installer.
        return installers_.get(formType);
    }

    /* (non-Javadoc)
     * @see com.zalrizo.report.view.system.multiform.IRPTMultiformViewSystemConfigProvider#getInterfaceIdentifiers()
     */
    public String[] getInterfaceIdentifiers() {
        // Same sizing as getElementViewTypes; the ids come back in HashMap order.
        return interfaces_.keySet().toArray(
                new String[interfaces_.size()]);
    }

    /* (non-Javadoc)
     * @see com.zalrizo.report.view.system.multiform.IRPTMultiformViewSystemConfigProvider#getInterfaceClass(java.lang.String)
     */
    public Class<?> getInterfaceClass(String identifier) {
        // Returns null for an id that was not configured.
        return interfaces_.get(identifier);
    }
}
