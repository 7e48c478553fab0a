/*
 * Abstract nested editor for chart sub-view settings, with data, sorting, filter, format and
 * properties pages plus an info-panel editor. setSubViewSettings spreads an RPTChartViewSettings
 * across the panels, and getSubViewSettings builds a new one from their current state. Changes to
 * the data field list and to the chart type feed into the series names of the properties panel and
 * into automatic sorting on the first coordinate for time charts. The shouldUpdateEditor flag is
 * cleared while initialize runs, so panel setup does not fire those updates. The synchronization
 * panel's apply buttons push one zoom-coordination flag to every synchronous setting.
 */
package com.zalrizo.report.view.util.chart.edit;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.view.util.IRPTSubViewSettings;
import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.report.view.util.chart.RPTChartDataInfo;
import com.zalrizo.report.view.util.chart.RPTChartSynchronizationParameters;
import com.zalrizo.report.view.util.chart.RPTChartViewSettings;
import com.zalrizo.report.view.util.edit.IRPTSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTAbstractMultiplePageEditor;
import com.zalrizo.report.view.util.edit.RPTInfoPanelEditor;
import com.zalrizo.report.view.util.edit.RPTNestedSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTSubViewEditor;
import com.zalrizo.report.view.util.sync.IRPTSynchronousViewSettings;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.chart.ChartProperties;
import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.edit.VChartPropertiesEditPanel;
import com.zalrizo.view.chart.format.ChartFormatSpec;
import com.zalrizo.view.chart.format.VChartFormatEditorPanel;
import com.zalrizo.view.chart.format.metadata.ChartPointMetaData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class RPTChartNestedSubViewEditor extends RPTNestedSubViewEditor {
    /**
     * Short page ids, used for page registration and as activation-path entries.
     */
    public static final String DATA_PAGE_ID = "Data";
    public static final String SORTING_PAGE_ID = "Sorting";
    public static final String DATA_FORMAT_PAGE_ID = "Format";
    public static final String PROPERTIES_PAGE_ID = "Properties";

    /**
     * Passed to registerPage as the second id alongside each short id. Each one holds the same
     * text as its short counterpart.
     */
    public static final String DATA_PAGE_FULL_ID = "Data";
    public static final String SORTING_PAGE_FULL_ID = "Sorting";
    public static final String DATA_FORMAT_PAGE_FULL_ID = "Format";
    public static final String PROPERTIES_PAGE_FULL_ID = "Properties";

    private VChartPropertiesEditPanel propertiesPanel;
    private RPTVChartSortingOrderEditorPanel sortingOrderPanel;
    private RPTVChartDataEditorPanel dataPanel;
    private VChartFormatEditorPanel formatPanel;
    private RPTInfoPanelEditor infoPanelEditor;
    /**
     * Chart properties as last restored or saved. saveChartProperties replaces this with a copy
     * before storing panel edits into it.
     */
    private IChartProperties chartProperties;

    /**
     * Gates the field-list listener set up in prepare. It is false during initialize and true
     * after it.
     */
    private boolean shouldUpdateEditor;

    public RPTChartNestedSubViewEditor(RPTSubViewEditor edt) {
        super(edt);
        registerPages();
        registerLastPages();
    }

    /**
     * Panel edits are first stored into a fresh copy of chartProperties. The chart properties and
     * the format spec are then passed as new objects built from the editor's own. The format spec
     * and the sorting condition are null when their panel is absent.
     */
    public Object getSubViewSettings() {
        saveChartProperties();

        return new RPTChartViewSettings(
                getParentEditor().getName(),
                getSynchronizationPanel().getSynchronizationParameters(),
                dataPanel.getChartDataInfo(),
                new ChartProperties(chartProperties),
                formatPanel != null ? new ChartFormatSpec(formatPanel.getSpec()) : null,
                sortingOrderPanel != null ? sortingOrderPanel.getFieldSortingCondition() : null,
                getFilterEditorPanel().getFilterInfo(),
                infoPanelEditor.getInfoPanelSettings());
    }

    /**
     * Every step that needs field metadata is skipped when that metadata is null. Chart
     * properties, the format spec and the info panel are restored in either case.
     */
    public void setSubViewSettings(Object settings) {
        RPTChartViewSettings chSettings = (RPTChartViewSettings) settings;
        getSynchronizationPanel().setSynchronizationParameters(chSettings.getSynchronizationParameters());
        if (getFieldsMetaData() != null) {
            dataPanel.initialize(getFieldsMetaData());
            dataPanel.setChartDataInfo(chSettings.getChartDataInfo());
        }
        this.chartProperties = chSettings.getChartProperties();

        if (getFieldsMetaData() != null) {
            // Series names are the coordinate names of the numeric subset. For example,
            // coordinates [date, sales] where only sales is numeric give the names ["sales"].
            IRPTChartDataInfo numericDataInfo = RPTChartDataInfo.createNumericChartDataInfoSubset(
                    chSettings.getChartDataInfo(), getFieldsMetaData());
            Object[] names = new Object[numericDataInfo.getCoordinateCount()];
            for (int i = 0; i < names.length; i++) {
                names[i] = numericDataInfo.getCoordinateFieldNameAt(i);
            }
            VChartPropertiesEditPanel.updateSeriesNames(chartProperties, names);
        }
        propertiesPanel.restoreChartProperties(chartProperties);

        if (getFieldsMetaData() != null) {
            getFilterEditorPanel().setFilterInfo(chSettings.getFilterInfo());
            sortingOrderPanel.initialize(getFieldsMetaData().getAllFieldIds(), chSettings.getChartSortingCondition());
        }

        // Resets the format panel's point metadata before any saved spec is applied. A settings
        // object with no format spec leaves the panel's spec untouched.
        initFormatEditorPanel(null);
        if (formatPanel != null && chSettings.getChartFormatSpec() != null)
            formatPanel.setSpec(chSettings.getChartFormatSpec().getFormatRuleSpec());
        infoPanelEditor.setInfoPanelSettings(chSettings.getInfoPanelSettings());
    }

    /**
     * Anonymous subclass that hooks this editor's tooltip provider into the dual table once the
     * base preparation has run.
     */
    protected RPTVChartDataEditorPanel createDataEditorPanel() {
        return new RPTVChartDataEditorPanel() {
            private static final long serialVersionUID = 1L;

            protected void prepare() {
                super.prepare();
                dualTable_.setToolTipValueProvider(RPTChartNestedSubViewEditor.this.getToolTipValueProvider());

            }
        };
    }

    protected VChartFormatEditorPanel createFormatEditorPanel() {
        return new VChartFormatEditorPanel();
    }

    protected VChartPropertiesEditPanel createPropertiesEditorPanel() {
        return new VChartPropertiesEditPanel();
    }

    /**
     * Hooks the same tooltip provider into the sort table after the base preparation.
     */
    protected RPTVChartSortingOrderEditorPanel createSortingOrderEditorPanel() {
        return new RPTVChartSortingOrderEditorPanel() {
            private static final long serialVersionUID = 1L;

            protected void prepare() {
                super.prepare();
                sortTablePanel_.setToolTipValueProvider(RPTChartNestedSubViewEditor.this.getToolTipValueProvider());

            }
        };
    }

    /**
     * Registers the five pages in this order. The filter page uses literal ids instead of
     * constants.
     */
    protected void registerPages() {
        registerPage(dataPanel, DATA_PAGE_ID, DATA_PAGE_FULL_ID);
        registerPage(sortingOrderPanel, SORTING_PAGE_ID, SORTING_PAGE_FULL_ID);
        registerPage(getFilterEditorPanel(), "Filter", "Filter");
        registerPage(formatPanel, DATA_FORMAT_PAGE_ID, DATA_FORMAT_PAGE_FULL_ID);
        registerPage(propertiesPanel, PROPERTIES_PAGE_ID, PROPERTIES_PAGE_FULL_ID);
    }

    protected void registerLastPages() {
        this.infoPanelEditor = createInfoPanelEditor(getParentEditor());
    }

    /**
     * Subclasses override this method to supply a different info-panel editor.
     */
    protected RPTInfoPanelEditor createInfoPanelEditor(RPTAbstractMultiplePageEditor pe) {
        return new RPTInfoPanelEditor(pe);
    }

    /**
     * Creates the four panels, then wires two listeners. The field-list listener recomputes series
     * names from the numeric coordinates and refreshes time sorting, but only while
     * shouldUpdateEditor is true. The chart-type listener always refreshes time sorting.
     */
    protected void prepare() {
        super.prepare();
        propertiesPanel = createPropertiesEditorPanel();
        sortingOrderPanel = createSortingOrderEditorPanel();
        dataPanel = createDataEditorPanel();
        formatPanel = createFormatEditorPanel();
        getDataEditorPanel().addFieldListListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (getShouldUpdateEditor()) {
                    IRPTChartDataInfo numericDataInfo = RPTChartDataInfo.createNumericChartDataInfoSubset(
                            getDataEditorPanel().getChartDataInfo(), getFieldsMetaData());
                    Object[] names = new Object[numericDataInfo.getCoordinateCount()];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = numericDataInfo.getCoordinateFieldNameAt(i);
                    }
                    propertiesPanel.setFieldsMetaData(getFieldsMetaData(), names);
                    updateTimeFieldSorting();
                }
            }
        });
        propertiesPanel.addCharTypeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                updateTimeFieldSorting();
            }
        });
    }

    protected RPTVChartDataEditorPanel getDataEditorPanel() {
        return dataPanel;
    }

    /**
     * The superclass path wins when it is non-null. Otherwise an "infoPanel" parameter selects the
     * info panel's default path, a "tabPanel" parameter gives an empty path, and anything else
     * opens the Data page.
     */
    protected Object[] getActivationPath(IRPTEditorActivationParameters params) {
        Object[] paths = super.getActivationPath(params);
        if (paths != null) return paths;
        if (params.getParameterValue("infoPanel") != null)
            return RPTInfoPanelEditor.DEFAULT_ACTIVATION_PATH;
        if (params.getParameterValue("tabPanel") != null)
            return new String[0];
        return new String[]{DATA_PAGE_ID};
    }

    protected boolean getShouldUpdateEditor() {
        return shouldUpdateEditor;
    }

    protected void setShouldUpdateEditor(boolean shouldUpdateEditor) {
        this.shouldUpdateEditor = shouldUpdateEditor;
    }

    /**
     * The flag is cleared first, so initializing the data panel does not trigger the field-list
     * listener, and it is set again at the end. If a step throws, the flag stays false. The info
     * panel receives the available field ids minus the extra ids, converted to strings.
     */
    protected void initialize(IRPTSubViewEditor.IEditorInitializationParameters initParams) {
        setShouldUpdateEditor(false);
        dataPanel.initialize(getFieldsMetaData());
        initSortingOrderPanel(initParams);
        initFilterEditorPanel(initParams);
        initFormatEditorPanel(initParams);
        infoPanelEditor.initialize(UtilityFunctions.toStringArray(
                UtilityFunctions.excludeFromArray(getAvailableFieldIds(), initParams.getExtraFieldIds())),
                getMetaDataId().toString());
        setShouldUpdateEditor(true);
    }

    protected void uninitialize() {
    }

    /**
     * When a format panel exists, rebuilds its point metadata from the current field metadata.
     * initParams is not read.
     */
    protected void initFormatEditorPanel(IRPTSubViewEditor.IEditorInitializationParameters initParams) {
        if (formatPanel != null)
            formatPanel.setChartPointMetaData(new ChartPointMetaData("", getFieldsMetaData()));
    }

    /**
     * Resets sorting to all field ids with no saved condition.
     */
    protected void initSortingOrderPanel(IRPTSubViewEditor.IEditorInitializationParameters initParams) {
        if (sortingOrderPanel != null)
            sortingOrderPanel.initialize(getFieldsMetaData().getAllFieldIds(), null);
    }

    /**
     * Each apply button reads one flag from the current panel's parameters and writes it into
     * every IRPTSynchronousViewSettings returned by getAllSettings. Each target's parameters are
     * rebuilt from its own, so its other zoom flag is kept. Settings of any other type are
     * skipped.
     */
    protected void addSynchronizationListeners() {
        super.addSynchronizationListeners();
        final RPTVChartSynchronizationParametersEditorPanel syncPanel =
                (RPTVChartSynchronizationParametersEditorPanel) getSynchronizationPanel();
        syncPanel.getApplyHZoomToAllButton().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                RPTChartSynchronizationParameters params =
                        (RPTChartSynchronizationParameters) syncPanel.getSynchronizationParameters();
                boolean horizZoomSynch = params.isHorizontalZoomCoordinated();
                for (IRPTSubViewSettings settings : getAllSettings()) {
                    if (settings instanceof IRPTSynchronousViewSettings) {
                        IRPTSynchronousViewSettings syncviewSettings = (IRPTSynchronousViewSettings) settings;
                        params = new RPTChartSynchronizationParameters(syncviewSettings.getSynchronizationParameters());
                        params.setHorizontalZoomCoordinated(horizZoomSynch);
                        syncviewSettings.setSynchronizationParameters(params);
                    }
                }
            }
        });
        syncPanel.getApplyVZoomToAllButton().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                RPTChartSynchronizationParameters params =
                        (RPTChartSynchronizationParameters) syncPanel.getSynchronizationParameters();
                boolean vertZoomSynch = params.isVerticalZoomCoordinated();
                for (IRPTSubViewSettings settings : getAllSettings()) {
                    if (settings instanceof IRPTSynchronousViewSettings) {
                        IRPTSynchronousViewSettings syncviewSettings = (IRPTSynchronousViewSettings) settings;
                        params = new RPTChartSynchronizationParameters(syncviewSettings.getSynchronizationParameters());
                        params.setVerticalZoomCoordinated(vertZoomSynch);
                        syncviewSettings.setSynchronizationParameters(params);
                    }
                }
            }
        });

    }

    /**
     * Copying first means the properties object received in setSubViewSettings is not changed in
     * place by storeChartProperties.
     */
    private void saveChartProperties() {
        // work on a copy of the chart properties
        chartProperties = new ChartProperties(chartProperties);
        propertiesPanel.storeChartProperties(chartProperties);
    }

    /**
     * Acts only for the TIME chart type. With no coordinates it passes null. Otherwise it passes
     * the first coordinate field, so coordinates [date, sales] give date.
     */
    private void updateTimeFieldSorting() {
        // if time chart mode is selected then add sorting for the first coordinate of chart
        if (propertiesPanel.getChartType() == ChartType.TIME) {
            IRPTChartDataInfo chInfo = dataPanel.getChartDataInfo();
            if (chInfo.getCoordinateCount() == 0)
                sortingOrderPanel.addTimeFieldSorting(null);
            else {
                Object fieldId = chInfo.getCoordinateFieldNameAt(0);
                sortingOrderPanel.addTimeFieldSorting(fieldId);
            }
        }
    }
}
