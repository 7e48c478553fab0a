/*
 * Keeps one process-wide registry that maps fields-metadata names to their renderer settings, next
 * to fixed superset and chart settings objects and a flag for number suffixes. getInstance creates
 * the single instance on its first call, and lookups by name check the superset key before the
 * registry map. Schema links tell which linked schema of a given type belongs to a main schema.
 * They are parsed lazily from an XML resource in the user profile, trying a primary and then a
 * fallback resource name, and are kept once one of them is found.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.Pair;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.ColorBlinkingManager;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.renderer.chart.ChartFieldsMetaDataRendererSettings;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class RendererSystem {
    public static final String DEFAULT_SCHEMA_NAME = "Default";
    public static final String REG_RENDERER_SYSTEM = "RendererSystemSettings";
    public static final String SUPERSET_SETTINGS_KEY = "Superset fields";
    public static final String CHART_SETTINGS_KEY = "Superset chart fields";

    public static final String USER_PROFILE_RENDERER_SETTINGS_SUBPATH = "renderer";
    public static final String RENDERER_SETTINGS_RESOURCE_EXTENSION = ".format";

    public static ColorBlinkingManager RendererColorBlinkingManager = new ColorBlinkingManager();

    protected static RendererSystem Instance_;

    protected boolean useSuffixesForNumbers_ = false;

    protected Map<String, IFieldsMetaDataRendererSettings> fieldsMetaDataSettings_ = new HashMap<>(5);

    protected SupersetFieldsMetaDataRendererSettings supersetRendererSettings_ = new SupersetFieldsMetaDataRendererSettings();
    protected ChartFieldsMetaDataRendererSettings chartRendererSettings_ = new ChartFieldsMetaDataRendererSettings();

    protected RendererSystem() {
        super();
    }

    public void registerFieldsMetaData(IFieldsMetaData fmd, IFieldsMetaDataRendererSettings settings) {
        registerFieldsMetaData(fmd.getName(), settings);
    }

    /**
     * A second registration under the same name replaces the first. Each registration also hands
     * null to the superset settings' setFieldsMetaData, dropping whatever fields metadata they
     * held.
     */
    public void registerFieldsMetaData(String fmdName, IFieldsMetaDataRendererSettings settings) {
        fieldsMetaDataSettings_.put(fmdName, settings);
        getSupersetRendererSettings().setFieldsMetaData(null);
    }

    public void unregisterFieldsMetaData(String fmdName) {
        fieldsMetaDataSettings_.remove(fmdName);
    }

    public static RendererSystem getInstance() {
        // Created on the first call and returned unchanged by every later call.
        if (Instance_ == null) {
            Instance_ = new RendererSystem();
        }
        return Instance_;
    }

    public SupersetFieldsMetaDataRendererSettings getSupersetRendererSettings() {
        return supersetRendererSettings_;
    }
    
    public ChartFieldsMetaDataRendererSettings getChartRendererSettings() {
        return chartRendererSettings_;
    }

    public IFieldsMetaDataRendererSettings getFieldsMetaDataRendererSettings(IFieldsMetaData fmd) {
        return getFieldsMetaDataRendererSettings(fmd.getName());
    }

    /**
     * The superset key always yields the superset settings, even if something was registered under
     * that name; any other name not in the map gives null.
     */
    public IFieldsMetaDataRendererSettings getFieldsMetaDataRendererSettings(String fmdName) {
        IFieldsMetaDataRendererSettings result = SUPERSET_SETTINGS_KEY.equals(fmdName) ? 
                        getSupersetRendererSettings() :
                        fieldsMetaDataSettings_.get(fmdName);

        return result;
    }

    /**
     * Copies only the registry map, so the superset and chart settings are not in the result; the
     * order follows the HashMap and is unspecified.
     */
    public IFieldsMetaDataRendererSettings[] getFieldsAllMetaDataRendererSettings() {
        return fieldsMetaDataSettings_.values().toArray(new IFieldsMetaDataRendererSettings[fieldsMetaDataSettings_.size()]);
    }
    
    public Object[] getAllRenderersKey() {
        return fieldsMetaDataSettings_.keySet().toArray();
    }
    
    public boolean isRegisteredFieldsMetaDataRendererSettings(String fmdName) {
        // The superset and chart keys both count as registered without being entries of the map.
        return SUPERSET_SETTINGS_KEY.equals(fmdName) || CHART_SETTINGS_KEY.equals(fmdName) || fieldsMetaDataSettings_.containsKey(fmdName);
    }

    public static Color getSelectionColor(Color background) {
        return DefaultFieldsMetaDataRendererSettings.getSelectionColor(background);
    }

    /**
     * @return the useSuffixesForNumbers flag
     */
    public boolean isUseSuffixesForNumbers() {
        return useSuffixesForNumbers_;
    }

    public void setUseSuffixesForNumbers(boolean useSuffixesForNumbers) {
        useSuffixesForNumbers_ = useSuffixesForNumbers;
    }

    /**
     * Filled by loadSchemaLinks: main schema name to a map from link type to linked schema name.
     * Both link maps stay null while no link resource has been read, so each later query triggers
     * a new parse.
     */
    private Map<String, Map<String, String>> linkedSchemaNames;
    private Map<String, String> linkedSchemaTypes;

    public String getLinkedSchemaName(String linkedTypeName, String mainSchemaName) {
        loadSchemaLinks();
        // Example: if main schema Orders links type chart to OrdersChart,
        // getLinkedSchemaName("chart", "Orders") returns "OrdersChart"; an unknown main schema or
        // type gives null.
        Map<String, String> linkedSchemaNames4MainSchema = linkedSchemaNames == null ? null : linkedSchemaNames.get(mainSchemaName);
        return linkedSchemaNames4MainSchema == null ? null : linkedSchemaNames4MainSchema.get(linkedTypeName);
    }

    public String getLinkedSchemaType(String schemaName) {
        loadSchemaLinks();
        return linkedSchemaTypes == null ? null : linkedSchemaTypes.get(schemaName);
    }

    private void loadSchemaLinks() {
        if (linkedSchemaNames == null) {
            Pair<Map<String, Map<String, String>>, Map<String, String>> res = SchemasLinkingParser.findSchemaLinks();
            linkedSchemaNames = res.getFirst();
            linkedSchemaTypes = res.getSecond();
        }
    }

    private static class SchemasLinkingParser {

        private static final String PRIMARY_LINKS_RESOURCE_KEY = "SchemaLinks";
        private static final String FALLBACK_LINKS_RESOURCE_KEY = "Schemas linking";

        private static Pair<Map<String, Map<String, String>>, Map<String, String>> parseSchemaLinks(String resourceKey) {
            Map<String, Map<String, String>> schemaLinks = null;
            Map<String, String> mappedLinkedSchemas = null;
            // Looks for the normalized key plus ".xml" under the renderer subfolder of the user
            // profile; if no such resource exists, both maps stay null.
            String personallink = SecurityUtilities.findResourceForProcessInUserProfile(USER_PROFILE_RENDERER_SETTINGS_SUBPATH,
                            UtilityFunctions.normalizeFileName(resourceKey) + ".xml");
            // A ResourceLoaderException anywhere in the read is swallowed, and maps created before
            // it keep the entries already added, so a partial result can be returned.
            try {
                if (ResourceLoader.doesResourceExist(personallink)) {
                    String path = new ResourceLoader.ResourcePath(personallink).getPath();
                    XMLData data = new XMLData(path);
                    ISizedIterator it = data.getDocumentPartsByTagName("MainSchema");
                    schemaLinks = new HashMap<>();
                    mappedLinkedSchemas = new HashMap<>();
                    while (it.hasNext()) {
                        XMLData mainSchemaPart = (XMLData) it.next();
                        ISizedIterator slavesLink = mainSchemaPart.getDocumentPartsByTagName("LinkedSchema");
                        Map<String, String> mappedLinkedTypedSchemas = new HashMap<>();
                        while (slavesLink.hasNext()) {
                            XMLData part = (XMLData) slavesLink.next();
                            String type = part.getAttributeStringValue("type", null);
                            String name = part.getAttributeStringValue("schemaName", null);
                            // A linked schema name is accepted once across the whole file, and the
                            // first main schema that claims it keeps it. Within one main schema, a
                            // repeated type keeps the last name read. Example: if A links chart to
                            // B and C also links chart to B, the result is {A:{chart:B}, C:{}} and
                            // {B:chart}, with a warning for C.
                            if (!mappedLinkedSchemas.containsKey(name)) {
                                mappedLinkedSchemas.put(name, type);
                                mappedLinkedTypedSchemas.put(type, name);
                            } else {
                                ViewSystem.getLogFacility().warning()
                                .write(new StringBuilder().append("schema '").append(name)
                                                .append("' is bound to multiple main schemas").append(" in '").append(personallink).append("'.")
                                                .append(" All links excepts the first one will be ignored.").toString());
                            }
                        }
                        // Each main schema gets an entry even when all its links were dropped, so
                        // a lookup by it finds an empty map rather than null.
                        schemaLinks.put(mainSchemaPart.getAttributeStringValue("schemaName", null), mappedLinkedTypedSchemas);
                    }
                }
            } catch (ResourceLoaderException rle) {
                //ignored
            }
            return new Pair<Map<String, Map<String, String>>, Map<String, String>>(schemaLinks, mappedLinkedSchemas);
        }

        private static Pair<Map<String, Map<String, String>>, Map<String, String>> findSchemaLinks() {
            // The fallback name is read only when the primary produced no maps, and its result is
            // returned as it is, even when its maps are null.
            Pair<Map<String, Map<String, String>>, Map<String, String>> res = parseSchemaLinks(PRIMARY_LINKS_RESOURCE_KEY);
            // the parser always returns a pair; an unread resource leaves its maps null
            if (res.getFirst() != null) {
                return res;
            } else {
                return parseSchemaLinks(FALLBACK_LINKS_RESOURCE_KEY);
            }
        }
    }
}
