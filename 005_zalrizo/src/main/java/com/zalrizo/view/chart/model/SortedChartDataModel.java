/*
 * Presents a source chart model with its points reordered. sortIndices builds a permutation of
 * source point indices and sorts it with a comparator over series 0's point data, breaking ties by
 * source index. Each wrapper series maps its point indices through that shared permutation, so
 * every series shows its points in the same order. processChartDataEvent rebuilds the wrappers or
 * re-sorts when the source changes, then fires its own events. The permutation is rewritten under
 * the chart lock, and with no comparator every mapping is the identity.
 */
package com.zalrizo.view.chart.model;

import com.zalrizo.util.IntArrayList;

/**
 * A class representing sorted chart data model. Such model sorts points in all series
 * of the source data model according to its first series and comparator provided. The
 * comparator compares two points by their values in all series. At any instant you
 * can change comparator or replace it with another one (or remove).
 * 
 */

public final class SortedChartDataModel extends AbstractChartDataModel implements
        IChartDataListener {

    private IChartDataModel sourceModel;
    private SortedSeriesDataModel[] sortedSeriesModels;
    private IPointComparator comparator;
    /**
     * Compares two source indices by their points. It is built once and reads the current
     * comparator field on each call, so setPointComparator does not need a new instance.
     */
    private IntArrayList.IIntComparator indexComparator;
    /**
     * Permutation of source indices in display order. For example, series 0 values 5, 3, 5 with an
     * ascending comparator give [1, 0, 2].
     */
    private IntArrayList sortedIndices = new IntArrayList();

    public SortedChartDataModel(IChartDataModel sourceModel, IPointComparator comparator) {
        this.sourceModel = sourceModel;
        this.comparator = comparator;
        
        indexComparator = new IntArrayList.IIntComparator() {
            public int compare(int o1, int o2) {
                int result = 0;
                
                // With no series there is nothing to compare, and every pair counts as equal.
                int sourceSeriesCount = SortedChartDataModel.this.sourceModel
                        .getSeriesDataModelCount();
                
                if (sourceSeriesCount > 0) {
                    ISeriesDataModel sourceSeries = SortedChartDataModel.this.sourceModel
                            .getSeriesDataModelAt(0);

                    result = SortedChartDataModel.this.comparator.compare(
                            sourceSeries.getPointData(o1),
                            sourceSeries.getPointData(o2));
                    // Equal points fall back to source order, so equal points keep their relative
                    // order. Indices are non-negative point positions, so the subtraction cannot
                    // overflow.
                    if (result == 0) {
                        result = o1 - o2;
                    }
                }
                
                return result;
            }
        };

        // Must come after comparator and indexComparator are set, because it sorts right away.
        rebuildSeriesModels();
        this.sourceModel.addListener(this);
    }

    /**
     * Sets point data comparator, which compares two points by their values in
     * all series. This operation possibly is heavy and time consuming.
     */
    public void setPointComparator(IPointComparator comparator) {
        acquire();
        try {
            this.comparator = comparator;
            // Passing null makes sortIndices return at once and turns both conversions into the
            // identity; the old permutation is then ignored.
            sortIndices();
            fireDataChanged();
        }
        finally {
            release();
        }
    }

    /**
     * Converts index of point in source model into corresponding point index
     * in this sorted model.
     * 
     * @param sourceModelPointIndex Model point index in source model.
     * @return Index of point with index <code>sourceModelPointIndex</code> from
     *         origin model in current sorted model.
     */
    public int convertSourceToSortedModelIndex(int sourceModelPointIndex) {
        // With [1, 0, 2], source index 0 maps to sorted index 1.
        return comparator != null ? sortedIndices.indexOf(sourceModelPointIndex)
                : sourceModelPointIndex;
    }

    /**
     * Converts point index in this sorted model into corresponding point index
     * in source model.
     * 
     * @param sortedModelPointIndex Model point index in this sorted model.
     * @return Index of point with index <code>sortedModelPointIndex</code> from
     *         this sorted model in source model.
     */
    public int convertSortedToSourceModelIndex(int sortedModelPointIndex) {
        // With [1, 0, 2], sorted index 0 maps to source index 1.
        return comparator != null ? sortedIndices.get(sortedModelPointIndex)
                : sortedModelPointIndex;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();

        // One line per series, in the form produced by SortedSeriesDataModel.toString.
        for (int i = 0; i < sortedSeriesModels.length; i++) {
            buffer.append(sortedSeriesModels[i].toString()).append('\n');
        }
        
        return buffer.toString();
    }

    public int getSeriesDataModelCount() {
        return sourceModel.getSeriesDataModelCount();
    }

    public ISeriesDataModel getSeriesDataModelAt(int index) {
        return sortedSeriesModels[index];
    }

    public Object getLabel() {
        return sourceModel.getLabel();
    }

    public int getCoordCount() {
        return sourceModel.getCoordCount();
    }

    /**
     * Registers the lock on the source too, so one lock guards this view and the data it reads.
     */
    public synchronized void registerLock(IChartLock chartLock) {
        super.registerLock(chartLock);
        sourceModel.registerLock(chartLock);
    }

    public synchronized void unregisterLock(IChartLock chartLock) {
        super.unregisterLock(chartLock);
        sourceModel.unregisterLock(chartLock);
    }

    public void processChartDataEvent(ChartDataEvent event) {
        acquire();
        try {
            switch (event.getType()) {
                case STRUCTURE_CHANGED:
                    // A changed series count needs new wrappers; rebuilding also re-sorts.
                    rebuildSeriesModels();
                    fireStructureChanged();
                    break;
                
                default:
                    // A data change can move points, so the permutation is re-sorted. A general
                    // data-changed event replaces the source event, whose indices need not match
                    // sorted positions.
                    if (comparator != null) {
                        sortIndices();
                        fireDataChanged();
                    }
                    else {
                        // Without a comparator, sorted and source indices are equal, so the event
                        // stays valid as it is.
                        fireEvent(event);
                    }
            }
        }
        finally {
            release();
        }
    }

    private void rebuildSeriesModels() {
        acquire();

        try {
            // One wrapper per source series, all reading the shared permutation.
            sortedSeriesModels = new SortedSeriesDataModel[sourceModel.getSeriesDataModelCount()];
            for (int i = 0; i < sortedSeriesModels.length; i++)
                sortedSeriesModels[i] = new SortedSeriesDataModel(sourceModel.getSeriesDataModelAt(i));

            sortIndices();
        }
        finally {
            release();
        }
    }

    private void sortIndices() {
        // Callers must hold the chart lock, because the permutation is cleared, refilled and
        // sorted in place.
        assert (checkLockAcquired()) : "Lock should be acquired here.";

        // Without a comparator the permutation is left untouched, since the conversions ignore it.
        if (comparator == null || (sourceModel.getSeriesDataModelCount() <=  0))
            return;

        ISeriesDataModel sourceSeries = sourceModel.getSeriesDataModelAt(0);

        // The list is reset to 0..n-1 only when the point count has changed. Otherwise the
        // previous permutation, which holds the same indices, is sorted again.
        if (sourceSeries.getPointCount() != sortedIndices.size()) {
            sortedIndices.clear();

            int pointCount = sourceSeries.getPointCount();
            for (int i = 0; i < pointCount; i++) {
                sortedIndices.add(i);
            }
        }

        // The index comparator reads series 0 of the source, so every series follows the order of
        // series 0.
        sortedIndices.sort(indexComparator);
    }

    private class SortedSeriesDataModel implements ISeriesDataModel {

        protected ISeriesDataModel sourceSeriesModel_;

        public SortedSeriesDataModel(ISeriesDataModel sourceModel) {
            sourceSeriesModel_ = sourceModel;
        }

        public int getCoordCount() {
            return sourceSeriesModel_.getCoordCount();
        }

        /**
         * Sorting only reorders points, so the count equals the source count.
         */
        public int getPointCount() {
            return sourceSeriesModel_.getPointCount();
        }

        public double getCoordValueAt(int coordIndex, int pointIndex) {
            return sourceSeriesModel_.getCoordValueAt(coordIndex,
                    convertSortedToSourceModelIndex(pointIndex));
        }

        public Object getIdentifier() {
            return sourceSeriesModel_.getIdentifier();
        }

        public Object getLabel() {
            return sourceSeriesModel_.getLabel();
        }

        public Object getCoordLabel(int coordIndex) {
            return sourceSeriesModel_.getCoordLabel(coordIndex);
        }

        public Object getPointLabel(int pointIndex) {
            return sourceSeriesModel_.getPointLabel(convertSortedToSourceModelIndex(pointIndex));
        }

        public void addListener(ISeriesDataListener seriesDataListener) {
            // Listeners are attached to the source series, so what they receive is not translated
            // to sorted indices.
            sourceSeriesModel_.addListener(seriesDataListener);
        }

        public void removeListener(ISeriesDataListener seriesDataListener) {
            sourceSeriesModel_.removeListener(seriesDataListener);
        }

        public IPointData getPointData(int pointIndex) {
            return sourceSeriesModel_.getPointData(convertSortedToSourceModelIndex(pointIndex));
        }

        public boolean isLabeled(int pointIndex) {
            return sourceSeriesModel_.isLabeled(convertSortedToSourceModelIndex(pointIndex));
        }

        public boolean isSelected(int pointIndex) {
            return sourceSeriesModel_.isSelected(convertSortedToSourceModelIndex(pointIndex));
        }

        public void setLabeled(int pointIndex, boolean labeled) {
            sourceSeriesModel_.setLabeled(convertSortedToSourceModelIndex(pointIndex), labeled);
        }

        public void setSelected(int pointIndex, boolean selected) {
            sourceSeriesModel_.setSelected(convertSortedToSourceModelIndex(pointIndex), selected);
        }

        public String toString() {
            // For example, series "S" with values 5, 3, 5 sorted ascending gives "S 3.0 5.0 5.0".
            StringBuffer buffer = new StringBuffer(sourceSeriesModel_.getIdentifier().toString());

            int pointCount = getPointCount();
            int coordCount = getCoordCount();

            // Points are listed in sorted order, with every coordinate of each point in turn.
            for (int i = 0; i != pointCount; i++) {
                for (int j = 0; j != coordCount; j++) {
                    buffer.append(" ").append(getCoordValueAt(j, i));
                }
            }
            
            return buffer.toString();
        }
    }
}
