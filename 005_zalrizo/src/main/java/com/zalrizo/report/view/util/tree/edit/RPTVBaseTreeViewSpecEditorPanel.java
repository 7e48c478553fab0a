package com.zalrizo.report.view.util.tree.edit;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.filter.BoolExprRowFilter;
import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.framework.RPTVReportReferenceSelectorPanel;
import com.zalrizo.report.view.framework.RPTVTableStyleReferencesPanel;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.RPTVViewNameEditingPanel;
import com.zalrizo.report.view.util.basetree.RPTTreeSettings;
import com.zalrizo.report.view.util.basetree.edit.RPTVTreeFormatEditorPanel;
import com.zalrizo.report.view.util.basetree.edit.RPTVTreeSettingsTreeTabbedPane;
import com.zalrizo.report.view.util.basetree.edit.RPTVTreeSortingOrderEditorPanel;
import com.zalrizo.report.view.util.edit.RPTVFilterEditorPanel;
import com.zalrizo.report.view.util.renderers.RPTRendererSettingsKeyAssociator;
import com.zalrizo.report.view.util.renderers.RPTVDefaultFormatsEditorPanel;
import com.zalrizo.report.view.util.table.IRPTSummaryFieldInfo;
import com.zalrizo.report.view.util.table.RPTColumnInfo;
import com.zalrizo.report.view.util.table.RPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.RPTPredefinedSummaryFieldInfo;
import com.zalrizo.report.view.util.table.edit.RPTVColumnInfoEditorPanel;
import com.zalrizo.report.view.util.table.edit.RPTVColumnsSortingOrderEditorPanel;
import com.zalrizo.report.view.util.table.edit.RPTVGeneralTableInfoEditorPanel;
import com.zalrizo.report.view.util.table.edit.RPTVSummaryEditorPanel;
import com.zalrizo.report.view.util.tree.IRPTLevelTableSettings;
import com.zalrizo.report.view.util.tree.IRPTTreePanelSettings;
import com.zalrizo.report.view.util.tree.RPTLevelTableSettings;
import com.zalrizo.report.view.util.tree.RPTTreePanelSettings;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.view.VEtchedBorder;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.renderer.DefaultSchema;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.edit.VConfigRendererPanel;
import com.zalrizo.view.renderer.edit.VSelectionConfigRendererPanel;
import com.zalrizo.view.renderer.permission.DefaultFormatsUsagePermission;
import com.zalrizo.view.treetabbedpane.DefaultTreeTabbedPaneModel;
import com.zalrizo.view.treetabbedpane.IPage;
import com.zalrizo.view.treetabbedpane.VTreeTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public abstract class RPTVBaseTreeViewSpecEditorPanel extends JPanel {
    public static final String SETTINGS_ROOT_ID = "Settings";
    public static final String TREE_SETTINGS_PARENT_ID = "Tree Settings";
    public static final String TREE_SORTING_ORDER_PAGE_ID = "Sorting Order";
    public static final String TREE_GENERAL_PAGE_ID = "General";
    public static final String LEVELS_SETTINGS_PARENT_ID = "Level Settings";

    /**
     * Page ids only need to be unique among siblings, so "General", "Format" and "Sorting Order"
     * are reused under different parents.
     */
    public static final String TABLE_PAGES_PARENT_ID = "Table";
    public static final String TABLE_SUMMARY_PAGES_PARENT_ID = "Summary";
    public static final String TABLE_GENERAL_PAGE_ID = "General";
    public static final String TABLE_FIELD_ORDER_PAGE_ID = "Field Order";
    public static final String TABLE_SORTING_ORDER_PAGE_ID = "Sorting Order";
    public static final String TABLE_ROW_FILTERING_PAGE_ID = "Filter";
    public static final String TABLE_FORMAT_PAGE_ID = "Format";
    public static final String SUMMARY_DATA_PAGE_ID = "Data";
    public static final String SUMMARY_FORMAT_PAGE_ID = "Format";
    public static final String SOURCES_PAGE_ID = "Sources";

    protected RPTVViewNameEditingPanel viewNameEditor_;
    protected RPTVReportReferenceSelectorPanel referencesPanel_;
    protected RPTVTreeSortingOrderEditorPanel treeSortingEditor_;
    protected RPTVTreeFormatEditorPanel treeFormatEditor_;
    protected JCheckBox treeVisibleOptionEditor_;
    protected RPTVGeneralTableInfoEditorPanel tableGeneralInfoEditor_;
    protected RPTVColumnInfoEditorPanel tableColumnInfoEditor_;
    protected RPTVColumnsSortingOrderEditorPanel tableSortingOrderEditor_;
    protected RPTVFilterEditorPanel tableRowFilteringEditor_;
    protected VSelectionConfigRendererPanel tableFormatEditor_;
    protected RPTVSummaryEditorPanel summaryDataEditor_;
    protected RPTVDefaultFormatsEditorPanel defaultFormatsEditor_;

    protected IRPTReportReference[] unavailableReportReferences_;

    protected VTreeTabbedPane treeTabbedPane_;
    protected RPTTreePanelSettings panelSettings_;

    private boolean isEditorReady_ = true;
    private boolean isAlwaysUseFormatDefaults_ =
        DefaultFormatsUsagePermission.isAlwaysUseFormatDefaults();

    public RPTVBaseTreeViewSpecEditorPanel() {
	// Runs from the constructor: subclass overrides of prepare and the create methods execute
	// before the subclass's own field initializers. This class's isAlwaysUseFormatDefaults_ is
	// already set, because its initializer runs before this constructor body.
	prepare();
    }

    /**
     * Prepares the component after it was instantiated.
     */
    protected void prepare() {
	setLayout(new BorderLayout(5, 5));
	viewNameEditor_ = createViewNameEditor();
	if (viewNameEditor_ != null)
	    add(viewNameEditor_, BorderLayout.NORTH);
	treeTabbedPane_ = createTreeTabbedPane();
	add(treeTabbedPane_, BorderLayout.CENTER);

	// Editors must exist before the Sources and tree settings pages reference them. Listeners are
	// added last, so the pages set up here never trigger a store or restore.
	createEditorComponents();
	// The root page has no component of its own. Sources is placed directly under it with an empty
	// parent path.
	setPage(null, SETTINGS_ROOT_ID, null);
	setPage(new Object[0], SOURCES_PAGE_ID, referencesPanel_);
	addTreeSettingsEditorPages();
	prepareListeners();
    }

    /**
     * Creates the editor components but does not attach them to the containing
     * component.
     */
    protected void createEditorComponents() {
	// create references editor
	referencesPanel_ = createReferencesPanel();
	// create tree sorting order editor
	treeSortingEditor_ = createTreeSortingOrderEditor();
	// create tree format editor
	treeFormatEditor_ = createTreeFormatEditor();
	// create tree visible option editor
	treeVisibleOptionEditor_ = createTreeVisibleOptionEditor();
	// create editor of general table info
	tableGeneralInfoEditor_ = createTableGeneralInfoEditor();
	// create editor of columns info
	tableColumnInfoEditor_ = createTableFieldOrderEditor();
	// create columns sorting order editor
	tableSortingOrderEditor_ = createTableSortingOrderEditor();
	// create row filtering editor
	tableRowFilteringEditor_ = createRowFilteringEditor();
	// create editor of summary info
	summaryDataEditor_ = createSummaryDataEditor();

	// Only one of the two format editors is created; the other field stays null.
	// addEditorPagesOnLevel and storeLevelSettings branch on the same flag.
	if (!isAlwaysUseFormatDefaults_)
	    tableFormatEditor_ = createTableFormatEditor();
	else
	    defaultFormatsEditor_ = createDefaultFormatsEditor();
    }

    /**
     * Creates the view name editor.
     *
     * @return the view name editor
     */
    protected RPTVViewNameEditingPanel createViewNameEditor() {
	return new RPTVViewNameEditingPanel();
    }

    /**
     * Creates the tree tabbed pane.
     *
     * @return the tree tabbed pane
     */
    protected VTreeTabbedPane createTreeTabbedPane() {
	// The level pages under Level Settings are the presentations of this pane.
	RPTVTreeSettingsTreeTabbedPane treeTabbedPane = new RPTVTreeSettingsTreeTabbedPane(new Object[] { LEVELS_SETTINGS_PARENT_ID }) {
	    private static final long serialVersionUID = 1L;

	    protected int getPresentationRootIndex(Object[] path) {
		return path.length > 1 && LEVELS_SETTINGS_PARENT_ID.equals(path[0]) ? 1 : -1;
	    }

	    protected void configurePageNodeRendererComponent(Component rendererComponent,
		    DefaultTreeTabbedPaneModel.PageNode node, boolean selected) {
	    }
	};
	treeTabbedPane.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(5, 0, 0, 0),
			BorderFactory.createCompoundBorder(
			    new VEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5))
		) );

	return treeTabbedPane;
    }

    /**
     * Creates sources editor panel.
     *
     * @return sources editor panel
     */
    protected RPTVReportReferenceSelectorPanel createReferencesPanel() {
	return new RPTVReportReferenceSelectorPanel();
    }

    /**
     * Creates table general info editor.
     *
     * @return table general info editor
     */
    protected RPTVGeneralTableInfoEditorPanel createTableGeneralInfoEditor() {
	return new RPTVGeneralTableInfoEditorPanel();
    }

    /**
     * Creates table field order editor.
     *
     * @return table field order editor
     */
    protected RPTVColumnInfoEditorPanel createTableFieldOrderEditor() {
	return new RPTVColumnInfoEditorPanel();
    }

    /**
     * Creates table columns sorting order editor.
     *
     * @return table columns sorting order editor
     */
    protected RPTVColumnsSortingOrderEditorPanel createTableSortingOrderEditor() {
	return new RPTVColumnsSortingOrderEditorPanel();
    }

    /**
     * Creates tree sorting order editor.
     *
     * @return tree sorting order editor
     */
    protected RPTVTreeSortingOrderEditorPanel createTreeSortingOrderEditor() {
	return new RPTVTreeSortingOrderEditorPanel();
    }

    /**
     * Creates table row filtering editor.
     *
     * @return table row filtering editor
     */
    protected RPTVFilterEditorPanel createRowFilteringEditor() {
	return new RPTVFilterEditorPanel();
    }

    /**
     * Creates summary data editor.
     * 
     * @return summary data editor
     */
    protected RPTVSummaryEditorPanel createSummaryDataEditor() {
	return new RPTVSummaryEditorPanel();
    }

    /**
     * Creates tree format editor.
     *
     * @return tree format editor
     */
    protected RPTVTreeFormatEditorPanel createTreeFormatEditor() {
	return new RPTVTreeFormatEditorPanel();
    }

    /**
     * Creates tree visible option editor.
     *
     * @return tree visible option editor
     */
    protected JCheckBox createTreeVisibleOptionEditor() {
	return new JCheckBox("Hide tree");
    }

    /**
     * Builds component containing tree general format editor.
     *
     * @return a component containing tree general format editor
     */
    protected Component buildTreeGeneralEditorComponent() {
	JPanel panel = new JPanel(new BorderLayout());
	panel.add(treeFormatEditor_, BorderLayout.CENTER);

	JPanel treeVisiblePanel = new JPanel(new BorderLayout());
	treeVisiblePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
	treeVisiblePanel.add(treeVisibleOptionEditor_, BorderLayout.CENTER);

	panel.add(treeVisiblePanel, BorderLayout.SOUTH);
	return panel;
    }

    /**
     * Creates default formats editor.
     *
     * @return default formats editor
     */
    protected RPTVDefaultFormatsEditorPanel createDefaultFormatsEditor() {
	return new RPTVDefaultFormatsEditorPanel();
    }

    /**
     * Creates table format editor.
     *
     * @return table format editor
     */
    protected VSelectionConfigRendererPanel createTableFormatEditor() {
	return new FormatPanel();
    }

    /**
     * Adds a selection listener to the tree tabbed pane.
     */
    protected void prepareListeners() {
	treeTabbedPane_.addTreeSelectionListener(
	    new TreeSelectionListener() {
		public void valueChanged(TreeSelectionEvent e) {
		    treeSelectionChanged(e.getOldLeadSelectionPath(), e.getNewLeadSelectionPath());
		}
	    }
	);
    }

    /**
     * Adds the pages for editing tree format attributes and sorting order.
     */
    protected void addTreeSettingsEditorPages() {
	setPage(new Object[] { TREE_SETTINGS_PARENT_ID }, TREE_GENERAL_PAGE_ID,
    		buildTreeGeneralEditorComponent());
	setPage(new Object[] { TREE_SETTINGS_PARENT_ID }, TREE_SORTING_ORDER_PAGE_ID,
		treeSortingEditor_);
    }

    /**
     * Adds the pages for editing table format attributes and sorting order for a
     * given View level.
     *
     * @param levelId the id of the level for which table settings editor pages are
     *        added
     */
    protected void addEditorPagesOnLevel(Object levelId) {
	// The same editor instances are placed under every level. Their contents are swapped per level
	// by storeLevelSettings and restoreLevelSettings when the selection changes.
	Object[] pagePath = {LEVELS_SETTINGS_PARENT_ID, levelId, TABLE_PAGES_PARENT_ID};
	setPage(pagePath, TABLE_GENERAL_PAGE_ID, tableGeneralInfoEditor_);
	setPage(pagePath, TABLE_FIELD_ORDER_PAGE_ID, tableColumnInfoEditor_);
	setPage(pagePath, TABLE_SORTING_ORDER_PAGE_ID, tableSortingOrderEditor_);
	setPage(pagePath, TABLE_ROW_FILTERING_PAGE_ID, tableRowFilteringEditor_);
	if (!isAlwaysUseFormatDefaults_)
	    setPage(pagePath, TABLE_FORMAT_PAGE_ID, tableFormatEditor_);
	else
	    setPage(pagePath, TABLE_FORMAT_PAGE_ID, defaultFormatsEditor_);

	if (isSummaryPresent()) {
	    pagePath = new Object[] {LEVELS_SETTINGS_PARENT_ID, levelId,
		TABLE_PAGES_PARENT_ID, TABLE_SUMMARY_PAGES_PARENT_ID};
	    setPage(pagePath, SUMMARY_DATA_PAGE_ID, summaryDataEditor_);
	    if (!isAlwaysUseFormatDefaults_)
		setPage(pagePath, SUMMARY_FORMAT_PAGE_ID, tableFormatEditor_);
	    else
		setPage(pagePath, SUMMARY_FORMAT_PAGE_ID, defaultFormatsEditor_);
	}
    }

    /**
     * Sets component into given tree path page of editor.
     *
     * @param path path of page
     * @param id id of page
     * @param c component of page
     */
    protected void setPage(Object[] path, Object id, Component c) {
	treeTabbedPane_.setPage(path, id, c);
    }

    /**
     * Called when current tree selection is changed. Stores settings for
     * deselected level.
     *
     * @param previousPath the previous path in tree
     * @param newPath the new path in tree
     */
    protected void treeSelectionChanged(TreePath previousPath, TreePath newPath) {
	Object previousLevelId = getLevelIdByPath(previousPath);
	Object levelId = getLevelIdByPath(newPath);
	IPage deactivatedPage = previousPath != null?
		treeTabbedPane_.getModel().convertTreeModelNodeToPage(
		    previousPath.getLastPathComponent() ) : null;
	Component deactivatedEditor = deactivatedPage != null?
		deactivatedPage.getPageComponent() : null;
	IPage activatedPage = newPath != null?
		treeTabbedPane_.getModel().convertTreeModelNodeToPage(
		    newPath.getLastPathComponent() ) : null;
	Component activatedEditor = activatedPage != null?
		activatedPage.getPageComponent() : null;

	// Order matters: the hook runs first, then the old page is stored, then the new page is
	// restored. The same editor instances sit under every level, so restoring before storing would
	// overwrite the user's edits for the old level with the new level's values.
	pageChanged(deactivatedPage, activatedPage);
	// Storing is skipped while isEditorReady_ is false, so selection events fired while pages are
	// rebuilt or selected in code never write editor contents into a level. The parent node's id
	// ("Table" or "Summary") tells the shared format editors which schema the page belongs to.
	if (isEditorReady_ && previousLevelId != null && deactivatedEditor != null)
	    storeLevelSettings(previousLevelId, deactivatedEditor,
		previousPath.getParentPath().getLastPathComponent().toString() );
	// Restoring still runs when isEditorReady_ is false, so a selection made in code loads the
	// level's values into the editor.
	if (levelId != null && activatedEditor != null)
	    restoreLevelSettings(levelId, activatedEditor,
		newPath.getParentPath().getLastPathComponent().toString() );
    }

    /**
     * Called when current tree selection is changed. This method is called before
     * storing or restoring settings.
     * <p>
     * This implementation does nothing.
     *
     * @param deactivatedPage the previously selected page
     * @param activatedPage the newly selected page
     */
    protected void pageChanged(IPage deactivatedPage, IPage activatedPage) {}

    /**
     * Returns true if summary is present on the current view.
     * 
     * @return true if summary is present on the current view
     */
    protected boolean isSummaryPresent() {
	return panelSettings_.getSummaryFieldsMetaDataTable() != null ||
		    getDefaultSummaryMetaDataTable() != null;
    }

    /**
     * Stores editor component settings for table of given level.
     *
     * @param levelId the id of level
     * @param editorComponent editor component
     * @param parentPageNodeId the id of parent page
     */
    protected void storeLevelSettings(Object levelId, Component editorComponent,
	    Object parentPageNodeId) {
	// Works on a copy of the level's settings and writes the copy back at the end, so every branch
	// goes through storeLevelTableSettings.
	RPTLevelTableSettings editableLevelSettings = new RPTLevelTableSettings(
	    panelSettings_.getLevelTableSettings(levelId) );
	if (editorComponent == tableGeneralInfoEditor_) {
	    editableLevelSettings.setGeneralInfo(tableGeneralInfoEditor_.getGeneralTableInfo() );
	} else if (editorComponent == tableColumnInfoEditor_) {
	    editableLevelSettings.setShowLevelColumn(
		tableColumnInfoEditor_.getColumnInfo().areExtraColumnsShown() );
	    editableLevelSettings.setColumnOrder(
		tableColumnInfoEditor_.getColumnInfo().getColumnOrder() );
	} else if (editorComponent == tableSortingOrderEditor_) {
	    editableLevelSettings.setSortDirections(tableSortingOrderEditor_.getSortColumns(),
		tableSortingOrderEditor_.getSortDirections() );
	} else if (editorComponent == tableRowFilteringEditor_) {
	    IRPTCompositeFilterInfo filterInfo = tableRowFilteringEditor_.getFilterInfo();
	    editableLevelSettings.setRowFilterExpression(
		filterInfo != null ? toBoolExpr(filterInfo.getPrimaryFilter()) : null );
	    editableLevelSettings.setQuickFilterExpression(
		filterInfo != null ? toBoolExpr(filterInfo.getQuickFilter()) : null );
	} else if (editorComponent == tableFormatEditor_) {
	    // The format editor's schema is view-wide, so it goes into the panel settings, not the
	    // level copy. The level copy is still written back unchanged.
	    if (TABLE_PAGES_PARENT_ID.equals(parentPageNodeId) )
		panelSettings_.setRendererSchema(createRendererSchema(getRendererSettingsKey() ) );
	    else if (TABLE_SUMMARY_PAGES_PARENT_ID.equals(parentPageNodeId) )
		panelSettings_.setSummaryRendererSchema(
		    createRendererSchema(getSummaryRendererSettingsKey() ) );
	} else if (editorComponent == summaryDataEditor_) {
	    editableLevelSettings.setSummaryColumns(getExposedSummaryColumns());
	    editableLevelSettings.setSummaryMode(summaryDataEditor_.getSummaryMode());
	    editableLevelSettings.setSummaryLocation(summaryDataEditor_.getSummaryLocation());
	} else if (editorComponent == defaultFormatsEditor_) {
	    if (TABLE_PAGES_PARENT_ID.equals(parentPageNodeId)) {
		defaultFormatsEditor_.setRendererSettingsKey(getRendererSettingsKey() );
		defaultFormatsEditor_.setLevelIdentifier(levelId);
	    } else if (TABLE_SUMMARY_PAGES_PARENT_ID.equals(parentPageNodeId)) {
		defaultFormatsEditor_.setRendererSettingsKey(getSummaryRendererSettingsKey() );
		// Summary formats are not tied to a level, so the level identifier is cleared.
		defaultFormatsEditor_.setLevelIdentifier(null);
	    }
	}
	panelSettings_.storeLevelTableSettings(levelId, editableLevelSettings);
    }

    /**
     * Restores editor component settings for table of given level.
     *
     * @param levelId the id of level
     * @param editorComponent editor component
     * @param parentPageNodeId the id of parent page
     */
    protected void restoreLevelSettings(Object levelId, Component editorComponent,
	    Object parentPageNodeId) {
	IRPTLevelTableSettings levelSettings = panelSettings_.getLevelTableSettings(levelId);
	if (editorComponent == tableGeneralInfoEditor_) {
	    tableGeneralInfoEditor_.setGeneralTableInfo(levelSettings != null?
		levelSettings.getGeneralTableInfo() : null);
	} else if (editorComponent == tableColumnInfoEditor_) {
	    // Field editors are re-initialized with this level's fields before the level's values are
	    // loaded, since the available fields differ by level.
	    tableColumnInfoEditor_.initialize( getFieldIdsOnLevel(levelId),
		levelSettings != null? levelSettings.getColumnOrder() : new Object[0] );
	    tableColumnInfoEditor_.setColumnInfo(levelSettings != null? new RPTColumnInfo(
		levelSettings.getColumnOrder(), levelSettings.isLevelColumnShown() ) : null);
	} else if (editorComponent == tableSortingOrderEditor_) {
	    tableSortingOrderEditor_.initialize( getLevelFieldIdsWithGroupId(levelId) );
	    tableSortingOrderEditor_.setSortingOrderInfo(levelSettings != null? new RPTColumnSortingOrderInfo(
		levelSettings.getSortColumns(), levelSettings.getSortDirections() ) : null);
	} else if (editorComponent == tableRowFilteringEditor_) {
	    tableRowFilteringEditor_.initialize(getFieldsMetaData() );
	    tableRowFilteringEditor_.setFilterInfo(levelSettings != null? new RPTCompositeFilterInfo(null,
		toRowFilter(levelSettings.getRowFilterExpression()),
		toRowFilter(levelSettings.getQuickFilterExpression()) ) : null);
	} else if (editorComponent == tableFormatEditor_
		&& TABLE_PAGES_PARENT_ID.equals(parentPageNodeId) ) {
	    initializeFormatEditor(panelSettings_.getRendererSchema(),
		getRendererSettingsKey(), getTreeSpecLevelIds(), getTreeSpecFieldIds() );
	    // The format editor covers all levels, so the level being edited has to be named after
	    // each initialization.
	    tableFormatEditor_.setCurrentLevel(levelId.toString() );
	} else if (editorComponent == summaryDataEditor_) {
	    ISummaryMetaData summaryMetaData = panelSettings_.getSummaryFieldsMetaDataTable().getSummaryMetaData(
		panelSettings_.getSummaryFieldsMetaDataIdentifier() );
	    summaryDataEditor_.initialize( getSummaryFieldNames(levelId),
		summaryMetaData != null ? summaryMetaData.getFieldsMetaData() : null, summaryMetaData );
	    if (levelSettings != null) {
		setExposedSummaryColumns(levelSettings.getSummaryColumns());
		summaryDataEditor_.setSummaryMode(levelSettings.getSummaryMode());
		summaryDataEditor_.setSummaryLocation(levelSettings.getSummaryLocation());
	    }
	} else if (editorComponent == tableFormatEditor_
		&& TABLE_SUMMARY_PAGES_PARENT_ID.equals(parentPageNodeId) ) {
	    initializeFormatEditor(panelSettings_.getSummaryRendererSchema(),
		getSummaryRendererSettingsKey(), getTreeSpecLevelIds(),
		getSummaryFieldNames() );
	    tableFormatEditor_.setCurrentLevel(levelId.toString() );
	} else if (editorComponent == defaultFormatsEditor_) {
	    if (TABLE_PAGES_PARENT_ID.equals(parentPageNodeId)) {
		defaultFormatsEditor_.setRendererSettingsKey(getRendererSettingsKey() );
		defaultFormatsEditor_.setLevelIdentifier(levelId);
	    } else if (TABLE_SUMMARY_PAGES_PARENT_ID.equals(parentPageNodeId)) {
		defaultFormatsEditor_.setRendererSettingsKey(getSummaryRendererSettingsKey() );
		defaultFormatsEditor_.setLevelIdentifier(null);
	    }
	}
    }

    /**
     * Converts given boolean expressions representing row filter or quick filter
     * into an editor type boolean expression with metadata adjusted for given
     * level.
     *
     * @param boolExpr the boolean expression to adjust
     * @param levelId the id of level
     * @return boolean expression converted into an editor type expression with
     *         metadata adjusted for given level
     */
    protected BoolExpr adjustBooleanExpression(BoolExpr boolExpr, Object levelId) {
	BoolExpr result = null;
	// The metadata is narrowed to the level id plus the level's fields, so the expression can only
	// refer to those.
	IFieldsMetaData metaData = RPTVUtilityFunctions.buildFieldsMetaDataSubset(
	    getFieldsMetaData(), getLevelFieldIdsWithGroupId(levelId) );
	try {
	    // A null expression becomes an empty one. If the text can't be parsed for this level's
	    // metadata, an empty expression with the same metadata is returned and no exception is
	    // thrown.
	    result = new ValueBoolExpr(metaData, boolExpr != null? boolExpr.toSQLString() : "");
	} catch (ExprException ex) {
	    result = new ValueBoolExpr(metaData);
	}
	return result;
    }

    /**
     * Inserts table settings editor pages for each level of the View.
     */
    protected void insertEditorPagesForAllLevels() {
	// Rebuilding the level pages can fire selection events. Storing is suspended so a half-built
	// tree never writes an editor's contents into a level.
	isEditorReady_ = false;
	treeTabbedPane_.removePage(new Object[] { LEVELS_SETTINGS_PARENT_ID });
	Object[] levelIds = getTreeSpecLevelIds();
	for (int i = 0; i < levelIds.length; i++)
	    addEditorPagesOnLevel(levelIds[i]);
	isEditorReady_ = true;
    }

    /**
     * Called when order of levels is updated.
     */
    protected void levelOrderUpdated() {
	insertEditorPagesForAllLevels();
	// After the level pages are rebuilt, the "Level Settings" node is expanded again if it exists.
	TreeNode nodeToExpand = getTabbedPaneModel().getNodeByPath(
		new Object[] { LEVELS_SETTINGS_PARENT_ID } );
	if (nodeToExpand != null)
	    treeTabbedPane_.getTabTree().expandPath(
		new TreePath(nodeToExpand.getPathInclusive() ) );
	// The tree sorting editor is re-initialized with the new level order only when it already
	// holds sorting info.
	if (treeSortingEditor_.getSortingOrderInfo() != null) {
	    treeSortingEditor_.initialize(getTreeSpecLevelIds(),
		treeSortingEditor_.getSortingOrderInfo() );
	}
    }

    /**
     * Initializes this panel with given view specification.
     *
     * @param viewSpec view specification
     */
    protected void setViewSpec(IRPTViewSpec viewSpec) {
	if (viewSpec != null) {
	    viewNameEditor_.setViewName(viewSpec.getViewName() );
	    referencesPanel_.setReportReferences(viewSpec.getSourceReportReferences(),
		viewSpec.getUnavailableSourceReportReferences() );
	    unavailableReportReferences_ = viewSpec.getUnavailableSourceReportReferences();
	} else {
	    viewNameEditor_.setViewName("");
	    unavailableReportReferences_ = null;
	}
    }

    /**
     * Initializes this panel with given panel settings.
     *
     * @param settings panel settings
     */
    protected void setPanelSettings(IRPTTreePanelSettings settings) {
	if (settings != null)
	    panelSettings_ = new RPTTreePanelSettings(settings);
	else
	    panelSettings_ = new RPTTreePanelSettings();

	// A view with a summary but no metadata table in its settings gets the default table and its
	// identifier. The identifier is what getSummaryRendererSettingsKey requires.
	if (panelSettings_.getSummaryFieldsMetaDataTable() == null && isSummaryPresent() ) {
	    panelSettings_.setSummaryFieldsMetaDataTable(getDefaultSummaryMetaDataTable() );
	    panelSettings_.setSummaryFieldsMetaDataIdentifier(
		getDefaultSummaryMetaDataTable().getSummaryMetaDataId(getMetaDataIdentifier() ) );
	}
	treeSortingEditor_.initialize( UtilityFunctions.toStringArray(getTreeSpecLevelIds() ),
	    panelSettings_.getTreeSettings().getSortingOrderProvider() );
	treeFormatEditor_.setFontValue(panelSettings_.getTreeSettings().getFont() );
	treeFormatEditor_.setFontScale(panelSettings_.getTreeSettings().getScale() );
	treeFormatEditor_.setForegroundColor(panelSettings_.getTreeSettings().getForegroundColor() );
	treeFormatEditor_.setBackgroundColor(panelSettings_.getTreeSettings().getBackgroundColor() );
	// The checkbox means "Hide tree", so its state is the inverse of tree visibility. The same
	// inversion is applied when reading it back.
	treeVisibleOptionEditor_.setSelected(!panelSettings_.isTreeVisible() );
    }

    /**
     * Initializes format editor.
     * 
     * @param schema schema for initialization of format editor
     * @param rendererSettingsKey renderer settings key for initialization of
     *        format editor
     * @param levelIds ids of levels of report from which report view is created
     * @param fieldIds ids of report fields on levels from which report view is
     *        created [levelIndex][fieldIndex]
     */
    protected void initializeFormatEditor(RendererSchema schema, String rendererSettingsKey,
	    String levelIds[], String [] [] fieldIds) {
	// A null schema or a DefaultSchema both start the editor from default renderers.
	if (schema == null || (schema instanceof DefaultSchema) ) {
	    tableFormatEditor_.initializationWithDefaultRenderers(rendererSettingsKey,
		levelIds, fieldIds);
	} else {
	    tableFormatEditor_.initialization(rendererSettingsKey, levelIds, fieldIds,
		schema);
	}
    }

    /**
     * Creates schema using information from table format editor.
     * <p>
     * Uses data from renderer editor component.
     *
     * @param rendererSettingsKey renderer settings key to associate schema with
     * @return created schema using information from table format editor
     */
    protected RendererSchema createRendererSchema(String rendererSettingsKey) {
	RendererSchema rendererSchema = tableFormatEditor_.getRendererSchema();
	// The schema is cloned so later edits in the editor don't change the stored one. When the
	// editor is in default mode, a DefaultSchema for the given key is stored instead.
	return rendererSchema != null && !tableFormatEditor_.isDefaultSchema()?
	    rendererSchema.clone() : new DefaultSchema(rendererSettingsKey);
    }

    /**
     * Returns field names available for summary in table format editor.
     *
     * @return field names available for summary in table format editor
     */
    protected String[][] getSummaryFieldNames() {
	Object[] levelIds = getTreeSpecLevelIds();
	// Rows follow the order of getTreeSpecLevelIds, so row i belongs to level i.
	String[][] result = new String[levelIds.length][];
	for (int i = 0; i < levelIds.length; i++)
	    result[i] = getSummaryFieldNames(levelIds[i]);
	return result;
    }

    /**
     * Returns tabbed pane model.
     * 
     * @return tabbed pane model
     */
    protected DefaultTreeTabbedPaneModel getTabbedPaneModel() {
	return (DefaultTreeTabbedPaneModel) treeTabbedPane_.getModel();
    }

    /**
     * Treats given activation parameters.
     * 
     * @param activationParameters activation parameters to treat
     */
    protected void treatActivationParameters(IRPTEditorActivationParameters activationParameters) {
	TreeNode nodeToSelect = null;
	Object fieldId = null;
	if (activationParameters != null) {
	    Object editedLevel = activationParameters.getParameterValue("level");
	    Object editedView = activationParameters.getParameterValue("view");
	    fieldId = activationParameters.getParameterValue("field");
	    if (editedLevel != null && editedView != null) {
		// The activation path is [Level Settings, level, view]. Filtering or a field id then
		// append the Filter or Format page; a summary request appends Summary, or Summary/Format
		// when a field is given.
		Object[] path = new Object[] { LEVELS_SETTINGS_PARENT_ID, editedLevel,
		    editedView};
		// check if summary is the edited view
		Object[] pathToAppend = null;
		if (activationParameters.getParameterValue("summary") == null) {
		    if (activationParameters.getParameterValue("filtering") != null) {
			pathToAppend = new Object[] { TABLE_ROW_FILTERING_PAGE_ID };
			tableRowFilteringEditor_.setActiveEditor(RPTVFilterEditorPanel.QUICK_FILTER_EDITOR_INDEX);
		    } else if (fieldId != null) {
			pathToAppend = new Object[] { TABLE_FORMAT_PAGE_ID };
		    }
		} else {
		    if (fieldId != null)
			pathToAppend = new Object[] { TABLE_SUMMARY_PAGES_PARENT_ID, 
			    SUMMARY_FORMAT_PAGE_ID };
		    else
			pathToAppend = new Object[] { TABLE_SUMMARY_PAGES_PARENT_ID };
		}
		if (pathToAppend != null)
		    path = UtilityFunctions.uniteArrays(path, pathToAppend);
		nodeToSelect = getTabbedPaneModel().getNodeByPath(path);
		// When the target is a parent node such as "Table" or "Summary", its first child page is
		// selected instead, since parent nodes may carry no editor.
		nodeToSelect = nodeToSelect != null && nodeToSelect.getChildCount() > 0?
		    nodeToSelect.getChildAt(0) : nodeToSelect;
	    } else if (editedLevel != null) {
		nodeToSelect = getTabbedPaneModel().getNodeByPath(new Object[] {
		    LEVELS_SETTINGS_PARENT_ID, editedLevel} );
	    }
	} else {
	    // With no activation parameters, the default path (Sources) is selected.
	    nodeToSelect = getTabbedPaneModel().getNodeByPath(getDefaultSelectionPath() );
	}
	if (nodeToSelect != null) {
	    isEditorReady_ = false;
	    // Clearing the selection first makes selecting the same node again still fire a change, so
	    // its settings are restored. Because isEditorReady_ is false, the clearing event stores
	    // nothing.
	    treeTabbedPane_.getTabTree().setSelectionPath(null);
	    treeTabbedPane_.getTabTree().setSelectionPath(
		new TreePath(nodeToSelect.getPathInclusive() ) );
	    isEditorReady_ = true;
	    if (activationParameters != null) {
		Component pageComponent = treeTabbedPane_.getSelectedPage().getPageComponent();
		if (fieldId != null && pageComponent == tableFormatEditor_)
		    tableFormatEditor_.setCurrentField(fieldId.toString() );
	    }
	}

	if (referencesPanel_ != null) {
	    RPTVTableStyleReferencesPanel styleReferencesPanel =
		referencesPanel_.getTableStyleReferencesPanel();
	    if (activationParameters != null) {
		Boolean disableAddRefs = (Boolean) activationParameters.getParameterValue(
		    "disableAddReferences");
		// Each button stays enabled unless its parameter is Boolean.TRUE. An absent parameter
		// keeps it enabled.
		styleReferencesPanel.setEnableAddButton(
		    disableAddRefs == null || !disableAddRefs);
		Boolean disableRemoveRefs = (Boolean) activationParameters.getParameterValue(
		    "disableRemoveReferences");
		styleReferencesPanel.setEnableRemoveButton(
		    disableRemoveRefs == null || !disableRemoveRefs);
		Boolean disablePropertiesRefs = (Boolean) activationParameters.getParameterValue(
		    "disableReferenceProperties");
		styleReferencesPanel.setEnablePropertiesButton(
		    disablePropertiesRefs == null || !disablePropertiesRefs);
	    } else {
		styleReferencesPanel.setEnableAddButton(true);
		styleReferencesPanel.setEnableRemoveButton(true);
		styleReferencesPanel.setEnablePropertiesButton(true);
	    }
	}
    }

    /**
     * Expand tree levels recursively.
     */
    protected void prepareTree() {
	isEditorReady_ = false;
	TreeModel treeModel = treeTabbedPane_.getTabTree().getModel();
	Object root = treeModel.getRoot();
	// The whole tree is expanded from the root, then the root and each direct child are expanded
	// explicitly. Storing is suspended because expanding can fire selection events.
	treeTabbedPane_.getTabTree().collapseOrExpandRecursively(new TreePath(root), true);
	treeTabbedPane_.getTabTree().expandPath(new TreePath(root) );
	for (int i = 0; i < treeModel.getChildCount(root); i++)
	    treeTabbedPane_.getTabTree().expandPath(
		new TreePath(new Object[] { root, treeModel.getChild(root, i)} ) );
	isEditorReady_ = true;
    }

    /**
     * Called when focus request is needed.
     */
    @Override
    public void requestFocus() {
        super.requestFocus();
	viewNameEditor_.requestFocus();
    }

    /**
     * Returns information about the view name entered by the user.
     *
     * @return information about the view name entered by the user
     */
    protected String getViewName() {
	return viewNameEditor_.getViewName();
    }

    /**
     * Returns view panel settings set by an editor component.
     *
     * @return view panel settings set by an editor component
     */
    protected IRPTTreePanelSettings getPanelSettings() {
	panelSettings_.setTreeSettings(new RPTTreeSettings(treeSortingEditor_.getSortingOrderInfo(),
    	    treeFormatEditor_.getFontValue(),
    	    treeFormatEditor_.getFontScale(),
    	    treeFormatEditor_.getForegroundColor(),
    	    treeFormatEditor_.getBackgroundColor() ) );
	panelSettings_.setTreeVisible(!treeVisibleOptionEditor_.isSelected() );
	// Passing null as the new path makes the current page store its pending edits without
	// restoring anything. This has to happen before the settings are returned.
	treeSelectionChanged(treeTabbedPane_.getSelectionPath(), null);
	// A view saved without visiting a format page still gets a default schema. A summary schema is
	// added only when a default summary metadata table exists.
	if (panelSettings_.getRendererSchema() == null)
	    panelSettings_.setRendererSchema(new DefaultSchema(getRendererSettingsKey() ) );
	if (panelSettings_.getSummaryRendererSchema() == null &&
	    getDefaultSummaryMetaDataTable() != null) {
	    panelSettings_.setSummaryRendererSchema(
		new DefaultSchema(getSummaryRendererSettingsKey() ) );
	}
	// Settings for removed levels are dropped first, so the adjustment below only visits levels
	// still in the tree.
	excludeExtraLevelsSettings();
	adjustLevelsSettings();
        return panelSettings_;
    }

    /**
     * Removes settings for levels that no longer exist in the view tree.
     */
    private void excludeExtraLevelsSettings() {
        Object[] settingsLevelIds = panelSettings_.getRegisteredLevelIds();
        Object[] treeLevelIds = getTreeSpecLevelIds();
        // Levels that have settings but are no longer in the tree get their settings removed.
        // Settings for {A, B, C} with tree levels {A, C} lose B.
        Object[] levelsToExclude = UtilityFunctions.excludeFromArray(
    	    settingsLevelIds, treeLevelIds);
        for (int i = 0; i < levelsToExclude.length; i++)
    	    panelSettings_.removeLevelTableSettings(levelsToExclude[i]);
    }
    
    /**
     * Adjusts levels settings.
     */
    protected void adjustLevelsSettings() {
	String[] levelIds = getTreeSpecLevelIds();
	String[][] fieldIds = getTreeSpecFieldIds();

	for (int i = 0; i < levelIds.length; i++) {
	    IRPTLevelTableSettings levelSettings = panelSettings_.getLevelTableSettings(levelIds[i]);
	    if (levelSettings != null) {
		RPTLevelTableSettings editableLevelSettings = new RPTLevelTableSettings(levelSettings);
		// The level id is added to the level's field ids because filter expressions may refer to
		// it. The arrays are only used for set intersection, so appending rather than prepending
		// makes no difference.
		String[] levelFieldIds = 
		    UtilityFunctions.uniteArrays(fieldIds[i], new String[] { levelIds[i] });
		adjustLevelSettings(editableLevelSettings, levelFieldIds);
		panelSettings_.storeLevelTableSettings(levelIds[i], editableLevelSettings);
	    }
	}
    }
    
    /**
     * Adjusts given editable level settings to the fields available on the level.
     * 
     * @param editableSettings editable level settings
     * @param levelFieldIds ids of fields on the level to which settings belong
     */
    protected void adjustLevelSettings(RPTLevelTableSettings editableSettings,
	    String[] levelFieldIds) {
	// row filter expression
	if (editableSettings.getRowFilterExpression() != null) {
	    Object[] exprFieldNames = editableSettings.getRowFilterExpression().getFieldNames();
	    int exprFieldCount = exprFieldNames.length;
	    // The row filter is replaced by an empty expression if any field it uses is not on the
	    // level. For a filter on {a, c} and level fields {a, b, L1}, the intersection has 1
	    // element, not 2, so the filter is reset.
	    if (UtilityFunctions.findIntersectionOfArrays(exprFieldNames,
		levelFieldIds).length != exprFieldCount) {
		editableSettings.setRowFilterExpression(new ValueBoolExpr());
	    }
	}
	
	// summary columns
	String[] summaryColumns = editableSettings.getSummaryColumns();
	String[] commonSummaryColumns = 
	    UtilityFunctions.findIntersectionOfArrays(summaryColumns, levelFieldIds);
	// Summary columns no longer on the level are dropped. For columns {a, x} and level fields {a,
	// b, L1}, only {a} is kept.
	if (commonSummaryColumns.length < summaryColumns.length)
	    editableSettings.setSummaryColumns(commonSummaryColumns);
    }

    /**
     * Returns report source references set by an editor component.
     *
     * @return report source references set by an editor component
     */
    protected IRPTReportReference[] getSourceReferences() {
	return referencesPanel_.getReportReferences();
    }

    /**
     * Returns key of registry settings for value renderers.
     *
     * @return key of registry settings for value renderers
     */
    protected String getRendererSettingsKey() {
	return RPTRendererSettingsKeyAssociator.getInstance().getRendererSettingsKey(
	    getViewSpecClass(), getMetaDataIdentifier() );
    }

    /**
     * Returns key of registry settings for summary value renderers.
     *
     * @return key of registry settings for summary value renderers
     */
    protected String getSummaryRendererSettingsKey() {
	Object summaryMetaDataId = panelSettings_.getSummaryFieldsMetaDataIdentifier();
	// Callers on summary pages rely on setPanelSettings having filled in this identifier when a
	// summary is present.
	if (summaryMetaDataId == null)
	    throw new IllegalStateException("Summary metadata identifier cannot be null");
	return RPTRendererSettingsKeyAssociator.getInstance().getSummaryRendererSettingsKey(
	    getViewSpecClass(), summaryMetaDataId.toString() );
    }

    /**
     * Returns ids of fields that can be included into table on given level of
     * view.
     *
     * @param levelId the id of level
     * @return ids of fields allowed on the level
     */
    protected Object[] getFieldIdsOnLevel(Object levelId) {
	Object[] levelIds = getTreeSpecLevelIds();
	// An unknown level, or a missing field table, yields an empty array instead of an index error.
	int levelIndex = UtilityFunctions.indexOfInArray(levelId, levelIds);
	Object[][] fieldIds = getTreeSpecFieldIds();
	return levelIndex != -1 && fieldIds != null? fieldIds[levelIndex] : new String[0];
    }

    /**
     * Returns ids of fields on given level of view with level id prepended.
     *
     * @param levelId the id of level
     * @return ids of fields on given level of view with level id prepended
     */
    protected Object[] getLevelFieldIdsWithGroupId(Object levelId) {
	// The result has the level id at index 0, then the level's fields. For level "L1" with fields
	// [a, b] it is [L1, a, b].
	Object[] fieldIds = getFieldIdsOnLevel(levelId);
	Object[] resultArray = new Object[fieldIds.length + 1];
	System.arraycopy(fieldIds, 0, resultArray, 1, fieldIds.length);
	resultArray[0] = levelId;
	return resultArray;
    }

    /**
     * Returns ids of fields available for summary on given level of view.
     *
     * @param levelId the id of level
     * @return ids of fields available for summary on given level of view
     */
    protected String[] getSummaryFieldNames(Object levelId) {
	// Returns null when the view has no summary. Otherwise it returns the level's fields that also
	// appear in the summary metadata, or none if that metadata is missing.
	if (!isSummaryPresent() )
	    return null;
	ISummaryMetaDataTable metaDataTable = panelSettings_.getSummaryFieldsMetaDataTable();
	ISummaryMetaData summaryMetaData = metaDataTable.getSummaryMetaData(
	    panelSettings_.getSummaryFieldsMetaDataIdentifier() );
	Object[] summaryFieldNames = summaryMetaData != null?
	    summaryMetaData.getFieldsMetaData().getAllFieldIds() : new Object[0];
	return UtilityFunctions.toStringArray(UtilityFunctions.findIntersectionOfArrays(
	    getFieldIdsOnLevel(levelId), summaryFieldNames) );
    }

    /**
     * Returns id of level to which given tree path belongs or null if corresponding
     * table settings page does not exist. The result is based on assumption that
     * id of the table page parent is the same as id of corresponding level.
     *
     * @param path the tree path corresponding to tree node selected by user
     * @return id of corresponding level
     */
    protected static Object getLevelIdByPath(TreePath path) {
	// The loop's post-increment leaves levelIndex one past the "Level Settings" component, so the
	// component returned is the one right after it. For [Settings, Level Settings, L1, Table,
	// General] the result is "L1". If "Level Settings" is absent, or is the last component, the
	// index reaches the path count and null is returned.
	if (path == null)
	    return null;
	int levelIndex = 0;
	while (levelIndex != path.getPathCount() && 
	    !path.getPathComponent(levelIndex++).toString().equals(LEVELS_SETTINGS_PARENT_ID));
	return levelIndex != path.getPathCount()?
	    path.getPathComponent(levelIndex).toString() : null;
    }

    /**
     * Returns default selection path.
     *
     * @return default selection path
     */
    protected Object[] getDefaultSelectionPath() {
	return new Object[] {SOURCES_PAGE_ID};
    }

    /**
     * Returns the array of ids of levels of the tree representing View.
     *
     * @return ids of levels of View
     */
    protected abstract String[] getTreeSpecLevelIds();

    /**
     * Returns the array of the ids of table fields that can appear on corresponding
     * levels of the tree representing View. The fields ids are sorted by levels.
     *
     * @return table fields ids that can appear on corresponding levels
     */
    protected abstract String[][] getTreeSpecFieldIds();

    /**
     * Returns metadata for fields that are available in View. Metadata is collected
     * from all tables that belong to corresponding tree.
     *
     * @return metadata of fields available in View
     */
    protected abstract IFieldsMetaData getFieldsMetaData();

    /**
     * Returns metadata identifier of the View.
     *
     * @return metadata identifier of the View
     */
    protected abstract String getMetaDataIdentifier();

    /**
     * Returns default summary metadata table containing availble summary metadatas.
     * <p>
     * Value returned by this method is used only when panel settings aren't initialized with
     * summary metadata table or when user attempts to save the view without initializing
     * summary metadata table.
     * 
     * @return default summary metadata table containing availble summary metadatas
     */
    protected abstract ISummaryMetaDataTable getDefaultSummaryMetaDataTable();

    /**
     * Returns the fields the summary editor exposes, in its order.
     */
    protected String[] getExposedSummaryColumns() {
	IRPTSummaryFieldInfo[] fieldInfos = summaryDataEditor_.getFieldInfos();
	ArrayList<String> columns = new ArrayList<String>();
	for (int i = 0; i < fieldInfos.length; i++) {
	    if (fieldInfos[i].isExposed())
		columns.add(fieldInfos[i].getIdentifier());
	}
	return columns.toArray(new String[columns.size()]);
    }

    /**
     * Exposes the given fields in the summary editor.
     */
    protected void setExposedSummaryColumns(String[] columns) {
	IRPTSummaryFieldInfo[] fieldInfos = new IRPTSummaryFieldInfo[columns != null ? columns.length : 0];
	for (int i = 0; i < fieldInfos.length; i++)
	    fieldInfos[i] = new RPTPredefinedSummaryFieldInfo(columns[i], true);
	summaryDataEditor_.setFieldInfos(fieldInfos);
    }

    private static IRowFilter toRowFilter(BoolExpr expression) {
	return expression != null ? new BoolExprRowFilter(expression) : null;
    }

    private static BoolExpr toBoolExpr(IRowFilter filter) {
	return filter instanceof BoolExprRowFilter ? ((BoolExprRowFilter) filter).getBoolExpr() : null;
    }

    /**
     * Returns class of associated view specification.
     *
     * @return class of associated view specification
     */
    protected abstract Class getViewSpecClass();

    public void prepareEditorComponent(IRPTViewSpec viewSpec,
	    IRPTEditorActivationParameters activationParameters) {
	// Order: the view spec first, then level pages are built, the tree is expanded, and finally
	// the requested page is selected. Selection needs the level pages to exist, and panel settings
	// must already be set.
	setViewSpec(viewSpec);
	levelOrderUpdated();
	prepareTree();
	treatActivationParameters(activationParameters);
    }

    /**
     * Updates the view name and source references for the specified report.
     *
     * @param reportSpec report specification to update
     * @param sourceReferences references for the specified report
     */
    public void updateForReport(IRPTReportSpec reportSpec,
            IRPTReportReference[] sourceReferences) {
	viewNameEditor_.setViewName(reportSpec.getReportName() );
	referencesPanel_.setReportReferences(sourceReferences, null);
    }

    /**
     * Format editor panel that always works in multi-level mode with the level
     * selector hidden.
     */
    protected class FormatPanel extends VSelectionConfigRendererPanel{

        @Override
        protected VConfigRendererPanel createConfigRendererPanel(){
            return new VConfigRendererPanel(){

                @Override
                protected void preparePanel(){
                    super.preparePanel();
                    // The super call is needed because the override below ignores every call.
                    // Multi-level mode can only be switched on here and can't be turned off later.
                    super.setMultiLevelMode(true);
                    // The level selector is hidden because the current level is set from the
                    // selected tree page through setCurrentLevel.
                    levelsComboBox.getParent().setVisible(false);
                }

                @Override
                public void setMultiLevelMode(boolean flag){
                }

                @Override
                protected String getSourceSchemaName(){
                    return FormatPanel.this.getSourceSchemaName();
                }

            };
        }
    }


}
