/*
 * Adapts a layout-driven editor panel to the resource editor interface, editing one resource at a
 * time. initialize reads the editor config, builds an optional rule-based editor handler and a
 * metadata processor (a configured class or the default one), then constructs and initializes the
 * inner LayoutComponent. Almost every other method delegates to that component. LayoutComponent
 * wraps its editor handler helper in a hierarchical wrapper so a parent helper and a global
 * defaulter can be attached later, and its designer helper falls back to a compound data provider
 * for fields it has no value for. ConfigChangeHandler rebuilds the component when the layout
 * config changes and carries the old component's wiring over to the new one.
 */
package com.zalrizo.view.util.resourcemanager.view.layout;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.dataedit.handler.DefaultEditorHandler;
import com.zalrizo.view.dataedit.handler.HierarchicalEditorHandlerHelperWrapper;
import com.zalrizo.view.dataedit.handler.IEditorHandler;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;
import com.zalrizo.view.editors.FieldChangedEventWithFieldName;
import com.zalrizo.view.editors.IFieldChangedListener;
import com.zalrizo.view.util.designer.editorpanel.LayoutPanelHandlerHelper;
import com.zalrizo.view.util.designer.editorpanel.MetaDataProcessor;
import com.zalrizo.view.util.designer.palette.CustomLayoutEditorConfig;
import com.zalrizo.view.util.designer.palette.EditCustomLayoutAction;
import com.zalrizo.view.util.designer.palette.EditorPanelUtils;
import com.zalrizo.view.util.designer.palette.VEditor;
import com.zalrizo.view.util.resourcemanager.view.IVResourceEditor;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class VLayoutBasedResourceEditor implements IVResourceEditor<LayoutBasedResourceEditorConfig, LayoutEditorState> {

    /**
     * Id of the single resource passed to setData; getData returns the edited values under this
     * key.
     */
    private String resourceId;
    /**
     * Stays null when construction in initialize fails; getEditorComponent then shows an error
     * label instead of the editor.
     */
    private LayoutComponent layoutComponent;
    private LayoutBasedResourceEditorConfig currentConfig;
    private CustomLayoutEditorConfig layoutConfig;
    /**
     * Names of component properties that getEditorState captures and setEditorState restores;
     * restoring is skipped when the array is empty.
     */
    private String[] propertyNamesToStoreAsEditorState;

    /**
     * Configuration comes from the first element of the pair, and the second element is handed to
     * the layout component as its resource string. A DefaulterException while building the handler
     * is logged and shown in a dialog, and the component is then built with a null handler.
     * Reflection failures while building the processor or the component are only logged; if the
     * constructor is what fails, layoutComponent keeps its previous value.
     */
    @Override
    public void initialize(
            @Nonnull Pair<LayoutBasedResourceEditorConfig, String> serializedConfig, String editorName) {
        currentConfig = serializedConfig.getFirst();
        IFieldsMetaData fieldsMetaData = currentConfig.getFieldsMetaData();
        layoutConfig = currentConfig.getCustomLayoutEditorConfig();
        IEditorHandlerConfiguration editorHandlerConfiguration = currentConfig.getEditorHandlerConfiguration();
        propertyNamesToStoreAsEditorState = currentConfig.getPropertyNamesToStoreAsEditorState();

        DefaultEditorHandler editorHandler = null;
        // Without handler rules in the config no handler is created, and the component receives
        // null.
        if (editorHandlerConfiguration != null) {
            try {
                editorHandler = new DefaultEditorHandler(editorHandlerConfiguration);
            } catch (DefaulterException e) {
                GlobalSystem.getLogFacility().error().write("Could not create defaulter: ", e);
                JOptionPane.showMessageDialog(null, "Could not initialize editor handler rules",
                        "Error", JOptionPane.ERROR_MESSAGE);
            }
        }

        try {
            MetaDataProcessor processor = null;
            String metaDataProcessorImplClass = currentConfig.getMetaDataProcessorImplClass();
            // A configured processor class is instantiated reflectively and must be a
            // MetaDataProcessor subtype for the cast to succeed.
            if (metaDataProcessorImplClass != null) {
                processor = (MetaDataProcessor)
                        UtilityFunctions.instantiateObject(metaDataProcessorImplClass);
            }
            // Falls back to the plain MetaDataProcessor when no class is configured or
            // instantiation yields null.
            if (processor == null) {
                processor = new MetaDataProcessor();
            }
            // The config resource argument is null here; the serialized string from the pair goes
            // in as the last argument.
            layoutComponent = new LayoutComponent(layoutConfig, null, fieldsMetaData, processor,
                    editorHandler, editorName, serializedConfig.getSecond());
            layoutComponent.initialize();
        } catch (NoSuchMethodException | InvocationTargetException
                | IllegalAccessException | InstantiationException e) {
            GlobalSystem.getLogFacility().error().write("Could not create resource editor: ", e);
        }
    }

    @Override
    public void uninitialize() {
        // ConfigChangeHandler calls this before running initialize again on the same editor.
        layoutComponent.uninitialize();
    }

    /**
     * Accepts at most one resource: a map with two or more entries throws IllegalStateException
     * listing the ids. An empty map leaves resourceId and the field values untouched. Each field
     * of the single resource is pushed through the component's editor handler helper with one
     * setValue call per field id.
     */
    @Override
    public void setData(Map<String, Map<String, Value>> dataMap) {
        if (dataMap.size() > 1) {
            throw new IllegalStateException(getClass().getName()
                    + " does not support editing multiple resources. "
                    + "Provided resource ids are: "
                    + dataMap.keySet());
        }

        if (!dataMap.isEmpty()) {
            resourceId = dataMap.keySet().iterator().next();
            Map<String, Value> values = dataMap.get(resourceId);
            for (String fieldId : values.keySet()) {
                layoutComponent.getEditorHandlerHelper().setValue(fieldId,
                        values.get(fieldId));
            }
        }
    }

    @Override
    public void startEditing() {
        // ResourceManagerTab calls this right after setData.
        layoutComponent.invokeOnEditingStarted();
    }

    /**
     * Combines the component's settings with the configured properties, which EditorPanelUtils
     * converts to XML data per property name.
     */
    @Nonnull
    @Override
    public LayoutEditorState getEditorState() {
        Map<String, List<XMLData>> convertedProperties = EditorPanelUtils.getConvertedComponentProperties(
                layoutComponent, propertyNamesToStoreAsEditorState);
        return new LayoutEditorState(layoutComponent.getComponentsSettings(),
                convertedProperties);
    }

    /**
     * A null state skips property restoring and passes null settings to the component; properties
     * are applied before the settings.
     */
    @Override
    public void setEditorState(@Nullable LayoutEditorState editorState) {
        if (editorState != null && propertyNamesToStoreAsEditorState.length > 0) {
            EditorPanelUtils.applyConvertedComponentProperties(layoutComponent,
                    propertyNamesToStoreAsEditorState, editorState.getConvertedComponentProperties());
        }
        layoutComponent.setComponentsSettings(
                editorState != null ? editorState.getComponentsSettings() : null);
    }

    @Override
    public <B extends Appendable & CharSequence> void finishEditing(
            @Nonnull B logBuffer, @Nonnull B errorBuffer) {
        layoutComponent.invokeOnEditingFinished(logBuffer, errorBuffer);
    }

    @Override
    public void invokeFieldValueChanged(FieldChangedEventWithFieldName eventWithFieldName) {
        layoutComponent.invokeFieldValueChanged(eventWithFieldName);
    }

    /**
     * Copies the component's untyped field map into a new map, casting each value to Value, and
     * wraps it under resourceId, so the result has exactly one entry.
     */
    @Nonnull
    @Override
    public Map<String, Map<String, Value>> getData() {
        Map<String, Object> data = layoutComponent.getData();
        Map<String, Value> trimmedData = new HashMap<>();
        for (String field : data.keySet()) {
            trimmedData.put(field, (Value) data.get(field));
        }

        Map<String, Map<String, Value>> result = new HashMap<>();
        result.put(resourceId, trimmedData);
        return result;
    }

    @Nonnull
    @Override
    public IEditorHandlerHelper getEditorHandlerHelper() {
        return layoutComponent.getEditorHandlerHelper();
    }

    @Override
    public void setCompoundCurrentDataProvider(@Nonnull IValueProvider<String, Object> dataProvider) {
        layoutComponent.setCompoundCurrentDataProvider(dataProvider);
    }

    @Override
    public void setGlobalLevelDefaulterHelper(@Nonnull IDefaulterHelper globalDefaulterHelper) {
        layoutComponent.setGlobalLevelDefaulterHelper(globalDefaulterHelper);
    }

    @Override
    public void addFieldChangedListener(IFieldChangedListener listener) {
        layoutComponent.addFieldChangedListener(listener);
    }

    @Nonnull
    @Override
    public Component getEditorComponent() {
        // Lets the editor still be shown when initialize could not build the component.
        return layoutComponent != null ? layoutComponent
                : new JLabel("Error: could not create resource editor.");
    }

    @Nonnull
    @Override
    public Collection<String> getUsedFieldNames() {
        // ResourceManagerTab reads this once at construction to decide which fields are converted
        // in and applied back.
        return layoutComponent.getAllUsedFields();
    }

    @Nonnull
    @Override
    public LayoutBasedResourceEditorConfig getCurrentConfig() {
        return currentConfig;
    }

    public CustomLayoutEditorConfig getLayoutConfig() {
        return layoutConfig;
    }

    public final VEditor getLayoutEditorPanel() {
        return layoutComponent;
    }

    /**
     * Abstract; concrete subclasses complete the handler. It holds the outer editor so the layout
     * component can be rebuilt in place.
     */
    public abstract static class ConfigChangeHandler
            implements EditCustomLayoutAction.ILayoutConfigChangeHandler<VEditor> {

        private VLayoutBasedResourceEditor editor;

        public ConfigChangeHandler(VLayoutBasedResourceEditor editor) {
            this.editor = editor;
        }

        @Override
        public LayoutComponent getOldEditor() {
            return editor.layoutComponent;
        }

        /**
         * The derived config is built from the current config before uninitialize runs, and the
         * old component is captured first because initialize replaces editor.layoutComponent.
         * Reinitializing passes the old component's config resource as the new resource string and
         * reuses its editor name. The compound data provider, parent helper, global defaulter
         * helper and field change listeners are then copied from the old component to the new one,
         * so a listener registered before the layout change still receives field events
         * afterwards.
         */
        @Override
        public LayoutComponent createNewEditor(
                CustomLayoutEditorConfig newConfig,
                IEditorHandlerConfiguration rules) throws Exception {

            LayoutBasedResourceEditorConfig newEditorConfig = editor.getCurrentConfig().
                    deriveConfig(newConfig, rules);
            LayoutComponent oldEditor = getOldEditor();

            editor.uninitialize();
            editor.initialize(new Pair<>(newEditorConfig, oldEditor.getConfigResource()),
                    oldEditor.editorName);

            LayoutComponent newEditor = editor.layoutComponent;
            newEditor.setCompoundCurrentDataProvider(
                    oldEditor.handlerHelper.compoundDataProvider);
            newEditor.hierarchicalEditorHandlerHelper.setParentHelper(
                    oldEditor.hierarchicalEditorHandlerHelper.getParentHelper());
            newEditor.setGlobalLevelDefaulterHelper(
                    oldEditor.hierarchicalEditorHandlerHelper.getGlobalDefaulterHelper());
            newEditor.addAllFieldChangeListeners(oldEditor.getAllFieldChangeListeners());

            return newEditor;
        }
    }

    /**
     * VEditor subclass whose helper factory methods record the created helpers in fields, so the
     * outer class can reach the designer helper and the hierarchical wrapper directly.
     */
    static class LayoutComponent extends VEditor {

        private static final long serialVersionUID = 4911412061859324620L;
        /**
         * Assigned in createDesignerEditorHandlerHelper, not in the constructor.
         */
        private HandlerHelper handlerHelper;
        private HierarchicalEditorHandlerHelperWrapper hierarchicalEditorHandlerHelper;
        /**
         * Given to the HandlerHelper built in createDesignerEditorHandlerHelper, and copied to a
         * rebuilt component by ConfigChangeHandler.
         */
        private String editorName;

        LayoutComponent(CustomLayoutEditorConfig layoutEditorConfig,
                        String configResource,
                        IFieldsMetaData fieldsMetaData,
                        MetaDataProcessor processor,
                        IEditorHandler handler,
                        String editorName,
                        String resource
        )
                throws NoSuchMethodException, InvocationTargetException,
                IllegalAccessException, InstantiationException {
            super(layoutEditorConfig, configResource, fieldsMetaData, processor, handler, resource);
            this.editorName = editorName;
        }

        @Override
        protected LayoutPanelHandlerHelper createDesignerEditorHandlerHelper() {
            handlerHelper = new HandlerHelper(editorName);
            return handlerHelper;
        }

        @Override
        protected IEditorHandlerHelper createEditorHandlerHelper() {
            // Wraps the default helper from VEditor so that a parent helper and a global defaulter
            // helper can be set on it later.
            hierarchicalEditorHandlerHelper = new HierarchicalEditorHandlerHelperWrapper();
            hierarchicalEditorHandlerHelper.setThisHelper(super.createEditorHandlerHelper());
            return hierarchicalEditorHandlerHelper;
        }

        @Override
        public IFieldsMetaData getFieldsMetaData() {
            // Metadata is read through the hierarchical wrapper rather than taken from the
            // constructor argument.
            return hierarchicalEditorHandlerHelper.getFieldsMetaData();
        }

        void setCompoundCurrentDataProvider(IValueProvider<String, Object> dataProvider) {
            handlerHelper.setCompoundCurrentDataProvider(dataProvider);
        }

        public void setGlobalLevelDefaulterHelper(@Nonnull IDefaulterHelper globalDefaulterHelper) {
            hierarchicalEditorHandlerHelper.setGlobalDefaulterHelper(globalDefaulterHelper);
        }

        private static class HandlerHelper extends LayoutPanelHandlerHelper {

            private final String editorName;
            /**
             * Null until setCompoundCurrentDataProvider is called; while null, getValue returns
             * only the layout's own values.
             */
            private IValueProvider<String, Object> compoundDataProvider;

            HandlerHelper(String editorName) {
                this.editorName = editorName;
            }

            /**
             * The layout helper is asked first, and the compound provider only when that yields
             * null, with the field name cast to String. For example, a field absent from the
             * layout but present in the compound data resolves to the compound value.
             */
            @Override
            public Object getValue(Object fieldName) {
                Object value = super.getValue(fieldName);
                if (value == null && compoundDataProvider != null) {
                    value = compoundDataProvider.getValue((String) fieldName);
                }
                return value;
            }

            void setCompoundCurrentDataProvider(IValueProvider<String, Object> dataProvider) {
                compoundDataProvider = dataProvider;
            }

            String getEditorName() {
                return editorName;
            }
        }

    }
}
