package com.zalrizo.view.chart.vantagepoint;

import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.chart.format.IChartPointFormat;
import com.zalrizo.view.chart.format.IChartPointFormatProvider;
import com.zalrizo.view.chart.model.ChartDataEvent;
import com.zalrizo.view.chart.model.IChartDataListener;
import com.zalrizo.view.chart.model.IChartDataModel;
import com.zalrizo.view.chart.model.IPointData;
import com.zalrizo.view.chart.model.ISeriesDataModel;
import com.zalrizo.view.chart.model.vantagepoint.AbstractDataSet;
import com.visualizeinc.vantagepoint.jdk12.jfc.DataSet;
import com.visualizeinc.vantagepoint.jdk12.jfc.GroupSelectEvent;
import com.visualizeinc.vantagepoint.jdk12.jfc.MultiSelectEvent;
import com.visualizeinc.vantagepoint.jdk12.jfc.SelectEvent;
import com.visualizeinc.vantagepoint.jdk12.jfc.SingleSelectEvent;
import com.visualizeinc.vantagepoint.jdk12.jfc.Status;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Data set adapter for chart model to VisualViewer DataSet interface.
 */
class ChartDataSetAdapter extends AbstractDataSet implements IChartDataListener, IChartStatusController, DataSet {

    /** Number of data set dimensions. */
    private static final int NUM_DIMENSIONS = 2;
    
    /** Default size of point marks. */
    private static final int DEFAULT_SIZE = 90;
    
    /** How much to enlarge physical size of the unselected points. */
    private static final float UNSELECTED_SIZE_FACTOR = 1.35f; 

    /** Default label (text) for an unlabeled point. */
    private static final String NO_LABEL_TEXT = "no label"; //$NON-NLS-1$

    /** Label suffix for unselected points. */
    private static final String UNSELECTED_MARK = "*";

    /** Data model of the chart. */
    private final IChartDataModel chartDataModel;
    
    /** Indices of series (ISeriesDataModel[]) to display/load, can be empty array (int[0]) - to display nothing. */
    private int[] seriesIndices = new int[0];

    /** Chart format provider. */
    private IChartPointFormatProvider chartFormatProvider;
    
    /** Chart format provider (default one, not dependent on series). */
    private IChartPointFormatProvider defaultChartFormatProvider;

    // Chart states/features
    /** If true displays points on the chart. */
    private boolean drawPoints = true;

    /** If true displays all point labels, else only selected. */
    private boolean showAllLabels = false;
    
    /** If true then all data points would remain selected. */
    private boolean selectAll = false;
    
    /** Map of point statuses: each entry as ArrayIndex -> Status. */
    private final Map<ArrayIndex, Status> statusCache = new HashMap<>();
    
    /** Temporary index to search for statuses. */
    private final ArrayIndex lookupIndex = new ArrayIndex();
    
    /**
     * List of pending selection changes initiated by the view.
     * Positive numbers mark selection (point index+1), negative numbers - deselection (abs(number)-1 = point index).
     */ 
    private final IntArrayList pendingSelections = new IntArrayList();

    /** Temporary index. */
    private final int[] tempIndices = new int[NUM_DIMENSIONS];

    /**
     * ChartDataSetAdapter is a data set adapter for IChartDataModel.
     * Listens to the chart state changes and sends update data set events to the viewer. 
     */
    public ChartDataSetAdapter(IChartDataModel src) {
        // The null check runs before the adapter registers itself as a listener, so a rejected
        // model never holds a reference to this adapter.
        if (src == null) {
            throw new NullPointerException("Source chart model could not be null.");
        }
        this.chartDataModel = src;
        // The registration lasts until uninitialize() removes this listener, and until then the
        // model keeps this adapter reachable.
        this.chartDataModel.addListener(this);
        // Leaves the data set released so it can be read right after construction.
        setHold(false);
    }

