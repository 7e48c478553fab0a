/*
 * Tabbed Swing editor that loads a RPTChartViewSpec into an editable wrapper, shows its parts on
 * separate pages and writes them back on request. setViewSpec must run first, because it creates
 * the wrapper that every later call reads. It fills the pages through initPages, and getViewSpec
 * copies the pages back through storePagesData. The chosen chart metadata identifier drives the
 * field lists on the sorting, properties and format pages. Changing it through the metadata
 * selector or updateForReport replaces the chart element spec and refills all the pages.
 */
package com.zalrizo.report.chart.edit.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTElementCreatorRegistry;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.chart.IRPTChartMetaData;
import com.zalrizo.report.chart.IRPTCoordinateCalculatorParameters;
import com.zalrizo.report.chart.RPTCalculatorParameters;
import com.zalrizo.report.chart.RPTChartElementSpec;
import com.zalrizo.report.chart.view.RPTChartViewSpec;
import com.zalrizo.report.external.RPTExternalAdapterCreator;
import com.zalrizo.report.external.RPTExternalAdapterSpec;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.framework.RPTVReportReferenceSelectorPanel;
import com.zalrizo.report.view.util.RPTVViewNameEditingPanel;
import com.zalrizo.report.view.util.chart.edit.RPTVChartSortingOrderEditorPanel;
import com.zalrizo.report.view.util.edit.RPTMetadataSelector;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.FieldToolTipValueProvider;
import com.zalrizo.view.chart.edit.VChartPropertiesEditPanel;
import com.zalrizo.view.chart.format.VChartFormatEditorPanel;
import com.zalrizo.view.chart.format.metadata.ChartPointMetaData;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

/**
 * This panel is used to edit RPTChartViewSpec object. 
 */
public class RPTVChartViewSpecEditorPanel  extends JPanel {
    
    private static final long serialVersionUID = 1L;

    public static final String CHART_DATA_PAGE_NAME = "Data";

    public static final String CHART_FORMAT_PAGE_NAME = "Format";

    public static final String CHART_PROPERTIES_PAGE_NAME = "Chart Properties";

    public static final String CHART_SORTING_PAGE_NAME = "Chart Sorting";
    
    public static final String SOURCES_PAGE_NAME = "Source Reports";
    
    protected JTabbedPane tabbedPane_;
    
    protected VChartFormatEditorPanel chartFormatEditPanel_;
    
    protected VChartPropertiesEditPanel chartPropertiesEditPanel_;
        
    protected RPTVChartSpecEditorPanel chartSpecEditorPanel_;
    
    protected RPTVChartSortingOrderEditorPanel chartSortingOrderEditorPanel_;
    
    protected RPTVViewNameEditingPanel viewNameEditorPanel_;
    
    protected RPTVReportReferenceSelectorPanel referencesPanel_;
    
    protected RPTMetadataSelector metaDataSelector_;
    
    /**
     * Stays null until setViewSpec runs; setMetaDataIdentifier checks for this, while most other
     * methods assume it is set.
     */
    private RPTChartViewSpecEditable viewSpecEditable;

    public RPTVChartViewSpecEditorPanel() {
        super();
        prepare();
    }
    
    protected void prepare() {
        // Child panels are built through overridable factory methods, so a subclass can swap any
        // page before the tabs are assembled.
        referencesPanel_ = createReferencesPanel();
        chartFormatEditPanel_ = createChartFormatEditorPanel();
        chartSpecEditorPanel_ = createChartSpecEditorPanel();
        chartPropertiesEditPanel_ = createChartPropertiesEditorPanel();
        chartSortingOrderEditorPanel_ = createChartSortingOrderEditorPanel();
        viewNameEditorPanel_ = createViewNameEditorPanel();
        
        tabbedPane_ = new JTabbedPane();
        // The order of these tabs fixes their indices, and setViewSpec relies on Data being at
        // index 1.
        tabbedPane_.addTab(SOURCES_PAGE_NAME, referencesPanel_);
        tabbedPane_.addTab(CHART_DATA_PAGE_NAME, chartSpecEditorPanel_);
        tabbedPane_.addTab(CHART_SORTING_PAGE_NAME, chartSortingOrderEditorPanel_);
        tabbedPane_.addTab(CHART_FORMAT_PAGE_NAME, chartFormatEditPanel_);
        tabbedPane_.addTab(CHART_PROPERTIES_PAGE_NAME, chartPropertiesEditPanel_);
        
        setLayout(new BorderLayout(5, 5));
        add(viewNameEditorPanel_, BorderLayout.NORTH);
        add(tabbedPane_, BorderLayout.CENTER);

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }
    
