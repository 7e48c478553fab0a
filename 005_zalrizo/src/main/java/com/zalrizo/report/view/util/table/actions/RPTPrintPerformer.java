/*
 * Prints or previews the table through PrintingUtil, clearing its selection first.
 */
package com.zalrizo.report.view.util.table.actions;

import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.print.PrintingUtil;

public class RPTPrintPerformer {

    protected VTable printedTable_;

    public RPTPrintPerformer(VTable printedTable) {
        printedTable_ = printedTable;
    }

    public void print() {
        // The selection is cleared first and is not restored afterwards.
        printedTable_.clearSelection();
        PrintingUtil.print(VUtilityFunctions.getParentFrame(printedTable_), printedTable_, true);
    }

    public void printPreview() {
        printedTable_.clearSelection();
        PrintingUtil.showPrintPreview(printedTable_);
    }

}
