package com.zalrizo.eltrader.view.engine.framework;

import com.zalrizo.view.VDialog;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Represents "enter string value" dialog. It is same dialog as
 * standard {@link javax.swing.JOptionPane#showInputDialog JOptionPane.showInputDialog}
 * does. <br><br>
 *
 * <b>Note:</b> This dialog stores and restores it's size and position.
 * See #setPerformSizePositionStoring method.<br><br>
 *
 * To simplify dialog displaying use {@link #showInputDialog ELTVInputDialog.showInputDialog}
 * static method (it's arguments are same as ELTVInputDialog constructor arguments have)
 *
 */

public class ELTVInputDialog extends VDialog {
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	/**
     * This static final integer defines a MAX history size adds to (and stores in)
     * each ELTVInputDialog.
     */
    protected static final int MAX_HISTORY_SIZE = 10;

    /**
     * These fields are initialized before the constructor body runs, so initComponents finds them
     * already built.
     */
    VEqualSizeButtonPanel buttonPanel = new VEqualSizeButtonPanel();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    JLabel promptLabel = new JLabel();
    VHistComboBox input = new VHistComboBox();
    GridBagLayout gridBagLayout = new GridBagLayout();
    JPanel northPanel = new JPanel();
    BorderLayout borderLayout = new BorderLayout();

    /**
     * Creates an ELTVInputDialog
     * @param owner Frame to use as the owner of dialog  
     * @param title dialog's caption  
     * @param prompt explaining instructions for user  
     */
    public ELTVInputDialog(Frame owner, String title, String prompt) {
        this(owner, title, prompt, null);
    }

    /**
     * Creates an ELTVInputDialog
     * @param owner Frame to use as the owner of dialog  
     * @param title dialog's caption  
     * @param prompt explaining instructions for user
     * @param defaultValue default input field value  
     */
    public ELTVInputDialog(Frame owner, String title, String prompt, String defaultValue) {
        super(owner, title, true, true);

        // A failure here is only printed; the dialog is still finished and shown with whatever was
        // built.
        try {
            initComponents();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }

        // The title is used as the history name, so dialogs with the same title use the same
        // history name.
        input.setHistoryName(title);
        input.setMaxHistorySize(MAX_HISTORY_SIZE);
        // When history has entries, the first one is selected so the field does not start empty.
        if(input.getItemCount() > 0)
        	input.setSelectedIndex(0);
        
        // The default is used only if the field is still empty after the history selection, so a
        // history entry takes precedence.
        if (null != defaultValue) {
            String text = input.getText();
            if (null == text || text.length() < 1)
                input.setText(defaultValue);
        }

        promptLabel.setText(prompt);

        setDefaultButton(okButton);
        setCancelButton(cancelButton);

        // Enabled last, once all components exist.
        setPerformSizePositionStoring(true);
    }

    /**
     * Retrieves string entered by the user  
     * @return user string entered
     */
    public String getInput() {
        return input.getText();
    } //getInput

    /**
     * Shows simple input dialog.  
     * @param owner Frame to use as the owner of dialog  
     * @param title dialog's caption  
     * @param prompt explaining instructions for user  
     * @return String which user has entered into dialog's inpult field. May be NULL if 
     * user pressed Cancel button
     */
    public static final String showInputDialog(Frame owner, String title, String prompt) {
        return showInputDialog(owner, title, prompt, null);
    } //showInputDialog

    /**
     * Shows simple input dialog.  
     * @param owner Frame to use as the owner of dialog  
     * @param title dialog's caption  
     * @param prompt explaining instructions for user  
     * @param defaultValue default input field value
     * @return String which user has entered into dialog's inpult field. May be NULL if 
     * user pressed Cancel button  
     */
    public static final String showInputDialog(Frame owner, String title, String prompt, String defaultValue) {
        ELTVInputDialog dialog = new ELTVInputDialog(owner, title, prompt, defaultValue);

        // Only result OK, which the OK handler sets, returns the text; any other result returns
        // null.
        if (OK == dialog.showModal())
            return dialog.getInput();

        return null; //null means the Cancel button was pressed.
    } //showInputDialog

    /**
     * Notifies the canceling of the modal.
     * @param event indicates the Cancel button was pressed.
     */
    void cancelButton__actionPerformed(ActionEvent event) {
        // The result is set before dispose() so that it is in place when the modal call ends.
        modalResult_ = CANCEL;
        dispose();
    } //cancelButton__actionPerformed

    /**
     * Notifies the finishing of the modal.
     * @param event indicates the OK button was pressed.
     */
    void okButton__actionPerformed(ActionEvent event) {
        modalResult_ = OK;
        dispose();
    } //okButton__actionPerformed

    /**
     * The GUI hierarchy.
     */
    private void initComponents() throws Exception {
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    cancelButton__actionPerformed(ae);
                } //actionPerformed
            }
        );

        okButton.setText("OK");
        okButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    okButton__actionPerformed(ae);
                } //actionPerformed
            }
        );

        // OK is added first, so it is placed ahead of Cancel.
        buttonPanel.addButton(okButton);
        buttonPanel.addButton(cancelButton);

        getContentPane().setLayout(borderLayout);

        northPanel.setLayout(gridBagLayout);
        northPanel.add(promptLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        // Only the input row gets horizontal weight (1.0), so it takes all extra width; the prompt
        // keeps weight 0.
        northPanel.add(input, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));

        getContentPane().add(northPanel, BorderLayout.NORTH);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    } //initComponents

    /**
     * Sets the default dialog size. This size will be used
     * while storing of size/position fails.
     */
    protected void makeDefaultSize() {
        // These fixed sizes are used only when stored size and position cannot be applied.
        promptLabel.setPreferredSize(new Dimension(250, 20));
        input.setPreferredSize(new Dimension(250, 20));

        setSize(300, 120);
    }
}
