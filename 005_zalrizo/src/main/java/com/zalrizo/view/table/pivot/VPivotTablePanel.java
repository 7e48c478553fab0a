package com.zalrizo.view.table.pivot;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.mutabletypes.MutableBoolean;
import com.zalrizo.util.mutabletypes.MutableInteger;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.TableCellRendererProxy;
import com.zalrizo.view.VFreezableTable;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.VValueEditor;
import com.zalrizo.view.converters.TableCellValuesToStringConverter;
import com.zalrizo.view.html.HTMLSelection;
import com.zalrizo.view.presentation.IPresentationListener;
import com.zalrizo.view.presentation.IdentifierPresentationRegistry;
import com.zalrizo.view.presentation.PresentationEvent;
import com.zalrizo.view.presentation.PresentationUtil;
import com.zalrizo.view.renderer.DefaultFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.FieldDescriptionsFormat;
import com.zalrizo.view.renderer.IValueRenderer;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.renderer.ValueRendererInfo;
import com.zalrizo.view.renderer.edit.VDefaultRendererConfigDialog;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;
import com.zalrizo.view.table.IValuePresentationProvider;
import com.zalrizo.view.table.VTableHeaderRenderer;
import com.zalrizo.view.table.advanced.IAdvancedTablePanelModel;
import com.zalrizo.view.table.advanced.VAdvancedTable;
import com.zalrizo.view.table.advanced.VAdvancedTablePanel;
import com.zalrizo.view.table.advanced.pipes.VGroupingTableColumnModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 * Panel which contains pivot table and corresponding controls. This gives
 * possibility to customize the structure of the table, order of the rows,
 * columns and so on.
 */
public class VPivotTablePanel extends VAdvancedTablePanel implements IPresentationListener, IValuePresentationProvider, IPivotTablePanelEventListener, TableModelListener {

	private static final long serialVersionUID = 1L;

	private static final boolean useDefaultBooleanFlag = true;

	/** default pivot structure editor dialog title */
	private static final String editDialogTitle = "Edit Pivot Structure";

	/** default pivot structure creator dialog title */
	private static final String createDialogTitle = "Create Pivot Structure";
	
	/**
	 * Fallback persistence key, used only when the panel has neither a parent frame nor a parent
	 * dialog whose title could serve as the key.
	 */
	private static final String defaultPersistenceKey = "_PivotTablePanelSettings";
	
	/** flag specifying that enabling row headers freezing is available by default */
	private static final boolean defaultEnabledFlag = true;
	
	/** flag specifying if row headers are "freezed" during horizontal scrolling */ 
	private boolean keepRowHeaderFrozen;
	
	/** key used to save/restore column widths */
	private String persistenceKey;
	
	/** flag specifying if columns width, order etc can be stored persistent */
	private boolean persistenceAllowed = true;
	
	/** position in the viewport view before change in table structure */
	private Point savedViewPosition;
	
	/** column model listener */
	private ColumnModelListener columnModelListener;	
	
	/** flag indicating that columns were reverted and we need to do nothing while this flag is set */
	private boolean columnOrderReverting; 
	
	/**
	 * Creates empty {@link VPivotTablePanel}
	 */
	public VPivotTablePanel() {
		this(null, null);
	}
	
	/**
	 * Creates a {@link VPivotTablePanel} that displays the specified 
	 * {@link IAdvancedTablePanelModel} model
	 * 
	 * @param model This can be a {@link PivotTablePanelModel} that will be displayed
	 */
	public VPivotTablePanel(IAdvancedTablePanelModel model) {
		this(model, null);
	}

	/**
	 * Creates a {@link VPivotTablePanel} that displays the specified table
	 * 
	 * @param table different from {@link VAdvancedTable} are not supported
	 */
	public VPivotTablePanel(JTable table) {
		this(null, table);
	}
	
