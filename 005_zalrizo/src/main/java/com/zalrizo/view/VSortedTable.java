/*
 * Shows a table's rows in an order built from one or more column sorting conditions and an
 * optional custom row comparator, while the table model itself stays unsorted. The order lives in
 * modelRowOrder_, where position i holds the model row shown at screen row i. When filtering
 * search is on, filteredRowToModel_ narrows that order to the rows the row sorter's filter
 * accepts, and every screen/model conversion checks it first. Model events arrive in
 * tableChangedImpl, which sends inserts, deletes and cell updates to handlers that move only the
 * touched rows when few changed, or run a full sort otherwise, and then remap selection, lead and
 * anchor. Comparisons may read display values from per-condition caches, and an optional timer can
 * batch cell changes for delayed resorting.
 */
package com.zalrizo.view;

import com.zalrizo.report.filter.BoolExprRowFilter;
import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.DefaultComparator;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.map.IntToIntHashMap;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.editors.VValueCellIntegerEditor;
import com.zalrizo.view.renderer.FieldDescriptionsFormat;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.settings.ISettingsSaver;
import com.zalrizo.view.table.DefaultTableSelectionModel;
import com.zalrizo.view.table.PartialTableModelEvent;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.table.TableStringConverter;

/**
 * This implementation of table adds capability to sort table data.
 */
public class VSortedTable extends VTable {

	private static final long serialVersionUID = 1L;

    /**
     * Data presentation mode used for sorting by presentation values.
     */
    public static final int SORT_MODE = 4;

    /**
     * Defines the minimum number of rows, which are needed to build
     * the row index cache;
     */
    private final static int INDEX_CACHE_THRESHOLD = 100;

	/**
	 * The constant is used for backward compatibility only.
	 */
	@Deprecated
	public static final String COLUMN_NAMES_POSTFIX = "_ColumnNames";
	
	/**
	 * The constant is used for backward compatibility only.
	 */
	@Deprecated
	public static final String SORTING_ORDERS_POSTFIX = "_SortingOrders";

    /**
     * Key under which storeSortCondition writes and restoreSortCondition reads the serialized
     * conditions, for example Price=Asc and Name=Desc joined by two backslash characters.
     */
    public static final String SORTING_ORDER_HISTORY_ATTR = "sortingOrders";

    /**
     * Separates the column name from the direction text in each stored entry; restoring splits at
     * the last occurrence, so a column name may itself contain '='.
     */
    public static final String COLUMN_NAME_TO_ORDER_DELIMITER = "=";

    // For performance improvements (to avoid unnecessary method calls)
    // we will use the separate constant instead of "null" as a marker
    // of uncached value
    private final static Object UNCACHED_VALUE = new Object();

    /**
     * Defines the maximum amount of updated rows, for which rows are not resorted,
     * but are just updated in the current sort order.
     */
    protected static final int MAX_UPDATED_ROWS_COUNT_FOR_FAST_SORT = 20;

    /**
     * Defines the maximum percentage of updated rows (among all rows in current view),
     * for which rows are not resorted, but are just updated in the current sort order.
     */
    protected static final double MAX_UPDATED_ROWS_PERCENTAGE_FOR_FAST_SORT = 0.15;

    /**
     * Delay in milliseconds of the delayed-sorting timer, taken as 1000 divided by the
     * tableSortingFrequency system property, read as resorts per second. With the default of 2 the
     * delay is 500 ms, and with 4 it is 250 ms. A property value of 0 makes this division throw
     * while the class initializes.
     */
    private static final int SORTING_TIMER_DELAY =
        1000 / Integer.getInteger("tableSortingFrequency", 2).intValue();

	/**
	 * Non-greedy pattern that matches one tag from '<' to the nearest '>'. getValuePresentationAt
	 * uses it to strip markup from HTML presentations, so "<html><b>ab</b>" becomes "ab" before it
	 * is compared.
	 */
	private static final Pattern HTML_TAG_PATTERN = Pattern.compile("<.+?>");

	/**
	 * Header icon for ascending conditions, built from a look-and-feel key and a bundled image
	 * path; getIconForColumnHeader returns it.
	 */
	protected static Icon AscendingIcon_ =
		new UIDependentIcon("Table.sortAscIcon",
				"classpath://com/zalrizo/view/images/SortAsc.png");
	
	/**
	 * Header icon for descending conditions, built the same way as the ascending one.
	 */
	protected static Icon DescendingIcon_ =
		new UIDependentIcon("Table.sortDescIcon",
				"classpath://com/zalrizo/view/images/SortDesc.png");

	/**
	 * The only two direction texts that getDirectionByDescription accepts and
	 * getDirectionDescription produces; stored sort settings depend on these exact strings.
	 */
	private static final String ASC_TEXT = "Asc", DESC_TEXT = "Desc";

    /**
     * When true, compareRows tries presentation values for every enabled condition, even when the
     * sort presentation mode is off or the condition does not allow presentations.
     */
    protected boolean alwaysUsePresentations_;

    /**
     * Reusable table model event which is used for performance aims.
     */
    static class ReusableTableModelEvent extends TableModelEvent {

        private static final long serialVersionUID = 1L;

        /**
         * Starts with first and last row -1 and column -1, which is TableModelEvent.ALL_COLUMNS;
         * callers must call setRowRange before each dispatch.
         */
        public ReusableTableModelEvent(TableModel source, int type) {
            super(source, -1, -1, -1, type);
        }

        /**
         * Overwrites the protected row bounds inherited from TableModelEvent, so one instance can
         * be fired again and again for successive ranges, as fireRowRangesChanged and
         * fireExposedRowsUpdated do, without creating an event per range.
         */
        public void setRowRange(int firstRow, int lastRow) {
            this.firstRow = firstRow;
            this.lastRow = lastRow;
        }

    }

    /**
     * Marks the table model events which are generated by the table itself.
     */
    static class InternalTableModelEvent extends TableModelEvent {

        private static final long serialVersionUID = 4852713546962759258L;

        /**
         * tableChangedImpl checks for this type so that full updates made by the table itself,
         * such as those from updateSortingOrder, are never collected into the delayed sorting
         * cache.
         */
        public InternalTableModelEvent(
            TableModel source, int firstRow, int lastRow, int column, int type) {

            super(source, firstRow, lastRow, column, type);
        }

    }

	/**
	 * Extends default header renderer by  icons and indexes
	 * of sorted column.
	 */
	public static class SortedHeaderRenderer extends DefaultHeaderRenderer {

		private static final long serialVersionUID = 1L;

        /**
         * Width of the widest glyph among '1' to '9' in the index label font. It is measured once
         * in the constructor and is not measured again if the label font changes later.
         */
        private int digitWidth = 0;

		/**
		 * Creates new SortedHeaderRenderer.
		 */
		public SortedHeaderRenderer() {
			// Turns on the index text beside the sort icon and a forced width for it;
			// getTableCellRendererComponent sets that width for each column.
			setIconIndexTextEnabled(true);
			setIconTextGap(2);
			setIconIndexTextGap(1);
            setForcedIconIndexTextWidthEnabled(true);
            // Measures with the index label's font, which createIndexLabel derives at 9 points.
            digitWidth = this.measureDigitWidth(this.getIndexLabel().getFont());
		}

		@Override
		protected JLabel createIndexLabel() {
			JLabel label = new JLabel();
			// Derives a 9-point font from the label's default, so the sorting index is drawn
			// smaller than the header text.
			label.setFont(label.getFont().deriveFont(9f));
			label.setForeground(VColorUtilities.createDerivedColor(
	      		"Table.sortingIndexColor", new Color(0x5D5DBC)));
			return label;
		}

        /**
         * Calculates a constant max width of a digit (from 1 to 9)
         * for current font.
         * @param font source font.
         * @return max width of a digit (from 1 to 9) for current font.
         */
        private int measureDigitWidth(Font font) {
            int width = 0;
            int digitWidth = 0;
            FontMetrics fm = this.getFontMetrics(font);
            // Keeps the largest of the nine digit widths. For example, widths of 6, 6 and 7 give
            // 7, so every one-digit index fits in the same space.
            for (char i = '1'; i <= '9'; i++) {
                width = fm.charWidth(i);
                if (width > digitWidth) {
                    digitWidth = width;
                }
            }
            return digitWidth;
        }

