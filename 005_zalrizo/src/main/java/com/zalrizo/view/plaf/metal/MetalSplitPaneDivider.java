/*
 * Split pane divider that can be locked. lock stores a flag and disables the divider, and each of
 * the three drag steps checks that flag before handing off to the basic divider.
 */
package com.zalrizo.view.plaf.metal;

import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Split pane divider of the Metal look and feel with a lock that blocks dragging. The JDK's Metal
 * divider is package-private, so this one extends the basic divider.
 */
public class MetalSplitPaneDivider extends BasicSplitPaneDivider {

	private static final long serialVersionUID = 1L;

	/**
	 * Changed only through lock. While it is true, none of the drag steps reaches the superclass,
	 * so the divider location stays where it was.
	 */
	private boolean locked = false;

	public MetalSplitPaneDivider(BasicSplitPaneUI ui) {
		super(ui);
	}

	/**
	 * Locking also disables the divider; the drag methods below do nothing while it is locked.
	 */
	protected void lock(boolean locked) {
		this.locked = locked;
		this.setEnabled(!locked);
	}

	@Override
	protected void prepareForDragging() {
		if (!locked) {
			super.prepareForDragging();
		}
	}

	@Override
	protected void dragDividerTo(int location) {
		if (!locked) {
			super.dragDividerTo(location);
		}
	}

	@Override
	protected void finishDraggingTo(int location) {
		if (!locked) {
			super.finishDraggingTo(location);
		}
	}
}
