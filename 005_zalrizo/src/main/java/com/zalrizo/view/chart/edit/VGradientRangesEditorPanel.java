package com.zalrizo.view.chart.edit;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.Gradient;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VMultiSlider;
import com.zalrizo.view.VMultiformEditor;
import com.zalrizo.view.VMultiformRenderer;
import com.zalrizo.view.VSortedComboBox;
import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.GradientRange;
import com.zalrizo.view.chart.GradientRangeSet;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * This panel is used to edit the gradient ranges of a chart. Subclasses give the kind of gradient
 * values (colors, brightness...): the gradients a new range gets, and the cell editor and renderer
 * of the gradient column.
 *
 * @param <T> Gradient type
 */
public abstract class VGradientRangesEditorPanel<T> extends JPanel {
	// //////////////////////////////////////////////////////////////////////
	// Instance variables
	// //////////////////////////////////////////////////////////////////////
	private AbstractButton splitButton_;

	private AbstractButton removeButton_;

	private AbstractButton removeAllButton_;

	private VSpinEdit minValueEditor_;

	private VSpinEdit maxValueEditor_;

	private JCheckBox splitByPctField_;

	private JCheckBox followZoomField_;

	private JCheckBox autoDetectMinField_;

	private JCheckBox autoDetectMaxField_;

	protected RangeSlider slider_;

	protected VTable gradientRangeTable_;

	protected GradientRangeTableModel gradientRangeTableModel_;

	protected JPanel sliderControlPanel_;

	protected JPanel minValuePanel_;

	protected JPanel maxValuePanel_;

	protected JPanel centerPanel_;

	private boolean rangeEditingEnabled_;

	private boolean percentsAllowed_ = true;

	// //////////////////////////////////////////////////////////////////////
	// Constructors
	// //////////////////////////////////////////////////////////////////////

	/**
	 * Ctor.
	 */
	public VGradientRangesEditorPanel() {
		this(false);
	}

	/**
	 * Ctor.
	 */
	public VGradientRangesEditorPanel(boolean simpleMode) {
		// These panels must exist before prepareLayout fills them.
		sliderControlPanel_ = new JPanel(new BorderLayout());
		centerPanel_ = new JPanel(new BorderLayout(5, 5));
		// Editing starts enabled, so the first updateEnabledState calls see it on.
		rangeEditingEnabled_ = true;
		prepareComponents();
		prepareLayout();
		setSimpleMode(simpleMode);
	}

	// //////////////////////////////////////////////////////////////////////
	// Helper methods (preparation)
	// //////////////////////////////////////////////////////////////////////

