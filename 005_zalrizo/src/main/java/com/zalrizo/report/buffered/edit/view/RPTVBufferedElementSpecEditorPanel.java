/*
 * Panel that edits the two release conditions of a buffered element spec: an event count and a
 * timeout. Each condition has a check box that enables its spin field. setElementSpec loads a spec
 * and treats a non-positive value as switched off. getElementSpec builds a new spec from the check
 * boxes, using -1 for conditions that are off, and carries over significant field names from the
 * last loaded spec. Spin field enablement always combines the panel's enabled state with the box
 * state, in the listeners, in setElementSpec and in setEnabled.
 */
package com.zalrizo.report.buffered.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.buffered.RPTBufferedElementSpec;
import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Panel for buffered element specification editor component.
 */
public class RPTVBufferedElementSpecEditorPanel extends JPanel
{
    private static final long serialVersionUID = 1;
    
    //**********************************************************************************************
    //Components:
    //**********************************************************************************************
    JCheckBox eventCountEnabledCheckBox_ = new JCheckBox();
    VSpinEdit eventCountEditField_ = new VSpinEdit();
    JCheckBox timeoutEnabledCheckBox_ = new JCheckBox();
    VSpinEdit timeoutEditField_ = new VSpinEdit();

    //**********************************************************************************************
    //Other fields:
    //**********************************************************************************************
    RPTBufferedElementSpec oldSpec_;
    
    
    //**********************************************************************************************
    //Constructor:
    //**********************************************************************************************
    public RPTVBufferedElementSpecEditorPanel() { this( new RPTBufferedElementSpec() ); }

    /**
     * prepare must run first so the components are laid out and the listeners registered before
     * setElementSpec fills them. A null spec shows defaults.
     */
    public RPTVBufferedElementSpecEditorPanel(IRPTElementSpec spec)
    {
        prepare();
        setElementSpec(spec);
    }

