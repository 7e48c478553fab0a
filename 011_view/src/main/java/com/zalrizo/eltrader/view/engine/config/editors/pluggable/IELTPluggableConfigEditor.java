package com.zalrizo.eltrader.view.engine.config.editors.pluggable;

import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.config.IConfigElementEditor;
import com.zalrizo.view.dataedit.IEditorListener;

import java.awt.Component;

/**
 * Interface to be implemented by the "plugged-in" editors placed
 * in the right-upper part of the engine configuration editor.
 *
 */
public interface IELTPluggableConfigEditor
	extends IConfigElementEditor
{
    String getTitle();

    String getConfigElementName();

	/**
	 * The component shown inside the engine configuration editor.
	 */
	Component getEditorComponent();

    /**
     * Loading reads from a config element, while saving below takes a file name.
     */
    void load(ConfigElement config);

	void save(String configFileName);

	String getResourceName();

	void addEditorListener(IEditorListener listener);

	void removeEditorListener(IEditorListener listener);
}