    /**
     * Creates the panel for managing reports references. The default implementation
     * creates default panel, which can be customized by clients.
     * @return the panel for managing reports references.
     */
    protected RPTVReportReferenceSelectorPanel createReferencesPanel() {
        RPTVReportReferenceSelectorPanel panel = new RPTVReportReferenceSelectorPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        return panel;
    }
    
    /**
     * Creates chart format editor panel.
     * @return chart format editor panel.
     */
    protected VChartFormatEditorPanel createChartFormatEditorPanel() {
        VChartFormatEditorPanel panel = new VChartFormatEditorPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        return panel;
    }
    
    /**
     * Creates data source editor panel.
     * @return data source editor panel.
     */
    protected RPTVChartSpecEditorPanel createChartSpecEditorPanel() {
        // This call creates the shared metadata selector as a side effect, so metaDataSelector_ is
        // already set when setMetaDataIdentifier uses the field directly.
        return new VChartSpecEditorPanel(getMetadataSelector());
    }
    
    /**
     * Getter for metadata selector.
     * @return the metaDataSelector_ metadata selector.
     */
    protected RPTMetadataSelector getMetadataSelector() {
        // The selector is created lazily and only once, so every caller shares the same instance.
        if (metaDataSelector_ == null) {
            metaDataSelector_ = createMetadataSelector();
        }
        return metaDataSelector_;
    }    

    /**
     * Creates metadata selector.
     * @return the metadata selector
     */
    protected RPTMetadataSelector createMetadataSelector() {
        return new RPTMetadataSelector() {
            public void metaDataIdentifierChanged(Object metaDataIdentifier) {
                // A change made in the selector's UI feeds back into this panel and resets the
                // chart element spec to the new identifier.
                RPTVChartViewSpecEditorPanel.this.setMetaDataIdentifier(metaDataIdentifier);
            }
        };
    }  
    
    /**
     * Creates chart properties editor panel.
     * @return chart properties editor panel.
     */
    protected VChartPropertiesEditPanel createChartPropertiesEditorPanel() {
        VChartPropertiesEditPanel panel = new VChartPropertiesEditPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        return panel;
    }
    
    /**
     * Creates chart sorting editor panel.
     * @return chart sorting editor panel.
     */
    protected RPTVChartSortingOrderEditorPanel createChartSortingOrderEditorPanel() {
        RPTVChartSortingOrderEditorPanel panel = new RPTVChartSortingOrderEditorPanel() {
            private static final long serialVersionUID = 1L;

            protected void prepare() {
                super.prepare();
                // The tooltip provider looks up the chart fields metadata every time it is asked,
                // so tooltips follow a later change of metadata without rebuilding the panel.
                sortTablePanel_.setToolTipValueProvider(new FieldToolTipValueProvider () {
                    public IFieldsMetaData getFieldsMetaData() {
                        return getChartFieldsMetaData();
                    }
                });
            }
        };
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        return panel;
    }
    
    /**
     * Creates view name editor panel.
     * @return view name editor panel.
     */
    protected RPTVViewNameEditingPanel createViewNameEditorPanel() {
        return new RPTVViewNameEditingPanel();
    }
    
    /**
     * Sets the specification object to be edited.
     * @param spec chart specification to be edited.
     */
    protected void setViewSpec(RPTChartViewSpec spec) {
        // A null spec gives an empty editable wrapper, so the panel can also start a new chart
        // view.
        viewSpecEditable = spec != null ? new RPTChartViewSpecEditable(spec) : new RPTChartViewSpecEditable();
        
        viewNameEditorPanel_.setViewName(viewSpecEditable.getViewName());
        
        // The references panel receives both the available and the unavailable source references
        // kept in the spec.
        referencesPanel_.setReportReferences(viewSpecEditable.getSourceReportReferences(), viewSpecEditable.getUnavailableSourceReportReferences());
        
        initPages();
        
        // Pages are filled before the selection changes, so the Data tab shows current values when
        // it appears.
        tabbedPane_.setSelectedIndex(1);
    }
    
