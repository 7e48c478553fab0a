package com.zalrizo.view.chart.axis.edit;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.VFontEditPanel;
import com.zalrizo.view.chart.IAxisProperties;
import com.zalrizo.view.chart.axis.AxisType;
import com.zalrizo.view.chart.axis.IAxisScaleEditor;
import com.zalrizo.view.chart.edit.IAxisPropertiesConfigurator;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * General properties edit panel for Axis, part of the Axis Properties Edit panel.
 */
public class VAxisGeneralPropertiesEditPanel extends JPanel implements IAxisPropertiesConfigurator {
	
	private static final long serialVersionUID = 1L;
	private static final String GENERAL_TITLE = "General";
	
	private JCheckBox visibleCheckBox;
	private IAxisScaleEditor scaleEditor;
	private VColorSelectorPanel colorSelector;
	private VColorSelectorPanel tickColorSelector;
	
	private JCheckBox labelVisibleCheckBox;
	private JTextField labelFormatField;
	private VFontEditPanel labelFontEditor;
	private VColorSelectorPanel labelColorSelector;

	//
	// Constructors
	////
	
	/**
	 * Creates axis general properties edit panel.
	 *
	 * @param scaleEditor editor Panel for the Axis scale properties.
	 */
	public VAxisGeneralPropertiesEditPanel(IAxisScaleEditor scaleEditor) {
		// scaleEditor must not be null. Its component is fetched once, here; a null component
		// leaves the scale area out.
		this.scaleEditor = scaleEditor;
		// Must run before the sub-panels are built, since they add these fields.
		prepareControls();
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		add(createAxisPanel(scaleEditor.getEditorComponent()), new GridBagConstraints(0, 0, 1,
				1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// The empty filler takes all spare width, so the axis panel keeps its preferred width at
		// the left.
		add(new JPanel(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		// weighty 1.0 with a NORTHWEST anchor keeps the label panel at the top and gives it the
		// spare height.
		add(createAxisLabelPanel(), new GridBagConstraints(0, 1, 1,
				1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Copies parameters of Axis Properties to edit controls.
	 *
	 * @param props source of Axis properties.
	 */
	public void restoreAxisProperties(IAxisProperties props) {
		// storeAxisProperties writes back the same set of fields, so both methods must change
		// together.
		visibleCheckBox.setSelected(props.isVisible());
		scaleEditor.setProperties(props.getScaleProperties());
		colorSelector.setColor(props.getColor());
		tickColorSelector.setColor(props.getTickColor());
		
		labelVisibleCheckBox.setSelected(props.isLabelVisible());
		labelFormatField.setText(props.getLabelFormat());
		labelFontEditor.setFontValue(props.getLabelFont());
		labelColorSelector.setColor(props.getLabelColor());
	}

	/**
	 * Copies parameters from edit controls to Axis Properties.
	 *
	 * @param props destination for Axis properties.
	 */
	public void storeAxisProperties(IAxisProperties props) {
		props.setVisible(visibleCheckBox.isSelected());
		// For VAbstractAxisScaleEditor this is the object it holds, with min/max flags refreshed
		// from its checkboxes.
		props.setScaleProperties(scaleEditor.getProperties());
		props.setColor(colorSelector.getColor());
		props.setTickColor(tickColorSelector.getColor());
		
		props.setLabelVisible(labelVisibleCheckBox.isSelected());
		props.setLabelFormat(labelFormatField.getText());
		props.setLabelFont(labelFontEditor.getFontValue());
		props.setLabelColor(labelColorSelector.getColor());
	}
    
    /**
     * Allows to set metadata defined for the Analisys.
     *
     * @param fieldsMetaData meta data for the Analisys.
     */
	public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
	}

	/**
	 * Method is not used as Axis Type for general property editing is not importand.
	 *
	 * @param dim
	 */
	public void setAxisDimension(AxisType.Dimension dim) {
	}

	/**
	 * Returns the title of the panel used in tab header.
	 *
	 * @return title.
	 */
	public String getTitle() {
		return GENERAL_TITLE;
	}

	/**
	 * Returns the Panel which edits the Axis properties.
	 *
	 * @return edit panel.
	 */
	public Component getEditor() {
		return this;
	}
	
	//
	// Helper methods
	////
	
	/**
	 * Create appropriate edit controls for the form.
	 */
	void prepareControls() {
		visibleCheckBox = new JCheckBox();
		visibleCheckBox.setText("Visible");
		// The two Visible checkboxes use different mnemonics, V and L, so each can be reached by
		// keyboard.
		visibleCheckBox.setMnemonic('V');
		
		colorSelector = new VColorSelectorPanel();
		tickColorSelector = new VColorSelectorPanel(true);
		
		labelVisibleCheckBox = new JCheckBox();
		labelVisibleCheckBox.setText("Visible");
		labelVisibleCheckBox.setMnemonic('L');
		labelFormatField = new JTextField();
		labelFontEditor = new VFontEditPanel(0);
		labelColorSelector = new VColorSelectorPanel();
	}
	
	/**
	 * Create panel for Axis properties, for editing of its visibility, color and scale properties.
	 *
	 * @param scaleEditor component for editing part of the Scale properties.
	 * @return axis edit panel.
	 */
	JPanel createAxisPanel(Component scaleEditor) {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder("Axis"));
		
		panel.add(visibleCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        panel.add(new JLabel("Color:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        panel.add(colorSelector, new GridBagConstraints(1, 1, 1, 1, 1, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(new JLabel("Tick color:"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        panel.add(tickColorSelector, new GridBagConstraints(1, 2, 1, 1, 1, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        // A null editor is skipped. Otherwise it spans both columns and fills the remaining space.
        if (scaleEditor != null) {
			 panel.add(scaleEditor, new GridBagConstraints(0, 3, 2, 1, 1, 1,
				 GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		}
		return panel;
	}
		
	/**
     * Creates Axis label panel.
     *
     * @return label panel.
     */
    JPanel createAxisLabelPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Axis Label"));
        panel.add(labelVisibleCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        panel.add(new JLabel("Label:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(labelFormatField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        panel.add(new JLabel("Font:"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(labelFontEditor, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        panel.add(new JLabel("Color:"), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(labelColorSelector, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        return panel;
    }
}
