/*
 * Presents a source chart model with only the points that a filter accepts. refilter tests series
 * 0's point data at each source index and records the accepted indices in ascending order. Every
 * wrapper series maps its point indices through that shared list, so all series drop the same
 * points. Changes in the source reach processChartDataEvent, which rebuilds the wrappers or
 * refilters, fires its own events and deselects points that were filtered out. The index lists are
 * rewritten while the chart lock is held, and with no filter every mapping is the identity.
 */
package com.zalrizo.view.chart.model;

import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.IntArrayList;

/**
 * A class representing a filtered chart data model. Such model contains only those
 * points in which values satisfy filter provided. At any instant you can change
 * filtering settings if necessary; or you may pass initial filtering settings to
 * the constructor.
 * 
 */

public final class FilteredChartDataModel extends AbstractChartDataModel implements
        IChartDataListener {

    private IChartDataModel sourceModel;
    private FilteredSeriesDataModel[] filteredSeriesModels;
    private IItemFilter<IPointData> filter;
    /**
     * Ascending source indices of accepted points. For example, a filter that accepts points 0, 2
     * and 5 out of six gives [0, 2, 5].
     */
    private IntArrayList acceptedIndices = new IntArrayList();
    /**
     * Source indices rejected by the last refilter, kept only so that their selection can be
     * cleared afterwards.
     */
    private IntArrayList filteredOutIndices = new IntArrayList();

    public FilteredChartDataModel(IChartDataModel sourceModel) {
        this(sourceModel, null);
    }

    public FilteredChartDataModel(IChartDataModel sourceModel, IItemFilter<IPointData> filter) {
        this.sourceModel = sourceModel;
        // The filter field is still null at this point, so this first pass accepts every point.
        // setFilteringInfo then refilters with the given filter.
        rebuildSeriesModels();
        // From here on, changes in the source arrive at processChartDataEvent.
        this.sourceModel.addListener(this);
        setFilteringInfo(filter);
    }

    /**
     * Sets the filter deciding which points are accepted. Only accepted
     * points will remain in this filtered model.
     * 
     * @param filter Filter with which filtering should be done.
     *            Can be <code>null</code>, which represents no filtering.
     */

    public void setFilteringInfo(IItemFilter<IPointData> filter) {
        acquire();
        try {
            this.filter = filter;
            // Both index lists are replaced, so any filtered index handed out before this call may
            // now refer to a different point.
            refilter(true);
            fireDataChanged();
        }
        finally {
            release();
        }
    }

    /**
     * @return <code>true</code> if this is the point which should be
     *         represented in filtered model.
     */

    public boolean contains(int sourceModelPointIndex) {
        // With [0, 2, 5], source index 2 is contained and source index 3 is not.
        return isFilterActive() ? acceptedIndices.contains(sourceModelPointIndex) : true;
    }

    /**
     * @return Index of point with index <code>sourceModelPointIndex</code> from
     *         origin model in current filtered model. If there is no such point,
     *         returns -1.
     */

    public int convertSourceToFilteredIndex(int sourceModelPointIndex) {
        // With [0, 2, 5], source index 5 maps to 2 and source index 3 maps to -1.
        return isFilterActive() ? acceptedIndices.indexOf(sourceModelPointIndex)
                : sourceModelPointIndex;
    }

    /**
     * Reverse of convertSourceToFilteredIndex; every wrapper series accessor that takes a point
     * index goes through it.
     */
    public int convertFilteredToSourceIndex(int filteredModelPointIndex) {
        // With [0, 2, 5], filtered index 1 maps to source index 2. The index must be below the
        // number of accepted points.
        return isFilterActive() ? acceptedIndices.get(filteredModelPointIndex)
                : filteredModelPointIndex;
    }

    public int getSeriesDataModelCount() {
        return sourceModel.getSeriesDataModelCount();
    }

    public ISeriesDataModel getSeriesDataModelAt(int index) {
        return filteredSeriesModels[index];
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
                // The series count may have changed, so the wrappers are rebuilt, which also
                // refilters, before listeners are told.
                case STRUCTURE_CHANGED:
                    rebuildSeriesModels();
                    fireStructureChanged();
                    clearFilteredOutSelection();
                    break;

                default:
                    // Without a filter, filtered and source indices are equal, so the event can be
                    // passed on unchanged.
                    if (!isFilterActive()) {
                        fireEvent(event);
                        break;
                    }
                    else {
                        // With a filter, a data change can move points in or out and shift
                        // filtered indices. The source event is therefore replaced by a general
                        // data-changed event.
                        refilter(true);
                        fireDataChanged();
                        // Runs after listeners are notified. Deselection works on the source
                        // series by source index.
                        clearFilteredOutSelection();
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
            // One wrapper per source series, all sharing this model's index lists.
            filteredSeriesModels = new FilteredSeriesDataModel[sourceModel
                    .getSeriesDataModelCount()];

            for (int i = 0; i < filteredSeriesModels.length; i++)
                filteredSeriesModels[i] = new FilteredSeriesDataModel(sourceModel
                        .getSeriesDataModelAt(i));

            refilter(true);
        }
        finally {
            release();
        }
    }

    private void refilter(boolean saveFilteredOutIndices) {
        // Callers must hold the chart lock, because the lists are cleared and refilled in place.
        assert (checkLockAcquired()) : "Lock should be acquired here.";

        // With no series there is no point data to test, and both lists keep their previous
        // contents.
        if (sourceModel.getSeriesDataModelCount() <= 0)
            return;

        // Only series 0 is tested, and the resulting indices are applied to every series.
        ISeriesDataModel sourceSeriesModel = sourceModel.getSeriesDataModelAt(0);

        acceptedIndices.clear();
        filteredOutIndices.clear();

        int pointCount = sourceSeriesModel.getPointCount();

        for (int i = 0; i < pointCount; i++) {
            if (accepts(sourceSeriesModel.getPointData(i)))
                acceptedIndices.add(i);
            else if (saveFilteredOutIndices) {
                filteredOutIndices.add(i);
            }
        }
    }

    private void clearFilteredOutSelection() {
        if (!filteredOutIndices.isEmpty()) {
            for (int j = 0; j < filteredOutIndices.size(); j++) {
                int seriesCount = sourceModel.getSeriesDataModelCount();
                // Deselects each rejected point in every source series. It calls the source series
                // directly, since a wrapper would treat the index as a filtered one.
                for (int i = 0; i < seriesCount; i++) {
                    sourceModel.getSeriesDataModelAt(i)
                            .setSelected(filteredOutIndices.get(j), false);
                }
            }
            // Cleared so that the same points are not deselected again on a later event.
            filteredOutIndices.clear();
        }
    }

    private boolean accepts(IPointData data) {
        // A null filter accepts every point.
        return isFilterActive() ? filter.accept(data) : true;
    }

    private boolean isFilterActive() {
        return filter != null;
    }

    /**
     * Wrapper that converts a filtered point index to a source index before each call to the
     * source series. Calls taking only a coordinate index pass straight through.
     */
    private class FilteredSeriesDataModel implements ISeriesDataModel {

        protected ISeriesDataModel sourceSeriesModel_;

        public FilteredSeriesDataModel(ISeriesDataModel sourceModel) {
            sourceSeriesModel_ = sourceModel;
        }

        public int getCoordCount() {
            return sourceSeriesModel_.getCoordCount();
        }

        public int getPointCount() {
            // With a filter, the count is the number of accepted points, for example 3 for [0, 2,
            // 5].
            return isFilterActive() ? acceptedIndices.size() : sourceSeriesModel_
                    .getPointCount();
        }

        public double getCoordValueAt(int coordIndex, int pointIndex) {
            return sourceSeriesModel_.getCoordValueAt(coordIndex,
                    convertFilteredToSourceIndex(pointIndex));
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
            return sourceSeriesModel_.getPointLabel(convertFilteredToSourceIndex(pointIndex));
        }

        public void addListener(ISeriesDataListener seriesDataListener) {
            // Listeners are attached to the source series itself, so what they receive comes from
            // the source and is not translated to filtered indices.
            sourceSeriesModel_.addListener(seriesDataListener);
        }

        public void removeListener(ISeriesDataListener seriesDataListener) {
            sourceSeriesModel_.removeListener(seriesDataListener);
        }

        public IPointData getPointData(int pointIndex) {
            return sourceSeriesModel_
                    .getPointData(convertFilteredToSourceIndex(pointIndex));
        }

        public boolean isLabeled(int pointIndex) {
            return sourceSeriesModel_.isLabeled(convertFilteredToSourceIndex(pointIndex));
        }

        public boolean isSelected(int pointIndex) {
            return sourceSeriesModel_.isSelected(convertFilteredToSourceIndex(pointIndex));
        }

        public void setLabeled(int pointIndex, boolean labeled) {
            sourceSeriesModel_.setLabeled(convertFilteredToSourceIndex(pointIndex),
                    labeled);
        }

        public void setSelected(int pointIndex, boolean selected) {
            sourceSeriesModel_
                    .setSelected(convertFilteredToSourceIndex(pointIndex), selected);
        }
    }
}
