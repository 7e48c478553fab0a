/*
 * Builds and coordinates the settings editor for one sub-view type. The root panel shows a
 * synchronization panel, a template selector and a tabbed settings panel. Type-specific pages and
 * settings come from a nested editor, which reads field ids, metadata and panels back through this
 * class's getters. Construction runs prepare, which builds the parts in dependency order.
 * initialize loads field ids and a metadata subset, publishes them to the template consumer, then
 * initializes the tab panel and the nested editor; uninitialize tears these down. An inner
 * template consumer saves the current settings as a template and applies templates back through
 * subclass hooks.
 */
package com.zalrizo.report.view.util.edit;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.view.util.IRPTSubViewSettings;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.RPTFeaturePolicy;
import com.zalrizo.report.view.util.mditable.RPTMDITableTreeSelectionViewSettingsTemplate;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;
import com.zalrizo.report.view.util.sync.edit.RPTVBaseSynchronizationParametersEditorPanel;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.IParametrizedTemplateConsumer;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.view.FieldToolTipValueProvider;
import com.zalrizo.view.IToolTipValueProvider;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public abstract class RPTSubViewEditor extends RPTAbstractMultiplePageEditor implements IRPTSubViewEditor {
    private JPanel rootPage;
    private RPTVBaseSynchronizationParametersEditorPanel synchronizationPanel;
    private IParametrizedTemplateConsumer templateConsumer;
    private ITemplateSelector templateSelector;
    private RPTNestedSubViewEditor nestedEditor;

    private String[] availableFieldIds;
    private String[] extraFieldIds;  
    private IFieldsMetaData fieldsMetaData;
    private Object metaDataId;

    private RPTVTabSettingsEditorPanel tabPanel;
    private String name;

    /**
     * prepare calls the abstract factories and the id getters from this constructor, so subclass
     * overrides run before subclass fields are initialized.
     */
    public RPTSubViewEditor() {
        prepare();
    }

    // //////////////////////////////////////////
    //
    // IRPTSubViewEditor methods
    //
    // //////////////////////////////////////////

    public Component getRootPage() {
        return rootPage;
    }

    @Override
    public Object[] getActivationPath(IRPTEditorActivationParameters params) {
        return getNestedEditor().getActivationPath(params);
    }

    @Override
    public void activatePageComponents(Component editorComponent, IRPTEditorActivationParameters params) {
        // Base activation runs first; the nested editor then switches its filter panel to the
        // quick filter editor when a "filtering" parameter is present.
        super.activatePageComponents(editorComponent, params);
        getNestedEditor().activatePageComponents(editorComponent, params);
    }

    public void refreshPages(Object pageScope, RPTFeaturePolicy policy) {
        // The nested editor's default implementation ignores both arguments.
        getNestedEditor().refreshPages(pageScope, policy);
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    
    /**
     * Sets the initialization parameters and the icon update listener this editor should work with.
     * 
     * @param params the initialization parameters
     * @param treeContainerListener the listener passed on to the tab panel
     */
    public void initialize(IRPTSubViewEditor.IEditorInitializationParameters params, IRPTTableSubViewEditor.IIconUpdateListener treeContainerListener) {
      // Calling uninitialize first lets initialize be called repeatedly, releasing the nested
      // editor's and tab panel's previous state before the new parameters are loaded.
      uninitialize();
      
      // availableFieldIds must be assigned before buildFieldsMetaDataSubset, because the subset is
      // built from getAvailableFieldIds().
      availableFieldIds = UtilityFunctions.toStringArray(params.getAvailableFieldIds());
      extraFieldIds = UtilityFunctions.toStringArray(params.getExtraFieldIds());
      metaDataId = params.getMetaDataIdentifier();
      // The stored metadata covers only the available ids. For available ids {"A","B"} and
      // original metadata for A, B and C, the nested editor sees only A and B.
      fieldsMetaData = buildFieldsMetaDataSubset(params.getFieldsMetaData(), getAvailableFieldIds());
      
      // The id and the subset are published as consumer properties so template handling can read
      // them under "metaDataId" and "fieldsMetaData".
      getTemplateConsumer().setProperty("metaDataId", getMetaDataId());
      getTemplateConsumer().setProperty("fieldsMetaData", getFieldsMetaData());
      
      getTabPanel().initilize(treeContainerListener, params.isHorizontalTabPlacement());
      
      // The nested editor is initialized last so its delegating getters already return the new
      // field ids and metadata.
      getNestedEditor().initialize(params);
    }
    
    public void uninitialize() {
      // Teardown runs the nested editor first, then the tab panel, the reverse of initialize.
      getNestedEditor().uninitialize();
      getTabPanel().uninitialize();
    }

    public void setSynchronizationPanelEditorVisible(boolean visible) {
            getSynchronizationPanel().setVisible(visible);
    }

    // //////////////////////////////////////////
    //
    // ABSTRACT METHODS
    //
    // //////////////////////////////////////////

    protected abstract RPTNestedSubViewEditor createNestedEditor();

    protected RPTVBaseSynchronizationParametersEditorPanel createSynchronizationPanel() {
        return new RPTVBaseSynchronizationParametersEditorPanel();
    }

    /**
     * Lays out the synchronization panel (top left), the template selector (top right)
     * and the tab panel below them.
     * @return the root page
     */
    protected JPanel createRootPage() {
        JPanel p = new JPanel(new GridBagLayout());
        p.setBorder(BorderFactory.createEmptyBorder());

        // Row 0, column 0: the synchronization panel takes all spare width (weightx 1) and
        // stretches horizontally.
        p.add(getSynchronizationPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Row 0, column 1: the selector keeps its preferred size, is pinned to the top-right
        // corner and has 5-pixel insets.
        p.add(getTemplateSelector().getSelectorComponent(getTemplateConsumer()), new GridBagConstraints(1, 0, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // Row 1 spans both columns. With weighty 1 it claims all spare height, but it fills only
        // horizontally, so it stays at the top of that space.
        p.add(getTabPanel(), new GridBagConstraints(0, 1, 2, 1, 1.0d, 1.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        return p;
    }

    protected void prepare() {
        // The synchronization panel must exist before the nested editor, whose constructor
        // attaches a listener to its apply-to-all button.
        synchronizationPanel = createSynchronizationPanel();
        tabPanel = createTabPanel();
        setNestedEditor(createNestedEditor());
        templateSelector = new DefaultTemplateSelector(getTemplateSelectorId(), "Templates");
        templateConsumer = createTemplateConsumer();
        // The root page is built last because it places the synchronization panel, the selector,
        // the consumer's selector component and the tab panel.
        rootPage = createRootPage();
        // This repeats the install done in setNestedEditor, now that the template consumer exists.
        installInitialTemplateConsumerProperties();
    }

    private RPTVTabSettingsEditorPanel createTabPanel() {
       return new RPTVTabSettingsEditorPanel();
    }

    protected RPTNestedSubViewEditor getNestedEditor() {
        return nestedEditor;
    }

    protected RPTVBaseSynchronizationParametersEditorPanel getSynchronizationPanel() {
        return synchronizationPanel;
    }
    
    protected RPTVTabSettingsEditorPanel getTabPanel() {
      return tabPanel;
    }

  //////////////////////////////////////////////
    //
    // /// SETTERS
    //
    // //////////////////////////////////////////////
    /**
     * The associated template consumer needs to be refreshed in the case a new nested editor has been installed
     */
    protected void setNestedEditor(RPTNestedSubViewEditor nestedEditor) {
        this.nestedEditor = nestedEditor;
        // Inside prepare this runs before the template consumer is created; prepare repeats the
        // install at its end.
        installInitialTemplateConsumerProperties();
    }

    protected IParametrizedTemplateConsumer createTemplateConsumer() {
      // The consumer's template type is the subclass's view settings type, which also types the
      // templates it produces.
      return new SubViewSettingsTemplateConsumer(getViewSettingsType());
    }

    protected abstract IFieldsMetaData buildFieldsMetaDataSubset(IFieldsMetaData original, Object[] fieldIdsSubset);

    protected abstract IRPTSubViewSettings createSubViewSettingsFromTemplate(ITemplate template) throws CannotConsumeTemplateException;

    
    protected IParametrizedTemplateConsumer getTemplateConsumer() {
        return templateConsumer;
    }

    protected ITemplateSelector getTemplateSelector() {
        return templateSelector;
    }
    
    protected IRPTTabSettings getTabSettings() {
      return tabPanel.getTabSettings();
    }
    
    protected void setTabSettings(IRPTTabSettings editorTabSettings) {
      tabPanel.setTabSettings(editorTabSettings);
    }

    protected String[] getAvailableFieldIds() {
      return availableFieldIds;
    }
    
    protected String[] getExtraFieldIds() {
      return extraFieldIds;
    }
    
    protected IFieldsMetaData getFieldsMetaData() {
        return fieldsMetaData;
    }
    
    protected void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
      this.fieldsMetaData = fieldsMetaData;
    }
    
    protected Object getMetaDataId() {
      return metaDataId;
    }

    /**
     *  Returns all the settings for this editor's type.
     */
    protected abstract IRPTSubViewSettings[] getAllSettings();
    
    protected void installInitialTemplateConsumerProperties() {
        if (getNestedEditor() != null) {
            getNestedEditor().installInitialTemplateConsumerProperties();
        }
    }

    protected abstract String getViewSettingsType();
    protected abstract String getTemplateSelectorId();

    
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // INTERNAL CLASSES
    //
    // //////////////////////////////////////////////
    
    
    protected class SubViewSettingsTemplateConsumer implements IParametrizedTemplateConsumer {
        private final String templateType;
        /**
         * Properties are kept per consumer; initialize overwrites "metaDataId" and
         * "fieldsMetaData" on each call.
         */
        private Map<String, Object> properties;
        
        protected SubViewSettingsTemplateConsumer(String templateType) {
            this.templateType = templateType;
            properties = new HashMap<String, Object>();
        }
        
        public Map<String, Object> getProperties() {
            // Callers get a copy, so changing the returned map does not change the consumer's
            // properties.
            return new HashMap<String, Object>(properties);
        }
        public Object removeProperty(String key) {
            return properties.remove(key);
        }

        public Object setProperty(String key, Object value) {
            return properties.put(key, value);
        }

        public ITemplate getTemplate(Object id) {
            // The template wraps the editor's settings as they are at the moment of the call,
            // together with the type and the given id.
            return new RPTMDITableTreeSelectionViewSettingsTemplate(getTemplateType(), RPTSubViewEditor.this.getSubViewSettings(), id);
        }

        public String getTemplateType() {
            return templateType;
        }
        
        public void setTemplate(ITemplate template) throws CannotConsumeTemplateException {
            try {                
                // CannotConsumeTemplateException from the subclass propagates to the caller. A
                // RuntimeException is only logged, so the call returns normally and the previous
                // settings stay in place.
                RPTSubViewEditor.this.setSubViewSettings(RPTSubViewEditor.this.createSubViewSettingsFromTemplate(template));
            } catch (RuntimeException e) {
                GlobalSystem.getLogFacility().error().write(e);
            }
        }

    }
    
    
    private IToolTipValueProvider toolTipValueProvider;

    protected IToolTipValueProvider getToolTipValueProvider() {
      // The provider is cached. Its override returns the editor's fieldsMetaData at the time of
      // each call, so it reflects later initialize calls.
      if (toolTipValueProvider == null) {
        toolTipValueProvider = new FieldToolTipValueProvider() {
          protected IFieldsMetaData getFieldsMetaData() {
            return RPTSubViewEditor.this.getFieldsMetaData();
          }
        };
      }
      return toolTipValueProvider;
    }
    
}
