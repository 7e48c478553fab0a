/*
 * Provides a Swing form that loads, edits and writes back database reconnect and failover settings
 * held as named properties of a ConfigElement. setConfigElement copies the stored values into the
 * controls. fillConfigElement clears all six properties and then writes back only values that
 * differ from their defaults, and performCheck validates the form before the dialog closes.
 * Listeners on the attempts field and on the two checkboxes enable or disable the dependent
 * controls, and that enabled state decides what fillConfigElement and performCheck look at.
 * currentEditor_ holds the control that requestFocus should focus, so a failed check can move
 * focus to the offending field.
 */
package com.zalrizo.eltrader.view.engine.config.editors.database;

import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.data.failoverdb.SQLFailoverDB;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.config.template.VDefaultTemplateConfigElementEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ELTVDatabaseReconnectOptionsEditor extends VDefaultTemplateConfigElementEditor {
    private static final long serialVersionUID = 1L;
    protected GridBagLayout mainPanelLayout_ = new GridBagLayout();
    protected JLabel reconnectAttemptsLable_ = new JLabel();
    protected VSpinEdit reconnectAttemptsField_ = new VSpinEdit();
    /**
     * Starts as the attempts field. performCheck replaces it with the interval field when the
     * interval check fails, so the next requestFocus lands there.
     */
    protected JComponent currentEditor_ = reconnectAttemptsField_;
    protected JPanel lowerEmptyPanel_ = new JPanel();
    protected JLabel reconnectIntervalLabel_ = new JLabel();
    protected VNumEditField reconnectIntervalsField_ = new VNumEditField();
    protected JPanel midPanel_ = new JPanel();
    protected GridLayout midPanelLayot = new GridLayout();
    protected JPanel reconnectOptionsPanel_ = new JPanel();
    protected GridBagLayout reconnectOptionsPanelLayout_ = new GridBagLayout();
    protected JPanel failoverOptionsPanel_ = new JPanel();
    protected GridBagLayout failoverOptionsPanelLayout_ = new GridBagLayout();
    protected JCheckBox reconnectCheckBox_ = new JCheckBox();
    protected JLabel errorsForReconnectLabel_ = new JLabel();
    protected JTextField errorsForReconnectField_ = new JTextField();
    protected JCheckBox failoverCheckBox_ = new JCheckBox();
    protected JLabel errorsForFailoverLabel_ = new JLabel();
    protected JTextField errorsForFailoverField_ = new JTextField();

    /**
     * Constructor
     */
    public ELTVDatabaseReconnectOptionsEditor(boolean editable) {
        super(editable);
        // The layout, including the listeners, is built before setControlsEnabled applies the
        // editable flag. Any exception from either step is printed, and the editor is left in
        // whatever state it reached.
        try {
          buildLayout();
          setControlsEnabled();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
    }

    /**
     * Sets passed configuration element for editing
     *
     * @param element    Configuration element
     */
    public void setConfigElement(ConfigElement element) {
        // Missing properties fall back to the failover DB defaults, or to false and empty text.
        // These are the same values that fillConfigElement leaves out.
        long value = element.getPropLongValue("reconnectAttempts", SQLFailoverDB.DFLT_RECONNECT_ATTEMPTS);
        reconnectAttemptsField_.setLongValue(value);
        value = element.getPropLongValue("reconnectInterval", SQLFailoverDB.DFLT_RECONNECT_INTERVAL);
        // The interval is stored in milliseconds but shown in whole seconds, so a stored 5000
        // shows as 5. Integer division drops any remainder, so 2500 shows as 2.
        reconnectIntervalsField_.setLongValue(value / 1000L);
        // setSelected fires an ItemEvent only when the state changes. Selecting a box here
        // therefore runs its listener and disables the matching error list field.
        reconnectCheckBox_.setSelected(element.getPropBooleanValue("reconnectOnAnyException", false));
        errorsForReconnectField_.setText(element.getPropStringValue("dbErrorsForReconnect", ""));
        failoverCheckBox_.setSelected(element.getPropBooleanValue("failoverOnAnyException", false));
        errorsForFailoverField_.setText(element.getPropStringValue("dbErrorsForFailover", ""));
    }

    /**
     * Saves changes in configuration element
     *
     * @param element   Configuration element
     */
    public void fillConfigElement(ConfigElement element) {
        // Because the element is cleared first, any value equal to its default, or any control
        // that is skipped below, ends up absent instead of keeping an old value.
        clearConfigElement(element);
        long value = reconnectAttemptsField_.getLongValue();
        if (value != SQLFailoverDB.DFLT_RECONNECT_ATTEMPTS) {
          element.setPropLongValue("reconnectAttempts", value);
        }
        // Converts seconds back to milliseconds, so 5 becomes 5000. The value is skipped while the
        // field is disabled, which is the case when attempts is 1, so a single attempt stores no
        // interval.
        value = reconnectIntervalsField_.getLongValue() * 1000L;
        if (reconnectIntervalsField_.isEnabled() && value != SQLFailoverDB.DFLT_RECONNECT_INTERVAL) {
          element.setPropLongValue("reconnectInterval", value);
        }
        // Only true is written. false is the default that setConfigElement assumes when the
        // property is absent.
        if (reconnectCheckBox_.isSelected()) {
          element.setPropBooleanValue("reconnectOnAnyException", reconnectCheckBox_.isSelected());
        }
        String strValue = errorsForReconnectField_.getText().trim();
        // The error list is kept only while the any-exception box is off, which is also the only
        // time its field is enabled. Text that is blank after trimming counts as no list.
        if (!reconnectCheckBox_.isSelected() && !strValue.equals("")) {
          element.setPropStringValue("dbErrorsForReconnect", strValue);
        }
        // The failover pair follows the same rule: the flag is written only when set, and the list
        // only when the flag is off and the text is not blank.
        if (failoverCheckBox_.isSelected()) {
          element.setPropBooleanValue("failoverOnAnyException", failoverCheckBox_.isSelected());
        }
        strValue = errorsForFailoverField_.getText().trim();
        if (!failoverCheckBox_.isSelected() && !strValue.equals("")) {
          element.setPropStringValue("dbErrorsForFailover", strValue);
        }
    }

    /**
     * Removes all configuration properties form passed configuretion
     * element that could be set using this config element editor
     */
    public void clearConfigElement(ConfigElement element) {
          // These must be exactly the keys that setConfigElement reads and fillConfigElement
          // writes, or an old property would survive a save.
          element.clearProp("reconnectAttempts");
          element.clearProp("reconnectInterval");
          element.clearProp("reconnectOnAnyException");
          element.clearProp("dbErrorsForReconnect");
          element.clearProp("failoverOnAnyException");
          element.clearProp("dbErrorsForFailover");
    }

    /**
     * This method will be called before closing dialog with
     * changes in configuration element to ensure that entered
     * information is valid
     *
     * @return True id all information in the editor is valid
     */
    public boolean performCheck() {
        // A zero interval is rejected only while the field is enabled, that is, when attempts is
        // above 1 and the editor is editable. On failure the interval field becomes currentEditor_
        // and the superclass check is skipped.
        if (reconnectIntervalsField_.isEnabled() &&
            reconnectIntervalsField_.getLongValue() == 0L) {
          JOptionPane.showMessageDialog(this, "Reconnect interval is required", "Error", JOptionPane.ERROR_MESSAGE);
          currentEditor_ = reconnectIntervalsField_;
          return false;
        }
        return super.performCheck();
    }

    public void requestFocus() {
        super.requestFocus();
        // Focuses the control held in currentEditor_. This is the attempts field unless a failed
        // performCheck chose the interval field.
        currentEditor_.requestFocus();
    }

    protected void reconnectAttemptsField__stateChanged(ChangeEvent e) {
      // With attempts at 3 in an editable editor, the interval controls are enabled. With attempts
      // at 1, the minimum, they are disabled, which removes the interval from both saving and
      // checking.
      boolean value = (reconnectAttemptsField_.getLongValue() > 1L) && isEditable();
      reconnectIntervalLabel_.setEnabled(value);
      reconnectIntervalsField_.setEnabled(value);
    }

    protected void reconnectCheckBox__itemStateChanged(ItemEvent e) {
      // The error list controls are usable only while the box is unchecked and the editor is
      // editable. Checking the box disables them.
      boolean value = (editable_ && e.getStateChange() == ItemEvent.DESELECTED);
      errorsForReconnectLabel_.setEnabled(value);
      errorsForReconnectField_.setEnabled(value);
    }

    protected void failoverCheckBox__itemStateChanged(ItemEvent e) {
      boolean value = (editable_ && e.getStateChange() == ItemEvent.DESELECTED);
      errorsForFailoverLabel_.setEnabled(value);
      errorsForFailoverField_.setEnabled(value);
    }

    /**
     * Sets every control from the editable flag alone, without the attempts or checkbox conditions
     * that the listeners apply. The listeners adjust this state when those values change.
     */
    protected void setControlsEnabled() {
        reconnectAttemptsLable_.setEnabled(editable_);
        reconnectAttemptsField_.setEnabled(editable_);
        reconnectIntervalsField_.setEnabled(editable_);
        reconnectIntervalLabel_.setEnabled(editable_);
        reconnectCheckBox_.setEnabled(editable_);
        errorsForReconnectLabel_.setEnabled(editable_);
        errorsForReconnectField_.setEnabled(editable_);
        failoverCheckBox_.setEnabled(editable_);
        errorsForFailoverLabel_.setEnabled(editable_);
        errorsForFailoverField_.setEnabled(editable_);
    }

    /**
     * Row 0 holds the attempts and interval pairs across four columns, and row 1 holds the two
     * titled option panels. The empty panel in row 2 has a vertical weight of 1.0, so it takes the
     * spare height and keeps the rows above it at the top.
     */
    private void buildLayout() throws Exception {
        setLayout(mainPanelLayout_);
        reconnectAttemptsLable_.setText("Reconnect attempts:");
        reconnectAttemptsLable_.setDisplayedMnemonic('A');
        reconnectAttemptsLable_.setLabelFor(reconnectAttemptsField_);
        reconnectAttemptsField_.setAllowNegative(false);
        reconnectAttemptsField_.setIntegerDigits(6);
        reconnectAttemptsField_.setFractional(false);
        // Attempts cannot go below 1, and at that lowest value the interval controls stay
        // disabled.
        reconnectAttemptsField_.setMinValue(1.0);
        reconnectAttemptsField_.addChangeListener(new ChangeListener() {
          public void stateChanged(ChangeEvent e) {
            reconnectAttemptsField__stateChanged(e);
          }
        });
        reconnectIntervalLabel_.setText("Reconnect interval(s) (sec.):");
        reconnectIntervalLabel_.setDisplayedMnemonic('I');
        reconnectIntervalLabel_.setLabelFor(reconnectIntervalsField_);
        reconnectIntervalsField_.setAllowNegative(false);
        reconnectIntervalsField_.setGroupingUsed(false);
        reconnectIntervalsField_.setFractional(false);
        reconnectCheckBox_.setText("Reconnect on Any Exception");
        reconnectCheckBox_.setMnemonic('E');
        reconnectCheckBox_.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            reconnectCheckBox__itemStateChanged(e);
          }
        });
        errorsForReconnectLabel_.setText("Errors for reconnect:");
        errorsForReconnectLabel_.setDisplayedMnemonic('R');
        errorsForReconnectLabel_.setLabelFor(errorsForReconnectField_);
        failoverCheckBox_.setMnemonic('X');
        failoverCheckBox_.setText("Failover on Any Exception");
        failoverCheckBox_.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            failoverCheckBox__itemStateChanged(e);
          }
        });
        errorsForFailoverLabel_.setText("Errors for failover:");
        errorsForFailoverLabel_.setDisplayedMnemonic('F');
        errorsForFailoverLabel_.setLabelFor(errorsForFailoverField_);
        // GridLayout() starts with one row, and a non-zero row count makes the column count follow
        // the number of components. The two option panels therefore sit side by side with a 10
        // pixel gap.
        midPanelLayot.setColumns(2);
        midPanelLayot.setHgap(10);
        midPanel_.setLayout(midPanelLayot);
        reconnectOptionsPanel_.setLayout(reconnectOptionsPanelLayout_);
        reconnectOptionsPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(" Reconnect Options "), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        failoverOptionsPanel_.setLayout(failoverOptionsPanelLayout_);
        failoverOptionsPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(" Failover Options "), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        add(reconnectAttemptsLable_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        add(reconnectAttemptsField_, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        add(lowerEmptyPanel_, new GridBagConstraints(0, 2, 4, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        add(reconnectIntervalLabel_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
        add(reconnectIntervalsField_, new GridBagConstraints(3, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        add(midPanel_, new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Inside each titled panel, the checkbox spans both columns of row 0 and the error list
        // field takes all extra width in row 1.
        reconnectOptionsPanel_.add(reconnectCheckBox_, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        reconnectOptionsPanel_.add(errorsForReconnectLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        reconnectOptionsPanel_.add(errorsForReconnectField_, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        failoverOptionsPanel_.add(failoverCheckBox_, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        failoverOptionsPanel_.add(errorsForFailoverLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        failoverOptionsPanel_.add(errorsForFailoverField_, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        midPanel_.add(reconnectOptionsPanel_);
        midPanel_.add(failoverOptionsPanel_);
    }

}