	/**
	 * Prepares the components.
	 */
	protected void prepareComponents() {
		splitByPctField_ = new JCheckBox("Split by percentage");
		followZoomField_ = new JCheckBox("Follow the zoom");
		followZoomField_.setEnabled(false);

		autoDetectMinField_ = new JCheckBox("Auto-detect");
		autoDetectMaxField_ = new JCheckBox("Auto-detect");
		minValueEditor_ = createMinValueEditor();
		maxValueEditor_ = createMaxValueEditor();
		slider_ = createMultiSlider();
		// Coinciding pointers are allowed, so a range may have zero width.
		slider_.setSameValuesAllowed(true);
		// The model listens to slider_, so the slider must be created first.
		gradientRangeTableModel_ = createGradientRangeTableModel();
		gradientRangeTable_ = createGradientRangeTable();

		// Both editors share this size: 88 wide, with the min editor's height.
		Dimension prefSize = minValueEditor_.getPreferredSize();
		prefSize.width = 88;
		minValueEditor_.setPreferredSize(prefSize);
		maxValueEditor_.setPreferredSize(prefSize);

		autoDetectMinField_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setMinFixed(!autoDetectMinField_.isSelected());
			}
		});
		autoDetectMaxField_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setMaxFixed(!autoDetectMaxField_.isSelected());
			}
		});
		splitByPctField_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setPercentageMode(splitByPctField_.isSelected());
			}
		});
	}

	/**
	 * Prepares the layout.
	 */
	protected void prepareLayout() {
		prepareSliderControlPanel();
		JPanel eastPanel = new JPanel(new BorderLayout());
		eastPanel.add(createButtonsPanel(), BorderLayout.NORTH);
		centerPanel_.add(new JScrollPane(gradientRangeTable_), BorderLayout.CENTER);
		centerPanel_.add(eastPanel, BorderLayout.EAST);
		JPanel mainPanel = new JPanel(new BorderLayout(0, 5));
		mainPanel.add(sliderControlPanel_, BorderLayout.NORTH);
		mainPanel.add(centerPanel_, BorderLayout.CENTER);
		setLayout(new BorderLayout(0, 5));
		add(mainPanel, BorderLayout.CENTER);
		// This runs last, after the value panels that setMinFixed/setMaxFixed enable and disable
		// have been created.
		prepareSpinEditors();
	}

	/**
	 * Prepares the slider controls (panel with value editor fields).
	 */
	protected void prepareSliderControlPanel() {
		minValuePanel_ = createMinValuePanel();
		maxValuePanel_ = createMaxValuePanel();
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(
				minValuePanel_,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(7, 0, 0, 0), 0, 0));
		panel.add(
				autoDetectMinField_,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(7, 0, 0, 0), 0, 0));
		panel.add(
				createOptionsPanel(),
				new GridBagConstraints(1, 0, 1, 2, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.VERTICAL,
						new Insets(0, 0, 0, 0), 0, 0));
		autoDetectMaxField_.setHorizontalAlignment(SwingConstants.RIGHT);
		panel.add(
				maxValuePanel_,
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
						new Insets(7, 0, 0, 0), 0, 0));
		panel.add(
				autoDetectMaxField_,
				new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
						new Insets(7, 0, 0, 0), 0, 0));
		sliderControlPanel_.add(panel, BorderLayout.CENTER);
		sliderControlPanel_.add(slider_, BorderLayout.SOUTH);
	}

	/**
	 * Creates the gradient range set min value panel.
	 */
	protected JPanel createMinValuePanel() {
		JPanel panel = new JPanel(new BorderLayout(5, 0));
		panel.add(new JLabel("Min:"), BorderLayout.WEST);
		panel.add(minValueEditor_, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Creates the gradient range set max value panel.
	 */
	protected JPanel createMaxValuePanel() {
		JPanel panel = new JPanel(new BorderLayout(5, 0));
		panel.add(new JLabel("Max:"), BorderLayout.WEST);
		panel.add(maxValueEditor_, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Creates the options panel.
	 */
	protected JPanel createOptionsPanel() {
		JPanel panel = new JPanel();
		panel.add(splitByPctField_);
		panel.add(followZoomField_);
		return panel;
	}

	/**
	 * Creates the buttons panel.
	 */
	protected JPanel createButtonsPanel() {
		JPanel panel = new JPanel(new GridLayout(0, 1, 0, 5));
		panel.add(splitButton_ = createSplitButton());
		panel.add(removeButton_ = createRemoveButton());
		panel.add(removeAllButton_ = createRemoveAllButton());
		return panel;
	}

	// //////////////////////////////////////////////////////////////////////
	// Factory methods
	// //////////////////////////////////////////////////////////////////////

	/**
	 * Creates the gradient a new or cleared range gets.
	 */
	protected abstract Gradient<T> createDefaultGradient();

	/**
	 * Creates a gradient between the two values.
	 */
	protected abstract Gradient<T> createGradient(T startGradientVal, T endGradientVal);

	/**
	 * Creates the cell editor of the gradient column.
	 */
	protected abstract TableCellEditor createGradientEditor();

	/**
	 * Creates the cell renderer of the gradient column.
	 */
	protected abstract TableCellRenderer createGradientRenderer();

	/**
	 * Gets the header of the gradient column.
	 */
	protected String getGradientColumnName() {
		return GradientRangeTableModel.COLUMN_NAMES[1];
	}

	/**
	 * Creates the dialog that allows to edit a single gradient range.
	 */
	protected VGradientRangesEditorDialog createGradientRangesEditorDialog() {
		return new VGradientRangesEditorDialog(VUtilityFunctions.getParentFrame(this), "Edit Gradient", true);
	}

	/**
	 * Creates a combo box for selecting a property.
	 */
	protected JComboBox createPropertyComboBox() {
		return new VSortedComboBox();
	}

	/**
	 * Creates the table model.
	 */
	protected GradientRangeTableModel createGradientRangeTableModel() {
		// The model mirrors the slider's pointers from here on, and its table events resync the
		// slider highlight and button states.
		GradientRangeTableModel model = new GradientRangeTableModel(slider_);
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				updateSliderSelection();
				updateEnabledState();
			}
		});
		return model;
	}

	/**
	 * Creates a table that contains the gradient range specs.
	 */
	protected VTable createGradientRangeTable() {
		VTable table = new VTable();
		table.setModel(gradientRangeTableModel_);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		TableColumnModel columnModel = table.getColumnModel();
		VMultiformEditor editor = new VMultiformEditor();
		VMultiformRenderer renderer = new VMultiformRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				// Double cells are range boundaries. In percentage mode they show as a rounded
				// percent, so 0.255 becomes "26%".
				if (value instanceof Double) {
					if (isPercentageMode()) {
						value = Math.round(((Double) value).doubleValue() * 100) + "%";
					}
					// The first start and the last end are open-ended, so they are labelled "Less
					// than" and "Greater than".
					if (row == 0 && column == 0) {
						value = "Less than " + value;
					}
					if (row == table.getRowCount() - 1 && column == table.getColumnCount() - 1) {
						value = "Greater than " + value;
					}
				}
				// The gradient column is never drawn as selected.
				return super.getTableCellRendererComponent(table, value, isSelected && column != 1, hasFocus, row,
						column);
			}
		};
		for (int i = 0; i < columnModel.getColumnCount(); ++i) {
			columnModel.getColumn(i).setCellEditor(i == 1 ? createGradientEditor() : editor);
			columnModel.getColumn(i).setCellRenderer(i == 1 ? createGradientRenderer() : renderer);
		}
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateSliderSelection();
				updateEnabledState();
			}
		});
		return table;
	}

	/**
	 * Creates the slider for selecting the range to get specs for.
	 */
	protected RangeSlider createMultiSlider() {
		// The slider works on a fixed 0–1000 integer scale, whatever the min and max values. Major
		// ticks every 100 give 11 labels. It stays disabled until updateEnabledState finds max >
		// min.
		RangeSlider slider = new RangeSlider(0, 1000);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.setMinorTickSpacing(20);
		slider.setMajorTickSpacing(100);
		slider.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				updateSliderContent(e);
			}
		});
		slider.setEnabled(false);
		return slider;
	}

	/**
	 * Creates the editor for the minimum value of the gradient range set.
	 */
	protected VSpinEdit createMinValueEditor() {
		return new VSpinEdit(true);
	}

	/**
	 * Creates the editor for the maximum value of the gradient range set.
	 */
	protected VSpinEdit createMaxValueEditor() {
		return new VSpinEdit(true);
	}

	/**
	 * Creates the split button.
	 */
	protected AbstractButton createSplitButton() {
		JButton button = new JButton("Split");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				splitSelectedGradientRange();
			}
		});
		button.setEnabled(false);
		return button;
	}

	/**
	 * Creates the remove button.
	 */
	protected AbstractButton createRemoveButton() {
		JButton button = new JButton("Remove");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				removeSelectedGradientRange();
			}
		});
		button.setEnabled(false);
		return button;
	}

	/**
	 * Creates the remove all button.
	 */
	protected AbstractButton createRemoveAllButton() {
		JButton button = new JButton("Remove All");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				removeAllGradientRanges();
			}
		});
		button.setEnabled(false);
		return button;
	}

	// //////////////////////////////////////////////////////////////////////
	// Other helper methods
	// //////////////////////////////////////////////////////////////////////

	/**
	 * Adds a slider pointer whenever the user double-clicks with the left mouse
	 * button.
	 */
	protected void updateSliderContent(MouseEvent e) {
		// A left-button double-click adds a pointer at the clicked position. The newest pointer is
		// taken to be the last index and is selected.
		if (slider_.isEnabled() && e.getClickCount() >= 2 && (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
			slider_.addPointer(slider_.getValueForPosition(e.getX(), e.getY()));
			slider_.setSelectedPointer(slider_.getPointerCount() - 1);
		}
	}

	/**
	 * Updates the slider labels.
	 */
	protected void updateSliderLabels() {
		slider_.updateLabels();
		gradientRangeTableModel_.updateGradientRanges();
	}

	/**
	 * Updates the slider selection.
	 */
	protected void updateSliderSelection() {
		GradientRange<T> range = getSelectedGradientRange();
		if (range != null) {
			slider_.setSelectedRange(toSliderModel(range.getMin()), toSliderModel(range.getMax()));
		}
		else {
			// -1, -1 clears the slider's highlighted range.
			slider_.setSelectedRange(-1, -1);
		}
	}

	/**
	 * Updates the enabled states of components.
	 */
	protected void updateEnabledState() {
		int selectedRow = gradientRangeTable_.getSelectedRow();
		// Only a row with its own ending pointer can be removed, which excludes the last row.
		removeButton_.setEnabled(selectedRow >= 0 && selectedRow < gradientRangeTable_.getRowCount() - 1
				&& rangeEditingEnabled_);
		// More than one row means at least one pointer exists.
		removeAllButton_.setEnabled(gradientRangeTable_.getRowCount() > 1 && rangeEditingEnabled_);
		// Split, the slider and the table all require max > min.
		boolean validMinMax = getMaxValue() > getMinValue();
		splitButton_.setEnabled(validMinMax && selectedRow >= 0 && rangeEditingEnabled_);
		slider_.setEnabled(validMinMax && rangeEditingEnabled_);
		gradientRangeTable_.setEnabled(validMinMax && rangeEditingEnabled_);
	}

	/**
	 * The initial zeros are set before the change listeners are attached, so construction does not
	 * run setMinValue/setMaxValue.
	 */
	protected void prepareSpinEditors() {
		minValueEditor_.setDoubleValue(0.0);
		minValueEditor_.setCheckMinMax(false);
		maxValueEditor_.setDoubleValue(0.0);
		maxValueEditor_.setCheckMinMax(false);
		minValueEditor_.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				setMinValue(minValueEditor_.getDoubleValue());
			}
		});
		maxValueEditor_.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				setMaxValue(maxValueEditor_.getDoubleValue());
			}
		});
	}

	// //////////////////////////////////////////////////////////////////////
	// Business methods
	// //////////////////////////////////////////////////////////////////////

	/**
	 * Enables/disables the range editin functionality of the panel.
	 */
	protected void setEnableRangeEditing(boolean value) {
		rangeEditingEnabled_ = value;
		updateSliderLabels();
		updateEnabledState();
	}

	/**
	 * Gets the minValue.
	 */
	protected double getMinValue() {
		// In percentage mode the scale is fixed at 0–1 and the editors are ignored.
		return !isPercentageMode() ? minValueEditor_.getDoubleValue() : 0.0;
	}

	/**
	 * Sets the minValue.
	 */
	protected void setMinValue(double value) {
		// Writing the editor only when it differs means a call coming from the editor's own change
		// listener does not write back to it.
		if (minValueEditor_.getDoubleValue() != value) {
			minValueEditor_.setDoubleValue(value);
		}
		// Labels and row boundaries depend on min and max, so both are recomputed.
		updateSliderLabels();
		updateEnabledState();
	}

	/**
	 * Gets the maxValue.
	 */
	protected double getMaxValue() {
		return !isPercentageMode() ? maxValueEditor_.getDoubleValue() : 1.0;
	}

	/**
	 * Sets the maxValue.
	 */
	protected void setMaxValue(double value) {
		if (maxValueEditor_.getDoubleValue() != value) {
			maxValueEditor_.setDoubleValue(value);
		}
		updateSliderLabels();
		updateEnabledState();
	}

	/**
	 * Gets the gradient range at the specified index.
	 * 
	 * @see RangeSlider
	 */
	protected GradientRange<T> getGradientRangeAt(int index) {
		return gradientRangeTableModel_.getGradientRangeAt(index);
	}

	/**
	 * Gets the selected gradient range.
	 * 
	 * @see RangeSlider
	 */
	protected GradientRange<T> getSelectedGradientRange() {
		int selectedRow = gradientRangeTable_.getSelectedRow();
		return (selectedRow >= 0 ? getGradientRangeAt(selectedRow) : null);
	}

	/**
	 * Adds the specified gradient range to the available ranges.
	 */
	protected void addGradientRange(GradientRange<T> gradientRange, boolean notPointerGreatestValue) {
		// The pointer's change listener grows the table model before the colour is written, so the
		// row at index already exists.
		slider_.addPointer(toSliderModel(gradientRange.getMax()));
		int index;
		// If ranges may arrive out of order, the row index is the new pointer's position among the
		// sorted pointers. Otherwise it is assumed to be the highest pointer, so its row is
		// pointerCount - 1.
		if (notPointerGreatestValue) {
			int[] sortedIndices = slider_.getSortedPointerIndices();
			index = UtilityFunctions.indexOfInArray(slider_.getPointerCount() - 1, sortedIndices);
		}
		else {
			index = slider_.getPointerCount() - 1;
		}
		gradientRangeTableModel_.setColorGradientAt(gradientRange.getGradient(), index);
	}

	/**
	 * Splits the selected gradient range.
	 */
	protected void splitSelectedGradientRange() {
		GradientRange<T> spec = getSelectedGradientRange();
		if (spec != null) {
			// Splits at the midpoint. For a range of 2 to 6, the new pointer goes at 4.
			double middleValue = (spec.getMax() + spec.getMin()) / 2;
			slider_.addPointer(toSliderModel(middleValue));
			slider_.setSelectedPointer(slider_.getPointerCount() - 1);
		}
	}

	/**
	 * Removes the selected gradient range.
	 */
	protected void removeSelectedGradientRange() {
		int selectedRow = gradientRangeTable_.getSelectedRow();
		if (selectedRow >= 0 && selectedRow < gradientRangeTable_.getRowCount() - 1) {
			removeGradientRangeAt(selectedRow);
		}
	}

	/**
	 * Removes the gradient range at the specified index.
	 */
	public void removeGradientRangeAt(int index) {
		// Row index maps to the pointer that ends that row. The last row has no such pointer, so
		// callers must pass an index below rowCount - 1. The length check covers the case with no
		// pointers.
		int[] sortedIndices = slider_.getSortedPointerIndices();
		if (sortedIndices.length > 0) {
			slider_.removePointerAt(sortedIndices[index]);
		}
	}

	/**
	 * Removes all the gradient ranges.
	 */
	public void removeAllGradientRanges() {
		// With the selection cleared first, listeners that run while rows are deleted find no
		// selected row. Afterwards the one remaining row is reset to black.
		gradientRangeTable_.clearSelection();
		slider_.removeAllPointers();
		gradientRangeTableModel_.clearAllColorGradients();
	}

	/**
	 * Clears all the entries in the panel.
	 */
	public void clearData() {
		splitByPctField_.setSelected(false);
		followZoomField_.setSelected(false);
		minValueEditor_.setValue(0.0);
		setMinFixed(true);
		maxValueEditor_.setValue(0.0);
		setMaxFixed(true);
		removeAllGradientRanges();
	}

	/**
	 * Converts an absolute value to slider spacing.
	 */
	private int toSliderModel(double value) {
		// Maps an absolute value onto the 0–1000 slider scale. For example, min 10, max 20 and
		// value 15 gives round(1000 * 5 / 10) = 500. In percentage mode the scale is 0–1, so 0.25
		// gives 250. The divisor is positive only when max > min, which updateEnabledState
		// requires before the slider or split can be used.
		return slider_.getMinimum()
				+ (int) Math.round((slider_.getMaximum() - slider_.getMinimum()) * (value - getMinValue())
						/ (getMaxValue() - getMinValue()));
	}

	/**
	 * Sets the percentage mode.
	 */
	public void setPercentageMode(boolean value) {
		// Turning percentage mode off is ignored while either end is auto-detected. Turning it on
		// always applies.
		if (value || (isMinFixed() && isMaxFixed())) {
			splitByPctField_.setSelected(value);
			updateSliderLabels();
		}
	}

	/**
	 * Determines whether the percentage mode is enabled.
	 */
	public boolean isPercentageMode() {
		return splitByPctField_.isSelected();
	}

	/**
	 * Sets the follow-zoom mode.
	 */
	public void setFollowZoomMode(boolean value) {
		followZoomField_.setSelected(value);
	}

	/**
	 * Determines whether the follow-zoom mode is enabled.
	 */
	public boolean isFollowZoomMode() {
		return followZoomField_.isSelected();
	}

	/**
	 * Sets whether the minimum value is fixed.
	 */
	public void setMinFixed(boolean value) {
		autoDetectMinField_.setSelected(!value);
		VUtilityFunctions.setEnabledRecursively(minValuePanel_, value);
		updateOptionsControls();
	}

	/**
	 * Determines whether the minimum value is fixed.
	 */
	public boolean isMinFixed() {
		return !autoDetectMinField_.isSelected();
	}

	/**
	 * Sets whether the maximum value is fixed.
	 */
	public void setMaxFixed(boolean value) {
		autoDetectMaxField_.setSelected(!value);
		VUtilityFunctions.setEnabledRecursively(maxValuePanel_, value);
		updateOptionsControls();
	}

	private void updateOptionsControls() {
		// Auto-detecting either end forces percentage mode on. Fixing both ends turns it off,
		// which also clears a manually chosen percentage mode. The checkbox is disabled exactly
		// while an end is auto-detected, and follow-zoom is enabled only then.
		setPercentageMode(!isMinFixed() || !isMaxFixed());
		splitByPctField_.setEnabled(!isPercentageMode());
		// Follow-zoom is cleared once both ends are fixed.
		if (isMinFixed() && isMaxFixed() && isFollowZoomMode()) {
			setFollowZoomMode(false);
		}
		followZoomField_.setEnabled(!splitByPctField_.isEnabled());
	}

	/**
	 * Determines whether the maximum value is fixed.
	 */
	public boolean isMaxFixed() {
		return !autoDetectMaxField_.isSelected();
	}

	/**
	 * Gets the gradient range spec.
	 */
	public GradientRangeSet<T> getGradientRanges() {
		// NaN marks an auto-detected bound in the returned set.
		double min = (isMinFixed() ? minValueEditor_.getDoubleValue() : Double.NaN);
		double max = (isMaxFixed() ? maxValueEditor_.getDoubleValue() : Double.NaN);
		return new GradientRangeSet<T>(gradientRangeTableModel_.getGradientRanges(), min, max, isPercentageMode());
	}

	/**
	 * Sets the gradient range spec.
	 */
	public void setGradientRanges(GradientRangeSet<T> rangeSet) {
		// The fixed flags go first because setMinFixed/setMaxFixed reset percentage mode. The
		// stored percentage flag is applied after them.
		setMinFixed(rangeSet.isMinFixed());
		setMaxFixed(rangeSet.isMaxFixed());
		setPercentageMode(rangeSet.hasPctRanges());
		gradientRangeTable_.clearSelection();
		slider_.removeAllPointers();
		// N ranges need N-1 boundary pointers. Each pointer sits at a range's max value, and the
		// last range ends at the slider maximum.
		int count = rangeSet.getGradientRangeCount() - 1;
		// Min and max must be in place before any pointer is added, since toSliderModel converts
		// through them.
		setMinValue(rangeSet.isMinFixed() ? rangeSet.getMin() : 0.0);
		setMaxValue(rangeSet.isMaxFixed() ? rangeSet.getMax() : 0.0);
		for (int i = 0; i < count; ++i) {
			addGradientRange(rangeSet.getGradientRangeAt(i), false);
		}
		// The last range has no pointer of its own, so its colour is written straight to the final
		// row.
		gradientRangeTableModel_.setColorGradientAt(rangeSet.getGradientRangeAt(count).getGradient(), count);
	}

	/**
	 * Sets whether the ranges may be split by percentage. Percentage mode comes with an
	 * auto-detected bound, so without it both bounds stay fixed.
	 */
	public void setPercentsAllowed(boolean value) {
		percentsAllowed_ = value;
		if (!value) {
			setMinFixed(true);
			setMaxFixed(true);
			setPercentageMode(false);
		}
		splitByPctField_.setVisible(value);
		autoDetectMinField_.setVisible(value);
		autoDetectMaxField_.setVisible(value);
	}

	/**
	 * Determines whether the ranges may be split by percentage.
	 */
	public boolean isPercentsAllowed() {
		return percentsAllowed_;
	}

	private void setSimpleMode(boolean value) {
		followZoomField_.setVisible(!value);
	}

	// //////////////////////////////////////////////////////////////////////
	// Helper classes
	// //////////////////////////////////////////////////////////////////////

	/**
	 * Specializes the VMultiSlider for handling double values.
	 */
	protected class RangeSlider extends VMultiSlider {
		/**
		 * Ctor.
		 */
		public RangeSlider(int min, int max) {
			super(min, max);
		}

		/**
		 * Creates the string representation of the value at the specified
		 * slider position.
		 */
		@Override
		public String createStandardLabelValueAt(int index) {
			if (isPercentageMode()) {
				// Integer division turns a 0–1000 position into a whole percent, so position 250
				// is labelled "25%".
				return ((index / 10) + "%");
			}
			return createValueAt(index).toString();
		}

		/**
		 * Creates the value for the specified pointer.
		 */
		public Double createValueAt(int pointerValue) {
			// This is the inverse of toSliderModel, rounded to two decimals. With min 0 and max
			// 50, pointer 250 gives 0.05 * 250 = 12.5.
			double step = (getMaxValue() - getMinValue()) / (getMaximum() - getMinimum());
			double value = getMinValue() + step * pointerValue;
			double roundedValue = Math.round(value * 100.0) / 100.0;
			return new Double(roundedValue);
		}

		/**
		 * Updates the slider labels to match the range value.
		 */
		public void updateLabels() {
			setLabelTable(createStandardLabels(getMajorTickSpacing()));
		}
	}

	/**
	 * Table model for a table that shows the gradient range specs.
	 */
	public class GradientRangeTableModel extends AbstractTableModel {
		/**
		 * The column names.
		 */
		protected final static String[] COLUMN_NAMES = { "Start Value", "Gradient", "End Value" };
		/**
		 * The slider tracked by the table.
		 */
		private RangeSlider rangeSource_;
		/**
		 * Stores the data that is shown for each gradient range.
		 */
		private ArrayList rangeDatas_;

		/**
		 * Ctor.
		 */
		public GradientRangeTableModel(RangeSlider rangeSource) {
			// The model always holds at least one row, even with no pointers. updateGradientRanges
			// relies on row 0 existing.
			rangeDatas_ = new ArrayList();
			if (rangeSource == null) {
				throw new IllegalArgumentException("Range source cannot be null");
			}
			rangeSource_ = rangeSource;
			rangeSource_.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					updateGradientRanges();
				}
			});
			rangeDatas_.add(createRangeData());
			updateGradientRanges();
		}

		/**
		 * Gets the number of gradient ranges.
		 */
		protected int getRangeDataCount() {
			return rangeDatas_.size();
		}

		/**
		 * Gets the gradient ranges.
		 */
		@SuppressWarnings("unchecked")
		public GradientRange<T>[] getGradientRanges() {
			int count = getRangeDataCount();
			GradientRange<T>[] ranges = new GradientRange[count];
			for (int i = 0; i < count; ++i) {
				ranges[i] = getGradientRangeAt(i);
			}
			return ranges;
		}

		/**
		 * Gets the gradient range at the specified index.
		 */
		public GradientRange<T> getGradientRangeAt(int index) {
			return createGradientRange(getRangeDataAt(index));
		}

		/**
		 * Gets the number of gradient ranges.
		 */
		public int getGradientRangeCount() {
			return getRangeDataCount();
		}

		/**
		 * Instantiates the gradient range from the specified data.
		 */
		@SuppressWarnings("unchecked")
		protected GradientRange<T> createGradientRange(Object[] rangeData) {
			// Columns are start, gradient and end, while GradientRange takes gradient, min and
			// max.
			return new GradientRange<T>((Gradient<T>) rangeData[1], (Double) rangeData[0], (Double) rangeData[2]);
		}

		/**
		 * Gets the range data at the specified index.
		 */
		protected Object[] getRangeDataAt(int index) {
			return (Object[]) rangeDatas_.get(index);
		}

		/**
		 * Sets the color gradient at the specified index.
		 */
		public void setColorGradientAt(Gradient<T> colorGradient, int index) {
			setValueAt(colorGradient, index, 1);
		}

		/**
		 * Creates empty range data.
		 */
		protected Object[] createRangeData() {
			// New rows start with the default gradient. Their boundaries stay null until
			// updateGradientRanges fills them.
			Object[] rangeData = new Object[getColumnCount()];
			rangeData[1] = createDefaultGradient();
			return rangeData;
		}

		/**
		 * Clears the color gradient at the specified index.
		 */
		protected void clearColorGradientAt(int index) {
			setValueAt(createDefaultGradient(), index, 1);
		}

		/**
		 * Clears all the color gradients.
		 */
		protected void clearAllColorGradients() {
			int count = getRangeDataCount();
			for (int i = 0; i < count; ++i) {
				clearColorGradientAt(i);
			}
		}

		/**
		 * Updates all gradient ranges in this model (by reading their mix/max
		 * values from the slider).
		 */
		protected void updateGradientRanges() {
			// Rebuilds every row from the sorted slider pointers. There are always pointerCount +
			// 1 rows: row i starts at sorted pointer i-1 (row 0 at the slider minimum) and ends at
			// sorted pointer i (the last row at the slider maximum). With min 0, max 10 and
			// pointers at 300 and 700, the rows are 0–3, 3–7 and 7–10. Only the value columns are
			// rewritten, so each row keeps its colour gradient.
			Object[] firstRangeData = getRangeDataAt(0);
			firstRangeData[0] = rangeSource_.createValueAt(rangeSource_.getMinimum());
			int oldCount = rangeDatas_.size();
			int newCount = rangeSource_.getPointerCount() + 1;
			int difference = newCount - oldCount;
			int[] sortedIndices = rangeSource_.getSortedPointerIndices();
			if (difference >= 0) {
				for (int i = 0; i < oldCount; ++i) {
					Object[] rangeData = getRangeDataAt(i);
					if (i > 0) {
						rangeData[0] = rangeSource_
								.createValueAt(rangeSource_.getPointerValueAt(sortedIndices[i - 1]));
					}
					if (i < newCount - 1) {
						rangeData[getColumnCount() - 1] = rangeSource_.createValueAt(rangeSource_
								.getPointerValueAt(sortedIndices[i]));
					}
				}
				for (int i = oldCount; i < newCount; ++i) {
					Object[] rangeData = createRangeData();
					if (i > 0) {
						rangeData[0] = rangeSource_
								.createValueAt(rangeSource_.getPointerValueAt(sortedIndices[i - 1]));
					}
					if (i < newCount - 1) {
						rangeData[getColumnCount() - 1] = rangeSource_.createValueAt(rangeSource_
								.getPointerValueAt(sortedIndices[i]));
					}
					rangeDatas_.add(rangeData);
				}
				Object[] lastRangeData = getRangeDataAt(newCount - 1);
				lastRangeData[getColumnCount() - 1] = rangeSource_.createValueAt(rangeSource_.getMaximum());
				fireTableRowsUpdated(0, oldCount - 1);
				if (oldCount != newCount) {
					fireTableRowsInserted(oldCount, newCount - 1);
				}
			}
			else {
				for (int i = 0; i < newCount; ++i) {
					Object[] rangeData = getRangeDataAt(i);
					if (i > 0) {
						rangeData[0] = rangeSource_
								.createValueAt(rangeSource_.getPointerValueAt(sortedIndices[i - 1]));
					}
					if (i < newCount - 1) {
						rangeData[getColumnCount() - 1] = rangeSource_.createValueAt(rangeSource_
								.getPointerValueAt(sortedIndices[i]));
					}
				}
				// On shrink, the trailing row data is dropped, so colours stay with row positions,
				// not with the removed pointer.
				for (int i = newCount; i < oldCount; ++i) {
					rangeDatas_.remove(rangeDatas_.size() - 1);
				}
				Object[] lastRangeData = getRangeDataAt(newCount - 1);
				lastRangeData[getColumnCount() - 1] = rangeSource_.createValueAt(rangeSource_.getMaximum());
				fireTableRowsUpdated(0, newCount - 1);
				fireTableRowsDeleted(newCount, oldCount - 1);
			}
		}

		/**
		 * Table Model methods.
		 */
		public int getRowCount() {
			return getRangeDataCount();
		}

		public int getColumnCount() {
			return COLUMN_NAMES.length;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return columnIndex == 1 ? getGradientColumnName() : COLUMN_NAMES[columnIndex];
		}

		/**
		 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the middle gradient column is editable. Boundaries come from the slider.
			return (columnIndex > 0 && columnIndex < getColumnCount() - 1);
		}

		/**
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			return getRangeDataAt(rowIndex)[columnIndex];
		}

		/**
		 * @see javax.swing.table.AbstractTableModel#setValueAt(Object, int, int)
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			getRangeDataAt(rowIndex)[columnIndex] = aValue;
		}
	}

	/**
	 * A dialog that is used to edit a single gradient range.
	 */
	public class VGradientRangesEditorDialog extends VDialog {
		/**
		 * Stores the editor panel.
		 */
		protected VGradientRangeEditorPanel editorPanel_;

		/**
		 * Ctor.
		 */
		public VGradientRangesEditorDialog(Frame owner, String title, boolean modal) {
			super(owner, title, modal);
			prepare();
		}

		/**
		 * Prepares the dialog's contents.
		 */
		protected void prepare() {
			editorPanel_ = createEditorPanel();
			VEqualSizeButtonPanel buttonPanel = new VEqualSizeButtonPanel();
			buttonPanel.addButton(createOKButton());
			buttonPanel.addButton(createCancelButton());
			getContentPane().add(editorPanel_, BorderLayout.CENTER);
			getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		}

		// ////////////////////////////////////////////////////////////////////
		// Factory methods
		// ////////////////////////////////////////////////////////////////////

		/**
		 * Creates the editor panel (to be placed in the center of the dialog).
		 */
		protected VGradientRangeEditorPanel createEditorPanel() {
			return new VGradientRangeEditorPanel();
		}

		/**
		 * Creates the OK button.
		 */
		protected AbstractButton createOKButton() {
			JButton button = new JButton("OK");
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// modalResult_ is 0 for OK and 1 for Cancel.
					modalResult_ = OK;
					setVisible(false);
				}
			});
			return button;
		}

		/**
		 * Creates the Cancel button.
		 */
		protected AbstractButton createCancelButton() {
			JButton button = new JButton("Cancel");
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					modalResult_ = CANCEL;
					setVisible(false);
				}
			});
			return button;
		}

		// ////////////////////////////////////////////////////////////////////
		// Business methods
		// ////////////////////////////////////////////////////////////////////

		/**
		 * Gets the gradient range spec.
		 */
		protected GradientRange getGradientRange() {
			return editorPanel_.getGradientRange();
		}

		/**
		 * Sets the gradient range spec.
		 */
		protected void setGradientRange(GradientRange gradientRange) {
			editorPanel_.setGradientRange(gradientRange);
		}

		/**
		 * Gets the minValue.
		 */
		protected double getMinValue() {
			return editorPanel_.getMinValue();
		}

		/**
		 * Sets the minValue.
		 */
		protected void setMinValue(double value) {
			editorPanel_.setMinValue(value);
		}

		/**
		 * Gets the maxValue.
		 */
		protected double getMaxValue() {
			return editorPanel_.getMaxValue();
		}

		/**
		 * Sets the maxValue.
		 */
		protected void setMaxValue(double value) {
			editorPanel_.setMaxValue(value);
		}
	}

	public static void main(String[] args) {
		try {
			// If the look and feel cannot be set, the default one is kept.
			UIManager.setLookAndFeel(new WindowsLookAndFeel());
		}
		catch (Exception e) {
			// ignore
		}
		JFrame frame = new JFrame("");
		frame.setBounds(100, 100, 800, 400);
		VGradientRangesEditorPanel<Color> panel = new VColorGradientRangeSetEditorPanel();
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.getContentPane().add(panel);
		frame.setVisible(true);
	}
}
