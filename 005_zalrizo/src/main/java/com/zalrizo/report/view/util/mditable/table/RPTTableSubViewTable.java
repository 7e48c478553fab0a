/*
 * Shows report records in a spreadsheet-style Swing table and reports the table's selection,
 * exposed records and synchronization state back to the owning view. The table also supports
 * summaries, row grouping, filters, sorting, editing and action columns. The constructor builds
 * every component in prepare() before setSettings() applies column order, filters, sorting, sizes,
 * renderer and editing info, so settings always act on existing parts. Records enter through the
 * add/change/remove methods into SourceTableModel, which wraps the records model from
 * createRecordsTableModel. Selection changes reach active-record listeners through
 * ActiveRecordProvider, and configured selection actions run through DelayedActionPerformer. The
 * suppressSelectionEvents flag is raised around programmatic selection, grouping and summary
 * changes so those changes do not start the configured selection-change action.
 */
package com.zalrizo.report.view.util.mditable.table;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTEditorActivationParameters;
import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.table.RPTTableData;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewListener;
import com.zalrizo.report.view.RPTConfigurableActionsSpec;
import com.zalrizo.report.view.RPTViewEvent;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTExposedRecordProvider;
import com.zalrizo.report.view.util.IRPTHeaderDescription;
import com.zalrizo.report.view.util.IRPTPrintingDelegator;
import com.zalrizo.report.view.util.IRPTReportView;
import com.zalrizo.report.view.util.IRPTScalableView;
import com.zalrizo.report.view.util.IRPTStableView;
import com.zalrizo.report.view.util.IRPTStableViewData;
import com.zalrizo.report.view.util.RPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTDataConnectionState;
import com.zalrizo.report.view.util.RPTDelayedActiveRecordAdapter;
import com.zalrizo.report.view.util.RPTFeaturePolicy;
import com.zalrizo.report.view.util.RPTVQuickFilterButton;
import com.zalrizo.report.view.util.RPTVQuickSelectButton;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.RPTVViewEnclosingPanel;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTAbstractTableSubView;
import com.zalrizo.report.view.util.mditable.RPTBaseTableView;
import com.zalrizo.report.view.util.mditable.RPTCustomTableFieldsProvider;
import com.zalrizo.report.view.util.presets.RPTPresetKey;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveTableRecordProvider;
import com.zalrizo.report.view.util.record.RPTAbstractActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.report.view.util.sync.RPTBaseSynchronizationParameters;
import com.zalrizo.report.view.util.sync.RPTBaseSynchronousData;
import com.zalrizo.report.view.util.table.IRPTColumnInfo;
import com.zalrizo.report.view.util.table.IRPTColumnOrderInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.IRPTExtendableTableModel;
import com.zalrizo.report.view.util.table.IRPTGeneralTableInfo;
import com.zalrizo.report.view.util.table.IRPTInternalTableView;
import com.zalrizo.report.view.util.table.IRPTRecordGroupingProvider;
import com.zalrizo.report.view.util.table.IRPTRecordsTableModel;
import com.zalrizo.report.view.util.table.IRPTRecordsTableModelListener;
import com.zalrizo.report.view.util.table.IRPTSummaryInfo;
import com.zalrizo.report.view.util.table.IRPTSummaryRecordRepresentation;
import com.zalrizo.report.view.util.table.IRPTTableColumnSetExtender;
import com.zalrizo.report.view.util.table.IRPTTableEditingInfo;
import com.zalrizo.report.view.util.table.IRPTTableFreezingInfo;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings.ICustomFieldEditorDescriptor;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings.IValueChangeConfirmer;
import com.zalrizo.report.view.util.table.RPTActionColumnInfo;
import com.zalrizo.report.view.util.table.RPTActionColumnSupport;
import com.zalrizo.report.view.util.table.RPTColumnInfo;
import com.zalrizo.report.view.util.table.RPTColumnSizesController;
import com.zalrizo.report.view.util.table.RPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.RPTColumnSortingOrderModifier;
import com.zalrizo.report.view.util.table.RPTFilteredTableModel;
import com.zalrizo.report.view.util.table.RPTRecordsTableModel;
import com.zalrizo.report.view.util.table.RPTRecordsTableModelEvent;
import com.zalrizo.report.view.util.table.RPTRendererSchemaManager;
import com.zalrizo.report.view.util.table.RPTRowGroupingProvider;
import com.zalrizo.report.view.util.table.RPTSelectionTableHeaderDescription;
import com.zalrizo.report.view.util.table.RPTTableEditingInfo;
import com.zalrizo.report.view.util.table.RPTTableInfo;
import com.zalrizo.report.view.util.table.RPTTableModel;
import com.zalrizo.report.view.util.table.RPTTableStableData;
import com.zalrizo.report.view.util.table.RPTTableSynchronousData;
import com.zalrizo.report.view.util.table.RPTTableWithSummaryComposition;
import com.zalrizo.report.view.util.table.RPTVDefaultTableActionSet;
import com.zalrizo.report.view.util.table.RPTVQuickGroupButton;
import com.zalrizo.report.view.util.table.RPTVSpreadsheet;
import com.zalrizo.report.view.util.table.RPTVSpreadsheetTableEditor;
import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.iterator.IIntSizedIterator;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.ColumnSortingChangedEvent;
import com.zalrizo.view.FontValue;
import com.zalrizo.view.IColumnSortingChangeListener;
import com.zalrizo.view.SelectionTableModel;
import com.zalrizo.view.StyleSettings;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.ParameterizedActionEvent;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.record.tablesummary.SummaryFieldsContainer;
import com.zalrizo.view.record.tablesummary.grouping.GroupPath;
import com.zalrizo.view.record.tablesummary.grouping.GroupState;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingSpec;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingStateAccess;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingTableModel;
import com.zalrizo.view.record.tablesummary.spreadsheet.SortingMode;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.sync.ISynchronizationParameters;
import com.zalrizo.view.sync.ISynchronousView;
import com.zalrizo.view.sync.ISynchronousViewData;
import com.zalrizo.view.table.PrioritizingTableModel;
import com.zalrizo.view.table.autofilter.DefaultAutoFilterHelper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class RPTTableSubViewTable extends RPTAbstractTableSubView implements
			IRPTExposedRecordProvider,
			IRPTPrintingDelegator,
			IRPTScalableView,
			IRPTStableView,
			IRPTActiveTableRecordProvider,
			IRPTInternalTableView,
			ISynchronousView,
			TableModelListener {

	
	/**
	 * Model the spreadsheet displays; its source model is the records model, and every add, change
	 * and remove call on this view goes through it.
	 */
	protected SourceTableModel tableModel_;
	protected RPTVSpreadsheet spreadsheet_;
	protected RPTTableWithSummaryComposition tableWithSummaryPanel_;
	protected RPTVSpreadsheetTableEditor tableEditor_;
	protected RPTTableSubViewTableSettings settings_;
	/**
	 * Created in prepareListeners; setMainTableSettings pushes the stored sorting condition into
	 * it, and getColumnSortingOrderInfo reads the current condition back for saved settings.
	 */
	private RPTColumnSortingOrderModifier sortingOrderModifier;
	private RPTColumnSizesController columnSizesController;
	protected RPTRendererSchemaManager rendererSchemaManager_;
	protected ActiveRecordProvider activeRecordProvider_;
	/**
	 * Exists only when the owner supplied a configurable actions spec during prepare(), and stays
	 * null otherwise.
	 */
	private RPTDelayedActiveRecordAdapter delayedActionPerformer;
	/**
	 * Identifiers of the active records at the last notifySelectionChanged call, compared against
	 * the new ones to decide whether the selection really changed.
	 */
	private LinkedList<Object> previousActiveRecordIds = new LinkedList<Object>();
	private IRPTRecordsTableModelListener recordsModelListener;
	/**
	 * When non-null, createColumnInfo saves it in place of the spreadsheet's grouped column order,
	 * and the column-move listener keeps it in step with the table.
	 */
	private String[] columnOrder;
	/**
	 * Grouping columns that updateGroupingColumns inserted into the column order; restored from
	 * the column info in setSettings and written back by createColumnInfo, so these columns can be
	 * removed again when grouping changes.
	 */
	private Set<String> autoAddedColumnNames;
	private boolean synchronizingGrouping;
	private ExpositionTracker expositionTracker;
	/**
	 * Row and record counts seen by the last tableChanged call; a header refresh is scheduled only
	 * when one of them differs.
	 */
	private int lastRowCount;
	private int lastRecordCount;
	/**
	 * True while a header refresh is queued on the event thread, so a burst of model events
	 * produces one refresh.
	 */
	private boolean viewUpdatePending;
	/**
	 * Cache keys for getHeaderDescriptions; the initial -1 values force the first call to build a
	 * description.
	 */
	private int lastFilteredRowCount = -1;
	private int lastSourceRowCount = -1;
	private int lastSelectedRowCount = -1;
	private double lastScale = -1;
	private RPTSelectionTableHeaderDescription headerDescription;
	private MouseListener headerContextMenuActivator;
	/**
	 * Read by setSelectedRecords to decide whether to scroll the table to the new selection.
	 */
	private boolean autoExposeSelection = true;
	private RPTActionColumnSupport actionColumnSupport;
	private DefaultAutoFilterHelper autoFilterHelper;
	private RPTVQuickGroupButton quickGroupButton;
	
	private Map<String, String> fieldNameMapping;
	
	protected RPTVViewEnclosingPanel mainPanel_;
	
	/**
	 * While true, the table's selection listener skips notifySelectionChanged; set around
	 * programmatic selection, grouping and summary-mode changes and reset in the same method.
	 */
	private boolean suppressSelectionEvents;
	
	
	/**
	 * The owner is set before prepare() because prepare reads it for the alert manager, the
	 * configured actions and the view listener; settings are applied last because setSettings
	 * needs the model, spreadsheet and controllers that prepare creates.
	 */
	public RPTTableSubViewTable(RPTTableSubViewTableSettings settings, IRPTView owner) {
		
		this.setOwnerView(owner);
		
		prepare();
		
		this.setSettings(settings);
	}
	
	/**
	 * Builds the parts in dependency order: the spreadsheet before the renderer schema manager and
	 * size controller that use its table, and the table model before it becomes the spreadsheet
	 * source. The summary composition needs both the spreadsheet and the enclosing panel.
	 * Listeners come last because they use all of these.
	 */
	protected void prepare() {
		mainPanel_ = createEnclosingPanel(new PopupMenuActivator());
		spreadsheet_ = createSpreadsheet();
		rendererSchemaManager_ = this.createRendererSchemaManager();
		rendererSchemaManager_.setAlertManager(RPTVUtilityFunctions.getAlertManager(getOwnerView()));
		tableModel_ = this.createTableModel();
		spreadsheet_.setSource(tableModel_);
		autoFilterHelper = new DefaultAutoFilterHelper();
		autoFilterHelper.setFieldsMetadata(getFieldsMetaData());
		spreadsheet_.getTable().setAutoFilterHelper(autoFilterHelper);
		tableEditor_ = this.createTableEditor();
		spreadsheet_.getTable().setDefaultEditor(Object.class, tableEditor_);
		// Tells the table, per column, whether to sort by value, using the field's metadata flag
		// when the field is a BaseFieldMetaData and the library default for any other field or an
		// unknown id.
		getTable().setColumnSortingModes(new VSortedTable.IColumnSortingModes() {

			public boolean getSortByValue(String columnName) {
				IFieldMetaData fm = getFieldsMetaData().
					getFieldMetaDataById(columnName);
				if (fm instanceof BaseFieldMetaData) {
					return ((BaseFieldMetaData)fm).getSortByValue();
				}
				return BaseFieldMetaData.DEFAULT_SORT_BY_VALUE;
			}
		});
		columnSizesController = new RPTColumnSizesController(spreadsheet_);
		tableWithSummaryPanel_ = createTableWithSummaryPanel();
		
		if (tableModel_.getSourceModel() instanceof RPTRecordsTableModel) {
			new RPTRecordsModelUpdatePermit((RPTRecordsTableModel)tableModel_.getSourceModel(), spreadsheet_);
		}
		
		RPTConfigurableActionsSpec cas = getConfigurableActionsSpec();
		if (cas != null) {
			delayedActionPerformer = new DelayedActionPerformer(cas); 
		}
		
		// setUpdateHeader(true) registers this view as the model listener whose tableChanged keeps
		// the view header counts current.
		prepareListeners();
		setUpdateHeader(true);
		
	}


	/**
	 * Removing before adding means repeated calls with true still leave exactly one registration,
	 * and false simply detaches this view.
	 */
	public void setUpdateHeader(boolean b) {
		tableModel_.removeTableModelListener(this);
		if (b) {
			tableModel_.addTableModelListener(this);
		}
	}

	@Override
	public void clearSelection() {
		if (getSpreadsheet() != null) {
			getSpreadsheet().getTable().clearSelection();
		}
	}
	
	/**
	 * For each editable field id whose custom editor descriptor supplies a confirmer, gives that
	 * confirmer the registry's fields metadata and installs it on the records model; fields with
	 * no descriptor or no confirmer are skipped.
	 */
	protected void setupCustomValueChangeConfirmers(IRPTTableViewEditingSettings editingSettings) {
		Object[] toConfirm = editingSettings.getFieldIds();
		ICustomFieldEditorDescriptor cfd;
		IValueChangeConfirmer confirmer;
		for(Object fieldId:toConfirm) {
			if((cfd = editingSettings.getCustomFieldEditorDescriptor(fieldId))!=null) {
				if((confirmer = cfd.getValueChangeConfirmer()) != null) {
					confirmer.setFieldsMetaData(MetaDataRegistry.getInstance().getMetaData(getMetaDataIdentifier()).getFieldsMetaData());
					setCustomValueChangeConfirmer(fieldId, confirmer);
				}
				
			}
		}
	}
	
	/**
	 * Does nothing unless the source model is a RecordsTableModel, so a subclass that creates a
	 * different records model gets no per-field confirmers.
	 */
	public void setCustomValueChangeConfirmer(Object fieldId, IValueChangeConfirmer confirmer) {
		if (getTableModel() != null && getTableModel().getSourceModel()!=null && getTableModel()
			.getSourceModel() instanceof RecordsTableModel)
		((RecordsTableModel)getTableModel().getSourceModel()).setCustomValueChangeConfirmer(fieldId, confirmer);
	}
	
	protected RPTVViewEnclosingPanel createEnclosingPanel(MouseListener menuActivator) {
		return new RPTVViewEnclosingPanel(this, menuActivator);
	}
	
	/**
	 * Wires the mouse, header, column-model, selection and owner-view listeners; it runs from
	 * prepare() after the spreadsheet and models exist, because every listener here reads them.
	 */
	protected void prepareListeners() {
		sortingOrderModifier = new RPTColumnSortingOrderModifier(getTable());
		headerContextMenuActivator = createTableHeaderContextMenuActivator();
		// Record change and record value change events forward the affected records to the info
		// panel; other types are ignored.
		recordsModelListener = new IRPTRecordsTableModelListener() {
			public void modelChanged(RPTRecordsTableModelEvent e) {
				switch (e.getType()) {
					case RPTRecordsTableModelEvent.RECORDS_CHANGED:
						mainPanel_.notifyRecordsChanged(e.getRecords());
						break;
					case RPTRecordsTableModelEvent.RECORD_VALUE_CHANGED:
						mainPanel_.notifyRecordsChanged(e.getRecords());
						break;
				}
			}
		};
		// Pairs press and release: a click is reported only when the release lands on the same
		// record instance, or on the same group row, as the press. wasSelected_ is captured at
		// press time, before the table changes the selection, so listeners learn whether the
		// record was already active.
		getTable().addMouseListener(
			new MouseAdapter() {
				
				Object armedObject_ = null;
				boolean wasSelected_;
				
				public void mousePressed(MouseEvent e) {
					armedObject_ = findRecordAtPoint(e.getPoint());
					wasSelected_ = (armedObject_ instanceof IRPTRecord)?isRecordActive((IRPTRecord)armedObject_):false;
				}
				
				public void mouseReleased(MouseEvent e) {
					Object releasedObject = findRecordAtPoint(e.getPoint());
					if (armedObject_!=null && (releasedObject == armedObject_
							|| (armedObject_ instanceof Integer && armedObject_.equals(releasedObject)))) {
						if (armedObject_ instanceof IRPTRecord) {
							getTableEventMulticaster().
								fireRecordClicked((IRPTRecord)armedObject_, 1, wasSelected_, e);
						} else {
							getTableEventMulticaster().
								fireSummaryRecordClicked(
									(Integer)armedObject_, 
									RPTTableSubViewTable.this.tableWithSummaryPanel_);
						}
					}
					
					armedObject_ = null;
					wasSelected_ = false;
				}
				
				public void mouseClicked(MouseEvent e) {
					
					// On a double click the record under the pointer is reported with a click
					// count of 2. The configured double-click action then runs whether or not a
					// row was hit.
					if(e.getClickCount()==2) {
						int screenRow = getTable().rowAtPoint(e.getPoint());
						int row = screenRow >= 0 ? getTable().convertScreenRowToModel(screenRow) : -1;
						if(row >= 0) {
							getTableEventMulticaster().
								fireRecordClicked(getTableModel().getRecordByRow(row), 2, e);
						}
						RPTConfigurableActionsSpec cas = getConfigurableActionsSpec();
						if(cas!=null) {
							String actionID = cas.getOnDoubleClickActionId();
							if (actionID != null) {
								IAction action = ActionUtilities.findDefaultOrCustomAction(actionID);
								if (action != null) {
									action.actionPerformed(new ParameterizedActionEvent(
											getViewComponent(), 
											0, 
											"Double Click", 
											getOwnerView()));
								}
							}
						}
					}
					
					armedObject_ = null;
				}
				
				// Returns the screen row as an Integer for a group row and the record for a data
				// row. It returns null outside the rows or when the screen row has no model row,
				// so summary and record clicks can be told apart by type.
				private Object findRecordAtPoint(Point p) {
					Object result = null;
					int screenRow = getTable().rowAtPoint(p);
					if (screenRow >= 0) {
						RowGroupingStateAccess rgsa = getTable().getRowGroupingStateAccess();
						if (rgsa!=null && rgsa.isGroupRow(screenRow)) {
							result = screenRow;
						} else {
							int row = screenRow >= 0 ? getTable().convertScreenRowToModel(screenRow) : -1;
							if(row >= 0) {
								result = getTableModel().getRecordByRow(row);
							}
						}
					}
					return result;
				}
			}
		); 
		
		// The table header can be replaced, so the header context menu listener is moved from the
		// old header component to the new one.
		getTable().addPropertyChangeListener("tableHeader", new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getOldValue() instanceof Component) {
					((Component) evt.getOldValue()).removeMouseListener(headerContextMenuActivator);
				}
				if (evt.getNewValue() instanceof Component) {
					((Component) evt.getNewValue()).addMouseListener(headerContextMenuActivator);
				}
			}});
		
        // Covers the header that already exists, since the property listener above only sees later
        // replacements.
        JTableHeader th = getTable().getTableHeader();
        if(th!=null) {
        	th.addMouseListener(headerContextMenuActivator);
        }
		
        spreadsheet_.getTable().getColumnModel().addColumnModelListener(
    		new TableColumnModelListener() {
				
				public void columnSelectionChanged(ListSelectionEvent e) {
				}
				
				public void columnRemoved(TableColumnModelEvent e) {
				}
				
				// Mirrors a column move in columnOrder by exchanging the entries at the from and
				// to indices.
				public void columnMoved(TableColumnModelEvent e) {
					if(columnOrder!=null) {
						String temp = columnOrder[e.getToIndex()];
						columnOrder[e.getToIndex()] = columnOrder[e.getFromIndex()];
						columnOrder[e.getFromIndex()] = temp;
					}
				}
				
				public void columnMarginChanged(ChangeEvent e) {
				}
				
				public void columnAdded(TableColumnModelEvent e) {
				}
				
			}
        );
        
		// Only final selection events go on to notifySelectionChanged, and only when no
		// programmatic change has raised suppressSelectionEvents.
		getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				
				// selection changes caused by removing rows are not reported
				if (!e.getValueIsAdjusting() 
					&& !tableModel_.areRemovingRows()
					&& !suppressSelectionEvents) {
						
					notifySelectionChanged();
				}
			}
		});
		
        // The provider registers its own selection listener in its constructor, so the table
        // selection model must already exist here.
        activeRecordProvider_ = createActiveRecordProvider();
		
		// On a view event whose action is 1, a record grouping that is not exclusive is cleared;
		// exclusive groupings stay.
		viewListener = new IRPTViewListener() {
			public void processViewEvent(RPTViewEvent event) {
				if(1==event.getAction()) {
					if(getRecordGrouping()!=null && !getRecordGrouping().isExclusive()) {
						setRecordGrouping(null);
					}
				}
			}
		};

		getOwnerView().addViewListener(viewListener);
		
	}
	
	
	protected RPTRendererSchemaManager createRendererSchemaManager() {
		return new RPTRendererSchemaManager(getTable(), true);
	}
	
	
	protected ActiveRecordProvider createActiveRecordProvider() {
		return new ActiveRecordProvider();
	}
	
	public VSpreadsheetTable getTable() {
		return spreadsheet_.getTable();
	}
	
	public RPTTableModel getTableModel(){
		return tableModel_;
	}
	
	/**
	 * Mirrors the synchronizing flag of the row grouping info taken from the last settings
	 * applied.
	 */
	public boolean isSynchroningGrouping() {
		return this.synchronizingGrouping;
	}
	
	/**
	 * Overridable factories; createRecordsTableModel is called by SourceTableModel and
	 * createActionSet by the TableWithSummaryPanel constructor, both while prepare() is still
	 * running.
	 */
	protected RPTVSpreadsheet createSpreadsheet() {
		return new Spreadsheet();
	}

	protected RPTTableWithSummaryComposition createTableWithSummaryPanel() {
		return new TableWithSummaryPanel(spreadsheet_, mainPanel_);
	}
	
	protected SourceTableModel createTableModel() {
		return new SourceTableModel();
	}
	
	protected IRPTRecordsTableModel createRecordsTableModel(){
		return new RecordsTableModel();
	}
	
	protected RPTVSpreadsheetTableEditor createTableEditor() {
		return new RPTVSpreadsheetTableEditor();
	}

	protected RPTVDefaultTableActionSet createActionSet() {
		return new RPTVDefaultTableActionSet(
			getOwnerView(), 
			this,
			this,
			RPTCustomTableFieldsProvider.getFieldDefinitions());
	}
	
    protected MouseListener createTableHeaderContextMenuActivator() {
        return new HeaderContextMenuActivator();
    }
	
	/**
	 * The action set is owned by the summary composition, so menus, key maps and header menus all
	 * come from there.
	 */
	protected RPTVDefaultTableActionSet getActionSet() {
		return tableWithSummaryPanel_.getActionSet();
	}
    
	protected RPTVUtilityFunctions.IDefaultContextMenuFiller getDefaultMenuFiller() {
		return getActionSet();
	}
	
	/**
	 * The filter button appears only when the "editableFilter" feature is enabled, and the group
	 * button only when "editableGroupingColumns" is enabled. Both features default to true; the
	 * select button is always added. The group button is kept so grouping changes can refresh its
	 * state.
	 */
	protected void createQuickButtons(List<AbstractButton> buttons) {
		if (getFeaturePolicy().isEnabled("editableFilter", true)) {
			buttons.add(new RPTVQuickFilterButton(this));
		}
		buttons.add(new RPTVQuickSelectButton(this));
		if (getFeaturePolicy().isEnabled("editableGroupingColumns", true)) {
			quickGroupButton = new RPTVQuickGroupButton(this);
			buttons.add(quickGroupButton);
		}
	}
	
	public String getName() {
		return settings_.getName();
	}
	
	/**
	 * Snapshots the live state. It clones the stored settings (or starts from blank ones when none
	 * are set) and overlays the current filter, sorting, columns, freezing, scroll point, renderer
	 * schema, summary, info panel and name mapping. The summary composition may swap the column
	 * and freezing info through the holders. Editing info comes from the stored settings, not from
	 * the merged info installed in the model.
	 */
	public IRPTTableSubViewSettings getSettings() {
		RPTTableSubViewTableSettings s;
		if (settings_ == null) {
			s = new RPTTableSubViewTableSettings(null, null);
		} else {
			s = (RPTTableSubViewTableSettings)settings_.clone();
		}
		s.setFilterInfo(tableModel_.getRowFilterSettings(false));
		s.setColumnSortingOrder(getColumnSortingOrderInfo());
		ObjectHolder h1 = new ObjectHolder(createColumnInfo());
		ObjectHolder h2 = new ObjectHolder(spreadsheet_.getFreezingInfo());
		tableWithSummaryPanel_.revertSettingsIfNeeded(h1, h2);
		s.setColumnInfo((IRPTColumnInfo)h1.getObject());
		s.setTableFreezingInfo((IRPTTableFreezingInfo)h2.getObject());
		s.setTableEditingInfo(settings_!=null?settings_.getTableEditingInfo():null);
		s.setScrollPoint(spreadsheet_.getScrollPoint());
		s.setGeneralTableInfo(spreadsheet_.getGeneralTableInfo());
		s.setRendererSchema(rendererSchemaManager_.getRendererSchema());
		s.setSummaryInfo(tableWithSummaryPanel_.getSummaryInfo());
		s.setInfoPanelSettings(mainPanel_.getInfoPanelSettings());
		s.setFieldNameMapping(fieldNameMapping);
		return s;
	}
	
	/**
	 * Action-column flags and infos are copied from the stored column info because this view never
	 * changes them; without stored info, action columns are off.
	 */
	protected IRPTColumnInfo createColumnInfo() {
		String[] cOrder = columnOrder!=null?columnOrder:spreadsheet_.getGroupedColumnOrder();
		IRPTColumnInfo origInfo = settings_!=null?settings_.getColumnInfo():null;
		RPTColumnInfo ci = new RPTColumnInfo(
				cOrder, 
				columnSizesController.getSizes(), 
				spreadsheet_.getColumnGrouping(),
				getTableModel().getAutoFilterSettings(),
				origInfo!=null?origInfo.getShowActionColumns():false,
				origInfo!=null?origInfo.getActionColumnInfos():null);
		
		ci.setAutoAddedColumns(this.autoAddedColumnNames);
		return ci;
	}
	
	/**
	 * A settings object of any other type is rejected before any state changes. The summary info
	 * and column info of the settings are dereferenced, so both must be present. Auto-added
	 * grouping columns are restored before the main settings are applied, and the header buttons
	 * are cleared at the end so they are rebuilt for the new settings.
	 */
	public void setSettings(IRPTTableSubViewSettings settings) {
		if (settings instanceof RPTTableSubViewTableSettings) {
			settings_ = (RPTTableSubViewTableSettings)settings;
		} else { 
			throw new IllegalArgumentException("settings should be an instance of " + RPTTableSubViewTableSettings.class);
		}
		spreadsheet_.setName(settings_.getName());
		getTable().removeAllSortingConditions();

		IRPTColumnInfo columnInfo = settings_.getColumnInfo();
		if (columnInfo instanceof RPTColumnInfo) {
			autoAddedColumnNames = ((RPTColumnInfo)columnInfo).getAutoAddedColumns();
		}
		
		IRPTSummaryInfo summaryInfo = settings_.getSummaryInfo();
		this.synchronizingGrouping = summaryInfo.getRowGroupingInfo().isSynchronizing();

		setMainTableSettings();
		spreadsheet_.setGeneralTableInfo(settings_.getGeneralTableInfo());
		spreadsheet_.setFreezingInfo(settings_.getTableFreezingInfo());
		spreadsheet_.setScrollPoint(settings_.getScrollPoint());
		spreadsheet_.setColumnGroupingInfo(columnInfo);
		tableWithSummaryPanel_.setSummaryInfo(summaryInfo);
		rendererSchemaManager_.updateTableHeaderStyle();
        getTableModel().setAutoFilterSettings(columnInfo.getAutoFilterSettings());
        autoFilterHelper.setFieldsMetadata(getFieldsMetaData());
		configureRecordsModel();
        
		clearHeaderButtons();
	}
	
	
	
	/**
	 * The records listener is removed and then added again only when the info panel is available,
	 * so it is attached at most once and stays detached while there is no info panel.
	 */
	protected void configureRecordsModel() {
		mainPanel_.setInfoPanelSettings(settings_.getInfoPanelSettings());
		
		if (tableModel_.getSourceModel() instanceof RPTRecordsTableModel) {
			((RPTRecordsTableModel)tableModel_.getSourceModel()).
				removeRecordsTableModelListener(recordsModelListener);
				
			if (mainPanel_.isInfoPanelAvailable()) {
				((RPTRecordsTableModel)tableModel_.getSourceModel()).
					addRecordsTableModelListener(recordsModelListener);
			}
		}
	}
	
	/**
	 * Builds the model column order. Example: order [A, B, C] with hidden [B] gives [A, C]; hidden
	 * grouping column G is united in, and is hidden in the spreadsheet only when
	 * "fixedGroupingColumns" is on. Extra summary dependencies are united in and always hidden. A
	 * null order info starts from an empty order. Hidden columns are pushed only when there are
	 * some, so an empty result leaves the spreadsheet's hidden set unchanged. The hidden grouping
	 * columns array must not be null.
	 */
	protected void applyColumnOrder(IRPTColumnOrderInfo columnOrderInfo) {
		String[] hidden = settings_.getHiddenColumns();
		String[] cOrder = EmptyArrays.STRING_ARRAY;
		if (columnOrderInfo!=null) {
			cOrder = columnOrderInfo.getColumnOrder();
			if(hidden!=null && hidden.length>0) {
				cOrder = UtilityFunctions.excludeFromArray(cOrder, hidden);
			}
		}
		String[] hiddenColumns = EmptyArrays.STRING_ARRAY;
		hidden = settings_.getHiddenGroupingColumns(); 
		if (hidden.length>0) {
			cOrder = UtilityFunctions.uniteArrays(cOrder, hidden);
			if (getFeaturePolicy().isEnabled("fixedGroupingColumns", false)) {
				hiddenColumns = hidden;
			}
		}
		String[] esd = settings_.getExtraSummaryDependencies(cOrder, false);
		if(esd.length>0) {
			cOrder = UtilityFunctions.uniteArrays(cOrder, esd);
			hiddenColumns = UtilityFunctions.uniteArrays(hiddenColumns, esd);
		}
		if (hiddenColumns.length>0) {
			spreadsheet_.setHiddenColumns(hiddenColumns);
		}
		tableModel_.setColumnOrder(cOrder);
	}
	
	/**
	 * Replaces a null filter with an empty composite filter over the current field metadata, so
	 * the model always receives a filter object.
	 */
	protected void applyRowFilter(IRPTCompositeFilterInfo filterInfo) {
		if (filterInfo==null) {
			filterInfo = new RPTCompositeFilterInfo(getFieldsMetaData());
		}
		tableModel_.setRowFilterSettings(filterInfo);
	}
	
	/**
	 * Fields to show go first so the columns exist before action columns, order, filter, sorting
	 * and sizes refer to them. The sorting condition goes to the modifier and then to the table so
	 * both agree. Editing is reset to null first; merged editing info is installed only when the
	 * owner allows editing, is an IRPTBaseTableView with editing settings, and the merge yields
	 * info carrying fields metadata.
	 */
	protected void setMainTableSettings() {
		tableModel_.setFieldIdsToShow(settings_.getUsedFieldIdentifiers(false));

		addActionColumns(settings_.getColumnInfo().getShowActionColumns(), settings_.getColumnInfo().getActionColumnInfos());

		setFieldNameMapping(settings_.getFieldNameMapping());
		
		applyColumnOrder(settings_.getColumnOrder());
		applyRowFilter(settings_.getFilterInfo());
		SortingMode[] sm = settings_.getColumnSortingOrder().getSortingCondition();
		sortingOrderModifier.setSortingConditionToChange(sm);
		getTable().setSortingCondition(sm);
		columnSizesController.setSizes(settings_.getColumnSizes());
		rendererSchemaManager_.setStyleSettings(createStyleSettings(settings_.getGeneralTableInfo()));
		setRendererSchema(settings_.getRendererSchema());
		setEditingInfo(null);
		if (getOwnerView()!=null && isEditingAllowedByOwner() && getOwnerView() instanceof IRPTBaseTableView) {
			IRPTTableViewEditingSettings editingSettings = ((IRPTBaseTableView)getOwnerView()).getEditingSettings();
			if (editingSettings!=null) {
				IRPTTableEditingInfo editingInfo = mergeEditingInfo(settings_.getTableEditingInfo(), editingSettings);
				if (editingInfo!=null && editingInfo.getFieldsMetaData()!=null) {
					setEditingInfo(editingInfo);
				}
			}
		}
	}

	/**
	 * Applies only to an extendable source model. The previous support is uninitialized before it
	 * is replaced, and a new one is made only when action columns are shown and at least one info
	 * exists; otherwise the extender becomes null and the extra columns disappear. The action
	 * registry comes from an IRPTReportView owner, or is null for any other owner.
	 */
	protected void addActionColumns(boolean showActionColumns,
			RPTActionColumnInfo[] actionColumnInfos) {
		if (tableModel_.getSourceModel() instanceof IRPTExtendableTableModel) {
			if(actionColumnSupport!=null) actionColumnSupport.uninitialize();
			IActionRegistry ar = null;
			if(getOwnerView() instanceof IRPTReportView) {
				ar = ((IRPTReportView)getOwnerView()).getActionRegistry();
			}
			actionColumnSupport = (showActionColumns && actionColumnInfos!=null && actionColumnInfos.length>0) ?
					new RPTActionColumnSupport(actionColumnInfos, getTable(), ar) : null;
			((IRPTExtendableTableModel)tableModel_.getSourceModel()).setModelExtender(actionColumnSupport);
		}
	}

	/**
	 * Pushes the same editing info to the model, the cell editor and the spreadsheet so they
	 * agree; null clears the editor's metadata. The owner's edit result processor is refreshed on
	 * every call.
	 */
	public void setEditingInfo(IRPTTableEditingInfo editingInfo) {
		
		if (getOwnerView() instanceof IRPTBaseTableView) {
			tableModel_.setEditResultProcessor(((IRPTBaseTableView)getOwnerView()).getEditResultProcessor());
		}
		
		tableModel_.setEditingInfo(editingInfo);
		tableEditor_.setEditingInfo(editingInfo);
		tableEditor_.setMetaData(editingInfo!=null?editingInfo.getFieldsMetaData():(IFieldsMetaData)null);
		spreadsheet_.setEditingInfo(editingInfo);
	}
	
	public IRPTTableEditingInfo getEditingInfo() {
		return tableModel_.getEditingInfo();
	}
		
	/**
	 * The mapping is kept for getSettings and also set as the header presentation mapping, which
	 * changes how column headers are labelled.
	 */
	public void setFieldNameMapping(Map<String, String> fieldNameMapping) {
		this.fieldNameMapping = fieldNameMapping;
		spreadsheet_.getTable().setHeaderPresentationMapping(fieldNameMapping);
	}
	
	/**
	 * Without a schema, the manager is initialized from the metadata identifier's string form, or
	 * from null when there is no identifier.
	 */
	public void setRendererSchema(IRendererSchema schema) {
		if(schema == null) {
			Object id = this.getMetaDataIdentifier();
			String idString = id!=null?id.toString():null;
			rendererSchemaManager_.initialize(idString, this.getFieldsMetaData());
		} else {
			rendererSchemaManager_.initialize(schema, this.getFieldsMetaData());
		}
	}

	
	/**
	 * Owners that are not IRPTBaseTableView never restrict editing.
	 */
	private boolean isEditingAllowedByOwner() {
		return !(getOwnerView() instanceof IRPTBaseTableView) || ((IRPTBaseTableView)getOwnerView()).isEditingAllowed();
	}

	
	public Component getViewComponent() {
		return mainPanel_;
	}
	
	/**
	 * When the center component is a spreadsheet, focus goes to its inner table rather than to the
	 * spreadsheet container.
	 */
	public Component getFirstFocusCycleComponent() {
		Component center = mainPanel_.getCenterComponent();
		if (center instanceof RPTVSpreadsheet) {
			center = ((RPTVSpreadsheet)center).getTable();
		} 
		return center;
	}

	public ActionMap getActionMap() {
		return getActionSet().getActionMap();
	}
	
	public InputMap getInputMap() {
		return getActionSet().getInputMap();
	}

	public void fillMenuWithAvailableActions(JMenu menu) {
		getActionSet().fillMenuWithAvailableActions(menu);
	}

	/**
	 * Has no effect while no action columns are installed.
	 */
	public final void changeActionButtonsState(StringUtilityFunctions.Consumer<JButton> consumer) {
		if(actionColumnSupport!=null) actionColumnSupport.changeButtonState(consumer);
	}
	
	/**
	 * Stops the delayed action timer and the exposition timer, releases the summary, renderer and
	 * action-column parts, and removes the owner view listener before the superclass cleanup.
	 */
	public void uninitialize() {
		if(delayedActionPerformer!=null) {
			delayedActionPerformer.stop();
		}
		tableWithSummaryPanel_.uninitialize();
		rendererSchemaManager_.uninitialize();
		if (this.actionColumnSupport!=null) this.actionColumnSupport.uninitialize();
		if (expositionTracker!=null) expositionTracker.uninialize();
		getOwnerView().removeViewListener(viewListener);
		super.uninitialize();
	}
	
	/**
	 * Configured actions exist only for RPTBaseTableView owners; any other owner gets null, which
	 * disables selection and double-click actions.
	 */
	protected RPTConfigurableActionsSpec getConfigurableActionsSpec() {
		return (getOwnerView() instanceof RPTBaseTableView)?
			((RPTBaseTableView)getOwnerView()).getConfigurableActionsSpec():null;
	}

	/**
	 * Runs only with a configured actions spec and while the panel is showing; otherwise the
	 * previous ids are not updated. The selection counts as changed when the id counts differ, or
	 * when any new id cannot be removed from the previous list. Example: previous [1, 2] and new
	 * [2, 3] have equal sizes, removing 2 succeeds, removing 3 fails, so the action fires;
	 * previous [1, 2] and new [2, 1] do not fire it. The removals change the previous list, which
	 * is replaced at the end anyway.
	 */
	private void notifySelectionChanged() {
		RPTConfigurableActionsSpec cas = getConfigurableActionsSpec();
		if(cas!=null && mainPanel_.isShowing()) {
			LinkedList<Object> newIDList = new LinkedList<Object>();
			IRPTRecord[] ar = getActiveRecords();
			if(!UtilityFunctions.isEmpty(ar)) {
				for(IRPTRecord r:ar) {
					newIDList.add(r.getIdentifier());
				}
			}
			String actionID = getSelectionChangeActionId(cas, ar, previousActiveRecordIds, newIDList);
			if(actionID!=null) {
				boolean ok = false;
				if(newIDList.size()!=previousActiveRecordIds.size()) {
					ok = true;
				} else {
					for(Object id:newIDList) {
						if(!previousActiveRecordIds.remove(id)) {
							ok = true;
							break;
						}
					}
				}
				if(ok) {
					IAction action = ActionUtilities.findDefaultOrCustomAction(actionID);
					if(action!=null) {
						delayedActionPerformer.processEvent(new RPTActiveRecordEvent(action, null));
					}
				}
			}
			
			previousActiveRecordIds.clear();
			previousActiveRecordIds.addAll(newIDList);
		}
	}

	/**
	 * The active-record cache is cleared before the model changes so getActiveRecords recomputes
	 * from the new rows.
	 */
	public void addRecord(IRPTRecord r) {
		activeRecordProvider_.clearCache();
		tableModel_.addRecord(r);
	}
	
	/**
	 * During bulk adds, notifications are locked and the selection model is marked adjusting. The
	 * final non-adjusting event then finds the provider locked and is held as pending; unlocking
	 * sends one active-record event. The caller's earlier adjusting state is restored rather than
	 * forced to false.
	 */
	public void addRecords(IRPTRecord [] records) {
		activeRecordProvider_.setNotificationLocked(true);
		boolean wasAdjusting = getTable().getSelectionModel().getValueIsAdjusting();
		getTable().getSelectionModel().setValueIsAdjusting(true);
		activeRecordProvider_.clearCache();
		tableModel_.addRecords(records);
		getTable().getSelectionModel().setValueIsAdjusting(wasAdjusting);
		activeRecordProvider_.setNotificationLocked(false);
	}

	public void removeRecord(Object recordId) {
		tableModel_.removeRecord(recordId);
	}
	
	/**
	 * Like addRecords, but group resolving is also locked while the rows are removed, so the
	 * grouping table is not recomputed for each removed row.
	 */
	public void removeRecords(Object[] recordIds){
		activeRecordProvider_.setNotificationLocked(true);
		boolean wasAdjusting = getTable().getSelectionModel().getValueIsAdjusting();
		getTable().getSelectionModel().setValueIsAdjusting(true);
		getTable().setGroupResolvingLocked(true);
		tableModel_.removeRecords(recordIds);
		getTable().setGroupResolvingLocked(false);
		getTable().getSelectionModel().setValueIsAdjusting(wasAdjusting);
		activeRecordProvider_.setNotificationLocked(false);
	}
	
	public void changeRecord(IRPTRecord r) {
		activeRecordProvider_.clearCache();
		tableModel_.changeRecord(r);
	}
	
	/**
	 * The cache is cleared before notifications are locked, matching the other bulk operations.
	 */
	public void changeRecords(IRPTRecord [] records) {
		activeRecordProvider_.clearCache();
		activeRecordProvider_.setNotificationLocked(true);
		boolean wasAdjusting = getTable().getSelectionModel().getValueIsAdjusting();
		getTable().getSelectionModel().setValueIsAdjusting(true);
		tableModel_.changeRecords(records);
		getTable().getSelectionModel().setValueIsAdjusting(wasAdjusting);
		activeRecordProvider_.setNotificationLocked(false);
	}

	public void removeAllRecords() {
		clearAllRecords();
	}
	
	/**
	 * The selection is cleared before the rows go, so the removal starts from an empty selection.
	 */
	private void clearAllRecords() {
		getTable().clearSelection();
		tableModel_.removeAllRecords();
	}
	
	/**
	 * An edit in progress is committed through editingStopped before the rows it targets are
	 * removed.
	 */
	public void deactivate() {
		if (getTable().isEditing()) {
			getTable().editingStopped(null);
		}
		clearAllRecords();
	}
	
	/**
	 * Data readiness is off only while a non-empty batch is loading; an empty or null batch just
	 * leaves the table cleared.
	 */
	public void activate(IRPTRecord[] records) {
		removeAllRecords();
		if (records!=null && records.length>0) {
			tableModel_.setDataReady(false);
			addRecords(records);
			tableModel_.setDataReady(true);
		}
	}
	
	/**
	 * Data counts as ready only when receiving has completed or the data is tied; every other
	 * state marks both the summary and the model as not ready.
	 */
	public void setDataConnectionState(RPTDataConnectionState state) {
		super.setDataConnectionState(state);
		boolean b = state == RPTDataConnectionState.STATE_RECEIVING_COMPLETED
			|| state == RPTDataConnectionState.DATA_IS_TIED;
		tableWithSummaryPanel_.setDataReady(b);
		tableModel_.setDataReady(b);
	}
	
	/**
	 * Looks at the popup menu's invoker: a summary component adds "summary", otherwise a component
	 * inside the info panel adds "infoPanel", and the "Advanced..." command also adds "filtering".
	 * The event source must be a JComponent, and the superclass must return
	 * RPTEditorActivationParameters.
	 */
	public IRPTEditorActivationParameters getEditorActivationParameters(ActionEvent event) {
		RPTEditorActivationParameters params = (RPTEditorActivationParameters)super.getEditorActivationParameters(event);
		if (event!=null) {
			Component invoker = null;
			Container c = SwingUtilities.
				getAncestorOfClass(JPopupMenu.class, (JComponent)event.getSource());
			if (c!=null) {
				invoker = ((JPopupMenu)c).getInvoker();
			}
			if (tableWithSummaryPanel_.isSummaryComponent(invoker)) {
				params.addParameterValue("summary", "");
			} else {
				if (mainPanel_.getInfoPanel()!=null && 
					invoker!=null &&
					SwingUtilities.isDescendingFrom(invoker, mainPanel_.getInfoPanel())) {
					params.addParameterValue("infoPanel", "");
				}
			}
			if ("Advanced...".equals(event.getActionCommand())) {
				params.addParameterValue("filtering", "");
			}
		}
		return params;
	}
	
	/**
	 * A new description is built only when the source, filtered or selected counts or the scale
	 * differ from the cached values. Example: 100 source rows, 40 after filtering and 3 selected
	 * are cached, and a later call with the same numbers reuses the object. The filter info is
	 * refreshed on every call.
	 */
	public IRPTHeaderDescription getHeaderDescriptions(){
		int fc = tableModel_.getRowFilter().getRowCount();
		int sc = tableModel_.getSourceModel().getRowCount();
		int selectedCount = getTable().getSelectedRowCount();
		if (fc!=lastFilteredRowCount 
			|| sc!=lastSourceRowCount 
			|| selectedCount!=lastSelectedRowCount
			|| lastScale!=getScale()) {
			headerDescription = 
				new RPTSelectionTableHeaderDescription(
					sc,
					fc,
					selectedCount,
					null,
					buildPresetKey("Quick filter"),
					getScale());
			lastFilteredRowCount = fc;
			lastSourceRowCount = sc;
			lastSelectedRowCount = selectedCount;
			lastScale = getScale();
		}
		headerDescription.setFilterInfo(tableModel_.getRowFilterSettings(true));
		return headerDescription;
	}
	
	public void setAutoExposeSelection(boolean value) {
		autoExposeSelection = value;
	}
	
	public boolean getAutoExposeSelection() {
		return autoExposeSelection;
	}
	
	/**
	 * Adds to the current selection and returns how many shown rows matched; ids not among the
	 * shown rows are ignored.
	 */
	public int addSelectedRecords(Object[] recordIds) {
		int[] modelRows = findModelRows(recordIds);
		getTable().addSelectedModelRows(modelRows);
		return modelRows.length;
	}
	
	/**
	 * With shouldExpose false, the selection action is suppressed while the selection changes.
	 * Scrolling to the selection is deferred to the event queue, so it runs after this call and
	 * after the flag has been reset.
	 */
	public int setSelectedRecords(Object[] recordIds, boolean shouldExpose) {
		suppressSelectionEvents = !shouldExpose;
		int result = setSelectedRecordsImpl(recordIds);
		if (getAutoExposeSelection()) {
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					VUtilityFunctions.scrollTableToSelection(getTable());				
				}
			});
		}
		suppressSelectionEvents = false;
		return result;
	}
	
	
	protected int setSelectedRecordsImpl(Object[] recordIds) {
		int[] modelRows = findModelRows(recordIds);
		getTable().setSelectedModelRows(modelRows, true);
		return modelRows.length;
	}

	/**
	 * Sorts the caller's array in place so each row's id can be found by binary search; the ids
	 * must be mutually comparable. Example: ids [7, 3] become [3, 7], and a table with ids [3, 5,
	 * 7] at rows 0 to 2 yields rows [0, 2]. Only rows of the filtered model are scanned.
	 */
	private int[] findModelRows(Object[] recordIds) {
		Arrays.sort(recordIds);
		int rc = tableModel_.getRowCount();
		IntArrayList rows = new IntArrayList();
		for(int i = 0; i<rc; i++) {
			IRPTRecord r = tableModel_.getRecordByRow(i);
			Object rid = r.getIdentifier();
			if (Arrays.binarySearch(recordIds, rid)>=0) {
				rows.add(i);
			}
		}
		return rows.toArray();
	}

	/**
	 * Returns null without general table info, so no header style is applied.
	 */
	private StyleSettings createStyleSettings(IRPTGeneralTableInfo generalTableInfo) {
		return generalTableInfo!=null?
			new StyleSettings(
				generalTableInfo.getHeaderForegroundColor(),
				generalTableInfo.getHeaderBackgroundColor(),
				new FontValue(generalTableInfo.getHeaderFont())
			):null;
	}
	
	
	/**
	 * Example: auto-added {X}, grouping [Y], order [A, X], hidden []. X is no longer grouped, so
	 * it leaves the order, becomes hidden and is dropped from the auto-added set. Y is missing, so
	 * it leaves the hidden list, is appended to the order and field ids, and is recorded as
	 * auto-added. The result is true. Grouping columns already in the order are neither touched
	 * nor recorded. A null grouping only removes.
	 */
	private boolean updateGroupingColumns(Collection<Object> fieldIds, Collection<String> columnOrder, Collection<Object> hiddenColumns, String[] groupingColumns) {
		boolean changed = false;
		Set<String> gc = new HashSet<String>();
		if (groupingColumns!=null) Collections.addAll(gc, groupingColumns);

		// first, remove extra grouping columns
		if(autoAddedColumnNames!=null && !autoAddedColumnNames.isEmpty()) {
			for (Iterator<String> iter = autoAddedColumnNames.iterator(); iter
					.hasNext();) {
				String an = iter.next();
				if (!gc.contains(an)) {
					columnOrder.remove(an);
					if (!hiddenColumns.contains(an)) {
						hiddenColumns.add(an);
					}
					iter.remove();
					changed = true;
				}
			}
		}
		
		// after that, add new grouping columns visible
		if (groupingColumns != null) {
			if (autoAddedColumnNames == null) {
				autoAddedColumnNames = new HashSet<String>();
			}
			for (int i = 0; i < groupingColumns.length; i++) {
				if (!columnOrder.contains(groupingColumns[i])) {
					String c = groupingColumns[i];
					hiddenColumns.remove(c);
					if (!columnOrder.contains(c)) {
						columnOrder.add(c);
					}
					if (!fieldIds.contains(c)) {
						fieldIds.add(c);
					}
					autoAddedColumnNames.add(groupingColumns[i]);
					changed = true;
				}
			}
		}
		return changed;
	}
	
	/**
	 * Captures the grouping spec and, when the table uses a row grouping model, its
	 * expand/collapse states and the group path of the selected row; the parts stay null
	 * otherwise.
	 */
	private RPTRowGroupingProvider captureRowGroupingState() {
		RowGroupingSpec rgs = getSpreadsheet().getRowGrouping();
		GroupState[] groupStates = null;
		GroupPath selectedPath = null;
		if (rgs!=null) {
			TableModel m = getTable().getUsedModel();
			if (m instanceof RowGroupingTableModel) {
				RowGroupingTableModel rgt = (RowGroupingTableModel)m;
				groupStates = rgt.getExpandCollapseState();
				if(getTable().getSelectedRow()!=-1) {
					selectedPath = rgt.getGroupPath(getTable().getSelectedRow());
				}
			}
		}
		return new RPTRowGroupingProvider(rgs, groupStates, selectedPath);
	}
	
	/**
	 * Re-applies the spec, then the expand/collapse states and the selected path when present;
	 * returns true only when a selected row was restored.
	 */
	private boolean applyRowGrouping(RPTRowGroupingProvider rowGroupingProvider) {
		if (rowGroupingProvider!=null) {
			setRowGrouping(rowGroupingProvider.getRowGroupingSpec());
			TableModel m = getTable().getUsedModel();
			if (m instanceof RowGroupingTableModel) {
				RowGroupingTableModel rgt = (RowGroupingTableModel)m;
				if ( rowGroupingProvider.getGroupStates()!=null) {
					rgt.setExpandCollapseState(rowGroupingProvider.getGroupStates());
				}
				if ( rowGroupingProvider.getSelectedPath()!=null) {
					int sr = rgt.getTargetRowByPath(rowGroupingProvider.getSelectedPath());
					getTable().setRowSelectionInterval(sr, sr);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Example: stored editable [a, b] and owner editable [b, c] give a removed and c added.
	 * Editable custom fields are added, and owner editor descriptors are set only for fields that
	 * have none yet. A copy is made only when something changes; otherwise the stored info itself
	 * is returned. A null stored info is returned as null, so no editing is enabled then.
	 */
	private IRPTTableEditingInfo mergeEditingInfo(IRPTTableEditingInfo editingInfo,
			IRPTTableViewEditingSettings editingSettings) {
		IRPTTableEditingInfo result = editingInfo;
		Object[] newEditable = editingSettings.getFieldIds();
		if (editingInfo!=null && newEditable!=null) {
			Object[] oldEditable = editingInfo.getFieldIds();
			Object[] toRemove = null;
			Object[] toAdd = null;
			if(oldEditable!=null && oldEditable.length>0) {
				toRemove = UtilityFunctions.excludeFromArray(oldEditable, newEditable);
				toAdd = UtilityFunctions.excludeFromArray(newEditable, oldEditable);
			} else {
				toRemove = new Object[0];
				toAdd = newEditable;
			}
			
			RPTTableEditingInfo rte = null;
			
			if(toRemove.length>0 || toAdd.length>0) {
				rte = new RPTTableEditingInfo(editingInfo);
				for(int i = 0; i<toRemove.length; i++) {
					rte.removeField(toRemove[i]);
				}
				for(int i = 0; i<toAdd.length; i++) {
					rte.addFieldInfo(toAdd[i], true, false, false, null);
				}
			}
			
			IFieldMetaData[] custom = getCustomFields();
			if (custom!=null) {
				if(rte==null) rte = new RPTTableEditingInfo(editingInfo);
				for(int i = 0; i<custom.length; i++) {
					if (RPTCustomTableFieldsProvider.isEditable(custom[i])) {
						rte.addFieldInfo(custom[i].getIdentifier(), true, false, false, null);
					}
				}				
			}
			
			for (int i = 0; i < newEditable.length; i++) {
				ICustomFieldEditorDescriptor d = editingSettings.getCustomFieldEditorDescriptor(newEditable[i]);
				if (d!=null && editingInfo.getCustomFieldEditorDescriptor(newEditable[i])==null) {
					if(rte==null) rte = new RPTTableEditingInfo(editingInfo);
					rte.setCustomFieldEditorDescriptor(newEditable[i], d);
				}
			}
			
			if (rte!=null) {
				result = rte;
			}
		}
		return result;
	}
	
	/**
	 * Returned in model row order of the filtered model, so rows hidden by the filter are left
	 * out.
	 */
	public IRPTRecord[] getShownRecords(){
		IRPTRecord[] result = new IRPTRecord[tableModel_.getRowCount()];
		for(int i =0; i<result.length; i++) {
			result[i] = tableModel_.getRecordByRow(i);
		}
		
		return result;
	}
	
	public IRPTColumnSortingOrderInfo getColumnSortingOrderInfo() {
		return new RPTColumnSortingOrderInfo(sortingOrderModifier.getSortingCondition());
	}
	
	/**
	 * The selection is cleared before the table is handed out for printing, so it is painted
	 * without selected rows.
	 */
	public Component getComponentForPrinting(){
		getTable().clearSelection();
		return getTable();
	}
	
	/**
	 * Example: the rows go from 10 to 12, so one header refresh is queued and the counts are
	 * recorded. Further events before it runs see the pending flag and queue nothing more. Events
	 * that leave both counts unchanged never refresh the header.
	 */
	public void tableChanged(TableModelEvent e) {
		int newRCount = tableModel_.getRecordCount();
		int newRowCount = tableModel_.getRowCount();
		if ((lastRowCount!=newRowCount || lastRecordCount!=newRCount) && !viewUpdatePending) {
			viewUpdatePending = true;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					viewUpdatePending = false;
					getOwnerView().getViewHeader().updateContent();
				}
			});	
			lastRowCount = newRowCount;
			lastRecordCount = newRCount;
		}
	}
	public IRPTRecord[] getActiveRecords() {
		return activeRecordProvider_.getActiveRecords();
	}

	public void addListener(IRPTActiveRecordListener listener) {
		activeRecordProvider_.addListener(listener);
	}

	public void removeListener(IRPTActiveRecordListener listener) {
		activeRecordProvider_.removeListener(listener);
	}

	public IRPTActiveRecordListener[] getActiveRecordListeners() {
		return activeRecordProvider_.getActiveRecordListeners();
	}
	
	public int getActiveSummaryRecordCount() {
		return activeRecordProvider_.getSummaryRecordCount();
	}

	public IRPTSummaryRecordRepresentation getActiveSummaryRecordAt(
			int index) {
		return activeRecordProvider_.getSummaryRecordAt(index);
	}

	public ISizedIterator<IRPTRecord> getUnderlyingRecords(
			IRPTRecord exposedSummaryRecord) {
		return activeRecordProvider_.getUnderlyingRecords(exposedSummaryRecord);
	}
	
	/**
	 * A record outside the filtered model has no row and is reported as inactive.
	 */
	public boolean isRecordActive(IRPTRecord r) {
		int row = tableModel_.getRowByRecordId(r.getIdentifier());
		return row >= 0 ? getTable().isModelRowSelected(row) : false;
	}

	public boolean isAdjusting() {
		return getTable().getSelectionModel().getValueIsAdjusting();
	}
	
	public RPTVSpreadsheet getSpreadsheet() {
		return spreadsheet_;
	}
	
	public RPTFeaturePolicy getFeaturePolicy() {
		return settings_.getFeaturePolicy();
	}
	
	public boolean isSummaryVisible() {
		return tableWithSummaryPanel_.isSummaryVisible();
	}
	public boolean hasSelectionBasedSummary() {
		return tableWithSummaryPanel_.hasSelectionBasedSummary();
	}
	public void setSelectionBasedSummary(boolean value) {
		tableWithSummaryPanel_.setSelectionBasedSummary(value);
	}
	
	public SummaryMode getSummaryMode() {
		return tableWithSummaryPanel_.getSummaryMode();
	}

	public IRPTSummaryInfo getSummaryInfo() {
		return tableWithSummaryPanel_.getSummaryInfo();
	}
	
	/**
	 * The scroll point is saved and restored around the mode change, and selection actions are
	 * suppressed during it.
	 */
	public void setSummaryMode(SummaryMode summaryMode) {
		suppressSelectionEvents = true;
		Point scrollPoint = spreadsheet_.getScrollPoint();
		tableWithSummaryPanel_.setSummaryMode(summaryMode);
		spreadsheet_.setScrollPoint(scrollPoint);
		suppressSelectionEvents = false;
	}

	/**
	 * Works on copies of the field ids, column order and hidden columns, and applies them only
	 * when updateGroupingColumns changed something. The field ids go in a sorted set, so they must
	 * be mutually comparable. Column sizes are captured before and restored after, so widths
	 * survive the column change. The summary is switched off when the "summary" feature is
	 * disabled. Events are suppressed throughout, so notifySelectionChanged is called explicitly
	 * at the end.
	 */
	public void setRowGrouping(RowGroupingSpec g) {
		suppressSelectionEvents = true;
		Point scrollPoint = spreadsheet_.getScrollPoint();
		
		Collection<Object> fieldIds = new TreeSet<Object>();
		Collections.addAll(fieldIds, tableModel_.getFieldIdsToShow());
		Collection<String> columnOrder = new LinkedList<String>();
		Collections.addAll(columnOrder, tableModel_.getColumnOrder());
		Collection<Object> hiddenColumns = new LinkedList<Object>();
		Collections.addAll(hiddenColumns, spreadsheet_.getHiddenColumns());
		if (updateGroupingColumns(fieldIds, columnOrder, hiddenColumns, 
				g == null ? null : g.getGroupingColumnNames())) {
			IRPTColumnSizesInfo sizes = columnSizesController.getSizes();
			tableModel_.setFieldIdsToShow(fieldIds.toArray());
			tableModel_.setColumnOrder(columnOrder.toArray(
					new String[columnOrder.size()]));
			spreadsheet_.setHiddenColumns(hiddenColumns.toArray());
			columnSizesController.setSizes(sizes);
		}
        if (!getFeaturePolicy().isEnabled("summary", true)) {
            spreadsheet_.setSubSummaryMode(SummaryMode.NONE);
        }
		tableWithSummaryPanel_.setGroupingByAction(g);
		
		spreadsheet_.setScrollPoint(scrollPoint);
		
		if (quickGroupButton != null) {
			quickGroupButton.updateState();
		}
		
		suppressSelectionEvents = false;
		notifySelectionChanged();
	}

	/**
	 * The filter is installed and filterChanged runs before the property change goes out, so
	 * listeners see the new state; an equal filter changes nothing.
	 */
	public void setRowFilter(IRowFilter filter) {
		// a changed filter clears the selection
		IRowFilter prevFilter = getRowFilter();
		if (!UtilityFunctions.eq(prevFilter, filter)) {
			getTable().clearSelection();
			tableModel_.setQuickFilter(filter);
			filterChanged();
			firePropertyChange("quickFilter", prevFilter, filter);
		}
	}
	
	public IRowFilter getRowFilter() {
		return tableModel_.getRowFilterSettings(false).getQuickFilter();
	}

	public boolean isSelectionFilterable() {
		return true;
	}

	public void selectByRowFilter(IRowFilter filter) {
		selectByRowFilter(filter, false);
	}
	
	/**
	 * Always reports success.
	 */
	public boolean selectByRowFilter(IRowFilter filter, boolean selectIntersection) {
		selectByRowFilter(filter, false, selectIntersection);
		return true;
	}
	
	/**
	 * The rows are computed by the summary composition from the filtered model, and selection
	 * actions are suppressed while they are applied.
	 */
	public void selectByRowFilter(IRowFilter filter, boolean withExposure, boolean selectIntersection) {
		suppressSelectionEvents = true;
		int[] rows = tableWithSummaryPanel_.getModelRowsToSelect(filter, tableModel_, selectIntersection, withExposure);
		getTable().setSelectedModelRows(rows, true);
		suppressSelectionEvents = false;
	}
	
	public RPTPresetKey buildPresetKey(Object role) {
		return RPTPresetKey.newInstance(getFieldsMetaData().getName(), role);
	}
	
	public IRPTCompositeFilterInfo getFilterInfo() {
		return tableModel_.getRowFilterSettings(true);
	}
	
	/**
	 * The argument is a screen row and is converted to a model row before the lookup.
	 */
	public IRPTRecord getRecordByRow(int screenRow) {
		return tableModel_.getRecordByRow(getTable().convertScreenRowToModel(screenRow));
	}
	
	public int getRowByRecordId(Object id) {
		int modelRow = tableModel_.getRowByRecordId(id);
		return getTable().convertModelRowToScreen(modelRow);
	}

	/**
	 * Selection actions are suppressed while the grouping changes and are then evaluated once
	 * explicitly.
	 */
	public void setRecordGrouping(IRPTRecordGroupingProvider g) {
		
		suppressSelectionEvents = true;
		tableWithSummaryPanel_.setRecordGrouping(g, tableModel_, true);
		if (quickGroupButton != null) {
			quickGroupButton.updateState();
		}
		suppressSelectionEvents = false;
		notifySelectionChanged();
	}
	
	public IRPTRecordGroupingProvider getRecordGrouping() {
		return tableWithSummaryPanel_!=null?tableWithSummaryPanel_.getRecordGrouping():null;
	}
	
	public double getScale() {
		return getTable().getFontScale();
	}

	/**
	 * The header is refreshed so it shows the new scale.
	 */
	public void setScale(double scale) {
		getTable().setFontScale(scale);
		getOwnerView().getViewHeader().updateContent();
	}

	public boolean canSetScale(double scale) {
		return getTable().canSetScale(scale);
	}

	public ISynchronizationParameters getSynchronizationParameters() {
		return settings_.getSynchronizationParameters();
	}

	public void setSynchronizationParameters(
			ISynchronizationParameters synchronizationParameters) {
		settings_.setSynchronizationParameters(synchronizationParameters);
	}

	/**
	 * The record grouping comes from the data, or is cleared for other data types. The selection
	 * is applied only when the synchronization parameters coordinate selection, and with exposure
	 * off, so no selection action fires. The stored synchronization parameters must be
	 * RPTBaseSynchronizationParameters or null.
	 */
	public void setSynchronousData(ISynchronousViewData synchronousData) {
		boolean selectionRequires = false;
		if(synchronousData instanceof RPTTableSynchronousData) {
			setRecordGrouping(((RPTTableSynchronousData)synchronousData).getRecordGrouping());
		} else {
			setRecordGrouping(null);
		}
		RPTBaseSynchronizationParameters sp = 
			(RPTBaseSynchronizationParameters)getSynchronizationParameters();
		if (synchronousData instanceof RPTBaseSynchronousData && sp != null && sp.isSelectionCoordinated()) {
			Object[] selection = ((RPTBaseSynchronousData)synchronousData).getSelection();
			if (!selectionRequires || (selection != null && selection.length > 0)) {
				setSelectedRecords(((RPTBaseSynchronousData)synchronousData).getSelection(), false);
			}
		}
	}

	/**
	 * Negative model rows in the selection are skipped, so only real records contribute ids; the
	 * current grouping state travels with them.
	 */
	public ISynchronousViewData getSynchronousData() {
		int[] smr = getTable().getSelectedModelRows();
		int l = smr.length;
		ArrayList<Object> ids = new ArrayList<Object>();
		for(int i = 0; i<l; i++) {
			if(smr[i]>=0) {
				ids.add(tableModel_.getRecordByRow(smr[i]).getIdentifier());
			}
		}
		return new RPTTableSynchronousData(ids.toArray(), getRecordGrouping(), captureRowGroupingState());
	}

	/**
	 * Returns null when the table has no row grouping, since only expand/collapse state is
	 * persisted.
	 */
	public IRPTStableViewData getPersistentData() {
		IRPTStableViewData result = null;
		RowGroupingStateAccess s = getSpreadsheet().getTable().getRowGroupingStateAccess();
		if (s!=null) {
			result = new RPTTableStableData(s.getExpandCollapseState());
		}
		return result;
	}
	
	public void setPersistentData(IRPTStableViewData stableViewData) {
		if (stableViewData instanceof RPTTableStableData) {
			RowGroupingStateAccess s = getSpreadsheet().getTable().getRowGroupingStateAccess();
			if (s!=null) {
				s.setExpandCollapseState(((RPTTableStableData)stableViewData).getGroupingModelState());
			}
		}
	}
	
	public boolean isAvoidOverlappingByScrollbar() {
		return false;
	}
	
	/**
	 * Empty until an exposition listener has been added, because the tracker is created on that
	 * first registration.
	 */
	public Object[] getUsedFieldIdentifiers(boolean mandatoryOnly) {
		return expositionTracker!=null?
			expositionTracker.getUsedFieldIdentifiers(mandatoryOnly):
			EmptyArrays.OBJECT_ARRAY;
	}

	public IRPTRecord[] getExposedRecords() {
		return expositionTracker!=null?expositionTracker.getExposedRecords():IRPTRecord.EMPTY_ARRAY;
	}

	/**
	 * The tracker is created lazily and kept afterwards; removing the last listener only stops its
	 * timer.
	 */
	public void addExpositionListener(PropertyChangeListener listener) {
		if(expositionTracker==null) {
			expositionTracker = new ExpositionTracker();
		}
		expositionTracker.addListener(listener);
	}
	
	public void removeExpositionListener(PropertyChangeListener listener) {
		if(expositionTracker!=null) {
			expositionTracker.removeListener(listener);
		}
	}

	/**
	 * Appends the extender's columns after the base columns. Example: 5 base columns and an
	 * extender with 2 give 7 columns, and column 6 maps to extender column 1. Reads and writes at
	 * or beyond the base count go to the extender, so an extender must be set when such indices
	 * are used.
	 */
	public static class RecordsTableModel extends RPTRecordsTableModel implements IRPTExtendableTableModel {
		private static final long serialVersionUID = 1L;
		
		private IRPTTableColumnSetExtender modelExtender;
		protected List<IValueChangeConfirmer> valueChangeConfirmers_ = new ArrayList<IValueChangeConfirmer>();
		protected Map<Object, IValueChangeConfirmer> customValueChangeConfirmers_ = new HashMap<Object, IValueChangeConfirmer>();
		
		public void setModelExtender(IRPTTableColumnSetExtender extender) {
			this.modelExtender = extender;
			// Fires a structure change so the table rebuilds its columns for the new column count.
			fireTableStructureChanged();
		}
		
		public IRPTTableColumnSetExtender getModelExtender() {
			return this.modelExtender;
		}

		/**
		 * Adding the same confirmer twice keeps a single entry.
		 */
		public void addValueChangeConfirmer(IValueChangeConfirmer confirmer) {
			if (!valueChangeConfirmers_.contains(confirmer)) {
				valueChangeConfirmers_.add(confirmer);
			}
		}

		public void removeValueChangeConfirmer(IValueChangeConfirmer confirmer) {
			valueChangeConfirmers_.remove(confirmer);
		}
		
		/**
		 * One confirmer per field; a later call replaces the earlier one, and null leaves the
		 * field with none.
		 */
		public void setCustomValueChangeConfirmer(Object fieldId, IValueChangeConfirmer confirmer) {
			customValueChangeConfirmers_.put(fieldId, confirmer);
		}
		
		public IValueChangeConfirmer getCustomValueChangeConfirmer(Object fieldId) {
			return customValueChangeConfirmers_.get(fieldId);
		}

		@Override
		public int getColumnCount() {
			return super.getColumnCount() + (modelExtender!=null?modelExtender.getColumnCount():0);
		}
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			int sc = super.getColumnCount();
			return columnIndex<sc?super.getValueAt(rowIndex, columnIndex):
				modelExtender.getValueAt(rowIndex, columnIndex-sc);
		}
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			int sc = super.getColumnCount();
			if (columnIndex<sc) {
				super.setValueAt(aValue, rowIndex, columnIndex);
			} else {
				modelExtender.setValueAt(aValue, rowIndex, columnIndex-sc);
			}
		}
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			int sc = super.getColumnCount();
			return columnIndex<super.getColumnCount()?super.isCellEditable(rowIndex, columnIndex):
				modelExtender.isCellEditable(rowIndex, columnIndex-sc);
		}
		@Override
		public Class getColumnClass(int columnIndex) {
			int sc = super.getColumnCount();
			return columnIndex<super.getColumnCount()?super.getColumnClass(columnIndex):
				modelExtender.getColumnClass(columnIndex-sc);
		}
		@Override
		public String getColumnName(int column) {
			return (modelExtender!=null) && (column >= super.getColumnCount()) ? 
					modelExtender.getColumnName(column - super.getColumnCount()) : 
					super.getColumnName(column);
		}
		
		/**
		 * For RPTTableData contexts, the field's index is looked up and its total-changes flag is
		 * checked; a field unknown to the context reports no change.
		 */
		@Override
		public boolean isFieldChanged(IRPTRecordUpdate update, String fieldId) {
			if (update.getRecordContext() instanceof RPTTableData) {
				int index = update.getRecordContext().getFieldIndex(fieldId);
				return index >= 0 ? 
					((RPTTableData)update.getRecordContext()).isFieldWithTotalChangesChangedAt(index) : false;
			} else {
				// update data of some other type, so all fields are reported as changed
				return true;
			}
		}
		
		/**
		 * Client table data supplies its own total-changes iterator; other contexts use the
		 * inherited one.
		 */
		@Override
		protected IIntSizedIterator getChangedFieldIterator(IRPTRecordUpdate update) {
            return update.getRecordContext() instanceof RPTBaseTableView.ClientTableData? 
            		((RPTBaseTableView.ClientTableData)update.getRecordContext()).getTotalChangesIterator() : 
            			super.getChangedFieldIterator(update);
		}
		
	}
	
	/**
	 * Marked data-ready at creation. Tooltips and field metadata come from the outer view, and a
	 * missing fields metadata yields null.
	 */
	protected class Spreadsheet extends RPTVSpreadsheet {
		private static final long serialVersionUID = 1L;

		protected Spreadsheet() {
			setDataReady(true);
		}

		protected String getFieldDescription(Object fieldId) {
			return VUtilityFunctions.getFieldToolTipText(RPTTableSubViewTable.this.getFieldsMetaData(),
					RPTTableSubViewTable.this.getSummaryInfo(), fieldId);
		}		
		
		protected IFieldMetaData getFieldMetaData(Object fieldId) {
			IFieldsMetaData fmd = RPTTableSubViewTable.this.getFieldsMetaData();
			return (fmd!=null?fmd.getFieldMetaDataById(fieldId):null);
		}
		
		protected VSpreadsheetTable createTable() {
			return new SpreadsheetTable();
		}
		
		protected class SpreadsheetTable extends RPTVSpreadsheet.RPTVSpreadsheetTable {
			private static final long serialVersionUID = 4758759336578691060L;

			protected SpreadsheetTable() {
				super();
			}
			
			/**
			 * Each non-null renderer is wrapped in a proxy bound to this view; null is passed
			 * through unwrapped.
			 */
			public void setDefaultRenderer(Class<?> columnClass,
					TableCellRenderer renderer) {
				
				if (renderer!=null) {
					renderer = new CellRendererProxy(renderer, RPTTableSubViewTable.this);
				}
				super.setDefaultRenderer(columnClass, renderer);
			}
			
			/**
			 * Writes one editor value to many model rows. The records array runs parallel to the
			 * row list, with null for negative or non-editable rows. A confirmer for the edited
			 * field can return per-entry flags. A row is written when there are no flags or an
			 * empty flag array, or when its own flag is true, and only if the row is valid and
			 * editable. The source model must be a RecordsTableModel, and the confirmer is
			 * uninitialized after use.
			 */
			protected void setMultiEditingChanges(final TableModel model, int multiEditingColumn, int[] editingModelRowList, final TableCellEditor cellEditor) {
				
				boolean[] allowed = null;
				IValueChangeConfirmer confirmer = null;
 				if(model instanceof RPTFilteredTableModel) {
					IRPTRecord[] records = new IRPTRecord[editingModelRowList.length];
					for(int i = 0; i<editingModelRowList.length; i++) {
						if(	editingModelRowList[i]<0 || 
							!model.isCellEditable(editingModelRowList[i], multiEditingColumn)) { 
							records[i] = null;
						} else {
							records[i] = 
								RPTTableSubViewTable.this.getTableModel().
									getRecordByRow(editingModelRowList[i]);
						}
					}
					RecordsTableModel rm = (RecordsTableModel)((RPTFilteredTableModel)model).getSourceModel();
					String fieldId = getColumnOrder()[editingColumn];
					confirmer = rm.getCustomValueChangeConfirmer(fieldId);
					if (confirmer!=null) {
						allowed = confirmer.isChangeAllowed(
							cellEditor.getCellEditorValue(),
							records, 
							fieldId,
							true);
					}
				}
				for(int i = editingModelRowList.length-1; i >=0; i--) {
					boolean hasAllowed = allowed!=null;
					boolean hasEntries = hasAllowed && allowed.length!=0;
					boolean isAllowed = hasAllowed && hasEntries && allowed[i];
					if ((!hasAllowed || !hasEntries || isAllowed) &&
						editingModelRowList[i]>=0 && 
						model.isCellEditable(editingModelRowList[i], multiEditingColumn)) {
						model.setValueAt(
							cellEditor.getCellEditorValue(), 
							editingModelRowList[i], 
							multiEditingColumn);
					}
				}
				if (confirmer!=null) {
					confirmer.uninitialize();
				}
			}
		}
	}
	
	/**
	 * Caches the active records and the unmapped selected rows until the next selection event or
	 * record change clears them. Notifications held back while locked are sent once on the next
	 * setNotificationLocked call.
	 */
	protected class ActiveRecordProvider extends RPTAbstractActiveRecordProvider 
		implements ListSelectionListener {

		private boolean notificationLocked;
		private boolean hasPendingNotification;
		private IntArrayList unmappedSelectedRows;
		private IRPTRecord[] cachedActiveRecords;
		
		public ActiveRecordProvider() {
			prepare();
		}
		
		protected void prepare() {
			RPTTableSubViewTable.this.getTable().getSelectionModel().addListSelectionListener(this);
		}
		
		public IRPTRecord[] getActiveRecords() {
			if (cachedActiveRecords==null) {
				cachedActiveRecords = getNotCachedRecords();
			}
			return cachedActiveRecords;
		}
		
		/**
		 * Maps the selected model rows of the filtered model to records; with nothing selected it
		 * returns the shared empty array.
		 */
		protected IRPTRecord[] getNotCachedRecords() {
			IRPTRecord[] res = IRPTRecord.EMPTY_ARRAY;
			if(RPTTableSubViewTable.this.getTable().getSelectedRowCount()>0) { // sanity check
				int[] selectedRows = RPTTableSubViewTable.this.getTable().getSelectedModelRows(true);
				if (selectedRows!=null && selectedRows.length>0) {
					res = new IRPTRecord[selectedRows.length];
					for(int i = 0; i<selectedRows.length; i++) {
						res[i] = RPTTableSubViewTable.this.getTableModel().getRecordByRow(selectedRows[i]);
					}
				}
			}
			return res;
		}
		
		/**
		 * No event is sent while multi-editing is in progress; the event records whether an action
		 * column invocation caused it.
		 */
		public void fireActiveRecordEvent() {
			
			if (!RPTTableSubViewTable.this.getTable().isMultiEditing()) {
				
				boolean  sourceTemplateAction = actionColumnSupport!=null? actionColumnSupport.isInvokingAction():false;
				fireActiveRecordEvent(new RPTActiveRecordEvent(
					RPTTableSubViewTable.this, 
					getActiveRecords(), 
					sourceTemplateAction));
			}
		}

		/**
		 * The cache is cleared even for adjusting events, but listeners hear only the final event,
		 * and only when not locked.
		 */
		public void valueChanged(ListSelectionEvent e) {
			clearCache();
			if (!e.getValueIsAdjusting()) {
				if (!notificationLocked) {
					fireActiveRecordEvent();
				} else {
					hasPendingNotification = true;
				}
			}
		}

		private void clearCache() {
			cachedActiveRecords = null;
			unmappedSelectedRows = null;
		}

		/**
		 * Any call, locking or unlocking, first sends a notification that was held back earlier;
		 * bulk operations rely on this when they unlock.
		 */
		public void setNotificationLocked(boolean notificationLocked) {
			this.notificationLocked = notificationLocked;
			if (hasPendingNotification) {
				fireActiveRecordEvent();
				hasPendingNotification = false;
			}
		}

		/**
		 * Counts the selected screen rows that have no model row; the list is built once and
		 * reused until the cache is cleared.
		 */
		public int getSummaryRecordCount() {
			cacheUnmappedSelectedRows();
			return unmappedSelectedRows.size();
		}

		/**
		 * The index runs over the unmapped selected rows. Example: selected screen rows [2, 5, 7]
		 * where only row 5 maps to a negative model row give one summary record, built for screen
		 * row 5.
		 */
		public IRPTSummaryRecordRepresentation getSummaryRecordAt(
				int index) {
			cacheUnmappedSelectedRows();
			return tableWithSummaryPanel_.
				createSubSummaryRecord(unmappedSelectedRows.get(index));
		}

		/**
		 * Returns null unless the table is grouped and the record is a summary record. The
		 * iterator maps each source row of the summary to its record as it goes and does not
		 * support removal.
		 */
		public ISizedIterator<IRPTRecord> getUnderlyingRecords(
				IRPTRecord exposedSummaryRecord) {
			RowGroupingStateAccess rgsa = RPTTableSubViewTable.this.getSpreadsheet().getTable().
				getRowGroupingStateAccess();
			ISizedIterator result = null;
			if (rgsa!=null && exposedSummaryRecord instanceof RPTTableWithSummaryComposition.SummaryRecord) {
				final IIntSizedIterator srca = rgsa.
					getSourceRowsIterator(((RPTTableWithSummaryComposition.SummaryRecord)exposedSummaryRecord).getRow());
				result = new ISizedIterator<IRPTRecord>() {

					public void remove() {
						throw new UnsupportedOperationException("Cannot remove record");
					}

					public IRPTRecord next() {
						return RPTTableSubViewTable.this.getTableModel().getRecordByRow(srca.next());
					}

					public boolean hasNext() {
						return srca.hasNext();
					}

					public int size() {
						return srca.size();
					}
				};
			}
			return result;
		}

		/**
		 * Screen rows whose model row is negative are collected.
		 */
		private void cacheUnmappedSelectedRows() {
			if (unmappedSelectedRows==null) {
				unmappedSelectedRows = new IntArrayList();
				int[] selectedScreenRows = RPTTableSubViewTable.this.getTable().getSelectedRows();
				for(int i = 0; i<selectedScreenRows.length; i++) {
					int modelRow = RPTTableSubViewTable.this.getTable().
						convertScreenRowToModel(selectedScreenRows[i]);
					if (modelRow<0) {
						unmappedSelectedRows.add(selectedScreenRows[i]);
					}
				}
			}
		}
	}
	
	/**
	 * Focus moves to the table before the view menu pops up.
	 */
	protected class PopupMenuActivator extends com.zalrizo.view.menu.PopupMenuActivator {
		
		public void showPopup(Component source, Point location) {
			RPTTableSubViewTable.this.getTable().requestFocus();
			MenuUtilities.showPopupMenu(RPTTableSubViewTable.this.getMenu().getPopupMenu(), source, location);
		}
	}
	
    /**
     * Acts only on a right-button release over a header column; the column's name is used as the
     * field id for the header menu.
     */
    protected class HeaderContextMenuActivator extends MouseAdapter {
        public void mouseReleased(MouseEvent e) {
            super.mouseReleased(e);

            if (SwingUtilities.isRightMouseButton(e) && e.getComponent() instanceof JTableHeader) {
				JTableHeader h = (JTableHeader)e.getComponent();
                int screenColumn = h.getTable().columnAtPoint(e.getPoint());
                if(screenColumn!=-1) {
	                String id = h.getTable().getColumnName(screenColumn);
	                
	                JMenu menu = getActionSet().fillHeaderContextMenu(null, id);
	                
	                MenuUtilities.showPopupMenu(menu, e.getComponent(), e.getPoint());
	            }
            }
        }
    }
	
	
	/**
	 * Pivots and summaries read the filtered model, so they cover only rows that pass the filter.
	 * The constructor calls createActionSet on the outer view during prepare().
	 */
	protected class TableWithSummaryPanel extends RPTTableWithSummaryComposition {

		public TableWithSummaryPanel(RPTVSpreadsheet spreadsheet,
				RPTVViewEnclosingPanel enclosingPanel) {
			super(spreadsheet, enclosingPanel, RPTTableSubViewTable.this.createActionSet());
		}

		protected PopupMenuActivator getMenuActivator() {
			return new PopupMenuActivator();
		}
		
		protected Object getMetaDataIdentifier() {
			return RPTTableSubViewTable.this.getMetaDataIdentifier();
		}
		
		protected IFieldsMetaData getFieldsMetaData() {
			return RPTTableSubViewTable.this.getFieldsMetaData();
		}
		
		protected TableModel getPivotSourceModel() {
			return tableModel_.getRowFilter();
		}
		
		protected String getOwnerViewName() {
			return RPTTableSubViewTable.this.getOwnerView().getName();
		}
		
		/**
		 * The inherited grouping-column post-processing is skipped when the "fixedGroupingColumns"
		 * feature is on.
		 */
		protected void postprocessGroupingColumns() {
			if (!RPTTableSubViewTable.this.getFeaturePolicy().isEnabled("fixedGroupingColumns", false)) {
				super.postprocessGroupingColumns();
			}
		}
		
		
	}
	
	protected class SourceTableModel extends RPTTableModel {
		private static final long serialVersionUID = 1L;
		private boolean removingRows;
		private boolean firingChanges;

		protected IRPTRecordsTableModel createRecordsTableModel() {
			return RPTTableSubViewTable.this.createRecordsTableModel();
		}
		
		/**
		 * Tables are registered with high priority and selection models
		 * with the highest priority; other listeners keep the default one.
		 */
		@Override
		public void addTableModelListener(TableModelListener listener) {
			if (listener instanceof JTable) {
				super.addTableModelListener(listener, PrioritizingTableModel.Priority.High);
			} else if (listener instanceof SelectionTableModel){
				super.addTableModelListener(listener, PrioritizingTableModel.Priority.Highest);
			} else {
				super.addTableModelListener(listener);
			}
		}
		
		/**
		 * removingRows is true only while a DELETE event is being delivered, which lets the
		 * table's selection listener ignore selection changes caused by row removal.
		 */
		public void fireTableChanged(TableModelEvent e) {
			firingChanges = true;
			removingRows = e.getType()==TableModelEvent.DELETE;
			super.fireTableChanged(e);
			removingRows = false;
			firingChanges = false;
		}
		
		public boolean areRemovingRows() {
			return removingRows;
		}
		
		public Object getValueAt(int rowIndex, int columnIndex) {
			return super.getValueAt(rowIndex, columnIndex);
		}
		
		/**
		 * After the filter expression changes, the header counts are refreshed and the exposition
		 * field caches are rebuilt, because the filter's fields are part of the mandatory set.
		 */
		protected void updateFilterExpression() {
			super.updateFilterExpression();
			RPTTableSubViewTable.this.getOwnerView().getViewHeader().updateContent();
			if(expositionTracker!=null) {
				expositionTracker.refreshFieldCaches(true);
			}
		}
	}
	
	/**
	 * Collects records lying within the exposed row range; a 500 ms timer sends "exposedRecords"
	 * when the set has grown. The set is reset on vertical scrolling, resizing, sorting and
	 * whole-table changes. It also caches the mandatory field ids (sorting, grouping, filter,
	 * auto-filter, summary) and all used ids (plus columns and renderer dependencies). It sends
	 * "mandatoryFields" or "usedFields" only when a rebuilt cache differs.
	 */
	class ExpositionTracker extends ComponentAdapter implements 
		IColumnSortingChangeListener, 
		ActionListener, 
		PropertyChangeListener,
		ChangeListener,
		TableModelListener {

		ArrayList<PropertyChangeListener> listeners_;
		Timer timer_;
		int lastPosition_;
		Set<IRPTRecord> records_;
		Object[] cachedFieldIds_;
		Object[] cachedAllFieldIds_;
		boolean hasChanges_;
		
		ExpositionTracker() {
			listeners_ = new ArrayList<PropertyChangeListener>();
			timer_ = new Timer(500, this);
			lastPosition_ = -1;
			records_ = new HashSet<IRPTRecord>();
			getTable().getFreezableViewport().addChangeListener(this);
			getTable().addComponentListener(this);
			getTable().addColumnSortingChangeListener(this);
			getTable().addTableModelListener(this);
			getTable().addPropertyChangeListener(this);
			getSpreadsheet().getSummaryFields().addChangeListener(this);
			getSpreadsheet().getSubSummaryFields().addChangeListener(this);
		}
		
		/**
		 * The timer runs only while listeners exist; each registration starts it.
		 */
		void addListener(PropertyChangeListener listener) {
			listeners_.add(listener);
			if(hasListeners()) {
				timer_.start();
			}
		}
		
		void removeListener(PropertyChangeListener listener) {
			listeners_.remove(listener);
			if(!hasListeners()) {
				timer_.stop();
			}
		}
		
		boolean hasListeners() {
			return !listeners_.isEmpty();
		}
		
		/**
		 * The model row is converted to a screen row, and the record counts only when that row
		 * lies between the first and last exposed rows; hasChanges_ is set only when the record is
		 * new to the set.
		 */
		void considerRecord(IRPTRecord record, int row) {
			row = getTable().convertModelRowToScreen(row);
			if(row>=0 && 
				row>=getTable().getFirstExposedRow()&&
				row<=getTable().getLastExposedRow()) {
				hasChanges_|=records_.add(record);
			}
		}
		
		/**
		 * Both caches are copied into String arrays, so every id gathered must be a String or the
		 * copy fails with ArrayStoreException. The all-fields set is built on top of the mandatory
		 * ids. Each cache is recomputed only after refreshFieldCaches sets it to null.
		 */
		Object[] getUsedFieldIdentifiers(boolean mandatoryOnly) {
			Object[] result = null;
			Set<Object> ids = new HashSet<Object>();
			if (cachedFieldIds_==null) {
				UtilityFunctions.addAll(ids, getTable().getSortingConditionColumnNames());
				if(getTable().getRowGroupingStateAccess()!=null) {
					UtilityFunctions.addAll(ids, 
						getTable().getRowGroupingStateAccess().getUsedFieldIdentifiers(true));
				}
				UtilityFunctions.addAll(ids, 
					tableModel_.getRowFilter().getUsedFieldIdentifiers(true));
				UtilityFunctions.addAll(ids, 
					tableModel_.getAutoFilterSettings().getAutoFilterableColumns());
				UtilityFunctions.addAll(ids, 
					getSpreadsheet().getSummaryTablePanel().getUsedFieldIdentifiers(true));
				cachedFieldIds_ = ids.toArray(new String[ids.size()]);
			}
			if (!mandatoryOnly) {
				if (cachedAllFieldIds_==null) {
					if (cachedFieldIds_!=null) {
						UtilityFunctions.addAll(ids, cachedFieldIds_);	
					}
					String[] columnOrder = getTable().getColumnOrder();
					UtilityFunctions.addAll(ids, columnOrder);
					// now update with renderer dependencies
					UtilityFunctions.addAll(ids, 
							RPTTableInfo.getExtraRendererDependencies(
									rendererSchemaManager_.getRendererSchema(), 
									columnOrder));
					cachedAllFieldIds_ = ids.toArray(new String[ids.size()]);
				}
				result = cachedAllFieldIds_;
			} else {
				result = cachedFieldIds_;
			}
			return result;
		}
		
		IRPTRecord[] getExposedRecords() {
			return records_.toArray(new IRPTRecord[records_.size()]);
		}
		
		/**
		 * Viewport events reset the exposed set only when the vertical position changed, so
		 * horizontal scrolling keeps it; summary field changes rebuild the field caches.
		 */
		public void stateChanged(ChangeEvent event) {
			if (event.getSource() instanceof JViewport) {
				if(getTable().getFreezableViewport().getViewPosition().y!=lastPosition_) {
					reinit();
				}
			} else if (event.getSource() instanceof SummaryFieldsContainer) {
				refreshFieldCaches(true);
			}
		}
		public void componentResized(ComponentEvent e) {
			reinit();
		}
		public void columnSortingChanged(ColumnSortingChangedEvent event) {
			reinit();
			refreshFieldCaches(true);
		}
		void reinit() {
			records_.clear();
			hasChanges_ = false;
		}
		
		/**
		 * Timer tick: listeners are told only when records were added since the last tick.
		 */
		public void actionPerformed(ActionEvent e) {
			if(hasChanges_) {
				firePropertyEvent("exposedRecords");
				hasChanges_ = false;
			}
		}

		private void firePropertyEvent(String key) {
			for(int i = 0; i<listeners_.size(); i++) {
				listeners_.get(i).propertyChange(
					new PropertyChangeEvent(this, key, null, null));
			}
		}

		/**
		 * Mandatory ids are rebuilt and compared only when asked; the full set is always rebuilt
		 * and compared with its previous value.
		 */
		private void refreshFieldCaches(boolean notifyMandatory) {
			if(notifyMandatory) {
				Object[] oldIds = cachedFieldIds_;
				cachedFieldIds_ = null;
				getUsedFieldIdentifiers(true);
				if(!UtilityFunctions.propertiesEqual(cachedFieldIds_, oldIds)) {
					firePropertyEvent("mandatoryFields");
				}
			}
			Object[] oldIds = cachedAllFieldIds_;
			cachedAllFieldIds_ = null;
			getUsedFieldIdentifiers(false);
			if(!UtilityFunctions.propertiesEqual(cachedAllFieldIds_, oldIds)) {
				firePropertyEvent("usedFields");
			}
		}

		/**
		 * A header-row event or one reaching Integer.MAX_VALUE covers the whole table, so the
		 * exposed set is reset.
		 */
		public void tableChanged(TableModelEvent e) {
			if(e.getFirstRow()==TableModelEvent.HEADER_ROW||
				e.getLastRow()==Integer.MAX_VALUE) {
				reinit();
			}
		}

		/**
		 * A row grouping change alters the grouping fields, so both caches are rebuilt.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			if("rowGrouping".equals(evt.getPropertyName())) {
				refreshFieldCaches(true);
			}
		}
		
		public void uninialize() {
			timer_.stop();
		}
	}
	
	/**
	 * Runs the action carried as the event source after the spec's delay since the last selection
	 * change; notifyListener always passes true for release.
	 */
	class DelayedActionPerformer extends RPTDelayedActiveRecordAdapter {
		
		public DelayedActionPerformer(RPTConfigurableActionsSpec cas) {
			super(new IRPTActiveRecordListener() {
				
				public void processEvent(RPTActiveRecordEvent event) {
					if (event!=null && event.getSource() instanceof IAction) {
						((IAction)event.getSource()).
							actionPerformed(new ParameterizedActionEvent(
								RPTTableSubViewTable.this.getViewComponent(), 
								0, 
								"Selection changed", 
								RPTTableSubViewTable.this.getOwnerView()));
					}
				}
			});
			this.actionStatusUpdateDelaySinceLastEvent_ = cas.getDelaySinceLastSelectionChange();
			this.actionStatusUpdateMaxDelay_ = 0;
		}
		
		
		protected void notifyListener(RPTActiveRecordEvent event, boolean release) {
			super.notifyListener(event, true);
		}
		
		protected String getTimerName(){
			return "Delayed Selection Action Performer";
		}
	}

	/**
	 * Set in prepareListeners and removed from the owner view in uninitialize.
	 */
	private IRPTViewListener viewListener;
}
