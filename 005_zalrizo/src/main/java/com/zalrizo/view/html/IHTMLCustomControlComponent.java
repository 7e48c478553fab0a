/*
 * Contract for a control exposing its AWT component and configuring itself from attributes.
 */
package com.zalrizo.view.html;

import java.awt.Component;

import javax.swing.text.AttributeSet;

public interface IHTMLCustomControlComponent
{
	Component getControlComponent();
	
	void initialize(AttributeSet attrSet);
}