    /**
     * Given dataPoint is either int[2] or int[][2]
     * return corresponding point data with respect to its index-dimension.
     */
    IPointData getPointData(Object dataPoint) {
        if (dataPoint == null) {
            throw new NullPointerException("Indeces object cannot be null");
        }
        // An int[] holds {series, point}; an int[][] holds one row per dimension, and only the
        // first entry of each row is used.
        if (dataPoint instanceof int[]) {
            int[] indices = (int[]) dataPoint;
            return getPointDataAt(indices[0], indices[1]);
        } else if (dataPoint instanceof int[][]) {
            int[][] indices = (int[][]) dataPoint;
            return getPointDataAt(indices[0][0], indices[1][0]);
        } else {
            throw new IllegalArgumentException("Illegal indices object type: " + dataPoint.getClass());
        }
    }
    
    // IChartDataListener
    public void processChartDataEvent(ChartDataEvent event) {
        // Cached statuses are keyed by series and point position, which a structure change can
        // invalidate, so they are dropped; other event types keep them.
        if (event.getType() == ChartDataEvent.EventType.STRUCTURE_CHANGED) {
            statusCache.clear();
        }
        // This is the same update code that setChartDataInfo sends after rebuilding the series
        // indices.
        updateDataSet(14, null);
    }

    // From AbstractDataSet and DataSet

    public int getNumDimensions() {
        checkHoldOkToRead();
        return NUM_DIMENSIONS;
    }
    
    public int getNumIndices(int dim) {
        checkHoldOkToRead();
        // Dimension 0 counts displayed series; every other dimension counts points, taken from the
        // first displayed series only.
        return (dim == 0) ? seriesIndices.length : getSeriesPointCount();
    }
    
    public double getData (int[] indices) {
        checkHoldOkToRead();
        int series = indices[0];
        // Series positions cycle through the coordinates: with 2 coordinates, series 3 reads
        // coordinate 1.
        int coord = series % chartDataModel.getCoordCount();
        double value = getSeriesDataModel(series).getCoordValueAt(coord, indices[1]);
        // Infinite values are reported as NaN, and getStatus leaves NaN points unstyled.
        if (Double.isInfinite(value)) {
            value = Double.NaN;
        }
        return value;
    }

    /**
     * The value is ignored and the current one returned, so a write changes nothing.
     */
    public double setData (int[] indices, double value) {
        // Read-only operations allowed for our models
        return getData(indices);
    }

    public Status getStatus (int[] indices) {
        checkHoldOkToRead();
        // This is the cached Status object itself, so the assignments below rewrite the cache
        // entry on every call.
        Status result = lookupStatus(indices);
        if (!Double.isNaN(getData(indices))) {
            ISeriesDataModel model = getSeriesDataModel(indices[0]);
            result.labeled = showAllLabels ? true : model.isLabeled(indices[1]);
            // The selected flag here is the inverse of the model's isSelected; applyStatus writes
            // it back inverted, and both sides must stay in step.
            result.selected = selectAll ? true : !model.isSelected(indices[1]);
            
            // A point-specific format is consulted only when the provider has a format rule.
            IChartPointFormat pointFormat = 
                    (chartFormatProvider != null) && (chartFormatProvider.getFormatRule() != null) 
                    ? chartFormatProvider.getChartPointFormat(indices[0], indices[1]) : null;
            // define colors of the point and its label
            IChartPointFormat defaultPointFormat = 
                    (defaultChartFormatProvider != null) ? defaultChartFormatProvider.getChartPointFormat(indices[0], 0) : null;
          
            // set color for the point
            if (pointFormat != null) {
                // The point color doubles as label color unless the default format supplies its
                // own label color below, which wins even over a point-specific format.
                result.color = result.labelColor = pointFormat.getColor();
            } else if (defaultPointFormat != null) {
                result.color = result.labelColor = defaultPointFormat.getColor();
            }
            
            // set default label color
            if ((defaultPointFormat != null) && (defaultPointFormat.getLabelColor() != null)) {
                result.labelColor = defaultPointFormat.getLabelColor();                
            }
            
            // set point size: try specific, then default format, and constant default
            if ((pointFormat != null) && (pointFormat.getSize() != -1)) {
                result.size = pointFormat.getSize();
            } else if ((defaultPointFormat != null) && (defaultPointFormat.getSize() != -1)) {
                result.size = defaultPointFormat.getSize();
            } else {                   
                result.size = DEFAULT_SIZE;
            }

            // Unselected points grow and darken; size 90 becomes 121 because the float product is
            // truncated back to int.
            if (!result.selected) {
                result.size *= UNSELECTED_SIZE_FACTOR;
                result.color = VColorUtilities.brightness(result.color, -63);
                result.labelColor = VColorUtilities.brightness(result.labelColor, -63);
            }

            // This runs last, so hiding points replaces whatever color was chosen above, while the
            // label color stays.
            if (!drawPoints) {
                result.color = VPMultiGraphViewer.TRANSPARENT_COLOR;
            }
        }
        
        // For NaN points the cached status is returned without being refreshed.
        return result;
    }