        /**
         * Returns suitable value for column index legend
         * according to current row count in a sorting order.
         * @param indexValue row count in sorting order.
         * @return constant width for column index legend in sorting order.
         */
        private int calculateIndexWidth(int indexValue) {
            // Reserves one digit width for indexes up to 9 and two widths above that. With
            // digitWidth 7, index 3 gets 7 pixels and index 12 gets 14; an index of 100 or more
            // still gets only two widths.
            return (indexValue <= 9 ? 1 : 2) * digitWidth;
        }

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// The null check lets the renderer run without a table. Otherwise the table is cast to
			// VSortedTable, and any other JTable makes the cast throw.
			if (table != null) {
                String columnName = table.getColumnModel().getColumn(column)
                    .getIdentifier().toString();
                VSortedTable t = (VSortedTable) table;
				setIcon(t.getIconForColumnHeader(columnName));
				// Adding 1 turns the zero-based condition position into the number shown. A column
				// without a condition gives -1 + 1 = 0, which hides the index.
				int indexValue = t.getIndexForColumnColumnHeader(columnName) + 1;
				// The index appears only when more than one visible condition exists, so a
				// single-column sort shows just the icon.
				boolean showIndex = indexValue > 0 && t
							.getIndexCountForColumnColumnHeader(columnName) > 1;
                setIndexText(showIndex ? String.valueOf(indexValue) : "");
                // The width is set even when the index is hidden; with indexValue 0 it still
                // reserves one digit width.
                setForcedIconIndexTextWidth(this.calculateIndexWidth(indexValue));
			}
			return super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);
		}
	}
	
	/**
	 * Storage for information about column, and direction.
	 */
	protected class SortingCondition {

        /**
         * Model column index resolved from the name at construction. It is -1 when the model has
         * no such column, and then the condition starts disabled.
         */
        private int modelColumnIndex = -1;

        /**
         * Screen column index resolved lazily from the name. The value -1 means not yet resolved;
         * resetColumnIndices sets it back to -1 whenever columns are added, removed or moved.
         */
        private int columnIndex = -1;

        private String columnName;

        private boolean direction;

        /**
         * Cache of sort-mode presentations for this condition's column, indexed by model row and
         * created on first use.
         */
        private PresentationCache presentationCache;

        /**
         * Whether compareRows may compare display values for this condition before it falls back
         * to raw values.
         */
        private boolean presentationsUsageAllowed = false;

        /**
         * Only enabled conditions take part in compareRows and hasSortingCondition. A condition
         * whose column leaves the view is disabled, not removed, so it keeps its direction.
         */
        private boolean enabled;

        /**
         * Resolves the model column from the name, enables the condition only if that column
         * exists, and then decides whether presentations apply. If the sorting modes return true
         * from getSortByValue for the column, presentations are switched off again, so the column
         * compares raw values.
         */
        public SortingCondition(String columnName,
            boolean direction) {

            this.columnName = columnName;
            this.modelColumnIndex = VSortedTable.this
                .getModelIndexOfColumn(columnName);
            this.direction = direction;
            this.enabled = (this.modelColumnIndex >= 0);

            // Runs while columnIndex is still -1, so applicability is judged from the default
            // renderer of the model column class, not from a renderer set on the column.
            this.checkPresentationsApplicability();

			IColumnSortingModes sortingModes = getColumnSortingModes();
			if (sortingModes != null && sortingModes.getSortByValue(columnName)) {
				this.setPresentationsUsageAllowed(false);
			}
        }

        public String getColumnName() {
            return columnName;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            boolean oldValue = this.enabled;
            this.enabled = enabled;
            // Applicability is checked again only when the condition goes from disabled to
            // enabled, so a column that reappears gets its rule recomputed from its current
            // renderer.
            if (!oldValue && this.enabled) {
                this.checkPresentationsApplicability();
            }
        }

        public int getModelColumnIndex() {
            return this.modelColumnIndex;
        }

        public void setModelColumnIndex(int modelColumnIndex) {
            this.modelColumnIndex = modelColumnIndex;
        }

        public int getColumnIndex() {
            // Resolved by name on demand. If the column is not on screen the result stays -1, and
            // the lookup runs again on every call.
            if (this.columnIndex == -1) {
                this.columnIndex =
                    VSortedTable.this.getScreenIndexOfColumn(this.columnName);
            }
            return this.columnIndex;
        }

        public void setColumnIndex(int columnIndex) {
            this.columnIndex = columnIndex;
        }

		public boolean getDirection() {
			return direction;
		}

        public boolean getPresentationsUsageAllowed() {
            return this.presentationsUsageAllowed;
        }

        public void setPresentationsUsageAllowed(
            boolean presentationsUsageAllowed) {

            this.presentationsUsageAllowed = presentationsUsageAllowed;
        }

        public void checkPresentationsApplicability() {
            // Starts from false, so a disabled condition never uses presentations.
            this.presentationsUsageAllowed = false;
            if (this.isEnabled()) {
                String fieldName =
                    VSortedTable.this.getModel().getColumnName(modelColumnIndex);

                // Identify the applicability according to the renderer
                // of this specific column (falling back to the default
                // renderer of the model column class)
                TableColumn column =
                    (this.columnIndex >= 0 ?
                        VSortedTable.this.getColumnModel()
                            .getColumn(this.columnIndex) : null);
                TableCellRenderer columnRenderer =
                    (column != null ? column.getCellRenderer() : null);
                // When the column has no renderer of its own, the table's default renderer for the
                // model column class decides.
                if (columnRenderer == null) {
                    columnRenderer = VSortedTable.this.getDefaultRenderer(
                        VSortedTable.this.getModel()
                            .getColumnClass(this.modelColumnIndex));
                }
                // unwrap base cell renderer from table cell renderer proxy
                while (columnRenderer instanceof TableCellRendererProxy) {
                    columnRenderer = ((TableCellRendererProxy)columnRenderer)
                        .getBaseCellRenderer();
                }

                IColumnSortingModes columnSortingModes =
                    VSortedTable.this.getColumnSortingModes();

                // Allowed when the base renderer is not a ValueRenderer, or is one whose format
                // for this field is a FieldDescriptionsFormat, and in both cases only if no
                // sorting mode asks to sort the field by value. A ValueRenderer with any other
                // format gives false, so the column compares raw values.
                this.presentationsUsageAllowed =
                    (columnRenderer instanceof ValueRenderer ?
                        (((ValueRenderer) columnRenderer)
                            .getValueRendererInfo(fieldName)
                            .getFormat() instanceof FieldDescriptionsFormat)
                        : true) &&
                    (columnSortingModes == null
                            || columnSortingModes.getSortByValue(fieldName)
                            == false);
            }
        }

        public PresentationCache getPresentationCache() {
            // Created with a capacity equal to the current row count; after
            // removePresentationCache, the next call starts a new, empty cache.
            if (this.presentationCache == null) {
                this.presentationCache = this.createPresentationCache();
            }
            return this.presentationCache;
        }

        public void removePresentationCache() {
            this.presentationCache = null;
        }

        protected PresentationCache createPresentationCache() {
            // The row count sets only the capacity: the list starts empty and grows through set
            // and add(int, Object).
            return new PresentationCache(VSortedTable.this.getRowCount());
        }

        protected int compareRows(int row1Index, int row2Index,
            RowCompareParams params) {

            int result = 0;
            // The presentation path reads through the condition's cache using the screen column
            // index, since presentations are looked up by view column. The raw path reads the
            // model column directly. Both apply the condition's direction through compareValues.
            if (params.usePresentationValue) {
                int screenColumnIndex = this.getColumnIndex();
                PresentationCache presentationCache = this.getPresentationCache();
                Object value1 = VSortedTable.this.getCachedPresentationValue(
                    row1Index, screenColumnIndex, presentationCache);
                Object value2 = VSortedTable.this.getCachedPresentationValue(
                    row2Index, screenColumnIndex, presentationCache);

                result = VSortedTable.this.compareValues(value1, value2,
                    this.getDirection());
            } else {
                int modelColumnIndex = this.getModelColumnIndex();
                Object value1 = VSortedTable.this.getRawValueAt(row1Index,
                    modelColumnIndex);
                Object value2 = VSortedTable.this.getRawValueAt(row2Index,
                    modelColumnIndex);
                result = VSortedTable.this.compareValues(value1, value2,
                    this.getDirection());
            }
            return result;
        }

	}

    /**
     * Scratch state passed through compareRows: the order positions of the two rows being
     * compared, set by updateRowInOrder and findAppropriateIndex and -1 otherwise, and the kind of
     * value a condition should compare. The table reuses one instance, compareParams, for every
     * comparison.
     */
    protected static class RowCompareParams {

        public int indexInOrder1 = -1;

        public int indexInOrder2 = -1;

        public boolean usePresentationValue;

        public void initOrderIndices(int index1, int index2) {
            this.indexInOrder1 = index1;
            this.indexInOrder2 = index2;
        }

        public void reset() {
            this.indexInOrder1 = -1;
            this.indexInOrder2 = -1;
        }

    }

    /**
     * Gives the inherited row height model this table's screen/model row conversions, which
     * include the sort order and the filtering search.
     */
    protected class RowHeightModel extends VTable.RowHeightModel {

        protected RowHeightModel(int initialCapacity, int reusableHeight) {
            super(initialCapacity, reusableHeight);
        }

        @Override
        protected int viewToModel(int viewIndex) {
            return VSortedTable.this.screenRowToModel(viewIndex);
        }

        @Override
        protected int modelToView(int modelIndex) {
            return VSortedTable.this.modelRowToScreen(modelIndex);
        }

    }

    /**
     * Optimized list for storing the calculated presentation
     * values within sorting conditions
     */
    protected static class PresentationCache extends ArrayList<Object> {

        private static final long serialVersionUID = 1L;

        public PresentationCache(int iniCapacity) {
            super(iniCapacity);
        }

        /**
         * Disabled method due to internal specifics
         */
        @Override
        public boolean addAll(Collection<?> c) {
            // Bulk and appending adds throw, so entries are placed only at explicit row indices
            // through add(int, Object) or set; this keeps each list index equal to a model row.
            throw new UnsupportedOperationException(
                "\"addAll(Collection)\" is not supported.");
        }

        /**
         * Disabled method due to internal specifics
         */
        @Override
        public boolean addAll(int index, Collection<?> c) {
            throw new UnsupportedOperationException(
                "\"addAll(index, Collection)\" is not supported.");
        }

        /**
         * Disabled method due to internal specifics
         */
        @Override
        public boolean add(Object value) {
            throw new UnsupportedOperationException(
                "\"add(Object)\" is not supported.");
        }

        /**
         * Enhances regular behavior of ArrayList to force
         * it to increase the size.
         */
        @Override
        public void add(int index, Object element) {
            // Pads with UNCACHED_VALUE up to the index before inserting. Inserting at row 5 into a
            // 2-element cache first grows it to 5 entries and then inserts, giving 6; later
            // entries shift up by one, just as the model rows after an insert do.
            while(this.size() < index) {
                super.add(UNCACHED_VALUE);
            }
            super.add(index, element);
        }

        @Override
        public Object remove(int index) {
            // Removing past the end is ignored, because such rows were never cached; the return
            // value is always null, unlike ArrayList.remove.
            if (this.size() > index) {
                super.remove(index);
            }
            return null;
        }

        @Override
        public Object set(int index, Object element) {
            // To support all the capacity of the cache,
            // we have to store all the intermediate presentations
            // even if they are not yet required (are not cached).
            while(this.size() <= index) {
                // For example, set(4, v) on an empty cache first fills indices 0 to 3 with
                // UNCACHED_VALUE.
                super.add(UNCACHED_VALUE);
            }
            return super.set(index, element);
        }

        @Override
        public Object get(int index) {
            // An index past the end reads as UNCACHED_VALUE instead of throwing, so callers treat
            // an unfilled slot and a missing slot the same way.
            Object result = UNCACHED_VALUE;
            if (this.size() > index) {
                result = super.get(index);
            }
            return result;
        }

    }

    /**
     * Row filter entry for a model row, used by the filtering search.
     */
    private class FilteringSearchEntry extends RowFilter.Entry<TableModel, Integer> {

        /**
         * Model row that this entry presents to the row sorter's RowFilter during
         * buildFilteredOrder.
         */
        private final int modelRow;

        private FilteringSearchEntry(int modelRow) {
            this.modelRow = modelRow;
        }

        @Override
        public Integer getIdentifier() {
            // The identifier is the model row index.
            return this.modelRow;
        }

        @Override
        public TableModel getModel() {
            return VSortedTable.this.getModel();
        }

        @Override
        public Object getValue(int index) {
            // Reads the table model directly at the filter's column index, with no view mapping.
            return this.getModel().getValueAt(this.getIdentifier(), index);
        }

        @Override
        public int getValueCount() {
            return VSortedTable.this.getColumnModel().getColumnCount();
        }

        @Override
        public String getStringValue(int index) {
            // Uses the sorter's string converter when it returns a non-null string; otherwise it
            // falls back to RowFilter.Entry's default, which is based on getValue. The row sorter
            // is assumed to be a TableRowSorter.
            TableStringConverter converter =
                ((TableRowSorter) VSortedTable.this.getRowSorter())
                    .getStringConverter();
            if (converter != null) {
                String value = converter.toString(this.getModel(), this.modelRow, index);
                if (value != null) {
                    return value;
                }
            }
            return super.getStringValue(index);
        }

    }

	/** Indicates if sorting is enabled. Default value is true. */
	protected boolean sortingEnabled_ = true; 
	
	/** OrderedMap with columnNames->SortingCondition mappings.*/
	protected OrderedMap<String, SortingCondition> sortingConditions_ = new OrderedMap<String, SortingCondition>(11);
	
	/** Column sorting modes. */
	private IColumnSortingModes columnSortingModes;

    /** List of columns that must be excluded from sorting.*/
	protected ArrayList<String> disabledColumns_ = new ArrayList<String>(11);
	
	/** Array of modelRow indexes in sorting order.*/
	protected IntArrayList modelRowOrder_ = null;

    /**
     * Maps a model row to its position in modelRowOrder_. findOrderIndex uses it only while the
     * order has more than INDEX_CACHE_THRESHOLD entries, so every change to the order must go
     * through clearRowIndexCache.
     */
    private IntToIntHashMap rowIndexCache;

    /**
     * Maps each screen row to a model row for the rows the filtering search accepts.
     * buildFilteredOrder builds it from the sort order, or from model order when unsorted; it is
     * null when filtering search is off and takes precedence over modelRowOrder_ in all
     * conversions.
     */
    protected IntArrayList filteredRowToModel_ = null;

    /**
     * Selection in model rows that sorterChanged saves while the view is not narrowed by the
     * filtering search. It is reapplied when a later sort finds the table unfiltered and nothing
     * selected.
     */
    private int[] savedSelectedModelRows = null;
	
	/** 
	 * Comparator used for values comparison while sorting. Can be set externally 
	 * usign <code>setValueComparator</code> method. Default valueComparator is the instance
	 * of <code>DefaultComparator</code>.
	 */
    private Comparator<Object> valueComparator;

    /** Implicit comparator which is used in sort algorithm.*/
	private IntArrayList.IIntComparator rowComparator;

	/**
	 * Custom rows comparator. If not equal to <code>null</code>, is applied first 
	 * during rows comparison.
	 */
    private ICustomRowsComparator customRowsComparator = null;

    /**
     * Indicate if automating resorting is allowed within the table. <br>
     * If it is, any change within the table (like updating cell values,
     * adding or deleting rows) causes table resorting.
     */
    private boolean autoResorting = true;

    /**
     * Indicate the state of autoresorting mode before any table multi-edition
     * has started. Useful to provide the correct recover after the table editing
     * has stopped.
     */
    private boolean resortingAllowedBeforeMultiEdit = false;

    /**
     * Cached model row indices of the current selection.
     * Reset on selection changes and on structural table model changes.
     */
	private int[] selectedModelRowsCache;

	/**
     * Cached screen row indices of the current selection.
     * Reset on selection changes and on structural table model changes.
	 */
	private int[] selectedScreenRowsCache;

    /**
     * The supporter instance for listeners management of
     * event occurrences
     */
    private EventListenerList listenerList = new EventListenerList();

    /**
     * Created when the first listener registers. fireSortingOrderChanged notifies these listeners
     * after every change to the row order, passing one shared ChangeEvent.
     */
    private ArrayList<ChangeListener> sortingChangeListeners;

    /** Event used for notification about the changing the sort order.*/
    private ChangeEvent sortingChangeEvent;

    /**
     * Helper object to avoid the excessive object creation
     * during sorting tasks
     */
    private RowCompareParams compareParams = new RowCompareParams();

    /**
     * Shared scratch array of the model rows still waiting to be placed during fast incremental
     * sorting. Its 19 slots, MAX_UPDATED_ROWS_COUNT_FOR_FAST_SORT - 1, hold all but the first of
     * at most 20 rows. Each used slot is reset to -1, which indexInArray treats as the end of the
     * live entries. Because the array is static, every table instance uses the same one.
     */
    private static int[] tempRowBuffer = new int[MAX_UPDATED_ROWS_COUNT_FOR_FAST_SORT - 1];

    static {
        // Starts with every slot at -1, so indexInArray sees an empty list.
        Arrays.fill(tempRowBuffer, -1);
    }

    /**
     * Timer which periodically resorts the rows collected in the sorting cache.
     * Created when delayed sorting is enabled.
     */
    protected Timer sortingTimer_;

    /**
     * Collects the changed rows which are resorted later, when the sorting
     * timer fires. Created when delayed sorting is enabled.
     */
    protected SortingCache sortingCache_;

	public Comparator<Object> getValueComparator() {
		return valueComparator;
	}

	/**
	 * Replaces the comparator that prepare set up. The change takes effect on the next sort; no
	 * resort is triggered here.
	 */
	public void setValueComparator(Comparator<Object> valueComparator) {
		this.valueComparator = valueComparator;
	}

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {

        boolean result = false;

        // The screen row is converted through the sort and filter order and checked against the
        // model size, so a stale or out-of-range row gives false instead of an exception from the
        // model.
        if (rowIndex >= 0 && columnIndex >= 0) {
            int modelRow = this.convertScreenRowToModel(rowIndex);
            if (modelRow >= 0 && this.getModel().getRowCount() > modelRow) {
                result = this.getModel().isCellEditable(modelRow,
                    this.convertColumnIndexToModel(columnIndex));
            }
        }

        return result;
    }

    public boolean isAutoResortingAllowed() {
        return this.autoResorting;
    }

    public void setAutoResortingAllowed(boolean allowed) {
        if (this.autoResorting != allowed) {
            this.autoResorting = allowed;
            // Turning auto resorting back on calls updateSortingOrder to catch up with changes
            // made while it was off; turning it off changes nothing else.
            if (this.autoResorting) {
                this.updateSortingOrder();
            }
        }
    }

	public final boolean hasSortingCondition() {
        boolean result = false;

        // True if any condition is enabled or a custom comparator is set; conditions that are all
        // disabled count as no sorting. The null check matters while the object is still being
        // constructed.
        if (this.sortingConditions_ != null) {
            for (int i = 0; i < this.sortingConditions_.size(); i++) {
                if (this.sortingConditions_.getByIndex(i).isEnabled()) {
                    result = true;
                    break;
                }
            }
        }

		return result ||
	    		customRowsComparator != null;
	}
	
	public final boolean hasRowOrder() {
		// A non-null order, even an empty one, means screen rows are mapped through
		// modelRowOrder_.
		return modelRowOrder_ != null;
	}

	protected IColumnSortingModes getColumnSortingModes() {
		return columnSortingModes;
	}

	public void setColumnSortingModes(IColumnSortingModes columnSortingModes) {
		this.columnSortingModes = columnSortingModes;
		// Only switches presentations off for existing conditions whose column the modes mark as
		// sort-by-value. Clearing the modes or returning false does not switch them back on, and
		// no resort happens here.
		if (this.getColumnSortingModes() != null) {
			for (int i = 0; i < this.sortingConditions_.size(); i++) {
				SortingCondition sc = this.sortingConditions_.getByIndex(i);
                String fieldName = this.getColumnName(sc.getModelColumnIndex());
                if (fieldName != null &&
					this.getColumnSortingModes().getSortByValue(fieldName)) {

					sc.setPresentationsUsageAllowed(false);
	    		}
	    	}
    	}
    }

	/**
	 * Sets the single column sorting condition.
     * 
	 * @param columnName Column name.
     * 
    * @param direction Direction.
    */
   public final void setSortingCondition(String columnName, boolean direction) {
		// Wraps the single column into arrays and replaces every existing condition.
		setSortingCondition(new String[] {columnName}, new boolean[] {direction});
    }
    
	/**
	 * Sets the sorting condition for the array of columns.
     * 
	 * @param columnNames Array of the sorted column names.
     * 
    * @param directions Array of directions (ascending/descending).
    */
   public final void setSortingCondition(String[] columnNames, boolean[] directions) {
		// Clearing first means the add below never skips a column as a duplicate; the resort
		// happens once, inside addSortingCondition.
		this.sortingConditions_.clear();
		addSortingCondition(columnNames, directions);
    }

	/**
	 * Adds the default sorting condition for the specified 
	 * column(or the array of columns).
	 * @param columnName Column name.
	 * @param direction Determines asc (true)/dsc (false) direction..
	 */
	public final void addSortingCondition(String columnName, boolean direction) {
		this.addSortingCondition(new String[] {columnName}, new boolean[] {direction});
	}

	/**
	 * Sets the custom rows comparator, which is applied before
	 * the sorting conditions, and updates the sorting order.
	 *
	 * @param customRowsComparator custom rows comparator
	 */
	public final void setCustomRowsComparator(ICustomRowsComparator customRowsComparator) {
		// Stored before the resort, so the new comparator takes part at once; null removes it and
		// leaves only the conditions.
		this
			.customRowsComparator = customRowsComparator;

		this
			.updateSortingOrder();
	}
	
	public final ICustomRowsComparator getCustomRowsComparator(){
		return customRowsComparator;
	}

	/**
	 * Adds the default sorting condition for the specified
	 * columns.
	 *
	 * @param columnNames Columns that should be sorted.
	 * @param directions Determines asc (true)/dsc (false) direction..
	 */
	public final void addSortingCondition(String[] columnNames, boolean[] directions) {
        // Extra entries in the longer array are ignored; three names with two directions add at
        // most two conditions.
        int length = Math.min(columnNames.length, directions.length);

        for (int i = 0; i < length; i++) {
            String columnName = columnNames[i];
            // Skips null names, columns whose sorting is disabled and columns that already have a
            // condition, so an existing condition keeps its direction and position.
            if (columnName != null &&
                    this.isSortingByColumnEnabled(columnName) &&
                    !this.sortingConditions_.containsKey(columnName)) {

                SortingCondition condition =
                    this.createSortingCondition(columnName, directions[i], null);
                this.sortingConditions_.add(columnName, condition);
            }
        }

        // Resorts once, even when nothing was added.
        this.updateSortingOrder();
    }

	/**
	 * Removes the sort order condition for column names. 
	 * @param columnName Column name.
	 */
	public final void removeSortingCondition(String columnName) {
		if (this.sortingConditions_.remove(columnName) != null) {
			// Update the rows only if the sorting condition was removed.
			this.updateSortingOrder();
		}
    }

	public final void removeAllSortingConditions() {
		// No resort happens when there was nothing to clear.
		if (!this.sortingConditions_.isEmpty()) {
			this.sortingConditions_.clear();
			this.updateSortingOrder();
		}
	}

	/**
	 * Creates the new sorting condition.
     * 
	 * @param columnName The name of the column for which the new sorting condition will be created.
     * 
    * @param direction Direction.
     * 
    * @return Sorting condition.
    */
   protected SortingCondition createSortingCondition(
    		String columnName, 
    		boolean direction,
    		MouseEvent mouseEvent) {
    	// The mouse event is unused here; checkSortingMouseEvent passes the click, and every other
    	// caller passes null.
    	return new SortingCondition(columnName, direction);
    }

	/**
	 * Checks if sorting by column is enabled or disabled.
	 * @param columnName Column name.
	 * @return Whether sorting by column is enabled or disabled.
	 */
	public boolean isSortingByColumnEnabled(String columnName) {
		// Consulted when conditions are added and when a header is clicked.
		return !disabledColumns_.contains(columnName);
    }
    
	/**
	 * Sets the sorting-by-column state.
	 * @param columnName Column name.
	 * @param enabled If true the sorting for this column will be enabled, false -- disabled.
	 */
	public void setSortingByColumnEnabled(String columnName, boolean enabled) {
		// Affects only future additions and header clicks; a condition that already exists for the
		// column stays in place and keeps sorting.
		if (enabled)
			disabledColumns_.remove(columnName);
		else if (!disabledColumns_.contains(columnName))
			disabledColumns_.add(columnName);
	}

	/**
	 * Enables or disables the sorting. 
	 * @param enabled Specifies if to enable sorting.
	 */
	public void setSortingEnabled(boolean enabled) {
		// Gates only header clicks, through headerClicked; conditions set from code still sort.
		sortingEnabled_ = enabled;
    }
    
	/**
	 * Checks if the sorting is enabled for this table.
	 * @return Whether sorting is enabled.
	 */
	public boolean isSortingEnabled() {
		return sortingEnabled_;
	}

	/**
	 * The instance of  Boolean(true) if the direction for certain column in sorting condition is ascendent, 
	 * the Boolean(false) is returned if the direction for certain column in sorting condition is descendent
     * and null is returned if the certain column is not sorted. 
     * 
	 * @param columnName The name of the column in sorting condition for which the sortDirection is requested. 
     * 
    * @return The direction of the column, or null if the column is not sorted.
    */
   public Boolean getDirectionForColumnInSortingCondition(String columnName) {
    	SortingCondition cond = sortingConditions_.get(columnName);
    	// A disabled condition, for example one whose column was removed, still reports its
    	// direction; null means the column has no condition at all.
    	return cond != null ? new Boolean(cond.getDirection()) : null;
    }

    /**
     * @return The array of the names of columns that participate in sorting condition.
     */
    public String[] getSortingConditionColumnNames() {
        // Names in condition priority order, including disabled conditions.
        return this.sortingConditions_.keyArray(
			new String[this.sortingConditions_.size()]);
    }

	public boolean[] getSortingConditionDirections() {
		// Directions in the same order as getSortingConditionColumnNames, so the two arrays pair
		// up by index.
		Object[] conditions = this.sortingConditions_.valueArray();
        boolean[] result = new boolean[conditions.length];
		for (int i = 0; i < conditions.length; i++) {
            result[i] = ((SortingCondition)conditions[i]).getDirection();
        }
		return result;
    }

    public void setAlwaysUsePresentations(boolean usePresentations) {
        this.alwaysUsePresentations_ = usePresentations;
    }

    public boolean getAlwaysUsePresentations() {
        return this.alwaysUsePresentations_;
    }

	/**
	 * Converts the row index in view to the row index in model.
	 * @param rowIndex Index in view.
	 * @return Index in model.
	 */
	@Override
	public int convertScreenRowToModel(int rowIndex) {
		// Overrides the base conversion, so every caller goes through filteredRowToModel_ and
		// modelRowOrder_.
		return this.screenRowToModel(rowIndex);
	}

    public final int[] convertScreenRowsToModel(int[] rowIndexes) {
        // Passing true sends each row through the overridable convertScreenRowToModel.
        return this.mapScreenRowsToModel(rowIndexes, true);

    }

    protected final int screenRowToModel(int rowIndex) {
        // The filtered order wins when filtering search is on. A row past its end falls through to
        // the sort order, and a row past that is returned unchanged. With order [3,0,2,1], screen
        // 1 gives model 0 and screen 7 gives 7.
        if (this.isFilteringSearchEnabled() && this.filteredRowToModel_ != null) {
            if (rowIndex < filteredRowToModel_.size()) {
                return filteredRowToModel_.get(rowIndex);
            }
        }

        return this.hasRowOrder() && rowIndex < modelRowOrder_.size() ?
            modelRowOrder_.get(rowIndex) : rowIndex;
	}

    protected final int[] screenRowsToModel(int[] rowIndexes) {
        // Inlined conversion for internal use, which bypasses overrides of
        // convertScreenRowToModel.
        return this.mapScreenRowsToModel(rowIndexes, false);
    }

    private int[] mapScreenRowsToModel(int[] rowIndexes, boolean useConvertMethod) {

        int[] result = null;

        // Without an order and without a narrowing filter the indices are identical and only a
        // copy is returned, so callers may modify the result either way.
        if (this.needRowBunchConversion(useConvertMethod)) {

            result = new int[rowIndexes.length];
            int screenRow;

            for (int i = 0; i < result.length; i++) {
                screenRow = rowIndexes[i];

                if (useConvertMethod) {
                    result[i] = this.convertScreenRowToModel(screenRow);
                } else {
                    // inline "screenRowToModel" logic for the bunch conversion
                    if (this.isFilteringSearchEnabled() && this.filteredRowToModel_ != null
                            && screenRow < filteredRowToModel_.size()) {
                        screenRow = filteredRowToModel_.get(screenRow);
                    } else if (this.modelRowOrder_ != null
                            && screenRow < modelRowOrder_.size()) {
                        screenRow = modelRowOrder_.get(screenRow);
                    }

                    result[i] = screenRow;
                }

            }
        } else {
            // no row order is set, so the indices are the same;
            // just clone "rowIndexes"
            result = rowIndexes.clone();
        }

        return result;
    }

    /**
     * Converts the row index in model to the index in view.
     * @param modelRow Row index in model.
     * @return Row index in view.
     */
    public int convertModelRowToScreen(int modelRow) {
        return this.modelRowToScreen(modelRow);
    }

    public final int[] convertModelRowsToScreen(int[] modelRows) {
        return this.mapModelRowsToScreen(modelRows, true);
    }

    protected final int modelRowToScreen(int modelRow) {
    	
        if(isFilteringSearchEnabled() && filteredRowToModel_ != null){
        	
        	// A linear search of the filtered list. A model row that is not in it falls through to
        	// its position in the full sort order, or to itself when the table is unsorted.
        	int index = filteredRowToModel_.indexOf(modelRow);
        	if( index > -1){
        		return index;
        	}

        }
                
        // findOrderIndex gives -1 for a model row that is not in the order.
        return hasRowOrder() ? findOrderIndex(modelRow) : modelRow;

    }

    protected final int[] modelRowsToScreen(int[] modelRows) {
        return this.mapModelRowsToScreen(modelRows, false);
    }

    private int[] mapModelRowsToScreen(int[] modelRows,
        boolean useConvertMethod) {

        int[] result;
        if (this.needRowBunchConversion(useConvertMethod)) {

            result = new int[modelRows.length];
            int index;
            int modelRow;

            for (int i = 0; i < result.length; i++) {
                modelRow = modelRows[i];

                if (useConvertMethod) {
                    result[i] = this.convertModelRowToScreen(modelRows[i]);
                } else {
                    // inline behavior of "modelRowToScreen"
                    // for performance aims

                    index = -1;
                    if (this.isFilteringSearchEnabled() && this.filteredRowToModel_ != null) {
                        index = this.filteredRowToModel_.indexOf(modelRow);
                    }
                    // Same precedence as modelRowToScreen: filtered position first, then sort
                    // order position, then the row itself.
                    index = index > -1 ? index :
                        (this.modelRowOrder_ != null ?
                            this.findOrderIndex(modelRows[i]) : modelRows[i]);

                    result[i] = index;
                }
            }

        } else {
            // no row order is set, so the indices are the same;
            // just clone "modelRows"
            result = modelRows.clone();
        }
        return result;
    }

    public final boolean hasChangedRowOrder() {
    	// True only if some screen row maps to a different model row; an order equal to the
    	// identity, such as [0,1,2], counts as unchanged.
    	if (hasRowOrder()) {
        int rowCount = getRowCount();
        for (int i = 0; i < rowCount; i++) {
        	if (screenRowToModel(i) != i) {
        		return true;
            }
        }
    }
    return false;
    }

	/**
     * @return the index of the selected row in the model, or -1 if no row is
     *         selected.
     */
	public int getSelectedModelRow() {
		int screenRow = this.getSelectedRow();
		// getSelectedRow is the lowest selected screen row; -1 is returned unchanged when nothing
		// is selected.
		return screenRow >= 0 ? this.convertScreenRowToModel(screenRow) : -1;
    }

    public int[] getSelectedModelRows() {
        // Screen rows come back in ascending order, but the resulting model rows keep that screen
        // order, not model order.
        return this.convertScreenRowsToModel(this.getSelectedRows());
    }

	public void setSelectedModelRows(int[] modelRows) {
		int[] screenRows = this.getSelectedRows();
		// A null or empty array clears the selection, and clearSelection is called only when rows
		// were selected.
		if (modelRows == null || modelRows.length == 0) {
			if (screenRows.length > 0) {
				ListSelectionModel selModel = this.getSelectionModel();
				selModel.clearSelection();
			}
		} else {
			ListSelectionModel selModel = this.getSelectionModel();
			// Setting adjusting around the incremental changes lets listeners see a single final
			// event when it is reset to false.
			selModel.setValueIsAdjusting(true);
			// Passing true uses convertModelRowToScreen; the result is sorted and compared with
			// the current selection in updateSelection.
			this.setSelectedModelRows(screenRows, modelRows, true);
			selModel.setValueIsAdjusting(false);
		}
	}

	public void addSelectedModelRows(int[] modelRows) {
		if (modelRows == null)
			return;

		ListSelectionModel selModel = this.getSelectionModel();
		// Restores the caller's adjusting state instead of forcing false, so this call can sit
		// inside a larger adjusting block.
		boolean adjusting = selModel.getValueIsAdjusting();

		selModel.setValueIsAdjusting(true);
		int[] screenRows = this.convertModelRowsToScreen(modelRows);

		int screenRow;
		for (int i = 0; i < screenRows.length; i++) {
			screenRow = screenRows[i];
			// Rows not on screen, at -1 or beyond the current row count, are skipped.
			if (screenRow >= 0 && screenRow < this.getRowCount()) {
				selModel.addSelectionInterval(screenRow, screenRow);
			}
		}

		selModel.setValueIsAdjusting(adjusting);
	}

	/**
	 * Adds the ColumnSortingChangeListener to this table.
     * 
	 * @param listener The listener to add.
     */
    public void addColumnSortingChangeListener(IColumnSortingChangeListener listener) {
        this.listenerList.add(IColumnSortingChangeListener.class, listener);
    }

	/**
	 * Removes the ColumnSortingChangeListener from this table.
     * 
	 * @param listener The listener to be removed.
     */
    public void removeColumnSortingChangeListener(IColumnSortingChangeListener listener) {
        this.listenerList.remove(IColumnSortingChangeListener.class, listener);
    }

    /**
     * These listeners hear every change to the row order through fireSortingOrderChanged; the
     * column-sorting listeners hear only header clicks.
     */
    public void addSortingChangeListener(ChangeListener listener) {
        if (this.sortingChangeListeners == null) {
            this.sortingChangeListeners = new ArrayList<ChangeListener>();
        }
        this.sortingChangeListeners.add(listener);
    }

    public void removeSortingChangeListener(ChangeListener listener) {
        if (this.sortingChangeListeners != null) {
            this.sortingChangeListeners.remove(listener);
        }
    }

    /**
     * Best practise: use #storeSortCondition(ISettingsSaver)
     * 
     * @param columnName
     */
    @Deprecated
	public void storeSortCondition(String columnName) {
		// Uses the saver that the inherited getSettingsSaver returns for the given name.
		this.storeSortCondition(getSettingsSaver(columnName));
	}

    public void storeSortCondition(ISettingsSaver settingsSaver) {
    	String[] columnNames = getSortingConditionColumnNames();
    	boolean[] directions = getSortingConditionDirections();
    	
    	StringBuilder value = new StringBuilder();
    	
    	for (int i = 0; i < columnNames.length; i++) {
    		String columnName = columnNames[i];
    		boolean direction = directions[i];
    		// Each entry is the name, '=', then Asc or Desc. Price ascending then Name descending
    		// store as Price=Asc and Name=Desc with two backslashes between them. Disabled
    		// conditions are stored too.
    		value.append(columnName).append(COLUMN_NAME_TO_ORDER_DELIMITER)
    			.append(getDirectionDescription(direction));
    		if (i < columnNames.length - 1) {
    			value.append("\\\\");
    		}
    	}
    	// An empty condition list stores an empty string.
    	settingsSaver.put(SORTING_ORDER_HISTORY_ATTR, value.toString());
    }

    /**
     * Best practise: use #restoreSortCondition(ISettingsSaver)
     * 
     * @param columnName
	 */
    @Deprecated
	public void restoreSortCondition(String columnName) {
		this.restoreSortCondition(getSettingsSaver(columnName));
    }

    public void restoreSortCondition(ISettingsSaver settingsSaver) {
    	String value = (String) settingsSaver
				.get(SORTING_ORDER_HISTORY_ATTR);
		// A missing attribute leaves the current conditions untouched.
		if (value != null) {
			// Tokenized on the same separator string that storeSortCondition writes.
			String[] tokens = UtilityFunctions.getTokens(value, "\\\\");
			String[] columnNames = new String[tokens.length];
			boolean[] directions = new boolean[tokens.length];
			
			for (int i = 0; i < tokens.length; i++) {
				// Splitting at the last '=' keeps names that contain '=' intact. A token without
				// '=' makes substring throw, and an unknown direction text makes
				// getDirectionByDescription throw.
				int delimiterIndex = tokens[i].lastIndexOf(COLUMN_NAME_TO_ORDER_DELIMITER);
				columnNames[i] = tokens[i].substring(0, delimiterIndex);
				directions[i] = getDirectionByDescription(tokens[i]
				    .substring(delimiterIndex
                                + COLUMN_NAME_TO_ORDER_DELIMITER.length()));
			}
			// Adds rather than replaces: restored conditions go after existing ones, and columns
			// that already have a condition keep theirs.
			addSortingCondition(columnNames, directions);
		}
    }

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
        // Convert the row only if the sorting order matches
        // the current model row count
        if (!this.hasRowOrder() ||
            this.getModelRowCount() == this.modelRowOrder_.size()) {

            // When the order is out of step with the model, for example an 11-row model while the
            // order still lists 10 rows, the screen row is passed to the model unconverted.
            rowIndex = this.convertScreenRowToModel(rowIndex);
        }
		return getModel()
				.getValueAt(rowIndex, convertColumnIndexToModel(columnIndex));
    }

    /**
     * Backup the selection before sorting the rows,
     * so the selection will not be lost due to auto translation
     * to the model rows.
     */
    @Override
    public void sorterChanged(RowSorterEvent e) {

        // Without filtering search, the base handling applies unchanged.
        if (!this.isFilteringSearchEnabled()) {
            super.sorterChanged(e);
            return;
        }

        boolean wasSorted = (e.getType() == RowSorterEvent.Type.SORTED);
        int[] savedSelection = null;
        // The selection is captured in model rows before the base class reacts to the sort,
        // because afterwards screen indices refer to the new order.
        if (wasSorted) {
            int rowCount = this.getRowCount();
            if (rowCount > 0) {
                savedSelection = this.getSelectedModelRowsCached();
            }
        }
        // Only a selection taken while the view is not narrowed is kept as the fallback.
        if (wasSorted && !this.isFilteredByFilteredSearch()) {
            this.savedSelectedModelRows = savedSelection;
        }

        // Rebuilds filteredRowToModel_ before the base handling, so getRowCount already reflects
        // the sorter's new filter.
        this.buildFilteredOrder();
        super.sorterChanged(e);
        
        if (wasSorted) {
            // If nothing was selected at sort time and the filter is now lifted, the saved
            // fallback is restored once and then discarded.
            if (savedSelection == null || savedSelection.length == 0) {
                if (this.savedSelectedModelRows != null &&
                    this.isFilteredByFilteredSearch() == false) {

                    savedSelection = this.savedSelectedModelRows;
                    this.savedSelectedModelRows = null;
                }
            }

            if (savedSelection != null) {
                this.setSelectedModelRows(savedSelection);
            }
        }

    }

	@Override
	public void setValueAt(Object arg0, int rowIndex, int columnIndex) {
        // Convert the row only if the sorting order matches
        // the current model row count
        if (!this.hasRowOrder() ||
            this.getModelRowCount() == this.modelRowOrder_.size()) {

            // Same out-of-step rule as getValueAt: the row is converted only when the order
            // matches the model row count.
            rowIndex = this.convertScreenRowToModel(rowIndex);
        }
		getModel().setValueAt(arg0, rowIndex, convertColumnIndexToModel(columnIndex));
    }

    @Override
    public void columnAdded(TableColumnModelEvent event) {
        super.columnAdded(event);

        // Cached screen column indices are invalidated first, because the insertion shifts them.
        this.resetColumnIndices();

        // Re-enable the sorting condition (keeping its direction)
        // if the column requested by the condition has appeared

        int toIndex = event.getToIndex();
        if (toIndex >= 0) {
            TableColumn column = this.getColumnModel().getColumn(toIndex);
            SortingCondition sortingCondition = null;
            if (column != null) {
                sortingCondition = (SortingCondition) ((OrderedMap) this.sortingConditions_).get(
                    column.getIdentifier());
            }
            // A condition keyed by the new column's identifier gets its model index resolved again
            // and is re-enabled with its old direction, and then all rows are sorted again.
            if (sortingCondition != null) {
                sortingCondition.setModelColumnIndex(
                    this.getModelIndexOfColumn(column.getIdentifier()));
                sortingCondition.setEnabled(true);
                this.sort();
            }
        }
    }

    @Override
    public void columnRemoved(TableColumnModelEvent event) {
        super.columnRemoved(event);

        this.resetColumnIndices();

        // Keep sorting direction for the sorting condition
        // of the removed columns, so when the column appears within the table,
        // it will keep the appropriate sort direction.
        // This is achieved by only disabling the sorting condition;
        // i.e. it is not removed from the list of sorting conditions

        boolean disabledSortingCondition = false;
        String columnName;
        int columnIndex;
        // Each condition whose column is no longer in the view is disabled rather than removed,
        // and a full sort runs only if at least one condition was disabled.
        Object[] columnNames = sortingConditions_.keyArray();
        for (int i = 0; i < columnNames.length; i++) {
            columnName = columnNames[i].toString();
            columnIndex = this.getColumnIndex(columnName);
            if (columnIndex < 0) {
                SortingCondition condition =
                    this.sortingConditions_.getByIndex(i);
                condition.setEnabled(false);

                disabledSortingCondition = true;
            }
        }

        if (disabledSortingCondition) {
            this.sort();
        }
    }

    @Override
    public void columnMoved(TableColumnModelEvent event) {
        super.columnMoved(event);
        // A move changes only screen column indices; the row order is not affected, so no resort
        // happens.
        this.resetColumnIndices();
    }

    @Override
    public void storeSettings(ISettingsSaver settingsSaver) {
        super.storeSettings(settingsSaver);
        // The sort conditions go into the same saver as the base settings, under
        // SORTING_ORDER_HISTORY_ATTR.
        this.storeSortCondition(settingsSaver);
    }

    @Override
    public void restoreSettings(ISettingsSaver settingsSaver) {
        super.restoreSettings(settingsSaver);
        this.restoreSortCondition(settingsSaver);
    }

    @Override
    protected void tableChangedImpl(TableModelEvent e) {
        // Model row of the edited cell after this change, or -1 when there is none.
        int newEditingModelRow = -1;

        if (this.isEditing()) {
			// Converts the editing screen row to a model row before the order changes; a negative
			// result means the change removes the edited row, so editing is cancelled.
			newEditingModelRow = calculateNewCellEditorRow(e, screenRowToModel(getEditingRow()));
            if (newEditingModelRow < 0) {
                this.editingCanceled(null);
            }
        }

        if (e == null || e.getFirstRow() == -1
                || e.getLastRow() == Integer.MAX_VALUE
                || e.getType() == TableModelEvent.INSERT
                || e.getType() == TableModelEvent.DELETE) {
            // When table got cellUpdate events it is ok for us to keep both screen and model
            // selection caches. But other types of events may affect screen or model
            // row indeces so we have to reset the caches here.
            this.selectedScreenRowsCache = null;
            this.selectedModelRowsCache = null;
        }

        // Lead and anchor notifications from the custom selection model are paused while rows are
        // remapped and turned back on at the end of this method.
        if (selectionModel instanceof DefaultTableSelectionModel) {
            ((DefaultTableSelectionModel)selectionModel)
                .setLeadAnchorNotificationEnabled(false);
        }

        // Incremental handling applies only when auto resorting is on and there is a condition, a
        // custom comparator or an existing order to keep; otherwise the base class handles the
        // event alone.
        if (this.isAutoResortingAllowed() && (this.hasSortingCondition() || this.hasRowOrder())) {

            // An event with first row -1, such as a data-changed or structure event, takes the
            // else branch: base handling, then updateSortingCondition rebuilds the conditions and
            // resorts.
            if (e != null && e.getFirstRow() != -1) {
                if (e.getType() == TableModelEvent.INSERT) {
                    // With delayed sorting, pending changes are first flushed by a full resort
                    // that also places the inserted rows; otherwise the insert is processed
                    // incrementally.
                    if (this.sortingCache_ != null &&
                        this.sortingCache_.flushAndResort(this)) {

                        // rows order already has been resorted
                    } else {
                        this.rowsInsertedEventProcessing(
                            e.getFirstRow(), e.getLastRow());
                    }
                } else if (e.getType() == TableModelEvent.DELETE) {
                    // Pending delayed changes are discarded before the deletion shifts the model
                    // rows they refer to.
                    if (this.sortingCache_ != null) {
                        this.sortingCache_.clear();
                    }
                    Boolean lastChunk = null;
                    // A PartialTableModelEvent passes whether it is the last chunk; plain events
                    // pass null.
                    if (e instanceof PartialTableModelEvent) {
                        lastChunk = Boolean.valueOf(((PartialTableModelEvent)e).isLast());
                    }
                    this.rowsDeletedEventProcessing(
                        e.getFirstRow(), e.getLastRow(), lastChunk);

                } else {

                    AdvancedTableModelEvent.IColumnChangeProvider columnChangeProvider = null;
                    if (e instanceof AdvancedTableModelEvent) {
                        columnChangeProvider =
                            ((AdvancedTableModelEvent)e)
                                .getColumnChangeProvider();
                    }
                    // An AdvancedTableModelEvent can name the exact changed rows, which need not
                    // be contiguous within the first-to-last range.
                    int[] rowBunchHint =
                        (e instanceof AdvancedTableModelEvent ?
                            ((AdvancedTableModelEvent)e).getRows() : null);

                    // Delayed path, for external advanced events with a bounded range only. If a
                    // sorted column changed, the range and rows are added to the cache, and for
                    // now only the rows exposed on screen are repainted; the timer resorts them
                    // later.
                    if (this.sortingCache_ != null &&
                        !(e instanceof InternalTableModelEvent) &&
                        e.getLastRow() != Integer.MAX_VALUE &&
                        e instanceof AdvancedTableModelEvent) {
                        // Cache the changed rows for the delayed sorting
                        // and only repaint the exposed rows now

                        boolean hasSortedColumnChanged =
                            (columnChangeProvider != null ?
                                this.hasSortedColumnChanged(
                                    columnChangeProvider) :
                                this.hasSortedColumnChanged(e.getColumn()));

                        if (hasSortedColumnChanged) {
                            // Widens the cached range to cover this event; a cached range of 10 to
                            // 20 plus an event for 5 to 12 gives 5 to 20.
                            if (e.getFirstRow() < this.sortingCache_.getFirstRow())
                                this.sortingCache_.setFirstRow(e.getFirstRow());
                            if (e.getLastRow() > this.sortingCache_.getLastRow())
                                this.sortingCache_.setLastRow(e.getLastRow());
                            this.sortingCache_.addChangedRows(rowBunchHint);
                        }

                        this.fireExposedRowsUpdated(e.getFirstRow(),
                            e.getLastRow(), rowBunchHint, e.getColumn());

                    } else {
                        // Immediate path: the affected rows are placed now, and the delayed cache
                        // is cleared afterwards.
                        this.cellsUpdatedEventProcessing(e.getFirstRow(),
                            e.getLastRow(), rowBunchHint, e.getColumn(),
                            columnChangeProvider);

                        if (this.sortingCache_ != null) {
                            this.sortingCache_.clear();
                        }
                    }

                }
            } else {
                super.tableChangedImpl(e);
                // After a structural change the conditions are re-created from their names and
                // directions, which resolves model columns again and resorts.
                this.updateSortingCondition();
            }

        } else {
            super.tableChangedImpl(e);
        }

		// Editing follows its model row to that row's new screen position, which is then scrolled
		// into view.
		if (newEditingModelRow >= 0) {
			int newEditingRow = this.modelRowToScreen(newEditingModelRow);
			this.setEditingRow(newEditingRow);
			this.scrollCellToVisible(getEditingRow(), getEditingColumn());
        }

        if (selectionModel instanceof DefaultTableSelectionModel) {
            ((DefaultTableSelectionModel)selectionModel)
                .setLeadAnchorNotificationEnabled(true);
        }

	}

	@Override
    public void valueChanged(ListSelectionEvent e) {
        super.valueChanged(e);
        // Both selection caches are invalidated on every selection change.
        this.selectedScreenRowsCache = null;
        this.selectedModelRowsCache = null;
    }

	@Override
	public void setDataPresentationModes(int mode) {
		// Resorts only when the SORT_MODE flag actually flips. Switching it off drops the
		// presentation caches; switching it on lets the sort rebuild them lazily.
		boolean wasSortModeOn =
			getDataPresentationModeState(SORT_MODE);
		super.setDataPresentationModes(mode);
		boolean nowSortModeOn =
			getDataPresentationModeState(SORT_MODE);
		if (wasSortModeOn != nowSortModeOn) {
			if (!nowSortModeOn) {
				this.removePresentationCache();
			}
			sort();
		}
	}

	@Override
    public void setDataPresentationModeState(int modeId, boolean state) {
        boolean wasSortModeOn =
            this.getDataPresentationModeState(SORT_MODE);
        super.setDataPresentationModeState(modeId, state);
        // Changes to other modes do not trigger a resort here.
        if (modeId == SORT_MODE) {
            boolean nowSortModeOn = state;
            if (wasSortModeOn != nowSortModeOn) {
                if (!nowSortModeOn) {
                    this.removePresentationCache();
                }
                this.sort();
            }
        }
    }

    public static boolean getDirectionByDescription(String direction) {
		// Matches exactly and case-sensitively. Any other text throws IllegalArgumentException,
		// and null throws NullPointerException from the string switch.
		switch (direction) {
			case ASC_TEXT:
				return true;
			case DESC_TEXT:
				return false;
			default:
				throw new IllegalArgumentException();
		}

    }

	public static String getDirectionDescription(boolean ascending) {
        return ascending ? ASC_TEXT : DESC_TEXT;

    }
	
	/**
	 * Prepares the table. Called from constructors.
	 */
	@Override
	protected void prepare() {
    	// When prepare runs from a superclass constructor, this class's field initializers have
    	// not run yet, so sortingConditions_ is still null here; hasSortingCondition and the
    	// presentation-cache methods test it for null. The two comparators have no initializers,
    	// so the values set below survive.
    	super.prepare();
        // Presentation-based sorting is on by default.
        this.setDataPresentationModeState(SORT_MODE, true);
    	// Both comparators come from overridable factory methods, so subclasses can change how
    	// values and rows compare.
    	valueComparator = createDefaultValueComparator();
    	rowComparator = createRowComparator();
    }

    /**
     * Enables or disables the delayed sorting. When enabled, the changed rows
     * are collected in the sorting cache and resorted by a timer, whose delay
     * is derived from the "tableSortingFrequency" system property.
     * @param enabled <code>true</code> to enable the delayed sorting,
     * <code>false</code> to disable it.
     */
    public void setDelayedSortingEnabled(boolean enabled) {
        if (enabled) {
            // tableChangedImpl collects changed rows in this cache, and the timer resorts them
            // every SORTING_TIMER_DELAY milliseconds, 500 by default.
            this.sortingCache_ = new SortingCache();

            this.sortingTimer_ =
                new Timer(SORTING_TIMER_DELAY, new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // The null check covers a tick that arrives after disabling has dropped
                        // the cache.
                        if(sortingCache_ != null)
                            sortingCache_.sortCachedRows(VSortedTable.this);
                    }
                });
            this.sortingTimer_.start();
        } else if (this.sortingTimer_ != null) {
            // Disabling stops the timer and drops pending changes without resorting them.
            this.sortingTimer_.stop();
            this.sortingCache_ = null;
        }

    }

    public boolean isDelayedSortingEnabled() {
        // Delayed sorting is on exactly while the cache exists.
        return this.sortingCache_ != null;
    }

    @Override
    public void startApplyMultiEditing() {
        super.startApplyMultiEditing();
        // Remembers the previous mode so stopApplyMultiEditing can restore it. Incremental
        // resorting is suppressed during the multi-cell edit, and restoring true then resorts once
        // through setAutoResortingAllowed.
        this.resortingAllowedBeforeMultiEdit = this.isAutoResortingAllowed();
        this.setAutoResortingAllowed(false);
    }

    @Override
    public void stopApplyMultiEditing() {
        super.stopApplyMultiEditing();
        this.setAutoResortingAllowed(this.resortingAllowedBeforeMultiEdit);
    }

    /**
     * Rows bunch conversion (regardless given conversion method) is needed
     * only if there is a row order or the rows are filtered by the filtering search.
     * @param useConvertMethod Whether need to use methods "convertRow*" insead of
     * inline method calls.
     * @return Whether need to use bunch conversion.
     */
    protected boolean needRowBunchConversion(boolean useConvertMethod) {
        // The answer does not depend on useConvertMethod: conversion is needed when an order
        // exists or when the filtering search narrows the view.
        return (this.hasRowOrder()
                || this.isFilteredByFilteredSearch());
    }

    /**
	 * Checks whether the table panel's internal structure is in the correct
	 * state. Returns true if internal structure is OK and rows
	 * have to be resorted without refiltering, false otherwise.
	 */
	protected boolean hasCorrectInternalStructure() {
        boolean hasSortingCondition = this.hasSortingCondition();
        boolean hasRowOrder = this.hasRowOrder();

        // Consistent when sorting is active and the order's size equals the row count, or when
        // neither exists. Conditions with a null order, or a 9-entry order for a 10-row table,
        // count as inconsistent and force a full sort in cellsUpdatedEventProcessing.
        return ((hasSortingCondition && hasRowOrder) &&
                (this.getRowCount() == modelRowOrder_.size()))
            || (!hasSortingCondition && !hasRowOrder);

	}

	protected void updateSortingOrder() {
    	
        // When the filtering search narrows the view, the full model row count is used, so the
        // update covers all model rows and not only the visible ones.
        int rowCount = this.isFilteredByFilteredSearch() ?
            this.getModelRowCount() : this.getRowCount();

    	if(rowCount > 0) {
    		// Sends an internal update of all rows through tableChanged, which reaches
    		// tableChangedImpl and resorts; the internal event type keeps it out of the delayed
    		// cache.
    		tableChanged(new InternalTableModelEvent(getModel(), 0, rowCount - 1,
    				TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
    	}
        else {
            // With no rows, an empty order is kept while conditions exist, so hasRowOrder stays
            // true and the incremental insert path has a list to insert into.
            if (this.hasSortingCondition()) {
                this.modelRowOrder_ = new IntArrayList();
            } else {
                this.modelRowOrder_ = null;
            }
        }

        // The header is repainted so its icons and indexes match the current conditions.
        if (this.getTableHeader() != null) {
            this.getTableHeader().repaint();
        }

    }

    protected void updateSortingCondition() {
        // Re-creates every condition from its name and direction. This resolves model columns and
        // presentation rules again, starts with empty presentation caches, and drops names whose
        // sorting has since been disabled.
        this.setSortingCondition(this.getSortingConditionColumnNames(),
            this.getSortingConditionDirections());

    }

	/**
	 * Returns the index of current column in sorting condition or -1 if the
	 * column doesn't belong to sorting condition.
     * 
	 * @param columnName
     * @return the index of current column in sorting condition or -1 if the
	 * column doesn't belong to sorting condition.
	 */
    protected int getIndexForColumnInSortingCondition(String columnName) {
        // Position among the conditions, counting only those whose column is on screen; -1 when
        // the column has no condition. With conditions A, B and C where B is hidden, C is reported
        // at position 1.
        return this.toVisibleConditionIndex(this.sortingConditions_.indexOfKey(columnName));
    }

    protected int getIndexCountForColumnInSortingCondition() {
        // Number of conditions whose column is visible; A, B and C with B hidden give 2.
        return this.toVisibleConditionIndex(this.sortingConditions_.size());
    }

    private int toVisibleConditionIndex(int conditionIndex) {
        // Don't count the missed columns,
        // which are requested by sorting conditions
        String columnName;
        int columnIndex;
        int result = conditionIndex;
        for (int i = 0; i < conditionIndex; i++) {
            columnName = this.sortingConditions_.getKey(i);
            columnIndex = this.getColumnIndex(columnName);
            if (columnIndex < 0) {
                result--;
            }
        }
        return result;
    }

	@Override
	protected void headerClicked(MouseEvent e) {
    	
        // Sorting is handled before the base header handling.
        if (this.isSortingEnabled()) {
            this.checkSortingMouseEvent(e);
        }

        super.headerClicked(e);
    }

    protected void checkSortingMouseEvent(MouseEvent e) {
        int columnIndex = columnAtPoint(e.getPoint());
        // Only left clicks on a column that are not column-resize gestures change the sorting.
        if (columnIndex < 0 || !SwingUtilities.isLeftMouseButton(e)
                || this.isColumnResizeEvent(e)) {

            return;
        }

        // Any active edit is committed first, so the edited value takes part in the new order.
        this.editingStopped(null);

        String columnName = this.getColumnModel().getColumn(columnIndex)
            .getIdentifier().toString();
        if (!isSortingByColumnEnabled(columnName)) {
            return;
        }

        // Each click on a column cycles it: no condition becomes ascending, ascending becomes
        // descending, and descending is removed. The old condition is always taken out before
        // anything is re-added.
        SortingCondition condition =
            this.sortingConditions_.remove(columnName);
        if (condition == null || condition.getDirection()) {

            boolean direction = (condition == null);
            
			// Without Shift the click replaces every other condition; with Shift it extends the
			// multi-column sort.
			if (!e.isShiftDown()) {
                this.sortingConditions_.clear();
            }
            
            condition = createSortingCondition(columnName, direction, e);
            
            this.sortingConditions_.add(columnName, condition);

            this.updateSortingOrder();

            // The event carries the new direction and whether the other conditions were replaced.
            this.fireColumnSortingChanged(
                new ColumnSortingChangedEvent(this, columnName,
                    new Boolean(direction), !e.isShiftDown()));

        } else {
            // A descending condition was just removed: resort and report a null direction.
            this.updateSortingOrder();

            this.fireColumnSortingChanged(
                new ColumnSortingChangedEvent(this, columnName, null));

	    }
	}
    
    /**
     * Returns the selected screen rows, cached until the next
     * selection or structural table change.
     */
    private int[] getSelectedScreenRowsCached() {
        // The first call returns the cached array itself and later calls return copies, so a
        // caller that modifies the first result also changes the cache.
        if (this.selectedScreenRowsCache == null) {
            this.selectedScreenRowsCache = this.getSelectedRows();
            return this.selectedScreenRowsCache;
        } else {
            {
                return this.selectedScreenRowsCache.clone();
            }
        }
    }

    /**
     * Returns the model rows of the selected screen rows, cached until
     * the next selection or structural table change.
     */
    private int[] getSelectedModelRowsCached() {
        // Builds the screen-row cache too, so both caches describe the same selection; the
        // conversion uses the inlined screenRowsToModel.
        if (this.selectedScreenRowsCache == null) {
            this.selectedScreenRowsCache = this.getSelectedRows();
        }

        if (this.selectedModelRowsCache == null) {
            this.selectedModelRowsCache =
                this.screenRowsToModel(this.selectedScreenRowsCache);

            return this.selectedModelRowsCache;
        } else {
            {
                return this.selectedModelRowsCache.clone();
            }
        }
    }

    /**
     * Deletes model row from the the row sort order.
     * @param modelRow Row index in model.
     * @return Screen row index of the deleted row.
     */
    protected int deleteRowFromOrder(int modelRow) {
        // Cached positions go wrong once entries shift, so the index cache is cleared before the
        // order changes.
        this.clearRowIndexCache();

        int rowCount = modelRowOrder_.size();
        int screenRow = -1;
        int row;
        // One pass renumbers every row above the deleted one down by one and finds the deleted
        // row's screen position. Deleting model 2 from [2,0,3,1] gives [2,0,2,1] with position 0
        // found, and the removal then leaves [0,2,1].
        for (int i = 0; i < rowCount; i++) {
            row = modelRowOrder_.get(i);
            if(row > modelRow) {
                modelRowOrder_.set(i, row - 1);
            }
            if (screenRow < 0 && row == modelRow) {
                screenRow = i;
            }
        }

    	// A row that is not in the order leaves the order only renumbered, returns -1 and fires no
    	// change event.
    	if (screenRow > -1) {
            modelRowOrder_.remove(screenRow);

            this.fireSortingOrderChanged();

        }
    	return screenRow;
    }

	/**
	 * The method deletes the bunch of model row indexes from the the row sort
	 * order.
     * 
	 * @param firstModelRow
     * @param lastModelRow See details for similar method signature.
     * @param affectedRowListener The listener for all the screen row indexes
     * which were affected by the row order changing. <code>null</code> do not
     * track the changes in the row order.
     */
    protected void deleteRowsFromOrder(int firstModelRow, int lastModelRow,
        IntArrayList affectedRowListener) {

        this.clearRowIndexCache();

        // The range is inclusive; 3 to 5 deletes 3 rows.
        int deletedRowsCount = lastModelRow - firstModelRow + 1;
        int[] newRowOrderArray = this.modelRowOrder_.toArray();
        // When the range covers the whole order, the order is simply cleared and no affected
        // positions are reported.
        if (deletedRowsCount == newRowOrderArray.length) {
            this.modelRowOrder_.clear();
        } else {
            int markUnusedRowValue = -1;
            int movedItemsCount = 0;
            // The first pass moves rows above the range down by the deleted count and marks rows
            // inside it with -1. Deleting 1 to 2 from [3,1,0,2,4] gives [1,-1,0,-1,2].
            for (int i = 0; i < newRowOrderArray.length; i++) {
                if (newRowOrderArray[i] > lastModelRow) {
                    // Update row indeces in the new row order array
                    newRowOrderArray[i] -= deletedRowsCount;
                } else if (newRowOrderArray[i] >= firstModelRow) {
                    // Mark deleted rows as unused in the row mapping array
                    movedItemsCount++;
                    newRowOrderArray[i] = markUnusedRowValue;
                }
            }

            int[] buffer = new int[newRowOrderArray.length - movedItemsCount];
            int j = 0;
            // The second pass keeps only the survivors and reports the old screen positions of the
            // deleted rows; in the example the order becomes [1,0,2] and positions 1 and 3 are
            // reported.
            for (int i = 0; i < newRowOrderArray.length; i++) {
                if (newRowOrderArray[i] != markUnusedRowValue) {
                    buffer[j++] = newRowOrderArray[i];
                } else if (affectedRowListener != null) {
                    affectedRowListener.add(i);
                }
            }

            this.modelRowOrder_ = new IntArrayList(buffer);
        }

        this.fireSortingOrderChanged();

    }

    protected int updateRowInOrder(int row) {
        return this.updateRowInOrder(row, (int[])null);
    }

    protected int updateRowInOrder(int row, int currentIndex) {
        return this.updateRowInOrder(row, currentIndex, (int[])null);
    }

    protected int updateRowInOrder(int row, int[] movedIndices) {
        // Looks up the row's current position when the caller does not supply it.
        return this.updateRowInOrder(row, this.findOrderIndex(row), movedIndices);
    }

    protected int updateRowInOrder(int row, int currentIndex, int[] movedIndices) {
        this.clearRowIndexCache();

        // Bounds come from the model row count, on the assumption that the order covers every
        // model row.
        int rowCount = this.getModelRowCount();
        int newIndex = currentIndex;

        // A single-row model gets a fresh order [0]; this covers the first row inserted into an
        // empty table.
        if (rowCount == 1 && row == 0) {
            this.modelRowOrder_ = new IntArrayList();
            this.modelRowOrder_.add(row);

            newIndex = 0;
        } else {
            // Check if we need to move row down
            int nextRowIndex =
                this.findFreeOrderIndex(currentIndex, movedIndices, rowCount, 1);
            // Moves down when the next free neighbour below sorts before the row. A free neighbour
            // is one whose row is not among movedIndices, the rows still waiting to be placed.
            this.compareParams.initOrderIndices(nextRowIndex, currentIndex);
            if (nextRowIndex != -1 &&
                this.compareRows(
                    this.modelRowOrder_.get(nextRowIndex), row,
                    this.compareParams) < 0) {

                // A binary search finds the slot after the neighbour. The row is inserted there
                // before its old entry is removed, so the index is reduced by one. With [a,b,c]
                // where a now sorts last: insert at 3 gives [a,b,c,a], removing position 0 gives
                // [b,c,a], and 3 - 1 = 2 is returned.
                newIndex = this.findAppropriateIndex(
                    nextRowIndex + 1, rowCount -1, row, currentIndex, movedIndices);

                this.modelRowOrder_.add(newIndex, row);
                this.modelRowOrder_.remove(currentIndex);
                newIndex--;
            } else {
                // Check if we need to move row up
                nextRowIndex =
                    this.findFreeOrderIndex(currentIndex, movedIndices, rowCount, -1);
                // Otherwise moves up when the row sorts before the free neighbour above; here the
                // removal comes first, because the target lies above the old slot. With [a,b,c]
                // where c now sorts first, the search over 0 to 1 gives 0, leaving [c,a,b] and
                // returning 0.
                this.compareParams.initOrderIndices(currentIndex, nextRowIndex);
                if (nextRowIndex != -1 &&
                    this.compareRows(
                        row, this.modelRowOrder_.get(nextRowIndex), this.compareParams) < 0) {

                    newIndex = this.findAppropriateIndex(
                        0, nextRowIndex, row, currentIndex, movedIndices);

                    this.modelRowOrder_.remove(currentIndex);
                    this.modelRowOrder_.add(newIndex, row);
                }
            }
        }

        // The order positions are cleared after use, so later comparisons do not see stale ones.
        this.compareParams.reset();

        // Listeners are notified even when the row did not move.
        this.fireSortingOrderChanged();
        return newIndex;
    }

    protected int findAppropriateIndex(int lowerBound, int upperBound, int row,
        int currentIndex, int[] movedIndices) {

        int result;

        if (lowerBound > upperBound) {
            // An empty range means the row goes just after upperBound.
            result = upperBound + 1;
        } else {

            // Midpoint of the inclusive range; 2 to 7 gives 4.
            result = lowerBound + (upperBound - lowerBound) / 2;

            if (lowerBound != upperBound) {
                // Probes the first free slot at or after the midpoint, since increment 0 starts at
                // the midpoint itself. If that row sorts before the moving row, the search
                // continues in the upper part past it; otherwise in the lower part up to the
                // midpoint.
                int nextRowIndex = this.findFreeOrderIndex(
                    result, movedIndices, upperBound + 1, 0);
                this.compareParams.initOrderIndices(nextRowIndex, currentIndex);
                if (nextRowIndex != -1 &&
                        this.compareRows(
                            this.modelRowOrder_.get(nextRowIndex), row,
                            this.compareParams) < 0) {

                    result = this.findAppropriateIndex(
                        nextRowIndex + 1, upperBound, row, currentIndex, movedIndices);
                } else {
                    result = this.findAppropriateIndex(
                        lowerBound, result, row, currentIndex, movedIndices);
                }
            } else {
                int nextRow = this.modelRowOrder_.get(result);
                this.compareParams.initOrderIndices(result, currentIndex);
                // Single slot: step past it only if its row is not still waiting to be placed and
                // it sorts before the moving row.
                if ((movedIndices == null ||
                            indexInArray(nextRow, movedIndices) < 0) &&
                        this.compareRows(nextRow, row, this.compareParams) < 0) {

                    result++;
                }
            }
        }
        return result;
    }

    protected void sort() {
    	if (hasSortingCondition()) {
    		int rowCount = getModelRowCount();
            int[] newRowOrderArray = null;
            // Starts from the existing order when it has exactly one entry per model row;
            // otherwise from the identity order, [0,1,2,3] for four rows.
            if (this.modelRowOrder_ != null &&
                this.modelRowOrder_.size() == rowCount) {

                newRowOrderArray = this.modelRowOrder_.toArray();
            } else {
                newRowOrderArray = new int[rowCount];
                for (int i = 0; i < rowCount; i++) {
                    newRowOrderArray[i] = i;
                }
            }

            // The filtered mapping is dropped before sorting, so getRowCount and screenRowToModel
            // use the unfiltered state during comparisons; it is rebuilt from the new order
            // afterwards.
            this.filteredRowToModel_ = null;
            sort(newRowOrderArray, rowComparator);
            // The sorted array replaces the old order entirely, so the position cache is cleared.
            this.clearRowIndexCache();
            this.modelRowOrder_ = new IntArrayList(newRowOrderArray);

            this.buildFilteredOrder();
    	} else {
            // Without conditions or a custom comparator the order is dropped, and screen rows
            // equal model rows apart from filtering.
            this.modelRowOrder_ = null;
            this.buildFilteredOrder();
        }
        fireSortingOrderChanged();
    	repaint();
    }

    /**
     * Caches the mapping between the set of the visible rows and
     * the table model rows for performance aims.
     */
    protected void buildFilteredOrder() {

        this.filteredRowToModel_ = null;

        if (this.isFilteringSearchEnabled()) {

            IntArrayList array = null;

            // The filtered rows follow the sort order when there is one, and model order
            // otherwise.
            if (this.modelRowOrder_ != null) {

                // The row order is empty although the model has rows
                // and the table is not filtered: sort the table first,
                // which initiates the row order mapping
                if (this.modelRowOrder_.size() == 0 &&
                    !this.isFilteredByFilteredSearch() &&
                    this.getModelRowCount() > 0) {

                    this.sort();

                    // sort() builds the filtered order itself
                    return;
                }

                int rowIndex;
                array = new IntArrayList();
                for (int i = 0; i < this.modelRowOrder_.size(); i++) {
                    rowIndex = this.modelRowOrder_.get(i);
                    if (this.isRowIncludedByFilter(rowIndex)) {
                        array.add(rowIndex);
                    }
                }
            } else {
                array = new IntArrayList();
                for (int i = 0; i < this.getModelRowCount(); i++) {
                    if (this.isRowIncludedByFilter(i)) {
                        array.add(i);
                    }
                }
            }

            this.filteredRowToModel_ = array;
        }

    }

    @Override
    public int getRowCount() {
        // With filtering search active, the visible row count is the size of the filtered list,
        // and the base count is ignored.
        if (this.isFilteringSearchEnabled() &&
                this.filteredRowToModel_ != null) {

            return this.filteredRowToModel_.size();
        } else {
            return super.getRowCount();
        }
    }

    @Override
    public int convertRowIndexToModel(int index) {
        // Indices beyond the filtered list fall through to the base conversion.
        if (this.isFilteringSearchEnabled() &&
            this.filteredRowToModel_ != null &&
            this.filteredRowToModel_.size() > index) {

            return this.filteredRowToModel_.get(index);
        } else {
            return super.convertRowIndexToModel(index);
        }
    }

    protected int getModelRowCount() {
        return this.getModel().getRowCount();
    }

    private boolean isRowIncludedByFilter(int rowInModel) {
        // False whenever filtering search is off; otherwise the row sorter, assumed to be a
        // TableRowSorter, supplies the filter.
        boolean result = false;
        if (this.isFilteringSearchEnabled()) {
            // Use the row filter of the table row sorter
            result = ((TableRowSorter)this.getRowSorter()).getRowFilter()
                .include(new FilteringSearchEntry(rowInModel));
        }
        return result;
    }

    protected void fireSortingOrderChanged() {
        if (this.sortingChangeListeners != null) {
            // One event object is created once and reused for every notification.
            if (this.sortingChangeEvent == null) {
                this.sortingChangeEvent = new ChangeEvent(this);
            }

            int size = this.sortingChangeListeners.size();
            for (int i = 0; i < size; i++) {
                this.sortingChangeListeners.get(i)
                    .stateChanged(this.sortingChangeEvent);
            }
        }

    }

    protected Comparator<Object> createDefaultValueComparator() {
    	return new DefaultComparator();
    }

    protected IntArrayList.IIntComparator createRowComparator() {
        // Adapts compareRows to the int comparator that IntArrayList.sort uses, sharing the
        // table's compareParams.
        return new IntArrayList.IIntComparator() {
            public int compare(int firstRow, int secondRow) {
                return compareRows(firstRow, secondRow, compareParams);
            }
        };
	}

    protected int compareValues(Object value1, Object value2, boolean direction) {
        // Descending negates the comparator's result; if 3 against 5 gives -1, descending returns
        // 1, so 5 comes first.
        int sign = this.valueComparator.compare(value1, value2);
        if (!direction) {
            sign = -sign;
        }
		return sign;

    }

	/**
     * Compares two rows.
     * @param firstRow One of rows to compare.
     * @param secondRow The other row to compare.
     * @return The result of comparison.
     */
    protected int compareRows(int firstRow, int secondRow,
        RowCompareParams params) {

        // A row always equals itself, so the conditions are not consulted.
        if (firstRow == secondRow) {
            return 0;
        }

        int result = 0;
        // If custom rows comparator is set, use it to compare rows first
        if (this.customRowsComparator != null) {
            // A non-zero custom result decides alone; the conditions only break its ties.
            result = this.customRowsComparator.compareRows(firstRow, secondRow);
        }

        // If custom rows comparator failed to compare rows,
        // go through the sorting conditions
        if (result == 0) {
            int conditionsCount = this.sortingConditions_.size();

            // Read once per comparison rather than once per condition.
            boolean isSortMode =
                this.getDataPresentationModeState(SORT_MODE);

            // Conditions are tried in priority order until one of them tells the rows apart.
            for (int i = 0; result == 0 && i < conditionsCount; i++) {

                SortingCondition condition = this.sortingConditions_
                        .getByIndex(i);

                if (condition.isEnabled()) {

                    // The goal is to return the first non null result,
                    // so compare by presentation values first, if they
                    // are enabled and allowed

                    if (this.getAlwaysUsePresentations() ||
                            (isSortMode &&
                                condition.getPresentationsUsageAllowed())) {

                        params.usePresentationValue = true;
                        result = condition.compareRows(
                            firstRow, secondRow, params);
                    }

                    // If the presentation values compare fails,
                    // try to sort by raw values
                    if (result == 0) {
                        params.usePresentationValue = false;
                        result = condition.compareRows(
                            firstRow, secondRow, params);
                    }

                }

            }
        }

        if (result == 0) {
            // The final tie-break by model row index keeps the order total and repeatable. Equal
            // rows 7 and 3 give 4, so 3 sorts first whatever the direction.
            result = firstRow - secondRow;
        }

        return result;
    }

    /**
     * Suggests the index of row order list for inserting the new row.<br>
     * The base value is the middle element of the row order list.
     * Derived classes may override this implementation.
     * 
     * @param modelRow
     * @return The index in row order list for inserting the model row.
     */
    protected int suggestInsertionIndex(int modelRow) {
        // Ten ordered rows give position 5; updateRowInOrder then moves the row from there to its
        // place.
        return this.modelRowOrder_.size() / 2;
    }

    /**
     * Updates the row order, the selection and the lead/anchor indices
     * after the range of model rows has been inserted.
     */
    protected void rowsInsertedEventProcessing(int firstModelRow, int lastModelRow) {

        int[] selectedModelRows = null;
        // Selection, lead and anchor are captured as model rows before the order changes, so they
        // can be mapped back to screen rows afterwards.
        int[] currentlySelectedRows = this.getSelectedScreenRowsCached();
        int currentLeadIndex = this.getSelectionModel().getLeadSelectionIndex();
        if (currentLeadIndex >= 0) {
            currentLeadIndex = this.screenRowToModel(currentLeadIndex);
        }
        int currentAnchorIndex = this.getSelectionModel().getAnchorSelectionIndex();
        if (currentAnchorIndex >= 0) {
            currentAnchorIndex = this.screenRowToModel(currentAnchorIndex);
        }

        int numberInsertedContiguousElements = lastModelRow - firstModelRow + 1;
        int rowCount = getModelRowCount();
        // Rows that existed before the insert; 12 model rows after inserting 2 gives 10.
        int oldRowCount = rowCount - numberInsertedContiguousElements;
        int insertedScreenRow = -1;

        // Insert the uncached values for the new rows into the presentation caches
        if (this.getDataPresentationModeState(SORT_MODE)) {
            PresentationCache cache;
            Iterator iterator = this.sortingConditions_.valueIterator();
            int lastRowIndex;

            while (iterator.hasNext()) {
                cache = ((SortingCondition)iterator.next()).getPresentationCache();
                // Integer.MAX_VALUE as the last row means through the end of the model.
                lastRowIndex = (lastModelRow != Integer.MAX_VALUE ?
                    lastModelRow + 1 : rowCount);
                for (int i = firstModelRow; i < lastRowIndex; i++) {
                    // Each insert shifts later cached presentations up one slot, matching the
                    // model rows that shift after the inserted ones.
                    cache.add(i, UNCACHED_VALUE);
                }
            }
        }

        this.clearRowIndexCache();

        // Branch for multi-row inserts; a single row takes the else branch.
        if (numberInsertedContiguousElements > 1) {

            // Shift the selected model rows located after the inserted ones
            if (currentlySelectedRows != null && currentlySelectedRows.length > 0) {
                // Selected model rows at or after the insertion point move down by the inserted
                // count; inserting 3 rows at 4 turns selected row 6 into 9 and leaves row 2 as it
                // is.
                selectedModelRows = this.getSelectedModelRowsCached();
                for (int i = 0; i < selectedModelRows.length; i++) {
                    if (selectedModelRows[i] >= firstModelRow) {
                        selectedModelRows[i] += numberInsertedContiguousElements;
                    }
                }
            }

            // Fast path for at most 20 inserted rows that are also at most 15% of all rows.
            // Inserting 5 rows into 40 is 12.5% and qualifies; 8 into 40 is 20% and triggers a
            // full sort.
            if (numberInsertedContiguousElements <=
                        VSortedTable.MAX_UPDATED_ROWS_COUNT_FOR_FAST_SORT
                    && !(numberInsertedContiguousElements >
                        rowCount * VSortedTable.MAX_UPDATED_ROWS_PERCENTAGE_FOR_FAST_SORT)) {

                // Existing entries are renumbered past the inserted block, and the new rows are
                // then placed as one block at the suggested position before each is moved to its
                // place.
                int insertionIndex = this.suggestInsertionIndex(firstModelRow);
                int size = this.modelRowOrder_.size();
                int row;
                for (int i = 0; i < size; i++) {
                    row = this.modelRowOrder_.get(i);
                    if (row >= firstModelRow) {
                        this.modelRowOrder_.set(i, row + numberInsertedContiguousElements);
                    }
                }
                for (int i = 0; i < numberInsertedContiguousElements; i++) {
                    this.modelRowOrder_.add(insertionIndex + i, firstModelRow + i);
                }

                // Move each inserted row to its place, skipping the
                // inserted rows which are not processed yet
                int[] movedRows = VSortedTable.tempRowBuffer;
                // movedRows lists every inserted row but the first; updateRowInOrder treats their
                // positions as taken, and each slot becomes -1 once its row is the one being
                // placed. Inserting 10 to 12 places 10 while [11,12] wait, then 11 with [-1,12],
                // then 12.
                for (int i = 1; i < numberInsertedContiguousElements; i++) {
                    movedRows[i - 1] = firstModelRow + i;
                }
                int nextRow = firstModelRow;
                for (int i = 0; i < numberInsertedContiguousElements; i++) {
                    this.updateRowInOrder(nextRow, movedRows);
                    // For the last inserted row the slot read is already -1, or lies past the
                    // buffer when 20 rows came in, and is not used.
                    if (i < movedRows.length) {
                        nextRow = movedRows[i];
                        movedRows[i] = -1;
                    }
                }
            } else {
                // Larger inserts sort everything again.
                this.sort();
            }

            // All previously existing screen rows are announced as updated, since rows may have
            // moved anywhere; the new rows are announced next.
            if (oldRowCount > 0) {
                super.tableChangedImpl(
                    new TableModelEvent(getModel(),
                        0, oldRowCount - 1,
                        TableModelEvent.ALL_COLUMNS,
                        TableModelEvent.UPDATE));
            }

            // With the usesVariableRowHeight client property, inserts are announced at the new
            // rows' actual screen positions, grouped into contiguous ranges; otherwise one insert
            // covering screen rows oldRowCount to rowCount - 1 is sent.
            if (getClientProperty("usesVariableRowHeight") == Boolean.TRUE) {
                this.getSelectionModel().setValueIsAdjusting(true);

                ReusableTableModelEvent reusableTableModelEvent =
                    new ReusableTableModelEvent(getModel(),
                        TableModelEvent.INSERT);

                IntArrayList affectedElements = new IntArrayList();
                int row;
                for (int i = 0; i < this.modelRowOrder_.size(); i++) {
                    row = this.modelRowOrder_.get(i);
                    if (row >= firstModelRow && row <= lastModelRow) {
                        affectedElements.add(i);
                    }
                }

                this.fireRowRangesChanged(affectedElements,
                    reusableTableModelEvent, true);

                this.getSelectionModel().setValueIsAdjusting(false);
            } else {
                super.tableChangedImpl(
                    new TableModelEvent(getModel(),
                        oldRowCount, rowCount - 1,
                        TableModelEvent.ALL_COLUMNS,
                        TableModelEvent.INSERT));
            }
        } else {

            // Single-row insert: renumber the order, insert at the suggested position, move the
            // row to its sorted place, and announce that screen row as inserted.
            int size = modelRowOrder_.size();
            int row;
            for (int i = 0; i < size; i++) {
                row = modelRowOrder_.get(i);
                if (row >= firstModelRow) {
                    modelRowOrder_.set(i, row + 1);
                }
            }

            int adjToSelTo = this.suggestInsertionIndex(firstModelRow);
            this.modelRowOrder_.add(adjToSelTo, firstModelRow);
            insertedScreenRow = this.updateRowInOrder(
                firstModelRow, adjToSelTo);

            super.tableChangedImpl(
                new TableModelEvent(getModel(), insertedScreenRow, insertedScreenRow,
                    TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
        }

        // The selection changes below form one adjusting block, and the previous adjusting state
        // is restored afterwards.
        boolean old = this.selectionModel.getValueIsAdjusting();
        this.selectionModel.setValueIsAdjusting(true);

        // Recalculate the screen rows which were selected before the insertion.
        // For a single inserted row the screen rows are shifted,
        // otherwise the selection is remapped from the model rows
        if (currentlySelectedRows != null && currentlySelectedRows.length > 0) {
            // Single insert: selected screen rows at or below the new row move down by one;
            // selection [1,4,6] with a row inserted at screen 3 becomes [1,5,7].
            if (numberInsertedContiguousElements == 1) {

                int[] temp = null;
                for (int i = 0; i < currentlySelectedRows.length; i++) {
                    if (currentlySelectedRows[i] >= insertedScreenRow) {

                        if (temp == null) {
                            temp =
                                new int[currentlySelectedRows.length];
                            // Top selected rows are not shifted
                            if (i > 0) {
                                System.arraycopy(currentlySelectedRows, 0, temp, 0, i);
                            }
                        }

                        temp[i] = currentlySelectedRows[i] + 1;
                    }
                }
                if (temp != null) {
                    this.updateSelection(currentlySelectedRows, temp);
                }
            } else {
                // Multi-row insert: the selection is remapped from the shifted model rows to their
                // new screen rows.
                this.setSelectedModelRows(currentlySelectedRows,
                    selectedModelRows, false);
            }
        }

        // Lead and anchor model rows shift like the selection and are then mapped back to screen
        // rows; a missing lead or anchor becomes row 0.
        if (currentLeadIndex >= firstModelRow) {
            currentLeadIndex += numberInsertedContiguousElements;
        }
        if (currentAnchorIndex >= firstModelRow) {
            currentAnchorIndex += numberInsertedContiguousElements;
        }

        this.updateLeadAndAnchor(
            currentLeadIndex >= 0 ?
                this.modelRowToScreen(currentLeadIndex) : 0,
            currentAnchorIndex >= 0 ?
                this.modelRowToScreen(currentAnchorIndex) : 0);

        this.selectionModel.setValueIsAdjusting(old);

    }

    /**
     * Updates the row order and the presentation caches after the range
     * of model rows has been deleted.
     */
    protected void rowsDeletedEventProcessing(int firstModelRow, int lastModelRow, Boolean isCompleteChange) {

        int size = getModelRowCount();

        // Empty model: the order is cleared but kept, the presentation caches are cleared, and the
        // deletion is forwarded with its model rows used as screen rows.
        if (size == 0) {

            this.modelRowOrder_.clear();

            if (this.getDataPresentationModeState(SORT_MODE)) {
                this.clearPresentationCache();
            }

            super.tableChangedImpl(
                new TableModelEvent(getModel(), firstModelRow, lastModelRow,
                    TableModelEvent.ALL_COLUMNS,
                    TableModelEvent.DELETE));

        } else {

            // Inclusive count of deleted rows.
            int numberContiguousRows = lastModelRow - firstModelRow + 1;
            // Remove the cached presentations of the deleted rows
            if (this.getDataPresentationModeState(SORT_MODE)) {
                PresentationCache cache;
                Iterator iterator = this.sortingConditions_.valueIterator();
                int lastRowIndex;

                while (iterator.hasNext()) {
                    cache = ((SortingCondition)iterator.next()).getPresentationCache();
                    lastRowIndex = (lastModelRow != Integer.MAX_VALUE ?
                        lastModelRow + 1 : size);
                    // Removes at firstModelRow repeatedly, because each removal shifts the
                    // following entries up; deleting 4 to 6 removes index 4 three times.
                    for (int i = firstModelRow; i < lastRowIndex; i++) {
                        cache.remove(firstModelRow);
                    }
                }
            }

            // Several rows: their screen positions are collected and announced as delete ranges
            // from the bottom up, so earlier removals do not shift the later ones, and then all
            // remaining rows are repainted.
            if (numberContiguousRows > 1) {
            	
            	boolean oldValueIsAdjusting = getSelectionModel().getValueIsAdjusting();
            	getSelectionModel().setValueIsAdjusting(true);

                ReusableTableModelEvent tableModelEvent = new ReusableTableModelEvent(getModel(), TableModelEvent.DELETE);
                
                IntArrayList uncontiguousRows = new IntArrayList(numberContiguousRows);
                deleteRowsFromOrder(firstModelRow, lastModelRow, uncontiguousRows);
                
                fireRowRangesChanged(uncontiguousRows, tableModelEvent, false);
                
                getSelectionModel().setValueIsAdjusting(oldValueIsAdjusting);

                super.tableChangedImpl(
                    new TableModelEvent(getModel(), 0,
                        size - 1, TableModelEvent.ALL_COLUMNS,
                        TableModelEvent.UPDATE));

            } else {

            	// Single row: its screen position is found while it is removed from the order, and
            	// that one screen row is announced as deleted.
            	int indexOfDeletedRow = deleteRowFromOrder(firstModelRow);

                super.tableChangedImpl(
                        new TableModelEvent(getModel(), indexOfDeletedRow, indexOfDeletedRow,
                                TableModelEvent.ALL_COLUMNS,
                                TableModelEvent.DELETE
                        ));
            }
        }

    }

    protected void cellsUpdatedEventProcessing(int firstRow, int lastRow,
        int[] rowsInBunch, int column,
        AdvancedTableModelEvent.IColumnChangeProvider columnChangeProvider) {

        int size = this.getModelRowCount();

        // An update on an empty model clears the order and the filtered mapping and forwards the
        // event unchanged.
        if (size == 0) {
            if (this.modelRowOrder_ != null) {
                this.modelRowOrder_.clear();
            }
            if (this.filteredRowToModel_ != null) {
                this.filteredRowToModel_.clear();
            }

            if (this.getDataPresentationModeState(SORT_MODE)) {
                this.clearPresentationCache();
            }

            super.tableChangedImpl(
                new TableModelEvent(getModel(), firstRow, lastRow,
                    column,
                    TableModelEvent.UPDATE));
        } else {
            // Number of updated rows: the whole model for Integer.MAX_VALUE, the listed rows when
            // given, or else the inclusive range; rows 3 to 7 give 5.
            int rowCount = lastRow == Integer.MAX_VALUE ?
                size : (rowsInBunch != null ?
                    rowsInBunch.length : lastRow - firstRow + 1);

            boolean sortedColumnChanged;
            // A column change provider reports changes across columns, so the event is widened to
            // all columns.
            if (columnChangeProvider != null) {
                sortedColumnChanged =
                    this.hasSortedColumnChanged(columnChangeProvider);
                column = TableModelEvent.ALL_COLUMNS;
            } else {
                sortedColumnChanged = this.hasSortedColumnChanged(column);
            }

            // Only a change in a sorted column can move rows; other updates just repaint.
            if (sortedColumnChanged) {
                // Invalidate the cached presentations of the updated rows
                if (this.getDataPresentationModeState(SORT_MODE)) {
                    PresentationCache cache;
                    Iterator iterator = this.sortingConditions_.valueIterator();

                    while (iterator.hasNext()) {
                        cache = ((SortingCondition)iterator.next()).getPresentationCache();
                        // When rows are listed, only their slots are invalidated; otherwise the
                        // slots from firstRow onward are invalidated.
                        if (rowsInBunch != null && lastRow != Integer.MAX_VALUE) {
                            for (int i = 0; i < rowCount; i++) {
                                cache.set(rowsInBunch[i], UNCACHED_VALUE);
                            }
                            continue;
                        }
                        for (int i = firstRow; i <= firstRow + rowCount; i++) {
                            cache.set(i, UNCACHED_VALUE);
                        }
                    }
                }

                // oldIndex and afterSwap keep the last placed row's old and new screen positions
                // for the single-row selection shift below.
                int[] selectedModelRows = null;
                int afterSwap = -1;
                int oldIndex = -1;

                int[] selectedRows = this.getSelectedScreenRowsCached();
                int currentLeadIndex = this.selectionModel.getLeadSelectionIndex();
                int currentAnchorIndex = this.selectionModel.getAnchorSelectionIndex();
                if (currentLeadIndex >= 0) {
                    currentLeadIndex = this.screenRowToModel(currentLeadIndex);
                }
                if (currentAnchorIndex >= 0) {
                    currentAnchorIndex = this.screenRowToModel(currentAnchorIndex);
                }

                boolean changed = false;

                // The fast path needs a bounded event, at most 20 updated rows that are also at
                // most 15% of all rows, and a consistent order. Three updated rows out of 100
                // qualify; 3 out of 10 (30%) sort everything again.
                if (lastRow != Integer.MAX_VALUE
                        && rowCount <= VSortedTable.MAX_UPDATED_ROWS_COUNT_FOR_FAST_SORT
                        && !(rowCount >
                            size * VSortedTable.MAX_UPDATED_ROWS_PERCENTAGE_FOR_FAST_SORT)
                        && this.hasCorrectInternalStructure()) {

                    if (rowCount > 1) {

                        if (selectedRows != null && selectedRows.length > 0) {
                            selectedModelRows = this.getSelectedModelRowsCached();
                        }

                        // ar holds the updated rows still waiting, all but the first. The first
                        // row is placed first, and each following one is taken from ar with its
                        // slot set to -1, as in the insert path.
                        int[] ar = VSortedTable.tempRowBuffer;
                        int row;
                        // Collect the updated rows which are not processed yet
                        if (rowsInBunch != null) {
                            // Copies the second to last rows of the bunch; rowCount is at most 20
                            // here, so they fit in the 19-slot buffer.
                            System.arraycopy(rowsInBunch, 1, ar, 0, rowCount - 1);
                            row = rowsInBunch[0];
                        } else {
                            for (int i = 1; i < rowCount; i++) {
                                ar[i - 1] = firstRow + i;
                            }
                            row = firstRow;
                        }

                        // lastBoundValue collects the smallest and firstBoundValue the largest old
                        // or new position of any placed row, and the update event spans
                        // lastBoundValue to firstBoundValue; moves from 5 to 2 and from 8 to 9
                        // give 2 to 9.
                        int lastBoundValue = Integer.MAX_VALUE;
                        int firstBoundValue = 0;
                        for (int i = 0; i < rowCount; i++) {
                            // The position is read fresh on each pass, because earlier moves in
                            // this loop shift positions.
                            oldIndex = this.modelRowOrder_.indexOf(row);
                            afterSwap = this.updateRowInOrder(row, oldIndex, ar);
                            if (oldIndex != afterSwap) {
                                changed = true;
                            }
                            lastBoundValue =
                                Math.min(lastBoundValue, Math.min(oldIndex, afterSwap));
                            firstBoundValue =
                                Math.max(firstBoundValue, Math.max(oldIndex, afterSwap));
                            if (i < ar.length) {
                                row = ar[i];
                                ar[i] = -1;
                            }
                        }
                        // If any row moved, all columns are repainted; otherwise only the updated
                        // column.
                        super.tableChangedImpl(
                            new TableModelEvent(getModel(), lastBoundValue, firstBoundValue,
                            changed ? TableModelEvent.ALL_COLUMNS : column, TableModelEvent.UPDATE));
                    } else {
                        // Single updated row: the repaint covers the rows between its old and new
                        // positions, or only its own row if it stayed.
                        oldIndex = this.findOrderIndex(firstRow);
                        afterSwap = this.updateRowInOrder(firstRow, oldIndex);
                        if (oldIndex != afterSwap) {
                            changed = true;
                            super.tableChangedImpl(
                                new TableModelEvent(
                                    getModel(),
                                    Math.min(oldIndex, afterSwap), Math.max(oldIndex, afterSwap),
                                    TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
                        } else {
                            super.tableChangedImpl(
                                    new TableModelEvent(getModel(), oldIndex, oldIndex,
                                            column,
                                            TableModelEvent.UPDATE));
                        }
                    }
                } else {

                    // Slow path is a full resort; with a selection present, changed is forced to
                    // true so the selection is remapped from model rows.
                    if (selectedRows != null && selectedRows.length > 0) {
                        selectedModelRows = this.getSelectedModelRowsCached();
                        changed = true;
                    }

                    this.sort();
                    // An unbounded event keeps Integer.MAX_VALUE as the last repainted row;
                    // otherwise the repaint ends at the last model row.
                    super.tableChangedImpl(
                            new TableModelEvent(getModel(), 0,
                            lastRow == Integer.MAX_VALUE ? lastRow : size - 1,
                            TableModelEvent.ALL_COLUMNS,
                            TableModelEvent.UPDATE));

                }

                boolean oldValueIsAdjusting = selectionModel.getValueIsAdjusting();
                selectionModel.setValueIsAdjusting(true);
                // Remap the selected rows if the row order has changed
                if (selectedRows != null && selectedRows.length > 0 && changed) {
                    // A single moved row shifts the selection arithmetically through
                    // shiftRowOrder; otherwise the selection is recomputed from model rows.
                    if (rowCount == 1 && oldIndex != -1) {
                        updateSelection(selectedRows, VSortedTable.shiftRowOrder(selectedRows,
                            oldIndex, afterSwap, selectionModel.isSelectedIndex(oldIndex)));
                    } else {
                        setSelectedModelRows(selectedRows, selectedModelRows, false);
                    }
                }

                this.updateLeadAndAnchor(
                    currentLeadIndex >= 0 ?
                        this.modelRowToScreen(currentLeadIndex) : 0,
                    currentAnchorIndex >= 0 ?
                        this.modelRowToScreen(currentAnchorIndex) : 0);

                selectionModel.setValueIsAdjusting(oldValueIsAdjusting);
            } else {
                // A change in an unsorted column leaves rows in place, so only exposed rows are
                // repainted, or the single row at its screen position.
                if (rowCount > 1) {
                    this.fireExposedRowsUpdated(
                        firstRow, lastRow, rowsInBunch, column);
                } else {
                    int screenRow = this.findOrderIndex(firstRow);
                    super.tableChangedImpl(
                            new TableModelEvent(getModel(), screenRow,
                            lastRow == Integer.MAX_VALUE ? lastRow : screenRow,
                            column, TableModelEvent.UPDATE));
                }
            }
        }
    }

    private void fireExposedRowsUpdated(int firstModelRow, int lastModelRow,
        int[] rowsInBunch, int column) {

        // Bounded updates repaint only rows whose screen position lies in the exposed range, one
        // event per row, reusing one event object; with rows 10 to 40 exposed, a model row shown
        // at screen 55 is skipped.
        if (lastModelRow != Integer.MAX_VALUE) {
            // Fire the update only for the exposed rows
            int firstExposedRow = getFirstExposedRow();
            int lastExposedRow = getLastExposedRow();

            boolean isRowsInBunchUsed = rowsInBunch != null;

            ReusableTableModelEvent reusableTableModelEvent =
                new ReusableTableModelEvent(getModel(), TableModelEvent.UPDATE);

            int startIndex = isRowsInBunchUsed ? 0 : firstModelRow;
            int endIndex = isRowsInBunchUsed?
                rowsInBunch.length - 1 : lastModelRow;
            int screenRow;
            for (int i = startIndex; i <= endIndex; i++) {
                screenRow = this.findOrderIndex(
                    isRowsInBunchUsed ? rowsInBunch[i] : i );
                if (screenRow >= firstExposedRow &&
                    screenRow <= lastExposedRow) {

                    reusableTableModelEvent.setRowRange(screenRow, screenRow);
                    super.tableChangedImpl(reusableTableModelEvent);
                }
            }
        } else {
            // Unbounded updates repaint every row.
            super.tableChangedImpl(
                new TableModelEvent(getModel(), 0, lastModelRow,
                    column, TableModelEvent.UPDATE));

        }

    }

    private void clearRowIndexCache() {
        // Small orders drop the cache entirely; large ones keep the map object and empty it for
        // reuse.
        if (this.modelRowOrder_ == null ||
            this.modelRowOrder_.size() <= INDEX_CACHE_THRESHOLD) {

            this.rowIndexCache = null;
        } else {
            if (this.rowIndexCache != null) {
                this.rowIndexCache.clear();
            }
        }
    }

    private int findOrderIndex(int modelRow) {
        // Above 100 entries, positions are remembered per model row, with Integer.MIN_VALUE from
        // the map meaning not cached, and a row that is not found is stored as -1 as well; up to
        // 100 entries a plain indexOf is used.
        if (this.modelRowOrder_.size() > INDEX_CACHE_THRESHOLD) {
            if (this.rowIndexCache == null) {
                this.rowIndexCache = new IntToIntHashMap();
            }

            int result = this.rowIndexCache.get(modelRow);
            if (result == Integer.MIN_VALUE) {
                result = this.modelRowOrder_.indexOf(modelRow);
                this.rowIndexCache.put(modelRow, result);
            }
            return result;

        } else {
            return this.modelRowOrder_.indexOf(modelRow);
        }
    }

	protected boolean hasSortedColumnChanged(
	    AdvancedTableModelEvent.IColumnChangeProvider columnChangeProvider) {
        boolean result = false;

        // Checks conditions in order and stops at the first whose column changed; the answer is
        // whether that condition's column is on screen, and later conditions are not examined.
        for (SortingCondition condition
                : (Collection<SortingCondition>) (Collection) this.sortingConditions_.values()) {

            if (columnChangeProvider.isColumnChanged(condition.getColumnName())) {
                result = (condition.getColumnIndex() >= 0);
                break;
            }

        }

        return result;
    }

    protected boolean hasSortedColumnChanged(int updatedColumn) {
        // ALL_COLUMNS, the -1 that SortingCache passes, always counts; otherwise the updated model
        // column counts if its name has any condition.
        return updatedColumn == TableModelEvent.ALL_COLUMNS ||
            this.getIndexForColumnInSortingCondition(
                getModel().getColumnName(updatedColumn)) >= 0;
    }

    @Override
    protected VTable.RowHeightModel createRowHeightModel(int initialCapacity,
        int reusableHeight) {

        return new VSortedTable.RowHeightModel(initialCapacity, reusableHeight);
    }

    @Override
    protected TableCellRenderer createDefaultHeaderRenderer() {
        return new SortedHeaderRenderer();
	}

	/**
     * @param columnName
     * @return the sorting direction icon for the column header,
     * or null if the column is not sorted.
     */
    protected Icon getIconForColumnHeader(String columnName) {

        // An icon appears only when the column has a condition, and that condition's direction
        // picks it.
        int index = this.getIndexForColumnInSortingCondition(columnName);
        SortingCondition condition = this.sortingConditions_.get(columnName);
        return
            (index >= 0 ? 
                	(condition.getDirection() ?
                		AscendingIcon_ :
                		DescendingIcon_) :
                		null);
    }

    protected int getIndexForColumnColumnHeader(String columnName) {
        return this.getIndexForColumnInSortingCondition(columnName);
    }

    protected int getIndexCountForColumnColumnHeader(String columnName) {
        // Number of visible conditions, or 0 for a column without a condition; the header renderer
        // uses it to decide whether to show the index.
        return (this.getIndexForColumnInSortingCondition(columnName) < 0 ?
            0 : this.getIndexCountForColumnInSortingCondition());
    }

    protected void sort(int[] rows, IntArrayList.IIntComparator comparator) {
        // Sorts the whole array in place with the given int comparator; subclasses may override
        // this.
        IntArrayList.sort(rows, 0, rows.length, comparator);
    }

    protected void setSelectedModelRows(int[] oldSelectedScreenRows,
        int[] selectedModelRows, boolean checkModelRowIndices) {
        
        // checkModelRowIndices picks the overridable conversion methods. The screen rows are then
        // sorted, because updateSelection merges two ascending lists.
        int[] indices =
            this.mapModelRowsToScreen(selectedModelRows, checkModelRowIndices);
        this.ensureSorted(indices);
        this.updateSelection(oldSelectedScreenRows, indices);

    }

    protected void updateSelection(int[] newSelectedScreenRows) {

        this.updateSelection(
            this.getSelectedScreenRowsCached(), newSelectedScreenRows);

    }

    protected void updateSelection(
        int[] oldSelectedScreenRows, int[] newSelectedScreenRows) {

        // Works out which intervals to remove and which to add by walking the old and new
        // ascending lists together, and then changes only those, so rows selected in both are left
        // alone. Old [1,2,3,7] and new [2,3,4] remove 1 and 7 and add 4.
        if (!Arrays.equals(oldSelectedScreenRows, newSelectedScreenRows)) {
            ListSelectionModel selectionModel = getSelectionModel();

            if (newSelectedScreenRows.length > 0) {

                List<int[]> toRemove = new LinkedList<int[]>();
                List<int[]> toAdd = new LinkedList<int[]>();
                int rowCount = this.getRowCount();
                for (int i = 0, j = 0; j < oldSelectedScreenRows.length ||
                        i < newSelectedScreenRows.length;) {

                    int valA =
                        (j < oldSelectedScreenRows.length ?
                            oldSelectedScreenRows[j] : Integer.MAX_VALUE);
                    int valB =
                        (i < newSelectedScreenRows.length ?
                            (newSelectedScreenRows[i] < rowCount ?
                                newSelectedScreenRows[i] : Integer.MAX_VALUE) :
                                    Integer.MAX_VALUE);
                    if (valA < valB) {
                        int start = -1;
                        int end = -1;
                        while (j < oldSelectedScreenRows.length &&
                                oldSelectedScreenRows[j] < valB) {

                            if (start < 0) {
                                start = oldSelectedScreenRows[j];
                            }
                            // A gap ends the current interval; since j is not advanced, the
                            // element is looked at again as the start of the next interval.
                            if (end >= 0 &&
                                    oldSelectedScreenRows[j] != end + 1) {

                                toRemove.add(new int[] {start, end});
                                end = -1;
                                start = -1;
                            } else {
                                end = oldSelectedScreenRows[j];
                                j++;
                            }
                        }
                        if (end != -1) {
                            toRemove.add(new int[] {start, end});
                        }
                    } else if (valA > valB) {
                        int start = -1;
                        int end = -1;
                        while (i < newSelectedScreenRows.length &&
                                newSelectedScreenRows[i] < valA &&
                                newSelectedScreenRows[i] < rowCount) {

                            if (start < 0) {
                                start = newSelectedScreenRows[i];
                            }
                            if (end >= 0 &&
                                    newSelectedScreenRows[i] != end + 1) {
                                toAdd.add(new int[] {start, end});
                                end = -1;
                                start = -1;
                            } else {
                                end = newSelectedScreenRows[i];
                                i++;
                            }
                        }
                        if (end != -1) {
                            toAdd.add(new int[] {start, end});
                        }
                    } else {
                        i++;
                        j++;
                    }
                }
                for (int[] interval : toRemove) {
                    selectionModel.removeSelectionInterval(interval[0], interval[1]);
                }
                for (int[] interval : toAdd) {
                    selectionModel.addSelectionInterval(interval[0], interval[1]);
                }
            } else {
                // An empty new selection clears everything in one call.
                if (oldSelectedScreenRows.length > 0) {
                    selectionModel.clearSelection();
                }
            }
        }

    }

    protected void fireColumnSortingChanged(ColumnSortingChangedEvent e)
    {
        IColumnSortingChangeListener[] listeners =
            this.listenerList.getListeners(
                IColumnSortingChangeListener.class);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].columnSortingChanged(e);
        }
    }

    protected void clearPresentationCache() {
        this.clearPresentationCache(null);
    }

    @Override
    protected void dataPresentationChanged() {
        super.dataPresentationChanged();

        // Presentations may now differ, so every cache is cleared, with applicability checked
        // again, and the rows are sorted again, whether or not auto resorting is on.
        if (this.getDataPresentationModeState(SORT_MODE)) {
            this.clearPresentationCache();
            this.sort();
        }
    }

    @Override
    protected void columnDataPresentationChanged(Object columnId) {
        super.columnDataPresentationChanged(columnId);

        // The per-column variant respects auto resorting and clears only the cache of the
        // condition keyed by that column id.
        if (this.isAutoResortingAllowed() &&
            this.getDataPresentationModeState(SORT_MODE)) {

            this.clearPresentationCache(columnId);
            this.sort();
        }
    }

    protected void clearPresentationCache(Object conditionKey) {
        if (this.sortingConditions_ != null) {

            if (conditionKey != null) {
                SortingCondition condition =
                    ((SortingCondition)((OrderedMap) this.sortingConditions_)
                        .get(conditionKey));
                if (condition != null) {
                    // Make sure the presentation cache is up to date
                    condition.checkPresentationsApplicability();

                    // clear keeps the list object, whereas removePresentationCache drops it.
                    condition.getPresentationCache().clear();
                }
            } else {
                Iterator iterator = this.sortingConditions_
                    .valueIterator();

                SortingCondition condition;
                while (iterator.hasNext()) {
                    condition = (SortingCondition)iterator.next();

                    // Make sure the presentation cache is up to date
                    condition.checkPresentationsApplicability();

                    condition.getPresentationCache().clear();
                }
            }
        }
    }

    protected void removePresentationCache() {
        if (this.sortingConditions_ != null) {
            Iterator iterator = this.sortingConditions_.valueIterator();
            while (iterator.hasNext()) {
                ((SortingCondition)iterator.next()).removePresentationCache();
            }
        }
    }

    protected Object getRawValueAt(int rowIndex, int columnIndex) {
        // Reads the model by model row and column, with no view mapping; subclasses may override
        // it to supply other raw values.
        return this.getModel().getValueAt(rowIndex, columnIndex);
    }

    @Override
	protected Object getValuePresentationAt(int row, int column, int mode) {
        Object result =
            super.getValuePresentationAt(row, column, mode);

        // For sort-mode presentations while filtering search highlights matches, HTML markup is
        // stripped so tags are not compared; "<html>a<b>bc</b>" compares as "abc".
        if (result instanceof String && mode == SORT_MODE &&
                this.shouldHighlightFilteringSearchMatches() &&
                BasicHTML.isHTMLString((String)result)) {

            result = HTML_TAG_PATTERN
                .matcher((String)result).replaceAll("");
        }

        return result;
    }

    protected Object getCachedPresentationValue(
        int rowIndex, int columnIndex, PresentationCache cache) {

        Object result = cache.get(rowIndex);
        // A miss computes the presentation once and stores it under the model row; later hits skip
        // the lookup.
        if (result == UNCACHED_VALUE) {
            // Temporarily reset the rows order, so the presentation
            // is requested for the model row itself
            IntArrayList oldOrder = this.modelRowOrder_;
            this.modelRowOrder_ = null;
            result =
                this.getValuePresentationAt(
                    rowIndex, columnIndex, VSortedTable.SORT_MODE);
            cache.set(rowIndex, result);
            this.modelRowOrder_ = oldOrder;
        }
        return result;
    }

    /**
     * Calculates the selected screen rows after a single row has been moved
     * in the row order.
     * @param rows selected screen rows
     * @param oldIndex screen row before the move
     * @param newIndex screen row after the move
     * @param selected whether the moved row was selected before the move
     * @return the selected screen rows after the move
     */
    private static int[] shiftRowOrder(int[] rows, int oldIndex, int newIndex, boolean selected) {
        // Recomputes the selected screen rows after one row moved from oldIndex to newIndex. Rows
        // strictly between shift by one, +1 when the row moved up and -1 when it moved down, the
        // old slot is dropped, and newIndex is added in sorted place if the row was selected. Rows
        // [1,3,5] with row 5 moved to 2 give [1,2,4].
        int[] result = new int[rows.length];
        int direction = oldIndex > newIndex ? 1 : -1;
        int topIndex = Math.min(oldIndex, newIndex);
        int bottomIndex = Math.max(oldIndex, newIndex);
        int i = 0;
        // the moved row is placed before the first selected row
        if (selected && newIndex < rows[0]) {
            selected = false;
            result[i++] = newIndex;
        }

        for (int k = 0; k < rows.length; k++) {
            if (rows[k] < topIndex) {
                result[i++] = rows[k];
                // The moved row is emitted right after the last selected row above the affected
                // span.
                if (selected && rows.length > k + 1 && rows[k + 1] > topIndex) {
                    selected = false;
            	    result[i++] = newIndex;
            	}
            } else if (rows[k] > bottomIndex) {
                if (selected) {
                    selected = false;
            	    result[i++] = newIndex;
            	}
                result[i++] = rows[k];
            } else if (rows[k] == newIndex) {
                if (selected && direction > 0) {
                    selected = false;
                    result[i++] = rows[k];
                }
                result[i++] = rows[k] + direction;
                if (selected && direction < 0) {
                    selected = false;
                    result[i++] = rows[k];
                }
            } else if (rows[k] == oldIndex) {
                // the moved row is placed at its new index
            } else {
                result[i++] = rows[k] + direction;
            }
        }
        // the moved row has no selected row after it
        if (selected) {
            result[i++] = newIndex;
        }
        return result;
    }

    private void resetColumnIndices(){
    	// Makes every condition resolve its screen column again on next use.
    	for (Iterator iterator = sortingConditions_.valueIterator(); iterator.hasNext();) {
			((SortingCondition) iterator.next()).setColumnIndex(-1);
		}
    }

    private void ensureSorted(int[] rows) {
        // Sorts only when the rows are out of order, since conversion through the sort order can
        // return screen rows in any order.
        boolean fine = true;
        for (int i = 0; i < rows.length - 1; i++) {
            if (rows[i] > rows[i + 1]) {
                fine = false;
                break;
            }
        }
        if (!fine) {
            Arrays.sort(rows);
        }
    }


    private void verifyRowOrder() {
        if (this.hasRowOrder()) {
            int count = getRowCount();
            for (int i = 0; i < count; i++) {
                if (modelRowOrder_.indexOf(i) < 0) {
                    System.out.println("Order is incorrect " + modelRowOrder_);
                    Thread.dumpStack();
                    return;
                }
            }
        }
    }

    private int findFreeOrderIndex(int startIndex, int[] busyIndices,
            int endIndex, int increment) {
        // Steps from startIndex by increment, where 0 means starting at startIndex and stepping by
        // 1, past positions whose row is in busyIndices; it returns -1 once it leaves 0 to
        // endIndex - 1. Start 3, increment 1, rows at 4 and 5 busy and endIndex 10 give 6.
        int result = startIndex + increment;

        if (result < 0 || result >= endIndex) {
            result = -1;
        } else if (busyIndices != null) {
            while (indexInArray(modelRowOrder_.get(result), busyIndices) >= 0) {
                result += (increment != 0 ? increment : 1);
                if (result < 0 || result >= endIndex) {
                    result = -1;
                    break;
                }
            }
        }
        return result;
    }

    private void fireRowRangesChanged(IntArrayList rows,
        ReusableTableModelEvent tableModelEvent, boolean detachExpandedNodes) {

        // Sorts the positions in place and fires one event per contiguous run, in ascending order
        // when detachExpandedNodes is true and from the highest run down otherwise. Positions
        // [2,3,4,8,9] fire 2 to 4 then 8 to 9, or 8 to 9 then 2 to 4.
        if (!rows.isEmpty()) {
            rows.sort();
            int start = rows.get(detachExpandedNodes ? 0 : rows.size() - 1);
            int prev = start;
            int i = detachExpandedNodes ? 1 : rows.size()-2;
            boolean condition
                    = detachExpandedNodes ? i < rows.size()
                    : i >= 0;
            while (condition) {
                int next = rows.get(i);
                if (Math.abs(next - prev) > 1) {
                    if(detachExpandedNodes) {
                        tableModelEvent.setRowRange(
                            start,
                            prev);
                    } else {
                        tableModelEvent.setRowRange(
                            prev,
                            start);
                    }
                    super.tableChangedImpl(tableModelEvent);
                    start = next;
                }
                prev = next;
                i += (detachExpandedNodes ? 1 : -1);
                condition
                        = detachExpandedNodes ? i < rows.size()
                        : i >= 0;
            }
            if (detachExpandedNodes) {
                tableModelEvent.setRowRange(
                    start,
                    prev);
            } else {
                tableModelEvent.setRowRange(
                    prev,
                    start);
            }
            super.tableChangedImpl(tableModelEvent);
        }
    }

    private static final int indexInArray(int rowIndex, int[] array) {
        // Linear search that stops at the first -1 after a non-negative entry, treating it as the
        // end; leading -1 slots left by rows already placed are skipped. 12 in [-1,12,-1] is found
        // at 1, while in [11,-1,12] the search ends at index 1 without finding 12.
        for (int i = 0; i < array.length; i++) {
            if (rowIndex == array[i])
                return i;
            else if (i > 0 && array[i] < 0 && array[i - 1] >= 0) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Demonstration window: a one-column table of 25 random values sorted ascending, with buttons
     * that update, insert or delete random row ranges, and a timer that fires them every 5 ms;
     * verifySortOrder checks the order after each action.
     */
    public static void main(String[] args){

        final int rows = 25;
        final int maxvalue = 1000;
        final int statementSizeLimit = rows;
        int lead = 0;
        int column = 0;
        final String columnName0 = "Column";

        try {
            VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
            VFrame frame = new VFrame("Test");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

            final Vector data = new Vector();
            {
                for (int i = 0; i < rows; i++) {
                    final Vector curRow = new Vector();
                    curRow.add(new Value(String.valueOf(Math.round(Math
                            .random() * maxvalue)), 1));
                    data.add(curRow);
                }
            }

            final Vector columnNames = new Vector();
            columnNames.add(columnName0);
            final DefaultTableModel model = new DefaultTableModel(data, columnNames);
            
            RowFilterTableModel rowFilterDelegatingModel0 = new RowFilterTableModel(model);
            BaseFieldsMetaData fieldsMetaData = new BaseFieldsMetaData();
			fieldsMetaData.addFieldMetaData(new BaseFieldMetaData(columnName0, Value.typeInteger));
			BoolExpr boolExpr = new BoolExpr(fieldsMetaData, columnName0 + " > 500");
			BoolExprRowFilter boolExprRowFilter = new BoolExprRowFilter(boolExpr);
			rowFilterDelegatingModel0.setRowFilter(boolExprRowFilter);
			
            final VSortedTable table = new VSortedTable();
            table.setModel(model);
            // Presentation sort mode is turned off, so raw values are compared.
            table.setDataPresentationModeState(SORT_MODE, false);
            table.addSortingCondition(columnName0, true);

            // Paints a cell red when it is out of order with a neighbour for the first condition's
            // direction, and appends the model and screen row numbers to its text.
            final DefaultTableCellRenderer dr = new DefaultTableCellRenderer(){
                private static final long serialVersionUID = 1L;

                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    setOpaque(true);

                    setBackground(isSelected ? Color.yellow : Color.white);
                    setForeground(Color.black);

                    boolean[] directions = ((VSortedTable)table).getSortingConditionDirections();
                    if (directions != null && directions.length > 0) {
                        int val = ((Value)value).integerValue();
                        Value previousValue = (Value)(row > 0 ? table.getValueAt(row - 1, 0) : null);
                        Value nextValue = (Value)(row < table.getRowCount() - 1 ? table.getValueAt(row + 1, 0) : null);
                        if (directions[0] && ((nextValue != null && val > nextValue.integerValue())
                                || (previousValue != null && val < previousValue.integerValue()))
                        ) {
                            setBackground(Color.red);
                            setForeground(Color.white);
                        }
                        else if (!directions[0] && ((nextValue != null && val < nextValue.integerValue())
                                || (previousValue != null && val > previousValue.integerValue()))
                        ) {
                            setBackground(Color.red);
                            setForeground(Color.white);
                        }
                    }
                    setText(getText() + "  (" + ((VSortedTable) table).convertScreenRowToModel(row) + "/" + row + ")");
                    return this;
                }
            };
            table.setDefaultRenderer(Object.class, dr);
            table.setDefaultEditor(Object.class, new VValueCellIntegerEditor());
            table.setMultiRowEditingMode(VTable.MULTI_ROW_EDITING_MODE_WHEN_CONTROL_PRESSED);
            table.setAutoResizeMode(VTable.AUTO_RESIZE_OFF);
            JScrollPane scrollPane = new JScrollPane(table);
            scrollPane.getViewport().setBackground(Color.red);
            frame.getContentPane().add(scrollPane);

            final JButton button2 = new JButton("Update");
            button2.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Updates a random range of up to 25 rows starting at a random row, then tells
                    // the model those rows changed.
                    final int value = (int)Math.round(Math.random() * rows);
                    final int start = (int)Math.round(Math.random()
                            * (model.getRowCount()- 1));
                    final int finish = Math.min(model.getRowCount() - 1, value
                            + start);
                    int i = start;
                    if (i <= finish && i >= 0) {
                        for (; i <= finish; i++) {
                            ((Vector) data.get(i))
                                    .set(
                                    0,
                                    new Value(String.valueOf(Math.round(Math
                                            .random()
                                            * maxvalue)),
                                            1));
                        }
                        model.newDataAvailable(new TableModelEvent(model, start,
                                finish));
                    }
                    verifySortOrder(table, false);
                }
            });
            frame.getContentPane().add(button2, "West");

            final JButton button1 = new JButton("Insert");
            button1.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    final int value = (int)Math.round(Math.random() * rows);
                    // Inserts up to 25 rows at a random position and sends one insert event for
                    // the block; a count of 0 inserts nothing.
                    final int insertAt = Math.min(model.getRowCount(), (int)Math
                            .round(Math.random()
                                    * model.getRowCount()));

                    int i = 0;

                    if (value > 0 && insertAt >= 0) {

                        for (; i < value; i++) {
                            final Vector curRow = new Vector();

                            curRow.add(new Value(String.valueOf(Math.round(Math
                                    .random() * maxvalue)),
                                    1));
                            data.add(insertAt + i, curRow);
                        }
                        model.newRowsAdded(new TableModelEvent(model, insertAt, insertAt + value - 1,
                                                    TableModelEvent.ALL_COLUMNS,
                                                    TableModelEvent.INSERT));
                    }
                    
                    verifySortOrder(table, false);
                }
            });
            frame.getContentPane().add(button1, "North");

            final JButton button = new JButton("Delete");
            button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    final int value = (int)Math.round(Math.random() * rows);
                    // Deletes a random range; deleteFrom can equal the row count, and then nothing
                    // is removed.
                    final int deleteFrom = (int)Math.round(Math.random()
                                    * model.getRowCount());
                    final int deleteTo = Math.min(model.getRowCount() - 1, value + deleteFrom);

                    int i = deleteFrom;

                    if (i <= deleteTo && i >= 0) {
                        for (; i <= deleteTo; i++) {
                            data.remove(deleteFrom);
                        }
                        model.rowsRemoved(new TableModelEvent(model, deleteFrom, deleteTo,
                                        TableModelEvent.ALL_COLUMNS,
                                        TableModelEvent.DELETE));
                    }
                    verifySortOrder(table, false);
                }
            });
            frame.getContentPane().add(button, "South");

            JButton button3 = new JButton("Start/Stop");
            button3.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (demoUpdateTimer == null) {
                        demoUpdateTimer = new Timer(5,
                                new ActionListener() {
                                    @Override
                                    public void actionPerformed(
                                            ActionEvent e) {
                                        // Picks insert, delete or update. The min caps
                                        // round(random * 3) at 2, so update is chosen for both 2
                                        // and 3: about one time in two, delete one in three and
                                        // insert one in six.
                                        final int operation = Math
                                                .min(
                                                        (int) Math
                                                                .round(Math
                                                                        .random() * 3),
                                                        2);

                                        switch (operation) {
                                        case 0: {
                                            button1.doClick();
                                            break;
                                        }
                                        case 1: {
                                            button.doClick();
                                            break;
                                        }
                                        case 2: {
                                            button2.doClick();
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                        }
                                    }
                                });
                    }

                    if (demoUpdateTimer.isRunning()) {
                        demoUpdateTimer.stop();
                    } else {
                        demoUpdateTimer.start();
                    }

                }
            });
            frame.getContentPane().add(button3, "East");

            frame.pack();
            frame.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void verifySortOrder(VSortedTable table, boolean
        compareAsStrings) {
        // Checks only the first condition, on column 0, comparing adjacent screen rows as integers
        // or strings; on the first violation it dumps the stack and stops the demo timer.
        boolean[] directions = table.getSortingConditionDirections();
        if (directions != null && directions.length > 0) {
            Value val, previousValue;
            int rowCount = table.getRowCount();
            for (int i = 1; i < rowCount; i++) {
                val = (Value) table.getValueAt(i, 0);
                previousValue = (Value) table.getValueAt(i - 1, 0);
                if (!compareAsStrings) {
                    if ((directions[0] && val.integerValue() < previousValue
                                .integerValue())
                            || (!directions[0] && val.integerValue() > previousValue
                                    .integerValue())) {
                        Thread.dumpStack();
                        if (demoUpdateTimer != null && demoUpdateTimer.isRunning()) {
                            demoUpdateTimer.stop();
                        }
                        return;
                    }
                } else {
                    if ((directions[0] && val.toString().compareTo(
                                    previousValue.toString()) < 0)
                            || (!directions[0] && val.toString().compareTo(
                                    previousValue.toString()) > 0)) {
                        Thread.dumpStack();
                        if (demoUpdateTimer != null && demoUpdateTimer.isRunning()) {
                            demoUpdateTimer.stop();
                        }
                        return;
                    }
                }

            }
        }
    }

    /**
     * Shared by the demo's buttons and verifySortOrder, and created on the first Start/Stop click.
     */
    private static Timer demoUpdateTimer;

    /**
     * Defines whether columns are sorted by displayed or by original values.
     */
	public interface IColumnSortingModes {

		/**
		 * Returns true if the column must be sorted by displayed value, false - if
		 * by original value.
		 * @param columnName column name.
		 * @return True if the column must be sorted by displayed value, false - if
		 * by original value.
		 */
		public boolean getSortByValue(String columnName);

	}

    /**
     * Collects, for delayed sorting, the combined range and the listed rows of sorted-column
     * changes. sortCachedRows processes the range when the timer fires, and flushAndResort
     * processes the whole model before an insert. The empty state is firstRow Integer.MAX_VALUE
     * and lastRow -1.
     */
    private static class SortingCache {

        private int firstRow = Integer.MAX_VALUE;

        private int lastRow = -1;

        /**
         * Whether anything is pending depends only on this list's size, so an event without a row
         * list does not by itself make the cache pending.
         */
        private IntArrayList changedRows = new IntArrayList();

        public int getFirstRow() {
            return this.firstRow;
        }

        public void setFirstRow(int firstRow) {
            this.firstRow = firstRow;
        }

        public void addChangedRows(int[] changedRows) {
            if (changedRows != null) {
                this.changedRows.addAll(changedRows);
            }
        }

        public void clear() {
            this.firstRow = Integer.MAX_VALUE;
            this.lastRow = -1;
            this.changedRows.clear();
        }

        public int getChangedRowsSize() {
            return this.changedRows.size();
        }

        public int[] getChangedRows() {
            return this.changedRows.toArray();
        }

        public int getLastRow() {
            return lastRow;
        }

        public void setLastRow(int lastRow) {
            this.lastRow = lastRow;
        }

        public void sortCachedRows(VSortedTable table) {
            if (this.getChangedRowsSize() > 0) {
                // Processes the whole collected range as one update with no row list and column -1
                // (ALL_COLUMNS), then resets.
                table.cellsUpdatedEventProcessing(
                    this.getFirstRow(), this.getLastRow(),
                    null, -1, null);
                this.clear();
            }
        }

        public boolean flushAndResort(VSortedTable table) {
            boolean result = false;
            // Returns true only when it resorted, which lets tableChangedImpl skip the incremental
            // insert; the unbounded update re-places every row, including the newly inserted ones.
            if (table.getRowCount() > 0
                    && this.getChangedRowsSize() > 0) {
                table.cellsUpdatedEventProcessing(
                    0, Integer.MAX_VALUE, null, -1, null);
                this.clear();
                result = true;
            }
            return result;
        }

    }

    /**
     * Describes the interface of the comparator, which will be used in sort method
     * to compare the rows.
     */
    public static interface ICustomRowsComparator {

        /**
         * Compares the rows for sort operation.
         * @param row1 Row in table to compare.
         * @param row2 Row in table to compare.
         * @return Result of the comparison.
         */
        int compareRows(int row1, int row2);

    }

}
