/*
 * Builds a find dialog with a search field that keeps a history, whole-word and case options, and
 * a panel for direction and wrapping. The widgets are created in createContentComponent, and the
 * constructor uses them right after the super call, then copies the caller's defaults into them. A
 * document listener keeps the Find button enabled only while the search text is non-empty. Callers
 * read the chosen text and options back through the getters.
 */
package com.zalrizo.view.framework;

import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.VHistComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class VTextFindDialog extends VAbstractOKCancelContainerDialog {

    private static final long serialVersionUID = 1L;

    /**
     * These fields have no initializers, so the values createContentComponent assigns before this
     * class's initializers run are not overwritten afterwards. Adding an initializer such as =
     * null would reset them.
     */
    private VHistComboBox historyComboBox;
    private JCheckBox wrapCheckBox;
    private JCheckBox caseSensitiveCheckBox;
    private JCheckBox wholeWordCheckBox;
    private JRadioButton forwardRadioButton;
    private JRadioButton backwardRadioButton;
    /**
     * A constant expression, so its value is available inside createContentComponent even though
     * that runs before this class's field initializers.
     */
    private final String historyName = "Text search history";

    public VTextFindDialog(Window window, String defaultString,
            boolean forwardDir, boolean caseSensitive, boolean wholeWord,
            boolean wrapSearch) {
        super(window, "Find", true);
        // The OK button is relabelled Find and starts disabled; the document listener enables it
        // once the field holds text.
        okButton_.setText("Find");
        okButton_.setEnabled(false);
        // Sizes the dialog to its components and then fixes that size.
        pack();
        setResizable(false);
        // Fills the field with the default text and selects all of it, so typing replaces it.
        historyComboBox.getEditor().setItem(defaultString);
        historyComboBox.getEditor().selectAll();
        // Forward is already selected. Both buttons share a button group, so selecting Backward
        // clears Forward, while passing false leaves Forward on.
        backwardRadioButton.setSelected(!forwardDir);
        caseSensitiveCheckBox.setSelected(caseSensitive);
        wholeWordCheckBox.setSelected(wholeWord);
        wrapCheckBox.setSelected(wrapSearch);
    }

    /**
     * Builds the search field together with the options and direction panels.
     * @return the content component.
     */
    protected Component createContentComponent() {
        JPanel searchPanel = new JPanel(new GridBagLayout());
        historyComboBox = new VHistComboBox();
        // A new PlainDocument is installed as the editor's document, so the listener below sees
        // every edit of the search text.
        Document doc = new PlainDocument();
        historyComboBox.setTextEditorDocument(doc);
        historyComboBox.setEditable(true);
        doc.addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                updateOkButtonState();
            }

            public void removeUpdate(DocumentEvent e) {
                updateOkButtonState();
            }

            public void changedUpdate(DocumentEvent e) {
                updateOkButtonState();
            }

            // Called for inserts, removals and attribute changes alike. Find is enabled exactly
            // when the text has at least one character.
            private void updateOkButtonState() {
                okButton_
                    .setEnabled(historyComboBox.getText().length() > 0);
            }
        });
        historyComboBox.setHistoryName(historyName);
        searchPanel.add(new JLabel("Look for:"), new GridBagConstraints(0, 0,
                1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 5), 0, 0));
        searchPanel.add(historyComboBox, new GridBagConstraints(1, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        JPanel optionsPanel = new JPanel(new GridBagLayout());
        optionsPanel.setBorder(BorderFactory.createTitledBorder("Options"));
        wholeWordCheckBox = new JCheckBox("Match whole words");
        caseSensitiveCheckBox = new JCheckBox("Case sensitive");
        // Keeps type-ahead matching against the history in step with the option when the user
        // toggles it.
        caseSensitiveCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                historyComboBox.setTypeAheadCaseSensitive(
                        caseSensitiveCheckBox.isSelected());
            }
        });
        optionsPanel.add(wholeWordCheckBox, new GridBagConstraints(0, 0, 1, 1, 1,
                0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        optionsPanel.add(caseSensitiveCheckBox, new GridBagConstraints(0, 1, 1, 1,
                1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        JPanel directionPanel = new JPanel(new BorderLayout(3, 1));
        directionPanel.setBorder(BorderFactory.createTitledBorder("Direction"));
        forwardRadioButton = new JRadioButton("Forward");
        forwardRadioButton.setSelected(true);
        backwardRadioButton = new JRadioButton("Backward");
        wrapCheckBox = new JCheckBox("Wrap search");
        ButtonGroup bg = new ButtonGroup();
        bg.add(forwardRadioButton);
        bg.add(backwardRadioButton);
        // Line-relative positions place Forward first, Backward next and the wrap box last in the
        // reading direction of the component orientation.
        directionPanel.add(forwardRadioButton, BorderLayout.BEFORE_LINE_BEGINS);
        directionPanel.add(backwardRadioButton, BorderLayout.CENTER);
        directionPanel.add(wrapCheckBox, BorderLayout.AFTER_LINE_ENDS);
        JPanel contentPanel = new JPanel(new GridBagLayout());
        contentPanel.add(searchPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 2, 0, 2), 0, 0));
        contentPanel.add(optionsPanel, new GridBagConstraints(0, 1, 1, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));
        contentPanel.add(directionPanel, new GridBagConstraints(0, 2, 1, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        // An empty filler panel with weighty 1 and BOTH fill takes all spare height, keeping the
        // three rows above it packed at the top.
        contentPanel.add(new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0)),
                new GridBagConstraints(0, 3, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        return contentPanel;
    }

    /**
     * These getters read the widgets at the time of the call, so they report the user's choices
     * even after the dialog has closed.
     */
    public String getTextToFind() {
        return historyComboBox.getText();
    }

    public boolean isWrap() {
        return wrapCheckBox.isSelected();
    }

    public boolean isCaseSensitive() {
        return caseSensitiveCheckBox.isSelected();
    }

    public boolean isWholeWordOnly() {
        return wholeWordCheckBox.isSelected();
    }

    public boolean isForwardDirection() {
        return forwardRadioButton.isSelected();
    }
}
