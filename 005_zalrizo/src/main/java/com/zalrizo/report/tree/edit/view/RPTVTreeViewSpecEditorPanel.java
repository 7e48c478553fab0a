/*
 * Edits a tree view spec. It binds a tree spec editor, looked up by spec class, to the "Structure"
 * page and adds alerts, tree settings and per-level chart pages. Values move between each page and
 * the panel's per-level table settings as pages are left or entered. setViewSpec loads a view spec
 * into the structure editor, the panel settings and the alerts, and getViewSpec builds a new
 * RPTTreeViewSpec from them. oldTreeSpec_ caches the last tree spec seen, so
 * updateVisibleColumnOrder can append fields added since then to each level's column order. When
 * the first source report reference is edited, updateForReport merges the new report's last tree
 * spec into the current one, keeping the current field order.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.edit.view.IRPTElementSpecEditor;
import com.zalrizo.report.edit.view.RPTElementSpecEditorRegistry;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTClientTreeElementSpec;
import com.zalrizo.report.tree.RPTLevelSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.view.RPTTreeSummaryMetaDataTable;
import com.zalrizo.report.tree.view.RPTTreeViewSpec;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.framework.RPTVReportReferenceSelectorPanel;
import com.zalrizo.report.view.framework.RPTVTableStyleReferencesPanel;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.alert.RPTVAlertsEditorPanel;
import com.zalrizo.report.view.util.basetree.edit.RPTTreeAlertEditorHandler;
import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.report.view.util.chart.RPTChartDataInfo;
import com.zalrizo.report.view.util.chart.edit.RPTVChartDataEditorPanel;
import com.zalrizo.report.view.util.chart.edit.RPTVChartSortingOrderEditorPanel;
import com.zalrizo.report.view.util.tree.IRPTLevelTableSettings;
import com.zalrizo.report.view.util.tree.IRPTTreePanelSettings;
import com.zalrizo.report.view.util.tree.RPTLevelTableSettings;
import com.zalrizo.report.view.util.tree.edit.RPTVBaseTreeViewSpecEditorPanel;
import com.zalrizo.util.ArrayMap;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.chart.ChartProperties;
import com.zalrizo.view.chart.edit.VChartPropertiesEditPanel;
import com.zalrizo.view.chart.format.ChartFormatSpec;
import com.zalrizo.view.chart.format.VChartFormatEditorPanel;
import com.zalrizo.view.chart.format.metadata.ChartPointMetaData;
import com.zalrizo.view.chart.format.metadata.IChartPointMetaData;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.treetabbedpane.IPage;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

/**
 * The main container for the tree editor 
 */
public class RPTVTreeViewSpecEditorPanel extends RPTVBaseTreeViewSpecEditorPanel {
	/** The key to register "Structure" page in the tree */
	public static final String TREE_STRUCTURE_PAGE_ID = "Structure";
	/** The key to register "Data" page parent in the tree */
	public static final String CHART_PAGES_PARENT_ID = "Chart";
	/** The key to register "Data" page in the tree */
	public static final String CHART_DATA_PAGE_ID = "Data";
	/** The key to register "Sorting Order" page in the tree */
	public static final String CHART_SORTING_ORDER_PAGE_ID = "Sorting Order";
	/** The key to register "Data Format" page in the tree */
	public static final String CHART_DATA_FORMAT_PAGE_ID = "Data Format";
	/** The key to register "Properties" page in the tree */
	public static final String CHART_PROPERTIES_PAGE_ID = "Properties";
	/** The key to register "Alerts" page in the tree */
	public static final String ALERTS_PAGE_ID = "Alerts";
	/** The tree spec editor instance being used */
	protected IRPTElementSpecEditor treeSpecEditor_;
	/** The UI component, used for tree spec editing */
	protected Component treeSpecEditorComponent_;
	/** Chart data editor page */
	protected RPTVChartDataEditorPanel chartDataEditor_;
	/** Chart sorting order editor page */
	protected RPTVChartSortingOrderEditorPanel chartSortingOrderEditor_;
	/** Chart data format editor page */
	protected VChartFormatEditorPanel chartDataFormatEditor_;
	/** Chart properties editor page */
	protected VChartPropertiesEditPanel chartPropertiesEditor_;
	/** Alerts editor page */
	protected RPTVAlertsEditorPanel alertsEditorPanel_;
	/** The handler of the alerts editor page */
	protected RPTTreeAlertEditorHandler alertEditorHandler_;
	/** Cached tree spec. It is used in updating the order of visible fields */
	private RPTTreeElementSpec oldTreeSpec_;

