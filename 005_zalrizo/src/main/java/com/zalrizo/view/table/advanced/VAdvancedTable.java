/*
 * VAdvancedTable merges neighbouring cells of grouping columns that hold equal, non-null values
 * into rectangular CellGroup blocks, which are then drawn, selected, navigated and edited as one
 * cell. buildGroups scans the view, finds where each block starts, grows it along the grouping
 * model's primary direction, and stores the same CellGroup object in groups_ under the packed key
 * of every cell it covers. getGroupAt is the one lookup that painting, cell rectangles,
 * editability, selection, focus and navigation all use. Grouping-model changes, table-model
 * events, column events, frozen-area changes and editor start and stop trigger rebuilds, but only
 * while autoRebuildGroupsAllowed is true. Batch operations switch that flag off and then restore
 * it, and a switch from false to true rebuilds once. The key-press flags are set by
 * processKeyBinding only while the superclass dispatches the key, and changeSelection and
 * getCellRect read them during that call.
 */
package com.zalrizo.view.table.advanced;

import com.zalrizo.collections.map.Long2ObjectMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VFreezableTable;
import com.zalrizo.view.table.advanced.cellgrouping.ICellGroupingModel;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;
import com.zalrizo.view.table.advanced.event.ICellGroupingModelChangesListener;
import com.zalrizo.view.table.advanced.pipes.VAbstractTableColumnModelPipe;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The table registers itself with the grouping model as a listener, so a grouping change calls
 * back into cellGroupingModelChanged.
 */
public class VAdvancedTable extends VFreezableTable implements ICellGroupingModelChangesListener {
    
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Edit modes. CURRENT_CELL edits one cell and splits it out of its group while it is edited.
     * SUPPRESSED makes cells of merged groups read-only. The two WHOLE_GROUP modes write the
     * edited value to every model-editable cell of the group: one needs every cell editable, the
     * other only one.
     */
    public static final int GROUP_EDIT_MODE_CURRENT_CELL = 0;
    public static final int GROUP_EDIT_MODE_SUPPRESSED = 1;
    public static final int GROUP_EDIT_MODE_WHOLE_GROUP_IF_ALL_EDITABLE = 2;    
    public static final int GROUP_EDIT_MODE_WHOLE_GROUP_IF_ANY_EDITABLE = 3;
    
    private static final int DEFAULT_GROUP_EDIT_MODE = GROUP_EDIT_MODE_WHOLE_GROUP_IF_ALL_EDITABLE;
    
    /**
     * Selection modes. Under CURRENT_CELL a group is drawn selected only when all of its cells are
     * selected. Under WHOLE_GROUP_IF_ONE_SELECTED a single selected cell is enough.
     */
    public static final int GROUP_SELECTION_MODE_CURRENT_CELL = 0;
    public static final int GROUP_SELECTION_MODE_WHOLE_GROUP_IF_ONE_SELECTED = 1;
    
    private static final int DEFAULT_GROUP_SELECTION_MODE = GROUP_SELECTION_MODE_WHOLE_GROUP_IF_ONE_SELECTED;
    
    private int groupEditMode = DEFAULT_GROUP_EDIT_MODE;
    
    private int groupSelectionMode = DEFAULT_GROUP_SELECTION_MODE;
    
    /**
     * Only takes effect when the selection mode is not CURRENT_CELL. If true, scrolling after a
     * selection change targets the whole group rectangle; otherwise it targets the single selected
     * cell.
     */
    private boolean scrollGroupSelection;
    
    private ICellGroupingModel cellGroupingModel;
    
    /**
     * Maps (row << 16 | column) in view coordinates to the group covering that cell. A group of
     * several cells appears once for each cell it covers, and cells of non-grouping columns have
     * no entry.
     */
    protected Long2ObjectMap<CellGroup> groups_;
    
    /**
     * When false, buildGroups keeps the existing groups as they are, even if they are stale, until
     * the flag is switched back on.
     */
    private boolean autoRebuildGroupsAllowed = true;
    
    /**
     * The four direction flags and scrollKeyPressed are true only during a single
     * processKeyBinding call, and its finally block clears them again.
     */
    private boolean previousRowKeyPressed = false;

    private boolean nextRowKeyPressed = false;

    private boolean previousColumnKeyPressed = false;

    private boolean nextColumnKeyPressed = false;
    
    private boolean scrollKeyPressed = false;
    
    /**
     * Holds the target cell of a changeSelection call only while super.changeSelection runs, and
     * is -1 otherwise. scrollRectToVisible and getScrollTargetRect use it to scroll to the cell
     * itself rather than its group.
     */
    private int selectionRow = -1;
    
