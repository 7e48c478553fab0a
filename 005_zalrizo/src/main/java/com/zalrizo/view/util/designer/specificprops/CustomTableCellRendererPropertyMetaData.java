/*
 * Describes the "Custom Cell Renderer" property, typed as IXMLStorableTableCellRendererProxy. Its
 * default is one static pass-through proxy that every caller shares and that adds no rendering of
 * its own.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.view.util.IXMLStorableTableCellRendererProxy;
import com.zalrizo.view.util.designer.IComponentPropertyMetaData;
import com.zalrizo.view.util.designer.table.AbstractXMLStorableCellRendererProxy;

import java.awt.Component;

import javax.swing.JTable;

public class CustomTableCellRendererPropertyMetaData implements IComponentPropertyMetaData {

	public static final String NAME = "Custom Cell Renderer";
	private final static IXMLStorableTableCellRendererProxy defaultRenderer = new DummyTableCellRendererProxy();
	
	public String getName() {
		return NAME;
	}

	public Class<?> getValueClass() {
		return IXMLStorableTableCellRendererProxy.class;
	}

	public Object getDefaultValue() {
		return defaultRenderer;
	}

	/**
	 * Pass-through renderer: every call goes straight to getOriginalTableCellRendererComponent
	 * with the same table, value, selection, focus, row and column arguments.
	 */
	private static class DummyTableCellRendererProxy extends
			AbstractXMLStorableCellRendererProxy {
		
		private static final long serialVersionUID = -8314210806463231747L;

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean selected, boolean hasFocus, int rowIndex,
				int vColIndex) {
			return getOriginalTableCellRendererComponent(table, value, selected, hasFocus, rowIndex, vColIndex);
		}
		
	}
}
