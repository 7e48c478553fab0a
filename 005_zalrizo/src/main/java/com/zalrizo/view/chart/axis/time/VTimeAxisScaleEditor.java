/*
 * Edits a time axis scale, whose range limits are millisecond timestamps held as doubles. The
 * hooks overridden here give the base editor its default properties, the two range editors and the
 * step dialog. Each range editor splits a timestamp into a date field and a time-of-day spinner
 * and joins them back on read. The step dialog lists the time recurrence pattern editors from the
 * registry. A main method opens the step dialog from a button for manual testing.
 */
package com.zalrizo.view.chart.axis.time;

import com.zalrizo.view.VDateTextField;
import com.zalrizo.view.VEtchedBorder;
import com.zalrizo.view.VTimeSpinner;
import com.zalrizo.view.chart.IAxisScaleProperties;
import com.zalrizo.view.chart.TimeAxisScaleProperties;
import com.zalrizo.view.chart.axis.edit.VAbstractAxisScaleEditor;
import com.zalrizo.view.chart.axis.step.IRecurrencePatternEditor;
import com.zalrizo.view.chart.axis.step.RecurrencePatternRegistry;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Panel for editing time axis scale properties.
 * 
 */
class VTimeAxisScaleEditor extends VAbstractAxisScaleEditor {

	private static final long serialVersionUID= 1;


	// Controls

	/**
	 * Editor for minimum range value.
	 */
	private TimeEditorPanel minEditor;

	/**
	 * Editor for maximum range value.
	 */
	private TimeEditorPanel maxEditor;


	// VAbstractAxisScaleEditor Implementation

	/**
	 * Creates and initializes editor's components.
	 */
	@Override
    protected void prepareControls() {
	    // The range editors are built here, after the base controls, so the getters below return
	    // them rather than null once controls are prepared.
	    super.prepareControls();
		minEditor= new TimeEditorPanel();
		maxEditor= new TimeEditorPanel();
    }

	@Override
    protected IAxisScaleProperties createDefaultScaleProperties() {
	    return new TimeAxisScaleProperties();
    }

	@Override
    protected Component getMinRangeValueEditor() {
		return minEditor;
    }

	@Override
    protected Component getMaxRangeValueEditor() {
		return maxEditor;
    }

	@Override
    protected VAbstractStepConfigurator createStepConfigurator(Frame owner) {
	    return new VTimeStepConfigurator(owner);
    }


	// IAxisScaleEditor Interface Implementation

	/** {@inheritDoc} */
	public Object getIdentifier() {
		return "timeAxis";
    }

	/** {@inheritDoc} */
	public void setProperties(IAxisScaleProperties scale) {
		super.setProperties(scale);

		// Each panel splits the stored millisecond value into its date and time-of-day parts.
		minEditor.setTime(scale.getMin());
		maxEditor.setTime(scale.getMax());
	}

	/** {@inheritDoc} */
	public IAxisScaleProperties getProperties() {
		IAxisScaleProperties scaleProperties= super.getProperties();

		// Min and max from the base properties are replaced by the values rebuilt from the two
		// panels, so any seconds fraction in the original value is lost.
		scaleProperties.setMin(minEditor.getTime());
		scaleProperties.setMax(maxEditor.getTime());

		return scaleProperties;
	}


	/**
	 * Time editor (date and time-of-the-day).
	 * 
	 */
	private static class TimeEditorPanel extends JPanel {

		private static final long serialVersionUID= 1;


		// Controls

		/**
		 * Date editor.
		 */
		private VDateTextField dateField= new VDateTextField();
		
		/**
		 * Time-of-the-day editor.
		 */
		private VTimeSpinner timeSpinner= new VTimeSpinner();

		
		//  Construction
		
		/**
		 * Initializes a new instance of the TimeEditorPanel class.
		 */
		TimeEditorPanel() {
			// The date field takes the stretchable centre and the spinner keeps its preferred
			// width on the east, with 5-pixel gaps.
			super(new BorderLayout(5, 5));

			timeSpinner.setBackground(timeSpinner.getEditor().getBackground());
			// Starts at the current time so the spinner holds a Calendar before setTime is ever
			// called, which getTime relies on when casting.
			timeSpinner.setValue(Calendar.getInstance());
			
			add(dateField, BorderLayout.CENTER);
			add(timeSpinner, BorderLayout.EAST);
		}
		
		
		// JPanel Overrides

		@Override
        public void setEnabled(boolean value) {
	        super.setEnabled(value);
	        // Field initializers run only after the JPanel constructor returns, so a call made
	        // during superclass construction sees null children and is only applied to the panel
	        // itself.
	        if(dateField == null || timeSpinner == null) {
	        	return;
	        }
	        
	        dateField.setEnabled(value);
	        timeSpinner.setEnabled(value);
        }
		
