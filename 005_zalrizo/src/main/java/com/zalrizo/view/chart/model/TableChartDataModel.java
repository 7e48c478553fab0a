/*
 * Adapts a Swing TableModel into chart data. Each name in coordColumns becomes one series: its
 * points are the table rows, and its single coordinate is the value in the table column with that
 * name. Column names and their positions are cached and rebuilt whenever the source model, the
 * parameters or the table header change. The series list is rebuilt right after, because each
 * series looks up its column position when it is created. The model listens to its source table
 * and turns table events into structure, point or data change notifications.
 */
package com.zalrizo.view.chart.model;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.util.value.Value;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Chart data model that uses a <code>TableModel</code> instance as the
 * data source.
 *
 */
public class TableChartDataModel extends AbstractChartDataModel implements TableModelListener {
    private Object label;

    private TableModel sourceModel;
    private String[] coordColumns;
    private String[] columnNames;
    /**
     * Maps each column name to its position in the table. It is cleared and refilled on every
     * rebuild, so names of a previous table never remain.
     */
    private ObjectToIntHashMap columnIndices = new ObjectToIntHashMap(5);

    protected ArrayList series_ = new ArrayList(5);

    /**
     * The parameters must come first: setSourceModel calls updateSeries, which reads
     * coordColumns.length, and coordColumns is still null until setSourceParameters has run.
     */
    public TableChartDataModel(Object aLabel, TableModel theTableModel,
                    String[] aCoordColumns, String aLabelTemplate) {
        // first set source parameters and table model in the right order
        setSourceParameters(aCoordColumns, aLabelTemplate);
        setSourceModel(theTableModel);
        // then set label
        setLabel(aLabel);
    }

    public TableChartDataModel() {
        // Has no table, no coordinate columns and an empty template, so it holds zero series until
        // configured.
        this(null, null, new String[0], "");
    }

    /**
     * Creates one series per coordinate column, in coordColumns order. It must run after
     * updateColumnIndices, because each series resolves its table column from columnNames in its
     * constructor.
     */
    protected void updateSeries() {
        series_.clear();

        int coordCount = coordColumns.length;
        for (int i = 0; i < coordCount; i++)
            series_.add(createSeriesDataModel(i));
    }

    protected void updateColumnIndices() {
        columnNames = buildColumnNames();

        columnIndices.clear();
        for (int i = 0; i < columnNames.length; i++)
            columnIndices.put(columnNames[i], i);
    }

    /**
     * Returns an empty array when there is no source model, so the rebuild loop adds no entries.
     */
    private String[] buildColumnNames() {
        String[] columnNames = null;
        if (sourceModel != null) {
            columnNames = new String[sourceModel.getColumnCount()];
            for (int i = 0; i < columnNames.length; i++)
                columnNames[i] = sourceModel.getColumnName(i);
        } else
            columnNames = new String[0];
        return columnNames;
    }

    /**
     * Stops listening to the old table before listening to the new one, so events from a replaced
     * table no longer reach this model. Columns and series are rebuilt between acquire and
     * release.
     */
    public void setSourceModel(TableModel aModel) {
        acquire();
        if (sourceModel != null)
            sourceModel.removeTableModelListener(this);
        sourceModel = aModel;
        if (sourceModel != null)
            sourceModel.addTableModelListener(this);

        updateColumnIndices();
        updateSeries();
        fireStructureChanged();
        release();
    }

    public TableModel getSourceModel() {
        return sourceModel;
    }

    /**
     * The null check comes before acquire, so a rejected call never leaves an acquire without its
     * release. An empty array is allowed and yields zero series.
     */
    public void setSourceParameters(String[] aCoordColumns, String aLabelTemplate) {
        if (aCoordColumns == null)
            throw new IllegalArgumentException("Coordinate column indices array cannot be null");
        acquire();
        setLabelTemplate(aLabelTemplate);
        coordColumns = aCoordColumns;

        updateColumnIndices();
        updateSeries();
        release();
        fireStructureChanged();
    }

    public void setLabel(Object aLabel) {
        label = aLabel;
        fireStructureChanged();
    }

    public int getCoordCount() {
        return 1;
    }

    public int getSeriesDataModelCount() {
        return series_.size();
    }

    public ISeriesDataModel getSeriesDataModelAt(int idx) {
        return (ISeriesDataModel)series_.get(idx);
    }

    public Object getLabel() {
        return label;
    }

    /**
     * The returned object keeps only the row index and reads cells from the table each time it is
     * asked, so it reflects the table's current contents.
     */
    public IPointData getPointData(int rowIdx) {
        return new LightPointData(rowIdx);
    }