    /**
     * Processes select, label, size and color change events for single points and point groups.
     */
    public boolean changeStatus(SelectEvent event) {
        // Buffers and applies select or unselect operation on specified point indices.
        checkHoldOkToWrite();
        
        // The pending list spans a single event, so sub-events of one group event see each other's
        // choices but not those of earlier events.
        this.pendingSelections.clear();
        boolean changed = handleSelectEvent(event);
        if (changed) {
            // Nothing is pushed to the model or sent as an update when no sub-event changed
            // anything.
            applyPendingSelections();
            updateDataSet(8, null);
        }
        return changed;
    }

    public Status setStatus (int[] indices, Status status) {
        // Unlike changeStatus, this path bypasses the pending list and writes directly.
        Status result = applyStatus(indices, status);
        updateDataSet(8, null);
        return result;
    }
        
    public Object getLabel (int dim, int index) {
        checkHoldOkToRead();
        Object result;
        if (dim == 1) {
            // Point labels come from the first displayed series, whatever series they are shown
            // for.
            result = getSeriesDataModel(0).getPointLabel(index);
        } else if (chartDataModel.getCoordCount() == 1) {
            // common label and no value labels
            result = getSeriesDataModel(index).getLabel();
        } else {
            // value label
            int coord = index % chartDataModel.getCoordCount();
            // The coordinate is chosen the same way as in getData.
            result = getSeriesDataModel(index).getCoordLabel(coord);
        }
        // Null, empty and whitespace-only labels all become the fixed placeholder.
        if (result == null || result.toString().trim().length() == 0) {
            result = NO_LABEL_TEXT;
        }
        if (dim == 1) {
            // Selection of the point in the first displayed series decides the mark; tempIndices
            // is shared scratch storage also used by setPointSelected.
            tempIndices[0] = 0;
            tempIndices[1] = index;
            if (!getStatus(tempIndices).selected) {
                result = result + UNSELECTED_MARK;
            } 
        }
        return result;
    }

    public Object setLabel (int dim, int index, Object label) {
        throw new UnsupportedOperationException("Read-only operations allowed for our models.");
    }
    
    // Other

    /** Sets chart series indices, so this adapter can reflect changes to chart model. */
    public void setChartDataInfo(IRPTChartDataInfo chartDataInfo) {
        IFieldsMetaData metadata = chartDataInfo.getFieldsMetaData();
        // Without metadata the series indices stay as they are and no update is sent.
        if (metadata != null) {
            // Hold is set for the rebuild and released only after the update is sent.
            setHold(true);
            Object[] names = metadata.getAllFieldIds();
            // binarySearch needs the ids sorted; each series index becomes the field's position in
            // that sorted order.
            Arrays.sort(names);
            seriesIndices = new int[chartDataInfo.getCoordinateCount()];
            for (int i = 0; i < seriesIndices.length; i++) {
                Object seriesName = chartDataInfo.getCoordinateFieldNameAt(i);
                seriesIndices[i] = Arrays.binarySearch(names, seriesName);
            }
            updateDataSet(14, null);
            setHold(false);
        }
    }

    // Chart features/status

    /**
     * @return Returns the chartFormatProvider.
     */
    public IChartPointFormatProvider getChartFormatPovider() {
        // Reads are wrapped in a read hold, matching the write hold used by the setters.
        setReadHold(true);
        IChartPointFormatProvider result = chartFormatProvider;
        setReadHold(false);
        return result;
    }

    /**
     * @param provider The chart format provider to set.
     */
    public void setChartFormatProvider(IChartPointFormatProvider provider) {
        setHold(true);
        this.chartFormatProvider = provider;
        updateDataSet(8, null);
        setHold(false);
    }

