/*
 * Wraps another table cell renderer and, for non-null values, replaces a label's text with the
 * value's registered presentation and sets a tooltip on the cell component. The registry is looked
 * up by the value's string form, and when it has no presentation the base renderer's text is kept.
 * getBaseCellRenderer returns the wrapped renderer.
 */
package com.zalrizo.view;

import com.zalrizo.view.presentation.IdentifierPresentationRegistry;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that renders localized values using
 * {@link IdentifierPresentationRegistry}.
 *
 */
public class PresentationTableCellRenderer implements TableCellRendererProxy, TableCellRenderer {

	protected TableCellRenderer baseRenderer_;

	public PresentationTableCellRenderer() {
        this(new DefaultTableCellRenderer());
	}

	public PresentationTableCellRenderer(TableCellRenderer baseRenderer) {
		baseRenderer_ = baseRenderer;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int col) {
		Component c = baseRenderer_.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		if (value != null) {
			String identifier = value.toString();
			Object presentation = IdentifierPresentationRegistry.getInstance().getPresentation(identifier);

			if (c instanceof JLabel) {
                updateComponentText(c, value, presentation);
			}
			if (c instanceof JComponent) {
				StringBuilder tooltip = new StringBuilder();
				
				// The tooltip shows the bare value when there is no presentation, presentation
				// (value) when the two differ ignoring case, and the presentation alone when they
				// match.
				if (presentation == null) {
					tooltip.append(value.toString());
				}
				else if (!presentation.toString().equalsIgnoreCase(value.toString().toLowerCase())) {
					tooltip.append(presentation.toString()).append(" (").append(value.toString()).append(")");
				}
				else {
					tooltip.append(presentation.toString());
				}
				((JComponent)c).setToolTipText(tooltip.toString());
			}
		}

		return c;
	}

    protected void updateComponentText(Component c, Object value, Object presentation) {

        if (presentation != null) {
            // A presentation carrying the " [hidden]" marker is shown with the marker removed and
            // " (hidden)" added; "Total [hidden]" gives "Total [total_id] (hidden)" for the value
            // "total_id", and "Total (hidden)" for the value "Total".
            if (presentation.toString().contains(" [hidden]")) {
                StringBuilder builder = new StringBuilder(presentation.toString().
                		replace(" [hidden]", ""));

                if (!builder.toString().equals(value.toString())) {
                    builder.append(" [").append(value.toString()).append("]");
                }
                builder.append(" (hidden)");

                ((JLabel)c).setText(builder.toString());
            }
            else {
                ((JLabel)c).setText(presentation.toString() + " [" + value.toString() + "]");
            }
        }
    }

	public TableCellRenderer getBaseCellRenderer() {
		return baseRenderer_;
	}
}