    private int selectionColumn = -1;
    
    
    /**
     * True as soon as any grouping-column cell has an entry; this includes 1x1 groups, so merged
     * cells are not required.
     */
    public boolean hasCellGroups() {
        return groups_ != null && groups_.size() > 0; 
    }
    
    
    public ICellGroupingModel getCellGroupingModel(){
        return cellGroupingModel;
    }
    
    
    /**
     * Listener registration moves from the old model to the new one. The rebuild runs even when
     * the new model is null, and in that case it clears all groups.
     */
    public void setCellGroupingModel(ICellGroupingModel cellGroupingModel) {
        if(this.cellGroupingModel != cellGroupingModel){
            if(this.cellGroupingModel != null){
                this.cellGroupingModel.removeCellGroupingModelEventListener(this);
            }

            this.cellGroupingModel = cellGroupingModel;
            
            if(this.cellGroupingModel != null){
                this.cellGroupingModel.addCellGroupingModelEventListener(this);
            }
            
            buildGroups();
            repaint();
        }
    }
    
    
    public int getGroupEditMode() {
        return groupEditMode;
    }
    
    
    /**
     * An edit in progress is committed under the old mode first, because editingStopped and
     * isCellEditable act differently per mode.
     */
    public void setGroupEditMode(int groupEditMode) {
        if(this.groupEditMode != groupEditMode){
            if(isEditing()){
                editingStopped(null);
            }
            
            this.groupEditMode = groupEditMode;
        }
    }
    
    
    public int getGroupSelectionMode() {
        return groupSelectionMode;
    }
    
    
    public void setGroupSelectionMode(int groupSelectionMode) {
        if(this.groupSelectionMode != groupSelectionMode){
            this.groupSelectionMode = groupSelectionMode;
            
            repaint();
        }
    }
    
    
    public void setScrollGroupSelection(boolean scrollGroupSelection) {
        this.scrollGroupSelection = scrollGroupSelection;
    }
    
    
    public boolean getScrollGroupSelection() {
        return scrollGroupSelection;
    }
    
    
    /**
     * In the whole-group modes an active edit is committed before the rebuild, because the group
     * it was spreading to may no longer exist after the grouping changes. When rebuilding is
     * suspended, the update is deferred until setAutoRebuildGroupsAllowed(true).
     */
    public void cellGroupingModelChanged() {
        if(isEditing() && 
                (getGroupEditMode() == GROUP_EDIT_MODE_WHOLE_GROUP_IF_ALL_EDITABLE ||
                        getGroupEditMode() == GROUP_EDIT_MODE_WHOLE_GROUP_IF_ANY_EDITABLE)){
            editingStopped(null);
        }
        
        if(isAutoRebuildGroupsAllowed()){
            buildGroups();
            
            repaint();
        }
    }

    
    /**
     * Only a change of value does anything. Switching off leaves groups_ untouched. Switching on
     * rebuilds at once, which is how callers that suspend the flag during batch updates end up
     * with a single rebuild.
     */
    public void setAutoRebuildGroupsAllowed(boolean autoRebuildGroupsAllowed) {
        if(this.autoRebuildGroupsAllowed != autoRebuildGroupsAllowed){
            this.autoRebuildGroupsAllowed = autoRebuildGroupsAllowed;
            
            if(this.autoRebuildGroupsAllowed){
                buildGroups();
                repaintAllGroupingColumns();
            }
        }
    }

    
    public boolean isAutoRebuildGroupsAllowed() {
        return autoRebuildGroupsAllowed;
    }    
    
    
    /**
     * The frozen boundary matters here because rowBelongsToGroup and columnBelongsToGroup refuse
     * to merge cells across it. A successful change can therefore split or join groups.
     */
    public boolean setFrozenArea(int frozenRowsCount, int frozenColumnsCount) {
        boolean result = super.setFrozenArea(frozenRowsCount, frozenColumnsCount);
        
        if(result && isAutoRebuildGroupsAllowed()){
            buildGroups();
            
            repaintAllGroupingColumns();
        }
        
        return result;
    }
    
    
    /**
     * The editing column is read before super.removeEditor, because after that call the table no
     * longer reports it.
     */
    public void removeEditor() {
        int editingColumn = getEditingColumn();
        
        super.removeEditor();
        
        // In CURRENT_CELL mode the edited cell counted as null while grouping, so it stood alone.
        // With the editor gone, a rebuild lets it merge again if its value matches its neighbours.
        if(isAutoRebuildGroupsAllowed() && 
                isCellGroupingColumn(editingColumn) && 
                getGroupEditMode() == GROUP_EDIT_MODE_CURRENT_CELL){
            buildGroups();

            repaintAllGroupingColumns();
        }
    }
    
    
    /**
     * Takes a view column index and resolves it through the column model to the identifier that
     * the grouping model knows.
     */
    public boolean isCellGroupingColumn(int column) {
        return getCellGroupingModel() != null &&
                getCellGroupingModel().isCellGroupingColumn(getColumnModel().getColumn(column).getIdentifier());
    }    
    
    
    /**
     * Rebuilding is suspended so that each setValueAt issued below does not rebuild groups in the
     * middle of the loop, from tableChangedImpl, while the group bounds are still in use.
     * Restoring the flag at the end rebuilds once if it was on before.
     */
    public void editingStopped(ChangeEvent event) {
        boolean autoRebuildGroupsAllowed = isAutoRebuildGroupsAllowed();
        setAutoRebuildGroupsAllowed(false);
        
        if(hasCellGroups() && 
                (getGroupEditMode() == GROUP_EDIT_MODE_WHOLE_GROUP_IF_ALL_EDITABLE ||
                        getGroupEditMode() == GROUP_EDIT_MODE_WHOLE_GROUP_IF_ANY_EDITABLE) &&
                getCellEditor() != null){
            int editingRow = getEditingRow();
            int editingColumn = getEditingColumn();
            
            // The group is taken while the editor is still installed, because removeEditor below
            // changes the editing row and column.
            CellGroup group = getGroupAt(editingRow, editingColumn);
            
            // Collects the groups already written so that a group is written only once when
            // several selected rows fall into it. Its duplicate check relies on CellGroup.equals,
            // which compares bounds.
            Set<CellGroup> editedGroups = new HashSet<CellGroup>();
                
            if(group != null && group.getGroupedCellCount() > 1){
                editedGroups.add(group);
                
                Object value = getCellEditor().getCellEditorValue();
                
                // Read before applyEditingToGroup and removeEditor run, so the multi-row decision
                // uses the value from before those calls.
                boolean multirowEditingStarted = multirowEditingStarted_;
                
                applyEditingToGroup(group, value);
                
                removeEditor();
                
                // After multi-row editing, each selected row's group in the edited column also
                // gets the value. Example: editing rows 2-3 while rows 7 and 8 are selected and
                // form one group writes that group once.
                if(multirowEditingStarted){
                    int[] selectedRows = getSelectedRows();
                    
                    for (int selectedRow : selectedRows) {
                        CellGroup selectedRowGroup = getGroupAt(selectedRow, editingColumn);
                        
                        if(editedGroups.add(selectedRowGroup)){
                            applyEditingToGroup(selectedRowGroup, value);
                        }
                    }
                }
            }
        }
        
        super.editingStopped(event);
        
        setAutoRebuildGroupsAllowed(autoRebuildGroupsAllowed);
    }
    

    /**
     * All group rows are first converted from view to model indices, so the target rows stay fixed
     * even if a write changes the view order. Example: a group at view rows 3-4, column 1, of
     * width 1 writes model rows convert(3) and convert(4) of model column convert(1). A cell the
     * model reports as non-editable keeps its old value.
     */
    protected void applyEditingToGroup(CellGroup group, Object value) {
        int[] modelRows = new int[group.height];
        
        for (int currentRow = group.firstRow; currentRow < group.firstRow + group.height; currentRow++) {
            modelRows[currentRow - group.firstRow] = convertScreenRowToModel(currentRow);
        }
                            
        for (int row : modelRows) {
            for (int currentColumn = group.firstColumn; currentColumn < group.firstColumn + group.width; currentColumn++) {
                int modelColumn = convertColumnIndexToModel(currentColumn);
                
                if(getModel().isCellEditable(row, modelColumn)){
                    getModel().setValueAt(value, row, modelColumn);
                }
            }
        }
    }


