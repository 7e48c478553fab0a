/*
 * Swing form for the data settings of a tree-map chart. It holds three choosers for numeric fields
 * (size, colour, highlight), a chooser for the first volatile level, and two text format editors.
 * initialize fills the choosers from field metadata and a caller-supplied level list, and keeps
 * each chooser's previous selection across the model swap. For the three field choosers, the
 * getters and setters translate between null and a single-space placeholder entry that stands for
 * "no field".
 */
package com.zalrizo.report.view.util.chart.edit;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.PresentationListCellRenderer;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VSortedComboBox;
import com.zalrizo.view.VTextFormatEditor;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RPTVTreeMapDataEditorPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each tooltip starts with the shared HTML init string because its text uses <br> and <b>
	 * markup.
	 */
	private static final String sizingFieldTooltip = VUtilityFunctions.getHtmlInitString() +
	"Determines the square/area of the leaf(rectangle) relatively to the rest.<br>" + 
	"Also it's used instead of <b>Value</b> parameter if that's not specified.";
	private static final String colorFieldTooltip = VUtilityFunctions.getHtmlInitString() +
	"If specified it's used to fill leaf rectangles according to color scheme.";
	private static final String highlightFieldTooltip = VUtilityFunctions.getHtmlInitString() +
	"If specified it's used to paint light spot over leaf rectangle.<br>" +
	"It gives 3D effect as if each leaf is a cushion.";
	private static final String firstVolatileLevelTooltip = VUtilityFunctions.getHtmlInitString() +
	"Any node above this level will have equal square/area<br>" + 
	"which means the initial order is preserved.";
	private static final String legendFormatTooltip = VUtilityFunctions.getHtmlInitString() +
	"If specified it's used in active leaf's tooltip to show leaf's extra info<br>" + 
	"but otherwise the number from <b>Value</b> or <b>Weight</b> field is displayed without any format.";
	private static final String labelFormatTooltip = VUtilityFunctions.getHtmlInitString() +
	"Label format is used in innermost squares/areas.<br>" + 
	"If not specified then squares/areas are labeled by default";

	private VComboBox sizingFieldComboBox;
	private VComboBox firstVolatileLevelComboBox;
	private VComboBox coloringFieldComboBox;
	private VComboBox highlightingFieldComboBox;
	private VTextFormatEditor legendFormatEditor;
	private VTextFormatEditor labelFormatEditor;
	
	/**
	 * Placeholder item put first in each field chooser's list. Selecting it reads back as null,
	 * and setting null selects it.
	 */
	private String emptyFieldValue = " ";

	/**
	 * Builds all components at once, so every field is non-null once construction returns.
	 */
	public RPTVTreeMapDataEditorPanel() {
		super();
		prepare();
	}

	/**
	 * Lays out a four-column grid. Row 1 holds the size label and chooser plus the level label and
	 * chooser in columns 2–3. The colour and highlight rows follow, then the two format editors,
	 * which span columns 1–3.
	 */
	protected void prepare() {
		JLabel sizingFieldLabel = new JLabel("Weight/size field:");
		sizingFieldLabel.setToolTipText(sizingFieldTooltip);
		sizingFieldComboBox = new VSortedComboBox();
		sizingFieldComboBox.setRenderer(new PresentationListCellRenderer());

		JLabel firstVolatileLevelLabel = new JLabel("starting from level:");
		firstVolatileLevelLabel.setToolTipText(firstVolatileLevelTooltip);
		firstVolatileLevelComboBox = new VComboBox();
		// Unlike the three field choosers, this uses a plain VComboBox with no placeholder entry,
		// and null selection is turned off.
		firstVolatileLevelComboBox.setNullSelectionAllowed(false);
		firstVolatileLevelComboBox.setRenderer(new PresentationListCellRenderer());

		JLabel coloringFieldLabel = new JLabel("Color field:");
		coloringFieldLabel.setToolTipText(colorFieldTooltip);
		coloringFieldComboBox = new VSortedComboBox();
		coloringFieldComboBox.setRenderer(new PresentationListCellRenderer());

		JLabel highlightingFieldLabel = new JLabel("Highlight field:");
		highlightingFieldLabel.setToolTipText(highlightFieldTooltip);
		highlightingFieldComboBox = new VSortedComboBox();
		highlightingFieldComboBox.setRenderer(new PresentationListCellRenderer());
		
		JLabel legendFormatLabel = new JLabel("Legend format:");
		legendFormatLabel.setToolTipText(legendFormatTooltip);
		legendFormatEditor = new VTextFormatEditor(true);
		
		JLabel labelFormatLabel = new JLabel("Label format:");
		labelFormatLabel.setToolTipText(labelFormatTooltip);
		labelFormatEditor = new VTextFormatEditor(true);
		
		setLayout(new GridBagLayout());
		int y = 1;
		add(sizingFieldLabel,
				new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 5, 5), 0, 0));
		add(sizingFieldComboBox,
				new GridBagConstraints(1, y, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 5, 5), 0, 0));
		add(firstVolatileLevelLabel,
				new GridBagConstraints(2, y, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 5, 5), 0, 0));
		add(firstVolatileLevelComboBox,
				new GridBagConstraints(3, y, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 5, 5), 0, 0));
		y++;
		add(coloringFieldLabel,
				new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 5, 5), 0, 0));
		add(coloringFieldComboBox,
				new GridBagConstraints(1, y, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 5, 5), 0, 0));
		y++;
		add(highlightingFieldLabel,
				new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 5, 5), 0, 0));
		add(highlightingFieldComboBox,
				new GridBagConstraints(1, y, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 5, 5), 0, 0));
		y++;
		add(legendFormatLabel,
				new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 5, 5), 0, 0));
		// A gridwidth of 3 with weightx 1.0 and HORIZONTAL fill lets the editor stretch across
		// columns 1–3 while the other cells keep their preferred size. The same applies to the
		// label format editor below.
		add(legendFormatEditor,
				new GridBagConstraints(1, y, 3, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 5, 5, 5), 0, 0));
		y++;
		add(labelFormatLabel,
				new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 5, 5), 0, 0));
		add(labelFormatEditor,
				new GridBagConstraints(1, y, 3, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 5, 5, 5), 0, 0));
	}

	/**
	 * All three field choosers get models built from one array: the placeholder joined with the
	 * numeric field ids. For example, numeric fields A and B give [" ", A, B]. The level chooser
	 * gets firstVolatileLevelArray as passed, with no placeholder. Both format editors receive the
	 * same metadata.
	 */
	public void initialize(IFieldsMetaData fieldsMetaData, Object[] firstVolatileLevelArray) {
		Object[] numericFieldIds =  UtilityFunctions.getNumericFieldIds(fieldsMetaData);
		Object[] sizingFieldIds = UtilityFunctions.uniteArrays(new String[] {emptyFieldValue}, numericFieldIds);		
		// setModel replaces the selection, so each chooser's current item is read first and
		// reapplied to the new model.
		Object selectedItem = sizingFieldComboBox.getSelectedItem();
		sizingFieldComboBox.setModel(new DefaultComboBoxModel(sizingFieldIds));
		sizingFieldComboBox.setSelectedItem(selectedItem);
		
		selectedItem = coloringFieldComboBox.getSelectedItem();
		coloringFieldComboBox.setModel(new DefaultComboBoxModel(sizingFieldIds));
		coloringFieldComboBox.setSelectedItem(selectedItem);
		
		selectedItem = highlightingFieldComboBox.getSelectedItem();
		highlightingFieldComboBox.setModel(new DefaultComboBoxModel(sizingFieldIds));
		highlightingFieldComboBox.setSelectedItem(selectedItem);
		
		selectedItem = firstVolatileLevelComboBox.getSelectedItem();
		firstVolatileLevelComboBox.setModel(new DefaultComboBoxModel(firstVolatileLevelArray));
		firstVolatileLevelComboBox.setSelectedItem(selectedItem);
		
		legendFormatEditor.setFieldsMetaData(fieldsMetaData);
		labelFormatEditor.setFieldsMetaData(fieldsMetaData);
	}
	
	/**
	 * Returns the raw selection; the level chooser has no placeholder to map.
	 */
	public Object getFirstVolatileLevelId() {
		return firstVolatileLevelComboBox.getSelectedItem();
	}

	public void setFirstVolatileLevelId(Object volatileLevel) {
		firstVolatileLevelComboBox.setSelectedItem(volatileLevel);
	}

	/**
	 * Yields null when the placeholder is chosen. For example, " " gives null and "Sales" gives
	 * "Sales". The colour and highlight getters below behave the same way.
	 */
	public Object getSizingFieldId() {
		return emptyFieldToNull(sizingFieldComboBox.getSelectedItem());
	}

	public Object getColoringFieldId() {
		return emptyFieldToNull(coloringFieldComboBox.getSelectedItem());
	}

	public Object getHighlightingFieldId() {
		return emptyFieldToNull(highlightingFieldComboBox.getSelectedItem());
	}

	/**
	 * A null id selects the placeholder; any other id is passed to the chooser unchanged.
	 */
	public void setSizingFieldId(Object id) {
		sizingFieldComboBox.setSelectedItem(nullToEmptyField(id));
	}

	public void setColoringFieldId(Object id) {
		coloringFieldComboBox.setSelectedItem(nullToEmptyField(id));
	}

	public void setHighlightingFieldId(Object id) {
		highlightingFieldComboBox.setSelectedItem(nullToEmptyField(id));
	}

	public String getLegendFormat() {
		return legendFormatEditor.getText();
	}

	public void setLegendFormat(String text) {
		legendFormatEditor.setText(text);
	}

	public String getLabelFormat() {
		return labelFormatEditor.getText();
	}

	public void setLabelFormat(String text) {
		labelFormatEditor.setText(text);
	}

	private Object nullToEmptyField(Object id) {
		return id != null ? id : emptyFieldValue;
	}

	/**
	 * The equals call is made on the placeholder constant, so a null selection also comes back as
	 * null.
	 */
	private Object emptyFieldToNull(Object id) {
		return emptyFieldValue.equals(id) ? null : id;
	}
}