	/**
	 * Creates a {@link VPivotTablePanel} that displays the specified 
	 * {@link IAdvancedTablePanelModel} model and table
	 * 
	 * @param model This can be a {@link PivotTablePanelModel} that will be displayed
	 * @param table different from {@link VAdvancedTable} are not supported
	 */
	public VPivotTablePanel(IAdvancedTablePanelModel model, JTable table) {
		super(model, table);
		// The field starts out false, so passing true here always gets past the change check in
		// the setter.
		setKeepRowHeaderFrozen(defaultEnabledFlag);
		// Registers this panel so presentationChanged is called when identifier presentations
		// change.
		PresentationUtil.attachToPresentationRegistry(this);
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.table.advanced.VAdvancedTablePanel#setTable(javax.swing.JTable)
	 */
	public void setTable(JTable table) {
		// Only VAdvancedTable works, because the casts here and in the other methods need its
		// freezing, sorting and reordering API. Anything else, including null, is rejected.
		if (table instanceof VAdvancedTable) {
			// Clears the frozen area on the outgoing table before it is replaced, so the old table
			// is left with no frozen columns.
			if (table_ != null && ((VAdvancedTable)table_).canFreeze()) ((VAdvancedTable)table_).setFrozenArea(0, 0);
			// Auto-resize is off so columns keep their own widths, which horizontal scrolling and
			// the stored column sizes depend on.
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

			// now the table is allocated so we can set table
			super.setTable(table);
			
			((VSortedTable)table_).setSortingEnabled(false);
			((VFreezableTable)table_).setScrollStyle(VFreezableTable.SCROLL_STYLE_ADVANCED_SMOOTH);
			((VFreezableTable)table_).setReorderingMode(VFreezableTable.REORDERING_MODE_KEEP_FROZEN_ORDER);
			
			// do the rest - sort model etc.
			tableChanged(null);
		} else throw new IllegalArgumentException("Only VAdvancedTable instances accepted.");
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.view.table.advanced.VAdvancedTablePanel#setModel(com.zalrizo.view.table.advanced.IAdvancedTablePanelModel)
	 */
	public void setModel(IAdvancedTablePanelModel model) {
		// Only a PivotTablePanelModel or null is accepted. Null detaches the model without
		// touching listeners or refreshing the structure.
		if (model instanceof PivotTablePanelModel) {
			// The listener must come off the old table model before super.setModel replaces
			// model_, or it would stay attached to the outgoing model.
			if (model_ != null) model_.getTableModel().removeTableModelListener(this);
			super.setModel(model);
			if (model_ != null) {
				model_.getTableModel().addTableModelListener(this);
				((PivotTablePanelModel)model_).setFieldValuePresentationProvider(this);
			}
			// A null event counts as a structure change, so column sizes, header renderers and the
			// frozen area are rebuilt for the new model.
			tableChanged(null);
		} else if (model == null) {
			super.setModel(model);
		} else throw new IllegalArgumentException("Only PivotTablePanelModel instances accepted.");
	}
	
	/**
	 * Returns flag indicating that row headers are "freezed" while horizontal scrolling, which means
	 * that when table is scrolled horizontally thay will remain always visible 
	 * 
	 * @return true if row headers remain visible
	 */
	public boolean isKeepRowHeaderFrozen() {
		return keepRowHeaderFrozen;
	}

	/**
	 * Sets flag indicating that row headers are "freezed" while horizontal scrolling, which means
	 * that when table is scrolled horizontally thay will remain always visible
	 *  
	 * @param keepRowHeaderFrozen true if row headers should remain visible
	 */
	public void setKeepRowHeaderFrozen(boolean keepRowHeaderFrozen) {
		// Only a real change does any work. With no table or model the flag is just stored, and
		// tableChanged applies it later.
		if (this.keepRowHeaderFrozen != keepRowHeaderFrozen) {
			this.keepRowHeaderFrozen = keepRowHeaderFrozen;
			if (table_ != null && model_ != null) {
				// While frozen, horizontal scrolling is carried by the excluded area width rather
				// than by the viewport x, so the viewport is pinned at x = 0. Unfreezing clears
				// that width instead.
				if (this.keepRowHeaderFrozen) scrollPane_.getViewport().setViewPosition(new Point(0, 0));
				else ((VAdvancedTable)table_).setExcludedAreaWidth(0);
				// The frozen area covers the pivot's row header columns, or nothing when the flag
				// is off.
				if (((VAdvancedTable)table_).canFreeze()) ((VAdvancedTable)table_).setFrozenArea(0, this.keepRowHeaderFrozen ? ((PivotTablePanelModel)model_).getRowHeaderViewColumnCount() : 0);
			}
		}
	}

	/**
	 * Allows to disable/enable saving/restoring of this table panel settings such as column widths.
	 * The panel checks this flag before calling {@link VTable#storeColumnOrderAndSizes(String)}
	 * and {@link VTable#restoreColumnOrderAndSizes(String)}
	 * 
	 * @param persistenceAllowed if true persistence is allowed
	 */
	public void setPersistenceAllowed(boolean persistenceAllowed) {
		this.persistenceAllowed = persistenceAllowed;
	}

	/**
	 * Returns true if persistence of settings is allowed for this table. For details see 
	 * {@link VTable#storeColumnOrderAndSizes(String)} and {@link VTable#restoreColumnOrderAndSizes(String)}
	 * 
	 * @return true if settings persistence is allowed
	 */
	public boolean isPersistenceAllowed() {
		return persistenceAllowed;
	}
	
	/**
	 * Method specifies if columns should be reverted or not. This method sets column revert flag
	 * in pivot model and updates underlying column model.
	 *    
	 * @param revert true if columns should be displayed reverted
	 */
	public void setColumnOrderReverted(boolean revert) {
		// The order goes to the grouping column model first, then the flag is recorded in the
		// pivot model. A null order restores the model's own column order.
		if (revert) {
			getGroupingTableColumnModel().setColumnOrder(((PivotTablePanelModel)model_).getRevertedColumnIdArray());
			((PivotTablePanelModel)model_).setColumnOrderReverted(true);
		} else {
			getGroupingTableColumnModel().setColumnOrder(null);
			((PivotTablePanelModel)model_).setColumnOrderReverted(false);
		}
	}

	/**
	 * Returns true if columns are reverted, i.e. all columns and groupings are displayed in reverted order
	 * 	 
	 * @return true if columns are reverted
	 */
	public boolean isColumnOrderReverted() {
		// Needs a model; with model_ null this throws NullPointerException.
		return ((PivotTablePanelModel)model_).isColumnOrderReverted();
	}

	/**
	 * This method is called when model is about to change its structure and view should be preserved
	 */
	public void tableStructureWillBeChanged() {
		// Runs only when there is something to preserve: a table with columns, a model and a
		// grouping column model.
		if (table_ != null && model_ != null && table_.getColumnCount() > 0 
				&& getGroupingTableColumnModel() != null) {
			// When frozen, the viewport x stays at 0 and the scrolled width lives in the excluded
			// area, so that width is saved as the x position.
			if (isKeepRowHeaderFrozen()) { 
				savedViewPosition = new Point(((VAdvancedTable)table_).getExcludedAreaWidth(), 
						scrollPane_.getViewport().getViewPosition().y);
			} else {
				savedViewPosition = scrollPane_.getViewport().getViewPosition();
			}
			// Column widths and order are stored under the persistence key before the columns go
			// away, so tableChanged can restore them.
			storeColumnSizes();
			// The frozen area is cleared because the column count may change. tableChanged sets it
			// again from the new row header column count.
			if (((VAdvancedTable)table_).canFreeze()) ((VAdvancedTable)table_).setFrozenArea(0,0);
		}
	}

	/**
	 * This method is called when cell grouping model was changed for model, replacement to new one
	 */
	public void cellGroupingModelChanged() {
		// Hands the model's new cell grouping model to the table; ignored while either is unset.
		if (table_ != null && model_ != null) {
			((VAdvancedTable)table_).setCellGroupingModel(((PivotTablePanelModel)model_).getCellGroupingModel());
		}
	}
	
	/**
	 * Implements {@link TableModelListener}; on structure changes restores column sizes, group header
	 * renderers, the frozen area and the view position
	 */
	public void tableChanged(TableModelEvent e) {
		// Only structure changes are handled: a null event from an internal call, or an event
		// whose first row is -1, which Swing uses for header and structure changes. Plain row
		// updates are ignored.
		if (table_ != null && model_ != null && (e == null || e.getFirstRow() == -1)) {
			// With reverted order, the reversed column ids are applied and a structure change is
			// fired again. The flag makes that nested tableChanged take the restore branch instead
			// of reverting once more, which would otherwise recurse without end.
			if (((PivotTablePanelModel)model_).isColumnOrderReverted() && !columnOrderReverting) {
				groupingColumnModel_.setColumnOrder(((PivotTablePanelModel)model_).getRevertedColumnIdArray());
				columnOrderReverting = true;
				((PivotTablePanelModel)model_).tableModel_.fireTableStructureChanged();
				columnOrderReverting = false;
			} else {
				// Restores widths and order saved by tableStructureWillBeChanged, or saved earlier
				// under the same key.
				restoreColumnSizes();
				// Every group header first gets the centered renderer. When groupers are shown,
				// the root groups are then given the left-aligned renderer instead.
				Object[] groups = groupingColumnModel_.getAllColumnGroups();
				for (int i = 0; i < groups.length; i++) groupingColumnModel_.setHeaderGroupRenderer(groups[i], 
						createDefaultGroupRenderer());
				if (((PivotTablePanelModel)model_).areGroupersVisible()) {
					for (int i = 0, n = model_.getGroupingModel().getGroupingRootCount(); i < n; i++) {
						groupingColumnModel_.setHeaderGroupRenderer(model_.getGroupingModel().getGroupingRootAt(i), 
								createDefaultTopLevelGroupRenderer());
					}
				}
				((VAdvancedTable)table_).sizeColumnsToFitHeaderText();
				// The frozen area is reapplied for the new row header column count. The saved x
				// goes back into the excluded area while the viewport stays at x = 0, mirroring
				// what tableStructureWillBeChanged saved.
				if (isKeepRowHeaderFrozen()) {
					int rowHeaderViewColumnCount = ((PivotTablePanelModel)model_).getRowHeaderViewColumnCount();
					if (((VAdvancedTable)table_).canFreeze()) ((VAdvancedTable)table_).setFrozenArea(0,
							rowHeaderViewColumnCount);
					if (savedViewPosition != null) {
						((VAdvancedTable)table_).setExcludedAreaWidth(savedViewPosition.x);
						scrollPane_.getViewport().setViewPosition(new Point(0, savedViewPosition.y));
					}
				} else if (savedViewPosition != null) {
					// When unfrozen, the whole saved point is restored to the viewport.
					scrollPane_.getViewport().setViewPosition(savedViewPosition);
				}
			}
		}
	}	

	/**
	 * Implements {@link IPresentationListener#presentationChanged(PresentationEvent)} to be notified
	 * about changes in presentation identifiers
	 *  
	 * @param e presentation event
	 */
	public void presentationChanged(PresentationEvent e) {
		// Rebuilds the pivot model when presentation identifiers change; with no model set nothing
		// happens.
		PivotTablePanelModel model = (PivotTablePanelModel)getModel();
		if (model != null) {
			Object[] identifiers = e.getIdentifiers();
			if ( UtilityFunctions.findIntersectionOfArrays( identifiers, model.getActualDataFields()   ).length >= 0 || 
				 UtilityFunctions.findIntersectionOfArrays( identifiers, model.getActualColumnFields() ).length >= 0 || 
				 UtilityFunctions.findIntersectionOfArrays( identifiers, model.getActualRowFields()    ).length >= 0 ) 
			{
				model.rebuildPivotModel();
			}
		}
	}

	/**
	 * Opens {@link VPivotModelStructureEditDialog} dialog with title {@link #editDialogTitle}
	 * where user can edit pivot model structure. Note that model should be set before this method 
	 * call
	 * 
	 * @throws IllegalStateException if model is not set for this panel
	 */
	public void editPivotStructure() {
		// Without a model this throws IllegalStateException.
		if (model_ != null) {
			IFieldsMetaData fieldsMetaData = ((PivotTablePanelModel)model_).getFieldsMetaData();
			TableModel sourceTableModel = ((PivotTablePanelModel)model_).getSourceTableModel();
			Object[] allAvailableFieldIdentifiers = null;
			// Field ids come from the source table's column names when a source model exists,
			// otherwise from the metadata. With neither, the dialog gets null.
			if (sourceTableModel != null) {
				int n = sourceTableModel.getColumnCount();
				allAvailableFieldIdentifiers = new String[n];
				for (int i = 0; i < n; i++) {
					allAvailableFieldIdentifiers[i] = sourceTableModel.getColumnName(i);
				}
			} else if (fieldsMetaData != null) allAvailableFieldIdentifiers = fieldsMetaData.getAllFieldIds();
			VPivotModelStructureEditDialog structureEditor = null;
			// The dialog is owned by the enclosing frame, else by the enclosing dialog, else it
			// has no owner.
			if (VUtilityFunctions.getParentFrame(this) != null) {
				structureEditor = new VPivotModelStructureEditDialog(VUtilityFunctions.getParentFrame(this), 
						editDialogTitle, true, fieldsMetaData, allAvailableFieldIdentifiers);	
			} else if (VUtilityFunctions.getParentDialog(this) != null) {
				structureEditor = new VPivotModelStructureEditDialog(VUtilityFunctions.getParentDialog(this), 
						editDialogTitle, true, fieldsMetaData, allAvailableFieldIdentifiers);
			} else {
				structureEditor = new VPivotModelStructureEditDialog((Frame)null, 
						editDialogTitle, true, fieldsMetaData, allAvailableFieldIdentifiers);
			}
			structureEditor.setStructure(((PivotTablePanelModel)model_).getStructure());
			// Changes apply only when showModal returns 0; any other result leaves the structure
			// untouched.
			if (structureEditor.showModal() == JOptionPane.OK_OPTION) {
				((PivotTablePanelModel)model_).setStructure(structureEditor.getStructure());
				// A new structure yields new column ids, so the reversed order is recomputed and
				// pushed again, followed by a structure change event.
				if (((PivotTablePanelModel)model_).isColumnOrderReverted()) {
					getGroupingTableColumnModel().setColumnOrder(((PivotTablePanelModel)model_).getRevertedColumnIdArray());
					((PivotTablePanelModel)model_).tableModel_.fireTableStructureChanged();
				}
			}
		} else throw new IllegalStateException("Cannot edit empty pivot structure.");
	}

	/**
	 * Replaces current pivot model with newly created {@link PivotTablePanelModel} instance 
	 * mathing the specified table model. User will be prompt to enter new pivot structure.
	 *
	 * @param tableModel data table model
	 */
	public void createDefaultPivotTablePanelModel(TableModel tableModel) {
		createDefaultPivotTablePanelModel(tableModel, null);
	}

	/**
	 * Replaces current pivot model with newly created {@link PivotTablePanelModel} instance 
	 * mathing the specified table model. User will be prompt to enter new pivot structure.
	 * 
	 * @param tableModel data table model
	 * @param fieldsMetaData fields metadata
	 */
	public void createDefaultPivotTablePanelModel(TableModel tableModel, IFieldsMetaData fieldsMetaData) {
		// tableModel must not be null; its column names become the selectable field ids.
		int columnCount = tableModel.getColumnCount();
		String[] allAvailableFieldIdentifiers = new String[columnCount];
		for (int i = 0; i < columnCount; i++) {
			allAvailableFieldIdentifiers[i] = tableModel.getColumnName(i);
		}
		VPivotModelStructureEditDialog structureEditor = null;
		if (VUtilityFunctions.getParentFrame(this) != null) {
			structureEditor = new VPivotModelStructureEditDialog(VUtilityFunctions.getParentFrame(this), 
					createDialogTitle, true, fieldsMetaData, allAvailableFieldIdentifiers);	
		} else if (VUtilityFunctions.getParentDialog(this) != null) {
			structureEditor = new VPivotModelStructureEditDialog(VUtilityFunctions.getParentDialog(this), 
					createDialogTitle, true, fieldsMetaData, allAvailableFieldIdentifiers);
		} else {
			structureEditor = new VPivotModelStructureEditDialog((Frame)null, 
					createDialogTitle, true, fieldsMetaData, allAvailableFieldIdentifiers);
		}
		// The new model is built from the chosen structure and replaces the current one only when
		// showModal returns 0. Otherwise the panel keeps its model.
		if (structureEditor.showModal() == JOptionPane.OK_OPTION) {
			PivotTablePanelModel newModel = new PivotTablePanelModel(fieldsMetaData, structureEditor.getStructure());
			newModel.setSourceTableModel(tableModel);
			setModel(newModel);
		}
	}

	/**
	 * Returns presentation of field value
	 *  
	 * @param fieldId field identifier
	 * @param value field value
	 * @return presentation for field value
	 */
	public String getFieldValuePresentation(Object fieldId, Object value) {
		// A null value gives an empty string; the field id is not used.
		return value != null ? value.toString() : "";
	}

	/**
	 * Implements {@link IValuePresentationProvider#getFieldValuePresentation(Object, Object, IFieldMetaData)}
	 *  
	 * @param fieldId field identifier
	 * @param value field value
	 * @param fieldMetaData metadata of field for mapping value to description
	 * @return presentation of field values
	 */
	public String getFieldValuePresentation(Object fieldId, Object value, IFieldMetaData fieldMetaData) {
		// Descriptions are looked up only for fields whose metadata lists values, and never for
		// null values.
		if (fieldMetaData != null && fieldMetaData.hasValues() && value != null) {
			boolean ruleBelonging = true;
			// Proxies are unwrapped down to the innermost renderer before it is checked for
			// ValueRenderer.
			TableCellRenderer defaultRenderer = table_.getDefaultRenderer(Object.class);
			while (defaultRenderer instanceof TableCellRendererProxy) defaultRenderer = 
				((TableCellRendererProxy)defaultRenderer).getBaseCellRenderer();
			if (defaultRenderer instanceof ValueRenderer) {
				ValueRendererInfo rendererInfo = ((ValueRenderer)defaultRenderer).getValueRendererInfo(fieldId.toString());
				// Metadata descriptions are used unless the field has its own renderer info with a
				// format other than FieldDescriptionsFormat. In that case the raw value's text is
				// returned.
				ruleBelonging = rendererInfo != null && !(rendererInfo.getFormat() instanceof FieldDescriptionsFormat) ? false : true;
			}
			if (ruleBelonging) {
				Object descr = fieldMetaData.getValueDescription(value.toString());
				// A missing or empty description falls back to the value's toString.
				if (descr != null && descr.toString().length() > 0) return descr.toString();
			}
		}
		return value != null ? value.toString() : "";
	}
	
	/**
	 * Utility method that initializes renderer for pivot table cells - takes care about pivot cell insets
	 * 	
	 * @param rendererComponent renderer component that need to be customized
	 * @param row row of the cell
	 * @param column column of the cell
	 */
	public void preparePivotTableRenderer(JComponent rendererComponent, int row, int column) {
		// Inside a merged cell, the insets come from its bottom-right cell. getGroupBorder uses
		// the same cell, so merged and single cells get matching borders.
		PivotTablePanelModel model = (PivotTablePanelModel)getModel();
		VAdvancedTable.CellGroup cellGroup = table_ instanceof VAdvancedTable
				? ((VAdvancedTable)table_).getGroupAt(row, column) : null; 
		if (cellGroup != null) {
			row = cellGroup.getLastRow();
			column = cellGroup.getLastColumn();
		}
		// Insets are looked up in model coordinates, so the screen row and column are converted
		// first.
		int modelRow = table_ instanceof VSortedTable ? ((VSortedTable)table_).convertScreenRowToModel(row) : row;
		int modelColumn = table_.convertColumnIndexToModel(column);
		Border oldBorder = rendererComponent.getBorder();
		Insets insets = model.getPivotCellInsets(modelRow, modelColumn);
		// Each inset side becomes a matte edge of that width in the grid color. For example,
		// insets (0, 1, 1, 0) draw only a left and a bottom line of width 1.
		MatteBorder border = BorderFactory.createMatteBorder(insets.top, insets.left, insets.bottom, 
				insets.right, table_.getGridColor());
		// The matte border wraps any border the renderer already set instead of replacing it.
		rendererComponent.setBorder(oldBorder != null ? BorderFactory.createCompoundBorder(border, oldBorder) : border);
	}

	public String getPersistenceKey() {
		// The key is computed once and then cached, so a later change of the window title does not
		// change it.
		String key = null;
		if (persistenceKey != null) key = persistenceKey;
		else {
			key = createDefaultPersistenceKey();
			setPersistenceKey(key);
		}
		return key;
	}

	public void setPersistenceKey(String persistenceKey) {
		this.persistenceKey = persistenceKey;
	}

	/**
	 * Copies contents of this table to clipboard, in html format
	 */
	public void copyToClipboard() {
		// The HTML goes on the system clipboard; the ownership callback does nothing.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
				new HTMLSelection(convertTableToString(true)),
				new ClipboardOwner() { 
					public void lostOwnership(Clipboard clipboard, Transferable contents) {
					}
				});
	}

	/**
	 * Converts contents of this table to a String, in html format
	 */
	public String convertTableToString(boolean html) {
		// Only HTML output exists; false always throws IllegalArgumentException.
		if (!html) {
			throw new IllegalArgumentException("Plain format is not supported");
		}
		
		// groupSpans holds one stack of header cells per header level, top level first. Each Pair
		// holds a header value and its span. The span is null for the last header in a column's
		// chain, and a MutableInteger column count once a header has a level below it or is
		// continued by the next column.
		ArrayList<Stack<Pair>> groupSpans = new ArrayList<Stack<Pair>>();
		for (int column = 0; column < getGroupingTableColumnModel().getColumnCount(); column++) {
			TableColumn col = getGroupingTableColumnModel().getColumn(column);
			// The column's groups, in the order the column model returns them, followed by the
			// column's own header value.
			Iterator i = getGroupingTableColumnModel().getColumnGroups(col);
			LinkedList headerValues = new LinkedList();
			while (i != null && i.hasNext()) {
				// Get a group presentation
				headerValues.add(((PivotTablePanelModel)model_).getGroupPresentation(i.next()));
			}
			headerValues.add(col.getHeaderValue());
			// level - current level of headers location, 0 is satrting level 
			int level = 0; 
			// Once a level starts a new cell, every deeper level of this column must start one
			// too, even if its value repeats the cell to the left.
			boolean append = false;
			// last processed header value, it is used to check the need in moving header value
			// to a new cell or whether we should increment "cell span"
			Pair lastHeaderValue = null;		
			for (Object headerValue : headerValues) {
				Stack<Pair> headersAtLevel = null;
				// Make sure headersAtLevel is not null
				if (level == groupSpans.size()) {
					headersAtLevel = new Stack<Pair>();
					groupSpans.add(headersAtLevel);
				} else {
					headersAtLevel = groupSpans.get(level);
				}

				level++;
				
				// Get my previous headers name
				if (!headersAtLevel.empty() && !append) {
					Pair last = headersAtLevel.peek();
					// If the value is the same as the cell to the left at this level (compared by
					// reference), the span grows instead of adding a cell. For example, a group
					// over three columns gets 1 from the first column, then 2 and 3.
					if (last.getFirst() == headerValue) {
						if (last.getSecond() != null) ((MutableInteger)last.getSecond()).increment();
						else last.setSecond(new MutableInteger(2));
						continue;
					} else {
						append = true;
					}
				}
				
				// if value was changed but last processed value had only span of 1
				// let's set correct "span"
				if (lastHeaderValue != null) lastHeaderValue.setSecond(new MutableInteger(1));
				
				// resets span of value to be processed at this point
				lastHeaderValue = new Pair(headerValue, null);
				headersAtLevel.add(lastHeaderValue);
			}
		}
		
		StringBuilder result = new StringBuilder();
		
		// writing header
		result.append("<html>");
		result.append("<head>");
		result.append("<style type=\"text/css\">");
		result.append("table { border-collapse: collapse; }");
		result.append("table th { border:1px dotted black; padding: 1px; }");
		result.append("</style>");
		result.append("</head>");
		result.append("<table>");
		// One table row of header cells per level, top level first.
		for (int headerLevel = 0; headerLevel < groupSpans.size(); headerLevel++) {
			
			result.append("\n<tr>\n");
			Stack<Pair> headersAtLevel = groupSpans.get(headerLevel);
			
			for (Pair headerPair : headersAtLevel) {
				result.append("<th");
				// A null span marks a column's own header. If levels remain below it, it spans
				// them vertically; for example, with 3 levels an ungrouped column's header at
				// level 0 gets rowspan="3".
				if (headerPair.getSecond() == null) {
					if (groupSpans.size() - headerLevel > 1) {
						result.append( " rowspan=" );
						result.append( '"' );
						result.append( groupSpans.size() - headerLevel );
						result.append( '"' );
					}
				} else if (((MutableInteger)headerPair.getSecond()).getValue() > 1) {
					result.append( " colspan=" );
					result.append( '"' );
					result.append( headerPair.getSecond() );
					result.append( '"' );
				}
				result.append(">");
				result.append(headerPair.getFirst());
				result.append("</th>");
			}
			result.append("\n</tr>");
		}
		
		// create better processing here - write our own TableValueToString 
		VTable table = (VTable)getTable();
		PivotTablePanelModel model = (PivotTablePanelModel)getModel();
		TableCellValuesToStringConverter converter = new TableCellValuesToStringConverter();
		// Body rows follow the table's screen order.
		for (int row = 0; row < getTable().getRowCount(); row++) {
			result.append("\n<tr>\n");
			for (int column = 0; column < getTable().getColumnCount(); column++) {
				VAdvancedTable.CellGroup cellGroup = ((VAdvancedTable)getTable()).getGroupAt(row, column);
				if (cellGroup != null) {
					// A merged cell is written once, at its top-left cell, with its full width and
					// height. Its other cells are skipped so the HTML grid lines up.
					if (row != cellGroup.getFirstRow() || column != cellGroup.getFirstColumn()) continue;
					result.append("<td");
					result.append( " colspan=" );
					result.append( '"' );
					result.append( cellGroup.getWidth() );
					result.append( '"' );
					result.append( " rowspan=" );
					result.append( '"' );
					result.append( cellGroup.getHeight() );
					result.append( '"' );
				} else {
					result.append("<td");
				}
				// Any positive inset on a side becomes a 1px dotted border on that side, whatever
				// the inset's width.
				Insets insets = model.getPivotCellInsets(table.convertScreenRowToModel(row), 
						table.convertColumnIndexToModel(column));
				StringBuilder borderDescription = new StringBuilder();
				if (insets.left > 0) borderDescription.append("border-left:1px dotted black;");
				if (insets.right > 0) borderDescription.append("border-right:1px dotted black;");
				if (insets.top > 0) borderDescription.append("border-top:1px dotted black;");
				if (insets.bottom > 0) borderDescription.append("border-bottom:1px dotted black;");
				if (borderDescription.length() > 0) {
					result.append( " style=" );
					result.append( "\"" );
					result.append( borderDescription.toString() );
					result.append( "\"" );
				}
				result.append(">");
		        result.append( converter.toString(table, row, column) );
		        result.append("</td>");
			}
			result.append("\n</tr>");
		}
		result.append("</table>");
		result.append("</html>");		
		return result.toString();
	}

	/**
	 * Overridden method that creates {@link VGroupingTableColumnModel} for this table
	 */
	@Override
	protected VGroupingTableColumnModel createGroupingTableColumnModelPipe() {
		VGroupingTableColumnModel gcm = new VGroupingTableColumnModel();
		gcm.setPresentationMode(VGroupingTableColumnModel.SHOW_ALL_COLUMNS);
		return gcm;
	}
	
	/**
	 * Returns renderer component for header of top-level groups. These groups are always left-aligned
	 * and their text is not wrapped
	 * 
	 * @return renderer for top-level column group headers
	 */
	protected TableCellRenderer createDefaultTopLevelGroupRenderer() {
		return new VTable.DefaultHeaderRenderer() {
			private static final long serialVersionUID = 1L;
			public Component getTableCellRendererComponent(JTable table, Object value, 
					boolean isSelected, boolean hasFocus, int row, int column) {
				init((VTable)table, hasFocus, column);
				setHorizontalAlignment(SwingConstants.LEFT);
				// A single space rather than empty text keeps the header label at text height.
				setText(value == null ? " " : value.toString());	
				return this;
			}
			// Wrapping is fixed off; the setter below ignores requests to turn it on.
			public boolean isTextWrappingEnabled() {
				return false;
			}
			public void setTextWrappingEnabled(boolean wrapTextFlag) {}
		};
	}

	/**
	 * Returns renderer component for header of groups which can be neighter top-level nor lowest-level for 
	 * header. This component always centers presentation for value 
	 * 
	 * @return centered renderer for non top-level column group headers
	 */
	protected TableCellRenderer createDefaultGroupRenderer() {
		return new VTableHeaderRenderer() {
			private static final long serialVersionUID = 1L;
			public Component getTableCellRendererComponent(JTable table, Object value, 
					boolean isSelected, boolean hasFocus, int row, int column) {
				init((VTable)table, hasFocus, column);
				setHorizontalAlignment(SwingConstants.CENTER);
				String str = value == null ? " " : value.toString();
				// The group presentation is looked up by the header text; without one, the text
				// itself is shown.
				String presentation = ((PivotTablePanelModel)model_).getGroupPresentation(str);
				if (presentation != null) str = presentation;
				setText(str);
				return this;
			}
			public boolean isTextWrappingEnabled() {
				return false;
			}
			public void setTextWrappingEnabled(boolean wrapTextFlag) {}
		};
	}	

	/**
	 * Overridden method that initializes table to be pivot table specific
	 */
	protected void configureTable() {
		super.configureTable();
		if (table_ != null && model_ != null) {
			// Pivot cells are selected individually rather than as whole rows.
			table_.setCellSelectionEnabled(true);
			((VAdvancedTable)table_).setCellGroupingModel(((PivotTablePanelModel)model_).getCellGroupingModel());
			// Column dragging is off; column order changes only through setColumnOrder, as with
			// the reverted order.
			tableHeader_.setReorderingAllowed(false);
			// A single listener instance is kept so unconfigureTable removes the same object that
			// was added.
			if (columnModelListener == null) columnModelListener = new ColumnModelListener();
			table_.getColumnModel().addColumnModelListener(columnModelListener);
		}
	}

	/**
	 * Overridden method that removes initialization of table specific for this panel presentation
	 */
	protected void unconfigureTable() {
		super.unconfigureTable();
		if (table_ != null) {
			table_.setCellSelectionEnabled(false);
			((VAdvancedTable)table_).setCellGroupingModel(null);
			if (columnModelListener != null) table_.getColumnModel().removeColumnModelListener(columnModelListener);
		}
	}	
	
	/**
	 * Overridden method that initializes column model specific for this panel presentation
	 * 
	 * @param columnModel table column model
	 */
	protected void configureTable(TableColumnModel columnModel) {
		super.configureTable(columnModel);
		// Column filtering follows the pivot model's filtering model; unconfigureTable clears it
		// again.
		if (groupingColumnModel_ != null) groupingColumnModel_.setFilteringModel(((PivotTablePanelModel)model_).getFilteringModel());
	}

	/**
	 * Overridden method that removes initialization of column model specific for this panel presentation
	 */
	protected void unconfigureTable(TableColumnModel columnModel) {
		super.unconfigureTable(columnModel);
		if (groupingColumnModel_ != null) groupingColumnModel_.setFilteringModel(null);
	}
	
	/**
	 * Overridden method that creates {@link PivotTable} instance
	 */
	protected JTable createTable() {
		PivotTable table = new PivotTable();
		table.setVerticalDividerWidth(0);
		return table;
	}

	/**
	 * Returns default key name that is used to save/restore table parameters such as columns width
	 *  
	 * @return default key name to store table settings
	 */
	private String createDefaultPersistenceKey() {
		// Prefers the enclosing frame's title, then the enclosing dialog's, then the fixed
		// default, so panels in the same window share stored settings.
		if (VUtilityFunctions.getParentFrame(this) != null) {
			return VUtilityFunctions.getParentFrame(this).getTitle();
		} else if (VUtilityFunctions.getParentDialog(this) != null) {
			return VUtilityFunctions.getParentDialog(this).getTitle();
		} else return defaultPersistenceKey;
	}

	/**
	 * Tries to restore column widths, order, etc from the previously stored settings
	 */
	protected void restoreColumnSizes() {
		// Does nothing when persistence is disabled.
		if (isPersistenceAllowed()) {
			((VTable)table_).restoreColumnOrderAndSizes(getPersistenceKey());
		}
	}

	/**
	 * Tries to store current columns widths, order, etc 
	 */
	protected void storeColumnSizes() {
		// Does nothing when persistence is disabled.
		if (isPersistenceAllowed()) {
			((VTable)table_).storeColumnOrderAndSizes(getPersistenceKey());
		}
	}

	/**
	 * This class supports presentation of totals pivots and total columns and rows 
	 * that were specified by user.
	 */
	public class PivotTable extends VAdvancedTable {

		private static final long serialVersionUID = 1L;
		
		private static final int defaultRowHeight = 17;

		/**
		 * Creates new {@link PivotTable} instance for {@link PivotTablePanelModel}
		 */
		public PivotTable() {
			setRowHeight(defaultRowHeight);
			setColumnHeaderAlignment(SwingConstants.CENTER);
		}
		
		/**
		 * Overridden to check renderers type and wrap {@link ValueRenderer} instances
		 * in {@link PivotValueRenderer}  
		 */
		public void setDefaultRenderer(Class<?> columnClass, TableCellRenderer renderer) {
			// One proxy layer is removed first, so a renderer that is already a PivotValueRenderer
			// is not wrapped twice.
			if (renderer instanceof TableCellRendererProxy) renderer = ((TableCellRendererProxy)renderer).getBaseCellRenderer();
			// ValueRenderer instances are wrapped; all other renderers are installed as given.
			if (renderer instanceof ValueRenderer) renderer = new PivotValueRenderer((ValueRenderer)renderer);
			super.setDefaultRenderer(columnClass, renderer);
		}
	
		/**
		 * We override this method to apply additional customization for values table cells
		 */
		public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
			// The component must be a JComponent, because the pivot border is set on it.
			JComponent rendererComponent = (JComponent)super.prepareRenderer(renderer, row, column);
			preparePivotTableRenderer(rendererComponent, row, column);
			return rendererComponent;
		}	

		/**
		 * Overridden method that returns default renderer for labels in header row  
		 * 
		 * @return default renderer for labels in header
		 */
		protected TableCellRenderer createDefaultHeaderRenderer() {
			return new VTable.DefaultHeaderRenderer();
		}
		
		/**
		 * Returns matte border as a border for group cells. This tection must be consistent with
		 * the one implemented in {@link #preparePivotTableRenderer} 
		 * 
		 * @param group group any group object 
		 * @return border for group of cells
		 */
		public Border getGroupBorder(VAdvancedTable.CellGroup group) {
			// Must use the same bottom-right cell and inset rule as preparePivotTableRenderer, so
			// a merged cell's border matches its single cells.
			int modelRow = convertScreenRowToModel(group.getLastRow());
			int modelColumn = convertColumnIndexToModel(group.getLastColumn());
			Insets insets = ((PivotTablePanelModel)VPivotTablePanel.this.getModel()).getPivotCellInsets(modelRow, modelColumn);
			return BorderFactory.createMatteBorder(insets.top, insets.left, insets.bottom, insets.right, getGridColor());
		}
		
		/**
		 * Converts content of the pivot table to HTML text format and copies 
		 * it into clipboard
		 */
		public void copyToClipboard() {
			VPivotTablePanel.this.copyToClipboard();
		}
	}
	
