/*
 * Lets callers request a repaint of one component through a synchronized method.
 */
package com.zalrizo.view.util.designer.palette;

import java.awt.Component;

class RepaintProcessor {
	private volatile Component component;

	RepaintProcessor(Component c) {
		this.component = c;
	}

	synchronized void setNeedsRepaint() {
		component.repaint();
	}
}
