/*
 * Shows a modal warning before deleting fields that messages still use, and returns the user's
 * choice as an integer. buildDialog lays out the warning, the Delete Unused, Delete All, Cancel
 * and More buttons, and a collapsible lower panel whose list shows the names passed to setFields.
 * The result buttons carry their number in the action command, which dialogActionPerformed parses
 * into modalResult_ before hiding the dialog; OK_TO_ALL names the Delete All value. moreOpened
 * ties setMorePanelVisible to saveSettings and restoreSettings, which keep the panel's open state
 * in UserPreferences.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VEtchedBorder;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

/**
 *
 * A confirmation dialog for deleting fields that are used in some messages.
 */
public class ELTVDeleteFieldDialog extends VDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Result of pressing Delete All; it equals the number at the start of that button's
	 * "2(OK_TO_ALL)" action command.
	 */
	public final static int OK_TO_ALL = 2;

    /**
     * Unlike the key in ELTVChangeFieldDialog, this key is a bare literal without the class name.
     */
    private static final String MORE_OPENED_KEY = "isMoreOpened";

    /**
     * Whether the field list panel is shown; it is set only by setMorePanelVisible and stored by
     * saveSettings.
     */
    private boolean moreOpened = false;

    protected JPanel mainPanel_ = new JPanel();
    protected BorderLayout mainLayout_ = new BorderLayout();
    protected JPanel iconPanel_ = new JPanel();
    protected JLabel iconLabel_ = new JLabel();
    protected JPanel textPanel_ = new JPanel();
    protected BorderLayout textLayout_ = new BorderLayout();
    protected JTextArea textArea_ = new JTextArea();
    protected JPanel buttonPanel_ = new JPanel();
    protected JButton deleteUnusedButton_ = new JButton();
    protected JButton deleteAllButton_ = new JButton();
    protected JButton cancelButton_ = new JButton();
    protected JButton moreButton_ = new JButton();
    protected BorderLayout dialogLayout_ = new BorderLayout();
    protected JPanel morePanel_ = new JPanel();
    protected BorderLayout moreLayout_ = new BorderLayout();
    protected VEtchedBorder moreBorder_ = new VEtchedBorder(EtchedBorder.LOWERED, 1);
    protected JPanel listPanel_ = new JPanel();
    protected JList moreList_ = new JList();
    protected JScrollPane moreScrollPane_ = new JScrollPane();
    protected JLabel moreLabel_ = new JLabel();
    protected BorderLayout listLayout_ = new BorderLayout();
    protected JPanel borderPanel_ = new JPanel();

    /**
     * Exceptions from buildDialog are printed and swallowed, leaving a dialog that may be only
     * partly built.
     */
    public ELTVDeleteFieldDialog(Frame owner) {
        super(owner, "Delete Confirmation", true, true);

        try {
            buildDialog();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void buildDialog() throws Exception {
        setResizable(false);

        // Enter triggers Delete Unused, which yields result 0.
        setDefaultButton(deleteUnusedButton_);

        setCancelButton(cancelButton_);

        mainPanel_.setLayout(mainLayout_);

        iconLabel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        iconLabel_.setIcon(UIManager.getIcon("OptionPane.warningIcon"));

        textPanel_.setLayout(textLayout_);

        textArea_.setBackground(textPanel_.getBackground());
        textArea_.setEditable(false);
        textArea_.setFont(textPanel_.getFont());
        textArea_.setWrapStyleWord(true);
        textArea_.setLineWrap(true);
        textArea_.setBorder(null);
        textArea_.setText("Some fields you are going to delete are used in some messages. If you delete these fields they will be removed from messages also.");

        // Results come from the digits before '(' in each action command: Delete Unused 0, Cancel
        // 1, Delete All 2.
        deleteUnusedButton_.setActionCommand("0(OK)");
        deleteUnusedButton_.setMnemonic('U');
        deleteUnusedButton_.setText("Delete Unused");
        deleteUnusedButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialogActionPerformed(e);
            }
        });

        deleteAllButton_.setActionCommand("2(OK_TO_ALL)");
        deleteAllButton_.setMnemonic('A');
        deleteAllButton_.setText("Delete All");
        deleteAllButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialogActionPerformed(e);
            }
        });

        cancelButton_.setActionCommand("1(CANCEL)");
        cancelButton_.setMnemonic('C');
        cancelButton_.setText("Cancel");
        cancelButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialogActionPerformed(e);
            }
        });

        // More has no result command; its listener only toggles the list panel.
        moreButton_.setMnemonic('M');
        moreButton_.setText("More >>");
        moreButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moreButton__actionPerformed(e);
            }
        });

        buttonPanel_.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

        getContentPane().setLayout(dialogLayout_);
        morePanel_.setLayout(moreLayout_);

        morePanel_.setBorder(BorderFactory.createEmptyBorder(2, 5, 5, 5));
        moreLabel_.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        moreLabel_.setText("List of fields used in messages:");
        listPanel_.setLayout(listLayout_);

        textPanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        // A 5x5 strip that carries the lowered etched border and sits at the top of the more
        // panel, above the list.
        borderPanel_.setMinimumSize(new Dimension(5, 5));
        borderPanel_.setPreferredSize(new Dimension(5, 5));

        getContentPane().add(mainPanel_, BorderLayout.CENTER);
        mainPanel_.add(iconPanel_, BorderLayout.WEST);
        iconPanel_.add(iconLabel_, null);
        mainPanel_.add(textPanel_, BorderLayout.CENTER);
        textPanel_.add(textArea_, BorderLayout.NORTH);
        mainPanel_.add(buttonPanel_, BorderLayout.SOUTH);
        buttonPanel_.add(deleteUnusedButton_, null);
        buttonPanel_.add(deleteAllButton_, null);
        buttonPanel_.add(cancelButton_, null);
        buttonPanel_.add(moreButton_, null);
        morePanel_.add(listPanel_, BorderLayout.CENTER);
        listPanel_.add(moreScrollPane_, BorderLayout.CENTER);
        listPanel_.add(moreLabel_, BorderLayout.NORTH);
        borderPanel_.setBorder(moreBorder_);
        morePanel_.add(borderPanel_, BorderLayout.NORTH);
        // The list goes into the scroll pane's viewport, so a long field list scrolls inside the
        // pane.
        moreScrollPane_.getViewport().add(moreList_, null);

        // The list panel starts attached at SOUTH; restoreSettings then keeps or removes it by the
        // saved flag.
        getContentPane().add(morePanel_, BorderLayout.SOUTH);
    }

    /**
     * Closed by default when no preference is stored; pack fits the non-resizable dialog to the
     * result.
     */
    protected void restoreSettings() {
        setMorePanelVisible(UserPreferences.getInstance().getBoolean(MORE_OPENED_KEY, false));
        pack();
    }

    protected void saveSettings() {
        UserPreferences.getInstance().putBoolean(MORE_OPENED_KEY, moreOpened);
    }

    /**
     * Shows only the field names, in array order; an empty array clears the list, and the list
     * stays empty if this is never called.
     */
    public void setFields(AbstractFieldMetaData[] fields) {
        String[] list = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            list[i] = fields[i].getName();
        }
        moreList_.setListData(list);
    }

    /**
     * Re-adds the panel at SOUTH, where buildDialog placed it, so toggling restores the same
     * layout; the button shows << when open.
     */
    public void setMorePanelVisible(boolean moreOpened) {
        this.moreOpened = moreOpened;
        if (this.moreOpened) {
            getContentPane().add(morePanel_, BorderLayout.SOUTH);
            moreButton_.setText("More <<");
        } else {
            getContentPane().remove(morePanel_);
            moreButton_.setText("More >>");
        }
        pack();
    }

    void moreButton__actionPerformed(ActionEvent e) {
        // Toggles by whether the panel currently has a parent, so it follows the real layout
        // rather than the flag.
        setMorePanelVisible(morePanel_.getParent() == null);
    }

    void dialogActionPerformed(ActionEvent e) {
        // For example "2(OK_TO_ALL)" has '(' at index 1, so substring(0, 1) is "2" and the result
        // is 2, the OK_TO_ALL value.
        modalResult_ = Integer.parseInt(e.getActionCommand().substring(0, e.getActionCommand().indexOf('(')));
        setVisible(false);
    }

    /**
     * Standalone preview with no fields set, so the list is empty; it prints the result and exits.
     */
    public static void main(String[] args) {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
        int res = new ELTVDeleteFieldDialog(null).showModal();
        System.err.println("Result: " + res);
        System.exit(0);
    }
}