	/**
	 * This cell renderer wraps standard {@link ValueRenderer} instances and 
	 * provides modified rendering needed for pivot table cells.
	 */
	public class PivotValueRenderer implements TableCellRendererProxy, TableCellRenderer {

		/** base renderer that implements actual rendering */
		private ValueRenderer baseRenderer;
		
		/**
		 * Creates a {@link PivotValueRenderer} with a target {@link ValueRenderer} that is wrapped
		 * 
		 * @param renderer target {@link ValueRenderer} whose rendering is enhanced
		 */
		public PivotValueRenderer(ValueRenderer renderer) {
			// Text sliding and wrapping are switched on in the wrapped renderer itself, so any
			// other table sharing this renderer sees the change too.
			baseRenderer = renderer;
			baseRenderer.setTextSlidingEnabled(true);
			baseRenderer.setTextWrappingEnabled(true, false);
		}

		/**
		 * Returns target {@link ValueRenderer} instance whose rendering is enhanced
		 * 
		 * @return original renderer 
		 */
		public TableCellRenderer getBaseCellRenderer() {
			return baseRenderer;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			int modelColumn = table.convertColumnIndexToModel(column);
			int modelRow = ((VSortedTable)table).convertScreenRowToModel(row);
			PivotTablePanelModel ptm = (PivotTablePanelModel)getModel();
			// Row header columns: styling follows the underlying grouping value, but the text
			// shown is still the screen value.
			if (modelColumn < ptm.getCellGroupingColumnCount()) {
				Object valueValuesScreenColumn = value;
				value = ptm.getRowGroupingValueAt(modelRow, modelColumn);
				// Without a grouping value, the screen value is rendered as is.
				if (value != null) {
					Component c = baseRenderer.getTableCellRendererComponent(table, value, isSelected,
							hasFocus, row, column);
					if (c instanceof JTextComponent) {
						((JTextComponent)c).setText(valueValuesScreenColumn != null ? valueValuesScreenColumn.toString() : null);
					} else if (c instanceof JLabel) {
						((JLabel)c).setText(valueValuesScreenColumn != null ? valueValuesScreenColumn.toString() : null);
					}
					return c;
				} else return baseRenderer.getTableCellRendererComponent(table, valueValuesScreenColumn, isSelected,
						hasFocus, row, column);
			} else {
				// ensure that we present this cell based on source field type if
				// not matched full field's metadata
				Value theValue = null;
				// The alias is used only when it is non-empty and the renderer has info for it;
				// otherwise the source field name is used.
				String fieldId = ptm.getSourceFieldAlias(modelRow, modelColumn);
				if (fieldId == null || fieldId.length() == 0 || baseRenderer.getRendererInfo(fieldId) == null) {
					fieldId = ptm.getSourceFieldName(modelRow, modelColumn);
				}
				// When the Value's own type differs from the field's metadata type and the two map
				// to different default field names, the type's default field name is used, so
				// formatting follows the actual value. A field without metadata also gets the
				// default name for its type.
				if (value instanceof Value) {
					theValue = (Value)value;
					
					// HACK! -- if value and data type by which key was identified don't match then 
					// we can get a real descriptor value. 
					IFieldsMetaData fieldsMetaData = ((PivotTablePanelModel)model_).getFieldsMetaData();
					if (fieldsMetaData != null) {
						int columnType = theValue.type();
						String defaultColumnTypeIDName =
							    RendererFieldsMetaDataUtil.getDefaultFieldNameByType(columnType);
						IFieldMetaData fieldMetaData = fieldsMetaData.getFieldMetaDataById(fieldId);
						if (fieldMetaData != null) {
							int fmdDataType = fieldMetaData.getType();
							if ((columnType != fmdDataType) 
								   && !defaultColumnTypeIDName.equals(
								        RendererFieldsMetaDataUtil.getDefaultFieldNameByType(
								                fmdDataType))) {
								fieldId = defaultColumnTypeIDName;
							}
						} else fieldId = defaultColumnTypeIDName;
					}
					
					value = theValue;
				}
				// Values that are not a Value keep the field id chosen above.
				return baseRenderer.getTableCellRendererComponent(table, fieldId, value, 
						isSelected, hasFocus, row, column);
			}
		}
	}
	