		@Override
		public synchronized void addFocusListener(FocusListener listener) {
			// Listeners go only to the two child editors, never to the panel, so focus moving
			// between the date field and the spinner reaches the listener too.
			if(dateField == null || timeSpinner == null) {
				return;
			}
			
			dateField.addFocusListener(listener);
			timeSpinner.addFocusListener(listener);
		}
		
		@Override
		public synchronized void removeFocusListener(FocusListener listener) {
			if(dateField == null || timeSpinner == null) {
				return;
			}
			
			dateField.removeFocusListener(listener);
			timeSpinner.removeFocusListener(listener);
		}
		
		
		// Own Interface
		
		/**
		 * @return Time value.
		 */
		double getTime() {
			// Year, month and day come from the date field and hour, minute and second from the
			// spinner; the new calendar has zero milliseconds, so 2003-04-01 with 14:30:15.500
			// gives 2003-04-01 14:30:15.000 in the default time zone.
			Calendar d= dateField.getCalendar();
			Calendar t= (Calendar)timeSpinner.getValue();
			
			return new GregorianCalendar(
				d.get(Calendar.YEAR), 
				d.get(Calendar.MONTH), 
				d.get(Calendar.DAY_OF_MONTH),
				t.get(Calendar.HOUR_OF_DAY),
				t.get(Calendar.MINUTE),
				t.get(Calendar.SECOND)).getTime().getTime();
		}
		
		/**
		 * Sets time value.
		 * 
		 * @param time Time value.
		 */
		void setTime(double time) {
			// The double is truncated to whole milliseconds and read in the default time zone; the
			// same calendar feeds both controls, each showing its own part.
			Calendar c= Calendar.getInstance();
			c.setTime(new Date((long)time));
			
			dateField.setCalendar(c);
			timeSpinner.setValue(c);
		}
	}

	/**
	 * Time step settings dialog box.
	 * 
	 */
	private static class VTimeStepConfigurator extends VAbstractStepConfigurator {

		private static final long serialVersionUID= 1;


		/**
		 * Title.
		 */
		private static final String TITLE= "Time Step Settings";

		
		//  Construction
		
		/**
		 * Initializes a new instance of the VTimeStepConfigurator class.
		 *
		 * @param owner Owner frame.
		 */
		VTimeStepConfigurator(Frame owner) {
			super(owner, TITLE);
		}

		
		//  VAbstractStepConfigurator Overrides

		@Override
		protected IRecurrencePatternEditor[] getPatternEditors() {
			// Only the time patterns from the registry are offered, not the continuous ones.
			return RecurrencePatternRegistry.getInstance().getTimePatternEditors();
		}

		@Override
		protected Component createEditor() {
			// Row 0 holds the label and pattern selector; row 1 spans both columns and stretches
			// the editor panel horizontally.
			JPanel p= new JPanel(new GridBagLayout());

			p.setBorder(
				BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder("Recurrence pattern"), 
					BorderFactory.createEmptyBorder(5, 5, 0, 5)));
			
			// The etched line on top separates the selected pattern's editor from the selector row
			// above it.
			editorPanel_.setBorder(BorderFactory.createCompoundBorder(
				new VEtchedBorder(VEtchedBorder.LOWERED, VEtchedBorder.DRAW_TOP),
					BorderFactory.createEmptyBorder(5, 0, 0, 0)));
			
			p.add(new JLabel("Pattern type:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			p.add(editorSelector_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			p.add(editorPanel_, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));
			return p;
		}
		
		@Override
		protected Component createConfiguratorEditor() {
			JPanel p= new JPanel(new GridBagLayout());

			// isManual_ sits above editor_ in one column, and only editor_ stretches horizontally.
			p.add(isManual_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 7, 0, 0), 0, 0));
			p.add(editor_, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
			return p;
		}
	}

	
	public static void main(String[] args) {
		try {
			// A look-and-feel failure is only printed; the frame still opens with the default
			// look.
			UIManager.setLookAndFeel(new WindowsLookAndFeel());
		} catch(Exception exc) {
			exc.printStackTrace();
		}
		
		final JFrame frame= new JFrame("Debug frame");
		
		JButton button= new JButton("Show dialog...");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each click builds a new dialog owned by the frame.
				VTimeStepConfigurator c= new VTimeStepConfigurator(frame);
				c.showModal();
			}
		});
		
		frame.setBounds(100, 100, 200, 200);
		// Closing the frame ends the test program.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(button, BorderLayout.CENTER);
		frame.setVisible(true);
	}
}
