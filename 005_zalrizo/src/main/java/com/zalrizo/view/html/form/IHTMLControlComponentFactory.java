/*
 * Creates the AWT component that displays a given Swing text element.
 */
package com.zalrizo.view.html.form;

import java.awt.Component;

import javax.swing.text.Element;

public interface IHTMLControlComponentFactory {
	
	Component createControlComponent(Element element);

}
