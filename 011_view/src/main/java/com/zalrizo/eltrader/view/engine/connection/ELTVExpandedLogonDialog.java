/*
 * Modal or modeless dialog that shows one logon message in an editable tree so its fields can be
 * changed before logon, with OK and Cancel buttons below. Callers set the message with
 * setLogonMessage, can lock fields by tag with setForbiddenLogonFields, and read the edited
 * content back through getFieldGroup. OK closes the dialog only when the message body passes
 * validation; otherwise an error box is shown and the dialog stays open. The button chosen is
 * recorded in modalResult_ from the VDialog base.
 */
package com.zalrizo.eltrader.view.engine.connection;

import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.view.engine.msgcomposer.tree.ELTVSingleMessageEditorTreePanel;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ELTVExpandedLogonDialog extends VDialog {

    private static final long serialVersionUID = 1L;

    public static final String DIALOG_TITLE = "Advanced Logon";

    protected JButton okButton_ = new JButton();
    protected JButton cancelButton_ = new JButton();
    protected VEqualSizeButtonPanel buttonPanel_ = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.HORIZONTAL_POZITION);
    protected ELTVSingleMessageEditorTreePanel messageTreePanel_ = new ELTVSingleMessageEditorTreePanel(true, false);
    protected JPanel upperPanel_ = new JPanel();
    /**
     * Starts empty, so no field is locked until setForbiddenLogonFields supplies tags.
     */
    protected int[] forbiddenFieldTags_ = new int[0];

    public ELTVExpandedLogonDialog(Frame frame, boolean modal) {
        super(frame, DIALOG_TITLE, modal);

        initComponents();
    }

    public void setLogonMessage(ELTMessage message) {
        // Clearing first keeps the tree to this one message, which the index-0 lookups in
        // getFieldGroup and okButton__actionPerformed rely on.
        messageTreePanel_.removeAllMessages();
        messageTreePanel_.addMessage(message);
        // Group buttons are shown only when the message's metadata declares field groups;
        // initComponents hides them until a message is set.
        boolean containsGroups =  message.getMetaData().getFieldGroupMetadata().containsGroups();
        messageTreePanel_.setSubGroupButtonsVisible(containsGroups);
    }

    /**
     * set the tags of the forbidden logon fields
     * @param fieldTags set of tags of fields that cannot be edited
     */
    public void setForbiddenLogonFields(int[] fieldTags) {
        // A null argument keeps the previously stored tags instead of clearing them, but the panel
        // is still refreshed with those stored tags.
        if (fieldTags != null) {
            forbiddenFieldTags_ = fieldTags;
        }
        messageTreePanel_.setNonEditableFieldTags(forbiddenFieldTags_);
    }
    
    public ELTFieldGroup getFieldGroup() {
        return messageTreePanel_.getFieldGroup(0);
    }

    /**
     * Returns the stored array itself, not a copy, so changes to it are not pushed to the tree
     * panel until setForbiddenLogonFields is called again.
     */
    public int[] getForbiddenLogonFields() {
        return forbiddenFieldTags_;
    }

    /**
     * Fixed 600 by 300 size; the constructor does not call this, so callers apply it themselves.
     */
    public void makeDefaultSize() {
        setSize(new Dimension(600, 300));
    }

    protected void okButton__actionPerformed() {
        // Checks the message at index 0 of the tree, and a null result means the body is valid, so
        // setLogonMessage must have been called before OK is pressed.
        String errorMessage = messageTreePanel_.getMessage(0).checkIfMessageBodyIsValid();
        if (errorMessage == null) {
            modalResult_ = OK;
            // For a modal dialog, hiding it returns control to the code that showed it, which can
            // then read modalResult_.
            setVisible(false);
        } else {
            JOptionPane.showMessageDialog(this, errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    protected void cancelButton__actionPerformed() {
        // No validation on cancel; the edited message stays in the tree, and the caller tells the
        // outcome apart by modalResult_.
        modalResult_ = CANCEL;
        setVisible(false);
    }

    private void initComponents() {
        this.getContentPane().setLayout(new BorderLayout());
        
        // Hidden until setLogonMessage decides from the message metadata whether groups exist.
        messageTreePanel_.setSubGroupButtonsVisible(false);
        messageTreePanel_.setClearFieldButtonPosition(0);
        
        upperPanel_.setLayout(new BorderLayout());
        upperPanel_.add (messageTreePanel_,BorderLayout.CENTER);
        upperPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        getContentPane().add(upperPanel_, BorderLayout.CENTER);

        okButton_.setText("OK");
        okButton_.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton__actionPerformed();
            }
        });
        setDefaultButton(okButton_);
          
        buttonPanel_.addButton(okButton_);

        cancelButton_.setText("Cancel");
        cancelButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton__actionPerformed();
            }
        });
        setCancelButton(cancelButton_);
        buttonPanel_.addButton(cancelButton_);

        // The tree panel fills the centre and the OK and Cancel buttons sit along the bottom edge.
        this.getContentPane().add(buttonPanel_, BorderLayout.SOUTH);
    }
    
}
