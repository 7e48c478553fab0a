/*
 * Renders a UserTicket[] table cell as one line of text, with userId::hostId entries joined by
 * commas.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.UserTicket;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class VUserTicketsRenderer extends DefaultTableCellRenderer implements TableCellRenderer{
	public VUserTicketsRenderer() {
		super();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		StringBuffer result = new StringBuffer();
		// Any other value, null included, leaves the buffer empty and the cell blank.
		if( value != null && value instanceof UserTicket[] ){
			UserTicket[] users = (UserTicket[])value;
			for( int i = 0; i < users.length; ++i ){
				result.append(users[i].getUserId());
				result.append("::");//$NON-NLS-1$
				result.append(users[i].getHostId());
				// Skips the separator after the last entry, so two tickets give a::h1, b::h2.
				if( i < users.length - 1 )
					result.append(", ");//$NON-NLS-1$
			}//end for i
		}//end if
		// The default renderer still applies selection and focus styling to the built string.
		return super.getTableCellRendererComponent(table, result.toString(), isSelected, hasFocus, row, column);
	}
}