	/**
	 * Listens to the "spec" property of the bound structure editor component; it is kept in a
	 * field so the same instance can be removed when another editor is bound.
	 */
	private SpecChangeListener specChangeListener_;

	@Override
	protected void prepare() {
		// These fields are set before super.prepare() runs; addTreeSettingsEditorPages and
		// bindTreeSpecEditor read the alerts panel and the listener.
		specChangeListener_ = new SpecChangeListener();
		alertsEditorPanel_ = createAlertsEditorPanel();
		alertEditorHandler_ = new RPTTreeAlertEditorHandler(true);
		alertsEditorPanel_.setAlertEditorHandler(alertEditorHandler_);
		super.prepare();
	}
	/** 
	 * Can be redefined in subclasses to use a more special alert editor panel here
	 * @return new RPTVAlertsEditorPanel(true) instance by default
	 */
	protected RPTVAlertsEditorPanel createAlertsEditorPanel(){
        return new RPTVAlertsEditorPanel(true);
	}

	/** 
	 * Creates a special editor of the source report reference
	 * @return instance of ReferencesPanel, special subclass
	 */
	@Override
    protected RPTVReportReferenceSelectorPanel createReferencesPanel() {
        ReferencesPanel referencesPanel = new ReferencesPanel();
        // The query editor gets the view spec class from getViewSpecClass, so a subclass that
        // overrides it also changes which view specs the reference selector works with.
        referencesPanel.getQueryEditor().setViewSpecClass(getViewSpecClass());
		return referencesPanel;
	}
	/** 
	 * Calls super implementation, then inits the part that is responsible for the 
	 * chart editor pages creation and initialization
	 */
	protected void createEditorComponents() {
		super.createEditorComponents();
        
        // The chart editors are built only after the base components exist.
        createChartEditorComponents();
	}

	/**
	 * Each factory can be overridden. The four resulting instances are shared by every level,
	 * because addEditorPagesOnLevel registers the same objects under each level, so
	 * storeLevelSettings and restoreLevelSettings must move their values in and out on each page
	 * switch.
	 */
	protected void createChartEditorComponents(){
		chartDataEditor_ = createChartDataEditor();
        chartSortingOrderEditor_ = createChartSortingOrderEditor();
        chartDataFormatEditor_ = createChartFormatEditor();
        chartPropertiesEditor_ = createChartPropertiesEditor();
	}
	/** 
	 * Can be overriden in subclass to tune an editor panel here
	 * @return an instance of RPTVChartDataEditorPanel class
	 */
	protected RPTVChartDataEditorPanel createChartDataEditor(){
		return new RPTVChartDataEditorPanel();
	}
	/** 
	 * Can be overriden in subclass to tune an editor panel here
	 * @return an instance of RPTVChartSortingOrderEditorPanel class
	 */
	protected RPTVChartSortingOrderEditorPanel createChartSortingOrderEditor(){
		return new RPTVChartSortingOrderEditorPanel();
	}
	/** 
	 * Can be overriden in subclass to tune an editor panel here
	 * @return an instance of VChartFormatEditorPanel class
	 */
	protected VChartFormatEditorPanel createChartFormatEditor(){
		return new VChartFormatEditorPanel();
	}
	/** 
	 * Can be overriden in subclass to tune an editor panel here
	 * @return an instance of VChartPropertiesEditPanel class
	 */
	protected VChartPropertiesEditPanel createChartPropertiesEditor(){
		return new VChartPropertiesEditPanel();
	}
	/**
	 * Registers the alerts page and the tree settings pages
	 */
	protected void addTreeSettingsEditorPages() {
		// An empty path places the alerts page at the top level of the page tree, outside "Tree
		// Settings".
		setPage(new Object[]{}, ALERTS_PAGE_ID, alertsEditorPanel_);
		setPage(new Object[] {"Tree Settings"}, "General", buildTreeGeneralEditorComponent());
		// With a null spec, the editor for RPTClientTreeElementSpec is bound. On the first call
		// treeSpecEditor_ is still null, so a non-null editor from the registry always differs
		// from it and the Structure page is registered between "General" and "Sorting Order".
		bindTreeSpecEditor(null);
		setPage(new Object[] {"Tree Settings"}, "Sorting Order", treeSortingEditor_);
	}
	
