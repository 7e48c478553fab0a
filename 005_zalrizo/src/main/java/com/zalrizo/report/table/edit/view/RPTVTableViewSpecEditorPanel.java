/*
 * Edits a table view spec through a tree of settings pages, working on an RPTTableViewSpecEditable
 * copy held in spec_. Each selection change in the tree calls storeSettings for the page being
 * left and restoreSettings for the page being entered, so a page's values reach spec_ only when
 * the user moves away from it. prepareEditorComponent must run first: it sets the spec, prepares
 * the tree and selects a start page. getViewSpec then flushes the current page and fills in
 * missing renderer schemas. Changes to the source report or metadata id rewrite the metadata id,
 * field list and column order held in spec_ and in availableFields_.
 */
package com.zalrizo.report.table.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTReportInfo;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTElementCreatorRegistry;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.external.IRPTExternalAdapterTypeCreator;
import com.zalrizo.report.external.RPTExternalAdapterCreator;
import com.zalrizo.report.external.RPTExternalAdapterSpec;
import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.report.table.RPTTableFieldUtil;
import com.zalrizo.report.table.view.RPTTableSummaryMetaDataTable;
import com.zalrizo.report.table.view.RPTTableViewSpec;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.framework.RPTVReportReferenceSelectorPanel;
import com.zalrizo.report.view.framework.RPTVTableStyleReferencesPanel;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.RPTVViewNameEditingPanel;
import com.zalrizo.report.view.util.edit.RPTMetadataSelector;
import com.zalrizo.report.view.util.edit.RPTVDualTablePanel;
import com.zalrizo.report.view.util.edit.RPTVFilterEditorPanel;
import com.zalrizo.report.view.util.renderers.RPTRendererSettingsKeyAssociator;
import com.zalrizo.report.view.util.renderers.RPTVDefaultFormatsEditorPanel;
import com.zalrizo.report.view.util.table.RPTColumnInfo;
import com.zalrizo.report.view.util.table.RPTRegularSummaryInfo;
import com.zalrizo.report.view.util.table.edit.RPTVColumnOrderEditorPanel;
import com.zalrizo.report.view.util.table.edit.RPTVColumnsSortingOrderEditorPanel;
import com.zalrizo.report.view.util.table.edit.RPTVGeneralTableInfoEditorPanel;
import com.zalrizo.report.view.util.table.edit.RPTVSummaryEditorPanel;
import com.zalrizo.report.view.util.table.edit.RPTVTableEditingInfoEditorPanel;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VTable;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;
import com.zalrizo.view.renderer.DefaultSchema;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.edit.VSelectionConfigRendererPanel;
import com.zalrizo.view.renderer.permission.DefaultFormatsUsagePermission;
import com.zalrizo.view.treetabbedpane.DefaultTreeTabbedPaneModel;
import com.zalrizo.view.treetabbedpane.IPage;
import com.zalrizo.view.treetabbedpane.VTreeTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Panel for report table settings editing.
 */
public class RPTVTableViewSpecEditorPanel extends JPanel {
	/**
	 * Id of the top tree node, added with a null path before every other page.
	 */
	public static final String SETTINGS_ROOT_ID = "Settings";
	
	public static final String TABLE_SETTINGS_PAGE_ID = "Table";
	public static final String TABLE_GENERAL_PAGE_ID = "General";
    public static final String TABLE_FIELD_ORDER_PAGE_ID = "Field Order";
    public static final String TABLE_EDITING_PAGE_ID = "Editing";
    public static final String TABLE_SORTING_ORDER_PAGE_ID = "Sorting Order";
    public static final String TABLE_ROW_FILTERING_PAGE_ID = "Filter";
    /**
     * TABLE_FORMAT_PAGE_ID and TABLE_SUMMARY_FORMAT_PAGE_ID have the same text, so a Format page
     * is identified only by its parent id ("Table" or "Summary"); that is why store and restore
     * take the parent node id.
     */
    public static final String TABLE_FORMAT_PAGE_ID = "Format";
    public static final String SUMMARY_PAGES_PARENT_ID = "Summary";
    public static final String TABLE_SUMMARY_PAGE_ID = "Data";
    public static final String TABLE_SUMMARY_FORMAT_PAGE_ID = "Format";
    public static final String SOURCES_PAGE_ID = "Source Reports";
    public static final String STRUCTURE_PAGE_ID = "Structure";
    
    protected RPTVViewNameEditingPanel viewNameEditorPanel_;    
    protected RPTVDualTablePanel structurePanel_;    
    protected RPTVReportReferenceSelectorPanel referencesPanel_;
    protected RPTVGeneralTableInfoEditorPanel generalTableInfoPanel_;
    protected RPTVColumnOrderEditorPanel fieldOrderPanel_;
    protected RPTVColumnsSortingOrderEditorPanel sortingPanel_;
    protected RPTVFilterEditorPanel rowFilterPanel_;
    protected RPTVTableEditingInfoEditorPanel editingPanel_;
    protected RPTVSummaryEditorPanel summaryPanel_;
    /**
     * Only one of formatPanel_ and defaultFormatsEditor_ is created, chosen by
     * isAlwaysUseFormatDefaults_, and that one instance is shown on both the table Format page and
     * the summary Format page.
     */
    protected VSelectionConfigRendererPanel formatPanel_;
    protected TableSettingsPanel tableSettingsPanel_;
    protected RPTVDefaultFormatsEditorPanel defaultFormatsEditor_;
    /**
     * Set in setViewSpec; getSummaryColumns and getSummaryRendererSettingsKey dereference it.
     */
    protected ISummaryMetaData summaryMetaData_;
    
