/*
 * Holds the shared objects of the report view system, read from an XML configuration. Construction
 * reads one attribute of the configuration element, `queryTypeRegistryResource`, and builds a
 * query type registry from it. The view spec loader starts as an `RPTXmlViewSpecLoader`. The view
 * factory and the three editor and converter registries are never assigned in this class, so their
 * getters return null. Every value is fixed once the constructor returns; the getters only read
 * fields.
 */
package com.zalrizo.report.view.system.xml;

import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.edit.view.RPTElementSpecEditorRegistry;
import com.zalrizo.report.edit.view.RPTViewSpecEditorRegistry;
import com.zalrizo.report.querytype.view.RPTReportQueryTypeRegistry;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.report.view.RPTViewFactory;
import com.zalrizo.report.view.config.IRPTViewSpecLoader;
import com.zalrizo.report.view.config.RPTViewSpecToStringConverterRegistry;
import com.zalrizo.report.view.config.xml.RPTXmlViewSpecLoader;
import com.zalrizo.report.view.system.IRPTViewSystemConfigProvider;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.xml.XMLData;

public class RPTXmlViewSystemConfigProvider implements IRPTViewSystemConfigProvider {

    /**
     * Names the attribute whose value is handed to `XMLData` to build the query type registry;
     * without it, `getQueryTypeRegistry` returns null.
     */
    private static final String queryTypeRegistryResourceAttribute = "queryTypeRegistryResource";
    /**
     * Nothing in this class writes this field or the next three, so each keeps its initial null.
     */
    private RPTViewFactory viewFactory = null;
    private RPTElementSpecEditorRegistry elementSpecEditorRegistry = null;
    private RPTViewSpecEditorRegistry viewSpecEditorRegistry = null;
    private RPTViewSpecToStringConverterRegistry viewSpecToStringConverterRegistry = null;
    /**
     * Created when the field is initialised, so `getViewSpecLoader` never returns null, even for a
     * null configuration.
     */
    private IRPTViewSpecLoader viewSpecLoader = new RPTXmlViewSpecLoader();
    private RPTReportQueryTypeRegistry queryTypeRegistry = null;

    /**
     * Loads the XML through `RPTXmlUtilityFunctions` and hands it to the `XMLData` constructor;
     * load failures surface as the declared checked exceptions.
     */
    public RPTXmlViewSystemConfigProvider(String configResource) throws RPTConfigurationException, RPTBadResourceException {
        this(RPTXmlUtilityFunctions.createXmlDataFromResource(configResource));
    }

    /**
     * A null `config` is accepted and yields a provider with no query type registry. A registry
     * build failure is rethrown unchecked, since this constructor declares no exceptions.
     */
    public RPTXmlViewSystemConfigProvider(XMLData config) {;
        // Both a null `config` and a missing attribute give null here, which skips registry
        // creation.
        String queryTypeRegistryResourceName = config==null?null:config.getAttributeStringValue(queryTypeRegistryResourceAttribute,null);
        if(queryTypeRegistryResourceName!=null) {
            try {
                queryTypeRegistry = new RPTReportQueryTypeRegistry(new XMLData(queryTypeRegistryResourceName));
            } catch (RPTException exc) {
                // Wraps the checked `RPTException` so it can escape a constructor with no throws
                // clause; callers see `BadConfigInfoException` with the cause attached.
                throw new BadConfigInfoException(exc);
            }

        }
    }

    public RPTViewFactory getViewFactory() {
        return viewFactory;
    }

    public RPTElementSpecEditorRegistry getElementSpecEditorRegistry() {
        return elementSpecEditorRegistry;
    }

    public RPTViewSpecEditorRegistry getViewSpecEditorRegistry() {
        return viewSpecEditorRegistry;
    }

    public RPTViewSpecToStringConverterRegistry getViewSpecToStringConverterRegistry() {
        return viewSpecToStringConverterRegistry;
    }

    public IRPTViewSpecLoader getViewSpecLoader() {
        return viewSpecLoader;
    }

    public RPTReportQueryTypeRegistry getQueryTypeRegistry() {
        return queryTypeRegistry;
    }

}