	/**
	 * @param levelId the level identifier
	 * Adds chart settings pages to the level's pages
	 */
	protected void addEditorPagesOnLevel(Object levelId){
		super.addEditorPagesOnLevel(levelId);
		// For a level "Region" the chart pages sit under {"Level Settings", "Region", "Chart"},
		// for example "Chart" > "Data".
		Object[] pagePath = new Object[]{"Level Settings", levelId, CHART_PAGES_PARENT_ID};
		setPage(pagePath, CHART_DATA_PAGE_ID, chartDataEditor_);
        setPage(pagePath, CHART_SORTING_ORDER_PAGE_ID, chartSortingOrderEditor_);
        setPage(pagePath, CHART_DATA_FORMAT_PAGE_ID, chartDataFormatEditor_);
        setPage(pagePath, CHART_PROPERTIES_PAGE_ID, chartPropertiesEditor_);
	}
	
	/**
	 * For each level, rebuilds the stored column order from the current tree spec. Ids no longer
	 * on the level are dropped and fields added since oldTreeSpec_ are appended. Example: the
	 * level's fields go from [a,b,c] to [a,b,c,d] and the stored order is [c,a,x]; x is dropped, d
	 * counts as added, and the new order holds c, a and d.
	 */
	protected void updateVisibleColumnOrder() {
		String[] levelIds = getTreeSpecLevelIds();
		String[][] fieldIds = getTreeSpecFieldIds();
		// levelIds comes from the grouper ids and fieldIds from level positions, so this loop
		// relies on both listing the levels in the same number and order.
		for (int i = 0; i < levelIds.length; i++) {
			IRPTLevelTableSettings levelSettings = panelSettings_.getLevelTableSettings(levelIds[i]);		
			RPTLevelTableSettings editableLevelSettings = new RPTLevelTableSettings(levelSettings);
			// A level without stored settings starts from an empty column order.
			Object[] visibleFields = (levelSettings != null) ? levelSettings.getColumnOrder() : new Object[0];
			Object[] columnOrder;
			if(oldTreeSpec_ != null){
				Object[] oldFields = oldTreeSpec_.getFieldIdentifiers(levelIds[i]);
				// A level missing from the cached spec has no old fields, so all of its current
				// fields count as added.
				if(oldFields == null){
					oldFields = new Object[0];
				}
				Object[] addedFields = UtilityFunctions.excludeFromArray(fieldIds[i], oldFields);
				visibleFields = UtilityFunctions.findIntersectionOfArrays(visibleFields, fieldIds[i]);
				columnOrder = UtilityFunctions.uniteArrays(visibleFields, addedFields);
			}
			else{
				// With no cached spec, for instance right after setViewSpec, the stored order is
				// kept as is and nothing is appended.
				columnOrder = visibleFields; 
			}
			editableLevelSettings.setColumnOrder(UtilityFunctions.toStringArray(columnOrder));
			editableLevelSettings.setFieldIdentifiers(fieldIds[i]);
			panelSettings_.storeLevelTableSettings(levelIds[i], editableLevelSettings);
		}
		// The cache moves forward, so the next call only appends fields added after this point.
		oldTreeSpec_ = getTreeSpec();
	}
	
	/**
	 * On entering the Structure page, the current spec is cached as the base for later
	 * column-order updates. On leaving it, the alerts handler receives the spec as edited there.
	 */
	protected void pageChanged(IPage deactivatedPage, IPage activatedPage) {
		if (activatedPage != null && activatedPage.getPageComponent() == treeSpecEditorComponent_) {
			oldTreeSpec_ = getTreeSpec();
		}
		if (deactivatedPage != null && deactivatedPage.getPageComponent() == treeSpecEditorComponent_) {
			alertEditorHandler_.setTreeSpec(getTreeSpec());
		}
	}
	
	/**
	 * Copies the level's settings, writes in the value of the chart editor being left, stores the
	 * copy, and lets the base class handle its own editor components.
	 */
	protected void storeLevelSettings(Object levelId, Component editorComponent, Object parentPageNodeId) {
		RPTLevelTableSettings editableLevelSettings = new RPTLevelTableSettings(panelSettings_.getLevelTableSettings(levelId));
		if (editorComponent == chartDataEditor_) {
			editableLevelSettings.getEditableChartInfo().setChartDataInfo(chartDataEditor_.getChartDataInfo());
		} else if (editorComponent == chartSortingOrderEditor_) {
			editableLevelSettings.getEditableChartInfo().setChartSortingCondition(chartSortingOrderEditor_.getFieldSortingCondition());
		} else if (editorComponent == chartDataFormatEditor_) {
			editableLevelSettings.getEditableChartInfo().setChartFormatSpec(new ChartFormatSpec(chartDataFormatEditor_.getSpec()));
		} else if (editorComponent == chartPropertiesEditor_) {
			// The editor writes into a ChartProperties built from the stored properties, so values
			// it does not set keep their stored ones; a further new instance is what gets stored.
			ChartProperties p = new ChartProperties(editableLevelSettings.getEditableChartInfo().getChartProperties());
			chartPropertiesEditor_.storeChartProperties(p);
			editableLevelSettings.getEditableChartInfo().setChartProperties(new ChartProperties(p));
		}
		panelSettings_.storeLevelTableSettings(levelId, editableLevelSettings);
		super.storeLevelSettings(levelId, editorComponent, parentPageNodeId);
	}
	
