package com.zalrizo.view;

import com.zalrizo.util.IFieldsMetaData;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * Component format editor.
 * It consists of the text box and the button. When the button is pressed
 * the format dialog is shown.
 */
public class VTextFormatEditor extends JPanel 
{
    private static final long serialVersionUID = 1L;

    public static final String BUTTON_TEXT = "...";

    //	=========================================================================
    // Fields

    protected JTextField textField_ = new JTextField();

    protected JButton showDialogButton_ = new JButton(BUTTON_TEXT);

    protected IFieldsMetaData fieldsMetaData_;

    protected boolean isUseLineBreaksAndTabs_ = false;

    protected boolean isUseHTML_ = false;

    //	=========================================================================
    // Constructors

    public VTextFormatEditor() {
        // This resolves to the IFieldsMetaData constructor, the only one-argument constructor
        // taking a reference.
        this(null);
    }
    public VTextFormatEditor(boolean isUseLineBreaksAndTabs) {
        this((IFieldsMetaData)null);
        // The flag is set after prepare() has run. That still works because the button listener
        // reads the field at click time.
        isUseLineBreaksAndTabs_ = isUseLineBreaksAndTabs;
    }
    public VTextFormatEditor(IFieldsMetaData md) {
        this.fieldsMetaData_ = md;
        prepare();
    }
    public VTextFormatEditor(IFieldsMetaData md, boolean isUseLineBreaksAndTabs) {
        fieldsMetaData_ = md;
        isUseLineBreaksAndTabs_ = isUseLineBreaksAndTabs;
        prepare();
    }
    public VTextFormatEditor(IFieldsMetaData md, boolean isUseLineBreaksAndTabs, boolean isUseHTML) {
        this(md, isUseLineBreaksAndTabs);
        // Also set after prepare(). The listener picks up the value when the button is pressed.
        isUseHTML_ = isUseHTML;
    }

    public void setText(String text)
    {
    textField_.setText(text);
    }

    /**
     * Sets fields meta data for this text formatter.
     * @param fmd The fields meta data.
     */
    public void setFieldsMetaData(IFieldsMetaData fmd) {
        this.fieldsMetaData_ = fmd;
    }

    /**
     * This is a copy of the corresponding method of the text box.
     * @return String
     */
    public String getText() {
        return textField_.getText();
    }
    
    /**
     * Include enabling of the button.
     * @param enabled boolean
     */
    public void setEnabled(boolean enabled) {
        // The text field and the button follow the panel's enabled state together.
        super.setEnabled(enabled);
        textField_.setEnabled(enabled);
        showDialogButton_.setEnabled(enabled);
    }

    /**
     * Select the text box contents.
     */
    public void selectAll() {
        textField_.selectAll();
    }

    /**
     * Add document listener to change the text box.
     * @param l DocumentListener The document listener.
     */
    public void addDocumentListener(DocumentListener l) {
        textField_.getDocument().addDocumentListener(l);
    }

    /**
     * Remove document listener from the text box.
     * @param l DocumentListener The document listener.
     */
    public void removeDocumentListener(DocumentListener l) {
        textField_.getDocument().removeDocumentListener(l);
    }

    public IFieldsMetaData getFieldsMetaData() 
    {
        return fieldsMetaData_;
    }
    
    public void requestFocus() {
    	super.requestFocus();
        // Focus is passed on to the text field after the panel's own request.
        textField_.requestFocus();
    }

    /**
     * Initialize components.
     */
    protected void prepare()
    {
        setLayout(new GridBagLayout());
        // Make the button square, as tall as the text field.
        int sz = textField_.getPreferredSize().height;
        Dimension prefSize = new Dimension(sz, sz);
        // All three sizes are pinned so the layout keeps the button square. For example, a
        // 20-pixel-high field gives a 20x20 button.
        showDialogButton_.setPreferredSize(prefSize);
        showDialogButton_.setMaximumSize(prefSize);
        showDialogButton_.setMinimumSize(prefSize);

        // The text field takes all extra width (weightx 1). The button has weight 0 and no fill,
        // so it keeps its pinned size.
        add(textField_, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,0));
        add(showDialogButton_, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,0));

        showDialogButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new dialog is built on each click from the current metadata, line break and
                // HTML flags. Its owner is the frame enclosing this panel's parent.
                VTextFormatEditorDialog dlg = new VTextFormatEditorDialog(
                    VUtilityFunctions.getParentFrame(VTextFormatEditor.this.getParent()),
                    fieldsMetaData_
                    , isUseLineBreaksAndTabs_
                    , isUseHTML_
                    );
                dlg.setResultString(textField_.getText());
                // Only a result of 0 copies the edited string back. Any other result leaves the
                // text unchanged, and the dialog is disposed either way.
                if(dlg.showModal() == JOptionPane.OK_OPTION) {
                    textField_.setText(dlg.getResultString());
                }
                dlg.dispose();
            }
        });
    }
}
