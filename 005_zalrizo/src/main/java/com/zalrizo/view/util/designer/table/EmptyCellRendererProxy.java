/*
 * Renders a configured text and colour in table cells whose value is null or a null Value. All
 * other cells use the wrapped renderer's component. The text and colour are read from XML
 * attributes and saved back only when set.
 */
package com.zalrizo.view.util.designer.table;

import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VColorUtilities;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;

public class EmptyCellRendererProxy extends AbstractXMLStorableCellRendererProxy {

	private static final long serialVersionUID = 6273205939010483295L;

	private static final String TEXT_ATTRIBUTE = "text";
	private static final String COLOR_ATTRIBUTE = "color";

	private String text;
	private Color color;

	@Override
	public void initialize(XMLData config) {
		super.initialize(config);

		text = config.getAttributeStringValue(TEXT_ATTRIBUTE, null);
		String colorString = config.getAttributeStringValue(COLOR_ATTRIBUTE, null);
		if (colorString != null) {
			color = VColorUtilities.stringToColor(colorString);
			// The foreground changes only when a colour is configured; otherwise it keeps its
			// inherited setting.
			setForeground(color);
		}
		// Called even when text is null.
		setText(text);
	}

	@Override
	public void save(XMLData config) {
		super.save(config);
		// Null attributes are not written, so a save followed by a load keeps them unset.
		if (text != null) {
			config.setAttributeValue(TEXT_ATTRIBUTE, text);
		}
		if (color != null) {
			config.setAttributeValue(COLOR_ATTRIBUTE, VColorUtilities.colorToString(color));
		}
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Call original (child) renderer to set selection color and initialize focus
		// border
		Component originalComponent = super.getOriginalTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);
		// A null value and a Value whose isNull is true both count as empty.
		if (value != null && !(value instanceof Value && ((Value) value).isNull())) {
			return originalComponent; // Non-null values are rendered by the original renderer
		}

		// Copies background, border and opacity from the wrapped component so that an empty cell
		// looks selected or focused in the same way. The cast assumes the wrapped renderer returns
		// a JComponent.
		setBackground(originalComponent.getBackground());
		setBorder(((JComponent) originalComponent).getBorder());
		setOpaque(originalComponent.isOpaque());

		return this;
	}
}
