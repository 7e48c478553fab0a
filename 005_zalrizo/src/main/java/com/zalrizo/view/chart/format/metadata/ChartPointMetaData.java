package com.zalrizo.view.chart.format.metadata;

import com.zalrizo.util.IFieldsMetaData;

/**
 * chart point's meta data implementation
 */
public class ChartPointMetaData implements IChartPointMetaData {
    /**
     * meta data identifier
     */
    private Object identifier;

    /**
     * meta data for point parameters
     */
    private IFieldsMetaData fieldsMetaData;

    /**
     * construct meta data
     *
     * @param identifier     meta data identifier
     * @param fieldsMetaData point parameters meta data
     * @see #identifier
     * @see #fieldsMetaData
     */
    public ChartPointMetaData(Object identifier, IFieldsMetaData fieldsMetaData) {
        // The identifier becomes the key in ChartPointMetaDataTable and is matched with equals()
        // when unregistering, so it must stay unchanged once registered.
        this.identifier = identifier;
        this.fieldsMetaData = fieldsMetaData;
    }

    // @see IChartPointMetaData.getIdentifier()
    public Object getIdentifier() {
        return identifier;
    }


    // @see IChartPointMetaData.getFieldsMetaData()
    public IFieldsMetaData getFieldsMetaData() {
        return fieldsMetaData;
    }
}
