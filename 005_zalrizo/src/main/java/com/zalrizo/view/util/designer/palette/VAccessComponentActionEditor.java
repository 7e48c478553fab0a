package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.defaulting.IDefaulterCustomImplAdvancedParamsEditor;
import com.zalrizo.view.defaulting.VDefaultingUtilityFunctions;
import com.zalrizo.view.defaulting.action.IFieldActionEditorParameters;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Base class for editors of actions that access a specific component of a field.
 */
public abstract class VAccessComponentActionEditor implements IDefaulterCustomImplAdvancedParamsEditor {

	protected static final String PARAMS_ELEM = "Params";

	/** Field name box. */
	private VComboBox<String> fieldNameBox;

	/** Component box. */
	private VComboBox<String> componentBox;

	/** The main panel. */
	private JPanel mainPanel;

	/** Cached fields metadata. */
	private IFieldsMetaData fieldsMetaData;

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void initialize(IFieldsMetaData fieldsMetaData) throws DefaulterException {
		// Stored before preparePanel() because the field name box is built from this metadata. The
		// combo boxes and panel exist only after this call, so the getters and setters below must
		// not be used before initialize().
		this.fieldsMetaData = fieldsMetaData;
		preparePanel();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isValidData() throws DefaulterException {
		return true;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public XMLData getAdvancedParams() {
		XMLData advParams = new XMLData();
		advParams.setDocumentRoot(advParams.createNewElement("AdvancedParams"));
		XMLData params = new XMLData();
		params.setDocumentRoot(params.createNewElement(PARAMS_ELEM));
		String fieldName = getFieldName();
		if (fieldName != null) {
			params.setAttributeValue("fieldName", fieldName);
		}
		String component = getComponent();
		if (component != null) {
			params.setAttributeValue("specificComponent", component);
		}
		populateAdvancedParams(params);
		
		advParams.addData(params);
		return advParams;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void setAdvancedParams(XMLData advParams) {
		// Accepts either the Params element itself or a document containing it. A document without
		// a Params part leaves advParams null, and nothing is applied.
		if (advParams != null && !PARAMS_ELEM.equals(advParams.getName())) {
			advParams = advParams.getDocumentPart(PARAMS_ELEM, true);
		}
		
		if (advParams != null) {
			String fieldName = advParams.getAttributeStringValue("fieldName", null);
			// Nothing is restored, including the subclass parameters, unless fieldName is present.
			if (fieldName != null) {
				// A missing component defaults to "", which clears the component box instead of
				// keeping its previous text.
				String component = advParams.getAttributeStringValue("specificComponent", "");
				setFieldName(fieldName);
				setComponent(component);
				applyAdvancedParams(advParams);
			}
		}
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public Component getEditorComponent() {
		return mainPanel;
	}

	/**
	 * Returns the field name which edited action should be applied to.
	 * 
	 * @return the field name.
	 */
	public String getFieldName() {		
		return (String) fieldNameBox.getSelectedItem();
	}

	/**
	 * Returns the component name. 
	 * 
	 * @return the component name.
	 */
	public String getComponent() {
		// Whitespace-only text counts as no component, so "  " gives null. Other text is returned
		// untrimmed, so " x " stays " x ".
		String text = componentBox.getText();
		return text.trim().length() == 0 ? null : text;
	}

	/**
	 * Sets field name.
	 * 
	 * @param fieldName field name.
	 */
	public void setFieldName(String fieldName) {
		fieldNameBox.setSelectedItem(fieldName);
	}
	
	/**
	 * Sets component name.
	 * 
	 * @param component component name.
	 */
	public void setComponent(String component) {
		componentBox.setText(component);		
	}

	/**
	 * Subclasses implement this method to populate advanced parameters with necessary data.
	 * 
	 * @param advParams advanced parameters.
	 */
	protected abstract <T> void populateAdvancedParams(XMLData advParams);
	
	/**
	 * Subclasses implement this method to apply specific advanced parameters.
	 * 
	 * @param advParams advanced parameters.
	 */
	protected abstract void applyAdvancedParams(XMLData advParams);
	
	/**
	 * Returns the main panel.
	 * 
	 * @return the main panel.
	 */
	protected final JPanel getMainPanel() {
		return mainPanel;
	}
	
	/**
	 * Creates main panel and fills it with specific UI elements.
	 */
	protected void preparePanel() {
		fieldNameBox = createFieldNameBox();
		componentBox = createComponentBox();
		
		mainPanel = new JPanel(new GridBagLayout());
		
		mainPanel.add(new JLabel("Field name:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		mainPanel.add(fieldNameBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		
		mainPanel.add(new JLabel("Component:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		
		mainPanel.add(componentBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
	}

	/**
	 * Creates field name box.
	 * 
	 * @return field name box.
	 */
	private VComboBox<String> createFieldNameBox() {
		IFieldActionEditorParameters eParams = VDefaultingUtilityFunctions.createEditorParametersFromMetadata(fieldsMetaData);
		VComboBox<String> box = new VComboBox<String>(UtilityFunctions.toStringArray(eParams.getSortedFields()));
		box.setNullSelectionAllowed(true);
		return box;
	}
	
	/**
	 * Creates component box.
	 * 
	 * @return component box.
	 */
	private VComboBox<String> createComponentBox() {
		// Offers the configured predefined values as choices. The box is editable, so any other
		// component name can be typed in.
		VComboBox<String> box = new VComboBox<String>(UtilityFunctions.toStringArray(
				AccessComponentActionConfig.getInstance().getComponentPredefinedValues().keyArray()));
		box.setEditable(true);
		if (box.getItemCount() > 0) {
			box.setSelectedIndex(0);
		}
		box.setRenderer(new DefaultListCellRenderer() {
			
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Shows a value's configured presentation when it has one, and otherwise falls
				// back to the raw value that super set.
				String presentation = AccessComponentActionConfig.getInstance().getComponentPredefinedValuePresentation((String) value);
				if (presentation != null) {
					setText(presentation);
				}
				return this;
			}
		});
		return box;
	}

	/**
	 * Abstraction of configuration for {@link VAccessComponentActionEditor}.
	 */
	private static class AccessComponentActionConfig {
		
		private static final String CONFIG_PATH = "/ElTrader/TMS/Common/Layouts/AccessComponentActionEditor.xml";
		
		/** Container for predefined component values. */
		private static final String PREDEFINED_VALUES_TAG = "ComponentPredefinedValues";
		
		/** Single predefined value tag name. */
		private static final String VALUE_TAG = "Value";
		
		/** Presentation attribute name. */
		private static final String PRESENTATION_ATTR = "presentation";
		
		/** Value attribute name. */
		private static final String VALUE_ATTR = "value";
		
		/** Predefined component values mapped to their presentations. */
		private OrderedMap<String, String> predefinedValues;

		/** Instance. */
		private static AccessComponentActionConfig instance;
		
		/**
		 * Private constructor for prevention of instantiation from outside classes.
		 */
		private AccessComponentActionConfig() {
			initPredefinedValues();
			
			loadConfiguration();
		}

		/**
		 * Returns single instance of this configuration implementation.
		 * 
		 * @return single instance of this configuration implementation.
		 */
		static AccessComponentActionConfig getInstance() {
			if (instance == null) {
				instance = new AccessComponentActionConfig();
			}
			
			return instance;
		}

		/**
		 * Getter for predefined component values.
		 * 
		 * @return predefined component values.
		 */
		OrderedMap<String, String> getComponentPredefinedValues() {
			return predefinedValues;
		}
		
		/**
		 * Returns presentation for specified predefined value.
		 * 
		 * @param value predefined value.
		 * @return presentation for specified predefined value.
		 */
		String getComponentPredefinedValuePresentation(String value) {
			return predefinedValues.get(value);
		}

		/**
		 * Loads configuration from file.
		 */
		private void loadConfiguration() {
			try {
				// A missing file is not an error; the predefined list simply stays empty.
				if (ResourceLoader.doesResourceExist(CONFIG_PATH)) {
					XMLData config = new XMLData(CONFIG_PATH);
					loadValues(config);
				}
			}
			catch (ResourceLoaderException e) {
				// Load failures are logged and not rethrown, so the editor still works without
				// predefined values.
				GlobalSystem.getLogFacility().error().write(e);
			}
		}
		
		/**
		 * Initializes single instance of predefined values.
		 */
		private void initPredefinedValues() {
			predefinedValues = new OrderedMap<String, String>();
		}
		
		/**
		 * Loads predefined values from configuration.
		 * 
		 * @param config configuration.
		 */
		private void loadValues(XMLData config) {
			XMLData configPart = config.getDocumentPart(PREDEFINED_VALUES_TAG, true);
			if (configPart == null) {
				return;
			}
			
			for (XMLData valueData : configPart.getChildrenByTagName(VALUE_TAG)) {
				String value = valueData.getAttributeStringValue(VALUE_ATTR);
				String presentation = valueData.getAttributeStringValue(PRESENTATION_ATTR, null);
				// The presentation may be null, in which case the renderer shows the value itself.
				// A repeated value overwrites the presentation stored for it earlier.
				predefinedValues.put(value, presentation);
			}
		}
	}
}
