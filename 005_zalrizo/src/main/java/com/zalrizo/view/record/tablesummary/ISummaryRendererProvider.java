/*
 * Looks up a table cell renderer for a value class and a mode id.
 */
package com.zalrizo.view.record.tablesummary;

import javax.swing.table.TableCellRenderer;

public interface ISummaryRendererProvider {

    public TableCellRenderer getTableRenderer(Class type, String modeId);
}
