/*
 * FlowLayout that, once given a width component, reports the width component's inner width minus
 * this container's insets as its width and a height found by wrapping visible children into rows
 * of that width; minimum size then equals preferred size. Without a width component it behaves as
 * a plain FlowLayout.
 */
package com.zalrizo.view.statusbar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

public class CustomFlowLayout extends FlowLayout {
	
	private static final long serialVersionUID = 1L;

	private Container widthComponent;

	public CustomFlowLayout() {
		super();
	}

	public CustomFlowLayout(int align) {
		super(align);
	}

	public CustomFlowLayout(int align, int hgap, int vgap) {
		super(align, hgap, vgap);
	}

	public void setWidthComponent(Container widthComponent) {
		this.widthComponent = widthComponent;
	}

	/**
	 * Adds each visible child's preferred width plus hgap; row height is the tallest child seen,
	 * including the one that overflows. On overflow it recurses for the following rows and adds
	 * vgap between rows.
	 */
	private int calculateLayoutHeight(Container container, int start, int width) {
		int height = 0;
		int heightExt = 0;
		int length = 0;
		int cnt = container.getComponentCount();
		for (int i = start; i < cnt; i++) {
			Component component = container.getComponent(i);
			if (!component.isVisible()) {
				continue;
			}
			length += component.getPreferredSize().width + getHgap();
			height = Math.max(height, component.getPreferredSize().height);
			if (length > width) {
				// If the first child alone is wider than the row, the next row starts after it, so
				// recursion always advances.
				int startIndex = (i == start) ? i + 1 : i;
				heightExt = calculateLayoutHeight(container, startIndex, width);
				// Vgap is added only when a lower row has height.
				if (heightExt != 0) {
					heightExt += getVgap();
				}
				break;
			}
		}
		return height + heightExt;
	}

	public Dimension preferredLayoutSize(Container container) {
		if (widthComponent != null) {
			Insets insets = container.getInsets();
			int width = widthComponent.getWidth() - insets.left - insets.right
					- widthComponent.getInsets().left
					- widthComponent.getInsets().right;
			int height = calculateLayoutHeight(container, 0, width)
					+ (insets.top + insets.bottom);
			return new Dimension(width, height);
		}
		return super.preferredLayoutSize(container);
	}

	public Dimension minimumLayoutSize(Container container) {
		if (widthComponent != null) {
			return preferredLayoutSize(container);
		}
		return super.minimumLayoutSize(container);
	}
}