	/**
	 * Simple {@link TableColumnModelListener} that fills identifier for every new added column
	 * and corresponding column title. Later on this identifier will be used on table structure
	 * refreshes to provide column and group presentations. Note that column and groups carry
	 * information about names and corresponding presentations in their own identifiers which
	 * are regenerated on any structural changes. 
	 */
	protected class ColumnModelListener implements TableColumnModelListener {
		/**
		 * For each added column, the header text is replaced with the model's presentation of the
		 * column id while the id itself is kept. A null presentation leaves the header unchanged.
		 */
		public void columnAdded(TableColumnModelEvent e) {
			int index = e.getToIndex();
			if (index >= 0) {
				TableColumnModel columnModel = getTable().getColumnModel();
				TableColumn column = columnModel.getColumn(index);
				Object oldColumnId = column.getIdentifier();
				Object newColumnId = ((PivotTablePanelModel)model_).getColumnPresentation(oldColumnId);
				if (newColumnId != null) {
					column.setIdentifier(oldColumnId);
					column.setHeaderValue(newColumnId);
				}
			}
		}

		public void columnMarginChanged(ChangeEvent e) {
		}

		public void columnMoved(TableColumnModelEvent e) {
		}

		public void columnRemoved(TableColumnModelEvent e) {
		}