	/**
	 * Loads the shared editor that is about to be shown with this level's stored values, or with
	 * defaults when nothing is stored.
	 */
	protected void restoreLevelSettings(Object levelId, Component editorComponent, Object parentPageNodeId) {
		IRPTLevelTableSettings levelSettings = panelSettings_.getLevelTableSettings(levelId);
		if (editorComponent == chartDataEditor_) {
			chartDataEditor_.initialize(getTemplateFieldsMetaData(levelId));
			IRPTChartDataInfo dataInfo = (levelSettings != null && levelSettings.getChartInfo() != null)
			                           ? levelSettings.getChartInfo().getChartDataInfo() : null;
			// With no stored chart data, a default label template is built from the formatter's
			// value-key prefix, the level id and its suffix, e.g. prefix + "Region" + suffix.
			if (dataInfo == null && levelId != null) {
				TextFormatter formatter = TextFormatter.getInstance();
				dataInfo = new RPTChartDataInfo(formatter.getValueKeyPrefix() + levelId.toString() + formatter.getValueKeySuffix());
			}
			chartDataEditor_.setChartDataInfo(dataInfo);
		} else if (editorComponent == chartSortingOrderEditor_) {
			chartSortingOrderEditor_.initialize(getLevelFieldIdsWithGroupId(levelId),
			        levelSettings != null && levelSettings.getChartInfo() != null
			      ? levelSettings.getChartInfo().getChartSortingCondition() : null);
		} else if (editorComponent == chartDataFormatEditor_) {
			chartDataFormatEditor_.setChartPointMetaData(getChartPointMetaData(levelId));
			chartDataFormatEditor_.setSpec(
					levelSettings != null && levelSettings.getChartInfo() != null
                    ? ((levelSettings.getChartInfo().getChartFormatSpec() != null) 
                     ? levelSettings.getChartInfo().getChartFormatSpec().getFormatRuleSpec() : null)
                    : null);
		} else if (editorComponent == chartPropertiesEditor_) {
			// Chart properties only offer fields that are both numeric in the tree metadata and
			// present on this level.
			Object[] numericFieldsOnLevel = UtilityFunctions.findIntersectionOfArrays(
					UtilityFunctions.getNumericFieldIds(getFieldsMetaData()), getFieldIdsOnLevel(levelId));
			chartPropertiesEditor_.setFieldsMetaData(
					RPTVUtilityFunctions.buildFieldsMetaDataSubset(getFieldsMetaData(), numericFieldsOnLevel), numericFieldsOnLevel);
			chartPropertiesEditor_.restoreChartProperties(levelSettings != null && levelSettings.getChartInfo() != null 
			        ? (levelSettings.getChartInfo().getChartProperties() != null)
			          ? levelSettings.getChartInfo().getChartProperties() : new ChartProperties()
			        : new ChartProperties());
		} else if(editorComponent == tableColumnInfoEditor_){
			// The column order is refreshed before the table column page is shown, so fields added
			// in the Structure page appear in it.
			updateVisibleColumnOrder();
		} 
		// The base class runs last, after the chart editors have been filled.
		super.restoreLevelSettings(levelId, editorComponent, parentPageNodeId);
	}
	
	/**
	 * @see RPTTreeViewSpec#getTreeSpec()
	 * @param treeSpec - the RPTTreeElementSpec to be used to instantiate an editor for, may be null 
	 * @return true if a different editor was bound and the structure page was replaced
	 */
	protected boolean bindTreeSpecEditor(RPTTreeElementSpec treeSpec) {
		// Looks up the editor for the spec's class, or for the default client spec class when the
		// spec is null.
		IRPTElementSpecEditor treeSpecEditor = takeTreeSpecEditor(treeSpec != null ? treeSpec.getClass() : null);
		
		// The listener is removed from the old component before it is added to the new one. When
		// getEditorComponent returns the same component again, it stays registered once.
		if (treeSpecEditorComponent_ instanceof RPTVTreeSpecEditorPanel) { 
			((RPTVTreeSpecEditorPanel) treeSpecEditorComponent_).removePropertyChangeListener("spec", specChangeListener_);
		}
		Component treeSpecEditorComponent = treeSpecEditor != null ? treeSpecEditor.getEditorComponent(treeSpec, true) : null;
		if(treeSpecEditorComponent instanceof RPTVTreeSpecEditorPanel){
			((RPTVTreeSpecEditorPanel) treeSpecEditorComponent).addPropertyChangeListener("spec", specChangeListener_);
		}
		// The page and the component field are replaced only when the registry returns a different
		// editor instance; otherwise the current component stays on the Structure page and the
		// method reports false.
		if (treeSpecEditor_ != treeSpecEditor) {
			treeSpecEditor_ = treeSpecEditor;
			treeSpecEditorComponent_ = treeSpecEditorComponent;
			setPage(new Object[] {"Tree Settings"}, TREE_STRUCTURE_PAGE_ID, treeSpecEditorComponent_);
			return true;
		}
		return false;
	}
		