    /**
     * @return Returns the defaultChartFormatProvider.
     */
    public IChartPointFormatProvider getDefaultChartFormatProvider() {
        setReadHold(true);
        IChartPointFormatProvider result = defaultChartFormatProvider;
        setReadHold(false);
        return result;
    }

    /**
     * @param defaultChartFormatProvider The defaultChartFormatProvider to set.
     */
    public void setDefaultChartFormatProvider(
            IChartPointFormatProvider defaultChartFormatProvider) {
        setHold(true);
        this.defaultChartFormatProvider = defaultChartFormatProvider;
        updateDataSet(8, null);
        setHold(false);
    }

    /**
     * @return Returns the drawPoints.
     */
    public boolean isDrawPoints() {
        setReadHold(true);
        boolean result = drawPoints;
        setReadHold(false);
        return result;
    }

    /**
     * @param drawPoints The drawPoints to set.
     */
    public void setDrawPoints(boolean drawPoints) {
        setHold(true);
        this.drawPoints = drawPoints;
        updateDataSet(8, null);
        setHold(false);
    }

    /**
     * @return Returns the showAllLabels.
     */
    public boolean isShowAllLabels() {
        setReadHold(true);
        boolean result = showAllLabels;
        setReadHold(false);
        return result;
    }

    /**
     * @param showAllLabels The showAllLabels to set.
     */
    public void setShowAllLabels(boolean showAllLabels) {
        setHold(true);
        this.showAllLabels = showAllLabels;
        // Label visibility sends update code 16, where the other setters send 8.
        updateDataSet(16, null);
        setHold(false);
    }

    /**
     * Toggles on/off 'select all' mode, which shows all data points as selected.
     * When the mode switches off, data points retain their
     * previous point selection statuses. 
     */
    public void setSelectAll(boolean selectAll) {
        setHold(true);
        // The model's own selection flags are untouched, which is why they reappear when the mode
        // switches off.
        this.selectAll = selectAll;
        updateDataSet(8, null);
        setHold(false);
    }

    // Implementation-specific

    /** Removes listeners from chart data model. */
    public void uninitialize() {
        this.chartDataModel.removeListener(this);
    }
    
    // Private
    
    private int getSeriesPointCount() {
        // The point count is 0 when nothing is displayed or the model has no series; otherwise the
        // first displayed series decides it.
        return seriesIndices.length > 0 && chartDataModel.getSeriesDataModelCount() > 0 ?
                getSeriesDataModel(0).getPointCount() : 0;
    }
    
    /** Real implementation of status change. Delegates to lower level. */
    private Status applyStatus(int[] indices, Status status) {
        checkHoldOkToWrite();
        // Returns the status as it was before this change.
        Status result = getStatus(indices);
        int point = indices[1];
        // Label and selection are written for the same point index in every series of the model,
        // displayed or not; series too short to have that point are skipped.
        for (int i = 0, n = chartDataModel.getSeriesDataModelCount(); i < n; i++) {
            ISeriesDataModel model = chartDataModel.getSeriesDataModelAt(i);
            if (model.getPointCount() > point) {
                // Affects related points only
                model.setLabeled(point, status.labeled);
                model.setSelected(point, !status.selected);
            }
        }
        // The caller's Status object becomes the cache entry, replacing the old one.
        storeStatus(indices, status);
        return result;
    }

    /** Dispatches select event by its type. */
    private boolean handleSelectEvent(Object event) {
        // Unknown event types report no change, so changeStatus sends no update for them.
        if (event instanceof SingleSelectEvent) {
            return handleSingleSelect((SingleSelectEvent) event);
        } else if (event instanceof GroupSelectEvent) {
            return handleGroupSelect((GroupSelectEvent) event);
        } else if (event instanceof MultiSelectEvent) {
            return handleMultiSelect((MultiSelectEvent) event);
        } else {
            return false;
        }
    }
    
    /** Processes single point event. */
    private boolean handleSingleSelect(SingleSelectEvent event) {
        int[] indices = event.getIndices();
        // A negative series index is taken as its absolute value, and the event's own array is
        // changed in place.
        if (indices[0] < 0) {
            indices[0] = -indices[0];
        }
        return applySelect(event, indices);
    }
    
