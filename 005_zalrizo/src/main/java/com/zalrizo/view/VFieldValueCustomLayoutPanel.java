package com.zalrizo.view;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.view.presentation.PresentationEvent;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.IValueRenderer;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.util.SelectedValueUtil;
import com.zalrizo.view.util.designer.FontStyle;
import com.zalrizo.view.util.designer.editorpanel.FieldValueRendererEditorComponent;
import com.zalrizo.view.util.designer.editorpanel.IEditorComponent;
import com.zalrizo.view.util.designer.editorpanel.MetaDataProcessor;
import com.zalrizo.view.util.designer.palette.CustomLayoutEditorConfig;
import com.zalrizo.view.util.designer.palette.IDesignerEditorHandlerHelper;
import com.zalrizo.view.util.designer.palette.VEditorPanel;
import com.zalrizo.view.util.designer.specificprops.FontNamePropertyMetaData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Represents panel for giving a view of some information, consisting field/value
 * values of some set of values using custom layout specification.
 *
 */
public class VFieldValueCustomLayoutPanel extends JPanel implements IFieldValueLayoutContainer {
	/**
	 * For "safe writing" operation.
	 */
	static final private long serialVersionUID = -5501782617214515834L;

	/**
	 * May be null, in which case no listener is attached.
	 */
	private MouseListener mouseListener;
	
	private IValueProvider valueProvider;
	private IRendererSchema rendererSchema;
	private VEditorPanel editorPanel;
	
	/**
	 * Constructor of the panel.
	 * @param mouseListener listener for mouse events, JComponent.addMouseListener() method will be called for this object
	 */
	public VFieldValueCustomLayoutPanel (final MouseListener mouseListener) {
		super (new BorderLayout ());
		this.mouseListener = mouseListener;
	}
	
	/**
	 * Retursn the editor component for the panel.
	 * @see IFieldValueLayoutContainer#getEditorComponent()
	 * @return Component
	 */
	@Override
	public Component getEditorComponent() {
		return this;
	}

	/**
	 * Use this method to set what to show on this segment. 
	 * @param panelStructure structure of the panel to show on this segment 
	 */
	@Override
	public void setPanelStructure (final VFieldValuePanel.PanelStructure panelStructure) {
		// remove components
		removeAll ();
		// The listener is taken off the discarded panel so it does not stay attached to it.
		if (editorPanel != null && mouseListener != null) {
			editorPanel. removeMouseListener (mouseListener);
		}
		// prepare new components
		VLayoutPanel.ILayoutConfig layoutConfig = panelStructure.getLayoutConfig ();
		CustomLayoutEditorConfig customLayoutConfig = layoutConfig.getCustomLayoutConfig ();
		rendererSchema = panelStructure.getRendererSchema ();
		// With no schema, a null settings key is passed, and metadata ends up null when no
		// settings are found.
		String rendererSchemaKey = rendererSchema != null ? rendererSchema.getRendererSettingsKey () : null;
		IFieldsMetaDataRendererSettings rendererSettings = RendererSystem.getInstance ().getFieldsMetaDataRendererSettings (rendererSchemaKey);
		IFieldsMetaData metaData = rendererSettings != null ? rendererSettings.getFieldsMetaData () : null;
		// create them
		try {
			// Any failure while building the editor panel is rethrown as IllegalStateException.
			editorPanel = new VEditorPanel (customLayoutConfig, null, metaData, new MetaDataProcessor (), layoutConfig.getFieldsOrder ());
			editorPanel.initialize ();
		} catch (Exception ex) 
			{ throw new IllegalStateException (ex); }
		// Colours and font from the panel structure take precedence. Otherwise the look-and-feel
		// Label colours, with the defaults, and DEFAULT_FONT are used.
		editorPanel.setBackground (panelStructure.getBackgroundColor () != null ? panelStructure.getBackgroundColor () :
				VColorUtilities.createDerivedColor ("Label.background", DEFAULT_BACKGROUND_COLOR)); //$NON-NLS-1$
		editorPanel. setForeground (panelStructure.getForegroundColor () != null ? panelStructure.getForegroundColor () :
				VColorUtilities.createDerivedColor ("Label.foreground", DEFAULT_FOREGROUND_COLOR)); //$NON-NLS-1$
		editorPanel. setFont (panelStructure.getFont () != null ? panelStructure.getFont() : DEFAULT_FONT);
		// set listeners
		if (mouseListener != null) {
			editorPanel.addMouseListener (mouseListener);
		}
		// set panel data
		refreshAll ();
		// refreshAll() runs first because it copies the colours and font set above onto every
		// component.
		add (editorPanel, BorderLayout.CENTER);
		// Children are replaced after the panel may be showing, so layout and painting are redone.
		revalidate ();
		repaint ();
	}
	
