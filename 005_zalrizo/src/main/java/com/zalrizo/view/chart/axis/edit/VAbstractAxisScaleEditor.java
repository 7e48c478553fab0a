package com.zalrizo.view.chart.axis.edit;

import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.IAxisScaleProperties;
import com.zalrizo.view.chart.axis.IAxisScaleEditor;
import com.zalrizo.view.chart.axis.step.IRecurrencePattern;
import com.zalrizo.view.chart.axis.step.IRecurrencePatternEditor;
import com.zalrizo.view.chart.axis.step.RecurrencePatternRegistry;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Base class for implementing Editors for different kinds of scale properties.
 * Provides everything, except setting of min and max axis field values.
 * The derived class must implement following methods for providing min/max field editors,
 * creating scale properties and creating the step configurator.
 */
public abstract class VAbstractAxisScaleEditor extends JPanel implements IAxisScaleEditor, ActionListener {

	private static final long serialVersionUID = 1L;
	protected IAxisScaleProperties props_;
	private JCheckBox minCheckBox;
	private JCheckBox maxCheckBox;
	
	/**
	 * Creates Axis scale editor.
	 */
	public VAbstractAxisScaleEditor() {
		// Order matters: layout adds the checkboxes made by prepareControls, and setProperties
		// needs both checkboxes and the min/max editors. The subclass callbacks run here, before
		// the subclass's own field initializers.
		prepareControls();
		prepareLayout();
		setProperties(createDefaultScaleProperties());
	}
	
	/**
	 * Callback method for creating axis scale properties for the given axis scale.
	 *
	 * @return the created axis scale properties.
	 */
	protected abstract IAxisScaleProperties createDefaultScaleProperties();
	
	/**
	 * Callback method for getting editor for min draw range values.
	 *
	 * @return editor component for min value.
	 */
	protected abstract Component getMinRangeValueEditor();
	
	/**
	 * Callback method for getting editor for max draw range values.
	 *
	 * @return editor component for max value.
	 */
	protected abstract Component getMaxRangeValueEditor();

	/**
	 * Callback method for creating step configurator for the given axis scale.
	 *
	 * @param parent parent frame for configurator dialog.
	 * @return step configurator.
	 */
	protected abstract VAbstractStepConfigurator createStepConfigurator(Frame parent);
	
