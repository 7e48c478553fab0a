/*
 * Edits a tree map highlight scheme, which is a set of brightness gradient ranges handled by the
 * inherited ranges editor plus a spot scale chosen on a slider below them. The gradient hooks
 * supply BrightnessGradient objects and a nested cell editor that also acts as the renderer. That
 * editor draws each gradient as a gray ramp with one button for each end. A button opens a modal
 * dialog whose slider and spinner mirror each other; on OK with a changed value, the cell's
 * gradient is rebuilt and editing stops. prepareLayout must run before the scheme accessors,
 * because they read the slider it creates.
 */
package com.zalrizo.view.chart.treemap.edit;

import com.zalrizo.view.ColorGradient;
import com.zalrizo.view.Gradient;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.VColorGradientBox;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.edit.VGradientRangesEditorPanel;
import com.zalrizo.view.chart.treemap.BrightnessGradient;
import com.zalrizo.view.chart.treemap.TreeMapHighlightScheme;
import com.zalrizo.view.editors.VAdvancedOptionEditor;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Editor panel for the tree map highlight scheme object.
 *
 */
public class VTreeMapHighlightSchemeEditorPanel extends VGradientRangesEditorPanel<Float> {

    
    private static final long serialVersionUID = 1L;
	
    
	/**
	 * The slider's integer steps stand for a spot scale from 0 to 1, so a scale of 0.5 sits at
	 * position 50.
	 */
	final static int SLIDER_GRADATION_COUNT = 100;

	private JSlider spotScaleSlider_;

   
	public VTreeMapHighlightSchemeEditorPanel() {
		super(true);
	}

	@Override
	protected void prepareLayout() {
		super.prepareLayout();

		// The range is 0 to 100 and starts at 50, with major ticks every 50 and minor ticks every
		// 5; snapping makes a dragged value land on a multiple of 5.
		spotScaleSlider_ = new JSlider(0, SLIDER_GRADATION_COUNT, SLIDER_GRADATION_COUNT/2);
		spotScaleSlider_.setMajorTickSpacing(SLIDER_GRADATION_COUNT/2);
		spotScaleSlider_.setMinorTickSpacing(SLIDER_GRADATION_COUNT/20);
		spotScaleSlider_.setPaintTicks(true);
		spotScaleSlider_.setPaintLabels(true);
		spotScaleSlider_.setSnapToTicks(true);
		// The custom labels replace the numbers at the three major ticks: 0, 50 and 100.
		Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
		labels.put(0, new JLabel("Small"));
		labels.put(SLIDER_GRADATION_COUNT/2, new JLabel("Medium"));
		labels.put(SLIDER_GRADATION_COUNT, new JLabel("Large"));
		spotScaleSlider_.setLabelTable(labels);

		JPanel spotScalePanel = new JPanel(new FlowLayout(
				FlowLayout.LEFT, 5, 5)
		);
		spotScalePanel.add(new JLabel("Spot scale:"));
		spotScalePanel.add(spotScaleSlider_);

		this.add(spotScalePanel, BorderLayout.SOUTH);
	}

	@Override
	protected Gradient<Float> createDefaultGradient() {
		// From 1 to 1 gives a flat gradient at full brightness.
		return new BrightnessGradient(1f, 1f);
	}

	@Override
	protected Gradient<Float> createGradient(Float fromValue, Float toValue) {
		return new BrightnessGradient(fromValue, toValue);
	}

	@Override
	protected TableCellEditor createGradientEditor() {
		return new BrightnessGradientEditor();
	}

	@Override
	protected TableCellRenderer createGradientRenderer() {
		// The renderer is a separate instance from the editor, so painting other cells does not
		// disturb the components of the cell being edited.
		return new BrightnessGradientEditor();
	}

	@Override
	protected String getGradientColumnName() {
		return super.getGradientColumnName() + " / Brightness";
	}


	public void setHighlightScheme(TreeMapHighlightScheme scheme) {
		setGradientRanges(scheme);
		// The product is truncated, not rounded: 0.337 gives 33.7 and then 33. JSlider clamps
		// values outside 0 to 100 to the nearest end.
		spotScaleSlider_.setValue((int)(SLIDER_GRADATION_COUNT * scheme.getSpotScale()));
	}

	public TreeMapHighlightScheme getHighlightScheme() {
		// Reverses the mapping above, so position 33 becomes 0.33f; a round trip can lose anything
		// finer than 0.01.
		return new TreeMapHighlightScheme(
				getGradientRanges(),
				((float)spotScaleSlider_.getValue())/SLIDER_GRADATION_COUNT
		);
	}


