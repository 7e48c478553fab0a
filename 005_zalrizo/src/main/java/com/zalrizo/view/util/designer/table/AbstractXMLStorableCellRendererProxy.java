/*
 * Base for table cell renderers that can be stored as XML and that wrap another renderer. Saving
 * records the concrete class name. Subclasses call the wrapped renderer through
 * getOriginalTableCellRendererComponent.
 */
package com.zalrizo.view.util.designer.table;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.IXMLStorableTableCellRendererProxy;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public abstract class AbstractXMLStorableCellRendererProxy extends DefaultTableCellRenderer implements IXMLStorableTableCellRendererProxy {
	private static final long serialVersionUID = -7079020246838942706L;
	private TableCellRenderer originalRenderer;

	@Override
	public void initialize(XMLData data) {
	}

	@Override
	public void save(XMLData data) {
		// getCanonicalName of the runtime class, so a subclass is saved under its own name.
		data.setAttributeValue("implementationClass", getClass().getCanonicalName());
	}

	@Override
	public void setOriginalRenderer(TableCellRenderer renderer) {
		originalRenderer = renderer;
	}

	protected Component getOriginalTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// setOriginalRenderer must be called first; until then originalRenderer is null and this
		// call fails.
		return originalRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}

}
