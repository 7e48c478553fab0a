package com.zalrizo.report.chart;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IResourceInfo;

/**
 * This class represents a simple implementation of IRPTChartMetaData interface.
 * <p>
 * RPTChartMetaData is the description of any chart supply element it can be used
 * in chart building. Its resource info is taken from its fields metadata.
 *
 */
public class RPTChartMetaData implements IRPTChartMetaData
{
    /** The identifier of the chart metadata instance. */
    private Object identifier_;

    /** The field list metadata on this resource. */
    private IFieldsMetaData fieldsMetaData_;

    /**
     * Constructor.
     *
     * @param identifier chart metadata identifier.
     * @param fieldsMetaData field list metadata on this resource.
     */
    public RPTChartMetaData(Object identifier, IFieldsMetaData fieldsMetaData)
    {
        // Neither argument is checked. A null fieldsMetaData makes getResourceInfo and
        // setResourceInfo throw NullPointerException.
        identifier_ = identifier;
        fieldsMetaData_ = fieldsMetaData;
    }

    // ================= Implementation of IRPTChartMetaData interface ===========================================

    public Object getIdentifier()
    {
        return identifier_;
    }

    // ==================== IFieldsMetaData hierarchy implementation =====================================

    /**
     * {@inheritDoc}
     */
    public IFieldsMetaData getFieldsMetaData()
    {
        return fieldsMetaData_;
    }

    // ==================== Implementation of IResourceInfo interface ====================================

    public IResourceInfo getResourceInfo()
    {
        // Resource info is not stored here but read from the fields metadata.
        return fieldsMetaData_.getResourceInfo();
    }

    public void setResourceInfo(IResourceInfo ri)
    {
        // Writes into the fields metadata object, so every holder of that same object sees the new
        // resource info.
        fieldsMetaData_.setResourceInfo(ri);
    }

    /**
     * Returns the String representation of metadata.
     *
     * @return string representation of this metadata
     */
    @Override
    public String toString()
    {
        return "Chart metadata [Identifier: " + this.getIdentifier() + " fieldsMetaData: " + this.getFieldsMetaData() + "]";
    }

}
