/*
 * Hosts one VEditor in a BorderLayout panel, built from a custom layout configuration and an
 * optional editor-handler configuration, and binds ctrl+alt+shift+L to an EditCustomLayoutAction
 * for that layout. Construction loads field metadata, creates the action with its key binding, and
 * can then read a layout XML resource. Every way of setting a layout ends in applyLayout.
 * applyLayout stores the configuration, builds a DefaultEditorHandler when handler rules exist,
 * and swaps the old editor for a new one. Field-changed listeners are kept in a list and moved
 * onto each new editor. The LayoutChanger inner class lets the edit action rebuild the editor
 * through the same path.
 */
package com.zalrizo.view.util.designer;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEditableFieldsMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IFieldsMetaDataAcceptor;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.dataedit.handler.DefaultEditorHandler;
import com.zalrizo.view.dataedit.handler.IEditorHandler;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;
import com.zalrizo.view.dataedit.handler.xml.XMLEditorHandlerConfigurationConverter;
import com.zalrizo.view.editors.IFieldChangedListener;
import com.zalrizo.view.util.DefaultFieldsMetaDataCreator;
import com.zalrizo.view.util.designer.palette.CustomLayoutEditorConfig;
import com.zalrizo.view.util.designer.palette.EditCustomLayoutAction;
import com.zalrizo.view.util.designer.palette.IDesignerEditorHandlerHelper;
import com.zalrizo.view.util.designer.palette.VEditor;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Panel that can load, build and edit a custom field layout. Pressing
 * ctrl+alt+shift+L opens the layout editing action.
 */
public class VCustomLayoutPanel extends JPanel implements IFieldsMetaDataAcceptor, IVCustomFieldLayoutPanel, IVFieldValueEditorPanel {
	
	private static final long serialVersionUID = 7548599766472876332L;
	/**
	 * Parsed by KeyStroke.getKeyStroke; EDIT_LAYOUT_ACTION is the shared key that joins the
	 * input-map entry to the action-map entry.
	 */
	private static final String KEY_STROKE_EDIT_LAYOUT = "ctrl alt shift L";
	private static final String EDIT_LAYOUT_ACTION = "editLayout";
	
	/**
	 * Resource path or layout name from the last applyLayout call; each new VEditor gets it, and
	 * LayoutChanger reuses it when the action rebuilds the editor.
	 */
	private String layoutResource;
	private IFieldsMetaData fieldsMetaData;
	private IEditorHandler editorHandler;
	
	private VEditor editor;
	private String layoutName;
	private String layoutConfigResource;
	
	private CustomLayoutEditorConfig layoutConfig;
	private IEditorHandlerConfiguration handlerConfiguration;
	private EditCustomLayoutAction<VEditor> layoutAction;
	/**
	 * Kept apart from the editor so replaceEditor can detach these listeners from an old editor
	 * and attach them to every new one.
	 */
	private List<IFieldChangedListener> fieldChangedListeners = new ArrayList<IFieldChangedListener>();

	/**
	 * Leaves layoutAction null, so setFieldsMetaData must run before setLayoutConfigResource or
	 * setFieldLayout, which both use the action.
	 */
	public VCustomLayoutPanel() {
		setLayout(new BorderLayout());
	}
	
	public VCustomLayoutPanel(String layoutName, String metaDataResource) {
		this(layoutName, metaDataResource, null);
	}
	
	public VCustomLayoutPanel(String layoutName, String metaDataResource, String layoutConfigResource) {
		this();
		// Both fields are assigned before setFieldsMetaData because that call builds the
		// EditCustomLayoutAction from them.
		this.layoutName = layoutName;
		this.layoutConfigResource = layoutConfigResource;
		setFieldsMetaData(loadFieldsMetaData(metaDataResource));
        if (layoutConfigResource != null) {
            setLayoutConfigResource(layoutConfigResource);
        }
	}
	