		public void columnSelectionChanged(ListSelectionEvent e) {
		}
	}

	/**
	 * Simple frame for test purposes
	 */
	protected static class TestFrame extends JFrame {

		private static final long serialVersionUID = 1L;

		/**
		 * Standard constuctor 
		 * 
		 * @param title frame title
		 */
		public TestFrame(String title) {
			// Controls are created before the models and layout, which place them in panels. The
			// updater comes last because it needs dataModel.
			super(title);
			createControls();
			initModelAndLayout();
			// The updater thread starts at once but stays idle until startUpdates.
			updater = new UpdaterThread(dataModel);
		}
		
		/**
		 * Registers renderer settings for the test fields metadata
		 */
		private void registerRenderer() {
			// Registered under rendererName, which initModelAndLayout later looks up.
			DefaultFieldsMetaDataRendererSettings renderSettings = new DefaultFieldsMetaDataRendererSettings(rendererName, fieldsMetaData);

			RendererSystem.getInstance().registerFieldsMetaData(rendererName, renderSettings);
		}
		
		/**
		 * Performs synchronization in shown fields by highlighting in source table row 
		 * which is selected in pivot table
		 */
		private void syncSelectionToSource() {
			// Selected columns are converted to model indices before the source rows are looked
			// up.
			int[] cols = pivotPanel.getTable().getSelectedColumns();
			for (int i = 0; i < cols.length; i++) {
				cols[i] = pivotPanel.getTable().convertColumnIndexToModel(cols[i]);
			}			
			int[] rows = pivotPanel.getTable().getSelectedRows();
			// Nothing changes when neither rows nor columns are selected.
			if (cols.length > 0 || rows.length > 0) {
				int[] sourceRows = pivotModel.getPivotCellsSourceRows(rows, cols);
				sourceTable.setSelectedModelRows(sourceRows);
				// Scrolls only when some source row matched.
				if (sourceRows.length > 0) sourceTable.scrollRowToVisible(sourceTable.getSelectedRow());
			}
		}
		
		/**
		 * Creates {@link FieldsMetaData} instance describing original table model fields
		 */
		private void createFieldsMetaData() {
			// Gives two identifiers a different presentation, so their headers show other text.
			IdentifierPresentationRegistry.getInstance().assignPresentation("Firm", "Company");
			IdentifierPresentationRegistry.getInstance().assignPresentation("Quarter", "Season");

			fieldsMetaData = new FieldsMetaData();
			fieldsMetaData.setName("TestFieldsMetadata");
			// One metadata item per data column, in column order, so index i in fieldMetaDataItems
			// matches column i for the editor.
			int n = dataModel.getColumnCount();
			fieldMetaDataItems = new AbstractFieldMetaData[n];
			for (int i = 0; i < n; i++) {
				String columnTitle = dataModel.getColumnName(i);
				AbstractFieldMetaData metaData = new AbstractFieldMetaData(columnTitle);
				metaData.setIdentifier(columnTitle);
				if (columnTitle.equals("Commissions") || columnTitle.equals("Sales")) 
					metaData.setType(Value.typeInteger);
				else if (columnTitle.equals("Firm")) {
					metaData.setType(Value.typeAlphaNumeric);
					metaData.addValueInfo("IBM", "IBM Corporation");
					metaData.addValueInfo("MSFT", "Microsoft Corporation");
					metaData.setValidationStyle(1);
				}
				else if (columnTitle.equals("Sport")) {
					metaData.setType(Value.typeAlphaNumeric);
					metaData.addValueInfo("G", "Golf");
					metaData.addValueInfo("T", "Tennis");
					metaData.addValueInfo("BsB", "Baseball");
					metaData.addValueInfo("BkB", "Basketball");
					metaData.setValidationStyle(1);
				}
				else if (columnTitle.equals("Quarter")) {
					metaData.setType(Value.typeAlphaNumeric);
					metaData.addValueInfo("Qtr1", "Summer");
					metaData.addValueInfo("Qtr2", "Autumn");
					metaData.addValueInfo("Qtr3", "Winter");
					metaData.addValueInfo("Qtr4", "Spring");
					metaData.setValidationStyle(1);
				}
				else if (columnTitle.equals("Salesman")) {
					metaData.setType(Value.typeAlphaNumeric);
					metaData.addValueInfo("Jack", "Cool guy Jack");
					metaData.addValueInfo("John", "Cool guy John");
					metaData.setValidationStyle(1);
				}
				else if (columnTitle.equals("Date")) {
					metaData.setType(Value.typeDate);
				}
				fieldMetaDataItems[i] = metaData;
				fieldsMetaData.addFieldMetaData(metaData);
			}
			// Two extra fields that are not among the data columns.
			AbstractFieldMetaData metaData = new AbstractFieldMetaData("PctField");
			metaData.setIdentifier("PctField");
			metaData.setType(Value.typePercentage);
			fieldsMetaData.addFieldMetaData(metaData);
			metaData = new AbstractFieldMetaData("DblField");
			metaData.setIdentifier("DblField");
			metaData.setType(Value.typeDouble);
			fieldsMetaData.addFieldMetaData(metaData);
		}