    /** Explodes the event into its components. */
    private boolean handleGroupSelect(GroupSelectEvent event) {
        boolean changed = false;
        for (Object element : event.getEvents()) {
            // The non-short-circuit |= makes every sub-event run even after one reports a change.
            changed |= handleSelectEvent(element);
        }
        return changed;
    }

    /** Processes event with point selection along given axis. */
    private boolean handleMultiSelect(MultiSelectEvent event) {
        int[][] indices = event.getIndices();
        
        int[] viewerIndices = new int[NUM_DIMENSIONS];
        // The point comes from the first entry of the second row, and the series from the second
        // entry of the first row.
        viewerIndices[1] = indices[1][0];
        viewerIndices[0] = indices[0][1];
        return applySelect(event, viewerIndices);
    }

    private boolean applySelect(SelectEvent event, int[] indices) {
        // set action per modifier key down
        int action = event.getAction();
        int mode = event.getSelectMode();
        // In label mode the modifier keys override the event's action: Shift clears, otherwise
        // Ctrl sets.
        if ((mode & 2) > 0) {
            if (event.isShiftDown()) {
                action = 2;
            } else if (event.isControlDown()) {
                action = 1;
            }
        }
        // A copy is edited so the cached status stays unchanged until setStatus stores the result.
        Status status = new Status(getStatus(indices));
        if (applyAction(indices[1], status, action, mode)) {
            setStatus (indices, status);
            return true;
        } else {
            return false;
        }
    }

    private boolean applyAction(int index, Status status, int action, int mode) {
        boolean changed = false;
        // selection
        if ((mode & 1) > 0) {
            // The point index is stored as index+1 so point 0 still carries a sign: selecting
            // point 4 records 5, and deselecting it records -5.
            int i = index + 1;
            // A point already recorded in this event keeps the recorded decision instead of being
            // toggled again.
            if (pendingSelections.contains(i)) {
                // Already selecting
                if (!status.selected) {
                    status.selected = true;
                    changed = true;
                }
            } else if (pendingSelections.contains(-i)) {
                // Already deselecting
                if (status.selected) {
                    status.selected = false;
                    changed = true;
                }
            } else {
                // Apply specified action: 0 toggles, 1 sets, 2 clears
                switch (action) {
                case 0:
                    status.selected = !status.selected;
                    break;
                case 1:
                    status.selected = true;
                    break;
                case 2:
                    status.selected = false;
                    break;
                }
                changed = true;
                pendingSelections.add(status.selected ? i : -i);
            }
        }
        // labels
        if ((mode & 2) > 0) {
            switch (action) {
            case 0:
                status.labeled = !status.labeled;
                break;
            case 1:
                status.labeled = true;
                break;
            case 2:
                status.labeled = false;
                break;
            }
            changed = true;
        }
        // size: 0 resets, 1 enlarges, 2 shrinks
        if ((mode & 4) > 0) {
            switch (action) {
            case 0:
                if (status != null) {
                    status.size = Status.itsDefaultSize;
                }
                break;
            case 1:
                // Growing saturates at Integer.MAX_VALUE instead of overflowing.
                if (status.size < (Integer.MAX_VALUE - 25)) {
                    status.size += 25;
                } else {
                    status.size = Integer.MAX_VALUE;
                }
                break;
            case 2:
                // Shrinking never goes below 1, so size 20 becomes 1.
                if (status.size > 25) { 
                    status.size -= 25;
                } else {
                    status.size = 1;
                }
                break;
            }
            changed = true;
        }
        // color: 0 resets, 1 lightens, 2 darkens
        if ((mode & 8) > 0) {
            switch (action) {
            case 0:
                status.color = Status.itsDefaultColor;
                break;
            case 1: {
                    // Lightening adds the smallest headroom of the three channels, capped at 15,
                    // so no channel passes 255 and all move together: (250, 100, 0) becomes (255,
                    // 105, 5).
                    int diffMin = 255 - status.color.getRed();
                    if ((255 - status.color.getGreen()) < diffMin) {
                        diffMin = 255 - status.color.getGreen();
                    }
                    if ((255 - status.color.getBlue()) < diffMin) {
                        diffMin = 255 - status.color.getBlue();
                    }
                    if (diffMin > 15) {
                        diffMin = 15;
                    }
                    status.color = new Color(status.color.getRed() + diffMin, status.color.getGreen() + diffMin,
                            status.color.getBlue() + diffMin);
                }
                break;
            case 2: {
                    // Darkening subtracts the smallest channel, capped at 15, so none drops below
                    // 0: (10, 200, 40) becomes (0, 190, 30).
                    int diffMin = status.color.getRed();
                    if (status.color.getGreen() < diffMin) {
                        diffMin = status.color.getGreen();
                    }
                    if (status.color.getBlue() < diffMin) {
                        diffMin = status.color.getBlue();
                    }
                    if (diffMin > 15) {
                        diffMin = 15;
                    }
                    status.color = new Color(status.color.getRed() - diffMin, status.color.getGreen() - diffMin,
                            status.color.getBlue() - diffMin);
                }
                break;
            }
            changed = true;
        }
        return changed;
    }

