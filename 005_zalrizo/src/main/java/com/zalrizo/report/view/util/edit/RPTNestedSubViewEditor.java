/*
 * Edits one kind of sub-view setting as a helper attached to a parent sub-view editor. It owns the
 * filter panel and reads field ids, field metadata, all settings, the synchronization panel and
 * the template consumer back from the parent. It also registers its pages and requests refreshes
 * through the parent. The constructor wires the "apply selection to all" button on the parent's
 * synchronization panel, so that panel must exist before this editor is built. Subclasses supply
 * the settings object, page registration and the initialize and uninitialize hooks. A lazily
 * cached tooltip provider adds a frontend-field marker to field tooltips.
 */
package com.zalrizo.report.view.util.edit;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.fields.IRPTFieldMetaData;
import com.zalrizo.report.view.util.IRPTSubViewSettings;
import com.zalrizo.report.view.util.RPTFeaturePolicy;
import com.zalrizo.report.view.util.sync.IRPTSynchronousViewSettings;
import com.zalrizo.report.view.util.sync.RPTBaseSynchronizationParameters;
import com.zalrizo.report.view.util.sync.edit.RPTVBaseSynchronizationParametersEditorPanel;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.template.IParametrizedTemplateConsumer;
import com.zalrizo.view.FieldToolTipValueProvider;
import com.zalrizo.view.IToolTipValueProvider;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class RPTNestedSubViewEditor {
    public static final String FILTER_PAGE_ID = "Filter";
    public static final String FILTER_PAGE_FULL_ID = FILTER_PAGE_ID;
    private RPTSubViewEditor parentEditor;
    private RPTVFilterEditorPanel filterEditorPanel;
    private IToolTipValueProvider toolTipValueProvider;
  
    /**
     * The parent is stored before prepare runs because prepare reaches the parent's
     * synchronization panel. Since prepare runs inside this constructor, subclass overrides of
     * prepare or createFilterEditorPanel execute before the subclass's own field initializers.
     */
    public RPTNestedSubViewEditor(RPTSubViewEditor parentEditor) {
        this.parentEditor = parentEditor;
        prepare();
    }
    
    public abstract Object getSubViewSettings();
    public abstract void setSubViewSettings(Object subViewSettings);
    
    public boolean shouldUpdateStructure() {
        return false;
    }
    
    protected RPTSubViewEditor getParentEditor() {
        return parentEditor;
    }
    
    protected RPTVFilterEditorPanel createFilterEditorPanel() {
        return new RPTVFilterEditorPanel(true, true, false);
    }
    
    protected void registerPage(Component component, Object pageId, Object pageFullId) {
        if (component != null) { // empty component can not have a page
            parentEditor.registerPage(component, pageId, pageFullId);
        }
    }
    
    protected abstract void registerPages();
    protected abstract void registerLastPages();
    /**
     * The default ignores both the scope and the policy and asks the parent to refresh with an
     * empty array.
     */
    protected void refreshPages(Object pageScope, RPTFeaturePolicy policy) {
        parentEditor.refreshPages(EmptyArrays.OBJECT_ARRAY);
    }
    protected void prepare() {
        addSynchronizationListeners();
        filterEditorPanel = createFilterEditorPanel();
    } 

    /**
     * These getters return whatever the parent currently holds. The parent assigns field ids,
     * metadata and metadata id in its initialize before initializing this editor, so on a fresh,
     * uninitialized parent they are still null.
     */
    protected IRPTSubViewSettings[] getAllSettings() {
      return getParentEditor().getAllSettings();
    }
    
    protected Object getMetaDataId() {
      return getParentEditor().getMetaDataId();
    }
    
    protected IFieldsMetaData getFieldsMetaData() {
      return getParentEditor().getFieldsMetaData();
    }
    
    protected String[] getAvailableFieldIds() {
      return getParentEditor().getAvailableFieldIds();
    }
    
    protected String[] getExtraFieldIds() {
      return getParentEditor().getExtraFieldIds();
    }
    
    protected RPTVBaseSynchronizationParametersEditorPanel getSynchronizationPanel() {
      return getParentEditor().getSynchronizationPanel();
    }
    
    protected RPTVFilterEditorPanel getFilterEditorPanel() {
      return filterEditorPanel;
    }
    
    protected IParametrizedTemplateConsumer getTemplateConsumer() {
      return getParentEditor().getTemplateConsumer();
    }
    
    protected void activatePageComponents(Component editorComponent, IRPTEditorActivationParameters params) {
        // Any non-null "filtering" value switches the filter panel to the quick filter editor; the
        // value itself is not read.
        if (params.getParameterValue("filtering") != null) {
            getFilterEditorPanel().setActiveEditor(RPTVFilterEditorPanel.QUICK_FILTER_EDITOR_INDEX);
        }
    }
    
    /**
     * The "pageName" parameter must be an Object[] or absent: any other type throws
     * ClassCastException, and an absent value yields null.
     */
    protected Object[] getActivationPath(IRPTEditorActivationParameters params) {
        Object[] pathToActivate = (Object[])params.getParameterValue("pageName");
        return (pathToActivate != null) ? pathToActivate : null;
    }
    
    protected abstract void initialize(IRPTSubViewEditor.IEditorInitializationParameters params);
    protected abstract void uninitialize();
    protected abstract void initFilterEditorPanel(final IRPTSubViewEditor.IEditorInitializationParameters params);
    
    /**
     * Installs the initial template consumer properties. Does nothing by default.
     */
    protected void installInitialTemplateConsumerProperties() {
    }
    
    protected void addSynchronizationListeners() {
        // The button is looked up on the parent's panel, so this call fails if the parent has not
        // yet created its synchronization panel.
        getSynchronizationPanel().getApplySelectionToAllButton().addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // The flag and the list of settings are read at click time, not when the listener is
            // registered, so later edits and added settings are included.
            boolean isCoordinated = getSynchronizationPanel().getSynchronizationParameters().isSelectionCoordinated();
            for (IRPTSubViewSettings subViewSettings : getAllSettings()) {
              // Settings that do not implement IRPTSynchronousViewSettings are left untouched.
              if (subViewSettings instanceof IRPTSynchronousViewSettings) {
                IRPTSynchronousViewSettings synchronousViewSettings = (IRPTSynchronousViewSettings)subViewSettings;
                // Each view gets a fresh parameters object copied from its own, so its other
                // synchronization values are kept and only the selection-coordinated flag is
                // overwritten.
                RPTBaseSynchronizationParameters newSynchronizationParameters = new RPTBaseSynchronizationParameters(synchronousViewSettings.getSynchronizationParameters());
                newSynchronizationParameters.setSelectionCoordinated(isCoordinated);
                synchronousViewSettings.setSynchronizationParameters(newSynchronizationParameters);
              }
            }
          }
        });
    }
    
    protected IToolTipValueProvider getToolTipValueProvider() {
      // The provider is created once on first request and reused afterwards.
      if (toolTipValueProvider == null) {
        toolTipValueProvider = new FieldToolTipValueProvider() {
          protected IFieldsMetaData getFieldsMetaData() {
            return RPTNestedSubViewEditor.this.getFieldsMetaData();
          }
          
          protected String getToolTipTextImpl(Object fieldId) {
            IFieldsMetaData fieldMetaDataSet = null;
            // The tooltip text resolves metadata through the registry by metadata id, not through
            // the subset returned by getFieldsMetaData above. If the registry entry or its nested
            // fields metadata is missing, fieldMetaDataSet stays null and the frontend check is
            // skipped.
            IMetaData metaData = MetaDataRegistry.getInstance().getMetaData(RPTNestedSubViewEditor.this.getMetaDataId());
            
            if (metaData != null) {
              metaData = metaData.getFieldsMetaData();
              if (metaData != null) {
                fieldMetaDataSet = metaData.getFieldsMetaData();
              }
            }
            
            String title = VUtilityFunctions.getFieldPresentationForToolTipText(fieldId);
            String content = VUtilityFunctions.getFieldDescriptionForToolTipText(fieldMetaDataSet, fieldId);
            if (fieldMetaDataSet != null) {
              IFieldMetaData fieldMetaData = fieldMetaDataSet.getFieldMetaDataById(fieldId);
              // Only an IRPTFieldMetaData flagged as frontend is marked. With a description the
              // content gains "<br>Frontend field."; without one, a title "Price" becomes "Price
              // [Frontend field]".
              if (fieldMetaData instanceof IRPTFieldMetaData && ((IRPTFieldMetaData)fieldMetaData).isFrontendField()) {
                if (content != null) {
                  content += "<br>Frontend field.";
                } else {
                  title += " [Frontend field]";
                }
              }
            }
            
            return VUtilityFunctions.getFieldToolTipText(title, content);
          }
        };
      }
      return toolTipValueProvider;
    }
}