	/**
	 * @param treeSpecClass Class 
	 * @return an IRPTElementSpecEditor
	 * @see IRPTElementSpecEditor
	 * @see RPTElementSpecEditorRegistry
	 */
	protected IRPTElementSpecEditor takeTreeSpecEditor(Class treeSpecClass) {
		// A null class falls back to RPTClientTreeElementSpec, which is also what
		// addTreeSettingsEditorPages binds initially.
		final Class specClass;
		if (treeSpecClass != null) {
			specClass = treeSpecClass;
		} else {
			specClass = RPTClientTreeElementSpec.class;
		}
		return RPTElementSpecEditorRegistry.getInstance().getElementEditor(specClass);
	}
	
	/**
	 * @see RPTTreeViewSpec#getTreeSpec()
	 * @return the tree spec currently held by the tree spec editor
	 */
	protected RPTTreeElementSpec getTreeSpec() {
		// Requires an editor to be bound. addTreeSettingsEditorPages and setViewSpec both bind
		// one.
		return (RPTTreeElementSpec) treeSpecEditor_.getElementSpec();
	}
	
	/**
	 * After the base adjustment, drops chart coordinate fields that are no longer on the level.
	 * Example: coordinates [year, amount, region] on a level with fields [year, amount] give 2 <
	 * 3, so a new data info with [year, amount] and the same label template replaces the old one.
	 * When nothing is dropped, the data info is left untouched.
	 */
	protected void adjustLevelSettings(RPTLevelTableSettings editableSettings, String[] levelFieldIds) {
		super.adjustLevelSettings(editableSettings, levelFieldIds);
		IRPTChartDataInfo chartDataInfo = editableSettings.getChartInfo() != null ? editableSettings.getChartInfo().getChartDataInfo() : null;
		if (chartDataInfo != null) {
			int coordinateColumnCount = chartDataInfo.getCoordinateCount();
			Object[] coordinateColumnNames = new Object[coordinateColumnCount];
			for (int j = 0; j < coordinateColumnCount; j++) {
				coordinateColumnNames[j] = chartDataInfo.getCoordinateFieldNameAt(j);
			}
			Object[] newCoordinateColumnNames = UtilityFunctions.findIntersectionOfArrays(coordinateColumnNames, levelFieldIds);
			if (newCoordinateColumnNames.length < coordinateColumnCount) {
				editableSettings.getEditableChartInfo().setChartDataInfo(
				    new RPTChartDataInfo(newCoordinateColumnNames, chartDataInfo.getLabelTemplate()));
			}
		}
	}
	
	protected IRPTTreePanelSettings getPanelSettings() {
		// The column order is refreshed before the settings are returned, so getViewSpec always
		// saves an up-to-date order.
		updateVisibleColumnOrder();
		return super.getPanelSettings();
	}
	