	@Override
	public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
		this.fieldsMetaData = fieldsMetaData;
		// Each call builds a fresh action and rebinds it under the same action key, replacing the
		// previous binding.
		layoutAction = new EditCustomLayoutAction<VEditor>(layoutName, layoutConfigResource, this.fieldsMetaData);
		layoutAction.setLayoutConfigChangeHandler(new LayoutChanger());
		// WHEN_IN_FOCUSED_WINDOW makes the shortcut fire while any component in the panel's window
		// has focus, not only this panel.
		InputMap inputMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke(KEY_STROKE_EDIT_LAYOUT), EDIT_LAYOUT_ACTION);
		getActionMap().put(EDIT_LAYOUT_ACTION, layoutAction);
	}

    /**
     * Returns the panel's fields metadata.
     */
    public final IFieldsMetaData getFieldsMetaData() {
        return fieldsMetaData;
    }
	
	/**
	 * Points the action at the resource, then loads its layout and handler rules; any load or
	 * conversion failure falls back to an empty configuration instead of propagating.
	 */
	public void setLayoutConfigResource(String layoutConfigResource) {
		layoutAction.setLayoutConfigResource(layoutConfigResource);
		
		IEditorHandlerConfiguration handlerConfig = null;
		CustomLayoutEditorConfig config;
		try {
			// A missing resource gives an empty config and a null handler configuration, so the
			// editor is then built without an editor handler.
			if (ResourceLoader.doesResourceExist(layoutConfigResource)) {
				XMLData data = new XMLData(layoutConfigResource);
				config = XMLComponentDataConverter.xmlToConfig(data);
				XMLData handlerConfigData = data.getDocumentPart("HandlerConfiguration", true);
				handlerConfig = XMLEditorHandlerConfigurationConverter.getSharedInstance().convertFromXMLData(
						handlerConfigData);
			}
			else {
				config = CustomLayoutEditorConfig.createEmptyConfig();
			}
		}
		catch (ResourceLoaderException e) {
			GlobalSystem.getLogFacility().error().write(e);
			config = CustomLayoutEditorConfig.createEmptyConfig();
		}
		catch (DefaulterException e) {
			GlobalSystem.getLogFacility().error().write(e);
			config = CustomLayoutEditorConfig.createEmptyConfig();
		}
		
		applyLayout(layoutConfigResource, config, handlerConfig);
	}
	
	/**
	 * The given name is stored as the layout resource that is handed to the editor and the edit
	 * action.
	 */
	public void setFieldLayout(String layoutName, IFieldLayout lineLayout) {
		applyLayout(layoutName, lineLayout.getCustomLayoutEditorConfig(), lineLayout.getEditorHandlerRules());
	}
	
	@Override
	public void setFieldLayout(IFieldLayout layout) {
		setFieldLayout(null, layout);
	}
	
	@Override
	public IFieldLayout getFieldLayout() {
		// Returns a new wrapper around the last applied config and handler rules each time, not a
		// live view of the editor.
		return new FieldLayout(layoutConfig, handlerConfiguration);
	}
	
	public Collection<String> getAllUsedFields() {
		return editor.getAllUsedFields();
	}
	
	@Override
	public void addFieldChangedListener(IFieldChangedListener listener) {
		// The list accepts duplicates; removeFieldChangedListener removes only one occurrence from
		// the list.
		fieldChangedListeners.add(listener);
		if (editor != null) {
			editor.addFieldChangedListener(listener);
		}
	}

	@Override
	public void removeFieldChangedListener(IFieldChangedListener listener) {
		fieldChangedListeners.remove(listener);
		if (editor != null) {
			editor.removeFieldChangedListener(listener);
		}
	}
	
	@Override
	public void addLayoutChangedListener(ActionListener listener) {
	}

	@Override
	public void removeLayoutChangeListener() {
	}

	@Override
	public IEditorHandlerHelper getEditorHandlerHelper() {
		return editor.getEditorHandlerHelper();
	}

	@Override
	public IDesignerEditorHandlerHelper getDesignerHelper() {
		return editor.getDesignerEditorHandlerHelper();
	}

	public Map<String, Object> getData() {
		// With no editor, for example after a failed build, this returns an empty immutable map
		// instead of null.
		return editor != null ? editor.getData() : Collections.<String, Object>emptyMap();
	}

	public void setData(Map<String, Value> data) {
		if (editor != null) {
			editor.setData(data);
		}
	}
	
	/**
	 * These three delegate to the editor handler, which is null when the applied layout had no
	 * handler configuration, so they need one to have been set.
	 */
	public void invokeEditingStarted() throws DefaulterException {
		editorHandler.onEditingStarted(getEditorHandlerHelper());
	}

	public void invokeEditingFinished() throws DefaulterException {
		editorHandler.onEditingFinished(getEditorHandlerHelper());
	}

	public void invokeFieldChanged(String fieldName) throws DefaulterException {
		editorHandler.fieldValueChanged(fieldName, getEditorHandlerHelper());
	}

	/**
	 * Single path for every layout change. The order matters: the resource and handler are stored
	 * first because createEditor passes both to the VEditor constructor.
	 */
	private void applyLayout(String layoutResource, CustomLayoutEditorConfig config,
			IEditorHandlerConfiguration handlerConfiguration) {
		
		this.layoutResource = layoutResource;
		layoutConfig = config;
		this.handlerConfiguration = handlerConfiguration;
		// If the handler constructor throws, the assignment never happens and the handler from the
		// previous layout stays in place.
		try {
			editorHandler = handlerConfiguration != null ? new DefaultEditorHandler(handlerConfiguration) : null;
		}
		catch (DefaulterException e) {
			GlobalSystem.getLogFacility().error().write(e);
		}

		replaceEditor(createEditor(config));
		// Runs after the swap, so the edit action targets the resource of the layout now shown.
		layoutAction.setLayoutConfigResource(layoutResource);
	}

	/**
	 * Any exception from construction or initialize is logged and turned into null, which leaves
	 * the panel without an editor.
	 */
	private VEditor createEditor(CustomLayoutEditorConfig config) {
		VEditor newEditor;
		try {
			newEditor = new VEditor(config, null, fieldsMetaData, editorHandler, layoutResource);
			newEditor.initialize();
		}
		catch (Exception ex) {
			GlobalSystem.getLogFacility().error().write(ex);
			newEditor = null;
		}
		return newEditor;
	}

	private void replaceEditor(VEditor newEditor) {
		// The old editor is uninitialized, stripped of the shared listeners and removed from the
		// panel before the new one takes its place.
		if (editor != null) {
			editor.uninitialize();
			
			for (IFieldChangedListener listener : fieldChangedListeners) {
				editor.removeFieldChangedListener(listener);
			}
				
			remove(editor);
		}
		
		editor = newEditor;
		// On a null editor the panel stays empty; the listeners remain in the list and are
		// attached to the next editor that is built.
		if (editor == null) {
			return;
		}
		add(newEditor, BorderLayout.CENTER);
		
		for (IFieldChangedListener listener : fieldChangedListeners) {
			editor.addFieldChangedListener(listener);
		}
	}
	
	/**
	 * Returns null when no resource name is given or the XML is rejected; the rejection is logged
	 * with the resource name.
	 */
	private static IFieldsMetaData loadFieldsMetaData(String metaDataResourceName) {
		IEditableFieldsMetaData fieldsMetaData = null;
		
		if (metaDataResourceName != null) {
			try {
				DefaultFieldsMetaDataCreator metaDataCreator = new DefaultFieldsMetaDataCreator();
				fieldsMetaData = metaDataCreator.createFieldsMetaData(metaDataResourceName);
			}
			catch (XMLBadDataException ex) {
				GlobalSystem.getLogFacility().error().write("Could not create metadata from resource: " + metaDataResourceName);
				GlobalSystem.getLogFacility().error().write(ex);
			}
		}
		
		return fieldsMetaData;
	}
	
	/**
	 * Bridge used by the edit action: it exposes the current editor and rebuilds it from an edited
	 * configuration.
	 */
	private class LayoutChanger implements EditCustomLayoutAction.ILayoutConfigChangeHandler<VEditor> {

		@Override
		public VEditor getOldEditor() {
			return editor;
		}

		@Override
		public VEditor createNewEditor(CustomLayoutEditorConfig config,
				IEditorHandlerConfiguration handlerConfiguration) throws Exception {
			
			// Keeps the current layout resource and replaces only the configuration and handler
			// rules, then turns a failed build into an exception for the action.
			applyLayout(layoutResource, config, handlerConfiguration);
			if (editor == null) {
				throw new IllegalStateException("No editor could be created for the layout");
			}
			return editor;
		}

		@Override
		public void placeEditorInContainer(VEditor newEditor) {
		}
	}
}
