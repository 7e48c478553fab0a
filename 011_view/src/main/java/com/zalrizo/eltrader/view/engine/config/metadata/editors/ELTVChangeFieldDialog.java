/*
 * Shows a modal warning that a changed field is shared by protocol versions and message types, and
 * returns the button the user picked as an integer. buildDialog lays out the icon, the text, the
 * Proceed, Cancel and More buttons, and a collapsible details panel listing the given protocol
 * versions and message types. Each result button's action command carries its result number, which
 * dialogActionPerformed parses into modalResult_ before hiding the dialog. The moreOpened flag
 * links setMorePanelVisible with saveSettings and restoreSettings, which write and read the
 * details panel's open state through UserPreferences.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.VDetailsPanel;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VEtchedBorder;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

/**
 *
 * A confirmation dialog for changing a field that is used in some
 * protocol versions and message types.
 */
public class ELTVChangeFieldDialog extends VDialog {

	private static final long serialVersionUID = 1L;

	private static final int DEFAULT_RESULT = 0;

    /**
     * The preference key is the fully qualified class name plus a suffix, so the stored open state
     * is keyed by this class's name.
     */
    private static final String
            MORE_OPENED_KEY = ELTVChangeFieldDialog.class.getName() + "_MORE_OPENED";


    /**
     * Whether the details panel is shown; it is set only by setMorePanelVisible and written out by
     * saveSettings.
     */
    private boolean moreOpened = false;

    protected BorderLayout dialogLayout_ = new BorderLayout();
    protected JPanel mainPanel_ = new JPanel();
    protected BorderLayout mainLayout_ = new BorderLayout();
    protected JPanel iconPanel_ = new JPanel();
    protected JLabel iconLabel_ = new JLabel();
    protected JPanel textPanel_ = new JPanel();
    protected BorderLayout textLayout_ = new BorderLayout();
    protected JTextArea textArea_ = new JTextArea();
    protected JPanel buttonPanel_ = new JPanel();
    protected JButton proceedButton_ = new JButton();
    protected JButton cancelButton_ = new JButton();
    protected JButton moreButton_ = new JButton();
    protected JPanel morePanel_ = new JPanel();
    protected BorderLayout moreLayout_ = new BorderLayout();
    protected JPanel borderPanel_ = new JPanel();
    protected VEtchedBorder moreBorder_ = new VEtchedBorder(EtchedBorder.LOWERED, 1);
    protected VDetailsPanel detailsPanel_;


    /**
     * Any exception from buildDialog is printed and swallowed, so the dialog is still created,
     * possibly only partly built.
     */
    public ELTVChangeFieldDialog(Frame owner, List protocolVersions, List messageTypes, boolean isProtocolVersionNameCorrect) {
        super(owner, "Confirmation", true, true);

        try {
            buildDialog(protocolVersions, messageTypes, isProtocolVersionNameCorrect);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void buildDialog(List protocolVersions, List messageTypes, boolean isProtocolVersionNameCorrect) throws Exception {
        setResizable(false);

        // When the protocol version name is not correct, Proceed is disabled below, so Enter goes
        // to Cancel instead.
        setDefaultButton(isProtocolVersionNameCorrect ? proceedButton_ : cancelButton_);

        setCancelButton(cancelButton_);

        mainPanel_.setLayout(mainLayout_);

        iconLabel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        iconLabel_.setIcon(UIManager.getIcon("OptionPane.warningIcon"));

        textPanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        textPanel_.setLayout(textLayout_);

        // Panel background and font, no border, no editing and word wrapping make the text area
        // read like a wrapped label.
        textArea_.setBackground(textPanel_.getBackground());
        textArea_.setEditable(false);
        textArea_.setFont(textPanel_.getFont());
        textArea_.setWrapStyleWord(true);
        textArea_.setLineWrap(true);
        textArea_.setBorder(null);
        textArea_.setText("The field is used in some protocol version(s). It will be changed everywhere.");

        buttonPanel_.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

        // The text before '(' is the result number that dialogActionPerformed parses, so Proceed
        // returns 0 and Cancel returns 1; the part in parentheses is not read.
        proceedButton_.setActionCommand("0(OK)");
        proceedButton_.setMnemonic('P');
        proceedButton_.setText("Proceed");
        proceedButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialogActionPerformed(e);
            }
        });
        proceedButton_.setEnabled(isProtocolVersionNameCorrect);

