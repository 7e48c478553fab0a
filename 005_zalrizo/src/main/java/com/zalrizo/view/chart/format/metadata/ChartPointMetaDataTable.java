/*
 * Keeps one shared registry of chart point meta data keyed by identifier, reachable through a
 * static instance that stays null until initialize installs one. Entries are stored in an
 * OrderedMap; the first one registered becomes the default returned by the no-argument lookup, and
 * the default cannot be unregistered.
 */
package com.zalrizo.view.chart.format.metadata;

import com.zalrizo.util.map.OrderedMap;

/**
 * chart point meta data container implementation
 */
public class ChartPointMetaDataTable implements IChartPointMetaDataTable {
    private static ChartPointMetaDataTable instance;

    public static void initialize() {
        initialize(new ChartPointMetaDataTable());
    }

    public static void initialize(ChartPointMetaDataTable instance) {
        // A second initialize throws unless uninitialize has cleared the instance first, so a
        // restart must call uninitialize before initializing again.
        if (isInitialized())
            throw new IllegalStateException("Already initialized");
        ChartPointMetaDataTable.instance = instance;
    }

    public static boolean isInitialized() {
        return getInstance() != null;
    }

    public static ChartPointMetaDataTable getInstance() {
        return instance;
    }

    public static void uninitialize() {
        instance = null;
    }

    /**
     * list of registered data
     */
    protected OrderedMap chartMetaDatas_ = new OrderedMap(5);

    /**
     * default meta data (the first one registered)
     */
    protected IChartPointMetaData defaultMetaData_;

    // @see IChartPointMetaDataTable.getChartPointMetaData()
    public IChartPointMetaData getChartPointMetaData() {
        return defaultMetaData_;
    }

    // @see IChartPointMetaDataTable.getChartPointMetaData(Object)
    public IChartPointMetaData getChartPointMetaData(Object identifier) {
        // Returns null for an identifier that was never registered or has been removed.
        return (IChartPointMetaData) chartMetaDatas_.get(identifier);
    }

    // @see IChartPointMetaDataTable.registerChartPointMetaData(IChartPointMetaData)
    public void registerChartPointMetaData(IChartPointMetaData data) {
        chartMetaDatas_.put(data.getIdentifier(), data);
        // Only the first registration sets the default; registering the same identifier again
        // replaces the map entry but leaves defaultMetaData_ on the earlier object.
        if (defaultMetaData_ == null)
            defaultMetaData_ = data;
    }

    // @see IChartPointMetaDataTable.unregisterChartPointMetaData(Object)
    public void unregisterChartPointMetaData(Object identifier) {
        // Only the default's identifier is refused; any other identifier, even an unknown one, is
        // passed to remove.
        if (defaultMetaData_ != null && defaultMetaData_.getIdentifier().equals(identifier))
            throw new IllegalArgumentException("Default table summary meta data cannot be unregistered");
        chartMetaDatas_.remove(identifier);
    }

    // @see IChartPointMetaDataTable.getChartPointMetaDataIdentifiers()
    public Object[] getChartPointMetaDataIdentifiers() {
        return chartMetaDatas_.keySet().toArray();
    }
}
