/*
 * Edits a table-style view spec in a Swing tree of pages: General, Sources, Custom Fields,
 * Structure, Alerts, Presentation, Logging and Toolbars. setViewSpec loads a spec into these pages
 * and getViewSpec builds a new spec from them. Source report references yield a metadata
 * identifier, which drives the field names, the cached custom-field metadata and each presentation
 * tab's defaults. Presentation keeps three sequences aligned by index: ViewEditor target rows,
 * containerSettings_ entries and editors_, each tab mounted as pages under "Presentation".
 * SettingsUpdater turns tree selection changes into write-backs of the page being left, and
 * prepareEditorComponent loads the spec before applying activation parameters.
 */
package com.zalrizo.report.view.util.mditable.edit;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportInfo;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTElementCreatorRegistry;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.RPTReportReference;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTEditorActivationParameters;
import com.zalrizo.report.external.RPTExternalAdapterCreator;
import com.zalrizo.report.external.RPTExternalAdapterSpec;
import com.zalrizo.report.fields.IRPTFieldMetaData;
import com.zalrizo.report.table.IRPTTableField;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.report.table.RPTTableFieldUtil;
import com.zalrizo.report.table.fields.IRPTTableFieldMetaData;
import com.zalrizo.report.table.query.RPTTableRecordSetStateQuery;
import com.zalrizo.report.table.query.RPTTableStateQuery;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.util.correction.RPTSpecCorrectionProblemContainer;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.framework.RPTVReportReferenceSelectorPanel;
import com.zalrizo.report.view.framework.RPTVTableStyleReferencesPanel;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTFeaturePolicyProvider;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.RPTBaseIconProvider;
import com.zalrizo.report.view.util.RPTLogSettings;
import com.zalrizo.report.view.util.RPTTabSettings;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.RPTVViewGeneralPropertiesEditingPanel;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.alert.RPTVAlertsEditorPanel;
import com.zalrizo.report.view.util.edit.IRPTMultiplePageEditor;
import com.zalrizo.report.view.util.edit.RPTAbstractMultiplePageEditor;
import com.zalrizo.report.view.util.edit.RPTMetadataSelector;
import com.zalrizo.report.view.util.edit.RPTVBaseViewSpecEditorPanel;
import com.zalrizo.report.view.util.edit.RPTVDualTablePanel;
import com.zalrizo.report.view.util.edit.RPTVFieldsDualTablePanel;
import com.zalrizo.report.view.util.edit.RPTVMenuConfigEditorPanel;
import com.zalrizo.report.view.util.edit.RPTVTreeTabbedPane;
import com.zalrizo.report.view.util.fields.RPTDefaultFieldsValidator;
import com.zalrizo.report.view.util.fields.edit.IRPTCustomFieldsEditorHandler;
import com.zalrizo.report.view.util.fields.edit.RPTVCustomFieldsEditorPanel;
import com.zalrizo.report.view.util.mditable.IRPTClientTableInfo;
import com.zalrizo.report.view.util.mditable.IRPTCustomTableFieldsProvider;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreator;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreatorRegistry;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTBaseTableViewSpec;
import com.zalrizo.report.view.util.mditable.RPTClientTableInfo;
import com.zalrizo.report.view.util.mditable.RPTCustomTableFieldsProvider;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewContainerSettings;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.report.view.util.table.RPTColumnInfo;
import com.zalrizo.report.view.util.table.edit.RPTTableAlertEditorHandler;
import com.zalrizo.report.view.util.table.edit.RPTVLoggingColumnOrderEditorPanel;
import com.zalrizo.report.view.util.table.edit.RPTVLoggingEditorPanel;
import com.zalrizo.security.SecurityService;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IDependentFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.IteratorUtils;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.dependency.EntityNotFoundException;
import com.zalrizo.util.dependency.IDependenciesExtractor;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.view.FieldToolTipValueProvider;
import com.zalrizo.view.IIconProvider;
import com.zalrizo.view.IToolTipValueProvider;
import com.zalrizo.view.PresentationTableCellRenderer;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.VErrorDetailsDialog;
import com.zalrizo.view.VExprEditorPanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.ExternalButtonStateSettings;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;
import com.zalrizo.view.treetabbedpane.DefaultTreeTabbedPaneModel;
import com.zalrizo.view.treetabbedpane.IPage;
import com.zalrizo.view.treetabbedpane.ITreeTabbedPaneModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Subclasses supply the spec class, the sub-view creator registry, field metadata per identifier,
 * the list of metadata ids and the factory for the final spec. The create* hooks for the custom
 * fields, structure and alerts pages may return null, and then those pages are left out.
 */
