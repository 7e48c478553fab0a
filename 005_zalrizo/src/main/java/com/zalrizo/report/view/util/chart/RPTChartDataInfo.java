/*
 * Holds what a chart plots: field metadata, the ordered coordinate field names, a label template,
 * and the metadata that the fields were taken from. The constructor chain fills in defaults, so
 * the no-argument form gives an empty template and zero coordinates. When no original metadata is
 * given, it equals the working metadata. createNumericChartDataInfoSubset derives a new instance
 * whose metadata holds only fields that can be numeric, and it keeps the full metadata as the
 * original. The fields are final, but the coordinate array is handed out as is.
 */
package com.zalrizo.report.view.util.chart;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.List;

public class RPTChartDataInfo implements IRPTChartDataInfo
{
    /**
     * One shared zero-length array, so default instances report a coordinate count of 0.
     */
    private static final Object[] emptyObjects = new Object[0];

    private final IFieldsMetaData fieldsMetaData;
    /**
     * Metadata before subsetting; it equals fieldsMetaData unless the five-argument constructor
     * receives a different value.
     */
    private final IFieldsMetaData originalFieldsMetaData;
    private final Object[] coordinateFieldNames;
    private final String labelTemplate;

    public RPTChartDataInfo()
    {
        this("");
    }

    public RPTChartDataInfo(final String labelTemplate)
    {
        this(emptyObjects, labelTemplate);
    }

    public RPTChartDataInfo(final Object[] coordinateFieldNames, final String labelTemplate)
    {
        this(null, coordinateFieldNames, labelTemplate);
    }

    public RPTChartDataInfo(final IFieldsMetaData fieldsMetaData, final Object[] coordinateFieldNames, final String labelTemplate)
    {
        this(fieldsMetaData, coordinateFieldNames, labelTemplate, fieldsMetaData);
    }

    public RPTChartDataInfo(final IFieldsMetaData fieldsMetaData, final Object[] coordinateFieldNames, final String labelTemplate,
        IFieldsMetaData originalFieldsMetaData)
    {
        this.fieldsMetaData = fieldsMetaData;
        this.originalFieldsMetaData = originalFieldsMetaData;
        this.coordinateFieldNames = coordinateFieldNames;
        this.labelTemplate = labelTemplate;
    }

    /**
     * The new metadata keeps only fields that can have a numeric representation. Coordinates are
     * filtered against the full fieldsMetaData argument and keep their original order. For
     * example, coordinates [date, price, name] with name absent from fieldsMetaData yield [date,
     * price].
     */
    public static IRPTChartDataInfo createNumericChartDataInfoSubset(final IRPTChartDataInfo chartDataInfo, final IFieldsMetaData fieldsMetaData)
    {
        IFieldsMetaData fmd = UtilityFunctions.buildFieldsMetaDataSubset(fieldsMetaData,
            UtilityFunctions.getCanHaveNumericRepresentationFieldIds(fieldsMetaData));
        List coordinates = new ArrayList();

        for(int i = 0, n = chartDataInfo.getCoordinateCount(); i < n; ++i)
        {
            Object coordFieldName = chartDataInfo.getCoordinateFieldNameAt(i);

            if(fieldsMetaData.fieldExists(coordFieldName))
            {
                coordinates.add(coordFieldName);
            }
        }

        // The label template is carried over unchanged, and the full metadata becomes the original
        // metadata.
        return new RPTChartDataInfo(fmd, coordinates.toArray(), chartDataInfo.getLabelTemplate(), fieldsMetaData);
    }

    public IFieldsMetaData getFieldsMetaData()
    {
        return fieldsMetaData;
    }

    public IFieldsMetaData getOriginalFieldsMetaData()
    {
        return originalFieldsMetaData;
    }

    public int getCoordinateCount()
    {
        // A null coordinate array counts as zero coordinates.
        return coordinateFieldNames != null ? coordinateFieldNames.length : 0;
    }

    public Object getCoordinateFieldNameAt(int index)
    {
        // There is no bounds check, so callers must keep index below getCoordinateCount().
        return coordinateFieldNames[index];
    }

    public String getLabelTemplate()
    {
        return labelTemplate;
    }

    public Object[] getCoordinateFieldNames()
    {
        return coordinateFieldNames;
    }
}