    /**
     * Initialises child panels by data from specification object.
     */
    protected void initPages() {
        // Loads all pages from the wrapper. The field lists for properties, sorting and format all
        // come from one metadata lookup based on the current chart element spec.
        chartSpecEditorPanel_.setElementSpec(viewSpecEditable.getChartElementSpec());
        chartFormatEditPanel_.setSpec(viewSpecEditable.getFormatRuleSpec());
        
        IFieldsMetaData metaData = getChartFieldsMetaData();
        // The properties page gets every field together with the numeric subset taken from the
        // same metadata.
        chartPropertiesEditPanel_.setFieldsMetaData(metaData, UtilityFunctions.getNumericFieldIds(metaData));
        chartPropertiesEditPanel_.restoreChartProperties(viewSpecEditable.getChartProperties());
        
        chartSortingOrderEditorPanel_.initialize(metaData.getAllFieldIds(), viewSpecEditable.getSortingCondition());
        
        chartFormatEditPanel_.setChartPointMetaData(new ChartPointMetaData("", getChartFieldsMetaData()));
    }
    
    /**
     * Saves data from child panels in specification object.
     */
    protected void storePagesData() {
        // The cast assumes the data page always returns a RPTChartElementSpec.
        viewSpecEditable.setChartElementSpec((RPTChartElementSpec)chartSpecEditorPanel_.getElementSpec());
        viewSpecEditable.setFormatRuleSpec(chartFormatEditPanel_.getSpec());
        
        // Chart properties are written into the wrapper's existing properties object, unlike the
        // other pages, whose values are set as replacements.
        chartPropertiesEditPanel_.storeChartProperties(viewSpecEditable.getChartProperties());
        
        viewSpecEditable.setSortingCondition(chartSortingOrderEditorPanel_.getFieldSortingCondition());
        
        // The source references are read back from the references panel, which updateForReport may
        // have replaced since the spec was loaded.
        viewSpecEditable.setSourceReportReferences(referencesPanel_.getReportReferences());
        viewSpecEditable.setUnavailableSourceReportReferences(referencesPanel_.getUnavailableReportReferences());
    }
    
    /**
     * Returns chart fields metadata.
     * @return chart fields metadata.
     */
    private IFieldsMetaData getChartFieldsMetaData() {
        // The metadata named by the current chart element spec is used when there is one. With no
        // element spec, the registry's default chart metadata is used.
        return (viewSpecEditable.getChartElementSpec() != null ? 
                (IRPTChartMetaData)MetaDataRegistry.getInstance().getMetaData(viewSpecEditable.getChartElementSpec().getChartMetaDataIdentifier()) :
                (IRPTChartMetaData)MetaDataRegistry.getInstance().getDefaultMetaData(IRPTChartMetaData.class)).
                getFieldsMetaData();
    }
    
    private String getExternalAdapterMetaDataIdentifier(RPTExternalAdapterSpec spec) {
        String type = spec.getType();
        
        // The creator registered for the spec's class supplies the adapter type creator, whose
        // fields metadata identifies the adapter's data.
        RPTExternalAdapterCreator factory = (RPTExternalAdapterCreator)RPTElementCreatorRegistry.getInstance().getElementFactory(spec.getClass());
        
        IFieldsMetaData fieldsMetaData = factory.getAdapterTypeCreator(type).getFieldsMetaData();
        
        // The name of the fields metadata serves as the identifier, or null when the adapter type
        // has none.
        return fieldsMetaData != null ? fieldsMetaData.getName() : null;
    }

