/*
 * Extends the column order editor with a checkbox for showing the level column, and carries column
 * sizes through unchanged so that getColumnInfo returns sizes taken from the info last given to
 * setColumnInfo.
 */
package com.zalrizo.report.view.util.table.edit;

import com.zalrizo.report.view.util.table.IRPTColumnInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.RPTColumnInfo;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;

public class RPTVColumnInfoEditorPanel extends RPTVColumnOrderEditorPanel {
    private static final long serialVersionUID = 1L;

    protected JCheckBox checkBox_;
    
    private IRPTColumnSizesInfo columnSizesInfo;
    
    public RPTVColumnInfoEditorPanel() {
        // prepare builds the checkbox and adds it at the top (NORTH) of the panel.
        prepare();
    }
    
    @Override
    protected void prepare() {
        super.prepare();
        
        checkBox_ = new JCheckBox("Show level column");
        add(checkBox_, BorderLayout.NORTH);
    }
    
    @Override
    public void initialize(Object[] fieldIds, Object[] selectedFieldIds) {
        super.initialize(fieldIds, selectedFieldIds);
        
        // A fresh initialization shows the level column and forgets the sizes from any earlier
        // info.
        checkBox_.setSelected(true);
        columnSizesInfo = null;
    }
    
    @Override
    public void setColumnInfo(IRPTColumnInfo info) {
        super.setColumnInfo(info);
        
        // Null info defaults the checkbox to checked. The info object itself is kept as the sizes,
        // which compiles because IRPTColumnInfo is assignable to IRPTColumnSizesInfo.
        checkBox_.setSelected(info != null ? info.areExtraColumnsShown() : true);
        columnSizesInfo = info;
    }

    @Override
    public IRPTColumnInfo getColumnInfo() {
        IRPTColumnInfo superInfo = super.getColumnInfo();
        // Order, grouping, auto filter and action column settings come from the base panel. The
        // sizes and the checkbox state are added here.
        return new RPTColumnInfo(superInfo.getColumnOrder(), columnSizesInfo, checkBox_.isSelected(),
                superInfo.getColumnGroupingMap(), superInfo.getAutoFilterSettings(),
                superInfo.getShowActionColumns(), superInfo.getActionColumnInfos());
    }
}