    /**
     * In the whole-group modes this does nothing when the edited cell lies in a merged group,
     * because editingStopped already spreads the value over the groups of the selected rows.
     */
    @Override
    protected void applyMultiEditing(TableCellEditor editor) {
        CellGroup editedGroup = getGroupAt(getEditingRow(), getEditingColumn());
        
        if(!(hasCellGroups() && 
                (getGroupEditMode() == GROUP_EDIT_MODE_WHOLE_GROUP_IF_ALL_EDITABLE ||
                 getGroupEditMode() == GROUP_EDIT_MODE_WHOLE_GROUP_IF_ANY_EDITABLE) &&
                editedGroup != null && editedGroup.getGroupedCellCount() > 1)){
            // The superclass writes the value row by row, so rebuilding is held off until it
            // finishes and then runs once when the flag is restored.
            boolean autoRebuildGroupsAllowed = isAutoRebuildGroupsAllowed();
            setAutoRebuildGroupsAllowed(false);
            super.applyMultiEditing(editor);
            setAutoRebuildGroupsAllowed(autoRebuildGroupsAllowed);
        }
    }
    
    
    /**
     * In CURRENT_CELL mode, and in the other modes for a single cell, the base answer stands.
     * Except in ANY_EDITABLE mode, a cell that is not editable by itself is never made editable
     * here.
     */
    public boolean isCellEditable(int row, int column) {
        boolean result = super.isCellEditable(row, column);
        int groupEditMode = getGroupEditMode();
        
        if(hasCellGroups() && 
            groupEditMode != GROUP_EDIT_MODE_CURRENT_CELL &&
            (result || groupEditMode == GROUP_EDIT_MODE_WHOLE_GROUP_IF_ANY_EDITABLE)){
            CellGroup group = getGroupAt(row, column);
            
            if(group != null && group.getGroupedCellCount() > 1){
                // SUPPRESSED makes every cell of a merged group read-only, while 1x1 groups keep
                // the base answer.
                if(groupEditMode == GROUP_EDIT_MODE_SUPPRESSED){
                    result = false;
                }else if(groupEditMode == GROUP_EDIT_MODE_WHOLE_GROUP_IF_ALL_EDITABLE){
                    result = super.isCellEditable(group.firstRow, column);
                    
                    if(result){
                        for (int currentRow = group.firstRow; 
                            result && currentRow < group.firstRow + group.height; 
                            currentRow++) {
                            
                            for (int currentColumn = group.firstColumn; 
                                 result && currentColumn < group.firstColumn + group.width; 
                                 currentColumn++) {
                                
                                result &= super.isCellEditable(currentRow, currentColumn);
                            }
                        }
                    }
                }else if(groupEditMode == GROUP_EDIT_MODE_WHOLE_GROUP_IF_ANY_EDITABLE){
                    // One editable cell is enough, so the scan stops at the first editable cell. A
                    // read-only cell in such a group can start an editor whose value then reaches
                    // only the editable cells.
                    result = super.isCellEditable(group.firstRow, column);
                    
                    if(!result){
                        for (int currentRow = group.firstRow; 
                            !result && currentRow < group.firstRow + group.height; 
                            currentRow++) {
                            
                            for (int currentColumn = group.firstColumn; 
                                 !result && currentColumn < group.firstColumn + group.width; 
                                 currentColumn++) {
                                
                                result |= super.isCellEditable(currentRow, currentColumn);
                            }
                        }
                    }
                }
            }
        }
        
        return result;
    }
    
    
    /**
     * Returns the plain cell rectangle from the superclass, ignoring any group. Group geometry and
     * the editor bounds are built from it.
     */
    public Rectangle getOriginalCellRect(int row, int column, boolean includeSpacing) {
        return super.getCellRect(row, column, includeSpacing);
    }
    
    
    /**
     * A cell of a merged group reports the rectangle of the whole group, so painting and hit
     * testing treat the group as one cell. While a scroll key is being processed, cells keep their
     * own rectangles so that paging moves by cells.
     */
    public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
        Rectangle result = null;
                
        if(!scrollKeyPressed && row >= 0 && column >= 0 && hasCellGroups()){
            CellGroup group = getGroupAt(row, column); 

            if(group != null && group.getGroupedCellCount() > 1){
                result = getGroupRect(group, includeSpacing);
            }
        }
        
        if(result == null){
            result = getOriginalCellRect(row, column, includeSpacing);
        }
        
