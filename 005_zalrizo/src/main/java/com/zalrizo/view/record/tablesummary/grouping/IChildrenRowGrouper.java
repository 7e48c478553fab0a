package com.zalrizo.view.record.tablesummary.grouping;

import com.zalrizo.util.mutabletypes.MutableBoolean;

import javax.swing.table.TableModel;

/** Row grouping resolver for objects built from the current data row only */
public interface IChildrenRowGrouper {

    /**
     * The leaf holder is mutable, so a second result can travel back beside the returned value.
     */
    Object getGroupValue(TableModel model, int targetRow, MutableBoolean leaf);

}