	protected void setViewSpec(IRPTViewSpec viewSpec) {
		// The cache is cleared so the first column-order update keeps the stored orders instead of
		// diffing against the previous view spec's tree.
		oldTreeSpec_ = null;
		// A view spec of any other type is ignored entirely, including the base class call.
		if ((viewSpec instanceof RPTTreeViewSpec) || (viewSpec == null)) {
			if(viewSpec != null){
                RPTTreeViewSpec treeViewSpec = (RPTTreeViewSpec) viewSpec;
				RPTTreeElementSpec treeSpec = treeViewSpec.getTreeSpec();
				if(treeSpec != null){
					alertsEditorPanel_.setMetaDataId(treeSpec.getTreeMetaDataIdentifier());
					alertEditorHandler_.setTreeSpec(treeSpec);
				}
				// The editor is bound first so the source tree spec below reaches it, and the spec
				// is set on it after that source.
				bindTreeSpecEditor(treeSpec);
                // Only the first source reference supplies the source tree spec. An access failure
                // is logged and the source spec is cleared.
                IRPTReportReference[] refs = viewSpec.getSourceReportReferences();
                if(refs != null && refs.length > 0){
                    try{
                        IRPTReportSpec reportSpec = RPTUtilityFunctions.findReportSpec(refs[0]);
                        if(reportSpec != null){
                            setSourceTreeSpec(getTreeSpec(reportSpec));
                        }
                    }catch(RPTAccessException e){
                        GlobalSystem.getLogFacility().error().write(e);
                        setSourceTreeSpec(null);
                    }
                }
				treeSpecEditor_.setElementSpec(treeSpec);
				setPanelSettings(((RPTTreeViewSpec) viewSpec).getPanelSettings());
				alertsEditorPanel_.setAlertSpecs(treeViewSpec.getAlertSpecs());
			} else {
				// A null view spec empties the structure editor, the panel settings and the
				// alerts.
				treeSpecEditor_.setElementSpec(null);
				setPanelSettings(null);
				alertsEditorPanel_.setAlertSpecs(new RPTAlertSpec[0]);
			}
			super.setViewSpec(viewSpec);
		}
	}
	/**
	 * @param levelId the level identifier
	 * @return a new IChartPointMetaData built from the fields on the given level
	 */
	protected IChartPointMetaData getChartPointMetaData(Object levelId) {
		// The metadata name comes from the full tree metadata, while the fields are restricted to
		// those on the level.
		IFieldsMetaData sourceFieldsMetaData = getFieldsMetaData();
		return new ChartPointMetaData(sourceFieldsMetaData.getName(),
		        RPTVUtilityFunctions.buildFieldsMetaDataSubset(sourceFieldsMetaData, getFieldIdsOnLevel(levelId)));
	}
	/**
	 * @param levelId the level identifier
	 * @return the fields metadata of the given level, including the level field itself when available
	 */
	protected IFieldsMetaData getTemplateFieldsMetaData(Object levelId) {
		// Level fields plus the level's own field. The subset is cloned before the level field is
		// added, so the subset object from buildFieldsMetaDataSubset is not changed. Metadata of
		// another type is returned without the level field.
		IFieldsMetaData sourceFieldsMetaData = getFieldsMetaData();
		IFieldsMetaData fieldsMetaData = RPTVUtilityFunctions.buildFieldsMetaDataSubset(sourceFieldsMetaData, 
				getFieldIdsOnLevel(levelId));
		if (fieldsMetaData instanceof BaseFieldsMetaData) {
			BaseFieldsMetaData result = (BaseFieldsMetaData) ((BaseFieldsMetaData) fieldsMetaData).clone();
			IFieldMetaData levelFieldMetaData = sourceFieldsMetaData.getFieldMetaDataById(levelId);
			if (levelFieldMetaData != null) {
			   result.addFieldMetaData(levelFieldMetaData);
			}
			return result;
		} else {
			return fieldsMetaData;
		}
	}

	protected Object[] getDefaultSelectionPath() {
		return new Object[]{"Tree Settings", TREE_STRUCTURE_PAGE_ID};
	}

	/**
	 * Falls back to the default tree metadata's identifier when the spec has none.
	 */
	protected String getMetaDataIdentifier(){
		return getTreeSpec().getTreeMetaDataIdentifier() != null ? getTreeSpec().getTreeMetaDataIdentifier().toString() : 
			RPTTreeElementSpec.getDefaultTreeMetaData().getIdentifier().toString();
	}
	
	/**
	 * Returns null when no tree metadata is registered under the identifier.
	 */
	protected IFieldsMetaData getFieldsMetaData(){
		Object metaDataId = getMetaDataIdentifier();
		IRPTTreeMetaData treeMetaData = RPTTreeElementSpec.getTreeMetaData(metaDataId);
		return (treeMetaData != null) ? treeMetaData.getFieldsMetaData() : null;
	}
	
	protected String[] getTreeSpecLevelIds(){
		return getTreeSpecLevelIds(getTreeSpec());
	}
	/**
	 * One row per level position, each holding that level's field ids as strings.
	 */
	protected String[][] getTreeSpecFieldIds(){
		RPTTreeElementSpec treeSpec = getTreeSpec();
		String[][] fieldIds = new String[treeSpec.getLevelCount()][];
		for(int i = 0; i < fieldIds.length; i++){
			fieldIds[i] = UtilityFunctions.toStringArray(treeSpec.getFieldIdentifiersAt(i));
		}
		return fieldIds;
	}
	