		/**
		 * Creates models of the form and lays out its components
		 */
		private void initModelAndLayout() {			
			// The data model must exist before the metadata, which reads its column names, and
			// before the renderer, which uses that metadata.
			dataModel = createSampleTableModel();
			createFieldsMetaData();
			registerRenderer();
			sourceTable.setModel(dataModel);
			// The same renderer instance is shared by the source table and the pivot table.
			IValueRenderer renderer = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererName).getRendererSchema("Default").getRenderer("All");
			sourceTable.setDefaultRenderer(Object.class, renderer);
			VValueEditor editor = new VValueEditor();
			editor.setMetaData(fieldMetaDataItems);
			sourceTable.setDefaultEditor(Object.class, editor);
			AbstractAction deleteAction = new AbstractAction() {
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					int row = sourceTable.getSelectedRow();
					int column = sourceTable.getSelectedColumn();
					if (row > -1 && column > -1) {
						Value oldValue = (Value)dataModel.getValueAt(row, column);
						// Delete replaces the cell with an empty Value of the same type instead of
						// removing anything.
						Value v = new Value(oldValue.type());
						dataModel.setValueAt(v, sourceTable.convertScreenRowToModel(row), 
								sourceTable.convertColumnIndexToModel(column));
					}
				}
			};
			// Delete key
			sourceTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), deleteAction);
			// The action object is its own action-map key, matching the input-map entry.
			sourceTable.getActionMap().put(deleteAction,deleteAction);
			pivotModel = new PivotTablePanelModel(fieldsMetaData, 
					new PivotStructure(new String[] {"Sales", "Date", "Commissions", "Quarter"}, 
							new String[] {"Sum of", "Average of", "Min of", "Count Unique of"}, null, 
							new String[] {"Quarter", "Salesman"}, 
							new FieldSortingInfo[] {FieldSortingInfo.ASCENDING_SORTING, null}, 
							new String[] {"Firm", "Sport"}, 
							new FieldSortingInfo[] {FieldSortingInfo.ASCENDING_SORTING, FieldSortingInfo.ASCENDING_SORTING}));
			pivotPanel = new VPivotTablePanel(pivotModel);
			pivotPanel.getTable().setDefaultRenderer(Object.class, renderer);
			((VTable)pivotPanel.getTable()).setHeaderTextWrappingParams(true, false, 5);
			
			pivotModel.setSourceTableModel(dataModel);
			
			// set up selection synchronization
			ListSelectionListener syncSelectionListener = new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Adjusting events are skipped, so the source selection updates once per
					// finished selection change.
					if (e.getValueIsAdjusting()) return;
					syncSelectionToSource();
				}
			};
			// Both the row and the column selection models feed the sync, since a pivot cell
			// selection depends on both.
			ListSelectionModel pivotSelection = pivotPanel.getTable().getSelectionModel();
			pivotSelection.addListSelectionListener(syncSelectionListener);			
			pivotSelection = pivotPanel.getTable().getColumnModel().getSelectionModel();
			pivotSelection.addListSelectionListener(syncSelectionListener);			
			
			tableScrollPane = new JScrollPane(sourceTable);

			outerSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			innerSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			innerSplitPane.setTopComponent(tableScrollPane);
			innerSplitPane.setBottomComponent(pivotPanel);
			innerSplitPane.setDividerLocation(270);

			JPanel uberPanel = new JPanel(new BorderLayout());
			uberPanel.add(controlPanel, BorderLayout.NORTH);

			outerSplitPane.setLeftComponent(uberPanel);
			outerSplitPane.setRightComponent(innerSplitPane);

			getContentPane().add(outerSplitPane, BorderLayout.CENTER);
		}

		/**
		 * Completes construction of all components of the form
		 */
		private void createControls() {
			outerSplitPane = new JSplitPane();
			innerSplitPane = new JSplitPane();

			/////////////////////////////////////////////////
			// CONTROL PANEL
			/////////////////////////////////////////////////
			controlPanel = new JPanel();
			
			/////
			//// different refreshing properties
			/////
			refreshButton = new JButton("Refresh");
			refreshButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					pivotModel.refresh();
				}
			});
			
			delayLabel = new JLabel("Self-update delay, sec");
			
			selfUpdateDelaySpinner = new VSpinEdit(false);
			// Starts at 30 seconds, with a minimum of 1.
			selfUpdateDelaySpinner.setLongValue(30L);
			selfUpdateDelaySpinner.getNumEditor().addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Seconds here, milliseconds in the model: 30 becomes 30000.
					pivotModel.setSelfUpdateDelay((int)selfUpdateDelaySpinner.getLongValue()*1000);
				}
			});
			selfUpdateDelaySpinner.setMinValue(1.0);
			
			/////
			//// grand/group totals properties
			/////
			columnTotalsModeBox = new JComboBox<String>(new String[] {"All totals", "All needed totals", "Grand totals only", "No totals"});
			// Entries are mapped by their text, not by index, because list order differs from the
			// mode codes. For example, "All needed totals" is index 1 but code 0.
			columnTotalsModeBox.setSelectedIndex(1);
			
			columnTotalsModeBox.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					String mode = (String)(columnTotalsModeBox.getSelectedItem());
					if (mode.equals("All needed totals")) 			pivotModel.setColumnTotalsMode(PivotTablePanelModel.TOTALS_MODE_ALL_NEEDED);
					else if (mode.equals("Grand totals only")) 		pivotModel.setColumnTotalsMode(PivotTablePanelModel.TOTALS_MODE_GRAND_ONLY);
					else if (mode.equals("No totals")) 				pivotModel.setColumnTotalsMode(PivotTablePanelModel.TOTALS_MODE_NONE);
					else if (mode.equals("All totals")) 			pivotModel.setColumnTotalsMode(PivotTablePanelModel.TOTALS_MODE_ALL);
				}
			});
			
			rowTotalsModeBox = new JComboBox<String>(new String[] {"All totals", "All needed totals", "Grand totals only", "No totals"});
			rowTotalsModeBox.setSelectedIndex(1);
			
			rowTotalsModeBox.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					String mode = (String)(rowTotalsModeBox.getSelectedItem());
					if (mode.equals("All needed totals")) 			pivotModel.setRowTotalsMode(PivotTablePanelModel.TOTALS_MODE_ALL_NEEDED);
					else if (mode.equals("Grand totals only")) 		pivotModel.setRowTotalsMode(PivotTablePanelModel.TOTALS_MODE_GRAND_ONLY);
					else if (mode.equals("No totals")) 				pivotModel.setRowTotalsMode(PivotTablePanelModel.TOTALS_MODE_NONE);
					else if (mode.equals("All totals")) 			pivotModel.setRowTotalsMode(PivotTablePanelModel.TOTALS_MODE_ALL);
				}
			});
			
			/////
			//// updating method properties
			/////
			updateTypeBox = new JComboBox<String>(new String[] {"Real-time", "Self-update", "Manual"});
			updateTypeBox.setSelectedIndex(0);
			
			updateTypeBox.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					String updateType = (String)(updateTypeBox.getSelectedItem());
					
					// Only self-update mode shows the delay controls, and only manual mode shows
					// the refresh button.
					if (updateType.equals("Real-time")) {
						pivotModel.setUpdateType(PivotTablePanelModel.UPDATE_TYPE_REAL_TIME);
						controlPanel.remove(delayLabel);
						controlPanel.remove(selfUpdateDelaySpinner);
						controlPanel.remove(refreshButton);
						controlPanel.revalidate();
						controlPanel.repaint();

					} else if (updateType.equals("Self-update")) {
						pivotModel.setUpdateType(PivotTablePanelModel.UPDATE_TYPE_SELF_UPDATE);
						controlPanel.remove(refreshButton);
						controlPanel.add(delayLabel);
						controlPanel.add(selfUpdateDelaySpinner);
						controlPanel.revalidate();
						controlPanel.repaint();

					} else if (updateType.equals("Manual")) {
						pivotModel.setUpdateType(PivotTablePanelModel.UPDATE_TYPE_MANUAL);
						controlPanel.remove(delayLabel);
						controlPanel.remove(selfUpdateDelaySpinner);
						controlPanel.add(refreshButton);
						controlPanel.revalidate();
						controlPanel.repaint();
					}
				}
			});
			
			/////
			//// frozen column area properties
			/////
			keepRowHeaderFrozenBox = new JCheckBox(" keep row header frozen");
			keepRowHeaderFrozenBox.setSelected(true);
			
			keepRowHeaderFrozenBox.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					pivotPanel.setKeepRowHeaderFrozen(keepRowHeaderFrozenBox.isSelected());
				}
			});
			
			/////
			//// data column visibility properties
			/////
			dataColumnVisibleBox = new JCheckBox(" data column visible");
			dataColumnVisibleBox.setSelected(true);
			
			dataColumnVisibleBox.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					pivotModel.setDataColumnVisible(dataColumnVisibleBox.isSelected());
				}
			});
			
			/////
			//// function names in field totals visibility properties
			/////
			functionNamesBox = new JCheckBox(" show function names");
			functionNamesBox.setSelected(false);
			
			functionNamesBox.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					pivotModel.setFunctionNameShownForTotals(functionNamesBox.isSelected());
				}
			});
			
			/////
			//// visibility properties of column groupers
			/////
			columnGroupersBox = new JCheckBox(" show column groupers");
			columnGroupersBox.setSelected(true);
			
			columnGroupersBox.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					pivotModel.setGroupersVisible(columnGroupersBox.isSelected());
				}
			});
			
			/////
			//// reverted order of row groupings and rows
			/////
			rowOrderRevertedBox = new JCheckBox(" revert data and total rows");
			rowOrderRevertedBox.setSelected(false);
			
			rowOrderRevertedBox.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					pivotModel.setRowOrderReverted(rowOrderRevertedBox.isSelected());
				}
			});

			/////
			//// reverted order of column groupings and columns
			/////
			columnOrderRevertedBox = new JCheckBox(" revert data and total columns");
			columnOrderRevertedBox.setSelected(false);
			
			columnOrderRevertedBox.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					pivotPanel.setColumnOrderReverted(columnOrderRevertedBox.isSelected());
				}
			});
			
			totalWordModeBox = new JComboBox<String>(new String[] {"Show", "Hide", "Autodetect"});
			totalWordModeBox.setSelectedIndex(2);
			
			totalWordModeBox.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					String mode = (String)(totalWordModeBox.getSelectedItem());
					if (mode.equals("Show")) 				pivotModel.setShowTotalWordMode(PivotTablePanelModel.TotalWordMode.SHOW);
					else if (mode.equals("Hide")) 			pivotModel.setShowTotalWordMode(PivotTablePanelModel.TotalWordMode.HIDE);
					else if (mode.equals("Autodetect")) 	pivotModel.setShowTotalWordMode(PivotTablePanelModel.TotalWordMode.AUTODETECT);
				}
			});
			
			/////
			//// special buttons and updating thread creation
			/////
			intervalSpinner = new VSpinEdit(false);
			intervalSpinner.getNumEditor().addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Milliseconds, passed straight to the updater.
					updater.setInterval((int)(intervalSpinner.getLongValue()));
				}
			});
			intervalSpinner.setLongValue(200L);
			
			startUpdatesButton = new JButton("Start Updates");
			startUpdatesButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The button label holds the running state.
					if (startUpdatesButton.getText().equals("Start Updates")) {
						startUpdatesButton.setText("Stop Updates");
						updater.setInterval((int)(intervalSpinner.getLongValue()));
						updater.startUpdates();
					} else {
						startUpdatesButton.setText("Start Updates");
						updater.stopUpdates();
					}
				}
			});
			
			editStructureButton = new JButton("Edit pivot structure");
			editStructureButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					pivotPanel.editPivotStructure();
				}
			});
			
			createStructureButton = new JButton("Create pivot structure");
			createStructureButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					pivotPanel.createDefaultPivotTablePanelModel(dataModel, fieldsMetaData);
					// The panel may now have a new model, so the frame's reference is refreshed.
					// If the dialog was cancelled, this returns the old model.
					pivotModel = (PivotTablePanelModel)pivotPanel.getModel();
				}
			});
			
			////
			//// Create button to edit an exisiting default renderer
			////
			editRendererButton = new JButton("Edit renderer settings");
			editRendererButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// After editing, the renderer is fetched again and set on both tables so they
					// pick up the new settings.
					VDefaultRendererConfigDialog.editDefaultRenderer(TestFrame.this, rendererName);
					IValueRenderer renderer = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererName).getRendererSchema("Default").getRenderer("All");
					sourceTable.setDefaultRenderer(Object.class, renderer);
					pivotPanel.getTable().setDefaultRenderer(Object.class, renderer);
				}
			});

			/////
			//// data addition, modification, removal buttons
			/////
			addRowButton = new JButton("Add row");
			addRowButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					dataModel.addRow(createRandomRow());
				}
			});
			
			clearRowsButton = new JButton("Clear rows");
			clearRowsButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Every row from the lowest to the highest selected model row is cleared,
					// including unselected rows in between, with one UPDATE event per row.
					int[] selectedModelRows = sourceTable.getSelectedModelRows();
					if (selectedModelRows.length > 0) {
						Arrays.sort(selectedModelRows);
						int startsFrom = selectedModelRows[0];
						int endsTo = selectedModelRows[selectedModelRows.length-1];
						Vector dataRows = dataModel.getDataVector();
						for (int i = startsFrom; i <= endsTo; i++) {
							Vector row = (Vector)dataRows.get(i);
							for (int j = 0, m = row.size(); j < m; j++) {
								((Value)row.get(j)).clear();
							}
							dataModel.newDataAvailable(new TableModelEvent(dataModel, i, i, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
						}
					}
				}
			});
			
			removeRowsButton = new JButton("Remove rows");
			removeRowsButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					int[] selectedModelRows = sourceTable.getSelectedModelRows();
					if (selectedModelRows.length > 0) {
						Arrays.sort(selectedModelRows);
						int startsFrom = selectedModelRows[0];
						int endsTo = selectedModelRows[selectedModelRows.length-1];
						Vector dataRows = dataModel.getDataVector();
						// Removing at startsFrom repeatedly deletes the whole span, since later
						// rows shift down each time; one DELETE event covers it. With rows 3 to 5,
						// index 3 is removed three times.
						for (int i = startsFrom; i <= endsTo; i++) dataRows.remove(startsFrom);
						dataModel.rowsRemoved(new TableModelEvent(dataModel, startsFrom, endsTo, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
					}
				}
			});
			
			removeAllRowsButton = new JButton("Remove all rows");
			removeAllRowsButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					Vector dataRows = dataModel.getDataVector();
					int endsTo = dataRows.size();
					dataRows.clear();
					// With no rows, the DELETE event spans 0 to -1.
					dataModel.rowsRemoved(new TableModelEvent(dataModel, 0, endsTo-1, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
				}
			});
			
			sourceTable = new VSortedTable();
			sourceTable.setMultiRowEditingMode(VTable.MULTI_ROW_EDITING_MODE_ALWAYS);
			////////////////////////////////////
			
			controlPanel.setLayout(new GridLayout(30,1,5,5));
			
			// adding table modification controls
			controlPanel.add(addRowButton);
			controlPanel.add(clearRowsButton);
			controlPanel.add(removeRowsButton);
			controlPanel.add(removeAllRowsButton);

			// Blank panel used as a spacer.
			controlPanel.add(new JPanel());

			// adding pivot structure controls
			controlPanel.add(createStructureButton);
			controlPanel.add(editStructureButton);
			controlPanel.add(editRendererButton);

			// adding thread updating controls
			controlPanel.add(new JLabel("Auto update interval"));
			controlPanel.add(intervalSpinner);
			controlPanel.add(startUpdatesButton);
						
			controlPanel.add(new JPanel());

			// adding property-altering command controls
			controlPanel.add(keepRowHeaderFrozenBox);
			controlPanel.add(dataColumnVisibleBox);
			controlPanel.add(functionNamesBox);
			controlPanel.add(columnGroupersBox);
			controlPanel.add(rowOrderRevertedBox);
			controlPanel.add(columnOrderRevertedBox);
			
			controlPanel.add(new JLabel("'Total' word visibility:"));
			controlPanel.add(totalWordModeBox);
			
			controlPanel.add(new JLabel("Column totals mode:"));
			controlPanel.add(columnTotalsModeBox);
			
			controlPanel.add(new JLabel("Row totals mode:"));
			controlPanel.add(rowTotalsModeBox);
			
			controlPanel.add(updateTypeBox);
		}
		
		private String rendererName = "TestRenderer";

		private UpdaterThread updater;
		private FieldsMetaData fieldsMetaData;
		private AbstractFieldMetaData[] fieldMetaDataItems;
		
		private JButton addRowButton;
		private JButton clearRowsButton;
		private JButton removeRowsButton;
		private JButton removeAllRowsButton;
		private JButton createStructureButton;
		private JButton editStructureButton;
		private JButton startUpdatesButton;
		private JComboBox columnTotalsModeBox;
		private JComboBox rowTotalsModeBox;
		private JComboBox updateTypeBox;
		private JButton refreshButton;
		private JLabel delayLabel;
		private VSpinEdit selfUpdateDelaySpinner;
		private JButton editRendererButton;
		private JCheckBox keepRowHeaderFrozenBox;
		private JCheckBox dataColumnVisibleBox;
		private JCheckBox functionNamesBox;
		private JCheckBox columnGroupersBox;
		private JCheckBox rowOrderRevertedBox;
		private JCheckBox columnOrderRevertedBox;
		private JComboBox totalWordModeBox;
		
		private JSplitPane outerSplitPane;
		private JSplitPane innerSplitPane;
		
		private JPanel controlPanel;
		
		private JScrollPane tableScrollPane;
		
		private VSortedTable sourceTable;
		private VSpinEdit intervalSpinner;
		
		private DefaultTableModel dataModel;
		private VPivotTablePanel pivotPanel;
		private PivotTablePanelModel pivotModel;
	}
	
	/**
	 * Creates table model where each cell contains object 
	 * of corresponding column type 
	 * 
	 * @return new instance of {@link javax.swing.table.DefaultTableModel} class
	 */
	private static DefaultTableModel createSampleTableModel() {
		// Column order must match createRandomRow and the indices 4 to 6 that the updater
		// rewrites.
		String[] columnNames = {"Firm", "Sport", "Quarter", "Salesman", "Date", "Sales", "Commissions"};

		int amount = 10;
	    Object dataObjects[][] = new Object[amount][columnNames.length];
	    for (int i = 0; i < amount; i++) dataObjects[i] = createRandomRow();
	    return new DefaultTableModel(dataObjects, columnNames);
	}

	/**
	 * Creates new row containing random data
	 * 
	 * @return single table row of random data
	 */
	private static Object[] createRandomRow() {
		// now fill it with LOVELY RANDOM VALUES
		String firm, salesman, quarter, sport;
		int sales;
		
		firm = Math.random() < 0.5 ? "IBM" : "MSFT";				
		salesman = Math.random() < 0.5 ? "Jack" : "John";
		double variate = Math.random();
		if (variate < 0.25) sport = "G";
		else if (variate < 0.5) sport = "T";
		else if (variate < 0.75) sport = "BsB";
		else sport = "BkB";
		variate = Math.random();
		if (variate < 0.25) quarter = "Qtr1";
		else if (variate < 0.5) quarter = "Qtr2";
		else if (variate < 0.75) quarter = "Qtr3";
		else quarter = "Qtr4";
		// Sales run from 0 to 10000, and commissions are sales / 100 in integer division; for
		// example, 4567 gives 45.
		sales = (int)Math.round(Math.random() * 10000);
		return new Object[] { new Value(firm, Value.typeAlphaNumeric), 
				new Value(sport, Value.typeAlphaNumeric), 
				new Value(quarter, Value.typeAlphaNumeric),
				new Value(salesman, Value.typeAlphaNumeric),
				new Value("200601"+String.valueOf((int)Math.round(Math.random() * 20) + 10), 
						6),
				new Value(String.valueOf(sales), Value.typeInteger), 
				new Value(String.valueOf(sales / 100), Value.typeInteger) };
	}
	
	/**
	 * Thread queue object that can do updating of the table, adding 
	 * data at random places
	 */
	private static class UpdaterThread extends Thread {
		
		private int intervalMillis = 1;
		/**
		 * Updates start stopped. The flag object is also the lock shared by startUpdates,
		 * stopUpdates and each update step.
		 */
		private MutableBoolean updatesStopped = new MutableBoolean(true);
		
		private DefaultTableModel tableModel;
		
		public UpdaterThread(DefaultTableModel tableModel) {
			this.tableModel = tableModel;
			// The thread starts in the constructor and loops forever; the program ends only
			// through System.exit.
			start();
		}

		public void startUpdates() {
			synchronized(updatesStopped) {
				this.updatesStopped.setValue(false);
			}
		}

		public void stopUpdates() {
			synchronized(updatesStopped) {
				this.updatesStopped.setValue(true);
			}
		}
		
		public void setInterval(int millis) {
			this.intervalMillis = millis;
		}
	
		public void run() {
			while (true) {
				try {
					// wait for the configured interval before the next update
					if (intervalMillis > 0) Thread.sleep(intervalMillis);
					// Model changes run on the event dispatch thread, and this loop waits for each
					// one to finish.
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							synchronized(updatesStopped) {
								if (!updatesStopped.getValue()) {
									Vector dataVector = tableModel.getDataVector();
									// number of rows
									int rows = (int)Math.round(Math.random() * 20);
									// starting row for deletion/insertion/updating
									int start = (int)Math.round(Math.random() * (dataVector.size()-1));
									// inappropriate starting point 
									if (start < 0) return;
									// ending row
									int end = start + rows - 1;

									// operation will be chosed randomly
									int choise = (int)Math.round(Math.random() * 10); 
									// choise runs from 0 to 10 after rounding, so 0 gets only half
									// a step: about 5% deletes, 10% inserts and 85% updates.
									int command = choise == 0 ? TableModelEvent.DELETE :
												   choise == 1 ? TableModelEvent.INSERT : TableModelEvent.UPDATE; 
									// correction in case of deletion/updating
									if (command == TableModelEvent.DELETE || command == TableModelEvent.UPDATE) 
										end = Math.min(end, dataVector.size()-1);
									// Delete and update ranges are capped at the last row; a range
									// ending below 0 does nothing.
									if (end < 0) return;
									// some specific behaviour in case of deletion
									if (command == TableModelEvent.DELETE) start /= 4;
									// doing all operations
									for (int i = start; i <= end; i++) {
										// Removing at start each time deletes end - start + 1 rows
										// as later rows shift down; start was quartered above, so
										// the span is longer than the drawn count.
										if (command == TableModelEvent.DELETE) {
											dataVector.remove(start);
										} else if (command == TableModelEvent.INSERT) { 
											Object[] newRow = createRandomRow();
											Vector newDataRow = new Vector(newRow.length);
											for (int j = 0; j < newRow.length; j++) newDataRow.addElement(newRow[j]);
											// Inserts go in at i, so the new rows sit
											// consecutively from start.
											dataVector.add(i, newDataRow);
										} else {
											// Only the date, sales and commissions columns,
											// indices 4 to 6, are rewritten.
											int sales = (int)Math.round(Math.random() * 10000);
									        ((Vector)dataVector.get(i)).set(4, new Value("200601"+
									    				String.valueOf((int)Math.round(Math.random() * 20) + 10), 6));
									        ((Vector)dataVector.get(i)).set(5, new Value(String.valueOf(sales), Value.typeInteger));
									        ((Vector)dataVector.get(i)).set(6, new Value(String.valueOf(sales / 100), Value.typeInteger));
										}
									}
									// One event covers the whole range with the chosen type.
									if (start <= end) tableModel.newDataAvailable(
											new TableModelEvent(tableModel, start, end, TableModelEvent.ALL_COLUMNS, command));
								}
							}
						}
					});
				} catch (Throwable thr) {
					// Any failure prints its trace and ends the program.
					thr.printStackTrace();
					System.exit(0);
				}
			}
		}
	}
	
	/**
	 * The test program.
	 * 
	 * @param argv <tt>String[]</tt> command line arguments
	 */
	public static void main(String[] argv) {
		try { 
			// Directory paths resolve under this user base, which is why the renderer resource
			// below sits under Test/Test/renderer.
			System.setProperty("directoryUserHomeBase", "Test");
			GlobalSystem.setUserTicket(null, "Test");

			// ensure that test renderer's resource is stored under the path "Test/Test/renderer"
						
			String path = "Test/Test/renderer/"+ "_" +"TestRenderer.format";
			
			DirectorySystem.initializeDefault("C://Temp");
			
			// The resource is written only when absent, so settings saved by earlier runs are
			// kept.
			if (!SimpleDirectoryAccess.containsResource(path)) {
				SimpleDirectoryAccess.storeResource(path, new IDirectoryResource() {
					public byte[] getDirectoryValue() {
						// The resource name "_TestRenderer" matches rendererName in TestFrame.
						return UtilityFunctions.stringToBytes(
						"schema_name=Default\n" + 
						"Default_level_names=\n" + 
						"Default_All_info_Commissions_ruleType=CompareTo\n" + 
						"Default_All_info_Commissions_value=com.zalrizo.util.value.Value, 1, 10\n" + 
						"Default_All_info_Commissions_ruleType_LESS_fore=cc0000\n" + 
						"Default_All_info_Commissions_ruleType_LESS_back=Window\n" + 
						"Default_All_info_Commissions_ruleType_GREATER_fore=009900\n" + 
						"Default_All_info_Commissions_ruleType_GREATER_back=White\n" + 
						"Default_All_info_Date_ruleType=None\n" + 
						"Default_All_info_Date_ruleType_ANY_VALUES_fore=Window Text\n" + 
						"Default_All_info_Date_ruleType_ANY_VALUES_back=eeffff\n" + 
						"Default_All_info_Defaults_for_date_type_fmt=MM.dd.yyyy|GMT\n" + 
						"Default_All_info_Defaults_for_date_type_fmt_type=Simple Date Format\n" + 
						"Default_All_info_Defaults_for_percentage_type_fmt=#0%\n" + 
						"Default_All_info_Defaults_for_string_type_ruleType=None\n" + 
						"Default_All_info_Defaults_for_string_type_ruleType_ANY_VALUES_fore=Blue\n" + 
						"Default_All_info_Defaults_for_string_type_ruleType_ANY_VALUES_back=Info\n" + 
						"Default_All_info_Quarter_ruleType=EqualToOneOf\n" + 
						"Default_All_info_Quarter_value0=com.zalrizo.util.value.Value, 3, Qtr1\n" + 
						"Default_All_info_Quarter_value1=com.zalrizo.util.value.Value, 3, Qtr2\n" + 
						"Default_All_info_Quarter_value2=com.zalrizo.util.value.Value, 3, Qtr3\n" + 
						"Default_All_info_Quarter_value3=com.zalrizo.util.value.Value, 3, Qtr4\n" + 
						"Default_All_info_Quarter_ruleType_0_fore=Window Text\n" + 
						"Default_All_info_Quarter_ruleType_0_back=ccffcc\n" + 
						"Default_All_info_Quarter_ruleType_1_fore=Window Text\n" + 
						"Default_All_info_Quarter_ruleType_1_back=ffff99\n" + 
						"Default_All_info_Quarter_ruleType_2_fore=Window Text\n" + 
						"Default_All_info_Quarter_ruleType_2_back=ccffff\n" + 
						"Default_All_info_Quarter_ruleType_3_fore=Window Text\n" + 
						"Default_All_info_Quarter_ruleType_3_back=ffccff\n" + 
						"Default_All_info_Quarter_ruleType_4_fore=Window Text\n" + 
						"Default_All_info_Quarter_ruleType_4_back=ecebff\n" + 
						"Default_All_info_Sales_ruleType=CompareTo\n" + 
						"Default_All_info_Sales_value=com.zalrizo.util.value.Value, 1, 1000\n" + 
						"Default_All_info_Sales_ruleType_LESS_fore=ff0033\n" + 
						"Default_All_info_Sales_ruleType_LESS_back=Window\n" + 
						"Default_All_info_Sales_ruleType_GREATER_fore=009900\n" + 
						"Default_All_info_Sales_ruleType_GREATER_back=White\n" + 
						"Default_All_info_Salesman_ruleType=EqualToOneOf\n" + 
						"Default_All_info_Salesman_value0=com.zalrizo.util.value.Value, 3, Jack\n" + 
						"Default_All_info_Salesman_value1=com.zalrizo.util.value.Value, 3, John\n" + 
						"Default_All_info_Salesman_ruleType_0_fore=Window Text\n" + 
						"Default_All_info_Salesman_ruleType_0_back=Inactive Caption Text\n" + 
						"Default_All_info_Salesman_ruleType_1_fore=Window Text\n" + 
						"Default_All_info_Salesman_ruleType_1_back=Info\n" + 
						"Default_All_info_Sport_ruleType=EqualToOneOf\n" + 
						"Default_All_info_Sport_value0=com.zalrizo.util.value.Value, 3, G\n" + 
						"Default_All_info_Sport_value1=com.zalrizo.util.value.Value, 3, T\n" + 
						"Default_All_info_Sport_value2=com.zalrizo.util.value.Value, 3, BsB\n" + 
						"Default_All_info_Sport_value3=com.zalrizo.util.value.Value, 3, BkB\n" + 
						"Default_All_info_Sport_ruleType_0_fore=Black\n" + 
						"Default_All_info_Sport_ruleType_0_back=Cyan\n" + 
						"Default_All_info_Sport_ruleType_1_fore=Window Text\n" + 
						"Default_All_info_Sport_ruleType_1_back=Pink\n" + 
						"Default_All_info_Sport_ruleType_2_fore=Window Text\n" + 
						"Default_All_info_Sport_ruleType_2_back=Green\n" + 
						"Default_All_info_Sport_ruleType_3_fore=Window Text\n" + 
						"Default_All_info_Sport_ruleType_3_back=Orange\n");
					}
				});
			}
			
			// Any failure in this setup is printed, and the frame still opens.
			VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		TestFrame window = new TestFrame("PivotTable");
		window.setSize(1000, 725);
		window.setVisible(true);
		window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		window.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					// Closing exits the program, because disposing the frame alone would leave the
					// non-daemon updater thread running.
					System.exit(0);
				}
			});
	}
}