    protected VTreeTabbedPane treeTabbedPane_;
    /**
     * Null until setViewSpec runs; store, restore and most helpers dereference it without checks.
     */
    protected RPTTableViewSpecEditable spec_;
    
    /**
     * Position under the "Table" node where setViewSpec inserts the Editing page. It is read after
     * the Filter page is added, so with General, Field Order, Sorting Order and Filter present it
     * is 4 and Editing lands just before Format.
     */
    private int editingPageIndex_ = 0;
    /**
     * Cleared while treatActivationParameters resets the selection, so the page being left is not
     * stored during that reset.
     */
    private boolean isEditorReady_ = true;
    /**
     * Read once, when the panel is built, and fixed for the panel's lifetime; it decides which
     * format editor exists.
     */
    private boolean isAlwaysUseFormatDefaults_ = DefaultFormatsUsagePermission.isAlwaysUseFormatDefaults();
    /**
     * Stays null until a source report supplies a field list; while set, it replaces the
     * metadata's full field list as the available fields.
     */
    private Object[] availableFields_;
    
    /**
     * prepare calls overridable factory methods, so subclass overrides run before the subclass's
     * own field initializers.
     */
    public RPTVTableViewSpecEditorPanel() {
        prepare();
    }

    /**
     * The pane is created first because addEditorPages and prepareListeners use it. Components are
     * built before pages so that addEditorPages can null-check them, and the selection listener is
     * attached last. spec_ is still null at this point.
     */
    protected void prepare() {
        treeTabbedPane_ = createTreeTabbedPane();
        viewNameEditorPanel_ = createViewNameEditorPanel();
        
        setLayout(new BorderLayout(5, 5));
        // A subclass whose factory returns null gets no name field; every later use of
        // viewNameEditorPanel_ checks for null.
        if (viewNameEditorPanel_ != null) {
            add(viewNameEditorPanel_, BorderLayout.NORTH);
        }        
        add(treeTabbedPane_, BorderLayout.CENTER);
        
		createEditorComponents();
        addEditorPages();
        prepareListeners();
    }
    
