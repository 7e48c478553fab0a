/*
 * Swing panel for editing an axis's label settings: visibility, orientation and angle, font,
 * colour, number or date format, scale multiplier, location and a one-label-per-period option. It
 * acts as one tab of an axis editor through the configurator interface. setAxisDimension fills the
 * location choices and enables or disables the format, scale and period controls by axis kind.
 * restoreAxisProperties copies an IAxisProperties into the widgets, and storeAxisProperties builds
 * a fresh AxisLabelProperties from them. The scale combo box edits through the same numeric field
 * that storeAxisProperties reads.
 */
package com.zalrizo.view.chart.axis.edit;

import com.zalrizo.util.DecimalFormat;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VFontEditPanel;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.AxisLabelProperties;
import com.zalrizo.view.chart.IAxisLabelProperties;
import com.zalrizo.view.chart.IAxisProperties;
import com.zalrizo.view.chart.axis.AxisKind;
import com.zalrizo.view.chart.axis.AxisType;
import com.zalrizo.view.chart.edit.IAxisPropertiesConfigurator;
import com.zalrizo.view.chart.edit.VFormatEditPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;

public class VAxisLabelPropertiesEditPanel extends JPanel implements
		IAxisPropertiesConfigurator {
	private static final long serialVersionUID = 1L;

	private static final String LABELS_TITLE = "Labels";

	private final static String FORMAT_KEY = "axis_label_format";

	final private static String LEFT_TO_RIGHT = "Left to right";
	final private static String RIGHT_TO_LEFT = "Rigth to left";
	final private static String TOP_TO_BOTTOM = "Top to bottom";
	final private static String BOTTOM_TO_TOP = "Bottom to top";
	final private static String CUSTOM = "Custom";

	// orientation codes, parallel to ORIENTATION_NAMES; the last one is the custom angle
	final private static int[] ORIENTATION_CODES = { IAxisLabelProperties.LEFT_TO_RIGHT,
			IAxisLabelProperties.RIGHT_TO_LEFT, IAxisLabelProperties.TOP_TO_BOTTOM,
			IAxisLabelProperties.BOTTOM_TO_TOP, IAxisLabelProperties.USER_DEFINED };

	/**
	 * Display names in the same order as ORIENTATION_CODES, so a combo index maps straight to a
	 * code; both arrays must keep the same length and order.
	 */
	final private static String[] ORIENTATION_NAMES = { LEFT_TO_RIGHT,
			RIGHT_TO_LEFT, TOP_TO_BOTTOM, BOTTOM_TO_TOP, CUSTOM };

	/**
	 * Location choices per dimension: index 0 for X, 1 for Y and 2 for any other dimension. Item 1
	 * in a list means intersecting at the axis minimum, as storeAxisProperties reads it.
	 */
	private static final String[][] AXIS_LOCATIONS = new String[][] {
			{ "On axis   ", "Bottom" }, { "On axis   ", "Left" },
			{ "On axis   " } };

	private final AxisKind axisKind;
	private JCheckBox visibleCheckBox = new JCheckBox();
	private VComboBox typeComboBox = new VComboBox(ORIENTATION_NAMES);
	private VFontEditPanel fontPanel = new VFontEditPanel(0);
	private JPanel scalePanel = new JPanel(new BorderLayout(5, 0));
	private JPanel locationPanel = new JPanel(new BorderLayout(5, 0));
	private VSpinEdit angleSpinner = new VSpinEdit(false);

	private JPanel orientationPanel = new JPanel(new GridLayout(1, 2, 10, 0));
	private JLabel angleLabel = new JLabel("Angle:");
	private JLabel locationLabel = new JLabel("Location:");
	private VComboBox locationComboBox = new VComboBox();
	/**
	 * Shared with NumberComboBoxEditor as the scale combo box editor, so its value is what
	 * storeAxisProperties saves as the label scale.
	 */
	private VNumEditField scaleEditField = new VNumEditField();
	private VColorSelectorPanel colorSelector = new VColorSelectorPanel();
	private JPanel typePanel = new JPanel(new BorderLayout(5, 0));
	private JPanel anglePanel = new JPanel(new BorderLayout(5, 0));
	private VFormatEditPanel formatPanel = new VFormatEditPanel(FORMAT_KEY);
	private JCheckBox onlyOneLabelCheckBox = new JCheckBox(
			"Show year label only on beginning of period");

	/**
	 * axisKind stays fixed for the panel's life and later decides the format view and which
	 * controls updateForDimension enables.
	 */
	public VAxisLabelPropertiesEditPanel(AxisKind axisKind) {
		this.axisKind = axisKind;
		configureComponents();
		layoutComponents();
	}

	private void configureComponents() {
		visibleCheckBox.setText("Visible");
		visibleCheckBox.setMnemonic('v');
		typeComboBox.setNullSelectionAllowed(false);
		typeComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only the user-defined orientation lets the user type an angle.
				if (ORIENTATION_CODES[typeComboBox.getSelectedIndex()] == IAxisLabelProperties.USER_DEFINED) {
					angleSpinner.setEnabled(true);
					angleLabel.setEnabled(true);
				} else {
					// Fixed orientations carry no custom angle, so the angle is zeroed and
					// storeAxisProperties then saves 0.
					angleSpinner.setValue(0.);
					angleSpinner.setEnabled(false);
					angleLabel.setEnabled(false);
				}
			}
		});

		// Angles are kept within 0 to 360 degrees.
		angleSpinner.setAllowNegative(false);
		angleSpinner.setMaxValue(360.0);
		angleSpinner.setMinValue(0.0);

		// The field serves as the scale combo box editor, so it borrows the combo editor border to
		// match.
		scaleEditField.setBorder(UIManager.getBorder("ComboBox.editorBorder"));
		scaleEditField.setAllowNegative(false);
		scaleEditField.setFractional(true);
		scaleEditField.setFractionDigits(10);
		scaleEditField.setIntegerDigits(10);
		// Stays off until updateForDimension finds a TIME axis.
		onlyOneLabelCheckBox.setEnabled(false);
	}

	private void layoutComponents() {
		setLayout(new GridBagLayout());
		typePanel.add(new JLabel("Type:"), BorderLayout.WEST);
		typePanel.add(typeComboBox, BorderLayout.CENTER);
		anglePanel.add(angleLabel, BorderLayout.WEST);
		anglePanel.add(angleSpinner, BorderLayout.CENTER);
		CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory
		    .createTitledBorder("Orientation"), BorderFactory
		    .createEmptyBorder(5, 5, 5, 5));
		orientationPanel.setBorder(border);
		orientationPanel.add(typePanel);
		orientationPanel.add(anglePanel);
		scalePanel.add(new JLabel("Scale (multiplier):"), BorderLayout.WEST);
		scalePanel.add(createScaleComboBox(), BorderLayout.CENTER);
		locationComboBox.setNullSelectionAllowed(false);
		locationPanel.add(locationLabel, BorderLayout.WEST);
		locationPanel.add(locationComboBox, BorderLayout.CENTER);

		// Each REMAINDER gridwidth ends a grid row: the visible check box and the location share
		// the first row, then format, period check box and scale each get a full row.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 5, 0, 0);
		add(visibleCheckBox, constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		add(locationPanel, constraints);

		constraints.insets = new Insets(5, 5, 5, 5);
		add(formatPanel, constraints);
		constraints.insets.top = 0;
		add(onlyOneLabelCheckBox, constraints);
		add(scalePanel, constraints);

		// Label and widget pairs: the label takes one cell and the widget, with weightx 1, fills
		// the rest of the row.
		constraints.gridwidth = 1;
		constraints.insets.set(0, 5, 5, 5);
		add(new JLabel("Font:"), constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 1.;
		constraints.insets.left = 0;
		add(fontPanel, constraints);

		constraints.gridwidth = 1;
		constraints.weightx = 0.;
		constraints.insets.left = 5;
		add(new JLabel("Foreground:"), constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 1.;
		constraints.insets.left = 0;
		add(colorSelector, constraints);

		constraints.weightx = 0.;
		// The orientation panel comes last, takes all spare vertical space with weighty 1 and
		// stays at the top left.
		constraints.weighty = 1.;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets.set(0, 0, 0, 0);
		add(orientationPanel, constraints);
	}

	public void restoreAxisProperties(IAxisProperties properties) {
		IAxisLabelProperties labelPoperties = properties.getLabelPoperties();
		visibleCheckBox.setSelected(labelPoperties.isVisible());
		// Maps the stored orientation code to its combo index; an unknown code gives -1 and leaves
		// the current selection unchanged.
		int index = UtilityFunctions.indexOfInArray(labelPoperties
				.getOrientation(), ORIENTATION_CODES);
		if (index != -1) {
			typeComboBox.setSelectedIndex(index);
		}
		fontPanel.setFontValue(labelPoperties.getFont());
		colorSelector.setColor(labelPoperties.getColor());
		// Restored after the type, so any zeroing by the type listener on selection does not
		// overwrite the saved angle.
		angleSpinner.setValue(labelPoperties.getAngle());
		scaleEditField.setDoubleValue(labelPoperties.getLabelScale());
		// Needs items in the location model, which only setAxisDimension supplies, so that call
		// has to come first.
		locationComboBox.setSelectedIndex(properties.isIntersectMin() ? 1 : 0);
		formatPanel.setFormat(labelPoperties.getFormat());
		onlyOneLabelCheckBox.setSelected(labelPoperties.isOnlyOneLabelInPeriod());
	}

	public void storeAxisProperties(IAxisProperties properties) {
		// Mirrors restoreAxisProperties: location index 1 means intersect at the minimum, any
		// other index means not.
		properties.setIntersectMin(locationComboBox.getSelectedIndex() == 1);
		// Builds a new AxisLabelProperties on every call; the angle is cast to int, so 45.7
		// degrees is saved as 45.
		properties.setLabelProperties(new AxisLabelProperties(visibleCheckBox.isSelected(),
				ORIENTATION_CODES[typeComboBox.getSelectedIndex()], colorSelector
						.getColor(), fontPanel.getFontValue(), (int) angleSpinner
						.getValueAsDouble(), scaleEditField.getDoubleValue(),
				formatPanel.getFormat(), onlyOneLabelCheckBox.isSelected()));
	}

	public void setFieldsMetaData(IFieldsMetaData metaData) {
	}

	public void setAxisDimension(final AxisType.Dimension dimension) {
		updateForDimension(dimension);
	}

	public String getTitle() {
		return LABELS_TITLE;
	}

	public Component getEditor() {
		return this;
	}

	/**
	 * Offers powers of ten from 0.0001 upward as preset multipliers, each a Double. The combo box
	 * is editable through NumberComboBoxEditor, so a value can also be typed.
	 */
	private Component createScaleComboBox() {
		VComboBox result = new VComboBox();

		for (double d = 0.0001; d <= 1000000; d *= 10) {
			result.addItem(d);
		}

		result.setEditable(true);
		result.setNullSelectionAllowed(false);
		result.setEditor(new NumberComboBoxEditor());
		// Shows each preset Double through the number pattern instead of its raw Double text.
		result.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;
			private NumberFormat format = new DecimalFormat("#,##0.####");

			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				return super.getListCellRendererComponent(list, format
						.format(((Double) value).doubleValue()), index,
						isSelected, cellHasFocus);
			}

		});
		return result;
	}

	private void updateForDimension(final AxisType.Dimension dimension) {
		// Time axes get the date-time format view, all other kinds the decimal one.
		formatPanel.showFormatView(axisKind == AxisKind.TIME ? "date-time"
				: "decimal");
		onlyOneLabelCheckBox.setEnabled(axisKind == AxisKind.TIME);

		boolean scaleEnabled = true;
		boolean formatEnabled = true;

		// CONTINUOUS enables both format and scale, DISCRETE neither, and TIME only the format.
		switch (axisKind) {
		case CONTINUOUS:
			formatEnabled = true;
			scaleEnabled = true;
			break;
		case DISCRETE:
			formatEnabled = false;
			scaleEnabled = false;
			break;
		case TIME:
			formatEnabled = true;
			scaleEnabled = false;
			break;
		}

		VUtilityFunctions.setEnabledRecursively(scalePanel, scaleEnabled);
		VUtilityFunctions.setEnabledRecursively(formatPanel, formatEnabled);

		// These defaults cover any dimension other than X or Y: a single location entry and a
		// disabled selector.
		boolean locationEnabled = false;
		String[] locationRange = AXIS_LOCATIONS[2];

		switch (dimension) {
		case X:
			locationEnabled = true;
			locationRange = AXIS_LOCATIONS[0];
			break;
		case Y:
			locationEnabled = true;
			locationRange = AXIS_LOCATIONS[1];
			break;
		}

		// Replacing the model drops the earlier selection, so restoreAxisProperties has to select
		// the location again afterwards.
		locationComboBox.setModel(new DefaultComboBoxModel(locationRange));
		locationComboBox.setEnabled(locationEnabled);
		locationLabel.setEnabled(locationEnabled);
	}

	/**
	 * Adapts scaleEditField to the combo editor interface: picking a preset writes it into the
	 * field, and typed text is read back as a double.
	 */
	private class NumberComboBoxEditor implements ComboBoxEditor {

		public Component getEditorComponent() {
			return scaleEditField;
		}

		public void setItem(Object anObject) {
			// The cast to Double holds for every preset added by createScaleComboBox.
			scaleEditField.setDoubleValue(((Double) anObject).doubleValue());
		}

		public Object getItem() {
			return scaleEditField.getDoubleValue();
		}

		/**
		 * Also moves focus to the field so the selected text can be typed over at once.
		 */
		public void selectAll() {
			scaleEditField.selectAll();
			scaleEditField.requestFocus();
		}

		public void addActionListener(ActionListener l) {
			scaleEditField.addActionListener(l);
		}

		public void removeActionListener(ActionListener l) {
			scaleEditField.removeActionListener(l);
		}

	}
}