	/**
	 * Prepare controls for editor form.
	 */
	protected void prepareControls() {
		minCheckBox = new JCheckBox("Min value:");
		// The listeners keep each range editor's enabled state in step with its checkbox, also
		// when setSelected is called from code.
		minCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				setMinEditorEnabled(minCheckBox.isSelected());
			}
		});
		maxCheckBox = new JCheckBox("Max value:");
		maxCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				setMaxEditorEnabled(maxCheckBox.isSelected());
			}
		});
	}

	/**
	 * Prepare the layout for editor form.
	 */
	protected void prepareLayout() {
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder("Scale"));

		add(minCheckBox, new GridBagConstraints(0,0,1,1,0,0,
			GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
		// getMinRangeValueEditor and getMaxRangeValueEditor are called again on every enable
		// toggle, so they must return the same component that was added here.
		add(getMinRangeValueEditor(), new GridBagConstraints(1,0,1,1,1,0,
			GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(0,5,0,5), 0, 0));
		add(maxCheckBox, new GridBagConstraints(0,1,1,1,0,0,
			GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(5,5,0,0), 0, 0));
		add(getMaxRangeValueEditor(), new GridBagConstraints(1,1,1,1,1,0,
			GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(5,5,0,5), 0, 0));

		JButton btnStep = new JButton("Step Settings...");
		btnStep.addActionListener(this);
		add(btnStep, new GridBagConstraints(0,2,2,1,0,0,
			GridBagConstraints.EAST,
			GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
	}
	
	/**
	 * Returns this editor as it is, keeping the properties set before.
	 */
	public Component getEditorComponent() {
		return this;
	}

	/**
	 * props must not be null; the min/max checkboxes and editors follow its manual flags.
	 */
	public void setProperties(IAxisScaleProperties props) {
		this.props_ = props;
		setMinManual(props_.isMinManual());
		setMaxManual(props_.isMaxManual());
	}
	
	/**
	 * Checkbox states are written into the held object, and that same instance is returned.
	 */
	public IAxisScaleProperties getProperties() {
		props_.setMinManual(minCheckBox.isSelected());
		props_.setMaxManual(maxCheckBox.isSelected());
		return props_;
	}

	public void actionPerformed(ActionEvent e) {
		VAbstractStepConfigurator configurator = createStepConfigurator(
				VUtilityFunctions.getParentFrame(this.getParent()));
		// The dialog works on a clone, so Cancel leaves props_ unchanged.
		configurator.setProperties((IAxisScaleProperties)props_.clone());
		if (configurator.showModal() == JOptionPane.OK_OPTION) {
			// On OK the dialog's copy replaces props_. The checkboxes keep their state and
			// overwrite its min/max flags on the next getProperties.
			props_ = configurator.getProperties();
		}
	}

	private void setMinManual(boolean val) {
		minCheckBox.setSelected(val);
		setMinEditorEnabled(val);	
	}
	
	private void setMinEditorEnabled(boolean val) {
		getMinRangeValueEditor().setEnabled(val);
	}

	private void setMaxManual(boolean val) {
		maxCheckBox.setSelected(val);
		setMaxEditorEnabled(val);
	}
	
	private void setMaxEditorEnabled(boolean val) {
		getMaxRangeValueEditor().setEnabled(val);
	}

	/**
	 * Dialog which let user set parameters of step.
	 */
	protected static abstract class VAbstractStepConfigurator extends VDialog implements ActionListener {

		private static final long serialVersionUID = 1L;

		private IAxisScaleProperties properties;

		IRecurrencePatternEditor[] patternEditors_;
		protected JCheckBox isManual_;
		protected VComboBox editorSelector_;
		protected JPanel editorPanel_;
		protected Component editor_;

		/**
		 * Creates Step Configurator dialog for the given parent frame.
		 *
		 * @param parent parent frame for the dialog to use.
		 */
		protected VAbstractStepConfigurator(Frame parent, String title) {
			// Modal dialog: showModal returns only after OK or Cancel has disposed it.
			// setProperties must be called before getProperties or showModal.
			super(parent, title, true);
			prepareControls();
			prepareLayout();
			setEditorEnabled(false);
		}

		/**
		 * Callback method for returning array of recurrence pattern editors for combo box.
		 */
		protected abstract IRecurrencePatternEditor[] getPatternEditors();

		/**
		 * Callback method for creating part of recurrence pattern editor.
		 */
		protected abstract Component createEditor();

		/**
		 * Callback method for creating step configurator editor form.
		 *
		 * @return configurator
		 */
		protected abstract Component createConfiguratorEditor();

		/**
		 * Prepare controls for editor form.
		 */
		protected void prepareControls() {
			// Must come first, because the editor panel and the selector are built from this
			// array. The panel is built before the selector, since selection changes call
			// showEditor. editor_ must exist before setManual.
			patternEditors_ = getPatternEditors();

			isManual_ = new JCheckBox("Manual interval");
			isManual_.addActionListener(this);
			editorPanel_ = createEditorPanel();
			editorSelector_ = createEditorSelector();
			editor_ = createEditor();
			setManual(false);
		}
		
		/**
		 * Prepare the layout for editor form.
		 */
		protected void prepareLayout() {
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(createConfiguratorEditor(), BorderLayout.CENTER);
			getContentPane().add(createButtonsPanel(), BorderLayout.SOUTH);
			setResizable(false);		
		}

		protected JPanel createEditorPanel() {
			JPanel res = new JPanel(new CardLayout());
			for (int i = 0; i < patternEditors_.length; i++) {
				// Cards are keyed by the editor's toString, which showEditor also uses, so names
				// must be unique across the pattern editors.
				res.add(patternEditors_[i].getEditorComponent(), patternEditors_[i].toString());
			}
			return res;
		}
		
		protected VComboBox createEditorSelector() {
			VComboBox res = new VComboBox(patternEditors_);
			res.setNullSelectionAllowed(false);
			res.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// A selection change also fires DESELECTED for the old item; only the newly
					// selected item switches the card.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						showEditor(e.getItem().toString());
					}
				}
			});
			return res;
		}
		
		protected JPanel createButtonsPanel() {
			VEqualSizeButtonPanel buttons = new VEqualSizeButtonPanel();
			JButton btnOk = new JButton("OK");
			btnOk.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// 0 marks OK and 1 marks Cancel; the outer editor accepts the result only on
					// 0.
					modalResult_ = OK;
					dispose();
				}
			});
			buttons.addButton(btnOk);
			JButton btnCancel = new JButton("Cancel");
			btnCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					modalResult_ = CANCEL;
					dispose();
				}
			});
			buttons.addButton(btnCancel);
	
			setDefaultButton(btnOk);
			setCancelButton(btnCancel);
	
			return buttons;
		}

		public void setProperties(IAxisScaleProperties props) {
			this.properties = props;
			setManual(!properties.isStepAutomatic());
			
			// set selection for combo box
			IRecurrencePattern pattern = properties.getRecurrencePattern();
			IRecurrencePatternEditor editor = RecurrencePatternRegistry.getInstance().getEditor(pattern);
			// With no registered editor for the pattern, the first entry is selected, so at least
			// one pattern editor is required.
			if (editor == null) {
				editorSelector_.setSelectedIndex(0);
			} else {
				editor.setPattern(pattern);
				editorSelector_.setSelectedItem(editor); 
			}
			// The card is shown explicitly, because reselecting the current item fires no SELECTED
			// event.
			showEditor(patternEditors_[editorSelector_.getSelectedIndex()].toString());
		}

		public IAxisScaleProperties getProperties() {
			// Updates and returns the object given to setProperties. The pattern is taken from the
			// selected editor even when the step is automatic.
			properties.setStepAutomatic(!isManual_.isSelected());
			IRecurrencePatternEditor editor = (IRecurrencePatternEditor)editorSelector_.getSelectedItem();
			properties.setRecurrencePattern(editor.getPattern());
			return properties;
		}

		public void actionPerformed(ActionEvent e) {
			setEditorEnabled(isManual());
		}

		private boolean isManual() {
			return isManual_.isSelected();
		}

		private void setManual(boolean value) {
			isManual_.setSelected(value);
			setEditorEnabled(value);
		}

		private void setEditorEnabled(boolean val) {
			// Enables or disables the whole component tree under editor_.
			VUtilityFunctions.setEnabledRecursively(editor_, val);
		}

		private void showEditor(String name) {
			((CardLayout)editorPanel_.getLayout()).show(editorPanel_, name);
		}
	}

}