        return result;        
    }
    
    
    /**
     * Height is the sum of the group's row heights and width the sum of its column widths, each
     * less 1 when spacing is excluded. Example: two rows of 16 pixels give 32 with spacing and 31
     * without.
     */
    protected Rectangle getGroupRect(CellGroup group, boolean includeSpacing) {
        int groupHeight = getGroupHeight(group.firstRow, group.height);
        int groupWidth = getGroupWidth(group.firstColumn, group.width);
        
        Rectangle result = getOriginalCellRect(group.firstRow, group.firstColumn, includeSpacing);
        
        result.height = groupHeight - (includeSpacing ? 0 : 1);
        result.width = groupWidth - (includeSpacing ? 0 : 1);
        
        return result;
    }
    
    
    /**
     * Arrow keys inside a merged group would move to another cell of the same group, so the move
     * jumps past the group's edge. Example: for a group over rows 4-6 with the lead at row 5, Down
     * asks for row 6, which is the same group, so the row becomes 4 + 3 = 7 if 7 < getRowCount().
     * At the table edge the requested cell is kept. The check depends on the edit mode, not the
     * selection mode.
     */
    public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
        if(getGroupEditMode() != GROUP_EDIT_MODE_CURRENT_CELL &&
                (nextRowKeyPressed || previousColumnKeyPressed ||
                        nextColumnKeyPressed || previousRowKeyPressed)){
            CellGroup oldGroup = getGroupAt(
                        getSelectionModel().getLeadSelectionIndex(),
                        getColumnModel().getSelectionModel().getLeadSelectionIndex());
            
            CellGroup newGroup = getGroupAt(rowIndex, columnIndex);
            
            if(oldGroup != null && oldGroup == newGroup){
                if(previousRowKeyPressed && newGroup.firstRow > 0){
                    rowIndex = newGroup.firstRow - 1;
                }else if(nextRowKeyPressed && newGroup.firstRow + newGroup.height < getRowCount()){
                    rowIndex = newGroup.firstRow + newGroup.height;
                }else if(previousColumnKeyPressed && newGroup.firstColumn > 0){
                    columnIndex = newGroup.firstColumn - 1;
                }else if(nextColumnKeyPressed && newGroup.firstColumn + newGroup.width < getColumnCount()){
                    columnIndex = newGroup.firstColumn + newGroup.width;
                }
            }
        }
        
        // These must be set before super.changeSelection, because the scrolling it triggers calls
        // scrollRectToVisible and getScrollTargetRect, which read them.
        selectionRow = rowIndex;
        selectionColumn = columnIndex;
        
        super.changeSelection(rowIndex, columnIndex, toggle, extend);
        
        selectionRow = -1;
        selectionColumn = -1;
    }
    
    
    /**
     * A merged group is drawn with its stored groupValue_, not the cell's own value, and its
     * selection and focus are those of the group. super.prepareRenderer is skipped for groups, and
     * printing shows them neither selected nor focused.
     */
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Object value = null;
        
        Component result;
        
        CellGroup group = getGroupAt(row, column);
        
        if(group != null && group.getGroupedCellCount() > 1){
            boolean isSelected = !isPrinting() && isGroupSelected(group);
            boolean hasFocus = !isPrinting() && isFocusOwner() && isGroupFocused(group);
            
            result = renderer.getTableCellRendererComponent(
                this, group.groupValue_, isSelected, hasFocus, row, column);
        }else{
            result = super.prepareRenderer(renderer, row, column); 
        }
                
        return result;
        
    }
    
    
    /**
     * In CURRENT_CELL mode, starting an editor inside a merged group rebuilds the groups so that
     * the edited cell, which now counts as null, splits out. The editor was placed over the group
     * rectangle from getCellRect, so it is moved back to the single cell.
     */
    public boolean editCellAt(int row, int column, EventObject e){
        boolean result = super.editCellAt(row, column, e);
        
        if(result){
            final CellGroup group = getGroupAt(row, column);
            
            if(group != null && group.getGroupedCellCount() > 1){
                if(getGroupEditMode() == GROUP_EDIT_MODE_CURRENT_CELL && isAutoRebuildGroupsAllowed()){
                    buildGroups();
                    
                    repaintAllGroupingColumns();
                    editorComp.setBounds(getOriginalCellRect(row, column, false));
                    editorComp.validate();
                }
            }
        }
        
        return result;
    }
    
    
    /**
     * During changeSelection, unless whole-group scrolling is active, the requested rectangle,
     * which may be a full group, is replaced with the target cell's own rectangle. That keeps a
     * tall group from scrolling the view away from the selected cell.
     */
    public void scrollRectToVisible(Rectangle target) {
        if(selectionRow < 0 || selectionColumn < 0 ||
                (getGroupSelectionMode() != GROUP_SELECTION_MODE_CURRENT_CELL && 
                        scrollGroupSelection)){
            super.scrollRectToVisible(target);
        }else{
            if (getAutoscrolls()) {
                Rectangle r = getOriginalCellRect(
                    selectionRow, selectionColumn, getShowHorizontalLines()||getShowVerticalLines());

                scrollCellToVisible(selectionRow, selectionColumn, r);
            }
        }
    }
    
    
    /**
     * The changeSelection target cell wins over the passed indices when it is set. Otherwise the
     * plain cell at row and column is used, unless whole-group scrolling is active.
     */
    protected Rectangle getScrollTargetRect(int row, int column, boolean includeSpacing) {
        Rectangle result;
        
        if(getGroupSelectionMode() == GROUP_SELECTION_MODE_CURRENT_CELL || !scrollGroupSelection){
            result = getOriginalCellRect(selectionRow>=0 ? selectionRow : row, 
                        selectionColumn>=0 ? selectionColumn : column, includeSpacing);
        }else{
            result = super.getScrollTargetRect(row, column, includeSpacing);
        }
        
        return result;
    }
    

    /**
     * Returns null when groups_ has never been created or when the cell has no entry. A negative
     * entry index means the key is absent. Example: row 3, column 5 gives the key 3 * 65536 + 5 =
     * 196613.
     */
    public CellGroup getGroupAt(int row, int column) {
        CellGroup result = null;
        
        if(groups_ != null){
            // key: row shifted into the upper bits, column in the lower 16 bits
            int index = groups_.getEntry((((long)row)<<16l)|((long)column));
            
            result = index >= 0 ? groups_.getValue(index) : null;
        }
        
        return result;
    }
    

    /**
     * Takes the column before the row, unlike the CellGroup constructor. It registers a group one
     * column wide and numberOfRows tall, and replaces whatever group those cells held before.
     */
    protected CellGroup defineGroup(Object groupedValue, int firstColumn, int firstRow, int numberOfRows) {
        CellGroup group = new CellGroup(groupedValue, firstRow, firstColumn, 1, numberOfRows);
        
        if(groups_ == null){
            groups_ = new Long2ObjectMap<CellGroup>(10);
        }
        
        for (int row = group.getFirstRow(); row <= group.getLastRow(); row++) {
            groups_.put((((long)row)<<16l)|((long)firstColumn), group);
        }
        
        return group;
    }
    
    
    /**
     * Removes the keys of one column over the rows firstRow to firstRow + numberOfRows - 1;
     * groups_ must already exist.
     */
    protected void clearGroup(int firstColumn, int firstRow, int numberOfRows) {
        for (int row = firstRow; row < firstRow + numberOfRows; row++) {
            groups_.removeByKey((((long)row)<<16l)|((long)firstColumn));
        }
    }
    
    
    /**
     * A cell that has no group never counts as selected.
     */
    public boolean isGroupSelectedAt(int row, int column) {
        CellGroup group = getGroupAt(row, column);
        
        return group != null ? isGroupSelected(group) : false;
    }

    
    /**
     * In CURRENT_CELL selection mode every cell of the group must be selected; in the other mode
     * one selected cell is enough.
     */
    public boolean isGroupSelected(CellGroup cellGroup){
        return isGroupSelected(cellGroup, 
                getGroupSelectionMode() == GROUP_SELECTION_MODE_CURRENT_CELL);
    }
    

    /**
     * The loop runs while (!requiredAll ^ result) holds. With requiredAll true, result starts true
     * and the scan stops at the first unselected cell. With requiredAll false, result starts false
     * and the scan stops at the first selected cell. Either way the answer is known without
     * checking the remaining cells.
     */
    public boolean isGroupSelected(CellGroup cellGroup, boolean requiredAll) {
        boolean result = requiredAll;
        
        for (int currentRow = cellGroup.firstRow, endRow = cellGroup.firstRow + cellGroup.height; 
            !requiredAll ^ result && currentRow < endRow; currentRow++) {
            
            for (int currentColumn = cellGroup.firstColumn, endColumn = cellGroup.firstColumn + cellGroup.width; 
                 !requiredAll ^ result && currentColumn < endColumn; currentColumn++) {
                
                result = requiredAll ? result & isCellSelected(currentRow, currentColumn) 
                : result | isCellSelected(currentRow, currentColumn);
            }
        }
        
        return result;
    }
    
    
    public boolean isGroupFocusedAt(int row, int column) {
        CellGroup group = getGroupAt(row, column);
        
        return group != null ? isGroupFocused(group) : false;
    }
    
    
    /**
     * The choice of rule depends on the group edit mode, not the selection mode.
     */
    public boolean isGroupFocused(CellGroup cellGroup) {
        return isGroupFocused(cellGroup, 
                getGroupEditMode() == GROUP_EDIT_MODE_CURRENT_CELL);
    }
    

    /**
     * Normally the group is focused when the lead row and lead column both lie inside its bounds.
     * With singleCellOnly, only 1x1 groups can be focused, so merged groups never show focus in
     * CURRENT_CELL edit mode.
     */
    public boolean isGroupFocused(CellGroup cellGroup, boolean singleCellOnly) {
        boolean result = false;
        
        if(!singleCellOnly){
            int selectionRow = getSelectionModel().getLeadSelectionIndex();
            int selectionColumn = getColumnModel().getSelectionModel().getLeadSelectionIndex();
            
            result = selectionRow >= cellGroup.getFirstRow() && 
                    selectionRow <= cellGroup.getLastRow() &&
                    selectionColumn >= cellGroup.getFirstColumn() &&
                    selectionColumn <= cellGroup.getLastColumn();
        }else{
            if(cellGroup.getGroupedCellCount() == 1){
                result = isLeadCell(cellGroup.firstRow, cellGroup.firstColumn);
            }
        }
        
        return result;
    }
    
    
    /**
     * With a pipe column model the columns are cleared and recreated, one TableColumn for each
     * model column, in model order. Rebuilding is held off so that each addColumn, which reaches
     * columnAdded, does not rebuild, and restoring the flag rebuilds once.
     */
    public void createDefaultColumnsFromModel() {
        boolean autoRebuildGroupsAllowed = isAutoRebuildGroupsAllowed(); 
        setAutoRebuildGroupsAllowed(false);
        
        if(getColumnModel() instanceof VAbstractTableColumnModelPipe && getModel() != null){
            VAbstractTableColumnModelPipe columnModel = (VAbstractTableColumnModelPipe)getColumnModel();
            
            columnModel.clear();
            
            for (int columnIndex = 0; columnIndex < getModel().getColumnCount(); columnIndex++) {
                TableColumn newColumn = new TableColumn(columnIndex);
                
                addColumn(newColumn);
            }
        }else{
            super.createDefaultColumnsFromModel();
        }
        
        setAutoRebuildGroupsAllowed(autoRebuildGroupsAllowed);
    }


    /**
     * A null event or a HEADER_ROW first row means a structure change. Rebuilding is suspended
     * while the superclass processes it and switched back on afterwards, which yields one rebuild
     * with the new structure.
     */
    protected void tableChangedImpl(TableModelEvent e) {
        boolean existsGroupingColumns = getCellGroupingModel() != null && 
                getCellGroupingModel().hasCellGroupingColumns();
        
        boolean structureChanged = e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW;
        boolean groupsRebuildRequired = structureChanged && existsGroupingColumns && isAutoRebuildGroupsAllowed();
        
        if(groupsRebuildRequired){
            setAutoRebuildGroupsAllowed(false);
        }
        
        super.tableChangedImpl(e);
        
        if(existsGroupingColumns){
            if(groupsRebuildRequired){
                setAutoRebuildGroupsAllowed(true);
            }else{
                if(isAutoRebuildGroupsAllowed()){
                    // Inserts, deletes and all-row updates, where lastRow is Integer.MAX_VALUE,
                    // always rebuild. This also keeps isGroupChangedByEvent from looping up to
                    // Integer.MAX_VALUE.
                    boolean changeRequired = structureChanged || 
                            e.getType() != TableModelEvent.UPDATE ||
                            e.getLastRow() == Integer.MAX_VALUE;
                    
                    if(!changeRequired){
                        int column = e.getColumn();
                        
                        // A single-column update rebuilds only if that column is visible, is a
                        // grouping column by model column name, and some updated row no longer
                        // matches its group's stored value.
                        if(column >= 0){
                            changeRequired = convertColumnIndexToView(column) >= 0 &&
                                    getCellGroupingModel().isCellGroupingColumn(getModel().getColumnName(column)) && 
                                    isGroupChangedByEvent(e, convertColumnIndexToView(column));
                        }else{
                            // For an ALL_COLUMNS update, each grouping column present in the view
                            // is checked, and the scan stops at the first one with a changed
                            // group.
                            for (
                                int i = 0, to = getCellGroupingModel().getCellGrouingColumnCount(); 
                                i < to; 
                                i++) {
                                
                                Object columnName = getCellGroupingModel().getCellGroupingColumnAt(i);
                                int currentColumn = getColumnModel().getColumnIndex(columnName);
                                
                                if(currentColumn >= 0 && (changeRequired = isGroupChangedByEvent(e, currentColumn))){
                                    break;
                                }
                            }
                        }
                    }
                    
                    if(changeRequired){
                        buildGroups();
                        
                        repaintAllGroupingColumns();
                    }
                }
            }
        }
    }    

    
    /**
     * An AdvancedTableModelEvent lists its model rows explicitly; other events cover firstRow to
     * lastRow inclusive. Each row is converted to a screen row before the check, and the scan
     * stops at the first changed cell.
     */
    private boolean isGroupChangedByEvent(TableModelEvent e, int columnIndex) {
        boolean result = false;

        if(e instanceof AdvancedTableModelEvent){
            AdvancedTableModelEvent advancedChange = (AdvancedTableModelEvent)e;
            
            int[] rows = advancedChange.getRows();
            
            for (int currentRow = 0; currentRow < rows.length; currentRow++) {
                int row = modelRowToScreen(rows[currentRow]);
                
                if(isCellGroupChanged(row, columnIndex)){
                    result = true;
                    break;
                }
            }
        }else{
            int firstRow = e.getFirstRow();
            int lastRow = e.getLastRow();
            
            for (int row = firstRow, end = lastRow; row <= end; row++) {
                int screenRow = modelRowToScreen(row);
                
                if(isCellGroupChanged(screenRow, columnIndex)){
                    result = true;
                    break;
                }
            }
        }
        
        return result;
    }
    
    
    /**
     * A cell counts as changed when it has no group, or when its current value differs from the
     * group's stored value by reference and by equals. Because Value instances are cloned into the
     * group, an unchanged Value is still equal and causes no rebuild. A null value against a
     * non-null stored value counts as changed.
     */
    private boolean isCellGroupChanged(int row, int column) {
        boolean result = false;
        
        CellGroup existingGroup = getGroupAt(row, column);

        Object value = getValueAt(row, column);
        Object newValue = existingGroup == null ? null : existingGroup.groupValue_;

        result |= 
            existingGroup == null ||
                value != newValue &&
                (value == null || !value.equals(newValue));

        return result;
    }


    /**
     * Groups are rebuilt before the superclass handles the event, so whatever it repaints already
     * uses the new column layout.
     */
    public void columnAdded(TableColumnModelEvent e) {
        buildGroups();
        
        super.columnAdded(e);
    }
    
    
    public void columnRemoved(TableColumnModelEvent e) {
        buildGroups();
        
        super.columnRemoved(e);
    }    

    
    public void columnMoved(TableColumnModelEvent e){
        // Moves with the same from and to index leave the column order unchanged, so they skip the
        // rebuild.
        if(e.getFromIndex() != e.getToIndex()){
            buildGroups();
        }
        
        super.columnMoved(e);
    }
    
    
    /**
     * A merged group can reach beyond the dirty rectangle, so the grouping columns it touches are
     * repainted as well.
     */
    public void repaint(Rectangle r) {
        super.repaint(r);
        
        repaintGroupingColumns(r);
    }
    
    
    /**
     * groups_ is created on first use. Groups are cleared when there is no grouping model, no
     * grouping column, or no rows or columns. When rebuilding is suspended, and none of those
     * apply, the existing groups are kept.
     */
    protected void buildGroups() {
        if(groups_ == null){
            groups_ = new Long2ObjectMap<CellGroup>(10);    
        }
        
        int rowCount = getRowCount();
        int columnCount = getColumnCount();
        
        if(getCellGroupingModel() == null || !getCellGroupingModel().hasCellGroupingColumns() ||
                rowCount <= 0 || columnCount <= 0){
            clearGroups();
        }else if(isAutoRebuildGroupsAllowed()){
            clearGroups();
            
            // Cells are scanned row by row. A cell already claimed by a group from this pass is
            // skipped, so each group is built once from the first of its cells the scan reaches.
            for (int row = 0; row < rowCount; row++) {
                for (int column = 0; column < columnCount; column++) {
                    if(getGroupAt(row, column) == null){
                        // Both starts come back as -1 for a non-grouping column, and such cells
                        // never get a group.
                        int startRow = getFirstGroupRow(row, column);
                        int startColumn = getFirstGroupColumn(row, column);
                        
                        if(startRow == -1 || startColumn == -1){
                            continue;
                        }
                        
                        int groupHeight;
                        int groupWidth;
                        
                        // The primary direction is measured first, using only the start column or
                        // row, and the other direction must then match across that whole span.
                        // Example: vertical, with column 0 holding a, a, b and column 1 not
                        // grouping, gives height 2 and width 1 for the group at (0,0). Row 2 then
                        // starts a new group.
                        if(getCellGroupingModel().isPrimaryGroupingDirectionVertical()){
                            groupHeight = getGroupedRowCount(startRow, startColumn, 1);
                            groupWidth = getGroupedColumnCount(startRow, startColumn, groupHeight);
                        }else{
                            groupWidth = getGroupedColumnCount(startRow, startColumn, 1);
                            groupHeight = getGroupedRowCount(startRow, startColumn, groupWidth);
                        }
                        
                        // The group keeps the value of its start cell; the constructor clones
                        // Value instances.
                        CellGroup group = new CellGroup(
                            getValueAt(startRow, startColumn), 
                            startRow, startColumn, groupWidth, groupHeight);
                        
                        // Every covered cell gets the same group object, which lets the
                        // belongsToGroup checks keep later groups from taking cells that are
                        // already claimed.
                        for (int currentRow = startRow; currentRow < startRow + groupHeight; currentRow++) {
                            for (int currentColumn = startColumn; 
                                    currentColumn < startColumn + groupWidth; 
                                    currentColumn++) {
                            
                                groups_.put((((long)currentRow)<<16l)|((long)currentColumn), group);
                            }
                        }
                    }
                }
            }
        }
    }
    
    
    protected void clearGroups() {
        if(groups_ != null){
            groups_.clear();            
        }
    }


    /**
     * The action bound to the stroke is looked up in the WHEN_FOCUSED map first and then in the
     * ancestor map. At most one flag is set for the matching movement or scroll action.
     * changeSelection and getCellRect read the flags during the super call.
     */
    protected boolean processKeyBinding(
        KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        
        try{
            Object binding = null;
            
            InputMap map = getInputMap(JComponent.WHEN_FOCUSED);
            
            if (map != null) {
                binding = map.get(ks);
            }
            
            if (binding == null) {
                map = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                
                if (map != null) {
                    binding = map.get(ks);
                }
            }
            
            if(binding != null){
                if("selectNextRow".equals(binding)
                    || "selectNextRowCell".equals(binding)
                    || "selectNextRowExtendSelection".equals(binding)
                    || "selectNextRowChangeLead".equals(binding)){
                    
                    nextRowKeyPressed = true;
                }else if("selectPreviousRow".equals(binding)
                    || "selectPreviousRowCell".equals(binding)
                    || "selectPreviousRowExtendSelection".equals(binding)
                    || "selectPreviousRowChangeLead".equals(binding)){
                    
                    previousRowKeyPressed = true;
                }else if("selectNextColumn".equals(binding)
                    || "selectNextColumnCell".equals(binding)
                    || "selectNextColumnExtendSelection".equals(binding)
                    || "selectNextColumnChangeLead".equals(binding)){
                    
                    nextColumnKeyPressed = true;
                }else if("selectPreviousColumn".equals(binding)
                    || "selectPreviousColumnCell".equals(binding)
                    || "selectPreviousColumnExtendSelection".equals(binding)
                    || "selectPreviousColumnChangeLead".equals(binding)){
                    
                    previousColumnKeyPressed = true;
                }else if("scrollUpChangeSelection".equals(binding)
                    || "scrollUpExtendSelection".equals(binding)
                    || "scrollDownChangeSelection".equals(binding)
                    || "scrollDownExtendSelection".equals(binding)
                    || "scrollRightExtendSelection".equals(binding)
                    || "scrollRightChangeSelection".equals(binding)
                    || "scrollLeftExtendSelection".equals(binding)
                    || "scrollLeftChangeSelection".equals(binding)){
                    
                    scrollKeyPressed = true;
                }
            }
            
            return super.processKeyBinding(ks, e, condition, pressed);
        }finally{
            // Runs even if dispatch throws, so no flag survives past this key event.
            scrollKeyPressed = nextRowKeyPressed = previousRowKeyPressed =
                nextColumnKeyPressed = previousColumnKeyPressed = false;
        }
    }
    
    
    /**
     * Walks left while the next column joins the same group in this row. A non-grouping column
     * returns -1, which tells buildGroups to skip the cell.
     */
    protected int getFirstGroupColumn(int row, int column) {
        int result = column;
        
        if(getCellGroupingModel().isCellGroupingColumn(
                getColumnModel().getColumn(column).getIdentifier())){
            
            while(result > 0 && 
                columnBelongsToGroup(row, result, result - 1)){
                
                --result;
            }
        }else{
            result = -1;
        }
        
        return result;
    }
    
    
    /**
     * Each extra column must join its left neighbour in every row of the given height, and
     * counting stops at the first row that breaks. Example: startColumn 2, five columns and all
     * rows joining gives 3, the largest possible width, columnCount - startColumn.
     */
    protected int getGroupedColumnCount(int startRow, int startColumn, int groupHeight) {
        int result;
        
        final int columnCount = getColumnCount();
        
        for (result = 1; result + startColumn < columnCount; result++) {
            for (int currentRow = startRow; currentRow < startRow + groupHeight; currentRow++) {
                if(!(columnBelongsToGroup(currentRow, startColumn + result - 1, startColumn + result))){
                    return result;
                }
            }
        }
        
        return result;
    }
    
    
    /**
     * Sums the current TableColumn widths of the view columns, so the result follows user
     * resizing.
     */
    protected int getGroupWidth(int cellStartColumn, int numberOfColumns) {
        int result = 0;
        
        for (int currentColumn = cellStartColumn; 
            currentColumn < cellStartColumn + numberOfColumns; 
            currentColumn++) {
            
            result += getColumnModel().getColumn(currentColumn).getWidth();
        }
        
        return result;
    }
    
    
    /**
     * Two columns join only if the second is a grouping column and both sit on the same side of
     * the frozen-column boundary.
     */
    protected boolean columnBelongsToGroup(int row, int firstColumn, int secondColumn) {
        if(secondColumn == -1) return false;
        
        boolean result;
        
        if(getCellGroupingModel().isCellGroupingColumn(
                getColumnModel().getColumn(secondColumn).getIdentifier())){
            
            if(hasFrozenColumns()){
                int frozenColumns = getFrozenColumnsCount();
                
                if((firstColumn < frozenColumns && secondColumn >= frozenColumns) ||
                    (secondColumn < frozenColumns && firstColumn >= frozenColumns)){
                    
                    return false;
                }
            }
            
            // Outside the whole-group modes the cell being edited counts as null, so it never
            // merges with its neighbours while the editor is open.
            Object firstValue = isEditing() && getEditingRow() == row && getEditingColumn() == firstColumn
                && getGroupEditMode() != GROUP_EDIT_MODE_WHOLE_GROUP_IF_ALL_EDITABLE &&
                getGroupEditMode() != GROUP_EDIT_MODE_WHOLE_GROUP_IF_ANY_EDITABLE ?
                        null : getValueAt(row, firstColumn);

            Object secondValue = isEditing() && getEditingRow() == row && getEditingColumn() == secondColumn
                && getGroupEditMode() != GROUP_EDIT_MODE_WHOLE_GROUP_IF_ALL_EDITABLE &&
                getGroupEditMode() != GROUP_EDIT_MODE_WHOLE_GROUP_IF_ANY_EDITABLE ?
                        null : getValueAt(row, secondColumn);
            
            // Null values never merge, and equality uses equals on the first value.
            result = firstValue != null && firstValue.equals(secondValue);
            
            if(result){
                CellGroup firstGroup = getGroupAt(row, firstColumn);
                CellGroup secondGroup = getGroupAt(row, secondColumn);
                
                // A second cell already claimed by a different group blocks the join, which keeps
                // groups from overlapping.
                result = secondGroup == null || secondGroup.equals(firstGroup); 
                
            }
        }else{
            result = false;
        }
        
        return result;
    }
    

    /**
     * Walks up while the row above joins the same group in this column. It stops at a row already
     * claimed by another group, and returns -1 for a non-grouping column.
     */
    protected int getFirstGroupRow(int row, int column) {
        int result = row;
        
        if(getCellGroupingModel().isCellGroupingColumn(
                getColumnModel().getColumn(column).getIdentifier())){
            
            while(result > 0 && 
                rowBelongsToGroup(result, result - 1, column)){
                
                --result;
            }
        }else{
            result = -1;
        }
        
        return result;
    }
    
    
    /**
     * Each extra row must join the row above in every column of the given width. The result is at
     * most rowCount - startRow.
     */
    protected int getGroupedRowCount(int startRow, int startColumn, int groupWidth) {
        int result;
        
        final int rowCount = getRowCount(); 
        
        for (result = 1; result + startRow < rowCount; result++) {
            for (int currentColumn = startColumn; currentColumn < startColumn + groupWidth; currentColumn++) {
                if(!(rowBelongsToGroup(startRow + result - 1, startRow + result, currentColumn))){
                    return result;
                }
            }
        }
        
        return result;
    }
    
    
    /**
     * Uses the height of each view row, so variable row heights give the true pixel height.
     */
    protected int getGroupHeight(int startRow, int numberOfRows) {
        int result = 0;
        
        for (int currentRow = startRow; currentRow < startRow + numberOfRows; currentRow++) {
            result += getRowHeight(currentRow);
        }
        
        return result;
    }


    /**
     * A negative column counts as matching. This ends the parent recursion below when the parent
     * column's index is negative.
     */
    protected boolean rowBelongsToGroup(int firstRow, int secondRow, int column) {
        if(column < 0) return true;

        // Rows never merge across the frozen-row boundary. Example: with 2 frozen rows, rows 1 and
        // 2 stay apart even with equal values.
        if(hasFrozenRows()){
            int frozenRows = getFrozenRowsCount();
            
            if((firstRow < frozenRows && secondRow >= frozenRows) ||
                    (secondRow < frozenRows && firstRow >= frozenRows)){

                return false;
            }
        }
        
        Object firstValue = isEditing() && getEditingRow() == firstRow && getEditingColumn() == column 
            && getGroupEditMode() != GROUP_EDIT_MODE_WHOLE_GROUP_IF_ALL_EDITABLE &&
            getGroupEditMode() != GROUP_EDIT_MODE_WHOLE_GROUP_IF_ANY_EDITABLE ?
                    null : getValueAt(firstRow, column);
        
        Object secondValue = isEditing() && getEditingRow() == secondRow && getEditingColumn() == column 
            && getGroupEditMode() != GROUP_EDIT_MODE_WHOLE_GROUP_IF_ALL_EDITABLE &&
            getGroupEditMode() != GROUP_EDIT_MODE_WHOLE_GROUP_IF_ANY_EDITABLE ?
                    null : getValueAt(secondRow, column);
        
        boolean result = firstValue != null && firstValue.equals(secondValue);
        
        if(result){
            CellGroup firstGroup = getGroupAt(firstRow, column);
            CellGroup secondGroup = getGroupAt(secondRow, column);
            
            result = secondGroup == null || secondGroup.equals(firstGroup);
            
            // Rows merge only if the parent grouping column merges them too, checked recursively
            // up the parent chain. Example: two equal city values under different country values
            // stay apart.
            if(result){
                Object rootColumn = getCellGroupingModel().getParentGroupingColumn(
                    getColumnModel().getColumn(column).getIdentifier());
                
                result = rootColumn == null || 
                    rowBelongsToGroup(firstRow, secondRow, getColumnIndex(rootColumn));
            }
        }
        
        return result;
    }
    

    /**
     * A null boundary makes repaintGroupingColumns repaint every grouping column.
     */
    private void repaintAllGroupingColumns() {
        repaintGroupingColumns(null);
    }
    
    
    /**
     * Each grouping column is repainted as a strip from the top of its row-0 rectangle, which may
     * be a group rectangle, down to the table height. The strip is repainted only if it meets the
     * dirty area without being fully inside it. super.repaint is called, so this override is not
     * entered again.
     */
    protected void repaintGroupingColumns(Rectangle boundaries) {
        if(getRowCount() > 0){
            int count = getColumnCount();
            
            for (int i = 0; i < count; i++) {
                if(isCellGroupingColumn(i)){
                    Rectangle rect = getCellRect(0, i, false);
                    
                    rect.width--;
                    rect.height = getHeight();
                    
                    if(boundaries == null || 
                        (boundaries.intersects(rect) && !boundaries.contains(rect))){
                        
                        super.repaint(rect);
                    }
                }
            }
        }
    }    
    

    /**
     * Each key is printed decoded, with the row as key >> 16 and the column as the low 16 bits. A
     * merged group therefore appears once for each cell it covers. groups_ must exist.
     */
    public String groupsToString() {
        StringBuilder result = new StringBuilder();
        long[] keys = groups_.longKeyArray();
        Arrays.sort(keys);
        
        for (long key : keys) {
            result.append("[").append(key>>16).append(",").append(key & 0xffffl).append("] = ");
            
            int index = groups_.getEntry(key);
            
            if(index >= 0){
                result.append(groups_.getValue(index));
            }else{
                result.append("null");
            }
        }
        
        return result.toString();
    }
        

    /**
     * The navigator stops only on cells without a group or on the top-left cell of a group, so
     * keyboard traversal visits each merged group once. previous and next keep stepping until such
     * a cell is found or the base navigator runs out.
     */
    protected CellNavigator createCellNavigator(
            NavigationDirection direction, int row, int column, boolean onlySelection, int[] excludedColumns){
        return new CellNavigator(direction, row, column, onlySelection, excludedColumns){
            protected boolean previous(){
                boolean result = false;
                
                while(!result && super.previous()){
                    CellGroup group = getGroupAt(getRow(),getColumn());
                    
                    if(group != null){
                        if(group.firstRow == getRow() && group.firstColumn == getColumn()){
                            result = true;
                        }
                    }else{
                        result = true;
                    }
                }
                
                return result;
            }
            
            protected boolean next(){
                boolean result = false;
                
                while(!result && super.next()){
                    CellGroup group = getGroupAt(getRow(),getColumn());
                    
                    if(group != null){
                        if(group.firstRow == getRow() && group.firstColumn == getColumn()){
                            result = true;
                        }
                    }else{
                        result = true;
                    }
                }
                
                return result;
            }
            
            // With onlySelection_ set, a cell is allowed if its row is selected or if a selected
            // group lies at the navigator's current position.
            protected boolean isCellAllowed(int row, int column){
                return !onlySelection_ || 
                    isRowSelected(row) || isGroupSelectedAt(getRow(),getColumn());
            }
        };
    }
    

    /**
     * Holds a block's start, size and value in view coordinates. The bounds are fixed after
     * construction, while the painted flag and the user object can be changed.
     */
    public static class CellGroup {

        Object groupValue_;

        private boolean painted = false;
        
        private int firstRow, firstColumn, width, height;
        
        Object userObject_;
        
        /**
         * Value instances go through clone(), so the group holds the object clone() returns and
         * not the model's own instance. isCellGroupChanged compares cell values against
         * this stored value.
         */
        public CellGroup(Object groupValue, int firstRow, int firstColumn, int width, int height) {
            this.groupValue_ = groupValue != null && groupValue instanceof Value ?
                ((Value)groupValue).clone() : groupValue;            
            
            this.firstRow = firstRow;
            this.firstColumn = firstColumn;
            this.width = width;
            this.height = height;
        }

        public Object getGroupValue() {
            return groupValue_;
        }

        public int getFirstRow() {
            return firstRow;
        }
        
        public int getFirstColumn() {
            return firstColumn;
        }
        
        /**
         * The last row is inclusive: firstRow 4 with height 3 gives 6.
         */
        public int getLastRow(){
            return firstRow+height-1;
        }

        public int getLastColumn(){
            return firstColumn+width-1;
        }

        /**
         * Returns the cells of the group: x and width count columns, y and height count rows.
         */
        public Rectangle getBounds() {
            return new Rectangle(firstColumn, firstRow, width, height);
        }
        
        public int getWidth() {
            return width;
        }
        
        public int getHeight() {
            return height;
        }
        
        /**
         * A 1x1 group gives 1. Most of the table's logic treats a group as merged only when this
         * is greater than 1.
         */
        public int getGroupedCellCount() {
            return width * height;
        }
        
        public void setPainted(boolean painted) {
            this.painted = painted;
        }
        
        public boolean isPainted() {
            return painted;
        }
        
        public void setUserObject(Object userObject) {
            this.userObject_ = userObject;
        }

        public Object getUserObject() {
            return userObject_;
        }
        
        /**
         * Equality compares only the bounds, so two groups in the same place are equal even when
         * their values or user objects differ.
         */
        public boolean equals(Object o) {
            if(!(o instanceof CellGroup)) return false;
            
            CellGroup cellGroup = (CellGroup) o;
            
            if(this == cellGroup) return true;
            
            return cellGroup.firstRow == firstRow &&
                cellGroup.firstColumn == firstColumn &&
                cellGroup.height == height &&
                cellGroup.width == width;
        }
        
        /**
         * Combines the same four fields that equals compares, so equal groups hash alike. The
         * 64-bit sum is folded into an int by XOR-ing its two halves.
         */
        public int hashCode() {
            long hash = Double.doubleToLongBits(firstColumn) + 
                Double.doubleToLongBits(firstRow) * 37 + 
                Double.doubleToLongBits(width) * 43 +
                Double.doubleToLongBits(height) * 47;
            
            return ((int)hash) ^ ((int)(hash >> 32));
        }
        
        public String toString(){
            return 
                "row:" + firstRow +
                "  column:" + firstColumn + 
                "  width:" + width +
                "  height:" + height +
                "  value:" + groupValue_ + "\n"; 
        }
    }

}
