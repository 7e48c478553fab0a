package com.zalrizo.view.chart.axis.continuous;

import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.chart.ContinuousAxisScaleProperties;
import com.zalrizo.view.chart.IAxisScaleProperties;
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

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The class represents an editor for continuous axis scale properties.
 * It provides spin editors for the minimum and maximum range values
 * and a dialog to configure the step generation pattern.
 */
public class VContinuousAxisScaleEditor extends VAbstractAxisScaleEditor {
    private static final long serialVersionUID = 1L;

    /**
     * Editor for the minimum range value
     */
    private VSpinEdit minSpin;
    /**
     * Editor for the maximum range value
     */
    private VSpinEdit maxSpin;

    /**
     * Both spins accept negative and fractional values, so any real range can be entered, e.g.
     * -2.5 to 7.25.
     */
    protected void prepareControls() {
        super.prepareControls();

        //Controls for min/max edit, associated controls for editors
        minSpin = new VSpinEdit();
        minSpin.setAllowNegative(true);
        minSpin.setFractional(true);

        maxSpin = new VSpinEdit();
        maxSpin.setAllowNegative(true);
        maxSpin.setFractional(true);
    }

    /**
     * Creates default continuous scale properties.
     */
    protected IAxisScaleProperties createDefaultScaleProperties() {
        return new com.zalrizo.view.chart.ContinuousAxisScaleProperties();
    }

    /**
     * Returns the editor for the minimum range value.
     *
     * @return a component for min parameter editing
     */
    protected Component getMinRangeValueEditor() {
        return minSpin;
    }

    /**
     * Returns the editor for the maximum range value.
     *
     * @return a component for max parameter editing
     */
    protected Component getMaxRangeValueEditor() {
        return maxSpin;
    }

    /**
     * Returns VAbstractStepConfigurator that is used as a step configurator.
     *
     * @return an instance of continuous step configuration UI.
     */
    protected VAbstractStepConfigurator createStepConfigurator(Frame parent) {
        return new VContinuousStepConfigurator(parent);
    }

    /**
     * Same value as ContinuousAxisScaleCreator.getIdentifier, "continuousAxis".
     */
    public Object getIdentifier() {
        return "continuousAxis";
    }

    /**
     * Sets scale properties to control.
     *
     * @param properties a scale properties to edit.
     */
    public void setProperties(IAxisScaleProperties properties) {
        // The base class fills its own controls first; properties must not be null, since getMin
        // is called on it.
        super.setProperties(properties);
        minSpin.setValue(properties.getMin());
        maxSpin.setValue(properties.getMax());
    }

    /**
     * Returns scale properties as a result of the user interaction.
     *
     * @return scale properties, configured by user using this control.
     */
    public IAxisScaleProperties getProperties() {
        // Spin values overwrite whatever min and max the base class set; no ordering between min
        // and max is enforced here.
        IAxisScaleProperties properties = super.getProperties();
        properties.setMin(minSpin.getValueAsDouble());
        properties.setMax(maxSpin.getValueAsDouble());
        return properties;
    }

    //-----------------------------------------------------
    //Class VContinuousStepConfigurator
    //-----------------------------------------------------

    /**
     * Dialog window which helps user to configure parameters for step generation pattern.
     */
    protected static class VContinuousStepConfigurator extends VAbstractAxisScaleEditor.VAbstractStepConfigurator {
        private static final long serialVersionUID = 1L;

        private static final String TITLE = "Continuous Step Settings";

        VContinuousStepConfigurator(Frame parent) {
            super(parent, TITLE);
        }

        /**
         * Returns array of available pattern editors.
         *
         * @return available step recurrence pattern editors.
         */
        protected IRecurrencePatternEditor[] getPatternEditors() {
            // Only patterns registered for continuous axes are offered.
            return RecurrencePatternRegistry.getInstance().getContinuousPatternEditors();
        }

        protected Component createEditor() {
            // One row: Unit label, editorSelector_, Value label, editorPanel_. Both editors take
            // weightx 0.5, so they split spare width equally while labels keep their preferred
            // size.
            JPanel result = new JPanel(new GridBagLayout());
            result.add(new JLabel("Unit:"), new GridBagConstraints(0, 0, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            result.add(editorSelector_, new GridBagConstraints(1, 0, 1, 1, 0.5, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

            result.add(new JLabel("Value:"), new GridBagConstraints(2, 0, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            result.add(editorPanel_, new GridBagConstraints(3, 0, 1, 1, 0.5, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
            return result;
        }

        protected Component createConfiguratorEditor() {
            // One row: isManual_ at its preferred size, then editor_ taking all extra width
            // (weightx 1.0), with a 5-pixel top inset and 7-pixel side insets.
            JPanel result = new JPanel(new GridBagLayout());
            result.add(isManual_, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 7, 0, 0), 0, 0));
            result.add(editor_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 7), 0, 0));
            return result;
        }
    }

    //-----------------------------------------------------
    //Main method for debug
    //-----------------------------------------------------

    /**
     * The main method to play with the component
     */
    public static void main(String[] args) {
        // A look-and-feel failure is only printed; the frame still opens with the default look and
        // feel.
        try {
            UIManager.setLookAndFeel(new com.zalrizo.view.plaf.windows.WindowsLookAndFeel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final JFrame frame = new JFrame("Debug frame");
        JButton button = new JButton("Show dialog...");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new dialog is built for each click, owned by the debug frame.
                new VContinuousStepConfigurator(frame).showModal();
            }
        });

        frame.setBounds(100, 100, 200, 200);
        // Closing the frame ends the JVM.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(button, BorderLayout.CENTER);
        frame.setVisible(true);
    }
}