abstract public class RPTVBaseTableViewSpecEditorPanel extends RPTVBaseViewSpecEditorPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Keys read from the activation parameters by treatActivationParameters; an absent key leaves
     * the corresponding part editable.
     */
    public static final String QUERY_EDITABLE_PARAM = "queryEditable";
    public static final String PRESENTATION_EDITABLE_ACTIVATION_PARAM = "Presentation editable";
    public static final String STRUCTURE_EDITABLE_ACTIVATION_PARAM = "Structure editable";
    public static final String SYNCHRONIZATION_EDITABLE_ACTIVATION_PARAM = "Synchronization editable";
    public static final String SELECTION_PATH_ACTIVATION_PARAM = "Selection path";
    public static final String METADATA_NAME_EDITABLE = "Metadata name editable";
    /**
     * Identifier given to the DefaultTemplateSelector created for the Structure page.
     */
    protected static final String SPEC_TEMPLATE_SELECTOR_ID = "TableSpecTemplateSelectorId";

    /**
     * Confirmation text shown by CustomFieldsEditorHandler when a custom-field change would force
     * the structure to be corrected.
     */
    private static final String structureCorrectionMessage = VUtilityFunctions.getHtmlInitString() +
            "Table structure will be corrected after the changes." +
            "<br>Continue anyway?";

    /**
     * Ids of the three pages nested under the "Logging" node; treatActivationParameters removes
     * and re-adds them by these ids.
     */
    protected static final String LOGGING_GENERAL_PAGE_ID = "General";
    protected static final String LOGGING_FIELD_ORDER_PAGE_ID = "Field Order";
    protected static final String LOGGING_FILTER_PAGE_ID = "Filter";

    /**
     * Passed to setTargetListSplittingEnabled for the structure panel, so target-list splitting is
     * off there.
     */
    private static final boolean synchronizeStructureFlag = false;

    /**
     * Every field id selectable for the current metadata: backend ids followed by allowed frontend
     * ids. updateFieldNames rebuilds it when the metadata changes and when the Custom Fields page
     * is left.
     */
    private Object[] fieldNames;
    /**
     * Built lazily by getCustomFieldsMetaData from the metadata plus customFields. It must be
     * reset through clearCustomFieldsMetaData whenever either input changes, or stale fields reach
     * the editors.
     */
    private IFieldsMetaData cachedCustomFieldsMetaData;
    /**
     * Custom field definitions in effect, written through setCustomFields from the loaded spec,
     * from the Custom Fields page and by field removal.
     */
    private IFieldMetaData[] customFields;
    /**
     * Assigned only at the end of setMetaDataIdentifier, so reinitEditors still sees the old value
     * during that call.
     */
    private Object metaDataIdentifier;
    /**
     * Taken from the loaded spec and passed unchanged to sub-editors and into the rebuilt spec;
     * null when no spec was loaded.
     */
    private IRPTTableViewEditingSettings editingSettings;
    /**
     * Taken from the loaded spec and passed to createViewSpec; true when no spec was loaded.
     */
    private boolean viewLive;
    /**
     * Taken from the loaded spec and set again on the spec built by getViewSpec; false when no
     * spec was loaded.
     */
    private boolean minimizeTargetingSubscription;
    /**
     * Settings of every presentation tab. Index i matches row i of the ViewEditor target table and
     * editors_.get(i). Replaced on each setViewSpec.
     */
    protected RPTTableSubViewContainerSettings containerSettings_;
    /**
     * Sub-editors in tab order. Every reorder, insert or removal must change this list and
     * containerSettings_ at the same index, because all lookups by index assume they line up.
     */
    protected List<IRPTTableSubViewEditor> editors_ = new LinkedList<IRPTTableSubViewEditor>();

    protected RPTVTreeTabbedPane treeTabbedPane_;
    protected RPTVViewGeneralPropertiesEditingPanel generalPropertiesPanel_;
    protected RPTVReportReferenceSelectorPanel referencesPanel_;
    protected RPTVCustomFieldsEditorPanel customFieldsPanel_;
    protected RPTVDualTablePanel structurePanel_;
    protected ViewEditor viewEditor_;
    protected JPanel viewEditorPanel_;
    protected RPTMetadataSelector metaDataSelector_;
    protected VComboBox tabPlacementComboBox_;
    private JCheckBox useTabWrappingCheckBox;

    protected RPTVAlertsEditorPanel alertsEditorPanel_;

    protected RPTVLoggingEditorPanel loggingGeneralPanel_;
    protected RPTVLoggingColumnOrderEditorPanel loggingFieldOrderPanel_;
    protected VExprEditorPanel loggingFilterPanel_;
    protected RPTVMenuConfigEditorPanel menuConfigPanel_;
    protected RPTTableAlertEditorHandler alertEditorHandler_;

    protected ITemplateSelector templateSelector_;

    /**
     * False while setViewSpec runs inside prepareEditorComponent, so SettingsUpdater ignores the
     * tree selection events caused by loading.
     */
    protected boolean isEditorReady_ = false;
    /**
     * Snapshots of the references, unavailable references and structure ids as they were before
     * the current page edit. updateForTreePath compares against them to decide whether anything
     * must be rebuilt.
     */
    protected IRPTReportReference[] oldReferences_;
    protected IRPTReportReference[] oldUnavailableReferences_;
    protected Object[] oldFieldIds_;
    /**
     * Not edited here; kept from the loaded spec and set again on the spec built by getViewSpec.
     */
    protected ExternalButtonStateSettings originalSpecExternalButtonStateSettings_;
    /**
     * Row limit from the loaded spec, -1 when none. It is applied to record-set state queries in
     * getReportReferences and stored in the client table info.
     */
    private int maxRowCount;
    /**
     * True while setViewSpec derives the metadata from references. reinitEditors returns at once
     * while it is set, so the spec's saved tab settings are not replaced by defaults.
     */
    private boolean updatingFromSpec;

    private IIconProvider<Object> iconProvider;
    /**
     * Faded copies of tab icons for hidden tabs, keyed by the original icon. Weak keys let an
     * entry go once its icon is no longer referenced elsewhere.
     */
    private WeakHashMap<Icon, ImageIcon> disabledIconCache = new WeakHashMap<Icon, ImageIcon>();

    /**
     * Created on first use by getToolTipValueProvider and shared by the structure panel and the
     * logging column-order panel.
     */
    private IToolTipValueProvider toolTipValueProvider;

    //==================================================================================================================
    // Constructor
    //==================================================================================================================

    public RPTVBaseTableViewSpecEditorPanel() {
        // Must come before prepare, because the FieldsDualTablePanel built inside prepare reads
        // iconProvider in its constructor.
        iconProvider = createIconProvider();

        prepare();
    }

    /**
     * Registers a listener on the enclosing window. When the window closes, every sub-editor is
     * uninitialized and the name input verifier is reset, and then the listener removes itself
     * from that window.
     */
    public void addNotify() {
        super.addNotify();

        // uninit sub-editors
        SwingUtilities.getWindowAncestor(this).addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                for (IRPTTableSubViewEditor editor : editors_) {
                    editor.uninitialize();
                }

                generalPropertiesPanel_.resetInputVerifier();

                e.getWindow().removeWindowListener(this);
            }
        });
    }

    /**
     * Saves the divider position under the concrete class name before the component leaves the
     * hierarchy; treatActivationParameters restores it with the same key.
     */
    public void removeNotify() {
        treeTabbedPane_.storeDividerLocation(true, getClass().getName());
        super.removeNotify();
    }

    /**
     * Exchanges two elements in place. It is used together with the settings overload so editors_
     * and containerSettings_ stay aligned when a tab moves by one step.
     */
    protected static <E> void swap(List<E> array, int index1, int index2) {
        E e = array.get(index1);
        array.set(index1, array.get(index2));
        array.set(index2, e);
    }

    /**
     * Swap two settings in the container.
     *
     * @param settings container's settings
     * @param index1   first setting's index
     * @param index2   second setting's index
     */
    protected static void swap(RPTTableSubViewContainerSettings settings, int index1, int index2) {
        IRPTTableSubViewSettings subViewSettings = settings.getSubViewSettingsAt(index1);
        settings.setSubViewSettingsAt(index1, settings.getSubViewSettingsAt(index2));
        settings.setSubViewSettingsAt(index2, subViewSettings);
    }

    /**
     * Moves one element while the others keep their order. For fromIndex < toIndex the element is
     * inserted first and the original removed afterwards, which shifts it back by one. With
     * [A,B,C,D], moveItem(0,3) gives [A,B,C,A,D] and then [B,C,A,D], so the element lands at
     * toIndex-1. Callers therefore pass one past the wanted slot when moving down. Equal indices
     * do nothing.
     */
    protected static <E> void moveItem(List<E> array, int fromIndex, int toIndex) {
        if (fromIndex < toIndex) {
            array.add(toIndex, array.get(fromIndex));
            array.remove(fromIndex);
        } else if (fromIndex > toIndex) {
            array.add(toIndex, array.remove(fromIndex));
        }
    }

    /**
     * Uses the same placement rule as the list overload on the container's sub-view settings: a
     * forward move ends at toIndex-1, a backward move ends at toIndex.
     */
    protected static void moveItem(RPTTableSubViewContainerSettings settings, int fromIndex, int toIndex) {
        if (fromIndex < toIndex) {
            settings.addSubViewSettingsAt(toIndex, settings.getSubViewSettingsAt(fromIndex));
            settings.removeSubViewSettingsAt(fromIndex);
        } else if (fromIndex > toIndex) {
            IRPTTableSubViewSettings subViewSettings = settings.getSubViewSettingsAt(fromIndex);
            settings.removeSubViewSettingsAt(fromIndex);
            settings.addSubViewSettingsAt(toIndex, subViewSettings);
        }
    }

    /**
     * Passes focus on to the General page panel when that panel is showing.
     */
    public void requestFocus() {
        super.requestFocus();

        if (generalPropertiesPanel_.isVisible()) {
            generalPropertiesPanel_.requestFocus();
        }
    }

    /**
     * Loads the spec with isEditorReady_ false, so selection events raised while pages are rebuilt
     * are ignored. It then applies the activation parameters, which select pages and need the
     * loaded editors.
     */
    public void prepareEditorComponent(IRPTViewSpec viewSpec, IRPTEditorActivationParameters activationParams) {
        isEditorReady_ = false;
        setViewSpec((RPTBaseTableViewSpec) viewSpec, activationParams);
        isEditorReady_ = true;
        treatActivationParameters(activationParams);
    }

    /**
     * The logging column-order editor shares this panel's field tool-tip provider.
     */
    protected RPTVLoggingColumnOrderEditorPanel createColumnOrderEditorPanel() {
        RPTVLoggingColumnOrderEditorPanel editorPanel = new RPTVLoggingColumnOrderEditorPanel();
        editorPanel.setToolTipValueProvider(getToolTipValueProvider());

        return editorPanel;
    }

    /**
     * The provider looks up the metadata on each call, so tool tips follow the current metadata
     * identifier without the provider being recreated.
     */
    protected IToolTipValueProvider getToolTipValueProvider() {
        if (toolTipValueProvider == null) {
            toolTipValueProvider = new FieldToolTipValueProvider() {
                protected IFieldsMetaData getFieldsMetaData() {
                    return RPTVBaseTableViewSpecEditorPanel.this.getFieldsMetaData(getMetaDataIdentifier());
                }
            };
        }

        return toolTipValueProvider;
    }

    /**
     * Builds the pages in a fixed order. metaDataSelector_, tabPlacementComboBox_ and
     * useTabWrappingCheckBox must exist before createViewEditorPanel lays them out. Only General,
     * Sources and the optional Custom Fields, Structure and Alerts pages are added here.
     * Presentation, Logging and Toolbars are added by setViewSpec and treatActivationParameters.
     */
    protected void prepare() {
        generalPropertiesPanel_ = createGeneralPropertiesPanel();

        referencesPanel_ = createReferencesPanel();

        customFieldsPanel_ = createCustomFieldsPanel();

        structurePanel_ = createTableStructurePanel();

        alertsEditorPanel_ = createAlertsEditorPanel();
        // The handler is created even without an alerts panel, because reinitEditors and
        // updateForTreePath update it unconditionally.
        alertEditorHandler_ = new RPTTableAlertEditorHandler();
        if (alertsEditorPanel_ != null) {
            alertsEditorPanel_.setAlertEditorHandler(alertEditorHandler_);
        }

        loggingGeneralPanel_ = new RPTVLoggingEditorPanel();
        loggingFieldOrderPanel_ = createColumnOrderEditorPanel();
        loggingFilterPanel_ = new VExprEditorPanel();

        menuConfigPanel_ = createMenuConfigPanel();

        treeTabbedPane_ = createTreeTabbedPane();
        // Each tree selection change goes through SettingsUpdater, which stores the edits of the
        // page being left.
        treeTabbedPane_.addTreeSelectionListener(new SettingsUpdater());

        viewEditor_ = createViewEditor();

        metaDataSelector_ = createMetaDataSelector();

        // TAB_PLACEMENTS comes from the superclass. Null selection is disabled because the
        // listener in createViewEditorPanel turns the selected index into a placement value.
        tabPlacementComboBox_ = new VComboBox(TAB_PLACEMENTS);
        tabPlacementComboBox_.setNullSelectionAllowed(false);

        useTabWrappingCheckBox = new JCheckBox("Use tab wrapping", true);

        viewEditorPanel_ = createViewEditorPanel(viewEditor_);

        treeTabbedPane_.setPage(EmptyArrays.STRING_ARRAY, "General", generalPropertiesPanel_);
        treeTabbedPane_.setPage(EmptyArrays.STRING_ARRAY, "Sources", referencesPanel_);

        if (customFieldsPanel_ != null) {
            treeTabbedPane_.setPage(EmptyArrays.STRING_ARRAY, "Custom Fields", customFieldsPanel_);
        }

        // The Structure page wraps the dual-table panel with a top bar. The bar holds the optional
        // Optimize button and the template selector bound to the panel's template consumer.
        if (structurePanel_ != null) {
            JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
            if (RPTVUtilityFunctions.canOptimizeViewStructure()) {
                bottomPanel.add(new JButton(createOptimizeAction()));
            }

            templateSelector_ = createTemplateSelector();
            bottomPanel.add(templateSelector_.getSelectorComponent(structurePanel_.getTemplateConsumer()));

            JPanel p = new JPanel(new BorderLayout(0, 5));
            p.add(structurePanel_, BorderLayout.CENTER);
            p.add(bottomPanel, BorderLayout.NORTH);

            treeTabbedPane_.setPage(EmptyArrays.STRING_ARRAY, "Structure", p);
        }

        if (alertsEditorPanel_ != null) {
            treeTabbedPane_.setPage(EmptyArrays.STRING_ARRAY, "Alerts", alertsEditorPanel_);
        }

        setLayout(new BorderLayout());
        add(treeTabbedPane_, BorderLayout.CENTER);
    }

    /**
     * Compares the current structure with spec.findMinimumStructure() and lists the difference,
     * sorted, in a confirmation dialog. On Yes the structure becomes the minimal set and editors
     * are reinitialized. The spec comes from getViewSpec(), which first stores the pending page
     * edits.
     */
    private Action createOptimizeAction() {
        return new AbstractAction("Optimize") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                RPTBaseTableViewSpec spec = (RPTBaseTableViewSpec) getViewSpec();

                Object[] allIdentifiers = spec.getFieldIdentifiers();
                Object[] optimizedFields = spec.findMinimumStructure();
                Object[] removedFields = UtilityFunctions.excludeFromArray(allIdentifiers, optimizedFields);
                Arrays.sort(removedFields);
                // text stays null when nothing would be removed, and that null selects the
                // "Nothing to optimize" branch.
                String text = removedFields.length > 0 ?
                        removedFields.length + " " + "fields will be removed: " +
                                UtilityFunctions.objectArrayToString(removedFields) :
                        null;

                if (text != null) {
                    int result = VErrorDetailsDialog.showMessage(
                            RPTVBaseTableViewSpecEditorPanel.this, "Structure will be modified. Proceed?",
                            "Confirm", VErrorDetailsDialog.YES_NO_OPTION, VErrorDetailsDialog.WARNING_MESSAGE,
                            VErrorDetailsDialog.createTextAreaDetailsPanel(text)
                    );
                    if (result == VErrorDetailsDialog.YES_OPTION) {
                        setStructureFieldIds(optimizedFields);
                        // false keeps the structure just set instead of regenerating it.
                        reinitEditors(false);
                    }
                } else {
                    JOptionPane.showMessageDialog(RPTVBaseTableViewSpecEditorPanel.this, "Nothing to optimize.", "Warning",
                            JOptionPane.WARNING_MESSAGE);
                }
            }
        };
    }

    protected ViewEditor createViewEditor() {
        return new ViewEditor();
    }

    protected ITemplateSelector createTemplateSelector() {
        return new DefaultTemplateSelector(SPEC_TEMPLATE_SELECTOR_ID, "Structure");
    }

    /**
     * The selector calls back only when the chosen id differs from the current one, so choosing
     * the same metadata again does not reset the tabs. The ids it offers come from the abstract
     * getMetaDataIds.
     */
    protected RPTMetadataSelector createMetaDataSelector() {
        RPTMetadataSelector selector = new RPTMetadataSelector() {
            public void metaDataIdentifierChanged(Object newMetaDataId) {
                if (!newMetaDataId.equals(RPTVBaseTableViewSpecEditorPanel.this.metaDataIdentifier)) {
                    RPTVBaseTableViewSpecEditorPanel.this.setMetaDataIdentifier(newMetaDataId);
                }
            }
        };

        selector.setMetaDataIdentifiers(getMetaDataIds());
        return selector;
    }

    /**
     * Refreshes what depends on a metadata id, except the tabs. The cache is cleared first so
     * updateFieldNames merges the custom fields into the new metadata. Alerts, the Custom Fields
     * page, alert renderers and the offered tab types are updated next. metaDataIdentifier itself
     * is not assigned here.
     */
    protected void metaDataIdChanged(Object newMetaDataId) {
        clearCustomFieldsMetaData();
        updateFieldNames(newMetaDataId);

        if (alertsEditorPanel_ != null) {
            alertsEditorPanel_.setMetaDataId(newMetaDataId);
        }

        if (customFieldsPanel_ != null) {
            // The handler validates the structure on custom-field edits, so it is given only when
            // a Structure page exists.
            IRPTCustomFieldsEditorHandler customFieldsEditorHandler = structurePanel_ != null ?
                    new CustomFieldsEditorHandler() : null;

            // The Custom Fields page sees only the metadata entries whose ids are among the
            // current field names.
            IFieldsMetaData fieldsMetaData = UtilityFunctions.buildFieldsMetaDataSubset(
                    getFieldsMetaData(newMetaDataId), getFieldNames());

            customFieldsPanel_.initialize(fieldsMetaData, customFieldsEditorHandler);
            customFieldsPanel_.setFieldMetaDatas(customFields);
        }

        setAlertRenderers(newMetaDataId);

        viewEditor_.refreshViewTypes(newMetaDataId);
    }

    /**
     * Icons in the structure lists: GREEN_MARK for ids of current custom fields, BLUE_MARK for
     * frontend fields of the current metadata, and GRAY_MARK otherwise. The custom-field test runs
     * first, so a custom frontend field shows green.
     */
    protected IIconProvider<Object> createIconProvider() {
        return new RPTBaseIconProvider<Object>() {
            public Icon getIcon(Object identifier) {

                if (customFields != null) {
                    for (IFieldMetaData field : customFields) {
                        if (field != null && field.getIdentifier().equals(identifier)) {
                            return GREEN_MARK;
                        }
                    }
                }

                IFieldsMetaData fieldsMetaData = getFieldsMetaData(getMetaDataIdentifier());
                if (fieldsMetaData != null) {
                    IFieldMetaData fieldMetaData = fieldsMetaData.getFieldMetaDataById(identifier);
                    if (fieldMetaData instanceof IRPTFieldMetaData
                            && ((IRPTFieldMetaData) fieldMetaData).isFrontendField()) {
                        return BLUE_MARK;
                    }
                }

                return GRAY_MARK;
            }
        };
    }

    /**
     * Top row of the Presentation page; subclasses may add controls next to the metadata selector.
     */
    protected JPanel createNorthPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        panel.add(metaDataSelector_.getSelectorComponent());

        return panel;
    }

    /**
     * Lays out the Presentation page: metadata row on top, tab list editor in the centre,
     * placement and wrapping controls at the bottom. Both listeners write straight into
     * containerSettings_, so it must be set before the user touches these controls.
     */
    protected JPanel createViewEditorPanel(ViewEditor viewEditor) {
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        JLabel tabPl = new JLabel("Tabs placement: ");
        JPanel pp = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel northPanel = createNorthPanel();
        tabPl.setLabelFor(tabPlacementComboBox_);
        // The combo index is the stored placement minus one. Index 2 here stands for placement 3,
        // which is SwingConstants.BOTTOM, and the listener below adds 1 back. setViewSpec
        // overwrites this default from the loaded settings.
        tabPlacementComboBox_.setSelectedIndex(2);
        tabPlacementComboBox_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                containerSettings_.setTabPlacement(((JComboBox) e.getSource()).getSelectedIndex() + 1);
            }
        });

        useTabWrappingCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                containerSettings_.setUseTabWrapping(e.getStateChange() == ItemEvent.SELECTED);
            }
        });

        pp.add(tabPl);
        pp.add(tabPlacementComboBox_);
        pp.add(useTabWrappingCheckBox);

        panel.add(northPanel, BorderLayout.NORTH);
        panel.add(pp, BorderLayout.SOUTH);
        panel.add(viewEditor, BorderLayout.CENTER);
        return panel;
    }

    protected RPTVViewGeneralPropertiesEditingPanel createGeneralPropertiesPanel() {
        return new RPTVViewGeneralPropertiesEditingPanel();
    }

    /**
     * ReferencesPanel sends edits of a referenced report back into updateForReport. Its query
     * editor is given the concrete view spec class.
     */
    protected RPTVReportReferenceSelectorPanel createReferencesPanel() {
        ReferencesPanel panel = new ReferencesPanel();
        panel.getQueryEditor().setViewSpecClass(getViewSpecClass());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        return panel;
    }

    protected RPTVCustomFieldsEditorPanel createCustomFieldsPanel() {
        return new RPTVCustomFieldsEditorPanel(
                false, RPTCustomTableFieldsProvider.getFieldDefinitions(), new RPTDefaultFieldsValidator());
    }

    /**
     * FieldsDualTablePanel asks for confirmation before required fields leave the target side.
     * Right-side buttons are off, and splitting follows synchronizeStructureFlag.
     */
    protected RPTVDualTablePanel createTableStructurePanel() {
        FieldsDualTablePanel panel = new FieldsDualTablePanel();
        panel.setRightButtons(false);
        panel.setTargetListSplittingEnabled(synchronizeStructureFlag);
        return panel;
    }

    protected RPTVAlertsEditorPanel createAlertsEditorPanel() {
        return new RPTVAlertsEditorPanel(false);
    }

    protected RPTVMenuConfigEditorPanel createMenuConfigPanel() {
        return new RPTVMenuConfigEditorPanel();
    }

    /**
     * The tree hands root detection to this panel and draws each presentation tab node with its
     * configured icon. Hidden tabs are drawn faded and grey.
     */
    protected RPTVTreeTabbedPane createTreeTabbedPane() {
        return new RPTVTreeTabbedPane() {
            private static final long serialVersionUID = 1L;

            protected int getPresentationRootIndex(Object[] nodeIds) {
                return RPTVBaseTableViewSpecEditorPanel.this.getPresentationRootIndex(nodeIds);
            }

            /**
             * Draw model page branch node using table settings.
             *
             * @param label TreeCellRendererLabel to modify
             * @param node  page node instance
             * @param sel   true if selected,false otherwise
             */
            protected void configurePageNodeRendererComponent(
                    Component label,
                    DefaultTreeTabbedPaneModel.PageNode node,
                    boolean sel) {
                // The loop below drops the first component of this path, so page ids start at the
                // top-level page, such as ["Presentation", "Grid1"].
                TreePath treePath = new TreePath(node.getPathInclusive());

                Icon icon = null;
                // -1 for nodes outside Presentation and for names that match no tab.
                int index = getIndexOfSelectedSettingsByPath(treePath);

                if (index >= 0) {

                    Object[] rawPagePathToTab = new Object[treePath.getPathCount() - 1];

                    for (int i = 1; i < treePath.getPathCount(); i++) {
                        rawPagePathToTab[i - 1] = treePath.getPathComponent(i).toString();
                    }

                    int rootIndex = getPresentationRootIndex(rawPagePathToTab);

                    // Only the tab node itself gets the icon. For ["Presentation","Grid1"],
                    // rootIndex is 1 and the length is 2; deeper pages such as
                    // ["Presentation","Grid1","Columns"] fail the length test.
                    if (rootIndex > 0 && rootIndex + 1 == rawPagePathToTab.length) {

                        icon = containerSettings_.getSubViewSettingsAt(index).getTabSettings().getIcon();
                    }

                    // Every page of a hidden tab is drawn grey unless selected. An ImageIcon is
                    // faded once with transparency value 200, and the result is reused from the
                    // cache.
                    if (!containerSettings_.isSubViewVisibleAt(index)) {
                        if (icon instanceof ImageIcon) {
                            ImageIcon transparent = disabledIconCache.get(icon);

                            if (transparent == null) {
                                transparent = VColorUtilities.changeIconTransparency((ImageIcon) icon, 200);

                                disabledIconCache.put(icon, transparent);
                            }

                            icon = transparent;
                        }

                        if (!sel) {
                            label.setForeground(Color.gray);
                        }
                    }

                }

                // An icon with zero width or height counts as no icon.
                if (label instanceof JLabel) {
                    ((JLabel) label).setIcon(icon != null && icon.getIconWidth() > 0 && icon.getIconHeight() > 0 ? icon : null);
                }
            }
        };
    }

    /**
     * Changes table subviews contents.
     */
    protected void setMetaDataIdentifier(Object newMetaDataId) {
        // Order matters. Derived data is refreshed first, and then reinitEditors runs while
        // metaDataIdentifier still holds the old id. It therefore sees a change and replaces every
        // tab's settings with defaults for the new metadata, unless updatingFromSpec is set.
        metaDataIdChanged(newMetaDataId);
        reinitEditors(newMetaDataId, true);

        // The new id becomes current only here, and the selector is then reset to show it.
        metaDataIdentifier = newMetaDataId;
        if (metaDataSelector_ != null) {
            metaDataSelector_.reinit(newMetaDataId);
        }
    }

    protected Object getMetaDataIdentifier() {
        return metaDataIdentifier;
    }

    /**
     * Stores the combined field ids as strings.
     */
    protected void updateFieldNames(Object metaDataId) {
        setFieldNames(UtilityFunctions.toStringArray(getFieldNamesByMetaDataId(metaDataId)));
    }

    /**
     * Backend ids come first, followed by the allowed frontend fields that are not already backend
     * ids, so each id appears once. For example, backend [a,b] and frontend [b,c] give [a,b,c].
     */
    protected Object[] getFieldNamesByMetaDataId(Object metaDataId) {
        Object[] backendFields = getBackendFieldIds(metaDataId);
        IFieldsMetaData metaData = getCustomFieldsMetaData(metaDataId);

        return UtilityFunctions.uniteArrays(backendFields,
                UtilityFunctions.excludeFromArray(getFrontendFields(metaData, backendFields), backendFields)
        );
    }

    /**
     * The cache is cleared before the fields are swapped, so the next getCustomFieldsMetaData
     * builds from the new list.
     */
    protected void setCustomFields(IFieldMetaData[] customFields) {
        clearCustomFieldsMetaData();
        this.customFields = customFields;
    }

    protected void setFieldNames(Object[] fieldNames) {
        this.fieldNames = fieldNames;
    }

    protected Object[] getFieldNames() {
        return fieldNames;
    }

    /**
     * Returns the Structure page's target list, or every field name when there is no structure
     * panel or no target data.
     */
    protected Object[] getAvailableFieldNames() {
        String[] fields = null;

        if (structurePanel_ != null) {
            fields = structurePanel_.getTargetData();
        }

        return fields != null ? fields : getFieldNames();
    }

    /**
     * Hook for subclasses to narrow the fields per tab; by default every tab sees the same list.
     */
    protected Object[] getAvailableFieldNamesForSubView(String subviewName) {
        return getAvailableFieldNames();
    }

    /**
     * Returns the Structure page's source list. Without a structure panel it falls back to all
     * field names, the same as the available list.
     */
    protected Object[] getUnavailableFieldNames() {
        String[] fields = null;

        if (structurePanel_ != null) {
            fields = structurePanel_.getSourceData();
        }

        return fields != null ? fields : getFieldNames();
    }

    protected Object[] getUnavailableFieldNamesForSubView(String subViewName) {
        return getUnavailableFieldNames();
    }

    /**
     * The structure is whatever the Structure page's target list holds.
     */
    protected Object[] getStructureFieldIds() {
        return getAvailableFieldNames();
    }


    /**
     * Puts fieldIds on the target side and the other field names on the source side, and records
     * fieldIds in oldFieldIds_ as the baseline. Null or empty fieldIds mean all field names. With
     * names [a,b,c] and ids [b], the source is [a,c] and the target is [b]. Returns false,
     * changing nothing, when there is no structure panel or the field names are not yet known.
     */
    protected boolean setStructureFieldIds(Object[] fieldIds) {
        if (structurePanel_ != null) {
            Object[] fieldNames = getFieldNames();

            if (fieldNames != null) {
                if (fieldIds == null || fieldIds.length == 0) {
                    fieldIds = fieldNames;
                }

                structurePanel_.setSourceData(UtilityFunctions.excludeFromArray(fieldNames, fieldIds));
                structurePanel_.setTargetData(fieldIds);
                oldFieldIds_ = fieldIds;

                return true;
            }
        }

        return false;
    }

    /**
     * The alerts panel needs the metadata id before the specs are set. The handler gets the merged
     * custom metadata and the current structure.
     */
    protected void setAlertSpecs(RPTAlertSpec[] alertSpecs) {
        if (alertsEditorPanel_ != null) {
            alertsEditorPanel_.setMetaDataId(getMetaDataIdentifier());

            alertsEditorPanel_.setAlertSpecs(alertSpecs);
            alertEditorHandler_.setFieldsMetaData(getCustomFieldsMetaData(getMetaDataIdentifier()));
            alertEditorHandler_.setFieldIds(getStructureFieldIds());
        }
    }

    /**
     * null when there is no alerts page.
     */
    protected RPTAlertSpec[] getAlertSpecs() {
        return alertsEditorPanel_ != null ?
                (RPTAlertSpec[]) (alertsEditorPanel_.getAlertSpecs()) :
                null;
    }

    /**
     * Applies per-activation settings after a spec is loaded. Logging and Toolbars are removed and
     * added back, so repeated activations neither duplicate them nor keep Toolbars once it is
     * disallowed. It then enables or disables pages from the flags and picks the node to select: a
     * named tab from "view", an explicit "Selection path", or the default. Finally it sets the
     * reference buttons.
     */
    protected void treatActivationParameters(IRPTEditorActivationParameters activationParameters) {
        treeTabbedPane_.restoreDividerLocation(true, getClass().getName());
        final DefaultTreeTabbedPaneModel model = (DefaultTreeTabbedPaneModel) treeTabbedPane_.getModel();
        DefaultTreeTabbedPaneModel.PageNode currentNode = null;
        RPTAbstractMultiplePageEditor subEditor = null;

        treeTabbedPane_.removePage(new Object[]{"Logging", LOGGING_GENERAL_PAGE_ID});
        treeTabbedPane_.removePage(new Object[]{"Logging", LOGGING_FIELD_ORDER_PAGE_ID});
        treeTabbedPane_.removePage(new Object[]{"Logging", LOGGING_FILTER_PAGE_ID});
        treeTabbedPane_.removePage(new Object[]{"Toolbars"});

        // The name verifier from an earlier activation is dropped before the new one, possibly
        // null, is installed.
        generalPropertiesPanel_.resetInputVerifier();

        // A null parameter set acts as an empty one, so every flag takes its default.
        if (activationParameters == null) {
            activationParameters = new RPTEditorActivationParameters();
        }

        generalPropertiesPanel_.setEnabled(getBooleanParameter(activationParameters, "viewNameEditable", true));

        generalPropertiesPanel_.setInputVerifier((InputVerifier) activationParameters.getParameterValue("viewNameInputVerifier"));

        boolean presentationEditable = getBooleanParameter(activationParameters, PRESENTATION_EDITABLE_ACTIVATION_PARAM, true);

        // When presentation is not editable, the page stays in the tree but shows an empty panel.
        treeTabbedPane_.setPage(EmptyArrays.STRING_ARRAY, "Presentation", presentationEditable ?
                viewEditorPanel_ : new JPanel());

        boolean structureEditable = getBooleanParameter(activationParameters, STRUCTURE_EDITABLE_ACTIVATION_PARAM, true);

        // When the structure is read-only, the template selector is put in save-only mode and the
        // structure panel is disabled.
        if (structurePanel_ != null) {
            ((DefaultTemplateSelector) templateSelector_).setSaveOnlyMode(!structureEditable);

            structurePanel_.setEnabled(structureEditable);
        }

        if (customFieldsPanel_ != null) {
            // Editing custom fields also needs the "EditCustomFields" permission from
            // SecurityService.
            customFieldsPanel_.setEnabled(
                    structureEditable && SecurityService.checkActionPermission("EditCustomFields")
            );
        }

        boolean queryEditable = getBooleanParameter(activationParameters, QUERY_EDITABLE_PARAM, true);
        if (referencesPanel_ != null) {
            referencesPanel_.getTableStyleReferencesPanel().setQueryEditable(queryEditable);
        }

        metaDataSelector_.setEnabled(getBooleanParameter(activationParameters, METADATA_NAME_EDITABLE, true));

        boolean alertsEditable = getBooleanParameter(activationParameters, "alertsEditable", true);
        if (alertsEditorPanel_ != null) {
            alertsEditorPanel_.setEnabled(alertsEditable);
        }

        insertLoggingEditorPages();

        //menu config
        if (getBooleanParameter(activationParameters, "menuConfigEditable", true)) {
            treeTabbedPane_.setPage(EmptyArrays.STRING_ARRAY, "Toolbars", menuConfigPanel_);
        }

        // "view" names a presentation tab. When that tab's editor is multi-page, selection goes to
        // the page path the editor reports for these parameters. When "notTabPanel" is present,
        // selection goes to the Presentation node instead.
        Object selectedSubViewItem = activationParameters.getParameterValue("view");

        if (selectedSubViewItem != null) {
            Object[] pathToSubView = new Object[]{"Presentation", selectedSubViewItem};

            int index = getIndexOfSelectedSettingsByPath(new TreePath(pathToSubView));

            if (index != -1 && editors_.get(index) instanceof RPTAbstractMultiplePageEditor) {

                subEditor = (RPTAbstractMultiplePageEditor) editors_.get(index);

                if (activationParameters.getParameterValue("notTabPanel") == null) {
                    currentNode = model.getNodeByPath(getPathToSelect(pathToSubView, activationParameters, subEditor));

                } else {
                    currentNode = model.getNodeByPath(new Object[]{"Presentation"});
                }
            }
        } else {
            Object[] path = (Object[]) activationParameters.getParameterValue(SELECTION_PATH_ACTIVATION_PARAM);
            if (path != null) {
                currentNode = model.getNodeByPath(path);
            }
        }

        Object synchronizationEditableParameter = activationParameters.getParameterValue(SYNCHRONIZATION_EDITABLE_ACTIVATION_PARAM);
        // An absent value counts as editable. The flag sets the synchronization panel visibility
        // of each RPTAbstractTableSubViewEditor.
        boolean synchronizationEditable = synchronizationEditableParameter == null || (Boolean) synchronizationEditableParameter;

        for (IRPTTableSubViewEditor editor : editors_) {
            if (editor instanceof RPTAbstractTableSubViewEditor) {
                ((RPTAbstractTableSubViewEditor) editor).setSynchronizationPanelEditorVisible(synchronizationEditable);
            }
        }

        // getDefaultNodeToSelect is inherited and is used when nothing above chose a node.
        if (currentNode == null) {
            currentNode = getDefaultNodeToSelect(model, selectedSubViewItem);
        }

        TreePath selectedTreePath = new TreePath(currentNode.getPathInclusive());
        treeTabbedPane_.getTabTree().setSelectionPath(selectedTreePath);
        treeTabbedPane_.getTabTree().scrollPathToVisible(selectedTreePath);
        treeTabbedPane_.getTabTree().expandPath(selectedTreePath);

        // Runs after the selection so that the sub-editor receives the page component now shown.
        if (subEditor != null) {
            subEditor.activatePageComponents(treeTabbedPane_.getSelectedPage().getPageComponent(), activationParameters);
        }

        // A "pageName" of the form ["Root", id] selects that top-level page. A "field" parameter
        // then opens that custom field's editor later on the event queue, after the selection
        // change is handled. Any other pageName just expands the Presentation node.
        Object[] pageName = (Object[]) activationParameters.getParameterValue("pageName");

        if (pageName != null && pageName.length == 2 && pageName[0].equals("Root")) {
            for (int i = 0, n = model.getRootNode().getChildCount(); i < n; i++) {

                DefaultTreeTabbedPaneModel.PageNode childNode = model.getRootNode().getChildByIdentifier(pageName[1]);

                if (childNode != null) {
                    treeTabbedPane_.getTabTree().setSelectionPath(new TreePath(childNode.getPathInclusive()));

                    final Object fieldName = activationParameters.getParameterValue("field");
                    if (fieldName != null) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {

                                customFieldsPanel_.invokeCustomFieldEditorByName(fieldName.toString());
                            }
                        });

                        break;
                    }
                }
            }
        } else {
            treeTabbedPane_.getTabTree().expandPath(new TreePath(model.getNodeByPath(new Object[]{"Presentation"}).getPathInclusive()));
        }

        if (referencesPanel_ != null) {
            //references and properties adding/removing/editing controls

            RPTVTableStyleReferencesPanel tableStyleReferencesPanel = referencesPanel_.getTableStyleReferencesPanel();

            // Each "disable..." flag turns its button off only when explicitly true; an absent
            // flag keeps the button enabled.
            Boolean disableAddReferences = (Boolean) activationParameters.getParameterValue("disableAddReferences");

            tableStyleReferencesPanel.setEnableAddButton(disableAddReferences == null || !disableAddReferences.booleanValue());

            Boolean disableRemoveReferences = (Boolean) activationParameters.getParameterValue("disableRemoveReferences");

            tableStyleReferencesPanel.setEnableRemoveButton(disableRemoveReferences == null || !disableRemoveReferences.booleanValue());

            Boolean disableReferenceProperties = (Boolean) activationParameters.getParameterValue("disableReferenceProperties");

            tableStyleReferencesPanel.setEnablePropertiesButton(disableReferenceProperties == null || !disableReferenceProperties.booleanValue());
        }
    }

    /**
     * The path to select is the ["Presentation", tab] prefix followed by the editor's own
     * activation path.
     */
    protected Object[] getPathToSelect(Object[] presentationPath, IRPTEditorActivationParameters activationParameters, RPTAbstractMultiplePageEditor activeEditor) {
        return (UtilityFunctions.uniteArrays(presentationPath, activeEditor.getActivationPath(activationParameters)));
    }

    /**
     * Values under these keys are expected to be Boolean; an absent key yields defaultValue.
     */
    private boolean getBooleanParameter(IRPTEditorActivationParameters activationParameters, String paramName, boolean defaultValue) {
        Boolean value = (Boolean) activationParameters.getParameterValue(paramName);
        return value != null ? value.booleanValue() : defaultValue;
    }

    /**
     * Re-adds the three logging pages under the "Logging" node, in the order general, field order,
     * filter.
     */
    protected void insertLoggingEditorPages() {
        Object[] loggingPageId = new Object[]{"Logging"};
        treeTabbedPane_.setPage(loggingPageId, LOGGING_GENERAL_PAGE_ID, loggingGeneralPanel_);
        treeTabbedPane_.setPage(loggingPageId, LOGGING_FIELD_ORDER_PAGE_ID, loggingFieldOrderPanel_);
        treeTabbedPane_.setPage(loggingPageId, LOGGING_FILTER_PAGE_ID, loggingFilterPanel_);
    }

    /**
     * Looks up the adapter creator registered for the spec's class and returns the name of its
     * adapter type's fields metadata. updateForReport uses that name as the metadata identifier.
     */
    private String getExternalAdapterDisplayName(RPTExternalAdapterSpec refSpec) {
        IFieldsMetaData fieldsMetaData =
                ((RPTExternalAdapterCreator) RPTElementCreatorRegistry.getInstance().getElementFactory(refSpec.getClass()))
                        .getAdapterTypeCreator(refSpec.getType())
                        .getFieldsMetaData();

        return fieldsMetaData != null ? fieldsMetaData.getName() : null;
    }

    /**
     * Writes the selected tab's editor state back into containerSettings_. If the tab uses fields
     * outside the structure, those fields are added and every editor is reinitialized, the
     * selected one last.
     */
    protected void storeCurrentPresentationSettings() {
        int selectedSettings = getIndexOfSelectedSettingsByPath(treeTabbedPane_.getSelectionPath());

        if (selectedSettings != -1) {
            containerSettings_.setSubViewSettingsAt(
                    selectedSettings, editors_.get(selectedSettings).getTableSubViewSettings());

            if (addUsedFieldsToStructure(selectedSettings)) {
                for (int i = 0, n = editors_.size(); i < n; i++) {
                    if (i != selectedSettings) {
                        reinitSubViewEditor(i);
                    }
                }
                reinitSubViewEditor(selectedSettings);
            }
        }
    }

    /**
     * Applies the edits of the page at path, which callers pass as the page being left. New source
     * references may change the metadata. A changed structure reinitializes tab editors. Leaving
     * Custom Fields refreshes the custom fields, field names, structure and alert handler.
     */
    protected void updateForTreePath(TreePath path) {
        IPage selected = (path != null ?
                treeTabbedPane_.getModel().convertTreeModelNodeToPage(path.getLastPathComponent()) : null);

        if (selected != null) {
            if ("Sources".equals(selected.getIdentifier())) {
                if (referencesPanel_ != null) {

                    //getting new report references from references panel
                    IRPTReportReference[] newReferences = referencesPanel_.getReportReferences();
                    IRPTReportReference[] newUnavailableReferences = referencesPanel_.getUnavailableReportReferences();
                    // References are applied again and the metadata derived again only when both
                    // comparisons report a difference. A null snapshot or a different length
                    // always counts as a difference.
                    if (!haveSameReferences(oldReferences_, newReferences) &&
                            !haveSameReferences(oldUnavailableReferences_, newReferences)) {
                        // With forceUpdate false the snapshots are read from the panel, which
                        // already holds these references, so they become the new baseline. true
                        // then asks the user before the metadata changes.
                        setReportReferences(newReferences, newUnavailableReferences, false);
                        updateForReferences(newReferences, true);
                    }
                }
            } else if ("Structure".equals(selected.getIdentifier())) {
                if (oldFieldIds_ != null) {
                    Object[] availableFieldNames = getAvailableFieldNames();
                    // The structure counts as changed when its size differs or not every id is in
                    // the old list. For example, [a,b] against [a,c] has an intersection of length
                    // 1, so editors are reinitialized.
                    if (availableFieldNames.length != oldFieldIds_.length ||
                            UtilityFunctions.findIntersectionOfArrays(availableFieldNames, oldFieldIds_).length !=
                                    availableFieldNames.length) {
                        oldFieldIds_ = availableFieldNames;
                        reinitEditors(false);
                    }
                }
            } else if ("Custom Fields".equals(selected.getIdentifier())) {
                IFieldMetaData[] oldCustomFields = customFields;

                setCustomFields(customFieldsPanel_.getFieldMetaDatas());
                updateFieldNames(getMetaDataIdentifier());

                // An empty array keeps the current structure ids that still exist and adds
                // nothing; the source list gets the rest.
                updateStructure(new ArrayList().toArray());

                alertEditorHandler_.setFieldsMetaData(getCustomFieldsMetaData(getMetaDataIdentifier()));
                alertEditorHandler_.setFieldIds(getStructureFieldIds());
            }
        }
    }

    /**
     * Compares element by element. The attached report infos must also agree on presence and on
     * their report specs. A null array on either side counts as different.
     */
    private boolean haveSameReferences(IRPTReportReference[] references1, IRPTReportReference[] references2) {
        if (references1 == null || references2 == null || references1.length != references2.length) {
            return false;
        }

        for (int i = 0; i < references1.length; i++) {
            if (!references1[i].equals(references2[i])) {
                return false;
            }

            IRPTReportInfo info1 = references1[i].getReportInfo();
            IRPTReportInfo info2 = references2[i].getReportInfo();

            if ((info1 == null && info2 != null) || (info1 != null && info2 == null)) {
                return false;
            }
            if (info1 != null && info2 != null && (info1.getReportSpec() == null ?
                    info2.getReportSpec() != null : !info1.getReportSpec().equals(info2.getReportSpec()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The metadata is derived from the first reference only, using its report info when present
     * and looking the spec up otherwise. With no references the result is updateForReport(null,
     * false), which applies nothing. An access failure is logged and reported as false.
     */
    private boolean updateForReferences(IRPTReportReference[] newReferences, boolean applySpecChanges) {
        try {
            if (newReferences != null && newReferences.length > 0) {
                IRPTReportInfo info = newReferences[0].getReportInfo();
                return updateForReport(info != null ?
                        info.getReportSpec() :
                        RPTUtilityFunctions.findReportSpec(newReferences[0]), applySpecChanges);
            } else {
                return updateForReport(null, false);
            }
        } catch (RPTAccessException e) {
            GlobalSystem.getLogFacility().error().write(e);
        }

        return false;
    }

    /**
     * Takes a metadata id from a chain report's last table element or from an external adapter's
     * type; other spec kinds give none. With applySpecChanges, a different id is applied only
     * after the user confirms. An id equal to the current one is still applied again. Returns true
     * only when an id was applied, and callers then skip their own reinitEditors.
     */
    protected boolean updateForReport(IRPTElementSpec reportSpec, boolean applySpecChanges) {
        Object newMetaDataId = null;
        if (reportSpec instanceof RPTChainReportSpec) {
            RPTTableElementSpec elementSpec = ((RPTChainReportSpec) reportSpec).findLastElementSpecOfClass(RPTTableElementSpec.class);

            if (elementSpec != null) {
                newMetaDataId = elementSpec.getTableMetaDataIdentifier();
            }
        } else if (reportSpec instanceof RPTExternalAdapterSpec) {
            newMetaDataId = getExternalAdapterDisplayName(((RPTExternalAdapterSpec) reportSpec));
        }

        Object oldMetaDataId = getMetaDataIdentifier();
        if (applySpecChanges && newMetaDataId != null && !newMetaDataId.equals(oldMetaDataId)) {
            if (!RPTVUtilityFunctions.requestChangeMetaDataId(this)) {
                return false;
            }
        }

        if (newMetaDataId != null) {
            setMetaDataIdentifier(newMetaDataId);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds both structure lists so that fields end up on the target side, together with the
     * existing target ids that are still field names. For example, all [a,b,c,d], target [a,b,x]
     * and fields [] give target [a,b] and source [c,d]. An empty target list puts every field on
     * the target side instead.
     */
    protected void updateStructure(Object[] fields) {
        if (structurePanel_ != null) {
            Object[] allFields = getFieldNames();
            String[] structureFields = structurePanel_.getTargetData();
            if (structureFields != null && structureFields.length > 0) {

                Object[] requiredFields = UtilityFunctions.excludeFromArray(
                        UtilityFunctions.findIntersectionOfArrays(allFields, structureFields), fields
                );

                Object[] fieldsToDeploy = UtilityFunctions.uniteArrays(requiredFields, fields);
                Object[] leftovers = UtilityFunctions.excludeFromArray(allFields, fieldsToDeploy);

                structurePanel_.setSourceData(leftovers);

                oldFieldIds_ = fieldsToDeploy;
                structurePanel_.setTargetData(oldFieldIds_);
            } else {
                structurePanel_.setSourceData(EmptyArrays.OBJECT_ARRAY);

                oldFieldIds_ = allFields;
                structurePanel_.setTargetData(allFields);
            }
        }
    }

    /**
     * Uses the current metadata id, so each tab editor is reinitialized with its own settings
     * instead of being reset.
     */
    protected void reinitEditors(boolean regenerateStructure) {
        reinitEditors(getMetaDataIdentifier(), regenerateStructure);
    }

    /**
     * Refreshes everything that depends on the field set, then each tab. The logging panels get
     * backend fields only, because frontend ids are excluded. The column order is kept while
     * logging is enabled, and otherwise reset to the field order. The filter is parsed again
     * against the new metadata, and an empty expression replaces it if parsing fails. A tab is
     * reinitialized in place when newMetaDataId equals the current id; otherwise its settings
     * become the creator's defaults for the new metadata.
     */
    protected void reinitEditors(Object newMetaDataId, boolean regenerateStructure) {

        // Loading a spec sets the metadata through this same path; returning here keeps the spec's
        // saved tab settings from being overwritten.
        if (updatingFromSpec) {
            return;
        }

        if (regenerateStructure) {
            updateStructure(EmptyArrays.STRING_ARRAY);
        }

        IFieldsMetaData customFieldsMetaData = getCustomFieldsMetaData(newMetaDataId);

        Object[] frontEndFieldIds =
                RPTUtilityFunctions.getFrontendFieldIds(customFieldsMetaData);
        Object[] availableFieldNames = UtilityFunctions.excludeFromArray(getAvailableFieldNames(), frontEndFieldIds);

        IFieldsMetaData fieldsMetaData = RPTVUtilityFunctions.buildFieldsMetaDataSubset(
                customFieldsMetaData, availableFieldNames);

        String[] fieldOrder;

        if (loggingGeneralPanel_.isLoggingEnabled()) {
            fieldOrder = loggingFieldOrderPanel_.getColumnInfo().getColumnOrder();
        } else {
            fieldOrder = UtilityFunctions.toStringArray(availableFieldNames);
        }

        loggingFieldOrderPanel_.initialize(availableFieldNames);
        loggingFieldOrderPanel_.setColumnInfo(new RPTColumnInfo(fieldOrder, true));

        try {
            BoolExpr expr = new ValueBoolExpr(fieldsMetaData, ((BoolExpr) loggingFilterPanel_.getExpression()).toString());
            loggingFilterPanel_.setExpression(expr);
        } catch (Exception e) {
            loggingFilterPanel_.setExpression(new ValueBoolExpr(fieldsMetaData));
        }

        alertEditorHandler_.setFieldsMetaData(customFieldsMetaData);
        alertEditorHandler_.setFieldIds(getStructureFieldIds());

        // Before any spec is loaded there are no tabs to update.
        if (containerSettings_ == null) {
            return;
        }

        for (int i = 0; i < containerSettings_.getSubViewCount(); i++) {
            IRPTTableSubViewSettings settings = containerSettings_.getSubViewSettingsAt(i);

            IRPTTableSubViewSettings newSettings;

            // A null or changed id skips the editor and builds fresh default settings. The editor
            // is initialized again when its tab is next selected.
            if (newMetaDataId != null && newMetaDataId.equals(getMetaDataIdentifier()))  {
                IRPTTableSubViewEditor editor = editors_.get(i);

                editor.initialize(createSubEditorInitializationData(settings), new IconUpdater(i, editor));
                editor.setTableSubViewSettings(settings);
                newSettings = editor.getTableSubViewSettings();
            } else {
                IRPTTableSubViewCreator creator = getSubViewCreatorRegistry().getCreator(settings.getIdentifier());
                newSettings = creator.createDefaultSettings(settings.getName(), getAvailableFieldNames(), newMetaDataId);
            }

            containerSettings_.setSubViewSettingsAt(i, newSettings);
        }
    }

    /**
     * Callback given to a tab's editor. It copies the editor's tab settings into the container at
     * a fixed index and refreshes that tab through setTabSettingsAt under its current name. The
     * index is captured when the updater is made, and each initialize call gets a new updater.
     */
    private class IconUpdater implements IRPTTableSubViewEditor.IIconUpdateListener {
        private IRPTTableSubViewEditor editor;
        private int index;

        private IconUpdater(int index, IRPTTableSubViewEditor editor) {
            this.editor = editor;
            this.index = index;
        }

        public void onIconUpdated() {
            IRPTTabSettings tabSettings = editor.getTableSubViewSettings().getTabSettings();

            String viewName = editor.getTableSubViewSettings().getName();

            containerSettings_.getSubViewSettingsAt(index).setTabSettings(tabSettings);
            viewEditor_.setTabSettingsAt(index, viewName);
        }
    }

    /**
     * Handles newly chosen reports. The references are set, switched to table state queries where
     * allowed. An empty view name is filled from the report names joined by " / ", so reports A
     * and B give "A / B", and null specs are skipped. The structure and custom fields are then
     * dropped. If no metadata id could be applied, editors are rebuilt with a regenerated
     * structure.
     */
    public void updateForReport(IRPTReportSpec viewSpec, IRPTReportReference[] references) {
        setReportReferences(changeQueryIfAllowed(references), null, false);

        if (references != null && references.length > 0) {
            IRPTReportSpec[] specs = getReportSpecs(references);

            if (generalPropertiesPanel_ != null && generalPropertiesPanel_.getViewName().trim().length() == 0) {
                StringBuilder name = new StringBuilder();
                int index = 0;
                for (int i = 0; i < specs.length; i++) {
                    if (specs[i] != null) {
                        // index counts the names written so far, so the separator goes only
                        // between names.
                        if (index++ > 0) {
                            name.append(" / ");
                        }
                        name.append(specs[i].getReportName());
                    }
                }
                generalPropertiesPanel_.setViewName(name.toString());
            }

            // Drop custom fields and structure
            if (structurePanel_ != null) {
                structurePanel_.setTargetData(null);
            }
            setCustomFields(null);
            if (!updateForReport(viewSpec, false)) {
                reinitEditors(true);
            }
        }
    }

    /**
     * Loads without activation parameters, so no page is disabled.
     */
    public void setViewSpec(RPTBaseTableViewSpec viewSpec) {
        setViewSpec(viewSpec, null);
    }

    /**
     * Loads a spec, or resets every page when viewSpec is null. Scalars and custom fields come
     * first, then references and metadata under updatingFromSpec, then structure, alerts, tab
     * settings, tab editors, logging and menu config. The structure must follow the metadata
     * because setStructureFieldIds needs the field names it produces. Throws IllegalStateException
     * when the sub-view settings are not an RPTTableSubViewContainerSettings.
     */
    public void setViewSpec(RPTBaseTableViewSpec viewSpec, IRPTEditorActivationParameters activationParameters) {
        treeTabbedPane_.setDisabledPages(activationParameters != null ? activationParameters.getDisabledPages() : null);

        IRPTCustomTableFieldsProvider customFieldsProvider = viewSpec != null ? viewSpec.getCustomTableFields() : null;

        setCustomFields(RPTCustomTableFieldsProvider.toFieldMetaDataArray(customFieldsProvider));

        editingSettings = null;
        viewLive = true;

        minimizeTargetingSubscription = false;

        if (viewSpec != null) {
            editingSettings = viewSpec.getEditingSettings();
            viewLive = viewSpec.isViewLive();
            minimizeTargetingSubscription = viewSpec.getMinimizeTargetingSubscription();
        }
        maxRowCount = viewSpec != null ? viewSpec.getMaxRowCount() : -1;

        if (generalPropertiesPanel_ != null) {
            generalPropertiesPanel_.setViewSpec(viewSpec);
        }

        if (viewSpec != null) {
            IRPTReportReference[] newSourceReferences = viewSpec.getSourceReportReferences();
            setReportReferences(newSourceReferences, viewSpec.getUnavailableSourceReportReferences(), true);

            updatingFromSpec = true;

            // false: no confirmation dialog while a spec is being loaded.
            boolean referencesUpdated = updateForReferences(newSourceReferences, false);

            // The spec's own id wins over one derived from references. When the two agree, derived
            // data is refreshed here only if the references did not already apply the id.
            if (!viewSpec.getMetaDataIdentifier().equals(getMetaDataIdentifier())) {
                setMetaDataIdentifier(viewSpec.getMetaDataIdentifier());
            } else {
                if (!referencesUpdated) {
                    metaDataIdChanged(viewSpec.getMetaDataIdentifier());
                }
            }

            updatingFromSpec = false;
        } else {
            // true makes the empty references the new baseline.
            setReportReferences(null, null, true);
        }

        setStructureFieldIds(viewSpec != null ? viewSpec.getFieldIdentifiers() : null);

        setAlertSpecs(viewSpec != null ? viewSpec.getAlertSpecs() : (new RPTAlertSpec[0]));
        if (viewSpec != null && viewSpec.getSubViewSettings() != null) {
            if (viewSpec.getSubViewSettings() instanceof RPTTableSubViewContainerSettings) {
                containerSettings_ = (RPTTableSubViewContainerSettings) viewSpec.getSubViewSettings();
            } else {
                throw new IllegalStateException("Subview should be an instance of " + RPTTableSubViewContainerSettings.class);
            }
        } else {
            containerSettings_ = new RPTTableSubViewContainerSettings(new IRPTTableSubViewSettings[0]);
        }

        // Reuse the current presentation page component if there is one
        Component page = null;
        // Reuses the component already on the Presentation page, which may be the empty panel set
        // by treatActivationParameters, instead of always putting back the view editor panel.
        ITreeTabbedPaneModel model = treeTabbedPane_.getModel();
        if (model != null) {
            IPage presentationPage = model.getPage(new Object[]{"Presentation"});
            if (presentationPage != null) {
                page = presentationPage.getPageComponent();
            }
        }
        treeTabbedPane_.removePage(new Object[]{"Presentation"});
        treeTabbedPane_.setPage(EmptyArrays.STRING_ARRAY, "Presentation", page != null ? page : viewEditorPanel_);

        // Each tab gets an editor from the creator registered for its identifier; a tab whose
        // creator gives no editor is not mounted.
        editors_.clear();
        int count = containerSettings_.getSubViewCount();

        for (int i = 0; i != count; i++) {
            IRPTTableSubViewSettings settings = containerSettings_.getSubViewSettingsAt(i);
            IRPTTableSubViewCreator creator = getSubViewCreatorRegistry().getCreator(settings.getIdentifier());
            IRPTTableSubViewEditor editor = creator.getEditor();
            if (editor != null) {
                editor.refreshPages(getMetaDataIdentifier(),
                        (settings instanceof IRPTFeaturePolicyProvider) ?
                                ((IRPTFeaturePolicyProvider) settings).getFeaturePolicy() : null);
                editors_.add(editor);
                mountEditor(settings.getName(), editor);
            }
        }

        // With no tabs, the synchronization panel of every registered editor type is made visible.
        if (count == 0) {
            Object[] identifiers = getSubViewCreatorRegistry().getCreatorKeys();

            for (int i = 0; identifiers != null && i != identifiers.length; i++) {
                IRPTTableSubViewCreator creator = getSubViewCreatorRegistry().getCreator(identifiers[i]);
                IRPTTableSubViewEditor editor = creator.getEditor();

                if (editor instanceof RPTAbstractTableSubViewEditor) {
                    ((RPTAbstractTableSubViewEditor) editor).setSynchronizationPanelEditorVisible(true);
                }
            }
        }

        // The placement is stored one higher than the combo index.
        tabPlacementComboBox_.setSelectedIndex(containerSettings_.getTabPlacement() - 1);

        useTabWrappingCheckBox.setSelected(containerSettings_.useTabWrapping());

        setLogSettings(viewSpec != null ? viewSpec.getLogSettings() : null);

        menuConfigPanel_.setMenuConfig(viewSpec != null ? viewSpec.getMenuConfigProvider() : null);

        IFieldsMetaData metaData = getFieldsMetaData(getMetaDataIdentifier());
        menuConfigPanel_.setFieldsMetadata(metaData);

        originalSpecExternalButtonStateSettings_ = viewSpec != null ? viewSpec.getExternalButtonStateSettings() : null;

        // Rebuilds the tab rows and their checked states from the new containerSettings_.
        viewEditor_.refresh();
    }

    /**
     * Stores the pending edits of the selected tab and page, then builds a new spec from the
     * pages. Custom fields come from the Custom Fields page, and none gives no provider. The
     * container settings are passed as a clone and the references with the row limit applied.
     * minimizeTargetingSubscription and the external button state are then set on the result.
     */
    public IRPTViewSpec getViewSpec() {
        storeCurrentPresentationSettings();
        updateForTreePath(treeTabbedPane_.getSelectionPath());

        IFieldMetaData[] customFields = customFieldsPanel_ != null ? customFieldsPanel_.getFieldMetaDatas() : null;

        RPTClientTableInfo clientTableInfo = createClientTableInfo(getMetaDataIdentifier(), getStructureFieldIds(),customFields != null && customFields.length > 0 ? new RPTCustomTableFieldsProvider(customFields) : null, maxRowCount, editingSettings);

        RPTAbstractViewSpec viewSpec = (RPTAbstractViewSpec) createViewSpec(generalPropertiesPanel_.getViewName(),
                clientTableInfo, (RPTTableSubViewContainerSettings) containerSettings_.clone(), editingSettings,
                getAlertSpecs(), getLogSettings(), menuConfigPanel_.getMenuConfig(), getReportReferences(), getUnavailableReportReferences(), viewLive);

        generalPropertiesPanel_.populateViewSpec(viewSpec);
        ((RPTBaseTableViewSpec) viewSpec).setMinimizeTargetingSubscription(minimizeTargetingSubscription);
        viewSpec.setExternalButtonStateSettings(originalSpecExternalButtonStateSettings_);

        return viewSpec;
    }

    protected IRPTReportReference[] getUnavailableReportReferences() {
        return referencesPanel_ != null ? referencesPanel_.getUnavailableReportReferences() : null;
    }

    /**
     * Stores the pending presentation and structure edits first so the checks see them. Returns
     * false after showing an error when the container may not be empty yet has no visible tab. It
     * also returns false when any tab's filter fails its check, naming that tab in the message.
     */
    public boolean isValidData() {
        storeCurrentPresentationSettings();

        IPage selected = treeTabbedPane_.getSelectedPage();

        if (selected != null && "Structure".equals(selected.getIdentifier())) {
            updateForTreePath(treeTabbedPane_.getSelectionPath());
        }

        if (!containerSettings_.getCanBeEmpty() && containerSettings_.getVisibleSubViewCount() == 0) {
            JOptionPane.showMessageDialog(
                    this, "An embedded view must have at least one visible tab.",
                    "Error", JOptionPane.ERROR_MESSAGE
            );
            return false;
        }

        // Try to build all the filters to check whether all of them are valid.
        String expressionOwnerName = null;

        try {
            int count = containerSettings_.getSubViewCount();

            for (int i = 0; i < count; i++) {
                IRPTTableSubViewSettings settings = containerSettings_.getSubViewSettingsAt(i);
                // Recorded before the check so that the catch block can name the failing tab.
                expressionOwnerName = settings.getName();

                IRPTCompositeFilterInfo filterInfo = settings.getFilterInfo();
                if (filterInfo != null) {
                    filterInfo.check();
                }
            }

            return true;
        } catch (ExprException e) {
            JOptionPane.showMessageDialog(this, RPTViewStructureException.createProblemInView(expressionOwnerName, e).getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }

        return false;
    }

    protected RPTClientTableInfo createClientTableInfo(
            Object metaDataIdentifier, Object[] structureFields, IRPTCustomTableFieldsProvider customFieldsProvider,
            int maxRowCount, IRPTTableViewEditingSettings editingSettings) {
        return new RPTClientTableInfo(
                metaDataIdentifier, structureFields, customFieldsProvider, maxRowCount, editingSettings);
    }

    /**
     * Logging works on the backend fields of the structure only: frontend ids are removed and the
     * filter metadata is narrowed to the rest. Without custom metadata the field list is empty and
     * the metadata null. A saved filter that no longer parses is replaced by an empty expression.
     */
    protected void setLogSettings(RPTLogSettings logSettings) {
        Object[] fieldIds = EmptyArrays.OBJECT_ARRAY;
        IFieldsMetaData fieldsMetaData = null;

        IFieldsMetaData customFieldsMetaData = getCustomFieldsMetaData(metaDataIdentifier);

        if (customFieldsMetaData != null) {
            fieldIds = UtilityFunctions.excludeFromArray(
                    getAvailableFieldNames(), RPTUtilityFunctions.getFrontendFieldIds(customFieldsMetaData));
            fieldsMetaData = RPTVUtilityFunctions.buildFieldsMetaDataSubset(customFieldsMetaData, fieldIds);
        }

        if (logSettings != null) {
            loggingGeneralPanel_.setLogFileResource(logSettings.getLogFileResource());
            loggingFieldOrderPanel_.initialize(fieldIds);
            loggingFieldOrderPanel_.setColumnInfo(new RPTColumnInfo(logSettings.getLogFieldOrder().getColumnOrder(), true));
            try {
                BoolExpr expr = new ValueBoolExpr(fieldsMetaData, logSettings.getLogFilter().toString());
                loggingFilterPanel_.setExpression(expr);
            } catch (Exception e) {
                loggingFilterPanel_.setExpression(new ValueBoolExpr(fieldsMetaData));
            }
        } else {
            loggingGeneralPanel_.setLogFileResource(null);
            loggingFieldOrderPanel_.initialize(fieldIds);
            loggingFieldOrderPanel_.setColumnInfo(new RPTColumnInfo(UtilityFunctions.toStringArray(fieldIds), true));
            loggingFilterPanel_.setExpression(new ValueBoolExpr(fieldsMetaData));
        }
    }

    /**
     * Logging counts as off when no log file resource is set, and the spec then stores null.
     */
    protected RPTLogSettings getLogSettings() {
        return loggingGeneralPanel_.getLogFileResource() != null ?
                new RPTLogSettings(
                        loggingGeneralPanel_.getLogFileResource(), loggingFieldOrderPanel_.getColumnInfo(),
                        (BoolExpr) loggingFilterPanel_.getExpression()
                ) :
                null;
    }


    /**
     * Expects a non-null array; each reference is converted by the single-reference overload into
     * a new array.
     */
    protected IRPTReportReference[] changeQueryIfAllowed(IRPTReportReference[] references) {
        IRPTReportReference[] result = new IRPTReportReference[references.length];
        for (int i = 0; i < references.length; i++) {
            result[i] = changeQueryIfAllowed(references[i]);
        }
        return result;
    }

    /**
     * Only RPTReportReference instances are switched to a new RPTTableStateQuery. The query must
     * not already be one, and the view spec class must permit it.
     */
    protected IRPTReportReference changeQueryIfAllowed(IRPTReportReference reference) {
        //change query to RPTTableStateQuery if can
        if (reference instanceof RPTReportReference) {
            if (!(reference.getStateQuery() instanceof RPTTableStateQuery) &&
                    RPTVUtilityFunctions.isQueryAllowedToReport(RPTTableStateQuery.class, getViewSpecClass(), reference)) {
                return ((RPTReportReference) reference).deriveReference(new RPTTableStateQuery(""));
            }
        }
        return reference;
    }

    /**
     * Updates the references page and the comparison snapshots. Without forceUpdate the snapshots
     * are taken from the panel before it changes, so updateForTreePath can detect a change. With
     * forceUpdate the given values become the snapshots directly.
     */
    protected void setReportReferences(IRPTReportReference[] references, IRPTReportReference[] unavailableReferences, boolean forceUpdate) {
        if (referencesPanel_ != null) {
            if (!forceUpdate) {
                oldReferences_ = referencesPanel_.getReportReferences();
                oldUnavailableReferences_ = referencesPanel_.getUnavailableReportReferences();
            }

            referencesPanel_.setReportReferences(references, unavailableReferences);

            if (forceUpdate) {
                oldReferences_ = references;
                oldUnavailableReferences_ = unavailableReferences;
            }
        }
    }

    /**
     * Every record-set state query is derived again with maxRowCount; other references are
     * returned as they are.
     */
    protected IRPTReportReference[] getReportReferences() {
        IRPTReportReference[] res = referencesPanel_ != null ? referencesPanel_.getReportReferences() : null;

        for (int i = 0; res != null && i < res.length; i++) {
            if (res[i] instanceof RPTReportReference
                    && res[i].getStateQuery() instanceof RPTTableRecordSetStateQuery) {
                RPTTableRecordSetStateQuery statequery =
                        ((RPTTableRecordSetStateQuery) res[i].getStateQuery()).deriveStateQuery(maxRowCount);

                res[i] = ((RPTReportReference) res[i]).deriveReference(statequery);
            }
        }

        return res;
    }

    /**
     * Inserts a tab's root page under Presentation at pos, then mounts its sub-pages;
     * fromLeftToRight passes -1 when adding at the end.
     */
    protected void mountEditorAt(String itemId, IRPTMultiplePageEditor editor, int pos) {
        Object[] tabPageId = new Object[]{"Presentation", itemId};

        treeTabbedPane_.insertPagePathAt(
                new Object[]{tabPageId[0]}, itemId, editor.getRootPage(), pos);

        mountEditorPages(tabPageId, editor);
    }

    /**
     * Same as mountEditorAt, but the root page is placed with setPage instead of at a position.
     */
    protected void mountEditor(String itemId, IRPTMultiplePageEditor editor) {
        Object[] tabPageId = new Object[]{"Presentation", itemId};

        treeTabbedPane_.setPage(
                new Object[]{tabPageId[0]}, itemId, editor.getRootPage());

        mountEditorPages(tabPageId, editor);
    }

    /**
     * Each editor page goes at the tab path plus the editor's relative path, for example
     * ["Presentation","Grid1"] plus ["Columns"].
     */
    protected void mountEditorPages(Object[] tabPageId, IRPTMultiplePageEditor editor) {
        for (int i = 0, n = editor.getEditorPageCount(); i != n; i++) {
            Object[] fullPageId = UtilityFunctions.uniteArrays(tabPageId, editor.getPathToPageAt(i));

            treeTabbedPane_.setPage(
                    fullPageId, editor.getEditorPageIdentifierAt(i), editor.getEditorPageAt(i));
        }
    }

    /**
     * Moves the tree page of the tab now at pos in containerSettings_ to position pos, so callers
     * must reorder the settings first.
     */
    private void movePresentationPage(int pos) {
        treeTabbedPane_.movePage(
                new Object[]{"Presentation",
                        containerSettings_.getSubViewSettingsAt(pos).getName()}, pos);
    }

    protected int getIndexOfSelectedSettingsByPath(TreePath selectionPath) {
        return getIndexOfSelectedSettingsByPath("Presentation", selectionPath);
    }

    /**
     * Finds the path component right after rootName and returns the index of the tab with that
     * name. For [root, "Presentation", "Grid1", "Columns"] the loop stops at 2 and "Grid1" is
     * looked up. Returns -1 for a null path, a path without rootName, a path ending at rootName,
     * or an unknown name. With duplicate names the first tab wins.
     */
    protected int getIndexOfSelectedSettingsByPath(String rootName, TreePath selectionPath) {
        int result = -1;

        if (selectionPath != null) {
            int nodePos = 0;
            while (nodePos != selectionPath.getPathCount() &&
                    !selectionPath.getPathComponent(nodePos++).toString().equals(rootName)) {
                // skip nodes up to and including the root node
            }

            if (nodePos != selectionPath.getPathCount()) {
                String selName = selectionPath.getPathComponent(nodePos).toString();

                for (int i = 0, count = containerSettings_.getSubViewCount(); i != count; i++) {
                    if (containerSettings_.getSubViewSettingsAt(i).getName().equals(selName)) {
                        result = i;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Page ids starting with "Presentation" have the tab name at index 1; other ids give -1.
     * Subclasses may put the presentation root elsewhere.
     */
    protected int getPresentationRootIndex(Object[] nodeIds) {
        return "Presentation".equals(nodeIds[0]) ? 1 : -1;
    }

    /**
     * Stores the page being left, then switches the active tab editor. The old tab's settings are
     * stored and its used fields added to the structure. The new tab's editor is then initialized
     * with its stored settings. Moving between pages of the same tab does nothing unless that
     * editor asks for a structure update.
     */
    protected void settingsPathChanged(TreeSelectionEvent e) {
        updateForTreePath(e.getOldLeadSelectionPath());

        int oldSelected = getIndexOfSelectedSettingsByPath(e.getOldLeadSelectionPath());
        int newSelected = getIndexOfSelectedSettingsByPath(e.getNewLeadSelectionPath());

        if (oldSelected != newSelected || (oldSelected != -1 &&
                editors_.get(oldSelected).shouldUpdateStructure())) {
            if (oldSelected != -1) {
                IRPTTableSubViewEditor editor = editors_.get(oldSelected);
                containerSettings_.setSubViewSettingsAt(oldSelected, editor.getTableSubViewSettings());
                addUsedFieldsToStructure(oldSelected);
            }
            if (newSelected != -1) {
                IRPTTableSubViewEditor editor = editors_.get(newSelected);
                IRPTTableSubViewSettings settings = containerSettings_.getSubViewSettingsAt(newSelected);

                editor.initialize(createSubEditorInitializationData(settings), new IconUpdater(newSelected, editor));
                editor.setTableSubViewSettings(settings);
            }
        }
    }

    /**
     * Hook for subclasses to supply richer initialization data; the default knows only the tab
     * name.
     */
    protected IRPTTableSubViewEditor.IEditorInitializationParameters createSubEditorInitializationData(IRPTTableSubViewSettings subViewSettings) {
        return new SubEditorInitializationData(subViewSettings.getName());
    }

    /**
     * Collects the field ids of the last table element of every referenced chain report whose
     * metadata matches metaDataId. When none match, all fields of that metadata are used. A set
     * drops duplicates, so order is not kept. A null id gives an empty array.
     */
    protected Object[] getBackendFieldIds(Object metaDataId) {
        Object[] fieldIds = null;

        if (metaDataId != null) {
            Set fields = new HashSet();

            if (referencesPanel_ != null) {
                IRPTReportSpec[] reportSpecs = getReportSpecs(referencesPanel_.getReportReferences());
                for (int i = 0; i < reportSpecs.length; i++) {
                    if (reportSpecs[i] instanceof RPTChainReportSpec) {
                        RPTTableElementSpec elementSpec = ((RPTChainReportSpec) reportSpecs[i]).findLastElementSpecOfClass(RPTTableElementSpec.class);

                        if (elementSpec != null) {
                            if (elementSpec.getTableMetaDataIdentifier().equals(metaDataId)) {
                                Collections.addAll(fields, elementSpec.getFieldIdentifiers());
                            }
                        }
                    }
                }
            }

            // Fall back to all fields of the metadata.
            if (fields.size() == 0) {
                Collections.addAll(fields, getFieldsMetaData(metaDataId).getAllFieldIds());
            }

            fieldIds = fields.toArray(new String[fields.size()]);
        }

        if (fieldIds == null) {
            fieldIds = EmptyArrays.STRING_ARRAY;
        }

        return fieldIds;
    }

    /**
     * Returns the frontend fields allowed for the backend ids, resolving dependencies with a
     * SmartDependenciesExtractor built from the current custom fields.
     */
    protected Object[] getFrontendFields(IFieldsMetaData fieldsMetaData, Object[] backendFieldIds) {
        Object[] frontendFields = RPTTableFieldUtil.getAllowedFrontendFields(
                fieldsMetaData, backendFieldIds, new SmartDependenciesExtractor());

        return frontendFields;
    }

    protected void clearCustomFieldsMetaData() {
        cachedCustomFieldsMetaData = null;
    }

    /**
     * Returns the metadata with the custom fields added, built once and reused until cleared. A
     * null id gives null only when nothing is cached yet.
     */
    protected IFieldsMetaData getCustomFieldsMetaData(Object metaDataId) {
        if (cachedCustomFieldsMetaData == null && metaDataId != null) {
            cachedCustomFieldsMetaData = UtilityFunctions.addFieldsToMetaData(
                    getFieldsMetaData(metaDataId),
                    customFields);
        }
        return cachedCustomFieldsMetaData;
    }

    /**
     * Returns custom fields dependencies.
     */
    protected Object[] getUserFieldDependencies(IFieldMetaData metaData) {
        // Metadata that is not table field metadata has no dependencies.
        return metaData instanceof IRPTTableFieldMetaData ?
                ((IRPTTableFieldMetaData) metaData).getFieldInstance().getDependencies(null) : EmptyArrays.STRING_ARRAY;
    }

    /**
     * Delegates to the spec class's static list for the current metadata; FieldsDualTablePanel
     * warns before these fields are removed.
     */
    protected Object[] getViewRequiredFieldIds() {
        return RPTBaseTableViewSpec.getViewRequiredFieldIds(metaDataIdentifier);
    }

    /**
     * Resolves report specs for the given references.
     *
     * @return array of specs
     */
    private IRPTReportSpec[] getReportSpecs(IRPTReportReference[] refs) {
        // A reference without report info is looked up. A report that cannot be found, or whose
        // spec cannot be read, leaves a null entry, and read failures are logged.
        IRPTReportSpec[] specs = new IRPTReportSpec[refs.length];

        for (int i = 0; i < specs.length; i++) {

            if (refs[i].getReportInfo() != null) {

                specs[i] = refs[i].getReportInfo().getReportSpec();
            } else {
                IRPTReport report = RPTUtilityFunctions.findReport(refs[i]);

                try {

                    specs[i] = report != null ? (IRPTReportSpec) report.getSpec() : null;
                } catch (RPTAccessException rae) {

                    GlobalSystem.getLogFacility().error().write(rae);
                }

            }
        }

        return specs;
    }

    /**
     * Add used field to a view structure.
     *
     * @param selectedSettings selected tab settings index
     * @return <code>true</code> if the structure has been changed
     */
    private boolean addUsedFieldsToStructure(int selectedSettings) {
        boolean result = false;

        if (structurePanel_ != null) {
            Object[] targetData = getStructureFieldIds();
            Object[] usedFields = containerSettings_.getSubViewSettingsAt(selectedSettings).getUsedFieldIdentifiers(false);
            // Example: structure [a,b], a tab using [b,c,z] and field names [a,b,c] give new
            // fields [c,z]. Only c exists, so the structure becomes [a,b,c].
            Object[] newFields = UtilityFunctions.excludeFromArray(usedFields, targetData);

            if (newFields.length > 0) {
                Object[] addedFields = UtilityFunctions.findIntersectionOfArrays(newFields, getFieldNames());

                if (addedFields.length > 0) {
                    result = setStructureFieldIds(UtilityFunctions.uniteArrays(targetData, addedFields));
                }
            }
        }
        return result;
    }

    /**
     * Reinitializes one tab editor from the container and stores back the settings the editor then
     * reports.
     */
    private void reinitSubViewEditor(int index) {
        IRPTTableSubViewEditor editor = editors_.get(index);
        IRPTTableSubViewSettings settings = containerSettings_.getSubViewSettingsAt(index);

        editor.initialize(createSubEditorInitializationData(settings), new IconUpdater(index, editor));
        editor.setTableSubViewSettings(settings);
        containerSettings_.setSubViewSettingsAt(index, editor.getTableSubViewSettings());
    }

    /**
     * Prefers the container's renderer schema, rebuilt with its key, source name and renderers and
     * null in the third slot. Otherwise it uses the default schema registered in RendererSystem
     * for the metadata id's string form. The result may be null.
     */
    protected void setAlertRenderers(Object metaDataId) {
        IRendererSchema schema = containerSettings_ != null ? containerSettings_.getRendererSchema() : null;

        if (schema != null) {
            schema = new RendererSchema(schema.getRendererSettingsKey(), schema.getSourceSchemaName(), null, schema.getRenderers());
        } else if (metaDataId != null) {
            String metaDataIdentifier = metaDataId.toString();

            if (metaDataIdentifier != null) {
                RendererSystem rendererSystem = RendererSystem.getInstance();

                IFieldsMetaDataRendererSettings metaDataSettings = rendererSystem.getFieldsMetaDataRendererSettings(metaDataIdentifier);

                if (metaDataSettings != null) {
                    schema = metaDataSettings.getDefaultRendererSchema();
                }
            }
        }

        if (alertsEditorPanel_ != null) {
            alertsEditorPanel_.setBaseRendererSchema(schema);
        }
    }

    //==============================================================================================
    // Abstract Methods
    //==============================================================================================

    abstract protected Class<? extends RPTBaseTableViewSpec> getViewSpecClass();

    /**
     * Gives the creator for each tab type identifier and lists the identifiers offered as new
     * tabs.
     */
    abstract protected IRPTTableSubViewCreatorRegistry getSubViewCreatorRegistry();

    /**
     * Must return non-null for any id in use; several callers dereference the result directly.
     */
    abstract protected IFieldsMetaData getFieldsMetaData(Object metaDataId);

    abstract protected Object[] getMetaDataIds();

    /**
     * Builds the final spec in getViewSpec from the assembled parts.
     */
    abstract protected IRPTViewSpec createViewSpec(String viewName, IRPTClientTableInfo tableInfo, IRPTTableSubViewSettings subViewSettings, IRPTTableViewEditingSettings tableViewEditingSetting, RPTAlertSpec[] alertSpecs, RPTLogSettings logSettings, IRPTMenuConfigProvider menuConfig, IRPTReportReference[] sourceReportReferences, IRPTReportReference[] unavailableSourceReportReferences, boolean viewLive);

    //==================================================================================================================
    // Inner Classes
    //==================================================================================================================

    class ReferencesPanel extends RPTVReportReferenceSelectorPanel {
        private static final long serialVersionUID = 1L;

        /**
         * A report edited on the references page goes through updateForReport with confirmation,
         * which may switch the metadata.
         */
        protected RPTVTableStyleReferencesPanel createReferencesEditorPanel(RPTReportManagerRegistry registry) {
            return new RPTVTableStyleReferencesPanel(registry) {
                private static final long serialVersionUID = 1L;

                protected void reportWasEdited(int index, IRPTReportSpec oldReportSpec, IRPTReportSpec newReportSpec) {
                    if (newReportSpec != null) {
                        updateForReport(newReportSpec, true);
                    }
                }
            };
        }
    }

    /**
     * Resolves the dependencies of a field of the merged metadata. Backend fields have none.
     * Frontend fields known to the custom-field provider are instantiated and asked, and all
     * others use getUserFieldDependencies. The provider is built from customFields at
     * construction, so a new extractor is needed after custom fields change. A field the provider
     * cannot create raises EntityNotFoundException.
     */
    class SmartDependenciesExtractor implements IDependenciesExtractor {
        RPTCustomTableFieldsProvider fieldsProvider_;

        public SmartDependenciesExtractor() {
            fieldsProvider_ = new RPTCustomTableFieldsProvider(customFields);
        }

        public Object[] getDependencies(Object fieldId) throws EntityNotFoundException {
            IFieldsMetaData metaData = getCustomFieldsMetaData(getMetaDataIdentifier());

            IRPTFieldMetaData fMetaData = (IRPTFieldMetaData) metaData.getFieldMetaDataById(fieldId);

            if (!fMetaData.isFrontendField()) {
                return EmptyArrays.STRING_ARRAY;
            }

            if (fieldsProvider_.isFieldMetaDataRegistered(fMetaData)) {
                // Dependent field metadata needs the full merged metadata before a field can be
                // created from it.
                if (fMetaData instanceof IDependentFieldMetaData) {
                    ((IDependentFieldMetaData) fMetaData).setFieldsMetaData(metaData);
                }

                IRPTTableField field = null;
                try {
                    field = fieldsProvider_.createTableField(fMetaData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (field == null) {
                    throw new EntityNotFoundException(RPTTableFieldUtil.DEPENDENCIES_CHECK_ENTITY, fieldId);
                }

                return field.getDependencies(null);
            } else {
                return getUserFieldDependencies(fMetaData);
            }
        }
    }

    /**
     * Consulted by the Custom Fields page before it applies edits; each change is checked against
     * the structure and may prompt the user.
     */
    class CustomFieldsEditorHandler implements IRPTCustomFieldsEditorHandler {

        /**
         * Existence is tested against the base metadata only, without custom fields.
         */
        public boolean doesFieldExist(Object fieldIdentifier) {
            return getFieldsMetaData(getMetaDataIdentifier()).fieldExists(fieldIdentifier);
        }

        /**
         * Merges updated definitions by identifier into the page's current list and validates the
         * result. Updated definitions whose identifier is not already in that list are not added.
         */
        public boolean fieldsWillBeUpdated(IFieldMetaData[] updatedFields) {
            IFieldMetaData[] oldMetaDatas = customFieldsPanel_.getFieldMetaDatas();

            for (int i = 0; i < updatedFields.length; i++) {
                IFieldMetaData dataId = updatedFields[i];

                for (int j = 0; j < oldMetaDatas.length; j++) {
                    if (dataId.getIdentifier().equals(oldMetaDatas[j].getIdentifier())) {
                        oldMetaDatas[j] = dataId;
                    }
                }
            }

            return checkStructureValidity(oldMetaDatas);
        }

        /**
         * Removes the given definitions by equals. When the structure stays acceptable, the
         * remainder becomes the active custom fields at once.
         */
        public boolean fieldsWillBeRemoved(IFieldMetaData[] removedFields) {
            ArrayList newFieldMetaDatas = new ArrayList();

            UtilityFunctions.addAll(newFieldMetaDatas, customFieldsPanel_.getFieldMetaDatas());

            for (int i = 0; i < removedFields.length; i++) {
                newFieldMetaDatas.remove(removedFields[i]);
            }

            IFieldMetaData[] fieldDatas = new IFieldMetaData[newFieldMetaDatas.size()];
            newFieldMetaDatas.toArray(fieldDatas);

            boolean res = checkStructureValidity(fieldDatas);

            if (res) {
                setCustomFields(fieldDatas);
            }

            return res;
        }

        /**
         * Builds table info for the current structure with the candidate custom fields and lets
         * createValidInfo record problems. With no problems the change is valid. Otherwise the
         * user is shown the problems: accepting applies the corrected structure and reinitializes
         * editors, while declining makes the caller reject the change.
         */
        private boolean checkStructureValidity(IFieldMetaData[] fieldDatas) {
            boolean isValid = true;

            RPTClientTableInfo tableInfo = new RPTClientTableInfo(
                    getMetaDataIdentifier(), getStructureFieldIds(), new RPTCustomTableFieldsProvider(fieldDatas));

            RPTSpecCorrectionProblemContainer specProblems = new RPTSpecCorrectionProblemContainer();
            RPTClientTableInfo newTableInfo = (RPTClientTableInfo) tableInfo.createValidInfo(specProblems);

            if (specProblems.getProblemCount() > 0) {
                if (RPTVUtilityFunctions.showSpecCorrectionResult(
                        VUtilityFunctions.getParentFrame(RPTVBaseTableViewSpecEditorPanel.this),
                        structureCorrectionMessage, "Table Structure Error", specProblems.getAllProblems())
                        ) {
                    setStructureFieldIds(newTableInfo.getFieldIdentifiers());
                    reinitEditors(false);
                } else {
                    //revert
                    isValid = false;
                }
            }
            return isValid;
        }
    }

    /**
     * Structure page lists with this panel's icons and tool tips. Every way of moving fields off
     * the target side first asks for confirmation when required fields would be removed.
     */
    protected class FieldsDualTablePanel extends RPTVFieldsDualTablePanel {
        private static final long serialVersionUID = 1L;

        public FieldsDualTablePanel() {
            setIconProvider(iconProvider);
            setToolTipValueProvider(getToolTipValueProvider());
        }

        /**
         * Applying a template counts as removing the target fields that the template's target
         * lacks.
         */
        protected boolean setTemplateData(Object[] newSrc, Object[] newDest) {
            boolean result = approveRemoving(UtilityFunctions.excludeFromArray(getTargetData(), newDest));

            if (result) {
                super.setTemplateData(newSrc, newDest);
            }

            return result;
        }

        public void fromRightToLeftAll() {
            if (approveRemoving(IteratorUtils.createIntIterator(0, targetTable.getRowCount() - 1))) {
                super.fromRightToLeftAll();
            }
        }

        protected void fromRightToLeftSelected() {
            if (approveRemoving(IteratorUtils.createIntIterator(targetTable.getSelectedRows()))) {
                super.fromRightToLeftSelected();
            }
        }

        /**
         * Reads the field ids from column 0 of the target rows to be removed.
         */
        protected boolean approveRemoving(IIntIterator rowsToDelete) {
            ArrayList removedFieldIds = new ArrayList();

            while (rowsToDelete.hasNext()) {
                removedFieldIds.add(targetTable.getValueAt(rowsToDelete.next(), 0));
            }
            return approveRemoving(removedFieldIds.toArray());
        }

        /**
         * A confirmation appears only when the removal includes fields from
         * getViewRequiredFieldIds. The dialog lists them comma-separated, and only Yes approves.
         */
        protected boolean approveRemoving(Object[] removedFieldIds) {
            Object[] fields = UtilityFunctions.findIntersectionOfArrays(getViewRequiredFieldIds(), removedFieldIds);
            String tooltip = fields.length > 0 ? UtilityFunctions.objectArrayToString(fields, ", ", null) : null;

            return tooltip == null || VErrorDetailsDialog.showMessage(
                    RPTVBaseTableViewSpecEditorPanel.this, "It will remove some required field(s). Proceed?",
                    "Warning", VErrorDetailsDialog.YES_NO_OPTION, VErrorDetailsDialog.WARNING_MESSAGE,
                    VErrorDetailsDialog.createTextAreaDetailsPanel(tooltip.toString())
            ) == VErrorDetailsDialog.YES_OPTION;
        }
    }

    /**
     * Tab list of the Presentation page: the left table offers tab types, the right one lists tabs
     * with a Visible check. Every operation on the right table updates the table model,
     * containerSettings_, editors_ and the tree pages together at matching indices.
     */
    protected class ViewEditor extends VDualTablePanel {
        private static final long serialVersionUID = 1L;

        private JButton renameTabButton;
        protected JButton copyTabButton_;

        //==============================================================================================================
        // Constructor
        //==============================================================================================================

        public ViewEditor() {
            prepare();
        }

        /**
         * Every row shows a check box.
         */
        protected boolean isCheckable() {
            return true;
        }

        protected boolean isCheckable(Object rowId) {
            return true;
        }

        /**
         * Rebuilds the rows from containerSettings_, keyed by tab name with visibility as the
         * checked value, so tab names are expected to be unique.
         */
        public void refresh() {
            String[] targetData = new String[containerSettings_.getSubViewCount()];
            HashMap isChecked = getChecked();

            isChecked.clear();
            for (int i = 0; i != targetData.length; i++) {
                targetData[i] = containerSettings_.getSubViewSettingsAt(i).getName();
                isChecked.put(targetData[i], containerSettings_.isSubViewVisibleAt(i));
            }

            setTargetData(targetData);
            setChecked(isChecked);
        }

        /**
         * Offers only tab types whose creator has an editor available for this metadata.
         */
        public void refreshViewTypes(Object metaDataIdentifier) {
            Object[] subViewIds = getSubViewCreatorRegistry().getCreatorKeys();
            List availableEditorIds = new ArrayList(subViewIds.length);

            for (int i = 0; i != subViewIds.length; i++) {
                if (getSubViewCreatorRegistry().getCreator(subViewIds[i]).isEditorAvailable(metaDataIdentifier)) {
                    availableEditorIds.add(subViewIds[i]);
                }
            }

            setSourceData(availableEditorIds.toArray());
        }

        /**
         * Sets single selection on the type list, taller rows and no Add All button. Rename and
         * Copy buttons are added, each needing exactly one selected tab.
         */
        protected void prepare() {
            setSourceColumnNames("Available tab types");
            sourceTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setTargetColumnNames("Tabs", "Visible");
            setResizeWeight(0.5);
            sourceTable.setRowHeight(sourceTable.getRowHeight() + 2);
            targetTable.setRowHeight(targetTable.getRowHeight() + 2);
            northLeftButtonsPanel.remove(addAllButton);

            renameTabButton = new JButton("Rename Tab...");
            renameTabButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int index = targetTable.getSelectedRow();

                    if (index != -1) {
                        Object oldName = targetTable.getValueAt(index, 0);

                        Object newName = JOptionPane.showInputDialog(
                                RPTVBaseTableViewSpecEditorPanel.this, "New name:", "Rename Tab", JOptionPane.PLAIN_MESSAGE, null, null
                                , oldName);

                        // A cancelled dialog returns null. An unchanged name does nothing, and a
                        // name already used by another row is refused.
                        if (newName != null && !newName.equals(oldName)) {
                            int newNameIndex = UtilityFunctions.indexOfInArray(newName, getTargetData());
                            if (newNameIndex != -1 && newNameIndex != index) {
                                JOptionPane.showMessageDialog(
                                        RPTVBaseTableViewSpecEditorPanel.this, "View with name \"" + newName + "\" already exists on this level", "Error", JOptionPane.ERROR_MESSAGE);
                            } else {
                                setTabSettingsAt(index, newName);
                            }
                        }
                    }
                }
            });

            renameTabButton.setEnabled(false);

            copyTabButton_ = new JButton("Copy Tab");

            copyTabButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int index = targetTable.getSelectedRow();

                    if (index != -1) {
                        // The selected tab's settings are cloned under a unique name and inserted
                        // right after it. The clone gets a new editor, tree pages, an editors_
                        // entry and a visible row, all at index+1.
                        String newTabName = generateUniqueTabName(targetTable.getValueAt(index, 0).toString());

                        IRPTTableSubViewSettings newSettings = containerSettings_.getSubViewSettingsAt(index);
                        newSettings = (IRPTTableSubViewSettings) newSettings.clone();
                        newSettings.setName(newTabName);

                        containerSettings_.addSubViewSettingsAt(index + 1, newSettings);

                        IRPTTableSubViewEditor newEditor = getSubViewCreatorRegistry().getCreator(newSettings.getIdentifier()).getEditor();

                        newEditor.refreshPages(getMetaDataIdentifier(),
                                (newSettings instanceof IRPTFeaturePolicyProvider) ?
                                        ((IRPTFeaturePolicyProvider) newSettings).getFeaturePolicy() : null);

                        mountEditorAt(newTabName, newEditor, index + 1);

                        editors_.add(index + 1, newEditor);
                        targetModel_.insertRow(index + 1, new Object[]{newTabName, Boolean.TRUE});
                        targetTable.setRowSelectionInterval(index + 1, index + 1);
                        treeTabbedPane_.getTabTree().expandPath(treeTabbedPane_.getSelectionPath());

                        HashMap isChecked = getChecked();

                        isChecked.put(newTabName, Boolean.TRUE);
                    }
                }
            });

            copyTabButton_.setEnabled(false);

            northRightButtonsPanelLayout.setRows(8);
            northRightButtonsPanel.add(renameTabButton);
            northRightButtonsPanel.add(copyTabButton_);
            removeButton.setText("Remove");
            northRightButtonsPanel.add(removeButton);
            removeAllButton.setText("Remove All");
            northRightButtonsPanel.add(removeAllButton);
            addButton.setText("New >");

            targetTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    renameTabButton.setEnabled(isRenameTabButtonEnabled());
                    copyTabButton_.setEnabled(isCopyTabButtonEnabled());
                }
            });
        }

        protected boolean isCopyTabButtonEnabled() {
            return targetTable.getSelectedRows().length == 1;
        }

        protected boolean isRenameTabButtonEnabled() {
            return targetTable.getSelectedRows().length == 1;
        }

        /**
         * Target rows show the tab's icon on the left through client properties the renderer
         * reads. Source rows have those properties cleared, because the same renderer component is
         * used for both tables.
         */
        protected TableCellRenderer createNameCellRenderer() {
            return new PresentationTableCellRenderer(
                    super.createNameCellRenderer()) {

                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                    if (comp instanceof JComponent) {
                        if (getTargetTable() == table) {
                            IRPTTableSubViewSettings settings = containerSettings_.getSubViewSettingsAt(row);

                            ((JComponent) comp).putClientProperty("extraIcon", settings.getTabSettings().getIcon());
                            ((JComponent) comp).putClientProperty("extraIconPosition", "West");
                        } else {
                            ((JComponent) comp).putClientProperty("extraIcon", null);
                            ((JComponent) comp).putClientProperty("extraIconPosition", null);
                        }
                    }

                    return comp;
                }
            };
        }

        /**
         * Keeps the container's visibility flag in step with the check box and repaints the tree,
         * which draws hidden tabs grey.
         */
        protected void switchRow(int index) {
            super.switchRow(index);
            containerSettings_.setSubViewVisibleAt(index, isChecked(index));
            treeTabbedPane_.repaint();
        }

        /**
         * Creates a tab of the type at pos in the source table, with a unique name, the creator's
         * default settings, a new editor mounted in the tree and a row marked visible. With
         * destIndex >= 0 everything goes after that row, otherwise at the end.
         */
        protected void fromLeftToRight(int pos, boolean ignoreToolTip, int destIndex) {

            Object sourceValue = sourceTable.getValueAt(pos, 0);
            String itemId = generateUniqueTabName(sourceValue.toString());

            IRPTTableSubViewCreator creator =
                    getSubViewCreatorRegistry().getCreator(sourceValue);
            IRPTTableSubViewEditor editor = creator.getEditor();
            IRPTTableSubViewSettings settings = creator.createDefaultSettings(
                    itemId,
                    getAvailableFieldNamesForSubView(itemId),
                    getMetaDataIdentifier());

            editor.refreshPages(getMetaDataIdentifier(), null);

            if (destIndex >= 0) {
                mountEditorAt(itemId, editor, destIndex + 1);

                editors_.add(destIndex + 1, editor);
            } else {
                mountEditorAt(itemId, editor, -1);
                editors_.add(editor);
            }

            // TOP and BOTTOM count as horizontal, the same test isHorizontalTabPlacement uses.
            settings.setTabSettings(RPTTabSettings.getDefaultSettings(
                    containerSettings_.getTabPlacement() == SwingConstants.TOP ||
                            containerSettings_.getTabPlacement() == SwingConstants.BOTTOM));

            if (destIndex >= 0) {
                containerSettings_.addSubViewSettingsAt(destIndex + 1, settings);
            } else {
                containerSettings_.addSubViewSettings(settings);
            }

            // When splitting is allowed, the row goes after destIndex, which is first clamped to
            // the last row.
            if (isTargetListSplittingAllowed() && destIndex >= 0) {
                int rowCount = targetTable.getRowCount();

                if (destIndex >= rowCount) {
                    destIndex = rowCount - 1;
                }

                destIndex++;

                int modelId = targetTable.convertRowIndexToModel(destIndex);

                targetModel_.insertRow(modelId, new Object[]{itemId, Boolean.TRUE});
                targetTable.setRowSelectionInterval(destIndex, destIndex);
            } else {
                targetModel_.addRow(new Object[]{itemId, Boolean.TRUE});
            }

            getChecked().put(itemId, Boolean.TRUE);
            treeTabbedPane_.getTabTree().expandPath(treeTabbedPane_.getSelectionPath());
        }

        /**
         * Appends the smallest suffix from 1 upward that gives a name not yet in the list. With
         * tabs [Grid1, Grid2] and base Grid, both are found and the loop stops at Grid3 with
         * suffix already 4, so suffix - 1 = 3 is used.
         */
        private String generateUniqueTabName(String newName) {
            int suffix = 1;
            String[] names = getTargetData();

            while (UtilityFunctions.indexOfInArray(newName + suffix++, names) != -1) {
                // try the next suffix
            }
            newName = newName + (suffix - 1);

            return newName;
        }

        /**
         * Adds one tab for each source row that isRemovable accepts.
         */
        public void fromLeftToRightAll() {
            int pos = 0;

            while (sourceTable.getRowCount() > pos) {
                if (isRemovable(sourceTable, pos)) {
                    fromLeftToRight(pos, false);
                }
                pos++;
            }
        }

        /**
         * Removes the row, its tree page, its settings and its editor at the same pos, then
         * uninitializes the editor.
         */
        protected void fromRightToLeft(int pos, boolean ignoreToolTip) {

            Object itemId = targetModel_.getValueAt(pos, 0);

            targetModel_.removeRow(pos);

            treeTabbedPane_.removePage(new Object[]{"Presentation", itemId});

            containerSettings_.removeSubViewSettingsAt(pos);

            IRPTTableSubViewEditor editor = editors_.remove(pos);

            editor.uninitialize();
        }

        /**
         * Renames the tab at index. The settings take the new name, the visibility flag is copied
         * under the new key, and the tree page is replaced under the new id with the same
         * component. IconUpdater calls it with the unchanged name.
         */
        protected void setTabSettingsAt(int index, Object tabSettingsId) {
            String itemId = targetTable.getValueAt(index, 0).toString();

            containerSettings_.getSubViewSettingsAt(index).setName(tabSettingsId.toString());

            HashMap isChecked = getChecked();

            isChecked.put(tabSettingsId, isChecked.get(itemId));

            Object[] pageId = new Object[]{"Presentation", itemId};

            Component editor = treeTabbedPane_.getModel().getPage(pageId).getPageComponent();
            treeTabbedPane_.replacePage(pageId, tabSettingsId, editor);

            targetTable.setValueAt(tabSettingsId, index, 0);
        }

        /**
         * Moves one tab down by one. Its model row, editor, settings and tree page swap with the
         * next tab, and the selection follows. The last row and -1 are ignored.
         */
        public void downRow(int pos) {
            if (pos < targetTable.getRowCount() - 1 && pos > -1) {
                int modelId = targetTable.convertRowIndexToModel(pos);
                targetModel_.moveRow(modelId, modelId, targetTable.convertRowIndexToModel(pos + 1));

                targetTable.scrollRectToVisible(targetTable.getCellRect(pos + 1, 0, true));
                fireItemMoved(1, pos + 1);
                RPTVBaseTableViewSpecEditorPanel.swap(editors_, pos, pos + 1);
                RPTVBaseTableViewSpecEditorPanel.swap(
                        containerSettings_, pos, pos + 1);
                setTargetTableSelection(pos + 1, pos + 1, 0);
                movePresentationPage(pos + 1);
            }
        }

        /**
         * Works from the last selected row upward. A row moves unless it is the last row or sits
         * just above a selected row that stayed put. In a 5-row table, [3,4] stays, while [2,4]
         * moves 2 to 3 and leaves 4, giving [3,4].
         */
        public void downRows(int[] rowNumbers) {
            if (rowNumbers != null && rowNumbers.length > 0) {
                int[] result = new int[rowNumbers.length];

                boolean moved = true;

                for (int i = rowNumbers.length - 1; i >= 0; i--) {
                    moved = i == rowNumbers.length - 1 ? (rowNumbers[i] != targetTable.getRowCount() - 1) :
                            (rowNumbers[i + 1] != rowNumbers[i] + 1 || moved);

                    if (moved) {
                        int modelId = targetTable.convertRowIndexToModel(rowNumbers[i]);
                        targetModel_.moveRow(modelId, modelId, targetTable.convertRowIndexToModel(rowNumbers[i] + 1));
                        fireItemMoved(1, rowNumbers[i] + 1);
                        RPTVBaseTableViewSpecEditorPanel.swap(editors_, rowNumbers[i], rowNumbers[i] + 1);
                        RPTVBaseTableViewSpecEditorPanel.swap(
                                containerSettings_, rowNumbers[i], rowNumbers[i] + 1);
                        movePresentationPage(rowNumbers[i] + 1);
                    }
                    result[i] = rowNumbers[i] + (moved ? 1 : 0);
                }

                setTargetTableSelection(result, rowNumbers, 2);
            }
        }

        /**
         * Mirror of downRow; the first row is ignored.
         */
        public void upRow(int pos) {
            if (pos > 0) {
                int index = targetTable.convertRowIndexToModel(pos);

                if (index >= 0) {
                    int newPos = targetTable.convertRowIndexToModel(pos - 1);

                    targetModel_.moveRow(index, index, newPos);

                    targetTable.scrollRectToVisible(targetTable.getCellRect(pos - 1, 0, true));
                    fireItemMoved(0, pos - 1);
                    RPTVBaseTableViewSpecEditorPanel.swap(editors_, pos, pos - 1);
                    RPTVBaseTableViewSpecEditorPanel.swap(
                            containerSettings_, pos, pos - 1);
                    setTargetTableSelection(pos - 1, pos - 1, 0);
                    movePresentationPage(pos - 1);
                }
            }
        }

        /**
         * Works from the first selected row downward. A row moves unless it is row 0 or sits just
         * below a selected row that stayed put. [0,1] stays, and [0,2] gives [0,1].
         */
        public void upRows(int[] rowNumbers) {
            if (rowNumbers != null && rowNumbers.length > 0) {
                int[] result = new int[rowNumbers.length];

                boolean moved = true;

                for (int i = 0; i < rowNumbers.length; i++) {
                    moved = i == 0 ? rowNumbers[i] != 0 :
                            (rowNumbers[i - 1] != rowNumbers[i] - 1 || moved);

                    if (moved) {
                        int index = targetTable.convertRowIndexToModel(rowNumbers[i]);
                        int newPos = targetTable.convertRowIndexToModel(rowNumbers[i] - 1);

                        if (index >= 0 && newPos >= 0) {
                            targetModel_.moveRow(index, index, newPos);
                            fireItemMoved(0, rowNumbers[i] - 1);
                            RPTVBaseTableViewSpecEditorPanel.swap(editors_, rowNumbers[i], rowNumbers[i] - 1);
                            RPTVBaseTableViewSpecEditorPanel.swap(
                                    containerSettings_, rowNumbers[i], rowNumbers[i] - 1);
                            movePresentationPage(rowNumbers[i] - 1);
                        }
                    }
                    result[i] = rowNumbers[i] - (moved ? 1 : 0);
                }

                setTargetTableSelection(result, rowNumbers, 1);
            }
        }

        /**
         * Moves one tab to the top; moveItem with target 0 is a backward move, so the tab lands
         * exactly at 0.
         */
        public void topRow(int pos) {
            if (pos > 0) {
                int modelId = targetTable.convertRowIndexToModel(pos);

                targetModel_.moveRow(modelId, modelId, this.targetTable.convertRowIndexToModel(
                        0));

                this.targetTable.scrollRectToVisible(this.targetTable.getCellRect(0, 0, true));
                fireItemMoved(0, 0);
                RPTVBaseTableViewSpecEditorPanel.moveItem(editors_, pos, 0);
                RPTVBaseTableViewSpecEditorPanel.moveItem(
                        containerSettings_, pos, 0);
                setTargetTableSelection(0, 0, 0);
                movePresentationPage(0);
            }
        }

        /**
         * Moves the i-th selected row to position i and relies on rowNumbers being ascending. Each
         * move shifts only rows above the next selected one, so later indexes stay valid. The
         * selection then covers the top rows.
         */
        public void topRows(int[] rowNumbers) {
            if (rowNumbers != null && rowNumbers.length > 0) {

                for (int i = 0; i < rowNumbers.length; i++) {
                    if (rowNumbers[i] != i) {
                        int modelId = targetTable.convertRowIndexToModel(rowNumbers[i]);

                        targetModel_.moveRow(modelId, modelId, targetTable.convertRowIndexToModel(i));

                        fireItemMoved(0, i);
                        RPTVBaseTableViewSpecEditorPanel.moveItem(
                                editors_, rowNumbers[i], i);
                        RPTVBaseTableViewSpecEditorPanel.moveItem(
                                containerSettings_, rowNumbers[i], i);
                        movePresentationPage(i);
                    }
                }

                targetTable.scrollRectToVisible(targetTable.getCellRect(0, 0, true));
                targetTable.getSelectionModel().setSelectionInterval(0, rowNumbers.length - 1);
            }
        }

        /**
         * The table row goes to the last index tmp, but the editor and settings moves target
         * tmp+1, because a forward moveItem lands one before its target.
         */
        public void bottomRow(int pos) {
            if (pos < targetTable.getRowCount() - 1 && pos > -1) {
                int tmp = targetTable.getRowCount() - 1;
                int modelId = targetTable.convertRowIndexToModel(pos);
                int mIndex = targetTable.convertRowIndexToModel(tmp);

                targetModel_.moveRow(modelId, modelId, mIndex);
                targetTable.scrollRectToVisible(targetTable.getCellRect(tmp, 0, true));
                fireItemMoved(1, tmp);
                RPTVBaseTableViewSpecEditorPanel.moveItem(
                        editors_, pos, tmp + 1);
                RPTVBaseTableViewSpecEditorPanel.moveItem(containerSettings_, pos,
                        tmp + 1);
                setTargetTableSelection(tmp, tmp, 0);
                movePresentationPage(tmp);
            }
        }

        /**
         * Places the i-th selected row at start + i, where start = rowCount - count, working from
         * the last selected row. The settings and editor moves again target one past the slot.
         * With 6 rows and selection [1,3], start is 4, so row 3 goes to 5 and then row 1 to 4.
         */
        public void bottomRows(int[] rowNumbers) {
            if (rowNumbers != null && rowNumbers.length > 0) {
                int start = targetTable.getRowCount() - rowNumbers.length;

                for (int i = rowNumbers.length - 1; i >= 0; i--) {

                    if (rowNumbers[i] != start + i) {
                        int modelId = targetTable.convertRowIndexToModel(rowNumbers[i]);
                        int mIndex = targetTable.convertRowIndexToModel(start + i);

                        targetModel_.moveRow(modelId, modelId, mIndex);
                        fireItemMoved(1, start + i);
                        RPTVBaseTableViewSpecEditorPanel.moveItem(
                                editors_, rowNumbers[i], start + i + 1);
                        RPTVBaseTableViewSpecEditorPanel.moveItem(
                                containerSettings_, rowNumbers[i], start + i + 1);
                        movePresentationPage(start + i);
                    }
                }

                targetTable.scrollRectToVisible(targetTable.getCellRect(start + rowNumbers.length - 1, 0, true));
                targetTable.getSelectionModel().setSelectionInterval(start, start + rowNumbers.length - 1);
            }
        }
    }

    /**
     * Data a tab editor reads while initializing: its tab's field lists, the merged metadata, all
     * tab settings and the editing settings. Everything is read live from the enclosing panel
     * except the extra field ids, which are computed once per instance.
     */
    protected class SubEditorInitializationData implements IRPTTableSubViewEditor.IEditorInitializationParameters {
        private Object[] extraFieldIds;
        private String subViewName;

        protected SubEditorInitializationData(String subViewName) {
            this.subViewName = subViewName;
        }

        public Object[] getAvailableFieldIds() {
            return getAvailableFieldNamesForSubView(subViewName);
        }

        public Object[] getUnavailableFieldIds() {
            return getUnavailableFieldNamesForSubView(subViewName);
        }

        /**
         * The extra fields are the custom fields that are also available to this tab; they are
         * cached on the first call.
         */
        public Object[] getExtraFieldIds() {
            if (extraFieldIds == null) {
                if (customFields != null && customFields.length > 0) {
                    Object[] customFieldsIds = new Object[customFields.length];

                    for (int i = 0; i < customFields.length; i++) {
                        customFieldsIds[i] = customFields[i].getIdentifier();
                    }

                    extraFieldIds = UtilityFunctions.findIntersectionOfArrays(getAvailableFieldIds(), customFieldsIds);
                } else {
                    extraFieldIds = EmptyArrays.OBJECT_ARRAY;
                }
            }

            return extraFieldIds;
        }

        public IFieldsMetaData getFieldsMetaData() {
            return getCustomFieldsMetaData(getMetaDataIdentifier());
        }

        public Object getMetaDataIdentifier() {
            return RPTVBaseTableViewSpecEditorPanel.this.getMetaDataIdentifier();
        }

        /**
         * Returns the live settings objects in tab order, in a new array.
         */
        public IRPTTableSubViewSettings[] getAllSettings() {
            IRPTTableSubViewSettings[] settings = new IRPTTableSubViewSettings[containerSettings_.getSubViewCount()];

            for (int i = 0; i != settings.length; i++) {
                settings[i] = containerSettings_.getSubViewSettingsAt(i);
            }

            return settings;
        }

        public IRPTTableViewEditingSettings getEditingSettings() {
            return editingSettings;
        }

        public IIconProvider<Object> getItemIconProvider() {
            return iconProvider;
        }

        public IRPTTableSubViewEditor.IInfoPanelInitializationParameters getNestedInfoPanelInitializationParameters() {
            return null;
        }

        public boolean isHorizontalTabPlacement() {
            return containerSettings_.getTabPlacement() == SwingConstants.TOP ||
                    containerSettings_.getTabPlacement() == SwingConstants.BOTTOM;

        }
    }

    /**
     * Tree events that arrive while a spec is being loaded are dropped; any other event goes on to
     * settingsPathChanged.
     */
    protected class SettingsUpdater implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent e) {
            if (!isEditorReady_) {
                return;
            }

            settingsPathChanged(e);
        }
    }
}
