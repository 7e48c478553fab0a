/*
 * Paints a header cell as a centered check box that copies the header's colors and font, with the
 * check state read from the VCheckableHeader that owns the table header.
 */
package com.zalrizo.view;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class VCheckableHeaderRenderer extends JCheckBox implements TableCellRenderer {

    private static final long serialVersionUID = 1L;

    public VCheckableHeaderRenderer() {
        setBorderPainted(true);
        // Uses the look and feel's header cell border so the check box looks like an ordinary
        // header cell.
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
        JTableHeader tableHeader = table.getTableHeader();
        setForeground(tableHeader.getForeground());
        setBackground(tableHeader.getBackground());
        setFont(tableHeader.getFont());
        setHorizontalAlignment(SwingConstants.CENTER);
        setText(value == null ? "" : value.toString());
        // The cast requires the table's header to be a VCheckableHeader, and the lookup uses the
        // header value, the same key headerClicked toggles.
        setSelected(((VCheckableHeader)tableHeader).isSelectedColumn(value));
        return this;
    }

}