    /**
     * Updates child panels according reports references and other data, obtained
     * from reports list pane.
     * @param spec spec for report.
     * @param references references of source reports.
     */
    public void updateForReport(IRPTReportSpec spec, IRPTReportReference[] references) {
        // The view name is overwritten with the report name on every update.
        viewNameEditorPanel_.setViewName(spec.getReportName());
        
        if (spec instanceof RPTChainReportSpec) {
            RPTTableElementSpec tableSpec = (
                ((RPTChainReportSpec)spec).findLastElementSpecOfClass(RPTTableElementSpec.class)
            );
            
            // The chart is reset only when the last table element's identifier differs from the
            // chart's. For example, a chart on "A" fed by a table on "B" is reset to "B" and its
            // column settings are lost, while a match keeps them.
            if (tableSpec != null && (viewSpecEditable.getChartElementSpec() == null || 
                !viewSpecEditable.getChartElementSpec().getChartMetaDataIdentifier().equals(tableSpec.getTableMetaDataIdentifier()))) {
                setMetaDataIdentifier(tableSpec.getTableMetaDataIdentifier());
            }
        } else if (spec instanceof RPTExternalAdapterSpec) {            
            String adapterMetaDataId = getExternalAdapterMetaDataIdentifier((RPTExternalAdapterSpec)spec);
            // A null adapter identifier never equals the chart's identifier, so it always triggers
            // a reset, which then falls back to the default metadata.
            if (viewSpecEditable.getChartElementSpec() == null || 
                !viewSpecEditable.getChartElementSpec().getChartMetaDataIdentifier().equals(adapterMetaDataId)) {
                setMetaDataIdentifier(adapterMetaDataId);
            }
        }

        // The references are replaced with those passed in, and the list of unavailable references
        // is given as null.
        referencesPanel_.setReportReferences(references, null);
    }

    /**
     * Sets current metadata identifier.
     * @param metaDataId metadata identifier to be set.
     */    
    protected void setMetaDataIdentifier(Object metaDataId) {
        // Calls made before setViewSpec, such as a selector event during construction, are
        // ignored.
        if (viewSpecEditable == null) {
            return;
        }
        // The selector is reinitialised with the requested identifier before the fallback below,
        // so it may show an identifier that the spec does not end up using.
        metaDataSelector_.reinit(metaDataId);
        // A null or unregistered identifier is replaced by the default chart metadata's
        // identifier.
        if (metaDataId == null ||  MetaDataRegistry.getInstance().getMetaData(metaDataId) == null) {
            metaDataId = ((IRPTChartMetaData)MetaDataRegistry.getInstance().
                getDefaultMetaData(IRPTChartMetaData.class)).getIdentifier();
        }
        
        // Discards all settings of column fields.
        viewSpecEditable.setChartElementSpec(new RPTChartElementSpec(
            new Object[0], new IRPTCoordinateCalculatorParameters[0], "TemplateLabelCalculator", new RPTCalculatorParameters(), metaDataId
        ));
        
        // Pages are reloaded so their field lists match the new metadata.
        initPages();
    }


    /**
     * Returns the specification object.
     * @return the specification object.
     */
    public IRPTViewSpec getViewSpec() {
        // The name and page contents are pushed into the wrapper before the edited spec is built,
        // so each call reflects the current UI.
        viewSpecEditable.setViewName(viewNameEditorPanel_.getViewName());

        storePagesData();
        
        return viewSpecEditable.getEditedSpec();
    }

    /**
     * Adapted data panel.
     */
    static class VChartSpecEditorPanel extends RPTVChartSpecEditorPanel {
        
        private static final long serialVersionUID = 1L;
        
        private RPTMetadataSelector metaDataSelector;

        public VChartSpecEditorPanel(RPTMetadataSelector metaDataSelector) {
            // The selector is assigned before prepare runs, so the guarded body below executes.
            // Any prepare call made while the field is still null does nothing.
            super();
            
            this.metaDataSelector = metaDataSelector;
            prepare();
        }

        protected void prepare() {
            if (metaDataSelector != null) {
                setLayout(new BorderLayout(5, 5));
                
                
                // The data panel fills the centre, and the metadata selector sits above it.
                add(createDataPanel(), BorderLayout.CENTER);

                JComponent selectorComponent = metaDataSelector.getSelectorComponent();
                if (selectorComponent instanceof JComponent) {
                    selectorComponent.setBorder(new EmptyBorder(5, 5, 0, 0));
                }
                
                add(selectorComponent, BorderLayout.NORTH);

                // Gathers the identifiers of all registered chart metadata, in registry order, as
                // the selector's choices.
                IRPTChartMetaData[] metaDatas = (IRPTChartMetaData[])MetaDataRegistry.
                    getInstance().getAllMetaDatasByClass(IRPTChartMetaData.class);
                Object[] metaDataIdentifiers = new Object[metaDatas.length];
                for (int i = 0; i != metaDataIdentifiers.length; i++) {
                    metaDataIdentifiers[i] = metaDatas[i].getIdentifier();
                }
                metaDataSelector.setMetaDataIdentifiers(metaDataIdentifiers);
            }
        }
    }
}