	/**
	 * Get value provider from where to read values to show.<br>
	 * @return value provider
	 */
	public IValueProvider getValueProvider () {
		return valueProvider;
	}
	/**
	 * Set value provider from where to read values to show.<br>
	 * Note: panel uses value provider internally, so don't change values in
	 * value provider directly.
	 * @param valueProvider value provider where values to show can be obtained
	 */
	@Override
	public void setValueProvider (final IValueProvider valueProvider) {
		this.valueProvider = valueProvider;
		// A new provider reinitializes every component, not only their values.
		refreshAll ();
	}

	/**
	 * Indicates that values of fields, which given by IValueProvider was set initially, where changed or reset.
	 * @see IFieldValueLayoutContainer#fieldValuesUpdated()
	 */
	@Override
	public void fieldValuesUpdated () {
		// Does nothing before the first setPanelStructure().
		if (editorPanel != null) {
			Collection<String> fieldsUsed = editorPanel.getAllUsedFields ();
			for (String field : fieldsUsed) {
				refreshField (field);
			}
		}
	}

	/**
	 * Indicates that values of fields, which given by IValueProvider was set initially, where changed or reset.
	 * @see IFieldValueLayoutContainer#fieldValuesUpdated(String[])
	 */
	@Override
	public void fieldValuesUpdated (String[] fieldNames) {
		for (String field : fieldNames) {
			refreshField (field);
		}
	}
	
	/**
	 * Indicates that value of field, which given by IValueProvider was set initially, where changed or reset.
	 * @see IFieldValueLayoutContainer#fieldValueUpdated(String)
	 */
	@Override
	public void fieldValueUpdated(String field) {
		refreshField (field);
	}
	
	/**
	 * Allows to update field value directly without consulting the value provider.
	 */
	@Override
	public void fieldValueUpdated(String field, Object fieldValue) {
		if (editorPanel != null) {
			// The value provider is bypassed, so a later refresh of this field replaces this value
			// with the provider's.
			editorPanel.getEditorHandlerHelper ().setValue (field, fieldValue);
		}
	}
	
	/**
	 * Does nothing.
	 */
	@Override
	public void presentationChanged (final PresentationEvent presentationEvent) {
	}
	/**
	 * Re-initializes the value renderer and properties of all components of the panel.
	 */
	@Override
	public void reinitActualValueRenderer () {
		refreshAll();
	}
	
	protected IValueRenderer createValueRenderer () {
		// One renderer, keyed "All", serves every field. It is null when there is no schema.
		return rendererSchema != null ? rendererSchema.getRenderer ("All") : null; //$NON-NLS-1$
	}
	private void refreshField (final String fieldName) {
		if (editorPanel != null) {
			// Without a provider, the field is set to null.
			Object value = valueProvider != null ? valueProvider.getValue (fieldName) : null;
			editorPanel.getEditorHandlerHelper ().setValue (fieldName, value);			
		}
	}
	private void refreshAll () {
		if (editorPanel != null) {
			// One renderer and one array of used fields are shared by all renderer components.
			IValueRenderer actualValueRenderer = createValueRenderer ();
			Collection<String> fieldsUsedC = editorPanel.getAllUsedFields ();
			String[] fieldsUsed = fieldsUsedC.toArray (new String [fieldsUsedC.size ()]);
			for (String fieldUsed : fieldsUsedC) {
				IEditorComponent editorComponent = editorPanel.getEditorComponent (fieldUsed);
				if (editorComponent instanceof FieldValueRendererEditorComponent) {
					((FieldValueRendererEditorComponent)editorComponent).initialize (valueProvider, actualValueRenderer, fieldsUsed);
				}
			}
			Font font = editorPanel.getFont ();
			Map<String, Object> properties = new HashMap<String, Object> ();
			properties.put ("Background", editorPanel. getBackground ()); //$NON-NLS-1$
			properties.put ("Foreground", editorPanel. getForeground()); //$NON-NLS-1$
			// The font entries are left out when the panel has no font, so components keep their
			// own.
			if (font != null) {
				properties.put ("Font Name", SelectedValueUtil.createValue (FontNamePropertyMetaData.FONT_NAMES, font.getFontName ())); //$NON-NLS-1$
				properties.put ("Font Size", font.getSize ()); //$NON-NLS-1$
				properties.put ("Font Style", new FontStyle (font.isBold (), font.isItalic ())); //$NON-NLS-1$
			}
			for (String componentId : editorPanel.getAllComponentIds ()) {
				setComponentProperties (editorPanel, componentId, properties);				
			}
		}
	}
	private static void setComponentProperties (final IDesignerEditorHandlerHelper editorHelper, final String componentId, final Map<String, Object> properties) {
		for (Map.Entry<String, Object> entry : properties.entrySet ()) {
			editorHelper.setComponentPropertyValue (null, componentId, entry.getKey (), entry.getValue ());
		}
	}

}
