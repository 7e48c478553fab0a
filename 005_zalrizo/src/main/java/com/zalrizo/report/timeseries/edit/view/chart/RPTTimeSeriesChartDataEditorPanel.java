/*
 * Builds a Swing editor for a time-series chart's data, with three parts: an X-coordinate chooser
 * in the north, an editor of Y-axis fields in the center, and the inherited labels template in the
 * south. `initialize` fills the field lists. After that, `setChartDataInfo` copies the label
 * template and the first coordinate field into the widgets, and `getChartDataInfo` packs them back
 * into an `RPTChartDataInfo` holding zero or one coordinate. Time-series data passes straight
 * through to the Y-axis editor. The X coordinate is stored in one of three forms: a plain field,
 * `field[index]`, or `name.field`. Three radio buttons choose the form, and `XFieldEditorPanel`
 * builds and parses these forms.
 */
package com.zalrizo.report.timeseries.edit.view.chart;

import com.zalrizo.report.timeseries.edit.view.RPTTimeSeriesDataEditorPanel;
import com.zalrizo.report.timeseries.view.IRPTTimeSeriesSubViewData;
import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.report.view.util.chart.RPTChartDataInfo;
import com.zalrizo.report.view.util.chart.edit.RPTVChartDataEditorPanel;
import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.PresentationListCellRenderer;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.VSortedComboBox;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RPTTimeSeriesChartDataEditorPanel extends RPTVChartDataEditorPanel {
	private static final long serialVersionUID = 1L;

	protected RPTTimeSeriesDataEditorPanel timeSeriesDataEditor_;
	protected XFieldEditorPanel xFieldEditor_;

	/**
	 * `labelsTemplate_` comes from the superclass; the Y editor and the X chooser are created
	 * here, so `initialize` and the getters and setters depend on this having run.
	 */
	protected void prepare() {
		labelsTemplate_.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Labels"),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		timeSeriesDataEditor_ = new RPTTimeSeriesDataEditorPanel();
		timeSeriesDataEditor_.setBorder(BorderFactory.createTitledBorder("Y-axis Fields"));

		setLayout(new BorderLayout(5, 5));
		add(labelsTemplate_, BorderLayout.SOUTH);
		add(timeSeriesDataEditor_, BorderLayout.CENTER);
		add(createNorthPanel(), BorderLayout.NORTH);
	}

	/**
	 * Besides returning the panel, this stores `xFieldEditor_` as a side effect; an override must
	 * still leave that field set.
	 */
	protected JPanel createNorthPanel() {
		JPanel res = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		xFieldEditor_ = createXFieldEditor();
		res.add(xFieldEditor_);
		return res;
	}

	protected XFieldEditorPanel createXFieldEditor() {
		return new XFieldEditorPanel();
	}

	/**
	 * The Y editor gets only the numeric field ids, while the X chooser receives both date-time
	 * and numeric ids in its own `initialize`.
	 */
	public void initialize(IFieldsMetaData fieldsMetaData)   {
		timeSeriesDataEditor_.initialize(UtilityFunctions.getNumericFieldIds(fieldsMetaData));
		xFieldEditor_.initialize(fieldsMetaData);
		labelsTemplate_.setFieldsMetaData(fieldsMetaData);
	}

	/**
	 * A null argument leaves every widget unchanged. A missing template becomes empty text, and
	 * when there are no coordinates, `setTSField(null)` resets the X chooser. Only coordinate 0 is
	 * read.
	 */
	public void setChartDataInfo(IRPTChartDataInfo chartDataInfo)   {
		if (chartDataInfo != null) {
			labelsTemplate_.setText(chartDataInfo.getLabelTemplate() != null ? chartDataInfo
					.getLabelTemplate() : "");
			xFieldEditor_.setTSField(chartDataInfo.getCoordinateCount() > 0 ? chartDataInfo
					.getCoordinateFieldNameAt(0) : null);
		}
	}

	/**
	 * When no X field is chosen, the coordinate array is empty rather than holding a null entry.
	 */
	public IRPTChartDataInfo getChartDataInfo()   {
		Object xField = xFieldEditor_.getTSField();
		return new RPTChartDataInfo(xField != null ? new Object[] { xField }
		: new Object[0], labelsTemplate_.getText());
	}

	public void setTimeSeriesData(IRPTTimeSeriesSubViewData timeSeriesData) {
		timeSeriesDataEditor_.setTimeSeriesData(timeSeriesData);
	}

	public IRPTTimeSeriesSubViewData getTimeSeriesData() {
		return timeSeriesDataEditor_.getTimeSeriesData();
	}

	/**
	 * Holds three exclusive radio buttons, each owning its own widgets: one combo box, an index
	 * plus combo box, or a name plus combo box.
	 */
	static class XFieldEditorPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		JRadioButton commonFieldRB_;
		JComboBox commonFieldCB_;
		JRadioButton entityIndexRB_;
		VNumEditField entityIndexField_;
		JComboBox entityFieldCB1_;
		JRadioButton entityFieldRB_;
		JTextField entityNameField_;
		JComboBox entityFieldCB2_;

		public XFieldEditorPanel() {
			super();
			prepare();
		}

		/**
		 * The grid has three rows: row 0 holds the common field, row 1 the index field and its
		 * combo box, and row 2 the entity name and its combo box.
		 */
		protected void prepare() {
			commonFieldRB_ = new JRadioButton("Common field:");
			commonFieldCB_ = createFieldComboBox();
			entityIndexRB_ = new JRadioButton("Entity index:");
			entityIndexField_ = createEntityIndexField();
			entityFieldCB1_ = createFieldComboBox();
			entityFieldRB_ = new JRadioButton("Entity name:");
			entityNameField_ = createEntityNameField();
			entityFieldCB2_ = createFieldComboBox();

			// The `ButtonGroup` keeps exactly one form selected, and the shared listener keeps the
			// enabled state of the editors in step with that choice.
			ButtonGroup bg = new ButtonGroup();
			bg.add(commonFieldRB_);
			bg.add(entityIndexRB_);
			bg.add(entityFieldRB_);
			ChangeListener radioButtonsListener = createCangeListener();
			commonFieldRB_.addChangeListener(radioButtonsListener);
			entityIndexRB_.addChangeListener(radioButtonsListener);
			entityFieldRB_.addChangeListener(radioButtonsListener);

			setLayout(new GridBagLayout());
			add(commonFieldRB_, new GridBagConstraints(0, 0, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 5, 5), 0, 0));
			add(commonFieldCB_, new GridBagConstraints(1, 0, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 5, 0), 0, 0));
			add(entityIndexRB_, new GridBagConstraints(0, 1, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 5, 5), 0, 0));
			add(entityIndexField_, new GridBagConstraints(1, 1, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 5, 5), 0, 0));
			add(entityFieldCB1_, new GridBagConstraints(2, 1, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 5, 0), 0, 0));
			add(entityFieldRB_, new GridBagConstraints(0, 2, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 5), 0, 0));
			add(entityNameField_, new GridBagConstraints(1, 2, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 5), 0, 0));
			add(entityFieldCB2_, new GridBagConstraints(2, 2, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
		}

		protected JComboBox createFieldComboBox() {
			VSortedComboBox res = new VSortedComboBox();
			res.setRenderer(new PresentationListCellRenderer());
			return res;
		}

		/**
		 * Accepts only non-negative whole numbers up to four columns wide, and may be left empty.
		 */
		protected VNumEditField createEntityIndexField() {
			VNumEditField res = new VNumEditField();
			res.setFractional(false);
			res.setAllowNegative(false);
			res.setEmptyInputAllowed(true);
			res.setColumns(4);
			return res;
		}

		protected JTextField createEntityNameField() {
			return new JTextField(8);
		}

		/**
		 * Each state change recomputes the enabled flag of all five editors from the current
		 * selection, so the order in which the buttons fire does not matter.
		 */
		protected ChangeListener createCangeListener() {
			return new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					commonFieldCB_.setEnabled(commonFieldRB_.isSelected());
					entityIndexField_.setEnabled(entityIndexRB_.isSelected());
					entityFieldCB1_.setEnabled(entityIndexRB_.isSelected());
					entityNameField_.setEnabled(entityFieldRB_.isSelected());
					entityFieldCB2_.setEnabled(entityFieldRB_.isSelected());
				}
			};
		}

		/**
		 * The result depends on the selected form. For the common form it is the selected combo
		 * item itself, possibly null. For the index form, field `a` with index 3 gives `a[3]`;
		 * this needs only a selected field. For the name form, name `list` with field `b` gives
		 * `list.b`; this needs a non-blank name, though the name is then used untrimmed.
		 */
		public Object getTSField() {
			Object res = null;
			if (commonFieldRB_.isSelected()) {
				res = commonFieldCB_.getSelectedItem();
			} else if (entityIndexRB_.isSelected()) {
				if (entityFieldCB1_.getSelectedItem() != null) {
					res = entityFieldCB1_.getSelectedItem() + "[" +
					entityIndexField_.getLongValue() + "]";
				}
			} else {
				if ((entityNameField_.getText().trim().length() > 0) &&
						(entityFieldCB2_.getSelectedItem() != null)) {
					res = entityNameField_.getText() + "." + entityFieldCB2_.getSelectedItem();
				}
			}
			return res;
		}

		/**
		 * Parsing mirrors `getTSField`. The last dot is checked first, so `list.b` gives name
		 * `list` and field `b`, and `x.y[2]` gives name `x` and field `y[2]`. Without a dot,
		 * `a[3]` gives field `a` and index 3. Anything else selects the whole string as a common
		 * field.
		 */
		public void setTSField(Object tsField) {
			if (tsField == null) {
				reset();
				return;
			}
			String res = tsField.toString();
			int listIndex = res.lastIndexOf(".");
			if (listIndex >= 0) {
				String listName = res.substring(0, listIndex);
				String fieldName = res.substring(listIndex + 1);
				// `doClick` selects the button and fires the change listener, so the matching
				// editors are enabled before their values are set.
				entityFieldRB_.doClick();
				entityNameField_.setText(listName);
				entityFieldCB2_.setSelectedItem(fieldName);
				return;
			} else if (res.endsWith("]")) {
				int openIndex = res.lastIndexOf("[");
				// Requiring `openIndex > 0` demands a non-empty field name before the bracket;
				// `[3]` falls through to the common-field case.
				if (openIndex > 0) {
					String subRes = res.substring(openIndex + 1, res.length() - 1);
					try {
						// A non-integer inside the brackets, as in `a[x]`, is caught silently and
						// handled as a common field.
						int elementIdx = Integer.parseInt(subRes);
						entityIndexRB_.doClick();
						entityIndexField_.setLongValue(elementIdx);
						entityFieldCB1_.setSelectedItem(res.substring(0, openIndex));
						return;
					} catch (NumberFormatException e) { }
				}
			}
			commonFieldRB_.doClick();
			commonFieldCB_.setSelectedItem(res);
		}

		/**
		 * Clears all three combo boxes and both text inputs, then selects the common-field form so
		 * the enabled states match.
		 */
		protected void reset() {
			commonFieldCB_.setSelectedItem(null);
			entityFieldCB1_.setSelectedItem(null);
			entityFieldCB2_.setSelectedItem(null);
			entityIndexField_.clearField();
			entityNameField_.setText("");
			commonFieldRB_.doClick();
		}

		/**
		 * The date-time ids come first, followed by the numeric ids. Each combo box gets its own
		 * model over the same array, and `reset` then drops any selection left over from before.
		 */
		public void initialize(IFieldsMetaData fieldsMetaData) {
			Object[] fieldnames = UtilityFunctions.uniteArrays(
					UtilityFunctions.getDateTimeFieldIds(fieldsMetaData),
					UtilityFunctions.getNumericFieldIds(fieldsMetaData));
			commonFieldCB_.setModel(new DefaultComboBoxModel<>(fieldnames));
			entityFieldCB1_.setModel(new DefaultComboBoxModel<>(fieldnames));
			entityFieldCB2_.setModel(new DefaultComboBoxModel<>(fieldnames));

			reset();
		}
	}

	/**
	 * Demo entry point. It builds sample metadata with two double fields, one alphanumeric field
	 * and one date field. The test button round-trips `getChartDataInfo` through
	 * `setChartDataInfo` and prints the result to stderr.
	 */
	public static void main(String[] args) {
		VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
		final JFrame frame = new JFrame("!");
		frame.setBounds(100, 100, 400, 300);

		BaseFieldsMetaData fieldsMetaData = new BaseFieldsMetaData();
		fieldsMetaData.addFieldMetaData(new BaseFieldMetaData("a", Value.typeDouble));
		fieldsMetaData.addFieldMetaData(new BaseFieldMetaData("b", Value.typeDouble));
		fieldsMetaData.addFieldMetaData(new BaseFieldMetaData("\u0441", Value.typeAlphaNumeric));
		fieldsMetaData.addFieldMetaData(new BaseFieldMetaData("d", Value.typeDate));

		final RPTTimeSeriesChartDataEditorPanel panel = new RPTTimeSeriesChartDataEditorPanel();
		panel.initialize(fieldsMetaData);

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(panel);
		JButton btn = new JButton("test");
		btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				IRPTChartDataInfo res = panel.getChartDataInfo();
				System.err.println("AD_TEMP " + res);
				panel.setChartDataInfo(res);
			}
		});
		frame.getContentPane().add(btn, BorderLayout.SOUTH);
		frame.setVisible(true);
	}
}
