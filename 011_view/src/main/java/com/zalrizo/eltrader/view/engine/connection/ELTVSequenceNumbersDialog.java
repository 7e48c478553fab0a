package com.zalrizo.eltrader.view.engine.connection;

import com.zalrizo.view.VDialog;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The constructor runs initialize() and then prepare(). Both read the editable flag, which is set
 * before either runs.
 */
public class ELTVSequenceNumbersDialog extends VDialog {
    /**
     * Dialog for viewing or setting incoming and outgoing sequence numbers.
     */

	private static final long serialVersionUID = 1L;

	private JPanel mainPanel;

	private BorderLayout mainLayout;

	private VEqualSizeButtonPanel buttonPanel;
	private JButton cancelButton;
	private JButton okButton;
	/**
	 * Flag that defines dialog working mode.
	 * <p>
	 * If value of this flag is true than dialog works in editable mode and the sequence numbers can be changed.
	 * <br>
	 * If value of flag is false that it works in non-editable mode. In this case dialog is only for view properties values and cannot be modified. 
	 * </p>
	 * @see #ELTVSequenceNumbersDialog(Frame, String, boolean)
	 */
	private boolean editable = true;

    protected JPanel centerPanel_;
    protected JPanel emptyPnael_ = new JPanel();
    protected VNumEditField outTextField_;
    protected JLabel outgoingLabel_;
    protected JLabel incomingLabel_;
	protected VNumEditField inTextField_;
    protected GridBagLayout centerPanelLayout_ = new GridBagLayout();

/**
 * Creates sequence numbers dialog.
 * 
 * @param owner owner frame of sequence numbers dialog
 * @param title title of sequence numbers dialog.
 * @param editable flag that defines are component is opened in editable mode or not
 */

public ELTVSequenceNumbersDialog(Frame owner, String title, boolean editable) {
	super (owner, title, true);
	// Must be assigned before initialize(), which uses it to choose the cancel button text and
	// whether OK is added at all.
	this.editable = editable;
	initialize();
	prepare();
}

public void setInSequenceNumber(long value) {
	inTextField_.setLongValue(value);
}

public void setOutSequenceNumber(long value) {
	outTextField_.setLongValue(value);
}

/**
 * Method that used to check does dialog set in editable mode or not.
 * @return true if dialog is set in editable mode. Returned true value means that dialog can be visible in general mode, and values of its fields can be edited.
 */
public boolean isInEditableMode() {
	return editable;
}

/**
 * In read-only mode both fields are disabled. Close becomes the default button because OK is not
 * on the panel.
 */
protected void prepare() {
	if (!isInEditableMode()) {
		inTextField_.setEnabled(false);
		outTextField_.setEnabled(false);
	}
    setDefaultButton(isInEditableMode() ? okButton : cancelButton);
    setCancelButton(cancelButton);
}

private void initialize() {
	mainPanel = new JPanel();
	mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
	mainLayout = new BorderLayout();
        buttonPanel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.HORIZONTAL_POZITION,false);
	cancelButton = new JButton();
	okButton = new JButton();

        centerPanel_ = new JPanel();
        outTextField_ = new VNumEditField();
        outgoingLabel_ = new JLabel();
        incomingLabel_ = new JLabel();
        inTextField_ = new VNumEditField();

	cancelButton.setText(isInEditableMode() ? "Cancel" : "Close");
	cancelButton.addActionListener(new ActionListener() { 
		public void actionPerformed(ActionEvent e) {
			cancelButton_actionPerformed(e);
		}
	});
	okButton.setText("OK");
	okButton.addActionListener(new ActionListener() { 
		public void actionPerformed(ActionEvent e) {
			okButton_actionPerformed(e);
		}
	});

    centerPanel_.setLayout(centerPanelLayout_);
    incomingLabel_.setLabelFor(inTextField_);
    incomingLabel_.setText("Incoming Sequence Number:");
    outgoingLabel_.setLabelFor(outTextField_);
    outgoingLabel_.setText("Outgoing Sequence Number:");
    // Each field accepts up to 10 whole digits, not negative, with no grouping or fraction. At
    // most 9999999999, which fits in a long.
    inTextField_.setIntegerDigits(10);
    inTextField_.setAllowNegative(false);
    inTextField_.setGroupingUsed(false);
    inTextField_.setFractional(false);
    outTextField_.setIntegerDigits(10);
    outTextField_.setAllowNegative(false);
    outTextField_.setGroupingUsed(false);
    outTextField_.setFractional(false);
    // Grid is row 0 incoming, row 1 outgoing, with labels in column 0. Column 1 fields stretch
    // horizontally (weightx 1.0).
    centerPanel_.add(outTextField_, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    centerPanel_.add(outgoingLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    centerPanel_.add(incomingLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    centerPanel_.add(inTextField_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
    // This filler spans both columns with weighty 1.0, so it takes the extra height and keeps the
    // two rows at the top.
    centerPanel_.add(emptyPnael_, new GridBagConstraints(0, 2, 2, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

	// OK exists only in editable mode. In view mode Cancel, labelled Close, is the only button.
	if(isInEditableMode())
            buttonPanel.addButton(okButton);
    buttonPanel.addButton(cancelButton);

    mainPanel.setLayout(mainLayout);
    mainPanel.add(centerPanel_, BorderLayout.CENTER);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);

	getContentPane().add(mainPanel);
}

/**
 * Method that invoked when user click 'OK' or use the shortcuts.
 * It closes dialog with OK result if both sequence numbers are non-zero,
 * otherwise shows an error message.
 * @param e
 */
protected void okButton_actionPerformed(ActionEvent e) {
        // Negatives are blocked by the fields, so non-zero here means greater than 0. On failure
        // the dialog stays open.
        if (getInSequenceNumber() != 0 && getOutSequenceNumber() != 0) {
            modalResult_ = OK;
            setVisible(false);
        } else {
            JOptionPane.showMessageDialog(this,"Sequence numbers should be greater than 0", "Error", JOptionPane.ERROR_MESSAGE);
        }
}

/**
 * Method that invoked when user click 'Cancel'('Close') or use the shortcuts.
 * It closes dialog with cancel result.
 * @param e
 */
protected void cancelButton_actionPerformed(ActionEvent e) {
	// modalResult_ CANCEL marks Cancel/Close.
	modalResult_ = CANCEL;
	setVisible(false);
}
/**
 * Returns entered incoming sequence number.
 * @return entered incoming sequence number.
 */
public long getInSequenceNumber() {
        return inTextField_.getLongValue();
    }
/**
 * Returns entered outgoing sequence number.
 * @return entered outgoing sequence number.
 */
public long getOutSequenceNumber() {
        return outTextField_.getLongValue();
    }
}
