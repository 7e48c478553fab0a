package com.zalrizo.view.table.advanced.pipes;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;

import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Shows the subset of a source model's columns for which needsColumn returns true, and rebuilds
 * that subset whenever the source adds or removes columns. Margin, selection and column additions
 * or removals are passed through to the source. The order of columns here is kept apart from the
 * source order.
 */
public abstract class VAbstractTableColumnModelPipe implements TableColumnModelListener,
        TableColumnModel {
    /**
     * Initial capacity of internal columns array.
     */
    private static final int DEFAULT_COLUMN_CAPACITY = 11;
    /**
     * Column model, which is source for all columns which are used within this pipe.
     * Margin, selection and column additions/removals are delegated to it.
     */
    protected TableColumnModel sourceModel_;
    /**
     * All listeners are kept in the listener list.
     */
    protected EventListenerList listenerList_;
    /**
     * Cached total width of all columns of this model; -1 when the cache is invalid.
     */
    protected int totalColumnWidth_ = -1;
    /**
     * All columns which needs to be included into the current column model.
     */
    protected TableColumn[] columns_;
    /**
     * Quantity of columns counted in {@link columns_} array. Not necessary equals to
     * <code>columns_.length</code>. Zero default. Is incremented in case if any column is
     * added or decremented if column is removed.
     */
    protected int columnCount_;
    /**
     * Shared event instance, lazily created and passed to margin and rebuild listeners.
     */
    protected ChangeEvent changeEvent_;
    /**
     * Signals that class listens to incoming events from table and columns
     */
    protected boolean isListening_ = true;
    /**
     * Mirrors the source model: entry i holds the source column at index i, keyed by its
     * identifier. columnAdded, columnRemoved and columnMoved keep it in step even while not
     * listening. buildColumns drops any shown column whose identifier is missing here.
     */
    private OrderedMap<Object, TableColumn> columnsByIdentifier = new OrderedMap<Object, TableColumn>();
    /**
     * Static, so a single order is shared by every pipe, and setColumnOrder on any instance
     * changes where every pipe places newly added columns.
     */
    protected static String[] columnOrder_;

    /**
     * Default constructor, creates instance that operates with no source model.
     */
    public VAbstractTableColumnModelPipe() {
        this(null);
    }

    /**
     * Constructor, creates instance that operates wiht specified column model as source
     * @param model model to be used as source
     */
    public VAbstractTableColumnModelPipe(TableColumnModel model) {
        // Capacity is the source's column count when positive, else 11. It is never zero, so
        // doubling in ensureCapacityForNextElement always grows the array.
        columns_ = new TableColumn[model != null && model.getColumnCount() > 0 ? model
                .getColumnCount() : DEFAULT_COLUMN_CAPACITY];
        columnCount_ = 0;
        listenerList_ = new EventListenerList();
        // sourceModel_ is still null here. A null model therefore changes nothing: no listener is
        // attached and no rebuild runs.
        setSourceColumnModel(model);
    }

    /**
     * Returns column model which is stored as source for this pipe
     * @return column model which is stored as source for this pipe
     * @see setSourceColumnModel()
     */
    public TableColumnModel getSourceColumnModel() {
        return sourceModel_;
    }

    /**
     * Sets this class to operate with new source model
     * @param model source model
     * @see getSourceColumnModel()
     */
    public void setSourceColumnModel(TableColumnModel model) {
        // Setting the same model again does nothing, including no rebuild.
        if (sourceModel_ != model) {
            if (sourceModel_ != null) {
                sourceModel_.removeColumnModelListener(this);
                removeAllColumns();
            }

            columnsByIdentifier.clear();

            sourceModel_ = model;

            if (sourceModel_ != null) {
                int cc = sourceModel_.getColumnCount();
                for (int i = 0; i < cc; ++i) {
                    TableColumn col = sourceModel_.getColumn(i);

                    columnsByIdentifier.add(i, col.getIdentifier(), col);
                }

                sourceModel_.addColumnModelListener(this);
            }
            // This re-enables listening even if stopListening was called for the previous source,
            // and builds the columns for the new source.
            startListening();
        }
    }

    /**
     * The parameter hides the field of the same name; the value is stored in the static field.
     */
    public void setColumnOrder(String[] columnOrder_) {
    	VAbstractTableColumnModelPipe.columnOrder_ = columnOrder_;
	}

	/**
     * Returns whether this class listening into incoming messages
     * @return whether this class listening into incoming messages
     */
    public synchronized boolean isListening() {
        return isListening_;
    }

    /**
     * Starts listening into incoming messages  
     */
    public synchronized void startListening() {
        isListening_ = true;
        // A rebuild on resume picks up source changes that arrived while stopped.
        buildColumns();
    }

    /**
     * Stops listening into incoming messages
     */
    public synchronized void stopListening() {
        // The pipe stays registered on the source. Its events still update the identifier map, and
        // only rebuilding is skipped until startListening.
        isListening_ = false;
    }

    /**
     * Adds column to column model. If column with same identifier already exist, it will
     * be replace
     * @param aColumn the <code>TableColumn</code> to be added.   
     */
    public void addColumn(TableColumn aColumn) {
        // The column is only added to the source. The source's columnAdded event then decides,
        // through needsColumn, whether it shows here. A source column with the same identifier is
        // removed first, so the source holds one column per identifier.
        if (sourceModel_ != null) {
            TableColumn oldCol = columnsByIdentifier.get(aColumn.getIdentifier());

            if (oldCol != null) {
                sourceModel_.removeColumn(oldCol);
            }

            sourceModel_.addColumn(aColumn);
        } else {
            throw new IllegalStateException(
                    "Source column model for this pipe is null. Setup source model first.");
        }
    }

    /**
     * Removes a column from model
     * @param aColumn the {@link TableColumn} to be removed
     */
    public synchronized void removeColumn(TableColumn aColumn) {
        if (sourceModel_ != null) {
            // Removing from the source fires columnRemoved, which may already drop the column
            // here. In that case indexOfColumnImpl returns -1 and removeColumnImpl does nothing.
            // Listening is paused so the following steps do not trigger rebuilds part way through.
            sourceModel_.removeColumn(aColumn);

            boolean lastIsListening = isListening_;

            if (lastIsListening) {
                stopListening();
            }

            removeColumnImpl(indexOfColumnImpl(aColumn));

            // Once this pipe shows no columns, every remaining source column is removed too.
            if (getColumnCount() == 0 && sourceModel_ != null) {
                while (sourceModel_.getColumnCount() > 0) {
                    sourceModel_.removeColumn(sourceModel_.getColumn(0));
                }
            }

            if (lastIsListening) {
                startListening();
            }

        } else {
            throw new IllegalStateException(
                    "Source column model for this pipe is null. Setup source model first.");
        }
    }

    /**
     * Moves a given column to another position
     * @param columnFromIndex from position
     * @param columnToIndex to position
     */
    public void moveColumn(int columnFromIndex, int columnToIndex) {
        if (columnFromIndex < 0 || columnFromIndex >= getColumnCount() || columnToIndex < 0
                || columnToIndex >= getColumnCount()) {
            throw new IllegalArgumentException("moveColumn() - index out of range; "
                    + "columnIndex=" + columnFromIndex + "; newIndex=" + columnToIndex
                    + "; column count is " + getColumnCount());
        } else if (columnFromIndex == columnToIndex) {
            // A no-op move still notifies listeners, the same as DefaultTableColumnModel.
            fireColumnMoved(new TableColumnModelEvent(this, columnFromIndex, columnToIndex));
            return;
        } else {
            boolean isSelected = false;
            // The selection flag of the moved column travels with it to the new index.
            if (getSelectionModel().isSelectedIndex(columnFromIndex)) {
                getSelectionModel().removeSelectionInterval(columnFromIndex, columnFromIndex);
                isSelected = true;
            }

            // Only this pipe's order changes; the source and the identifier map keep theirs.
            moveColumnImpl(columnFromIndex, columnToIndex);

            if (isSelected)
                getSelectionModel().addSelectionInterval(columnToIndex, columnToIndex);

            fireColumnMoved(new TableColumnModelEvent(this, columnFromIndex, columnToIndex));
            return;
        }
    }

    /**
     * Sets column margin for this model. Rather redirects this call into sourceModel_
     * @param margin the new margin value
     */
    public void setColumnMargin(int margin) {
        if (sourceModel_ != null) {
            sourceModel_.setColumnMargin(margin);
        } else {
            throw new IllegalStateException(
                    "Source column model for this pipe is null. Setup source model first.");
        }
    }

    /**
     * Returns number of columns in this model
     * @return number of columns in this model
     */
    public int getColumnCount() {
        return columnCount_;
    }

    /**
     * Returns an enumeration of table columns in this model
     * @return an enumeration of table columns in this model
     */
    public Enumeration<TableColumn> getColumns() {
        // The enumeration reads the current array and count, not copies.
        return new ArrayToEnumeration(columns_, columnCount_);
    }

    /**
     * Implements {@link TableColumnModel.getColumnIndex()} method
     * @param columnIdentifier the identifier of the column to look for
     * @see  TableColumnModel#getColumnIndex
     */
    public int getColumnIndex(Object columnIdentifier) {
        if (columnIdentifier == null) {
            throw new IllegalArgumentException("Identifier is null");
        }

        // Returns -1 when no shown column has the identifier.
        int ind = -1;

        for (int i = 0; i < columnCount_; i++) {
            if (columnIdentifier.equals(columns_[i].getIdentifier())) {
                ind = i;
                break;
            }
        }

        return ind;
    }

    /**
     * Implements {@link TableColumnModel.getColumn()} method
     * @param index the index of the column desired
     * @see TableColumnModel#getColumn
     */
    public TableColumn getColumn(int index) {
        return columns_[index];
    }

    /**
     * Returns column margin for this model. Rather redirects this call into sourceModel_
     * @return column margin for this model
     */
    public int getColumnMargin() {
        if (sourceModel_ != null) {
            return sourceModel_.getColumnMargin();
        } else {
            throw new IllegalStateException(
                    "Source column model for this pipe is null. Setup source model first.");
        }
    }

    /**
     * Returns index of column with specified X horizontal position
     * @param x horizontal position to search for
     * @return index of column with specified X horizontal position
     * @see TableColumnModel#getColumnIndexAtX
     */
    public int getColumnIndexAtX(int x) {
        // Margins are not counted. For example, with widths 75 and 100, x from 0 to 74 gives 0, 75
        // to 174 gives 1, and 175 or more gives -1.
        if (x < 0) {
            return -1;
        }

        for (int i = 0; i < columnCount_; i++) {
            x = x - columns_[i].getWidth();

            if (x < 0) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns sum of all columns, contained within this model aggregated width
     * @return sum of all columns, contained within this model aggregated width
     */
    public int getTotalColumnWidth() {
        // -1 marks a stale cache. Only adding or removing columns and margin changes reset it.
        if (totalColumnWidth_ == -1) {
            recalcWidthCache();
        }

        return totalColumnWidth_;
    }

    /**
     * Sets this model to allow selection for all columns, or not
     * @param flag signaling whether this mode shall allow selection for all columns
     */
    public void setColumnSelectionAllowed(boolean flag) {
        if (sourceModel_ != null) {
            sourceModel_.setColumnSelectionAllowed(flag);
        } else {
            throw new IllegalStateException(
                    "Source column model for this pipe is null. Setup source model first.");
        }
    }

    /**
     * Returns whether selection within column is allowed
     * @return whether selection within column is allowed
     */
    public boolean getColumnSelectionAllowed() {
        if (sourceModel_ != null) {
            return sourceModel_.getColumnSelectionAllowed();
        }

        throw new IllegalStateException(
                "Source column model for this pipe is null. Setup source model first.");
    }

    /**
     * Returns indices of the selected columns
     * @return indices of the selected columns
     */
    public int[] getSelectedColumns() {
        // getSelectionModel throws when there is no source, so this branch only guards a source
        // that returns no selection model.
        if (getSelectionModel() != null) {
            int i = getSelectionModel().getMinSelectionIndex();
            int j = getSelectionModel().getMaxSelectionIndex();
            if (i == -1 || j == -1) {
                return new int[0];
            } else {
                // The buffer covers the span from min to max; min 2 and max 5 give 4 slots,
                // trimmed to the n selected.
                int[] buffer = new int[1 + (j - i)];
                int n = 0;
                for (int k = i; k <= j; k++) {
                    if (getSelectionModel().isSelectedIndex(k)) {
                        buffer[n++] = k;
                    }
                }

                int[] selectedColumns = new int[n];
                System.arraycopy(buffer, 0, selectedColumns, 0, n);
                return selectedColumns;
            }
        } else {
            return new int[0];
        }
    }

    /**
     * Returns number of columns, selected in this model
     * @return number of columns, selected in this model
     */
    public int getSelectedColumnCount() {
        if (getSelectionModel() != null) {
            int i = getSelectionModel().getMinSelectionIndex();
            int j = getSelectionModel().getMaxSelectionIndex();

            int n = 0;

            for (int k = i; k <= j; k++) {
                if (getSelectionModel().isSelectedIndex(k)) {
                    n++;
                }
            }

            return n;
        } else {
            return 0;
        }
    }

    /**
     * Sets the selection model of the source model
     * @param newSelectionModel new selection model
     */
    public void setSelectionModel(ListSelectionModel newSelectionModel) {
        if (sourceModel_ != null) {
            sourceModel_.setSelectionModel(newSelectionModel);
        } else {
            throw new IllegalStateException(
                    "Source column model for this pipe is null. Setup source model first.");
        }
    }

    /**
     * Returns the selection model of the source model
     * @return the selection model of the source model
     */
    public ListSelectionModel getSelectionModel() {
        if (sourceModel_ != null) {
            return sourceModel_.getSelectionModel();
        }

        throw new IllegalStateException(
                "Source column model for this pipe is null. Setup source model first.");
    }

    /**
     * Adds specified column model listener to be notified about incoming events from this
     * model.
     * @param theListener column model listener, to be notified about incoming events
     */
    public void addColumnModelListener(TableColumnModelListener theListener) {
        listenerList_.add(TableColumnModelListener.class, theListener);
    }

    /**
     * Removes specified column model listener, so it is no longer notified about events
     * from this model.
     * @param theListener column model listener to remove
     */
    public void removeColumnModelListener(TableColumnModelListener theListener) {
        listenerList_.remove(TableColumnModelListener.class, theListener);
    }

    /**
     * Implements {@link TableColumnModelListener.columnAdded()} method
     * @param event incoming event to handle
     * @see TableColumnModelListener#columnAdded
     */
    public void columnAdded(TableColumnModelEvent event) {
        // toIndex is the new column's position in the source, so inserting there keeps the map in
        // source order.
        int ind = event.getToIndex();

        if (ind >= 0) {
            TableColumn col = sourceModel_.getColumn(ind);

            columnsByIdentifier.add(ind, col.getIdentifier(), col);
        }

        buildColumns();
    }

    /**
     * Implements {@link TableColumnModelListener.columnRemoved()} method
     * @param event incoming event to handle
     * @see TableColumnModelListener#columnRemoved
     */
    public void columnRemoved(TableColumnModelEvent event) {
        int ind = event.getFromIndex();

        if (ind >= 0) {
            columnsByIdentifier.remove(ind);
        }

        buildColumns();
    }

    /**
     * Implements {@link TableColumnModelListener.columnMoved()} method
     * @param event incoming event to handle
     * @see TableColumnModelListener#columnMoved
     */
    public void columnMoved(TableColumnModelEvent event) {
        // Only the identifier map follows the source order; this pipe's own order and listeners
        // are left untouched.
        int fromInd = event.getFromIndex();
        int toInd = event.getToIndex();

        if (fromInd >= 0 && toInd >= 0) {
            TableColumn col = columnsByIdentifier.remove(fromInd);
            columnsByIdentifier.add(toInd, col.getIdentifier(), col);
        }
    }

    /**
     * Implements {@link TableColumnModelListener.columnMarginChanged()} method
     * @param event incoming event to handle
     * @see TableColumnModelListener#columnMarginChanged
     */
    public void columnMarginChanged(ChangeEvent event) {
        invalidateWidthCache();
        fireColumnMarginChanged();
    }

    /**
     * Implements {@link TableColumnModelListener.columnSelectionChanged()} method
     * @param event incoming event to handle
     * @see TableColumnModelListener#columnSelectionChanged
     */
    public void columnSelectionChanged(ListSelectionEvent event) {
        // Source selection indices do not map onto this pipe's indices, so the event is re-sent
        // covering the whole range 0 to count minus 1. With no columns that range is 0 to -1.
        fireColumnSelectionChanged(new ListSelectionEvent(this, 0, getColumnCount() - 1, event
                .getValueIsAdjusting()));
    }

    /**
     * Removes all columns from this model and its source model
     */
    public void clear() {
        // Listening is paused so that source removal events do not rebuild part way through. It is
        // restored only if it was on before.
        boolean lastIsListening = isListening_;
        int lastColumnCount = columnCount_;
        stopListening();
        columnCount_ = 0;

        Arrays.fill(columns_, null);

        // A nested pipe is cleared recursively, down to the model at the bottom.
        if (getSourceColumnModel() instanceof VAbstractTableColumnModelPipe) {
            ((VAbstractTableColumnModelPipe) getSourceColumnModel()).clear();
        } else if (getSourceColumnModel() != null) {
            while (getSourceColumnModel().getColumnCount() > 0) {
                getSourceColumnModel().removeColumn(getSourceColumnModel().getColumn(0));
            }
        }

        columnsByIdentifier.clear();

        // Removal events are fired from the former last index down to 0, after the array is
        // already emptied.
        removeColumnRange(0, lastColumnCount - 1);

        if (lastIsListening) {
            startListening();
        }
    }

    protected abstract boolean needsColumn(TableColumn column);

    /**
     * Columns already shown keep their positions. Needed columns that are missing are inserted or
     * appended, and unneeded ones are removed. Listeners are notified only when listening.
     */
    protected void buildColumns() {
        if (isListening_) {
            if (sourceModel_ != null) {
                int cc = sourceModel_.getColumnCount();

                for (int i = 0; i < cc; i++) {
                    TableColumn col = sourceModel_.getColumn(i);

                    boolean needs = needsColumn(col);
                    int curInd = indexOfColumnImpl(col);

                    if (needs && curInd == -1) {
                    	
                    	//if column order is set
                    	//lets put a column into position
                    	if (columnOrder_ != null) {
                    		// Places the column just before the first column that is already shown
                    		// and is listed after it in columnOrder_. For example, with order {A,
                    		// B, C} and only C shown at slot 0, adding A finds no B, finds C at 0,
                    		// and inserts A at 0. Columns absent from the order, or with nothing
                    		// to follow, are appended.
                    		int idx = UtilityFunctions.indexOfInArray(col.getIdentifier(), columnOrder_);
                    		
                    		//if we have a position for this column,
                    		//lets check if column to the right is already here
                    		//if we have such column, lets put this column before
                    		if (idx >= 0) {
                    			
                    			int nextColIdx = -1; 
                    			for (int k = idx + 1; k < columnOrder_.length; ++k) {
                    			
                    				for (int j = 0; j < columns_.length; ++j) {
                    				
                    					// Every entry of columnOrder_ after idx must be non-null.
                    					// Null slots of columns_ are skipped.
                    					if (columns_[j] != null && columnOrder_[k].equals(columns_[j].getIdentifier())) {
                    						nextColIdx = j;
                    						break;
                    					}
                    				}
                    				
                    				if (nextColIdx >= 0) break;
                    			}
                    			
                    			if (nextColIdx >= 0) {
                    				//insert column
                    				addColumnImpl(nextColIdx, col);
                    			} else {
                    				//add column to the end
                    				addColumnImpl(col);
                    			}
                    			
                    			continue;
                    		} else {
                    			//add column to end
                    			addColumnImpl(col);
                    			continue;
                    		}
                    	} 
                    	
                    	addColumnImpl(col);
                    } else if (curInd != -1 && !needs) {
                        removeColumnImpl(curInd);
                    }
                }

                // Drops shown columns whose identifier no longer exists in the source.
                for (int i = 0; i < columnCount_; ++i) {
                    if (!columnsByIdentifier.containsKey(columns_[i].getIdentifier())) {
                        removeColumnImpl(i--);
                    }
                }
            } else {
                removeAllColumns();
            }

            fireColumnsRebuilt();
        }
    }

    protected void recalcWidthCache() {
        totalColumnWidth_ = 0;

        for (int i = 0; i < columnCount_; i++) {
            totalColumnWidth_ += columns_[i].getWidth();
        }
    }

    protected void invalidateWidthCache() {
        totalColumnWidth_ = -1;
    }

    protected void removeAllColumns() {
        while (columnCount_ > 0) {
            invalidateWidthCache();

            // Removing from the end keeps each reported index valid when its event is delivered.
            fireColumnRemoved(new TableColumnModelEvent(this, --columnCount_, 0));
        }
    }

    /**
     * Shifts the columns in between by one slot. For example, moving 1 to 3 in [A, B, C, D, E]
     * gives [A, C, D, B, E].
     */
    protected void moveColumnImpl(int columnFromIndex, int columnToIndex) {
        if (columnFromIndex != columnToIndex) {
            TableColumn temp = columns_[columnFromIndex];

            if (columnFromIndex < columnToIndex) {
                System.arraycopy(columns_, columnFromIndex + 1, columns_, columnFromIndex,
                        columnToIndex - columnFromIndex);
            } else {
                System.arraycopy(columns_, columnToIndex, columns_, columnToIndex + 1,
                        columnFromIndex - columnToIndex);
            }

            columns_[columnToIndex] = temp;
        }
    }

    /**
     * With a null column, this finds the first null slot within the count.
     */
    protected int indexOfColumnImpl(TableColumn aColumn) {
        if (aColumn == null) {
            for (int i = 0; i < columnCount_; i++) {
                if (columns_[i] == null) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < columnCount_; i++) {
                if (aColumn.equals(columns_[i])) {
                    return i;
                }
            }
        }

        return -1;
    }

    protected void addColumnImpl(TableColumn column) {
        ensureCapacityForNextElement();

        columns_[columnCount_++] = column;
        invalidateWidthCache();

        fireColumnAdded(new TableColumnModelEvent(this, 0, columnCount_ - 1));
    }

    protected void addColumnImpl(int index, TableColumn column) {
        // An index outside 0 to count minus 1, including index equal to count, appends instead.
        if (index >= 0 && index < columnCount_) {
            ensureCapacityForNextElement();

            // Shifts the tail right by one. For example, inserting X at 1 in [A, B, C] gives [A,
            // X, B, C].
            System.arraycopy(columns_, index, columns_, index + 1, columnCount_ - index);
            columns_[index] = column;
            columnCount_++;
            invalidateWidthCache();

            fireColumnAdded(new TableColumnModelEvent(this, 0, index));
        } else {
            addColumnImpl(column);
        }
    }

    protected void removeColumnImpl(int index) {
        // An index of -1, meaning the column was not found, is ignored.
        if (index >= 0) {
            System.arraycopy(columns_, index + 1, columns_, index, columnCount_ - index - 1);

            columnCount_--;
            // Clears the vacated slot so that no reference remains past columnCount_.
            columns_[columnCount_] = null;

            invalidateWidthCache();

            fireColumnRemoved(new TableColumnModelEvent(this, index, 0));
        }
    }

    protected void ensureCapacityForNextElement() {
        if (columns_.length == columnCount_) {
            TableColumn[] oldCols = columns_;
            columns_ = new TableColumn[columnCount_ * 2];

            System.arraycopy(oldCols, 0, columns_, 0, columnCount_);
        }
    }

    protected void fireColumnAdded(TableColumnModelEvent anEvent) {
        Object[] listeners = listenerList_.getListenerList();

        // EventListenerList stores pairs of class and listener, so the walk steps by 2 from the
        // end and the last added listener is notified first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TableColumnModelListener.class) {
                ((TableColumnModelListener) listeners[i + 1]).columnAdded(anEvent);
            }
        }
    }

    protected void fireColumnRemoved(TableColumnModelEvent anEvent) {
        Object[] listeners = listenerList_.getListenerList();

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TableColumnModelListener.class) {
                ((TableColumnModelListener) listeners[i + 1]).columnRemoved(anEvent);
            }
        }
    }

    protected void fireColumnMoved(TableColumnModelEvent anEvent) {
        Object[] listeners = listenerList_.getListenerList();

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TableColumnModelListener.class) {
                ((TableColumnModelListener) listeners[i + 1]).columnMoved(anEvent);
            }
        }
    }

    protected void fireColumnSelectionChanged(ListSelectionEvent anEvent) {
        Object[] listeners = listenerList_.getListenerList();

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TableColumnModelListener.class) {
                ((TableColumnModelListener) listeners[i + 1]).columnSelectionChanged(anEvent);
            }
        }
    }

    protected void fireColumnMarginChanged() {
        Object[] listeners = listenerList_.getListenerList();

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TableColumnModelListener.class) {
                // A single ChangeEvent is created lazily and reused for every notification.
                if (changeEvent_ == null) {
                    changeEvent_ = new ChangeEvent(this);
                }

                ((TableColumnModelListener) listeners[i + 1]).columnMarginChanged(changeEvent_);
            }
        }
    }

    /**
     * Adds specified change listener to be notified when the columns of this model are
     * rebuilt.
     * @param listener change listener, to be notified about this model changes
     */
    public void addUpdateListener(ChangeListener listener) {
        listenerList_.add(ChangeListener.class, listener);
    }

    /**
     * Removes specified change listener, so it is no longer notified when the columns of
     * this model are rebuilt.
     * @param theChangeListener change listener to remove
     */
    public void removeUpdateListener(ChangeListener theChangeListener) {
        listenerList_.remove(ChangeListener.class, theChangeListener);
    }

    protected void fireColumnsRebuilt() {
        Object[] listeners = listenerList_.getListenerList();

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                if (changeEvent_ == null) {
                    changeEvent_ = new ChangeEvent(this);
                }

                ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent_);
            }
        }
    }

    private void removeColumnRange(int fromIndex, int toIndex) {
        while (toIndex >= fromIndex) {
            invalidateWidthCache();

            fireColumnRemoved(new TableColumnModelEvent(this, toIndex--, 0));
        }
    }

    protected static class ArrayToEnumeration implements Enumeration<TableColumn> {
        private TableColumn[] elements;
        private int size;
        private int nextIndex = 0;

        public ArrayToEnumeration(TableColumn[] holder, int cnt) {
            elements = holder;
            size = cnt;
        }

        public boolean hasMoreElements() {
            return nextIndex < size;
        }

        public TableColumn nextElement() {
            return elements[nextIndex++];
        }
    }
}
