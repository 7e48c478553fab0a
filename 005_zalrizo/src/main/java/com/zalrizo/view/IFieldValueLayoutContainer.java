/*
 * Contract for a container that lays out field values: it takes a panel structure and a value
 * provider and is told about updates to all, several or single fields.
 */
package com.zalrizo.view;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.view.presentation.IPresentationListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.UIManager;

public interface IFieldValueLayoutContainer extends IPresentationListener
{
	Color DEFAULT_BACKGROUND_COLOR = SystemColor.control;
	Color DEFAULT_FOREGROUND_COLOR = SystemColor.controlText;
	/**
	 * Read once when the interface initializes; UIManager returns null if the look and feel has no
	 * Button.font.
	 */
	Font DEFAULT_FONT = UIManager.getFont("Button.font");

	Component getEditorComponent();
	void setPanelStructure(VFieldValuePanel.PanelStructure panelStructure);
	void setValueProvider(IValueProvider valueProvider);
	void fieldValuesUpdated();
	void fieldValuesUpdated(String[] fieldIDs);
	void fieldValueUpdated(String fieldIdentifier);
	void fieldValueUpdated(String fieldIdentifier, Object fieldValue);
	void reinitActualValueRenderer();
}
