/*
 * Builds the AWT component that shows a given HTML document element.
 */
package com.zalrizo.view.html;

import java.awt.Component;

import javax.swing.text.Element;

public interface IHTMLControlComponentFactory
{
	Component createControlComponent(Element newElement);
}