    protected ISeriesDataModel createSeriesDataModel(int pos) {
        return new TableColumnSeriesDataModel(pos);
    }

    //----------------------------------------------------------------------------
    // code related to TableModelListener
    //----------------------------------------------------------------------------

    public void tableChanged(TableModelEvent e) {
        // HEADER_ROW marks a structure change, so names and series are rebuilt. An UPDATE with a
        // bounded last row, as from fireTableRowsUpdated(2, 4), becomes firePointsChanged(2, 4).
        // Inserts, deletes and an unbounded range, as from fireTableDataChanged (first row 0, last
        // row Integer.MAX_VALUE), fall through to fireDataChanged.
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            updateColumnIndices();
            updateSeries();
            fireStructureChanged();
        } else if (e.getLastRow() != Integer.MAX_VALUE && e.getType() == TableModelEvent.UPDATE) {
            firePointsChanged(e.getFirstRow(), e.getLastRow());
        } else
            fireDataChanged();
    }

    //----------------------------------------------------------------------------
    // protected inner classes
    //----------------------------------------------------------------------------

    protected class LightPointData implements IPointData {
        protected int pointIndex_;

        public LightPointData(int pointIndex) {
            pointIndex_ = pointIndex;
        }

        public Object getIdentifier() {
            throw new UnsupportedOperationException();
        }

        /**
         * The parameters are all columns of the source table, identified by column name.
         */
        public int getParameterCount() {
            return getSourceModel().getColumnCount();
        }

        public Object getParameterIdentifierAt(int index) {
            return getSourceModel().getColumnName(index);
        }

        /**
         * Resolves the column name through the shared columnIndices cache, then reads that column
         * in this row.
         */
        public Object getParameterValue(Object id) {
            int col = columnIndices.get(id);
            return getSourceModel().getValueAt(pointIndex_, col);
        }

        public Object clone() {
            throw new UnsupportedOperationException();
        }
    }

    //----------------------------------------------------------------------------
    // inner (public) classes
    //----------------------------------------------------------------------------

    public class TableColumnSeriesDataModel extends AbstractSeriesDataModel {
        /**
         * columnIndex is this series' position in coordColumns; modelColumn is the matching table
         * column, or -1 when there is no source model.
         */
        private int columnIndex;
        private int modelColumn;

        public TableColumnSeriesDataModel(int columnIdx) {
            columnIndex = columnIdx;
            // The column is resolved once, here. This stays correct because updateSeries always
            // recreates the series after columnNames is rebuilt.
            modelColumn = (sourceModel != null) ? UtilityFunctions.indexOfInArray(coordColumns[columnIndex], columnNames) : -1;
        }

        public int getCoordCount() {
            return 1;
        }

        public int getPointCount() {
            return (sourceModel != null) ? sourceModel.getRowCount() : 0;
        }

        /**
         * coordIdx is ignored because there is only one coordinate. A Number, or a Value of a
         * numeric type, is converted to double; anything else, including null, a missing column or
         * a String, gives NaN. For example, Integer 7 gives 7.0, while "7" gives NaN.
         */
        public double getCoordValueAt(int coordIdx, int ptIdx) {
            double retVal = Double.NaN;

            if (sourceModel != null && modelColumn >= 0) {
                Object value = sourceModel.getValueAt(ptIdx, modelColumn);
                if (value instanceof Number)
                    retVal = ((Number)value).doubleValue();
                else if (value instanceof Value && Value.canHaveNumericRepresentation(((Value)value).type()))
                    retVal = ((Value)value).doubleValue();
            }

            return retVal;
        }

        /**
         * Identifies the series by its coordinate column name.
         */
        public Object getIdentifier() {
            return coordColumns[columnIndex];
        }

        /**
         * Gives null without a source model. Otherwise the label template is filled with values
         * from this row, looked up by column name.
         */
        public Object getPointLabel(final int pointIndex) {
            String aLabel = null;
            if (sourceModel != null) {
                aLabel = formatLabel(new IValueProvider() {
                    public Object getValue(Object id) {
                        int col = columnIndices.get(id);
                        return sourceModel.getValueAt(pointIndex, col);
                    }
                });
            }

            return aLabel;
        }

        /**
         * Delegates to the outer model, so point data always covers every column of the row, not
         * just this series' column.
         */
        public IPointData getPointData(int rowIdx) {
            return TableChartDataModel.this.getPointData(rowIdx);
        }
    }
}