    protected void prepareListeners() {
        treeTabbedPane_.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                treeSelectionChanged(e.getOldLeadSelectionPath(), e.getNewLeadSelectionPath());
            }
        });
    }
    
    protected VTreeTabbedPane createTreeTabbedPane() {
        return new VTreeTabbedPane();
    }

    /**
     * creates all editor components
     */
    protected void createEditorComponents() {
    		// Returning null from createReferencesPanel, createTableStructurePanel or
    		// createTableSettingsPanel leaves that page out of the tree.
    		referencesPanel_ = createReferencesPanel();
        structurePanel_ = createTableStructurePanel();
        tableSettingsPanel_ = createTableSettingsPanel();

        generalTableInfoPanel_ = createGeneralTableInfoEditorPanel();
        fieldOrderPanel_ = createColumnOrderEditorPanel();
        sortingPanel_ = createColumnsSortingOrderEditorPanel();
        rowFilterPanel_ = createBoolExprEditorPanel();
        editingPanel_ = createTableEditingInfoEditorPanel();
        if (!isAlwaysUseFormatDefaults_) {
        	formatPanel_ = createConfigRendererEditorPanel();
        } else {
        	defaultFormatsEditor_ = createDefaultFormatsEditor();
        }
        // The summary panel exists only when the summary metadata table is initialized; the
        // summary pages and summary store paths depend on the same check.
        if (isSummaryPresent()) {
            summaryPanel_ = createSummaryEditorPanel();        	
        }
    }
    
    protected RPTVDualTablePanel createTableStructurePanel() {
    		// The right-hand "Fields" list uses a VSortedTable.
    		RPTVDualTablePanel panel = new RPTVDualTablePanel() {
    			protected VTable createTargetTable() {
    				return new VSortedTable();
    			}
    		};
		panel.setSourceColumnNames("Available Fields");
		panel.setTargetColumnNames("Fields", "");
		panel.setRightButtons(false);
		return panel;
    }

    protected RPTVViewNameEditingPanel createViewNameEditorPanel() {
        return new RPTVViewNameEditingPanel();
    }
    
    protected TableSettingsPanel createTableSettingsPanel() {
    		return new TableSettingsPanel();
    }
    
    protected RPTVGeneralTableInfoEditorPanel createGeneralTableInfoEditorPanel() {
        return new RPTVGeneralTableInfoEditorPanel();
    }
        
    protected RPTVTableEditingInfoEditorPanel createTableEditingInfoEditorPanel() {
        return new RPTVTableEditingInfoEditorPanel();
    }
    
    protected RPTVColumnOrderEditorPanel createColumnOrderEditorPanel() {
        return new RPTVColumnOrderEditorPanel();
    }
    
    protected RPTVColumnsSortingOrderEditorPanel createColumnsSortingOrderEditorPanel() {
        return new RPTVColumnsSortingOrderEditorPanel();
    }
    
    protected RPTVReportReferenceSelectorPanel createReferencesPanel() {
    		return new ReferencesPanel();
    }
    
    protected RPTVFilterEditorPanel createBoolExprEditorPanel() {
        return new RPTVFilterEditorPanel(); 
    }
    
    protected RPTVDefaultFormatsEditorPanel createDefaultFormatsEditor() {
    		return new RPTVDefaultFormatsEditorPanel();
    }
    
    protected VSelectionConfigRendererPanel createConfigRendererEditorPanel() {
    		return new VSelectionConfigRendererPanel();
    }
    
    protected RPTVSummaryEditorPanel createSummaryEditorPanel() {
        return new RPTVSummaryEditorPanel();
    }
    
    /**
     * Builds Settings, then top-level Source Reports, Structure and Table pages, then General,
     * Field Order, Sorting Order, Filter and Format under Table, and Data plus Format under
     * Table/Summary. The Editing page is not added here; setViewSpec inserts it per spec.
     */
    protected void addEditorPages() {
    		setPage(null, SETTINGS_ROOT_ID, null);
    		if (referencesPanel_ != null)
    			setPage(new Object[] {}, SOURCES_PAGE_ID, referencesPanel_);
        if (structurePanel_ != null)
        	setPage(new Object[] {}, STRUCTURE_PAGE_ID, structurePanel_);
        if (tableSettingsPanel_ != null)
        		setPage(new Object[] {}, getTableSettingsParentId(), tableSettingsPanel_);
        // The path {"Table"} unless getTableSettingsParentId is overridden.
        Object[] pagePath = getRootPath();
        	setPage(pagePath, TABLE_GENERAL_PAGE_ID, generalTableInfoPanel_);
            setPage(pagePath, TABLE_FIELD_ORDER_PAGE_ID, fieldOrderPanel_);
            setPage(pagePath, TABLE_SORTING_ORDER_PAGE_ID, sortingPanel_);
            setPage(pagePath, TABLE_ROW_FILTERING_PAGE_ID, rowFilterPanel_);
            // Taken before Format is added so the Editing page can later be slotted in ahead of
            // it.
            editingPageIndex_ = treeTabbedPane_.getModel().getChildPageCount(pagePath);
            if (!isAlwaysUseFormatDefaults_) {
            		setPage(pagePath, TABLE_FORMAT_PAGE_ID, formatPanel_);
            } else {
            		setPage(pagePath, TABLE_FORMAT_PAGE_ID, defaultFormatsEditor_);
            }
        if (isSummaryPresent()) {
        		// With default ids this is {"Table", "Summary"}.
        		pagePath = UtilityFunctions.uniteArrays(getRootPath(), new Object[] { getSummaryPagesParentId() });
        		setPage(pagePath, TABLE_SUMMARY_PAGE_ID, summaryPanel_);
        		if (!isAlwaysUseFormatDefaults_) {
        			setPage(pagePath, TABLE_FORMAT_PAGE_ID, formatPanel_);
        		} else {
        			setPage(pagePath, TABLE_FORMAT_PAGE_ID, defaultFormatsEditor_);
        		}
        }

    }
    
    protected void prepareTree() {
    	Object root = treeTabbedPane_.getTabTree().getModel().getRoot();
    	treeTabbedPane_.getTabTree().collapseOrExpandRecursively(new TreePath(root), false);
    }
    
    /**
     * All page registration goes through here, so a subclass can intercept it.
     */
    protected void setPage(Object[] path, Object id, Component c) {
        treeTabbedPane_.setPage(path, id, c);
    }
    
    /**
     * After the panel takes focus, focus goes on to the view name field when one exists.
     */
    public void requestFocus() {
    	super.requestFocus();
    	if (viewNameEditorPanel_ != null)
    		viewNameEditorPanel_.requestFocus();
    }
        
    /**
     * Converts both tree paths to pages and their components, stores the page being left, then
     * restores the page being entered. The parent node's text picks the right branch for the
     * shared Format component; for example, leaving Table/Summary/Format passes "Summary".
     * getViewSpec calls this with a null new path only to flush the current page.
     */
    protected void treeSelectionChanged(TreePath previousPath, TreePath newPath) {
        IPage deactivatedPage = previousPath != null ? (IPage)treeTabbedPane_.getModel().convertTreeModelNodeToPage(previousPath.getLastPathComponent()) : null;
        Component deactivatedEditor = deactivatedPage != null ? deactivatedPage.getPageComponent() : null;
        
        IPage activatedPage = newPath != null ? (IPage)treeTabbedPane_.getModel().convertTreeModelNodeToPage(newPath.getLastPathComponent()) : null;
        Component activatedEditor = activatedPage != null ? activatedPage.getPageComponent() : null;
                                   
        // A page is stored only while isEditorReady_ is true and a previous page exists.
        if (isEditorReady_ && deactivatedEditor != null)
            storeSettings(deactivatedEditor, previousPath.getParentPath().getLastPathComponent().toString());
        
        if (activatedEditor != null)
            restoreSettings(activatedEditor, newPath.getParentPath().getLastPathComponent().toString());
    }
    
    /**
     * stores settings from <code>editorComponent</code> to spec
     */
    protected void storeSettings(Component editorComponent, Object pageParentNodeId) {
        // Each branch copies one page's values into spec_; the identity comparisons go in order,
        // and the summary cases come last.
        if (editorComponent == generalTableInfoPanel_) {
            spec_.setGeneralTableInfo(generalTableInfoPanel_.getGeneralTableInfo());
        } else if (editorComponent == structurePanel_) {
            // Keeps only those column-order entries that are still selected before the new field
            // list is stored; newly selected fields are not added to the order here.
            Object[] selectedFields = structurePanel_.getTargetData();
            Object[] columnOrder = spec_.getColumnOrder().getColumnOrder();
            Object[] newColumnOrder = UtilityFunctions.findIntersectionOfArrays(columnOrder, selectedFields);
            columnOrder = spec_.getColumnOrder().getColumnOrder();
            spec_.setColumnOrder(UtilityFunctions.toStringArray(newColumnOrder));
            spec_.setFieldIdentifiers(selectedFields);
        } else if (editorComponent == fieldOrderPanel_) {
            spec_.setColumnOrder(fieldOrderPanel_.getColumnInfo().getColumnOrder());
        } else if (sortingPanel_ == editorComponent) {
            spec_.updateSortingOrder(sortingPanel_.getSortingOrderInfo());
        } else if (editorComponent == rowFilterPanel_) {
            spec_.setFilterInfo(rowFilterPanel_.getFilterInfo());        
        } else if (editorComponent == editingPanel_) {
        		spec_.setTableEditingInfo(editingPanel_.getEdititngInfo());
        } else if (editorComponent == formatPanel_ && pageParentNodeId.equals(getTableSettingsParentId())) {
        		spec_.setRendererSchema(createRendererSchema());
        } else if (editorComponent != summaryPanel_ && !(editorComponent == formatPanel_ && pageParentNodeId.equals(getSummaryPagesParentId()))) {
            if (editorComponent == referencesPanel_) {
		        	IRPTReportReference[] oldRefereces = spec_.getSourceReportReferences();
		        	IRPTReportReference[] references = referencesPanel_.getReportReferences();
		        	// Work is done only when the reference array actually changed, because
		        	// updateForReportReferences may ask the user to confirm a metadata change.
		        	if (!Arrays.equals(oldRefereces, references)) {
			        	spec_.setReportReferences(referencesPanel_.getReportReferences());
			        	updateForReportReferences(references);
			        }
		        }
        } else {
            		// Both summary pages write the whole summary info: location, mode and columns
            		// from the summary panel. The schema comes from the shared format panel when the
            		// summary Format page is left, and otherwise the stored summary schema is kept.
            		spec_.setSummaryInfo(summaryPanel_.getSummaryLocation(), summaryPanel_.getSummaryMode(), summaryPanel_.getSummaryColumns(),
            			editorComponent == summaryPanel_ ? spec_.getSummaryInfo().getRendererSchema() : createSummaryRendererSchema());
        }

    }
    
    /**
     * loads settings from spec into <code>editorComponent</code>
     */
    protected void restoreSettings(Component editorComponent, Object pageParentNodeId) {
        // Reloads a page from spec_ each time it is entered, so it shows values stored by other
        // pages in the meantime.
        if (editorComponent == tableSettingsPanel_) {
        		tableSettingsPanel_.setMetadataIdentifier(spec_.getMetaDataIdentifier());
        } else if (editorComponent == structurePanel_) {
        		// The left list is every available field minus the ones already selected, and the
        		// right list is the selection. With available {a,b,c} and selected {b}, the left
        		// list gets {a,c}.
        		Object[] allFieldIds = getAvailableFieldIds();
        		Object[] selectedFields = getSelectedFieldIds();
        		structurePanel_.setSourceData(UtilityFunctions.excludeFromArray(allFieldIds, selectedFields));
        		structurePanel_.setTargetData(selectedFields);
        } else if (editorComponent == generalTableInfoPanel_) {
            generalTableInfoPanel_.setGeneralTableInfo(spec_.getGeneralTableInfo());
        } else if (editorComponent == fieldOrderPanel_) {
        		// The selected fields are set first as the page's field set, then the stored
        		// column order is applied.
        		fieldOrderPanel_.initialize(getSelectedFieldIds());
            fieldOrderPanel_.setColumnInfo(new RPTColumnInfo(spec_.getColumnOrder().getColumnOrder(), true));
        } else if (editorComponent == sortingPanel_) {
            sortingPanel_.initialize(spec_.getColumnOrder().getColumnOrder(), spec_.getColumnSortingOrder());
        } else if (editorComponent == rowFilterPanel_) {
            // The filter editor is given the fields metadata for the spec's current metadata id.
            rowFilterPanel_.initialize(getFieldsMetaData());
            rowFilterPanel_.setFilterInfo(spec_.getFilterInfo());        
        } else if (editorComponent == editingPanel_) {
        		editingPanel_.initialize(getFieldsMetaData());
        		editingPanel_.setEditingInfo(spec_.getTableEditingInfo(), spec_.getEditableFields());
        		RendererSchema schema = spec_.getRendererSchema();
			// The stored schema is used only outside always-defaults mode; otherwise, or when none
			// is stored, the default schema for the table's renderer settings key is used.
			if (!isAlwaysUseFormatDefaults_ && schema != null) {
        			editingPanel_.setRendererSchema(schema);
        		} else {
        			editingPanel_.setRendererSchema(RendererSystem.getInstance().
        					getFieldsMetaDataRendererSettings(getRendererSettingsKey()).
        						getDefaultRendererSchema());
        		}
        } else if (editorComponent == defaultFormatsEditor_) {
        			// The defaults editor is keyed by the table key or the summary key, depending
        			// on which Format page holds it.
        			if (pageParentNodeId.equals(getTableSettingsParentId())) {
        				defaultFormatsEditor_.setRendererSettingsKey(getRendererSettingsKey());
        			} else if (pageParentNodeId.equals(getSummaryPagesParentId())) {
        				defaultFormatsEditor_.setRendererSettingsKey(getSummaryRendererSettingsKey());
        			}
        } else if (editorComponent == summaryPanel_) {
            RPTRegularSummaryInfo summaryInfo = spec_.getRegularSummaryInfo();
            // The summary panel is offered only those columns in the column order that the summary
            // metadata also knows; stored columns, location and mode are applied only if summary
            // info exists.
            summaryPanel_.initialize(getDisplayableSummaryColumns());
            if (summaryInfo != null) {
                summaryPanel_.setSummaryColumns(summaryInfo.getColumns());
                summaryPanel_.setSummaryLocation(summaryInfo.getLocation());
                summaryPanel_.setSummaryMode(summaryInfo.getMode());                
            }
        } else if (editorComponent == formatPanel_) {
        		// The parent id decides whether the shared format panel is filled with the table
        		// schema or the summary schema.
        		if (pageParentNodeId.equals(getTableSettingsParentId())) {
        			initTableFormatEditor(spec_.getRendererSchema());
        		} else if (pageParentNodeId.equals(getSummaryPagesParentId())) {
        			initSummaryTableFormatEditor(spec_.getSummaryInfo().getRendererSchema());
        		}
        } else if (editorComponent == referencesPanel_) {
        		referencesPanel_.setReportReferences(spec_.getSourceReportReferences());
        } 
    }
    
    /**
     * Overriding these ids changes both the tree layout and the parent-id matches in store and
     * restore.
     */
    protected Object getTableSettingsParentId() {
    		return TABLE_SETTINGS_PAGE_ID;    	
    }
    
    protected Object getSummaryPagesParentId() {
    		return SUMMARY_PAGES_PARENT_ID;
    }
    
    protected Object[] getRootPath() {
    		return new Object[] { getTableSettingsParentId() };
    }
    
    /**
     * A null viewSpec is replaced by a fresh RPTTableViewSpec, so spec_ is never null after this
     * call.
     */
    public void setViewSpec(RPTTableViewSpec viewSpec) {
    		spec_ = viewSpec != null ? new RPTTableViewSpecEditable(viewSpec) : new RPTTableViewSpecEditable(new RPTTableViewSpec());
        if (viewNameEditorPanel_ != null)
            viewNameEditorPanel_.setViewName(spec_.getViewName());
        if (tableSettingsPanel_ != null)
        	tableSettingsPanel_.setMetadataIdentifier(spec_.getMetaDataIdentifier());
        // Summary metadata is looked up by the summary's own fields metadata id when there is no
        // metadata table; otherwise the default summary metadata is used if summaries exist. If
        // neither case applies, summaryMetaData_ keeps its earlier value.
        if (spec_.getSummaryInfo().getMetaDataTable() == null && spec_.getSummaryInfo().getFieldsMetaDataIdentifier() != null)
        		summaryMetaData_ = RPTTableSummaryMetaDataTable.getInstance().getSummaryMetaData(viewSpec.getSummaryInfo().getFieldsMetaDataIdentifier());
        else if (isSummaryPresent())
        		summaryMetaData_ = RPTTableSummaryMetaDataTable.getInstance().getSummaryMetaData();
        
        // The Editing page is removed and put back only when the spec has editable fields, so it
        // follows the spec currently loaded.
        treeTabbedPane_.removePage(UtilityFunctions.uniteArrays(getRootPath(), new Object[] { TABLE_EDITING_PAGE_ID }));
        Object[] editableFields = spec_.getEditableFields();
        if (editableFields != null && editableFields.length > 0)
        		treeTabbedPane_.insertPagePathAt(getRootPath(), TABLE_EDITING_PAGE_ID, editingPanel_, editingPageIndex_);
    }
    
    /**
     * Uses the current column order, while getAvailableSummaryColumns below uses the selected
     * fields; both are cut down to fields the summary metadata knows.
     */
    protected String[] getDisplayableSummaryColumns() {
        return getSummaryColumns(spec_.getColumnOrder().getColumnOrder());    	    	
    }
    
    protected String[] getAvailableSummaryColumns() {
        return getSummaryColumns(getSelectedFieldIds());
    }
    
    protected Object[] getAvailableFieldIds() {
    			// Falls back to every field of the spec's metadata when no source report has
    			// supplied a list.
    			return availableFields_ != null ? availableFields_ :
    				getFieldsMetaData(spec_.getMetaDataIdentifier()).getAllFieldIds();
    }
    
    protected Object[] getSelectedFieldIds() {
    		Object[] fieldIds = spec_.getFieldIdentifiers();
    		// A null field list in the spec means all available fields are selected.
    		return fieldIds != null ? fieldIds : getAvailableFieldIds();
    }
    
    private String[] getSummaryColumns(Object[] columns) {
    	return UtilityFunctions.toStringArray(UtilityFunctions.findIntersectionOfArrays(columns, summaryMetaData_.getFieldsMetaData().getAllFieldIds()));
    }
    
    /**
     * When the spec has no metadata id, the default IRPTTableMetaData's id is used to build the
     * key.
     */
    protected String getRendererSettingsKey() {
	    	Object metaDataId = spec_.getMetaDataIdentifier();
	    	if (metaDataId == null)
	    		metaDataId = MetaDataRegistry.getInstance().getDefaultMetaData(IRPTTableMetaData.class).getIdentifier();
	    	return RPTRendererSettingsKeyAssociator.getInstance().getRendererSettingsKey(RPTTableViewSpec.class,
	          		                                                                        metaDataId.toString());
    }
    
    protected String getSummaryRendererSettingsKey() {
    		Object summaryMetaDataId = spec_.getSummaryInfo().getFieldsMetaDataIdentifier();
    		// When the summary info has no metadata id, the key is taken from the summary metadata in use.
    		if (summaryMetaDataId == null)
    			summaryMetaDataId = summaryMetaData_.getIdentifier();
    		return RPTRendererSettingsKeyAssociator.getInstance().getSummaryRendererSettingsKey(RPTTableViewSpec.class,
    			summaryMetaDataId.toString());
    }
    
    /**
     * Looks the metadata up by id and IRPTTableMetaData class; the private overload further down
     * looks it up by id alone.
     */
    protected IFieldsMetaData getFieldsMetaData() {
    		IRPTTableMetaData metaData = (IRPTTableMetaData)MetaDataRegistry.getInstance().getMetaData(spec_.getMetaDataIdentifier(), IRPTTableMetaData.class);
    		return metaData.getFieldsMetaData();
    }
    
    /**
     * Returns null in always-defaults mode, where no format panel exists; getViewSpec then stores
     * a DefaultSchema. An edited, non-default schema is re-keyed with the table's settings key;
     * anything else becomes a DefaultSchema for that key.
     */
    protected RendererSchema createRendererSchema() {
    	if (formatPanel_ == null)
    		return null;
    	
		RendererSchema rendererSchema = formatPanel_.getRendererSchema();
		if (rendererSchema != null && !formatPanel_.isDefaultSchema())
			return new RendererSchema(getRendererSettingsKey(), rendererSchema); 
		else
			return new DefaultSchema(getRendererSettingsKey());
	}
	
    /**
     * Same rule as createRendererSchema, but with the summary key, and null also when summaries
     * are absent.
     */
    protected RendererSchema createSummaryRendererSchema() {
    		if (!isSummaryPresent() || formatPanel_ == null)
    			return null;
    	
		RendererSchema rendererSchema = formatPanel_.getRendererSchema();
		if (rendererSchema != null && !formatPanel_.isDefaultSchema())
			return new RendererSchema(getSummaryRendererSettingsKey(), rendererSchema); 
		else
			return new DefaultSchema(getSummaryRendererSettingsKey());
	}
    
    /**
     * A non-default stored schema is handed to the panel as a clone rather than the stored
     * instance; a DefaultSchema or null makes the panel start from default renderers for the
     * selected fields.
     */
    protected void initTableFormatEditor(RendererSchema schema) {
		if (formatPanel_ == null)
			return;
		
		String[] fieldIds = UtilityFunctions.toStringArray(getSelectedFieldIds());
		if (schema != null && !(schema instanceof DefaultSchema)) {
			formatPanel_.initialization(getRendererSettingsKey(), fieldIds, 
														(RendererSchema)schema.clone());
		} else {
			formatPanel_.initializationWithDefaultRenderers(getRendererSettingsKey(),                                                      
				fieldIds); 
		}
    }
    
    protected void initSummaryTableFormatEditor(RendererSchema schema) {
		if (formatPanel_ == null)
			return;
		
		// The summary editor lists selected fields known to the summary metadata, not only those
		// in the column order.
		String[] columnIds = getAvailableSummaryColumns();		
		if (schema != null && !(schema instanceof DefaultSchema)) {
			formatPanel_.initialization(getSummaryRendererSettingsKey(), columnIds, 
														(RendererSchema)schema.clone());
		} else {
			formatPanel_.initializationWithDefaultRenderers(getSummaryRendererSettingsKey(),                                                      
				columnIds); 
		}		
    }

    /**
     * Chooses the start page from the "filtering", "summary" and "field" parameters. The base path
     * is {"Table"}, or empty if that node is missing. Filtering takes precedence over summary, and
     * summary over field. Example: summary plus field gives {"Table", "Summary", "Format"}.
     */
    protected void treatActivationParameters(IRPTEditorActivationParameters activationParameters) {
    		DefaultTreeTabbedPaneModel model = (DefaultTreeTabbedPaneModel)treeTabbedPane_.getModel();
    		Object[] path = new Object[] {
    				TABLE_SETTINGS_PAGE_ID, 
    		};
    		TreeNode nodeToSelect = model.getNodeByPath(path); 
    		if (nodeToSelect == null)
    			path = new Object[0];
    		boolean shouldActivateFiltering = activationParameters != null ? activationParameters.getParameterValue("filtering") != null : false;
    		boolean shouldActivateSummary = activationParameters != null ? activationParameters.getParameterValue("summary") != null : false;
    		Object fieldId = activationParameters != null ? activationParameters.getParameterValue("field") : null;
    		Object[] pathToAppend = new Object[0];
    		if (shouldActivateFiltering) {
    			pathToAppend = new Object[] { TABLE_ROW_FILTERING_PAGE_ID };
    			// Filtering also switches the filter editor to its quick filter view.
    			rowFilterPanel_.setActiveEditor(RPTVFilterEditorPanel.QUICK_FILTER_EDITOR_INDEX);
    		} else if (shouldActivateSummary) {
    			if (fieldId != null)
    				pathToAppend = new Object[] { SUMMARY_PAGES_PARENT_ID, TABLE_SUMMARY_FORMAT_PAGE_ID };
    			else
    				pathToAppend = new Object[] { SUMMARY_PAGES_PARENT_ID };
    		} else if (fieldId != null)
    			pathToAppend = new Object[] { TABLE_FORMAT_PAGE_ID };
    		
    		path = UtilityFunctions.uniteArrays(path, pathToAppend);
    		nodeToSelect = model.getNodeByPath(path);
     		// A node with children is replaced by its first child; for example, {"Table"} alone
     		// selects General and {"Table", "Summary"} selects Data.
     		if (nodeToSelect != null && nodeToSelect.getChildCount() > 0)
     			nodeToSelect = nodeToSelect.getChildAt(0);
     		
    		if (nodeToSelect != null) {
    			// Clearing and then setting the selection forces a restore even when the target
    			// page is already selected, while the cleared flag keeps the old page from being
    			// stored during the reset.
    			isEditorReady_ = false;
    			treeTabbedPane_.getTabTree().setSelectionPath(null);	
    			treeTabbedPane_.getTabTree().setSelectionPath(new TreePath(nodeToSelect.getPathInclusive()));
    			isEditorReady_ = true;
    			// The field is focused only when the page shown is the format panel, not the
    			// defaults editor.
    			if (fieldId != null) {
    				Component pageComponent = treeTabbedPane_.getSelectedPage().getPageComponent();
    				if (formatPanel_ != null && pageComponent == formatPanel_)		
    					formatPanel_.setCurrentField(fieldId.toString());
    			}
    		}
    }
    
    private IFieldsMetaData getFieldsMetaData(Object identifier) {
    		IRPTTableMetaData metaData = (IRPTTableMetaData)MetaDataRegistry.getInstance().getMetaData(identifier);
    		return metaData.getFieldsMetaData();
    }
    
    /**
     * Finds the adapter creator registered for the spec's class and its type creator for the
     * adapter type, and returns that creator's fields metadata name as the metadata id, or null
     * when there is none.
     */
    private String getAdapterMetaDataId(RPTExternalAdapterSpec spec) {
    		String adapterType = spec.getType();
    		RPTExternalAdapterCreator creator = 
    			(RPTExternalAdapterCreator)RPTElementCreatorRegistry.getInstance().getElementFactory(spec.getClass());
    		IRPTExternalAdapterTypeCreator typeCreator = creator.getAdapterTypeCreator(adapterType);
    		IFieldsMetaData metaData = typeCreator.getFieldsMetaData();
    		return metaData != null ? metaData.getName() : null;
    }

    /**
     * Order matters: the spec must be set before the tree is prepared and before page selection
     * triggers restoreSettings.
     */
    public void prepareEditorComponent(IRPTViewSpec viewSpec, IRPTEditorActivationParameters activationParameters) {
    		setViewSpec((RPTTableViewSpec)viewSpec);
    		prepareTree();
    		treatActivationParameters(activationParameters);
    }
    
    /**
     * Removes the fields missing from the new field set from the column order
     * and appends the newly added fields to its end.
     */
    private String[] updateColumnOrder(Object[] oldFieldSet, Object[] newFieldSet, String[] originalColumnOrder) {
    		Object[] newFieldIds = UtilityFunctions.excludeFromArray(newFieldSet, oldFieldSet);
    		Object[] removedFieldIds = UtilityFunctions.excludeFromArray(oldFieldSet, newFieldSet);
    		Object[] result = UtilityFunctions.excludeFromArray(originalColumnOrder, removedFieldIds);
    		result = UtilityFunctions.uniteArrays(result, newFieldIds);
    		return UtilityFunctions.toStringArray(result);
    }
    
    /**
     * Updates table view settings for the report spec of the first
     * reference.
     */
    private void updateForReportReferences(IRPTReportReference[] reportReferences) {
    		IRPTElementSpec reportSpec = null;
    		try {
	    		if (reportReferences != null && reportReferences.length > 0) {
	    			IRPTReportInfo reportInfo = reportReferences[0].getReportInfo();
	    			reportSpec = reportInfo != null ? reportInfo.getReportSpec() : RPTUtilityFunctions.findReportSpec(reportReferences[0]);
	    			updateForReport((IRPTReportSpec)reportSpec, true);
	    		}
    		} catch (RPTAccessException ex) {
    			GlobalSystem.getLogFacility().error().write(ex);
    		}
    }
    
    /**
     * Updates table view settings according to the report spec. 
     */
    private void updateForReport(IRPTReportSpec spec, boolean confirmSpecUpdate) {
    		Object newMetaDataId = null;
		if (spec instanceof RPTChainReportSpec) {
			RPTTableElementSpec tableSpec = 
				(RPTTableElementSpec)((RPTChainReportSpec)spec).findLastElementSpecOfClass(RPTTableElementSpec.class);
			if (tableSpec != null) {
				newMetaDataId = tableSpec.getTableMetaDataIdentifier();
				Object oldMetaDataId = spec_.getMetaDataIdentifier();
				if (confirmSpecUpdate &&
					(newMetaDataId != null ? !newMetaDataId.equals(oldMetaDataId) : oldMetaDataId != null)) {
						if (!RPTVUtilityFunctions.requestChangeMetaDataId(this))
							return;
				}
				if (newMetaDataId != null) {
					availableFields_ = tableSpec.getFieldIdentifiers();
					IFieldsMetaData fieldsMetadata = getFieldsMetaData(newMetaDataId);
					// The table's own fields come first, followed by any allowed frontend fields
					// that are not already among them.
					Object[] frontendFields = RPTTableFieldUtil.getAllowedFrontendFields(fieldsMetadata, availableFields_);
					availableFields_ = UtilityFunctions.toStringArray(
							UtilityFunctions.uniteArrays(availableFields_,
							UtilityFunctions.excludeFromArray(frontendFields, availableFields_)));
				}
			}
		} else if (spec instanceof RPTExternalAdapterSpec) {
			RPTExternalAdapterSpec adapterSpec = (RPTExternalAdapterSpec)spec;
			newMetaDataId = getAdapterMetaDataId(adapterSpec);
			// The adapter path replaces the available fields with every field of the adapter
			// metadata and asks no confirmation.
			if (newMetaDataId != null) 
				availableFields_ = getFieldsMetaData(newMetaDataId).getAllFieldIds();
		}
		// Nothing changes when no new id was found. The current fields and order are read before
		// the id is switched; the selection is then cut down to the available fields, and the
		// order is updated as in updateColumnOrder.
		if (newMetaDataId != null) {
				Object[] currentFieldIds = getSelectedFieldIds();
				String[] currentOrder = spec_.getColumnOrder().getColumnOrder();
				tableSettingsPanel_.setMetadataIdentifier(newMetaDataId);
				spec_.setMetaDataIdentifier(newMetaDataId);
				spec_.setFieldIdentifiers(UtilityFunctions.findIntersectionOfArrays(availableFields_, currentFieldIds));
				spec_.setColumnOrder(updateColumnOrder(currentFieldIds, availableFields_, currentOrder));
		}
	
    }
    
    /**
     * Updates table view settings considering spec and references which 
     * were changed outside of this editor.
     */ 
	public void updateForReport(IRPTReportSpec spec, IRPTReportReference[] references) {	
		if (spec != null) {
			if (viewNameEditorPanel_ != null && viewNameEditorPanel_.getViewName().length() == 0)
	           viewNameEditorPanel_.setViewName(spec.getReportName());
			updateForReport(spec, false);
		}
		// The references are written to both the panel and spec_ only when the references panel
		// exists.
		if (referencesPanel_ != null) {
			referencesPanel_.setReportReferences(references);
			spec_.setReportReferences(references);
		}
	}
	
    public IRPTViewSpec getViewSpec() {
        if (viewNameEditorPanel_ != null)
            spec_.setViewName(viewNameEditorPanel_.getViewName());
        // Stores the currently selected page as if it were being left; the null new path means
        // nothing is restored.
        treeSelectionChanged(treeTabbedPane_.getSelectionPath(), null);

        // In always-defaults mode no schema is ever stored, so a DefaultSchema for the table key
        // is filled in here.
        if (spec_.getRendererSchema() == null)
        	spec_.setRendererSchema(new DefaultSchema(getRendererSettingsKey()));

		if (isSummaryPresent()) {
	        RPTRegularSummaryInfo summaryInfo = spec_.getRegularSummaryInfo();
	        // A DefaultSchema is added only for summary info that has a metadata id but no schema.
	        if (summaryInfo != null && summaryInfo.getFieldsMetaDataIdentifier() != null &&
	        	summaryInfo.getRendererSchema() == null)
	        	spec_.setSummaryInfo(summaryInfo.getLocation(), summaryInfo.getMode(),
	        		summaryInfo.getColumns(), new DefaultSchema(getSummaryRendererSettingsKey()));
		}
        return spec_.getEditedSpec();
    }
    
    /**
     * Summaries are considered present whenever the summary metadata table is initialized; this is
     * checked anew at each call.
     */
    protected boolean isSummaryPresent() {
    		return RPTTableSummaryMetaDataTable.isInitialized();
    }
    
    /**
     * Holds the metadata selector; a change of selection writes straight to spec_ through the
     * callback below instead of through storeSettings.
     */
    protected class TableSettingsPanel extends JPanel {
    		private RPTMetadataSelector metadataSelector_;
    		
    		public TableSettingsPanel() {
			prepare();
		}	    		

    		protected void prepare() {
    			metadataSelector_ = createMetadataSelector();
    			setLayout(new BorderLayout());
    			add(metadataSelector_.getSelectorComponent(), BorderLayout.NORTH);
    		}
    	    	
    		protected RPTMetadataSelector createMetadataSelector() {
    			RPTMetadataSelector selector = new RPTMetadataSelector() {
    				public void metaDataIdentifierChanged(Object metaDataId) {
					if (spec_ != null) {
						Object currentMetaDataId = spec_.getMetaDataIdentifier();
						// Null-aware comparison, so the spec is written and the selector
						// reinitialized only on a real change of id.
						if (currentMetaDataId != null ? !currentMetaDataId.equals(metaDataId) : metaDataId != null) {
							spec_.setMetaDataIdentifier(metaDataId);
							reinit(metaDataId);
					    	}
					}
				};
	    	    };
	    	    // The selector is offered the ids of every IRPTTableMetaData registered in
	    	    // MetaDataRegistry.
	    	    IRPTTableMetaData[] metaDatas = (IRPTTableMetaData[])MetaDataRegistry.getInstance().
	    	    	getAllMetaDatasByClass(IRPTTableMetaData.class);
			Object[] metaDataIds = new Object[metaDatas.length];
			for (int i = 0; i < metaDataIds.length; i++) {
				metaDataIds[i] = metaDatas[i].getIdentifier();
			}
			selector.setMetaDataIdentifiers(metaDataIds);
 	    	    return selector;
			}
    		
    		/**
    		 * Lets the outer panel push an id into the selector when a spec is loaded or its
    		 * metadata changes.
    		 */
    		public void setMetadataIdentifier(Object identifier) {
    			metadataSelector_.reinit(identifier);
    		}
    }
    
    /**
     * Replaces the references editor with one that reacts to edits of the first reference by
     * updating the table settings, with confirmation.
     */
    class ReferencesPanel extends RPTVReportReferenceSelectorPanel {
    		protected RPTVTableStyleReferencesPanel createReferencesEditorPanel(
    			RPTReportManagerRegistry registry) {
    			return new RPTVTableStyleReferencesPanel(registry) {
    				protected void reportWasEdited(int index, IRPTReportSpec oldSpec, IRPTReportSpec newSpec) {
    					// Only a non-null spec at index 0 counts, matching
    					// updateForReportReferences, which also uses only the first reference.
    					if (newSpec != null && index == 0) {
    						updateForReport(newSpec, true);
    					}
    				}
    			};
    		}
    }
}