    /** Applies select or unselect state to points and series. */
    private void applyPendingSelections() {
        for (int i = 0, n = pendingSelections.size(); i < n; i++) {
            int pointIndex = pendingSelections.get(i);
            // Decodes the sign convention: 5 selects point 4, and -5 deselects it.
            setPointSelected(Math.abs(pointIndex) - 1, pointIndex > 0);
        }
        updateDataSet(8, null);
    }
    
    /** Sets selection state of all the points and their series with given index. */ 
    private void setPointSelected(int pointIndex, boolean selected) {
        int i, n;
        // Walks every displayed series at the same point index, updating only those whose cached
        // status differs.
        for (i = 0, n = this.getNumIndices(0), this.tempIndices[1] = pointIndex; i < n; i++) {
            this.tempIndices[0] = i;
            Status status = this.getStatus(this.tempIndices);
            if (status.selected != selected) {
                Status newStatus = new Status(status);
                newStatus.selected = selected;
                this.applyStatus(this.tempIndices, newStatus);
            }
        }
    }

    /** Common method to obtain series data model. */
    private ISeriesDataModel getSeriesDataModel(int series) {
        // The argument is a display position, mapped to the model's series index through
        // seriesIndices.
        return chartDataModel.getSeriesDataModelAt(seriesIndices[series]);
    }
    
    /** Common method to obtain point data. */
    private IPointData getPointDataAt(int seriesIndex, int pointIndex) {
        ISeriesDataModel series = getSeriesDataModel(seriesIndex);
        // Returns null when the point index lies beyond this series' length.
        return pointIndex < series.getPointCount() ? series.getPointData(pointIndex) : null;
    }

    /**
     * Gets status of the node cached at specified index. Creates and caches a new status if no match found. 
     */
    private Status lookupStatus(int[] indices) {
        // The shared lookup key avoids an allocation per read; storeStatus makes a fresh key
        // because a key must not change once it is in the map.
        lookupIndex.set(indices);
        Status result = statusCache.get(lookupIndex);
        if (result == null){
            result = new Status();
            storeStatus(indices, result);
        }
        return result;
    }
    
    /** Stores specified status for specified point series at specified index. */
    private void storeStatus(int[] indices, Status status) {
        statusCache.put(new ArrayIndex(indices), status);
    }
    
    /**
     * Class to keep integer array indices
     */
    private static class ArrayIndex {

        private int pointIndex = 0;
        
        private int seriesIndex = 0;
        
        /** Empty constructor. */
        ArrayIndex() {
        }
        
        /** Initializes with data from specified array. */
        ArrayIndex(int[] array) {
            this.set(array);
        }
        
        /** Sets containing data. */
        void set(int[] array) {
            // The array layout is {series, point}.
            this.pointIndex = array[1];
            this.seriesIndex = array[0];
        }
        
        // From Object
        
        public int hashCode() {
            // XOR hashing makes mirrored pairs like (1,2) and (2,1) collide, and equals still
            // tells them apart.
            return pointIndex ^ seriesIndex;
        }
        
        public boolean equals(Object obj) {
            if (!(obj instanceof ArrayIndex)) {
                return false;
            }
            ArrayIndex other = (ArrayIndex) obj;
            return pointIndex == other.pointIndex && seriesIndex == other.seriesIndex;
        }
        
        public String toString() {
            return "Index[" + pointIndex + ";" + seriesIndex + "]";
        }
    }
}
