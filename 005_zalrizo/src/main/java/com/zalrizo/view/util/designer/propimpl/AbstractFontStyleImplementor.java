/*
 * Applies a boolean flag to the font of any Component. Subclasses decide from the current font and
 * the flag whether bold and italic hold, and the font is then rederived with the matching style.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

import java.awt.Component;
import java.awt.Font;

public abstract class AbstractFontStyleImplementor implements
		IComponentSpecificPropertyImplementor<Component, Value> {

	@Override
	public Class<Component> getSupportedComponentClass() {
		return Component.class;
	}

	@Override
	public void applyProperty(Component c, Value b) {
		Font f = c.getFont();
		c.setFont(getFontValue(f, isBold(f,b.booleanValue()), isItalic(f,b.booleanValue())));
	}

	protected Font getFontValue(Font f, boolean bold, boolean italic) {
		// An int argument picks the style overload of deriveFont, so the font's family and size
		// stay as they are.
		return f.deriveFont(getFontStyle(bold, italic));
	}

	/**
	 * Maps the two flags to an AWT style, e.g. bold true and italic false give BOLD, both true
	 * give BOLD|ITALIC, and neither gives PLAIN.
	 */
	protected int getFontStyle(boolean bold, boolean italic) {
		if (bold && !italic) {
			return Font.BOLD;
		} else if (! bold && italic ) {
			return Font.ITALIC;
		} else if (bold && italic) {
			return Font.BOLD | Font.ITALIC;
		}
		return Font.PLAIN;
	}

	abstract boolean isBold(Font f, boolean b);

	abstract boolean isItalic(Font f, boolean b);

}
