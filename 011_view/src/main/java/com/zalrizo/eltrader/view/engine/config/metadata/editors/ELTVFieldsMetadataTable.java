/*
 * Shows the field metadata held by a container as a read-only, sortable table with one row per
 * field and five columns: tag, name, data type, validation and valid values. An inner table model
 * maps each column index to a retriever that pulls one property out of the row's metadata, so the
 * retriever order must match COLUMN_NAMES. Columns can be sized to the wider of their header and
 * their content. Whenever a column margin changes, the last column is stretched to fill any unused
 * viewport width. Tooltips are rebuilt as HTML, with value lists split into lines and long text
 * truncated.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.ColumnSortingChangedEvent;
import com.zalrizo.view.IColumnSortingChangeListener;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class ELTVFieldsMetadataTable extends VSortedTable implements IStorableComponent {

    private static final long serialVersionUID = 1L;
    public static final String FIX_TAG = "FIX Tag";
    public static final String NAME = "Name";
    public static final String DATA_TYPE = "Data Type";
    public static final String VALIDATION = "Validation";
    public static final String VALID_VALUES = "Valid Values";
    private static final String[] COLUMN_NAMES = {FIX_TAG, NAME, DATA_TYPE, VALIDATION, VALID_VALUES};
    /**
     * Resolves to 0 for the current array; getColumnClass uses it to report Integer for the tag
     * column.
     */
    private static final int FIX_TAG_COLUMN_INDEX = UtilityFunctions.indexOfInArray(FIX_TAG, COLUMN_NAMES);
    /**
     * Caps each tooltip line at 80 characters before an ellipsis is added.
     */
    private static final int MAX_TOOLTIP_LINE_LENGTH = 80;
    /**
     * The check in getToolTipText reads the row count before incrementing it, so the ellipsis line
     * comes after the 13th list entry.
     */
    private static final int MAX_TOOLTIP_LINES = 11;
    private static final String NBSP = "&nbsp;";
    private static final String ELLIPSIS = "...";
    private static final String BR_TAG = "<br>";
    /**
     * Appended to the string form of the widget wrapper to build the key that settings are saved
     * and restored under.
     */
    private final String SETTINGS_PREFIX = "fields_table_";

    /**
     * One implementation per column; it turns a field's metadata into that column's cell value.
     */
    protected interface IFieldPropertyRetriever
    {
        Object getProperty(AbstractFieldMetaData fmd);
    }

    private class FieldsMetadataTableModel extends AbstractTableModel
    {
        private static final long serialVersionUID = 1L;

        /**
         * Holds the retrievers in column order, and getValueAt indexes it by column index. Its
         * size must therefore equal COLUMN_NAMES.length, which is 5.
         */
        List fieldPropertyRetrievers_ = null;

        public FieldsMetadataTableModel()
        {
            super();
            prepareFieldPropertyRetrievers();
        }

        protected void prepareFieldPropertyRetrievers()
        {
            fieldPropertyRetrievers_ = new ArrayList(5);
            fieldPropertyRetrievers_.add(new IFieldPropertyRetriever()
            {
                public Object getProperty(AbstractFieldMetaData fmd)
                {
                    return ELT.getFieldTagKey(fmd.getTag());
                }
            });
            fieldPropertyRetrievers_.add(new IFieldPropertyRetriever()
            {
                public Object getProperty(AbstractFieldMetaData fmd)
                {
                    return fmd.getName();
                }
            });
            fieldPropertyRetrievers_.add(new IFieldPropertyRetriever()
            {
                public Object getProperty(AbstractFieldMetaData fmd)
                {
                    return Value.convertTypeToString(fmd.getType());
                }
            });
            fieldPropertyRetrievers_.add(new IFieldPropertyRetriever()
            {
                public Object getProperty(AbstractFieldMetaData fmd)
                {
                    return Value.convertValidationStyleToString(fmd.getValidationStyle());
                }
            });
            fieldPropertyRetrievers_.add(new IFieldPropertyRetriever()
            {
                public Object getProperty(AbstractFieldMetaData fmd)
                {
                    // A field without a value list shows an empty cell rather than failing.
                    String[] values = fmd.getArrayOfValues();
                    if (values == null) {
                        return "";
                    }

                    StringBuffer sb = new StringBuffer();
                    String separator = "";
                    String value = null;
                    final int SIZE = values.length;

                    for (int i = 0; i < SIZE; i++) {
                        value = values[i];
                        // Formats each entry as description(value), with ", " between entries and
                        // nothing after the last. For example, values {"1","2"} described as A and
                        // B give "A(1), B(2)". The ")," pair is what getToolTipText splits lines
                        // on.
                        sb.append(fmd.getDescriptionForValue(value)).append('(').append(value).append(')')
                          .append((i + 1 < SIZE ? ", " : separator ));
                    }

                    return sb.toString();
                }
            });

        }


        public String getColumnName(int column)
        {
            return COLUMN_NAMES[column];
        }

        public int getRowCount()
        {
            // Rows come straight from the container, so the row count is whatever the container
            // holds when the table asks.
            return metadataContainer.size();
        }

        public int getColumnCount()
        {
            return COLUMN_NAMES.length;
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // rowIndex is a model index, used directly as the container's metadata index.
            return ((IFieldPropertyRetriever)fieldPropertyRetrievers_.get(columnIndex))
                                .getProperty(metadataContainer.getMetadataByIndex(rowIndex));
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return false;
        }

        public Class getColumnClass(int columnIndex)
        {
            // Reporting Integer for the tag column sends its cells to the Integer renderer
            // installed in the table constructor.
            return columnIndex == FIX_TAG_COLUMN_INDEX ? Integer.class : String.class;
        }
    }

    private ELTFieldsMetadataContainer metadataContainer;

    public ELTVFieldsMetadataTable(ELTFieldsMetadataContainer mdContainer)
    {
        // Assigned before setModel, because the model reads metadataContainer as soon as the table
        // queries it.
        this.metadataContainer = mdContainer;
        setModel(new FieldsMetadataTableModel());
        setKeySearchFilter(COLUMN_NAMES);
        // With auto-resize off, the widths set by sizeColumnToFit are kept; spawnExtraSpace fills
        // any leftover width instead.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        setDefaultRenderer(Integer.class, new DefaultTableCellRenderer(){
            private static final long serialVersionUID = 1L;


            public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column)
            {
                Component component;
                component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // Matched by column name rather than index, so the left alignment still applies
                // after the user moves the column.
                if (table.getColumnName(column).equals(ELTVFieldsMetadataTable.FIX_TAG)) {
                    ((JLabel)component).setHorizontalAlignment(SwingConstants.LEFT);
                }
                return component;
            }
        });

        TableColumnModel columnModel = getTableHeader().getColumnModel();
        columnModel.addColumnModelListener(new TableColumnModelListener()
        {
            public void columnAdded(TableColumnModelEvent e) {}
            public void columnRemoved(TableColumnModelEvent e) {}
            public void columnMoved(TableColumnModelEvent e) {}
            // Resizing a column fires a margin change, which re-stretches the last column to the
            // viewport.
            public void columnMarginChanged(ChangeEvent e) {spawnExtraSpace();}
            public void columnSelectionChanged(ListSelectionEvent e) {}
        });

        addColumnSortingChangeListener(
            new IColumnSortingChangeListener()
            {
                public void columnSortingChanged(ColumnSortingChangedEvent e) {
                    // Keeps the selected row in view after re-sorting moves it.
                    scrollRowToVisible(getSelectedRow());
                }
            }
        );
    }

    public Object getValuePresentationAt(int row, int column) {
        return getValueAt(row, column);
    }

    public void saveSettings(Object widgetWrapper) {
        storeSettings(widgetWrapper + SETTINGS_PREFIX);
    }

    public void restoreSettings(Object widgetWrapper) {
        // Columns are first sized to their content and sorting is cleared; the stored settings are
        // applied last so they override both.
        sizeColumnsToFit();

        removeAllSortingConditions();
        super.restoreSettings(widgetWrapper + SETTINGS_PREFIX);
    }

    protected void repaintWithHeader()
    {
        getTableHeader().resizeAndRepaint();
        revalidate();
        repaint();
    }

    private int getHeaderWidth(TableColumn aTableColumn)
    {
        int headerWidth = 0;
        TableCellRenderer headerRenderer = aTableColumn.getHeaderRenderer();

        // Looks up the column's view position by identifier so the renderer receives the right
        // column index.
        int headerColumn = getColumnModel().getColumnIndex(aTableColumn.getIdentifier());

        if (headerRenderer == null) {
            // Falls back to the header's default renderer when the column has no renderer of its
            // own.
            headerRenderer = getTableHeader().getDefaultRenderer();
        }

        Component comp = headerRenderer.getTableCellRendererComponent(this, aTableColumn.getHeaderValue(), false, false, 0, headerColumn);
        headerWidth = comp.getPreferredSize().width;
        return headerWidth;
    }

    private int getContentWidth(TableColumn aTableColumn)
    {
        int contentWidth = 0;

        int tableColumn = getColumnModel().getColumnIndex(aTableColumn.getIdentifier());

        Object valueObj = null;
        int rowWidth = 0;
        int rowCount = getRowCount();
        TableCellRenderer rowRenderer = null;
        Component comp = null;

        // Measures every row's rendered preferred width plus one pixel and keeps the widest. An
        // empty table yields 0, so the header width decides.
        for(int rowIndex = 0; rowIndex < rowCount; ++rowIndex)
        {
            rowRenderer = getCellRenderer(rowIndex, tableColumn);
            valueObj = getValueAt(rowIndex, tableColumn);
            comp = rowRenderer.getTableCellRendererComponent(this, valueObj, false, false, rowIndex, tableColumn);
            rowWidth = comp.getPreferredSize().width + 1;

            if (rowWidth > contentWidth) { contentWidth = rowWidth; }
        }
        return contentWidth;
    }

    public void sizeColumnToFit(TableColumn aTableColumn)
    {
        sizeColumnToFit(aTableColumn, true);
    }

    public void sizeColumnToFit(TableColumn aTableColumn, boolean doRepaintNow)
    {
        int contentWidth = getContentWidth(aTableColumn);
        int headerWidth = getHeaderWidth(aTableColumn);

        // For example, content 120 px and header 60 px give a width of 120 px.
        int designedWidth = Math.max(contentWidth, headerWidth);
        aTableColumn.setWidth(designedWidth);
        aTableColumn.setPreferredWidth(designedWidth);
        // sizeColumnsToFit passes false so the table repaints once after all columns are sized,
        // not once per column.
        if (doRepaintNow == true) { repaintWithHeader(); }
    }

    public void sizeColumnsToFit()
    {
        final int SIZE = getColumnCount();
        for(int tableColumn = 0; tableColumn < SIZE; ++tableColumn) {
            sizeColumnToFit(getColumnModel().getColumn(tableColumn),  false);
        }
        repaintWithHeader();
    }

    public String getToolTipText()
    {
        String tip = super.getToolTipText();
        // A null or empty tooltip is returned unchanged, without HTML wrapping.
        if (tip == null || tip.length() < 1) { return tip; }

        StringBuffer tooltip = new StringBuffer("");

        tooltip.append(VUtilityFunctions.getHtmlInitString(-1));

        // Lists of "description(value), ..." entries get one entry per line, each line and the line count truncated
        if (tip.indexOf("),") >= 0) {
            int row = 0;
            int col = 0;
            for(int i = 0; i < tip.length(); ++i) {
                // Skips spaces at the start of each line, which drops the space that follows each
                // ", " separator.
                if (col == 0 && tip.charAt(i) == ' ') { continue; }

                // A comma directly after ')' ends an entry; the comma itself is replaced by a line
                // break.
                if (tip.charAt(i) == ',' && tip.charAt(i - 1) == ')') {
                    tooltip.append(NBSP).append(BR_TAG);
                    col = 0;
                    if(row++ > MAX_TOOLTIP_LINES) {
                        tooltip.append(NBSP).append(ELLIPSIS);
                        break;
                    }
                }
                else {
                    if (col == 0) {
                        tooltip.append(NBSP);
                    }
                    // Past 80 characters, one ellipsis is appended and the rest of the entry is
                    // skipped up to its ")," pair. The loop's increment then lands on the comma,
                    // which breaks the line, so the entry's closing ')' is dropped.
                    if (col++ < MAX_TOOLTIP_LINE_LENGTH) {
                        tooltip.append(tip.charAt(i));
                    }
                    else {
                        tooltip.append(ELLIPSIS);
                        while(i < tip.length() && !(tip.charAt(i) == ')' && i + 1 < tip.length() && tip.charAt(i + 1) == ',')) { ++i; }
                    }
                }
            }
        }
        else {
            // Plain text is trimmed, cut to 80 characters with an ellipsis and padded with a
            // non-breaking space on each side.
            tooltip.append(NBSP);
            tip = tip.trim();
            if (tip.length() > MAX_TOOLTIP_LINE_LENGTH)     {
                tooltip.append(tip.substring(0, MAX_TOOLTIP_LINE_LENGTH))
                .append(ELLIPSIS);
            }
            else {
                tooltip.append(tip);
            }
            tooltip.append(NBSP);
        }
        tooltip.append("</font></html>");
        return tooltip.toString();
    }

    /**
     *  This method makes last column stretch allows last column to take all available space if any
     */
    public void spawnExtraSpace() {
        // Does nothing unless the table sits inside a JViewport, such as a scroll pane.
        Container c = SwingUtilities.getAncestorOfClass(JViewport.class, this);
        if (c instanceof JViewport)
        {
            final int COLUMN_WIDTH = getColumnModel().getTotalColumnWidth();
            JViewport view = (JViewport)c;

            final int VIEW_WIDTH = view.getWidth();

            if (COLUMN_WIDTH < VIEW_WIDTH)
            {
                TableColumn column = getColumnModel().getColumn(getColumnCount() - 1);
                // Gives the gap to the last column. For example, a 600 px view, 500 px of columns
                // and a 100 px last column give it 200 px. Columns wider than the view are never
                // shrunk.
                final int NEW_WIDTH = VIEW_WIDTH - COLUMN_WIDTH + column.getWidth();
                column.setWidth(NEW_WIDTH);
                column.setPreferredWidth(NEW_WIDTH);
            }
        }
    }

}
