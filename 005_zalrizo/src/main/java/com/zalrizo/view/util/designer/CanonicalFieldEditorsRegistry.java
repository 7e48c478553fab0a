package com.zalrizo.view.util.designer;

import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.designer.editorpanel.IEditorComponentMetaData;
import com.zalrizo.view.util.designer.editorpanel.XMLEditorComponentMetaDataConverter;
import com.zalrizo.view.util.designer.layout.UnitPanelParams;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Class that manages a registry of <strike>canonical</strike> a list of pre-configured visual editors for fields names/groups.
 * <p>
 */
public class CanonicalFieldEditorsRegistry {

    private static final String configPath = "directory://ElTrader/TMS/Config/CanonicalFieldEditors.xml";

    private static final String reloadCommandName = "reloadCanonicalFieldEditors";

    private static final String reloadAlias = "rlcfe";

    private static CanonicalFieldEditorsRegistry instance;

    private Map<String, CanonicalFieldEditor> editorsByField;

    private Map<String, String> fieldNameByComponent = new HashMap<>();

    /**
     * The reload command is registered once per construction, which getInstance does only once.
     */
    private CanonicalFieldEditorsRegistry() {
        registerReloadCommand();
    }

    /**
     * @return global singleton instance for {@link CanonicalFieldEditorsRegistry}
     */
    public static CanonicalFieldEditorsRegistry getInstance() {
        // The instance is assigned before reload because reload reads the static field; swapping
        // the two lines would fail on a null instance.
        if (instance == null) {
            instance = new CanonicalFieldEditorsRegistry();
            reload();
        }
        return instance;
    }

    /**
     * @param fieldName canonical field or field group name
     * @return true when the canonical visual editor is registered in this registry for the specified field/group name, false
     * otherwise
     */
    public boolean containsCanonicalEditorForField(String fieldName) {
        // Through getInstance the index is always loaded; before the first reload editorsByField
        // is null.
        return editorsByField.containsKey(fieldName);
    }

    /**
     * @param componentId component id
     * @return true when the specified component is canonical
     */
    public boolean containsCanonicalEditorForComponent(String componentId) {
        return fieldNameByComponent.containsKey(componentId);
    }

    /**
     * @param componentId component id
     * @return the field/grop name that the specified component is based on
     */
    public String getFieldName(String componentId) {
        return fieldNameByComponent.get(componentId);
    }

    /**
     * @param fieldName name of a pre-configured canonical editor for which a metadata block is requested
     * @return meta data block of the corresponding canonical visual editor
     */
    public IEditorComponentMetaData getCanonicalMetaData(String fieldName) {
        // findEditor returns null for an unknown name, so this throws NullPointerException unless
        // containsCanonicalEditorForField was checked first.
        return findEditor(fieldName).getEditorComponentMetaData();
    }

    /**
     * @param fieldName name of a pre-configured canonical editor for which a new model is requested
     * @param params parameters of a physical model
     * @return new model of the corresponding canonical visual editor
     */
    public IComponentModel getCanonicalComponentModel(String fieldName, UnitPanelParams params) {
        return findEditor(fieldName).getComponentModel(params);
    }

    private static void registerReloadCommand() {
        // The handler only schedules the reload on the Swing event thread and returns 0 at once;
        // "Done." goes later to standard output, not to the given out stream.
        GlobalSystem.getCmdInterpreter().registerCmdHandler(reloadCommandName, //
                (out, cmd, argsLine) -> {
                    SwingUtilities.invokeLater(() -> {
                        reload();
                        System.out.println("Done.");
                    });
                    return 0;
                }, "Reloads canonical field editors", new String[] { reloadAlias });
    }

    /**
     * getConfig throws BadConfigInfoException on a duplicate before indexEditors runs, so a bad
     * file leaves the current index unchanged.
     */
    private static void reload() {
        XMLData data = new XMLData(configPath);
        instance.indexEditors(CanonicalFieldEditorsConverter.getConfig(data));
    }

    private CanonicalFieldEditor findEditor(String fieldName) {
        return editorsByField.get(fieldName);
    }

    /**
     * Rebuilds the component index from each editor's Component children by their identifier
     * attribute. If two editors list the same component id, the field visited last in HashMap
     * order wins.
     */
    private void indexEditors(Map<String, CanonicalFieldEditor> editors) {
        fieldNameByComponent.clear();
        editorsByField = editors;
        for (String fieldName : editors.keySet()) {
            XMLData[] childrenByTagName = editors.get(fieldName).componentModelData.getChildrenByTagName("Component");
            // The set drops identifiers repeated within one editor.
            Set<String> set = new HashSet<>(childrenByTagName.length);
            for (XMLData data : childrenByTagName) {
                set.add(data.getAttributeStringValue("identifier"));
            }
            for (String componentId : set) {
                fieldNameByComponent.put(componentId, fieldName);
            }
        }
    }

    /**
     * Class that converts XMLData blocks, coming from configuration file, into UI components. It is able to restore a complete
     * visual editor set from a configuration block using the only static method.
     * <p>
     */
    private static class CanonicalFieldEditorsConverter {

        private static final String editorTag = "CanonicalEditor";

        private static final String fieldNameAttribute = "fieldName";

        /**
         * Builds a map of visual editor configurations for the specified configuration file. Map is indexed by
         * field name.
         *
         * @param data configuration file
         * @return built map
         * @exception BadConfigInfoException in case specified block contains invalid configuration info
         */
        public static Map<String, CanonicalFieldEditor> getConfig(XMLData data) {
            Map<String, CanonicalFieldEditor> map = new HashMap<>();
            ISizedIterator iter = data.getDocumentPartsByTagName(editorTag, false);

            while (iter.hasNext()) {
                XMLData editorData = (XMLData) iter.next();
                String fieldName = editorData.getAttributeStringValue(fieldNameAttribute);
                // Each field name may appear only once in the file; a repeat aborts the whole
                // load.
                if (map.containsKey(fieldName)) {
                    throw new BadConfigInfoException("Field editor for field \"" + fieldName
                            + "\" registered twice. Please correct the configuration file");
                }
                // Both blocks are kept as raw XML and converted only when first requested.
                XMLData field = editorData.getDocumentPart("Field", false);
                XMLData model = editorData.getDocumentPart("ComponentModel", false);
                map.put(fieldName, new CanonicalFieldEditor(field, model));
            }

            return map;
        }
    }

    private static class CanonicalFieldEditor {
        private XMLData fieldData, componentModelData;

        private IEditorComponentMetaData editorMetaData;
        private IComponentModel componentModel;

        /**
         * @param fieldData block for a field definition
         * @param componentModelData block for a component model definition
         */
        public CanonicalFieldEditor(XMLData fieldData, XMLData componentModelData) {
            this.fieldData = fieldData;
            this.componentModelData = componentModelData;
        }

        /**
         * @return a metadata block of the corresponding editor
         */
        public IEditorComponentMetaData getEditorComponentMetaData() {
            // Converted once and cached for the life of this editor; a reload creates new editors
            // and so drops the cache.
            if (editorMetaData == null) {
                editorMetaData = XMLEditorComponentMetaDataConverter.xmlToField(fieldData);
            }
            return editorMetaData;
        }

        /**
         * @param params parameters of a physical model
         * @return a new model instance for the corresponding editor
         */
        public IComponentModel getComponentModel(UnitPanelParams params) {
            componentModel = XMLComponentModelConverter.xmlToModel(componentModelData, params);
            return componentModel;
        }
    }
}
