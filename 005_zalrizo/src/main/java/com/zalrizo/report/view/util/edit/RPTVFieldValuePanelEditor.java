package com.zalrizo.report.view.util.edit;

import com.zalrizo.view.VFieldValuePanel;
import com.zalrizo.view.renderer.DefaultSchema;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.edit.VSelectionConfigRendererPanel;

import java.awt.Component;

import javax.swing.JTabbedPane;

/**
 * An editor for {@link VFieldValuePanel} It provides editing for panel
 * structure, fields and formatting the values with renderers
 * 
 */
public class RPTVFieldValuePanelEditor {

	/** Tabbed pane containing editors */
	private JTabbedPane							editorTabs;
	/** Editor for value format */
	private VSelectionConfigRendererPanel	valueFormatPanel;
	/** Editor for general data */
	private RPTVGeneralInfoPanelEditor			generalInfoPanel;
	/** List of all available field identifiers */
	private String[]								fieldIdentifiers;
	/** Key used to store the renderers */
	private String								rendererSettingsKey;

	/**
	 * Creates a new {@link RPTVFieldValuePanelEditor} and initializes it with
	 * <code>fields</code>.
	 * 
	 * @param rendererSettingsKey
	 *            the key used to hold renderers
	 * 
	 * @param fields
	 *            fields that will be used in the renderers
	 * 
	 */
	public RPTVFieldValuePanelEditor(String rendererSettingsKey, String[] fields) {
		// prepare must run first, because initialize calls into the sub panels it creates.
		this();
		initialize(fields, rendererSettingsKey);
	}

	/**
	 * Creates a new {@link RPTVFieldValuePanelEditor} with its sub panels.
	 */
	public RPTVFieldValuePanelEditor() {
		prepare();
	}

	/**
	 * Initializes this editor
	 * 
	 * @param fields
	 *            fields that will be used in the renderers
	 * 
	 * @param rendererSettingsKey
	 *            the key used to hold renderers and renderer properties
	 */
	public void initialize(String[] fields, String rendererSettingsKey) {
		// The same array serves as both display names and identifiers.
		initialize(fields, fields, rendererSettingsKey);
	}

	/**
	 * Initializes this editor
	 * 
	 * @param fieldNames
	 *            the field names that will be used in the general panel
	 * 
	 * @param fieldsIds
	 *            the field ids that will be used in the value format panel
	 * 
	 * @param rendererSettingsKey
	 *            the key used to hold renderers and renderer properties
	 */
	protected void initialize(String[] fieldNames, String[] fieldsIds, String rendererSettingsKey) {
		// The ids and key are kept because setPanelStructure reuses them, so initialize must run
		// before setPanelStructure.
		fieldIdentifiers = fieldsIds;
		generalInfoPanel.initialize(fieldNames, rendererSettingsKey);
		valueFormatPanel.initializationWithDefaultRenderers(rendererSettingsKey, fieldsIds);
		this.rendererSettingsKey = rendererSettingsKey;
	}

	/**
	 * Sets the panel structure, that will be edited by this editor
	 * 
	 * @param panelStructure
	 *            the panel structure to be edited
	 */
	public void setPanelStructure(VFieldValuePanel.PanelStructure panelStructure) {

		// panelStructure must not be null.
		IRendererSchema rendererSchema = panelStructure.getRendererSchema();
		// A missing or default schema falls back to the default renderers for the stored ids.
		if (rendererSchema != null && !(rendererSchema instanceof DefaultSchema)) {
			RendererSchema actualSchema;
			// A schema stored under another key is rebuilt under this editor's key. One with the
			// same key is cloned, so edits land on the copy, not the caller's schema.
			if (!rendererSchema.getRendererSettingsKey().equals(rendererSettingsKey))
				actualSchema = new RendererSchema(rendererSettingsKey, rendererSchema);
			else
				actualSchema = rendererSchema.clone();
			valueFormatPanel.initialization(rendererSettingsKey, fieldIdentifiers, actualSchema);
		} else
			valueFormatPanel.initializationWithDefaultRenderers(rendererSettingsKey, fieldIdentifiers);

		generalInfoPanel.setPanelStructure(panelStructure);
	}

	/**
	 * Returns the edited panel structure, built from the general panel's
	 * settings and the renderer schema of the value format panel.
	 * 
	 */
	public VFieldValuePanel.PanelStructure getPanelStructure() {
		// The result combines the general panel's settings with the format panel's current
		// renderer schema.
		return generalInfoPanel.getPanelStructure(valueFormatPanel.getRendererSchema());
	}

	/**
	 * Returns the editor component that is used to edit Panel Structure.
	 * 
	 * @return the editor component.
	 */
	public Component getEditorComponent() {
		// The tab pane is created once and reused.
		if (editorTabs == null) {
			editorTabs = new JTabbedPane();
		}
		// The tabs are cleared before re-adding, so repeated calls do not stack duplicate tabs.
		editorTabs.removeAll();

		editorTabs.add("General", generalInfoPanel);
		editorTabs.add("Format", valueFormatPanel);

		return editorTabs;
	}

	/**
	 * Returns the component used to edit general information
	 * 
	 * @return the general panel.
	 */
	public Component getGeneralPage() {
		return generalInfoPanel;
	}

	/**
	 * Returns the component used to edit value format
	 * 
	 * @return the value format panel.
	 */
	public Component getValueFormatPage() {
		return valueFormatPanel;
	}

	/**
	 * Creates sub panels
	 */
	protected void prepare() {		
		valueFormatPanel = new VSelectionConfigRendererPanel();
		generalInfoPanel = new RPTVGeneralInfoPanelEditor();
	}

}