	protected ISummaryMetaDataTable getDefaultSummaryMetaDataTable(){
		return RPTTreeSummaryMetaDataTable.getInstance();
	}

	/**
	 * A null spec gives no level ids.
	 */
	protected static String[] getTreeSpecLevelIds(RPTTreeElementSpec treeSpec){
		return treeSpec != null ? UtilityFunctions.toStringArray(treeSpec.getGrouperIds()) : new String[0];
	}

	/**
	 * Keeps fieldOrderToUpdate's ids, minus those that left the set, and appends those that joined
	 * it. Example: old [a,b,c], new [b,c,d], order [c,b,a]: a is removed and d added, giving c, b,
	 * then d.
	 */
	private Object[] updateFieldIdsArray(Object[] oldFieldSet, Object[] newFieldSet, Object[] fieldOrderToUpdate){
		Object[] newFieldIds = UtilityFunctions.excludeFromArray(newFieldSet, oldFieldSet);
		Object[] removedFieldIds = UtilityFunctions.excludeFromArray(oldFieldSet, newFieldSet);
		Object[] result = UtilityFunctions.excludeFromArray(fieldOrderToUpdate, removedFieldIds);
		return UtilityFunctions.uniteArrays(result, newFieldIds);
	}
	
	/**
	 * Runs when the first source reference is edited. Only chain reports are handled, and the
	 * source tree spec is set even when it is null.
	 */
	protected void updateForReport(IRPTReportSpec oldSpec, IRPTReportSpec newSpec) {
		if(newSpec instanceof RPTChainReportSpec){
			RPTTreeElementSpec treeSpec = getTreeSpec(newSpec);
			setSourceTreeSpec(treeSpec);
			if(treeSpec == null){
				return;
			}
			RPTTreeElementSpec oldTreeSpec = getTreeSpec();
			Object newMetaDataId = treeSpec.getTreeMetaDataIdentifier();
			Object oldMetaDataId = oldTreeSpec.getTreeMetaDataIdentifier();
			// Compares the metadata ids with null handling. If they differ and the user declines
			// the change, the method returns with only the source spec updated.
			if(newMetaDataId != null ? !newMetaDataId.equals(oldMetaDataId) : oldMetaDataId != null){ 
				if(!RPTVUtilityFunctions.requestChangeMetaDataId(this)){
					return;
				}
			}
			ArrayMap oldLevelsMap = getTreeLevelsMap(oldTreeSpec);
			// Chooses which levels of the new report to keep, using the previous report's levels
			// and the levels now in the editor.
			ArrayMap levelsMap = getActualLevelsMap(getTreeLevelsMap(getTreeSpec(oldSpec)), 
					getTreeLevelsMap(treeSpec), oldLevelsMap);
			// The new report's tree spec object itself is emptied and refilled in the chosen
			// order, then handed to the editor.
			while(treeSpec.getLevelCount() > 0){
				treeSpec.removeLevelAt(0);
			}
			Object[] levelIds = levelsMap.keyArray();			
			for(int i = 0; i < levelIds.length; i++){
				RPTLevelSpec levelSpec = (RPTLevelSpec) levelsMap.get(levelIds[i]);
				// For a level already in the editor, the grouping, filter and sharing come from
				// the report, while the editor's field order is kept: fields the report no longer
				// has are dropped and its new ones are appended.
				if(oldLevelsMap.containsKey(levelIds[i])){	//Old TreeSpec does contain this level
					RPTLevelSpec oldLevelSpec = (RPTLevelSpec) oldLevelsMap.get(levelIds[i]);
					Object[] fieldIds = updateFieldIdsArray(oldLevelSpec.getFieldIdentifiers(), 
							levelSpec.getFieldIdentifiers(), oldLevelSpec.getFieldIdentifiers());
					treeSpec.addLevel(new RPTLevelSpec(levelSpec.getGroupingConditionIdentifier(), 
							levelSpec.getGroupFilterIdentifier(), fieldIds, levelSpec.isShareFieldValues()));
				}else{
					treeSpec.addLevel(levelSpec);
				}
			}
			treeSpecEditor_.setElementSpec(treeSpec);
			alertsEditorPanel_.setMetaDataId(newMetaDataId);
			// The level pages and the column orders are updated for the rebuilt spec.
			levelOrderUpdated();
			updateVisibleColumnOrder();
		}
		
	}
	
