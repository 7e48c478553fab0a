/*
 * Builds a tabbed editor for a nested pivot-table sub view with General, Data, Filter and Format
 * pages, whose panels are created in prepare and registered by the constructor. getSubViewSettings
 * gathers the state of those panels into one RPTPivotTableViewSettings, together with the column
 * sizes, the scroll point and a normalized renderer schema. setSubViewSettings spreads such an
 * object back over the panels. initialize chooses what the Format page shows and, when extra
 * fields exist, registers a temporary renderer settings key that uninitialize later removes.
 * Subclasses supply the per-field format setup, the schema normalization and the counters used to
 * generate keys.
 */
package com.zalrizo.report.view.util.table.edit;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.edit.IRPTSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTNestedSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTVFilterEditorPanel;
import com.zalrizo.report.view.util.renderers.RPTVDefaultFormatsEditorPanel;
import com.zalrizo.report.view.util.table.IRPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.RPTPivotTableViewSettings;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.map.ObjectCounterMap;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSettingsWrapper;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.renderer.ValueRendererInfo;
import com.zalrizo.view.renderer.edit.VConfigRendererPanel;
import com.zalrizo.view.renderer.edit.VSelectionConfigRendererPanel;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;
import com.zalrizo.view.renderer.permission.DefaultFormatsUsagePermission;
import com.zalrizo.view.table.pivot.VPivotModelStructureEditPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public abstract class RPTPivotNestedSubViewEditor extends RPTNestedSubViewEditor {
    /**
     * The page ids are passed to registerPage and are also returned as activation paths. The
     * General id is the default path.
     */
    public static final String GENERAL_PAGE_ID = "General";

    public static final String GENERAL_PAGE_FULL_ID = "General";

    /**
     * page for per field formatting.
     */
    public static final String FORMAT_PAGE_ID = "Format";

    public static final String FORMAT_PAGE_FULL_ID = "Format";

    /**
     * page with the model structure.
     */
    public static final String DATA_PAGE_ID = "Data";

    public static final String DATA_PAGE_FULL_ID = "Data";

    private RPTVGeneralTableInfoEditorPanel generalInfoEditorPanel;
    private RPTVDefaultFormatsEditorPanel defaultFormatsEditorPanel;
    private JPanel formatPageContainer;
    private VSelectionConfigRendererPanel formatEditorPanel;
    /**
     * This is read once, when the editor is created, so later changes to the permission do not
     * affect an existing instance.
     */
    private boolean alwaysUseFormatDefaults = DefaultFormatsUsagePermission
            .isAlwaysUseFormatDefaults();
    /**
     * This is the key used to look up renderer settings. It is the metadata id as a string, or a
     * generated ### key while extra fields are present.
     */
    private String rendererSettingsKey;
    private Class<? extends IRPTViewSpec> settingsOwnerClass;
    private RPTVPivotTableInfoEditorPanel infoEditorPanel;
    private VPivotModelStructureEditPanel modelStructureEditorPanel;
    /**
     * The scroll point is only carried through. It is set from loaded settings and written back
     * unchanged by getSubViewSettings.
     */
    private Point scrollPoint;

    /**
     * columns sizes.
     */
    private IRPTColumnSizesInfo columnSizesInfo;

    /**
     * creates the nested pivot sub view editor.
     * 
     * @param parent
     *            the parent <code>RPTSubViewEditor</code>.
     * @param settingsOwnerClass
     *            the view spec class owning the settings.
     */
    public RPTPivotNestedSubViewEditor(RPTSubViewEditor parent,
            Class<? extends IRPTViewSpec> settingsOwnerClass) {
        // registerPages adds panels that prepare creates, so those panels must already exist once
        // super(parent) returns.
        super(parent);

        this.settingsOwnerClass = settingsOwnerClass;

        registerPages();
        // registerLastPages is empty here. A subclass can override it to append pages after the
        // four standard ones.
        registerLastPages();
    }

    @Override
    public Object getSubViewSettings() {
        // The structure, pivot info, general info and filter info are read live from the panels.
        // The column sizes and scroll point are the stored values, and the schema comes from
        // getRendererSchema.
        return new RPTPivotTableViewSettings(getModelStructureEditorPanel().getStructure(),
                getInfoEditorPanel().getPivotTableInfo(), getGeneralInfoEditorPanel().getGeneralTableInfo(),
                getColumnSizesInfo(), getFilterEditorPanel().getFilterInfo(), getScrollPoint(),
                getRendererSchema());
    }

    @Override
    public void setSubViewSettings(Object settingsObject) {
        RPTPivotTableViewSettings settings = (RPTPivotTableViewSettings) settingsObject;
        // A null structure leaves the editor's current pivot structure in place instead of
        // clearing it. The other parts are applied even when they are null.
        if (settings.getPivotStructure() != null) {
            getModelStructureEditorPanel().setStructure(settings.getPivotStructure());
        }
        getInfoEditorPanel().setPivotTableInfo(settings.getPivotTableInfo());
        getGeneralInfoEditorPanel().setGeneralTableInfo(settings.getGeneralTableInfo());
        getFilterEditorPanel().setFilterInfo(settings.getFilterInfo());
        // No initialization parameters are passed here, and the stored schema serves as the
        // template. The default-formats branch uses the panel created by initialize, so initialize
        // must have run first.
        initFormatEditorPanel(null, settings.getRendererSchema());
        setScrollPoint(settings.getScrollPoint());
        setColumnSizesInfo(settings.getColumnSizes());
    }

    protected RPTVDefaultFormatsEditorPanel createDefaultFormatsEditorPanel() {
        return new RPTVDefaultFormatsEditorPanel();
    }

    protected VSelectionConfigRendererPanel createFormatEditorPanel() {
        return new FormatEditorPanel();
    }

    @Override
    protected RPTVFilterEditorPanel createFilterEditorPanel() {
        RPTVFilterEditorPanel panel = new RPTVFilterEditorPanel();
        panel.setBorder(BorderFactory.createEmptyBorder());
        return panel;
    }

    protected RPTVGeneralTableInfoEditorPanel createGeneralInfoEditorPanel() {
        return new RPTVGeneralTableInfoEditorPanel() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void prepare() {
                super.prepare();
                // This hides the vertical alignment checkbox inherited from the base general
                // panel.
                verticalAlignmentCheckbox_.setVisible(false);
            }
        };
    }

    protected RPTVPivotTableInfoEditorPanel createInfoEditorPanel() {
        return new RPTVPivotTableInfoEditorPanel();
    }

    protected VPivotModelStructureEditPanel createModelStructureEditorPanel() {
        // The panel starts without metadata. initialize later supplies the fields metadata and the
        // available field ids.
        return new VPivotModelStructureEditPanel((IFieldsMetaData) null);
    }

    /**
     * register pages.
     */
    @Override
    protected void registerPages() {

        // Both panels stretch horizontally (weightx 1) but not vertically. Placing the grid in
        // NORTH of a BorderLayout keeps them at their preferred height at the top of the page.
        JPanel generalPagePanel = new JPanel(new GridBagLayout());
        generalPagePanel.add(getGeneralInfoEditorPanel(),
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
        // This reads the field directly, so prepare must already have assigned it.
        generalPagePanel.add(infoEditorPanel, new GridBagConstraints(0, 1, 1,
                1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        JPanel pagePanel = new JPanel(new BorderLayout());
        pagePanel.add(generalPagePanel, BorderLayout.NORTH);
        registerPage(pagePanel, GENERAL_PAGE_ID, GENERAL_PAGE_FULL_ID);

        registerPage(getModelStructureEditorPanel(), DATA_PAGE_ID,
                DATA_PAGE_FULL_ID);

        registerPage(getFilterEditorPanel(), "Filter", "Filter");

        // This container's content is swapped in initialize, between the per-field format editor
        // and the default formats panel.
        registerPage(getFormatPageContainer(), FORMAT_PAGE_ID, FORMAT_PAGE_ID);
    }

    @Override
    protected void registerLastPages() {
    }

    @Override
    protected void prepare() {
        super.prepare();

        generalInfoEditorPanel = createGeneralInfoEditorPanel();
        formatEditorPanel = createFormatEditorPanel();
        getFormatEditorPanel().setMultiLevelMode(false);
        formatPageContainer = new JPanel(new BorderLayout());

        infoEditorPanel = createInfoEditorPanel();
        modelStructureEditorPanel = createModelStructureEditorPanel();
    }

    @Override
    protected void installInitialTemplateConsumerProperties() {
        getTemplateConsumer().setProperty(
                "settingsOwnerViewSpecClass",
                getSettingsOwnerClass());
    }

    protected boolean alwaysUseFormatDefaults() {
        return this.alwaysUseFormatDefaults;
    }

    protected void initDefaultFormatEditorPanel() {
        // This requires defaultFormatsEditorPanel, which initialize creates lazily.
        defaultFormatsEditorPanel.setRendererSettingsKey(this
                .getRendererSettingsKey());
    }

    protected void initFormatEditorPanel(
            IRPTSubViewEditor.IEditorInitializationParameters parameters,
            IRendererSchema template) {
        // There are three outcomes. If defaults are always used and there are no extra fields,
        // only the default formats panel receives the settings key. If defaults are always used
        // and extra fields exist, only the extra fields are offered for per-field formatting.
        // Otherwise every available field is offered.
        if (alwaysUseFormatDefaults() && getExtraFieldIds().length == 0) {
            initDefaultFormatEditorPanel();
        } else {
            initFormatEditorPanel(
                    template,
                    alwaysUseFormatDefaults() ? getExtraFieldIds()
                            : getAvailableFieldIds());
        }
    }

    /**
     * initializes the format editor panel with the given template and fields.
     * 
     * @param template
     * @param fieldIds
     */
    protected abstract void initFormatEditorPanel(IRendererSchema template,
            String[] fieldIds);

    /**
     * initializes running environment.
     */
    @Override
    protected void initialize(IRPTSubViewEditor.IEditorInitializationParameters parameters) {

        initFilterEditorPanel(parameters);

        JPanel formatPanel = getFormatEditorPanel();
        // This uses the same condition as initFormatEditorPanel and getRendererSchema. The default
        // formats panel is created once and reused on later initializations.
        if (getExtraFieldIds().length == 0 && this.alwaysUseFormatDefaults()) {
            if (defaultFormatsEditorPanel == null) {
                defaultFormatsEditorPanel = createDefaultFormatsEditorPanel();
            }
            formatPanel = defaultFormatsEditorPanel;
        }
        // Removing everything first ensures that repeated initialization leaves exactly one panel
        // in the container.
        getFormatPageContainer().removeAll();
        getFormatPageContainer().add(formatPanel);

        String originalKey = getOriginalRendererSettingsKey();
        // The key is reset to the original each time, so a temporary key from an earlier
        // initialization is not wrapped again.
        setRendererSettingsKey(originalKey);
        if(getExtraFieldIds().length > 0) {
            // extra fields need their own renderer settings wrapping the original ones
            String tempKey = generateUniqueRendererSettingsKey(getMetaDataId());
            // The wrapper is built around the original key's settings, and then the editor
            // switches to the new key. For example, metadata id Orders with a counter result of 3
            // gives the key ###Orders3.
            RendererSystem.getInstance().registerFieldsMetaData(tempKey, new RendererSettingsWrapper(getRendererSettingsKey(), getFieldsMetaData(), tempKey));
            setRendererSettingsKey(tempKey);
        }

        // The Data page receives the same metadata and available field ids as the format setup.
        modelStructureEditorPanel.initialize(getFieldsMetaData(),
                getAvailableFieldIds());

    }

    @Override
    protected void uninitialize() {
        // This unregisters the temporary key created in initialize. The instanceof check means a
        // key that maps to settings other than a wrapper is left registered.
        if (getExtraFieldIds() != null
                && getExtraFieldIds().length > 0
                && RendererSystem
                        .getInstance()
                        .getFieldsMetaDataRendererSettings(
                                getRendererSettingsKey()) instanceof RendererSettingsWrapper) {
            RendererSystem.getInstance().unregisterFieldsMetaData(
                    getRendererSettingsKey());
        }
    }

    protected RPTVGeneralTableInfoEditorPanel getGeneralInfoEditorPanel() {
        return generalInfoEditorPanel;
    }

    protected RPTVDefaultFormatsEditorPanel getDefaultFormatsEditorPanel() {
        return defaultFormatsEditorPanel;
    }

    protected VSelectionConfigRendererPanel getFormatEditorPanel() {
        return formatEditorPanel;
    }

    protected JPanel getFormatPageContainer() {
        return formatPageContainer;
    }

    protected VPivotModelStructureEditPanel getModelStructureEditorPanel() {
        return modelStructureEditorPanel;
    }

    protected RPTVPivotTableInfoEditorPanel getInfoEditorPanel() {
        return infoEditorPanel;
    }

    @Override
    protected void activatePageComponents(Component pageContent,
            IRPTEditorActivationParameters parameters) {
        super.activatePageComponents(pageContent, parameters);

        // This acts only when the Format page is shown. It selects the requested field in the
        // per-field editor and moves focus to its fields table.
        Object fieldId = parameters.getParameterValue("field");
        if (fieldId != null && pageContent == getFormatPageContainer()) {
            getFormatEditorPanel().setCurrentField(fieldId.toString());
            getFormatEditorPanel().requestFocusToFieldsTable();
        }
    }

    protected Object[] getDefaultActivationPath() {
        return new String[] { GENERAL_PAGE_ID };
    }

    @Override
    protected Object[] getActivationPath(IRPTEditorActivationParameters parameters) {
        // Precedence runs in this order: a path from the base class, then a field (Format page),
        // then filtering (Filter page), then tabPanel (an empty path), and otherwise the General
        // page.
        Object[] path = super.getActivationPath(parameters);
        if (path != null) {
            return path;
        }

        Object fieldId = parameters.getParameterValue("field");
        if (fieldId != null) {
            return new String[] { FORMAT_PAGE_ID };
        }

        if (parameters.getParameterValue("filtering") != null) {
            return new String[] { "Filter" };
        }

        if (parameters.getParameterValue("tabPanel") != null) {
            return new String[] {};
        }

        return getDefaultActivationPath();
    }

    protected Class<? extends IRPTViewSpec> getSettingsOwnerClass() {
        return this.settingsOwnerClass;
    }

    /**
     * the column sizes.
     * 
     * @return <code>IRPTColumnSizesInfo</code> The <code>IRPTColumnSizesInfo</code> instance.
     */
    protected IRPTColumnSizesInfo getColumnSizesInfo() {
        return columnSizesInfo;
    }

    /**
     * sets the column sizes.
     * 
     * @param info
     *            the <code>IRPTColumnSizesInfo</code> instance, maybe <code>null</code>.
     */
    protected void setColumnSizesInfo(IRPTColumnSizesInfo info) {
        columnSizesInfo = info;
    }

    protected Point getScrollPoint() {
        return scrollPoint;
    }

    protected void setScrollPoint(Point point) {
        scrollPoint = point;
    }

    /**
     * This is the per-field format editor. Its configuration panel takes its source schema name
     * from the enclosing selection panel and has its advanced settings button disabled.
     */
    protected static class FormatEditorPanel extends
            VSelectionConfigRendererPanel {
        private static final long serialVersionUID = 1L;

        public FormatEditorPanel() {
        }

        @Override
        protected VConfigRendererPanel createConfigRendererPanel() {
            return new ConfigEditorPanel();
        }

        protected class ConfigEditorPanel extends VConfigRendererPanel {
            private static final long serialVersionUID = 1L;

            public ConfigEditorPanel() {
            }

            @Override
            protected String getSourceSchemaName() {
                return FormatEditorPanel.this.getSourceSchemaName();
            }

            @Override
            protected void preparePanel() {
                super.preparePanel();
                this.advancedSettingsButton.setEnabled(false);
            }
        }
    }

    protected String generateUniqueRendererSettingsKey(Object metaDataKey) {
        // The key is "###" plus the metadata key plus the result of modifying that key's counter
        // by 1. The counter map is whatever the subclass returns.
        return "###".concat(metaDataKey.toString()
                .concat(String.valueOf(getRendererSettingsCounters().modify(metaDataKey, 1))));
    }

    protected String getOriginalRendererSettingsKey() {
        return getMetaDataId().toString();
    }

    protected String getRendererSettingsKey() {
        return this.rendererSettingsKey;
    }

    protected void setRendererSettingsKey(String key) {
        this.rendererSettingsKey = key;
    }
    
    /**
     * The subclass decides how widely this map is shared, and therefore across which editors the
     * generated keys are counted.
     */
    protected abstract ObjectCounterMap<Object> getRendererSettingsCounters();

    /**
     * passes <code>null</code> as schema to <code>normalizeRendererSchema</code>
     * when format defaults are always used and there are no extra fields.
     * @return
     */
    protected RendererSchema getRendererSchema() {
        // The schema is always normalized against the original key, not a temporary ### key, so
        // the stored schema refers to the plain metadata id. It is null when the default formats
        // panel is in use.
        return normalizeRendererSchema(alwaysUseFormatDefaults() && getExtraFieldIds().length <= 0 ? null
                : getFormatEditorPanel().getRendererSchema(), getOriginalRendererSettingsKey());
    }
    protected abstract RendererSchema normalizeRendererSchema(RendererSchema schema, String settingsKey);
    
    protected RendererSchema normalizeRendererSchema(
            RendererSchema rendererSchema, String settingsKey, Object rowKey) {
        // A null schema is returned as is. Otherwise a new schema under settingsKey receives a
        // copy of the All renderer. It also receives a copy of the rowKey renderer, but only when
        // rowKey is non-null, is not All and exists in the source schema.
        if (rendererSchema != null) {

            ValueRenderer allRenderer = rendererSchema.getRenderer("All");
            boolean normalizeGroups = rowKey != null
                    && !rowKey.equals("All")
                    && rendererSchema.getRenderer(rowKey) != null;
            ValueRenderer groupRenderer = normalizeGroups ? rendererSchema
                    .getRenderer(rowKey) : allRenderer;
            rendererSchema = new RendererSchema(settingsKey,
                    rendererSchema.getName(),
                    rendererSchema.getSourceSchemaName());
            rendererSchema.setRenderer("All", new ValueRenderer(settingsKey,
                    allRenderer));

            if (normalizeGroups) {
                rendererSchema.setRenderer(rowKey, new ValueRenderer(settingsKey, groupRenderer));
            }
            
            // This works on the copies in the new schema, not on the source, and falls back to All
            // when no row renderer was copied. For example, if rowKey Region exists and extra
            // field Margin has no info, the Region copy gains a default info with a default
            // format. If Region is absent, Margin is added to the All copy instead.
            if (getExtraFieldIds().length > 0) {
                if (rowKey == null
                        || rendererSchema.getRenderer(rowKey) == null) {
                    rowKey = "All";
                }
                groupRenderer = rendererSchema.getRenderer(rowKey);
                for (int i = 0; i < getExtraFieldIds().length; i++) {
                    ValueRendererInfo info = groupRenderer
                            .getRendererInfo(getExtraFieldIds()[i]);
                    if (info == null) {
                        info = RendererFieldsMetaDataUtil
                                .createDefaultRendererInfo(groupRenderer
                                        .getRendererSettingsKey(),
                                        rendererSchema, getExtraFieldIds()[i]);

                    }
                    // An existing info that has no format also receives the default format.
                    if (info.getFormat() == null) {
                        info.setFormat(RendererFieldsMetaDataUtil
                                .createDefaultFormat(groupRenderer
                                        .getRendererSettingsKey(),
                                        getExtraFieldIds()[i]));
                    }
                    groupRenderer.addRendererInfo(getExtraFieldIds()[i], info);
                }
            } 
        }
        return rendererSchema;
    }
}