        cancelButton_.setActionCommand("1(CANCEL)");
        cancelButton_.setMnemonic('C');
        cancelButton_.setText("Cancel");
        cancelButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialogActionPerformed(e);
            }
        });

        // More has no action command, and its listener only toggles the details panel, so it never
        // sets a result.
        moreButton_.setMnemonic('M');
        moreButton_.setText("More >>");
        moreButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moreButton__actionPerformed(e);
            }
        });

        getContentPane().setLayout(dialogLayout_);
        getContentPane().add(mainPanel_, BorderLayout.NORTH);
        mainPanel_.add(iconPanel_, BorderLayout.WEST);
        iconPanel_.add(iconLabel_, null);
        mainPanel_.add(textPanel_, BorderLayout.CENTER);
        textPanel_.add(textArea_, BorderLayout.NORTH);
        mainPanel_.add(buttonPanel_, BorderLayout.SOUTH);
        buttonPanel_.add(proceedButton_, null);
        buttonPanel_.add(cancelButton_, null);
        buttonPanel_.add(moreButton_, null);

        morePanel_.setLayout(moreLayout_);
        morePanel_.setBorder(BorderFactory.createEmptyBorder(2, 3, 3, 3));

        borderPanel_.setMinimumSize(new Dimension(5, 5));
        borderPanel_.setPreferredSize(new Dimension(5, 5));
        borderPanel_.setBorder(moreBorder_);
        morePanel_.add(borderPanel_, BorderLayout.NORTH);

        // The details panel pairs each title with the list at the same index, so protocol versions
        // go with the first title and message types with the second.
        detailsPanel_ = new VDetailsPanel(new String[]{"Protocol version", "Message types"}, new List[]{protocolVersions, messageTypes});
        // The preferred size starts from the main panel's: width is always doubled and height only
        // with more than four rows, e.g. 300x120 becomes 600x120, or 600x240 for five rows.
        Dimension d = mainPanel_.getPreferredSize();
        d.width *= 2;
        if(detailsPanel_.getDetailsTable().getModel().getRowCount() > 4) {
            d.height *= 2;
        }
        detailsPanel_.setPreferredSize(d);
        detailsPanel_.getDetailsTable().sizeColumnToFitData(0);
        morePanel_.add(detailsPanel_, BorderLayout.CENTER);
        // The main panel then takes the details panel's preferred width and keeps its own height,
        // so both parts line up at one width when stacked.
        d = mainPanel_.getPreferredSize();
        d.width = morePanel_.getPreferredSize().width;
        mainPanel_.setPreferredSize(d);
        // The details panel starts attached; restoreSettings then keeps or removes it according to
        // the saved flag.
        getContentPane().add(morePanel_, BorderLayout.CENTER);
    }

    /**
     * Defaults to closed when nothing has been saved; pack fits the non-resizable dialog to the
     * chosen layout.
     */
    protected void restoreSettings() {
        setMorePanelVisible(UserPreferences.getInstance().getBoolean(MORE_OPENED_KEY, false));
        pack();
    }

    protected void saveSettings() {
        UserPreferences.getInstance().putBoolean(MORE_OPENED_KEY, moreOpened);
    }

    /**
     * The dialog is not resizable, so pack is what grows or shrinks it around the added or removed
     * panel; the button shows << when open and >> when closed.
     */
    public void setMorePanelVisible(boolean moreOpened) {
        this.moreOpened = moreOpened;
        if (this.moreOpened) {
        	getContentPane().add(morePanel_, BorderLayout.CENTER);
            moreButton_.setText("More <<");
        } else {
        	getContentPane().remove(morePanel_);
            moreButton_.setText("More >>");
        }
        pack();
    }

    void moreButton__actionPerformed(ActionEvent e) {
        // The toggle follows whether the panel currently has a parent, that is the actual layout,
        // rather than the moreOpened flag.
        setMorePanelVisible(morePanel_.getParent() == null);
    }

    void dialogActionPerformed(ActionEvent e) {
        // Takes the digits before the first '(' of the action command, e.g. "1(CANCEL)" has '(' at
        // index 1, so substring(0, 1) is "1" and the result is 1.
        modalResult_ = Integer.parseInt(e.getActionCommand().substring(0, e.getActionCommand().indexOf('(')));
        setVisible(false);
    }

    /**
     * Standalone preview that passes one two-item list as both protocol versions and message
     * types, with Proceed enabled, then prints the chosen result and exits.
     */
    public static void main(String[] args) {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
        java.util.List list = new ArrayList();
        list.add("test1");
        list.add("test2 test2 test2 test2 test2 test2 test2 test2 test2 test2 ");
        int res = new ELTVChangeFieldDialog(null, list, list, true).showModal();
        System.err.println("Result: " + res);
        System.exit(0);
    }
}