	/**
	 * When the report's level ids are unchanged, in the same order, levels the user removed in the
	 * editor stay removed. Example: report [A,B,C] before and after with editor [A,C] gives [A,C].
	 * If the report changes to [A,B,D], all three are kept. The new map is changed in place and
	 * returned.
	 */
	private ArrayMap getActualLevelsMap(ArrayMap oldServerLevelsMap, ArrayMap newServerLevelsMap, ArrayMap treeLevelsMap){
		if(Arrays.equals(oldServerLevelsMap.keyArray(), newServerLevelsMap.keyArray())){
			Object[] levelIds = newServerLevelsMap.keyArray();
			for(int i = 0; i < levelIds.length; i++){
				if(!treeLevelsMap.containsKey(levelIds[i])){
					newServerLevelsMap.remove(levelIds[i]);
				}
			}
		}
		return newServerLevelsMap;
	}
	
	/**
	 * Keys each level spec by its grouping condition identifier, in level order; a null spec gives
	 * an empty map.
	 */
	private ArrayMap getTreeLevelsMap(RPTTreeElementSpec treeSpec){
		ArrayMap result = new ArrayMap();
		if(treeSpec != null){
			for(int i = 0; i < treeSpec.getLevelCount(); i++){
				RPTLevelSpec levelSpec = treeSpec.getLevelSpecAt(i);
				result.add(levelSpec.getGroupingConditionIdentifier(), levelSpec);
			}
		}
		return result;
	}
	
	
	/**
	 * The last tree element spec in a chain report, or null for any other report type.
	 */
	private RPTTreeElementSpec getTreeSpec(IRPTReportSpec spec){
		if(!(spec instanceof RPTChainReportSpec)){
			return null;
		}
		return ((RPTChainReportSpec)spec).findLastElementSpecOfClass(RPTTreeElementSpec.class);
	}

	protected Class getViewSpecClass(){
		return RPTTreeViewSpec.class;
	}	
	
	/**
	 * Unlike the merging overload, replaces the editor's spec with the report's last tree spec
	 * outright. The editor's previous spec is cached first, so the column-order update appends
	 * fields that are new relative to it.
	 */
	public void updateForReport(IRPTReportSpec reportSpec, IRPTReportReference[] sourceReferences) {
		if(reportSpec instanceof RPTChainReportSpec){
			RPTTreeElementSpec treeSpec = ((RPTChainReportSpec)reportSpec).findLastElementSpecOfClass(RPTTreeElementSpec.class);
			setSourceTreeSpec(treeSpec);
			oldTreeSpec_ = getTreeSpec();
			treeSpecEditor_.setElementSpec(treeSpec);
			levelOrderUpdated();
			updateVisibleColumnOrder();
		}
		super.updateForReport(reportSpec, sourceReferences);
	}

	public IRPTViewSpec getViewSpec() {
	    // getPanelSettings refreshes the column orders as a side effect before the settings are
	    // packed into the new spec.
	    return new RPTTreeViewSpec(getViewName(), getTreeSpec(), getPanelSettings(), (RPTAlertSpec[]) alertsEditorPanel_.getAlertSpecs(),
	                               getSourceReferences(), unavailableReportReferences_);
	}
	
	/**
	 * Only a client tree spec editor component receives the source spec; other editor components
	 * are left as they are.
	 */
	protected void setSourceTreeSpec(RPTTreeElementSpec spec){
		if(treeSpecEditorComponent_ instanceof RPTVClientTreeSpecEditorPanel){
			((RPTVClientTreeSpecEditorPanel) treeSpecEditorComponent_).setSourceSpec(spec);
		}
	}
	
	/**
	 * Acts only while the panel is showing. It refreshes the level pages and caches the edited
	 * spec.
	 */
	class SpecChangeListener implements PropertyChangeListener{
		public void propertyChange(PropertyChangeEvent evt) {
			if(isShowing()){
				levelOrderUpdated();
				oldTreeSpec_ = getTreeSpec();
			}
		}
	}
	
    /**
     * A reference selector whose editor forwards edits of the reference at index 0, when the new
     * spec is not null, to updateForReport; edits of other references do nothing here.
     */
    class ReferencesPanel extends RPTVReportReferenceSelectorPanel {
        protected RPTVTableStyleReferencesPanel createReferencesEditorPanel(RPTReportManagerRegistry registry) {
            return new RPTVTableStyleReferencesPanel(registry) {
                protected void reportWasEdited(int referenceIndex, IRPTReportSpec oldSpec, IRPTReportSpec newSpec) {
                    if(newSpec != null){
	                    switch(referenceIndex){
		                    case 0:
		                        RPTVTreeViewSpecEditorPanel.this.updateForReport(oldSpec, newSpec);
		                        break;
	                    }
                    }
                }
            };
        }
    }
}