    protected void prepare()
    {
        setLayout( new GridBagLayout() );
        eventCountEnabledCheckBox_.setText("Event count:");

        JPanel panel = new JPanel();
        // Anchored NORTHWEST with zero weights, the bordered group keeps its preferred size in the
        // top-left corner. The filler added at the end of prepare takes all extra space.
        this.add(panel, new GridBagConstraints(0,0, 1,1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
        panel.setLayout(new GridBagLayout());
        panel.setBorder( BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder("Release events on "), BorderFactory.createEmptyBorder(0,5,5,5) )
        );

        // Edit fields pane
        panel.add(eventCountEnabledCheckBox_, new GridBagConstraints(0,0, 1,1, 0.0,0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0,0));
        panel.add(eventCountEditField_, new GridBagConstraints(1,0, 1,1, 0.0,0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));

        timeoutEnabledCheckBox_.setText("Timeout:");
        panel.add(timeoutEnabledCheckBox_, new GridBagConstraints(0,1, 1,1, 0.0,0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0,0));
        panel.add(timeoutEditField_, new GridBagConstraints(1,1, 1,1, 0.0,0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0,0));

        add(new JPanel(), new GridBagConstraints(0,2, 1,1, 1.0,1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
        prepareListeners();
    }

    protected void prepareListeners()
    {
        // Listeners sit on the button models and react to user clicks. Calling setSelected from
        // code fires no action event, which is why setElementSpec sets field enablement itself.
        eventCountEnabledCheckBox_.getModel().addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventCountEditField_.setEnabled(
                    RPTVBufferedElementSpecEditorPanel.this.isEnabled() &&
                    eventCountEnabledCheckBox_.isSelected()
                );
            }
        });

        timeoutEnabledCheckBox_.getModel().addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                timeoutEditField_.setEnabled(
                    RPTVBufferedElementSpecEditorPanel.this.isEnabled() &&
                    timeoutEnabledCheckBox_.isSelected()
                );
            }
        });
    }

    /**
     * Sets new element specification.
     * @param spec the new element specification.
     */
    public void setElementSpec(IRPTElementSpec spec)
    {
        // spec must be an RPTBufferedElementSpec or null, which shows the default values; it is kept
        // so getElementSpec can carry over its significant field names.
        oldSpec_ = (RPTBufferedElementSpec)spec;
        // With no spec, a default RPTBufferedElementSpec supplies the values shown.
        RPTBufferedElementSpec values = oldSpec_!=null ? oldSpec_ : new RPTBufferedElementSpec();

        int eventCount = values.getEventCount();
        // A minimum of 1 keeps entered values positive, matching the rule that a value of zero or
        // less means the condition is off.
        eventCountEditField_.setMinValue(1);
        eventCountEditField_.setMaxValue(Integer.MAX_VALUE);
        // Only the width is fixed, at 80; the height is kept from the field's own preferred size.
        // This runs again on every setElementSpec call.
        eventCountEditField_.setPreferredSize( new Dimension(
            80, eventCountEditField_.getPreferredSize().height)
        );
        // For example, an event count of 0 shows 1 in the field, leaves the box unchecked and
        // disables the field. Ticking the box later starts from a valid value.
        eventCountEditField_.setLongValue(eventCount>0 ? eventCount : 1);

        eventCountEnabledCheckBox_.setSelected(eventCount>0);

        eventCountEditField_.setEnabled( isEnabled() && eventCount>0 );

        int timeout = values.getTimeout();
        timeoutEditField_.setMinValue(1);
        timeoutEditField_.setPreferredSize( new Dimension(
            80, timeoutEditField_.getPreferredSize().height)
        );
        timeoutEditField_.setMaxValue(Integer.MAX_VALUE);
        // For example, a timeout of -1 shows 500 with the box unchecked, so enabling the timeout
        // starts at 500.
        timeoutEditField_.setLongValue(timeout>0 ? timeout : 500);  // 500 by default

        timeoutEnabledCheckBox_.setSelected(timeout>0);

        timeoutEditField_.setEnabled( isEnabled() && timeout>0 );
    }

    /**
     * Gets element specification from the panel.
     * @return the element specification from the panel.
     */
    public RPTBufferedElementSpec getElementSpec()
    {
        // Traces: both boxes ticked with timeout 500 and count 10 gives (500, 10, names); only
        // timeout ticked gives (500, -1); only count gives (-1, 10); neither gives (-1, 1). At
        // least one release condition is always set.
        boolean timeoutSelected = timeoutEnabledCheckBox_.isSelected();
        boolean eventCountSelected = eventCountEnabledCheckBox_.isSelected();
        return new RPTBufferedElementSpec(
            timeoutSelected ? (int)timeoutEditField_.getLongValue() : -1,
            eventCountSelected ? (int)eventCountEditField_.getLongValue() : (timeoutSelected ? -1 : 1),   // if neither is enabled, fall back to an event count of 1
            oldSpec_!=null ? oldSpec_.getSignificantFieldNames() : null
        );
    }
    
    /**
     * Overridden so that re-enabling the panel turns spin fields back on only where their boxes
     * are ticked, and disabling it greys out every child control.
     */
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        eventCountEnabledCheckBox_.setEnabled(enabled);
        eventCountEditField_.setEnabled( enabled && eventCountEnabledCheckBox_.isSelected() );
        timeoutEnabledCheckBox_.setEnabled(enabled);
        timeoutEditField_.setEnabled( enabled && timeoutEnabledCheckBox_.isSelected() );
    }
    
    /**
     * Standalone launcher that shows the panel with default values in a 400x300 frame. Closing the
     * frame exits the JVM.
     */
    public static void main(String[] args)
    {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
        JFrame frame = new JFrame("RPTVBufferedTreeSpecEditorPanel test");
        frame.setSize(400, 300);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        RPTVBufferedElementSpecEditorPanel editor = new RPTVBufferedElementSpecEditorPanel();
        frame.getContentPane().add(editor);
        frame.setVisible(true);
    }
}