	/**
	 * Brightness gradient cell editor.
	 */
	static class BrightnessGradientEditor extends VAdvancedOptionEditor
	implements TableCellRenderer {

		/** Normal border. */
		protected static Border noFocusBorder =
			BorderFactory.createEmptyBorder(1, 1, 1, 1);
		
		protected AbstractButton startButton_;
		protected AbstractButton endButton_;
		
		public BrightnessGradientEditor() {
			setClickCountToStart(1);
		}
		

		/** Creates the value editing control. */
		@Override
		protected Component createValueEditor() {
			// setValueToRepresenter casts valueEditor_ to BrightnessGradientBox, so this method
			// must keep returning that type.
			return new BrightnessGradientBox();
		}


		/** Inserts the value editing control into the edit panel. */
		@Override
		protected Component createEditorPanel() {
			((JPanel)startEditingControl_).add(valueEditor_, BorderLayout.CENTER);
			return startEditingControl_;
		}


		/** Sets the specified value to value editing control. */
		@Override
		protected void setValueToRepresenter(Object value) {
			((BrightnessGradientBox)valueEditor_).setGradient(
					value != null ? (BrightnessGradient)value :
						new BrightnessGradient()
			);
		}
		

		/** Creates the editing control. */
		@Override
		protected Component createEditControl() {
			// Both buttons come from the inherited createEditControl, and each result is cast to
			// AbstractButton. The start button edits the gradient's from value and the end button
			// edits its to value.
			startButton_ = createFirstColorButton(); 
			startButton_.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					startEditing(
							VUtilityFunctions.getParentFrame(editorPanel_),
							true
					);
				}
			});
			
			endButton_ = createLastColorButton(); 
			endButton_.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					startEditing(
							VUtilityFunctions.getParentFrame(editorPanel_),
							false
					);
				}
			});
			
			JPanel edtCtrl = new JPanel(new BorderLayout());
			edtCtrl.add(startButton_, BorderLayout.WEST); 
			edtCtrl.add(endButton_, BorderLayout.EAST);
			
			return edtCtrl;
		}
		
		
		/** Called to create the first color selection button. */
		protected AbstractButton createFirstColorButton() {
			return (AbstractButton)super.createEditControl();
		}

		
		/** Called to create the last color selection button. */
		protected AbstractButton createLastColorButton() {
			return (AbstractButton)super.createEditControl();
		}
		
		
		/** Starts editing value. */
		public void startEditing(Frame parentFrame, boolean first) {
			// Any value that is not a BrightnessGradient makes a click do nothing.
			if (editingValue_ instanceof BrightnessGradient) {
				Float brightness = first ?
						((BrightnessGradient)editingValue_).getFromValue() :
							((BrightnessGradient)editingValue_).getToValue();

				// showModal blocks until the dialog closes, so getBrightness reads the final
				// choice.
				BrightnessDialog dlg = new BrightnessDialog(parentFrame);
				dlg.setBrightness(brightness);
				dlg.showModal();
				Float newBrightness = dlg.getBrightness();
				// A null result means the dialog was cancelled. Example: the gradient is 0.2 to
				// 0.8, first is true and 0.5 is chosen, so the new gradient is 0.5 to 0.8.
				if (newBrightness != null &&
						!brightness.equals(newBrightness)) {
					// Update the gradient only if the brightness value
					// has been really changed.
					editingValue_ = new BrightnessGradient(
							first ?
									newBrightness :
										((BrightnessGradient)editingValue_).getFromValue(),
									first ?
											((BrightnessGradient)editingValue_).getToValue() :
												newBrightness
					);
					// The box is refreshed before fireEditingStopped so the committed value and
					// the drawn ramp match.
					setValueToRepresenter(editingValue_);
					fireEditingStopped();
				}
				
				// The dialog is disposed whether or not the value changed.
				dlg.dispose();
			}
		}
		

		/** {@inheritDoc} */
		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value,
				boolean isSelected,
				int row, int column) {
			// Each button stays square and fits the row with a pixel of margin on each side; a row
			// height of 18 gives 16 by 16 buttons.
			int rowHeight = table.getRowHeight();
			startButton_.setPreferredSize(
					new Dimension(rowHeight-2, rowHeight-2)
			);
			endButton_.setPreferredSize(
					new Dimension(rowHeight-2, rowHeight-2)
			);

			((JComponent)editorPanel_).setBorder(noFocusBorder);

			// The buttons follow the table's enabled state, so a disabled table cannot open the
			// dialog.
			startButton_.setEnabled(table.isEnabled());
			endButton_.setEnabled(table.isEnabled());

			return super.getTableCellEditorComponent(table,
					value,
					isSelected,
					row, column);
		}


		/** {@inheritDoc} */
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row, int column) {
			// Rendering reuses the editor component setup and then only changes its colors and
			// border for the cell's state.
			JComponent component = (JComponent)getTableCellEditorComponent(
					table,
					value,
					isSelected,
					row, column
			);

			if (isSelected) { 
				component.setForeground(table.getSelectionForeground());
				component.setBackground(table.getSelectionBackground());
			} else {
				component.setForeground(table.getForeground());
				component.setBackground(table.getBackground());
			}

			if (hasFocus) {
				component.setBorder(
						UIManager.getBorder("Table.focusCellHighlightBorder")
				);

				// The focus colors are applied only to editable cells, while non-editable focused
				// cells keep just the focus border.
				if (table.isCellEditable(row, column)) {
					component.setForeground(
							UIManager.getColor("Table.focusCellForeground")
					);

					component.setBackground(
							UIManager.getColor("Table.focusCellBackground")
					);
				}
			}

			return component;
		}



		/**
		 * Brightness editor dialog.
		 */
		static class BrightnessDialog extends VAbstractOKCancelContainerDialog
		implements ChangeListener {

			private static final long serialVersionUID = 1L;

			/** Brightness slider. */
			JSlider slider_;

			/** Brightness value field. */
			JSpinner field_;

			public BrightnessDialog(Window parentWindow) {
				super(parentWindow,
						"Edit Brightness",
						true
				);
				this.setResizable(false);
				// The size is fixed at the preferred size worked out when the dialog is built.
				this.setMinimumSize(getPreferredSize());
			}

			// Overridden from com.zalrizo.view.VAbstractOKCancelContainerDialog
			@Override
			protected Component createContentComponent() {
				// Brightness is shown as a whole percent from 0 to 100.
				slider_ = new JSlider(0, 0, 100, 0);
				slider_.setMajorTickSpacing(50);
				slider_.setMinorTickSpacing(10);
				slider_.setPaintTicks(true);
				slider_.setPaintLabels(true);
				slider_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				slider_.addChangeListener(this);

				// The spinner uses the same 0 to 100 range as the slider, so a value copied
				// between them is never out of range.
				field_ = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
				field_.addChangeListener(this);

				JPanel contentPanel = new JPanel(new FlowLayout(
						FlowLayout.LEFT, 5, 5)
				);
				contentPanel.add(slider_);
				contentPanel.add(field_);
				contentPanel.add(new JLabel("%"));
				
				return contentPanel;
			}

			/** Sets the brightness value to the dialog. */
			public void setBrightness(float value) {
				// A brightness of 0.37 becomes position 37; any fraction below one percent is
				// truncated.
				slider_.setValue((int)(100 * value));
			}


			/** Returns the brightness value from the dialog, or null unless it was closed with OK. */
			public Float getBrightness() {
				// The value is read from the slider, which stateChanged keeps equal to the
				// spinner; position 37 gives 0.37f.
				return modalResult_ == OK ? (float)slider_.getValue()/100f : null;
			}
			
			// Overridden from javax.swing.event.ChangeListener
			@Override
			public void stateChanged(ChangeEvent e) {
				// Each control copies its value into the other. The loop ends because the Swing
				// models fire no event when they are set to a value they already hold.
				if (e.getSource() == slider_) {
					field_.setValue(Integer.valueOf(slider_.getValue()));
				} else if (e.getSource() == field_) {
					// The spinner model was built from int values, so its value is an Integer.
					slider_.setValue((Integer)field_.getValue());
				}
			}

		} // BrightnessDialog


		/** Component to draw brightness gradient within cell editing. */
		static class BrightnessGradientBox extends VColorGradientBox {
			
			private static final long serialVersionUID = 1L;


			/**
			 * Each brightness becomes a gray with equal red, green and blue, so 0.5 becomes the
			 * middle gray (128, 128, 128). Color rejects components outside 0 to 1.
			 */
			public void setGradient(BrightnessGradient gradient) {
				super.setColorGradient(new ColorGradient(
						new Color(
								gradient.getFromValue().floatValue(),
								gradient.getFromValue().floatValue(),
								gradient.getFromValue().floatValue()
						),
						new Color(
								gradient.getToValue().floatValue(),
								gradient.getToValue().floatValue(),
								gradient.getToValue().floatValue()
						))
				);
			}

		}

	} // BrightnessGradientEditor



	/**
	 * A standalone demo that shows the panel in a frame; if the look and feel cannot be set, the
	 * exception is ignored and the current one stays.
	 */
	public static void main(String[] args) {
		try {
			LookAndFeel laf = new WindowsLookAndFeel();
			UIManager.setLookAndFeel(laf);
		} catch (Exception e) {}

		JFrame f = new JFrame("");
		f.setBounds(100, 100, 800, 400);
		final VTreeMapHighlightSchemeEditorPanel panel = new VTreeMapHighlightSchemeEditorPanel();
		
		f.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) { 
				// Prints the spot scale read from the slider as the window closes.
				System.out.println(" !!!VH_TEMP; spot scale:"+
				(double)panel.getHighlightScheme().getSpotScale());
			}
		});
		
		
		f.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		f.getContentPane().add((Component)panel);
		f.setVisible(true);
	}

}
