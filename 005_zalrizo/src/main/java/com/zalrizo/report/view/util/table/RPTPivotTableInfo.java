/*
 * Holds the display options of a pivot table: frozen row header, data column and grouper name
 * visibility, where row and column totals go and how they are computed, and the update type and
 * self-update delay. Every constructor funnels into initialize, and the no-argument one takes the
 * DEFAULT_ constants from IRPTPivotTableInfo. The two static methods translate between these
 * options and a live VPivotTablePanel. configurePivotPanel pushes the options onto the panel and
 * its model, and createByPivotPanel reads them back. Two options live on the panel itself; the
 * rest are only reachable when the panel's model is a PivotTablePanelModel. The self-update delay
 * is kept here in units 1000 times larger than the model's, and each direction converts it.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.view.table.pivot.PivotTablePanelModel;
import com.zalrizo.view.table.pivot.VPivotTablePanel;

public class RPTPivotTableInfo implements IRPTPivotTableInfo
{
    private boolean keepRowHeaderFrozen;
    private boolean dataColumnVisible;
    private boolean showGrouperNames;
    private boolean rowTotalPrecedingData;
    private boolean columnTotalPrecedingData;
    private int columnTotalsMode;
    private int rowTotalsMode;
    private int updateType;
    private long selfUpdateDelay;

    /**
     * The same DEFAULT_TOTAL_PRECEDING_DATA and DEFAULT_TOTALS_MODE constants fill both the row
     * and the column arguments. Their positions follow the constructor's row-first order:
     * preceding flag, then mode.
     */
    public RPTPivotTableInfo()
    {
        this(DEFAULT_KEEP_ROW_HEADER_FROZEN, DEFAULT_DATA_COLUMN_VISIBLE, DEFAULT_SHOW_GROUPER_NAMES, DEFAULT_TOTAL_PRECEDING_DATA,
            DEFAULT_TOTALS_MODE, DEFAULT_TOTAL_PRECEDING_DATA, DEFAULT_TOTALS_MODE, DEFAULT_UPDATE_TYPE, DEFAULT_SELF_UPDATE_DELAY);
    }

    /**
     * Argument order matters: row options come before column options, each as a preceding flag
     * followed by a totals mode.
     */
    public RPTPivotTableInfo(boolean pKeepRowHeaderFrozen, boolean pDataColumnVisible, boolean pShowGrouperNames, boolean pRowTotalPrecedingData, int pRowTotalsMode, boolean pColumnTotalPrecedingData, int pColumnTotalsMode, int pUpdateType, long pSelfUpdateDelay)
    {
        initialize(pKeepRowHeaderFrozen, pDataColumnVisible, pShowGrouperNames, pRowTotalPrecedingData, pRowTotalsMode, pColumnTotalPrecedingData, pColumnTotalsMode, pUpdateType, pSelfUpdateDelay);
    }

    /**
     * Copies every value out of another IRPTPivotTableInfo through its getters. A null source
     * throws NullPointerException on the first call.
     */
    public RPTPivotTableInfo(IRPTPivotTableInfo pivotTableInfo)
    {
        this(pivotTableInfo.isKeepRowHeaderFrozen(), pivotTableInfo.isDataColumnVisible(), pivotTableInfo.isShowGrouperNames(), pivotTableInfo.isRowTotalPrecedingData(), pivotTableInfo.getRowTotalsMode(), pivotTableInfo.isColumnTotalPrecedingData(), pivotTableInfo.getColumnTotalsMode(), pivotTableInfo.getUpdateType(), pivotTableInfo.getSelfUpdateDelay());
    }

    protected void initialize(boolean pKeepRowHeaderFrozen, boolean pDataColumnVisible, boolean pShowGrouperNames, boolean pRowTotalPrecedingData, int pRowTotalsMode, boolean pColumnTotalPrecedingData, int pColumnTotalsMode, int pUpdateType, long pSelfUpdateDelay)
    {
        this.keepRowHeaderFrozen = pKeepRowHeaderFrozen;
        this.dataColumnVisible = pDataColumnVisible;
        this.showGrouperNames = pShowGrouperNames;
        this.rowTotalPrecedingData = pRowTotalPrecedingData;
        this.rowTotalsMode = pRowTotalsMode;
        this.columnTotalPrecedingData = pColumnTotalPrecedingData;
        this.columnTotalsMode = pColumnTotalsMode;
        this.updateType = pUpdateType;
        this.selfUpdateDelay = pSelfUpdateDelay;
    }

    public boolean isKeepRowHeaderFrozen()
    {
        return this.keepRowHeaderFrozen;
    }

    public boolean isDataColumnVisible()
    {
        return this.dataColumnVisible;
    }

    public boolean isShowGrouperNames()
    {
        return this.showGrouperNames;
    }

    public boolean isRowTotalPrecedingData()
    {
        return this.rowTotalPrecedingData;
    }

    public boolean isColumnTotalPrecedingData()
    {
        return this.columnTotalPrecedingData;
    }

    public int getColumnTotalsMode()
    {
        return this.columnTotalsMode;
    }

    public int getRowTotalsMode()
    {
        return this.rowTotalsMode;
    }

    public int getUpdateType()
    {
        return this.updateType;
    }

    public long getSelfUpdateDelay()
    {
        return this.selfUpdateDelay;
    }

    /**
     * The frozen header and the column order are set on the panel in every case. The remaining
     * options are applied only when the model is a PivotTablePanelModel; otherwise they are
     * silently not applied.
     */
    public static void configurePivotPanel(VPivotTablePanel panel, IRPTPivotTableInfo pivotTableInfo)
    {
        panel.setKeepRowHeaderFrozen(pivotTableInfo.isKeepRowHeaderFrozen());
        // A column total preceding its data is expressed as a reverted column order on the panel.
        // The row equivalent goes to the model's row order further down.
        panel.setColumnOrderReverted(pivotTableInfo.isColumnTotalPrecedingData());
        if ((panel.getModel() instanceof PivotTablePanelModel))
        {
            PivotTablePanelModel model = (PivotTablePanelModel) panel.getModel();

            model.setDataColumnVisible(pivotTableInfo.isDataColumnVisible());
            model.setGroupersVisible(pivotTableInfo.isShowGrouperNames());
            model.setRowOrderReverted(pivotTableInfo.isRowTotalPrecedingData());
            model.setRowTotalsMode(pivotTableInfo.getRowTotalsMode());
            model.setColumnTotalsMode(pivotTableInfo.getColumnTotalsMode());
            model.setUpdateType(pivotTableInfo.getUpdateType());
            // The cast applies to the long delay before the multiplication, so the product is
            // computed in int arithmetic; a stored 5 becomes 5000 in the model.
            model.setSelfUpdateDelay((int) pivotTableInfo.getSelfUpdateDelay() * 1000);
        }
    }

    /**
     * Reverse of configurePivotPanel, producing a new RPTPivotTableInfo from the panel's current
     * state.
     */
    public static IRPTPivotTableInfo createByPivotPanel(VPivotTablePanel panel)
    {
        RPTPivotTableInfo pivotTableInfo;
        if ((panel.getModel() instanceof PivotTablePanelModel))
        {
            PivotTablePanelModel model = (PivotTablePanelModel) panel.getModel();

            // Integer division truncates the model's delay, so 2500 comes back as 2 and
            // configuring that again yields 2000, not 2500.
            pivotTableInfo = new RPTPivotTableInfo(panel.isKeepRowHeaderFrozen(), model.isDataColumnVisible(), model.areGroupersVisible(), model.isRowOrderReverted(), model.getRowTotalsMode(), model.isColumnOrderReverted(), model.getColumnTotalsMode(), model.getUpdateType(), model.getSelfUpdateDelay() / 1000);
        }
        else
        {
            // Without a PivotTablePanelModel only the two panel-level options can be read. Every
            // other option keeps its default value.
            pivotTableInfo = new RPTPivotTableInfo();
            pivotTableInfo.keepRowHeaderFrozen = panel.isKeepRowHeaderFrozen();
            pivotTableInfo.columnTotalPrecedingData = panel.isColumnOrderReverted();
        }
        return pivotTableInfo;
    }
}
