/*
 * Gathers everything that makes up one pivot table view: its structure, pivot and general table
 * options, column sizes, composite filter, scroll position and renderer schema. The copy
 * constructor and clone pass the same referenced objects to the new instance rather than copying
 * them. checkStructure validates the pivot structure and throws RPTPivotTableStructureException
 * when the view cannot be built. getUsedFieldIdentifiers collects every field the structure and
 * filter depend on.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.table.pivot.PivotStructure;

import java.awt.Point;
import java.util.HashSet;

public class RPTPivotTableViewSettings
{
    private PivotStructure pivotStructure;
    private IRPTPivotTableInfo pivotTableInfo;
    private IRPTGeneralTableInfo generalTableInfo;
    private IRPTColumnSizesInfo columnSizes;
    private IRPTCompositeFilterInfo filterInfo;
    private Point scrollPoint;
    private IRendererSchema rendererSchema;

    /**
     * Only the general and pivot options get default objects. Structure, column sizes, filter,
     * scroll point and renderer schema stay null, so checkStructure fails until a structure is
     * set.
     */
    public RPTPivotTableViewSettings()
    {
        this.generalTableInfo = new RPTGeneralTableInfo();
        this.pivotTableInfo = new RPTPivotTableInfo();
    }

    /**
     * Shares every referenced object with the source, so mutating the Point or any settings object
     * through one instance is visible in the other.
     */
    public RPTPivotTableViewSettings(RPTPivotTableViewSettings settings)
    {
        this(settings.getPivotStructure(), settings.getPivotTableInfo(), settings.getGeneralTableInfo(), settings.getColumnSizes(), settings.getFilterInfo(), settings.getScrollPoint(), settings.getRendererSchema());
    }

    public RPTPivotTableViewSettings(PivotStructure pivotStructure, IRPTPivotTableInfo pivotTableInfo, IRPTGeneralTableInfo generalTableInfo, IRPTColumnSizesInfo columnSizes, IRPTCompositeFilterInfo filterInfo, Point scrollPoint, IRendererSchema rendererSchema)
    {
        this.pivotStructure = pivotStructure;
        this.pivotTableInfo = pivotTableInfo;
        this.generalTableInfo = generalTableInfo;
        this.columnSizes = columnSizes;
        this.filterInfo = filterInfo;
        this.scrollPoint = scrollPoint;
        this.rendererSchema = rendererSchema;
    }

    public PivotStructure getPivotStructure()
    {
        return this.pivotStructure;
    }

    public void setPivotStructure(PivotStructure pivotStructure)
    {
        this.pivotStructure = pivotStructure;
    }

    public IRPTPivotTableInfo getPivotTableInfo()
    {
        return this.pivotTableInfo;
    }

    public void setPivotTableInfo(IRPTPivotTableInfo pivotTableInfo)
    {
        this.pivotTableInfo = pivotTableInfo;
    }

    public IRPTGeneralTableInfo getGeneralTableInfo()
    {
        return this.generalTableInfo;
    }

    public void setGeneralTableInfo(IRPTGeneralTableInfo generalTableInfo)
    {
        this.generalTableInfo = generalTableInfo;
    }

    public IRPTColumnSizesInfo getColumnSizes()
    {
        return this.columnSizes;
    }

    public void setColumnSizes(IRPTColumnSizesInfo columnSizes)
    {
        this.columnSizes = columnSizes;
    }

    public IRPTCompositeFilterInfo getFilterInfo()
    {
        return this.filterInfo;
    }

    public void setFilterInfo(IRPTCompositeFilterInfo filterInfo)
    {
        this.filterInfo = filterInfo;
    }

    public Point getScrollPoint()
    {
        return this.scrollPoint;
    }

    public void setScrollPoint(Point scrollPoint)
    {
        this.scrollPoint = scrollPoint;
    }

    public IRendererSchema getRendererSchema()
    {
        return this.rendererSchema;
    }

    public void setRendererSchema(IRendererSchema rendererSchema)
    {
        this.rendererSchema = rendererSchema;
    }

    /**
     * Checks run in order: missing structure, then PivotStructure.isValid, which writes its reason
     * into sb, then the column grouping count.
     */
    public void checkStructure()
            throws RPTPivotTableStructureException
    {
        if (this.pivotStructure == null)
            throw RPTPivotTableStructureException.createUndefinedPivotStructure();
        StringBuilder sb = new StringBuilder();
        if (!this.pivotStructure.isValid(sb))
            throw RPTPivotTableStructureException.createWrongPivotStucture(sb.toString());
        Object[] columnGroupingField = this.pivotStructure.getColumnGroupingFields();
        // At most five column grouping fields are accepted: five passes, six throws. A null array
        // passes this check.
        if ((columnGroupingField != null) && (columnGroupingField.length > 5))
            throw RPTPivotTableStructureException.createTooManyPivotColumns();
    }

    /**
     * Returns a new instance through the copy constructor, with the same sharing of referenced
     * objects.
     */
    public Object clone()
    {
        return new RPTPivotTableViewSettings(this);
    }

    /**
     * Returns the distinct fields of the pivot structure and filter; either part is skipped when
     * it is null.
     */
    public Object[] getUsedFieldIdentifiers()
    {
        HashSet usedFieldIdentifiers = new HashSet();
        if (this.pivotStructure != null)
        {
            UtilityFunctions.addAll(usedFieldIdentifiers, this.pivotStructure.getColumnGroupingFields());
            UtilityFunctions.addAll(usedFieldIdentifiers, this.pivotStructure.getRowGroupingFields());
            UtilityFunctions.addAll(usedFieldIdentifiers, this.pivotStructure.getDataFields());
            // Removed before the filter fields are added, so "Data" only survives when the filter
            // reports it. Unlike RPTPivotSummaryInfo, it is dropped here regardless of where it
            // came from.
            usedFieldIdentifiers.remove("Data");
        }
        if (this.filterInfo != null)
        {
            UtilityFunctions.addAll(usedFieldIdentifiers, this.filterInfo.getUsedFieldIdentifiers(false));
        }
        return usedFieldIdentifiers.toArray();
    }
}
